package ch.beekeeper.sdk.ui.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theDrawerOpensOnesOwnProfileWithItsFields() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.findViewById(R.id.drawer_user_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Host.nextStarted(home)).setup().get();

        Host.waitFor("the profile", () -> fields(profile).size() > 0);
        assertEquals("Anna Meier", text(profile, R.id.profile_display_name));
        assertEquals("Marketing", text(profile, R.id.profile_display_name_extension));
        List<String> fields = fields(profile);
        assertTrue(fields.toString(), fields.contains("Department: Events and fairs"));
        assertTrue(fields.toString(), fields.contains("Shirt size: M"));
        assertTrue(fields.toString(), fields.contains("Staff number: 1001"));
        assertEquals(View.GONE, profile.findViewById(R.id.profile_send_message).getVisibility());
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown fields as "label: value". */
    static List<String> fields(android.app.Activity screen) {
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.profile_fields);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View field = container.getChildAt(i);
            if (field.getVisibility() == View.VISIBLE) {
                ViewGroup value = (ViewGroup) field.findViewById(R.id.profile_field_value_container);
                shown.add(((TextView) field.findViewById(R.id.profile_field_name)).getText() + ": "
                        + ((TextView) value.getChildAt(0)).getText());
            }
        }
        return shown;
    }
}
