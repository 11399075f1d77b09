package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.model.LoginToken;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import javax.inject.Inject;

import org.jdeferred.Promise;

/**
 * Exchanges a legacy auth header for a login token, and logs this device out on the server.
 */
public class AuthController extends AbstractController {

    @Inject BeekeeperPreferences preferences;

    public AuthController(Context context) {
        super(context);
    }

    /**
     * Sent at once rather than through call(): there is no token yet when logging in, and call()
     * would hold the request until one arrives. The client's interceptor keeps the given header.
     */
    public Promise<LoginToken, BeekeeperServiceException, Void> login(String authHeader) {
        // The returned token is not stored by this method.
        return BeekeeperServices.enqueue(client.auth().login(authHeader));
    }

    /**
     * The device and app ids are the ones the device was registered for push with.
     */
    public Promise<LoginToken, BeekeeperServiceException, Void> logout() {
        // Only the server is told; this method clears nothing stored on the device.
        return call(client.auth().logout(preferences.getUniqueDeviceId(), context.getPackageName()));
    }
}
