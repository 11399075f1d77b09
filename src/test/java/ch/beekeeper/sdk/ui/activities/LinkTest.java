/*
 * Tests how links reach the app's screens. The package manager sends a team post link to
 * HomeActivity, which opens the post. Links tapped in a post's text open the profile or label
 * screens, while a stream link restarts the home screen on that stream. Other addresses, a drawer
 * extension, and team addresses that name no screen go to the browser as intents with no
 * component. The helpers post as a second user through the backend, check and build a started
 * screen, and fire the clickable span over a link's text.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void theTeamsPostLinkOpenedWithTheAppShowsThePost() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the browsable category, as a link opened from a browser does.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://team.example/post/2")).addCategory(Intent.CATEGORY_BROWSABLE);
        // The system's choice: the app takes the team's screen links, the browser the rest.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(HomeActivity.class.getName(), handler.activityInfo.name);
        // A team address that names no screen resolves to no activity of the app, so the system
        // would give it to the browser.
        assertNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://team.example/menu")), 0));

        // The resolved class is set so the launch uses the very activity the system chose, with
        // the link still as the intent's data.
        view.setClassName(app, handler.activityInfo.name);
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, view).get();
        // Given the link, the home screen starts the post screen, and open checks that the started
        // intent targets it.
        Activity post = open(StreamPostActivity.class, Host.nextStarted(home));
        Host.waitFor("the post", () -> SettingsTest.shows(post, "Friday at six in the garden."));
    }

    @Test
    public void profileAndLabelLinksInAPostOpenTheirScreensAndOtherAddressesTheBrowser() {
        // One post holding three links: a profile, a stream label and an outside address.
        int postId = post("Ask https://team.example/profile/carla, see https://team.example/stream/general/labels/event"
                + " and https://example.org/agenda");
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        Host.waitFor("the streams", () -> SettingsTest.shows(home, "General"));
        Activity post = open(StreamPostActivity.class, new StreamPostActivity.IntentBuilder(home, postId).build());
        TextView text = (TextView) post.findViewById(R.id.stream_post_text);
        Host.waitFor("the post's text", () -> text.getText().toString().startsWith("Ask"));

        // Each tap starts one screen, which is read at once with nextStarted before the next tap.
        tap(text, "https://team.example/profile/carla");
        Activity profile = open(ProfileActivity.class, Host.nextStarted(post));
        Host.waitFor("Carla's profile", () -> "Carla Rossi".equals(ProfileTest.text(profile, R.id.profile_display_name)));

        tap(text, "https://team.example/stream/general/labels/event");
        Activity label = open(StreamFilteredByLabelActivity.class, Host.nextStarted(post));
        Host.waitFor("the label's posts", () -> SettingsTest.shows(label, "Summer party"));

        tap(text, "https://example.org/agenda");
        Intent browser = Host.nextStarted(post);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/agenda", browser.getDataString());
        // No component means an implicit view intent, so the system chooses the browser.
        assertNull(browser.getComponent());
    }

    @Test
    public void aStreamLinkInAPostRestartsTheHomeScreenOnThatStream() {
        int postId = post("Read https://team.example/stream/announcements first");
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        Activity post = open(StreamPostActivity.class, new StreamPostActivity.IntentBuilder(home, postId).build());
        TextView text = (TextView) post.findViewById(R.id.stream_post_text);
        Host.waitFor("the post's text", () -> text.getText().toString().startsWith("Read"));

        tap(text, "https://team.example/stream/announcements");
        Intent restart = Host.nextStarted(post);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the home screen on the new stream becomes the only
        // screen, and the post finishes.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(post.isFinishing());
        Activity again = open(HomeActivity.class, restart);
        // The restarted home screen takes the stream's name as its title.
        Host.waitFor("the stream", () -> "Announcements".contentEquals(again.getTitle()));
    }

    @Test
    public void aDrawerExtensionOpensItsAddressInTheBrowser() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        Host.waitFor("the extension", () -> SettingsTest.find(home, "Canteen menu") != null);
        SettingsTest.find(home, "Canteen menu").performClick();
        Intent browser = Host.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The extension's address carries the user's query parameter as the config gives it.
        assertEquals("https://team.example/menu?user=anna", browser.getDataString());
        assertNull(browser.getComponent());
    }

    @Test
    public void teamLinksThatNameNoScreenGoToTheBrowser() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        // The cases are a post id that is not a number, extra path segments after a post or a
        // profile, a stream with no name, the bare root, another host, and plain http.
        for (String url : new String[]{"https://team.example/post/two", "https://team.example/post/2/comments",
                "https://team.example/profile/ben/posts", "https://team.example/stream", "https://team.example/",
                "https://team.example.org/post/2", "http://team.example/post/2"}) {
            // The handler is called directly here, without a tapped span.
            LinkHandler.handle(home, url);
            Intent browser = Host.nextStarted(home);
            assertEquals(url, Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
            assertNull(url, browser.getComponent());
        }
    }

    /** Ben's new post in General; its id. */
    static int post(String text) {
        String ben = Backend.token("ben", "honey-ben-2");
        // A random uuid makes each created post distinct, and the id is read from the server's
        // answer.
        return Backend.call(ben, "POST", "streams/1/posts", "{\"text\": \"" + text + "\", \"uuid\": \"" + UUID.randomUUID() + "\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The started intent must name the screen; an implicit intent has no component and fails
        // here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, as a launch would.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap on the link with the text, as the text view's movement method hands it on. */
    static void tap(TextView text, String link) {
        Spanned spanned = (Spanned) text.getText();
        // The first occurrence of the link in the text is used, and the first clickable span over
        // its range gets the click.
        int start = spanned.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(start, start + link.length(), ClickableSpan.class);
        spans[0].onClick(text);
    }
}
