package ch.beekeeper.sdk.ui.adapters;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * ViewHolder that inflates its own item layout into the parent's context and binds the
 * subclass's annotated views, so they are set when the subclass constructor body runs.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@LayoutRes int layout, ViewGroup parent) {
        // Not attached here, because RecyclerView adds the view itself; the parent only supplies
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        ButterKnife.bind(this, itemView);
    }
}
