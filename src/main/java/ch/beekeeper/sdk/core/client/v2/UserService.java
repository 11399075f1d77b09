/*
 * Retrofit interface for users: reading the current user or one user by id, and updating through
 * PUT.
 */
package ch.beekeeper.sdk.core.client.v2;

import ch.beekeeper.sdk.core.client.v2.dto.PasswordUser;
import ch.beekeeper.sdk.core.model.User;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface UserService {

    String PATH_USER_ID = "userId";

    @GET("users/me")
    Call<User> getCurrentUser();

    @GET("users/{userId}")
    Call<User> get(@Path(PATH_USER_ID) int userId);

    /**
     * updateCurrentUser is overloaded on the body type, and both overloads hit users/me.
     */
    @PUT("users/me")
    Call<User> updateCurrentUser(@Body User updateUser);

    /**
     * This sends a PasswordUser, which carries only id and password, instead of a full User.
     */
    @PUT("users/me")
    Call<User> updateCurrentUser(@Body PasswordUser passwordUser);

    /**
     * Updates another user by numeric id with a full User body.
     */
    @PUT("users/{userId}")
    Call<User> update(@Path(PATH_USER_ID) int userId, @Body User updateUser);

}
