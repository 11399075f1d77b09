/*
 * Shows a paged, Realm-backed list in a RecyclerView, with a progress bar, a footer spinner, an
 * empty marker and an optional fast scroller. onCreate runs once and builds the controller, the
 * items and the adapter through abstract factory methods, then wires the loading-state observer,
 * the DataIterator and a DataLoader. onCreateView runs each time the view is created and binds the
 * list, its layout manager, the footer and the endless-scroll listener to the iterator that
 * already exists. Pages arrive through iterator.reset() and next() into items, and the
 * DataChangedListener on items keeps the empty marker and the fast scroller current.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.adapters.ListDataAdapter;
import ch.beekeeper.sdk.ui.adapters.scrolllisteners.EndlessScrollListener;
import ch.beekeeper.sdk.ui.controllers.AbstractController;
import ch.beekeeper.sdk.ui.controllers.DataIterator;
import ch.beekeeper.sdk.ui.controllers.NewDefaultDataIterator;
import ch.beekeeper.sdk.ui.customviews.FastScroller;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.utils.DataLoader;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.NPALinearLayoutManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import io.realm.RealmObject;

import org.jdeferred.Promise;

public abstract class BaseListFragment<T extends RealmObject> extends BaseTabFragment {

    /**
     * Handed to EndlessScrollListener together with the iterator and layout manager when the view
     * is built.
     */
    private static final int FETCH_MORE_THRESHOLD = 10;

    @BindView(R.id.progress_bar) ThemedSmoothProgressBar progressBar;

    private ListDataAdapter<T> adapter;
    /**
     * The view fields here (emptyMarker, layoutManager, list, fastScroller,
     * loadingIndicatorFooter) stay null from onCreate until onCreateView, so callbacks that can
     * fire earlier check them for null first.
     */
    private View emptyMarker;
    private ListData<T> items;
    private LinearLayoutManager layoutManager;
    private RecyclerView list;
    private DataIterator iterator;
    private FastScroller fastScroller;
    private RecyclerView.OnScrollListener scrollListener;
    private View loadingIndicatorFooter;
    private AbstractController controller;

    @BindColor(R.color.cell_background) int whiteColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is created before the items because subclasses build their items from it;
        // BaseProfilesFragment.createItems queries profileController.
        controller = destroyer.own(createController());
        items = createItems();
        adapter = restarter.own(createAdapter());
        adapter.setItems(items);

        // On every change to items, the empty marker is updated and, once a fast scroller exists,
        // its bubble is repositioned at once.
        restarter.own(RestarterUtil.attach(items, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateEmptyMarker();

                if (BaseListFragment.this.fastScroller != null) {
                    // The show/hide check is posted to the handler, so it runs after this callback
                    // returns rather than inside it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fastScroller.setVisibility(shouldShowFastScroller() ? View.VISIBLE : View.GONE);
                        }
                    });

                    BaseListFragment.this.fastScroller.updateBubbleHandlePosition();
                }
            }
        }));

        // The subclass hooks run only after the adapter exists, since click listeners are set on
        // it. setupIterator must come before setupDataLoading, and before onCreateView, because
        // both use the iterator.
        setupAdapter();
        setupClickListeners();
        setupLoadingIndicator();
        setupIterator();
        setupDataLoading();
    }

    protected void setupAdapter() {
    }

    protected void setupClickListeners() {
    }

    private void setupLoadingIndicator() {
        destroyer.own(loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                // A first load with no items shows the full progress bar and no footer. A load
                // that pages onto an existing list shows only the footer row. When no load is
                // running, neither is shown.
                if (loadingIndicator.isInProgress()) {
                    if (items.isEmpty()) {
                        showLoading();
                        adapter.setFooterView(null);
                    } else {
                        hideLoading();
                        adapter.setFooterView(loadingIndicatorFooter);
                    }
                } else {
                    adapter.setFooterView(null);
                    hideLoading();
                }

                updateEmptyMarker();
            }
        }));
    }

    private void setupIterator() {
        iterator = new NewDefaultDataIterator<>(controller, items, loadingIndicator);
        iterator.onError(new DataIterator.ErrorCallback() {
            @Override
            public void error(BeekeeperServiceException error) {
                // A resource id of 0, which is the default, means the error is not passed to
                // errorHandler.
                int errorMessage = getLoadingErrorStringResource();
                if (errorMessage != 0) {
                    errorHandler.handle(error, errorMessage);
                }
            }
        });
    }

    protected DataIterator getIterator() {
        return iterator;
    }

    protected int getLoadingErrorStringResource() {
        return 0;
    }

    private void updateEmptyMarker() {
        if (emptyMarker != null) {
            // The marker appears only when the list is empty and nothing is loading, so an empty
            // list during its first load shows the progress bar instead of "empty".
            emptyMarker.setVisibility(items.isEmpty() && !loadingIndicator.isInProgress() ? View.VISIBLE : View.GONE);
        }
    }

    private void setupDataLoading() {
        // Owned by tabRestarter, which BaseTabFragment starts and stops as the tab is shown and
        // hidden. A null promise skips the load, so a reset happens only when the controller
        // reports stale items and the list is at its top.
        tabRestarter.own(new DataLoader(getContext(), new DataLoader.Loadable() {
            @Nullable
            @Override
            public Promise load(int retryCount) {
                return (controller.shouldUpdate(items) && isListTopVisible()
                    ? iterator.reset()
                    : null);
            }
        }));
    }

    private boolean isListTopVisible() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // NO_POSITION, when nothing is laid out yet or the list is empty, also counts as the top,
        // so an empty list can still be refreshed.
        return (firstVisibleItem == 0 || firstVisibleItem == RecyclerView.NO_POSITION);
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses change the layout through getLayoutResource, but it must still hold the
        // progress bar and the list.
        View view = inflateView(inflater, container, getLayoutResource());

        list = createList(view);
        emptyMarker = createEmptyMarker(view);
        fastScroller = createFastScroller(view);

        layoutManager = new NPALinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        destroyer.own(progressBar.attachLoadingIndicator(loadingIndicator));

        // Inflated with the list as parent for its layout params but not attached. The loading
        // observer adds it to and removes it from the adapter as its footer.
        loadingIndicatorFooter = inflater.inflate(ch.beekeeper.sdk.ui.R.layout.loading_list_item, list, false);
        // Scrolling close to the end pulls the next page through the same iterator that resets
        // use.
        scrollListener = destroyer.own(new EndlessScrollListener(iterator, layoutManager, FETCH_MORE_THRESHOLD) {
            @Override
            public void onLoadMore() {
                iterator.next();
            }
        });
        list.addOnScrollListener(scrollListener);

        return view;
    }

    @Nullable
    protected FastScroller createFastScroller(View parent) {
        // The scroller is optional, and null is returned if the layout has none. It starts hidden
        // until the first data change decides whether to show it, and it replaces the list's own
        // vertical scrollbar.
        FastScroller fastScroller = (FastScroller) parent.findViewById(ch.beekeeper.sdk.ui.R.id.fast_scroller);

        if (fastScroller != null) {
            fastScroller.setVisibility(View.GONE);
            fastScroller.setRecyclerView(list);
            fastScroller.setBubbleColors(colors.getLink(), whiteColor);
            fastScroller.setHandleColor(colors.getLink());

            // A bubble setting is applied only when the adapter implements
            // FastScroller.Alphabetical.
            if (adapter instanceof FastScroller.Alphabetical) {
                fastScroller.setShowBubble(((FastScroller.Alphabetical) adapter).isAlphabetShown());
            }

            list.setVerticalScrollBarEnabled(false);
        }

        return fastScroller;
    }

    /**
     * The scroller is shown only when the content does not fit on screen. With 20 items and
     * positions 0 to 19 all visible it stays hidden. If the last visible position is 8, or the
     * first is not 0, it is shown. NO_POSITION keeps it hidden.
     */
    private boolean shouldShowFastScroller() {
        boolean shouldShow = false;

        int firstPosition = layoutManager.findFirstVisibleItemPosition();

        if (firstPosition != RecyclerView.NO_POSITION) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            if (firstPosition != 0 || lastPosition < adapter.getItemCount() - 1) {
                shouldShow = true;
            }
        }

        return shouldShow;
    }

    protected int getLayoutResource() {
        return ch.beekeeper.sdk.ui.R.layout.base_list_fragment;
    }

    @NonNull
    protected RecyclerView createList(View parent) {
        return (RecyclerView) parent.findViewById(ch.beekeeper.sdk.ui.R.id.items_list);
    }

    @Nullable
    protected View createEmptyMarker(View parent) {
        return parent.findViewById(ch.beekeeper.sdk.ui.R.id.list_empty_marker);
    }

    /**
     * Called once from onCreate, before createItems and createAdapter. The base class owns the
     * result through destroyer.
     */
    protected abstract AbstractController createController();

    protected abstract ListData<T> createItems();

    protected abstract ListDataAdapter<T> createAdapter();

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // BaseTabFragment retains the instance, so the iterator and adapter outlive each view. The
        // listener is removed here to keep a destroyed list from holding it.
        list.removeOnScrollListener(scrollListener);
    }
}
