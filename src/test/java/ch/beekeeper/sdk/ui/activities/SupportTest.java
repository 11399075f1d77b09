/*
 * Checks the support path from end to end. A click on the drawer's support entry starts
 * SupportActivity, which starts the help desk library's own SupportActivity and finishes itself.
 * The text the help desk screen shows is then read back. It must carry the user's identity, the
 * ticket subject and tags, the team's id, address and name, and the device's SDK level and
 * hardware.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void supportFromTheDrawerGetsTheUsersTheTeamsAndTheDevicesDetails() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.findViewById(R.id.drawer_support).performClick();
        SupportActivity support = LinkTest.open(SupportActivity.class, Host.nextStarted(home));
        Activity service = LinkTest.open(com.zendesk.sdk.support.SupportActivity.class, Host.nextStarted(support));
        // SupportActivity only forwards, so it must already be finishing once it has started the
        // help desk screen.
        assertTrue(support.isFinishing());

        ViewGroup scroll = (ViewGroup) ((ViewGroup) service.findViewById(android.R.id.content)).getChildAt(0);
        String details = ((TextView) scroll.getChildAt(0)).getText().toString();
        // Each expected line is checked with its trailing newline, so a longer value with the same
        // prefix, such as "user: 12", cannot pass.
        for (String line : new String[]{"Identity: Anna Meier <anna@team.example>", "Subject: Android Ticket", "Tags: [android]",
                "user: 1", "tenant: https://team.example/", "name: Stand-in Team",
                "android_sdk: " + Build.VERSION.SDK_INT, "hardware: " + Build.MANUFACTURER + " " + Build.MODEL}) {
            assertTrue(details, details.contains(line + "\n"));
        }
        // The help desk text opens with the help center line, so that line must be the first of
        // the split lines.
        assertEquals("Help center: categories", details.split("\n")[0]);
    }
}
