package ch.beekeeper.sdk.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.services.MessageSendingService;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat tests' helpers: the REST API as another user sees it, views found by their text, taps,
 * menus and dialogs, and the system's parts (results, the camera, the sending service).
 */
final class Chat {

    /**
     * Holds only static helpers and is never made.
     */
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
                // The form is URL-encoded, so any user name or password can be sent.
                out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                        + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            String location = post.getHeaderField("Location");
            // Redirects are off, so Location is present. The token is what follows its last slash.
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
                // The error stream can be null when the server sent no body.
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
        // isShown requires every ancestor to be visible and the view to be attached, so text in a
        // hidden or detached subtree is never found.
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
        // Anna is the signed-in user, and the screen opens on the conversations tab.
        home.switchTab(ConversationsFragment.class);
        return home;
    }

    /** The item of the screen's toolbar menu, or null. */
    static MenuItem menuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Picks the item from the screen's toolbar menu as a tap would, once the menu shows it. */
    static void menu(Activity activity, int id) {
        // The id must be a resource id, since its entry name goes into the wait's message.
        Host.waitFor("the menu item " + activity.getResources().getResourceEntryName(id),
                () -> menuItem(activity, id) != null && menuItem(activity, id).isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Once the started screen finished, hands its result to the screen that started it for a result. */
    static void returnResult(Activity started, Activity to, Intent startIntent) {
        // The result is read only after finish, once the screen has set it.
        Host.waitFor("the screen to finish", started::isFinishing);
        shadowOf(to).receiveResult(startIntent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** A group ben starts with anna and the others named; returns its id. */
    static int newGroup(String name, String... others) {
        // Ben creates the group, so anna is a member but not its admin.
        return group(token("ben", "honey-ben-2"), name, "anna", others);
    }

    /** A group anna starts, and so administers, with ben and the others named; returns its id. */
    static int annasGroup(String name, String... others) {
        return group(token("anna", "honey-anna-1"), name, "ben", others);
    }

    private static int group(String creator, String name, String member, String... others) {
        // Names go into the JSON unescaped, so they must hold no quotes or backslashes.
        StringBuilder names = new StringBuilder("\"" + member + "\"");
        for (String other : others) {
            names.append(",\"").append(other).append('"');
        }
        return api(creator, "POST", "conversations", "{\"usernames\":[" + names + "],\"name\":\"" + name + "\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    /**
     * As the system would for the starts the app asked for since the last call, runs the message
     * sending service and waits until it stopped itself.
     */
    static void runSendingService() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first lets service starts still queued on the main looper be issued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = null;
        // Every started service is drained. Only the last start of the sending service is kept,
        // the rest are dropped.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(MessageSendingService.class.getName())) {
                start = next;
            }
        }
        if (start == null) {
            throw new AssertionError("the app did not start the sending service");
        }
        // Flags 0 and start id 1, as for a single start.
        ServiceController<MessageSendingService> service = Robolectric.buildService(MessageSendingService.class, start).create().startCommand(0, 1);
        // The service is destroyed only after it called stopSelf, as the system would do.
        Host.waitFor("the sending service to finish", () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /**
     * As the user and the camera would: allows the camera when the screen asks for it, picks the
     * camera in the picker the screen opened, and takes a 40x30 picture where the camera was asked
     * to put it.
     */
    static void takePicture(Activity screen) {
        // The camera permission is asked for only when not yet granted. The answer reuses the
        // request code of the screen's last request.
        if (screen.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent picker = Host.nextStarted(screen);
        // The camera is the first of the chooser's initial intents. The picture is written before
        // the result is handed back.
        Intent camera = (Intent) picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        try {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
                    Host.MediaScanner.fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The camera writes to EXTRA_OUTPUT, so the result carries no data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, null);
    }

    /** The dialog on screen that asks the message, once it shows, or null when none does. */
    static AlertDialog dialogAsking(String message, boolean wait) {
        // A one-element array carries the match out of the lambda.
        AlertDialog[] found = new AlertDialog[1];
        BooleanSupplier shown = () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // A dialog without a message compares as the text "null".
                if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                    return true;
                }
            }
            return false;
        };
        if (wait) {
            Host.waitFor("a dialog asking '" + message + "'", shown);
        } else {
            // Without waiting, a single look; the result is null when no such dialog shows yet.
            shown.getAsBoolean();
        }
        return found[0];
    }

    /** Taps the entry or button with the label in the dialog shown last. */
    static void tapInDialog(String label) {
        Host.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Host.waitFor("'" + label + "' in the dialog", () -> text(root, label) != null);
        tap(text(root, label));
    }

    /** Taps the view as a finger would: the tap goes to the view or the nearest holder that handles taps. */
    static void tap(View v) {
        // Some holder must listen for clicks. Otherwise the climb runs past the root and the cast
        // fails.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown view of the type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first and takes the first shown match.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (the RecyclerView's child) that shows the text, or null. */
    static View row(View root, String text) {
        return rowOf(text(root, text));
    }

    /** The list row (the RecyclerView's child) that holds the view, or null. */
    static View rowOf(View v) {
        // A null view gives null. A view not inside a RecyclerView makes the climb run past the
        // root and fail.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
