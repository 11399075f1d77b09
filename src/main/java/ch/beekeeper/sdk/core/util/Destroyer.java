/*
 * Gathers Destroyable items and promises so that one destroy call releases them all. A promise is
 * wrapped in a Destroyable whose destroy cancels it.
 */
package ch.beekeeper.sdk.core.util;

import ch.beekeeper.sdk.core.client.v2.CancellablePromise;

import java.util.HashSet;
import java.util.Set;

public class Destroyer {
    /**
     * A set, so owning the same Destroyable twice keeps one entry and destroys it once.
     */
    private final Set<Destroyable> items = new HashSet<>();
    private boolean destroyed = false;

    public <T extends Destroyable> T own(T destroyable) {
        items.add(destroyable);
        return destroyable;
    }

    public <T, K, D> CancellablePromise<T, K, D> own(final CancellablePromise<T, K, D> promise) {
        items.add(new Destroyable() {
            @Override
            public void destroy() {
                promise.cancel();
            }
        });
        return promise;
    }

    /**
     * Destroys d even if it was never owned here.
     */
    public void destroy(Destroyable d) {
        items.remove(d);
        d.destroy();
    }

    public void destroy() {
        for (Destroyable destroyable : items) {
            destroyable.destroy();
        }
        items.clear();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

}
