/*
 * Record of one received push line, fixed except for a mutable count, stamped with the wall-clock
 * time at construction. The four-argument constructor is the full form. The shorter one sets the
 * secondary id to 0, which hasSecondaryItemId reads as absent.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * represents a single row of a push notification
 */
public class PushNotification {

    private final int itemId;

    /**
     *  not every notification has an additional item id
     *  so use 0 if not needed
     */
    private final int secondaryItemId;
    private final String sender;
    private final String message;
    private final long timestamp;
    /**
     * Starts at 0; only setCount changes it.
     */
    private int count;

    public PushNotification(int itemId, @Nullable final String sender, @NonNull final String message) {
        this(itemId, 0, sender, message);
    }

    public PushNotification(final int itemId, final int secondaryItemId, @Nullable final String sender, @NonNull final String message) {
        this.itemId = itemId;
        this.secondaryItemId = secondaryItemId;
        this.sender = sender;
        this.message = message;
        // Epoch milliseconds taken at construction; the handler uses the newest entry's value as
        // the notification time.
        this.timestamp = System.currentTimeMillis();
    }


    @Nullable
    public String getSender() {
        return sender;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean hasSecondaryItemId() {
        // A real secondary id of 0 cannot be told apart from none.
        return secondaryItemId != 0;
    }

    public int getSecondaryItemId() {
        return secondaryItemId;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    protected int getCount() {
        return count;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
