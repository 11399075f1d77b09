/*
 * Provides a getter and setter pair for each of the eight fields, named realmGet$ or realmSet$
 * plus the field name.
 */
package io.realm;

/**
 * Accessor contract for Field objects.
 */
public interface FieldRealmProxyInterface {
    public String realmGet$key();

    public void realmSet$key(String value);

    public String realmGet$label();

    public void realmSet$label(String value);

    public String realmGet$type();

    public void realmSet$type(String value);

    /**
     * required and editable are primitive booleans, so they cannot be null.
     */
    public boolean realmGet$required();

    public void realmSet$required(boolean value);

    public String realmGet$visibility();

    public void realmSet$visibility(String value);

    public boolean realmGet$editable();

    public void realmSet$editable(boolean value);

    /**
     * options uses a raw RealmList, so its element type is not checked at compile time here.
     */
    public RealmList realmGet$options();

    public void realmSet$options(RealmList value);

    public String realmGet$value();

    public void realmSet$value(String value);
}
