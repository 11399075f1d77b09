/*
 * Declares a realmGet$ and realmSet$ pair for each persisted field of a comment record. The id,
 * likeCount and postId are int, the flags are boolean, timestamp is long, edited and created are
 * Date, the text fields are String, and mentionDetails is a RealmList of MentionDetail.
 */
package io.realm;

import ch.beekeeper.sdk.core.model.MentionDetail;

import java.util.Date;

public interface CommentRealmProxyInterface {
    public int realmGet$id();

    public void realmSet$id(int value);

    public String realmGet$avatar();

    public void realmSet$avatar(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$displayName();

    public void realmSet$displayName(String value);

    public String realmGet$displayNameExtension();

    public void realmSet$displayNameExtension(String value);

    public String realmGet$profile();

    public void realmSet$profile(String value);

    public String realmGet$text();

    public void realmSet$text(String value);

    public String realmGet$source();

    public void realmSet$source(String value);

    public Date realmGet$edited();

    public void realmSet$edited(Date value);

    public Date realmGet$created();

    public void realmSet$created(Date value);

    /**
     * timestamp is a primitive long, so unlike the Date fields edited and created it cannot hold
     * null.
     */
    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public boolean realmGet$likedByUser();

    public void realmSet$likedByUser(boolean value);

    public int realmGet$likeCount();

    public void realmSet$likeCount(int value);

    public boolean realmGet$postedByUser();

    public void realmSet$postedByUser(boolean value);

    public boolean realmGet$reportable();

    public void realmSet$reportable(boolean value);

    public boolean realmGet$reportedByUser();

    public void realmSet$reportedByUser(boolean value);

    public int realmGet$postId();

    public void realmSet$postId(int value);

    /**
     * A RealmList of MentionDetail model objects, so the mentions are linked records rather than a
     * plain stored value.
     */
    public RealmList<MentionDetail> realmGet$mentionDetails();

    public void realmSet$mentionDetails(RealmList<MentionDetail> value);
}
