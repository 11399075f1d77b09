/*
 * Runs one avatar or group-avatar upload at a time through UploadController and hands the result
 * to the hosting activity if it implements UploadResponseListener. Each upload first calls
 * prepareForUpload, which refuses a second upload while one runs and clears any held result;
 * handlePromise then clears the in-progress flag and delivers the outcome. A result that cannot be
 * delivered is held in a field and delivered again from onAttach when an activity attaches.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.ui.controllers.UploadController;

import java.io.File;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Utility fragment for handling asynchronous photo uploads. It uses the default instance
 * retain mechanism for keeping its state alive.
 */
public class UploadFragment extends Fragment {

    public static final String FRAGMENT_TAG = "UploadFragment";
    /**
     * Set by prepareForUpload and cleared by either promise callback; a second upload while set
     * throws.
     */
    private boolean uploadInProgress;
    /**
     * Success waiting for an activity that implements UploadResponseListener; cleared once
     * delivered.
     */
    private Photo delayedPhoto;
    /**
     * Failure waiting for a listener activity; cleared once delivered.
     */
    private BeekeeperServiceException delayedError;
    /**
     * The file of the most recent upload, exposed through getLastFile.
     */
    private File lastFile;
    private UploadController uploadController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the controller is created.
        ApplicationGraphUtils.inject(getContext(), this);
        setRetainInstance(true);
        uploadController = new UploadController(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the instance retained, this runs only when the fragment is truly destroyed, not on
        // configuration changes.
        uploadController.destroy();
    }

    public void uploadAvatar(@NonNull File avatarFile) {
        prepareForUpload(avatarFile);
        handlePromise(uploadController.uploadAvatar(Uri.fromFile(avatarFile)));
    }

    public void uploadGroupAvatar(@NonNull File avatarFile) {
        prepareForUpload(avatarFile);
        handlePromise(uploadController.uploadGroupAvatar(Uri.fromFile(avatarFile)));
    }

    private void handlePromise(Promise<Photo, BeekeeperServiceException, Void> promise) {
        promise.done(new DoneCallback<Photo>() {
            @Override
            public void onDone(Photo photo) {
                uploadInProgress = false;
                deliverSuccess(photo);
            }
        }).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException error) {
                uploadInProgress = false;
                deliverError(error);
            }
        });
    }

    private void deliverSuccess(Photo photo) {
        // Unlike deliverError, success also requires the fragment to be added; otherwise the photo
        // is held for onAttach.
        if (isAdded() && getActivity() instanceof UploadResponseListener) {
            UploadResponseListener listener = (UploadResponseListener) getActivity();
            listener.onUploadSuccess(photo);
            delayedPhoto = null;
        } else {
            delayedPhoto = photo;
        }
    }

    private void deliverError(BeekeeperServiceException error) {
        if (getActivity() instanceof UploadResponseListener) {
            UploadResponseListener listener = (UploadResponseListener) getActivity();
            listener.onUploadFailure(error);
            delayedError = null;
        } else {
            delayedError = error;
        }
    }

    private void prepareForUpload(File file) {
        // Callers should check isUploadInProgress first, since a second concurrent upload throws
        // here.
        if (uploadInProgress) {
            throw new RuntimeException("An upload is already in progress");
        }
        delayedPhoto = null;
        delayedError = null;
        lastFile = file;
        uploadInProgress = true;
    }

    public boolean isUploadInProgress() {
        return uploadInProgress;
    }

    public File getLastFile() {
        return lastFile;
    }

    /**
     * Interface used to get the data of an upload after rotation.
     */
    public interface UploadResponseListener {
        void onUploadSuccess(Photo photo);
        void onUploadFailure(Exception exception);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-delivers results that finished while no listener activity was attached.
        if (delayedPhoto != null) {
            deliverSuccess(delayedPhoto);
        }
        if (delayedError != null) {
            deliverError(delayedError);
        }
    }

    /**
     * Creates plain instances for code that builds fragments through FragmentBuilder.
     */
    public static class Builder implements FragmentBuilder<UploadFragment> {
        @Override
        public UploadFragment build() {
            return new UploadFragment();
        }
    }
}
