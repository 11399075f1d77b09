/*
 * Shows a searchable list of profiles, excluding the current user, and adds the tapped user to a
 * group conversation. newInstance stores the conversation id and the usernames to disable as
 * arguments. onCreate reads the id, and setupAdapter turns off the preselected usernames. A click
 * on a profile sends addGroupMember inside handleBlockingAction. On success it passes -1 to
 * setResult and finishes; on failure errorHandler shows the add-to-group error message.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.os.Bundle;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.Profile;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.controllers.ConversationController;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class GroupConversationAddUserFragment extends BaseProfilesFragment {
    /**
     * Argument keys are prefixed with the full class name so they cannot clash with other keys in
     * the same Bundle.
     */
    private static final String ARG_CONVERSATION_ID = "ch.beekeeper.sdk.ui.fragments.GroupConversationAddUserFragment.conversation_id";
    private static final String ARG_PRESELECTED_USERS = "ch.beekeeper.sdk.ui.fragments.GroupConversationAddUserFragment.preselected_users";

    private int conversationId;
    private ConversationController conversationController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance; Bundle.getInt yields 0 if the id is absent.
        conversationId = getArguments().getInt(ARG_CONVERSATION_ID);
        conversationController = destroyer.own(new ConversationController(getContext()));
    }

    @Override
    protected void setupAdapter() {
        // The loop iterates the array directly, so newInstance must be given a non-null array,
        // even an empty one.
        String[] preselectedUsers = getArguments().getStringArray(ARG_PRESELECTED_USERS);
        for (String userName : preselectedUsers) {
            // Each preselected username stays in the list but is marked not enabled rather than
            // removed.
            adapter.setUserEnabled(userName, false);
        }
    }

    @Override
    protected void setupClickListeners() {
        adapter.setOnItemClickListener(new OnItemClickListener<Profile>() {
            @Override
            public void onItemClicked(Profile user) {
                onUserClicked(user);
            }
        });
    }

    private void onUserClicked(Profile user) {
        // addGroupMember sends the conversation id and the profile id; the done and fail callbacks
        // are chained onto its promise before it goes to handleBlockingAction.
        handleBlockingAction(conversationController.addGroupMember(conversationId, user.getId())
                .done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        // The result -1 is set before finish so that it is in place when the
                        // screen closes.
                        setResult(-1);
                        finish();
                    }
                })

                .fail(new FailCallback<BeekeeperServiceException>() {
                    @Override
                    public void onFail(BeekeeperServiceException error) {
                        errorHandler.handle(error, R.string.error_failed_to_add_user_to_group);
                    }
                }));
    }

    @Override
    protected boolean isCurrentUserExcluded() {
        // Hides the signed-in user from the selectable profiles.
        return true;
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }

    /**
     * Packs both values into the argument Bundle; onCreate and setupAdapter read them back using
     * the same keys.
     */
    public static GroupConversationAddUserFragment newInstance(int conversationId,
                                                               String[] preselectedUsers) {

        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CONVERSATION_ID, conversationId);
        arguments.putStringArray(ARG_PRESELECTED_USERS, preselectedUsers);

        GroupConversationAddUserFragment fragment = new GroupConversationAddUserFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

}
