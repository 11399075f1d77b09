/*
 * Holds Restartable items in a set and starts or stops all of them together. HashSet iteration
 * gives no fixed order between items.
 */
package ch.beekeeper.sdk.core.util;

import java.util.HashSet;
import java.util.Set;

public class Restarter {
    private final Set<Restartable> items = new HashSet<>();

    /**
     * Returns the argument, so creating and registering fit in one expression.
     */
    public <T extends Restartable> T own(T restartable) {
        items.add(restartable);
        return restartable;
    }

    public void start() {
        for (Restartable item : items) {
            item.start();
        }
    }

    public void stop() {
        for (Restartable item : items) {
            item.stop();
        }
    }
}
