package ch.beekeeper.sdk.ui.fragments;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.services.MessageSendingService;

import static org.robolectric.Shadows.shadowOf;

/** Job 13: a conversation, its messages and sending. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Test
    public void explore() {
        String ben = Chat.token("ben", "honey-ben-2");
        String name = "Send " + System.nanoTime();
        int id = Chat.api(ben, "POST", "conversations", "{\"usernames\":[\"anna\"],\"name\":\"" + name + "\"}")
                .getAsJsonObject().get("id").getAsInt();
        Chat.api(ben, "POST", "conversations/" + id + "/messages", "{\"text\":\"Hello from Ben\"}");
        Application app = RuntimeEnvironment.getApplication();
        ConversationActivity screen = Host.launchSignedIn(ConversationActivity.class,
                new ConversationActivity.IntentBuilder(app, id).build()).get();
        View root = screen.getWindow().getDecorView();
        Host.waitFor("ben's message", () -> Chat.text(root, "Hello from Ben") != null);
        EditText field = (EditText) root.findViewById(R.id.beekeeper_messages_addmessage);
        field.setText("Hi Ben");
        root.findViewById(R.id.beekeeper_messages_addmessage_button).performClick();
        Host.waitFor("x", () -> true);
        Chat.dump(root, "");
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("STARTED " + started);
            if (started.getComponent().getClassName().equals(MessageSendingService.class.getName())) {
                Robolectric.buildService(MessageSendingService.class, started).create().startCommand(0, 1);
            }
        }
        Host.waitFor("sent", () -> Chat.api(ben, "GET", "conversations/" + id + "/messages", null).toString().contains("Hi Ben"));
        Host.waitFor("y", () -> { try { Thread.sleep(1000);} catch (Exception e) {} return true; });
        Chat.dump(root, "");
        System.out.println("SERVER " + Chat.api(ben, "GET", "conversations/" + id + "/messages", null));
    }
}
