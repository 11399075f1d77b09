/*
 * SearchView whose icons and texts take the theme's main contrast color, with hints in a fainter
 * shade. After injection, updateColors walks the whole child tree once and tints what it finds.
 * There is no change subscription, so a later color change shows only when a caller runs the
 * public updateColors again.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.utils.ColorUtils;

import javax.inject.Inject;

public class ThemedSearchView extends SearchView {

    @Inject
    BeekeeperColors colors;

    public ThemedSearchView(Context context) {
        super(context);
        init();
    }

    public ThemedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ApplicationGraphUtils.inject(getContext(), this);
        updateColors();
    }

    public void updateColors() {
        int color = colors.getMainContrast();
        // The hint color is the same color passed through adjustAlpha with factor 0.45, so hints
        // look weaker than typed text.
        int hintColor = ColorUtils.adjustAlpha(color, 0.45f);

        // Change the search view glyphs color
        applyColors(this, color, hintColor);
    }

    @SuppressWarnings("ConstantConditions")
    private void applyColors(ViewGroup viewGroup, int color, int hintColor) {

        // Depth-first walk: ImageViews get a color filter, TextViews get text and hint colors, and
        // other ViewGroups are descended. Because the ImageView and TextView checks come first, a
        // matching view is never descended into, and any other leaf view is left alone.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ImageView) {
                ((ImageView) childView).setColorFilter(color);
            } else if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(color);
                ((TextView) childView).setHintTextColor(hintColor);
            } else if (childView instanceof ViewGroup) {
                applyColors((ViewGroup) childView, color, hintColor);
            }
        }
    }
}
