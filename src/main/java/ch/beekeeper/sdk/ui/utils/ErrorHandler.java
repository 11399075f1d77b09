/*
 * Central error reporting. handle logs every exception, then, if a base view has been set, shows a
 * message as a Snackbar or an AlertDialog according to a Builder. Logging goes to logcat in debug
 * configs, and to Crashlytics except for service HTTP and IO failures. Offline, the message is
 * replaced by the no-connection string, and authentication errors are never shown. Registered
 * listeners run only when notifyAuthenticationErrorListener is called; handle never calls them. As
 * a singleton it holds one base view at a time.
 */
package ch.beekeeper.sdk.ui.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.ui.R;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ErrorHandler {

    private static final String TAG = ErrorHandler.class.getSimpleName();

    /**
     * Null until setBaseView is called. Without it, errors are logged but nothing is shown. Its
     * context supplies the strings and the dialog.
     */
    private View baseView;
    private ConnectivityService network;
    private BeekeeperConfig config;
    /**
     * A HashSet: registering the same listener twice keeps one entry, and the order of calls is
     * not defined.
     */
    private Set<AuthenticationErrorListener> authenticationErrorListeners = new HashSet<>();

    @Inject
    public ErrorHandler(ConnectivityService network, BeekeeperConfig config) {
        this.network = network;
        this.config = config;
    }

    public void setBaseView(View baseView) {
        this.baseView = baseView;
    }

    public void registerAuthenticationErrorListener(AuthenticationErrorListener listener) {
        authenticationErrorListeners.add(listener);
    }

    public void unregisterAuthenticationErrorListener(AuthenticationErrorListener listener) {
        authenticationErrorListeners.remove(listener);
    }

    public void notifyAuthenticationErrorListener() {
        for (AuthenticationErrorListener listener : authenticationErrorListeners) {
            listener.onAuthenticationError();
        }
    }

    public void handle(Exception error) {
        handle(new Builder(error));
    }

    public void handle(Exception error, int messageResId) {
        handle(new Builder(error).message(messageResId));
    }

    /**
     * Logging comes before the base view check, so errors are recorded even when no screen is
     * attached.
     */
    public void handle(Builder builder) {
        logError(builder.error);

        if (baseView == null) {
            return;
        }

        if (shouldShowDialog(builder)) {
            // If the device is offline, the no-connection string replaces the builder's message,
            // even when one was given.
            showErrorMessage(!network.isOnline() ? getString(R.string.error_no_connection) : builder.getMessage(baseView.getContext()), builder.dialog, builder.retryAction);
        }
    }

    /**
     * A message is shown only if the error is not a service authentication error and the device is
     * online or the builder asked for ignoreOffline or a dialog. Offline with default options
     * shows nothing; offline with ignoreOffline shows a Snackbar with the no-connection string.
     */
    private boolean shouldShowDialog(Builder builder) {
        return !(builder.error instanceof BeekeeperServiceException && ((BeekeeperServiceException) builder.error).isAuthenticationError()) && (network.isOnline() || builder.ignoreOffline || builder.dialog);
    }

    private void logError(Exception e) {
        if (config.isDebug()) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (shouldLogError(e)) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns false only for a BeekeeperServiceException that is an HTTP error or wraps an
     * IOException. Every other exception, including other service exceptions, returns true.
     */
    private boolean shouldLogError(Exception e) {
        boolean result = false;
        if (e instanceof BeekeeperServiceException) {
            BeekeeperServiceException serviceException = (BeekeeperServiceException) e;
            if (serviceException.isHttpError() || serviceException.getCause() instanceof IOException) {
                // we do not log HTTP or IO errors
                return result;
            }
        }
        return true;
    }

    private void showErrorMessage(CharSequence message, boolean dialog, RetryAction retryAction) {
        // A null message, from a Builder with neither text nor resource id while online, shows
        // nothing.
        if (message != null) {
            if (dialog) {
                showErrorDialog(message, retryAction);
            } else {
                SnackbarUtil.show(baseView, message);
            }
        }
    }

    /**
     * With a retry action the dialog offers Retry and Cancel, and Cancel just dismisses it.
     * Without one it has a single OK button.
     */
    private void showErrorDialog(CharSequence message, final RetryAction retryAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseView.getContext()).setMessage(message);
        if (retryAction != null) {
            builder.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    retryAction.retry();
                }
            }).setNegativeButton(R.string.btn_cancel, null);
        } else {
            builder.setPositiveButton(R.string.btn_ok, null);
        }
        builder.show();
    }

    private String getString(int resId) {
        return baseView == null ? null : baseView.getContext().getString(resId);
    }

    public interface RetryAction {
        void retry();
    }

    /**
     * Collects the options for one handle call. dialog, ignoreOffline and retry start off, and a
     * retry action only takes effect in dialog mode.
     */
    public static class Builder {
        private final Exception error;

        private CharSequence message;
        private int messageResId;
        private boolean dialog = false;
        private boolean ignoreOffline = false;
        private RetryAction retryAction;

        public Builder(@NonNull Exception error) {
            this.error = error;
        }

        /**
         * Text and resource id exclude each other: the last message call wins and clears the
         * other.
         */
        public Builder message(int resId) {
            messageResId = resId;
            message = null;
            return this;
        }

        public Builder message(@Nullable CharSequence message) {
            this.message = message;
            messageResId = 0;
            return this;
        }

        public Builder dialog() {
            dialog = true;
            return this;
        }

        public Builder retry(@Nullable RetryAction action) {
            retryAction = action;
            return this;
        }

        public Builder ignoreOffline() {
            ignoreOffline = true;
            return this;
        }

        /**
         * Returns the text if set, else the resolved resource, else null.
         */
        public CharSequence getMessage(Context context) {
            return message != null ? message : messageResId != 0 ? context.getString(messageResId) : null;
        }
    }

    public interface AuthenticationErrorListener {
        void onAuthenticationError();
    }

}
