/*
 * Robolectric tests that drive the post screen, the feed and the likers list against a backend
 * that the tests also call directly. Each test seeds posts and comments with Backend.call under
 * the token of a named user, opens a screen, clicks views and polls with Host.waitFor until the
 * expected change appears. The results are then checked on screen and by reading the data back
 * from the server. Texts carry a System.nanoTime suffix so that one run's posts and comments can
 * be told apart from those already stored. The helpers at the end open the screen an activity
 * started next, read the entries of a menu dialog and read the resource behind a comment's marker.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.beekeeper.sdk.core.utils.IntentUtils;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;

import static ch.beekeeper.sdk.ui.activities.Backend.call;
import static ch.beekeeper.sdk.ui.activities.Backend.token;
import static ch.beekeeper.sdk.ui.activities.Posts.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamPostActivityTest {

    @Test
    public void theFeedOpensAPostWithItsComments() {
        // A null intent launches the feed with no extra data, unlike the push test below.
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        Host.waitFor("the post in the feed", () -> postView(home.get(), "Summer party") != null);
        postView(home.get(), "Summer party").performClick();
        // start fails the test unless the click started exactly a StreamPostActivity, then builds
        // that screen from the started intent.
        StreamPostActivity post = start(StreamPostActivity.class, home.get());

        Host.waitFor("the comments", () -> text(post, "Great, I'll bring a cake.") != null);
        // The expected text already shows the full name in place of the mention, as the comment
        // written with @ben in a later test is shown with "Ben Keller".
        assertNotNull("the mention shows the name", text(post, "Ben Keller can we help with the tables?"));
        assertNotNull(text(post, "Friday at six in the garden."));
    }

    @Test
    public void aNotificationAboutACommentHighlightsIt() {
        // The push carries type "comment", post 2 and comment 1; the feed is expected to pass it
        // on to the post screen, which start checks next.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .setAction(IntentUtils.ACTION_PUSH_NOTIFICATION)
                .putExtra(PushNotificationHandler.EXTRA_DATA_TYPE, "comment")
                .putExtra(PushNotificationHandler.EXTRA_POST_ID, 2)
                .putExtra(PushNotificationHandler.EXTRA_COMMENT_ID, 1);
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, push);
        StreamPostActivity post = start(StreamPostActivity.class, home.get());
        // This waits for a different comment, so both rows are loaded before their markers are
        // compared.
        Host.waitFor("the comments", () -> text(post, "Ben Keller can we help with the tables?") != null);
        // The test expects comment 1 of post 2 to be the cake comment, so only that row gets the
        // highlight drawable.
        assertEquals(R.drawable.cell_marker_comment, marker(post, "Great, I'll bring a cake."));
        assertNotEquals(R.drawable.cell_marker_comment, marker(post, "Ben Keller can we help with the tables?"));
    }

    @Test
    public void aCommentIsWrittenWithAMentionPickedWhileTyping() {
        StreamPostActivity post = open(2);
        SingleWordAutoCompleteTextView input = (SingleWordAutoCompleteTextView) post.findViewById(R.id.stream_post_comment_input);
        // Typing "Thanks @be" brings up suggestions, and picking "Ben Keller" completes the
        // mention in the field.
        typeAndPick(input, "Thanks @be", "Ben Keller");
        String tail = "for the tables " + System.nanoTime();
        type(input, tail);
        post.findViewById(R.id.stream_post_comment_send).performClick();

        // The screen shows the display name, while the server stores the handle, "@ben", with
        // mention_details mapping ben to "Ben Keller".
        Host.waitFor("the comment", () -> text(post, "Thanks Ben Keller " + tail) != null);
        JsonObject sent = comment(token("ben", "honey-ben-2"), 2, "Thanks @ben " + tail);
        assertEquals("Ben Keller", sent.getAsJsonObject("mention_details").get("ben").getAsString());
        // Once the comment is sent, the input field is expected to be emptied.
        Host.waitFor("the field emptied", () -> input.getText().length() == 0);
    }

    @Test
    public void aCommentIsLikedAndItsLikersListed() {
        String text = "Carla likes lists " + System.nanoTime();
        String bens = "Ben likes it " + System.nanoTime();
        call(token("carla", "honey-carla-3"), "POST", "posts/2/comments", "{\"text\":\"" + text + "\"}");
        // Carla writes both comments so that neither starts with a like from the signed-in user;
        // the id of the second one is kept for Ben's like.
        int other = call(token("carla", "honey-carla-3"), "POST", "posts/2/comments", "{\"text\":\"" + bens + "\"}").getAsJsonObject().get("id").getAsInt();
        call(token("ben", "honey-ben-2"), "POST", "comments/" + other + "/like", null);
        StreamPostActivity post = open(2);
        Host.waitFor("carla's comments", () -> text(post, text) != null && text(post, bens) != null);

        // Tapping the footer likes the comment as the signed-in user, who later shows up as the
        // only liker, "Anna Meier".
        row(text(post, text)).findViewById(R.id.beekeeper_stream_comment_footer).performClick();
        // The counter view is taken before waiting and is read again after the server confirms one
        // like, so its text must change in place.
        TextView counter = (TextView) row(text(post, text)).findViewById(R.id.beekeeper_stream_comment_like_counter);
        Host.waitFor("the like on the server", () -> comment(token("carla", "honey-carla-3"), 2, text).get("like_count").getAsInt() == 1);
        assertEquals("1", counter.getText().toString());

        counter.performClick();
        // Tapping the counter must start the likers list, which start asserts.
        StreamCommentLikesActivity likes = start(StreamCommentLikesActivity.class, post);
        Host.waitFor("the likers", () -> text(likes, "Anna Meier") != null);

        // Another comment's likers, opened while the first list is still there: each list keeps its own.
        row(text(post, bens)).findViewById(R.id.beekeeper_stream_comment_like_counter).performClick();
        StreamCommentLikesActivity others = start(StreamCommentLikesActivity.class, post);
        // The second comment was liked only by Ben, so his name is the only one expected in this
        // list.
        Host.waitFor("the other likers", () -> text(others, "Ben Keller") != null);
        assertNull(text(others, "Anna Meier"));
        assertNotNull(text(likes, "Anna Meier"));
        assertNull(text(likes, "Ben Keller"));
    }

    @Test
    public void commentsAreReportedEditedAndDeleted() {
        String carlas = "Carla reports " + System.nanoTime();
        String annas = "Anna edits " + System.nanoTime();
        // Carla's comment can only be reported by Anna, while Anna's own comment can be edited and
        // deleted.
        call(token("carla", "honey-carla-3"), "POST", "posts/2/comments", "{\"text\":\"" + carlas + "\"}");
        String anna = token("anna", "honey-anna-1");
        call(anna, "POST", "posts/2/comments", "{\"text\":\"" + annas + "\"}");
        StreamPostActivity post = open(2);
        Host.waitFor("the comments", () -> text(post, carlas) != null && text(post, annas) != null);

        // The actions button opens a menu, and choose taps the entry with the given label.
        row(text(post, carlas)).findViewById(R.id.beekeeper_stream_post_actions).performClick();
        choose("Report comment");
        Host.waitFor("the report", () -> text(post, "The comment was reported.") != null);
        // Reading back with Anna's token shows whether the report was stored for her.
        assertTrue(comment(anna, 2, carlas).get("reported_by_user").getAsBoolean());

        row(text(post, annas)).findViewById(R.id.beekeeper_stream_post_actions).performClick();
        choose("Edit comment");
        android.app.AlertDialog edit = dialog();
        // The predicate accepts any EditText, so the first one in the edit dialog is filled with
        // the new text.
        Posts.find(edit.getWindow().getDecorView(), android.widget.EditText.class, e -> true).setText(annas + " and more");
        edit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the edit", () -> text(post, annas + " and more") != null);
        assertNotNull(comment(anna, 2, annas + " and more"));

        row(text(post, annas + " and more")).findViewById(R.id.beekeeper_stream_post_actions).performClick();
        choose("Delete comment");
        // Deleting asks for confirmation, so the positive button of the next dialog has to be
        // pressed.
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the comment gone", () -> text(post, annas + " and more") == null);
        // comment gives null here because no comment of post 2 has that text any more.
        assertNull(comment(anna, 2, annas + " and more"));
    }

    @Test
    public void aPollIsVotedAndThePostFollowedAndReported() {
        String title = "Coffee or tea " + System.nanoTime();
        JsonObject created = call(token("carla", "honey-carla-3"), "POST", "streams/1/posts",
                "{\"title\":\"" + title + "\",\"text\":\"Vote!\",\"options\":[{\"text\":\"Coffee\"},{\"text\":\"Tea\"}]}").getAsJsonObject();
        int id = created.get("id").getAsInt();
        StreamPostActivity post = open(id);
        Host.waitFor("the poll", () -> find(post.getWindow().getDecorView(), RadioButton.class, b -> "Tea".contentEquals(b.getText())) != null);

        find(post.getWindow().getDecorView(), RadioButton.class, b -> "Tea".contentEquals(b.getText())).performClick();
        post.findViewById(R.id.beekeeper_stream_post_poll_button).performClick();
        String anna = token("anna", "honey-anna-1");
        // The poll button sends the choice; the server then reports the post as voted for Anna.
        Host.waitFor("the vote", () -> call(anna, "GET", "posts/" + id, null).getAsJsonObject().get("voted").getAsBoolean());
        JsonObject tea = call(anna, "GET", "posts/" + id, null).getAsJsonObject().getAsJsonArray("options").get(1).getAsJsonObject();
        assertEquals(1, tea.get("vote_count").getAsInt());
        // After the vote, the poll button is expected to be hidden.
        Host.waitFor("the results", () -> !post.findViewById(R.id.beekeeper_stream_post_poll_button).isShown());

        post.findViewById(R.id.stream_post_action_icon).performClick();
        choose("Follow this post");
        // Following is confirmed by subscribed_by_user on the post read back from the server.
        Host.waitFor("the follow", () -> call(anna, "GET", "posts/" + id, null).getAsJsonObject().get("subscribed_by_user").getAsBoolean());

        post.findViewById(R.id.stream_post_action_icon).performClick();
        choose("Report post");
        Host.waitFor("the report", () -> text(post, "The post was reported.") != null);
        assertTrue(call(anna, "GET", "posts/" + id, null).getAsJsonObject().get("reported_by_user").getAsBoolean());
    }

    @Test
    public void aDeletedPostLeavesTheFeed() {
        String title = "Old news " + System.nanoTime();
        String anna = token("anna", "honey-anna-1");
        int id = call(anna, "POST", "streams/1/posts", "{\"title\":\"" + title + "\",\"text\":\"Gone soon\"}")
                .getAsJsonObject().get("id").getAsInt();
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        Host.waitFor("the post in the feed", () -> postView(home.get(), title) != null);
        postView(home.get(), title).performClick();
        StreamPostActivity post = start(StreamPostActivity.class, home.get());
        Host.waitFor("the post", () -> text(post, "Gone soon") != null);

        post.findViewById(R.id.stream_post_action_icon).performClick();
        choose("Delete post");
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the post closes its screen, and the feed behind it must then drop the post.
        Host.waitFor("the screen closed", post::isFinishing);
        Host.waitFor("the post gone from the feed", () -> postView(home.get(), title) == null);
        // Each post the server still lists in stream 1 must have an id other than the deleted one.
        for (JsonElement p : call(anna, "GET", "streams/1/posts", null).getAsJsonArray()) {
            assertTrue(p.getAsJsonObject().get("id").getAsInt() != id);
        }
    }

    @Test
    public void menusOfferWhatTheUserMayDo() {
        String carla = token("carla", "honey-carla-3");
        String anna = token("anna", "honey-anna-1");
        // The post is Carla's and Anna reports it, so Anna can only unfollow it, as asserted
        // below.
        int id = call(carla, "POST", "streams/1/posts", "{\"text\":\"Menus " + System.nanoTime() + "\"}").getAsJsonObject().get("id").getAsInt();
        call(anna, "POST", "posts/" + id + "/report", null);
        call(carla, "POST", "posts/" + id + "/comments", "{\"text\":\"Open to reports\"}");
        // This comment is reported by Anna, which leaves her no action on it.
        int reported = call(carla, "POST", "posts/" + id + "/comments", "{\"text\":\"Reported already\"}").getAsJsonObject().get("id").getAsInt();
        call(anna, "POST", "comments/" + reported + "/report", null);
        call(anna, "POST", "posts/" + id + "/comments", "{\"text\":\"Mine to change\"}");
        StreamPostActivity post = open(id);
        Host.waitFor("the comments", () -> text(post, "Mine to change") != null);

        // The last dialog before the tap is kept, so a dialog opened by the tap would show up as a
        // different one.
        Dialog before = ShadowDialog.getLatestDialog();
        row(text(post, "Reported already")).findViewById(R.id.beekeeper_stream_post_actions).performClick();
        // The condition holds at once, so the check right after it sees the state left by the tap.
        Host.waitFor("the tap handled", () -> true);
        assertEquals("nothing left to offer", before, ShadowDialog.getLatestDialog());
        // Carla's unreported comment offers only a report, and Anna's own comment only edit and
        // delete.
        assertEquals(Arrays.asList("Report comment"), menu(row(text(post, "Open to reports")).findViewById(R.id.beekeeper_stream_post_actions)));
        assertEquals(Arrays.asList("Edit comment", "Delete comment"), menu(row(text(post, "Mine to change")).findViewById(R.id.beekeeper_stream_post_actions)));
        assertEquals("reported, not hers", Arrays.asList("Stop following this post"), menu(post.findViewById(R.id.stream_post_action_icon)));

        int own = call(anna, "POST", "streams/1/posts", "{\"text\":\"My own\"}").getAsJsonObject().get("id").getAsInt();
        // The own post is opened directly from an IntentBuilder intent, with the open post screen
        // as context, instead of through launchSignedIn.
        StreamPostActivity mine = Robolectric.buildActivity(StreamPostActivity.class,
                new StreamPostActivity.IntentBuilder(post, own).build()).setup().get();
        Host.waitFor("the own post", () -> text(mine, "My own") != null);
        // On her own post Anna is offered edit and delete besides unfollowing.
        assertEquals(Arrays.asList("Stop following this post", "Edit post", "Delete post"), menu(mine.findViewById(R.id.stream_post_action_icon)));
    }

    /** The resource the marker beside the comment shows. */
    private static int marker(Activity post, String comment) {
        View marker = row(text(post, comment)).findViewById(R.id.beekeeper_stream_comment_marker);
        // getCreatedFromResId returns the drawable resource the background was made from, which
        // can be compared with R.drawable ids.
        return shadowOf(marker.getBackground()).getCreatedFromResId();
    }

    /** Taps the button and returns the entries of the menu it shows, closing it again. */
    private static List<String> menu(View button) {
        button.performClick();
        AlertDialog menu = dialog();
        List<String> entries = new ArrayList<>();
        // Only TextViews placed directly in a ListView count as entries, so other texts in the
        // dialog are left out.
        for (TextView entry : all(menu.getWindow().getDecorView(), TextView.class, t -> t.getParent() instanceof ListView)) {
            entries.add(entry.getText().toString());
        }
        // The menu is closed so it does not stay over the screen for the next tap.
        menu.dismiss();
        return entries;
    }

    /** Signs in on the post's own screen. */
    private static StreamPostActivity open(int postId) {
        // The intent targets the post by its id and is built with the application as its context.
        Intent intent = new StreamPostActivity.IntentBuilder(RuntimeEnvironment.getApplication(), postId).build();
        return Host.launchSignedIn(StreamPostActivity.class, intent).get();
    }

    /** The screen of the given type that the activity started next, on top with the focus. */
    static <T extends Activity> T start(Class<T> type, Activity from) {
        // The class name of the started intent is checked before the screen is built, so a wrong
        // target fails here instead of later.
        Intent next = Host.nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // windowFocusChanged(true) makes the new screen act as the focused one on top after setup.
        return Robolectric.buildActivity(type, next).setup().windowFocusChanged(true).get();
    }
}
