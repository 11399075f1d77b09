/*
 * Wraps a DataController's update and fetchMore promises as a DataIterator. The first next() after
 * construction or reset() calls update(). Later calls use fetchMore() only once the cached promise
 * has settled; while it is pending they return that same promise, so overlapping calls share one
 * request. Each result sets hasNext and goes to notifyNext, and failures go to notifyError.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

@Deprecated
public class DefaultDataIterator extends AbstractDataIterator implements DataIterator {

    private final DataController controller;
    private Promise<Void, BeekeeperServiceException, Void> cachedNext;
    /**
     * False until reset() sets it to true; after that it holds the last Boolean the controller
     * resolved with.
     */
    private boolean hasNext;
    /**
     * Set when update() starts and cleared when it settles; a reset() in that window keeps the
     * cache and returns the in-flight promise from next().
     */
    private boolean resetting = false;

    public DefaultDataIterator(DataController controller) {
        this.controller = controller;
    }

    @Override
    public Promise<Void, BeekeeperServiceException, Void> reset() {
        if(resetting) {
            return next();
        } else {
            cachedNext = null;
            hasNext = true;
            notifyReset();
            return next();
        }
    }

    @Override
    public Promise<Void, BeekeeperServiceException, Void> next() {
        if(cachedNext == null) {
            resetting = true;
            setNext(controller.update());
        } else if(!cachedNext.isPending()) {
            setNext(controller.fetchMore());
        }
        return cachedNext;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    private void setNext(Promise<Boolean, BeekeeperServiceException, Void> promise) {
        promise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                hasNext = result;
                notifyNext(result);
            }
        });
        promise.fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException result) {
                // The error is reported and resetting is cleared, so the next reset() clears
                // state and starts again with update().
                resetting = false;
                notifyError(result);
            }
        });
        // The cached promise is the chained one, so resetting is cleared here after success.
        cachedNext = promise.then(new DoneFilter<Boolean, Void>() {
            @Override
            public Void filterDone(Boolean result) {
                resetting = false;
                return null;
            }
        });
    }

}
