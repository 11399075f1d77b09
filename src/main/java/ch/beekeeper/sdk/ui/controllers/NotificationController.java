/*
 * Exposes stored notifications, newest first, as a ListData whose update handle reloads them from
 * the server, and marks notifications opened. The initial load replaces the stored notifications
 * and always reports false, so only that one call is defined. markAsOpenedInRealm changes only the
 * local copy. markAllOpened sets every stored notification opened before it sends the server
 * request, so the local change stays even if the request fails.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.Notification;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;

import retrofit.Call;

public class NotificationController extends AbstractController {

    public NotificationController(Context context) {
        super(context);
    }

    public ListData<Notification> getNotifications() {
        final Realm realm = getRealm();
        // The live results are shared with the callback below, which passes them to
        // replaceInRealm.
        final RealmResults<Notification> notifications = realm.where(Notification.class)
                .findAllSorted("created", Sort.DESCENDING);

        ListData<Notification> result = new RealmResultsData<>(notifications);

        result.setUpdateHandle(new DefaultListUpdateHandle<Notification>() {
            @Override
            public Call<List<Notification>> getInitialCall() {
                return client.notifications().getNotifications();
            }

            @Override
            public DoneFilter<List<Notification>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Notification>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Notification> newNotifications) {
                        replaceInRealm(realm, newNotifications, notifications);
                        // A constant false means no further pages are offered.
                        return false;
                    }
                };
            }
        });
        return result;
    }

    public void markAsOpenedInRealm(final int notificationId) {
        final Realm realm = getRealm();
        realm.executeTransaction(new SafeTransaction() {
            @Override
            public void executeSafely(Realm realm) {
                // If no notification with this id is stored, nothing changes.
                Notification notification = realm.where(Notification.class).equalTo("id", notificationId).findFirst();
                if (notification != null) {
                    notification.setOpened(true);
                }
            }
        });
    }

    public Promise<Void, BeekeeperServiceException, Void> markAllOpened() {
        final Realm realm = getRealm();
        realm.executeTransaction(new SafeTransaction() {
            @Override
            public void executeSafely(Realm realm) {
                // The query has no filter, so every stored notification is marked, whatever its
                // age.
                RealmResults<Notification> notifications = realm.where(Notification.class).findAll();

                for (Notification notification : notifications) {
                    notification.setOpened(true);
                }
            }
        });
        // The server request starts only after the local transaction has committed.
        return call(client.notifications().markAllOpened());
    }

}
