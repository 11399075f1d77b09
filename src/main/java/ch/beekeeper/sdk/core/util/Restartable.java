/*
 * Contract for components that can be started and stopped as a pair.
 */
package ch.beekeeper.sdk.core.util;

public interface Restartable {
    void start();
    void stop();
}
