package ch.beekeeper.sdk.core.listeners;

/**
 * Callback with one method, called without arguments when a status changes.
 */
public interface UpdateStatusListener  {
    void onStatusChanged();
}
