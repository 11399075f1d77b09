/*
 * Retrofit endpoints for conversations, their messages and their group members, all relative to
 * the API root. Several methods are overloads of one GET path that add optional limit and before
 * query arguments for paging. Some paths are shared by several methods, which differ only in the
 * request body or its absence. Constants name the placeholders and query keys so that annotations
 * and arguments stay in step.
 */
package ch.beekeeper.sdk.core.client.v2;

import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.client.v2.dto.CreateConversation;
import ch.beekeeper.sdk.core.client.v2.dto.GroupConversationImageUpdate;
import ch.beekeeper.sdk.core.client.v2.dto.MutingOption;
import ch.beekeeper.sdk.core.client.v2.dto.RenamedConversation;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.GroupMember;
import ch.beekeeper.sdk.core.model.Message;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ConversationService {

	String QUERY_FOLDER = "folder";
	String QUERY_ARG_LIMIT = "limit";
    String QUERY_ARG_BEFORE = "before";
	String PATH_CONVERSATION_ID = "conversationId";
	String PATH_USER_ID = "userId";
    String PATH_ID_USERNAME = "username";
    String QUERY_ARG_OFFSET = "offset";

	/**
	 * The folder query selects which list is returned, and limit caps its size.
	 */
	@GET("conversations")
	Call<List<Conversation>> getAll(@Query(QUERY_FOLDER) String folder,
									@Query(QUERY_ARG_LIMIT) int limit);

	/**
	 * Retrofit leaves a null before value out of the query, so this overload then sends the same
	 * request as the two-argument one.
	 */
	@GET("conversations")
	Call<List<Conversation>> getAll(@Query(QUERY_FOLDER) String folder,
									@Query(QUERY_ARG_LIMIT) int limit,
									@Query(QUERY_ARG_BEFORE) @Nullable String before);

	/**
	 * The username is placed in the path, which Retrofit URL-encodes by default.
	 */
	@GET("conversations/by_user/{" + PATH_ID_USERNAME + "}")
	Call<Conversation> getByUsername(@Path(PATH_ID_USERNAME) String userName);

	@GET("conversations/{" + PATH_CONVERSATION_ID + "}")
	Call<Conversation> get(@Path(PATH_CONVERSATION_ID) int conversationId);

	@POST("conversations")
	Call<Conversation> create(@Body CreateConversation createConversation);

    @POST("conversations/{" + PATH_CONVERSATION_ID + "}/read")
    Call<Void> markAsRead(@Path(PATH_CONVERSATION_ID) int conversationId);

	@GET("conversations/{" + PATH_CONVERSATION_ID + "}/messages")
	Call<List<Message>> getMessages(@Path(PATH_CONVERSATION_ID) int conversationId);

	@GET("conversations/{" + PATH_CONVERSATION_ID + "}/messages")
	Call<List<Message>> getMessages(@Path(PATH_CONVERSATION_ID) int conversationId,
									@Query(QUERY_ARG_LIMIT) int limit);

	/**
	 * The overloads of this GET add limit, limit and before, or before alone. For id 5, limit 30
	 * and before x, the request is conversations/5/messages?limit=30&before=x.
	 */
	@GET("conversations/{" + PATH_CONVERSATION_ID + "}/messages")
	Call<List<Message>> getMessages(@Path(PATH_CONVERSATION_ID) int conversationId,
									@Query(QUERY_ARG_LIMIT) int limit,
									@Query(QUERY_ARG_BEFORE) String before);

	@GET("conversations/{" + PATH_CONVERSATION_ID + "}/messages")
	Call<List<Message>> getMessages(@Path(PATH_CONVERSATION_ID) int conversationId,
									@Query(QUERY_ARG_BEFORE) String before);

	@POST("conversations/{" + PATH_CONVERSATION_ID + "}/messages")
	Call<Message> createMessage(@Path(PATH_CONVERSATION_ID) int conversationId, @Body Message message);

	@PUT("conversations/{" + PATH_CONVERSATION_ID + "}/members/{" + PATH_USER_ID + "}")
	Call<GroupMember> addGroupMember(@Path(PATH_CONVERSATION_ID) int conversationId,
									@Path(PATH_USER_ID) String userId);

	@DELETE("conversations/{" + PATH_CONVERSATION_ID + "}/members/{" + PATH_USER_ID + "}")
	Call<Void> removeFromGroup(@Path(PATH_CONVERSATION_ID) int conversationId,
							   @Path(PATH_USER_ID) String userId);

	@POST("conversations/{" + PATH_CONVERSATION_ID + "}/archive")
	Call<Conversation> archive(@Path(PATH_CONVERSATION_ID) int conversationId);

	@DELETE("conversations/{" + PATH_CONVERSATION_ID + "}/archive")
	Call<Conversation> unarchive(@Path(PATH_CONVERSATION_ID) int conversationId);

	/**
	 * The folder string fills the conversationId placeholder, so folder inbox gives POST
	 * conversations/inbox/archive_all.
	 */
	@POST("conversations/{" + PATH_CONVERSATION_ID + "}/archive_all")
	Call<Void> archiveAll(@Path(PATH_CONVERSATION_ID) String folder);

	@DELETE("conversations/{" + PATH_CONVERSATION_ID + "}/archive_all")
	Call<Void> unarchiveAll(@Path(PATH_CONVERSATION_ID) String folder);

	/**
	 * Muting takes its options in the body, while unmuting is a DELETE on the same path with no
	 * body.
	 */
	@POST("conversations/{" + PATH_CONVERSATION_ID + "}/mute")
	Call<Conversation> mute(@Path(PATH_CONVERSATION_ID) int conversationId, @Body MutingOption mutingOption);

	@DELETE("conversations/{" + PATH_CONVERSATION_ID + "}/mute")
	Call<Conversation> unmute(@Path(PATH_CONVERSATION_ID) int conversationId);

	@POST("conversations/{" + PATH_CONVERSATION_ID + "}/leave")
	Call<Void> leave(@Path(PATH_CONVERSATION_ID) int conversationId);

	/**
	 * Offset and limit page through the members; for example, offset 40 with limit 20 asks for the
	 * third page of twenty.
	 */
	@GET("conversations/{" + PATH_CONVERSATION_ID + "}/members")
	Call<List<GroupMember>> getGroupMembers(@Path(PATH_CONVERSATION_ID) int conversationId,
											@Query(QUERY_ARG_OFFSET) int offset,
											@Query(QUERY_ARG_LIMIT) int limit);

	/**
	 * Uses the same path as addGroupMember and differs from it only by its GroupMember body.
	 */
	@PUT("conversations/{" + PATH_CONVERSATION_ID + "}/members/{" + PATH_USER_ID + "}")
	Call<Void> makeAdmin(@Path(PATH_CONVERSATION_ID) int conversationId,
						@Path(PATH_USER_ID) String userId,
						@Body GroupMember groupMember);

	/**
	 * rename and updateGroupImage both PUT the conversation itself and differ only in the body
	 * type that is serialized to JSON.
	 */
	@PUT("conversations/{" + PATH_CONVERSATION_ID + "}")
	Call<Conversation> rename(@Path(PATH_CONVERSATION_ID) int conversationId,
							@Body RenamedConversation name);

	@PUT("conversations/{" + PATH_CONVERSATION_ID + "}")
	Call<Conversation> updateGroupImage(@Path(PATH_CONVERSATION_ID) int conversationId,
										@Body GroupConversationImageUpdate imageFileGuid);
}
