package ch.beekeeper.sdk.ui.utils.intent;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds a chooser intent for picking files, optionally offering the camera as an extra entry, and
 * parses the picked result back into uris.
 */
public class FilePickerIntent {

    public static final String ALL_IMAGES_MEDIA_TYPE = "image/*";

    /**
     * Shared by Builder and Parser: the camera writes to this fixed name and the parser looks for
     * it, so both must agree.
     */
    private static final String CAMERA_IMAGE_FILE_NAME = "cam-capture.jpg";

    public static class Builder {

        private final Context context;

        private boolean includeCamera = true;
        private boolean multiple = true;
        private CharSequence title = null;
        private String mediaType = FilePickerIntent.ALL_IMAGES_MEDIA_TYPE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder includeCamera(boolean includeCamera) {
            this.includeCamera = includeCamera;
            return this;
        }

        public Builder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder multiple(boolean multiple) {
            this.multiple = multiple;
            return this;
        }

        public Builder title(int title) {
            return title(context.getString(title));
        }

        public Builder title(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        public Intent build() {
            Intent filePickerIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Use the document picker on KitKat and above
                filePickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                // Lets the parser later take a persistable grant, so the picked documents stay
                // readable after a restart.
                filePickerIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                // Stick with the good pre-KitKat way
                filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            }

            filePickerIntent.setType(mediaType);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // When multiple is false the extra is still sent, as false, so the picker limits
                // selection to one item.
                filePickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple); // Android 4.3+ supports multiple select
            }

            filePickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            filePickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            Intent chooser = Intent.createChooser(filePickerIntent, title);

            // Ability to take picture with camera
            if (includeCamera) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes into the external cache dir under the fixed name; the parser
                // finds the capture there by checking whether that file holds a picture.
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(context.getExternalCacheDir(), CAMERA_IMAGE_FILE_NAME)));
                // The camera intent is shown beside the picker targets inside the same chooser.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            }

            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            return chooser;
        }

    }

    /**
     * Parser to parse the picked files result
     */
    public static class Parser {

        /**
         * Collects the picked file uris, plus a picture taken with the camera if one exists.
         */
        public List<Uri> getFiles(@Nullable Intent filePickerIntent, Context context) {
            List<Uri> files = new ArrayList<>();

            if (filePickerIntent != null) {
                ClipData clipData = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = filePickerIntent.getClipData();
                }

                // Keeps only the read grant bit from the result flags; this is the mode passed to
                // takePersistableUriPermission.
                int takeFlags = filePickerIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Multiple selection arrives as ClipData; a single pick arrives as the intent
                // data.
                if (clipData != null) { // Checking for multiple selection
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        files.add(uri);
                        persistPermissions(uri, takeFlags, context);
                    }
                } else {
                    Uri uri = filePickerIntent.getData();
                    if (uri != null) {
                        files.add(uri);
                        persistPermissions(uri, takeFlags, context);
                    }
                }
            }

            // Adding picture taken from camera
            File cameraImageFile = new File(context.getExternalCacheDir(), CAMERA_IMAGE_FILE_NAME);
            // Checked even when the intent is null, because a camera capture may return no data.
            // The platform may create the file empty when the chooser starts; unused, it is deleted.
            if (cameraImageFile.length() > 0) {
                // Rename image to file with random unique file name
                File targetImageFile = new File(context.getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");
                if (cameraImageFile.renameTo(targetImageFile)) {
                    files.add(Uri.fromFile(targetImageFile));
                }
            } else {
                cameraImageFile.delete();
            }
            return files;
        }

        private void persistPermissions(Uri uri, int takeFlags, Context context) {
            // Persistable permissions only exist from KitKat on. A failure, such as a uri without
            // a persistable grant, is logged and the uri is still returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    cr.takePersistableUriPermission(uri, takeFlags);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }

    }

}
