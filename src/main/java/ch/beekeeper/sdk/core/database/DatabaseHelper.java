/*
 * Deletes every object from the Realm described by the injected configuration in one transaction,
 * opening that Realm through RealmFactory and closing it afterwards.
 */
package ch.beekeeper.sdk.core.database;

import ch.beekeeper.sdk.core.realmio.SafeTransaction;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Inject;

public class DatabaseHelper {
    @Inject
    RealmConfiguration realmConfiguration;


    public void deleteAll() {
        final Realm realm = RealmFactory.getInstance(realmConfiguration);
        try {
            realm.executeTransaction(new SafeTransaction() {

                @Override
                public void executeSafely(Realm realm) {
                    realm.deleteAll();
                }
            });
        } finally {
            // Cancels any write transaction still open when the block exits, so the Realm is
            // closed without one pending; realmConfiguration must be injected before deleteAll
            // runs.
            if(realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
