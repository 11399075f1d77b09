package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import ch.beekeeper.sdk.ui.utils.SimpleTextWatcher;
import ch.beekeeper.sdk.ui.utils.emoji.EmojiUtils;

/**
 * Text input that shows emoji characters as images while the user types. The text itself keeps
 * the emoji characters; only EmojiSpans are added on top.
 */
public class EmojiEditText extends AutoCompleteTextView {

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every change rewraps the whole text, so the work grows with the length of the text.
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                wrapEmojis(editable);
            }
        });
    }

    /**
     * Old spans go first; otherwise spans from earlier passes would pile up and stay over text
     * that is no longer an emoji.
     */
    private void wrapEmojis(Editable editable) {
        // Adding or removing spans does not change the text, so this does not call the watcher
        // again.
        for (EmojiSpan span : editable.getSpans(0, editable.length(), EmojiSpan.class)) {
            editable.removeSpan(span);
        }

        // Spans are found on a plain copy and moved over by position, which relies on wrapping
        // leaving the text itself unchanged.
        Spanned wrapped = (Spanned) EmojiUtils.wrapEmojis(editable.toString(), getContext());
        for (EmojiSpan span : wrapped.getSpans(0, wrapped.length(), EmojiSpan.class)) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed right next to an emoji out of its span.
            editable.setSpan(span, wrapped.getSpanStart(span), wrapped.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
