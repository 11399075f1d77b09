/*
 * Static helpers that show a view and then animate it in or out. A fade runs a 300 ms alpha
 * change. A zoom runs a zoom_in or zoom_out resource, with its duration set to 150 ms. The
 * one-argument forms pass no listener.
 */
package ch.beekeeper.sdk.ui.utils;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import ch.beekeeper.sdk.ui.R;

/**
 * Extending the platform AnimationUtils makes its static loadAnimation available here under the
 * same class name.
 */
public class AnimationUtils extends android.view.animation.AnimationUtils {

    private static final int FADE_ANIM_DURATION = 300;

    private static final int ZOOM_ANIM_DURATION = 150;

    public static void fadeIn(View view) {
        fadeIn(view, null);
    }

    public static void fadeOut(View view) {
        fadeOut(view, null);
    }

    public static void fadeIn(View view, @Nullable Animation.AnimationListener animationListener) {
        fadeView(view, true, animationListener);
    }

    public static void fadeOut(View view, @Nullable Animation.AnimationListener animationListener) {
        fadeView(view, false, animationListener);
    }

    private static void fadeView(View view, boolean isFadeIn, @Nullable Animation.AnimationListener animationListener) {
        // The view is made visible first so that a fade-out can be seen. Afterwards it stays
        // VISIBLE, and fill-after holds it at alpha 0.
        view.setVisibility(View.VISIBLE);
        // A fade in goes from alpha 0 to 1, and a fade out from 1 to 0.
        Animation fadeAnim = new AlphaAnimation(isFadeIn ? 0 : 1, isFadeIn ? 1 : 0);
        fadeAnim.setDuration(FADE_ANIM_DURATION);
        fadeAnim.setFillAfter(true);
        fadeAnim.setAnimationListener(animationListener);
        view.startAnimation(fadeAnim);
    }

    public static void zoomIn(View view) {
        zoomIn(view, null);
    }

    public static void zoomOut(View view) {
        zoomOut(view, null);
    }

    public static void zoomIn(View view, @Nullable Animation.AnimationListener animationListener) {
        zoomView(view, true, animationListener);
    }

    public static void zoomOut(View view, @Nullable Animation.AnimationListener animationListener) {
        zoomView(view, false, animationListener);
    }

    private static void zoomView(View view, boolean isZoomIn, @Nullable Animation.AnimationListener animationListener) {
        view.setVisibility(View.VISIBLE);
        // The duration set from the resource file is replaced by ZOOM_ANIM_DURATION.
        Animation zoomAnim = AnimationUtils.loadAnimation(view.getContext(), isZoomIn ? R.anim.zoom_in : R.anim.zoom_out);
        zoomAnim.setDuration(ZOOM_ANIM_DURATION);
        // Keeps the final frame, so a zoomed-out view keeps its end transform while still being
        // VISIBLE.
        zoomAnim.setFillAfter(true);
        zoomAnim.setAnimationListener(animationListener);
        view.startAnimation(zoomAnim);
    }
}
