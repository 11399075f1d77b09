/*
 * Shows an icon with a count badge. The badge zooms in when the count first turns positive, zooms
 * out when the count drops to zero or below, and otherwise just updates its text; badgeVisible
 * tracks which state the badge is in.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.AnimationListener;

public class StreamSelectorIcon extends FrameLayout {

    private static final int MAX_COUNT = 100;

    private boolean badgeVisible = false;
    private TextView badge;

    public StreamSelectorIcon(Context context) {
        super(context);

        inflate(getContext(), R.layout.stream_selector_icon, this);
        badge = findViewById(R.id.stream_selector_badge);
        badge.setVisibility(GONE);
    }

    public void setBadgeCount(int count) {
        if (!badgeVisible && count > 0) {
            badgeVisible = true;
            badge.setVisibility(View.VISIBLE);
            badge.setText(formatCount(count));

            Animation zoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.badge_zoom);
            badge.startAnimation(zoomIn);

        } else if (badgeVisible && count <= 0) {
            badgeVisible = false;
            Animation zoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
            zoomOut.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the zoom-out ends, so the badge stays visible while it
                    // animates away.
                    badge.setVisibility(View.GONE);
                }
            });

            badge.startAnimation(zoomOut);

        } else if (count > 0) {
            badge.setText(formatCount(count));
        }
    }

    private String formatCount(int count) {
        // Counts above MAX_COUNT show "100+"; exactly 100 still shows "100".
        return count > MAX_COUNT ? "100+" : String.valueOf(count);
    }

}
