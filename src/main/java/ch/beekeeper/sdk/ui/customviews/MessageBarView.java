/*
 * Message input bar made of an EditText, a photo button whose click listener the caller supplies,
 * and a send button. The send button shows only while the text has non-whitespace content.
 * Pressing the IME send action or the send button trims the text, passes it to observers of
 * getMessageSource and clears the field. Every text change runs updateSendButton, which animates
 * the send button in or out when its state flips.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.utils.AnimationListener;
import ch.beekeeper.sdk.ui.utils.AnimationUtils;
import ch.beekeeper.sdk.ui.utils.SimpleTextWatcher;

public class MessageBarView extends RelativeLayout {

    @BindView(R.id.beekeeper_messages_addmessage)
    EditText textView;

    @BindView(R.id.beekeeper_messages_addphoto_button)
    ImageView photoButton;

    @BindView(R.id.beekeeper_messages_addmessage_button)
    ImageButton sendButton;

    /**
     * Boxed so that null can mark that no state has been applied yet; after the first update it
     * holds the last state.
     */
    private Boolean sendButtonEnabled;

    private final EventSource<String> messageSource = new EventSource<>();

    public MessageBarView(final Context context) {
        this(context, null);
    }

    public MessageBarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ch.beekeeper.sdk.ui.R.layout.customviews_messagebarview, this);
        ButterKnife.bind(this);

        this.textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The && short-circuits, so sendMessage runs only for the send action, and the
                // action is consumed only when a message was actually sent.
                return actionId == EditorInfo.IME_ACTION_SEND && sendMessage();
            }
        });
        this.textView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                super.onTextChanged(s, start, before, count);
                updateSendButton();
            }
        });
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                sendMessage();
            }
        });
        // Starts hidden; the updateSendButton call below then finds a null state and sets the
        // visibility directly, without animating.
        sendButton.setVisibility(View.GONE);

        updateSendButton();
    }

    private void updateSendButton() {
        final boolean sendButtonEnabled = hasMessage();
        this.sendButton.setClickable(sendButtonEnabled);

        // First call: there is no previous state, so there is no animation.
        if(this.sendButtonEnabled == null) {
            sendButton.setVisibility(sendButtonEnabled ? View.VISIBLE : View.GONE);
        } else if (this.sendButtonEnabled != sendButtonEnabled) {
            if (sendButtonEnabled) {
                AnimationUtils.zoomIn(sendButton);
            } else {
                // Visibility is set to GONE only after the zoom-out finishes, so the animation can
                // be seen.
                AnimationUtils.zoomOut(sendButton, new AnimationListener() {
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        sendButton.setVisibility(View.GONE);
                    }
                });
            }
        }

        this.sendButtonEnabled = sendButtonEnabled;
    }

    private boolean hasMessage() {
        // Whitespace-only text counts as no message, e.g. "  " trims to empty.
        return !TextUtils.isEmpty(getMessage().trim());
    }

    public void setMessage(final String text){
        // Setting text also goes through the text watcher, so the send button follows it.
        textView.setText(text);
    }

    public String getMessage() {
        return textView.getText().toString();
    }

    private boolean sendMessage() {
        if (!hasMessage()) {
            return false;
        }
        final String message = getMessage().trim();
        this.messageSource.notifyObservers(message);
        // Clearing fires the text watcher, which hides the send button again.
        textView.setText("");
        return true;
    }

    public void setPhotoButtonClickListener(View.OnClickListener onClickListener) {
        photoButton.setOnClickListener(onClickListener);
    }

    public EventSource<String> getMessageSource() {
        return this.messageSource;
    }
}
