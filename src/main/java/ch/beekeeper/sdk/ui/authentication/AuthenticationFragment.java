/*
 * Runs sign-in and sign-out for a host that must be a BaseActivity, since its progress, login and
 * logout hooks are reached by casting. acquireLoginToken asks AccountManager for a Beekeeper
 * token, which may open the authenticator screen. It then migrates the account name, stores domain
 * and token in the shared credentials, loads the current user and config, and registers the push
 * token. Once both user and config are present, the host's onLoginValidated is called once. logout
 * calls the server, clears the token, account and local data, and tells the host when the server
 * call ends.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.authentication.BeekeeperAuthentication;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.DatabaseHelper;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.model.LoginToken;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.BaseActivity;
import ch.beekeeper.sdk.ui.controllers.AuthController;
import ch.beekeeper.sdk.ui.controllers.ConfigController;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.fragments.FragmentBuilder;
import ch.beekeeper.sdk.ui.pushnotifications.PushTokenService;

import com.crashlytics.android.Crashlytics;

import javax.inject.Inject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class AuthenticationFragment extends Fragment {
    public static final String FRAGMENT_TAG = "AuthenticationFragment";

    private AuthController authController;
    private ConfigController configController;
    private UserController userController;

    /**
     * Holders for the signed-in user and the config, taken from the controllers in onCreate, so
     * onCreate must run before acquireLoginToken.
     */
    private SingleItemData<User> user;
    private SingleItemData<ConfigObject> config;

    private Destroyer destroyer = new Destroyer();

    @Inject BeekeeperClient client;
    @Inject BeekeeperPreferences preferences;
    @Inject BeekeeperConfig beekeeperConfig;
    @Inject DatabaseHelper database;
    @Inject BeekeeperCredentials credentials;
    @Inject Analytics analytics;

    /**
     * Keeps a second connection dialog from stacking while one is open; reset at the start of each
     * load attempt.
     */
    private boolean errorDialogVisible;
    /**
     * Both load callbacks end in onConfigLoaded, so this flag makes the host hear about a
     * completed login at most once per fragment instance.
     */
    private boolean loginCompletionNotified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields from the application graph before they are first read.
        ApplicationGraphUtils.inject(getContext(), this);

        // own registers each controller so destroyer.destroy in onDestroy tears it down, and
        // returns it for assignment.
        userController = destroyer.own(new UserController(getContext()));
        configController = destroyer.own(new ConfigController(getContext()));
        authController = destroyer.own(new AuthController(getContext()));

        user = userController.getCurrentUser();
        config = configController.getConfig();
    }

    public void acquireLoginToken() {
        acquireLoginToken(null);
    }

    public void acquireLoginToken(@Nullable final String url) {
        Bundle options = new Bundle();
        // The optional url travels in the options bundle, passed both as add-account and as
        // get-token options, so the authenticator can read it under this key.
        options.putString("ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity.url", url);

        final AccountManager accountManager = AccountManager.get(getContext());

        // With no required features any account of the type qualifies, and with a null handler the
        // callback runs on the main thread.
        accountManager.getAuthTokenByFeatures(
                BeekeeperAuthentication.getBeekeeperAccountType(getContext()),
                "ch.beekeeper.auth.token",
                null,
                getActivity(),
                options,
                options,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // The result can arrive after the fragment was detached, when
                            // getContext and getActivity return null; it is then ignored.
                            if (!isAdded()) return;

                            // A cancelled request closes the host activity instead of offering a
                            // retry.
                            if (future.isCancelled()) {
                                // Finish if activity is not null
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } else {
                                // getResult can throw if the operation failed. The catch below
                                // logs the error and offers a retry.
                                Bundle result = future.getResult();
                                String domainName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                String token = result.getString(AccountManager.KEY_AUTHTOKEN);

                                // Migrate legacy account names; clear old user data if the token changed
                                domainName = AccountMigration4_4.migrateAccount(getContext(), accountManager, domainName, token);
                                // The check runs before setToken, so it compares against the
                                // previous session's token. A different token wipes the previous
                                // user's data, while a first login with no stored token wipes
                                // nothing.
                                if (credentials.hasToken() && !TextUtils.equals(token, credentials.getToken())) {
                                    deleteAllUserData();
                                }

                                // Set token and domain name
                                if (beekeeperConfig.isSelfService()) {
                                    beekeeperConfig.setDomainName(domainName);
                                }

                                credentials.setDomainName(domainName);
                                credentials.setToken(token);

                                Crashlytics.setString("Domain Name", domainName);
                                analytics.setDomainName(domainName);

                                // Push registration is started right after the loads begin,
                                // without waiting for them.
                                loadUserAndConfig();
                                registerPush();
                            }
                        } catch (Exception error) {
                            // Failures are reported to Crashlytics and the user is offered a
                            // retry.
                            Crashlytics.logException(error);
                            // The retry dialog reuses the same url.
                            showTokenError(url);
                        }
                    }
                },
                null
        );
    }

    private void loadUserAndConfig() {
        errorDialogVisible = false;
        // Each controller decides from its holder whether a fresh fetch is needed.
        boolean loadUser = userController.shouldUpdate(user);
        boolean loadConfig = configController.shouldUpdate(config);

        if (!loadUser && !loadConfig) {
            // Nothing to fetch, so login can complete from the cached user and config, if both
            // exist.
            onConfigLoaded();
        } else {
            // With both items already cached the refresh runs without a progress dialog.
            if (!user.hasItem() || !config.hasItem()) {
                showProgressDialog();
            }

            // Both fetches can run at once, and each completion calls onConfigLoaded, which
            // proceeds only when both items exist. For example, if the user arrives while config
            // is still empty nothing happens, and the config's arrival then completes the login.
            if (loadUser) {
                userController.update(user)
                        .done(new DoneCallback<Boolean>() {
                            @Override
                            public void onDone(Boolean success) {
                                // The Boolean result is not inspected; onConfigLoaded checks the
                                // holders instead.
                                onConfigLoaded();
                            }
                        })
                        .fail(new FailCallback<BeekeeperServiceException>() {
                            @Override
                            public void onFail(BeekeeperServiceException e) {
                                onConfigLoadFailed();
                            }
                        });
            }

            if (loadConfig) {
                configController.update(config)
                        .done(new DoneCallback<Boolean>() {
                            @Override
                            public void onDone(Boolean success) {
                                onConfigLoaded();
                            }
                        })
                        .fail(new FailCallback<BeekeeperServiceException>() {
                            @Override
                            public void onFail(BeekeeperServiceException result) {
                                onConfigLoadFailed();
                            }
                        });
            }
        }
    }

    private void onConfigLoaded() {
        if (user.hasItem() && config.hasItem() && !loginCompletionNotified) {
            hideProgressDialog();
            loginCompletionNotified = true;
            onLoginTokenAcquired();
        }
    }

    private void onConfigLoadFailed() {
        // If both items are already cached the failure shows no dialog; only a missing item leads
        // to the connection error.
        hideProgressDialog();

        if (!user.hasItem() || !config.hasItem()) {
            showConnectionError();
        }
    }

    private void showTokenError(@Nullable final String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error_connection_generic)
                    .setMessage(R.string.error_connection_message)
                    .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isAdded()) {
                                acquireLoginToken(url);
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void onLoginTokenAcquired() {
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).onLoginValidated();
        }
    }

    private void registerPush() {
        if (isAdded()) {
            PushTokenService.sendPushToken(getContext(), client, preferences);
        }
    }

    /**
     * These helpers cast without a null check, so they need an attached host activity.
     */
    private void hideProgressDialog() {
        ((BaseActivity)getActivity()).hideProgressDialog();
    }

    private void showProgressDialog() {
        ((BaseActivity)getActivity()).showProgressDialog();
    }

    private void showConnectionError() {
        // Because both fetches can fail, this guard keeps two failures from opening two dialogs.
        if (!errorDialogVisible && getActivity() != null && !getActivity().isFinishing()) {
            errorDialogVisible = true;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error_connection_generic)
                    .setMessage(R.string.error_connection_message)
                    .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reruns the whole check, which resets errorDialogVisible and
                            // fetches whatever still needs updating.
                            loadUserAndConfig();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * forced is passed through to the host's onLogout. The local token, account and data are
     * cleared right after the server call starts, without waiting for it. The always callback
     * notifies the host whether the call succeeded or failed.
     */
    public void logout(final boolean forced) {
        showProgressDialog();
        authController.logout()
                .always(new AlwaysCallback<LoginToken, BeekeeperServiceException>() {
                    @Override
                    public void onAlways(Promise.State state, LoginToken resolved, BeekeeperServiceException rejected) {
                        onLogoutComplete(forced);
                    }
                });

        invalidateToken();
    }

    private void onLogoutComplete(boolean forced){
        hideProgressDialog();
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).onLogout(forced);
        }
     }

    public SingleItemData<User> getUser() {
        return user;
    }

    private void invalidateToken() {
        // With no stored domain there is no account name to remove, so only the local state below
        // is cleared.
        if (!TextUtils.isEmpty(credentials.getDomainName())) {
            Account account = new Account(
                    credentials.getDomainName(),
                    getString(R.string.beekeeper_account_type));

            AccountManager accountManager = AccountManager.get(getContext());
            // Reads the credentials before clear() below wipes them: the token is invalidated in
            // AccountManager's cache and the account removal is started without waiting for its
            // result.
            accountManager.invalidateAuthToken(
                    BeekeeperAuthentication.getBeekeeperAccountType(getContext()),
                    credentials.getToken());

            accountManager.removeAccount(account, null, null);
        }

        credentials.clear();
        Crashlytics.setString("Domain Name", "");
        analytics.setDomainName("");

        PushTokenService.invalidateToken();
        deleteAllUserData();
    }

    /**
     * Shared by logout and by a token change on login: drops the analytics user id, the
     * preferences and the database contents.
     */
    private void deleteAllUserData() {
        analytics.setUserId(null);
        preferences.clearData();
        database.deleteAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the controllers registered with own in onCreate.
        destroyer.destroy();
    }

    /**
     * Lets generic fragment code create this fragment through the FragmentBuilder interface.
     */
    public static class Builder implements FragmentBuilder<AuthenticationFragment> {

        @Override
        public AuthenticationFragment build() {
            return new AuthenticationFragment();
        }
    }
}
