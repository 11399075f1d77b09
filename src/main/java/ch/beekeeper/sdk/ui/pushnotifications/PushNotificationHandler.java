/*
 * Collects incoming post, comment and conversation pushes into two Android notifications,
 * STREAM_ID and MESSAGE_ID, each backed by a PushNotificationStorage keyed by that id. The add
 * methods consult the registered filters, store a PushNotification, then rebuild the whole
 * notification from storage in updateNotification. The remove methods clear storage and rebuild
 * silently, which cancels the notification once nothing remains. The filter list is state shared
 * by all callers. context and beekeeperConfig must be injected before any call.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.NotificationDataType;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.utils.QuantityStrings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PushNotificationHandler {

    /**
     * Each id serves as the NotificationManager id, the PendingIntent request code and the storage
     * key; the dismiss receiver switches on the same values.
     */
    public static final int MESSAGE_ID = 1;
    public static final int STREAM_ID = 2;

    /**
     * Only the newest 6 entries appear as inbox lines.
     */
    private static final int MAX_LINES_IN_NOTIFICATION = 6;

    /**
     * Extras placed on the HomeActivity intent when a single item can be opened directly.
     */
    public static final String EXTRA_DATA_TYPE = "data_type";

    public static final String EXTRA_POST_ID = "post_id";

    public static final String EXTRA_COMMENT_ID = "comment_id";

    public static final String EXTRA_CONVERSATION_ID = "conversation_id";


    @Inject
    protected BeekeeperConfig beekeeperConfig;

    @Inject
    protected Context context;

    /**
     * One veto from any filter suppresses a notification; with no filters everything is shown. The
     * same filter can be added twice, and remove drops only the first occurrence.
     */
    private List<PushNotificationFilter> filters = new ArrayList<PushNotificationFilter>();

    public void addPostNotification(final int postId, final String message) {
        // A post is a comment with commentId 0, which PushNotification treats as having no
        // secondary id.
        addCommentNotification(postId, 0, message);
    }

    public void addCommentNotification(final int postId, final int commentId, final String message) {
        if (shouldDisplayStreamNotification()) {
            // Stream entries have a null sender, so their lines get no bold prefix.
            createPushNotification(PushNotificationHandler.STREAM_ID, null, message, postId, commentId);
        }
    }

    public void addConversationNotification(final int conversationId, final String message) {
        if (shouldDisplayConversationNotification(conversationId)) {
            // The sender is the text before the first colon, so "Team: hello" gives "Team". With
            // no colon, indexOf returns -1, Math.max turns that into 0, and the sender is the
            // empty string.
            final String senderName = message.substring(0, Math.max(0, message.indexOf(":")));
            createPushNotification(PushNotificationHandler.MESSAGE_ID, senderName, message, conversationId, 0);
        }
    }


    private void createPushNotification(int notificationId, final String senderName, final String message, final int itemId, final int secondaryItemId) {
        final PushNotification pushNotification = new PushNotification(itemId, secondaryItemId, senderName, message);
        // Storing comes before the rebuild so that updateNotification, which makes its own storage
        // object for the same id, reads the new entry.
        new PushNotificationStorage(context, notificationId).addNotification(pushNotification);
        // Not silent, so a new arrival sounds and vibrates.
        updateNotification(notificationId, false);
    }


    /**
     * Rebuilds the notification from the full stored list on every call instead of patching the
     * shown one.
     */
    private void updateNotification(final int notificationId, boolean silent) {
        final PushNotificationStorage storage = new PushNotificationStorage(context, notificationId);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final int count = storage.getCount();
        final List<PushNotification> notifications = storage.getNotifications();

        // Reached after the remove methods empty the storage; cancelling removes the visible
        // notification.
        if (notifications.isEmpty()) {
            manager.cancel(notificationId);
        } else {
            // The last list element is treated as the newest and supplies the content text and
            // time.
            final PushNotification lastNotification = notifications.get(notifications.size() - 1);

            // The title count comes from storage.getCount(), not from the list length.
            final CharSequence title = getCountString(notificationId, count);
            final String message = lastNotification.getMessage();
            // getIntent reads the list again and takes its last element, which is safe here only
            // because this branch has a non-empty list.
            final Intent intent = getIntent(notificationId, storage);

            final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

            addLinesToStyle(notifications, style);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), beekeeperConfig.getLauncherIconResId());

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setStyle(style)
                    .setAutoCancel(true)
                    .setWhen(lastNotification.getTimestamp())
                    .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setDeleteIntent(getDismissIntent(notificationId))
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setNumber(count)
                    .setSmallIcon(R.drawable.beekeeper_ic_notification_small)
                    .setLargeIcon(icon)
                    .setColor(Color.BLACK)
                    .setLights(context.getResources().getColor(R.color.main), 500, 2000);

            // Silent rebuilds follow removals; setOnlyAlertOnce(true) keeps an update of a
            // still-shown notification from alerting again.
            if(silent) {
                builder = builder.setOnlyAlertOnce(true);
            } else {
                builder = builder.setOnlyAlertOnce(false)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

            Notification notification = builder.build();

            manager.notify(notificationId, notification);
        }
    }


    /**
     * Addressed by action only; PushNotificationDismissReceiver matches on that action and this id
     * extra.
     */
    private PendingIntent getDismissIntent(final int notificationId) {
        final Intent dismissIntent = new Intent(PushNotificationDismissReceiver.ACTION_DISMISS);
        dismissIntent.putExtra(PushNotificationDismissReceiver.EXTRA_NOTIFICATION_ID, notificationId);

        return PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The single-item check picks whether to add a deep-link target; with several items the intent
     * only opens HomeActivity. Example: one stored comment entry (post 5, comment 9) yields
     * post_id 5, comment_id 9 and data_type COMMENT.
     */
    private Intent getIntent(final int notificationId, final PushNotificationStorage preferences) {
        final List<PushNotification> notifications = preferences.getNotifications();
        final PushNotification lastNotification = notifications.get(notifications.size() - 1);

        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("ch.beekeeper.action.push_notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        switch (notificationId) {
            case STREAM_ID:
                if (preferences.isSingleItem()) {
                    intent.putExtra(EXTRA_POST_ID, lastNotification.getItemId());
                    if (lastNotification.hasSecondaryItemId()) {
                        intent.putExtra(EXTRA_COMMENT_ID, lastNotification.getSecondaryItemId());
                        intent.putExtra(EXTRA_DATA_TYPE, NotificationDataType.COMMENT.getName());
                    } else {
                        intent.putExtra(EXTRA_DATA_TYPE, NotificationDataType.POST.getName());
                    }
                }
                break;

            case MESSAGE_ID:
                if (preferences.isSingleItem()) {
                    intent.putExtra(EXTRA_CONVERSATION_ID, lastNotification.getItemId());
                }
                // Conversations always carry the CONVERSATION data type, even when several are
                // stored and no conversation id is added.
                intent.putExtra(EXTRA_DATA_TYPE, NotificationDataType.CONVERSATION.getName());
                break;

            default:
                // Within this class only MESSAGE_ID and STREAM_ID are passed, so this branch is
                // not reached from here.
                throw new IllegalArgumentException("Unknown notification id: " + notificationId);
        }

        return intent;
    }

    /**
     * Chooses the plural title resource by notification group; count picks the plural form.
     */
    private CharSequence getCountString(final int notificationId, final int count) {
        CharSequence countString;
        switch (notificationId) {
            case STREAM_ID:
                countString = QuantityStrings.get(context, R.plurals.title_new_notification, count);
                break;

            case MESSAGE_ID:
                countString = QuantityStrings.get(context, R.plurals.title_new_messages, count);
                break;

            default:
                throw new IllegalArgumentException("Unknown notification id: " + notificationId);
        }
        return countString;
    }


    private void addLinesToStyle(final List<PushNotification> notifications, final NotificationCompat.InboxStyle style) {
        final int numberOfNotifications = notifications.size();

        // With 9 stored entries the sublist covers indices 3 to 8, the newest 6; with 6 or fewer
        // the whole list is used.
        final List<PushNotification> linesToShow = numberOfNotifications > MAX_LINES_IN_NOTIFICATION
                ? notifications.subList(numberOfNotifications - MAX_LINES_IN_NOTIFICATION, numberOfNotifications)
                : notifications;

        final Iterator<PushNotification> iterator = linesToShow.iterator();
        while (iterator.hasNext()) {
            final PushNotification notification = iterator.next();

            final SpannableString sLine = new SpannableString(notification.getMessage());

            if (notification.getSender() != null && notification.getMessage().startsWith(notification.getSender())) {
                // The span ends one past the sender to take in the colon, so "Team: hi" bolds
                // "Team:".
                sLine.setSpan(new StyleSpan(Typeface.BOLD), 0, notification.getSender().length() + 1, 0);
            }
            style.addLine(sLine);
        }
    }

    public void registerPushNotificationFilter(final PushNotificationFilter pushNotificationFilter) {
        filters.add(pushNotificationFilter);
    }

    public void unregisterPushNotificationFilter(final PushNotificationFilter pushNotificationFilter) {
        filters.remove(pushNotificationFilter);
    }

    private boolean shouldDisplayConversationNotification(final int conversationId) {
        boolean shouldDisplay = true;
        // Once a filter returns false, the && short-circuit stops later filters from being called.
        for (final PushNotificationFilter filter : filters) {
            if (shouldDisplay && !filter.shouldDisplayConversationNotification(conversationId)) {
                shouldDisplay = false;
            }
        }
        return shouldDisplay;
    }

    private boolean shouldDisplayStreamNotification() {
        boolean shouldDisplay = true;
        for (final PushNotificationFilter filter : filters) {
            if (shouldDisplay && !filter.shouldDisplayStreamNotification()) {
                shouldDisplay = false;
            }
        }
        return shouldDisplay;
    }


    public void removeStreamNotifications() {
        final PushNotificationStorage storage = new PushNotificationStorage(context, STREAM_ID);
        storage.removeAllNotifications();
        // The silent rebuild finds an empty list and cancels the stream notification.
        updateNotification(STREAM_ID, true);
    }

    public void removeStreamNotifications(final int postId) {
        final PushNotificationStorage storage = new PushNotificationStorage(context, STREAM_ID);
        // Only entries tied to this post id are removed; the rebuild then shows the rest without
        // alerting, or cancels if none remain.
        storage.removeNotifications(postId);
        updateNotification(STREAM_ID, true);
    }

    public void removeConversationNotifications() {
        final PushNotificationStorage storage = new PushNotificationStorage(context, MESSAGE_ID);
        storage.removeAllNotifications();
        updateNotification(MESSAGE_ID, true);
    }

    public void removeConversationNotifications(final int conversationId) {
        final PushNotificationStorage storage = new PushNotificationStorage(context, MESSAGE_ID);
        // Same as the stream case, applied to the entries of one conversation.
        storage.removeNotifications(conversationId);
        updateNotification(MESSAGE_ID, true);
    }
}
