/*
 * GroupMember links one GroupMemberUser to a role string and an Updatable timestamp, and Realm
 * stores it without a primary key. Its accessors delegate to the realmGet$/realmSet$ pair.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.GroupMemberRealmProxyInterface;
import io.realm.RealmObject;

public class GroupMember extends RealmObject implements Updatable, GroupMemberRealmProxyInterface {

    /**
     * Equals the field name user; renaming that field requires updating this constant.
     */
    public static final String FIELD_USER = "user";

    /**
     * Expected role values; role is a free String, and nothing here limits it to these two.
     */
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_MEMBER = "member";

    /**
     * References another Realm object and is null when no user is set.
     */
    private GroupMemberUser user;

    private String role;

    private long timestamp;

    public String getRole() {
        return realmGet$role();
    }

    public void setRole(String role) {
        realmSet$role(role);
    }

    public GroupMemberUser getUser() {
        return realmGet$user();
    }

    public void setUser(GroupMemberUser user) {
        realmSet$user(user);
    }

    @Override
    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    @Override
    public long getTimestamp() {
        return realmGet$timestamp();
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
    public GroupMemberUser realmGet$user() {
        return user;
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
    public void realmSet$user(GroupMemberUser user) {
        this.user = user;
    }

}
