/*
 * GroupMemberUser holds the profile data of a group member for Realm storage and Gson mapping:
 * name, three display-name forms, profile, avatar, id and email, all Strings. Three fields take
 * snake_case JSON keys through SerializedName, while the rest use their Java names. Public
 * accessors delegate to the realmGet$/realmSet$ pair so a Realm proxy can redirect them.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.GroupMemberUserRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Unlike Conversation, File or GroupConversationDetails, no field here carries PrimaryKey, so
 * Realm does not enforce one row per id.
 */
public class GroupMemberUser extends RealmObject implements GroupMemberUserRealmProxyInterface {

    /**
     * Equals the Java field name id below; the two must be renamed together.
     */
    public static final String FIELD_ID = "id";

    private String name;

    /**
     * The JSON keys display_name, display_name_extension and display_name_short feed the three
     * displayName fields. A payload using camelCase keys for them would leave those fields null.
     */
    @SerializedName("display_name")
    private String displayName;

    @SerializedName("display_name_extension")
    private String displayNameExtension;

    @SerializedName("display_name_short")
    private String displayNameShort;

    private String profile;

    private String avatar;

    /**
     * id is a String here, while Conversation and GroupConversationDetails use int ids.
     */
    private String id;

    private String email;

    /**
     * Each getter returns the stored String as is, so an unset field yields null rather than an
     * empty string.
     */
    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getDisplayName() {
        return realmGet$displayName();
    }

    public void setDisplayName(String displayName) {
        realmSet$displayName(displayName);
    }

    public String getDisplayNameExtension() {
        return realmGet$displayNameExtension();
    }

    public void setDisplayNameExtension(String displayNameExtension) {
        realmSet$displayNameExtension(displayNameExtension);
    }

    public String getDisplayNameShort() {
        return realmGet$displayNameShort();
    }

    public void setDisplayNameShort(String displayNameShort) {
        realmSet$displayNameShort(displayNameShort);
    }

    public String getProfile() {
        return realmGet$profile();
    }

    public void setProfile(String profile) {
        realmSet$profile(profile);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    /**
     * Proxy accessors: each reads or writes one backing field with no conversion.
     */
    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public String realmGet$displayNameExtension() {
        return displayNameExtension;
    }

    @Override
    public String realmGet$displayNameShort() {
        return displayNameShort;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$profile() {
        return profile;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void realmSet$displayNameExtension(String displayNameExtension) {
        this.displayNameExtension = displayNameExtension;
    }

    @Override
    public void realmSet$displayNameShort(String displayNameShort) {
        this.displayNameShort = displayNameShort;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$profile(String profile) {
        this.profile = profile;
    }

}
