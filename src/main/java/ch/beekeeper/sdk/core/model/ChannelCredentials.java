/*
 * A channel name and a Base64 key string, stored in Realm and mapped from the JSON names channel
 * and key.
 */
package ch.beekeeper.sdk.core.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class ChannelCredentials extends RealmObject {

    @SerializedName("channel")
    private String channelName;

    @SerializedName("key")
    private String encodedKey;

    public String getEncodedKey() {
        return encodedKey;
    }

    public void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Decodes the text again on every call and returns a new byte array. Android's Base64.decode
     * throws IllegalArgumentException on malformed input.
     */
    public byte[] getKey() {
        return Base64.decode(encodedKey, Base64.DEFAULT);
    }

}
