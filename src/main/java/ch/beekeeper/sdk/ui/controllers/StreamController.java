/*
 * Serves streams as live Realm views and changes per-user stream state. getStreams and
 * getWritableStreams share one query, optionally limited to streams that are not read-only. That
 * query is ordered by a local position the refresh callback assigns from the server's list order.
 * Single streams are looked up by id and refreshed by their own request. A subscription change is
 * applied to the stored stream at once and then sent to the server; the server's copy goes to
 * replaceInRealm, or on failure the local change is rolled back. Marking as read is local only.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import retrofit.Call;

public class StreamController extends AbstractController {

    public StreamController(final Context context) {
        super(context);
    }

    public ListData<Stream> getStreams() {
        return getStreams(true);
    }

    public ListData<Stream> getWritableStreams() {
        return getStreams(false);
    }

    /**
     * includeReadOnly true returns every stored stream; false keeps only rows whose readOnly is
     * false.
     */
    private ListData<Stream> getStreams(final boolean includeReadOnly) {

        final Realm realm = getRealm();
        RealmQuery<Stream> query = realm.where(Stream.class);

        if (!includeReadOnly) {
            query = query.equalTo("readOnly", false);
        }

        // Sorting by localPosition, not a server field, reproduces the order of the last fetched
        // list.
        final RealmResults<Stream> streams = query.findAllSorted("localPosition");
        final ListData<Stream> result = new RealmResultsData<Stream>(streams);
        result.setUpdateHandle(new DefaultListUpdateHandle<Stream>() {

            @Override
            public Call<List<Stream>> getInitialCall() {
                return client.streams().getAll();
            }

            @Override
            public DoneFilter<List<Stream>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Stream>, Boolean>() {
                    @Override
                    public Boolean filterDone(final List<Stream> newStreams) {

                        // Positions are numbered from 0 in response order before the list is
                        // written, e.g. three streams get 0, 1 and 2, so the sorted view follows
                        // the server's order.
                        int position = 0;

                        for (final Stream stream : newStreams) {
                            stream.setLocalPosition(position++);
                        }

                        replaceInRealm(realm, newStreams, streams, result);

                        // Returns false regardless of response size.
                        return false;
                    }
                };
            }
        });

        return result;
    }

    public SingleItemData<Stream> getStream(final int streamId) {

        final Realm realm = getRealm();
        // findAll yields live RealmResults that stay empty until a stream with this id is stored.
        final RealmResults<Stream> stream = realm.where(Stream.class)
                .equalTo("id", streamId)
                .findAll();
        final SingleItemData<Stream> result = new RealmResultsSingleItemData<Stream>(stream);
        result.setUpdateHandle(new UpdateHandle<Stream>() {

            @Override
            public Call<Stream> getCall() {
                return client.streams().get(streamId);
            }

            @Override
            public DoneFilter<Stream, Boolean> getCallback() {
                return new DoneFilter<Stream, Boolean>() {

                    @Override
                    public Boolean filterDone(final Stream newStream) {

                        replaceInRealm(realm, newStream, result);
                        return true;
                    }
                };
            }
        });

        return result;

    }

    public Promise<Stream, BeekeeperServiceException, Void> changeSubscription(
            final int streamId,
            final boolean subscribe) {

        final Realm realm = getRealm();
        final Stream stream = realm.where(Stream.class)
                .equalTo("id", streamId)
                .findFirst();
        // Holds the stored subscribed flag from before the local change, or null when the stream
        // is not stored, which later disables the rollback.
        final Boolean wasSubscribed;

        if (stream != null) {
            wasSubscribed = stream.getSelf().isSubscribed();
            // The local flag flips before the request is made, so views show the new state while
            // the call is pending.
            realm.executeTransaction(new SafeTransaction() {

                @Override
                public void executeSafely(final Realm realm) {
                    stream.getSelf().setSubscribed(subscribe);
                }
            });
        }
        else {
            wasSubscribed = null;
        }

        final Call<Stream> call;
        if (subscribe) {
            call = client.streams().subscribe(streamId);
        }
        else {
            call = client.streams().unsubscribe(streamId);
        }

        final Boolean previouslySubscribed = wasSubscribed;

        return call(call)
                .done(new DoneCallback<Stream>() {

                    @Override
                    public void onDone(final Stream newStream) {
                        // On success the server's copy of the stream goes to replaceInRealm.
                        replaceInRealm(realm, newStream);
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {

                    @Override
                    public void onFail(final BeekeeperServiceException result) {
                        // On failure the flag is set back to its earlier value; e.g. a failed
                        // unsubscribe of a subscribed stream restores true. With no stored stream
                        // there is nothing to undo.
                        if (previouslySubscribed != null) {
                            realm.executeTransaction(new SafeTransaction() {
                                @Override
                                public void executeSafely(final Realm realm) {
                                    stream.getSelf().setSubscribed(previouslySubscribed);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Zeroes the unread count on the stored stream's self data in a transaction; no request is
     * sent, and an unknown id does nothing.
     */
    public void markStreamAsRead(final int streamId) {

        final Realm realm = getRealm();
        final Stream stream = realm.where(Stream.class)
                .equalTo("id", streamId)
                .findFirst();
        if (stream != null) {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(final Realm realm) {
                    stream.getSelf().setUnread(0);
                }
            });
        }
    }
}
