package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Field;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.controllers.ProfileController;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.customviews.ProfileFieldView;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.DateUtils;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

import org.jdeferred.FailCallback;

/**
 * A user's profile: picture, name, when they were last active and their profile fields. Another
 * user's profile offers a conversation with them, one's own the profile editor.
 */
public class ProfileActivity extends BaseActivity {

    private static final String EXTRA_PROFILE = "ch.beekeeper.sdk.ui.activities.ProfileActivity.profile";

    private static final int MENU_EDIT = 1;

    private final LoadingIndicator loadingIndicator = new LoadingIndicator();

    private String profileName;
    private ProfileController profileController;
    private SingleItemData<Profile> profile;

    private AvatarView avatar;
    private TextView displayName;
    private TextView displayNameExtension;
    private TextView lastActive;
    private ViewGroup fields;
    private View sendMessageButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileName = getIntent().getStringExtra(EXTRA_PROFILE);
        profileController = destroyer.own(new ProfileController(this));
        profile = profileController.getProfile(profileName);

        avatar = (AvatarView) findViewById(R.id.profile_avatar);
        displayName = (TextView) findViewById(R.id.profile_display_name);
        displayNameExtension = (TextView) findViewById(R.id.profile_display_name_extension);
        lastActive = (TextView) findViewById(R.id.profile_last_active);
        fields = (ViewGroup) findViewById(R.id.profile_fields);
        sendMessageButton = findViewById(R.id.profile_send_message);
        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new ConversationActivity.IntentBuilder(getContext(), profileName).build());
            }
        });

        destroyer.own(loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator indicator) {
                if (indicator.isInProgress() && !profile.hasItem()) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        }));

        restarter.own(RestarterUtil.attach(profile, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateViews();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so edits made in the profile editor show.
        loadingIndicator.withPromise(profileController.update(profile).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                errorHandler.handle(error, R.string.error_failed_to_load_profile);
            }
        }));
    }

    private void updateViews() {
        if (!profile.hasItem()) {
            return;
        }
        final Profile item = profile.getItem();

        setTitle(item.getDisplayName());
        avatar.setAvatarUrl(item.getAvatar(), getGlide());
        displayName.setText(item.getDisplayName());
        displayNameExtension.setText(item.getDisplayNameExtension());
        displayNameExtension.setVisibility(TextUtils.isEmpty(item.getDisplayNameExtension()) ? View.GONE : View.VISIBLE);

        if (item.getLastActive() != null) {
            lastActive.setText(StringFormatter.format(getString(R.string.label_last_active),
                    DateUtils.getFormattedTimestamp(item.getLastActive(), this)));
            lastActive.setVisibility(View.VISIBLE);
        } else {
            lastActive.setVisibility(View.GONE);
        }

        // Fields without a value hide themselves.
        fields.removeAllViews();
        if (item.getCustomFields() != null) {
            for (Field field : item.getCustomFields()) {
                ProfileFieldView fieldView = new ProfileFieldView(this);
                fieldView.setField(field, false);
                fields.addView(fieldView);
            }
        }

        // Nobody writes to themselves.
        sendMessageButton.setVisibility(item.isMe() ? View.GONE : View.VISIBLE);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (profile.hasItem() && profile.getItem().isMe()) {
            menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.btn_edit_profile)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            startActivity(new ProfileEditorActivity.IntentBuilder(this).build());
            return true;
        }
        return super.onOptionsItemSelected(item);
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

        /**
         * @param profile the profile name, as the profile links and the user objects carry it
         */
        public IntentBuilder(final Context context, final String profile) {
            intent = new Intent(context, ProfileActivity.class);
            intent.putExtra(EXTRA_PROFILE, profile);
        }

        public Intent build() {
            return intent;
        }
    }
}
