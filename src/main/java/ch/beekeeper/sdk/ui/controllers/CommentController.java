/*
 * Manages a post's comments in the Realm from getRealm. getComments returns a live, sorted query
 * as ListData; its update handle fetches comments from the service and writes them against those
 * results. Create, edit, like and report go through call(), and storeResult writes the comment the
 * server returns into Realm. deleteComment removes the local row only after the server confirms.
 * likeComment changes the stored comment first and restores the old values if the request fails.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.dto.CreateComment;
import ch.beekeeper.sdk.core.client.v2.dto.EditComment;
import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.realmio.ClearResultsTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.DefaultListUpdateHandle;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.UUID;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import retrofit.Call;

/**
 * Loads a post's comments into Realm and writes, edits, deletes, likes and reports comments.
 */
public class CommentController extends AbstractController {

    public CommentController(Context context) {
        super(context);
    }

    /**
     * The comments service has no paging, so the newest limit comments come in one call.
     */
    public ListData<Comment> getComments(final int postId, final int limit) {
        final Realm realm = getRealm();
        // A live query of this post's stored comments, oldest first, so rows written later by
        // replaceInRealm appear in the list.
        final RealmResults<Comment> comments = realm.where(Comment.class)
                .equalTo(Comment.FIELD_POST_ID, postId)
                .findAllSorted(Comment.FIELD_CREATED, Sort.ASCENDING);
        final ListData<Comment> result = new RealmResultsData<>(comments);
        result.setUpdateHandle(new DefaultListUpdateHandle<Comment>() {
            @Override
            public Call<List<Comment>> getInitialCall() {
                // Only the newest limit comments are requested.
                return client.comments().getAll(postId, limit);
            }

            @Override
            public DoneFilter<List<Comment>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Comment>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Comment> newComments) {
                        replaceInRealm(realm, newComments, comments);
                        // False here, as in the likes list, means there is no further page.
                        return false;
                    }
                };
            }
        });
        return result;
    }

    public Promise<Comment, BeekeeperServiceException, Void> createComment(int postId, String text) {
        // A new random UUID goes with every create request, so two calls never share one.
        return storeResult(call(client.comments().create(postId, new CreateComment(text, UUID.randomUUID().toString()))));
    }

    public Promise<Comment, BeekeeperServiceException, Void> editComment(int commentId, String text) {
        return storeResult(call(client.comments().update(commentId, new EditComment(text))));
    }

    public Promise<Void, BeekeeperServiceException, Void> deleteComment(final int commentId) {
        // The local row is removed only in the done callback; if the request fails, the comment
        // stays stored.
        return call(client.comments().delete(commentId))
                .done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        Realm realm = getRealm();
                        // Matches every row with that id; if none are left, the transaction clears
                        // an empty result.
                        realm.executeTransaction(new ClearResultsTransaction(
                                realm.where(Comment.class).equalTo(Comment.FIELD_ID, commentId).findAll()));
                    }
                });
    }

    /**
     * The like shows at once; the previous values come back if the request fails.
     */
    public Promise<Comment, BeekeeperServiceException, Void> likeComment(int commentId, final boolean like) {
        // May be null when the comment is not stored. Then only the request is sent and there is
        // nothing to roll back.
        final Comment comment = getRealm().where(Comment.class).equalTo(Comment.FIELD_ID, commentId).findFirst();
        final boolean wasLiked = comment != null && comment.isLikedByUser();
        final int wasLikeCount = comment != null ? comment.getLikeCount() : 0;
        if (comment != null) {
            // Unliking 3 likes gives 2. Unliking 0 likes gives max(-1, 0) = 0, so the count never
            // goes below zero.
            setLike(comment, like, Math.max(wasLikeCount + (like ? 1 : -1), 0));
        }

        Call<Comment> call = like ? client.comments().like(commentId) : client.comments().unlike(commentId);
        return storeResult(call(call))
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        // The comment may have been deleted from Realm meanwhile, and writing to
                        // an invalid object would throw.
                        if (comment != null && comment.isValid()) {
                            setLike(comment, wasLiked, wasLikeCount);
                        }
                    }
                });
    }

    public Promise<Comment, BeekeeperServiceException, Void> reportComment(int commentId) {
        return storeResult(call(client.comments().report(commentId)));
    }

    private void setLike(final Comment comment, final boolean liked, final int likeCount) {
        getRealm().executeTransaction(new SafeTransaction() {
            @Override
            public void executeSafely(Realm realm) {
                comment.setLikedByUser(liked);
                comment.setLikeCount(likeCount);
            }
        });
    }

    /**
     * Adds a done callback that stores the returned comment and returns the same promise, so
     * callers still receive the comment.
     */
    private Promise<Comment, BeekeeperServiceException, Void> storeResult(Promise<Comment, BeekeeperServiceException, Void> promise) {
        return promise.done(new DoneCallback<Comment>() {
            @Override
            public void onDone(Comment newComment) {
                replaceInRealm(getRealm(), newComment);
            }
        });
    }
}
