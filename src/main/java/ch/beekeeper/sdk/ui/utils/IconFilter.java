package ch.beekeeper.sdk.ui.utils;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Tints drawables with SRC_ATOP, which keeps the icon's alpha shape and replaces its colour.
 */
public class IconFilter {

    public static Drawable applyFilter(Resources res, int resId, int color) {
        // The drawable is mutated first so the color filter does not change other drawables
        // loaded from the same resource.
        Drawable icon = ResourcesCompat.getDrawable(res, resId, null).mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

    public static Drawable applyFilter(Drawable icon, int color) {
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return icon;
    }

}
