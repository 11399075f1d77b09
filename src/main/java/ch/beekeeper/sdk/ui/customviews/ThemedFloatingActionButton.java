package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.AnimationListener;

import javax.inject.Inject;

/**
 * Floating action button tinted from the injected BeekeeperColors. The background takes the main
 * color and the icon the main contrast color, and both follow color changes while attached.
 */
public class ThemedFloatingActionButton extends FloatingActionButton {

    @Inject
    BeekeeperColors colors;

    private final Destroyer destroyer = new Destroyer();
    /**
     * Resource id of the icon last requested through setImageResource; 0 means no icon has been
     * set yet.
     */
    private int currentIconResource = 0;

    public ThemedFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public ThemedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemedFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Injection must run before updateColors, which reads colors.
        ApplicationGraphUtils.inject(getContext(), this);
        updateColors();
    }

    private void updateColors() {
        // SRC_ATOP keeps the drawable's own shape and alpha and replaces only its visible color.
        getBackground().setColorFilter(colors.getMain(), PorterDuff.Mode.SRC_ATOP);
        if (getDrawable() != null) getDrawable().setColorFilter(colors.getMainContrast(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setImageResource(final int resId) {
        // Do not change the icon if its already set
        if (resId != currentIconResource) {
            //  If current resource id is 0 (default value) the image is set without the out animation
            if (currentIconResource == 0) {
                super.setImageResource(resId);
                currentIconResource = resId;
                animateIn();
            } else {
                //  Set the current stored id
                currentIconResource = resId;
                //  Create the normal "Out" animation
                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                //  Set the end animation listener to start the in animation
                outAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The icon may have been cleared while the out animation was running: hide the button then
                        if (currentIconResource == 0){
                            setVisibility(GONE);
                        } else {
                            // Set the new image
                            ThemedFloatingActionButton.super.setImageResource(resId);
                            // Animate it
                            animateIn();
                        }
                    }
                });
                //  Start the out animation
                startAnimation(outAnimation);
            }
        }
    }

    /**
     * Does nothing without a drawable. The tint is applied again because each setImageResource
     * installs a new icon drawable.
     */
    private void animateIn() {
        if (getDrawable() != null) {
            //  Show the icon
            setVisibility(View.VISIBLE);
            //  Ensure tint color
            getDrawable().setColorFilter(colors.getMainContrast(), PorterDuff.Mode.SRC_ATOP);
            //  Create the zoom_in animation
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
            //  Start it
            startAnimation(inAnimation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any earlier subscription so repeated attach calls never register a second
        // observer.
        destroyer.destroy();
        if (colors != null) {
            destroyer.own(colors.onChanged.add(new EventSource.Observer<BeekeeperColors>() {
                @Override
                public void on(BeekeeperColors input) {
                    updateColors();
                }
            }));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops color changes from reaching the view while it is detached.
        destroyer.destroy();
    }
}
