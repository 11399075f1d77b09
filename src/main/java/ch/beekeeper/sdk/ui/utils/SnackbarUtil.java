/*
 * Shows a long-duration Snackbar anchored to a view, with an optional action button. Each overload
 * either resolves a string resource through the view's context or fills in a null action. All of
 * them end in the CharSequence-and-Action variant, which builds and shows the Snackbar.
 */
package ch.beekeeper.sdk.ui.utils;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {

    public static void show(View view, @StringRes int messageRes) {
        show(view, view.getContext().getString(messageRes));
    }

    public static void show(View view, CharSequence message) {
        show(view, message, null);
    }

    public static void show(View view, @StringRes int messageRes, @Nullable final Action action) {
        show(view, view.getContext().getString(messageRes), action);
    }

    public static void show(View view, CharSequence message, @Nullable final Action action) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // Without an action the Snackbar shows only its message; with one, the action's label
        // resource becomes the button text.
        if (action != null) {
            snackbar.setAction(action.messageRes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
        }
        snackbar.show();
    }

    /**
     * Holds the button's label resource; a subclass supplies what happens when the button is
     * clicked.
     */
    public static abstract class Action {
        private final int messageRes;

        public Action(@StringRes int messageRes) {
            this.messageRes = messageRes;
        }

        public abstract void onClick();
    }
}
