/*
 * Checks the home screen's notifications tab against the server. A comment posted by another
 * account creates a notification row, whose background differs from the cell background color
 * while unread. Marking all read has to reset every row's background and the opened flag of every
 * notification on the server. Tapping a row opens its post with the comment id, and tapping its
 * avatar opens the author's profile. The tab sits at index 2 of the tab layout and is opened by
 * clicking its custom view's parent.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.testing.alerts.Screens;
import ch.beekeeper.sdk.testing.alerts.Server;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {

    @Test
    public void markAllReadReachesTheServerAndTheList() {
        // Another account's comment produces the new notification that the wait below looks for.
        Server.as("ben", "honey-ben-2").call("POST", "posts/1/comments", "{\"text\":\"Mark me read\"}");
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        openNotificationsTab(home);
        Host.waitFor("the new notification", () -> Screens.find(home, "Ben Keller commented") != null);
        int white = home.getResources().getColor(R.color.cell_background);
        // An unread row's background differs from the cell background color.
        assertTrue(background(Screens.find(home, "Ben Keller commented")) != white);

        shadowOf(home).clickMenuItem(R.id.menubtn_mark_all_read);
        // Marking all read asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Host.waitFor("the rows shown as read", () -> background(Screens.find(home, "Ben Keller commented")) == white);
        // Every notification on the server has to be flagged opened, not just the rows on screen.
        for (JsonElement n : Server.as("anna", "honey-anna-1").json("GET", "notifications", null).getAsJsonArray()) {
            assertTrue(n.getAsJsonObject().get("opened").getAsBoolean());
        }
    }

    @Test
    public void aNotificationOpensItsCommentAndItsAuthorsProfile() {
        JsonObject comment = Server.as("carla", "honey-carla-3")
                .json("POST", "posts/1/comments", "{\"text\":\"Carla was here\"}").getAsJsonObject();
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        // The unread badge lives in the custom view of the tab at index 2.
        View badge = ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        Host.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);

        openNotificationsTab(home);
        Host.waitFor("the notification", () -> Screens.find(home, "Carla Rossi commented") != null);
        // Screens.pass(500) lets time go by inside each poll, so a badge reset that happens later
        // can still be seen.
        Host.waitFor("the count reset", () -> {
            Screens.pass(500);
            return badge.getVisibility() == View.GONE;
        });

        Screens.row(Screens.find(home, "Carla Rossi commented")).performClick();
        Intent post = Host.nextStarted(home);
        assertEquals(StreamPostActivity.class.getName(), post.getComponent().getClassName());
        StreamPostActivity postScreen = Robolectric.buildActivity(StreamPostActivity.class, post).setup().get();
        Host.waitFor("the post and its comment", () -> Screens.find(postScreen, "Welcome to our new app!") != null
                && Screens.find(postScreen, "Carla was here") != null);
        // The post intent carries the comment's id from the server response under this extra key;
        // the default 0 makes a missing extra fail the check.
        assertEquals(comment.get("id").getAsInt(), post.getIntExtra("ch.beekeeper.sdk.ui.activities.StreamPostActivity.comment_id", 0));

        // Tapping the row's avatar opens the author's profile instead of the post.
        Screens.row(Screens.find(home, "Carla Rossi commented")).findViewById(R.id.beekeeper_notification_avatar).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Host.nextStarted(home)).setup().get();
        Host.waitFor("Carla's profile", () -> Screens.find(profile, "Sales") != null);
    }

    private static void openNotificationsTab(HomeActivity home) {
        ((View) ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).getCustomView().getParent()).performClick();
    }

    private static int background(View text) {
        // Returns 0 when the text is not found; otherwise it reads the colour of the row's
        // ColorDrawable background.
        return text == null ? 0 : ((ColorDrawable) Screens.row(text).getBackground()).getColor();
    }
}
