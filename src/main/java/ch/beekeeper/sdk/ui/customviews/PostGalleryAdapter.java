/*
 * Supplies a gallery with one PhotoCardView per photo of the current post, and keeps a per-post
 * record of which photo was last shown in a map handed in from outside. setPost swaps the post,
 * seeds that map with position 0 for an id not yet in it, and calls dataChanged. getCount and
 * applyPhotoToView use the post only while it is non-null and valid. Tapping a photo builds an
 * ImagesActivity intent and publishes it through the intent source instead of starting it. The map
 * must be set before setPost for the seeding to happen.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.activities.ImagesActivity;
import ch.beekeeper.sdk.ui.adapters.GalleryAdapter;

import com.bumptech.glide.RequestManager;

import java.util.Map;

/**
 * Adapts the photos of a post in order to be displayed in a gallery.
 */
public class PostGalleryAdapter extends GalleryAdapter {

    private final EventSource<Intent> intentSource;
    private final float elevation;

    private Context context;
    private RequestManager glide;

    private @Nullable
    Post post;

    /**
     * Post id to last shown position; the caller's map is written to directly, so entries for
     * earlier posts remain when the adapter switches posts.
     */
    private Map<Integer, Integer> currentImage;


    public PostGalleryAdapter(Context context,
                              RequestManager requestManager,
                              float elevation,
                              EventSource<Intent> intentSource) {
        this.context = context;
        this.glide = requestManager;
        this.elevation = elevation;
        this.intentSource = intentSource;
    }

    @Override
    public int getCurrentItem() {
        // With no map, or a null or invalid post, position 0 is reported.
        return  post != null && post.isValid() && currentImage != null ?
                currentImage.get(post.getId()) :
                0;
    }

    @Override
    public void setCurrentItem(int position) {
        // Writes are dropped while there is no valid post or no map.
        if (post != null && post.isValid() && currentImage != null) {
            currentImage.put(post.getId(), position);
        }
    }

    public void setCurrentImageMap(Map<Integer, Integer> imageMap) {
        this.currentImage = imageMap;
    }

    @Override
    public PhotoCardView getItemView(PhotoCardView convertView, ViewGroup parent, int position) {
        // A recycled view is reused as is; only new cards get the adapter's Glide manager and
        // elevation.
        return convertView == null ? new PhotoCardView(context, glide, elevation) : convertView;
    }

    @Override
    public void applyPhotoToView(final PhotoCardView view, int position) {
        if (post != null && post.isValid()) {
            // position must be below getCount(), the post's photo count.
            final Photo photo = post.getPhotos().get(position);
            view.setPhoto(photo);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // photo is captured at bind time, but the photo list, title and name are read
                    // from the post field when the click happens.
                    Intent intent = new ImagesActivity.IntentBuilder(context, post.getPhotos(), view.getWidth())
                            .selected(photo).title(PostGalleryAdapter.this.post.getTitle()).subtitle(PostGalleryAdapter.this.post.getName())
                            .build();

                    intentSource.notifyObservers(intent);
                }
            });
        }
    }

    @Override
    public void clearView(PhotoCardView view) {
        view.setPhoto(null);
    }

    @Override
    public int getCount() {
        if (post != null && post.isValid()) {
            return post.getPhotos().size();
        }

        return 0;
    }

    public void setPost(@Nullable Post post) {
        // Identity check: passing the same instance again triggers no refresh, while an equal but
        // distinct object does.
        if (this.post != post) {
            this.post = post;

            // Seeding with 0 gives getCurrentItem an entry for this post.
            if (post != null && post.isValid() && currentImage != null && !currentImage.containsKey(post.getId())) {
                currentImage.put(post.getId(), 0);
            }

            dataChanged();
        }
    }

}
