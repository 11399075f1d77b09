/*
 * Feeds photo thumbnails to a flow layout and follows each photo from local file to uploaded
 * Photo. add registers a file with its Uri, update attaches the uploaded Photo to that file's
 * entry and deletes the file, and remove drops an entry. Each calls dataChanged, after which
 * getItemView draws pending photos faded and unclickable and fades a thumbnail in once its photo
 * is uploaded. The photo list, the file map and the set of pending views are shared state; the
 * mutators and getCount synchronize on the adapter.
 */
package ch.beekeeper.sdk.ui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.UploadPhoto;
import ch.beekeeper.sdk.ui.R;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ThumbnailAdapter extends FlowLayoutAdapter {
    /**
     * The thumbnail dimension is the height and the width follows at 4:3, e.g. a height of 90 px
     * gives a width of 120 px.
     */
    private static final float PHOTO_ASPECT_RATIO = 1.3333334f;

    private Context context;
    private RequestManager glide;

    private int width;
    private int height;
    private ArrayList<UploadPhoto> photos = new ArrayList<>();
    private HashMap<File, UploadPhoto> files = new HashMap<>();

    /**
     * Upload state is remembered per ImageView because views get reused for other positions;
     * membership means the view last showed a photo not yet uploaded.
     */
    private HashSet<ImageView> thumbnailsOfPhotosNotYetUploaded = new HashSet<>();

    public ThumbnailAdapter(Context context, RequestManager glide) {
        this.context = context;
        this.glide = glide;

        height = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        width = (int) (height * PHOTO_ASPECT_RATIO);
    }

    /**
     * Only thumbnails and dialogs created afterwards use the new context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(View view, ViewGroup parent, int position) {
        ImageView thumbnail = (ImageView) view;
        if (thumbnail == null) {
            thumbnail = createThumbnail();
        }

        UploadPhoto photo = photos.get(position);
        showPhotoInThumbnail(photo, thumbnail);

        // The fade from 0.2 to full runs only when this view was marked pending; new thumbnails
        // start marked, so an already uploaded photo also fades in the first time it gets a fresh
        // view.
        if (photo.getUploadedPhoto() != null) {
            if (isMarkedAsNotYetUploaded(thumbnail)) {
                final Animation anim = new AlphaAnimation(0.2f, 1.0f);
                anim.setDuration(500);
                anim.setFillAfter(true);
                // View alpha is raised to 1 first because the animation's alpha combines with it;
                // left at 0.2, the fade would end at 0.2.
                thumbnail.setAlpha(1f);
                thumbnail.startAnimation(anim);
                markAsUploaded(thumbnail);
            } else {
                thumbnail.setAlpha(1f);
            }
            thumbnail.setOnClickListener(new ThumbnailClickListener(photo));
        } else {
            thumbnail.setAlpha(0.2f);
            markAsNotYetUploaded(thumbnail);
            // Pending photos get no click handler, so only uploaded photos can reach the delete
            // dialog.
            thumbnail.setOnClickListener(null);
        }

        return thumbnail;
    }

    private ImageView createThumbnail() {
        ImageView thumbnail = new ImageView(context);
        thumbnail.setBackgroundColor(context.getResources().getColor(R.color.thumbnail_background));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(2, 0, 2, 0);
        thumbnail.setLayoutParams(params);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        markAsNotYetUploaded(thumbnail);
        return thumbnail;
    }

    private void markAsNotYetUploaded(ImageView thumbnail) {
        thumbnailsOfPhotosNotYetUploaded.add(thumbnail);
    }

    private void markAsUploaded(ImageView thumbnail) {
        thumbnailsOfPhotosNotYetUploaded.remove(thumbnail);
    }

    private boolean isMarkedAsNotYetUploaded(ImageView thumbnail) {
        return thumbnailsOfPhotosNotYetUploaded.contains(thumbnail);
    }

    private void showPhotoInThumbnail(UploadPhoto photo, ImageView thumbnail) {
        // A local Uri wins over the uploaded URL, so a just-uploaded photo keeps its local image;
        // with neither, no load starts.
        if (photo.getUri() != null) {
            glide.load(photo.getUri())
                    .dontAnimate()
                    .into(thumbnail);
        } else if (photo.getUploadedPhoto() != null) {
            glide.load(photo.getUploadedPhoto().getUrl())
                    .dontAnimate()
                    .into(thumbnail);
        }
    }

    @Override
    public View getAbbreviationView(ViewGroup parent) {
        return null;
    }

    @Override
    public synchronized int getCount() {
        return photos.size();
    }

    public Photo[] getUploadedPhotos() {
        // Entries follow list order and hold whatever getUploadedPhoto returns, so a pending photo
        // gives a null entry.
        Photo[] list = new Photo[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            list[i] = photos.get(i).getUploadedPhoto();
        }
        return list;
    }

    public synchronized void addPreviouslyUploadedPhotos(List<Photo> uploadedPhotos) {
        for (Photo uploadedPhoto : uploadedPhotos) {
            UploadPhoto photo = new UploadPhoto(uploadedPhoto);
            photos.add(photo);
        }
        dataChanged();
    }

    public synchronized void add(File file, Uri uri) {
        UploadPhoto photo = new UploadPhoto(uri, file);
        photos.add(photo);
        files.put(file, photo);
        dataChanged();
    }

    public synchronized void update(File file, Photo uploadedPhoto) {
        // The file must have been added first, since its entry is looked up here; the entry stays
        // in files after the file is deleted from disk, so getUploadPhoto still finds it.
        files.get(file).setUploadedPhoto(uploadedPhoto);
        dataChanged();
        file.delete();
    }

    /**
     * Called from the delete dialog's confirm button as well as from outside.
     */
    public synchronized void remove(UploadPhoto photo) {
        files.remove(photo.getFile());
        photos.remove(photo);
        dataChanged();
    }

    public UploadPhoto getUploadPhoto(File file) {
        return files.get(file);
    }

    public int getThumbnailHeight() {
        return height;
    }

    public int getThumbnailWidth() {
        return width;
    }


    private class ThumbnailClickListener implements View.OnClickListener {
        private UploadPhoto photo;

        public ThumbnailClickListener(UploadPhoto photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {
            // Builds a confirm-delete dialog showing the tapped thumbnail's drawable; Yes removes
            // this photo from the adapter, No only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ImageView thumbnail = new ImageView(context);
            thumbnail.setBackgroundColor(context.getResources().getColor(R.color.thumbnail_background));
            thumbnail.setImageDrawable(((ImageView) v).getDrawable());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            builder.setView(thumbnail)
                    .setMessage(context.getString(R.string.warning_confirm_delete_img))
                    .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ThumbnailAdapter.this.remove(photo);
                        }
                    })
                    .setNegativeButton(R.string.btn_no, null)
                    .show();

            // The params are read after show(), once the dialog has attached the view, and set to
            // twice the thumbnail size, centered.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            params.height = height * 2;
            params.width = width * 2;
            params.gravity = Gravity.CENTER;
            thumbnail.setLayoutParams(params);
        }
    }

}
