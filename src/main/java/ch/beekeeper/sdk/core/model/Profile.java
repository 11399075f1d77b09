/*
 * Maps one directory entry onto a Realm row keyed by a string id, with the text fields defaulting
 * to empty strings so readers need no null checks. Gson fills the parsed fields. The three local
 * fields and timestamp are the only ones with setters, so everything else is read-only from
 * outside.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for a user profile as listed in the directory, keyed by id. name is the username;
 * lastActive, managedByMe and me are set locally from the profile wrapper.
 */
public class Profile extends RealmObject implements Updatable {

    /**
     * Defaults to "" rather than null, so the key is never null on an object built before parsing.
     */
    @PrimaryKey
    private String id = "";
    private String name = "";
    @SerializedName("display_name")
    private String displayName = "";
    @SerializedName("display_name_extension")
    private String displayNameExtension = "";
    private String avatar = "";
    private String profile = "";
    /**
     * Has no default and stays null until setLastActive is called.
     */
    private Date lastActive;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean managedByMe;
    private boolean me;
    /**
     * Starts as an empty list, so a profile without custom fields can be iterated without a null
     * check.
     */
    @SerializedName("custom_fields")
    private RealmList<Field> customFields = new RealmList<>();
    private long timestamp;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayNameExtension() {
        return displayNameExtension;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfile() {
        return profile;
    }

    public Date getLastActive() {
        return lastActive;
    }

    public boolean isMe() {
        return me;
    }

    public RealmList<Field> getCustomFields() {
        return customFields;
    }

    public void setLastActive(Date lastActive) {
        this.lastActive = lastActive;
    }

    public void setManagedByMe(boolean managedByMe) {
        this.managedByMe = managedByMe;
    }

    public void setMe(boolean me) {
        this.me = me;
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
