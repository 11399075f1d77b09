/*
 * Fetches extensions, with the platform android and placeholder expansion fixed as query arguments
 * written into the path.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.Extension;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;

public interface ExtensionService {
    @GET("extensions?platform=android&expand_placeholders=true")
    Call<List<Extension>> getExtensions();

}
