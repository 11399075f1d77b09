/*
 * Opens the stream picker, driven by two flags carried as intent extras: whether unread badges
 * show, and whether read-only streams are left out. IntentBuilder writes both flags, and
 * buildFragment passes them to StreamSelectorFragment.newInstance.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.StreamSelectorFragment;

/**
 * Lets the user pick a stream; the chosen stream's id comes back under RESULT_STREAM_ID.
 */
public class StreamSelectorActivity extends BaseFragmentActivity<StreamSelectorFragment> {

    public static final String RESULT_STREAM_ID = "ch.beekeeper.sdk.ui.activities.StreamSelectorActivity.stream_id";

    private static final String EXTRA_SHOW_BADGES = "ch.beekeeper.sdk.ui.activities.StreamSelectorActivity.show_badges";
    private static final String EXTRA_EXCLUDE_READONLY = "ch.beekeeper.sdk.ui.activities.StreamSelectorActivity.exclude_readonly";

    @Override
    protected StreamSelectorFragment buildFragment(Bundle extras) {
        // These defaults (badges on, read-only streams included) match what IntentBuilder sets. An
        // intent missing these extras therefore behaves like the plain builder.
        return StreamSelectorFragment.newInstance(extras.getBoolean(EXTRA_SHOW_BADGES, true),
                extras.getBoolean(EXTRA_EXCLUDE_READONLY, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_streams);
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

    /**
     * By default all streams are offered with their unread badges, as for switching the feed.
     */
    public static class IntentBuilder {

        private final Intent intent;

        /**
         * Both extras are written explicitly, so the fragment's flags never fall back to the
         * defaults in buildFragment.
         */
        public IntentBuilder(final Context context) {
            intent = new Intent(context, StreamSelectorActivity.class);
            intent.putExtra(EXTRA_SHOW_BADGES, true);
            intent.putExtra(EXTRA_EXCLUDE_READONLY, false);
        }

        /**
         * Offers only the streams the user can post in, without unread badges.
         */
        public IntentBuilder forNewPost() {
            // Overwrites both values set by the constructor, so calling this twice changes
            // nothing.
            intent.putExtra(EXTRA_SHOW_BADGES, false);
            intent.putExtra(EXTRA_EXCLUDE_READONLY, true);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
