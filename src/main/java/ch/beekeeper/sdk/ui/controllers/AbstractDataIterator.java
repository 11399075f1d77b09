/*
 * Keeps the callbacks registered for next, reset and error events of a data iterator, and the
 * notify methods call them. Each kind lives in an ArrayList, so callbacks run in the order they
 * were added, and one added twice runs twice. clearCallbacks drops all three kinds at once.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataIterator implements DataIterator {
    private List<NextCallback> nextCallbackList = new ArrayList<>();
    private List<ResetCallback> resetCallbackList = new ArrayList<>();
    private List<ErrorCallback> errorCallbackList = new ArrayList<>();

    @Override
    public void onNext(NextCallback callback) {
        nextCallbackList.add(callback);
    }

    @Override
    public void onReset(ResetCallback callback) {
        resetCallbackList.add(callback);
    }

    @Override
    public void onError(ErrorCallback callback) {
        errorCallbackList.add(callback);
    }

    @Override
    public void clearCallbacks() {
        nextCallbackList.clear();
        resetCallbackList.clear();
        errorCallbackList.clear();
    }

    /**
     * Adding a callback from inside one of these calls changes the list during iteration and
     * throws ConcurrentModificationException.
     */
    public void notifyNext(Boolean hasNext) {
        for (NextCallback callback : nextCallbackList) {
            callback.next(hasNext);
        }
    }

    public void notifyReset() {
        for (ResetCallback callback : resetCallbackList) {
            callback.reset();
        }
    }

    public void notifyError(BeekeeperServiceException error) {
        for (ErrorCallback callback : errorCallbackList) {
            callback.error(error);
        }
    }
}
