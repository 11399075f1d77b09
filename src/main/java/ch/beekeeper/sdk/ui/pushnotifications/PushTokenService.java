// Plain stand-in for the push provider's token (no push provider hands one out here): the device's push token is made here.
package ch.beekeeper.sdk.ui.pushnotifications;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.client.v2.dto.Device;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import com.crashlytics.android.Crashlytics;

import java.util.UUID;

import org.jdeferred.FailCallback;

/**
 * Registers this device's push token with the server. No push provider hands out tokens in this
 * build, so the token is made here: a random one, kept until invalidateToken() drops it at logout,
 * after which the next registration sends a new one.
 */
public class PushTokenService {

    private static String token;

    /**
     * Synchronized with invalidateToken, so making a token and dropping one never interleave;
     * every call between two invalidations returns the same token.
     */
    private static synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /**
     * Fire and forget: a failed registration is only logged, and the next login sends it again.
     */
    public static void sendPushToken(Context context, BeekeeperClient client, BeekeeperPreferences preferences) {
        // Each call sends the current token, so registering again before a logout repeats the same
        // value.
        Device device = new Device(context, getToken(), preferences);
        BeekeeperServices.enqueue(client.pushNotifications().register(device))
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        Crashlytics.logException(error);
                    }
                });
    }

    /**
     * The next getToken call makes a fresh random token.
     */
    public static synchronized void invalidateToken() {
        token = null;
    }
}
