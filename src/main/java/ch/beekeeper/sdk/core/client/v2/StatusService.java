/*
 * Retrofit interface with one GET that returns the server's Status.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.Status;

import retrofit.Call;
import retrofit.http.GET;

public interface StatusService {

    @GET("status")
    Call<Status> getStatus();

}
