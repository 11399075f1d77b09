/*
 * Hosts GroupConversationAddUserFragment for one conversation. The launch intent passes it the
 * conversation id and any previously selected user strings, and the screen slides in and out at
 * the bottom.
 */
package ch.beekeeper.sdk.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.fragments.GroupConversationAddUserFragment;

public class GroupConversationAddUserActivity extends BaseFragmentActivity<GroupConversationAddUserFragment> {

    private static final String EXTRA_CONVERSATION_ID = "ch.beekeeper.sdk.ui.activities.GroupConversationAddUserActivity.conversationId";
    private static final String EXTRA_SELECTED_USERS = "ch.beekeeper.sdk.ui.activities.GroupConversationAddUserActivity.selectedUsers";

    @Override
    protected GroupConversationAddUserFragment buildFragment(Bundle extras) {
        // Bundle.getInt yields 0 when the key is absent, so an intent built without the
        // constructor's id gives conversation 0.
        final int conversationId = extras.getInt(EXTRA_CONVERSATION_ID);
        // A missing key becomes an empty array. If selected was called with null, the key is
        // present and getStringArray returns null, so the fragment receives null.
        final String[] selected = extras.containsKey(EXTRA_SELECTED_USERS) ?
                extras.getStringArray(EXTRA_SELECTED_USERS) :
                new String[0];
        return GroupConversationAddUserFragment.newInstance(conversationId, selected);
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

        public IntentBuilder(final Context context, final int conversationId) {
            intent = new Intent(context, GroupConversationAddUserActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        }

        /**
         * Overwrites any earlier selection; passing null still sets the key.
         */
        public IntentBuilder selected(final String[] previouslySelectedUsers) {
            intent.putExtra(EXTRA_SELECTED_USERS, previouslySelectedUsers);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
