package ch.beekeeper.sdk.ui.services;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Does the work of a BackgroundRealmService, one stored item at a time, in the order the query
 * gives.
 */
public interface BackgroundProcessor<T extends RealmObject> {

    /**
     * Called again after every item is done, so the results must drop items once they are
     * processed.
     */
    RealmResults<T> getItemsToProcess(Realm realm);

    /**
     * @return true when the item is done with (it left the query), false to stop and keep it for
     * the next start of the service
     */
    boolean process(Realm realm, T item);
}
