/*
 * Shows the user's notifications as a list tab on the home screen, built on the list fragment base
 * class. createController, createItems and createAdapter supply a NotificationController, its
 * notification list and a NotificationAdapter; createItems reads the controller field that
 * createController sets, so it needs that call first. Tapping a row marks the notification opened
 * and opens its post, and tapping the avatar opens the profile. Each step of the data iterator and
 * each resume of the tab reset the unread count and clear stream push notifications. The menu
 * offers a mark-all-read action behind a confirmation dialog.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.model.Notification;
import ch.beekeeper.sdk.core.model.NotificationDataType;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.HomeTabHost;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;
import ch.beekeeper.sdk.ui.adapters.ListDataAdapter;
import ch.beekeeper.sdk.ui.adapters.NotificationAdapter;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.DataIterator;
import ch.beekeeper.sdk.ui.controllers.NotificationController;
import ch.beekeeper.sdk.ui.controllers.StatusController;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;

import javax.inject.Inject;

public class NotificationsFragment extends BaseListFragment<Notification> implements HomeActivity.HomeTab {

    /**
     * Set by the inject adapter, not by this class; resetNotifications depends on it being
     * present.
     */
    @Inject PushNotificationHandler notificationHelper;
    private NotificationController notificationController;
    private StatusController statusController;
    private NotificationAdapter adapter;

    @Override
    protected NotificationController createController() {
        // Kept in a field because createItems, the item click handler and markAllOpened all use
        // this same instance that is handed to the base class.
        notificationController = new NotificationController(getContext());
        return notificationController;
    }

    @Override
    protected ListData<Notification> createItems() {
        return notificationController.getNotifications();
    }

    @Override
    protected ListDataAdapter<Notification> createAdapter() {
        // Stored so setupClickListeners can attach its listeners, which means createAdapter must
        // have run before that method.
        adapter = new NotificationAdapter(getContext(), getGlide());
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // destroyer.own returns the controller it receives, so the field holds the instance that
        // destroyer now owns.
        statusController = destroyer.own(new StatusController(getContext()));

        // Every next step of the iterator calls resetNotifications whether or not it was loading;
        // wasLoading is not used.
        getIterator().onNext(new DataIterator.NextCallback() {
            @Override
            public void next(boolean wasLoading) {
                resetNotifications();
            }
        });
    }

    @Override
    protected void setupClickListeners() {
        adapter.setItemClickListener(new OnItemClickListener<Notification>() {
            @Override
            public void onItemClicked(Notification notification) {
                analytics.logEvent(EventType.CLICK_NOTIFICATION);
                // The notification is marked opened by its id before the activity for it is
                // started.
                notificationController.markAsOpenedInRealm(notification.getId());
                openActivityForNotification(notification);
            }
        });

        adapter.setAvatarClickListener(new OnItemClickListener<Notification>() {
            @Override
            public void onItemClicked(Notification notification) {
                analytics.logEvent(EventType.CLICK_NOTIFICATION_AVATAR);
                openProfile(notification.getProfile());
            }
        });
    }

    /**
     * Called from the iterator callback and from onResumeTab; it needs statusController, which
     * onCreate creates.
     */
    private void resetNotifications() {
        statusController.resetNotificationCount();
        notificationHelper.removeStreamNotifications();
    }

    @Override
    protected int getLoadingErrorStringResource() {
        return R.string.error_failed_to_load_notifications;
    }

    private void openActivityForNotification(Notification notification) {
        // The builder always starts from the notification's post id; only the COMMENT case adds a
        // comment id to it.
        StreamPostActivity.IntentBuilder builder = new StreamPostActivity.IntentBuilder(getContext(), notification.getPostId());

        Intent intent;
        // COMMENT has no break and falls through into POST, so a COMMENT notification opens its
        // post with the comment id set and a POST notification opens it without one, both with
        // forceUpdate true. Any other parsed type matches no case and nothing is started.
        switch(NotificationDataType.parse(notification.getDataType())) {
            case COMMENT:
                builder.commentId(notification.getDataId());
            case POST:
                intent = builder.forceUpdate(true).build();
                startActivity(intent);
                break;
        }
    }

    private void openProfile(String profile) {
        Intent intent = new ProfileActivity.IntentBuilder(getContext(), profile).build();
        startActivity(intent);
    }

    @Override
    public void onResumeTab() {
        super.onResumeTab();

        setTitle(R.string.title_notifications);

        // When the host is not a HomeTabHost only the title is set and the notifications reset;
        // the button and title click action are not refreshed.
        if (getActivity() instanceof HomeTabHost) {
            HomeTabHost homeTabHost = (HomeTabHost) getActivity();

            homeTabHost.updateFloatingActionButton();
            homeTabHost.updateTitleClickAction();
        }

        // Opening the tab resets the count and clears stream notifications, in the same way as an
        // iterator step.
        resetNotifications();
    }

    @Override
    public int getTabIcon() {
        return R.drawable.ic_notifications_black_24dp;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        inflateMenu(menu, R.menu.notifications_fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Only the mark-all-read item is handled here and reports true; every other item goes to
        // the base class.
        if (item.getItemId() == R.id.menubtn_mark_all_read) {
            showMarkAllOpenedDialog();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Choosing No only closes the dialog, since the negative button has no listener.
     */
    private void showMarkAllOpenedDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.warning_confirm_mark_all_read)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markAllOpened();
                    }
                })
                .setNegativeButton(R.string.btn_no, null)
                .show();
    }

    private void markAllOpened() {
        // The loading indicator follows the request, while the snackbar is shown at once rather
        // than when the promise settles.
        loadingIndicator.withPromise(notificationController.markAllOpened());
        showSnackbar(R.string.message_notifications_marked_as_read);
    }

    /**
     * These HomeTab hooks report no background image, 0 as the button icon resource, a button
     * click that does nothing and a null title click listener.
     */
    @Override
    public boolean usesBackgroundImage() {
        return false;
    }

    @Override
    public int getFloatingActionButtonIconResource() {
        return 0;
    }

    @Override
    public void onFloatingActionButtonClicked() {}

    @Override
    public View.OnClickListener getTitleClickListener()
    {
        return null;
    }

}
