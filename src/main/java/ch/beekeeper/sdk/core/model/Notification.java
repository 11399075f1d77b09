package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for one activity notification, keyed by id. dataType and notificationType are the
 * raw strings; NotificationDataType and NotificationType parse them.
 */
public class Notification extends RealmObject implements Updatable {

    @PrimaryKey
    private int id;
    /**
     * Only text has a default; avatar and profile stay null when the payload omits them.
     */
    private String text = "";
    private Date created;
    private String avatar;
    private boolean opened;
    private String profile;
    /**
     * 0 when the payload has no post_id, since an int cannot be null.
     */
    @SerializedName("post_id")
    private int postId;
    /**
     * Kind of object the notification is about, e.g. "post" or "comment".
     */
    @SerializedName("data_type")
    private String dataType;
    /**
     * Id of that object, e.g. the comment id.
     */
    @SerializedName("data_id")
    private int dataId;
    /**
     * Kept as the raw string, so a type the app does not know still parses; NotificationType.parse
     * turns it into UNKNOWN.
     */
    @SerializedName("notification_type")
    private String notificationType;
    private long timestamp;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getCreated() {
        return created;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public String getProfile() {
        return profile;
    }

    public int getPostId() {
        return postId;
    }

    public String getDataType() {
        return dataType;
    }

    public int getDataId() {
        return dataId;
    }

    public String getNotificationType() {
        return notificationType;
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
