package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.zendesk.ZendeskBuilder;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

/**
 * Opens the support service with the signed-in user, the team and the device's details, then
 * closes itself. It has no screen of its own.
 */
public class SupportActivity extends BaseActivity {

    private SingleItemData<User> user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session the screen waits: it restarts itself once the login is validated.
        if (!isLoginValid() || savedInstanceState != null) {
            return;
        }

        final UserController userController = destroyer.own(new UserController(this));
        user = userController.getCurrentUser();
        // A cached user is used as it is. The server is asked only when no user is cached and an
        // update is due.
        if (user.hasItem() || !userController.shouldUpdate(user)) {
            showSupport();
        } else {
            // The support details are sent even when the user cannot be loaded, just without them.
            userController.update(user).always(new AlwaysCallback<Boolean, BeekeeperServiceException>() {
                @Override
                public void onAlways(Promise.State state, Boolean resolved, BeekeeperServiceException rejected) {
                    showSupport();
                }
            });
        }
    }

    private void showSupport() {
        // The update callback can arrive after the screen was closed; support is then not opened.
        if (isFinishing()) {
            return;
        }
        final User currentUser = user.hasItem() ? user.getItem() : null;
        new ZendeskBuilder()
                .user(currentUser)
                .userId(currentUser != null ? currentUser.getId() : null)
                .config(config)
                .show(this);
        // Finishes at once, so going back does not land on an empty screen.
        finish();
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, SupportActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
