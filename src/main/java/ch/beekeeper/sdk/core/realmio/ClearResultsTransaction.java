/*
 * Deletes every object in a live result set during a write; as a SafeTransaction, a runtime
 * failure is logged rather than thrown.
 */
package ch.beekeeper.sdk.core.realmio;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Deletes every object of the given results.
 */
public class ClearResultsTransaction extends SafeTransaction {

    private final RealmResults<?> results;

    public ClearResultsTransaction(RealmResults<?> results) {
        this.results = results;
    }

    @Override
    public void executeSafely(Realm realm) {
        results.deleteAllFromRealm();
    }

}
