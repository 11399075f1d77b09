package ch.beekeeper.sdk.testing.alerts;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What a screen shows: its text views, looked up by the text they show. */
public final class Screens {

    private Screens() {
    }

    /** The first shown text view whose text contains the given text, or null. */
    public static TextView find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    public static TextView find(View view, String text) {
        // A hidden or gone view is skipped with all its children, so text under it is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Substring match, so "Ben" also finds "Benjamin"; depth-first order decides which of
        // several matches wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (the child of the list) that holds the view. */
    public static View row(View view) {
        // The view must sit inside a support RecyclerView; the walk goes up parent by parent until
        // it reaches one.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lets the main looper's clock run on, e.g. for animations to end. */
    public static void pass(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
