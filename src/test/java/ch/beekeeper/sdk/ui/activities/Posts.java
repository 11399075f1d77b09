package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.customviews.PostView;

import static org.robolectric.Shadows.shadowOf;

/** The post tests' helpers: views found in a screen and a user's fingers on them. */
final class Posts {

    private Posts() {
    }

    /** The shown views under root of the given type that pass the test. */
    static <T extends View> List<T> all(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        collect(root, type, test, found);
        return found;
    }

    private static <T extends View> void collect(View v, Class<T> type, Predicate<T> test, List<T> found) {
        // A hidden view is skipped, but its children are still walked. isShown also checks the
        // ancestors, so they fail the test too.
        if (type.isInstance(v) && v.isShown() && test.test(type.cast(v))) {
            found.add(type.cast(v));
        }
        // The walk is depth-first with the parent before its children, so find returns the
        // outermost match in layout order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, test, found);
            }
        }
    }

    /** The first shown view under root of the given type that passes the test, or null. */
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown text view in the screen whose text is exactly text, or null. */
    static TextView text(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), TextView.class, t -> text.contentEquals(t.getText()));
    }

    /** The post in the screen whose title is title, or null. */
    static PostView postView(Activity screen, String title) {
        return find(screen.getWindow().getDecorView(), PostView.class,
                p -> find(p, TextView.class, t -> title.contentEquals(t.getText())) != null);
    }

    /** Taps the view, or the nearest clickable view that holds it. */
    static void tap(View view) {
        // A view with no clickable ancestor ends in a failed cast once the walk climbs past the
        // view tree.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row that holds the view. */
    static View row(View view) {
        // A RecyclerView must be an ancestor; otherwise the walk fails at the root in the same
        // way.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Types text at the cursor of the focused field, as a keyboard would. */
    static void type(EditText field, String text) {
        field.requestFocus();
        // Without a cursor the selection is -1, so the text goes in at the start.
        field.getText().insert(Math.max(field.getSelectionStart(), 0), text);
        // The condition is true at once; the call is made only for the waiting itself.
        Host.waitFor("the typed text", () -> true);
    }

    /**
     * Types into the suggesting field and taps the suggestion showing label. Meanwhile the window
     * shows, as the window manager would say (Robolectric leaves windows hidden, and drawing a
     * shown window with running progress animations never ends under its paused clock).
     */
    static void typeAndPick(EditText field, String text, String label) {
        AutoCompleteTextView suggesting = (AutoCompleteTextView) field;
        // Reset in finally, so a failed wait does not leave the window shown for the steps that
        // follow.
        field.getViewRootImpl().dispatchAppVisibility(true);
        try {
            type(field, text);
            Host.waitFor("the suggestion " + label, () -> suggesting.isPopupShowing() && suggestion(suggesting, label) >= 0);
            ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
            int position = suggestion(suggesting, label);
            // The row view comes from the adapter, and the position also serves as the item id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } finally {
            field.getViewRootImpl().dispatchAppVisibility(false);
        }
    }

    private static int suggestion(AutoCompleteTextView field, String label) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Each row is built afresh, with no view to reuse and no parent.
            if (shows(field.getAdapter().getView(i, null, null), label)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean shows(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /** The dialog on screen. */
    static AlertDialog dialog() {
        Host.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the entry of the menu dialog on screen. */
    static void choose(String entry) {
        // The test waits for both a showing dialog and the entry, since the entry may appear after
        // the dialog does.
        Host.waitFor("the menu entry " + entry, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, t -> entry.contentEquals(t.getText())) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, t -> entry.contentEquals(t.getText())).performClick();
    }

    /** The post's comment with the given text as the token's user sees it, or null. */
    static JsonObject comment(String token, int postId, String text) {
        // The list as served to the token's user; null if no comment has exactly the text.
        for (JsonElement c : Backend.call(token, "GET", "posts/" + postId + "/comments", null).getAsJsonArray()) {
            if (text.equals(c.getAsJsonObject().get("text").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }
}
