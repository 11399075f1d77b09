/*
 * Specializes the list fragment for conversations. It builds a ConversationController, takes the
 * inbox conversations from it as the list data and shows them through a ConversationAdapter. It
 * also supplies the loading-error text and the tab icon.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.ConversationAdapter;
import ch.beekeeper.sdk.ui.adapters.ListDataAdapter;
import ch.beekeeper.sdk.ui.controllers.AbstractController;
import ch.beekeeper.sdk.ui.controllers.ConversationController;
import ch.beekeeper.sdk.ui.data.ListData;

public abstract class BaseConversationsFragment extends BaseListFragment<Conversation> {

	protected ConversationController conversationController;
	protected ConversationAdapter adapter;

    @Override
    protected AbstractController createController() {
        // The controller is kept in a field because createItems reads it, so createController must
        // run before createItems.
        conversationController = new ConversationController(getContext());
        return conversationController;
    }

	@Override
	protected ListData<Conversation> createItems() {
        return conversationController.getConversationsInInbox();
	}

	@Override
	protected ListDataAdapter<Conversation> createAdapter() {
		// The adapter is also stored in a protected field so that subclasses can reach it
		// directly.
		adapter = new ConversationAdapter(getContext(), getGlide());
		return adapter;
	}

    @Override
    protected int getLoadingErrorStringResource() {
        return R.string.error_failed_to_load_conversations;
    }

	@Override
	public int getTabIcon() {
		return R.drawable.ic_forum_black_24dp;
	}
}
