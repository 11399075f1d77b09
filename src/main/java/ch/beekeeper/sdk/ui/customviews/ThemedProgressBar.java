/*
 * Indeterminate progress bar whose spinner takes the theme link color and is retinted when that
 * color set reports a change. Each constructor injects and colors the view at once, and the change
 * subscription lives only while the view is attached.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;

import javax.inject.Inject;

public class ThemedProgressBar extends ProgressBar {

    @Inject
    BeekeeperColors colors;

    /**
     * Holds the color-change subscription and is emptied on every attach and detach.
     */
    private final Destroyer destroyer = new Destroyer();

    public ThemedProgressBar(Context context) {
        super(context, null);
        init();
    }

    public ThemedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Injection comes before updateColor because updateColor reads the injected field.
        ApplicationGraphUtils.inject(getContext(), this);
        updateColor();
    }

    private void updateColor() {

        Drawable drawable = getIndeterminateDrawable();

        if (drawable != null) {
            // SRC_IN keeps the drawable's shape and replaces its colors. If injection left colors
            // null, the color resource main is used instead.
            drawable.setColorFilter(colors != null ? colors.getLink() : getContext().getResources().getColor(R.color.main), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dropping any earlier subscription first keeps a view attached twice from holding two
        // observers.
        destroyer.destroy();
        if (colors != null) {
            destroyer.own(colors.onChanged.add(new EventSource.Observer<BeekeeperColors>() {
                @Override
                public void on(BeekeeperColors input) {
                    updateColor();
                }
            }));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroyer.destroy();
    }
}
