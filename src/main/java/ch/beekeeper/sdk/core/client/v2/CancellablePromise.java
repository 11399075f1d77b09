/*
 * A jdeferred Promise that can also be cancelled, so that its callbacks stop being called.
 */
package ch.beekeeper.sdk.core.client.v2;

import org.jdeferred.Promise;

public interface CancellablePromise<D, F, P> extends Promise<D, F, P> {

    void cancel();
}
