/*
 * A ProgressBar whose indeterminate drawable is a rounded circular spinner colored from the
 * injected BeekeeperColors. The XML colorType picks which color is used, and updateColor rebuilds
 * the drawable only when that color differs from the one last applied. While attached to a window,
 * the view subscribes to colors.onChanged so the spinner follows color changes; destroyer owns
 * that subscription and drops it on detach.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import javax.inject.Inject;

/**
 * own {@link #colors} to subscribe for the update, if colors have been changed.
 * spinner color can by changed in resources with following attribute
 *
 * app:colorType="color_type"
 * color_type values:
 * - 0 - link
 * - 1 - main
 * - 2 - main_contrast
 */
public class ThemedCircularProgressBar extends ProgressBar {

    private static final int COLOR_TYPE_LINK = 0;
    private static final int COLOR_TYPE_MAIN = 1;
    private static final int COLOR_TYPE_MAIN_CONTRAST = 2;

    @Inject
    BeekeeperColors colors;

    private final Destroyer destroyer = new Destroyer();
    private int colorType = COLOR_TYPE_LINK;
    /**
     * Starts as TRANSPARENT so the first updateColor builds a drawable unless the resolved color
     * is itself transparent.
     */
    private int currentColor = Color.TRANSPARENT;

    public ThemedCircularProgressBar(Context context) {
        super(context);
        init(null);
    }

    public ThemedCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ThemedCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Injected before updateColor, which reads colors; if colors is still null, getColor falls
        // back to the R.color.main resource.
        ApplicationGraphUtils.inject(getContext(), this);

        // Without attributes, as with the one-argument constructor, colorType stays link.
        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ThemedCircularProgressBar, 0, 0);
            try {
                colorType = typedArray.getInt(R.styleable.ThemedCircularProgressBar_colorType, COLOR_TYPE_LINK);
            } finally {
                typedArray.recycle();
            }
        }

        updateColor();
    }

    private void updateColor() {
        final int newColor = getColor();
        // Skipping equal colors avoids a new drawable on change events that leave this color
        // alone; for example, a main-color change does not rebuild a link-colored spinner.
        if (newColor != currentColor) {
            currentColor = newColor;
            final CircularProgressDrawable drawable = new CircularProgressDrawable.Builder(getContext())
                    .color(currentColor)
                    .sweepSpeed(1f)
                    .strokeWidth(getContext().getResources().getDimension(R.dimen.progress_spinner_stroke))
                    .style(CircularProgressDrawable.Style.ROUNDED)
                    .build();

            setIndeterminateDrawable(drawable);
        }
    }

    private int getColor() {
        int color;
        if (colors == null) {
            color = getContext().getResources().getColor(R.color.main);
        } else {
            switch (colorType) {
                case COLOR_TYPE_LINK:
                    color = colors.getLink();
                    break;
                case COLOR_TYPE_MAIN:
                    color = colors.getMain();
                    break;
                case COLOR_TYPE_MAIN_CONTRAST:
                    color = colors.getMainContrast();
                    break;
                // Any unknown colorType value falls back to the link color.
                default:
                    color = colors.getLink();
            }
        }
        return color;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Destroying first drops a subscription from an earlier attach, so attaching again does
        // not add a second observer.
        destroyer.destroy();
        if (colors != null) {
            destroyer.own(colors.onChanged.add(new EventSource.Observer<BeekeeperColors>() {
                @Override
                public void on(BeekeeperColors beekeeperColors) {
                    updateColor();
                }
            }));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the subscription so a detached view is no longer updated by color changes.
        destroyer.destroy();
    }
}
