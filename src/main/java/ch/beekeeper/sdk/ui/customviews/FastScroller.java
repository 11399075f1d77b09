package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.adapters.HeaderFooterAdapter;

/**
 * Draggable handle beside a RecyclerView. The handle follows the list's scroll position, and
 * dragging it scrolls the list. While dragging, an optional bubble shows a short text for the
 * item at the handle, when the adapter is a BubbleTextGetter.
 */
public class FastScroller extends LinearLayout {

    private static final int HANDLE_WIDTH_DP = 6;
    private static final int HANDLE_HEIGHT_DP = 48;
    private static final int BUBBLE_SIZE_DP = 56;
    private static final int BUBBLE_TEXT_SIZE_SP = 28;
    private static final int GAP_DP = 8;

    private final View handle;
    private final TextView bubble;
    /**
     * Kept as fields so the colour setters can recolour them after construction.
     */
    private final GradientDrawable handleBackground = new GradientDrawable();
    private final GradientDrawable bubbleBackground = new GradientDrawable();

    @Nullable
    private RecyclerView recyclerView;
    private boolean showBubble = true;
    private boolean dragging = false;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Children are not clipped to this view's bounds.
        setClipChildren(false);

        float density = getResources().getDisplayMetrics().density;

        // Rounded on every corner but the one pointing at the handle.
        float radius = BUBBLE_SIZE_DP * density / 2;
        // Pairs run top-left, top-right, bottom-right, bottom-left; the zero pair is the
        // bottom-right corner.
        bubbleBackground.setCornerRadii(new float[] { radius, radius, radius, radius, 0, 0, radius, radius });
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, BUBBLE_TEXT_SIZE_SP);
        bubble.setBackground(bubbleBackground);
        // INVISIBLE, not GONE, keeps the bubble's room in the row, so the handle does not shift
        // when it appears.
        bubble.setVisibility(INVISIBLE);
        // Sizes are in dp scaled by density: 56 dp at density 2 is 112 pixels.
        LayoutParams bubbleParams = new LayoutParams((int) (BUBBLE_SIZE_DP * density), (int) (BUBBLE_SIZE_DP * density));
        bubbleParams.rightMargin = (int) (GAP_DP * density);
        addView(bubble, bubbleParams);

        // A radius of half the width gives the handle round ends.
        handleBackground.setCornerRadius(HANDLE_WIDTH_DP * density / 2);
        handle = new View(context);
        handle.setBackground(handleBackground);
        addView(handle, new LayoutParams((int) (HANDLE_WIDTH_DP * density), (int) (HANDLE_HEIGHT_DP * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While dragging, the touch places the handle; scroll events would otherwise move
                // it to the item-based position.
                if (!dragging) {
                    updateBubbleHandlePosition();
                }
            }
        });
    }

    public void setBubbleColors(int backgroundColor, int textColor) {
        bubbleBackground.setColor(backgroundColor);
        bubble.setTextColor(textColor);
    }

    public void setHandleColor(int color) {
        handleBackground.setColor(color);
    }

    public void setShowBubble(boolean showBubble) {
        this.showBubble = showBubble;
    }

    /**
     * Moves the handle to the list's current scroll position.
     */
    public void updateBubbleHandlePosition() {
        LinearLayoutManager layoutManager = getLayoutManager();
        int itemCount = getItemCount();
        // Without a linear layout manager or with no items the handle stays where it is.
        if (layoutManager == null || itemCount == 0) {
            return;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION means nothing is laid out yet.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }

        // The handle is at the top when the first item shows and at the bottom when the last one
        // does, for example 30 items with 10 visible and the first at 10 give half way.
        int scrollableItems = itemCount - (last - first + 1);
        // When every item fits, scrollableItems is 0 and the handle stays at the top instead of
        // dividing by zero.
        float proportion = scrollableItems > 0 ? (float) first / scrollableItems : 0;
        setHandlePosition(proportion);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag; the bubble area passes them
                // on.
                if (event.getX() < handle.getLeft() - handle.getWidth()) {
                    return false;
                }
                dragging = true;
                bubble.setVisibility(showBubble && getBubbleTextGetter() != null ? VISIBLE : INVISIBLE);
                scrollTo(event.getY());
                // Consuming the down event sends the following moves to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollTo(event.getY());
                    return true;
                }
                // Moves without an accepted down event are not consumed.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float y) {
        int itemCount = getItemCount();
        // A height of 0 before layout would make the proportion a division by zero.
        if (recyclerView == null || itemCount == 0 || getHeight() == 0) {
            return;
        }

        // Clamped to 0..1, so dragging past either end stops at the first or last item.
        float proportion = Math.max(0, Math.min(1, y / getHeight()));
        setHandlePosition(proportion);

        // 30 items at 0.5 give position 15; at 1.0 the product 30 is clamped to 29, the last item.
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
        recyclerView.scrollToPosition(position);

        BubbleTextGetter bubbleTextGetter = getBubbleTextGetter();
        if (bubbleTextGetter != null) {
            bubble.setText(bubbleTextGetter.getTextToShowInBubble(getPositionWithoutHeader(position)));
        }
    }

    private void setHandlePosition(float proportion) {
        int height = getHeight();
        // The handle's top stays within 0..height - handle height: height 1000, handle 96 and 0.5
        // give 452.
        float handleY = proportion * (height - handle.getHeight());
        handle.setY(handleY);
        // The bubble's pointed corner sits at the middle of the handle.
        float bubbleY = handleY + handle.getHeight() / 2f - bubble.getHeight();
        // Clamped so the bubble stays inside this view; near the ends it no longer lines up with
        // the handle.
        bubble.setY(Math.max(0, Math.min(height - bubble.getHeight(), bubbleY)));
    }

    private int getPositionWithoutHeader(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof HeaderFooterAdapter ? ((HeaderFooterAdapter) adapter).getPositionWithHeader(position) : position;
    }

    @Nullable
    private BubbleTextGetter getBubbleTextGetter() {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return adapter instanceof BubbleTextGetter ? (BubbleTextGetter) adapter : null;
    }

    @Nullable
    private LinearLayoutManager getLayoutManager() {
        // The list gets its layout manager after it is handed to this view.
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        // Other layout managers give no visible positions, so the handle is not moved by
        // scrolling.
        return layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
    }

    private int getItemCount() {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        // No list or no adapter counts as an empty list.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Adapters that give the bubble text for an item position (without header).
     */
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int positionWithoutHeader);
    }

    /**
     * Adapters that can show alphabet headers; the bubble is shown only when they do.
     */
    public interface Alphabetical {
        void showAlphabet(boolean show);

        boolean isAlphabetShown();
    }
}
