/*
 * Reads posts from Realm as live data and runs post actions against the server, keeping Realm in
 * step with the responses. getPost and getPosts return data objects whose update handles fetch
 * from the server. The stream list loads 20 posts per page: the first page replaces the stored
 * results and marks the stream read, and later pages ask for posts older than the oldest loaded
 * one. like, subscribe and report change the stored post at once and restore the earlier values if
 * the request fails. create, edit and vote store only the server's response, and deletePost
 * removes the local post only after the server succeeds.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;
import android.text.TextUtils;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.dto.CreatePost;
import ch.beekeeper.sdk.core.client.v2.dto.EditPost;
import ch.beekeeper.sdk.core.model.Option;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.core.utils.GsonDateDeserializer;
import ch.beekeeper.sdk.core.utils.RealmUtils;
import ch.beekeeper.sdk.ui.data.DataUtils;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.ListUpdateHandle;
import ch.beekeeper.sdk.ui.data.RealmResultsData;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import retrofit.Call;

public class PostController extends AbstractController {

    /**
     * A returned page of exactly this size is reported as possibly having more.
     */
    private static final int POSTS_LIMIT = 20;

    public PostController(Context context) {
        super(context);
    }

    public SingleItemData<Post> getPost(final int postId) {
        final Realm realm = getRealm();
        // findAll rather than findFirst gives live results that start empty when the post is not
        // stored yet.
        final RealmResults<Post> post = realm.where(Post.class).equalTo("id", postId).findAll();
        SingleItemData<Post> result = new RealmResultsSingleItemData<>(post);
        result.setUpdateHandle(new UpdateHandle<Post>() {
            @Override
            public Call<Post> getCall() {
                return client.posts().get(postId, 0);
            }

            @Override
            public DoneFilter<Post, Boolean> getCallback() {
                return new DoneFilter<Post, Boolean>() {
                    @Override
                    public Boolean filterDone(Post newPost) {
                        replaceInRealm(realm, newPost);
                        return true;
                    }
                };
            }
        });
        return result;
    }

    public ListData<Post> getPosts(final int streamId, final String label) {
        final Realm realm = getRealm();

        RealmQuery<Post> query = realm.where(Post.class).equalTo("streamId", streamId);
        if (!TextUtils.isEmpty(label)) {
            // Wrapping the trimmed, upper-cased label in spaces, e.g. " news" becomes " NEWS ",
            // makes contains match only a space-bounded token, so it won't match inside a longer
            // word such as NEWSLETTER; Locale.US keeps the case mapping independent of the device
            // language.
            query = query.contains("uppercaseLabels", " " + label.trim().toUpperCase(Locale.US) + " ");
        }
        // Sticky posts come first, then newest by creation date.
        final RealmResults<Post> posts = query.findAllSorted("sticky", Sort.DESCENDING, "created", Sort.DESCENDING);

        final ListData<Post> result = new RealmResultsData<>(posts);
        result.setUpdateHandle(new ListUpdateHandle<Post>() {
            @Override
            public Call<List<Post>> getInitialCall() {
                return client.posts().getAll(streamId, label, POSTS_LIMIT);
            }

            @Override
            public DoneFilter<List<Post>, Boolean> getInitialCallback() {
                return new DoneFilter<List<Post>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Post> newPosts) {
                        // The stream's unread count is reset each time the first page arrives.
                        markStreamAsRead(realm, streamId);
                        // The first page replaces the current results, so posts from an older load
                        // are not kept around it.
                        replaceInRealm(realm, newPosts, posts);
                        return newPosts.size() == POSTS_LIMIT;
                    }
                };
            }

            @Override
            public Call<List<Post>> getFetchMoreCall() {
                // The cursor is the oldest creation date among the posts loaded so far.
                Date beforeDate = DataUtils.getOldestCreationDate(result);
                String timestamp = GsonDateDeserializer.formatDate(beforeDate);
                return client.posts().getAll(streamId, label, timestamp, POSTS_LIMIT);
            }

            @Override
            public DoneFilter<List<Post>, Boolean> getFetchMoreCallback() {
                return new DoneFilter<List<Post>, Boolean>() {
                    @Override
                    public Boolean filterDone(List<Post> newPosts) {
                        // Later pages are added to the stored posts without removing any.
                        appendInRealm(realm, newPosts);
                        return newPosts.size() == POSTS_LIMIT;
                    }
                };
            }
        });
        return result;
    }

    private void markStreamAsRead(Realm realm, int streamId) {
        // The stream is looked up outside the transaction; if it is not stored, no write happens.
        final Stream stream = realm.where(Stream.class).equalTo("id", streamId).findFirst();
        if (stream != null) {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    stream.getSelf().setUnread(0);
                }
            });
        }
    }

    public Promise<Post, BeekeeperServiceException, Void> createPost(int streamId, String title, String body,
                                                                     String[] labels, Photo[] photos, List<Option> options) {
        // Each call makes a new random key and sends it with the request.
        String idempotencyKey = UUID.randomUUID().toString();
        CreatePost createPost = new CreatePost(title, body, labels, photos, options, idempotencyKey);
        return call(client.posts().create(streamId, createPost))
                .done(new DoneCallback<Post>() {
                    @Override
                    public void onDone(Post newPost) {
                        replaceInRealm(getRealm(), newPost);
                    }
                });
    }

    public Promise<Post, BeekeeperServiceException, Void> editPost(int postId, String title, String body,
                                                                   String[] labels, Photo[] photos) {
        EditPost editPost = new EditPost(title, body, labels, photos);
        return call(client.posts().update(postId, editPost))
                .done(new DoneCallback<Post>() {
                    @Override
                    public void onDone(Post newPost) {
                        replaceInRealm(getRealm(), newPost);
                    }
                });
    }

    public Promise<Post, BeekeeperServiceException, Void> likePost(final int postId, final boolean like) {
        final Realm realm = getRealm();

        // Null means the post was not stored locally, so there is nothing to restore on failure.
        final Boolean wasLiked;
        final Integer wasLikeCount;

        final Post post = realm.where(Post.class).equalTo("id", postId).findFirst();
        if (post != null) {
            wasLiked = post.isLikedByUser();
            wasLikeCount = post.getLikeCount();
            final Post finalPost = post;
            final Integer finalWasLikeCount = wasLikeCount;
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    finalPost.setLikedByUser(like);
                    // Example: a count of 5 liked becomes 6; a count of 0 unliked becomes max(-1,
                    // 0) = 0, so it never goes negative.
                    finalPost.setLikeCount(Math.max(finalWasLikeCount + (like ? 1 : -1), 0));
                }
            });
        } else {
            wasLiked = null;
            wasLikeCount = null;
        }

        Call<Post> call = like ? client.posts().like(postId) : client.posts().unlike(postId);
        return call(call)
                .done(new DoneCallback<Post>() {
                    @Override
                    public void onDone(Post newPost) {
                        // On success the server's post replaces the guessed local values.
                        replaceInRealm(realm, newPost);
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException result) {
                        // Failure puts back the liked flag and count saved before the change.
                        realm.executeTransaction(new SafeTransaction() {
                            @Override
                            public void executeSafely(Realm realm) {
                                if (wasLiked != null) {
                                    post.setLikedByUser(wasLiked);
                                }
                                if (wasLikeCount != null) {
                                    post.setLikeCount(wasLikeCount);
                                }
                            }
                        });
                    }
                });
    }

    public Promise<Post, BeekeeperServiceException, Void> subscribePost(final int postId, final boolean subscribe) {
        final Realm realm = getRealm();

        final Boolean wasSubscribed;

        final Post post = realm.where(Post.class).equalTo("id", postId).findFirst();
        if (post != null) {
            wasSubscribed = post.isSubscribedByUser();
            final Post finalPost = post;
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    finalPost.setSubscribedByUser(subscribe);
                }
            });
        } else {
            wasSubscribed = null;
        }

        Call<Post> call = subscribe ? client.posts().subscribe(postId) : client.posts().unsubscribe(postId);
        return call(call)
                .done(new DoneCallback<Post>() {
                    @Override
                    public void onDone(Post newPost) {
                        replaceInRealm(realm, newPost);
                    }
                })
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException result) {
                        // Restoring is skipped when no local post existed.
                        if (wasSubscribed != null) {
                            realm.executeTransaction(new SafeTransaction() {
                                @Override
                                public void executeSafely(Realm realm) {
                                    post.setSubscribedByUser(wasSubscribed);
                                }
                            });
                        }
                    }
                });
    }

    public Promise<Void, BeekeeperServiceException, Void> reportPost(final int postId) {
        final Realm realm = getRealm();

        final Boolean wasReported;

        final Post post = realm.where(Post.class).equalTo("id", postId).findFirst();
        if (post != null) {
            wasReported = post.isReportedByUser();
            final Post finalPost = post;
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    // The post is shown as reported at once, before the server answers.
                    finalPost.setReportedByUser(true);
                }
            });
        } else {
            wasReported = null;
        }

        return call(client.posts().report(postId))
                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException result) {
                        // On failure the earlier reported flag is restored if a local post
                        // existed.
                        if (wasReported != null) {
                            realm.executeTransaction(new SafeTransaction() {
                                @Override
                                public void executeSafely(Realm realm) {
                                    post.setReportedByUser(wasReported);
                                }
                            });
                        }
                    }
                })
                .then(new DoneFilter<Post, Void>() {
                    @Override
                    public Void filterDone(Post newPost) {
                        replaceInRealm(realm, newPost);
                        return null;
                    }
                });
    }

    public Promise<Void, BeekeeperServiceException, Void> deletePost(final int postId) {
        return call(client.posts().delete(postId))
                .done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        Realm realm = getRealm();
                        realm.executeTransaction(new SafeTransaction() {
                            @Override
                            public void executeSafely(Realm realm) {
                                // Every stored post with this id is deleted; if none is stored,
                                // nothing happens.
                                realm.where(Post.class).equalTo("id", postId).findAll().deleteAllFromRealm();
                            }
                        });
                    }
                });
    }

    public Promise<Post, BeekeeperServiceException, Void> voteOnPost(int postId, int optionId) {
        return call(client.posts().vote(postId, optionId))
                .done(new DoneCallback<Post>() {
                    @Override
                    public void onDone(Post newPost) {
                        replaceInRealm(getRealm(), newPost);
                    }
                });
    }

    public Post getDetachedPost(Post post) {
        return RealmUtils.detachFromRealm(getRealm(), post);
    }

}
