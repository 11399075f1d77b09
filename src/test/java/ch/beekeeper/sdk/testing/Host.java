package ch.beekeeper.sdk.testing;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity;
import ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: the stand-in server, the main looper turned while the app waits for
 * the network, and the web engine's part of the sign-in page.
 */
public final class Host {

    /**
     * Each waitFor call fails after 20 seconds in all, not per turn of the looper.
     */
    private static final long TIMEOUT_MS = 20000;

    /** The realtime services started in the current test; {@link #stop()} ends them. */
    private static final List<ServiceController<RealTimeUpdateService>> services = new ArrayList<>();

    private Host() {
    }

    /**
     * Starts the stand-in server and, as the system would, lets the app's bound service answer
     * bindService with its binder.
     */
    public static void start() {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RealTimeUpdateService.class);
        // Each call creates one more service; stop destroys all of them.
        ServiceController<RealTimeUpdateService> service = Robolectric.buildService(RealTimeUpdateService.class, intent).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        // bindService for this component then connects to the binder of the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RealTimeUpdateService.class), binder);
        // Calls to the media store's authority reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * Ends the last test's run as the system ends the app's process: the realtime services it
     * started are destroyed, so their subscriptions no longer take the messages of later tests and
     * write them into that test's data, and what they have already posted to the main looper runs
     * before the next test is set up. Called by {@link HostLifecycle}.
     */
    static void stop() {
        if (services.isEmpty()) {
            return;
        }
        for (ServiceController<RealTimeUpdateService> service : services) {
            service.destroy();
        }
        // Cleared so a later stop does not destroy the same services again.
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The system's media provider, as far as the platform asks it when an intent hands a file: URI
     * on (a camera's output): it scans the file and names its content: URI.
     */
    public static class MediaScanner extends ContentProvider {

        /**
         * Static and never cleared, so ids keep counting across all tests of one run.
         */
        private static final List<File> scanned = new ArrayList<>();

        /** The file behind a content: URI named here, where a camera app writes its picture. */
        public static File fileOf(Uri uri) {
            synchronized (scanned) {
                // Ids are 1-based positions: id 1 is the first file scanned. An id never handed
                // out throws IndexOutOfBoundsException.
                return scanned.get((int) ContentUris.parseId(uri) - 1);
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            synchronized (scanned) {
                scanned.add(new File(arg));
                // Any method is taken as a scan of the path in arg. The id is the list size after
                // adding, so the first file gets id 1.
                result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // The condition is checked after every turn, and the deadline only after a false
            // check, so a condition met late still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The pause lets work on other threads, such as network calls, move on between
                // turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one started, once it has started one. */
    public static Intent nextStarted(Activity from) {
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes each intent it returns, so calls see them in order.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getLocalClassName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Launches the activity, signs in through the login screen it leads to and returns the
     * screen as it is restarted once the login is validated.
     */
    public static <T extends Activity> ActivityController<T> launchSignedIn(Class<T> screen, Intent intent) {
        // The services and the server are started before the activity is created.
        start();
        ActivityController<T> first = Robolectric.buildActivity(screen, intent).setup();
        Intent login = nextStarted(first.get());
        ActivityController<AuthenticatorActivity> authenticator = Robolectric.buildActivity(AuthenticatorActivity.class, login).setup();
        webSignIn(authenticator.get(), StandInServer.USERNAME, StandInServer.PASSWORD);
        // The second intent from the same activity is the restart once the login is validated.
        Intent restarted = nextStarted(first.get());
        return Robolectric.buildActivity(screen, restarted).setup();
    }

    /** The texts that show on the screen under the view, one a line, indented by depth. */
    public static String screenText(View root) {
        StringBuilder out = new StringBuilder();
        screenText(root, 0, out);
        return out.toString();
    }

    private static void screenText(View view, int depth, StringBuilder out) {
        // A hidden or clipped-away view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ".repeat(depth)).append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                screenText(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    /**
     * The web engine's part of the sign-in: loads the page the app's web view was given, posts
     * the form as the user would and hands the address the page leads to back to the web view's
     * client. Returns that address.
     */
    public static String webSignIn(Activity loginScreen, String username, String password) {
        WebView webView = (WebView) loginScreen.findViewById(ch.beekeeper.sdk.ui.R.id.web_view);
        waitFor("the login page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String page = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        try {
            // The client is called as the web view would call it around a page load.
            client.onPageStarted(webView, page, null);
            String html = read(open(page));
            client.onPageFinished(webView, page);

            Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
            // Uses the first form's action, resolved against the page; without one the form posts
            // to the page itself.
            URL target = action.find() ? new URL(new URL(page), action.group(1)) : new URL(page);
            HttpURLConnection post = open(target.toString());
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
            try (OutputStream out = post.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            String location = post.getHeaderField("Location");
            // No redirect means the page answered the form itself. Its body is read, the load is
            // reported finished and null is returned.
            if (location == null) {
                read(post);
                client.onPageFinished(webView, target.toString());
                return null;
            }
            // As the web view does, the address is loaded only when the client does not take it.
            if (!client.shouldOverrideUrlLoading(webView, location)) {
                webView.loadUrl(location);
            }
            return location;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so webSignIn can still see the Location header.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // From status 400 up the body is read from the error stream; either way it is decoded as
        // UTF-8.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
