/*
 * Runs a Loadable and keeps retrying it. start loads once and reloads whenever connectivity
 * returns. A failed promise schedules another attempt on a Handler after a fixed delay, and stop
 * cancels the pending attempt and the connectivity subscription. loading prevents overlapping
 * loads, retryCount is both the retry budget and the argument passed to Loadable.load, and running
 * stops failures that arrive after stop from scheduling retries.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restartable;

import javax.inject.Inject;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class DataLoader implements Restartable {

    private static final int DELAY_FAILURE = 6000;

    private static final int RETRY_MAX = 5;

    @Inject
    protected ConnectivityService network;

    private final Loadable loadable;
    private final Handler handler;
    private boolean loading;
    private int retryCount;
    private boolean running;

    /**
     * The constructor's injection supplies network, which start and stop both need.
     */
    public DataLoader(Context context, @NonNull Loadable loadable) {
        ApplicationGraphUtils.inject(context, this);
        this.handler = new Handler();
        this.loadable = loadable;
    }

    @Override
    public void start() {
        load();
        network.getConnectivityChangeSource().add(networkObserver);
        running = true;
    }

    @Override
    public void stop() {
        handler.removeCallbacks(runnable);
        network.getConnectivityChangeSource().remove(networkObserver);
        running = false;
    }

    /**
     * A new load resets retryCount to 0. loading is cleared whenever a promise settles, so a
     * reconnect during the retry wait also starts a fresh load.
     */
    private void load() {
        if (!loading) {
            loading = true;
            retryCount = 0;
            tryLoading();
        }
    }

    /**
     * A null promise counts as finished and never schedules a retry.
     */
    private void tryLoading() {
        Promise promise = loadable.load(retryCount);
        if (promise != null) {
            promise.fail(new FailCallback<Object>() {
                @Override
                public void onFail(Object result) {
                    if (running) {
                        retryLater(DELAY_FAILURE, RETRY_MAX);
                    }
                }
            }).always(new AlwaysCallback() {
                @Override
                public void onAlways(Promise.State state, Object resolved, Object rejected) {
                    loading = false;
                }
            });
        } else {
            loading = false;
        }
    }

    /**
     * Removing callbacks first keeps at most one retry queued. The post-increment compares the old
     * count: with RETRY_MAX 5, failures at counts 0 to 4 schedule retries 6000 ms apart. load
     * therefore runs with counts 0 through 5, six attempts in all, and the sixth failure schedules
     * nothing.
     */
    private void retryLater(int delay, int retryMax) {
        handler.removeCallbacks(runnable);
        if (retryCount++ < retryMax) {
            handler.postDelayed(runnable, delay);
        }
    }

    public interface Loadable {
        @Nullable
        Promise load(int retryCount);
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tryLoading();
        }
    };
    private final EventSource.Observer<Boolean> networkObserver = new EventSource.Observer<Boolean>() {
        @Override
        public void on(Boolean connected) {
            // Only a change to connected triggers a load; a disconnect is ignored.
            if (connected) {
                load();
            }
        }
    };
}
