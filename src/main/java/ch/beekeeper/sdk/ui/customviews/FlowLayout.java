/*
 * Lays out item views from an adapter left to right, and starts a new line when the next view
 * would pass the right padding. An optional tail view is kept as the last child. onMeasure first
 * matches the children to the adapter: it drops surplus views, reuses existing views by position
 * and inserts new ones. It then measures the children and wraps them; in single-line mode the
 * first child that overflows is replaced by an abbreviation view from the adapter, and every child
 * after it is removed. onLayout repeats the same wrapping on the measured sizes to place children.
 * Adapter change notifications are merged into one posted requestLayout.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.listeners.HighlightDataChangedListener;
import ch.beekeeper.sdk.ui.adapters.FlowLayoutAdapter;

/**
 * Layout similar to a ListView: It displays its children and handles a
 * {@link #setAdapter(FlowLayoutAdapter) FlowLayoutAdapter} to optimize
 * resource-usage.
 *
 * Manually controllable:
 * - padding
 * - single or multi-line mode
 *
 */
public class FlowLayout extends ViewGroup implements HighlightDataChangedListener {

    private FlowLayoutAdapter adapter;
    /**
     * Gaps between lines (vertical) and between neighbouring items on a line (horizontal); these
     * are separate from the view's own padding, which frames the whole layout.
     */
    private int paddingVertical = 0;
    private int paddingHorizontal = 0;
    private boolean singleLine = false;
    private boolean childrenAsBubble = false;
    /**
     * Created from the adapter on the first single-line overflow and reused after that; it is
     * detached at the start of every measure pass.
     */
    private View abbreviationView;
    private View tailView;
    private boolean stretchTailView = false;

    /**
     * Kept in a field so that dataChanged can remove a pending post of this same instance before
     * posting it again.
     */
    private Runnable requestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The adapter is used straight away to register this layout for change and highlight
     * callbacks, so it must not be null. No layout pass is requested here.
     */
    public void setAdapter(FlowLayoutAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataChangedListener(this);
    }

    /**
     * This setter and the ones below take effect on the next measure pass; none of them requests
     * one.
     */
    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void childrenAsBubble(boolean childrenAsBubble) {
        this.childrenAsBubble = childrenAsBubble;
    }

    public void setItemPadding(int horizontal, int vertical) {
         this.paddingHorizontal = horizontal;
         this.paddingVertical = vertical;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no adapter, or no items and no tail view, the layout collapses to zero size; a
        // tail view alone with an empty adapter still goes through measuring.
        if (adapter == null || adapter.getCount() == 0) {
            if (tailView == null || adapter == null) {
                setMeasuredDimension(0, 0);
                return;
            }
        }

        // resolveSize with a desired width of 100: an exact spec gives its own size, an at-most
        // spec gives the smaller of 100 and its size, and an unspecified spec gives 100.
        final int width = resolveSize(100, widthMeasureSpec);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineheight = 0;
        int childheight = 0;

        // Excess children and the abbreviation view go first, so child index i lines up with
        // adapter position i again before addViews reuses them. A tail view dropped by an
        // earlier single-line pass is attached again as the last child.
        if (tailView != null && tailView.getParent() == null) {
            addView(tailView);
        }
        removeSurplus();
        removeView(abbreviationView);

        addViews();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            // Each child is measured against the whole content box, not the space left on the
            // current line; wrapping is decided afterwards from its measured width.
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight(),
                            child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec,
                                    getPaddingTop() + getPaddingBottom(),
                                    child.getLayoutParams().height)
            );

            int childwidth = child.getMeasuredWidth();
            childheight = child.getMeasuredHeight();

            lineheight = Math.max(childheight, lineheight);

            // Example: width 300, right padding 10, left at 250 and a child 60 wide gives 320 >
            // 300, so the child does not fit on this line.
            if (childwidth + left + getPaddingRight() > width) {

                if (singleLine) { // create and abbreviate a view

                    removeView(child);

                    // create and add abbreviation view
                    if (abbreviationView == null) {
                        abbreviationView = adapter.getAbbreviationView(this);
                    }

                    // The abbreviation view takes the overflowing child's index, and every later
                    // child, including the tail view, is detached so nothing follows it; the tail
                    // view is attached again at the start of the next measure pass.
                    addView(abbreviationView, i);
                    for (int j = getChildCount() - 1; j > i; j--) { // remove extra views
                        removeViewAt(j);
                    }

                    // measure abbreviation view
                    abbreviationView.measure(
                            getChildMeasureSpec(widthMeasureSpec,
                                    getPaddingLeft() + getPaddingRight(),
                                    abbreviationView.getLayoutParams().width),
                            getChildMeasureSpec(heightMeasureSpec,
                                    getPaddingTop() + getPaddingBottom(),
                                    abbreviationView.getLayoutParams().height)
                    );

                    childwidth = abbreviationView.getMeasuredWidth();
                    lineheight = Math.max(abbreviationView.getMeasuredHeight(), lineheight);

                    // if abbreviation view not fits the width, delete the previous view
                    if (childwidth + left + getPaddingRight() > width) {
                        if (i > 1) {
                            View prevChild = getChildAt(i - 1);
                            removeView(prevChild);
                        } else { // shorten view
                            View prevChild = getChildAt(0);
                            prevChild.getLayoutParams().width = width - childwidth - getPaddingLeft() - getPaddingRight() - paddingHorizontal;

                            prevChild.measure(
                                    getChildMeasureSpec(widthMeasureSpec,
                                            getPaddingLeft() + getPaddingRight(),
                                            prevChild.getLayoutParams().width),
                                    getChildMeasureSpec(heightMeasureSpec,
                                            getPaddingTop() + getPaddingBottom(),
                                            prevChild.getLayoutParams().height)
                            );

                        }
                    }
                    // Only one overflow is handled; top never moves in this mode, so the measured
                    // height covers a single line.
                    break;
                } else { // break to new line
                    // The new line starts at the left padding, pushed down by the previous line
                    // height plus the vertical gap.
                    left = getPaddingLeft();
                    top += paddingVertical + lineheight;
                    lineheight = childheight;
                }
            }

            left += paddingHorizontal + childwidth;
        }
        // The top of the last line plus its height and the bottom padding, then matched against
        // the height spec.
        int height = top + lineheight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));

        // Runs after measuring because the corner radius depends on the measured height.
        bubbleViews();
    }

    /**
     * For each adapter position, an existing child at that index is handed to the adapter to be
     * refilled. Only positions that have no child get the returned view inserted.
     */
    private void addViews() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = null;
            boolean addView = false;
            // When a tail view is set, the last child slot belongs to it, so it is never passed to
            // the adapter as an item view.
            if (i < (getChildCount() - (hasTailView() ? 1 : 0))) {
                child = getChildAt(i);
                addView = true;
            }
            child = adapter.getItemView(child, this, i);
            if (!addView) {
                // Inserting at index i keeps new items ahead of the tail view.
                addView(child, i);
            }
        }
    }

    /**
     * Example: 3 adapter items plus a tail view gives a count of 4; with 6 children, the items at
     * indexes 4 and then 3 are removed, and the tail view stays last.
     */
    private void removeSurplus() { // in case the dataset shrunk since first load
        while (getCount() < getChildCount()) {
            removeViewAt(getChildCount() - 1 - (hasTailView() ? 1 : 0));
        }
    }

    private void bubbleViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (childrenAsBubble && child != tailView) {
                // The background must be a GradientDrawable or null here; any other drawable type
                // makes this cast throw.
                GradientDrawable gradientDrawable = (GradientDrawable) child.getBackground();
                if (gradientDrawable != null) {
                    // Half the measured height gives a pill shape: a child 40 px tall gets a 20 px
                    // radius.
                    gradientDrawable.setCornerRadius(child.getMeasuredHeight() / 2.0F);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the wrap test from onMeasure on the measured sizes, using the final width of the
        // layout.
        final int width = r - l;
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);

            if (child == abbreviationView) {
                // abbreviation view always occupies the rest of the space
                childWidth = width - left - getPaddingRight();
                childHeight = lineHeight;
            } else if (childWidth + left + getPaddingRight() > width) {
                left = getPaddingLeft();
                top += paddingVertical + lineHeight;
                lineHeight = childHeight;
            }

            // A stretched tail view fills from its position to the right padding; it first skips
            // one horizontal gap unless it starts a line.
            if (child == tailView && stretchTailView) {
                if (left > getPaddingLeft()) {
                    left += paddingHorizontal;
                }
                childWidth = (width - left - getPaddingRight());
            }

            child.layout(left, top, left + childWidth, top + childHeight);
            left += paddingHorizontal + childWidth;
        }
    }

    /**
     * The number of child slots wanted: one per adapter item, plus one for the tail view. An
     * adapter must be set.
     */
    public int getCount() {
        return adapter.getCount() + (hasTailView() ? 1 : 0);
    }

    @Override
    public void dataChanged() { // sync requestLayout using runnable
        // Removing any pending copy before posting merges several change notifications into one
        // requestLayout on the view's message queue; post and removeCallbacks may be called from
        // any thread.
        synchronized (this) {
            removeCallbacks(requestLayout);
            post(requestLayout);
        }
    }

    @Override
    public void highlight(int pos) {
        // pos is used as a child index. An index out of range gives null and is ignored, and the
        // tail view is never highlighted.
        View view = getChildAt(pos);
        if (view != null && view != tailView && adapter != null) {
            adapter.highlightView(view);
        }
    }

    public void setTailView(@Nullable View view) {
        this.tailView = view;
    }

    public void setStretchTailView(boolean stretch) {
        this.stretchTailView = stretch;
    }

    public boolean hasTailView() {
        return tailView != null;
    }
}
