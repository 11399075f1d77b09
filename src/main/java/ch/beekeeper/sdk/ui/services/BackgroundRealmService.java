package ch.beekeeper.sdk.ui.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.util.Destroyable;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import javax.inject.Inject;

/**
 * Works off items stored in Realm on the service's worker thread. Each start processes items
 * until none are left or the processor keeps one back; that item and those after it wait for the
 * next start.
 */
public abstract class BackgroundRealmService<T extends RealmObject> extends IntentService {

    @Inject
    protected BeekeeperClient client;

    @Inject
    RealmConfiguration realmConfiguration;

    public BackgroundRealmService(String name) {
        super(name);
    }

    protected abstract BackgroundProcessor<T> createProcessor(Context context);

    @Override
    public void onCreate() {
        super.onCreate();
        // Fills client and realmConfiguration before any onHandleIntent call reads them.
        ApplicationGraphUtils.inject(this, this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BackgroundProcessor<T> processor = createProcessor(this);
        Realm realm = RealmFactory.getInstance(realmConfiguration);
        try {
            RealmResults<T> items = processor.getItemsToProcess(realm);
            // The query runs again after each item. If process returns true but the item stays
            // first in the results, the same item is processed forever.
            while (!items.isEmpty() && processor.process(realm, items.first())) {
                items = processor.getItemsToProcess(realm);
            }
        } finally {
            // Runs even when process throws, so the processor is released and the Realm is closed.
            if (processor instanceof Destroyable) {
                ((Destroyable) processor).destroy();
            }
            realm.close();
        }
    }
}
