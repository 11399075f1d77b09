/*
 * Maps each attachment kind to a factory for its view: a caller picks the constant and calls
 * createView with a Context and a Glide RequestManager to get a new AttachmentView.
 */
package ch.beekeeper.sdk.ui.attachments;

import android.content.Context;
import android.view.ViewGroup;

import ch.beekeeper.sdk.ui.customviews.AttachmentView;
import ch.beekeeper.sdk.ui.customviews.FileView;
import ch.beekeeper.sdk.ui.customviews.LinkView;
import ch.beekeeper.sdk.ui.customviews.PhotoView;

import com.bumptech.glide.RequestManager;

public enum AttachmentType {
    FILE {
        @Override
        public AttachmentView createView(Context context, RequestManager glide) {
            // The file view needs no image loading, so the RequestManager goes unused here.
            return new FileView(context);
        }
    },
    LINK {
        @Override
        public AttachmentView createView(Context context, RequestManager glide) {
            return new LinkView(context, glide);
        }
    },
    PHOTO {
        @Override
        public AttachmentView createView(Context context, RequestManager glide) {
            PhotoView photoView = new PhotoView(context, glide);
            // Photos span the parent's full width and size their height to the content.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(params);
            return photoView;
        }
    };

    public abstract AttachmentView createView(Context context, RequestManager glide);
}
