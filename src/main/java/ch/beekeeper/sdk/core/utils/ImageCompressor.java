package ch.beekeeper.sdk.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;

/**
 *  Wrapper class that uses {@link RequestManager} in order to compress
 *  images based on their size and or mime type.
 */
public class ImageCompressor {

    /**
     * Applied to all JPEG output, both asynchronous and synchronous.
     */
    private static final int JPEG_QUALITY = 75;
    private static final String TEMP_FILE_PREFIX = "image";

    /**
     * Sizes in bytes: images over 1,000,000 bytes are compressed, GIFs only over 5,000,000;
     * smaller ones are copied unchanged.
     */
    private static final long GENERAL_COMPRESSION_SIZE_THRESHOLD = 1_000_000L;
    private static final long GIF_COMPRESSION_SIZE_THRESHOLD = 5_000_000L;
    private final Context context;
    private final RequestManager glide;

    public ImageCompressor(Context context) {
        this(context, Glide.with(context));
    }

    public ImageCompressor(Context context, RequestManager glide) {
        this.context = context;
        this.glide = glide;
    }

    /**
     * Processes the provided image asynchronously. For a synchronous variant, please refer to
     * {@link ImageCompressor#processSynchronously}.
     *
     * @param image the image to process.
     * @param maxSize the max width and or height of the resulting image.
     * @return the promise of the resulting file.
     */
    public Promise<File, Throwable, Void> process(Uri image, int maxSize) {
        DeferredObject<File, Throwable, Void> promise = new DeferredObject<>();
        if (shouldCompress(image)) {
            compressAsynchronously(image, maxSize, promise);
        } else {
            copyAsynchronously(image, promise);
        }
        // Callbacks registered on the returned promise are delivered through the Android wrapper.
        return new AndroidDeferredObject<>(promise);
    }

    /**
     * Checks if image size is greater than the pre-defined threshold.
     *
     * @param image the image to use.
     * @return returns true if the image size is greater than a certain size.
     */
    private boolean shouldCompress(Uri image) {
        boolean result = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(image);
            if (inputStream != null) {
                // available() is used as the size; it reports bytes readable without blocking,
                // which for some providers may differ from the full length.
                int size = inputStream.available();
                inputStream.close();
                // A GIF of 3,000,000 bytes is copied as is, while any other image of that size is
                // compressed to JPEG.
                if (size > (FileUtils.isGifImage(image, contentResolver) ? GIF_COMPRESSION_SIZE_THRESHOLD : GENERAL_COMPRESSION_SIZE_THRESHOLD)) {
                    result = true;
                }
            }
        } catch (IOException ignord) {

        }
        return result;
    }

    private void copyAsynchronously(Uri image, DeferredObject<File, Throwable, Void> promise) {
        // Copying runs on a background thread; the promise is settled from there.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File file = copyFile(image);
                    promise.resolve(file);
                } catch (IOException e) {
                    promise.reject(e);
                }
                return null;
            }
        }.execute();
    }

    private File copyFile(Uri image) throws IOException {
        File file = FileUtils.createTempFile(context, TEMP_FILE_PREFIX);
        FileUtils.copyToFile(context, image, file);
        return file;
    }

    private void compressAsynchronously(Uri image, int maxSize, final DeferredObject<File, Throwable, Void> promise) {

        // Do the actual compression using Glide's API.
        try {
            // Caches are skipped so each call decodes the source afresh; the image is scaled to
            // fit within maxSize by maxSize, never enlarged.
            glide.load(image)
                    .asBitmap()
                    .toBytes(Bitmap.CompressFormat.JPEG, JPEG_QUALITY)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .atMost()
                    .override(maxSize, maxSize)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(final byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            // Writing the bytes to disk is moved off the thread that delivered the
                            // result.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    try {
                                        File file = FileUtils.createTempFile(context, TEMP_FILE_PREFIX);
                                        BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
                                        outStream.write(resource);
                                        outStream.flush();
                                        outStream.close();
                                        promise.resolve(file);
                                    } catch (Exception e) {
                                        promise.reject(e);
                                    }
                                    return null;
                                }
                            }.execute();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            promise.reject(e);
                        }
                    });
        } catch (Exception e) {
            Crashlytics.logException(e);
            promise.reject(e);
        }
    }

    /**
     * Processes the provided image synchronously. It is used in order to handle further actions in the same thread
     * (such as sending a message). For an asynchronous variant, please refer
     * to {@link ImageCompressor#process}.
     *
     * @param image the image to process.
     * @param maxSize the max width and or height of the resulting image.
     * @return the resulting file.
     */
    @Nullable
    public File processSynchronously(Uri image, int maxSize) throws CompressionException {
        File file;
        // Synchronous calls to Glide's get must not run on the main thread.
        if (shouldCompress(image)) {
            file = compressSynchronously(image, maxSize);
        } else {
            try {
                file = copyFile(image);
            } catch (IOException e) {
                throw new CompressionException(e);
            }
        }
        return file;
    }

    private File compressSynchronously(Uri image, int maxSize) throws CompressionException {
        try {
            // get() blocks until the bitmap is decoded; the result is always written as JPEG, even
            // for GIF sources.
            Bitmap bitmap = glide.load(image)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .atMost()
                    .override(maxSize, maxSize)
                    .into(maxSize, maxSize).get();
            File file = FileUtils.createTempFile(context, TEMP_FILE_PREFIX);
            BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outStream);
            outStream.flush();
            outStream.close();
            return file;
        } catch (IOException | InterruptedException | ExecutionException e) {
            throw new CompressionException(e);
        }
    }

    public static  class CompressionException extends Exception {
        public CompressionException(Throwable cause) {
            super(cause);
        }
    }
}
