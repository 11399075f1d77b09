/*
 * Abstract base for supplying PhotoCardView items. Subclasses build, fill and clear the views and
 * track the current item, while this class keeps one DataChangedListener and forwards dataChanged
 * to it when one is registered.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.view.ViewGroup;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.ui.customviews.PhotoCardView;

public abstract class GalleryAdapter {

    private DataChangedListener dataChangedListener;

    /**
     * A new registration replaces the previous listener.
     */
    public void registerDataChangedListener(DataChangedListener listener) {
        dataChangedListener = listener;
    }

    public void dataChanged() {
        if (dataChangedListener != null)
            dataChangedListener.dataChanged();
    }

    public abstract void applyPhotoToView(PhotoCardView view, int position);

    public abstract PhotoCardView getItemView(PhotoCardView convertView, ViewGroup parent, int position);

    public abstract int getCount();

    public abstract void setCurrentItem(int item);

    public abstract int getCurrentItem();

    public abstract void clearView(PhotoCardView view);

}
