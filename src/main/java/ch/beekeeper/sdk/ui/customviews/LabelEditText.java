/*
 * Turns typed text into labels. Characters that are not Java identifier parts act as separators:
 * each finished word is passed to a LabelAdapter and the field is then cleared. Losing focus
 * flushes the remaining text as a label. A backspace with the cursor at position 0 asks the
 * adapter to drop its last label, through the wrapping InputConnection created in
 * onCreateInputConnection. The adapter is optional, and every call to it is skipped while it is
 * null.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.utils.SoftKeyboard;

public class LabelEditText extends AutoCompleteTextView implements TextWatcher, TextView.OnEditorActionListener {
    private LabelAdapter labelAdapter;


    public LabelEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setOnEditorActionListener(this);
        // A threshold of 1 makes the autocomplete dropdown open after the first typed character.
        this.setThreshold(1);
    }

    public void setLabelAdapter(final LabelAdapter labelAdapter) {
        this.labelAdapter = labelAdapter;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Scans forward from the edit start looking for separators, but startPos begins at 0, so a
        // label always includes the text before the edit point. For example, typing "," after
        // "foo" gives s = "foo,", start 3. The inner loop stops at once on ',', the text 0..3
        // "foo" becomes a label, and i and startPos move to 4, which ends the loop. Plain "foo"
        // never reaches a separator while startPos is 0, so nothing is added and the text stays.
        if (s.length() > 0 ) {
            int i = start;
            int startPos = 0;
            boolean hasToRemove = false;
            while (i < s.length()) {
                while (i < s.length() && Character.isJavaIdentifierPart(s.charAt(i))) {
                    i++;
                }

                // startPos > 0 also catches the tail after a separator. For "a b" with start 0,
                // "a" is added at the space, then "b" runs to the end of the text and is added
                // from startPos 2. Empty pieces from adjacent separators are dropped by the length
                // check below.
                if ((i < s.length() && !Character.isJavaIdentifierPart(s.charAt(i))) || startPos > 0) {
                    CharSequence validLabelString = s.subSequence(startPos, i);
                    if (validLabelString.length() > 0) {
                        this.addLabel(validLabelString.toString());
                    }
                    hasToRemove = true;
                }
                i++;
                startPos = i;
            }

            // The text is cleared only when at least one separator was seen, so a half-typed word
            // stays in the field.
            if(hasToRemove) {
                this.setText("");
            }
        }
    }

    private void addLabel(String newLabel) {
        if(this.labelAdapter != null) {
            this.labelAdapter.addLabel(newLabel);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus loss the whole remaining text is handed over as-is, without the separator split
        // used in onTextChanged, and the field is then cleared.
        if(!focused) {
            this.addLabel(this.getText().toString());
            this.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean processed = false;

        // Only the Done action is consumed; returning false for any other action lets the default
        // editor handling run.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SoftKeyboard.hide(getContext(), this);
            processed = true;
        }

        return processed;
    }

    /**
     * used to send a delete event to label adapter
     */
    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        return new LabelInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * Declared as an inner class so it can read the enclosing field's selection and labelAdapter.
     */
    public class LabelInputConnection extends InputConnectionWrapper {

        public LabelInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A collapsed selection at 0 means there is nothing before the cursor to delete, so
            // the backspace removes a label instead. The call is still passed on to the wrapped
            // connection either way.
            if (getSelectionStart() == 0 && getSelectionEnd() == 0 && labelAdapter != null) {
                labelAdapter.removeLastLabel();
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Covers backspace arriving as a key event rather than through deleteSurroundingText.
            // Only ACTION_DOWN is checked, so one press removes one label, not two.
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (getSelectionStart() == 0 && getSelectionEnd() == 0 && labelAdapter != null) {
                        labelAdapter.removeLastLabel();
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
