/*
 * Opens a group's conversation as the signed-in user, starts its details screen from the menu, and
 * drives renaming, the picture, adding members, roles, muting and leaving. Each change is then
 * checked on the server through the group and its members list. details must run first, because it
 * sets id, conversation and detailsIntent, which the server helpers and the leave test read.
 * annasGroup supplies groups where the signed-in user can rename and change roles; newGroup
 * supplies one where the rename button is hidden, as the member test asserts.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationAddUserActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A group's details, as its admin and as a member. */
@RunWith(RobolectricTestRunner.class)
public class GroupConversationDetailsTest {

    /**
     * The server reads use this token; its user is a member of each group, since details waits for
     * that user's row.
     */
    private final String ben = Chat.token("ben", "honey-ben-2");
    private int id;
    private Activity conversation;
    private Intent detailsIntent;

    /** Opens the group's conversation and, from its menu, its details. */
    private Activity details(int group) {
        Application app = RuntimeEnvironment.getApplication();
        id = group;
        conversation = Host.launchSignedIn(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, id).build()).get();
        Chat.menu(conversation, R.id.menubtn_details);
        detailsIntent = Host.nextStarted(conversation);
        Activity details = Robolectric.buildActivity(GroupConversationDetailsActivity.class, detailsIntent).setup().get();
        // Waiting for a known member's row makes sure the member list has loaded.
        Host.waitFor("the members", () -> Chat.row(details.getWindow().getDecorView(), "Ben Keller") != null);
        return details;
    }

    private JsonObject onServer() {
        return Chat.api(ben, "GET", "conversations/" + id, null).getAsJsonObject();
    }

    /** The member's role in the group on the server, or null when not a member. */
    private String roleOnServer(String username) {
        for (JsonElement member : Chat.api(ben, "GET", "conversations/" + id + "/members", null).getAsJsonArray()) {
            // Matches each member entry's user name and returns the role of the first match.
            if (username.equals(member.getAsJsonObject().getAsJsonObject("user").get("name").getAsString())) {
                return member.getAsJsonObject().get("role").getAsString();
            }
        }
        return null;
    }

    @Test
    public void theAdminRenamesTheGroupChangesItsPictureAndAddsAMember() {
        Activity details = details(Chat.annasGroup("Kitchen"));
        View root = details.getWindow().getDecorView();

        root.findViewById(R.id.group_details_rename).performClick();
        // The new name is typed into the EditText taken from the latest dialog's view tree.
        EditText input = Chat.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        input.setText("Kitchen duty");
        Chat.tapInDialog(details.getString(R.string.btn_save));
        Host.waitFor("the new name", () -> Chat.text(root, "Kitchen duty") != null);
        assertEquals("Kitchen duty", onServer().get("name").getAsString());

        root.findViewById(R.id.group_details_avatar).performClick();
        Chat.takePicture(details);
        // Only the presence of the avatar key is checked, not the image itself.
        Host.waitFor("the picture on the server", () -> onServer().has("avatar"));

        root.findViewById(R.id.group_details_add_member).performClick();
        // Adding a member opens a picker activity, and its result comes back through returnResult.
        Intent add = Host.nextStarted(details);
        Activity picker = Robolectric.buildActivity(GroupConversationAddUserActivity.class, add).setup().get();
        Host.waitFor("the people", () -> Chat.row(picker.getWindow().getDecorView(), "Carla Rossi") != null);
        // Existing members are still listed but cannot be clicked.
        assertFalse("members are not offered again", Chat.row(picker.getWindow().getDecorView(), "Ben Keller").isClickable());
        Chat.row(picker.getWindow().getDecorView(), "Carla Rossi").performClick();
        Chat.returnResult(picker, details, add);
        Host.waitFor("carla among the members", () -> Chat.row(root, "Carla Rossi") != null);
        // A newly added person joins with the role "member".
        assertEquals("member", roleOnServer("carla"));
    }

    @Test
    public void theAdminMakesOneMemberAdminAndRemovesAnother() {
        Activity details = details(Chat.annasGroup("Roles", "carla"));
        View root = details.getWindow().getDecorView();

        Chat.row(root, "Ben Keller").performClick();
        // Tapping a member's row opens a dialog of actions, which tapInDialog picks by label.
        Chat.tapInDialog(details.getString(R.string.btn_make_admin));
        Host.waitFor("ben shown as admin", () -> Chat.row(root, "Ben Keller").findViewById(R.id.beekeeper_group_member_admin).isShown());

        Chat.row(root, "Carla Rossi").performClick();
        Chat.tapInDialog(details.getString(R.string.btn_remove_from_group));
        Host.waitFor("carla gone", () -> Chat.row(root, "Carla Rossi") == null);

        // A removed member has no entry, so roleOnServer returns null.
        assertNull(roleOnServer("carla"));
        assertEquals("admin", roleOnServer("ben"));
    }

    @Test
    public void aMemberMutesTheGroupAndLeavesIt() {
        Activity details = details(Chat.newGroup("Lunch"));
        View root = details.getWindow().getDecorView();
        // Here the signed-in user is only a member, so the rename control is hidden.
        assertFalse("only admins rename", root.findViewById(R.id.group_details_rename).isShown());

        root.findViewById(R.id.group_details_mute).performClick();
        // The option's label is the plural string for 8 with 8 filled in, and tapInDialog finds
        // the option by that text.
        Chat.tapInDialog(details.getResources().getQuantityString(R.plurals.label_mute_hours, 8, 8));
        Host.waitFor("the unmute button", () -> Chat.text(root, details.getString(R.string.btn_unmute_group)) != null);
        // Muting is read with the signed-in account's own token.
        assertTrue(Chat.api(Chat.token("anna", "honey-anna-1"), "GET", "conversations/" + id, null).getAsJsonObject().get("muted").getAsBoolean());

        root.findViewById(R.id.group_details_leave).performClick();
        Chat.tapInDialog(details.getString(R.string.btn_leave_group));
        // Leaving finishes the details screen with a result; once that result is handed back, the
        // conversation finishes too.
        Chat.returnResult(details, conversation, detailsIntent);
        assertTrue("the conversation closes too", conversation.isFinishing());
        // After leaving, the user has no member entry left.
        assertNull(roleOnServer("anna"));
    }
}
