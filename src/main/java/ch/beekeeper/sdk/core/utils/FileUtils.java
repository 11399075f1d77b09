/*
 * Static helpers for guessing the MIME type of a URI and for copying its content into a temp file
 * in the app cache. The type check first asks the ContentResolver, then falls back to the
 * extension in the URI string. createTempFile and copyToFile are used together to make a local
 * copy of shared content.
 */
package ch.beekeeper.sdk.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TYPE_IMAGE = "image/";
    private static final String TYPE_GIF = "image/gif";

    /**
     * Prefix match: "image/" accepts "image/png", while "image/gif" accepts only GIF types.
     */
    public static boolean is(Uri uri, String mimeType, ContentResolver contentResolver) {
        String type = contentResolver.getType(uri);
        if (type != null && type.startsWith(mimeType)) {
            return true;
        }
        // Reached when the resolver gives no type or a non-matching one; for example, a URI ending
        // in .gif maps to image/gif through the extension table.
        type = getMimeType(uri.toString());
        return type != null && type.startsWith(mimeType);
    }

    public static boolean isImage(Uri uri, ContentResolver contentResolver) {
        return is(uri, TYPE_IMAGE, contentResolver);
    }

    public static boolean isGifImage(Uri uri, ContentResolver contentResolver) {
        return is(uri, TYPE_GIF, contentResolver);
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static File createTempFile(Context context, String prefix) throws IOException {
        File dir = context.getCacheDir();
        // The empty suffix gives a name with no extension. The file stays in the cache dir until
        // something deletes it.
        return File.createTempFile(prefix, "", dir);
    }

    public static void copyToFile(Context context, Uri image, File file) throws IOException {
        byte[] imageData = new byte[1024];
        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(image);
            // openInputStream can return null for some providers. Turning that into an IOException
            // keeps callers on one failure path.
            if (inputStream == null) {
                throw new IOException("Unable to obtain input stream from content uri");
            }
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            int bytesRead;
            // Copies in 1 KB chunks and stops when a read returns 0 or -1.
            while ((bytesRead = inputStream.read(imageData)) > 0) {
                outStream.write(imageData, 0, bytesRead);
            }
            outStream.flush();
        } finally {
            // Close errors are ignored, so they do not replace an exception thrown by the copy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException ignore) {

            }
        }
    }
}
