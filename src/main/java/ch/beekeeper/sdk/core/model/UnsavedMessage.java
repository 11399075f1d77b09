/*
 * Keeps an outgoing chat message in Realm until it is sent, keyed by a string id that Message.uuid
 * later carries. The four-argument constructor fixes the id, conversation, sequence and creation
 * time. Text, a local file path and the uploaded photo are filled in afterwards through setters,
 * and status with statusMessage records how far sending got.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Local only: a message waiting to be sent. sequence orders the pending messages of a
 * conversation. status: 0 queued, 1 uploading, 2 sending, -1 failed (retry possible),
 * -2 upload failed.
 */
public class UnsavedMessage extends RealmObject {

    @PrimaryKey
    private String id;
    private int conversationId;
    private int sequence;
    private Date created;
    private String text;
    private String localFilePath;
    /**
     * Null until setUploadedPhoto is called.
     */
    private Photo uploadedPhoto;
    /**
     * Ints start at 0, which is the queued state, so a new message is queued without any call to
     * setStatus.
     */
    private int status;
    /**
     * Has a setter but no getter in this class.
     */
    private String statusMessage;

    /**
     * Realm needs a public no-argument constructor; this one leaves the id null.
     */
    public UnsavedMessage() {
    }

    public UnsavedMessage(String id, int conversationId, int sequence, Date created) {
        this.id = id;
        this.conversationId = conversationId;
        this.sequence = sequence;
        this.created = created;
    }

    public String getId() {
        return id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public Photo getUploadedPhoto() {
        return uploadedPhoto;
    }

    public void setUploadedPhoto(Photo uploadedPhoto) {
        this.uploadedPhoto = uploadedPhoto;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
