/*
 * An EmojiEditText subclass that filters suggestions for the word under the cursor when it starts
 * with the trigger '@'. A picked suggestion becomes the display name, covered by a
 * MentionReplacementSpan. enoughToFilter and performFiltering both work on the word found by
 * getWordStart and getWordEnd around a collapsed cursor, and onSelectionChanged reruns them so
 * moving the cursor can also open the drop-down. MyWatcher keeps mention spans whole, and the
 * optional TextMarker re-marks the text after focus, layout and text changes.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.ui.utils.SimpleTextWatcher;

import javax.inject.Inject;

public class SingleWordAutoCompleteTextView extends EmojiEditText {

    @Inject
    BeekeeperColors colors;

    private char trigger = '@';
    private TextMarker marker;

    public SingleWordAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ApplicationGraphUtils.inject(context, this);
        addTextChangedListener(new MyWatcher());
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Filters only on a collapsed cursor in non-empty text, and passes just the word under the
        // cursor rather than the whole text.
        if (getSelectionStart() > -1 && getSelectionStart() == getSelectionEnd() && text.length() > 0) {
            getFilter().filter(getWord(text, getSelectionStart()));
        }
    }

    @Override
    public boolean enoughToFilter() {
        if (getSelectionStart() > -1 && getSelectionStart() == getSelectionEnd() && getText().length() > 0) {
            CharSequence sequence = getWord(getText(), getSelectionStart());

            // Example: "@an" (length 3) qualifies and "@a" does not; a word already covered by a
            // MentionReplacementSpan at the cursor is never filtered again.
            if (sequence.length() > 2 && sequence.charAt(0) == trigger) {
                int spanSize = getText().getSpans(getSelectionStart(), getSelectionEnd(), MentionReplacementSpan.class).length;
                return spanSize == 0;
            }
        }
        return false;
    }

    private CharSequence getWord(CharSequence text, int position) {
        return text.subSequence(getWordStart(text, position), getWordEnd(text, position));
    }

    private int getWordStart(CharSequence text, int position) {
        // Walks left over identifier characters and '@'; in "hi @ann" from position 7 it stops at
        // 3, so the word is "@ann".
        while (position > 0 && (Character.isJavaIdentifierPart(text.charAt(position - 1)) || text.charAt(position - 1) == '@')) {
            position--;
        }
        return position > 0 && text.charAt(position - 1) == trigger ? position - 1 : position;

    }

    private int getWordEnd(CharSequence text, int position) {
        // Only identifier characters extend the word to the right, so a second '@' ends it.
        while (position < text.length() && Character.isJavaIdentifierPart(text.charAt(position))) {
            position++;
        }
        return position;
    }

    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        final Editable editable = getText();
        final int cursor;
        int start = getWordStart(editable, getSelectionStart());
        cursor = start;

        // The picked text must have the form id|name with at least one '|': "42|Ann Lee" gives id
        // "@42" and name "Ann Lee", and any later '|' stays in the name.
        String[] mention = text.toString().split("\\|", 2);
        String id = "@" + mention[0];
        String name = mention[1];

        // The word is replaced by the name plus a space, and only the name is spanned, so a cursor
        // at start + name length + 1 sits after the space.
        editable.replace(start, getWordEnd(editable, getSelectionEnd()), name + " ");
        MentionReplacementSpan mentionSpan = new MentionReplacementSpan(colors.getLink(), id, name);
        editable.setSpan(mentionSpan, cursor, cursor + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(cursor + name.length() + 1);
    }

    @Override
    public void setSelection(int index) {
        // Clamps to the text length so a too-large index never reaches super.setSelection.
        index = Math.min(index, getText().toString().length());
        super.setSelection(index);
    }

    @Override
    public void showDropDown() {
        int cursor = getSelectionStart();
        Layout layout = getLayout();
        int line = layout.getLineForOffset(cursor);
        int baseline = layout.getLineBottom(line);
        int ascent = layout.getLineAscent(line);

        // The offset is line bottom minus ascent minus view height; ascent is negative, so bottom
        // 120, ascent -30 and height 200 give -50.
        setDropDownVerticalOffset(baseline - ascent - getHeight());
        super.showDropDown();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        markText();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // getLayout can be null before the first layout, and showDropDown reads it.
        if (getLayout() != null && enoughToFilter()) {
            performFiltering(getText(), 0);
            showDropDown();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        markText();
    }
    
    private void markText(){
        if (marker != null) {
            marker.mark(getText());
        }
    }

    public void setTextMarker(TextMarker marker) {
        this.marker = marker;
    }

    public class MyWatcher extends SimpleTextWatcher {

        String oldString;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // The old text is kept so that onTextChanged can compare against it.
            oldString = charSequence.toString();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (!oldString.equals(charSequence) && marker != null) {
                // The selection is saved before marking and set back afterwards.
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                markText();
                SingleWordAutoCompleteTextView.this.setSelection(selStart, selEnd);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A mention whose covered text no longer matches its display name is deleted whole.
            // The loop stops after one deletion because the deletion changes the text again and
            // may move the offsets of the remaining spans.
            MentionReplacementSpan[] spans = editable.getSpans(0, editable.length(), MentionReplacementSpan.class);
            for (MentionReplacementSpan span : spans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);

                String currentText = editable.subSequence(start, end).toString();
                if (!currentText.equals(span.getDisplayName())) {
                    editable.delete(start, end);
                    break;
                }
            }
        }
    }
}
