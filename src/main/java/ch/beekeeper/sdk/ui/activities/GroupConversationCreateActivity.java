/*
 * Hosts a GroupConversationCreateFragment on a screen that slides in from the right and out to the
 * right. The fragment is built without reading any launch extras.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.GroupConversationCreateFragment;

public class GroupConversationCreateActivity extends BaseFragmentActivity<GroupConversationCreateFragment> {

    public static final String EXTRA_GROUP_ID = "ch.beekeeper.sdk.ui.activities.GroupConversationCreateActivity.groupId";

    @Override
    protected GroupConversationCreateFragment buildFragment(Bundle extras) {
        // The extras argument is not consulted, so each launch gets a fresh fragment with no
        // preset values.
        return GroupConversationCreateFragment.newInstance();
    }

    public static int getTransitionIn() {
        return R.anim.slide_in_right;
    }

    @Override
    public int getTransitionOut() {
        return R.anim.slide_out_right;
    }

    /**
     * Produces an intent aimed at this activity with no extras attached.
     */
    public static class IntentBuilder {

        private final Intent intent;

        public IntentBuilder(final Context context) {
            intent = new Intent(context, GroupConversationCreateActivity.class);
        }

        public Intent build() {
            return intent;
        }
    }
}
