/*
 * Drives page-by-page loading for a RecyclerView with a linear layout. Every scroll, and every
 * page the iterator reports as delivered, re-checks whether the last visible row is within the
 * threshold of the end, and if so asks the subclass to load through onLoadMore. The loading flag
 * allows one request at a time until the iterator's next callback clears it. An iterator error
 * stops loading until the iterator is reset, and destroy drops any queued re-check.
 */
package ch.beekeeper.sdk.ui.adapters.scrolllisteners;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.util.Destroyable;
import ch.beekeeper.sdk.ui.controllers.DataIterator;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener implements Destroyable {

    private final DataIterator iterator;
    private final LinearLayoutManager layoutManager;
    private final int threshold;

    private boolean loading = false;
    private boolean stopped = false;
    private Handler handler;
    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            loadMoreIfNecessary();
        }
    };

    public EndlessScrollListener(DataIterator iterator, LinearLayoutManager layoutManager, int threshold) {
        this.iterator = iterator;
        this.layoutManager = layoutManager;
        this.threshold = threshold;
        // The Handler binds to the looper of the thread running the constructor, so the listener
        // must be built on a thread that has one, normally the main thread.
        handler = new Handler();

        this.iterator.onNext(new DataIterator.NextCallback() {
            @Override
            public void next(boolean hasMore) {
                loading = false;
                // Re-checks after each page, so a page too short to fill the screen starts the
                // next load without waiting for a scroll.
                handler.post(loadMoreRunnable);
            }
        });

        this.iterator.onReset(new DataIterator.ResetCallback() {
            @Override
            public void reset() {
                loading = false;
                stopped = false;
            }
        });

        this.iterator.onError(new DataIterator.ErrorCallback() {
            @Override
            public void error(BeekeeperServiceException e) {
                loading = false;
                stopped = true;
            }
        });
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        loadMoreIfNecessary();
    }

    public abstract void onLoadMore();

    private void loadMoreIfNecessary() {
        if (isCurrentlyAbleToLoadMore()) {
            // Set before calling onLoadMore so a scroll event during that call cannot start a
            // second load.
            loading = true;
            onLoadMore();
        }
    }

    private boolean isCurrentlyAbleToLoadMore() {
        if (loading || stopped || !iterator.hasNext()) {
            return false;
        }

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int maxPosition = layoutManager.getItemCount();

        // Example with threshold 5 and 20 items: last visible position 16 gives 21 > 20 and loads;
        // 15 gives 20, which is not greater, so it waits. Position -1 means no row is laid out.
        return lastVisiblePosition != -1 && maxPosition > 0 &&
                threshold + lastVisiblePosition > maxPosition;
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(loadMoreRunnable);
    }
}
