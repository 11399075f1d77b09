package ch.beekeeper.sdk.core.listeners;

/**
 * Callback for data changes, plus a request to highlight an item by id.
 */
public interface HighlightDataChangedListener {
    void dataChanged();
    void highlight(int id);
}
