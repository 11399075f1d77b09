/*
 * A Realm model for a comment on a post. Gson SerializedName annotations map the snake_case JSON
 * keys onto camelCase fields. id is the primary key, so each id can appear only once in the Realm.
 * postId links the comment to its post, and the FIELD_ constants hold the Java field names that
 * queries filter or sort on. timestamp is read and written through the Updatable interface, which
 * ConfigObject also implements.
 */
package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Comment extends RealmObject implements Updatable {

    /**
     * Realm queries use these Java field names, not the JSON keys, so each constant must match its
     * field exactly; renaming a field without updating its constant breaks the queries that use
     * it.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_CREATED = "created";
    public static final String FIELD_POST_ID = "postId";

    @PrimaryKey
    private int id;
    /**
     * The string fields start as empty strings. These defaults stay in place when the JSON lacks a
     * key, but an explicit JSON null still sets the field to null.
     */
    private String text = "";
    private String name = "";
    @SerializedName("display_name")
    private String displayName = "";
    @SerializedName("display_name_extension")
    private String displayNameExtension = "";
    private String profile = "";
    private String avatar = "";
    /**
     * Primitive counters and flags default to 0 and false when their JSON keys are absent.
     */
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("posted_by_user")
    private boolean postedByUser;
    @SerializedName("liked_by_user")
    private boolean likedByUser;
    @SerializedName("reported_by_user")
    private boolean reportedByUser;
    private boolean reportable;
    /**
     * The JSON key is the all-lowercase postid, while FIELD_POST_ID holds the Java name postId
     * used in queries.
     */
    @SerializedName("postid")
    private int postId;
    private Date created;
    private Date edited;
    private String source = "";
    /**
     * Carries no SerializedName; callers set it through setTimestamp, for example when they store
     * the comment.
     */
    private long timestamp;
    @SerializedName("mention_details")
    private RealmList<MentionDetail> mentionDetails = new RealmList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameExtension() {
        return displayNameExtension;
    }

    public void setDisplayNameExtension(String displayNameExtension) {
        this.displayNameExtension = displayNameExtension;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isPostedByUser() {
        return postedByUser;
    }

    public void setPostedByUser(boolean postedByUser) {
        this.postedByUser = postedByUser;
    }

    public boolean isLikedByUser() {
        return likedByUser;
    }

    public void setLikedByUser(boolean likedByUser) {
        this.likedByUser = likedByUser;
    }

    public boolean isReportedByUser() {
        return reportedByUser;
    }

    public void setReportedByUser(boolean reportedByUser) {
        this.reportedByUser = reportedByUser;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getEdited() {
        return edited;
    }

    public void setEdited(Date edited) {
        this.edited = edited;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public RealmList<MentionDetail> getMentionDetails() {
        return mentionDetails;
    }

    public void setMentionDetails(RealmList<MentionDetail> mentionDetails) {
        this.mentionDetails = mentionDetails;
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
