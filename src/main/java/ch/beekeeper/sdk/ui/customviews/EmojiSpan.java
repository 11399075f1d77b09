package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * Draws an emoji image in place of its characters, as tall as the surrounding text. Without a
 * context no image can be loaded, and the span only keeps the room.
 */
public class EmojiSpan extends ReplacementSpan {

    /**
     * Without a context, getSize still reserves the room, but draw paints nothing.
     */
    @Nullable
    private final Context context;
    @DrawableRes
    private final int resource;
    private Drawable drawable;
    /**
     * Set by getSize, which layout calls before draw; draw uses it as the image's width and
     * height.
     */
    private int size;

    public EmojiSpan(@Nullable Context context, @DrawableRes int resource) {
        this.context = context;
        this.resource = resource;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's own metrics into fm keeps the line as tall as plain text, so an
        // emoji does not change its line's height.
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        // A square as tall as the text: ascent -28 and descent 7 give 35 pixels.
        size = metrics.descent - metrics.ascent;
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            canvas.save();
            // From the baseline y, the image spans the text's ascent to its descent.
            canvas.translate(x, y + paint.getFontMetricsInt().ascent);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Nullable
    private Drawable getDrawable() {
        if (drawable == null && context != null) {
            // Loaded on the first draw and reused afterwards.
            drawable = context.getResources().getDrawable(resource);
        }
        return drawable;
    }
}
