/*
 * Covers the account lifecycle: sign-in through the web login page, logout, a session ended on the
 * server and caught by a 401, migration of a stored legacy header, sign-in by a scanned
 * quick-login code, and failed sign-ins. Tests start either from Host.launchSignedIn for a ready
 * session or from Host.start with a fresh HomeActivity, which starts AuthenticatorActivity. State
 * is checked in the AccountManager, in the AuthenticationFragment's credentials and preferences,
 * and, through status, on the server itself. Robolectric starts no activity by itself, so each
 * intent a screen starts is taken with Host.nextStarted and built by hand.
 */
package ch.beekeeper.sdk.ui.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.BaseActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.QrReaderActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInStoresTheAccountAndLoadsUserAndConfig() {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        Account[] accounts = accounts();

        // Exactly one account is expected, named after the same host as the team's address.
        assertEquals(1, accounts.length);
        assertEquals("team.example", accounts[0].name);
        // The user and the config load after the account is stored, so validity is polled before
        // it is asserted.
        Host.waitFor("the home screen", () -> home.get().isLoginValid());
        assertTrue(home.get().isLoginValid());
    }

    @Test
    public void logoutRemovesTheAccountAndTheDataAndAsksForLoginAgain() throws IOException {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        AuthenticationFragment auth = authentication(home);
        // The token is kept before logout, so the server can be asked afterwards whether it still
        // accepts it.
        String token = auth.credentials.getToken();
        assertTrue(auth.getUser().hasItem());
        assertNotNull(auth.preferences.getConfig());

        // what the drawer's logout button calls through DrawerHost
        home.get().logout();
        // Logout restarts HomeActivity, and the test catches that intent instead of letting it
        // run.
        Intent next = Host.nextStarted(home.get());

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, accounts().length);
        assertFalse(auth.credentials.hasToken());
        assertNull(auth.preferences.getConfig());
        assertFalse(auth.getUser().hasItem());
        // A 401 for the old token shows that logout also ended the session on the server, not only
        // on the device.
        assertEquals(401, status("GET", "users/me", token));
        // With no account stored, the restarted home screen must send the user on to the login
        // screen.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class, next).setup();
        assertEquals(AuthenticatorActivity.class.getName(), Host.nextStarted(again.get()).getComponent().getClassName());
    }

    @Test
    public void a401FromTheBackendSignsOutWithTheSessionExpiredDialog() throws IOException {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        // the session ends on the server's side
        assertEquals(200, status("POST", "logout", authentication(home).credentials.getToken()));
        View[] swipe = new View[1];
        // The one-slot array carries the view found inside the wait's lambda out to the test.
        Host.waitFor("the stream", () -> (swipe[0] = home.get().findViewById(R.id.stream_swipe)) != null);

        // The pull-to-refresh makes the app call the server with the ended session.
        pullDown(swipe[0]);
        String expired = context.getString(R.string.error_session_expired);
        Host.waitFor("the session-expired dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expired.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // The account is already gone while the dialog is still open, so sign-out does not wait
        // for the user to confirm.
        assertEquals(0, accounts().length);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog restarts HomeActivity.
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(home.get()).getComponent().getClassName());
    }

    @Test
    public void aStoredLegacyHeaderIsExchangedWithoutTheWebPage() {
        Host.start();
        // The stored header uses HTTP Basic form: "Basic " followed by the Base64 of
        // "username:password".
        String legacy = "Basic " + Base64.getEncoder().encodeToString(
                (StandInServer.USERNAME + ":" + StandInServer.PASSWORD).getBytes(StandardCharsets.UTF_8));
        // commit writes synchronously, so the header is stored before HomeActivity is built and
        // reads it.
        context.getSharedPreferences("beekeeper_preferences", Context.MODE_PRIVATE).edit()
                .putString("auth_header", legacy).commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // the earlier version was set up with its team's address (not as a self-service app)
        authentication(home).beekeeperConfig.setSelfService(false);
        authentication(home).beekeeperConfig.setUrl(StandInServer.BASE_URL);

        ActivityController<AuthenticatorActivity> login = loginScreen(home);
        // The exchange needs no user input, and the login screen finishes by itself once the
        // header has been traded for a token.
        Host.waitFor("the login", () -> login.get().isFinishing());
        Intent restarted = Host.nextStarted(home.get());

        // No address was ever loaded into the web view, so the sign-in used only the stored
        // header.
        assertNull(shadowOf(webView(login)).getLastLoadedUrl());
        // The legacy header is removed after the exchange.
        assertNull(authentication(home).preferences.getAuthHeader());
        // the legacy account name "team" moves to "team.beekeeper.io" (AccountMigration4_4)
        assertEquals("team.beekeeper.io", accounts()[0].name);
        // The restarted home screen must be signed in with the migrated account.
        assertTrue(Robolectric.buildActivity(HomeActivity.class, restarted).setup().get().isLoginValid());
    }

    @Test
    public void aScannedQuickLoginCodeSignsIn() throws IOException {
        Host.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<AuthenticatorActivity> login = loginScreen(home);
        WebView webView = webView(login);
        // The page must be loaded before its links can be followed.
        Host.waitFor("the login page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        // the page's "Sign in with a QR code" link
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "beekeeper://qr-scanner"));
        // The client answers the scanner link by starting QrReaderActivity, and that intent is
        // built into the reader.
        Intent scan = Host.nextStarted(login.get());
        ActivityController<QrReaderActivity> reader = Robolectric.buildActivity(QrReaderActivity.class, scan).setup();
        // The reader's content root holds a form: child 0 is the text field for the scanned text,
        // and child 1 submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) reader.get().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(StandInServer.BASE_URL + "quick-login/qr-anna-1");
        form.getChildAt(1).performClick();
        // Robolectric does not deliver activity results by itself, so the reader's result code and
        // intent are handed to the login screen by hand.
        shadowOf(login.get()).receiveResult(scan, shadowOf(reader.get()).getResultCode(), shadowOf(reader.get()).getResultIntent());
        // The scanned address must lead the web view to the quick-login page.
        Host.waitFor("the quick-login page", () -> shadowOf(webView).getLastLoadedUrl().contains("/quick-login/"));
        // followRedirect plays the browser's part and passes the page's redirect to the client.
        followRedirect(webView);

        // The login screen finishes once the redirect's token is stored as an account.
        assertTrue(login.get().isFinishing());
        assertEquals("team.example", accounts()[0].name);
        Intent restarted = Host.nextStarted(home.get());
        assertTrue(Robolectric.buildActivity(HomeActivity.class, restarted).setup().get().isLoginValid());
    }

    @Test
    public void aWrongPasswordOrARedirectWithoutTokenMakesNoAccount() {
        Host.start();
        ActivityController<AuthenticatorActivity> login = loginScreen(Robolectric.buildActivity(HomeActivity.class).setup());
        WebView webView = webView(login);

        // The refused password yields null from webSignIn.
        assertNull(Host.webSignIn(login.get(), StandInServer.USERNAME, "wrong"));
        // The client still claims a login link that carries only the domain and no token, but it
        // must not make an account from it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "beekeeper://login/" + StandInServer.DOMAIN));
        // Runs the work the redirect posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, accounts().length);
        assertFalse(login.get().isFinishing());
        // The web view's last loaded address is the login page again, ready for another try.
        assertEquals(StandInServer.LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
    }

    static AuthenticationFragment authentication(ActivityController<? extends BaseActivity> screen) {
        // Looks the authentication fragment up by its tag, and returns null if the screen holds
        // none.
        return (AuthenticationFragment) screen.get().getSupportFragmentManager().findFragmentByTag(AuthenticationFragment.FRAGMENT_TAG);
    }

    private ActivityController<AuthenticatorActivity> loginScreen(ActivityController<HomeActivity> home) {
        // The home screen started the login screen because no account exists, and this builds that
        // started intent into a running AuthenticatorActivity.
        return Robolectric.buildActivity(AuthenticatorActivity.class, Host.nextStarted(home.get())).setup();
    }

    private static WebView webView(ActivityController<AuthenticatorActivity> login) {
        return login.get().findViewById(R.id.web_view);
    }

    private Account[] accounts() {
        // Only accounts of the app's own type count, and the type is read from the same string
        // resource the app uses.
        return AccountManager.get(context).getAccountsByType(context.getString(R.string.beekeeper_account_type));
    }

    /** The web engine's part: loads the page the web view was given and hands its redirect to the client. */
    private static void followRedirect(WebView webView) throws IOException {
        // The page is fetched straight from the server, because the web view in this environment
        // does not load pages itself.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the first answer's Location header can be read.
        // getHeaderField sends the request.
        page.setInstanceFollowRedirects(false);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The redirect target is offered to the client as a real web view would offer it, and the
        // looper is idled so the client's work completes.
        client.shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's pull-to-refresh gesture. */
    private static void pullDown(View view) {
        // All events share one time. The finger moves down from y=10 to y=300 at the middle of the
        // view's width, a pull of 290 pixels.
        long time = SystemClock.uptimeMillis();
        // Each step is {action, y}, and the last move and the release both happen at y=300.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(time, time, step[0], view.getWidth() / 2f, step[1], 0);
            view.dispatchTouchEvent(event);
            // Events are taken from a pool, so each one is recycled after dispatch.
            event.recycle();
        }
    }

    /** Status of a call to the API with the given token, made from outside the app. */
    static int status(String method, String path, String token) throws IOException {
        // Opens its own connection with a Token header, so the result shows the server's view of
        // the token, independent of the app's state.
        HttpURLConnection call = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/" + path).openConnection();
        call.setRequestMethod(method);
        call.setRequestProperty("Authorization", "Token " + token);
        // getResponseCode sends the request and reads only the status, so a 4xx answer comes back
        // as a number rather than an exception.
        return call.getResponseCode();
    }
}
