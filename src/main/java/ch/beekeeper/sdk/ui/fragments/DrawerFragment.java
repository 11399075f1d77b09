/*
 * Builds the navigation drawer panel. Its header shows the current user's display name, an
 * optional extension line and an avatar; below it are an extension list and buttons that log an
 * analytics event and then open the profile, user directory, settings or support screens, or ask
 * to confirm logout. onCreate gets the current-user holder and the extension list from their
 * controllers, and onCreateView binds the views to them. onResume asks each controller whether its
 * data needs refreshing. Later changes to the user data redraw the header through a listener, and
 * a confirmed logout is passed to the hosting activity when it implements DrawerHost.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Extension;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.activities.SettingsActivity;
import ch.beekeeper.sdk.ui.activities.SupportActivity;
import ch.beekeeper.sdk.ui.activities.UserDirectoryActivity;
import ch.beekeeper.sdk.ui.controllers.ExtensionController;
import ch.beekeeper.sdk.ui.controllers.UserController;
import ch.beekeeper.sdk.ui.customviews.AvatarView;
import ch.beekeeper.sdk.ui.customviews.IconButton;
import ch.beekeeper.sdk.ui.customviews.extensions.ExtensionListView;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.ViewUtils;

public class DrawerFragment extends BaseFragment {
    private ViewGroup headerContainer;
    private ViewGroup header;
    private TextView displayName;
    private TextView displayNameExtension;
    private AvatarView avatar;
    private IconButton userProfileButton;
    private IconButton userDirectoryButton;
    private IconButton settingsButton;
    private IconButton supportButton;
    private IconButton logoutButton;
    private ExtensionListView extensionsList;
    private UserController userController;
    /**
     * Holder for the current user that may not have an item yet, so every read checks hasItem
     * first.
     */
    private SingleItemData<User> user;
    private ExtensionController extensionController;
    /**
     * Extension data shared with extensionsList; it is refreshed in onResume, not in onCreateView.
     */
    private ListData<Extension> extensions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controllers and their data are created in onCreate, so user and extensions already
        // exist when onCreateView hands them to the views.
        userController = destroyer.own(new UserController(getContext()));
        user = userController.getCurrentUser();
        // Each change to the user data redraws the header through updateUserDetails; the
        // attachment returned by RestarterUtil is passed to restarter.own.
        restarter.own(RestarterUtil.attach(user, new DataChangedListener() {
            @Override
            public void dataChanged() {
                updateUserDetails();
            }
        }));

        extensionController = destroyer.own(new ExtensionController(getContext()));
        extensions = extensionController.getExtensions();
    }

    /**
     * Does nothing while no user is loaded, so the header keeps whatever text it already shows.
     */
    private void updateUserDetails() {
        if (user.hasItem()) {
            updateUserDetails(user.getItem());
        }
    }

    private void updateUserDetails(@NonNull User user) {
        displayName.setText(user.getDisplayName());
        displayNameExtension.setText(user.getDisplayNameExtension());
        // TextUtils.isEmpty treats null and "" alike, so the extension line is hidden in both
        // cases rather than left as a blank row.
        displayNameExtension.setVisibility(TextUtils.isEmpty(user.getDisplayNameExtension()) ? View.GONE : View.VISIBLE);
        avatar.setAvatarUrl(user.getAvatar(), getGlide());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_fragment, container, false);

        headerContainer = (ViewGroup) view.findViewById(R.id.drawer_header_container);

        // From Lollipop on, top padding equal to the status bar height pushes the header content
        // below the status bar; older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headerContainer.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        header = (ViewGroup) view.findViewById(R.id.drawer_header);
        displayName = (TextView) view.findViewById(R.id.drawer_display_name);
        displayNameExtension = (TextView) view.findViewById(R.id.drawer_display_name_extension);
        avatar = (AvatarView) view.findViewById(R.id.drawer_avatar);
        userProfileButton = (IconButton) view.findViewById(R.id.drawer_user_profile);
        userDirectoryButton = (IconButton) view.findViewById(R.id.drawer_user_directory);
        // Of all the views, only the extension list is passed to restarter.own.
        extensionsList = restarter.own((ExtensionListView) view.findViewById(R.id.extensions_list));
        settingsButton = (IconButton) view.findViewById(R.id.drawer_settings);
        supportButton = (IconButton) view.findViewById(R.id.drawer_support);
        logoutButton = (IconButton) view.findViewById(R.id.drawer_logout);

        extensionsList.setGlide(getGlide());
        // Binds the same ListData built in onCreate; loading it is left to loadExtensions in
        // onResume.
        extensionsList.setExtensions(extensions);

        // Both calls come after every findViewById, because they use the view fields assigned
        // above.
        updateColors();
        setupClickListeners();

        return view;
    }

    private void updateColors() {
        headerContainer.setBackgroundColor(colors.getMain());
        displayName.setTextColor(colors.getMainContrast());
        displayNameExtension.setTextColor(colors.getMainContrast());
    }

    private void setupClickListeners() {
        // The whole header and the profile button behave alike: each logs OPEN_MY_PROFILE and then
        // opens the profile.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.OPEN_MY_PROFILE);
                openUserProfile();
            }
        });

        userProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.OPEN_MY_PROFILE);
                openUserProfile();
            }
        });

        userDirectoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.OPEN_USER_DIRECTORY);
                openUserDirectory();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.OPEN_SETTINGS);
                openSettings();
            }
        });

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.OPEN_SUPPORT);
                openSupport();
            }
        });

        // This button only logs LOGOUT_BUTTON and shows the dialog; logout itself waits for the
        // dialog's positive button.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(EventType.LOGOUT_BUTTON);
                showLogoutDialog();
            }
        });
    }

    private void openUserProfile() {
        // Ignores the click while the user has not loaded, since the intent needs the user's
        // Profile.
        if (user.hasItem()) {
            Intent intent = new ProfileActivity.IntentBuilder(getContext(), user.getItem().getProfile()).build();
            startActivity(intent);
        }
    }

    private void openUserDirectory() {
        Intent intent = new UserDirectoryActivity.IntentBuilder(getContext()).build();
        startActivity(intent);
    }

    private void openSettings() {
        Intent intent = new SettingsActivity.IntentBuilder(getContext()).build();
        startActivity(intent);
    }

    private void openSupport() {
        Intent intent = new SupportActivity.IntentBuilder(getContext()).build();
        startActivity(intent);
    }

    /**
     * Confirming logs CONFIRM_LOGOUT and calls logout; cancelling only logs CANCEL_LOGOUT and
     * changes nothing.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.warning_confirm_logout)
                .setPositiveButton(R.string.btn_logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analytics.logEvent(EventType.CONFIRM_LOGOUT);
                        logout();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analytics.logEvent(EventType.CANCEL_LOGOUT);
                    }
                })
                .show();

    }

    private void logout() {
        // The dialog can be confirmed after the fragment has left its activity, hence the isAdded
        // check; a host that does not implement DrawerHost makes the confirmation do nothing.
        if (isAdded() && getActivity() instanceof DrawerHost) {
            ((DrawerHost) getActivity()).logout();
        }
    }

    /**
     * Runs on every resume; shouldUpdate on each controller decides whether an update request is
     * actually made.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUser();
        loadExtensions();
    }

    private void loadUser() {
        if (userController.shouldUpdate(user)) {
            userController.update(user);
        }
    }

    private void loadExtensions() {
        if (extensionController.shouldUpdate(extensions)) {
            extensionController.update(extensions);
        }
    }

    /**
     * Contract the hosting activity implements so the drawer can hand it the logout.
     */
    public interface DrawerHost {
        void logout();
    }

    /**
     * Creates a DrawerFragment without arguments, since this fragment reads none.
     */
    public static class Builder implements FragmentBuilder<DrawerFragment> {
        @Override
        public DrawerFragment build() {
            return new DrawerFragment();
        }
    }

}
