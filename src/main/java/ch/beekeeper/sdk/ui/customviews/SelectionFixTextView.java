/*
 * Overrides only onSelectionChanged; the three constructors pass straight through to TextView.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ignores invalid (negative) selection changes and
 * resets the selection to the start of the text instead.
 */
public class SelectionFixTextView extends TextView {
    public SelectionFixTextView(Context context) {
        super(context);
    }

    public SelectionFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Both ends must be non-negative; only then is the change passed on to TextView.
        if(selStart >= 0 && selEnd >= 0) {
            super.onSelectionChanged(selStart, selEnd);
        } else {
            CharSequence text = getText();
            // Only Spannable text can take a selection, so plain text is left as it is and the
            // callback is dropped.
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable)text, 0, 0);
            }
        }
    }
}
