/*
 * Android account authenticator whose addAccount and getAuthToken both return a Bundle. That
 * Bundle holds either a cached token or an intent for AuthenticatorActivity. The intent carries
 * the AccountAuthenticatorResponse, so the activity can send its result back to AccountManager.
 * editProperties throws; the other operations return null or a false feature result.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The account authenticator for Beekeeper accounts. A stored token is handed out as is; without
 * one, AccountManager is given the intent for AuthenticatorActivity, which runs the login.
 */
public class BeekeeperAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used for AccountManager.get and as the component context of the login intent.
     */
    private final Context context;

    public BeekeeperAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // A new account has no name yet, so the intent carries a null account name.
        return createLoginIntent(response, null, accountType, authTokenType, options);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads only the token AccountManager has cached. An empty or missing token
        // leads to the login intent instead.
        String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken)) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // Passes the existing account's name and type to the activity in the intent.
        return createLoginIntent(response, account.name, account.type, authTokenType, options);
    }

    /**
     * The options carry the login URL under AuthenticatorActivity.EXTRA_URL, when the caller set
     * one.
     */
    private Bundle createLoginIntent(AccountAuthenticatorResponse response, String accountName, String accountType,
                                     String authTokenType, Bundle options) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(AuthenticatorActivity.ARG_ACCOUNT_NAME, accountName);
        intent.putExtra(AuthenticatorActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(AuthenticatorActivity.ARG_AUTH_TYPE, authTokenType);
        // With null options EXTRA_URL is left unset. With options that lack the key, a null value
        // is put.
        if (options != null) {
            intent.putExtra(AuthenticatorActivity.EXTRA_URL, options.getString(AuthenticatorActivity.EXTRA_URL));
        }

        Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of a token makes AccountManager launch the activity.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query is answered with false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
