package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 12: the inbox, the archive, archiving one conversation and several at once. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private String anna;

    /** A group ben starts with anna; returns its id. */
    private int newGroup(String name) {
        String ben = Chat.token("ben", "honey-ben-2");
        anna = Chat.token("anna", "honey-anna-1");
        return Chat.api(ben, "POST", "conversations", "{\"usernames\":[\"anna\"],\"name\":\"" + name + "\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    private String folder(int id) {
        return Chat.api(anna, "GET", "conversations/" + id, null).getAsJsonObject().get("folder").getAsString();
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
}
