package ch.beekeeper.sdk.core.database;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmFactory {
    /**
     * Falls back to a fresh, empty realm when the stored file cannot be opened with this
     * configuration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        Realm realm;
        try {
            realm = Realm.getInstance(configuration);
        } catch(IllegalArgumentException e) {
            // Stored realm cannot be opened with this configuration: delete it and open a fresh one
            Realm.deleteRealm(configuration);
            // A second failure here is not caught and reaches the caller.
            realm = Realm.getInstance(configuration);
        }
        return realm;
    }
}
