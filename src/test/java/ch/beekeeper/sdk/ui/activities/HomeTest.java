/*
 * Robolectric tests of the signed-in home screen, each launching its own HomeActivity against the
 * backend. Picking a tab loads that tab's first page, and only the chosen tab's content counts as
 * shown text. The drawer shows the user and the extensions, opens the profile, directory, settings
 * and support screens, and logs out only after the dialog is confirmed. A connectivity broadcast
 * with no active network shows the offline indicator, and one with the network back hides it. The
 * helpers find the tab view and the navigation button, and read the intent of the next screen a
 * click starts.
 */
package ch.beekeeper.sdk.ui.activities;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.fragments.ConversationsFragment;
import ch.beekeeper.sdk.ui.fragments.NotificationsFragment;
import ch.beekeeper.sdk.ui.fragments.StreamsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application context, used to reach the account manager and the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTabsShowTheirFirstPageFromTheBackend() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        View root = home.getWindow().getDecorView();
        // The stream tab is the first one, so its first page appears without any click; the absent
        // inbox text shows the conversations tab's content is not yet among the shown text.
        Host.waitFor("the stream's posts", () -> Host.screenText(root).contains("Lunch on Friday?"));
        assertTrue(home.getCurrentTabFragment() instanceof StreamsFragment);
        assertFalse(Host.screenText(root).contains("Thanks!"));

        // Index 1 is the conversations tab, clicked through the tab's own view as a finger would.
        tab(home, 1).performClick();
        assertTrue(home.getCurrentTabFragment() instanceof ConversationsFragment);
        Host.waitFor("the inbox", () -> Host.screenText(root).contains("Party team"));
        assertTrue(Host.screenText(root).contains("Thanks!"));
        // The stream's text is gone once the tab changes, so only the current tab's content is
        // shown.
        assertFalse(Host.screenText(root).contains("Lunch on Friday?"));

        // Index 2 is the notifications tab.
        tab(home, 2).performClick();
        assertTrue(home.getCurrentTabFragment() instanceof NotificationsFragment);
        Host.waitFor("the notifications", () -> Host.screenText(root).contains("Carla Rossi liked your comment"));
    }

    @Test
    public void theDrawerShowsUserAndExtensionsLinksItsScreensAndLogsOut() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        View drawer = home.findViewById(R.id.home_drawer);
        // The drawer stays hidden until the toolbar's navigation button is pressed.
        assertEquals(View.GONE, drawer.getVisibility());

        navigationButton(home).performClick();
        Host.waitFor("the user and the extensions", () -> Host.screenText(drawer).contains("Canteen menu"));
        String shown = Host.screenText(drawer);
        // The shown text is the failure message, so a failing run prints what the drawer did show.
        assertTrue(shown, shown.contains("Anna Meier") && shown.contains("Marketing") && shown.contains("Links"));
        // in the tenant's colour from the config the sign-in loaded
        assertEquals(Color.parseColor("#FFC107"), ((ColorDrawable) home.findViewById(R.id.drawer_header_container).getBackground()).getColor());

        // Each click must start exactly one screen, because clickAndNextStarted takes the next
        // started intent; the order of these lines matches the order of the clicks.
        assertEquals(ProfileActivity.class.getName(), clickAndNextStarted(home, R.id.drawer_user_profile));
        assertEquals(UserDirectoryActivity.class.getName(), clickAndNextStarted(home, R.id.drawer_user_directory));
        assertEquals(SettingsActivity.class.getName(), clickAndNextStarted(home, R.id.drawer_settings));
        assertEquals(SupportActivity.class.getName(), clickAndNextStarted(home, R.id.drawer_support));

        // Log-out asks first; SignInTest follows a log-out to the server and the data.
        AccountManager accounts = AccountManager.get(context);
        home.findViewById(R.id.drawer_logout).performClick();
        // Cancelling the log-out question must leave the account in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The account check runs only after the dialog has closed, so the cancel has taken effect.
        Host.waitFor("the dialog to close", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, accounts.getAccountsByType("ch.beekeeper.mitatalks").length);

        home.findViewById(R.id.drawer_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming restarts the home screen and finishes this one, and the account of the app's
        // type is removed.
        Intent restart = Host.nextStarted(home);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(0, accounts.getAccountsByType("ch.beekeeper.mitatalks").length);
    }

    @Test
    public void goingOfflineShowsTheIndicatorAndComingBackHidesIt() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        View indicator = home.findViewById(R.id.offline_indicator);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The network info as it was at launch, kept so it can be put back later.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The screen's sign-in check must be done before the indicator's first state is read.
        Host.waitFor("the screen", home::isLoginValid);
        assertEquals(View.GONE, indicator.getVisibility());

        // Clearing the active network alone tells no one; the connectivity broadcast is what makes
        // the screen look again.
        network.setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("the offline indicator", () -> indicator.getVisibility() == View.VISIBLE);

        network.setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor("the indicator to go", () -> indicator.getVisibility() == View.GONE);
    }

    /**
     * The tab's custom view sits inside the tab's own clickable view, which is the parent returned
     * here; an index with no tab throws.
     */
    private static View tab(HomeActivity home, int index) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        return (View) tabs.getTabAt(index).getCustomView().getParent();
    }

    /**
     * Returns the toolbar's first ImageButton child as the navigation button; a toolbar with none
     * fails the test with an AssertionError.
     */
    private static View navigationButton(HomeActivity home) {
        ViewGroup toolbar = (ViewGroup) home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static String clickAndNextStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return Host.nextStarted(home).getComponent().getClassName();
    }
}
