/*
 * Steps through paged data: reset() starts over, next() loads the following page, hasNext() tells
 * whether one remains, and registered callbacks hear of resets, pages and errors.
 */
package ch.beekeeper.sdk.ui.controllers;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;

import org.jdeferred.Promise;

public interface DataIterator {

    boolean hasNext();

    Promise<Void, BeekeeperServiceException, Void> reset();

    Promise<Void, BeekeeperServiceException, Void> next();

    void onReset(ResetCallback callback);

    void onNext(NextCallback callback);

    void onError(ErrorCallback callback);

    void clearCallbacks();

    interface ResetCallback {
        void reset();
    }

    interface NextCallback {
        void next(boolean hasNext);
    }

    interface ErrorCallback {
        void error(BeekeeperServiceException e);
    }
}
