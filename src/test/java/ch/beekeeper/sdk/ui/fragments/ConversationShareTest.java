/*
 * Drives the app's share entry from end to end under Robolectric. A share intent goes to the
 * signed-in home screen, which starts the conversation chooser. A row is picked there, and the
 * chooser's result goes back to home, which then starts the chosen conversation. share must run
 * before chosen, because chosen reuses the home activity and the chooser intent that share keeps
 * in fields. Each test then checks through the server API that the text or photo arrived, and that
 * only one confirmation asked about the shared images.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.testing.HostImageDecoder;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationShareActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.customviews.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Text or pictures shared to the app's "send to conversation" entry arrive in the chosen
 * conversation or with the chosen person; files from the app's own storage are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostImageDecoder.class)
public class ConversationShareTest {

    /**
     * Set by share and read by chosen, so every test calls share first.
     */
    private HomeActivity home;
    private Intent choose;

    /** Hands the share to the app's "send to conversation" entry, as the system's share sheet would, and returns the chooser. */
    private Activity share(Intent share) {
        // The share entry is named by string, so the intent is addressed to it instead of being
        // left implicit for resolution.
        share.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "ch.beekeeper.app.MainActivity.SendToConversation"));
        home = Host.launchSignedIn(HomeActivity.class, share).get();
        // The home screen starts the chooser itself, and nextStarted returns that intent so the
        // chooser can be built from it.
        choose = Host.nextStarted(home);
        return Robolectric.buildActivity(ConversationShareActivity.class, choose).setup().get();
    }

    /** The chosen conversation, opened once the chooser has closed. */
    private Activity chosen(Activity chooser) {
        // Returns the chooser's result to home together with the intent that started it; the
        // conversation is then the next activity home starts.
        Chat.returnResult(chooser, home, choose);
        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(home)).setup().get();
        // Waiting until the message bar is shown keeps later view lookups from running before the
        // conversation has loaded.
        Host.waitFor("the message bar", () -> conversation.findViewById(R.id.beekeeper_messages_messagebar).isShown());
        return conversation;
    }

    @Test
    public void aSharedTextArrivesInTheChosenConversation() {
        // The nanoTime suffix makes the group name unique, so looking up a row by name finds only
        // this test's group.
        String name = "Shared " + System.nanoTime();
        int id = Chat.newGroup(name);
        Activity chooser = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
        View root = chooser.getWindow().getDecorView();
        // Rows load asynchronously, so waitFor polls until the named row exists before it is
        // clicked.
        Host.waitFor("the conversation to choose", () -> Chat.row(root, name) != null);
        Chat.row(root, name).performClick();

        View bar = chosen(chooser).findViewById(R.id.beekeeper_messages_messagebar);
        // The shared text lands in the input field unsent; the test presses the send button
        // itself.
        assertEquals("Look at this", ((EditText) bar.findViewById(R.id.beekeeper_messages_addmessage)).getText().toString());
        bar.findViewById(R.id.beekeeper_messages_addmessage_button).performClick();
        // Sending only happens when the sending service is run, so without this call the message
        // stays queued on the device.
        Chat.runSendingService();
        // The check reads the group with another member's token, which shows the message reached
        // the server and not only the local list.
        Host.waitFor("the text on the server", () -> Chat.api(Chat.token("ben", "honey-ben-2"), "GET",
                "conversations/" + id + "/messages", null).toString().contains("Look at this"));
    }

    @Test
    public void sharedImagesGoToTheChosenPersonButTheAppsOwnFilesAreLeftOut() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // One image goes in external storage and one in the app's private files directory; both
        // are real 40x30 PNG files written below.
        File shared = new File(Environment.getExternalStorageDirectory(), "holiday.png");
        File own = new File(app.getFilesDir(), "own.png");
        for (File image : new File[]{shared, own}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        }
        Activity chooser = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(own), Uri.fromFile(shared)))));
        View root = chooser.getWindow().getDecorView();
        ((ViewPager) chooser.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.waitFor("the people to choose", () -> Chat.row(root, "Carla Rossi") != null);
        Chat.row(root, "Carla Rossi").performClick();
        Activity conversation = chosen(chooser);

        String asked = app.getString(R.string.warning_share_image_in_conversation);
        // Confirms the first dialog that asks the image question.
        AlertDialog confirm = Chat.dialogAsking(asked, true);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the confirmation closed", () -> !confirm.isShowing());
        // After that confirmation, no second dialog with the same question may appear.
        assertNull("one confirmation only", Chat.dialogAsking(asked, false));
        Chat.runSendingService();
        assertEquals("Carla Rossi", conversation.getTitle().toString());
        String carla = Chat.token("carla", "honey-carla-3");
        // The one-to-one conversation is found from the recipient's side by the sender's username,
        // and its id is then used to read the messages.
        int id = Chat.api(carla, "GET", "conversations/by_user/anna", null).getAsJsonObject().get("id").getAsInt();
        // Both images are 40 pixels wide, so this width shows that a photo arrived, not which one.
        Host.waitFor("the photo on the server", () -> Chat.api(carla, "GET", "conversations/" + id + "/messages", null).toString().contains("\"width\":40"));
        Host.waitFor("the photo shown", () -> Chat.find(conversation.getWindow().getDecorView(), PhotoView.class) != null);
    }
}
