/*
 * Body carrying a conversation id and a new group image id, sent as group_image.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import com.google.gson.annotations.SerializedName;

public class GroupConversationImageUpdate {

    public int id;
    
    @SerializedName("group_image")
    public int groupImage;

}
