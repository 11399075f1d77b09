/*
 * Robolectric tests that start a one-to-one conversation and create a group from the inbox.
 * openPicker opens the people picker from the inbox's floating button and stores the inbox and its
 * start intent in fields. conversationOpenedFrom uses those fields to pass the picker's result
 * back to the inbox and to build the conversation screen it starts, so openPicker must run first.
 * Both tests check the result on the server through Chat's API calls with other accounts' tokens.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationCreateActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting a conversation with a chosen user, and creating a group. */
@RunWith(RobolectricTestRunner.class)
public class ConversationCreateTest {

    /**
     * Set by openPicker and read by conversationOpenedFrom.
     */
    private HomeActivity home;
    /**
     * The exact intent that started the picker; receiveResult needs it to match the result to the
     * request.
     */
    private Intent createIntent;

    /** The inbox's floating button opens the people picker. */
    private Activity openPicker() {
        home = Chat.inbox();
        // The button is polled until shown, because the inbox tab loads after launch.
        Host.waitFor("the inbox", () -> home.findViewById(R.id.home_fab).isShown());
        home.findViewById(R.id.home_fab).performClick();
        createIntent = Host.nextStarted(home);
        Activity picker = Robolectric.buildActivity(ConversationCreateActivity.class, createIntent).setup().get();
        // A row of the list appearing shows that the people have loaded.
        Host.waitFor("the people", () -> Chat.row(picker.getWindow().getDecorView(), "Carla Rossi") != null);
        return picker;
    }

    /** The picker's result goes back to the inbox, which opens the conversation it names. */
    private Activity conversationOpenedFrom(Activity picker) {
        Chat.returnResult(picker, home, createIntent);
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(home)).setup().get();
        // The message bar showing is taken as the sign that the conversation is ready.
        Host.waitFor("the message bar", () -> conversation.findViewById(R.id.beekeeper_messages_messagebar).isShown());
        return conversation;
    }

    @Test
    public void aConversationWithTheChosenUserOpens() {
        Activity picker = openPicker();
        View root = picker.getWindow().getDecorView();
        // The signed-in account is never offered as a partner.
        assertNull("the signed-in user is not offered", Chat.row(root, "Anna Meier"));

        Chat.row(root, "Carla Rossi").performClick();
        Activity conversation = conversationOpenedFrom(picker);

        assertEquals("Carla Rossi", conversation.getTitle().toString());
        // The toolbar menu is filled later, so it is polled before being read.
        Host.waitFor("the conversation's menu", () -> Chat.menuItem(conversation, R.id.menubtn_archive) != null);
        // With only two people, the group details entry stays hidden.
        assertFalse("no group details for two", Chat.menuItem(conversation, R.id.menubtn_details).isVisible());
        // The conversation reached the server: the other account's inbox names it after the
        // signed-in user.
        JsonElement carlas = Chat.api(Chat.token("carla", "honey-carla-3"), "GET", "conversations?folder=inbox", null);
        assertTrue(carlas.toString().contains("\"name\":\"Anna Meier\""));
    }

    @Test
    public void aGroupWithNamePictureAndTwoMembersIsCreated() throws InterruptedException {
        Activity picker = openPicker();
        picker.findViewById(R.id.create_group_button).performClick();
        Intent groupIntent = Host.nextStarted(picker);
        Activity group = Robolectric.buildActivity(GroupConversationCreateActivity.class, groupIntent).setup().get();
        View root = group.getWindow().getDecorView();
        Host.waitFor("the people", () -> Chat.row(root, "Carla Rossi") != null);

        // Create is hidden until members are chosen.
        assertFalse("no group without members", Chat.menuItem(group, R.id.action_create).isVisible());
        // The nanoTime suffix makes the name unique, so the search below finds this run's group
        // even if earlier groups remain on the server.
        String name = "Garden crew " + System.nanoTime();
        ((EditText) root.findViewById(R.id.group_name_edittext)).setText(name);
        Chat.row(root, "Ben Keller").performClick();
        Chat.row(root, "Carla Rossi").performClick();
        // Tapping the avatar asks for a picture; takePicture then plays the permission prompt and
        // the camera.
        root.findViewById(R.id.group_avatar).performClick();
        Chat.takePicture(group);
        // Create is pressed only after the avatar upload has finished, so the group gets its
        // picture.
        awaitUpload(root.findViewById(R.id.group_avatar_progress));
        Chat.menu(group, R.id.action_create);

        // The group screen answers the picker, and the picker then answers the inbox, the same
        // chain a user's taps would follow.
        Chat.returnResult(group, picker, groupIntent);
        Activity conversation = conversationOpenedFrom(picker);
        assertEquals(name, conversation.getTitle().toString());

        String ben = Chat.token("ben", "honey-ben-2");
        JsonObject created = null;
        // Scans the second account's inbox; if several groups carry the name, the last match wins.
        for (JsonElement c : Chat.api(ben, "GET", "conversations?folder=inbox", null).getAsJsonArray()) {
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) {
                created = c.getAsJsonObject();
            }
        }
        assertNotNull("ben is in the group", created);
        // An avatar URL under /files/ shows that the picture was uploaded and attached.
        assertTrue(created.get("avatar").getAsString().contains("/files/"));
        String members = Chat.api(ben, "GET", "conversations/" + created.get("id").getAsInt() + "/members", null).toString();
        // The member list holds the two other accounts, found by their usernames in the JSON.
        assertTrue(members.contains("\"carla\"") && members.contains("\"anna\""));
    }

    /**
     * Turns the main looper one task at a time until the upload progress has shown and gone
     * again: the upload starts in one task and ends in a later one.
     */
    private static void awaitUpload(View progress) throws InterruptedException {
        // The loop cannot end until the progress has been seen visible at least once, so a check
        // made before the upload starts does not pass too early.
        boolean shown = false;
        long end = System.currentTimeMillis() + 20000;
        // Ends once the progress has been shown and is no longer VISIBLE.
        while (!shown || progress.getVisibility() == View.VISIBLE) {
            // While the looper has nothing to run, the upload is still working, so the loop sleeps
            // 10 ms and checks again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                // Runs one task at a time instead of idling, so the short visible phase is seen
                // between tasks.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            shown |= progress.getVisibility() == View.VISIBLE;
            // Fails once 20000 ms have passed since the start.
            assertTrue("the upload timed out", System.currentTimeMillis() < end);
        }
    }
}
