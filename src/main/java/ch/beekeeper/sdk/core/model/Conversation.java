/*
 * Conversation is a Realm-persisted, Gson-mappable record of one conversation, keyed by an int id.
 * Every public getter and setter goes through the matching realmGet$/realmSet$ accessor instead of
 * touching a field. A Realm proxy subclass that overrides those accessors can therefore serve
 * managed instances from the database, while unmanaged instances use the plain fields. It also
 * exposes a timestamp through Updatable and its modified date through HasDate, and derives an
 * archived flag from the folder string.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.ConversationRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Implementing ConversationRealmProxyInterface requires one realmGet$ and one realmSet$ per
 * persisted field. Adding a field means adding both accessors and the public pair that delegates
 * to them.
 */
public class Conversation extends RealmObject implements Updatable, HasDate, ConversationRealmProxyInterface {

    /**
     * These strings equal the Java field names they refer to, so renaming id, modified, folder,
     * profile or campaign requires changing the matching constant as well.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_MODIFIED = "modified";
    public static final String FIELD_FOLDER = "folder";
    public static final String FIELD_PROFILE = "profile";
    public static final String FIELD_CAMPAIGN = "campaign";

    /**
     * Known values of the folder field. Folder itself is a free String, so nothing here rejects
     * other values, and isArchived recognises only FOLDER_ARCHIVE.
     */
    public static final String FOLDER_INBOX = "inbox";
    public static final String FOLDER_ARCHIVE = "archive";

    /**
     * Primary key: two stored Conversation objects with the same id cannot coexist in one Realm.
     */
    @PrimaryKey
    private int id;

    private String avatar;

    private String name;

    private String snippet;

    private boolean replied;

    /**
     * unread is an int count, not a boolean; nothing in this class keeps it non-negative.
     */
    private int unread;

    /**
     * modified doubles as the HasDate value returned by getDate, while timestamp below is a
     * separate long served through Updatable; this class does not keep the two in step.
     */
    private Date modified;

    private long timestamp;

    private String profile;

    /**
     * Gson reads and writes this under the JSON key enc_channel; fields without SerializedName use
     * their Java names as keys.
     */
    @SerializedName("enc_channel")
    private ChannelCredentials channelCredentials;

    private String folder;

    private boolean group;

    private boolean muted;

    /**
     * mutedUntil maps to the JSON key muted_until and is stored independently of muted; isMuted
     * does not consult this date.
     */
    @SerializedName("muted_until")
    private Date mutedUntil;

    /**
     * The JSON key is_admin maps to admin, so the getter is isAdmin while the payload uses the is_
     * prefix.
     */
    @SerializedName("is_admin")
    private boolean admin;

    private boolean campaign;

    /**
     * Reads through realmGet$id so that a managed proxy's override is used; reading the field
     * directly would bypass it, and the same holds for every public accessor below.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getSnippet() {
        return realmGet$snippet();
    }

    public void setSnippet(String snippet) {
        realmSet$snippet(snippet);
    }

    public boolean isReplied() {
        return realmGet$replied();
    }

    public void setReplied(boolean replied) {
        realmSet$replied(replied);
    }

    public int getUnread() {
        return realmGet$unread();
    }

    public void setUnread(int unread) {
        realmSet$unread(unread);
    }

    public Date getModified() {
        return realmGet$modified();
    }

    public void setModified(Date modified) {
        realmSet$modified(modified);
    }

    public String getProfile() {
        return realmGet$profile();
    }

    public void setProfile(String profile) {
        realmSet$profile(profile);
    }

    public ChannelCredentials getChannelCredentials() {
        return realmGet$channelCredentials();
    }

    public void setChannelCredentials(ChannelCredentials channelCredentials) {
        realmSet$channelCredentials(channelCredentials);
    }

    public String getFolder() {
        return realmGet$folder();
    }

    public void setFolder(String folder) {
        realmSet$folder(folder);
    }

    public boolean isGroup() {
        return realmGet$group();
    }

    public void setGroup(boolean group) {
        realmSet$group(group);
    }

    public boolean isMuted() {
        return realmGet$muted();
    }

    public void setMuted(boolean muted) {
        realmSet$muted(muted);
    }

    public Date getMutedUntil() {
        return realmGet$mutedUntil();
    }

    public void setMutedUntil(Date mutedUntil) {
        realmSet$mutedUntil(mutedUntil);
    }

    public boolean isAdmin() {
        return realmGet$admin();
    }

    public void setAdmin(boolean admin) {
        realmSet$admin(admin);
    }

    public boolean isCampaign() {
        return realmGet$campaign();
    }

    public void setCampaign(boolean campaign) {
        realmSet$campaign(campaign);
    }

    /**
     * Updatable's accessor pair; it reads and writes the timestamp field only, never modified.
     */
    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    /**
     * Satisfies HasDate with the modified date rather than timestamp, and returns null when
     * modified was never set.
     */
    @Override
    public Date getDate() {
        return realmGet$modified();
    }

    /**
     * The constant is the receiver of equals, so a null folder gives false instead of throwing.
     * For example, "inbox" or null give false and "archive" gives true.
     */
    public boolean isArchived() {
        return (FOLDER_ARCHIVE.equals(getFolder()));
    }

    /**
     * Proxy-interface accessors: each reads or writes exactly one backing field and does nothing
     * else.
     */
    @Override
    public boolean realmGet$admin() {
        return admin;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public boolean realmGet$campaign() {
        return campaign;
    }

    @Override
    public ChannelCredentials realmGet$channelCredentials() {
        return channelCredentials;
    }

    @Override
    public String realmGet$folder() {
        return folder;
    }

    @Override
    public boolean realmGet$group() {
        return group;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$modified() {
        return modified;
    }

    @Override
    public boolean realmGet$muted() {
        return muted;
    }

    @Override
    public Date realmGet$mutedUntil() {
        return mutedUntil;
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
    public boolean realmGet$replied() {
        return replied;
    }

    @Override
    public String realmGet$snippet() {
        return snippet;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public int realmGet$unread() {
        return unread;
    }

    @Override
    public void realmSet$admin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$campaign(boolean campaign) {
        this.campaign = campaign;
    }

    @Override
    public void realmSet$channelCredentials(ChannelCredentials channelCredentials) {
        this.channelCredentials = channelCredentials;
    }

    @Override
    public void realmSet$folder(String folder) {
        this.folder = folder;
    }

    @Override
    public void realmSet$group(boolean group) {
        this.group = group;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$modified(Date modified) {
        this.modified = modified;
    }

    @Override
    public void realmSet$muted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void realmSet$mutedUntil(Date mutedUntil) {
        this.mutedUntil = mutedUntil;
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
    public void realmSet$replied(boolean replied) {
        this.replied = replied;
    }

    @Override
    public void realmSet$snippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$unread(int unread) {
        this.unread = unread;
    }

}
