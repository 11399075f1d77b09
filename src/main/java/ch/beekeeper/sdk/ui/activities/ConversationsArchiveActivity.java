/*
 * Shows archived conversations by hosting the archive variant of ConversationsFragment. The screen
 * slides in from the bottom and out to the bottom.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.ConversationsFragment;

public class ConversationsArchiveActivity extends BaseFragmentActivity<ConversationsFragment> {

    @Override
    protected ConversationsFragment buildFragment(Bundle extras) {
        // The extras are not read, so every launch shows the same archive list.
        return ConversationsFragment.newArchiveInstance();
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_bottom;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_bottom;
    }

    /**
     * Produces an intent aimed at this activity with no extras attached.
     */
    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, ConversationsArchiveActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
