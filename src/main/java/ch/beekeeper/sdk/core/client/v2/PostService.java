/*
 * Retrofit interface for posts. It covers paging a stream's posts, reading one post, creating,
 * editing and deleting posts, voting, liking, subscribing, reporting and listing likers. The
 * constants hold the path and query names that the annotations use. Create and update take the
 * CreatePost and EditPost bodies from the dto package. Most actions on a single post return the
 * post as the server sends it back.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.CreatePost;
import ch.beekeeper.sdk.core.client.v2.dto.EditPost;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Profile;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PostService {

    /**
     * This holds the same "limit" name as QUERY_ARG_LIMIT. get uses it to send numOfComments,
     * while getAll uses QUERY_ARG_LIMIT for the page size.
     */
    String QUERY_ARG_COMMENTS_LIMIT = "limit";

    String QUERY_ARG_LABELS = "labels";
    String QUERY_ARG_BEFORE = "before";
    String QUERY_ARG_LIMIT = "limit";

    String PATH_POST_ID = "postId";
    String PATH_OPTION_ID = "optionId";
    String PATH_STREAM_ID = "streamId";

    /**
     * This is the first page of a stream. The labels value goes out as the labels query, and limit
     * is a primitive int, so it is always sent.
     */
    @GET("streams/{streamId}/posts")
    Call<List<Post>> getAll(
            @Path(PATH_STREAM_ID) int streamId,
            @Query(QUERY_ARG_LABELS) String labels,
            @Query(QUERY_ARG_LIMIT) int limit);

    /**
     * This is the same endpoint with a before query added, carrying beforeUuid so the listing
     * continues past posts already loaded.
     */
    @GET("streams/{streamId}/posts")
    Call<List<Post>> getAll(
            @Path(PATH_STREAM_ID) int streamId,
            @Query(QUERY_ARG_LABELS) String labels,
            @Query(QUERY_ARG_BEFORE) String beforeUuid,
            @Query(QUERY_ARG_LIMIT) int limit);

    @GET("posts/{postId}")
    Call<Post> get(@Path(PATH_POST_ID) int postId);

    /**
     * numOfComments is sent as limit on the single-post request.
     */
    @GET("posts/{postId}")
    Call<Post> get(@Path(PATH_POST_ID) int postId, @Query(QUERY_ARG_COMMENTS_LIMIT) int numOfComments);

    /**
     * The CreatePost body carries the title, text, labels, photos, options and uuid.
     */
    @POST("streams/{streamId}/posts")
    Call<Post> create(@Path(PATH_STREAM_ID) int streamId, @Body CreatePost createPost);

    @PUT("posts/{postId}")
    Call<Post> update(@Path(PATH_POST_ID) int postId, @Body EditPost updatePost);

    @DELETE("posts/{postId}")
    Call<Void> delete(@Path(PATH_POST_ID) int postId);

    /**
     * Both ids are path segments, and the server's updated post is returned.
     */
    @POST("posts/{postId}/vote/{optionId}")
    Call<Post> vote(@Path(PATH_POST_ID) int postId, @Path(PATH_OPTION_ID) int optionId);

    @POST("posts/{postId}/like")
    Call<Post> like(@Path(PATH_POST_ID) int postId);

    /**
     * This uses the like path with DELETE instead of POST, and subscribe and unsubscribe follow
     * the same pattern.
     */
    @DELETE("posts/{postId}/like")
    Call<Post> unlike(@Path(PATH_POST_ID) int postId);

    @POST("posts/{postId}/subscribe")
    Call<Post> subscribe(@Path(PATH_POST_ID) int postId);

    @DELETE("posts/{postId}/subscribe")
    Call<Post> unsubscribe(@Path(PATH_POST_ID) int postId);

    @POST("posts/{postId}/report")
    Call<Post> report(@Path(PATH_POST_ID) int postId);

    @GET("posts/{postId}/likes")
    Call<List<Profile>> getLikes(@Path(PATH_POST_ID) int postId);

}
