/*
 * Declares a realmGet$ and realmSet$ pair for each persisted field of a conversation. The id and
 * unread are int, the flags are boolean, timestamp is long, mutedUntil and modified are Date, and
 * the text fields are String.
 */
package io.realm;

import ch.beekeeper.sdk.core.model.ChannelCredentials;

import java.util.Date;

public interface ConversationRealmProxyInterface {
    public int realmGet$id();

    public void realmSet$id(int value);

    public String realmGet$avatar();

    public void realmSet$avatar(String value);

    public String realmGet$snippet();

    public void realmSet$snippet(String value);

    public int realmGet$unread();

    public void realmSet$unread(int value);

    public boolean realmGet$replied();

    public void realmSet$replied(boolean value);

    public boolean realmGet$muted();

    public void realmSet$muted(boolean value);

    public Date realmGet$mutedUntil();

    public void realmSet$mutedUntil(Date value);

    public String realmGet$name();

    public void realmSet$name(String value);

    public String realmGet$profile();

    public void realmSet$profile(String value);

    public long realmGet$timestamp();

    public void realmSet$timestamp(long value);

    public String realmGet$folder();

    public void realmSet$folder(String value);

    public Date realmGet$modified();

    public void realmSet$modified(Date value);

    public boolean realmGet$campaign();

    public void realmSet$campaign(boolean value);

    public boolean realmGet$group();

    public void realmSet$group(boolean value);

    public boolean realmGet$admin();

    public void realmSet$admin(boolean value);

    /**
     * Typed as the ChannelCredentials model, so a conversation refers to a single credentials
     * object whose two string columns ChannelCredentialsRealmProxy defines.
     */
    public ChannelCredentials realmGet$channelCredentials();

    public void realmSet$channelCredentials(ChannelCredentials value);
}
