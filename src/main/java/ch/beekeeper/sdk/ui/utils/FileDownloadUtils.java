/*
 * Tracks files fetched through Android's DownloadManager by pairing each enqueued request with a
 * FileDownload record in Realm, found either by url or by the manager's download id. The
 * constructor injects the RealmConfiguration and opens a Realm that every lookup, insert and
 * removal uses until destroy, so destroy must be the last call on an instance. startDownload
 * enqueues a request, replaces any earlier record for the same url and stores the new id. openFile
 * later resolves that id to a local file and launches a view or share intent. deleteOldDownloads
 * works on a background thread with its own Realm to purge successful downloads and files older
 * than two days.
 */
package ch.beekeeper.sdk.ui.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.model.FileDownload;
import ch.beekeeper.sdk.core.realmio.InsertTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.core.util.Destroyable;
import ch.beekeeper.sdk.core.utils.FileUtils;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.data.RealmResultsSingleItemData;
import ch.beekeeper.sdk.ui.data.SingleItemData;

import com.crashlytics.android.Crashlytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FileDownloadUtils implements Destroyable {

    /**
     * Age limit for deleteOldDownloads, two days or 172,800,000 ms; entries last modified before
     * now minus this are removed.
     */
    private static final long MAX_FILE_AGE = TimeUnit.DAYS.toMillis(2);

    private final Context context;

    /**
     * Filled by ApplicationGraphUtils.inject in the constructor and read when opening both the
     * main and the background Realm; deleteOldDownloads checks it for null.
     */
    @Inject
    RealmConfiguration realmConfiguration;

    private DownloadManager downloadManager;
    /**
     * Opened in the constructor and closed in destroy; Realm instances are bound to the thread
     * that opened them, which is why deleteOldDownloads opens a separate one.
     */
    private Realm realm;

    public FileDownloadUtils(Context context) {
        this.context = context;

        // Injection has to come before the Realm is opened below, because RealmFactory reads the
        // injected realmConfiguration.
        ApplicationGraphUtils.inject(context, this);

        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        this.realm = RealmFactory.getInstance(realmConfiguration);
    }

    @Override
    public void destroy() {
        // Nulling the field means any later query or transaction on this instance throws.
        realm.close();
        realm = null;
    }

    /**
     * Returns a live view of every record with this url; startDownload uses it to find the record
     * it replaces.
     */
    public SingleItemData<FileDownload> getFile(String url) {
        RealmResults<FileDownload> fileDownloads = realm.where(FileDownload.class).equalTo("url", url).findAll();
        return new RealmResultsSingleItemData<>(fileDownloads);
    }

    /**
     * Looks up by the id that enqueue returned and startDownload stored.
     */
    public SingleItemData<FileDownload> getFile(long downloadId) {
        RealmResults<FileDownload> fileDownloads = realm.where(FileDownload.class).equalTo("downloadManagerId", downloadId).findAll();
        return new RealmResultsSingleItemData<>(fileDownloads);
    }

    public static int getDownloadState(SingleItemData<FileDownload> fileDownload) {
        // Yields 0 when no record matches, the same value removeDownload treats as nothing to
        // remove.
        return fileDownload.hasItem() ? fileDownload.getItem().getState() : 0;
    }

    public void removeDownload(@NonNull final FileDownload fileDownload) {
        // Records in state 0 are skipped; otherwise the DownloadManager entry is removed first,
        // then the Realm record is deleted in a transaction.
        if (fileDownload.getState() != 0) {
            downloadManager.remove(fileDownload.getDownloadManagerId());
            realm.executeTransaction(new RemoveTransaction<>(fileDownload));
        }
    }

    public void startDownload(String url, String fileName) {
        try {
            // The name is checked against the app-specific Downloads folder, the same folder the
            // request writes to below, so an existing file there is not overwritten.
            File downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String safeFileName = getSafeFileName(downloadsDir, fileName);

            // The DownloadManager.Request constructor throws IllegalArgumentException for a uri
            // that is not http or https; the catch logs the url and rethrows.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The notification shows the requested name even when the saved file got a numbered
            // name.
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, safeFileName);
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(false);
            long id = downloadManager.enqueue(request);

            // The earlier record for this url is looked up only after enqueue succeeds, so a
            // rejected url leaves the existing download in place; its DownloadManager entry is
            // removed as well.
            SingleItemData<FileDownload> previousFileDownload = getFile(url);
            if (previousFileDownload.hasItem()) {
                removeDownload(previousFileDownload.getItem());
            }

            FileDownload fileDownload = new FileDownload();
            fileDownload.setUrl(url);
            // New records start in state 1 and carry the enqueue id, which getFile(long) and
            // openFile use to find the download again.
            fileDownload.setState(1);
            fileDownload.setDownloadManagerId(id);

            realm.executeTransaction(new InsertTransaction<>(fileDownload));
        } catch (IllegalArgumentException e) {
            Crashlytics.log("Can't download from url: " + url);
            throw e;
        }
    }

    /**
     * Returns a name not yet present in dir by inserting a counter, starting at 2, before the last
     * dot. Example: with report.pdf and report (2).pdf present, the loop tries report (2).pdf,
     * then report (3).pdf, and returns the latter; a name without a dot gets the counter at the
     * end, as notes (2).
     */
    private String getSafeFileName(File dir, String fileName) {
        File file = new File(dir, fileName);
        if (file.exists()) {
            int numberPosition = fileName.contains(".") ? fileName.lastIndexOf('.') : fileName.length();
            int fileNumber = 2;
            do {
                String newFileName = fileName.substring(0, numberPosition) + " (" + fileNumber + ")" + fileName.substring(numberPosition);
                file = new File(dir, newFileName);
                fileNumber++;
            } while (file.exists());
        }
        // Only the name is returned, because setDestinationInExternalFilesDir takes a path
        // relative to the Downloads folder.
        return file.getName();
    }

    public void openFile(FileDownload fileDownload, boolean send) throws FileNotFoundException, ActivityNotFoundException {
        // Nothing happens unless the record reports isFinished.
        if (fileDownload.isFinished()) {
            Uri localUri = getUriForDownloadedFile(fileDownload.getDownloadManagerId());

            // With no file left on disk the record is stale, so it is removed before
            // FileNotFoundException reaches the caller.
            if (localUri == null) {
                removeDownload(fileDownload);
                throw new FileNotFoundException();
            }

            Intent intent = new Intent(send ? Intent.ACTION_SEND : Intent.ACTION_VIEW);

            // Read permission lets the receiving app open the uri, and NEW_TASK is added because
            // context may not be an Activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mimeType = getMimeType(fileDownload);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For sharing, the file goes into EXTRA_STREAM and the user picks a target from a
            // chooser titled R.string.title_share; for viewing, the uri becomes the intent's data.
            if (send) {
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, localUri);
                intent = Intent.createChooser(intent, context.getString(R.string.title_share));
            } else {
                intent.setDataAndType(localUri, mimeType);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Returns a file uri for the download's local file, or null when the DownloadManager has no
     * row for the id or the file no longer exists.
     */
    private Uri getUriForDownloadedFile(long downloadManagerId) {
        Uri uri = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadManagerId);

        Cursor cursor = downloadManager.query(query);
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                File file = new File(filename);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
        } finally {
            cursor.close();
        }

        return uri;
    }

    private String getMimeType(FileDownload fileDownload) {
        // Prefers the DownloadManager's type. When it is null or the generic binary type, the type
        // is guessed from the url, and application/octet-stream is the last resort, so the result
        // is never null.
        String mimeType = downloadManager.getMimeTypeForDownloadedFile(fileDownload.getDownloadManagerId());
        if (mimeType == null || mimeType.equals("application/octet-stream")) {
            String url = fileDownload.getUrl();
            mimeType = FileUtils.getMimeType(url);
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }
        return mimeType;
    }

    public void deleteOldDownloads() {
        // Cleanup is skipped when injection gave no configuration, since the background Realm is
        // opened from it.
        if (realmConfiguration != null) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    // Example: at now = 1,000,000,000,000 ms the threshold is 999,827,200,000 ms,
                    // and anything last modified before it is deleted.
                    long lastModifiedThreshold = System.currentTimeMillis() - MAX_FILE_AGE;

                    Realm _realm = RealmFactory.getInstance(realmConfiguration);
                    try {
                        deleteFromDownloadManager(lastModifiedThreshold, _realm);
                    } finally {
                        _realm.close();
                    }

                    // Runs after the Realm pass and removes every file in the Downloads folder
                    // older than the threshold, whether or not the DownloadManager tracked it.
                    deleteFromFileSystem(lastModifiedThreshold);

                    return null;
                }

                private void deleteFromDownloadManager(final long lastModifiedThreshold, Realm _realm) {
                    _realm.executeTransaction(new SafeTransaction() {
                        @Override
                        public void executeSafely(Realm realm) {
                            DownloadManager.Query query = new DownloadManager.Query();
                            // Only successful downloads are checked, so pending or failed ones
                            // stay. For each old one, its Realm records are deleted inside this
                            // transaction and its DownloadManager entry is removed.
                            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

                            Cursor cursor = downloadManager.query(query);
                            if (cursor != null) {
                                try {
                                    cursor.moveToFirst();
                                    while (!cursor.isAfterLast()) {
                                        long lastModified = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                                        if (lastModified < lastModifiedThreshold) {
                                            long downloadManagerId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                                            realm.where(FileDownload.class).equalTo("downloadManagerId", downloadManagerId).findAll().deleteAllFromRealm();
                                            downloadManager.remove(downloadManagerId);
                                        }
                                        cursor.moveToNext();
                                    }
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    });
                }

                private void deleteFromFileSystem(long lastModifiedThreshold) {
                    File downloadDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (downloadDirectory != null && downloadDirectory.exists()) {
                        for (File file : downloadDirectory.listFiles()) {
                            if (file.lastModified() < lastModifiedThreshold) {
                                file.delete();
                            }
                        }
                    }
                }

            }.execute();
        }
    }

}
