/*
 * Forwards another promise's done, fail, progress and always events onto itself until cancel is
 * called. After that, forwarding stops and all registered callbacks are dropped. Done and fail
 * results are also written into the inherited state fields.
 */
package ch.beekeeper.sdk.core.client.v2;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.ProgressCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class CancellableDeferredObject<D, F, P> extends DeferredObject<D, F, P> implements CancellablePromise<D, F, P> {

    private boolean cancelled = false;

    /**
     * The wrapped promise is subscribed to once, here. cancel does not unsubscribe; it only makes
     * these forwarders do nothing.
     */
    public CancellableDeferredObject(Promise<D, F, P> promise) {
        promise.done(new DoneCallback<D>() {
            @Override
            public void onDone(D result) {
                // Every forwarded event is checked against the cancelled flag first. The state is
                // kept too, so a listener added later is called at once.
                if (!cancelled) {
                    // State and result are set directly rather than through resolve, because
                    // resolve would also run triggerAlways, and the always event is forwarded
                    // separately below.
                    state = Promise.State.RESOLVED;
                    resolveResult = result;
                    triggerDone(result);
                }
            }
        })
        .progress(new ProgressCallback<P>() {
            @Override
            public void onProgress(P progress) {
                if (!cancelled) triggerProgress(progress);
            }
        })
        .fail(new FailCallback<F>() {
            @Override
            public void onFail(F result) {
                if (!cancelled) {
                    // Same pattern as done: calling reject would fire triggerAlways a second time.
                    state = Promise.State.REJECTED;
                    rejectResult = result;
                    triggerFail(result);
                }
            }
        })
        .always(new AlwaysCallback<D, F>() {
            @Override
            public void onAlways(Promise.State state, D resolved, F rejected) {
                if (!cancelled) triggerAlways(state, resolved, rejected);
            }
        });
    }

    @Override
    public void cancel() {
        // Clearing the lists drops the registered callbacks, and the flag stops any later events
        // from the wrapped promise from being forwarded. A second call has no further effect.
        cancelled = true;
        doneCallbacks.clear();
        failCallbacks.clear();
        alwaysCallbacks.clear();
        progressCallbacks.clear();
    }
}
