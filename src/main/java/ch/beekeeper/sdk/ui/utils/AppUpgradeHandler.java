/*
 * Offers an app update in one of two ways, chosen by the update URL. For a Play Store link, it
 * asks the user to open the store listing. Otherwise it downloads the APK into the app's external
 * Downloads folder with DownloadManager, checks that the APK is for this app and has the same
 * signatures as the installed app, and offers to install it. Prompts that ask the user to update
 * are limited to one a day through a timestamp kept in preferences, and they are suppressed in
 * debug builds. An install popup is shown at most once for each handler instance.
 */
package ch.beekeeper.sdk.ui.utils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.Update;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.core.utils.StringFormatter;
import ch.beekeeper.sdk.ui.R;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

import javax.inject.Inject;

public class AppUpgradeHandler {
    /**
     * One day: a new prompt is allowed only after more than 24 hours have passed since the last
     * one.
     */
    private static final long UPDATE_POPUP_INTERVAL = DateUtils.DAY_IN_MILLIS;

    @Inject
    BeekeeperConfig config;
    @Inject
    BeekeeperPreferences preferences;

    /**
     * Held only in memory, so a new handler or a restarted process can show the install popup
     * again.
     */
    private boolean showInstallPopup = true;

    public void handleUpgrade(Update update, Context context) {
        // Any URL that contains "://play.google.com/" is treated as a store listing. Any other URL
        // is handled as a direct APK download.
        if (update.getUrl().contains("://play.google.com/")) {
            handlePlayStoreUpgrade(update, context);
        } else {
            handleAdHocUpgrade(update, context);
        }
    }

    private void handlePlayStoreUpgrade(Update update, Context context) {
        if (shouldPrompt()) {
            // The package name comes from the "id" query parameter. If that parameter is missing,
            // appId is null and the string "null" ends up in the store URL.
            final String appId = Uri.parse(update.getUrl()).getQueryParameter("id");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.update_app_store_info)
                    .setPositiveButton(R.string.update_app_confirm_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            try {
                                // The market: scheme opens the store app. If nothing can handle
                                // it, the same listing is opened as a web URL.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + appId)));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();

            // The timestamp is recorded when the dialog is shown, not when the user accepts, so
            // even a cancel uses up the day's prompt.
            markPrompted();
        }
    }

    private void handleAdHocUpgrade(Update update, Context context) {
        final File file = getUpdateFile(context, update.getVersion());
        if (file != null && file.exists()) {
            // An APK that is already downloaded but has the wrong package or signatures is
            // deleted, and no prompt is shown on this call.
            if (!isSignedLikeInstalledApp(context, file)) {
                file.delete();
            } else if (showInstallPopup) {
                showInstallPopup = false;
                showInstallUpdatePopup(Uri.fromFile(file), context);
            }
        } else {
            // There is no file yet, so the user is asked before downloading. The throttle applies
            // here, but not to the install popup above.
            if (shouldPrompt()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder
                        .setTitle(R.string.app_update_title)
                        .setMessage(StringFormatter.format(context.getString(R.string.warning_update_body),
                                update.getVersion()))
                        .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                upgrade(update, context);
                            }
                        }).setNegativeButton(R.string.btn_no, null)
                        .show();

                markPrompted();
            }
        }
    }

    private void upgrade(Update update, Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final File apk = getUpdateFile(context, update.getVersion());

        // getUpdateFile returns null only when the file name cannot be encoded, and then nothing
        // is downloaded.
        if (apk != null) {
            final long downloadReference =
                    downloadManager.enqueue(new DownloadManager.Request(Uri.parse(update.getUrl()))
                            .setMimeType("application/vnd.android.package-archive")
                            .setDestinationUri(Uri.fromFile(apk)));

            // The receiver watches every completed download and acts only on the one that matches
            // this enqueue id.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long receiverDownloadID = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                    if (downloadReference == receiverDownloadID) {
                        // The receiver unregisters itself on the first matching broadcast, so it
                        // runs at most once for each download.
                        context.unregisterReceiver(this);
                        // The downloaded APK gets the same package and signature check as an
                        // existing one before the install offer.
                        if (!isSignedLikeInstalledApp(context, apk)) {
                            apk.delete();
                            return;
                        }
                        showInstallPopup = false;
                        showInstallUpdatePopup(Uri.fromFile(apk), context);
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void showInstallUpdatePopup(final Uri apkLocation, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = builder
                .setTitle(R.string.app_update_title)
                .setPositiveButton(R.string.btn_install_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(apkLocation, "application/vnd.android.package-archive");
                        // NEW_TASK lets the installer start from a context that might not be an
                        // activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(R.string.btn_cancel, null)
                .create();
        // Only the buttons close the dialog; a tap outside it does not.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private boolean isSignedLikeInstalledApp(Context context, File apk) {
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo archiveInfo =
                packageManager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        // This fails if the archive cannot be parsed, has no signatures, or belongs to another
        // package.
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            final PackageInfo installedInfo =
                    packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The signatures are compared as sets, so their order does not matter but their
            // content must match exactly.
            return installedInfo.signatures != null
                    && new HashSet<>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean shouldPrompt() {
        // For example, a last popup 25 hours ago gives a gap larger than DAY_IN_MILLIS, so a
        // prompt is allowed unless this is a debug build. At 23 hours it is not.
        return System.currentTimeMillis() - preferences.getLastUpdatePopupTime() > UPDATE_POPUP_INTERVAL && !config.isDebug();
    }

    private void markPrompted() {
        preferences.setLastUpdatePopupTime(System.currentTimeMillis());
    }

    private File getUpdateFile(Context context, String version) {
        // The folder is app-specific external storage, so the same version always resolves to the
        // same path, both for the check and for the download.
        final File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File appUpdateFile;
        try {
            appUpdateFile = new File(downloadDir, getInstallationFileName(context, version));
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
            return null;
        }
        return appUpdateFile;
    }

    private String getInstallationFileName(Context context, String version)
            throws UnsupportedEncodingException {
        String appName = getAppName(context)
                + "-"
                + version
                + ".apk";
        // The name is URL-encoded so the label is safe to use as a file name. For example, "My
        // App-2.1.apk" becomes "My+App-2.1.apk".
        return URLEncoder.encode(appName, "UTF-8");
    }

    private CharSequence getAppName(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Flag 0 requests no extra metadata, because only the label is needed.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return packageManager.getApplicationLabel(applicationInfo);
        } catch (final PackageManager.NameNotFoundException e) {
            // if we can't load the application label then at least we can take its package name.
            return context.getPackageName();
        }
    }
}
