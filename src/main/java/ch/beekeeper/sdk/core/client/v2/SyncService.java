/*
 * Retrofit interface that fetches a Sync, passing sinceUuid as the after query.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.Sync;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SyncService {

    String QUERY_ARG_AFTER = "after";

    @GET("sync")
    Call<Sync> getSync(@Query(QUERY_ARG_AFTER) String sinceUuid);

}
