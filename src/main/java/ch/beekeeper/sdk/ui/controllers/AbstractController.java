/*
 * Base for controllers that send network calls, keep their results in Realm and cancel all pending
 * work on destroy. Requests go through call: when credentials has no token they are queued as
 * DelayedCall objects, which run on the next token change; otherwise they are enqueued at once and
 * tracked. Each request and its promise stay tracked until the promise settles, and destroy
 * cancels whatever is still tracked and closes both realms. Static helpers stamp objects with the
 * current time before writing them, and shouldUpdate compares those stamps with UPDATE_MIN_AGE to
 * decide whether cached data needs a refresh.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.client.v2.CancellableDeferredObject;
import ch.beekeeper.sdk.core.client.v2.CancellablePromise;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.BeekeeperCoreRealmModule;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.model.Transformable;
import ch.beekeeper.sdk.core.model.Updatable;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.core.util.Destroyable;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;

import retrofit.Call;

public abstract class AbstractController implements Destroyable {

    /**
     * Milliseconds an Updatable stays fresh; a stamp older than this makes shouldUpdate return
     * true.
     */
    private static final long UPDATE_MIN_AGE = 5000;

    protected final Context context;

    /**
     * Both realms are opened lazily by their getters and closed in destroy.
     */
    private Realm persistedRealm;
    private Realm inMemoryRealm;

    @Inject protected BeekeeperClient client;
    @Inject protected ErrorHandler errorHandler;
    @Inject protected BeekeeperCredentials credentials;
    @Inject protected ConnectivityService connectivityService;
    @Inject protected RealmConfiguration realmConfiguration;

    /**
     * Registration on the credentials token event, removed in destroy so the controller stops
     * reacting to token changes.
     */
    private final Destroyable tokenObserver;
    /**
     * Guarded by synchronizing on trackedCalls; promises is also cleaned up under that same lock.
     */
    private final Set<Call<?>> trackedCalls = new HashSet<>();
    private final Set<CancellablePromise<?, ?, ?>> promises = new HashSet<>();
    /**
     * Requests waiting for a token; the set is emptied each time they run and on destroy.
     */
    private final Set<DelayedCall> delayedCalls = new HashSet<>();

    /**
     * Attached to every request's promise, so an authentication failure is reported to the error
     * handler's listeners.
     */
    private final FailCallback<BeekeeperServiceException> failCallback = new FailCallback<BeekeeperServiceException>() {
        @Override
        public void onFail(BeekeeperServiceException error) {
            if (error.isAuthenticationError()) {
                errorHandler.notifyAuthenticationErrorListener();
            }
        }
    };

    public AbstractController(Context context) {
        // Injection must come first, because the next statements read credentials, which stays
        // null until it is injected.
        ApplicationGraphUtils.inject(context, this);
        this.context = context;

        tokenObserver = credentials.onTokenChange.add(new EventSource.Observer<String>() {
            @Override
            public void on(String token) {
                executeDelayedCalls();
            }
        });
    }

    /**
     * Without an item it asks for an update even when offline; with an item it needs a connection
     * and either a non-Updatable item or a stale stamp.
     */
    public <T> boolean shouldUpdate(SingleItemData<T> data) {
        return data.hasItem() ? connectivityService.isOnline() && (!(data.getItem() instanceof Updatable) || shouldUpdate((Updatable) data.getItem()))
                : true;
    }

    /**
     * Returns true as soon as one item is non-Updatable or stale, so a non-empty list without
     * Updatable items always updates when online.
     */
    public <T> boolean shouldUpdate(ListData<T> data) {
        // if there's no network, we can't perform updates, so it doesn't make any sense to update.
        if (!connectivityService.isOnline()) {
            return false;
        }

        // if the list doesn't have any items yet, we should definitely try to update it.
        if (data.isEmpty()) {
            return true;
        }

        // if one or more items are out of date, we also should update.
        for (int i = 0; i < data.getCount(); i++) {
            if (!(data.getItem(i) instanceof Updatable)) {
                return true;
            }
            if (shouldUpdate((Updatable) data.getItem(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: a stamp set 6000 ms ago gives 6000 > 5000, so true; a stamp 4000 ms old gives
     * false. A stamp of 0 is always stale.
     */
    private boolean shouldUpdate(Updatable updatable) {
        return System.currentTimeMillis() - updatable.getTimestamp() > UPDATE_MIN_AGE;
    }

    public <T> Promise<Boolean, BeekeeperServiceException, Void> update(@NonNull ListData<T> data) {
        return call(data.getUpdateHandle().getInitialCall())
                .then(data.getUpdateHandle().getInitialCallback());
    }

    /**
     * Fetch the next page
     */
    public <T> Promise<Boolean, BeekeeperServiceException, Void> fetchMore(@NonNull ListData<T> data) {
        return call(data.getUpdateHandle().getFetchMoreCall())
                .then(data.getUpdateHandle().getFetchMoreCallback());
    }


    public <T> Promise<Boolean, BeekeeperServiceException, Void> update(@NonNull SingleItemData<T> data) {
        return call(data.getUpdateHandle().getCall())
                .then(data.getUpdateHandle().getCallback());
    }

    /**
     * Every request of the controller passes through here, so each one is queued or tracked,
     * cleaned up, and checked for authentication errors.
     */
    protected <T> Promise<T, BeekeeperServiceException, Void> call(final Call<T> call) {

        final Promise<T, BeekeeperServiceException, Void> promise = enqueue(call);

        // added AlwaysCallback for sake of clean up
        return promise.always(new AlwaysCallback<T, BeekeeperServiceException>() {
            @Override
            public void onAlways(Promise.State state, T resolved, BeekeeperServiceException rejected) {
                // cleaning up
                synchronized (trackedCalls){
                    trackedCalls.remove(call);
                    promises.remove(promise);
                }
            }
        }).fail(failCallback);
    }

    private void executeDelayedCalls() {
        // The locks are taken in the same order as in destroy; track inside execute takes
        // trackedCalls again, which Java's reentrant monitors allow.
        synchronized (trackedCalls) {
            synchronized (delayedCalls) {
                if (!delayedCalls.isEmpty()) {
                    for (DelayedCall delayedCall : delayedCalls) {
                        delayedCall.execute();
                    }
                }
                // Cleared only after the loop has run every queued request.
                delayedCalls.clear();
            }
        }
    }

    private <T> Promise<T, BeekeeperServiceException, Void> enqueue(Call<T> call) {
        // Without a token the request is held until the next token change.
        if (!credentials.hasToken()) {
            return delayCall(call);
        } else {
            return track(call);
        }
    }

    private <T> Promise<T, BeekeeperServiceException, Void> delayCall(Call<T> call) {
        synchronized (delayedCalls) {
            DelayedCall<T> delayedCall = new DelayedCall<>(call);
            delayedCalls.add(delayedCall);
            // The caller gets a promise on the DelayedCall's own deferred, which settles only
            // after execute has sent the real request.
            CancellablePromise<T, BeekeeperServiceException, Void> promise = new CancellableDeferredObject<>(new AndroidDeferredObject<>(delayedCall.promise));
            promises.add(promise);
            return promise;
        }
    }

    private <T> Promise<T, BeekeeperServiceException, Void> track(Call<T> call) {
        synchronized (trackedCalls) {
            // The call and its promise are registered under the same lock, so destroy sees both or
            // neither.
            CancellablePromise<T, BeekeeperServiceException, Void> promise = BeekeeperServices.enqueue(call);
            trackedCalls.add(call);
            promises.add(promise);
            return promise;
        }
    }

    /**
     * This form passes no result, so no change listeners are notified.
     */
    protected static <T extends RealmObject> void replaceInRealm(Realm realm, T object) {
        replaceInRealm(realm, object, null);
    }

    protected static <T extends RealmObject> void replaceInRealm(Realm realm, T object, @Nullable SingleItemData<T> result) {
        updateTimestamp(object);
        // The stamp is set before the write, so the stored copy counts as fresh.
        realm.executeTransaction(new CopyOrUpdateTransaction<>(object));
        if (result != null) {
            result.notifyChangeListeners();
        }
    }

    protected static <T> void updateTimestamps(List<T> objects) {
        for (T object : objects) {
            updateTimestamp(object);
        }
    }

    /**
     * Objects that are not Updatable are left unchanged.
     */
    protected static void updateTimestamp(Object object) {
        if (object instanceof Updatable) {
            ((Updatable) object).setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * A stamp of 0 makes shouldUpdate report the object as stale on its next check; a null object
     * is ignored.
     */
    protected static void invalidateTimestamp(Realm realm, final Updatable object) {
        if (object != null) {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    object.setTimestamp(0);
                }
            });
        }
    }

    protected static <T extends RealmObject & Updatable> void appendInRealm(Realm realm, final List<T> objects) {
        appendInRealm(realm, objects, null);
    }

    protected static <T extends RealmObject & Updatable> void appendInRealm(Realm realm, final List<T> objects, @Nullable ListData<T> result) {
        // Passing no old results means nothing is deleted, so the new rows are added or updated
        // beside the existing ones.
        replaceInRealm(realm, objects, (RealmResults<T>) null, result);
    }

    protected static <T extends RealmObject & Updatable> void replaceInRealm(Realm realm, final List<T> objects, @Nullable RealmResults<T> oldObjects) {
        replaceInRealm(realm, objects, oldObjects, null);
    }

    protected static <T extends RealmObject & Updatable> void replaceInRealm(Realm realm, final List<T> objects, @Nullable final RealmResults<T> oldObjects, @Nullable ListData<T> result) {
        realm.executeTransaction(new SafeTransaction() {
            public void executeSafely(Realm realm) {
                // Giving the whole batch one stamp is what lets the delete below tell new rows
                // from old ones.
                long timestamp = System.currentTimeMillis();
                for (T object : objects) {
                    object.setTimestamp(timestamp);
                    if (object instanceof Transformable) {
                        ((Transformable)object).transform();
                    }
                    realm.copyToRealmOrUpdate(object);
                }
                if (oldObjects != null) {
                    // Example: old rows A and B, new list A and C; A and C get stamp t, B keeps
                    // its older stamp and is deleted, leaving A and C.
                    oldObjects.where().notEqualTo("timestamp", timestamp).findAll().deleteAllFromRealm();
                }
            }
        });

        if (result != null) {
            result.notifyChangeListeners();
        }
    }

    /**
     * Opened on first use and kept for the controller's lifetime.
     */
    protected Realm getRealm() {
        if (persistedRealm == null) {
            persistedRealm = RealmFactory.getInstance(realmConfiguration);
        }
        return persistedRealm;
    }

    protected Realm getInMemoryRealm() {
        if (inMemoryRealm == null) {
            // Named per controller, so the lists of two screens neither show nor replace each
            // other's rows.
            RealmConfiguration filterRealmConfiguration = new RealmConfiguration.Builder(context)
                    .name(getClass().getSimpleName() + "." + UUID.randomUUID() + ".unpersisted.realm")
                    .inMemory()
                    .modules(new BeekeeperCoreRealmModule())
                    .build();
            inMemoryRealm = Realm.getInstance(filterRealmConfiguration);
        }
        return inMemoryRealm;
    }

    @Override
    public void destroy() {
        // The observer goes first, so no token change can start delayed requests during teardown.
        tokenObserver.destroy();

        if (persistedRealm != null) {
            persistedRealm.close();
        }

        if (inMemoryRealm != null) {
            inMemoryRealm.close();
        }

        // Holding both locks keeps any request from being tracked or queued while the sets are
        // cancelled and emptied.
        synchronized (trackedCalls){
            synchronized (delayedCalls) {
                // remove callbacks and cancel all calls
                for (Call<?> call : trackedCalls) {
                    try {
                        call.cancel();
                    } catch (NetworkOnMainThreadException e) {
                        // Android doesn't allow to call cancel() from the main thread
                        // Ignore for now. The request will come to an end as soon as finished or timeout.
                        Crashlytics.logException(e);
                    }
                }

                // This also cancels the promises of delayed requests, which were never sent and so
                // have no Call to cancel.
                for (CancellablePromise<?, ?, ?> promise : promises) {
                    promise.cancel();
                }

                delayedCalls.clear();
                promises.clear();
                trackedCalls.clear();
            }
        }

    }

    /**
     * Pairs a request made before a token existed with the deferred already returned to its
     * caller.
     */
    private class DelayedCall<T> {
        private final Call<T> call;
        private final Deferred<T, BeekeeperServiceException, Void> promise;

        public DelayedCall(Call<T> call) {
            this.call = call;
            promise = new DeferredObject<>();
        }

        public Promise<T, BeekeeperServiceException, Void> getPromise() {
            return promise;
        }

        public void execute() {
            // track returns a separate promise, and its outcome is copied onto the deferred that
            // the caller already holds.
            track(call).done(new DoneCallback<T>() {
                @Override
                public void onDone(T result) {
                    promise.resolve(result);
                }
            }).fail(new FailCallback<BeekeeperServiceException>() {
                @Override
                public void onFail(BeekeeperServiceException result) {
                    promise.reject(result);
                }
            });
        }
    }

}
