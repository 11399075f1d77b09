/*
 * DownloadCompleteReceiver turns the completion broadcast into a service start that carries only
 * the download id. onHandleIntent asks the download manager for that download's status, then
 * writes the matching state to the FileDownload row with that id inside one Realm transaction. The
 * platform calls onCreate, where the Realm configuration is injected, before any onHandleIntent.
 */
package ch.beekeeper.sdk.ui.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.model.FileDownload;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import javax.inject.Inject;

/**
 * Records the outcome of a download that FileDownloadUtils started: when the download manager
 * reports it complete, its FileDownload row becomes finished or failed.
 */
public class FileDownloadService extends IntentService {

    @Inject
    RealmConfiguration realmConfiguration;

    public FileDownloadService() {
        super(FileDownloadService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationGraphUtils.inject(this, this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives -1, which is then used like any other id by both the status query
        // and the row lookup.
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The state is settled before the transaction, so the download manager query runs outside
        // it. It is final because the anonymous transaction below captures it.
        final int state = isSuccessful(downloadId) ? FileDownload.STATE_FINISHED : FileDownload.STATE_FAILED;

        Realm realm = RealmFactory.getInstance(realmConfiguration);
        try {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    FileDownload fileDownload = realm.where(FileDownload.class)
                            .equalTo(FileDownload.FIELD_DOWNLOAD_MANAGER_ID, downloadId)
                            .findFirst();
                    // If no row carries this id, the transaction changes nothing.
                    if (fileDownload != null) {
                        fileDownload.setState(state);
                    }
                }
            });
        } finally {
            // Closing in finally releases the instance even when the transaction throws.
            realm.close();
        }
    }

    private boolean isSuccessful(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        // A null cursor counts as failure, so the row is marked failed rather than left unchanged.
        if (cursor == null) {
            return false;
        }
        try {
            // This is false when the query has no row for the id. Otherwise only STATUS_SUCCESSFUL
            // counts, and any other status maps to STATE_FAILED.
            return cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /**
     * Receives the download manager's completion broadcast and hands it to the service.
     */
    public static class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent service = new Intent(context, FileDownloadService.class);
            // Only the id is passed on, again with -1 as the default; the query and the write
            // happen in the service.
            service.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            context.startService(service);
        }
    }
}
