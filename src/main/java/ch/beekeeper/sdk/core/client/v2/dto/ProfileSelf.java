/*
 * Holds the flags that describe the viewer's relation to a fetched profile.
 */
package ch.beekeeper.sdk.core.client.v2.dto;

import com.google.gson.annotations.SerializedName;

public class ProfileSelf {

    @SerializedName("is_me")
    public boolean isMe;

    @SerializedName("is_managed_by_me")
    public boolean isManagedByMe;

}
