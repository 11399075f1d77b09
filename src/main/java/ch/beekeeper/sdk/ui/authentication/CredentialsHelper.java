/*
 * Fills a credentials object with the name and auth token of the Beekeeper account stored in
 * AccountManager. It returns true only when exactly one such account exists and the token lookup
 * does not throw.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import ch.beekeeper.sdk.core.authentication.BeekeeperAuthentication;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;

import java.io.IOException;

public class CredentialsHelper {

    public static boolean loadCredentials(Context context, BeekeeperCredentials credentials) {
        AccountManager accountManager = AccountManager.get(context);
        final Account[] accounts = accountManager.getAccountsByType(BeekeeperAuthentication.getBeekeeperAccountType(context));

        // With zero or several accounts it returns false, and the credentials are left untouched.
        if (accounts.length == 1) {
            final Account account = accounts[0];
            try {
                final String domainName = account.name;
                // This call blocks, so it must not run on the main thread. Passing false skips any
                // authenticator failure notification. Both setters run after the lookup, so a
                // thrown exception leaves the credentials unchanged.
                final String token = accountManager.blockingGetAuthToken(account, "ch.beekeeper.auth.token", false);
                credentials.setDomainName(domainName);
                credentials.setToken(token);
                return true;

            } catch (IOException | OperationCanceledException | AuthenticatorException e) {
                // Ignore
            }
        }

        return false;
    }

}
