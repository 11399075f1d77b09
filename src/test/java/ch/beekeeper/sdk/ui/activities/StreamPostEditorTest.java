/*
 * Robolectric tests for composing and editing stream posts: text with mentions and labels, camera
 * photos, picked or shared pictures, polls, and leaving with unsaved changes. The editor is
 * reached from the home screen's write button, from a post's action menu, or from a share intent
 * that first goes through the stream picker. Helper methods answer the screens the editor starts
 * (permission request, chooser, poll editor, stream selector) by passing their results back with
 * receiveResult. Asynchronous work is awaited with Host.waitFor. Results are checked both in the
 * rendered views and in the posts the backend lists for stream 1.
 */
package ch.beekeeper.sdk.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ch.beekeeper.sdk.core.utils.IntentUtils;
import ch.beekeeper.sdk.testing.Host;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.customviews.PostView;

import static ch.beekeeper.sdk.ui.activities.Backend.call;
import static ch.beekeeper.sdk.ui.activities.Backend.token;
import static ch.beekeeper.sdk.ui.activities.Posts.*;
import static ch.beekeeper.sdk.ui.activities.StreamPostActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamPostEditorTest {

    /**
     * Native graphics mode gives real bitmap decoding, which the photo width and height checks at
     * the end rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostWithTextPhotoPollLabelAndMentionShowsInTheFeed() throws IOException {
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, null);
        StreamPostEditorActivity editor = openEditor(home.get());
        // The nanoTime suffix makes the title unique, so post(title) finds this run's post among
        // those earlier tests left on the server.
        String title = "Cake " + System.nanoTime();
        type(field(editor, R.id.beekeeper_stream_addpost_title), title);
        EditText text = field(editor, R.id.beekeeper_stream_addpost_text);
        // The view then shows the picked display name while the server stores the mention handle,
        // which the text assertions at the end compare.
        typeAndPick(text, "Forks please, @car", "Carla Rossi");
        type(text, "cuts");
        typeAndPick(field(editor, R.id.beekeeper_stream_label_input), "kit", "kitchen");
        // The picture is 2400 by 1800. The server later reports 1600 by 1200: the same 4:3 ratio
        // with the long side at 1600.
        takePhoto(editor, HostDocuments.photo(2400, 1800));
        addPoll(editor, "Chocolate", "Lemon");
        shadowOf(editor).clickMenuItem(R.id.menubtn_save_post);

        // The editor finishing is taken as the save having gone through; only then is the feed
        // searched.
        Host.waitFor("the editor closed", editor::isFinishing);
        // The feed refreshes asynchronously, so the post view is looked up by title until it
        // appears.
        Host.waitFor("the post in the feed", () -> postView(home.get(), title) != null);
        PostView shown = postView(home.get(), title);
        assertNotNull(find(shown, TextView.class, t -> "Forks please, Carla Rossi cuts".contentEquals(t.getText())));
        assertNotNull(find(shown, TextView.class, t -> "kitchen".contentEquals(t.getText())));
        assertNotNull(find(shown, RadioButton.class, b -> "Lemon".contentEquals(b.getText())));
        assertNotNull(find(shown, View.class, v -> v.getId() == R.id.beekeeper_stream_post_photos));
        JsonObject post = post(title);
        assertEquals("Forks please, @carla cuts", post.get("text").getAsString());
        assertEquals("kitchen", post.getAsJsonArray("labels").get(0).getAsString());
        assertEquals(1, post.getAsJsonArray("photos").size());
        JsonObject photo = post.getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("compressed to the app's size", 1600, photo.get("width").getAsInt());
        assertEquals(1200, photo.get("height").getAsInt());
        assertEquals(2, post.getAsJsonArray("options").size());
    }

    @Test
    public void anOwnPostIsEdited() {
        String title = "Draft " + System.nanoTime();
        // The post is created directly on the server, so editing starts from a known existing post
        // with text and one label.
        int id = call(token("anna", "honey-anna-1"), "POST", "streams/1/posts", "{\"title\":\"" + title
                + "\",\"text\":\"First words\",\"labels\":[\"event\"]}").getAsJsonObject().get("id").getAsInt();
        Intent intent = new StreamPostActivity.IntentBuilder(RuntimeEnvironment.getApplication(), id).build();
        StreamPostActivity post = Host.launchSignedIn(StreamPostActivity.class, intent).get();
        Host.waitFor("the post", () -> text(post, "First words") != null);

        post.findViewById(R.id.stream_post_action_icon).performClick();
        // The action icon offers a list of entries; the editor is built from the intent that the
        // "Edit post" entry started.
        choose("Edit post");
        StreamPostEditorActivity editor = start(StreamPostEditorActivity.class, post);
        EditText text = field(editor, R.id.beekeeper_stream_addpost_text);
        assertEquals("First words", text.getText().toString());
        assertFalse("no poll for an existing post", editor.findViewById(R.id.beekeeper_stream_addpost_addpoll).isShown());
        // The cursor is moved to the end so the typed words are appended rather than inserted at
        // the start.
        text.setSelection(text.length());
        type(text, " and second thoughts");
        shadowOf(editor).clickMenuItem(R.id.menubtn_save_post);

        Host.waitFor("the editor closed", editor::isFinishing);
        Host.waitFor("the edited post", () -> text(post, "First words and second thoughts") != null);
        assertEquals("First words and second thoughts", post(title).get("text").getAsString());
        // The label was not touched in the editor and must survive the edit.
        assertEquals("event", post(title).getAsJsonArray("labels").get(0).getAsString());
    }

    @Test
    public void sharedImageAndTextArePostedInAChosenStream() {
        // A single-image share addressed to the share-to-post component; the home screen first
        // asks which stream to post in.
        Intent share = new Intent(Intent.ACTION_SEND)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), IntentUtils.SHARE_TO_POST_COMPONENT))
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, HostDocuments.image("shared.png"));
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, share);
        StreamPostEditorActivity editor = chooseStream(home.get(), "General");
        // The shared picture uploads on its own once the editor opens; uploaded returns -1 while a
        // thumbnail is loading, so this waits for a settled count of exactly one.
        Host.waitFor("the shared picture uploaded", () -> uploaded(editor) == 1);
        String title = "Shared " + System.nanoTime();
        type(field(editor, R.id.beekeeper_stream_addpost_title), title);
        shadowOf(editor).clickMenuItem(R.id.menubtn_save_post);
        Host.waitFor("the post", () -> post(title) != null);
        assertEquals(1, post(title).getAsJsonArray("photos").size());

        // newIntent delivers a second share, this time plain text, to the same home activity; the
        // text must prefill the post body.
        home.newIntent(new Intent(Intent.ACTION_SEND).setComponent(share.getComponent()).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shared words " + title));
        StreamPostEditorActivity second = chooseStream(home.get(), "General");
        assertEquals("Shared words " + title, field(second, R.id.beekeeper_stream_addpost_text).getText().toString());
        shadowOf(second).clickMenuItem(R.id.menubtn_save_post);
        // No title was typed for this post, so it is found by its text field instead.
        Host.waitFor("the shared text posted", () -> post("text", "Shared words " + title) != null);
    }

    @Test
    public void aPostNeedsTextAPhotoOrAPoll() {
        StreamPostEditorActivity editor = openEditor();
        String title = "Only a title " + System.nanoTime();
        type(field(editor, R.id.beekeeper_stream_addpost_title), title);
        // With only a title, saving is refused with a message and the editor stays open; adding a
        // poll alone is then enough to save.
        shadowOf(editor).clickMenuItem(R.id.menubtn_save_post);
        Host.waitFor("the refusal", () -> text(editor, "The post text must not be empty.") != null);
        assertFalse(editor.isFinishing());

        addPoll(editor, "Yes", "No");
        shadowOf(editor).clickMenuItem(R.id.menubtn_save_post);
        Host.waitFor("the poll posted", editor::isFinishing);
        assertEquals(2, post(title).getAsJsonArray("options").size());
    }

    @Test
    public void picturesNeedTheCameraAllowedAReadableFileAndStopAtTen() throws IOException {
        StreamPostEditorActivity editor = openEditor();
        HostDocuments.install();
        editor.findViewById(R.id.beekeeper_stream_addpost_addpicture).performClick();
        // Denying the camera permission must keep the chooser from opening at all.
        answerCamera(editor, false);
        assertFalse("no picker when denied", pickerStarted(editor));

        Intent picker = openPicker(editor);
        // The editor shows an upload error for this unreadable content URI and ends with no
        // thumbnail. The extra uploaded >= 0 condition makes the wait read the count only after
        // the loading indicator is gone.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://host.documents/document/gone.png")));
        Host.waitFor("the unreadable picture refused", () -> text(editor, "Could not upload the picture.") != null && uploaded(editor) >= 0);
        assertEquals(0, uploaded(editor));

        // Keeping the latest dialog lets the test show that a successful upload opens no new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        picker = openPicker(editor);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(HostDocuments.image("picked.png")));
        Host.waitFor("the upload", () -> uploaded(editor) > 0);
        assertEquals("exactly the picked picture", 1, uploaded(editor));
        assertSame("no failed upload to retry", before, ShadowDialog.getLatestDialog());

        picker = openPicker(editor);
        // Eleven images, p0 to p10, in one ClipData, one more than the limit: ten are uploaded and
        // a message refuses the rest.
        ClipData eleven = ClipData.newRawUri("pictures", HostDocuments.image("p0.png"));
        for (int i = 1; i < 11; i++) {
            eleven.addItem(new ClipData.Item(HostDocuments.image("p" + i + ".png")));
        }
        Intent picked = new Intent();
        picked.setClipData(eleven);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        Host.waitFor("ten uploads", () -> uploaded(editor) == 10);
        assertNotNull(text(editor, "You can add at most 10 pictures."));
        // With ten pictures present, the add-picture button starts no chooser.
        editor.findViewById(R.id.beekeeper_stream_addpost_addpicture).performClick();
        assertFalse("no picker when full", pickerStarted(editor));
    }

    @Test
    public void leavingAskedOnlyWhenThereAreChanges() {
        StreamPostEditorActivity editor = openEditor();
        String text = "Second thoughts " + System.nanoTime();
        type(field(editor, R.id.beekeeper_stream_addpost_text), text);
        // With typed text, back opens a confirmation dialog instead of finishing; its negative
        // button discards, and nothing is posted.
        editor.onBackPressed();
        AlertDialog ask = dialog();
        assertFalse(editor.isFinishing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.waitFor("discarded", editor::isFinishing);
        assertEquals(null, post("text", text));

        // A fresh editor for stream 1 with no edits finishes on back without asking.
        StreamPostEditorActivity unchanged = Robolectric.buildActivity(StreamPostEditorActivity.class,
                new StreamPostEditorActivity.IntentBuilder(editor, 1).build()).setup().get();
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
    }

    @Test
    public void sharedFilesFromInsideTheAppAreLeftOutAndACancelledPickOpensNoEditor() throws IOException {
        // Two pictures, written to the app's internal and external file directories, are shared
        // together; the editor must upload exactly one of them.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "private.png").toPath(), HostDocuments.png(8, 6));
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "public.png").toPath(), HostDocuments.png(8, 6));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), IntentUtils.SHARE_TO_POST_COMPONENT))
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "private.png")),
                        Uri.fromFile(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "public.png")))));
        ActivityController<HomeActivity> home = Host.launchSignedIn(HomeActivity.class, share);
        StreamPostEditorActivity editor = chooseStream(home.get(), "General");
        Host.waitFor("the shared pictures uploaded", () -> uploaded(editor) > 0);
        assertEquals("only the one from outside the app", 1, uploaded(editor));

        // Drains the intents recorded so far, so the next started activity below belongs to the
        // repeated share.
        while (shadowOf(home.get()).getNextStartedActivity() != null) {
            // what the earlier share started
        }
        home.newIntent(share);
        Intent pick = Host.nextStarted(home.get());
        assertEquals(StreamSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // Cancelling the stream picker must start nothing, so no editor opens.
        shadowOf(home.get()).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
    }

    /** Signs in and opens the editor with the streams tab's write button. */
    static StreamPostEditorActivity openEditor() {
        return openEditor(Host.launchSignedIn(HomeActivity.class, null).get());
    }

    static StreamPostEditorActivity openEditor(HomeActivity home) {
        Host.waitFor("the write button", () -> home.findViewById(R.id.home_fab).isShown());
        home.findViewById(R.id.home_fab).performClick();
        return start(StreamPostEditorActivity.class, home);
    }

    static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /** The number of pictures in the editor, once none is being compressed or uploaded. */
    static int uploaded(StreamPostEditorActivity editor) {
        // The loading indicator means a picture is still being compressed or uploaded. Returning
        // -1 then tells callers the count is not settled, which is why waits compare exact counts
        // or require at least zero.
        if (editor.findViewById(R.id.beekeeper_stream_addpost_thumbnail_loading).getVisibility() == View.VISIBLE) {
            return -1;
        }
        return ((ViewGroup) editor.findViewById(R.id.beekeeper_stream_addpost_thumbnails)).getChildCount();
    }

    /** Taps the add-picture button, allows the camera when asked, and returns the host's picker the editor opened. */
    static Intent openPicker(StreamPostEditorActivity editor) {
        HostDocuments.install();
        editor.findViewById(R.id.beekeeper_stream_addpost_addpicture).performClick();
        // The permission request appears only while the camera is not granted; after a grant, the
        // same click goes straight to the chooser.
        if (editor.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            answerCamera(editor, true);
        }
        // The chooser must be the next activity started for result, after any permission request
        // has been answered.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        return picker;
    }

    /** Answers the camera permission request as the system's permission screen does. */
    static void answerCamera(StreamPostEditorActivity editor, boolean allow) {
        // The permission request is recorded as an activity started for result with the platform's
        // REQUEST_PERMISSIONS action. The reply rebuilds the system's result intent, with
        // permission names and grant results as parallel arrays.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        if (allow) {
            // Granting in the shadow application as well makes later checkSelfPermission calls
            // report CAMERA as granted, so openPicker skips the request next time.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    /** Whether the editor started the host's picker since last asked. */
    static boolean pickerStarted(StreamPostEditorActivity editor) {
        boolean started = false;
        // Drains every recorded for-result start, so a later call sees only starts made after this
        // one; true if any of them was a chooser.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(editor).getNextStartedActivityForResult()) != null; ) {
            started |= Intent.ACTION_CHOOSER.equals(next.intent.getAction());
        }
        return started;
    }

    /** Takes the picture with the camera the picker offers, and waits for its upload. */
    static void takePhoto(StreamPostEditorActivity editor, byte[] picture) throws IOException {
        int before = uploaded(editor);
        snap(editor, picture);
        // Waits until the settled count is one more than it was before the photo.
        Host.waitFor("the picture uploaded", () -> uploaded(editor) == before + 1);
    }

    /** Takes the picture with the camera the picker offers, where the camera was asked to put it. */
    static void snap(StreamPostEditorActivity editor, byte[] picture) throws IOException {
        Intent picker = openPicker(editor);
        // The camera intent is the chooser's first initial intent. The picture bytes go to the
        // file named by its EXTRA_OUTPUT URI, and an OK result with no data intent tells the
        // editor the camera wrote there.
        Intent camera = (Intent) picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Files.write(HostDocuments.fileOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath(), picture);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, null);
    }

    /** Writes the options in the poll editor and saves them back into the post editor. */
    static void addPoll(StreamPostEditorActivity editor, String... options) {
        editor.findViewById(R.id.beekeeper_stream_addpost_addpoll).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The poll editor is built from the editor's own request, so its result can be handed back
        // against that same request.
        PollEditorActivity poll = Robolectric.buildActivity(PollEditorActivity.class, request).setup().get();
        for (String option : options) {
            // Each option goes into the first empty EditText; the wait lets an empty field appear
            // before each option is typed.
            Host.waitFor("an empty option", () -> find(poll.getWindow().getDecorView(), EditText.class, e -> e.length() == 0) != null);
            type(find(poll.getWindow().getDecorView(), EditText.class, e -> e.length() == 0), option);
        }
        // Menu item 1 saves the poll; its result code and intent are passed back to the post
        // editor as the answer to the original request.
        shadowOf(poll).clickMenuItem(1);
        assertEquals(Activity.RESULT_OK, shadowOf(poll).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(poll).getResultIntent());
    }

    /** Answers the home screen's stream picker with the named stream and returns the editor it opens. */
    static StreamPostEditorActivity chooseStream(HomeActivity home, String stream) {
        // A one-element array lets the lambda store the for-result start it finds, since locals
        // captured by a lambda must be effectively final.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        Host.waitFor("the stream picker", () -> (pick[0] = shadowOf(home).getNextStartedActivityForResult()) != null);
        StreamSelectorActivity selector = Robolectric.buildActivity(StreamSelectorActivity.class, pick[0].intent).setup().get();
        Host.waitFor("the stream " + stream, () -> text(selector, stream) != null);
        // Tapping the stream's row picks it; the selector's result is then passed back to the home
        // screen, which starts the editor.
        tap(text(selector, stream));
        Host.waitFor("the picked stream", selector::isFinishing);
        shadowOf(home).receiveResult(pick[0].intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        return start(StreamPostEditorActivity.class, home);
    }

    /** The newest post in the first stream whose title is title, as its author sees it, or null. */
    static JsonObject post(String title) {
        return post("title", title);
    }

    /**
     * Lists stream 1's posts with the signed-in user's token and returns the first, in the order
     * the server lists them, whose field equals the value exactly; null when none matches.
     */
    static JsonObject post(String field, String value) {
        for (JsonElement p : call(token("anna", "honey-anna-1"), "GET", "streams/1/posts", null).getAsJsonArray()) {
            if (value.equals(p.getAsJsonObject().get(field).getAsString())) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }
}
