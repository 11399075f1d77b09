// Stand-in for the Android support library's Snackbar (not served by a reachable registry): a dark bar with the message
// and an optional action button, shown at the bottom of the window's content and removed after its duration or on the
// action.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {

    public static final int LENGTH_LONG = 0;
    private static final int LONG_DURATION_MS = 2750;

    private final ViewGroup parent;
    private final int durationMs;
    private final LinearLayout view;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            parent.removeView(view);
        }
    };

    /** A duration is LENGTH_LONG or a number of milliseconds. */
    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.durationMs = duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
        Context context = parent.getContext();
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xff323232);
        view.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(findSuitableParent(view), text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /** The window's content frame (or the outermost frame found) that holds the given view. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return fallback;
    }

    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        Button action = new Button(view.getContext());
        action.setText(resId);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes this click throw, while the support library's Snackbar
                // hides the action button when the listener is null.
                listener.onClick(v);
                dismiss.run();
            }
        });
        view.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * The bar is added at once, with no animation and no queue, so two snackbars shown together
     * both stay; the support library shows one at a time through its manager.
     */
    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.postDelayed(dismiss, durationMs);
    }
}
