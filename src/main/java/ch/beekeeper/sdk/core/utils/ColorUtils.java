package ch.beekeeper.sdk.core.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * A status bar of this colour lets the content show behind it.
     */
    public static final int TRANSPARENT_STATUSBAR_COLOR = Color.TRANSPARENT;

    /**
     * Sets the alpha to factor times full opacity, e.g. 0.5 gives half transparent and 1 gives
     * opaque.
     */
    public static int adjustAlpha(int color, float factor) {
        // factor is clamped to 0..1, e.g. 0.5 gives round(127.5) = 128 and -1 gives 0.
        int alpha = Math.round(255 * Math.max(0f, Math.min(1f, factor)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Lowers the brightness by factor, e.g. 0.2 gives 80% of it; alpha is kept.
     */
    public static int darken(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value is scaled, so hue and saturation stay; e.g. a value of 0.9 with
        // factor 0.2 becomes 0.72.
        hsv[2] = hsv[2] * (1f - factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The opposite of a contrast colour, e.g. black for white text; alpha is kept.
     */
    public static int invertContrastColor(int color) {
        // Each channel is mirrored, e.g. red 200 becomes 55.
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

}
