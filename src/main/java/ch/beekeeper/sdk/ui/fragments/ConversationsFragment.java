/*
 * Lists the user's conversations, either the inbox or the archive, chosen once by the boolean
 * "archive" argument that the two factory methods set. A tap opens a conversation, while a
 * long-press or an avatar tap switches to a bulk-selection toolbar that archives or unarchives
 * every selected conversation, with an undo snackbar. Results from the conversation and
 * conversation-create activities come back through onActivityResult. They either show an
 * archive/unarchive snackbar with undo, or open the conversation that was picked or created. As a
 * home tab, the fragment updates the host's floating action button and title, clears conversation
 * notifications on resume, and turns the bulk toolbar off on pause.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.activities.BaseActivity;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.ConversationCreateActivity;
import ch.beekeeper.sdk.ui.activities.ConversationsArchiveActivity;
import ch.beekeeper.sdk.ui.activities.HomeActivity;
import ch.beekeeper.sdk.ui.activities.HomeTabHost;
import ch.beekeeper.sdk.ui.adapters.clicklisteners.OnItemClickListener;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;
import ch.beekeeper.sdk.ui.utils.BulkActionToolbar;
import ch.beekeeper.sdk.ui.utils.QuantityStrings;
import ch.beekeeper.sdk.ui.utils.SnackbarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

public class ConversationsFragment extends BaseConversationsFragment implements HomeActivity.HomeTab
{
    /**
     * Request codes that let onActivityResult tell which activity's result it is handling.
     */
    private static final int REQUEST_CREATE_CONVERSATION = 1;
    private static final int REQUEST_OPEN_CONVERSATION = 2;

    /**
     * Argument key read by isArchive; every layout, data, menu and undo choice below branches on
     * it.
     */
    private static final String ARG_ARCHIVE = "archive";

    @Inject
    PushNotificationHandler notificationHelper;

    /**
     * Selection mode for bulk archiving; while it is enabled, taps toggle selection instead of
     * opening a conversation, and the floating action button icon is hidden.
     */
    private final BulkActionToolbar bulkActionToolbar = new BulkActionToolbar(R.menu.conversation_bulk_actions,
            new BulkActionToolbar.Callback()
            {
                @Override
                public void onEnable(Menu menu)
                {
                    updateFloatingActionButton();
                    // In the inbox only "archive" is offered and in the archive only "unarchive",
                    // so one archiveBulk call serves both items.
                    menu.findItem(R.id.menubtn_archive).setVisible(!isArchive());
                    menu.findItem(R.id.menubtn_unarchive).setVisible(isArchive());
                }

                @Override
                public void onDisable()
                {
                    updateFloatingActionButton();
                    // Leaving selection mode always drops the adapter's selection, so the next
                    // bulk action starts empty.
                    adapter.clearSelection();
                }

                @Override
                public boolean onActionItemClicked(MenuItem item)
                {
                    boolean handled = false;

                    // Both items go through archiveBulk, which works out the direction from
                    // isArchive.
                    if (item.getItemId() == R.id.menubtn_archive || item.getItemId() == R.id.menubtn_unarchive)
                    {
                        archiveBulk();
                        handled = true;
                    }
                    return handled;
                }
            });

    @Override
    protected int getLayoutResource()
    {
        return isArchive() ? R.layout.conversation_archive_fragment : super.getLayoutResource();
    }

    @Override
    protected void setupClickListeners()
    {
        OnItemClickListener<Conversation> onSelectListener = new OnItemClickListener<Conversation>()
        {
            @Override
            public void onItemClicked(Conversation conversation)
            {
                // Long-press and avatar tap share this listener: they enter selection mode first,
                // then toggle the conversation, so the first press selects it.
                enableBulkActionMode();
                toggleSelection(conversation);
            }
        };

        adapter.setOnConversationLongClickListener(onSelectListener);
        adapter.setOnAvatarConversationClickListener(onSelectListener);
        adapter.setOnConversationClickListener(new OnItemClickListener<Conversation>()
        {
            @Override
            public void onItemClicked(Conversation conversation)
            {
                if (bulkActionToolbar.isEnabled())
                {
                    toggleSelection(conversation);
                }
                else
                {
                    analytics.logEvent(EventType.OPEN_CONVERSATION);
                    openConversation(conversation.getId());
                }
            }
        });
    }

    @Override
    protected ListData<Conversation> createItems()
    {
        // The archive reads archived conversations from the controller; the inbox keeps the base
        // class's list.
        return isArchive() ? conversationController.getConversationsInArchive() : super.createItems();
    }

    public boolean isArchive()
    {
        // Needs the arguments bundle set by newInstance.
        return getArguments().getBoolean(ARG_ARCHIVE);
    }

    private void enableBulkActionMode()
    {
        // Skipped when the fragment is not attached, because the toolbar needs the hosting
        // activity.
        if (isAdded())
        {
            bulkActionToolbar.enable((BaseActivity) getActivity(), colors);
        }
    }

    private void archiveBulk()
    {
        // Ids are copied out before the call, so the undo action still has them after the
        // selection is cleared.
        final List<Integer> selectedIds = new ArrayList<>();
        final Collection<Conversation> selectedConversations = adapter.getSelectedConversations();
        for (Conversation conversation : selectedConversations)
        {
            selectedIds.add(conversation.getId());
        }

        // The target state is !isArchive(): in the inbox (false) conversations are archived, and
        // in the archive (true) they are unarchived.
        Promise<?, BeekeeperServiceException, Void> promise = conversationController
                .archiveAll(selectedIds, !isArchive())
                .done(new DoneCallback<Void>()
                {
                    @Override
                    public void onDone(Void result)
                    {
                        bulkActionToolbar.disable();

                        // The message uses the same direction and selectedIds.size(), for example
                        // "3 conversations archived" for three ids in the inbox.
                        SnackbarUtil.show(getView(),
                                getArchiveFeedbackMessage(selectedIds.size(), !isArchive()),
                                new SnackbarUtil.Action(R.string.btn_undo)
                                {
                                    @Override
                                    public void onClick()
                                    {
                                        // Undo sends the opposite flag, isArchive(), so three ids
                                        // archived from the inbox are unarchived with false.
                                        Promise<?, BeekeeperServiceException, Void> promise =
                                                conversationController.archiveAll(selectedIds, isArchive());
                                        loadingIndicator.withPromise(promise);
                                        handleActionPromise(promise);
                                    }
                                });
                    }
                });

        // The bulk action is handled as blocking, while undo only shows the loading indicator.
        handleBlockingAction(promise);
        handleActionPromise(promise);
    }

    private CharSequence getArchiveFeedbackMessage(int count, boolean archived)
    {
        return QuantityStrings.get(getContext(), archived ? R.plurals.message_conversations_archived : R.plurals.message_conversations_unarchived, count);
    }

    private void toggleSelection(Conversation conversation)
    {
        // Flips the selection state; if the count then drops to zero, selection mode ends,
        // otherwise the toolbar title shows the count, for example "2".
        adapter.setSelectedConversation(conversation, !adapter.isConversationSelected(conversation));

        int selectedCount = adapter.getSelectedConversationCount();
        if (selectedCount == 0)
        {
            bulkActionToolbar.disable();
        }
        else
        {
            bulkActionToolbar.setTitle(String.valueOf(selectedCount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // A result without extras is ignored.
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                switch (requestCode)
                {
                    case REQUEST_OPEN_CONVERSATION:
                    {
                        final int conversationId;
                        final boolean archived;

                        // The conversation screen reports archiving under one of these two keys;
                        // the flag records which direction happened, for the message and for undo.
                        if (extras.containsKey("ch.beekeeper.sdk.ui.fragments.ConversationFragment.archived_conversation_id"))
                        {
                            conversationId = extras.getInt("ch.beekeeper.sdk.ui.fragments.ConversationFragment.archived_conversation_id");
                            archived = true;
                        }
                        else if (extras.containsKey("ch.beekeeper.sdk.ui.fragments.ConversationFragment.unarchived_conversation_id"))
                        {
                            conversationId = extras.getInt("ch.beekeeper.sdk.ui.fragments.ConversationFragment.unarchived_conversation_id");
                            archived = false;
                        }
                        else
                        {
                            // Neither key is present, so no snackbar is shown.
                            break;
                        }
                        SnackbarUtil.show(getView(),
                                getArchiveFeedbackMessage(1, archived),
                                new SnackbarUtil.Action(R.string.btn_undo)
                                {
                                    @Override
                                    public void onClick()
                                    {
                                        // Undo passes !archived, reversing what the conversation
                                        // screen did.
                                        loadingIndicator.withPromise(
                                                conversationController.archive(conversationId, !archived));
                                    }
                                });
                    }
                    break;
                    case REQUEST_CREATE_CONVERSATION:
                        // ConversationCreateFragment returns either a profile string for a
                        // one-on-one chat or a group id; a profile takes precedence if both are
                        // present.
                        if (extras.containsKey("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.profile"))
                        {
                            String profile = extras.getString("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.profile");
                            openConversationWith(profile);
                        }
                        else if (extras.containsKey("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.groupId"))
                        {
                            int groupId = extras.getInt("ch.beekeeper.sdk.ui.activities.ConversationCreateActivity.groupId");
                            openConversation(groupId);
                        }
                        break;
                }
            }
        }
    }

    private void openConversationWith(String profile)
    {
        Intent intent = new ConversationActivity.IntentBuilder(getContext(), profile)
                .build();
        startActivityForResult(intent, REQUEST_OPEN_CONVERSATION);
    }

    private void openConversation(int conversationId)
    {
        // The conversation is marked read locally before the screen opens.
        conversationController.markAsReadInRealm(conversationId);
        Intent intent = new ConversationActivity.IntentBuilder(getContext(), conversationId)
                .build();
        startActivityForResult(intent, REQUEST_OPEN_CONVERSATION);
    }

    @Override
    public void onResumeTab()
    {
        // Host updates run only when the activity implements HomeTabHost; the title and
        // notification clearing always run.
        if (getActivity() instanceof HomeTabHost)
        {
            HomeTabHost homeTabHost = (HomeTabHost) getActivity();
            homeTabHost.updateFloatingActionButton();
            homeTabHost.updateTitleClickAction();
        }

        setTitle(isArchive() ? R.string.title_archive : R.string.title_private_messages);

        notificationHelper.removeConversationNotifications();
    }

    @Override
    public void onPauseTab()
    {
        super.onPauseTab();
        // Selection mode does not carry over when the tab is left.
        bulkActionToolbar.disable();
    }

    @Override
    public int getFloatingActionButtonIconResource()
    {
        // Returns 0 instead of an icon while selection mode is on.
        return bulkActionToolbar.isEnabled() ? 0 : R.drawable.ic_add_message_black_24dp;
    }

    private void updateFloatingActionButton()
    {
        if (getActivity() instanceof HomeTabHost)
        {
            // Posted rather than called directly, so the host refresh runs after the current
            // toolbar callback has returned.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    ((HomeTabHost) getActivity()).updateFloatingActionButton();
                }
            });
        }
    }

    @Override
    public void onFloatingActionButtonClicked()
    {
        analytics.logEvent(EventType.NEW_CHAT_FROM_FAB);
        Intent intent = new ConversationCreateActivity.IntentBuilder(getContext()).build();
        startActivityForResult(intent, REQUEST_CREATE_CONVERSATION);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu)
    {
        inflateMenu(menu, R.menu.conversations_fragment);
        // Hides the "show archive" entry on the archive screen itself.
        menu.findItem(R.id.menubtn_show_archive).setVisible(!isArchive());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        if (item.getItemId() == R.id.menubtn_show_archive)
        {
            startActivity(new ConversationsArchiveActivity.IntentBuilder(getContext()).build());
            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public View.OnClickListener getTitleClickListener()
    {
        return null;
    }

    @Override
    public boolean usesBackgroundImage()
    {
        return false;
    }

    public static ConversationsFragment newInboxInstance()
    {
        return newInstance(false);
    }

    public static ConversationsFragment newArchiveInstance()
    {
        return newInstance(true);
    }

    /**
     * The only place the archive argument is set; the public factories pass false for the inbox
     * and true for the archive.
     */
    private static ConversationsFragment newInstance(boolean archive)
    {
        ConversationsFragment fragment = new ConversationsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ARCHIVE, archive);
        fragment.setArguments(args);
        return fragment;
    }
}
