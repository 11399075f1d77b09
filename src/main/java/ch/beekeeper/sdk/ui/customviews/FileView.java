/*
 * Shows one File attachment and drives its download through FileDownloadUtils. setAttachment and
 * reset change the current file, and observeDownload then moves downloadListener onto the download
 * record for that file's URL. onAttachedToWindow creates the FileDownloadUtils and
 * onDetachedFromWindow removes the listener and destroys it, so records are followed only between
 * those two calls. Every change in the record refreshes the progress bar, which is visible only
 * while downloading. Clicks read the state anew: a running download is left alone, and any state
 * other than finished starts one.
 */
package ch.beekeeper.sdk.ui.customviews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.File;
import ch.beekeeper.sdk.core.model.FileDownload;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.utils.FileDownloadUtils;
import ch.beekeeper.sdk.ui.utils.SnackbarUtil;

import java.io.FileNotFoundException;

/**
 * File attachment showing name and size. A tap downloads the file, or opens it once downloaded; a
 * long press shares it once downloaded.
 * The download state is followed only while the view is attached, because FileDownloadUtils holds
 * a Realm that must be closed.
 */
public class FileView extends AttachmentView<File> {

    private final TextView nameView;
    private final TextView sizeView;
    private final ProgressBar progressView;

    /**
     * Null before setAttachment and after reset; clicks do nothing while it is null.
     */
    @Nullable
    private File file;
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, so a set value also means
     * the view is attached.
     */
    @Nullable
    private FileDownloadUtils downloadUtils;
    /**
     * Set only when file and downloadUtils were both present at the last observeDownload call, and
     * it carries downloadListener while set.
     */
    @Nullable
    private SingleItemData<FileDownload> download;

    public FileView(Context context) {
        super(context);
        inflate(getContext(), R.layout.customviews_fileview, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        nameView = (TextView) findViewById(R.id.beekeeper_fileview_name);
        sizeView = (TextView) findViewById(R.id.beekeeper_fileview_size);
        progressView = (ProgressBar) findViewById(R.id.beekeeper_fileview_progress);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFileClicked(false);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onFileClicked(true);
                return true;
            }
        });
        // No record is observed yet, so the state counts as initial and this hides the progress
        // bar.
        updateState();
    }

    @Override
    public void setAttachment(File file) {
        this.file = file;
        nameView.setText(file.getName());
        sizeView.setText(Formatter.formatShortFileSize(getContext(), file.getSize()));
        // When the view is not attached yet, this only refreshes the progress bar;
        // onAttachedToWindow picks the file up later.
        observeDownload();
    }

    @Override
    public void reset() {
        file = null;
        nameView.setText(null);
        sizeView.setText(null);
        // With file null, observeDownload only drops the old listener and hides the progress bar,
        // so a reused view stops following the previous file's download.
        observeDownload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new instance is made on every attach because detach destroys the previous one.
        downloadUtils = new FileDownloadUtils(getContext());
        observeDownload();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener comes off the record before downloadUtils is destroyed, and both fields are
        // cleared, so a later click returns early.
        stopObserving();
        if (downloadUtils != null) {
            downloadUtils.destroy();
            downloadUtils = null;
        }
        super.onDetachedFromWindow();
    }

    private void observeDownload() {
        // Unregisters first, so at most one record carries downloadListener even when this runs
        // several times in a row.
        stopObserving();
        if (downloadUtils != null && file != null) {
            download = downloadUtils.getFile(file.getUrl());
            download.addChangeListener(downloadListener);
        }
        updateState();
    }

    private void stopObserving() {
        if (download != null) {
            download.removeChangeListener(downloadListener);
            download = null;
        }
    }

    private int getDownloadState() {
        // Without a record, for example before attach, the state counts as initial.
        return download != null ? FileDownloadUtils.getDownloadState(download) : FileDownload.STATE_INITIAL;
    }

    private void updateState() {
        progressView.setVisibility(getDownloadState() == FileDownload.STATE_DOWNLOADING ? VISIBLE : GONE);
    }

    private void onFileClicked(boolean send) {
        // Ignored until a file is set and the view is attached.
        if (file == null || downloadUtils == null) {
            return;
        }

        int state = getDownloadState();
        if (state == FileDownload.STATE_FINISHED) {
            try {
                // download cannot be null here, because without a record the state is initial and
                // not finished. send is true for a long press.
                downloadUtils.openFile(download.getItem(), send);
            } catch (FileNotFoundException e) {
                // The downloaded file was deleted; its record is gone now, so it is fetched again.
                startDownload();
            } catch (ActivityNotFoundException e) {
                // No installed app can handle the intent for this file.
                SnackbarUtil.show(this, R.string.error_no_application_for_link);
            }
        } else if (state != FileDownload.STATE_DOWNLOADING) {
            startDownload();
        }
    }

    private void startDownload() {
        // An IllegalArgumentException from the download start becomes a generic failure message
        // instead of escaping the click handler.
        try {
            downloadUtils.startDownload(file.getUrl(), file.getName());
        } catch (IllegalArgumentException e) {
            SnackbarUtil.show(this, R.string.error_action_failed);
        }
    }

    private final DataChangedListener downloadListener = new DataChangedListener() {
        @Override
        public void dataChanged() {
            // Click handling reads the state fresh each time, so only the progress bar needs
            // refreshing here.
            updateState();
        }
    };
}
