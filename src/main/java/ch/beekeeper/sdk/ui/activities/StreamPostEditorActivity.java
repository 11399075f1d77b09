/*
 * Builds the intent for the post editor and turns its extras back into the editor fragment.
 * IntentBuilder puts a required stream id and an optional post id, text and file URIs into the
 * intent under the class-qualified keys below. buildFragment reads them from the extras and hands
 * them to StreamPostEditorFragment.newInstance. The screen slides in and out from the bottom.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.StreamPostEditorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a new post in a stream, optionally filled with shared text or images, or edits an
 * existing post.
 */
public class StreamPostEditorActivity extends BaseFragmentActivity<StreamPostEditorFragment> {

    private static final String EXTRA_STREAM_ID = "ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity.stream_id";
    private static final String EXTRA_POST_ID = "ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity.post_id";
    private static final String EXTRA_TEXT = "ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity.text";
    private static final String EXTRA_FILE_URIS = "ch.beekeeper.sdk.ui.activities.StreamPostEditorActivity.file_uris";

    /**
     * Bundle getters fall back to defaults for extras that were never set: getInt gives 0, so an
     * intent built without postId opens a new post, and getString and getParcelableArrayList give
     * null for the text and the files.
     */
    @Override
    protected StreamPostEditorFragment buildFragment(Bundle extras) {
        // A post id of 0 means a new post.
        return StreamPostEditorFragment.newInstance(extras.getInt(EXTRA_STREAM_ID), extras.getInt(EXTRA_POST_ID),
                extras.getString(EXTRA_TEXT), extras.<Uri>getParcelableArrayList(EXTRA_FILE_URIS));
    }

    @Override
    protected int getHomeIconType() {
        return HOME_ICON_CROSS;
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_bottom;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_bottom;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final int streamId) {
            intent = new Intent(context, StreamPostEditorActivity.class);
            intent.putExtra(EXTRA_STREAM_ID, streamId);
        }

        /**
         * Edits this post instead of writing a new one.
         */
        public IntentBuilder postId(final int postId) {
            intent.putExtra(EXTRA_POST_ID, postId);
            return this;
        }

        public IntentBuilder text(final String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public IntentBuilder files(final List<Uri> uris) {
            // putParcelableArrayListExtra takes only an ArrayList, so any other List is copied
            // into one; a null list is stored as null, which the editor receives as no files.
            intent.putParcelableArrayListExtra(EXTRA_FILE_URIS, uris != null ? new ArrayList<>(uris) : null);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
