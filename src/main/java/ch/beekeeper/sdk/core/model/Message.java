package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for one chat message, keyed by id. Ids grow with time, so sorting by id orders the
 * messages. The same class is sent to the server when a message is created.
 */
public class Message extends RealmObject {

    /**
     * Realm keeps at most one message per id.
     */
    @PrimaryKey
    private int id;
    @SerializedName("conversation_id")
    private int conversationId;
    /**
     * Client-chosen key of an outgoing message, the id of its UnsavedMessage.
     */
    private String uuid;
    private String text;
    @SerializedName("display_name")
    private String displayName;
    /**
     * Profile name of the sender.
     */
    private String profile;
    /**
     * Null when the payload has no created value.
     */
    private Date created;
    /**
     * Lists start empty, so a message without attachments iterates as empty instead of null.
     */
    private RealmList<Photo> photos = new RealmList<>();
    private RealmList<File> files = new RealmList<>();
    private RealmList<Link> links = new RealmList<>();

    public int getId() {
        return id;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getText() {
        return text;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfile() {
        return profile;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getCreated() {
        return created;
    }

    public RealmList<Photo> getPhotos() {
        return photos;
    }

    public RealmList<File> getFiles() {
        return files;
    }

    public RealmList<Link> getLinks() {
        return links;
    }

}
