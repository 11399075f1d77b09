/*
 * Extension is a Realm-persisted, Gson-mappable entry keyed by a String id, either a section or a
 * URL entry. It can point to a parent entry through parentId, so entries can form a tree. Public
 * accessors delegate to the realmGet$/realmSet$ pair so a managed Realm proxy can redirect them to
 * storage. The timestamp is exposed through Updatable, and localPosition holds a client-side order
 * that is also named by FIELD_LOCAL_POSITION.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.ExtensionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Each persisted field has a public getter/setter pair plus a proxy accessor pair, so adding a
 * field requires all four methods.
 */
public class Extension extends RealmObject implements Updatable, ExtensionRealmProxyInterface {

    /**
     * type is a free String, so these are expected values rather than an enforced set; nothing
     * here rejects other values.
     */
    public static final String TYPE_SECTION = "section";
    public static final String TYPE_URL = "url";

    /**
     * Equals the Java field name localPosition. Renaming that field without this constant would
     * leave anything using this string pointing at nothing.
     */
    public static final String FIELD_LOCAL_POSITION = "localPosition";

    /**
     * Id of the extension
     */
    @PrimaryKey
    private String id;

    /**
     * Id of parent extension.
     */
    @SerializedName("parent_id")
    private String parentId;

    /**
     * Title of extension entry.
     */
    private String title;

    /**
     * Type of extension entry. One of {@link #TYPE_SECTION}, {@link #TYPE_URL}
     */
    private String type;

    /**
     * Uri to access
     */
    private String url;

    /**
     * Icon identifier.
     */
    private String icon;

    /**
     * Not annotated, so Gson maps it under the JSON key timestamp; it is the value Updatable reads
     * and writes via getTimestamp and setTimestamp.
     */
    private long timestamp;

    /**
     * Used locally to keep client state.
     */
    private int localPosition;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * Returns the parent entry's id, or null when no parent is assigned; nothing checks that such
     * an entry exists.
     */
    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    /**
     * An Extension whose position was never set reports 0, the int default.
     */
    public int getLocalPosition() {
        return realmGet$localPosition();
    }

    public void setLocalPosition(int localPosition) {
        realmSet$localPosition(localPosition);
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    /**
     * Proxy accessors: each touches exactly one backing field.
     */
    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$localPosition() {
        return localPosition;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$localPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}
