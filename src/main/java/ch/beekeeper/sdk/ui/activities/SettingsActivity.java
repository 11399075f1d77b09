package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.dialog.PasswordDialog;

/**
 * The user's settings: the password (where the team allows changing it), which streams notify,
 * and the QR code that signs a colleague in.
 */
public class SettingsActivity extends BaseActivity {

    private UserController userController;
    private SingleItemData<User> user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.title_settings);

        userController = destroyer.own(new UserController(this));
        user = userController.getCurrentUser();

        View changePassword = findViewById(R.id.settings_change_password);
        changePassword.setVisibility(config != null && config.getFeatureFlags().canEditPassword() ? View.VISIBLE : View.GONE);
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.hasItem()) {
                    PasswordDialog.build(getBaseView(), user.getItem().getId(), userController).show();
                }
            }
        });

        findViewById(R.id.settings_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new NotificationSettingsActivity.IntentBuilder(getContext()).build());
            }
        });

        findViewById(R.id.settings_qr_onboarding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.hasItem()) {
                    startActivity(new QrOnboardingActivity.IntentBuilder(getContext(), user.getItem().getProfile()).build());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userController.shouldUpdate(user)) {
            userController.update(user);
        }
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, SettingsActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
