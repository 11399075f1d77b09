package ch.beekeeper.sdk.ui.adapters.messages;

import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.UnsavedMessage;

/**
 * One row of the message list: either a message from the server or one still waiting to be sent.
 * Exactly one of the two is set.
 */
public class MessageWrapper {

    @Nullable
    private final Message message;
    @Nullable
    private final UnsavedMessage unsavedMessage;

    /**
     * The argument must not be null, or neither field is set and the exactly-one rule breaks.
     */
    public MessageWrapper(Message message) {
        this.message = message;
        this.unsavedMessage = null;
    }

    public MessageWrapper(UnsavedMessage unsavedMessage) {
        this.message = null;
        this.unsavedMessage = unsavedMessage;
    }

    /**
     * Null for a message that is not sent yet.
     */
    @Nullable
    public Message getMessage() {
        return message;
    }

    /**
     * Null for a message from the server; set only for one still waiting to be sent.
     */
    @Nullable
    public UnsavedMessage getUnsavedMessage() {
        return unsavedMessage;
    }
}
