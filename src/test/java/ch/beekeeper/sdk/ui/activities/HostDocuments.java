package ch.beekeeper.sdk.ui.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's document and media providers: the pictures a user picks in the document picker or
 * shares from another app, and the content address the system gives a camera's output file
 * (MediaStore.scanFile, which the framework calls for apps targeting below 30).
 */
public class HostDocuments extends ContentProvider {

    private static final String AUTHORITY = "host.documents";
    /**
     * Maps content addresses to camera files. It is static, so the documents and media
     * registrations share it, and every access locks it.
     */
    private static final Map<Uri, File> scanned = new HashMap<>();

    /** Registers the providers for this run. */
    static void install() {
        Robolectric.setupContentProvider(HostDocuments.class, AUTHORITY);
        // The same class answers the media authority, so MediaStore's scan_file call arrives in
        // call below.
        Robolectric.setupContentProvider(HostDocuments.class, MediaStore.AUTHORITY);
    }

    /** A PNG picture of 8x6 pixels that the document provider serves under the name. */
    static Uri image(String name) {
        // Installed on every call, so a test needs no setup of its own.
        install();
        Uri uri = Uri.parse("content://" + AUTHORITY + "/document/" + name);
        // What the provider serves under the address, handed out by Robolectric's content resolver.
        byte[] png = png(8, 6);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        return uri;
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            // A new BufferedImage is all black, which is enough for a picture that only has to
            // decode.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return png.toByteArray();
    }

    /** A camera's photo: a JPEG of the given size, of noise so that it is over a megabyte. */
    static byte[] photo(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so the same size gives the same bytes on every run.
        Random random = new Random(width);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Random pixels barely compress, which keeps the JPEG large.
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return jpeg.toByteArray();
    }

    /** The file behind a content address the media provider gave out, where a camera writes. */
    static File fileOf(Uri uri) {
        synchronized (scanned) {
            return scanned.get(uri);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            synchronized (scanned) {
                // Ids follow the order of scanning: the first file gets id 1, the second 2. The
                // map only grows, so no id repeats.
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size() + 1);
                scanned.put(uri, new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, uri);
            }
        }
        // Any other method gets an empty bundle.
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only document addresses have a type; media addresses get null.
        return AUTHORITY.equals(uri.getAuthority()) ? "image/png" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
