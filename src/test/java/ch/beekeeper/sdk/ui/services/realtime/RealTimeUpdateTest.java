/*
 * Robolectric tests checking that open screens show what another user does on the server, with no
 * reload from the test. Each test opens its screens through Host and waits in waitForChannels
 * until the realtime client has logged enough connections. It then acts as ben through Server and
 * waits with Host.waitFor until a text appears on, or leaves, a screen. Acting before the channel
 * wait could send the event before anything listens. Posts a test adds to the stream are deleted
 * again before it ends, so the shared server's feed looks as other tests expect.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.testing.alerts.Screens;
import ch.beekeeper.sdk.testing.alerts.Server;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;

@RunWith(RobolectricTestRunner.class)
public class RealTimeUpdateTest {

    @Test
    public void aMessageFromBenShowsInTheOpenConversation() {
        // Opens conversation 2 for the signed-in user; ben posts to this same conversation id
        // below.
        ConversationActivity chat = Host.launchSignedIn(ConversationActivity.class,
                new ConversationActivity.IntentBuilder(RuntimeEnvironment.getApplication(), 2).build()).get();
        // The conversation title shows the screen has loaded before its connections are counted.
        Host.waitFor("the conversation", () -> Screens.find(chat, "Party team") != null);
        // Waits for two logged connections before ben writes, so the message is not sent ahead of
        // the subscriptions.
        waitForChannels(2);

        Server.as("ben", "honey-ben-2").call("POST", "conversations/2/messages", "{\"text\":\"Live from Ben\"}");

        // Nothing in the test reloads the conversation, so the text can only reach the screen
        // through the realtime update.
        Host.waitFor("Ben's message", () -> Screens.find(chat, "Live from Ben") != null);
    }

    @Test
    public void aPostACommentAndANotificationFromBenShowOnTheOpenScreens() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        // Starts the post screen for post 1 from home, so both screens are alive at once and each
        // is checked below.
        StreamPostActivity post = Robolectric.buildActivity(StreamPostActivity.class,
                new StreamPostActivity.IntentBuilder(home, 1).build()).setup().get();
        Host.waitFor("the post", () -> Screens.find(post, "Welcome to our new app!") != null);
        waitForChannels(1);
        Server ben = Server.as("ben", "honey-ben-2");

        // The new post's id is read from the server's JSON reply; the delete at the end needs it.
        int id = ben.json("POST", "streams/1/posts", "{\"title\":\"Live post\",\"text\":\"Ben posts live\"}")
                .getAsJsonObject().get("id").getAsInt();
        ben.call("POST", "posts/1/comments", "{\"text\":\"Ben comments live\"}");

        Host.waitFor("the post on the home screen", () -> Screens.find(home, "Ben posts live") != null);
        Host.waitFor("the comment on the post screen", () -> Screens.find(post, "Ben comments live") != null);
        // Looks up the third tab's badge view once; the wait below rereads its visibility on each
        // check. getTabAt gives null if the home screen has fewer than three tabs, and the tab
        // must have a custom view.
        View badge = ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        Host.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        // The feed's first page stays as other tests expect it.
        ben.call("DELETE", "posts/" + id, null);
    }

    @Test
    public void aPostDeletedOnTheServerLeavesTheHomeScreenAfterAnotherScreenOnTheChannelClosed() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        ActivityController<StreamPostActivity> post = Robolectric.buildActivity(StreamPostActivity.class,
                new StreamPostActivity.IntentBuilder(home, 1).build()).setup();
        waitForChannels(1);
        // Closes the post screen only after the channels are up, so the home screen must still
        // receive the delete below after a screen sharing its channel has gone.
        post.pause().stop().destroy();
        Server ben = Server.as("ben", "honey-ben-2");

        int id = ben.json("POST", "streams/1/posts", "{\"title\":\"Soon gone\",\"text\":\"Ben deletes this\"}")
                .getAsJsonObject().get("id").getAsInt();
        // Seeing the post first makes the later wait for its absence meaningful; otherwise it
        // could pass before the post ever arrived.
        Host.waitFor("the post on the home screen", () -> Screens.find(home, "Ben deletes this") != null);
        ben.call("DELETE", "posts/" + id, null);

        Host.waitFor("the post gone", () -> Screens.find(home, "Ben deletes this") == null);
    }

    /** Waits until the realtime client has subscribed to that many channels. */
    private static void waitForChannels(int count) {
        // Counts log entries tagged with RealTimeUpdateService's full class name whose message
        // begins with connected. At least count is enough, so waitForChannels(1) also passes after
        // two connections.
        Host.waitFor(count + " realtime channels", () -> ShadowLog.getLogsForTag(RealTimeUpdateService.class.getName()).stream()
                .filter(log -> log.msg.startsWith("connected")).count() >= count);
    }
}
