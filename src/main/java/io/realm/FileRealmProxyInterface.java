/*
 * Provides getter and setter pairs for id, url, name and size, each named realmGet$ or realmSet$
 * plus the field name.
 */
package io.realm;

/**
 * Accessor contract for File objects.
 */
public interface FileRealmProxyInterface {
    public int realmGet$id();

    public void realmSet$id(int value);

    public String realmGet$url();

    public void realmSet$url(String value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public long realmGet$size();

    public void realmSet$size(long value);
}
