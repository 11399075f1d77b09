/*
 * Provides getter and setter pairs for the fourteen stored fields, each named realmGet$ or
 * realmSet$ plus the field name.
 */
package io.realm;

import java.util.Date;

/**
 * Accessor contract for User objects.
 */
public interface UserRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$email();

    public void realmSet$email(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$mobile();

    public void realmSet$mobile(String value);

    public String realmGet$displayName();

    public void realmSet$displayName(String value);

    public String realmGet$displayNameExtension();

    public void realmSet$displayNameExtension(String value);

    public String realmGet$profile();

    public void realmSet$profile(String value);

    /**
     * anonymous is a primitive boolean, so it can never be null.
     */
    public boolean realmGet$anonymous();

    public void realmSet$anonymous(boolean value);

    public String realmGet$role();

    public void realmSet$role(String value);

    public String realmGet$avatar();

    public void realmSet$avatar(String value);

    /**
     * created and used are the only Date fields; as references they may be null.
     */
    public Date realmGet$created();

    public void realmSet$created(Date value);

    public Date realmGet$used();

    public void realmSet$used(Date value);

    /**
     * customFields uses a raw RealmList, so nothing here fixes its element type at compile time.
     */
    public RealmList realmGet$customFields();

    public void realmSet$customFields(RealmList value);

    /**
     * timestamp is a primitive long and cannot be null.
     */
    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);
}
