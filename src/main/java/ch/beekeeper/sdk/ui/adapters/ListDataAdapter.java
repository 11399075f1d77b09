/*
 * Backs the header and footer adapter with a ListData source and redraws the list whenever that
 * source reports a change. setItems swaps the source, start registers this adapter as the source's
 * change listener and refreshes, stop unregisters, and each dataChanged callback calls
 * notifyDataSetChanged. Change notifications only arrive between start and stop.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.util.Restartable;
import ch.beekeeper.sdk.ui.data.ListData;

public abstract class ListDataAdapter<T> extends HeaderFooterAdapter<T> implements Restartable, DataChangedListener {

    private ListData<T> items;

    public void setItems(ListData<T> items) {
        // Unregisters from the old source first so it can no longer trigger refreshes; the new
        // source is not registered until start is called.
        stop();

        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public void start() {
        if (items != null) {
            items.addChangeListener(this);
            // Refreshes right away to show any changes made while no listener was registered.
            dataChanged();
        }
    }

    @Override
    public void stop() {
        if (items != null) {
            items.removeChangeListener(this);
        }
    }

    @Override
    protected final T getItemAt(int position) {
        // Assumes a source has been set; only getCount handles a missing one.
        return items.getItem(position);
    }

    @Override
    protected int getCount() {
        // A missing source counts as an empty list, so only the header and footer, if set, are
        // shown.
        return items == null ? 0 : items.getCount();
    }

    @Override
    public void dataChanged() {
        notifyDataSetChanged();
    }
}
