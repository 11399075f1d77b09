/*
 * Header background that draws a remote image over the main colour and scrolls it with a parallax
 * effect. Callers supply sizes through setContentHeight, setAppBarHeight and
 * setMinimumImageHeight, and scroll offsets through setAppBarOffset and setContentOffset. Each of
 * these setters acts only when the value differs, then recomputes height or translation, and
 * alpha, from the same shared fields. The image is loaded through Glide once a RequestManager, a
 * non-empty URL and a positive size are all known. Colours are refreshed whenever the injected
 * BeekeeperColors reports a change while the view is attached.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.util.Destroyer;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.ColorUtils;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.ViewUtils;

import com.bumptech.glide.RequestManager;

import javax.inject.Inject;

public class MainBackgroundImageView extends FrameLayout {

    @Inject BeekeeperColors colors;

    private String url;
    private final Destroyer destroyer = new Destroyer();

    /**
     * Share of the scroll offset by which the image moves back, so it travels at half the
     * container's speed.
     */
    private static final float PARALLAX_FACTOR = .5f;

    private ViewGroup container;
    private ImageView image;
    private RequestManager glide;

    private int appBarHeight = 0;
    private int minimumImageHeight = 0;
    private int contentHeight = 0;

    private int appBarOffset = 0;
    private int contentOffset = 0;

    private int statusBarHeight = 0;

    /**
     * Multiplier set by setImageAlpha; calculateAlpha scales its 0..1 result by it.
     */
    private float masterAlpha = 1;

    public MainBackgroundImageView(Context context) {
        super(context);
        init();
    }

    public MainBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Injection has to come before updateColors below, which reads colors.
        ApplicationGraphUtils.inject(getContext(), this);

        inflate(getContext(), R.layout.header_background_image, this);

        container = (ViewGroup) findViewById(R.id.background_image_container);
        image = (ImageView) findViewById(R.id.background_image);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only read on Lollipop and later; earlier versions keep 0, which calculateAlpha then
            // subtracts.
            statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        }

        updateColors();
        updateHeight();
    }

    /**
     * Setting the request manager does not trigger a load; the image appears on the next URL or
     * size change.
     */
    public void setGlide(RequestManager glide) {
        this.glide = glide;
    }

    public void setImageAlpha(float alpha) {
        this.masterAlpha = alpha;
        updateAlpha();
    }

    public void setContentHeight(int height) {
        if (contentHeight != height) {
            contentHeight = height;
            updateHeight();
        }
    }
    public void setAppBarHeight(int height) {
        if (appBarHeight != height) {
            appBarHeight = height;
            updateHeight();
        }
    }

    public void setMinimumImageHeight(int minimumImageHeight) {
        if(this.minimumImageHeight != minimumImageHeight) {
            this.minimumImageHeight = minimumImageHeight;
            updateHeight();
        }
    }

    public void setBackgroundUrl(String url) {
        // Empty is folded into null, so "" and null count as the same URL and do not cause a
        // reload.
        if (TextUtils.isEmpty(url)) {
            url = null;
        }

        if(!TextUtils.equals(url, this.url)) {
            this.url = url;
            updateImage();
        }
    }

    public void setAppBarOffset(int appBarOffset) {
        // The app bar may push the image up by at most minimumImageHeight.
        if(appBarOffset < -minimumImageHeight) appBarOffset = -minimumImageHeight;
        if(this.appBarOffset != appBarOffset) {
            this.appBarOffset = appBarOffset;
            updateOffset();
        }
    }

    public void setContentOffset(int contentOffset) {
        // Content scrolling is clamped to the content's full height.
        if(contentOffset < -contentHeight) contentOffset = -contentHeight;
        if(this.contentOffset != contentOffset) {
            this.contentOffset = contentOffset;
            updateOffset();
        }
    }

    private void updateOffset() {
        final int offset = calculateOffset();
        // With offset -100, the container moves up 100 px while the image inside it moves down 50,
        // so on screen the image moves up only 50.
        this.image.setTranslationY(offset * (-PARALLAX_FACTOR));
        this.container.setTranslationY(offset);
        updateAlpha();
    }

    private int calculateOffset() {
        return this.appBarOffset + this.contentOffset;
    }

    private void updateHeight() {
        // Image and container both take the combined content and app bar height. Alpha is
        // recomputed because it depends on that height.
        final int height = calculateHeight();
        this.image.getLayoutParams().height = height;
        this.image.requestLayout();
        this.container.getLayoutParams().height = height;
        this.container.requestLayout();
        updateAlpha();
    }

    private int calculateHeight() {
        return this.contentHeight + this.appBarHeight;
    }

    private void updateImage() {
        if (url == null || this.glide == null) {
            this.image.setImageDrawable(null);
            return;
        }

        final int width = MainBackgroundImageView.this.getWidth();
        final int height = calculateHeight();
        // Before the first layout pass the width is 0, so nothing is requested; onSizeChanged
        // calls this again once a size exists.
        if (width <= 0 || height <= 0) {
            this.image.setImageDrawable(null);
            return;
        }

        // Requests a bitmap cropped to exactly the view's width and the computed height.
        this.glide.load(url)
                .centerCrop()
                .override(width, height)
                .into(image);
    }

    private void updateColors(){
        this.container.setBackgroundColor(colors.getMain());

        final Resources resources = getResources();
        // The resource is a percentage, e.g. 40 gives a factor of 0.4 for the alpha of the filter
        // colour.
        final float filterFactor = (resources.getInteger(R.integer.stream_image_filter_percentage)) / 100f;
        final int imageColorFilter = ColorUtils.adjustAlpha(ColorUtils.invertContrastColor(colors.getMainContrast()), filterFactor);
        image.setColorFilter(imageColorFilter);
    }

    private void updateAlpha() {
        image.setAlpha(calculateAlpha());
    }

    /**
     * Fades the image out as it scrolls away. With height 600, offset -300, minimumImageHeight 200
     * and status bar 50: visible height is 300, startHidingAtHeight is 50, transition distance is
     * 160, and alpha is 50/160 ≈ 0.31 before masterAlpha is applied. The result is clamped to 0..1
     * and reaches 0 once the visible part is down to minimumImageHeight plus the status bar.
     */
    private float calculateAlpha() {
        float alpha = 0;
        final int offset = calculateOffset();
        final int height = calculateHeight();
        final int visibleHeight = height + offset;
        final int startHidingAtHeight = visibleHeight - minimumImageHeight - statusBarHeight;
        final int transitionDistance = (int)(minimumImageHeight * .8);
        // A transition distance of 0 leaves alpha at 0. This happens for minimumImageHeight 0, and
        // for 1, since 0.8 truncates to 0.
        if(transitionDistance != 0) {
            alpha = (float)startHidingAtHeight / (float)transitionDistance;
            alpha = Math.min(Math.max(alpha, 0), 1);
            alpha = masterAlpha * alpha;
        }
        return alpha;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Whatever the destroyer holds from an earlier attach is dropped first, so attaching again
        // does not add a second colour observer.
        destroyer.destroy();

        // Colours are followed only when injection has provided them.
        if(colors != null) {
            destroyer.own(colors.onChanged.add(new EventSource.Observer<BeekeeperColors>() {
                @Override
                public void on(final BeekeeperColors input) {
                    updateColors();
                }
            }));
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the observer, so colour changes stop reaching a detached view.
        destroyer.destroy();
    }
}
