/*
 * Request body for editing a comment, which carries only the new text.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

public class EditComment {

    private final String text;

    public EditComment(String text) {
        this.text = text;
    }

}
