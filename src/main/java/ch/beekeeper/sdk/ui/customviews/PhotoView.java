/*
 * An attachment view for one Photo whose height follows the photo's aspect ratio and whose image
 * load starts from measurement. onMeasure records the offered width, derives the height from the
 * chosen PhotoVersion and loads when the width changes, and loadPhoto skips a URL equal to the
 * last one. A failed load shows a retry button that reissues the same load. Tapping the image
 * builds a gallery Intent from the provider's photos and hands it to intentSource observers. A
 * different photo in setAttachment resets this state and requests layout, which drives the next
 * load.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.utils.model.PhotoUtil;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ImagesActivity;
import ch.beekeeper.sdk.ui.utils.glide.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.List;

public class PhotoView extends AttachmentView<Photo> {
  private final ImageView imageView;
  private final Button retryButtonView;
  private final RoundedCornersTransformation cornersTransformation;
  @Nullable private Photo photo;
  private PhotoProvider photoProvider;
  private int width;
  private int height;
  /**
   * An empty url means nothing has been requested yet. reset returns it to empty so the next
   * loadPhoto always issues a request.
   */
  private @NonNull String url = "";
  private final EventSource<Intent> intentSource = new EventSource<>();
  private final RequestManager glide;

  public PhotoView(Context context, RequestManager glide) {
    super(context);
    this.glide = glide;

    LayoutInflater.from(context).inflate(R.layout.customviews_photoview, this, true);
    imageView = (ImageView) findViewById(R.id.beekeeper_photoview_imageview);
    retryButtonView = (Button) findViewById(R.id.beekeeper_photoview_retry_button);
    final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.message_corner_radius);
    cornersTransformation = new RoundedCornersTransformation(getContext(), cornerRadius);

    retryButtonView.setVisibility(GONE);
    retryButtonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        analytics.logEvent(EventType.RETRY_LOADING_IMAGE);
        retryButtonView.setVisibility(GONE);
        // The retry repeats the stored width and url, the same request that failed.
        display(width, url, loadCallback);
      }
    });

    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a provider the gallery receives an empty list but still opens at this photo.
        List<Photo> photos = Collections.emptyList();
        if (photoProvider != null) {
          photos = photoProvider.getPhotos();
        }

        analytics.logEvent(EventType.OPEN_PHOTO_GALLERY);
        // The gallery gets a third of this view's width as a size hint, this photo as the
        // selection, and reversed order.
        final Intent intent = new ImagesActivity.IntentBuilder(getContext(), photos,
            getWidth() / 3).selected(photo).reverse().build();
        intentSource.notifyObservers(intent);
      }
    });
  }

  public EventSource<Intent> getIntentSource() {
    return intentSource;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthDiff = View.MeasureSpec.getSize(widthMeasureSpec);
    final boolean widthChanged = width != widthDiff;
    // The height is set before loadPhoto, because display reads the height field for its override
    // size.
    height = getHeight(widthDiff);
    width = widthDiff;

    if (widthChanged) {
      loadPhoto(widthDiff);
    }

    // The derived height is forced as EXACTLY whatever the parent offered. With no photo the
    // height is 0.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  /**
   * For example, width 600 with a 1200x900 version gives factor 0.5 and height 450. A 400x1000
   * version gives 1500, which is capped to 600, so a tall photo is never taller than wide.
   */
  private int getHeight(int width) {
    final PhotoVersion version = getVersion(width);
    int height = 0;
    if (version != null) {
      final int versionWidth = version.getWidth();
      final int versionHeight = version.getHeight();
      final float factor = (float) width / versionWidth;
      height = Math.min(width, (int) (versionHeight * factor));
    }

    return height;
  }

  @Nullable
  private PhotoVersion getVersion(int width) {
    // A local version wins. Otherwise the best version for a third of the width is chosen, for
    // example width 900 gives a target of 300.
    return (photo == null) ? null : photo.getLocalVersion() != null ? photo.getLocalVersion()
        : PhotoUtil.getBestVersionForWidth(photo, width / 3);
  }

  private void loadPhoto(int width) {
    final PhotoVersion version = getVersion(width);
    if (version != null) {
      final String url = version.getUrl();

      // Remeasuring at a new width whose chosen version has the same URL does not restart the
      // load.
      if (!TextUtils.equals(this.url, url)) {
        this.url = url;
        display(width, url, loadCallback);
      }
    }
  }

  private void display(int width, String url, RequestListener<? super String, GlideDrawable> loadCallback) {
    try {
      // The bitmap is center-cropped to width by height and then rounded. On error Glide shows the
      // broken-image drawable, and an OutOfMemoryError shows it directly.
      glide.load(url)
          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
          .override(width, height)
          .bitmapTransform(new CenterCrop(getContext()), cornersTransformation)
          .error(R.drawable.ic_broken_image_black_24dp)
          .listener(loadCallback)
          .into(imageView);
    } catch (OutOfMemoryError o) {
      Glide.clear(imageView);
      imageView.setImageResource(R.drawable.ic_broken_image_black_24dp);
    }
  }

  /**
   * Returning false in both callbacks leaves Glide's own handling in place, so the error drawable
   * or the loaded image is still set. The callbacks only toggle the retry button.
   */
  private final RequestListener<String, GlideDrawable> loadCallback = new RequestListener<String, GlideDrawable>() {
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
      retryButtonView.setVisibility(VISIBLE);
      return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
      retryButtonView.setVisibility(GONE);
      return false;
    }
  };

  @Override
  public void setAttachment(@Nullable Photo photo) {
    // The comparison is by identity. A different photo clears url and width, so the measure pass
    // after requestLayout sees a changed width and loads again.
    if (this.photo != photo) {
      reset();
      requestLayout();
    }
    this.photo = photo;
  }

  public void setAllPhotoProvider(PhotoProvider photoProvider) {
    this.photoProvider = photoProvider;
  }

  @Nullable
  public Photo getPhoto() {
    return photo;
  }

  @Override
  public void reset() {
    this.photo = null;
    imageView.setImageDrawable(null);
    width = 0;
    height = 0;
    url = "";
    Glide.clear(this);
    retryButtonView.setVisibility(GONE);
  }

  public interface PhotoProvider {
    public List<Photo> getPhotos();
  }
}
