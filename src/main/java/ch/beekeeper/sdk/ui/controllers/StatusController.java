/*
 * Exposes the stored Status record as a live single-item view refreshed from the status endpoint,
 * and lets the caller zero its notification count locally.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.model.Status;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmResults;

import org.jdeferred.DoneFilter;

import retrofit.Call;

public class StatusController extends AbstractController {

    public StatusController(final Context context) {
        super(context);
    }

    public SingleItemData<Status> getStatus() {

        final Realm realm = getRealm();
        // The query has no filter; its results are wrapped as single-item data.
        final RealmResults<Status> status = realm.where(Status.class).findAll();
        final SingleItemData<Status> result = new RealmResultsSingleItemData<Status>(status);
        result.setUpdateHandle(new UpdateHandle<Status>() {

            @Override
            public Call<Status> getCall() {
                return client.status().getStatus();
            }

            @Override
            public DoneFilter<Status, Boolean> getCallback() {

                return new DoneFilter<Status, Boolean>() {

                    @Override
                    public Boolean filterDone(final Status newStatus) {

                        // The fetched Status goes to replaceInRealm with no view or results
                        // argument, and the callback returns true.
                        replaceInRealm(realm, newStatus);
                        return true;
                    }
                };
            }
        });

        return result;
    }

    public void resetNotificationCount() {

        final Realm realm = getRealm();

        // Changes only the local copy inside a SafeTransaction; no request is sent, and when no
        // Status is stored nothing happens.
        realm.executeTransaction(new SafeTransaction() {

            @Override
            public void executeSafely(final Realm realm) {
                // findFirst returns null on an empty table, hence the check.
                final Status status = realm.where(Status.class).findFirst();
                if (status != null) {
                    status.setNotifications(0);
                }
            }
        });
    }
}
