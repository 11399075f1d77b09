/*
 * Robolectric tests of the stream picker and the label-filtered stream screen, run against a live
 * API. Each test builds its intent with the activity's IntentBuilder, launches it signed in
 * through Host, polls the views with Host.waitFor until loading is done, and then asserts on the
 * activity's result or its views. The unread test adds a post from a second account and removes it
 * in finally, so later tests find the stream as it was.
 */
package ch.beekeeper.sdk.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity;
import ch.beekeeper.sdk.ui.activities.StreamSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    /** Picking a stream for a new post offers no read-only stream; with one stream left it is taken at once. */
    @Test
    public void forANewPostTheOnlyWritableStreamIsTakenAtOnce() {
        // forNewPost puts the picker in the mode for composing a post; no tap follows, so the
        // picker has to choose and finish by itself.
        Intent intent = new StreamSelectorActivity.IntentBuilder(RuntimeEnvironment.getApplication()).forNewPost().build();
        Activity picker = Host.launchSignedIn(StreamSelectorActivity.class, intent).get();
        // The streams arrive after launch, so finishing is polled rather than checked at once.
        Host.waitFor("the picker to close", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // With a default of 0, a missing extra fails here instead of passing; stream 1 is expected
        // to be the only writable stream.
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra(StreamSelectorActivity.RESULT_STREAM_ID, 0));
    }

    @Test
    public void eachStreamShowsItsUnreadCount() {
        Feed.nextSecond();
        // The post is written with the second account's credentials, so it is someone else's post
        // for the signed-in account; its id is kept for cleanup.
        String post = Feed.api("ben", "honey-ben-2", "POST", "streams/1/posts", "{\"text\":\"Unread\"}")
                .getAsJsonObject().get("id").getAsString();
        try {
            // The expected badge is read from the server's self.unread rather than fixed at 1, so
            // other unread posts on the server do not break the test.
            int unread = Feed.anna("GET", "streams/1", null).getAsJsonObject().getAsJsonObject("self").get("unread").getAsInt();
            Intent intent = new StreamSelectorActivity.IntentBuilder(RuntimeEnvironment.getApplication()).build();
            Activity picker = Host.launchSignedIn(StreamSelectorActivity.class, intent).get();
            // Once Announcements shows, the list is filled, so General is read without a further
            // wait.
            Host.waitFor("the streams", () -> Feed.text(picker, "Announcements") != null);
            TextView general = badge(Feed.text(picker, "General"));
            assertEquals(View.VISIBLE, general.getVisibility());
            assertEquals(String.valueOf(unread), general.getText().toString());
            // A stream with nothing unread hides its badge with GONE instead of showing empty
            // text.
            assertEquals(View.GONE, badge(Feed.text(picker, "Announcements")).getVisibility());
        } finally {
            // Deletes the post even when an assertion above failed.
            Feed.delete(Collections.singletonList(post));
        }
    }

    @Test
    public void aLabelWithoutPostsShowsTheEmptyMarkerOnceLoaded() {
        Intent intent = new StreamFilteredByLabelActivity.IntentBuilder(RuntimeEnvironment.getApplication(), 1, "kitchen").build();
        Activity label = Host.launchSignedIn(StreamFilteredByLabelActivity.class, intent).get();
        View empty = label.findViewById(R.id.stream_no_posts);
        // The marker is polled because it shows only after the label's posts have loaded; right
        // after launch it can still be hidden.
        Host.waitFor("the empty marker", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("kitchen", String.valueOf(label.getTitle()));
    }

    private static TextView badge(View name) {
        // The badge is searched under the name view's parent, so this relies on the name and the
        // badge sharing one parent in the row layout.
        return ((View) name.getParent()).findViewById(R.id.beekeeper_stream_unread_badge);
    }
}
