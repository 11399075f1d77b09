package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.StreamCommentLikesFragment;

/**
 * Lists the people who liked a comment.
 */
public class StreamCommentLikesActivity extends BaseFragmentActivity<StreamCommentLikesFragment> {

    private static final String EXTRA_COMMENT_ID = "ch.beekeeper.sdk.ui.activities.StreamCommentLikesActivity.comment_id";

    @Override
    protected StreamCommentLikesFragment buildFragment(Bundle extras) {
        return new StreamCommentLikesFragment.Builder(extras.getInt(EXTRA_COMMENT_ID)).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_likes);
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

        public IntentBuilder(final Context context, final int commentId) {
            intent = new Intent(context, StreamCommentLikesActivity.class);
            intent.putExtra(EXTRA_COMMENT_ID, commentId);
        }

        public Intent build() {
            return intent;
        }
    }
}
