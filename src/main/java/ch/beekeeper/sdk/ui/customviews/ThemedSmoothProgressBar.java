package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyable;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import javax.inject.Inject;

/**
 * SmoothProgressBar drawn in the link color, which follows color changes while the view is
 * attached. The bar starts in the stopped state.
 */
public class ThemedSmoothProgressBar extends SmoothProgressBar {

    @Inject
    BeekeeperColors colors;

    private final Destroyer destroyer = new Destroyer();

    public ThemedSmoothProgressBar(Context context) {
        super(context);
        init();
    }

    public ThemedSmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedSmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ApplicationGraphUtils.inject(getContext(), this);
        setSmoothProgressDrawableInterpolator(new FastOutSlowInInterpolator());
        // The bar starts stopped, so it only animates after progressiveStart, either called
        // directly or through attachLoadingIndicator.
        progressiveStop();
        updateColor();
    }

    private void updateColor() {
        // Falls back to R.color.main when injection left colors null.
        setSmoothProgressDrawableColor(colors != null ? colors.getLink() : getContext().getResources().getColor(R.color.main));
    }

    /**
     * This function will link the given LoadingIndicator to this view, meaning everytime
     * the LoadingIndicator will get its state updated, this view will updated too.
     * The purpose of this function is to have a convenient and ensured way of syncing
     * the LoadingIndicator state and the progress bar animation. By calling this function
     * you don't need to do the same thing as follow:
     *
     * if(loadingIndicator.isInProgress()) {
     * progressBar.progressiveStart();
     * } else {
     * progressBar.progressiveStop();
     * }
     *
     * @param loadingIndicator A View model element that indicates the current state of a loading.
     * @return A destroyable object, call its destroy() function in order to remove the link between the LoadingIndicator and the ProgressBar.
     */
    public Destroyable attachLoadingIndicator(LoadingIndicator loadingIndicator) {
        // This link is not owned by destroyer, so it outlives detach. Only the returned
        // Destroyable removes it.
        return loadingIndicator.onChanged.add(new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator loadingIndicator) {
                if (loadingIndicator.isInProgress()) {
                    progressiveStart();
                    setVisibility(View.VISIBLE);
                } else {
                    // Stopping leaves visibility as it is; only the start path sets the view
                    // visible.
                    progressiveStop();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any earlier subscription so re-attaching never adds a second observer.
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
