/*
 * Retrofit interface for streams: listing them, fetching one by id, suggesting labels within a
 * stream, and subscribing or unsubscribing the caller.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.model.Suggestion;

import java.util.List;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface StreamService {

    String QUERY_ARG_SUGGEST_QUERY = "q";

    String PATH_STREAM_ID = "streamId";

    @GET("streams")
    Call<List<Stream>> getAll();

    @GET("streams/{streamId}")
    Call<Stream> get(@Path(PATH_STREAM_ID) int streamId);

    /**
     * The randomVariable argument is sent as the q query and is matched against labels of the
     * given stream.
     */
    @GET("streams/{streamId}/labels/suggest")
    Call<List<Suggestion>> getLabelSuggestions(
            @Path(PATH_STREAM_ID) int streamId,
            @Query(QUERY_ARG_SUGGEST_QUERY) String randomVariable);

    @POST("streams/{streamId}/subscribe")
    Call<Stream> subscribe(@Path(PATH_STREAM_ID) int streamId);


    /**
     * Same path as subscribe but with DELETE, and it also returns the stream.
     */
    @DELETE("streams/{streamId}/subscribe")
    Call<Stream> unsubscribe(@Path(PATH_STREAM_ID) int streamId);
}
