/*
 * Each stored field has a getter and a setter, named realmGet$ or realmSet$ plus the field name.
 */
package io.realm;

/**
 * Accessor contract for Extension objects.
 */
public interface ExtensionRealmProxyInterface {
    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$parentId();

    public void realmSet$parentId(String value);

    public String realmGet$title();

    public void realmSet$title(String value);

    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$url();

    public void realmSet$url(String value);

    public String realmGet$icon();

    public void realmSet$icon(String value);

    /**
     * timestamp and localPosition are primitives, so unlike the String fields they can never be
     * null.
     */
    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public int realmGet$localPosition();

    public void realmSet$localPosition(int value);
}
