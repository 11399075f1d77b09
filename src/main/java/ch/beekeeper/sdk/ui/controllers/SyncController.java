/*
 * Drives incremental sync. It reads the stored Sync record's syncedAt and asks the server for
 * changes since then. It appends the returned posts, comments, notifications and conversations,
 * then stores the new Sync record, whose view is returned.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.model.Sync;
import ch.beekeeper.sdk.core.utils.GsonDateDeserializer;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

import org.jdeferred.DoneFilter;

import retrofit.Call;

public class SyncController extends AbstractController {

    public SyncController(final Context context) {
        super(context);
    }

    public SingleItemData<Sync> getSync() {

        final Realm realm = getRealm();
        final RealmResults<Sync> sync = realm.where(Sync.class).findAll();

        // since is fixed when getSync runs. With no stored Sync it is Date(0), the start of the
        // epoch, so the request covers everything. Later calls on this handle reuse the same date.
        final Date since;
        if (sync.isEmpty()) {
            since = new Date(0);
        }
        else {
            since = sync.first().getSyncedAt();
        }

        final SingleItemData<Sync> result = new RealmResultsSingleItemData<Sync>(sync);
        result.setUpdateHandle(new UpdateHandle<Sync>() {

            @Override
            public Call<Sync> getCall() {
                // The date is formatted by GsonDateDeserializer.formatDate and sent as a string.
                final String dateString = GsonDateDeserializer.formatDate(since);
                return client.sync().getSync(dateString);
            }

            @Override
            public DoneFilter<Sync, Boolean> getCallback() {
                return new DoneFilter<Sync, Boolean>() {
                    @Override
                    public Boolean filterDone(final Sync newSync) {

                        // The four content lists are appended first and the Sync record itself is
                        // replaced last.
                        appendInRealm(realm, newSync.getPosts());
                        appendInRealm(realm, newSync.getComments());
                        appendInRealm(realm, newSync.getNotifications());
                        appendInRealm(realm, newSync.getConversations());

                        replaceInRealm(realm, newSync);

                        return true;
                    }
                };
            }
        });

        return result;
    }
}
