package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.AuthService;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.LoginToken;
import ch.beekeeper.sdk.core.network.GsonUtil;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import com.squareup.okhttp.HttpUrl;

import javax.inject.Inject;

import org.jdeferred.Promise;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Exchanges a legacy auth header for a login token, and logs this device out on the server.
 */
public class AuthController extends AbstractController {

    @Inject BeekeeperPreferences preferences;
    @Inject BeekeeperConfig config;

    public AuthController(Context context) {
        super(context);
    }

    /**
     * Sent at once rather than through call(): there is no token yet when logging in, and call()
     * would hold the request until one arrives. It goes out through a client of its own: the
     * client's interceptor replaces every header, and so this one with the (empty) stored token.
     */
    public Promise<LoginToken, BeekeeperServiceException, Void> login(String authHeader) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(config.getUrl()).resolve(BeekeeperServices.API_ROOT))
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.createDefaultSerializer()))
                .build();
        return BeekeeperServices.enqueue(retrofit.create(AuthService.class).login(authHeader));
    }

    /**
     * The device and app ids are the ones the device was registered for push with.
     */
    public Promise<LoginToken, BeekeeperServiceException, Void> logout() {
        return call(client.auth().logout(preferences.getUniqueDeviceId(), context.getPackageName()));
    }
}
