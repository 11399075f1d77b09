/*
 * Broadcast receiver that clears one group of stored push notifications when the user dismisses
 * it. It acts only on ACTION_DISMISS intents carrying EXTRA_NOTIFICATION_ID. It injects its
 * handler at that point and maps the id to the conversation or stream removal; any other id is
 * ignored.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;

import javax.inject.Inject;

/**
 * broadcast receiver for the notification dismiss event
 */
public class PushNotificationDismissReceiver extends BroadcastReceiver {

    /**
     * Must equal the action that PushNotificationHandler puts on its delete intent.
     */
    public final static String ACTION_DISMISS = "ch.beekeeper.sdk.ui.dismiss_pushnotification";

    public final static String EXTRA_NOTIFICATION_ID = "ch.beekeeper.sdk.ui.pushnotifications.PushNotificationDismissReceiver.notification_id";

    @Inject
    PushNotificationHandler pushNotificationHandler;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if(ACTION_DISMISS.equals(action) && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            // Injection runs on each relevant broadcast, only after the intent has passed the
            // check.
            ApplicationGraphUtils.inject(context, this);

            // The default 0 is never used, since hasExtra was checked above.
            final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);

            switch (notificationId) {
                case PushNotificationHandler.MESSAGE_ID:
                    pushNotificationHandler.removeConversationNotifications();
                    break;
                case PushNotificationHandler.STREAM_ID:
                    pushNotificationHandler.removeStreamNotifications();
                    break;
            }
        }

    }
}
