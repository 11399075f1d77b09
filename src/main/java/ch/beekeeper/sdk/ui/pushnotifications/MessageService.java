/*
 * Firebase messaging service that turns incoming data payloads into calls on the injected
 * PushNotificationHandler. onCreate injects the handler from the application graph, and every
 * message branch dereferences it. The payload's data_type picks the branch: conversations need
 * data_id, while posts and comments need post_id. A comment that has data_id is forwarded as a
 * comment, otherwise as a post.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.NotificationDataType;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

public class MessageService extends FirebaseMessagingService {

    private static final String KEY_DATA_TYPE = "data_type";
    private static final String KEY_DATA_ID = "data_id";
    private static final String KEY_POST_ID = "post_id";
    private static final String KEY_TEXT = "text";


    @Inject
    protected PushNotificationHandler pushHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // Fills pushHandler, which handleDataAndCreatePushNotification uses without a null check.
        ApplicationGraphUtils.inject(this, this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleDataAndCreatePushNotification(remoteMessage.getData());
    }

    private void handleDataAndCreatePushNotification(Map<String, String> receivedData) {
        NotificationDataType dataType = NotificationDataType.parse(receivedData.get(KEY_DATA_TYPE));

        // An UNKNOWN type drops the payload without touching the handler.
        if (dataType != NotificationDataType.UNKNOWN) {
            final String message = receivedData.get(KEY_TEXT);

            switch (dataType) {
                case CONVERSATION:
                    if (receivedData.containsKey(KEY_DATA_ID)) {
                        // data_id must be a decimal integer; otherwise Integer.valueOf throws
                        // NumberFormatException, which leaves this method.
                        final int conversationId = Integer.valueOf(receivedData.get(KEY_DATA_ID));
                        pushHandler.addConversationNotification(conversationId, message);
                    } else {
                        return;
                    }
                    // break, not return: a conversation payload that also carries post_id
                    // continues into the post step below.
                    break;
                case POST:
                case COMMENT:
                    break;
                default:
                    return;
            }

            // POST or COMMENT payloads without post_id produce no notification.
            if (receivedData.containsKey(KEY_POST_ID)) {
                final int postId = Integer.valueOf(receivedData.get(KEY_POST_ID));

                // A COMMENT lacking data_id is shown as a plain post notification for its post.
                if (dataType == NotificationDataType.COMMENT && receivedData.containsKey(KEY_DATA_ID)) {
                    final int commentId = Integer.valueOf(receivedData.get(KEY_DATA_ID));
                   pushHandler.addCommentNotification(postId, commentId, message);
                } else {
                    pushHandler.addPostNotification(postId, message);
                }
            }
        }
    }

}
