/*
 * Request body for PostService.update; it keeps title, text, labels and photos and leaves options
 * and uuid null.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import ch.beekeeper.sdk.core.model.Photo;

public class EditPost extends CreatePost {

    public EditPost(String title, String text, String[] labels, Photo[] photos) {
        super(title, text, labels, photos, null, null);
    }

}
