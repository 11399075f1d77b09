package ch.beekeeper.sdk.ui.pushnotifications;

/**
 * Use this interface to handle the notification display in case you want to be
 * fine grained.
 */
public interface PushNotificationFilter {

    /**
     * to handle whether a conversation notification should be displayed or not
     * @param conversationId
     * @return false if no notification is shown
     */
    boolean shouldDisplayConversationNotification(final int conversationId);


    /**
     * to handle whether a stream notification should be displayed or not
     *
     * @return false if no notification is shown
     */
    boolean shouldDisplayStreamNotification();
}
