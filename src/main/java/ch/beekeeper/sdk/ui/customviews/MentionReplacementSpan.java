package ch.beekeeper.sdk.ui.customviews;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Mention in editable text: shows the display name and keeps the "@key" it stands for, so the
 * text can be turned back into its saved form. It looks like a MentionSpan but is not one, so
 * MentionsTextMarker, which replaces all MentionSpans on every change, leaves it in place.
 */
public class MentionReplacementSpan extends StyleSpan {

    private final int color;
    private final String originalText;
    private final String displayName;

    public MentionReplacementSpan(int color, String originalText, String displayName) {
        // Bold comes from StyleSpan; the colour is added by the two overrides.
        super(Typeface.BOLD);
        this.color = color;
        this.originalText = originalText;
        this.displayName = displayName;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is set before the bold style is applied.
        ds.setColor(color);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        // Set on the measuring paint too, matching updateDrawState.
        ds.setColor(color);
        super.updateMeasureState(ds);
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getDisplayName() {
        return displayName;
    }
}
