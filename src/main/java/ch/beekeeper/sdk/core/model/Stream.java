/*
 * Maps one stream onto a Realm row keyed by id, together with the current user's relation to it in
 * self. Gson fills the parsed fields; localPosition is written afterwards through its setter, and
 * timestamp records the fetch for Updatable. hasCoverImage checks both the cover photo and its
 * url, so a cover object sent without a url counts as no cover.
 */
package ch.beekeeper.sdk.core.model;

import ch.beekeeper.sdk.core.database.RealmString;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model for one stream. localPosition keeps the server's order and is set locally.
 */
public class Stream extends RealmObject implements Updatable {

    @PrimaryKey
    private int id;
    private String name = "";
    private String description = "";
    /**
     * Used in stream links and compared with equalsIgnoreCase, so it defaults to "".
     */
    private String path = "";
    @SerializedName("default")
    private boolean isDefault;
    @SerializedName("read_only")
    private boolean readOnly;
    /**
     * Starts as an empty StreamSelf, so getSelf is not null for a stream built locally; its empty
     * permission list grants no write access.
     */
    private StreamSelf self = new StreamSelf();
    /**
     * Null when the stream has no highlighted labels.
     */
    @SerializedName("highlighted_labels")
    private RealmList<RealmString> highlightedLabels;
    /**
     * Has no default, so it may be null.
     */
    @SerializedName("highlighted_title")
    private String highlightedTitle;
    @SerializedName("cover_image")
    private Photo coverImage;
    /**
     * Only written here, through setLocalPosition; this class has no getter for it.
     */
    private int localPosition;
    private long timestamp;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPath() {
        return path;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public StreamSelf getSelf() {
        return self;
    }

    public RealmList<RealmString> getHighlightedLabels() {
        return highlightedLabels;
    }

    public String getHighlightedTitle() {
        return highlightedTitle;
    }

    public Photo getCoverImage() {
        return coverImage;
    }

    public boolean hasCoverImage() {
        // For example, a cover photo with an id but a null url gives false.
        return coverImage != null && coverImage.getUrl() != null;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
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
