/*
 * Feeds data messages straight into the app's MessageService and inspects the notifications it
 * posts under two ids, MESSAGE_ID for conversations and STREAM_ID for the stream. A tap is
 * simulated by sending a notification's content intent, checking that it targets the home screen
 * and delivering it to the running home activity as a new intent; home then starts the target
 * screen. The tests cover the count in the title, the six newest lines and staying quiet while a
 * conversation is open. They also cover dismissing one group, and pushes that lack the id their
 * type needs.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Arrays;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.testing.alerts.Screens;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;

import static ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler.MESSAGE_ID;
import static ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler.STREAM_ID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aConversationPushOpensTheConversationAndStaysQuietWhileItIsOpen() throws Exception {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        push("conversation", "1", null, "Ben Keller: Are you there?");
        // The notification shows the push's text unchanged.
        assertEquals("Ben Keller: Are you there?", shown(MESSAGE_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tapped notification makes home start the conversation, which is built from that
        // intent.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(tap(home, MESSAGE_ID))).setup().get();
        Host.waitFor("the conversation", () -> Screens.find(chat, "Ben Keller") != null);

        push("conversation", "1", null, "Ben Keller: Hello?");
        // A push for the conversation that is open posts nothing under MESSAGE_ID.
        assertNull(shadowOf(manager).getNotification(MESSAGE_ID));
        push("conversation", "2", null, "Carla Rossi: Music?");
        // A push for another conversation still shows, and its title counts one new message.
        assertEquals("1 new message", shown(MESSAGE_ID).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aCommentPushOpensItsPost() throws Exception {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        push("comment", "1", "2", "Carla Rossi commented on your post");

        StreamPostActivity post = Robolectric.buildActivity(StreamPostActivity.class, Host.nextStarted(tap(home, STREAM_ID))).setup().get();
        Host.waitFor("the post and the comment", () -> Screens.find(post, "Friday at six in the garden.") != null
                && Screens.find(post, "Great, I'll bring a cake.") != null);
    }

    @Test
    public void pushesAboutSeveralConversationsStackTheNewestSixLinesAndOpenOnlyTheTab() {
        for (int i = 1; i <= 6; i++) {
            push("conversation", "1", null, "Ben Keller: line " + i);
        }
        // Android replaces the extras of an updated PendingIntent, Robolectric adds to them: forget the earlier ones.
        ShadowPendingIntent.reset();
        push("conversation", "2", null, "Ben Keller: line 7");
        Notification notification = shown(MESSAGE_ID);
        assertEquals("7 new messages", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new String[]{"Ben Keller: line 2", "Ben Keller: line 3", "Ben Keller: line 4",
                "Ben Keller: line 5", "Ben Keller: line 6", "Ben Keller: line 7"}, lines(notification));
        // The saved intent is the one the PendingIntent wraps; with two conversations it names the
        // type but no conversation id.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("conversation", open.getStringExtra(PushNotificationHandler.EXTRA_DATA_TYPE));
        assertFalse(open.hasExtra(PushNotificationHandler.EXTRA_CONVERSATION_ID));
    }

    @Test
    public void dismissingClearsTheLinesOfItsGroupOnly() throws Exception {
        push("conversation", "1", null, "Ben Keller: one");
        push("conversation", "1", null, "Ben Keller: two");
        push("post", "3", "3", "Carla Rossi posted");

        // Sends the delete intent as a dismissal would, then idles the main looper so it is
        // handled before the next push.
        shown(MESSAGE_ID).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        push("conversation", "2", null, "Carla Rossi: three");

        // Only the line that came after the dismissal remains, and the stream group keeps its
        // line.
        assertArrayEquals(new String[]{"Carla Rossi: three"}, lines(shown(MESSAGE_ID)));
        assertArrayEquals(new String[]{"Carla Rossi posted"}, lines(shown(STREAM_ID)));
    }

    @Test
    public void aPushWithoutWhatItIsAboutShowsNothingAndACommentWithoutItsIdShowsAsPost() {
        // An unknown type, a conversation push without data_id and a post push without post_id
        // each post nothing.
        push("unknown", "1", "2", "What?");
        push("conversation", null, "2", "Ben Keller: no conversation");
        push("post", "3", null, "No post");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // A comment push without data_id is shown as a post, opening post 2 with no comment id.
        push("comment", null, "2", "Carla Rossi commented");
        Intent open = shadowOf(shown(STREAM_ID).contentIntent).getSavedIntent();
        assertEquals("post", open.getStringExtra(PushNotificationHandler.EXTRA_DATA_TYPE));
        assertEquals(2, open.getIntExtra(PushNotificationHandler.EXTRA_POST_ID, 0));
        assertFalse(open.hasExtra(PushNotificationHandler.EXTRA_COMMENT_ID));
    }

    /** The push host's part: delivers a data message to the app's messaging service. */
    private void push(String dataType, String dataId, String postId, String text) {
        // Optional ids are left out of the bundle when null, so the service sees them as missing
        // rather than empty.
        Bundle data = new Bundle();
        data.putString("data_type", dataType);
        data.putString("text", text);
        if (dataId != null) {
            data.putString("data_id", dataId);
        }
        if (postId != null) {
            data.putString("post_id", postId);
        }
        // A new service instance handles each push, so the lines the tests see accumulate across
        // instances.
        Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private Notification shown(int id) {
        Notification notification = shadowOf(manager).getNotification(id);
        // The message names the missing id when the assertion fails.
        assertTrue("no notification " + id, notification != null);
        return notification;
    }

    private static String[] lines(Notification notification) {
        // Reads the separate lines stored under EXTRA_TEXT_LINES as plain strings.
        return Arrays.stream(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).map(CharSequence::toString).toArray(String[]::new);
    }

    /** The user taps the notification: its intent reaches the home screen, which is on top (singleTop). */
    private HomeActivity tap(ActivityController<HomeActivity> home, int id) throws Exception {
        shown(id).contentIntent.send();
        // Sending the PendingIntent records a started activity on the application's shadow, which
        // is read back here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent delivers the intent to the existing home activity instead of building a new
        // one.
        home.newIntent(intent);
        return home.get();
    }
}
