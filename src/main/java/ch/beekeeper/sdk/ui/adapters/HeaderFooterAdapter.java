/*
 * Wraps a subclass's item list in a RecyclerView with an optional single header view before it and
 * an optional single footer view after it. Adapter positions run header (at 0, when set), then
 * items, then footer, and each public method first converts an adapter position to an item index
 * by subtracting one when a header exists before calling the subclass hooks getItemAt,
 * onBindItemViewHolder, getItemItemViewType and getItemIdAt. View types and ids of items are
 * shifted by fixed offsets to keep them apart from the header and footer values. Setting a
 * different header or footer view triggers a full refresh, because every position after it moves.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclass view types are shifted up by TYPE_ITEM, so a subclass type 0 is reported to
     * RecyclerView as 2 and shifted back before getItemViewHolder is called.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Header and footer get fixed ids; item ids are getItemIdAt plus ITEM_ID_MAX, so an item id of
     * 10 becomes 13.
     */
    private static final int ITEM_ID_HEADER = 1;
    private static final int ITEM_ID_FOOTER = 2;
    private static final int ITEM_ID_MAX = 3;

    private View headerView;
    private View footerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders just wrap the stored view; the item type has TYPE_ITEM removed
        // again so the subclass sees its own numbering.
        return viewType == TYPE_HEADER ? new HeaderViewHolder(headerView)
                : viewType == TYPE_FOOTER ? new FooterViewHolder(footerView)
                : getItemViewHolder(parent, viewType - TYPE_ITEM);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // nothing to bind header view
        } else if (holder instanceof FooterViewHolder) {
            // nothing to bind footer view
        } else {
            // With a header present, adapter position 3 is item index 2 for the subclass.
            onBindItemViewHolder(holder, hasHeader() ? position - 1 : position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            // nothing to do for header view
        } else if (holder instanceof FooterViewHolder) {
            // nothing to do for footer view
        } else {
            // Only item holders are passed to the recycle hook, so subclasses never receive the
            // header or footer holder there.
            onItemViewRecycled(holder);
        }
    }

    /**
     * Hook for subclasses that need to release what they bound into an item holder; the default
     * does nothing.
     */
    protected void onItemViewRecycled(RecyclerView.ViewHolder holder) {
        // do nothing
    }

    @Override
    public final int getItemCount() {
        // Items plus one for each of header and footer, so 4 items with both views give 6 rows.
        int count = getCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Header and footer are checked first, so the subclass type hook is only asked about real
        // item positions, already shifted past the header.
        return isHeader(position) ? TYPE_HEADER
                : isFooter(position) ? TYPE_FOOTER
                : getItemItemViewType(getPositionWithoutHeader(position)) + TYPE_ITEM;
    }

    @Nullable
    public final T getItem(int position) {
        // Returns null for header and footer rows; with a header, a footer and 3 items, position 0
        // gives null, 1 gives item 0, 3 gives item 2 and 4 gives null.
        T item = null;
        if (hasHeader()) {
            if (position <= 0) {
                return null;
            }
            position--;
        }
        // After the header shift the footer sits exactly at index getCount(), so that index is not
        // passed to getItemAt when a footer exists.
        if (!hasFooter() || position != getCount()) {
            item = getItemAt(position);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        // Same header and footer checks as the view type, then the subclass id shifted by
        // ITEM_ID_MAX.
        return isHeader(position) ? ITEM_ID_HEADER
                : isFooter(position) ? ITEM_ID_FOOTER
                : getItemIdAt(getPositionWithHeader(position)) + ITEM_ID_MAX;
    }

    private int getPositionWithoutHeader(int position) {
        return position - (hasHeader() ? 1 : 0);
    }

    /**
     * Applies the same shift as getPositionWithoutHeader, subtracting one when a header is set,
     * and is public so callers can turn an adapter position into an item index.
     */
    public int getPositionWithHeader(int position) {
        return position + (hasHeader() ? -1 : 0);
    }

    protected abstract T getItemAt(int position);

    protected abstract int getCount();

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position);

    /**
     * Default for subclasses with a single row layout; it becomes view type TYPE_ITEM.
     */
    protected int getItemItemViewType(int position) {
        return 0;
    }

    /**
     * Default id for subclasses that do not use stable ids; GroupMemberAdapter overrides it.
     */
    protected long getItemIdAt(int position) {
        return -1;
    }

    protected abstract RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Position 0 is the header only when a header view is set; otherwise it is the first item.
     */
    protected boolean isHeader(int position) {
        return position == 0 && hasHeader();
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    /**
     * The footer comes right after the last item: with a header and 3 items it is at position 4,
     * without a header at position 3.
     */
    protected boolean isFooter(int position) {
        int count = getCount();
        if (hasHeader()) {
            count++;
        }
        return position == count && hasFooter();
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    public void setHeaderView(View view) {
        View headerView = this.headerView;
        // Compared by reference, so passing the current view again does nothing, and passing null
        // removes the header.
        if (headerView != view) {
            this.headerView = view;
            notifyDataSetChanged();
        }
    }

    public void setFooterView(View view) {
        View footerView = this.footerView;
        if (footerView != view) {
            this.footerView = view;
            // A full refresh is needed because adding or removing the footer changes the row
            // count.
            notifyDataSetChanged();
        }
    }

    /**
     * Header and footer holders only carry their view; onBindViewHolder binds nothing to them.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
