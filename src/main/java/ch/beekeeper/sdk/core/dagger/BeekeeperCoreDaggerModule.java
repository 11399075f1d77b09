/*
 * Declares the application-wide objects for the Dagger 1 graph: the application, its Context,
 * credentials, analytics and the encrypted Realm database configuration. All of them except the
 * Realm configuration are singletons, and most are built from the Application passed to the
 * constructor.
 */
package ch.beekeeper.sdk.core.dagger;

import android.app.Application;
import android.content.Context;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.application.BeekeeperCoreApplication;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.database.BeekeeperCoreRealmModule;
import ch.beekeeper.sdk.core.security.EncryptionException;
import ch.beekeeper.sdk.core.security.EncryptionHelper;

import com.crashlytics.android.Crashlytics;

import dagger.Provides;

import io.realm.RealmConfiguration;

import javax.inject.Singleton;

@dagger.Module(
        injects = {
                BeekeeperCoreApplication.class
        },
        library = true,
        complete = false
)
public class BeekeeperCoreDaggerModule {

    protected final Application application;

    public BeekeeperCoreDaggerModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public BeekeeperCoreApplication provideApp() {
        // Taken from the static accessor, not from the application field.
        return BeekeeperCoreApplication.getInstance();
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    public BeekeeperCredentials provideBeekeeperCredentials() {
        return new BeekeeperCredentials();
    }

    @Provides
    public RealmConfiguration provideRealmConfiguration() {
        // If the key lookup throws, FALLBACK_KEY is used instead; callers of this provider must
        // cope with a null configuration.
        byte[] encryptionKey;
        try {
            // A new helper is built on every call, since this provider has no @Singleton.
            EncryptionHelper encryptionHelper = new EncryptionHelper(application);
            encryptionKey = encryptionHelper.getEncryptionKey();
            // Without a key no configuration can be built
            if(encryptionKey == null) return null;
        } catch (EncryptionException e) {
            encryptionKey = EncryptionHelper.FALLBACK_KEY;
        }

        RealmConfiguration realmConfig = null;
        try {
            // Uses a fixed database name, and with deleteRealmIfMigrationNeeded a schema change
            // deletes the stored database instead of migrating it.
            realmConfig = new RealmConfiguration.Builder(application)
                    .name("RELEASE_DATABASE")
                    .modules(new BeekeeperCoreRealmModule())
                    .encryptionKey(encryptionKey)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        } catch (IllegalArgumentException e) {
            // A rejected setting is logged and null is returned instead of throwing.
            Crashlytics.logException(e);
        }
        return realmConfig;
    }

    @Provides @Singleton
    public Analytics provideAnalytics() {
        return new Analytics(application);
    }
}
