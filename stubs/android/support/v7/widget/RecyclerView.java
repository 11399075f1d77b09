// Stand-in for the Android support library's RecyclerView (not served by a reachable registry): a ViewGroup that keeps,
// while it is in a window, one bound view holder per adapter item as its children, stacked along the
// LinearLayoutManager's direction, scrolled by dragging, scrollBy or scrollToPosition. Holders are reused by view type
// (and stable id) when the data changes.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every adapter item gets a bound child once the list is in a window, including those scrolled out
 * of sight, unlike the support library, which binds only the views near the visible area and
 * recycles the others as they scroll away.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter<ViewHolder> adapter;
    private LayoutManager layout;
    /** The bound holders, by adapter position; their views are the children in the same order. */
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Map<Integer, ArrayDeque<ViewHolder>> pool = new HashMap<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    /** Scrolled distance from the start edge (the top, or the bottom for a reverse layout). */
    private int offset;
    private int contentHeight;
    private int pendingScrollPosition = NO_POSITION;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY;
    private float lastY;
    private int lastFirstVisible = NO_POSITION;
    private int lastLastVisible = NO_POSITION;
    private boolean updating;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        dataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
            for (ViewHolder holder : holders) {
                this.adapter.onViewRecycled(holder);
            }
            holders.clear();
            removeAllViews();
        }
        pool.clear();
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null && isAttachedToWindow()) {
            adapter.observers.add(this);
        }
        offset = 0;
        dataSetChanged();
    }

    /** Follows its adapter only while in a window; what changed meanwhile is caught up on attach. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            adapter.observers.add(this);
        }
        dataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.observers.remove(this);
        }
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        scrollListeners.clear();
    }

    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null) {
            return;
        }
        int max = Math.max(0, contentHeight - innerHeight());
        int newOffset = Math.max(0, Math.min(max, offset + (isReversed() ? -y : y)));
        int consumed = newOffset - offset;
        if (consumed != 0) {
            offset = newOffset;
            int dy = isReversed() ? -consumed : consumed;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-dy);
            }
            dispatchOnScrolled(0, dy);
        }
    }

    @Override
    public int computeVerticalScrollOffset() {
        if (layout == null) {
            return 0;
        }
        return isReversed() ? Math.max(0, contentHeight - innerHeight()) - offset : offset;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return innerHeight();
    }

    private int innerHeight() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private boolean isReversed() {
        return layout instanceof LinearLayoutManager && ((LinearLayoutManager) layout).reverseLayout;
    }

    /** The first or last adapter position whose view shows at least partly, or NO_POSITION. */
    int findVisible(boolean first) {
        int found = NO_POSITION;
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(i).itemView;
            if (view.getBottom() > getPaddingTop() && view.getTop() < getHeight() - getPaddingBottom()) {
                if (first) {
                    return i;
                }
                found = i;
            }
        }
        return found;
    }

    int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    // --- data changes ---

    private void dataSetChanged() {
        if (updating || !isAttachedToWindow()) {
            return;
        }
        updating = true;
        try {
            int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
            ViewHolder[] previous = holders.toArray(new ViewHolder[0]);
            boolean[] kept = new boolean[previous.length];
            ViewHolder[] next = new ViewHolder[count];
            for (int position = 0; position < count; position++) {
                int type = adapter.getItemViewType(position);
                int match = -1;
                if (adapter.hasStableIds) {
                    long id = adapter.getItemId(position);
                    for (int i = 0; i < previous.length && match < 0; i++) {
                        if (!kept[i] && previous[i].itemId == id && previous[i].viewType == type) {
                            match = i;
                        }
                    }
                } else if (position < previous.length && previous[position].viewType == type) {
                    match = position;
                }
                if (match >= 0) {
                    kept[match] = true;
                    next[position] = previous[match];
                }
            }
            for (int i = 0; i < previous.length; i++) {
                if (!kept[i]) {
                    recycle(previous[i]);
                }
            }
            holders.clear();
            for (int position = 0; position < count; position++) {
                ViewHolder holder = next[position] != null ? next[position] : obtain(adapter.getItemViewType(position));
                holders.add(holder);
                bind(holder, position);
            }
            for (int i = 0; i < holders.size(); i++) {
                View view = holders.get(i).itemView;
                if (getChildAt(i) != view) {
                    if (view.getParent() == this) {
                        removeView(view);
                    }
                    addView(view, i);
                }
            }
            while (getChildCount() > holders.size()) {
                removeViewAt(getChildCount() - 1);
            }
        } finally {
            updating = false;
        }
        requestLayout();
    }

    /**
     * The new view appears at the next layout without animation, unlike the support library, whose
     * default item animator fades it in and slides its neighbours.
     */
    private void itemInserted(int position) {
        if (layout == null || updating) {
            return;
        }
        ViewHolder holder = obtain(adapter.getItemViewType(position));
        holders.add(position, holder);
        renumber(position + 1);
        bind(holder, position);
        addView(holder.itemView, position);
        requestLayout();
    }

    /**
     * The view disappears at the next layout without animation, unlike the support library's
     * default item animator, which fades it out first.
     */
    private void itemRemoved(int position) {
        if (layout == null || updating) {
            return;
        }
        ViewHolder holder = holders.remove(position);
        renumber(position);
        removeView(holder.itemView);
        recycle(holder);
        requestLayout();
    }

    private void renumber(int from) {
        for (int i = from; i < holders.size(); i++) {
            holders.get(i).position = i;
        }
    }

    private ViewHolder obtain(int viewType) {
        ArrayDeque<ViewHolder> pooled = pool.get(viewType);
        if (pooled != null && !pooled.isEmpty()) {
            return pooled.poll();
        }
        ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
        holder.viewType = viewType;
        return holder;
    }

    private void bind(ViewHolder holder, int position) {
        holder.position = position;
        holder.itemId = adapter.getItemId(position);
        adapter.onBindViewHolder(holder, position);
    }

    private void recycle(ViewHolder holder) {
        adapter.onViewRecycled(holder);
        holder.position = NO_POSITION;
        // The pool for each view type grows without limit, unlike the support library's
        // RecycledViewPool, which by default keeps five holders of a type and drops the rest.
        pool.computeIfAbsent(holder.viewType, type -> new ArrayDeque<>()).add(holder);
    }

    // --- measure and layout ---

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int content = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
            content += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            widest = Math.max(widest, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        contentHeight = content;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = innerHeight();
        boolean reversed = isReversed();
        if (pendingScrollPosition >= 0 && pendingScrollPosition < holders.size()) {
            int start = 0;
            for (int i = 0; i < pendingScrollPosition; i++) {
                start += outerHeight(holders.get(i).itemView);
            }
            int end = start + outerHeight(holders.get(pendingScrollPosition).itemView);
            if (start < offset) {
                offset = start;
            } else if (end > offset + inner) {
                offset = end - inner;
            }
        }
        pendingScrollPosition = NO_POSITION;
        offset = Math.max(0, Math.min(offset, Math.max(0, contentHeight - inner)));

        int distance = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int top = reversed
                    ? getHeight() - getPaddingBottom() + offset - distance - outerHeight(child) + lp.topMargin
                    : getPaddingTop() - offset + distance + lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            distance += outerHeight(child);
        }

        int first = findVisible(true);
        int last = findVisible(false);
        if (first != lastFirstVisible || last != lastLastVisible) {
            lastFirstVisible = first;
            lastLastVisible = last;
            dispatchOnScrolled(0, 0);
        }
    }

    private static int outerHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get plain MarginLayoutParams, not the support library's
        // RecyclerView.LayoutParams subclass.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // --- scrolling by touch ---

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            lastY = event.getY();
            setScrollState(SCROLL_STATE_DRAGGING);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - downY) > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollBy(0, (int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            // Lifting the finger stops the list at once with no fling, unlike the support library,
            // which flings with the release velocity and reports a settling state before going
            // idle.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    // --- nested types ---

    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> observers = new ArrayList<>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        /**
         * Changing this while a RecyclerView observes the adapter is allowed here, unlike the
         * support library, which throws IllegalStateException in that case.
         */
        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.dataSetChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.itemInserted(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.itemRemoved(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = NO_POSITION;
        int viewType;
        long itemId = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        /** This RecyclerView runs no item animations, so none are predictive. */
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        public int getItemCount() {
            return recyclerView == null ? 0 : recyclerView.getItemCount();
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
