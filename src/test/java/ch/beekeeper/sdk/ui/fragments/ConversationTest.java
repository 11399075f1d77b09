/*
 * Opens a fresh group conversation for each test as the signed-in user and drives its message bar.
 * A test types into the field, presses send and runs the sending service by hand, then reads the
 * group's messages on the server with another member's token. open, or show in the file test, sets
 * the fields app, id, root and screen that every helper reads, so it must come first. A message's
 * state is read from the time line of its bubble: the pending label, the failed label, or a time
 * starting with a digit once it is sent. Offline sending switches the server connection off and
 * turns it back on in finally.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.customviews.FileView;
import ch.beekeeper.sdk.ui.customviews.PhotoView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A conversation, sending text, photos and files, sending once back online, the draft;
 * and the rules of sending (order, retry and delete, blank text, a refused message).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private Application app;
    private int id;
    private View root;
    /**
     * Keeps the controller so a test can destroy the screen and open the same group again.
     */
    private ActivityController<ConversationActivity> screen;

    private ConversationActivity open(String name) {
        app = RuntimeEnvironment.getApplication();
        id = Chat.newGroup(name);
        // The group id stays in id, so screens reopened later and the server checks refer to the
        // same group.
        return show(Host.launchSignedIn(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, id).build()));
    }

    private ConversationActivity show(ActivityController<ConversationActivity> controller) {
        screen = controller;
        root = controller.get().getWindow().getDecorView();
        // The bar being shown marks the screen as loaded; every helper that finds views by id
        // relies on this.
        Host.waitFor("the message bar", () -> root.findViewById(R.id.beekeeper_messages_messagebar).isShown());
        return controller.get();
    }

    private EditText field() {
        return (EditText) root.findViewById(R.id.beekeeper_messages_addmessage);
    }

    private void type(String text) {
        field().setText(text);
    }

    private String onServer() {
        return Chat.api(Chat.token("ben", "honey-ben-2"), "GET", "conversations/" + id + "/messages", null).toString();
    }

    /** The time line of the message bubble that holds the view, which tells whether it was sent. */
    private String status(View inBubble) {
        View row = Chat.rowOf(inBubble);
        // Returns null when rowOf finds no message row around the view.
        return row == null ? null : ((TextView) row.findViewById(R.id.message_time)).getText().toString();
    }

    private String status(String text) {
        return status(Chat.text(root, text));
    }

    private void send(String text) {
        type(text);
        root.findViewById(R.id.beekeeper_messages_addmessage_button).performClick();
    }

    /** Sends the texts while the server cannot be reached; the service gives up at the first. */
    private void sendOffline(String... texts) {
        // Only the first text is waited for as failed; the others can stay pending, as the offline
        // test expects for its second text.
        StandInServer.setOffline(true);
        try {
            for (String text : texts) {
                send(text);
            }
            Chat.runSendingService();
            Host.waitFor("the text shown as failed", () -> app.getString(R.string.error_action_failed).equals(status(texts[0])));
        } finally {
            // Runs in finally so that a failed wait does not leave the server offline for later
            // steps or tests.
            StandInServer.setOffline(false);
        }
    }

    @Test
    public void aSentTextAndPhotoReachTheServerAndShowAsSent() {
        ConversationActivity screen = open("Send " + System.nanoTime());
        send("See https://example.org/menu");
        // Before the sending service runs, the bubble's time line shows the pending label.
        Host.waitFor("the pending text", () -> app.getString(R.string.status_pending).equals(status("See https://example.org/menu")));

        root.findViewById(R.id.beekeeper_messages_addphoto_button).performClick();
        // The picture taken here is 40 pixels wide, which is checked later both on the server and
        // in the PhotoView.
        Chat.takePicture(screen);

        Chat.runSendingService();
        // The width 40 in the server's JSON identifies the photo message.
        Host.waitFor("both on the server", () -> onServer().contains("See https://example.org/menu") && onServer().contains("\"width\":40"));
        Host.waitFor("the text shown as sent", () -> !app.getString(R.string.status_pending).equals(status("See https://example.org/menu")));
        assertNotNull(Chat.text(root, "example.org"));
        Host.waitFor("the photo shown as sent", () -> Chat.find(root, PhotoView.class) != null
                && !app.getString(R.string.status_pending).equals(status(Chat.find(root, PhotoView.class))));
        assertEquals(40, Chat.find(root, PhotoView.class).getPhoto().getWidth());
    }

    @Test
    public void messagesWrittenOfflineAreSentInTheirOrderOnceTheConnectionIsBack() {
        open("Offline " + System.nanoTime());
        sendOffline("Written on the train", "And then the bus");
        assertEquals(app.getString(R.string.status_pending), status("And then the bus"));

        // The connectivity broadcast signals that the network is back; the service is then run so
        // the queued texts are sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Chat.runSendingService();
        Host.waitFor("the texts on the server", () -> onServer().contains("And then the bus"));
        // The server lists the newest first.
        assertTrue(onServer().indexOf("And then the bus") < onServer().indexOf("Written on the train"));
        // A time line starting with a digit means sent, since it has replaced both the pending and
        // the failed label.
        Host.waitFor("the texts shown as sent", () -> status("Written on the train").matches("\\d.*") && status("And then the bus").matches("\\d.*"));
    }

    @Test
    public void aFailedMessageIsDeletedOrSentAgainFromItsBubble() {
        open("Retry " + System.nanoTime());
        sendOffline("Never mind");
        // Tapping a failed bubble opens a dialog that offers delete and retry.
        Chat.tap(Chat.text(root, "Never mind"));
        Chat.tapInDialog(app.getString(R.string.btn_delete));
        Host.waitFor("the deleted text gone", () -> Chat.text(root, "Never mind") == null);

        sendOffline("Try again");
        Chat.tap(Chat.text(root, "Try again"));
        Chat.tapInDialog(app.getString(R.string.btn_retry));
        Chat.runSendingService();
        Host.waitFor("the text on the server", () -> onServer().contains("Try again"));
        // The deleted text was removed while it was only queued locally, so it never reached the
        // server.
        assertFalse(onServer().contains("Never mind"));
    }

    @Test
    public void blankTextIsNotSentAndTextIsSentTrimmed() {
        open("Trim " + System.nanoTime());
        send("   ");
        // Blank text is not sent, and the field keeps it rather than being cleared.
        assertEquals("   ", field().getText().toString());
        send("  Hi there  ");
        Chat.runSendingService();
        // The text is trimmed before sending, so "  Hi there  " arrives as "Hi there".
        Host.waitFor("the text on the server", () -> onServer().contains("\"text\":\"Hi there\""));
        assertFalse(onServer().contains("\"text\":\"   \""));
    }

    @Test
    public void aMessageToAGroupOneWasRemovedFromIsDropped() {
        open("Removed " + System.nanoTime());
        send("Still here?");
        // Ben removes anna before the sending service gets to run.
        Chat.api(Chat.token("ben", "honey-ben-2"), "DELETE", "conversations/" + id + "/members/1", null);
        Chat.runSendingService();
        // Once the server refuses the send, the message is removed from the list instead of being
        // kept as failed.
        Host.waitFor("the dropped text gone", () -> Chat.text(root, "Still here?") == null);
        assertFalse(onServer().contains("Still here?"));
    }

    @Test
    public void aMessageRefusedBecauseTheSessionEndedIsKeptAsFailed() {
        open("Ended " + System.nanoTime());
        AccountManager accounts = AccountManager.get(app);
        // Ends the session on the server with the token stored in the account, so the following
        // send is refused.
        Chat.api(accounts.peekAuthToken(accounts.getAccounts()[0], "ch.beekeeper.auth.token"), "POST", "logout", null);
        send("Kept for later");
        Chat.runSendingService();
        // Unlike a message to a group the user was removed from, this one stays on screen, marked
        // failed.
        Host.waitFor("the text shown as failed", () -> app.getString(R.string.error_action_failed).equals(status("Kept for later")));
    }

    @Test
    public void theUnsentTextComesBackWhenTheConversationReopensUnlessTextIsHandedOver() {
        open("Draft " + System.nanoTime());
        type("Half a thought");
        // Destroying the screen with text typed is what has to keep the draft for this group.
        screen.pause().stop().destroy();

        // Built directly with Robolectric, reusing the sign-in done in open earlier in the same
        // test.
        show(Robolectric.buildActivity(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, id).build()).setup());
        assertEquals("Half a thought", field().getText().toString());
        screen.pause().stop().destroy();

        // Text passed through the intent builder replaces the saved draft.
        show(Robolectric.buildActivity(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, id).text("Shared").build()).setup());
        assertEquals("Shared", field().getText().toString());
    }

    @Test
    public void aFileHandedToTheConversationIsSentOnceConfirmed() throws IOException {
        // Set up by hand instead of through open, because the file URI has to go into the launch
        // intent.
        app = RuntimeEnvironment.getApplication();
        id = Chat.newGroup("File " + System.nanoTime());
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "Bring cups".getBytes(StandardCharsets.UTF_8));
        show(Host.launchSignedIn(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, id)
                .files(Collections.singletonList(Uri.fromFile(notes))).build()));

        // A handed-over file first asks for confirmation; the positive button lets the send go
        // ahead.
        Chat.dialogAsking(app.getString(R.string.warning_share_file_in_conversation), true).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Chat.runSendingService();

        // The server and the bubble are both checked by the file's name.
        Host.waitFor("the file on the server", () -> onServer().contains("\"name\":\"notes.txt\""));
        Host.waitFor("the file shown as sent", () -> Chat.text(root, "notes.txt") != null
                && !app.getString(R.string.status_pending).equals(status("notes.txt")));
        assertNotNull(Chat.find(root, FileView.class));
    }
}
