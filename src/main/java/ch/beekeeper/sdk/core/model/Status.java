package ch.beekeeper.sdk.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The user's status counters. Only one is stored: the id is local and always 0, so each new
 * status replaces the stored one.
 */
public class Status extends RealmObject implements Updatable {

    @PrimaryKey
    private int id;
    /**
     * Number of unopened notifications.
     */
    private int notifications;
    private long timestamp;

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
