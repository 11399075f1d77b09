/*
 * Shows or hides the on-screen keyboard for a given view through the input method service; both
 * methods do nothing when the view is null.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboard {

    public static void show(Context context, @Nullable View view) {
        if (view != null) {
            // Focus is requested first so the keyboard opens for this view; SHOW_IMPLICIT marks
            // the request as one the user did not ask for directly.
            view.requestFocus();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hide(Context context, @Nullable View view) {
        if (view != null) {
            view.clearFocus();
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding goes by the window the view is attached to, taken from its window token, not
            // by the view itself.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
