/*
 * Retrofit endpoints for reading and changing comments. Listing and creating are nested under a
 * post, while the rest address one comment by its id.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.CreateComment;
import ch.beekeeper.sdk.core.client.v2.dto.EditComment;
import ch.beekeeper.sdk.core.model.Comment;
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

public interface CommentService {

	String PATH_POST_ID = "postId";
	String PATH_COMMENT_ID = "commentId";
	String QUERY_ARG_LIMIT = "limit";

	/**
	 * For postId 7 and limit 20, the request is GET posts/7/comments?limit=20, relative to the API
	 * root.
	 */
	@GET("posts/{" + PATH_POST_ID + "}/comments")
	Call<List<Comment>> getAll(@Path(PATH_POST_ID) int postId, @Query(QUERY_ARG_LIMIT) int limit);

	@POST("posts/{" + PATH_POST_ID + "}/comments")
	Call<Comment> create(@Path(PATH_POST_ID) int postId, @Body CreateComment body);

	@DELETE("comments/{" + PATH_COMMENT_ID + "}")
	Call<Void> delete(@Path(PATH_COMMENT_ID) int commentId);

	@GET("comments/{" + PATH_COMMENT_ID + "}/likes")
	Call<List<Profile>> getLikes(@Path(PATH_COMMENT_ID) int commentId);

	/**
	 * Like and unlike share one path and differ only in method: POST adds the like and DELETE
	 * removes it. Both return the updated comment.
	 */
	@POST("comments/{" + PATH_COMMENT_ID + "}/like")
	Call<Comment> like(@Path(PATH_COMMENT_ID) int commentId);

	@DELETE("comments/{" + PATH_COMMENT_ID + "}/like")
	Call<Comment> unlike(@Path(PATH_COMMENT_ID) int commentId);

	@POST("comments/{" + PATH_COMMENT_ID + "}/report")
	Call<Comment> report(@Path(PATH_COMMENT_ID) int commentId);

    @PUT("comments/{" + PATH_COMMENT_ID + "}")
    Call<Comment> update(@Path(PATH_COMMENT_ID) int commentId, @Body EditComment editComment);
}
