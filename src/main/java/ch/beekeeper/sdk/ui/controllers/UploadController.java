/*
 * Uploads content-provider or file URIs as photos, avatars, group avatars or plain files.
 * getUploadWrapper is the shared first step: it opens the URI and builds a streaming request body
 * with a media type guessed from the URI. It also builds a PhotoVersion describing the local image
 * from its decoded bounds. Synchronous methods execute the Retrofit call on the calling thread and
 * return the raw Response. Asynchronous ones return a promise, rejected at once if opening the URI
 * fails. Successful photo results get the local PhotoVersion attached.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.File;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.PhotoVersion;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;

import retrofit.Response;

public class UploadController extends AbstractController {

    private static final String SCHEME_FILE = "file";
    /**
     * Fallback used when no MIME type can be found or parsed for the URI.
     */
    private static final String DEFAULT_MIME_TYPE = "image/jpeg";

    public UploadController(final Context context) {
        super(context);
    }

    /**
     * Runs on the calling thread; the local version is set only on a successful response, and an
     * IOException from opening the URI propagates.
     */
    public Response<Photo> uploadPhotoSynchronously(final Uri file) throws IOException {
        final UploadWrapper wrapper = getUploadWrapper(file);
        final Response<Photo> response = client.files().uploadPhoto(wrapper.body).execute();
        if (response.isSuccess()) {
            response.body().setLocalVersion(wrapper.photoVersion);
        }

        return response;
    }

    public Response<File> uploadFileSynchronously(final Uri file) throws IOException {
        final UploadWrapper wrapper = getUploadWrapper(file);
        // The last path segment is URL-encoded, e.g. my photo.jpg becomes my+photo.jpg.
        final String fileName = URLEncoder.encode(file.getLastPathSegment(), "ASCII");
        final Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        // The key splices a filename attribute after the part name, so for that segment it reads
        // file"; filename="my+photo.jpg.
        map.put("file\"; filename=\"" + fileName, wrapper.body);
        return client.files().uploadFile(map).execute();
    }

    public Promise<Photo, BeekeeperServiceException, Void> uploadPhoto(final Uri file) {
        Promise<Photo, BeekeeperServiceException, Void> result;
        try {
            final UploadWrapper wrapper = getUploadWrapper(file);
            // The done callback attaches the local PhotoVersion, which is null when getBitmapSize
            // returned null.
            result = call(client.files().uploadPhoto(wrapper.body)).done(new DoneCallback<Photo>() {
                @Override
                public void onDone(final Photo photo) {
                    photo.setLocalVersion(wrapper.photoVersion);
                }
            });
        }
        catch (final IOException e) {
            // When opening the URI fails, a deferred is rejected at once with the IOException as
            // cause and wrapped in AndroidDeferredObject. Callers still get a promise and see the
            // failure through fail.
            final DeferredObject<Photo, BeekeeperServiceException, Void> deferred =
                    new DeferredObject<Photo, BeekeeperServiceException, Void>();
            deferred.reject(new BeekeeperServiceException("Failed to upload photo", e));
            result = new AndroidDeferredObject<Photo, BeekeeperServiceException, Void>(deferred);
        }
        return result;
    }

    /**
     * Same flow as uploadPhoto, posted to the avatar upload call.
     */
    public Promise<Photo, BeekeeperServiceException, Void> uploadAvatar(final Uri file) {
        Promise<Photo, BeekeeperServiceException, Void> result;
        try {
            final UploadWrapper wrapper = getUploadWrapper(file);
            result = call(client.files().uploadAvatar(wrapper.body)).done(new DoneCallback<Photo>() {
                @Override
                public void onDone(final Photo photo) {
                    photo.setLocalVersion(wrapper.photoVersion);
                }
            });
        }
        catch (final IOException e) {
            final DeferredObject<Photo, BeekeeperServiceException, Void> deferred =
                    new DeferredObject<Photo, BeekeeperServiceException, Void>();
            deferred.reject(new BeekeeperServiceException("Failed to upload avatar", e));
            result = new AndroidDeferredObject<Photo, BeekeeperServiceException, Void>(deferred);
        }
        return result;
    }

    /**
     * Same flow, aimed at the group chat avatar upload.
     */
    public Promise<Photo, BeekeeperServiceException, Void> uploadGroupAvatar(final Uri file) {
        Promise<Photo, BeekeeperServiceException, Void> result;
        try {
            final UploadWrapper wrapper = getUploadWrapper(file);
            result = call(client.files().uploadGroupChatAvatar(wrapper.body)).done(new DoneCallback<Photo>() {
                @Override
                public void onDone(final Photo photo) {
                    photo.setLocalVersion(wrapper.photoVersion);
                }
            });
        }
        catch (final IOException e) {
            final DeferredObject<Photo, BeekeeperServiceException, Void> deferred =
                    new DeferredObject<Photo, BeekeeperServiceException, Void>();
            deferred.reject(new BeekeeperServiceException("Failed to upload group avatar", e));
            result = new AndroidDeferredObject<Photo, BeekeeperServiceException, Void>(deferred);
        }
        return result;
    }

    @NonNull
    private UploadWrapper getUploadWrapper(@NonNull final Uri uri) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        // This stream feeds the request body; getBitmapSize opens its own second stream, so the
        // URI is read twice.
        final InputStream stream = resolver.openInputStream(uri);

        if (stream == null) {
            // openInputStream can return null, which is turned into FileNotFoundException so
            // callers see an IOException.
            throw new FileNotFoundException();
        }
        final MediaType mediaType = getMediaType(uri, resolver);
        final RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public void writeTo(final BufferedSink sink) throws IOException {

                final byte[] buf = new byte[200 * 1024];
                int len;
                while ((len = stream.read(buf)) != -1) {
                    sink.write(buf, 0, len);
                }

                stream.close();
            }
        };

        final PhotoVersion version;
        // A null result means the URI gave no second stream. Otherwise a version named
        // local-upload points at the URI itself, with the decoded height and width.
        final BitmapFactory.Options bitmapSize = getBitmapSize(uri, context);
        if (bitmapSize != null) {
            version = new PhotoVersion();
            version.setName("local-upload");
            version.setUrl(uri.toString());
            version.setHeight(bitmapSize.outHeight);
            version.setWidth(bitmapSize.outWidth);
        }
        else {
            version = null;
        }
        return new UploadWrapper(version, requestBody);
    }

    @Nullable
    private BitmapFactory.Options getBitmapSize(
            @NonNull final Uri uri,
            @NonNull final Context context) throws IOException {

        final InputStream stream = context.getContentResolver().openInputStream(uri);
        final BitmapFactory.Options result = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill only outWidth and outHeight without
        // allocating pixels. If the data cannot be decoded, those stay -1, yet the options are
        // still returned.
        result.inJustDecodeBounds = true;

        if (stream != null) {
            try {
                BitmapFactory.decodeStream(stream, null, result);
            }
            finally {
                if (stream != null) {
                    stream.close();
                }
            }
        }
        else {
            if (stream != null) {
                stream.close();
            }

            return null;
        }

        return result;
    }

    private MediaType getMediaType(final Uri uri, final ContentResolver resolver) {
        final MediaType result;
        if (SCHEME_FILE.equals(uri.getScheme())) {
            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = DEFAULT_MIME_TYPE;
            }
            MediaType mediaType = MediaType.parse(mimeType);
            if (mediaType == null) {
                mediaType = MediaType.parse(DEFAULT_MIME_TYPE);
            }
            result = mediaType;
        }
        else {
            // Other schemes ask the content resolver, falling back to image/jpeg only when it
            // reports no type.
            String mimeType = resolver.getType(uri);
            if (mimeType == null) {
                mimeType = DEFAULT_MIME_TYPE;
            }
            MediaType mediaType = MediaType.parse(mimeType);
            result = mediaType;
        }
        return result;
    }

    /**
     * Pairs the request body with the optional local PhotoVersion so the done callbacks can attach
     * it to the uploaded Photo.
     */
    private static class UploadWrapper {

        final RequestBody body;
        final PhotoVersion photoVersion;

        public UploadWrapper(final PhotoVersion photoVersion, final RequestBody body) {
            this.body = body;
            this.photoVersion = photoVersion;
        }
    }
}
