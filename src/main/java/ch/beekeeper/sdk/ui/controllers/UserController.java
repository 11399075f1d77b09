/*
 * Provides the signed-in user as live SingleItemData read from Realm, and sends changes to it. The
 * update handle of getCurrentUser fetches users/me and writes the user against the same results.
 * updateCurrentUser and updatePassword send through call() and store the returned user in Realm
 * once the request succeeds.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.dto.PasswordUser;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import io.realm.Realm;
import io.realm.RealmResults;

import org.jdeferred.DoneCallback;
import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;

import retrofit.Call;

/**
 * The signed-in user (users/me). It is the only User stored, so it is read without a filter.
 */
public class UserController extends AbstractController {

    public UserController(Context context) {
        super(context);
    }

    public SingleItemData<User> getCurrentUser() {
        final Realm realm = getRealm();
        // No filter is used because only one User is stored; the results are empty until one has
        // been written.
        final RealmResults<User> user = realm.where(User.class).findAll();
        final SingleItemData<User> result = new RealmResultsSingleItemData<>(user);
        result.setUpdateHandle(new UpdateHandle<User>() {

            @Override
            public Call<User> getCall() {
                return client.users().getCurrentUser();
            }

            @Override
            public DoneFilter<User, Boolean> getCallback() {
                return new DoneFilter<User, Boolean>() {
                    @Override
                    public Boolean filterDone(User newUser) {
                        // Writes the fetched user against the same results the returned data
                        // wraps.
                        replaceInRealm(realm, newUser, result);
                        return true;
                    }
                };
            }
        });
        return result;
    }

    public Promise<User, BeekeeperServiceException, Void> updateCurrentUser(User user) {
        return call(client.users().updateCurrentUser(user))
                .done(new DoneCallback<User>() {
                    @Override
                    public void onDone(User newUser) {
                        replaceInRealm(getRealm(), newUser);
                    }
                });
    }

    public Promise<User, BeekeeperServiceException, Void> updatePassword(String password, String userId) {
        // The password goes through the same update endpoint, wrapped with the user id in a
        // PasswordUser.
        return call(client.users().updateCurrentUser(new PasswordUser(userId, password)))
                .done(new DoneCallback<User>() {
                    @Override
                    public void onDone(User newUser) {
                        replaceInRealm(getRealm(), newUser);
                    }
                });
    }
}
