/*
 * Shows the posts of one stream, optionally narrowed to a label, in a RecyclerView with a stream
 * header, pull-to-refresh, endless paging and a shared background image. onCreate reads the
 * arguments, builds the stream and post data through their controllers, wires a PostAdapter and a
 * paging DataIterator, and marks the stream read. onCreateView then builds the list, header,
 * footer and refresh views around those objects. One LoadingIndicator tracks the stream and post
 * requests and drives the full loading screen, the list footer, the refresh spinner and the empty
 * marker. onResume fetches the host's background image and calls loadData, which redraws the
 * header and reloads the stream and, when due, the posts.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.RealmUtils;
import ch.beekeeper.sdk.ui.activities.HomeTabHost;
import ch.beekeeper.sdk.ui.activities.StreamDetailsActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;
import ch.beekeeper.sdk.ui.adapters.LabelAdapter;
import ch.beekeeper.sdk.ui.adapters.PostAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnPostClickListener;
import ch.beekeeper.sdk.ui.adapters.scrolllisteners.EndlessScrollListener;
import ch.beekeeper.sdk.ui.controllers.DataIterator;
import ch.beekeeper.sdk.ui.controllers.NewDefaultDataIterator;
import ch.beekeeper.sdk.ui.controllers.PostController;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.customviews.FlowLayout;
import ch.beekeeper.sdk.ui.customviews.MainBackgroundImageView;
import ch.beekeeper.sdk.ui.customviews.ThemedSmoothProgressBar;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.NPALinearLayoutManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import java.util.Collections;
import java.util.List;

import org.jdeferred.FailCallback;

public class StreamFragment extends BaseFragment {
    private static final String STREAM = "stream";
    private static final String LABEL = "label";
    /**
     * Given to EndlessScrollListener as its threshold for calling onLoadMore while the user
     * scrolls toward the end of the list.
     */
    private static final int POST_FETCH_MORE_THRESHOLD = 10;

    /**
     * Both come from the argument bundle; an empty label means the whole stream with its header, a
     * non-empty one filters the posts and drops the header.
     */
    private int streamId;
    private String label;

    private ListData<Post> posts;
    private PostAdapter adapter;
    private RecyclerView list;
    private SwipeRefreshLayout pullToRefresh;
    private View emptyMarker;
    private View header;
    private LabelAdapter labelAdapter;
    private FlowLayout highlightedLabelsView;
    private RecyclerView.OnScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    private View loadingIndicatorFooter;
    private TextView descriptionView;
    private View infoView;
    private SingleItemData<Stream> stream;
    private StreamController streamController;
    private PostController postsController;
    private DataIterator postIterator;
    private MainBackgroundImageView backgroundImage;
    /**
     * Every stream and post request of this fragment is tracked here; its observers switch between
     * loading screen, footer and empty marker.
     */
    private final LoadingIndicator loadingIndicator = new LoadingIndicator();
    /**
     * One shared instance, so each updateHeader call posts the same Runnable to the handler.
     */
    private final Runnable updateBackgroundImageRunnable = new Runnable() {
        @Override public void run() {
            updateBackgroundImage();
        }
    };
    @BindView(R.id.progress_bar) ThemedSmoothProgressBar progressBar;

    public static StreamFragment newInstance(int streamId, String label) {
        StreamFragment fragment = new StreamFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STREAM, streamId);
        bundle.putString(LABEL, label);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * An empty label selects the unfiltered stream, so the header is shown.
     */
    public static StreamFragment newInstance(int streamId) {
        return newInstance(streamId, "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created in onCreate, which runs after the first onAttach, so it is null
        // then; on a later attach the existing adapter gets the new context and its intent source
        // is registered again.
        if (adapter != null) {
            adapter.setContext(context);
            registerIntentSource(adapter.getIntentSource());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the data objects need streamId and label, the iterator needs the
        // posts controller and list, and setupPostsAdapter needs the adapter, posts and loading
        // indicator.
        setupArguments();
        setupDataObjects();
        setupAdapter();
        setupIterator();
        setupLoadingIndicatorAndEmptyMarker();
        setupPostsAdapter();

        // Whenever the stream data changes, the description, highlighted labels and background
        // image are redrawn.
        restarter.own(RestarterUtil.attach(stream, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateHeader();
            }
        }));

        streamController.markStreamAsRead(streamId);
    }

    private void setupArguments() {
        Bundle args = getArguments();
        streamId = args.getInt(STREAM);
        // A bundle without a label falls back to the empty string, which means the unfiltered
        // stream.
        label = args.getString(LABEL, "");
    }

    private void setupDataObjects() {
        streamController = destroyer.own(new StreamController(getContext()));
        stream = streamController.getStream(streamId);
        postsController = destroyer.own(new PostController(getContext()));
        posts = postsController.getPosts(streamId, label);
    }

    private void setupAdapter() {
        adapter = restarter.own(new PostAdapter(getContext(), getGlide()));
        registerIntentSource(adapter.getIntentSource());
    }

    private void setupIterator() {
        // The iterator gets the same posts ListData the adapter displays.
        postIterator = new NewDefaultDataIterator<>(postsController, posts);
        postIterator.onError(new DataIterator.ErrorCallback() {
            @Override
            public void error(BeekeeperServiceException error) {
                // Paging failures are reported through errorHandler with the post-loading message.
                errorHandler.handle(error, ch.beekeeper.sdk.ui.R.string.error_failed_load_posts);
            }
        });
    }

    private void setupLoadingIndicatorAndEmptyMarker() {
        destroyer.own(loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                if (loadingIndicator.isInProgress()) {
                    // Show either a footer in the list or a loading screen depending on content.
                    if (posts.isEmpty()) {
                        showLoading();
                        adapter.setFooterView(null);
                    } else {
                        hideLoading();
                        adapter.setFooterView(loadingIndicatorFooter);
                    }
                } else {
                    // Once nothing is loading, the footer, loading screen and refresh spinner are
                    // all cleared.
                    adapter.setFooterView(null);
                    hideLoading();
                    pullToRefresh.setRefreshing(false);
                }

                // Runs in both branches because the marker also depends on whether loading is in
                // progress.
                updateEmptyMarker();
            }
        }));
    }

    private void setupPostsAdapter() {
        adapter.setItems(posts);
        adapter.setController(postsController);
        adapter.setLoadingIndicator(loadingIndicator);
        final OnPostClickListener itemClickListener = new OnPostClickListener() {
            @Override
            public void onPostClicked(Post post, int currentImage, boolean startCommenting) {
                final StreamPostActivity.IntentBuilder builder = new StreamPostActivity.IntentBuilder(getContext(), post.getId());
                final Intent intent = builder.currentImage(currentImage)
                    .startCommenting(startCommenting)
                    .build();
                startActivity(intent);
            }
        };
        adapter.setPostClickListener(itemClickListener);
        adapter.setMarkedLabel(label);
    }

    private void updateEmptyMarker() {
        // The marker shows only when there are no posts and nothing is loading, so an empty list
        // during a load shows the loading screen instead.
        emptyMarker.setVisibility(posts.isEmpty() && !loadingIndicator.isInProgress() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflateView(inflater, container, ch.beekeeper.sdk.ui.R.layout.stream_fragment);
        // setupPostList must run before setupStreamHeader, which adds a scroll listener to list
        // and inflates the header with list as its layout parent.
        setupPostList(view);
        setupStreamHeader(inflater);
        // Inflated against list for its layout params but not attached; the loading observer sets
        // it as the adapter footer while more posts load.
        loadingIndicatorFooter = inflater.inflate(ch.beekeeper.sdk.ui.R.layout.loading_list_item, list, false);
        emptyMarker = view.findViewById(ch.beekeeper.sdk.ui.R.id.stream_no_posts);
        // Lets the progress bar follow the same loading indicator as the rest of the screen.
        destroyer.own(progressBar.attachLoadingIndicator(loadingIndicator));
        setupPullToRefresh(view);
        return view;
    }

    private void setupPostList(View view) {
        list = (RecyclerView) view.findViewById(ch.beekeeper.sdk.ui.R.id.stream_list);
        layoutManager = new NPALinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Each near-end scroll asks the iterator for the next page and tracks that request on the
        // loading indicator.
        scrollListener = destroyer.own(new EndlessScrollListener(postIterator, layoutManager, POST_FETCH_MORE_THRESHOLD) {
            @Override
            public void onLoadMore() {
                loadingIndicator.withPromise(postIterator.next());
            }
        });
        list.addOnScrollListener(scrollListener);
    }

    private void setupStreamHeader(final LayoutInflater inflater) {
        if (shouldShowStreamHeader()) {
            // Only with a header: keeps the background image offset in step with the header on
            // every scroll.
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    updateBackgroundImageOffset();
                }
            });

            // The header view is handed to the adapter; its info area and the label overflow both
            // open the stream details.
            header = inflater.inflate(ch.beekeeper.sdk.ui.R.layout.stream_header, list, false);
            adapter.setHeaderView(header);

            infoView = header.findViewById(ch.beekeeper.sdk.ui.R.id.stream_header_info);
            descriptionView = (TextView) header.findViewById(ch.beekeeper.sdk.ui.R.id.stream_description);
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(EventType.OPEN_STREAM_DETAILS);
                    showStreamDetails();
                }
            });

            highlightedLabelsView = (FlowLayout) header.findViewById(ch.beekeeper.sdk.ui.R.id.stream_highlighted_labels);
            labelAdapter = new LabelAdapter(getContext(), colors);
            registerIntentSource(labelAdapter.getIntentSource());
            labelAdapter.setOnAbbreviationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logEvent(EventType.HIGHLIGHTED_LABELS_OVERFLOW);
                    showStreamDetails();
                }
            });
            highlightedLabelsView.setAdapter(labelAdapter);
            // Labels are drawn as bubbles on a single line, padded by the highlighted-label and
            // vertical label spacings.
            highlightedLabelsView.childrenAsBubble(true);
            highlightedLabelsView.setItemPadding(getResources().getDimensionPixelSize(ch.beekeeper.sdk.ui.R.dimen.highlighted_label_spacing_horizontal),
                getResources().getDimensionPixelSize(ch.beekeeper.sdk.ui.R.dimen.label_spacing_vertical));
            highlightedLabelsView.setSingleLine(true);
        }
    }

    private void setupPullToRefresh(View view) {
        pullToRefresh = (SwipeRefreshLayout) view.findViewById(ch.beekeeper.sdk.ui.R.id.stream_swipe);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                analytics.logEvent(EventType.PULL_TO_REFRESH_STREAM_VIEW);
                // A pull always reloads posts, skipping the shouldUpdate and near-top checks in
                // loadPosts.
                loadPosts(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in setupPostList and drops the iterator callbacks while the
        // views are gone.
        list.removeOnScrollListener(scrollListener);
        postIterator.clearCallbacks();
    }

    private void updateBackgroundImageOffset() {
        // Null unless the header is shown, since onResume fetches the image only then, so header
        // is also set whenever this branch runs.
        if (backgroundImage != null) {
            int offset;
            // Example: after scrolling 120 px the header top is -120, so the content moves up 120
            // px; once the header has left the list with a height of 300, the offset is held at
            // -300.
            if (header.getParent() != null) {
                // Normal case: content area is scrolling with header.
                offset = header.getTop();
            } else if (header.getHeight() > 0) {
                // Header is detached from the list: move the content up by its full height.
                offset = -header.getHeight();
            } else {
                // Header not measured yet: move the content far out of view.
                offset = -10000;
            }

            backgroundImage.setContentOffset(offset);
        }
    }

    private boolean shouldShowStreamHeader() {
        // Example: label "" shows the header; label "news" hides it and the posts are filtered to
        // that label.
        return TextUtils.isEmpty(label);
    }

    public void showStreamDetails() {
        // Skips the launch when the fragment is not attached, where getContext and startActivity
        // cannot be used.
        if (isAdded()) {
            Intent intent = new StreamDetailsActivity.IntentBuilder(getContext(), streamId).build();
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowStreamHeader()) {
            // The host activity must implement HomeTabHost; the image is fetched again on every
            // resume.
            backgroundImage = ((HomeTabHost) getActivity()).getBackgroundImage();
        }
        loadData();
    }

    public void loadData() {
        // The header and empty marker are redrawn from cached data before any request starts.
        updateHeader();
        updateEmptyMarker();
        loadStream();
        loadPosts(false);
    }

    private void loadStream() {
        // Requests the stream only when the controller reports it due; a failure shows the
        // stream-loading error.
        if (streamController.shouldUpdate(stream)) {
            loadingIndicator.withPromise(streamController.update(stream)
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        errorHandler.handle(error, ch.beekeeper.sdk.ui.R.string.error_failed_to_load_stream);
                    }
                }));
        }
    }

    private void loadPosts(boolean force) {
        // && binds tighter than ||, so a forced load always resets the iterator, while a normal
        // one needs the posts to be due and the list near the top, so a reader scrolled down past
        // the first items triggers no reset.
        if (force || postsController.shouldUpdate(posts) && isCloseToTop()) {
            loadingIndicator.withPromise(postIterator.reset());
        }
    }

    private boolean isCloseToTop() {
        // Example: first visible position 4 counts as near the top, position 5 does not; the -1
        // returned for an empty list also counts.
        final int FAR_FROM_TOP = 5;

        return layoutManager.findFirstVisibleItemPosition() < FAR_FROM_TOP;
    }

    private void updateHeader() {
        // Needs the header views, so it does nothing when a label hides the header or the stream
        // has no item yet.
        if (shouldShowStreamHeader() && stream.hasItem()) {
            {
                descriptionView.setText(stream.getItem().getDescription());
                descriptionView.setTextColor(colors.getMainContrast());
                descriptionView.setVisibility(TextUtils.isEmpty(stream.getItem().getDescription()) ? View.GONE : View.VISIBLE);
            }

            {
                List<String> highlightedLabels;
                // A null label list from the stream is treated as empty, which hides the labels
                // view.
                if (stream.getItem().getHighlightedLabels() == null) {
                    highlightedLabels = Collections.emptyList();
                } else {
                    highlightedLabels = RealmUtils.toStringList(stream.getItem().getHighlightedLabels());
                }
                labelAdapter.setLabels(streamId, highlightedLabels);
                highlightedLabelsView.setVisibility(highlightedLabels.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // Posted to the handler so the new text can be laid out before the info area height is
            // read.
            handler.post(updateBackgroundImageRunnable);
        }
    }

    private void updateBackgroundImage() {
        // It may take a couple of frames for the views to be measured, wait for that to happen first.
        if (infoView.getHeight() != 0
            || stream.hasItem() && TextUtils.isEmpty(stream.getItem().getDescription())) /* Zero height legit when no description */ {
            // The info area height sets the image content height; a stream without a cover image
            // passes a null URL.
            backgroundImage.setContentHeight(infoView.getHeight());
            backgroundImage.setBackgroundUrl(stream.getItem().hasCoverImage() ? stream.getItem().getCoverImage().getUrl() : null);
        }
    }

    public void onToolbarVisibilityChanged(boolean visible) {
        if (pullToRefresh != null) {
            // Pull-to-refresh is usable only while the toolbar is visible; the null check covers
            // calls before onCreateView has run.
            pullToRefresh.setEnabled(visible);
        }
    }
}
