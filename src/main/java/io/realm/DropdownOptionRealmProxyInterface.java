package io.realm;

/**
 * Accessor contract for the key and value fields of DropdownOption objects.
 */
public interface DropdownOptionRealmProxyInterface {
    /**
     * The key is a boxed Integer, so unlike an int it may be null.
     */
    public Integer realmGet$key();

    public void realmSet$key(Integer value);

    public String realmGet$value();

    public void realmSet$value(String value);
}
