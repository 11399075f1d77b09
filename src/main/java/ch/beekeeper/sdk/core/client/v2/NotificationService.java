/*
 * Retrofit interface for notifications: a GET returns the notification list, and a POST to
 * notifications/opened sends no body and expects no content.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.Notification;

import java.util.List;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.POST;

public interface NotificationService {

    @GET("notifications")
    Call<List<Notification>> getNotifications();

    /**
     * Takes no parameters, so the request carries no ids.
     */
    @POST("notifications/opened")
    Call<Void> markAllOpened();

}
