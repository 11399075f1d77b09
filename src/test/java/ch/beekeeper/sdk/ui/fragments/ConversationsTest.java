/*
 * Creates one or two fresh groups with unique names, opens the inbox and waits for their rows. It
 * then drives selection, archiving and undo through the list's views and checks each
 * conversation's folder on the server as the signed-in account sees it. A long click starts the
 * selection, and later taps toggle rows while the toolbar shows the count and an Archive action.
 * Archiving shows a message with a count and an undo button, and undo moves the conversations back
 * to "inbox". The read test posts from another account, then checks that the unread badge hides
 * and the server's unread count reaches zero.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationsArchiveActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox, the archive, archiving one conversation and several at once; and the rules
 * of selecting, undoing and reading.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    /**
     * Set by inboxWith; every other helper and assertion reads root.
     */
    private HomeActivity home;
    private View root;
    /**
     * JUnit 4 creates a new instance for each test, so every test gets fresh names.
     */
    private final String a = "A " + System.nanoTime();
    private final String b = "B " + System.nanoTime();

    /** Anna's inbox once it lists the conversations named. */
    private void inboxWith(String... names) {
        home = Chat.inbox();
        root = home.getWindow().getDecorView();
        for (String name : names) {
            Host.waitFor(name + " in the inbox", () -> Chat.row(root, name) != null);
        }
    }

    /** The conversation as anna's account sees it on the server. */
    private JsonObject annas(int id) {
        // Read with the inbox owner's token, so folder and unread match what the list shows.
        return Chat.api(Chat.token("anna", "honey-anna-1"), "GET", "conversations/" + id, null).getAsJsonObject();
    }

    private String folder(int id) {
        return annas(id).get("folder").getAsString();
    }

    /** Selects both conversations and archives them through the selection's toolbar. */
    private void archiveBoth() {
        // The long click starts the selection with this row; the plain click adds the second row,
        // so the toolbar count reads "2".
        Chat.row(root, a).performLongClick();
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "2"));
        Chat.text(root, "Archive").performClick();
        // Both rows leave the list only once the archive has been applied.
        Host.waitFor("both gone from the inbox", () -> Chat.row(root, a) == null && Chat.row(root, b) == null);
    }

    @Test
    public void bulkArchiveMovesTheSelectedConversationsToTheArchive() {
        int idA = Chat.newGroup(a), idB = Chat.newGroup(b);
        inboxWith(a, b);
        archiveBoth();
        assertNotNull(Chat.text(root, "2 conversations archived"));
        assertEquals("archive", folder(idA));
        assertEquals("archive", folder(idB));

        Chat.menu(home, R.id.menubtn_show_archive);
        // The archive screen is built from the intent home started when the menu item was chosen.
        Activity archive = Robolectric.buildActivity(ConversationsArchiveActivity.class, Host.nextStarted(home)).setup().get();
        View archiveRoot = archive.getWindow().getDecorView();
        Host.waitFor("both in the archive", () -> Chat.row(archiveRoot, a) != null && Chat.row(archiveRoot, b) != null);
    }

    @Test
    public void archivingFromTheConversationAndUndoingMoveItBetweenTheLists() {
        int id = Chat.newGroup(a);
        inboxWith(a);
        Chat.row(root, a).performClick();
        Intent open = Host.nextStarted(home);
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        Chat.menu(conversation, R.id.menubtn_archive);
        // The conversation's result is handed to home, after which the inbox drops the row and
        // offers undo.
        Chat.returnResult(conversation, home, open);

        Host.waitFor("the conversation gone from the inbox", () -> Chat.row(root, a) == null);
        assertEquals("archive", folder(id));
        assertNotNull(Chat.text(root, "1 conversation archived"));
        // Undo also has to move the conversation back to "inbox" on the server.
        Chat.text(root, home.getString(R.string.btn_undo)).performClick();
        Host.waitFor("the conversation back in the inbox", () -> Chat.row(root, a) != null);
        assertEquals("inbox", folder(id));
    }

    @Test
    public void undoingABulkArchiveBringsEverySelectedConversationBack() {
        int idA = Chat.newGroup(a), idB = Chat.newGroup(b);
        inboxWith(a, b);
        archiveBoth();

        Chat.text(root, home.getString(R.string.btn_undo)).performClick();
        Host.waitFor("both back in the inbox", () -> Chat.row(root, a) != null && Chat.row(root, b) != null);
        assertEquals("inbox", folder(idA));
        assertEquals("inbox", folder(idB));
    }

    @Test
    public void whileSelectingATapTogglesAndDeselectingTheLastEndsTheSelection() {
        Chat.newGroup(a);
        Chat.newGroup(b);
        inboxWith(a, b);

        Chat.row(root, a).performLongClick();
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "2"));
        // A second tap deselects, so the count drops from 2 to 1; tapping the last selected row
        // then ends the selection and the Archive action disappears.
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "1"));
        Chat.row(root, a).performClick();
        Host.waitFor("the selection ended", () -> Chat.text(root, "Archive") == null);
        // No tap made during the selection may have started an activity.
        assertNull("no conversation opened while selecting", shadowOf(home).getNextStartedActivity());

        // Once the selection has ended, the same tap opens the conversation.
        Chat.row(root, a).performClick();
        assertEquals(ConversationActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void openingAConversationMarksItRead() {
        int id = Chat.newGroup(a);
        // A message from another member makes the conversation unread for the signed-in account.
        Chat.api(Chat.token("ben", "honey-ben-2"), "POST", "conversations/" + id + "/messages", "{\"text\":\"Are you there?\"}");
        inboxWith(a);
        assertTrue(Chat.row(root, a).findViewById(R.id.beekeeper_conversation_unread_badge).isShown());

        Chat.row(root, a).performClick();
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(home)).setup().get();
        Host.waitFor("the message", () -> Chat.text(conversation.getWindow().getDecorView(), "Are you there?") != null);
        // Opening the conversation marks it read on the server, and the row's badge in the home
        // list hides as well.
        Host.waitFor("read on the server", () -> annas(id).get("unread").getAsInt() == 0);
        assertFalse(Chat.row(root, a).findViewById(R.id.beekeeper_conversation_unread_badge).isShown());
    }
}
