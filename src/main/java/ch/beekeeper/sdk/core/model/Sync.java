package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Changes since the last sync, plus the channel for realtime updates. Only one is stored: the id is
 * local and always 0. syncedAt is sent back as "after" on the next sync.
 */
public class Sync extends RealmObject implements Updatable {

    @PrimaryKey
    private int id;
    /**
     * Null until a sync response has been parsed.
     */
    @SerializedName("synced_at")
    private Date syncedAt;
    /**
     * Lists default to empty, so a sync with no changes iterates as empty.
     */
    private RealmList<Post> posts = new RealmList<>();
    private RealmList<Comment> comments = new RealmList<>();
    private RealmList<Notification> notifications = new RealmList<>();
    private RealmList<Conversation> conversations = new RealmList<>();
    /**
     * The JSON key is enc_channel; the field is null when the response has none.
     */
    @SerializedName("enc_channel")
    private ChannelCredentials channelCredentials;
    private long timestamp;

    public Date getSyncedAt() {
        return syncedAt;
    }

    public RealmList<Post> getPosts() {
        return posts;
    }

    public RealmList<Comment> getComments() {
        return comments;
    }

    public RealmList<Notification> getNotifications() {
        return notifications;
    }

    public RealmList<Conversation> getConversations() {
        return conversations;
    }

    public ChannelCredentials getChannelCredentials() {
        return channelCredentials;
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
