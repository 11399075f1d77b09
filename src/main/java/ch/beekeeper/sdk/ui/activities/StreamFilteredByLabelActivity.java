package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.StreamFragment;

/**
 * A stream's posts that carry one label; the label is the title.
 */
public class StreamFilteredByLabelActivity extends BaseFragmentActivity<StreamFragment> {

    private static final String EXTRA_STREAM_ID = "ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity.stream_id";
    private static final String EXTRA_LABEL = "ch.beekeeper.sdk.ui.activities.StreamFilteredByLabelActivity.label";

    @Override
    protected StreamFragment buildFragment(Bundle extras) {
        return StreamFragment.newInstance(extras.getInt(EXTRA_STREAM_ID), extras.getString(EXTRA_LABEL));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_LABEL));
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context, final int streamId, final String label) {
            intent = new Intent(context, StreamFilteredByLabelActivity.class);
            intent.putExtra(EXTRA_STREAM_ID, streamId);
            intent.putExtra(EXTRA_LABEL, label);
        }

        public Intent build() {
            return intent;
        }
    }
}
