/*
 * Runs Robolectric tests of file attachments in a conversation, with HostDownloadManager in place
 * of the download manager. Each test has another user upload PDFs and post them to conversation 1
 * through Backend. It then opens ConversationActivity signed in and finds each FileView by the
 * name it shows. A click on a file enqueues a download. The test then plays the system's part: it
 * writes the file, broadcasts completion, runs the FileDownloadService the app started, and waits
 * for the progress view to hide. After that it checks the open and share intents, a fresh fetch
 * after the file is deleted, and cleanup when the app starts.
 */
package ch.beekeeper.sdk.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.testing.HostDownloadManager;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.FileView;
import ch.beekeeper.sdk.ui.services.FileDownloadService;
import ch.beekeeper.sdk.ui.utils.FileDownloadUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostDownloadManager.class)
public class FileDownloadTest {

    /**
     * Every upload has these bytes, so the first test can compare the file it opens against them.
     */
    private static final byte[] AGENDA = "%PDF-1.4 the agenda".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aFileInAMessageDownloadsOpensWithItsTypeSharesAndIsRemembered() throws Exception {
        Activity chat = openChatWithFile("agenda.pdf");
        FileView file = fileView(chat, "agenda.pdf");
        file.performClick();
        // The id of the download this click just enqueued; the progress view stays visible until
        // that download completes.
        long id = HostDownloadManager.lastEnqueued();
        assertEquals(View.VISIBLE, file.findViewById(R.id.beekeeper_fileview_progress).getVisibility());
        download(id, file);

        // Once the file is downloaded, a click opens the local file instead of fetching it again.
        file.performClick();
        Intent open = Host.nextStarted(chat);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The type comes from the media type that complete() stored from the response's
        // Content-Type.
        assertEquals("application/pdf", open.getType());
        assertArrayEquals(AGENDA, Files.readAllBytes(new File(open.getData().getPath()).toPath()));

        // A long click shares the file: a chooser wrapping ACTION_SEND, with the same address as
        // its stream.
        file.performLongClick();
        Intent chooser = Host.nextStarted(chat);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(open.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Remembered: the conversation opened again opens the file at once.
        Activity again = Robolectric.buildActivity(ConversationActivity.class, chat.getIntent()).setup().get();
        // A new activity built from the same intent; the wait covers the message list loading
        // asynchronously.
        Host.waitFor("the file again", () -> fileView(again, "agenda.pdf") != null);
        fileView(again, "agenda.pdf").performClick();
        assertEquals(open.getData(), Host.nextStarted(again).getData());
        // An unchanged last id shows that no new download was enqueued, so the saved record was
        // used.
        assertEquals(id, HostDownloadManager.lastEnqueued());
    }

    @Test
    public void aDownloadWhoseFileWasDeletedIsRemovedAndFetchedAgain() {
        Activity chat = openChatWithFile("minutes.pdf");
        FileView file = fileView(chat, "minutes.pdf");
        file.performClick();
        long id = HostDownloadManager.lastEnqueued();
        download(id, file);
        DownloadManager manager = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        HostDownloadManager host = Shadow.extract(manager);
        // Deletes the file behind a completed download, leaving the manager's request in place.
        new File(((org.robolectric.shadows.ShadowDownloadManager.ShadowRequest) Shadow.extract(host.getRequest(id))).getDestination().getPath()).delete();

        file.performClick();
        // The click removes the stale request, enqueues a new one with a different id, starts no
        // activity and shows progress again.
        assertNull(host.getRequest(id));
        assertNotEquals(id, HostDownloadManager.lastEnqueued());
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(View.VISIBLE, file.findViewById(R.id.beekeeper_fileview_progress).getVisibility());
    }

    @Test
    public void theAppsStartDeletesDownloadsOlderThanTwoDaysWithTheirRecordsAndOldFiles() throws Exception {
        Activity chat = openChatWithFile("old.pdf", "today.pdf");
        HostDownloadManager host = Shadow.extract(chat.getSystemService(Context.DOWNLOAD_SERVICE));
        fileView(chat, "old.pdf").performClick();
        long old = HostDownloadManager.lastEnqueued();
        download(old, fileView(chat, "old.pdf"));
        fileView(chat, "today.pdf").performClick();
        long today = HostDownloadManager.lastEnqueued();
        download(today, fileView(chat, "today.pdf"));
        ShadowDownloadManager.ShadowRequest oldRequest = Shadow.extract(host.getRequest(old));
        ShadowDownloadManager.ShadowRequest todayRequest = Shadow.extract(host.getRequest(today));
        File oldFile = new File(oldRequest.getDestination().getPath());
        File todayFile = new File(todayRequest.getDestination().getPath());
        // This file has no download record, so it checks that aged files in the directory are
        // removed even without one.
        File stray = new File(oldFile.getParentFile(), "stray.pdf");
        Files.write(stray.toPath(), AGENDA);
        // Three days is past the two-day limit named in the test; today's file keeps its current
        // modification time.
        long threeDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3);
        oldFile.setLastModified(threeDaysAgo);
        stray.setLastModified(threeDaysAgo);

        // Calling onCreate again reruns the app's start work. The cleanup may finish later, so the
        // test waits until the stray file is gone.
        RuntimeEnvironment.getApplication().onCreate();
        Host.waitFor("the cleanup", () -> !stray.exists());
        FileDownloadUtils records = new FileDownloadUtils(chat);
        assertNull(host.getRequest(old));
        assertFalse(oldFile.exists());
        // Records are keyed by the download address; hasItem() false means the record was deleted.
        assertFalse(records.getFile(oldRequest.getUri().toString()).hasItem());
        assertNotNull(host.getRequest(today));
        assertTrue(todayFile.exists());
        assertTrue(records.getFile(todayRequest.getUri().toString()).hasItem());
        // Releases the records helper opened above.
        records.destroy();
    }

    /** Ben sends Anna the files; her conversation with him, once it shows them. */
    private static Activity openChatWithFile(String... names) {
        // Signs in as the seeded sender. Each name becomes its own upload and its own message with
        // a fresh uuid and empty text.
        String ben = Backend.token("ben", "honey-ben-2");
        for (String name : names) {
            int upload = Backend.upload(ben, name, "application/pdf", AGENDA);
            Backend.call(ben, "POST", "conversations/1/messages",
                    "{\"text\": \"\", \"uuid\": \"" + UUID.randomUUID() + "\", \"files\": [{\"id\": " + upload + "}]}");
        }
        Application app = RuntimeEnvironment.getApplication();
        // Conversation 1 here is the same one the messages were posted to above.
        Activity chat = Host.launchSignedIn(ConversationActivity.class, new ConversationActivity.IntentBuilder(app, 1).build()).get();
        for (String name : names) {
            // Messages arrive asynchronously, so the code waits for each file by name.
            Host.waitFor("the file", () -> fileView(chat, name) != null);
        }
        return chat;
    }

    /** The system's part of a download: the file fetched, the completion broadcast and the app's service run. */
    private static void download(long id, FileView file) {
        Application app = RuntimeEnvironment.getApplication();
        HostDownloadManager.complete(id);
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // report the intent it found.
        Intent[] service = new Intent[1];
        Host.waitFor("the completion", () -> {
            // Drains every started service, keeping the last FileDownloadService start and
            // dropping the others.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (FileDownloadService.class.getName().equals(next.getComponent().getClassName())) {
                    service[0] = next;
                }
            }
            return service[0] != null;
        });
        // Robolectric does not run started services by itself, so the service is built with that
        // intent and given start id 1.
        ServiceController<FileDownloadService> run = Robolectric.buildService(FileDownloadService.class, service[0]).create().startCommand(0, 1);
        // Progress hidden (GONE) marks the view as updated after the service finishes.
        Host.waitFor("the download", () -> file.findViewById(R.id.beekeeper_fileview_progress).getVisibility() == View.GONE);
        run.destroy();
    }

    private static FileView fileView(Activity screen, String name) {
        return fileView(screen.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search that returns the first FileView whose name text equals the name exactly.
     * A FileView that does not match is still searched into.
     */
    private static FileView fileView(View view, String name) {
        if (view instanceof FileView && name.equals(((TextView) view.findViewById(R.id.beekeeper_fileview_name)).getText().toString())) {
            return (FileView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FileView found = fileView(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
