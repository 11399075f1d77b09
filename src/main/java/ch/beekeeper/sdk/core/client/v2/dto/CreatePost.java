/*
 * Request body for creating a post; all fields are final and set once by the constructor.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.core.model.Photo;

import java.util.List;

public class CreatePost {

    private final String title;

    private final String text;

    private final String[] labels;

    private final Photo[] photos;

    private final List<Option> options;

    /**
     * This uuid is passed in by the caller when the post is created.
     */
    private final String uuid;

    /**
     * EditPost reuses this constructor and passes null for options and uuid.
     */
    public CreatePost(String title, String text, String[] labels, Photo[] photos, List<Option> options, String uuid) {
        this.title = title;
        this.text = text;
        this.labels = labels;
        this.photos = photos;
        this.options = options;
        this.uuid = uuid;
    }

}
