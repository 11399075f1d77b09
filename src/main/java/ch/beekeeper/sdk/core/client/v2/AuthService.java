/*
 * Retrofit endpoints that log in with a basic Authorization header and log out a device for an
 * app; both return a LoginToken.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.model.LoginToken;

import retrofit.Call;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface AuthService {

	String QUERY_ARG_APP_ID = "appid";
	String QUERY_ARG_DEVICE_ID = "deviceid";

	@POST("login")
	Call<LoginToken> login(@Header("Authorization") String basicAuthentication);

    /**
     * The device and app ids are sent as query parameters, for example
     * logout?deviceid=d1&appid=a1.
     */
    @POST("logout")
    Call<LoginToken> logout(@Query(QUERY_ARG_DEVICE_ID) String deviceId, @Query(QUERY_ARG_APP_ID) String appId);
}
