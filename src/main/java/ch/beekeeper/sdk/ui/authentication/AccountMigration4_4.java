/*
 * Runs two one-time upgrades that turn a bare domain name without a dot into a full name by
 * appending .beekeeper.io, one for stored credentials and one for the AccountManager account. Each
 * has its own flag in a private SharedPreferences file. The flag is set after the first call
 * whether or not anything changed, so later calls return without work.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;

public class AccountMigration4_4 {

    private static final String PREFERENCE_NAME = "io.beekeeper.migration.m4_4";
    private static final String FIELD_CREDENTIALS_MIGRATED = "credentials_migrated";
    private static final String FIELD_ACCOUNT_MIGRATED = "account_migrated";

    public static void migrateCredentials(Context context, BeekeeperCredentials credentials) {
        SharedPreferences preferences = getPreferences(context);
        boolean migrated = preferences.getBoolean(FIELD_CREDENTIALS_MIGRATED, false);

        if (!migrated) {
            String domainName = credentials.getDomainName();
            // For example acme becomes acme.beekeeper.io; an empty name or one already containing
            // a dot is kept as is.
            if (!domainName.isEmpty() && !domainName.contains(".")) {
                credentials.setDomainName(domainName + ".beekeeper.io");
            }

            preferences.edit().putBoolean(FIELD_CREDENTIALS_MIGRATED, true).apply();
        }
    }

    public static String migrateAccount(Context context, AccountManager accountManager, String domainName, String token) {
        SharedPreferences preferences = getPreferences(context);
        boolean migrated = preferences.getBoolean(FIELD_ACCOUNT_MIGRATED, false);

        if (!migrated) {
            if (!domainName.contains(".")) {
                // Remove legacy account
                Account legacyAccount = new Account(domainName, context.getString(R.string.beekeeper_account_type));
                // The account is keyed by name, so the old one is removed and a new one created;
                // removal is started with no callback and is not waited for.
                accountManager.removeAccount(legacyAccount, null, null);
                domainName = domainName + ".beekeeper.io";

                // Add account with new domain name
                Account account = new Account(domainName, context.getString(R.string.beekeeper_account_type));
                accountManager.addAccountExplicitly(account, null, null);
                // The token is copied to the new account under the same token type that
                // AuthenticationFragment requests.
                accountManager.setAuthToken(account, "ch.beekeeper.auth.token", token);
            }
            preferences.edit().putBoolean(FIELD_ACCOUNT_MIGRATED, true).apply();
        }
        // Returns the new name when migrated, otherwise the name as passed in.
        return domainName;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
