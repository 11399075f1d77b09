package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * Preview of a link found in a post or message.
 */
public class Link extends RealmObject {

    private String url;
    private String title;
    private String description;
    /**
     * The JSON key is image_url; the other fields are read from keys with their own names.
     */
    @SerializedName("image_url")
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * May be null when the link has no preview image.
     */
    public String getImageUrl() {
        return imageUrl;
    }

}
