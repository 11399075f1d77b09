package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;

public class ViewUtils {

    /**
     * Sets the listener and gives the view the theme's touch feedback (borderless ripples where
     * the platform has them). A null listener makes the view unclickable and drops the feedback.
     */
    public static void setOnClickListener(View view, @Nullable View.OnClickListener listener, Context context, boolean borderless) {
        view.setOnClickListener(listener);
        // View.setOnClickListener makes a view clickable but never clears that, so a null listener
        // needs this line to turn clicking off.
        view.setClickable(listener != null);

        if (listener != null) {
            // The borderless attribute exists only from Lollipop; earlier versions get the bounded
            // background.
            int attribute = borderless && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? android.R.attr.selectableItemBackgroundBorderless
                    : android.R.attr.selectableItemBackground;
            // Read through the theme, so drawables that refer to theme colours resolve.
            TypedArray attributes = context.obtainStyledAttributes(new int[] { attribute });
            try {
                setBackground(view, attributes.getDrawable(0));
            } finally {
                // The TypedArray is recycled even if setting the background throws.
                attributes.recycle();
            }
        } else {
            setBackground(view, null);
        }
    }

    /**
     * Keeps the view's padding, which a new background may otherwise replace.
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, @Nullable Drawable background) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();

        // View.setBackground exists only from Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }

        // A drawable with its own padding can replace the view's padding, so the values read above
        // are put back.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Height of the system status bar in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
