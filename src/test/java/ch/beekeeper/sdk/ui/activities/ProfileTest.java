/*
 * Robolectric tests that reach the profile screen the way a user does: from the home drawer, from
 * a post's avatar or a mention's clickable span, or by an intent for an unknown user id. Each test
 * launches a signed-in screen through Host. It then builds the next screen from the intent the
 * previous one started, via Host.nextStarted. Because the profile loads asynchronously, it polls
 * with Host.waitFor before asserting. The helpers at the bottom read the result back from the view
 * tree: fields flattens the visible field rows into "label: value" strings, and menu and text
 * fetch the toolbar menu and a view's text.
 */
package ch.beekeeper.sdk.ui.activities;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theDrawerOpensOnesOwnProfileWithItsFields() {
        // The drawer click only records an intent. Building ProfileActivity from
        // Host.nextStarted(home) is what creates the screen, so the click must come first.
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.findViewById(R.id.drawer_user_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Host.nextStarted(home)).setup().get();

        // The fields arrive asynchronously, so the name assertions run only after at least one
        // field row is visible; checked earlier, they would read empty views.
        Host.waitFor("the profile", () -> fields(profile).size() > 0);
        assertEquals("Anna Meier", text(profile, R.id.profile_display_name));
        assertEquals("Marketing", text(profile, R.id.profile_display_name_extension));
        List<String> fields = fields(profile);
        assertTrue(fields.toString(), fields.contains("Department: Events and fairs"));
        assertTrue(fields.toString(), fields.contains("Shirt size: M"));
        assertTrue(fields.toString(), fields.contains("Staff number: 1001"));
        // On one's own profile the send-message button is gone and the toolbar offers an edit item
        // with id 1; the other-user test below checks the opposite of both.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_send_message).getVisibility());
        assertEquals(profile.getString(R.string.btn_edit_profile), menu(profile).findItem(1).getTitle().toString());
    }

    @Test
    public void anotherUsersProfileFromAnAvatarOrAMentionOffersAConversation() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        // Post 2 is the post whose comments include the mention used further down.
        StreamPostActivity post = LinkTest.open(StreamPostActivity.class, new StreamPostActivity.IntentBuilder(home, 2).build());
        Host.waitFor("the comments", () -> SettingsTest.find(post, "Great, I'll bring a cake.") != null);

        post.findViewById(R.id.beekeeper_stream_post_avatar).performClick();
        ProfileActivity ben = LinkTest.open(ProfileActivity.class, Host.nextStarted(post));
        // Waiting for a field specific to the other user, rather than for any field, ensures that
        // user's data has loaded before the name is read.
        Host.waitFor("Ben's profile", () -> fields(ben).contains("Shirt size: L"));
        assertEquals("Ben Keller", text(ben, R.id.profile_display_name));
        assertEquals(View.VISIBLE, ben.findViewById(R.id.profile_send_message).getVisibility());
        // No menu item with id 1 means the edit entry is not offered on someone else's profile.
        assertEquals(null, menu(ben).findItem(1));
        ben.findViewById(R.id.profile_send_message).performClick();
        // The conversation screen is not built; the test only checks which class the button's
        // intent targets.
        assertEquals(ConversationActivity.class.getName(), Host.nextStarted(ben).getComponent().getClassName());

        // Carla's comment mentions Ben.
        TextView comment = containing(post.getWindow().getDecorView(), "can we help with the tables?");
        // The comment text must be a Spanned, or the cast throws; calling onClick on its first
        // ClickableSpan starts the profile intent without needing a touch position inside the
        // text.
        Spanned mention = (Spanned) comment.getText();
        mention.getSpans(0, mention.length(), ClickableSpan.class)[0].onClick(comment);
        ProfileActivity again = LinkTest.open(ProfileActivity.class, Host.nextStarted(post));
        Host.waitFor("Ben's profile again", () -> "Ben Keller".equals(text(again, R.id.profile_display_name)));
    }

    @Test
    public void aProfileThatCannotBeLoadedSaysSo() {
        // Started straight from an intent for the id "nobody", so there is no previous screen; the
        // test expects the load-failure message and an empty field list.
        ProfileActivity profile = Host.launchSignedIn(ProfileActivity.class, new ProfileActivity.IntentBuilder(
                org.robolectric.RuntimeEnvironment.getApplication(), "nobody").build()).get();
        Host.waitFor("the error", () -> SettingsTest.shows(profile, profile.getString(R.string.error_failed_to_load_profile)));
        assertTrue(fields(profile).isEmpty());
    }

    /**
     * Depth-first search for the first TextView whose text contains the substring, testing a view
     * before its children and returning null when nothing in the subtree matches. The ViewGroup
     * check sits in the loop condition, so for a plain view the loop body never runs.
     */
    private static TextView containing(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen's toolbar menu (its options menu). */
    static Menu menu(android.app.Activity screen) {
        // The cast requires R.id.toolbar to be a platform Toolbar; any other view class throws
        // ClassCastException.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown fields as "label: value". */
    static List<String> fields(android.app.Activity screen) {
        // Hidden rows are skipped, so the list matches what a user sees. Each label comes from
        // profile_field_name and each value from the first child of profile_field_value_container,
        // which must be a TextView. For example, a row labelled Shirt size with value M becomes
        // "Shirt size: M".
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.profile_fields);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View field = container.getChildAt(i);
            if (field.getVisibility() == View.VISIBLE) {
                ViewGroup value = (ViewGroup) field.findViewById(R.id.profile_field_value_container);
                shown.add(((TextView) field.findViewById(R.id.profile_field_name)).getText() + ": "
                        + ((TextView) value.getChildAt(0)).getText());
            }
        }
        return shown;
    }
}
