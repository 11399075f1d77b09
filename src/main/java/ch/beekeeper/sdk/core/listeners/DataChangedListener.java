package ch.beekeeper.sdk.core.listeners;

/**
 * Callback with one method, called when some data has changed.
 */
public interface DataChangedListener {
    void dataChanged();
}
