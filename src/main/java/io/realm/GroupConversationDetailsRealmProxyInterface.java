/*
 * Provides getter and setter pairs for id, timestamp and members.
 */
package io.realm;

/**
 * Accessor contract for GroupConversationDetails objects.
 */
public interface GroupConversationDetailsRealmProxyInterface {
    public int realmGet$id();

    public void realmSet$id(int value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    /**
     * A raw RealmList, so the element type is not checked at compile time.
     */
    public RealmList realmGet$members();

    public void realmSet$members(RealmList value);
}
