/*
 * A plain user record stored through Realm and read from JSON by Gson. Each public getter and
 * setter goes through a matching realmGet$ or realmSet$ method instead of touching its field
 * directly. Those pairs are the only code that reads or writes the fields. A subclass that
 * overrides them therefore changes where every accessor reads and writes. On a plain instance,
 * they read and write the fields of this object.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class User extends RealmObject implements Updatable, UserRealmProxyInterface {

    /**
     * A constant equal to the name of the id field, so it has to be renamed together with that
     * field.
     */
    public static final String FIELD_ID = "id";

    /**
     * The primary key. It defaults to an empty string, so every user built with the no-arg
     * constructor starts with the same key "" until setId is called.
     */
    @PrimaryKey
    private String id = "";
    /**
     * String fields start as "" rather than null. A user that is never filled, or one read from
     * JSON without that key, returns "" from its getter. A setter can still store null.
     */
    private String email = "";
    private String name = "";
    private String mobile = "";
    /**
     * Maps the JSON key display_name to this field. Fields without this annotation use their own
     * name as the JSON key.
     */
    @SerializedName("display_name")
    private String displayName = "";
    @SerializedName("display_name_extension")
    private String displayNameExtension = "";
    private String profile = "";
    /**
     * This stays false, timestamp stays 0, and created and used stay null until they are set.
     */
    private boolean anonymous;
    private String role = "";
    private String avatar = "";
    private Date created;
    private Date used;
    @SerializedName("custom_fields")
    private RealmList<Field> customFields = new RealmList<Field>();
    private long timestamp;

    /**
     * Assigns the field directly rather than through realmSet$id, unlike setId.
     */
    public User(String id) {
        this.id = id;
    }

    public User() {

    }

    /**
     * Like every accessor below, this returns whatever realmGet$id yields, so overriding that
     * method changes the result here too.
     */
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

    public String getProfile() {
        return realmGet$profile();
    }

    public void setProfile(String profile) {
        realmSet$profile(profile);
    }

    public boolean isAnonymous() {
        return realmGet$anonymous();
    }

    public void setAnonymous(boolean anonymous) {
        realmSet$anonymous(anonymous);
    }

    public String getRole() {
        return realmGet$role();
    }

    public void setRole(String role) {
        realmSet$role(role);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public Date getCreated() {
        return realmGet$created();
    }

    public void setCreated(Date created) {
        realmSet$created(created);
    }

    public Date getUsed() {
        return realmGet$used();
    }

    public void setUsed(Date used) {
        realmSet$used(used);
    }

    /**
     * realmGet$customFields returns a raw RealmList, which is handed back here as RealmList<Field>
     * without any element check.
     */
    public RealmList<Field> getCustomFields() {
        return realmGet$customFields();
    }

    public void setCustomFields(RealmList<Field> customFields) {
        realmSet$customFields(customFields);
    }

    public String getMobile() {
        return realmGet$mobile();
    }

    public void setMobile(String mobile) {
        realmSet$mobile(mobile);
    }

    @Override
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    /**
     * Returns the field exactly as stored, with no copy or null check, as does every realmGet$
     * method below.
     */
    @Override
    public boolean realmGet$anonymous() {
        return anonymous;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public Date realmGet$created() {
        return created;
    }

    @Override
    public RealmList realmGet$customFields() {
        return customFields;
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
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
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
    public String realmGet$role() {
        return role;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public Date realmGet$used() {
        return used;
    }

    @Override
    public void realmSet$anonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$created(Date created) {
        this.created = created;
    }

    /**
     * Accepts a raw list, so nothing checks that its elements are Field objects. A null argument
     * is stored as is.
     */
    @Override
    public void realmSet$customFields(RealmList customFields) {
        this.customFields = customFields;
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
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$mobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$profile(String profile) {
        this.profile = profile;
    }

    @Override
    public void realmSet$role(String role) {
        this.role = role;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$used(Date used) {
        this.used = used;
    }
}
