/*
 * Style span that draws its text bold in a fixed colour.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

public class MentionSpan extends StyleSpan {

    private final int color;

    public MentionSpan(final int color) {
        super(Typeface.BOLD);
        this.color = color;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        // The colour is set in both the draw and the measure pass, before StyleSpan applies the
        // bold style.
        ds.setColor(color);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(final TextPaint ds) {
        ds.setColor(color);
        super.updateMeasureState(ds);
    }
}
