package ch.beekeeper.sdk.ui.adapters.clicklisteners;

/**
 * Receives the item of a tapped row.
 */
public interface OnItemClickListener<T> {
    /**
     * T is the adapter's item type, so the listener gets the item without a cast.
     */
    void onItemClicked(T item);
}
