/*
 * Loads an avatar into this ImageView through a Glide RequestManager that the caller supplies. The
 * picture comes from either a remote URL or a local file, and it is always cropped round by
 * RoundImageTransformation and shown without Glide's fade-in animation.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.utils.glide.RoundImageTransformation;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Round user or group picture.
 */
public class AvatarView extends ImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty URL shows the placeholder.
     */
    public void setAvatarUrl(String url, RequestManager glide) {
        // Remote pictures cache the already-transformed result on disk, so the round crop is not
        // redone on reload. The person icon shows both while the picture loads and when loading
        // fails.
        glide.load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new RoundImageTransformation(getContext()))
                .placeholder(R.drawable.ic_person_black_24dp)
                .error(R.drawable.ic_person_black_24dp)
                .dontAnimate()
                .into(this);
    }

    /**
     * Shows a local picture, such as one picked but not uploaded yet.
     */
    public void setAvatarFile(File file, RequestManager glide) {
        // Local files skip the disk cache entirely and set no placeholder or error drawable,
        // unlike remote URLs.
        glide.load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundImageTransformation(getContext()))
                .dontAnimate()
                .into(this);
    }
}
