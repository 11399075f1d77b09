/*
 * Maps one stream post onto a Realm row. Gson fills the fields, with snake_case keys mapped
 * through SerializedName and the rest by their own names. Before the post is written, transform
 * derives uppercaseLabels from labels, getDate hands created to HasDate, and timestamp records the
 * fetch for Updatable. Apart from setTimestamp, only the like count and the liked, subscribed and
 * reported flags have setters, so those are the values the app can change on a stored post;
 * everything else comes from the payload.
 */
package ch.beekeeper.sdk.core.model;

import ch.beekeeper.sdk.core.database.RealmString;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.Locale;

/**
 * Realm model for one stream post, keyed by id. Strings and lists default to empty so readers do
 * not need null checks when the payload omits them.
 */
public class Post extends RealmObject implements Updatable, HasDate, Transformable {

    /**
     * Primary key: each id is at most one stored post.
     */
    @PrimaryKey
    private int id;
    @SerializedName("stream_id")
    private int streamId;
    private String title = "";
    private String text = "";
    private String name = "";
    @SerializedName("display_name")
    private String displayName = "";
    @SerializedName("display_name_extension")
    private String displayNameExtension = "";
    private String profile = "";
    private String avatar = "";
    /**
     * Has no default, so it stays null when the payload omits it, and getDate then returns that
     * null.
     */
    private Date created;
    private Date edited;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("liked_by_user")
    private boolean likedByUser;
    @SerializedName("subscribed_by_user")
    private boolean subscribedByUser;
    @SerializedName("reported_by_user")
    private boolean reportedByUser;
    private boolean sticky;
    private boolean locked;
    /**
     * Source of uppercaseLabels; changing this list without calling transform again leaves the two
     * out of step, and label queries then see the old labels.
     */
    private RealmList<RealmString> labels = new RealmList<>();
    /**
     * Local only: the labels in upper case, each padded by spaces, e.g. " NEWS EVENTS ", so a
     * label query can match whole labels with contains. Set by transform.
     */
    private String uppercaseLabels = " ";
    private RealmList<Photo> photos = new RealmList<>();
    private RealmList<File> files = new RealmList<>();
    private RealmList<Link> links = new RealmList<>();
    /**
     * Poll answers; empty unless the payload lists some.
     */
    private RealmList<Option> options = new RealmList<>();
    private boolean voted;
    @SerializedName("vote_count")
    private int voteCount;
    /**
     * Where the post came from, e.g. "facebook" or "twitter"; never null.
     */
    private String source = "";
    @SerializedName("mention_details")
    private RealmList<MentionDetail> mentionDetails = new RealmList<>();
    /**
     * Fetch time kept through setTimestamp; it stays 0 until it is set.
     */
    private long timestamp;

    public int getId() {
        return id;
    }

    public int getStreamId() {
        return streamId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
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

    public String getProfile() {
        return profile;
    }

    public String getAvatar() {
        return avatar;
    }

    public Date getCreated() {
        return created;
    }

    public Date getEdited() {
        return edited;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLikedByUser() {
        return likedByUser;
    }

    public void setLikedByUser(boolean likedByUser) {
        this.likedByUser = likedByUser;
    }

    public boolean isSubscribedByUser() {
        return subscribedByUser;
    }

    public void setSubscribedByUser(boolean subscribedByUser) {
        this.subscribedByUser = subscribedByUser;
    }

    public boolean isReportedByUser() {
        return reportedByUser;
    }

    public void setReportedByUser(boolean reportedByUser) {
        this.reportedByUser = reportedByUser;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isLocked() {
        return locked;
    }

    public RealmList<RealmString> getLabels() {
        return labels;
    }

    public RealmList<Photo> getPhotos() {
        return photos;
    }

    public RealmList<File> getFiles() {
        return files;
    }

    public RealmList<Link> getLinks() {
        return links;
    }

    public RealmList<Option> getOptions() {
        return options;
    }

    public boolean hasVoted() {
        return voted;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getSource() {
        return source;
    }

    public RealmList<MentionDetail> getMentionDetails() {
        return mentionDetails;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * HasDate is backed by created, the paging cursor for older posts.
     */
    @Override
    public Date getDate() {
        return created;
    }

    @Override
    public void transform() {
        // Opening with a space and appending one after each label puts every label between two
        // spaces, so a contains query for " NEWS " cannot match inside " NEWSLETTER ".
        StringBuilder builder = new StringBuilder(" ");
        // A null list, like an empty one, leaves the result at a single space.
        if (labels != null) {
            for (RealmString label : labels) {
                // Null entries are skipped, so they leave no empty slot between spaces.
                if (label.getString() != null) {
                    // Trimmed and upper-cased with Locale.US so the result does not depend on the
                    // device language, which could otherwise turn i into a dotted capital; for
                    // example, labels " news" and "Events" give " NEWS EVENTS ".
                    builder.append(label.getString().trim().toUpperCase(Locale.US)).append(' ');
                }
            }
        }
        // Replaces the old value outright, so calling transform twice gives the same string.
        uppercaseLabels = builder.toString();
    }

}
