/*
 * Trades an old stored auth header for a new login token, returning the tenant id and token, or
 * null when there is nothing to migrate. migrateLoginToken reads the header and the tenant id,
 * logs in with the header through an AuthController, and settles one deferred from the login
 * callbacks. The tenant id is the first host label of the configured URL, or for self-service
 * builds the id in the stored legacy JSON. The header is removed after a successful login or a 401
 * reply, but kept when the login fails in any other way, so a later run can try again.
 */
package ch.beekeeper.sdk.ui.authentication.v2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.CancellableDeferredObject;
import ch.beekeeper.sdk.core.client.v2.CancellablePromise;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.LoginToken;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.ui.controllers.AuthController;

import com.google.gson.Gson;

import javax.inject.Inject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;

public class AuthenticationMigration {

    public static class MigratedAuthenticationSettings {

        private final String beekeeperId;
        private final String authenticationToken;

        public MigratedAuthenticationSettings(String beekeeperId, String authenticationToken) {
            this.beekeeperId = beekeeperId;
            this.authenticationToken = authenticationToken;
        }

        public String getBeekeeperId() {
            return beekeeperId;
        }

        public String getAuthenticationToken() {
            return authenticationToken;
        }
    }

    @Inject BeekeeperPreferences preferences;
    @Inject BeekeeperConfig config;

    /**
     * The promise resolves with null when there is nothing to migrate and rejects with null on a
     * non-401 login failure, so callers must handle a null on both paths.
     */
    public CancellablePromise<MigratedAuthenticationSettings, Void, Void> migrateLoginToken(Context context) {
        final DeferredObject<MigratedAuthenticationSettings, Void, Void> result = new DeferredObject<>();

        final String tmpToken = preferences.getAuthHeader();
        final String tmpBeekeeperId = getBeekeeperId();

        // A missing header, a URL without a host, or the placeholder "start" means there was no
        // prior login, so the promise resolves at once with null.
        if (TextUtils.isEmpty(tmpToken) || TextUtils.isEmpty(tmpBeekeeperId) || "start".equals(tmpBeekeeperId)) {
            result.resolve(null);
            return new CancellableDeferredObject<>(new AndroidDeferredObject<>(result));
        }

        final String beekeeperId;
        if (config.isSelfService()) {
            if (preferences.getLegacyConfig() == null) {
                result.resolve(null);
                return new CancellableDeferredObject<>(new AndroidDeferredObject<>(result));
            }

            // Reached only with a non-null stored string; a JSON object without the id field
            // leaves the id null, which is handled just below.
            LegacyConfig legacyConfig = new Gson().fromJson(preferences.getLegacyConfig(), LegacyConfig.class);
            if (legacyConfig.getBeekeeperId() == null) {
                result.resolve(null);
                return new CancellableDeferredObject<>(new AndroidDeferredObject<>(result));
            } else {
                beekeeperId = legacyConfig.getBeekeeperId();
                // Changes the shared config before logging in, so the login targets the tenant
                // named in the legacy settings.
                config.setDomainName(legacyConfig.getBeekeeperId());
            }
        } else {
            beekeeperId = tmpBeekeeperId;
        }

        final AuthController authController = new AuthController(context);
        authController.login(tmpToken)
                .done(new DoneCallback<LoginToken>() {
                    @Override
                    public void onDone(LoginToken token) {
                        preferences.removeAuthHeader();
                        result.resolve(new MigratedAuthenticationSettings(beekeeperId, token.getToken()));
                        authController.destroy();
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        // A 401 means the old header is no longer accepted, so it is dropped and
                        // treated as nothing to migrate; other errors reject and keep the header
                        // in place.
                        if (error.getCode() == 401) {
                            preferences.removeAuthHeader();
                            result.resolve(null);
                        } else {
                            result.reject(null);
                        }

                        // Runs after either outcome, so the controller is released whether the
                        // login succeeded or failed.
                        authController.destroy();
                    }
                });

        return new CancellableDeferredObject<>(new AndroidDeferredObject<>(result));
    }

    private String getBeekeeperId() {
        String beekeeperId = null;
        String url = config.getUrl();
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null) {
                beekeeperId = uri.getHost().split("\\.")[0];
            }
        }
        return beekeeperId;
    }
}
