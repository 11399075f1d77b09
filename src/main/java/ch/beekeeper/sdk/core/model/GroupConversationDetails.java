/*
 * GroupConversationDetails stores the member list of one group conversation, keyed by an int id,
 * together with an Updatable timestamp. Public accessors delegate to the realmGet$/realmSet$ pair
 * so a Realm proxy can redirect them.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.GroupConversationDetailsRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupConversationDetails extends RealmObject implements Updatable,
        GroupConversationDetailsRealmProxyInterface {

    public static final String FIELD_ID = "id";

    @PrimaryKey
    private int id;

    private long timestamp;

    /**
     * No initial list is created, so on an unmanaged instance getMembers returns null until
     * setMembers is called.
     */
    private RealmList<GroupMember> members;

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public RealmList<GroupMember> getMembers() {
        return realmGet$members();
    }

    public void setMembers(RealmList<GroupMember> members) {
        realmSet$members(members);
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    /**
     * Raw RealmList here; getMembers exposes it as RealmList<GroupMember> through an unchecked
     * conversion.
     */
    @Override
    public RealmList realmGet$members() {
        return members;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$members(RealmList members) {
        this.members = members;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
