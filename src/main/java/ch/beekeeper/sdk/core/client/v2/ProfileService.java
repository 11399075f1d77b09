/*
 * Retrofit interface for profiles: a full or paged, filtered listing, name suggestions, and a
 * single profile fetched by name.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.ProfileWrapper;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.model.Suggestion;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ProfileService {

    /**
     * q is shared by the filtered listing and the suggestion endpoint.
     */
    String QUERY_ARG_QUERY = "q";
    String QUERY_ARG_LIMIT = "limit";
    String QUERY_ARG_OFFSET = "offset";
    String PATH_PROFILE_NAME = "profileName";

    @GET("profiles")
    Call<List<Profile>> getAll();

    /**
     * offset and limit are primitive ints and are always sent, while query fills the q parameter.
     */
    @GET("profiles")
    Call<List<Profile>> getAll(
            @Query(QUERY_ARG_OFFSET) int offset,
            @Query(QUERY_ARG_LIMIT) int limit,
            @Query(QUERY_ARG_QUERY) String query
    );

    @GET("profiles/suggest")
    Call<List<Suggestion>> getProfileSuggestions(@Query(QUERY_ARG_QUERY) String query);

    /**
     * The response is a ProfileWrapper, which holds the user, the self flags and activities rather
     * than a bare Profile.
     */
    @GET("profiles/{profileName}")
    Call<ProfileWrapper> get(@Path(PATH_PROFILE_NAME) String profileName);

}
