/*
 * Retrofit interface that registers a push device by sending a Device body with PUT to devices.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.Device;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.PUT;

public interface PushNotificationService {

    @PUT("devices")
    Call<Void> register(@Body Device device);

}
