/*
 * Tab icon with an optional badge dot, built from the tab_view layout. The constructor injects the
 * colors, inflates the layout, starts the icon at the inactive alpha with the badge hidden, and
 * tints the icon with the main contrast color. After that, setActive and setBadgeVisible change
 * only the alpha and the badge state. The tint is applied again on color changes while the view is
 * attached.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.AnimationListener;

import javax.inject.Inject;

public class ThemedTabView extends FrameLayout {

    private final static float ALPHA_ACTIVE = 1;
    private final static float ALPHA_INACTIVE = 0.6f;

    @Inject BeekeeperColors colors;

    private final Destroyer destroyer = new Destroyer();

    private final ImageView icon;
    private final View badge;

    private boolean badgeVisible = false;

    public ThemedTabView(Context context, int drawableResourceId) {
        super(context);

        // This must come before updateColor at the end of the constructor, which reads colors
        // without a null check.
        ApplicationGraphUtils.inject(getContext(), this);

        inflate(context, R.layout.tab_view, this);

        icon = (ImageView) findViewById(R.id.tab_icon);
        icon.setImageResource(drawableResourceId);
        icon.setAlpha(ALPHA_INACTIVE);
        badge = findViewById(R.id.tab_badge);
        badge.setVisibility(View.GONE);

        updateColor();
    }

    public void setActive(boolean active) {
        // Active icons are fully opaque, and inactive ones use 0.6 alpha.
        icon.setAlpha(active ? ALPHA_ACTIVE : ALPHA_INACTIVE);
    }

    private void updateColor() {
        icon.setColorFilter(colors.getMainContrast());
    }

    public void setBadgeVisible(boolean visible) {
        // A call with the current state does nothing, so a running animation is not restarted.
        if (badgeVisible != visible) {
            badgeVisible = visible;
            if (visible) {
                // The badge is made visible before badge_zoom starts, so the animation can be
                // seen.
                badge.setVisibility(View.VISIBLE);
                Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_zoom);
                badge.startAnimation(inAnimation);
            } else {
                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
                // When hiding, visibility switches to GONE only once zoom_out ends, which lets the
                // badge shrink where it can be seen first.
                outAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        badge.setVisibility(View.GONE);
                    }
                });
                badge.startAnimation(outAnimation);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps repeated attaches from stacking observers, and detach clears again.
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
