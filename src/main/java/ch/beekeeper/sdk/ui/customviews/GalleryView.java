/*
 * Shows the adapter's photo cards side by side in a horizontally scrolling row and pages between
 * them one card at a time. onMeasure matches the cards in the inner LinearLayout to the adapter;
 * it reuses cards and hides extra ones instead of removing them. A fast fling, or a drag longer
 * than a tenth of the item width, moves to the next or previous card; anything else snaps back to
 * the current card. Horizontal swipes are passed to the parent when scrolling is at an edge or not
 * possible. As the scroll position changes, photos are applied only to the centred card and its
 * two neighbours, other cards are cleared, and hasImage records which positions are loaded.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.ui.adapters.GalleryAdapter;

import java.util.HashSet;
import java.util.Iterator;

public class GalleryView extends HorizontalScrollView implements DataChangedListener {

    /**
     * The horizontal fling speed, in pixels per second as reported by GestureDetector, that a
     * fling must exceed to change pages.
     */
    private static final int FLING_THRESHOLD = 3000;
    /**
     * A drag must cover more than itemWidth divided by this value to change pages.
     */
    private static final int SWIPE_PAGE_ON_FACTOR = 10;

    /**
     * The index of the card the view pages to; kept in step with the adapter's current item.
     */
    private int activeItem = 0;
    private boolean allowParentScrolling = false;
    /**
     * Despite their names, these hold the touch-down coordinates recorded in onInterceptTouchEvent
     * and are used to measure drag distance.
     */
    private float prevScrollX = 0;
    private float prevScrollY;
    private int itemWidth = 0;
    private HashSet<Integer> hasImage = new HashSet<>(); // keep track of what the view has loaded
    /**
     * The minimum drag distance in pixels, set by setItemWidth; it is zero until then, so any drag
     * that is not zero counts.
     */
    int minFactor;
    private LinearLayout container;

    @Nullable
    private GalleryAdapter adapter;

    private GestureDetectorCompat flingDetector;

    public GalleryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        );

        // With clipping off, neighbouring cards can draw into the side padding that setItemWidth
        // adds to centre the active card.
        setClipChildren(false);
        setClipToPadding(false);

        // HorizontalScrollView holds a single child, so all cards live in this container.
        container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        );

        addView(container);
        flingDetector = new GestureDetectorCompat(context, new GalleryGestureListener());
    }

    public void setAdapter(@Nullable GalleryAdapter adapter) {
        // Setting the same adapter again does nothing; only a new non-null adapter is registered,
        // read for its current item and has its loaded-image tracking reset.
        if (this.adapter != adapter) {
            this.adapter = adapter;
            if (this.adapter != null) {
                this.adapter.registerDataChangedListener(this);
                this.activeItem = this.adapter.getCurrentItem();
                hasImage.clear();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adapter != null) {
            // Cards beyond the adapter count are kept for reuse but emptied and hidden; GONE takes
            // them out of the container's measured width.
            for (int i = adapter.getCount(); i < container.getChildCount(); i++) {
                adapter.clearView((PhotoCardView) container.getChildAt(i));
                container.getChildAt(i).setVisibility(View.GONE);
            }

            for (int i = 0; i < adapter.getCount(); i++) {
                View child = null;
                boolean addView = false;
                // Existing cards are made visible and refilled by the adapter. New cards are
                // appended, which puts them at index i because every earlier position already
                // exists.
                if (i < container.getChildCount()) {
                    child = container.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                    addView = true;
                }
                child = adapter.getItemView((PhotoCardView) child, container, i);
                if (!addView) {
                    container.addView(child);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // make sure left and right photos exist after first initializing
        addBitmaps(getScrollX());
        if (adapter != null) {
            // Every layout reads the adapter's current item again and jumps to it: with itemWidth
            // 600 and current item 2, the scroll offset becomes 1200.
            activeItem = adapter.getCurrentItem();
        }
        scrollTo(activeItem * itemWidth, 0);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Reads the measured width, so it must be called after the view is measured. Example:
        // width 1080 and itemWidth 900 give 90 px of padding on each side and a minFactor of 90.
        int padding = (getMeasuredWidth() - itemWidth) / 2;
        minFactor = itemWidth / SWIPE_PAGE_ON_FACTOR;
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    @Override
    public void dataChanged() {
        // Forgetting the loaded positions makes addBitmaps in the next layout apply photos to the
        // visible cards again; requestLayout is skipped when one is already pending.
        hasImage.clear();
        if (!isLayoutRequested()) {
            requestLayout();
        }
    }

    public int getImageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {

        if (allowParentScrolling) {
            return false; // let the parent handle the swipe
        }
        // The detector sees every event, so onFling can fire on the up event.
        boolean result = flingDetector.onTouchEvent(ev); // fling detection
        final int x = (int) ev.getX();
        boolean handled;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // prevScrollX is where the finger went down, and a negative difference means a
                // leftward drag, which pages forward. Example: down at 500 and up at 400 with
                // minFactor 90 gives -100, so the next card becomes active.
                float scrollX = x - prevScrollX;
                if (Math.abs(scrollX) > minFactor && !result) { // scroll with sufficient distance
                    scrollToActiveItem(scrollX);
                } else {
                    // A short drag, or one the fling listener already handled, snaps to
                    // activeItem; after a fling this only aims the scroll at the page the fling
                    // chose.
                    scrollToActiveItem(0);
                }
                handled = true;
                break;
            default:
                handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts here and clears any earlier choice to hand swipes to the
                // parent.
                prevScrollX = ev.getX();
                prevScrollY = ev.getY();
                allowParentScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float scrollX = ev.getX() - prevScrollX;
                float scrollY = ev.getY() - prevScrollY;
                // Only moves that are more horizontal than vertical are examined.
                if (scrollX != 0 && Math.abs(scrollX) > Math.abs(scrollY)) {
                    View child = getChildAt(0);
                    int childWidth = child.getWidth();
                    int width = getWidth();
                    if (childWidth > width) {
                        int scrollPos = getScrollX();
                        // At the right end while moving left, or at the left end while moving
                        // right, the view cannot scroll further. The gesture is then left
                        // unintercepted, and onTouchEvent declines it until the next down event.
                        if ((scrollX < 0 && scrollPos + width >= childWidth) || (scrollX > 0 && scrollPos <= 0)) {
                            allowParentScrolling = true;
                            return handled;
                        } else {
                            allowParentScrolling = false;
                        }
                    } else { // allow parent to use swipe when no scrolling is needed
                        allowParentScrolling = true;
                        return handled;
                    }
                }
                break;
        }

        handled = super.onInterceptTouchEvent(ev);

        return handled;
    }

    /**
     * A negative vX moves to the next card and a positive one to the previous card, kept within 0
     * to count - 1; zero keeps the current card. The adapter is told the new item before the
     * smooth scroll starts.
     */
    private void scrollToActiveItem(float vX) {

        int items = adapter != null ? adapter.getCount() : 0;

        if (vX < 0 && activeItem < items - 1) {
            activeItem++;
        }

        if (vX > 0 && activeItem > 0) {
            activeItem--;
        }

        if (adapter != null) {
            adapter.setCurrentItem(activeItem);
        }

        smoothScrollTo(activeItem * itemWidth, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the loaded photos following the scroll position.
        addBitmaps(l);
    }

    private void addBitmaps(final int scrollX) {
        // pos is the card nearest the scroll offset: scrollX 1500 with itemWidth 600 gives 2.5,
        // which rounds to 3.
        int pos = Math.round(scrollX / ((float) itemWidth));

        if (adapter == null || adapter.getCount() <= 0) return;
        int p = pos - 1;

        if (p >= 0 && !hasImage.contains(p)) {
            adapter.applyPhotoToView((PhotoCardView) container.getChildAt(p), p);
            hasImage.add(p);
        }

        if (!hasImage.contains(pos)) {  // center view
            adapter.applyPhotoToView((PhotoCardView) container.getChildAt(pos), pos);
            hasImage.add(pos);
        }

        p = pos + 1;
        if (p < adapter.getCount()  && !hasImage.contains(p)) {
            adapter.applyPhotoToView((PhotoCardView) container.getChildAt(p), p);
            hasImage.add(p);
        }

        // clear what is not needed
        Iterator it = hasImage.iterator();
        while (it.hasNext()) {
            Integer i = (Integer) it.next();
            // Here p equals pos + 1, so only pos - 1, pos and pos + 1 stay loaded: with pos 3,
            // positions 2, 3 and 4 are kept, and any other position is cleared and removed from
            // the set.
            if (i != p - 2 && i != p - 1 && i != p) {
                adapter.clearView((PhotoCardView) container.getChildAt(i));
                it.remove();
            }
        }

    }

    /**
     * Empties every card and forgets all loaded positions; the next scroll or layout loads the
     * visible cards again.
     */
    public void clearBitmaps() { // release the loaded photos
        if (adapter != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                adapter.clearView((PhotoCardView) container.getChildAt(i));
            }
            hasImage.clear();
        }
    }

    private class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean retVal = false;

            // velocityX is negative for a leftward fling, which scrollToActiveItem turns into the
            // next card. Slower flings return false, so onTouchEvent applies the drag-distance
            // rule instead.
            if (Math.abs(velocityX) > FLING_THRESHOLD) { // avoid slow flings
                scrollToActiveItem(velocityX);
                retVal = true;
            }
            return retVal;
        }
    }
}
