package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.controllers.StreamController;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.fragments.StreamDetailsFragment;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;

/**
 * Shows a stream's details: its subscription and its labels.
 */
public class StreamDetailsActivity extends BaseFragmentActivity<StreamDetailsFragment> {

    private static final String EXTRA_STREAM_ID = "ch.beekeeper.sdk.ui.activities.StreamDetailsActivity.stream_id";

    private SingleItemData<Stream> stream;

    @Override
    protected StreamDetailsFragment buildFragment(Bundle extras) {
        return StreamDetailsFragment.newInstance(extras.getInt(EXTRA_STREAM_ID));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment loads the stream; its name is the title.
        stream = destroyer.own(new StreamController(this)).getStream(getIntent().getIntExtra(EXTRA_STREAM_ID, 0));
        restarter.own(RestarterUtil.attach(stream, new DataChangedListener() {
            @Override
            public void dataChanged() {
                if (stream.hasItem()) {
                    setTitle(stream.getItem().getName());
                }
            }
        }));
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

        public IntentBuilder(final Context context, final int streamId) {
            intent = new Intent(context, StreamDetailsActivity.class);
            intent.putExtra(EXTRA_STREAM_ID, streamId);
        }

        public Intent build() {
            return intent;
        }
    }
}
