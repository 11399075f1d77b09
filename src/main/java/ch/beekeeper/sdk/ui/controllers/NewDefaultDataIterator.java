/*
 * Drives paged loading of a ListData through a controller's update and fetchMore calls. Their
 * Boolean "more available" result becomes hasNext and a notification. The first next after
 * construction or reset calls update. Later calls call fetchMore only once the previous request
 * has settled, and otherwise return the same pending promise. An optional LoadingIndicator can
 * wrap each request. resetting stays true from the start of an update until it settles, and a
 * reset during that time only returns the current request.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class NewDefaultDataIterator<T> extends AbstractDataIterator implements DataIterator {

    private final AbstractController controller;
    private final ListData<T> data;
    private final LoadingIndicator loadingIndicator;

    /**
     * Starts true so the first next is allowed before any result is known.
     */
    private boolean hasNext = true;
    /**
     * Null means the next call must start over with update; otherwise it holds the latest request
     * mapped to Void.
     */
    private Promise<Void, BeekeeperServiceException, Void> cachedNext;
    private boolean resetting = false;

    public NewDefaultDataIterator(AbstractController controller,
                                  ListData<T> data,
                                  @Nullable LoadingIndicator indicator) {

        this.controller = controller;
        this.data = data;
        this.loadingIndicator = indicator;
    }

    public NewDefaultDataIterator(AbstractController controller,
                                  ListData<T> data) {

        this(controller, data, null);
    }

    @Override
    public Promise<Void, BeekeeperServiceException, Void> reset() {
        if (resetting) {
            return next();
        }
        // Dropping the cached promise makes next call update again instead of fetchMore.
        cachedNext = null;
        hasNext = true;
        notifyReset();
        return next();
    }

    @Override
    public Promise<Void, BeekeeperServiceException, Void> next() {
        if (cachedNext == null) {
            resetting = true;
            setNext(track(controller.update(data)));
        } else if (!cachedNext.isPending()) {
            setNext(track(controller.fetchMore(data)));
        }
        return cachedNext;
    }

    private <U, V, W> Promise<U, V, W> track(Promise<U, V, W> next) {
        if (loadingIndicator != null) {
            return loadingIndicator.withPromise(next);
        } else {
            return next;
        }
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    /**
     * On success the Boolean becomes hasNext and is announced; on failure an error is announced
     * and hasNext keeps its old value; either way resetting is cleared.
     */
    private void setNext(Promise<Boolean, BeekeeperServiceException, Void> next) {
        next.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean hasNext) {
                NewDefaultDataIterator.this.hasNext = hasNext;
                notifyNext(hasNext);
            }
        }).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException result) {
                notifyError(result);
            }
        }).always(new AlwaysCallback<Boolean, BeekeeperServiceException>() {
            @Override
            public void onAlways(Promise.State state, Boolean resolved, BeekeeperServiceException rejected) {
                resetting = false;
            }
        });
        // Callers receive only completion or failure, not the Boolean.
        cachedNext = next.then(new DoneFilter<Boolean, Void>() {
            @Override
            public Void filterDone(Boolean result) {
                return null;
            }
        });
    }
}
