/*
 * Turns a Retrofit Call into a cancellable jdeferred promise. A successful response resolves it
 * with the body, an HTTP error rejects it with the status code and the server's error text, and a
 * transport failure rejects it with code 0 and the cause. It also formats dates with
 * GsonDateDeserializer.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.ErrorResponse;
import ch.beekeeper.sdk.core.network.GsonUtil;
import ch.beekeeper.sdk.core.utils.GsonDateDeserializer;

import java.util.Date;

import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class BeekeeperServices {

	public static final String API_ROOT = "/api/2/";

    public static String date(Date date) {
        return GsonDateDeserializer.formatDate(date);
    }

    public static <T> CancellablePromise<T, BeekeeperServiceException, Void> enqueue(Call<T> call) {
        final DeferredObject<T, BeekeeperServiceException, Void> result = new DeferredObject<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    result.resolve(response.body());
                } else {
                    String message;
                    try {
                        String errorJson = response.errorBody().string();
                        // The error body is parsed as an ErrorResponse. Any exception here, such
                        // as invalid JSON or a null body, falls back to the HTTP reason phrase.
                        ErrorResponse errorResponse = GsonUtil.createDefaultSerializer().fromJson(errorJson, ErrorResponse.class);
                        message = errorResponse.error;
                    } catch (Exception e) {
                        message = response.message();
                    }
                    result.reject(new BeekeeperServiceException(response.code(), message));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                result.reject(new BeekeeperServiceException(t.getLocalizedMessage(), t));
            }
        });

        // AndroidDeferredObject delivers callbacks on the Android main thread. The outer wrapper
        // lets callers stop receiving them through cancel, while the HTTP call itself is left
        // running.
        return new CancellableDeferredObject<>(new AndroidDeferredObject<>(result));
    }
}
