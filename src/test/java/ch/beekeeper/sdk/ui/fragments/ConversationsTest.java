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

/** Job 12: the inbox, the archive, archiving one conversation and several at once. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private int newGroup(String name) {
        return Chat.newGroup(name);
    }

    /** The conversation as anna's account sees it on the server. */
    private JsonObject annas(int id) {
        return Chat.api(Chat.token("anna", "honey-anna-1"), "GET", "conversations/" + id, null).getAsJsonObject();
    }

    private String folder(int id) {
        return annas(id).get("folder").getAsString();
    }

    @Test
    public void bulkArchiveMovesTheSelectedConversationsToTheArchive() {
        String a = "Bulk A " + System.nanoTime(), b = "Bulk B " + System.nanoTime();
        int idA = newGroup(a), idB = newGroup(b);
        HomeActivity home = Chat.inbox();
        View root = home.getWindow().getDecorView();
        Host.waitFor("both in the inbox", () -> Chat.row(root, a) != null && Chat.row(root, b) != null);

        Chat.row(root, a).performLongClick();
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "2"));
        Chat.text(root, "Archive").performClick();

        Host.waitFor("both gone from the inbox", () -> Chat.row(root, a) == null && Chat.row(root, b) == null);
        assertNotNull(Chat.text(root, "2 conversations archived"));
        assertEquals("archive", folder(idA));
        assertEquals("archive", folder(idB));

        Chat.menu(home, R.id.menubtn_show_archive);
        Activity archive = Robolectric.buildActivity(ConversationsArchiveActivity.class, Host.nextStarted(home)).setup().get();
        View archiveRoot = archive.getWindow().getDecorView();
        Host.waitFor("both in the archive", () -> Chat.row(archiveRoot, a) != null && Chat.row(archiveRoot, b) != null);
    }

    @Test
    public void archivingFromTheConversationAndUndoingMoveItBetweenTheLists() {
        String name = "Single " + System.nanoTime();
        int id = newGroup(name);
        HomeActivity home = Chat.inbox();
        View root = home.getWindow().getDecorView();
        Host.waitFor("the conversation in the inbox", () -> Chat.row(root, name) != null);

        Chat.row(root, name).performClick();
        Intent open = Host.nextStarted(home);
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        Chat.menu(conversation, R.id.menubtn_archive);
        Chat.returnResult(conversation, home, open);

        Host.waitFor("the conversation gone from the inbox", () -> Chat.row(root, name) == null);
        assertEquals("archive", folder(id));
        assertNotNull(Chat.text(root, "1 conversation archived"));
        Chat.text(root, home.getString(R.string.btn_undo)).performClick();
        Host.waitFor("the conversation back in the inbox", () -> Chat.row(root, name) != null);
        assertEquals("inbox", folder(id));
    }

    @Test
    public void undoingABulkArchiveBringsEverySelectedConversationBack() {
        String a = "Undo A " + System.nanoTime(), b = "Undo B " + System.nanoTime();
        int idA = newGroup(a), idB = newGroup(b);
        HomeActivity home = Chat.inbox();
        View root = home.getWindow().getDecorView();
        Host.waitFor("both in the inbox", () -> Chat.row(root, a) != null && Chat.row(root, b) != null);
        Chat.row(root, a).performLongClick();
        Chat.row(root, b).performClick();
        Chat.text(root, "Archive").performClick();
        Host.waitFor("both archived", () -> Chat.row(root, a) == null && Chat.row(root, b) == null);

        Chat.text(root, home.getString(R.string.btn_undo)).performClick();
        Host.waitFor("both back in the inbox", () -> Chat.row(root, a) != null && Chat.row(root, b) != null);
        assertEquals("inbox", folder(idA));
        assertEquals("inbox", folder(idB));
    }

    @Test
    public void whileSelectingATapTogglesAndDeselectingTheLastEndsTheSelection() {
        String a = "Toggle A " + System.nanoTime(), b = "Toggle B " + System.nanoTime();
        newGroup(a);
        newGroup(b);
        HomeActivity home = Chat.inbox();
        View root = home.getWindow().getDecorView();
        Host.waitFor("both in the inbox", () -> Chat.row(root, a) != null && Chat.row(root, b) != null);

        Chat.row(root, a).performLongClick();
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "2"));
        Chat.row(root, b).performClick();
        assertNotNull(Chat.text(root, "1"));
        Chat.row(root, a).performClick();
        Host.waitFor("the selection ended", () -> Chat.text(root, "Archive") == null);
        assertNull("no conversation opened while selecting", shadowOf(home).getNextStartedActivity());

        Chat.row(root, a).performClick();
        assertEquals(ConversationActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void openingAConversationMarksItRead() {
        String name = "Unread " + System.nanoTime();
        int id = newGroup(name);
        Chat.api(Chat.token("ben", "honey-ben-2"), "POST", "conversations/" + id + "/messages", "{\"text\":\"Are you there?\"}");
        HomeActivity home = Chat.inbox();
        View root = home.getWindow().getDecorView();
        Host.waitFor("the unread conversation", () -> Chat.row(root, name) != null);
        assertTrue(Chat.row(root, name).findViewById(R.id.beekeeper_conversation_unread_badge).isShown());

        Chat.row(root, name).performClick();
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(home)).setup().get();
        Host.waitFor("the message", () -> Chat.text(conversation.getWindow().getDecorView(), "Are you there?") != null);
        Host.waitFor("read on the server", () -> annas(id).get("unread").getAsInt() == 0);
        assertFalse(Chat.row(root, name).findViewById(R.id.beekeeper_conversation_unread_badge).isShown());
    }
}
