/*
 * Tests that HtmlActivity shows the title from its intent builder and loads the given page. The
 * test calls the WebViewClient's callbacks itself in place of a web engine. The loading view shows
 * between the start and the end of a load. A failed load hides the page and shows a connection
 * error dialog, where the positive button reloads the same address and the negative one closes the
 * screen; fail builds that error state each time it is needed.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    private static final String PAGE = "https://team.example/login";

    @Test
    public void aWebPageShowsUnderItsTitleWhileLoadingAndAfterAnErrorCanBeRetriedOrClosed() {
        Intent intent = new HtmlActivity.IntentBuilder(RuntimeEnvironment.getApplication(), PAGE).title("Sign-in help").build();
        HtmlActivity html = Host.launchSignedIn(HtmlActivity.class, intent).get();
        WebView web = (WebView) html.findViewById(R.id.html_web_view);
        View loading = html.findViewById(R.id.beekeeper_loading);
        assertEquals("Sign-in help", ((Toolbar) html.findViewById(R.id.toolbar)).getTitle().toString());
        // The page's load is requested after launch, so the test waits for a loaded address before
        // checking it.
        Host.waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // The web engine's part: the page starts, is fetched and finishes, or fails.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The page is fetched from the backend directly to check that it is the sign-in form; its
        // text is the failure message.
        String page = new String(Backend.bytes(PAGE, null), StandardCharsets.UTF_8);
        client.onPageFinished(web, PAGE);
        assertTrue(page, page.contains("<form method=\"post\" action=\"/login\">"));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        AlertDialog error = fail(html, web, client);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the retry", () -> !error.isShowing());
        // A retry loads the same address again.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, PAGE, null);
        // A load that finishes without an error shows the page again and leaves the screen open.
        client.onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(html.isFinishing());

        fail(html, web, client).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.waitFor("the screen to close", html::isFinishing);
    }

    /** A load that fails: the connection error shows, in place of the page, with no loading view. */
    private static AlertDialog fail(HtmlActivity html, WebView web, WebViewClient client) {
        // Clears the latest dialog, so the wait below sees only this failure's dialog and not the
        // one from an earlier call.
        ShadowDialog.reset();
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        // The finish callback still arrives after the error, and the page must stay hidden in
        // spite of it.
        client.onPageFinished(web, PAGE);
        Host.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(SettingsTest.shows(error, html.getString(R.string.error_connection_generic)));
        assertEquals(View.GONE, html.findViewById(R.id.beekeeper_loading).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        return error;
    }
}
