/*
 * Filter that allows every push notification: both checks return true whatever the input.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

public class DefaultPushNotificationFilter implements PushNotificationFilter {

    @Override
    public boolean shouldDisplayStreamNotification() {
        return true;
    }

    @Override
    public boolean shouldDisplayConversationNotification(int conversationId) {
        return true;
    }
}
