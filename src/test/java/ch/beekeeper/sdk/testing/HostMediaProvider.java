package ch.beekeeper.sdk.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The system's media provider, as far as the framework asks it when an app starts a camera
 * intent with a file: output address (targetSdk below 30): MediaStore.scanFile gives the file a
 * content address of its own.
 */
public class HostMediaProvider extends ContentProvider {

    private static final Map<Uri, File> scanned = new HashMap<>();

    /** The file behind a content address given out here, where a camera app writes its picture. */
    public static File fileOf(Uri uri) {
        synchronized (scanned) {
            return scanned.get(uri);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            synchronized (scanned) {
                Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(String.valueOf(scanned.size() + 1)).build();
                scanned.put(uri, new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, uri);
            }
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
