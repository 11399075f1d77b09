/*
 * Provides getter and setter pairs for eight String fields, from name to email, each named
 * realmGet$ or realmSet$ plus the field name.
 */
package io.realm;

/**
 * Accessor contract for GroupMemberUser objects.
 */
public interface GroupMemberUserRealmProxyInterface {
    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$displayName();

    public void realmSet$displayName(String value);

    public String realmGet$displayNameExtension();

    public void realmSet$displayNameExtension(String value);

    public String realmGet$displayNameShort();

    public void realmSet$displayNameShort(String value);

    public String realmGet$profile();

    public void realmSet$profile(String value);

    public String realmGet$avatar();

    public void realmSet$avatar(String value);

    /**
     * id is a String here, unlike the int ids of File and GroupConversationDetails, and as a
     * reference it can be null.
     */
    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$email();

    public void realmSet$email(String value);
}
