/*
 * Abstract base that subclasses fill in with getItemView and getCount. It holds one
 * HighlightDataChangedListener and forwards dataChanged and highlight calls to it, doing nothing
 * while none is registered.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.listeners.HighlightDataChangedListener;

public abstract class FlowLayoutAdapter {

    HighlightDataChangedListener dataChangedListenter;

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void registerDataChangedListener(HighlightDataChangedListener listener) {
        dataChangedListenter = listener;
    }

    /**
     * Does nothing here, and getAbbreviationView returns null, so subclasses override them only
     * where needed.
     */
    public void highlightView(View view) {
    }

    public View getAbbreviationView(ViewGroup parent) {
        return null;
    }

    public void dataChanged() {
        if (dataChangedListenter != null)
            dataChangedListenter.dataChanged();
    }

    public void highlight(int position) {
        if (dataChangedListenter != null)
            dataChangedListenter.highlight(position);
    }

    public abstract View getItemView(View convertView, ViewGroup parent, int position);

    public abstract int getCount();

}
