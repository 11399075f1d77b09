/*
 * Cleanup contract: an implementer releases whatever it holds when destroy is called.
 */
package ch.beekeeper.sdk.core.util;

public interface Destroyable {
    void destroy();
}
