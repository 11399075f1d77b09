package ch.beekeeper.sdk.ui.utils;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so callers override only the ones they need.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    /**
     * Abstract although nothing is left to implement, so it is only used through subclasses.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
