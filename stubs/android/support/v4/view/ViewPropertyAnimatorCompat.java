// Stand-in for the Android support library's ViewPropertyAnimatorCompat (not served by a reachable registry): the
// framework ViewPropertyAnimator of the view.
package android.support.v4.view;

import android.view.ViewPropertyAnimator;

public final class ViewPropertyAnimatorCompat {

    private final ViewPropertyAnimator animator;

    ViewPropertyAnimatorCompat(ViewPropertyAnimator animator) {
        this.animator = animator;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewPropertyAnimatorCompat setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimatorCompat setStartDelay(long delay) {
        animator.setStartDelay(delay);
        return this;
    }

    public void start() {
        animator.start();
    }
}
