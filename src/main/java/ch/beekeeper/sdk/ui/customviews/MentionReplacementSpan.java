package ch.beekeeper.sdk.ui.customviews;

/**
 * Mention in editable text: shows the display name and keeps the "@key" it stands for, so the
 * text can be turned back into its saved form.
 */
public class MentionReplacementSpan extends MentionSpan {

    private final String originalText;
    private final String displayName;

    public MentionReplacementSpan(int color, String originalText, String displayName) {
        super(color);
        this.originalText = originalText;
        this.displayName = displayName;
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getDisplayName() {
        return displayName;
    }
}
