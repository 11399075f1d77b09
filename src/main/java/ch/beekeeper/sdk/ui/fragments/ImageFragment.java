/*
 * Shows one remote image loaded with Glide at the display's pixel size, with an optional preview
 * URL used as a thumbnail while the full image loads. The two URLs travel in the fragment
 * arguments: newInstance stores them and onCreate reads them back. Whether loading succeeds or
 * fails, the progress bar is hidden, and a failed load shows a broken-image icon. A tap asks the
 * hosting ImagesActivity to toggle its UI, and the Glide request is cleared when the view is
 * destroyed.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.ImagesActivity;
import ch.beekeeper.sdk.ui.customviews.ThemedProgressBar;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * A fragment showing a single image.
 */
public class ImageFragment extends Fragment {

    /**
     * Keys for the arguments bundle, shared by newInstance and onCreate.
     */
    private static final String IMAGE_URL = "imageUrl";
    private static final String PREVIEW_URL = "previewUrl";

    private String imageUrl;
    private String previewUrl;

    private ImageView imageView;
    private ThemedProgressBar progressView;

    /**
     * Create a new instance of ImageFragment showing the given image.
     *
     * @param previewUrl The URL for the image thumbnail
     * @param imageUrl   The URL for the full image
     * @return new Instance
     */
    public static ImageFragment newInstance(String previewUrl, String imageUrl) {
        ImageFragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putString(PREVIEW_URL, previewUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Missing arguments or keys leave the fields null; only previewUrl is checked for null
        // later.
        if (arguments != null) {
            if (arguments.containsKey(IMAGE_URL)) {
                imageUrl = arguments.getString(IMAGE_URL);
            }
            if (arguments.containsKey(PREVIEW_URL)) {
                previewUrl = arguments.getString(PREVIEW_URL);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.beekeeper_image_view);
        progressView = (ThemedProgressBar) view.findViewById(R.id.beekeeper_image_progress);
        setupClickListener();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the display's pixel size as the decode size for both the full image and the
        // preview.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // The override limits decoding to the screen size; SOURCE caches the downloaded original
        // on disk, not the resized result.
        DrawableRequestBuilder<String> builder = Glide.with(this)
                .load(imageUrl)
                .override(displayMetrics.widthPixels, displayMetrics.heightPixels)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);

        if (previewUrl != null) {
            // The preview is decoded at the same size, so it fills the view like the full image
            // until that arrives.
            builder.thumbnail(Glide.with(this).load(previewUrl).override(displayMetrics.widthPixels, displayMetrics.heightPixels));
        }

        // Both callbacks only hide the spinner and return false, so Glide still handles the result
        // itself: it sets the image on success and the error drawable on failure.
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressView.setVisibility(View.GONE);
                return false;
            }
        });

        builder.error(R.drawable.ic_broken_image_white_24dp);
        builder.into(imageView);

        return view;
    }

    private void setupClickListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after detach are ignored; the cast assumes the host activity is an
                // ImagesActivity.
                if (isAdded()) {
                    ((ImagesActivity) getActivity()).toggleUIVisibility();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending load for imageView so it is not delivered into the discarded view.
        Glide.clear(imageView);
    }
}
