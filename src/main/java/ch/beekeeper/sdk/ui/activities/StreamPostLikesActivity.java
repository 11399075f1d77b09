/*
 * Shows the people who liked a post, with the post id passed in the intent under a class-qualified
 * key. IntentBuilder sets the id, buildFragment reads it back for StreamPostLikesFragment, and
 * onCreate sets the Likes title after the base class has run.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.StreamPostLikesFragment;

/**
 * Lists the people who liked a post.
 */
public class StreamPostLikesActivity extends BaseFragmentActivity<StreamPostLikesFragment> {

    private static final String EXTRA_POST_ID = "ch.beekeeper.sdk.ui.activities.StreamPostLikesActivity.post_id";

    @Override
    protected StreamPostLikesFragment buildFragment(Bundle extras) {
        // getInt yields 0 if the intent carries no post id, though IntentBuilder always sets one.
        return new StreamPostLikesFragment.Builder(extras.getInt(EXTRA_POST_ID)).build();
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

        public IntentBuilder(final Context context, final int postId) {
            intent = new Intent(context, StreamPostLikesActivity.class);
            intent.putExtra(EXTRA_POST_ID, postId);
        }

        public Intent build() {
            return intent;
        }
    }
}
