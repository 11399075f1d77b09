// Stand-in for the Android support library's ViewPager (not served by a reachable registry): instantiates the current
// page and its neighbours (those further away once they are reached, keeping them), lays the pages side by side one
// pager-width apart and scrolls to show the current one. A sideways drag past the touch slop is taken from the pages
// and, on release, moves to the neighbouring page in its direction; taps and vertical scrolls reach the pages.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    /** The library's default offscreen page limit: pages further from the current one are not made ahead. */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;

    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private int currentItem;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean dragging;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        pages = new Object[count];
        if (count > 0) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || pages.length == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, pages.length - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        // Jumps straight to the page; the library's setCurrentItem animates the scroll once the
        // pager has been laid out.
        scrollTo(item * getWidth(), 0);
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    private void populate() {
        for (int i = Math.max(0, currentItem - OFFSCREEN_PAGE_LIMIT); i <= Math.min(pages.length - 1, currentItem + OFFSCREEN_PAGE_LIMIT); i++) {
            if (pages[i] == null) {
                pages[i] = adapter.instantiateItem(this, i);
            }
        }
        adapter.setPrimaryItem(this, currentItem, pages[currentItem]);
        adapter.finishUpdate(this);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private int pageOf(View child) {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null && adapter.isViewFromObject(child, pages[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Follows a gesture: once a move goes past the touch slop, more sideways than up or down, it is a drag. */
    private boolean track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            dragging = dx > touchSlop && dx > Math.abs(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Any drag past the slop turns exactly one page on release, however short or slow; the
            // pages do not follow the finger as in the library.
            setCurrentItem(currentItem + (event.getX() < downX ? 1 : -1));
        }
        return adapter != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int page = Math.max(0, pageOf(child));
            int left = page * width + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        scrollTo(currentItem * width, 0);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
}
