/*
 * Provides getter and setter pairs for user, role and timestamp.
 */
package io.realm;

import ch.beekeeper.sdk.core.model.GroupMemberUser;

/**
 * Accessor contract for GroupMember objects.
 */
public interface GroupMemberRealmProxyInterface {
    /**
     * user is held as a linked GroupMemberUser object, not as an id.
     */
    public GroupMemberUser realmGet$user();

    public void realmSet$user(GroupMemberUser value);

    public String realmGet$role();

    public void realmSet$role(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);
}
