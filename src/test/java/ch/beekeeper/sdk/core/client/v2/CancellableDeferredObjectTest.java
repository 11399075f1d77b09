/*
 * Checks that a CancellableDeferredObject built over a jdeferred promise still delivers the
 * outcome to done and fail callbacks that are added only after that promise has settled.
 */
package ch.beekeeper.sdk.core.client.v2;

import org.jdeferred.impl.DeferredObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CancellableDeferredObjectTest {

    @Test
    public void aListenerAddedAfterTheCallSettledIsStillCalled() {
        DeferredObject<String, Integer, Void> answered = new DeferredObject<>();
        DeferredObject<String, Integer, Void> refused = new DeferredObject<>();
        CancellableDeferredObject<String, Integer, Void> resolved = new CancellableDeferredObject<>(answered.promise());
        CancellableDeferredObject<String, Integer, Void> rejected = new CancellableDeferredObject<>(refused.promise());
        // Both sources settle before any callback is attached, so the callbacks below can only see
        // a value if the outcome was kept.
        answered.resolve("ok");
        refused.reject(401);

        List<Object> seen = new ArrayList<>();
        resolved.done(seen::add);
        rejected.fail(seen::add);
        // The check runs straight after registering, so it relies on callbacks for a settled
        // promise running at once; their order gives "ok" from done first, then 401 from fail.
        assertEquals(Arrays.asList("ok", 401), seen);
        assertTrue(resolved.isResolved() && rejected.isRejected());
    }
}
