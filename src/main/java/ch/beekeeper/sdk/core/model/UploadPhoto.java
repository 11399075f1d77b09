package ch.beekeeper.sdk.core.model;

import android.net.Uri;

import java.io.File;

/**
 * A photo in the post editor: either a local file being uploaded (uri and file set) or a photo
 * already on the server. uploadedPhoto is set once the upload is done.
 */
public class UploadPhoto {

    private final Uri uri;
    private final File file;
    private Photo uploadedPhoto;

    public UploadPhoto(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public UploadPhoto(Photo uploadedPhoto) {
        // Chains to the file constructor with nulls, so uri and file are null for a server photo;
        // a null uri tells the two kinds apart.
        this(null, null);
        this.uploadedPhoto = uploadedPhoto;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public Photo getUploadedPhoto() {
        return uploadedPhoto;
    }

    public void setUploadedPhoto(Photo uploadedPhoto) {
        this.uploadedPhoto = uploadedPhoto;
    }

}
