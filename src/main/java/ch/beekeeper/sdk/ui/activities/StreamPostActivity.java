package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.CommentAdapter;
import ch.beekeeper.sdk.ui.adapters.UserSuggestionAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnAvatarClickListener;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.CommentController;
import ch.beekeeper.sdk.ui.controllers.PostController;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.customviews.MentionsTextMarker;
import ch.beekeeper.sdk.ui.customviews.PostView;
import ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.MentionUtils;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.dialog.MenuDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * A post with its comments: the post can be liked, voted on, subscribed to, reported, edited or
 * deleted, and comments written, edited, deleted, reported and liked.
 */
public class StreamPostActivity extends BaseActivity {

    private static final String EXTRA_POST_ID = "ch.beekeeper.sdk.ui.activities.StreamPostActivity.post_id";
    private static final String EXTRA_COMMENT_ID = "ch.beekeeper.sdk.ui.activities.StreamPostActivity.comment_id";
    private static final String EXTRA_FORCE_UPDATE = "ch.beekeeper.sdk.ui.activities.StreamPostActivity.force_update";
    private static final String EXTRA_CURRENT_IMAGE = "ch.beekeeper.sdk.ui.activities.StreamPostActivity.current_image";
    private static final String EXTRA_START_COMMENTING = "ch.beekeeper.sdk.ui.activities.StreamPostActivity.start_commenting";

    /**
     * The comments service has no paging, so this many of the newest comments are shown.
     */
    private static final int COMMENTS_LIMIT = 100;

    private final LoadingIndicator loadingIndicator = new LoadingIndicator();

    private int postId;
    private int commentId;
    private boolean scrolledToComment;

    private PostController postController;
    private CommentController commentController;
    private SingleItemData<Post> post;
    private ListData<Comment> comments;
    private SingleItemData<User> user;

    private RecyclerView list;
    private PostView postView;
    private CommentAdapter commentAdapter;
    private View commentBar;
    private SingleWordAutoCompleteTextView commentInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_post);

        final Bundle extras = getIntent().getExtras();
        postId = extras.getInt(EXTRA_POST_ID);
        commentId = extras.getInt(EXTRA_COMMENT_ID);

        postController = destroyer.own(new PostController(this));
        commentController = destroyer.own(new CommentController(this));
        final UserController userController = destroyer.own(new UserController(this));
        post = postController.getPost(postId);
        comments = commentController.getComments(postId, COMMENTS_LIMIT);
        user = userController.getCurrentUser();

        setupPostView(extras.getInt(EXTRA_CURRENT_IMAGE));
        setupComments();
        setupCommentBar();
        setupLoadingIndicator();

        restarter.own(RestarterUtil.attach(post, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updatePost();
            }
        }));

        if (extras.getBoolean(EXTRA_FORCE_UPDATE) || postController.shouldUpdate(post)) {
            loadPost();
        }
        loadComments();

        if (extras.getBoolean(EXTRA_START_COMMENTING) && savedInstanceState == null) {
            // Posted, so the keyboard opens once the field is on screen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentInput.requestFocus();
                    showSoftKeyboard(commentInput);
                }
            });
        }
    }

    private void setupPostView(int currentImage) {
        postView = new PostView(this, getGlide());
        // The gallery writes the photo it shows back into this map.
        Map<Integer, Integer> currentImageMap = new HashMap<>();
        currentImageMap.put(postId, currentImage);
        postView.setCurrentImageMap(currentImageMap);
        registerIntentSource(postView.getIntentSource());

        postView.setOnLikeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.hasItem()) {
                    handleActionPromise(postController.likePost(postId, !post.getItem().isLikedByUser()));
                }
            }
        });
        postView.setOnCommentButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.requestFocus();
                showSoftKeyboard(commentInput);
            }
        });
        postView.setActionButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostActions();
            }
        });
        postView.setPollListener(new PostView.PollListener() {
            @Override
            public Promise<?, ?, ?> onVoted(int optionId) {
                Promise<Post, BeekeeperServiceException, Void> promise = postController.voteOnPost(postId, optionId);
                handleActionPromise(promise);
                return promise;
            }
        });
    }

    private void setupComments() {
        commentAdapter = restarter.own(new CommentAdapter(this, getGlide()));
        commentAdapter.setItems(comments);
        commentAdapter.setHeaderView(postView);
        if (commentId != 0) {
            commentAdapter.setHighlighted(commentId);
        }
        registerIntentSource(commentAdapter.getIntentSource());

        commentAdapter.setOnAvatarClickListener(new OnAvatarClickListener() {
            @Override
            public void onAvatarClicked(String avatar, String profile) {
                startActivity(new ProfileActivity.IntentBuilder(getContext(), profile).build());
            }
        });
        commentAdapter.setOnLikeButtonClickListener(new OnItemClickListener<Comment>() {
            @Override
            public void onItemClicked(Comment comment) {
                handleActionPromise(commentController.likeComment(comment.getId(), !comment.isLikedByUser()));
            }
        });
        commentAdapter.setOnLikeCounterClickListener(new OnItemClickListener<Comment>() {
            @Override
            public void onItemClicked(Comment comment) {
                startActivity(new StreamCommentLikesActivity.IntentBuilder(getContext(), comment.getId()).build());
            }
        });
        commentAdapter.setOnActionButtonClickListener(new OnItemClickListener<Comment>() {
            @Override
            public void onItemClicked(Comment comment) {
                showCommentActions(comment);
            }
        });

        restarter.own(RestarterUtil.attach(comments, new DataChangedListener() {
            @Override
            public void dataChanged() {
                scrollToComment();
            }
        }));

        list = (RecyclerView) findViewById(R.id.stream_post_comments);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(commentAdapter);
    }

    private void setupCommentBar() {
        commentBar = findViewById(R.id.stream_post_comment_bar);
        commentInput = (SingleWordAutoCompleteTextView) findViewById(R.id.stream_post_comment_input);
        commentInput.setAdapter(new UserSuggestionAdapter(this, getGlide()));
        commentInput.setThreshold(1);
        commentInput.setTextMarker(new MentionsTextMarker(colors.getLink()));

        findViewById(R.id.stream_post_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    private void setupLoadingIndicator() {
        destroyer.own(loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator indicator) {
                // The full-screen loader shows only while there is nothing to show yet.
                if (indicator.isInProgress() && !post.hasItem()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        }));
    }

    private void loadPost() {
        loadingIndicator.withPromise(postController.update(post).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                errorHandler.handle(error, R.string.error_failed_to_load_post);
            }
        }));
    }

    private void loadComments() {
        loadingIndicator.withPromise(commentController.update(comments).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                errorHandler.handle(error, R.string.error_failed_to_load_comments);
            }
        }));
    }

    private void updatePost() {
        postView.setPost(post.hasItem() ? post.getItem() : null);
        // A locked post takes no new comments.
        commentBar.setVisibility(post.hasItem() && !post.getItem().isLocked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Scrolls once to the comment the screen was opened for, as soon as it is in the list.
     */
    private void scrollToComment() {
        if (commentId == 0 || scrolledToComment) {
            return;
        }
        for (int i = 0; i < comments.getCount(); i++) {
            if (comments.getItem(i).getId() == commentId) {
                scrolledToComment = true;
                // The post is the list's first row.
                list.scrollToPosition(i + 1);
                return;
            }
        }
    }

    private void sendComment() {
        final String text = MentionUtils.getTextForSaving(commentInput.getText()).trim();
        if (text.isEmpty() || isBlockingActionInProgress()) {
            return;
        }

        Promise<Comment, BeekeeperServiceException, Void> promise = commentController.createComment(postId, text)
                .done(new DoneCallback<Comment>() {
                    @Override
                    public void onDone(Comment result) {
                        commentInput.setText("");
                        hideSoftKeyboard();
                        list.scrollToPosition(commentAdapter.getItemCount() - 1);
                    }
                });
        handleBlockingAction(promise);
        handleActionPromise(promise, R.string.error_failed_to_send_comment);
    }

    private boolean isOwnPost() {
        return post.hasItem() && user.hasItem()
                && TextUtils.equals(post.getItem().getProfile(), user.getItem().getProfile());
    }

    private void showPostActions() {
        if (!post.hasItem()) {
            return;
        }
        final Post item = post.getItem();
        final boolean subscribed = item.isSubscribedByUser();

        MenuDialogBuilder builder = new MenuDialogBuilder(this);
        builder.addEntry(subscribed ? R.string.btn_unsubscribe_post : R.string.btn_subscribe_post, new MenuDialogBuilder.Action() {
            @Override
            public void execute() {
                handleActionPromise(postController.subscribePost(postId, !subscribed));
            }
        });
        if (isOwnPost()) {
            builder.addEntry(R.string.btn_edit_post, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    startActivity(new StreamPostEditorActivity.IntentBuilder(getContext(), item.getStreamId())
                            .postId(postId)
                            .build());
                }
            });
            builder.addEntry(R.string.btn_delete_post, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    confirmDeletePost();
                }
            });
        } else if (!item.isReportedByUser()) {
            builder.addEntry(R.string.btn_report_post, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    handleActionPromise(postController.reportPost(postId).done(new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void result) {
                            showSnackbar(R.string.message_post_reported);
                        }
                    }));
                }
            });
        }
        builder.create().show();
    }

    private void confirmDeletePost() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.warning_confirm_delete_post)
                .setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Promise<Void, BeekeeperServiceException, Void> promise = postController.deletePost(postId)
                                .done(new DoneCallback<Void>() {
                                    @Override
                                    public void onDone(Void result) {
                                        finish();
                                    }
                                });
                        handleBlockingAction(promise);
                        handleActionPromise(promise);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void showCommentActions(final Comment comment) {
        final int id = comment.getId();

        MenuDialogBuilder builder = new MenuDialogBuilder(this);
        if (comment.isPostedByUser()) {
            builder.addEntry(R.string.btn_edit_comment, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    showEditCommentDialog(comment);
                }
            });
            builder.addEntry(R.string.btn_delete_comment, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    confirmDeleteComment(id);
                }
            });
        }
        if (comment.isReportable() && !comment.isReportedByUser()) {
            builder.addEntry(R.string.btn_report_comment, new MenuDialogBuilder.Action() {
                @Override
                public void execute() {
                    handleActionPromise(commentController.reportComment(id).done(new DoneCallback<Comment>() {
                        @Override
                        public void onDone(Comment result) {
                            showSnackbar(R.string.message_comment_reported);
                        }
                    }));
                }
            });
        }
        if (builder.hasEntries()) {
            builder.create().show();
        }
    }

    private void showEditCommentDialog(Comment comment) {
        final int id = comment.getId();
        final EditText input = new EditText(this);
        input.setText(MentionUtils.getTextForEditor(comment.getText(), comment.getMentionDetails(), colors.getLink()));

        new AlertDialog.Builder(this)
                .setTitle(R.string.title_edit_comment)
                .setView(input)
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = MentionUtils.getTextForSaving(input.getText()).trim();
                        if (!text.isEmpty()) {
                            Promise<Comment, BeekeeperServiceException, Void> promise = commentController.editComment(id, text);
                            handleBlockingAction(promise);
                            handleActionPromise(promise);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void confirmDeleteComment(final int id) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.warning_confirm_delete_comment)
                .setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Promise<Void, BeekeeperServiceException, Void> promise = commentController.deleteComment(id);
                        handleBlockingAction(promise);
                        handleActionPromise(promise);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final int postId) {
            intent = new Intent(context, StreamPostActivity.class);
            intent.putExtra(EXTRA_POST_ID, postId);
        }

        /**
         * Highlights this comment and scrolls to it.
         */
        public IntentBuilder commentId(final int commentId) {
            intent.putExtra(EXTRA_COMMENT_ID, commentId);
            return this;
        }

        /**
         * Reloads the post even when the stored copy is recent.
         */
        public IntentBuilder forceUpdate(final boolean forceUpdate) {
            intent.putExtra(EXTRA_FORCE_UPDATE, forceUpdate);
            return this;
        }

        /**
         * The photo the post's gallery shows first.
         */
        public IntentBuilder currentImage(final int currentImage) {
            intent.putExtra(EXTRA_CURRENT_IMAGE, currentImage);
            return this;
        }

        /**
         * Opens with the comment field focused.
         */
        public IntentBuilder startCommenting(final boolean startCommenting) {
            intent.putExtra(EXTRA_START_COMMENTING, startCommenting);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
