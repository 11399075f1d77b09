/*
 * Getter and setter pairs for a draft's two string fields, key and message.
 */
package io.realm;

public interface DraftRealmProxyInterface {
    public String realmGet$key();

    public void realmSet$key(String value);

    public String realmGet$message();

    public void realmSet$message(String value);
}
