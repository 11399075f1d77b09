package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The chat tests' helpers: the REST API as another user sees it, and views found by their text. */
final class Chat {

    private Chat() {
    }

    /** Signs in through the sign-in form and returns the token it leads to. */
    static String token(String username, String password) {
        StandInServer.ensureStarted();
        try {
            HttpURLConnection post = (HttpURLConnection) new URL(StandInServer.LOGIN_URL).openConnection();
            post.setInstanceFollowRedirects(false);
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            String location = post.getHeaderField("Location");
            return location.substring(location.lastIndexOf('/') + 1);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls /api/2/path as the token's user; returns the answer, or null when there is none. */
    static JsonElement api(String token, String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "api/2/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Token " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                }
                if (code >= 400) {
                    throw new AssertionError(method + " " + path + ": " + code + " " + body);
                }
                return body.size() == 0 ? null : new JsonParser().parse(body.toString(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown text view under root whose text is exactly text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Anna's home screen, signed in, on its conversations tab. */
    static HomeActivity inbox() {
        HomeActivity home = Host.launchSignedIn(HomeActivity.class, null).get();
        home.switchTab(ConversationsFragment.class);
        return home;
    }

    /** Picks the item from the screen's toolbar menu as a tap would; fails when it is not shown. */
    static void menu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        MenuItem item = menu.findItem(id);
        if (item == null || !item.isVisible()) {
            throw new AssertionError("menu item not shown: " + activity.getResources().getResourceEntryName(id));
        }
        menu.performIdentifierAction(id, 0);
    }

    /** Once the started screen finished, hands its result to the screen that started it for a result. */
    static void returnResult(Activity started, Activity to, Intent startIntent) {
        Host.waitFor("the screen to finish", started::isFinishing);
        shadowOf(to).receiveResult(startIntent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** The list row (the RecyclerView's child) that shows the text. */
    static View row(View root, String text) {
        View v = text(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void dump(View v, String indent) {
        String s = v.getClass().getSimpleName() + (v.getId() > 0 && (v.getId() >>> 24) >= 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.isShown() ? "" : " (hidden)");
        System.out.println(indent + s);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
