package ch.beekeeper.sdk.ui.feed;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import java.util.List;

import ch.beekeeper.sdk.ui.controllers.PostController;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The feed tests' helpers: what a screen shows, a finger on it, and the REST API as a user sees it. */
final class Feed {

    /**
     * Holds only static helpers and is never made.
     */
    private Feed() {
    }

    /** The shown text view whose text is the given one, or null. */
    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth first, in child order, so the first match wins. A view that is not VISIBLE hides its
     * whole subtree, since the search stops there before looking at its children.
     */
    static TextView text(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest of its parents that listens for clicks. */
    static void tap(View view) {
        // The climb stops at the window's root, whose parent is not a View. The root is then
        // clicked even if it has no listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a finger over the view, from near the edge it moves away from (along an axis it keeps, from the middle). */
    static void drag(View view, float dx, float dy) {
        // Starting near the edge leaves room for the whole move. For example, dx = -200 on a 400
        // px wide view starts at x = 399 and ends at 199, and dx > 0 starts at 1. With dx and dy
        // both 0 the finger goes down and up in the middle, which reads as a tap.
        float x = dx == 0 ? view.getWidth() / 2f : dx > 0 ? 1 : view.getWidth() - 1;
        float y = dy == 0 ? view.getHeight() / 2f : dy > 0 ? 1 : view.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, then the lift at 120 ms, so the move is spread over time like a
        // real finger's rather than arriving as one jump.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Waits for the next second: the server keeps times to the second, and counts as unread what came after the last read. */
    static void nextSecond() {
        // At 12.345 s this sleeps 1000 - 345 + 20 = 675 ms and wakes at 13.020. The 20 ms lands it
        // safely past the boundary.
        pause(1000 - System.currentTimeMillis() % 1000 + 20);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls /api/2/path as the user with the given password; returns the answer, or null when there is none. */
    static JsonElement api(String user, String password, String method, String path, String json) {
        // A null json sends no body and no content type.
        return call(user, password, method, path, "application/json", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    /** Uploads a blank PNG of the given size as anna; returns the file's id. */
    static int upload(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The boundary is "b", and the body ends with "--b--" as multipart requires.
        String head = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\nContent-Type: image/png\r\n\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        body.writeBytes(png.toByteArray());
        body.writeBytes("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        // Uploads always run as anna.
        return call("anna", "honey-anna-1", "POST", "files", "multipart/form-data; boundary=b", body.toByteArray())
                .getAsJsonObject().get("id").getAsInt();
    }

    private static JsonElement call(String user, String password, String method, String path, String type, byte[] body) {
        StandInServer.ensureStarted();
        try {
            HttpURLConnection login = (HttpURLConnection) new URL(StandInServer.LOGIN_URL).openConnection();
            // Redirects are not followed, so the sign-in answer's Location header stays readable.
            // The token is its last path segment.
            login.setInstanceFollowRedirects(false);
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            try (OutputStream out = login.getOutputStream()) {
                // User and password go in unencoded, so they must hold no characters a form needs
                // escaped.
                out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
            }
            String token = login.getHeaderField("Location").replaceFirst(".*/", "");
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Token " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", type);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            // Any status of 400 or more fails the test, with the server's body in the message.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                in.transferTo(answer);
                if (code >= 400) {
                    throw new AssertionError(method + " " + path + ": " + code + " " + answer);
                }
                // An empty answer, as from a DELETE, gives null rather than a parse error.
                return answer.size() == 0 ? null : new JsonParser().parse(answer.toString(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Deletes the posts on the server as anna and turns the main looper until the app has heard of
     * it and half a second passed with nothing to run (the screens of earlier tests hear of it too),
     * so that no change reaches the app after the test. An answer under way may store a post
     * again, so it gives up after five seconds.
     */
    static void delete(List<String> posts) {
        for (String post : posts) {
            anna("DELETE", "posts/" + post, null);
        }
        PostController controller = new PostController(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 5000;
        // busy is when the looper last had work. The loop ends once 500 ms passed with no work and
        // no deleted post is stored, or after 5 s in any case.
        long busy = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && (System.currentTimeMillis() - busy < 500
                || posts.stream().anyMatch(p -> controller.getPost(Integer.parseInt(p)).hasItem()))) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = System.currentTimeMillis();
            }
            // The pause lets background answers arrive and post their work to the looper.
            pause(20);
        }
    }

    static JsonElement anna(String method, String path, String json) {
        return api("anna", "honey-anna-1", method, path, json);
    }
}
