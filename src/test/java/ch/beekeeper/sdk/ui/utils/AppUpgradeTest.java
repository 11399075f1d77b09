/*
 * Robolectric tests for AppUpgradeHandler's update prompt. The first test signs carla in through
 * the real screens and expects the backend's update to be prompted once, with confirmation opening
 * the store link. The others build a handler by hand with a chosen debug flag and feed it an
 * Update parsed from JSON. Prompts are found among every dialog Robolectric has recorded as shown
 * during the test, by their title. The last popup time in the preferences decides whether a prompt
 * may return after a day, and a debug config keeps it away.
 */
package ch.beekeeper.sdk.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.Update;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    @Test
    public void anUpdateReportedByTheBackendIsOfferedOnce() {
        // The stand-in backend offers its newer release to carla.
        Host.start();
        // The first home screen has no signed-in user, so the next intent it starts is the one
        // that opens the sign-in screen.
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity login = Robolectric.buildActivity(AuthenticatorActivity.class, Host.nextStarted(first.get())).setup().get();
        Host.webSignIn(login, "carla", "honey-carla-3");
        // After sign-in, the intent the first home screen starts next builds the signed-in home
        // screen that receives the update.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Host.nextStarted(first.get())).setup().get();
        Host.waitFor("the update prompt", () -> prompts() == 1);

        confirm(prompt());
        // Confirming starts an activity whose data is the store link for the app's own package.
        assertEquals("market://details?id=ch.beekeeper.mitatalks", shadowOf(home).getNextStartedActivity().getDataString());

        // The home screen shown again hands the same update on, within the day.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Idling runs the work the new home screen posted, so any second prompt would be shown
        // before the count.
        shadowOf(Looper.getMainLooper()).idle();
        // Shown dialogs accumulate over the test, so a second prompt would make this two.
        assertEquals(1, prompts());
    }

    @Test
    public void aDownloadedApkNotSignedLikeTheAppIsDeletedInsteadOfOffered() throws IOException {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpgradeHandler handler = handler(screen, false);
        // A URL that is not a store page leads, once confirmed, to a DownloadManager request, as
        // checked below.
        handler.handleUpgrade(update("https://team.example/files/mitatalks.apk"), screen);
        assertTrue(String.valueOf(shadowOf(prompt()).getMessage()).contains("Version 5.0.0"));

        confirm(prompt());
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Request ids are not known ahead, so this scans upward from 0 for the one request. It
        // cannot loop forever because exactly one request was asserted above.
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("https://team.example/files/mitatalks.apk", shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Bytes that are not an APK at the download's destination fail the signature check that
        // follows.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an apk".getBytes());
        }
        // Reports the download finished under the same id; idling then runs the receiver on the
        // main looper.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(apk.exists());
        // Only the first prompt was ever shown, so nothing offered the bad file for install.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void thePromptReturnsAfterADayButNeverInADebugBuild() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpgradeHandler handler = handler(screen, false);
        // A day plus one minute ago, that is now minus 86,400,000 and 60,000 ms, so the once-a-day
        // limit has passed and a prompt is due.
        handler.preferences.setLastUpdatePopupTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS - 60000);
        handler.handleUpgrade(update("https://play.google.com/store/apps/details?id=ch.beekeeper.mitatalks"), screen);
        assertEquals(1, prompts());

        // Clearing the time means the day limit cannot be what keeps the debug handlers below
        // silent.
        handler.preferences.setLastUpdatePopupTime(0);
        handler(screen, true).handleUpgrade(update("https://team.example/files/mitatalks.apk"), screen);
        handler(screen, true).handleUpgrade(update("https://play.google.com/store/apps/details?id=ch.beekeeper.mitatalks"), screen);
        // Neither a download URL nor a store URL adds a prompt in a debug config, so the count
        // stays at the one from above.
        assertEquals(1, prompts());
    }

    /** A handler with what the injector gives it. */
    private static AppUpgradeHandler handler(Context context, boolean debug) {
        // Sets the config and preferences fields directly, as injection would, with the debug flag
        // chosen per call.
        AppUpgradeHandler handler = new AppUpgradeHandler();
        handler.config = new BeekeeperConfig();
        handler.config.setDebug(debug);
        handler.preferences = new BeekeeperPreferences(context);
        return handler;
    }

    private static Update update(String url) {
        // The URL goes into the JSON unescaped, so it must hold no quote or backslash. Each update
        // carries version 5.0.0, which the prompt text shows.
        return new Gson().fromJson("{\"url\":\"" + url + "\",\"version\":\"5.0.0\"}", Update.class);
    }

    private static long prompts() {
        return ShadowDialog.getShownDialogs().stream().filter(AppUpgradeTest::isPrompt).count();
    }

    private static AlertDialog prompt() {
        // findFirst().get() throws NoSuchElementException if no prompt has been shown yet.
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(AppUpgradeTest::isPrompt).findFirst().get();
    }

    private static boolean isPrompt(Dialog dialog) {
        // String.valueOf turns a missing title into the text null, which fails the match instead
        // of throwing.
        return dialog instanceof AlertDialog && "Update available".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the click, such as starting an activity or a download, run
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
