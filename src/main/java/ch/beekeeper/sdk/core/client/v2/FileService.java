/*
 * Multipart upload endpoints. The avatar, group chat image and photo uploads each send one file
 * part and return a Photo, while uploadFile sends a map of named parts and returns a File.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.File;
import ch.beekeeper.sdk.core.model.Photo;

import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;

public interface FileService {

    /**
     * The quote in the part name closes Retrofit's name attribute early, so the
     * Content-Disposition header also carries filename="file".
     */
    @Multipart
    @POST("files/avatar")
    Call<Photo> uploadAvatar(@Part("file\"; filename=\"file\" ") RequestBody file);

    @Multipart
    @POST("files/chat_group_image")
    Call<Photo> uploadGroupChatAvatar(@Part("file\"; filename=\"file\" ") RequestBody file);

	@Multipart
	@POST("files")
	Call<File> uploadFile(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("files")
    Call<Photo> uploadPhoto(@Part("file\"; filename=\"file\" ") RequestBody file);
}
