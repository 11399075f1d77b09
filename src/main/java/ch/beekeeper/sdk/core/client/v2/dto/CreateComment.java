/*
 * Request body for creating a comment, holding the comment text and a uuid.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class CreateComment {

    private final String text;

    private final String uuid;

    public CreateComment(String text, String uuid) {
        this.text = text;
        this.uuid = uuid;
    }

}
