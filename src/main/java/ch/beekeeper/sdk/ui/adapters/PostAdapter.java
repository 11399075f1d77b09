/*
 * Shows Post items as PostPreviewView rows in a RecyclerView list built on ListDataAdapter, and
 * turns taps into open, comment and like actions. Every row view forwards its intents into one
 * shared pipe exposed by getIntentSource. All rows also share one map of the image index each post
 * is showing, which is passed along when a post is opened. Liking goes through the PostController
 * when one is set, and its promise drives the optional loading indicator.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnPostClickListener;
import ch.beekeeper.sdk.ui.controllers.PostController;
import ch.beekeeper.sdk.ui.customviews.PostPreviewView;
import ch.beekeeper.sdk.ui.customviews.PostView;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;

import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.jdeferred.Promise;

public class PostAdapter extends ListDataAdapter<Post> {

    @Inject
    Analytics analytics;

    /**
     * Shared with every row view through setCurrentImageMap; click handlers read the entry for a
     * post's id and default to 0 when none is stored.
     */
    private Map<Integer, Integer> currentImageMap = new HashMap<>();
    private Context context;
    private RequestManager glide;
    private OnPostClickListener postClickListener;
    private PostController controller;
    private LoadingIndicator loadingIndicator;
    private String markedLabel;
    /**
     * Collects intents from every row view; outside code subscribes through getIntentSource.
     */
    private final EventPipe<Intent> intentPipe = new EventPipe<>();

    public PostAdapter(Context context, RequestManager glide) {
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
        this.glide = glide;
        setHasStableIds(true);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setController(PostController controller) {
        this.controller = controller;
    }

    public void setLoadingIndicator(LoadingIndicator loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    public EventSource<Intent> getIntentSource() {
        return intentPipe;
    }

    public void setPostClickListener(OnPostClickListener postClickListener) {
        this.postClickListener = postClickListener;
    }

    public void setMarkedLabel(String markedLabel) {
        this.markedLabel = markedLabel;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Row views are built in code rather than inflated, so layout params are set here to fill
        // the width and wrap the height.
        PostView view = new PostPreviewView(context, glide);
        // Linking each view's intent source to the shared pipe lets outside code subscribe once
        // for all rows.
        view.getIntentSource().add(intentPipe);
        view.setCurrentImageMap(currentImageMap);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        return new PostViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post post = getItemAt(position);
        ((PostViewHolder) holder).setPost(post);
    }

    /**
     * Recycling passes null, which clears the view and skips wiring new listeners.
     */
    @Override
    public void onItemViewRecycled(RecyclerView.ViewHolder holder) {
        ((PostViewHolder) holder).setPost(null);
    }

    @Override
    protected long getItemIdAt(int position) {
        Post post = getItemAt(position);
        // Invalid posts get position-based ids of -2 or lower, so they never equal
        // RecyclerView.NO_ID (-1) while stable ids are on: position 0 gives -2 and position 3
        // gives -5.
        return post.isValid() ? post.getId() : -position - 2;
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        private final PostView postView;

        public PostViewHolder(PostView postView) {
            super(postView);
            this.postView = postView;
        }

        /**
         * Listeners are rebuilt on each non-null bind and capture that post; the marked label is
         * applied on every bind, including a null one.
         */
        public void setPost(final Post post) {
            postView.setPost(post);
            postView.setMarkedLabel(markedLabel);
            if (post != null) {
                postView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (post.isValid()) {
                            analytics.logEvent(EventType.OPEN_POST_DETAIL_VIEW);

                            Integer currentImageInteger = currentImageMap.get(post.getId());
                            int currentImageIndex = currentImageInteger != null ? currentImageInteger : 0;
                            // The last argument is false for a plain tap and true when the comment
                            // button started it.
                            postClickListener.onPostClicked(post, currentImageIndex, false);
                        }
                    }
                });

                postView.setOnCommentButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (post.isValid()) {
                            analytics.logEvent(EventType.COMMENT_BUTTON_IN_OVERVIEW);

                            Integer currentImageInteger = currentImageMap.get(post.getId());
                            int currentImageIndex = currentImageInteger != null ? currentImageInteger : 0;
                            postClickListener.onPostClicked(post, currentImageIndex, true);
                        }
                    }
                });

                postView.setOnLikeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller != null && post.isValid()) {
                            // The request is the opposite of the current state, so a liked post is
                            // unliked and an unliked one is liked.
                            boolean like = !post.isLikedByUser();

                            analytics.logEvent(like ? EventType.LIKE_POST_BUTTON_IN_OVERVIEW : EventType.UNLIKE_POST_BUTTON_IN_OVERVIEW);

                            Promise<Post, BeekeeperServiceException, Void> promise = controller.likePost(post.getId(), like);

                            if (loadingIndicator != null) {
                                // The indicator follows this like request's promise.
                                loadingIndicator.withPromise(promise);
                            }
                        }
                    }
                });
            }
        }
    }

}
