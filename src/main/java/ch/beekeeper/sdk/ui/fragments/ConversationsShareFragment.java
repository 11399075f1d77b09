/*
 * Lets the user pick an existing conversation to share into, then returns its id under the
 * ConversationShareActivity conversation_id extra. Unread badges are hidden, and only plain taps
 * are handled.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;

public class ConversationsShareFragment extends BaseConversationsFragment
{
    @Override
    protected void setupAdapter()
    {
        // Unread counts are hidden because this list is only used to choose a target.
        adapter.setShowUnreadBadges(false);
    }

    @Override
    protected void setupClickListeners()
    {
        adapter.setOnConversationClickListener(new OnItemClickListener<Conversation>()
        {
            @Override
            public void onItemClicked(Conversation conversation)
            {
                selectConversationAndClose(conversation.getId());
            }
        });
    }

    /**
     * Ends the screen with the id as an OK result; the calling activity reads it from that extra.
     */
    private void selectConversationAndClose(int conversationId)
    {
        Intent intent = new Intent();
        intent.putExtra("ch.beekeeper.sdk.ui.activities.ConversationShareActivity.conversation_id", conversationId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResumeTab()
    {
        super.onResumeTab();
        // Runs after the base resume logic so that this title is the one shown.
        this.setTitle(R.string.title_select_conversation_for_sharing);
    }

    public static ConversationsShareFragment newInstance()
    {
        return new ConversationsShareFragment();
    }
}
