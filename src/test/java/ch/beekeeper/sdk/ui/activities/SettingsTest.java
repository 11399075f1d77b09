/*
 * Robolectric tests for the settings screen and the screens it opens: the change-password dialog,
 * per-stream notification switches and the QR onboarding web page. Each test signs in and opens
 * settings from the home drawer through openSettings. It then drives the UI and checks both the
 * screen and the server's state through Backend calls, so server changes outlive a single test.
 * The static find and shows helpers at the end are also used by ProfileTest. They locate a view by
 * exact text anywhere in a window or dialog and tell whether it is actually on screen.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The drawer click only starts an intent; the settings activity is built here from that
     * intent.
     */
    private static SettingsActivity openSettings() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.findViewById(R.id.drawer_settings).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, Host.nextStarted(home)).setup().get();
    }

    @Test
    public void aNewPasswordTypedTwiceIsTheOneTheServerThenAccepts() {
        SettingsActivity settings = openSettings();
        // The token is obtained under the original password before anything changes. The finally
        // block uses it to set that password back, so later tests that sign in with it keep
        // working even when an assertion here fails.
        String token = Backend.token("anna", "honey-anna-1");
        try {
            AlertDialog dialog = openPasswordDialog(settings);
            TextView error = (TextView) dialog.findViewById(R.id.password_error);
            ((TextView) dialog.findViewById(R.id.input_password_new)).setText("honey-anna-22");
            ((TextView) dialog.findViewById(R.id.input_password_new_repeat)).setText("honey-anna-23");
            // The mismatch error is read right after the click with no wait, so the dialog reports
            // non-matching entries synchronously.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(settings.getString(R.string.error_passwords_dont_match), error.getText().toString());

            ((TextView) dialog.findViewById(R.id.input_password_new_repeat)).setText("honey-anna-22");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog closes once the change succeeds; afterwards the new password yields a
            // token and the old one yields null.
            Host.waitFor("the change", () -> !dialog.isShowing());
            assertTrue(shows(settings, settings.getString(R.string.warning_password_changed)));
            assertNotNull(Backend.token("anna", "honey-anna-22"));
            assertNull(Backend.token("anna", "honey-anna-1"));
        } finally {
            Backend.call(token, "PUT", "users/me", "{\"password\": \"honey-anna-1\"}");
        }
    }

    @Test
    public void aPasswordTheServerRefusesLeavesTheDialogOpenWithTheServersReason() {
        SettingsActivity settings = openSettings();
        AlertDialog dialog = openPasswordDialog(settings);
        TextView error = (TextView) dialog.findViewById(R.id.password_error);
        ((TextView) dialog.findViewById(R.id.input_password_new)).setText("short");
        ((TextView) dialog.findViewById(R.id.input_password_new_repeat)).setText("short");
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        // The positive button is disabled while the request is pending, which is why the wait
        // below polls for it to become enabled again.
        assertFalse(ok.isEnabled());

        Host.waitFor("the answer", ok::isEnabled);
        // The error shown is the server's own reason text; the dialog stays open and the original
        // password still signs in.
        assertEquals("The password must have at least 8 characters", error.getText().toString());
        assertTrue(dialog.isShowing());
        assertNotNull(Backend.token("anna", "honey-anna-1"));
    }

    @Test
    public void aStreamsNotificationSwitchSubscribesAndUnsubscribesOnTheServer() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_notifications).performClick();
        Activity notifications = Robolectric.buildActivity(NotificationSettingsActivity.class, Host.nextStarted(settings)).setup().get();
        ViewGroup streams = (ViewGroup) notifications.findViewById(R.id.notification_settings_streams);
        String token = Backend.token("anna", "honey-anna-1");

        // Stream rows load asynchronously, and each child of the container is a Switch labelled
        // with a stream name.
        Host.waitFor("the streams", () -> find(streams, "Announcements") != null);
        assertTrue(find(streams, "Announcements").isChecked());
        find(streams, "Announcements").performClick();
        // Polling the server rather than the switch proves the click reached the backend; 2 is the
        // id of the Announcements stream in the GET streams list.
        Host.waitFor("the unsubscription", () -> !subscribed(token, 2));
        assertFalse(find(streams, "Announcements").isChecked());

        // Clicking again resubscribes, leaving the subscription as the test found it.
        find(streams, "Announcements").performClick();
        Host.waitFor("the subscription", () -> subscribed(token, 2));
        assertTrue(find(streams, "Announcements").isChecked());
    }

    @Test
    public void qrOnboardingLoadsTheSignedInUsersPage() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_qr_onboarding).performClick();
        QrOnboardingActivity qr = Robolectric.buildActivity(QrOnboardingActivity.class, Host.nextStarted(settings)).setup().get();
        WebView web = (WebView) qr.findViewById(R.id.web_view);

        // The web engine's part: the page loaded with the headers the app gave.
        Host.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("https://team.example/qr-onboarding/anna", url);
        // Robolectric's WebView loads nothing, so the test calls the client's start and finish
        // callbacks itself around its own fetch of the URL, sending the Authorization header the
        // app passed with the load.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        String page = new String(Backend.bytes(url, headers.get("Authorization")), StandardCharsets.UTF_8);
        client.onPageFinished(web, url);

        // The fetched page names the signed-in user, and the view is visible after onPageFinished.
        assertTrue(page, page.contains("Anna Meier invites you to Stand-in Team"));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void aQrOnboardingPageThatFailsToLoadCanBeRetried() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_qr_onboarding).performClick();
        QrOnboardingActivity qr = Robolectric.buildActivity(QrOnboardingActivity.class, Host.nextStarted(settings)).setup().get();
        WebView web = (WebView) qr.findViewById(R.id.web_view);
        Host.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, url, null);
        // An error reported between start and finish makes the finish callback show a retry dialog
        // and keep the web view gone.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web, url);
        Host.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(SettingsTest.shows(error, qr.getString(R.string.error_failed_to_generate_qr_code)));
        assertEquals(View.GONE, web.getVisibility());

        // The positive button retries; a clean start and finish pair afterwards must make the view
        // visible and leave the activity running.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the retry", () -> !error.isShowing());
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(qr.isFinishing());
    }

    /**
     * The dialog appears asynchronously, so this polls ShadowDialog and returns whichever dialog
     * was shown most recently.
     */
    private static AlertDialog openPasswordDialog(SettingsActivity settings) {
        settings.findViewById(R.id.settings_change_password).performClick();
        Host.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Every child is cast to Switch, so the streams container must hold only switches; returns
     * null when no row's text equals the name exactly.
     */
    private static Switch find(ViewGroup streams, String name) {
        for (int i = 0; i < streams.getChildCount(); i++) {
            Switch row = (Switch) streams.getChildAt(i);
            if (name.equals(row.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Reads the GET streams list and returns the subscribed flag under "self" for the stream with
     * the given id. An id that is not in the list throws AssertionError instead of returning
     * false.
     */
    private static boolean subscribed(String token, int stream) {
        for (JsonElement s : Backend.call(token, "GET", "streams", null).getAsJsonArray()) {
            if (s.getAsJsonObject().get("id").getAsInt() == stream) {
                return s.getAsJsonObject().getAsJsonObject("self").get("subscribed").getAsBoolean();
            }
        }
        throw new AssertionError("no stream " + stream);
    }

    /** Whether the screen shows the text (in a snackbar, say). */
    static boolean shows(Activity screen, String text) {
        // isShown also needs every ancestor to be visible, so text inside a hidden container
        // counts as not shown.
        View view = find(screen, text);
        return view != null && view.isShown();
    }

    static boolean shows(android.app.Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    /** The view with the text, or the one that holds a text view with it. */
    static View find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for exact text equality. When a match lies below a ViewGroup that has
     * click listeners, that group is returned instead, and every level applies this rule as the
     * recursion unwinds. For a clickable row holding a label, the row is returned; if the row's
     * parent is clickable too, the parent wins, so the outermost clickable ancestor is the result.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return view.hasOnClickListeners() ? view : found;
                }
            }
        }
        return null;
    }
}
