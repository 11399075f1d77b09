package ch.beekeeper.sdk.core.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One answer of a poll. A new option has id 0 until the server assigns one.
 */
public class Option extends RealmObject {

    /**
     * Not a primary key, so several new options can share id 0 at the same time.
     */
    private int id;
    private String text;
    @SerializedName("vote_count")
    private int voteCount;

    /**
     * Realm needs this no-argument constructor.
     */
    public Option() {
    }

    public Option(int id, String text, int voteCount) {
        this.id = id;
        this.text = text;
        this.voteCount = voteCount;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVoteCount() {
        return voteCount;
    }

}
