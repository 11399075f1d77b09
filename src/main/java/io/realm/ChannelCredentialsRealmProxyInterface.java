/*
 * Getter and setter contract for the two ChannelCredentials string fields, which the proxy
 * implements.
 */
package io.realm;

public interface ChannelCredentialsRealmProxyInterface {
    public String realmGet$channelName();
    public void realmSet$channelName(String value);
    public String realmGet$encodedKey();
    public void realmSet$encodedKey(String value);
}
