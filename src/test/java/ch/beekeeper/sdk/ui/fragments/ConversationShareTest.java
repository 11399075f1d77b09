package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationShareActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;

import static org.junit.Assert.assertEquals;

/** Job 17: text shared to the app's "send to conversation" entry arrives in the chosen conversation. */
@RunWith(RobolectricTestRunner.class)
public class ConversationShareTest {

    @Test
    public void aSharedTextArrivesInTheChosenConversation() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "Shared " + System.nanoTime();
        int id = Chat.newGroup(name);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")
                .setComponent(new ComponentName(app, "ch.beekeeper.app.MainActivity.SendToConversation"));

        HomeActivity home = Host.launchSignedIn(HomeActivity.class, share).get();
        Intent choose = Host.nextStarted(home);
        Activity chooser = Robolectric.buildActivity(ConversationShareActivity.class, choose).setup().get();
        View root = chooser.getWindow().getDecorView();
        Host.waitFor("the conversation to choose", () -> Chat.row(root, name) != null);
        Chat.row(root, name).performClick();
        Chat.returnResult(chooser, home, choose);

        Activity conversation = Robolectric.buildActivity(ConversationActivity.class, Host.nextStarted(home)).setup().get();
        View bar = conversation.findViewById(R.id.beekeeper_messages_messagebar);
        Host.waitFor("the message bar", bar::isShown);
        assertEquals("Look at this", ((EditText) bar.findViewById(R.id.beekeeper_messages_addmessage)).getText().toString());
        bar.findViewById(R.id.beekeeper_messages_addmessage_button).performClick();
        Chat.runSendingService();
        Host.waitFor("the text on the server", () -> Chat.api(Chat.token("ben", "honey-ben-2"), "GET",
                "conversations/" + id + "/messages", null).toString().contains("Look at this"));
    }
}
