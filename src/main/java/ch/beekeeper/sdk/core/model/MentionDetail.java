package ch.beekeeper.sdk.core.model;

import io.realm.RealmObject;

/**
 * One entry of a "mention_details" object: the mentioned key and the text shown for it.
 */
public class MentionDetail extends RealmObject {

    private String key;
    private String detail;

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public MentionDetail() {
    }

    public MentionDetail(String key, String detail) {
        this.key = key;
        this.detail = detail;
    }

    public String getKey() {
        return key;
    }

    public String getDetail() {
        return detail;
    }

}
