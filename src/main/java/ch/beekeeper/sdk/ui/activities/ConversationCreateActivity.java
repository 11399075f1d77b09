/*
 * Hosts a ConversationCreateFragment on a screen that slides in from the bottom and out to the
 * bottom. The fragment is built without reading any launch extras.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.ConversationCreateFragment;

public class ConversationCreateActivity extends BaseFragmentActivity<ConversationCreateFragment> {

    public static final String EXTRA_GROUP_ID = "ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.groupId";
    public static final String EXTRA_PROFILE = "ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.profile";

    @Override
    protected ConversationCreateFragment buildFragment(Bundle extras) {
        // The extras argument is not consulted, so every launch gets the same fresh fragment.
        return ConversationCreateFragment.newInstance();
    }

    public static int getTransitionIn() {
        // This pairs with getTransitionOut: the screen enters from the bottom and leaves the same
        // way.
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
            intent = new Intent(context, ConversationCreateActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
