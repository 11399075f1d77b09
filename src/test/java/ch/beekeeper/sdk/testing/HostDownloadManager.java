package ch.beekeeper.sdk.testing;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's download manager, for what Robolectric's leaves out: queries by status, a download's
 * local file and media type in its queries, and the download itself ({@link #complete}), which
 * writes the file, marks the request done and sends DOWNLOAD_COMPLETE. Used with
 * @Config(shadows = ...).
 */
@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {

    /**
     * Static, so the static complete and every manager instance share them; reset clears them
     * between tests.
     */
    private static final Map<Long, String> mediaTypes = new HashMap<>();
    /**
     * Ids in enqueue order, which lastEnqueued and unfiltered queries rely on.
     */
    private static final List<Long> enqueued = new ArrayList<>();

    @Resetter
    public static void reset() {
        // The superclass's requests are cleared along with these maps, so no id outlives its
        // request.
        ShadowDownloadManager.reset();
        mediaTypes.clear();
        enqueued.clear();
    }

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        // The superclass stores the request under this id, which getRequest reads.
        long id = super.enqueue(request);
        enqueued.add(id);
        return id;
    }

    /** The id of the last download asked for, or -1. */
    public static long lastEnqueued() {
        return enqueued.isEmpty() ? -1 : enqueued.get(enqueued.size() - 1);
    }

    /** The requests with the query's ids, or all, that have one of the query's statuses, if it names any. */
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_MEDIA_TYPE, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP});
        // A query with no ids gives null here and then lists every enqueued download.
        long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
        // Read by reflection from the platform Query; null when the query names no statuses.
        Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
        for (long id : ids == null ? enqueued.stream().mapToLong(Long::longValue).toArray() : ids) {
            DownloadManager.Request request = getRequest(id);
            ShadowRequest shadow = request == null ? null : Shadow.extract(request);
            // Statuses are bit flags (SUCCESSFUL 8, FAILED 16), so a mask of 24 matches both. Ids
            // whose request was removed are skipped.
            if (shadow != null && (statuses == null || (shadow.getStatus() & statuses) != 0)) {
                File file = new File(shadow.getDestination().getPath());
                // The media type is null until complete succeeds; a missing file gives a timestamp
                // of 0.
                cursor.addRow(new Object[]{id, shadow.getStatus(), file.getPath(), mediaTypes.get(id), file.lastModified()});
            }
        }
        return cursor;
    }

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        return mediaTypes.get(id);
    }

    /** Downloads the request's file to its destination, as the system does, and reports it complete. */
    public static void complete(long id) {
        Application app = RuntimeEnvironment.getApplication();
        HostDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowRequest request = Shadow.extract(manager.getRequest(id));
        File file = new File(request.getDestination().getPath());
        // The destination folder may not exist yet; an existing one is fine.
        file.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            // Any status under 400 counts as found.
            boolean found = connection.getResponseCode() < 400;
            if (found) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                // Parameters are cut off: "application/pdf; charset=UTF-8" is stored as
                // "application/pdf".
                mediaTypes.put(id, connection.getContentType().split(";")[0].trim());
            }
            request.setStatus(found ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        } catch (IOException e) {
            // A connection or write error marks the request failed, and no media type is recorded.
            request.setStatus(DownloadManager.STATUS_FAILED);
        }
        // Sent whether the download succeeded or failed, and only to the app's own package.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
    }
}
