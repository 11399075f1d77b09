/*
 * Tests the profile editor against the backend. In the first test, a field edit and a new picture
 * are saved: the camera permission is granted, the chooser is answered with a file, the upload
 * reaches the server, and the profile shows the change after resuming. The second test checks that
 * a required field left empty is flagged, the screen stays open, and the server value is
 * unchanged. Menu action 1 opens the editor from the profile and saves in the editor. The first
 * test puts the department back in a finally block, so the second test's expected value holds in
 * either order.
 */
package ch.beekeeper.sdk.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

    /**
     * Fixed bytes written as the picked file and later compared byte for byte with the avatar the
     * server serves.
     */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Test
    public void anEditedFieldAndANewPictureReachTheServerAndShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ProfileActivity> profile = Host.launchSignedIn(ProfileActivity.class,
                new ProfileActivity.IntentBuilder(app, "anna").build());
        // The profile's fields must have loaded before the menu action can open the editor.
        Host.waitFor("the profile", () -> !ProfileTest.fields(profile.get()).isEmpty());
        assertTrue(ProfileTest.menu(profile.get()).performIdentifierAction(1, 0));
        // The editor is built from the intent the profile started, so it gets the profile's own
        // arguments.
        ProfileEditorActivity editor = Robolectric.buildActivity(ProfileEditorActivity.class, Host.nextStarted(profile.get())).setup().get();
        String token = Backend.token("anna", "honey-anna-1");
        try {
            ((TextView) value(editor, "Department")).setText("Trade fairs");

            // The picture: the camera permission asked for and granted, then the host's picker answered.
            editor.findViewById(R.id.profile_editor_avatar).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The permission result is delivered by the test itself, after the grant, which makes
            // the editor open the picker.
            editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
            File picked = new File(app.getCacheDir(), "picked.png");
            Files.write(picked.toPath(), PICTURE);
            // The chooser is answered with the written file's address, as a picker would.
            shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // The upload starts as soon as the picture is chosen; the server is polled until the
            // user has an avatar.
            Host.waitFor("the upload", () -> Backend.call(token, "GET", "users/me", null).getAsJsonObject().has("avatar"));

            // Saving waits for the upload's answer: until then the screen asks to wait.
            Host.waitFor("the save", () -> ProfileTest.menu(editor).performIdentifierAction(1, 0) && editor.isFinishing());
            JsonObject me = Backend.call(token, "GET", "users/me", null).getAsJsonObject();
            assertEquals("Trade fairs", field(me, "department"));
            // The served avatar must equal the picked bytes exactly.
            assertArrayEquals(PICTURE, Backend.bytes(me.get("avatar").getAsString(), null));

            // Pausing and resuming makes the profile screen load the user again.
            profile.pause().resume();
            Host.waitFor("the profile again", () -> ProfileTest.fields(profile.get()).contains("Department: Trade fairs"));
        } finally {
            // Restores the department to the value the other test expects as the server's state.
            Backend.call(token, "PUT", "users/me", "{\"custom_fields\": [{\"key\": \"department\", \"value\": \"Events and fairs\"}]}");
        }
    }

    @Test
    public void aRequiredFieldLeftEmptyIsFlaggedAndNothingIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        ProfileEditorActivity editor = Host.launchSignedIn(ProfileEditorActivity.class, new ProfileEditorActivity.IntentBuilder(app).build()).get();
        // Fields the team does not let users change are shown, not edited.
        assertFalse(value(editor, "Staff number") instanceof EditText);
        ((TextView) value(editor, "Department")).setText("");

        // The save action still returns true when a field is invalid; the screen stays open and
        // flags the field.
        assertTrue(ProfileTest.menu(editor).performIdentifierAction(1, 0));
        assertEquals(View.VISIBLE, row(editor, "Department").findViewById(R.id.profile_field_required_warning).getVisibility());
        // A field that was not emptied shows no warning, so the flag marks only the empty required
        // field.
        assertEquals(View.GONE, row(editor, "Birthday").findViewById(R.id.profile_field_required_warning).getVisibility());
        assertFalse(editor.isFinishing());
        // The server still has the department from before the edit.
        assertEquals("Events and fairs", field(Backend.call(Backend.token("anna", "honey-anna-1"), "GET", "users/me", null).getAsJsonObject(), "department"));
    }

    /** The editor's field row with the label. */
    static View row(Activity editor, String label) {
        ViewGroup fields = (ViewGroup) editor.findViewById(R.id.profile_editor_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            // Labels must match exactly; if no row has the label, the loop ends and the test fails
            // with an AssertionError.
            if (label.equals(((TextView) field.findViewById(R.id.profile_field_name)).getText().toString())) {
                return field;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** The value view of the editor's field with the label. */
    static View value(Activity editor, String label) {
        // The value container's first child is either the editing field or the read-only view.
        return ((ViewGroup) row(editor, label).findViewById(R.id.profile_field_value_container)).getChildAt(0);
    }

    static String field(JsonObject user, String key) {
        // Returns the value of the first custom field with the key, or null if the user has none
        // with it.
        for (JsonElement f : user.getAsJsonArray("custom_fields")) {
            if (key.equals(f.getAsJsonObject().get("key").getAsString())) {
                return f.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }
}
