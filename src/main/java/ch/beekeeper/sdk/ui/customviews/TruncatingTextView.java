package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import ch.beekeeper.sdk.ui.R;

/**
 * A TextView that appends a "more" link if the text exceeds the max lines.
 * Standard Limitations
 * 1) Text is expensive, Layout is *very* expensive
 */
public class TruncatingTextView extends LinkifyTextView {

    public static final String ELLIPSIS = "\u2026";

    private CharSequence originalText;

    private boolean truncatedTextChange = false;
    private boolean isStale = false;
    private int maxLines;

    private final float moreLabelWidth;
    private final int moreLabelColor;
    private final String moreLabel;

    public TruncatingTextView(Context context) {
        this(context, null);
    }

    public TruncatingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TruncatingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        moreLabel = context.getString(R.string.label_more);
        // Measured once here with the current paint, so a later change of text size is not
        // reflected in the reserved width. Two trailing spaces give slack beyond the appended " "
        // plus label.
        moreLabelWidth = getPaint().measureText(ELLIPSIS + " " + moreLabel + "  ");
        moreLabelColor = getResources().getColor(R.color.list_secondary_text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!truncatedTextChange) {
            // allows us to handle links and markdown and not worry much about the source representation
            originalText = getText();
            isStale = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isStale) {
            // obviously a performance/coding smell as we
            // may perform many redundant text recalculations
            // this should only occur for consumers that change
            // the view visibility or change text data source. Since
            // we defer the reset to draw(), we should perform only
            // 2 calculations: before the view is measured, then after.
            resetText();
            isStale = false;
        }
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forcing the text to only recalculate on a certain threshold (a size change of more than 50 px).
        if (isRelevantForTextRecalculation(w, h, oldw, oldh)) {
            isStale = true;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void resetText() {
        Layout layout = createLayout(originalText);
        int lineCount = layout.getLineCount();
        // When the text fits within maxLines, any earlier truncation is undone so the text shown
        // is what the caller set.
        if (lineCount > maxLines) {

            // Ellipsis takes all the margin. Get the end of the
            // string before the ellipsis, and append ellipsis + moreLabel
            int lineWidth = layout.getWidth();
            // Free space left on the last allowed line; if it fits the ellipsis and label, the cut
            // goes at that line's end instead.
            float margin = lineWidth - layout.getLineWidth(maxLines - 1);
            int endOfTruncatedLastLine;

            if (margin < moreLabelWidth) { // if we don't have room to append entire string.
                // Pick the character under the point where the label must start, so the label fits
                // on the last allowed line.
                endOfTruncatedLastLine = layout.getOffsetForHorizontal(maxLines - 1, lineWidth - moreLabelWidth);
            } else {
                // Minus one drops the line's final character (often the break or space) so the
                // ellipsis takes its place.
                endOfTruncatedLastLine = layout.getLineEnd(maxLines - 1) - 1;
            }

            SpannableStringBuilder replaceText = new SpannableStringBuilder(originalText);
            // Everything from the cut point to the end of the text is replaced by a single
            // ellipsis; spans in the kept part stay on the builder.
            replaceText.replace(endOfTruncatedLastLine, originalText.length(), ELLIPSIS);
            replaceText.append(" ");
            int moreTextStartIndex = replaceText.length();
            replaceText.append(moreLabel);
            // Only the label is coloured; exclusive bounds keep the colour from spreading to text
            // inserted at either edge.
            replaceText.setSpan(new ForegroundColorSpan(moreLabelColor), moreTextStartIndex, moreLabel.length() + moreTextStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            try {
                // Link detection is off while the truncated text is set, and the flag keeps
                // setText from overwriting originalText with the shortened copy.
                setLinkifyEnabled(false);
                truncatedTextChange = true;
                setText(replaceText);
            } finally {
                // The truncated text must not replace originalText, so
                // the flag is only set for this isolated truncation step.
                // note it assumes that user will not call setText during
                // this critical section.
                truncatedTextChange = false;
                setLinkifyEnabled(true);
            }
        } else if (getText() != originalText) {
            setText(originalText);
        }
    }

    private boolean isRelevantForTextRecalculation(int w, int h, int oldw, int oldh) {
        // A change of more than 50 px in either width or height counts; smaller changes keep the
        // current truncation.
        return Math.abs(oldw - w) > 50 || Math.abs(oldh - h) > 50;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // Recalculate if the new value is different than the old
        if (this.maxLines != maxLines) {
            isStale = true;
        }
        // Stored here because the truncation reads this field, not the value held by the
        // superclass.
        this.maxLines = maxLines;

    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    private Layout createLayout(CharSequence workingText) {
        // The width excludes padding; before layout getWidth() is zero, which gives a zero-width
        // layout until the next size change marks the text stale.
        return new StaticLayout(workingText, this.getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}
