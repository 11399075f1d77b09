/*
 * End-to-end Robolectric tests of the home feed against the server. Each test seeds posts through
 * Feed's API calls, launches HomeActivity signed in, and drives it with taps and drags. Screens
 * that the app starts are followed by building the next activity by hand from the intent
 * Host.nextStarted or the shadow returns. Ids of created posts are collected and deleted in
 * finally. The static helpers read likes, subscription and unread state back from the server, so
 * each check covers both the UI and the server.
 */
package ch.beekeeper.sdk.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.Menu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.ImagesActivity;
import ch.beekeeper.sdk.ui.activities.StreamDetailsActivity;
import ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostActivity;
import ch.beekeeper.sdk.ui.activities.StreamPostLikesActivity;
import ch.beekeeper.sdk.ui.activities.StreamSelectorActivity;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.customviews.PostView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void pickingAStreamShowsItsPostsInTheStreamsTab() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        // Before any pick, the title is the default stream's name.
        Host.waitFor("the default stream", () -> "General".contentEquals(home.getTitle()));
        // The options menu is built after the activity is created, so it can be null at first;
        // both its presence and the item's visibility are polled.
        Host.waitFor("the stream picker", () -> {
            Menu menu = shadowOf(home).getOptionsMenu();
            return menu != null && menu.findItem(R.id.menubtn_stream_picker).isVisible();
        });
        // The picker button is an action view, so the click goes to that view itself.
        shadowOf(home).getOptionsMenu().findItem(R.id.menubtn_stream_picker).getActionView().performClick();
        // The for-result intent is kept so that receiveResult below can match it to the request.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Robolectric does not start the picker on its own, so it is built from the captured
        // intent.
        Activity picker = Robolectric.buildActivity(StreamSelectorActivity.class, pick).setup().get();
        Host.waitFor("the streams to pick from", () -> Feed.text(picker, "Announcements") != null);
        Feed.tap(Feed.text(picker, "Announcements"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the home screen, as the system would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Host.waitFor("the Announcements stream", () -> "Announcements".contentEquals(home.getTitle()));
        Host.waitFor("its post", () -> Feed.text(home, "Welcome to our new app!") != null);

        // A fresh HomeActivity that still shows Announcements proves the choice is stored outside
        // the first instance.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.waitFor("the picked stream when the app opens again", () -> "Announcements".contentEquals(again.getTitle()));
    }

    @Test
    public void theFeedPagesOnAtItsEndAndReloadsWhenPulled() {
        List<String> created = new ArrayList<>();
        try {
            // Twenty new posts; "Page post 19" is the newest and must be on the first page.
            for (int i = 0; i < 20; i++) {
                created.add(id(Feed.anna("POST", "streams/1/posts", "{\"text\":\"Page post " + i + "\"}")));
            }
            // Index 20 of the 21 newest posts is the first one older than the 20 just created; if
            // the first page holds 20 posts, that post can only arrive with the next page.
            JsonArray server = Feed.anna("GET", "streams/1/posts?limit=21", null).getAsJsonArray();
            String older = server.get(20).getAsJsonObject().get("text").getAsString();
            HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
            Host.waitFor("the first page", () -> Feed.text(home, "Page post 19") != null);
            // Confirms that the older post is not on the first page, so its later appearance
            // proves paging.
            assertNull(Feed.text(home, older));

            // A very large upward drag scrolls to the end of the list, which triggers loading the
            // next page.
            Feed.drag(home.findViewById(R.id.stream_list), 0, -100000);
            Host.waitFor("the next page", () -> Feed.text(home, older) != null);

            Feed.nextSecond();
            // A post from the second account makes the stream unread for the signed-in account, as
            // the next line checks: 1.
            created.add(id(Feed.api("ben", "honey-ben-2", "POST", "streams/1/posts", "{\"text\":\"Ben's news\"}")));
            assertEquals(1, unread("streams/1"));
            // Scrolls back to the top first, so the following pull on stream_swipe reloads instead
            // of scrolling.
            Feed.drag(home.findViewById(R.id.stream_list), 0, 100000);
            Feed.drag(home.findViewById(R.id.stream_swipe), 0, 500);
            Host.waitFor("the reloaded feed", () -> Feed.text(home, "Ben's news") != null);
            // The reload marks the stream read on the server: unread goes from 1 to 0.
            assertEquals(0, unread("streams/1"));
            // The app's own copy of stream 1, read through StreamController, must agree with the
            // server.
            Stream stream = new StreamController(home).getStream(1).getItem();
            assertEquals(0, stream.getSelf().getUnread());
        } finally {
            Feed.delete(created);
        }
    }

    @Test
    public void streamDetailsSubscribeAndOpenALabelsPosts() {
        List<String> created = new ArrayList<>();
        try {
            // Labels "event" and "events" differ only by a suffix; the third post checks that
            // filtering needs an exact label match, not a prefix match.
            created.add(id(Feed.anna("POST", "streams/1/posts", "{\"text\":\"With the label\",\"labels\":[\"event\"]}")));
            created.add(id(Feed.anna("POST", "streams/1/posts", "{\"text\":\"Without a label\"}")));
            created.add(id(Feed.anna("POST", "streams/1/posts", "{\"text\":\"A longer label\",\"labels\":[\"events\"]}")));
            HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
            // The header text is a tap target that opens the stream details.
            Host.waitFor("the stream header", () -> Feed.text(home, "News for everyone") != null);
            Feed.tap(Feed.text(home, "News for everyone"));
            Activity details = Robolectric.buildActivity(StreamDetailsActivity.class, Host.nextStarted(home)).setup().get();
            Host.waitFor("the subscription", () -> Feed.text(details, "On") != null);

            Feed.tap(Feed.text(details, "On"));
            // Waits for both the switch text and the server state, so a UI change without a server
            // call fails.
            Host.waitFor("unsubscribed", () -> Feed.text(details, "Off") != null && !subscribed("streams/1"));
            Feed.tap(Feed.text(details, "Off"));
            Host.waitFor("subscribed again", () -> Feed.text(details, "On") != null && subscribed("streams/1"));

            // Tapping a label chip opens the posts filtered by that label.
            Feed.tap(Feed.text(details, "event"));
            Intent filtered = Host.nextStarted(details);
            assertEquals(StreamFilteredByLabelActivity.class.getName(), filtered.getComponent().getClassName());
            Activity label = Robolectric.buildActivity(StreamFilteredByLabelActivity.class, filtered).setup().get();
            Host.waitFor("the labelled post", () -> Feed.text(label, "With the label") != null);
            assertNull(Feed.text(label, "Without a label"));
            assertNull(Feed.text(label, "A longer label"));
            View post = postView(Feed.text(label, "With the label"));
            // Inside the filtered screen, a post's label chip is not tappable.
            assertFalse(Feed.text(post, "event").hasOnClickListeners());
            // The home feed still shows the other posts, so the filter did not change it.
            assertNotNull(Feed.text(home, "Without a label"));
            assertNotNull(Feed.text(home, "A longer label"));
        } finally {
            Feed.delete(created);
        }
    }

    @Test
    public void aLikeFromTheFeedCountsAndListsTheLiker() {
        // The post comes from the second account, so the signed-in account can like it.
        String post = id(Feed.api("ben", "honey-ben-2", "POST", "streams/1/posts", "{\"text\":\"Like me\"}"));
        try {
            HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
            Host.waitFor("the post", () -> Feed.text(home, "Like me") != null);
            View card = postView(Feed.text(home, "Like me"));
            Feed.tap(card.findViewById(R.id.stream_post_like_button));
            // Waits until the card shows the count and the server has counted the like.
            Host.waitFor("the like", () -> Feed.text(card, "1 like") != null && likes(post) == 1);
            // The button label switches to Unlike.
            assertNotNull(Feed.text(card, "Unlike"));

            // Tapping the post's text opens the post detail.
            Feed.tap(Feed.text(card, "Like me"));
            Activity detail = Robolectric.buildActivity(StreamPostActivity.class, Host.nextStarted(home)).setup().get();
            Host.waitFor("the likes row", () -> Feed.text(detail, "1 person likes this") != null);
            Feed.tap(Feed.text(detail, "1 person likes this"));
            Activity likers = Robolectric.buildActivity(StreamPostLikesActivity.class, Host.nextStarted(detail)).setup().get();
            // The likers screen lists the signed-in account.
            Host.waitFor("the liker", () -> Feed.text(likers, "Anna Meier") != null);

            // The original card in the home feed is used again to take the like back.
            Feed.tap(card.findViewById(R.id.stream_post_like_button));
            // Both the card's count text and the server count must drop back to 0.
            Host.waitFor("the unlike", () -> Feed.text(card, "1 like") == null && likes(post) == 0);
            assertNotNull(Feed.text(card, "Like"));
        } finally {
            Feed.delete(Collections.singletonList(post));
        }
    }

    @Test
    public void aPhotoInTheFeedOpensFullScreenOnItsPage() {
        // Photos of 40x30, 30x40 and 50x30 pixels; their shapes let the asserts below tell the
        // pages apart.
        String photos = "[{\"id\":" + Feed.upload(40, 30) + "},{\"id\":" + Feed.upload(30, 40) + "},{\"id\":" + Feed.upload(50, 30) + "}]";
        String post = id(Feed.anna("POST", "streams/1/posts", "{\"title\":\"Photos\",\"text\":\"Three photos\",\"photos\":" + photos + "}"));
        try {
            HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
            Host.waitFor("the post", () -> Feed.text(home, "Three photos") != null);
            ViewGroup gallery = postView(Feed.text(home, "Three photos")).findViewById(R.id.beekeeper_stream_post_photos);
            // The gallery's first child holds one card per photo.
            ViewGroup cards = (ViewGroup) gallery.getChildAt(0);
            assertEquals(3, cards.getChildCount());
            // Taps the second photo, so the pager must open on index 1.
            Feed.tap(cards.getChildAt(1));

            Activity images = Robolectric.buildActivity(ImagesActivity.class, Host.nextStarted(home)).setup().get();
            assertEquals("Photos", String.valueOf(images.getTitle()));
            ViewPager pager = images.findViewById(R.id.images_pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            ImageView first = pager.getChildAt(0).findViewById(R.id.beekeeper_image_view);
            ImageView second = pager.getChildAt(1).findViewById(R.id.beekeeper_image_view);
            Host.waitFor("the photos", () -> first.getDrawable() != null && second.getDrawable() != null);
            // The first page is wider than it is tall (40x30), and the second is taller than it is
            // wide (30x40), so each page shows its own photo.
            assertTrue(first.getDrawable().getIntrinsicWidth() > first.getDrawable().getIntrinsicHeight());
            assertTrue(second.getDrawable().getIntrinsicWidth() < second.getDrawable().getIntrinsicHeight());

            // A swipe from right to left moves to the next photo; the photo under the finger does not take it for a tap.
            View toolbar = images.findViewById(R.id.toolbar);
            // A leftward drag of half the pager's width moves from page 1 to page 2.
            Feed.drag(pager, -pager.getWidth() / 2f, 0);
            Host.waitFor("the next photo", () -> pager.getCurrentItem() == 2);
            // The toolbar stays visible, so the swipe was not taken for a tap.
            assertEquals(View.VISIBLE, toolbar.getVisibility());
            Feed.drag(pager, 0, 0); // a finger put down and lifted in place
            Host.waitFor("the toolbar hidden by a tap", () -> toolbar.getVisibility() == View.GONE);
            // The tap hid the toolbar without changing the page.
            assertEquals(2, pager.getCurrentItem());
        } finally {
            Feed.delete(Collections.singletonList(post));
        }
    }

    private static View postView(View view) {
        // Walks up the parents until the enclosing PostView card; the view passed in has to be
        // inside one.
        while (!(view instanceof PostView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int likes(String post) {
        // Reads the post's like_count from the server.
        return Feed.anna("GET", "posts/" + post, null).getAsJsonObject().get("like_count").getAsInt();
    }

    private static boolean subscribed(String stream) {
        // Reads self.subscribed, the signed-in account's subscription to the stream.
        return Feed.anna("GET", stream, null).getAsJsonObject().getAsJsonObject("self").get("subscribed").getAsBoolean();
    }

    private static String id(JsonElement answer) {
        return answer.getAsJsonObject().get("id").getAsString();
    }

    /**
     * Reads self.unread, the signed-in account's unread count for the stream.
     */
    private static int unread(String stream) {
        return Feed.anna("GET", stream, null).getAsJsonObject().getAsJsonObject("self").get("unread").getAsInt();
    }
}
