/*
 * A single Retrofit endpoint that fetches the configuration object with GET config under the API
 * root.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.ConfigObject;

import retrofit.Call;
import retrofit.http.GET;

public interface ConfigService {

    @GET("config")
    Call<ConfigObject> getConfig();

}
