package ch.beekeeper.sdk.ui.adapters.clicklisteners;

import ch.beekeeper.sdk.core.model.Post;

/**
 * Receives a tapped post, the index of the gallery image shown at the time, and whether the tap
 * asked to start a comment.
 */
public interface OnPostClickListener {
    /**
     * The current image index lets the post open on the image that was tapped.
     */
    void onPostClicked(Post post, int currentImage, boolean startCommenting);
}
