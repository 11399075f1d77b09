/*
 * Request body for a new conversation; group defaults to true and group_image is sent as the JSON
 * key.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import com.google.gson.annotations.SerializedName;

public class CreateConversation {

    /**
     * Holds the usernames of the participants.
     */
    public String[] usernames;
    public boolean group = true;
    public String name;

    @SerializedName("group_image")
    public Integer groupImage;
}
