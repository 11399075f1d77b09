package ch.beekeeper.sdk.core.model;

import ch.beekeeper.sdk.core.database.RealmString;

import io.realm.RealmObject;
import io.realm.RealmList;

/**
 * The current user's relation to a stream: unread count, subscription, membership and the
 * permissions granted, e.g. "write".
 */
public class StreamSelf extends RealmObject {

    private static final String PERMISSION_WRITE = "write";

    private int unread;
    private boolean subscribed;
    private String membership;
    private RealmList<RealmString> permission = new RealmList<>();

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * True when the permissions include "write"; a null list grants nothing.
     */
    public boolean canWrite() {
        if (permission == null) {
            return false;
        }
        // Exact, case-sensitive match: ["read", "write"] gives true, ["Write"] gives false.
        for (RealmString realmString : permission) {
            // The constant comes first, so an entry holding a null string is simply no match.
            if (PERMISSION_WRITE.equals(realmString.getString())) {
                return true;
            }
        }
        return false;
    }

}
