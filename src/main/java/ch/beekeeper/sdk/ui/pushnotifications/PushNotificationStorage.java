package ch.beekeeper.sdk.ui.pushnotifications;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the lines of one stacked notification (one group id of PushNotificationHandler) in
 * shared preferences, oldest first, so they outlive the process that received the push.
 */
public class PushNotificationStorage {

    /**
     * One preferences file for every group; each group has its own key.
     */
    private static final String PREFERENCES_NAME = "push_notifications";
    private static final String KEY_PREFIX = "notifications_";

    /**
     * One lock for all groups: pushes arrive on a worker thread, dismissals on the main thread.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;
    private final String key;
    private final Gson gson = new Gson();

    public PushNotificationStorage(Context context, int notificationId) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Notification id 3 gives the key "notifications_3".
        key = KEY_PREFIX + notificationId;
    }

    public void addNotification(PushNotification notification) {
        // Reading, adding and saving under one lock keeps two pushes from dropping one another.
        synchronized (LOCK) {
            List<PushNotification> notifications = getNotifications();
            notifications.add(notification);
            save(notifications);
        }
    }

    public List<PushNotification> getNotifications() {
        synchronized (LOCK) {
            // No stored entry, or JSON that reads as null, gives a new empty list.
            String json = preferences.getString(key, null);
            List<PushNotification> notifications = json == null ? null
                    : gson.<List<PushNotification>>fromJson(json, new TypeToken<List<PushNotification>>() {}.getType());
            return notifications == null ? new ArrayList<PushNotification>() : notifications;
        }
    }

    public int getCount() {
        return getNotifications().size();
    }

    /**
     * True when every stored line is about the same post or conversation, so opening the
     * notification can go straight to it.
     */
    public boolean isSingleItem() {
        List<PushNotification> notifications = getNotifications();
        for (PushNotification notification : notifications) {
            // Each line is compared with the first; an empty list never reaches this.
            if (notification.getItemId() != notifications.get(0).getItemId()) {
                return false;
            }
        }
        // An empty group is not a single item.
        return !notifications.isEmpty();
    }

    public void removeNotifications(int itemId) {
        synchronized (LOCK) {
            List<PushNotification> notifications = getNotifications();
            Iterator<PushNotification> iterator = notifications.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getItemId() == itemId) {
                    iterator.remove();
                }
            }
            // Saved even when nothing matched; an emptied list is stored as an empty array and
            // reads back as empty.
            save(notifications);
        }
    }

    public void removeAllNotifications() {
        synchronized (LOCK) {
            // commit() writes before the lock is released, so the next reader sees the removal.
            preferences.edit().remove(key).commit();
        }
    }

    private void save(List<PushNotification> notifications) {
        // Called only while LOCK is held; commit() finishes the write before the caller releases
        // it.
        preferences.edit().putString(key, gson.toJson(notifications)).commit();
    }
}
