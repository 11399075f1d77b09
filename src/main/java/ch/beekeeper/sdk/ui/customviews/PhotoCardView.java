/*
 * Shows one Photo center-cropped in a square-cornered card, loading the URL of the version
 * PhotoUtil picks for the image view's current size through the supplied RequestManager.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.widget.ImageView;

import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;
import ch.beekeeper.sdk.core.utils.model.PhotoUtil;
import ch.beekeeper.sdk.ui.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PhotoCardView extends CardView {
  private final RequestManager glide;
  private final ImageView photoView;
  private Photo photo;

  public PhotoCardView(Context context, RequestManager glide, float elevation) {
    super(context);
    this.glide = glide;
    setCardElevation(elevation);
    setRadius(0);
    photoView = new ImageView(context);
    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(photoView);
  }

  public void setPhoto(Photo photo) {
    // The comparison is by identity, so the same instance skips the reload. Any other value,
    // including null, first clears the image view's pending load.
    if (photo != this.photo) {
      this.photo = photo;
      Glide.clear(photoView);
      if (photo != null) {
        // Before layout the image view's width and height are 0, and the version is chosen for
        // those sizes.
        final PhotoVersion version = PhotoUtil.getBestVersion(photo, photoView.getWidth(), photoView.getHeight());
        try {
          glide.load(version.getUrl())
              .diskCacheStrategy(DiskCacheStrategy.SOURCE)
              .into(photoView);
        } catch (OutOfMemoryError o) {
          // When the load runs out of memory, the broken-image icon is shown in place of the
          // photo.
          Glide.clear(photoView);
          photoView.setImageResource(R.drawable.ic_broken_image_black_24dp);
        }
      }
    }
  }
}
