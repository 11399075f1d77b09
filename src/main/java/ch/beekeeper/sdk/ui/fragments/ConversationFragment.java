/*
 * Shows a single conversation: a message list that loads older messages as the user scrolls, a
 * floating date label, a message bar for text and photos, and a menu for group details and
 * archiving. onCreate reads the arguments set by Builder, creates the controllers and loads the
 * conversation either by id or by profile. Each change to that data goes through setConversation,
 * which points the message controllers at the conversation, resets the message iterator, fills the
 * bar with the initial text or a saved draft, and offers any shared files one at a time. Push
 * notifications for the conversation on screen are filtered out while the restarter is running.
 * onDestroy saves the bar's text as a draft.
 */
package ch.beekeeper.sdk.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;

import ch.beekeeper.mitatalks.R;
import ch.beekeeper.sdk.core.analytics.EventType;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.database.DraftsDatabase;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.core.util.Restartable;
import ch.beekeeper.sdk.core.utils.FileUtils;
import ch.beekeeper.sdk.ui.activities.ConversationActivity;
import ch.beekeeper.sdk.ui.activities.GroupConversationDetailsActivity;
import ch.beekeeper.sdk.ui.activities.ProfileActivity;
import ch.beekeeper.sdk.ui.adapters.messages.MessageWrapper;
import ch.beekeeper.sdk.ui.adapters.messages.MessagesAdapter;
import ch.beekeeper.sdk.ui.controllers.ConversationController;
import ch.beekeeper.sdk.ui.controllers.DataIterator;
import ch.beekeeper.sdk.ui.controllers.MessageController;
import ch.beekeeper.sdk.ui.controllers.MessagesController;
import ch.beekeeper.sdk.ui.customviews.MessageBarView;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.pushnotifications.DefaultPushNotificationFilter;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationFilter;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;
import ch.beekeeper.sdk.ui.services.MessageSendingService;
import ch.beekeeper.sdk.ui.utils.DateUtils;
import ch.beekeeper.sdk.ui.utils.LoadingIndicator;
import ch.beekeeper.sdk.ui.utils.NPALinearLayoutManager;
import ch.beekeeper.sdk.ui.utils.PermissionManager;
import ch.beekeeper.sdk.ui.utils.RestarterUtil;
import ch.beekeeper.sdk.ui.utils.intent.FilePickerIntent;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Fragment, which contains conversation messages and message input controls.
 */
public class ConversationFragment extends BaseFragment {

    /**
     * Result extra keys: archiveConversation returns the archived or unarchived conversation id
     * under one of these two.
     */
    public static final String EXTRA_UNARCHIVED_CONVERSATION_ID = "ch.beekeeper.sdk.ui.fragments.ConversationFragment.unarchived_conversation_id";
    public static final String EXTRA_ARCHIVED_CONVERSATION_ID = "ch.beekeeper.sdk.ui.fragments.ConversationFragment.archived_conversation_id";

    /**
     * Builder sets exactly one of these two keys; initModels checks for the id first.
     */
    private static final String ARG_CONVERSATION_ID = "ch.beekeeper.sdk.ui.fragments.ConversationFragment.conversation_id";
    private static final String ARG_PROFILE = "ch.beekeeper.sdk.ui.fragments.ConversationFragment.profile";

    /**
     * Draft namespace; drafts are stored under this type together with the conversation id.
     */
    private static final String DRAFT_TYPE = "ch.beekeeper.sdk.ui.fragments.ConversationFragment.conversation";
    private static final String ARG_TEXT = "text";
    private static final String ARG_FILE_URIS = "file_uris";
    /**
     * Request codes that onActivityResult uses to tell the file picker apart from the group
     * details screen.
     */
    private static final int REQUEST_SELECT_IMAGE = 1;
    private static final int REQUEST_OPEN_DETAILS = 2;

    private SingleItemData<Conversation> conversation;

    private ConversationController conversationController;
    private MessagesController messagesController;
    private MessageController messageController;

    private String initialText;
    private ArrayList<Uri> fileUris;
    /**
     * Makes applyInitialMessage fill the message bar at most once for each fragment instance.
     */
    private boolean messageInitialized = false;

    private RecyclerView messageListView;
    private MessagesAdapter adapter;
    private View nextItemsLoadingView;
    private TextView dateView;
    /**
     * Id of the conversation currently shown, or -1 before one has loaded; the notification
     * filter, markAsRead, archiving and onResume all read it.
     */
    private int lastConversationId = -1;
    private DataIterator iterator;

    private View loadingView;
    private SmoothProgressBar progressView;
    private MessageBarView messageBarView;

    /**
     * resetLoadingIndicator drives the top progress bar while the list reloads;
     * nextLoadingIndicator drives the footer spinner while older messages load.
     */
    private final LoadingIndicator resetLoadingIndicator = new LoadingIndicator();
    private final LoadingIndicator nextLoadingIndicator = new LoadingIndicator();

    private final PermissionManager permissionManager = new PermissionManager();

    @BindDimen(R.dimen.share_image_width) protected int imageShareWidth;
    @BindDimen(R.dimen.share_image_height) protected int imageShareHeight;

    @Inject
    PushNotificationHandler notificationHelper;
    @Inject
    DraftsDatabase drafts;

    /**
     * Controllers are owned by destroyer so they are torn down with the fragment. They are created
     * before initModels, which reads from conversationController and messagesController, and
     * before the adapter, which needs messageController.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes arguments were set, as Builder.build does; without them getArguments returns
        // null and this throws.
        initialText = getArguments().getString(ARG_TEXT);
        fileUris = getArguments().getParcelableArrayList(ARG_FILE_URIS);

        conversationController = destroyer.own(new ConversationController(getContext()));
        messagesController = destroyer.own(new MessagesController(getContext()));
        messageController = destroyer.own(new MessageController(getContext()));
        adapter = new MessagesAdapter(getContext(), getGlide(), messageController);

        MessageSendingService.start(getContext());
        setupPushNotificationFilter();
        // Any granted permission reported by permissionManager opens the picker; the permission
        // name passed in is ignored.
        permissionManager.granted.add(new EventSource.Observer<String>() {
            @Override
            public void on(String input) {
                openImagePicker();
            }
        });
        initModels();
    }

    /**
     * The filter hides notifications only for lastConversationId and allows all others. It is
     * registered when the restarter starts and unregistered when it stops, so it is active only
     * while the restarter runs.
     */
    private void setupPushNotificationFilter() {
        final PushNotificationFilter pushNotificationFilter = new DefaultPushNotificationFilter() {
            @Override
            public boolean shouldDisplayConversationNotification(int conversationId) {
                return conversationId != lastConversationId;
            }
        };

        restarter.own(new Restartable() {
            @Override
            public void start() {
                notificationHelper.registerPushNotificationFilter(pushNotificationFilter);
            }

            @Override
            public void stop() {
                notificationHelper.unregisterPushNotificationFilter(pushNotificationFilter);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container, ch.beekeeper.sdk.ui.R.layout.conversation_fragment);
        initViews(view);
        initMessageList(inflater);
        initMessageBox();
        initLoading();
        return view;
    }

    private void initViews(View parent) {
        messageListView = (RecyclerView) parent.findViewById(ch.beekeeper.sdk.ui.R.id.beekeeper_messages_list);
        dateView = (TextView) parent.findViewById(ch.beekeeper.sdk.ui.R.id.beekeeper_message_date);
        messageBarView = (MessageBarView) parent.findViewById(ch.beekeeper.sdk.ui.R.id.beekeeper_messages_messagebar);
        loadingView = parent.findViewById(ch.beekeeper.sdk.ui.R.id.beekeeper_loading);
        progressView = (SmoothProgressBar) parent.findViewById(ch.beekeeper.sdk.ui.R.id.beekeeper_messages_progress);
    }

    /**
     * Loads the conversation by numeric id when the arguments hold one, otherwise by the profile
     * string. It then listens for data changes and gets the shared messages iterator.
     */
    private void initModels() {
        if (getArguments().containsKey(ARG_CONVERSATION_ID))
            conversation = conversationController.getConversation(getArguments().getInt(ARG_CONVERSATION_ID));
        else
            conversation = conversationController.getConversation(getArguments().getString(ARG_PROFILE));

        restarter.own(RestarterUtil.attach(conversation, new DataChangedListener() {
            @Override
            public void dataChanged() {
                setConversation(conversation.getItem());
                updateVisibilities();
            }
        }));

        iterator = messagesController.getMessagesIterator();
        iterator.onReset(new DataIterator.ResetCallback() {
            @Override
            public void reset() {
                // After each iterator reset, the loaded conversation is marked as read; nothing
                // happens while no conversation has loaded yet.
                if (lastConversationId != -1)
                    conversationController.markAsRead(lastConversationId);
            }
        });
    }

    /**
     * The full rewiring runs only when the id changes. For example, the first update with id 42
     * moves lastConversationId from -1 to 42, sets both controllers, resets the list and applies
     * the initial text and files; later updates with id 42 only refresh the menu, title and
     * channel. A null conversation gives an empty title and a null channel.
     */
    private void setConversation(Conversation conversation) {
        if (conversation != null && lastConversationId != conversation.getId()) {
            lastConversationId = conversation.getId();
            messagesController.setConversationId(conversation.getId());
            messageController.setConversationId(conversation.getId());
            resetLoadingIndicator.withPromise(iterator.reset());
            adapter.setGroupConversation(conversation.isGroup());
            applyInitialMessage();
            sendInitialFiles();
        }
        if (isAdded())
            getActivity().invalidateOptionsMenu();
        updateTitle(conversation);

        // The host activity must be a ConversationActivity, or this cast throws.
        if (isAdded()) {
            ((ConversationActivity) getActivity()).setChannel(conversation != null ? conversation.getChannelCredentials() : null);
        }
    }

    private void applyInitialMessage() {
        if (!messageInitialized) {
            // Non-empty initial text wins over any saved draft. The draft is looked up through the
            // conversation field, not the parameter.
            String message = !TextUtils.isEmpty(initialText) ? initialText : drafts.getDraft(DRAFT_TYPE, conversation.getItem().getId());
            messageBarView.setMessage(message);
            messageInitialized = true;
        }
    }

    /**
     * Offers shared files one at a time in a confirmation dialog, starting with the first.
     * Clicking either button also dismisses the dialog, and the dismiss listener removes that file
     * and calls this method again. With 8 URIs, the list is trimmed to 6 and six dialogs follow in
     * order; only confirmed files are sent. The recursion stops once the list is empty or the
     * fragment is no longer added.
     */
    private void sendInitialFiles() {
        if (isAdded() && fileUris != null && !fileUris.isEmpty()) {
            // Trims from the end, so the first six files are kept.
            while (fileUris.size() > 6)
                fileUris.remove(fileUris.size() - 1);

            final Uri file = fileUris.get(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            ImageView thumbnail = null;
            if (FileUtils.isImage(file, getContext().getContentResolver())) {
                thumbnail = new ImageView(getContext());
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setImageURI(file);

                builder = builder
                        .setView(thumbnail)
                        .setMessage(ch.beekeeper.sdk.ui.R.string.warning_share_image_in_conversation);
            } else {
                builder = builder
                        .setMessage(ch.beekeeper.sdk.ui.R.string.warning_share_file_in_conversation);
            }

            builder
                    .setPositiveButton(ch.beekeeper.sdk.ui.R.string.btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            messageController.sendMessage(file);
                        }
                    })
                    .setNegativeButton(ch.beekeeper.sdk.ui.R.string.btn_no, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fileUris.remove(0);
                            sendInitialFiles();
                        }
                    })
                    .show();

            // Size and gravity are set after show(), because the thumbnail gets its layout params
            // only once the dialog has placed it in its view. The cast assumes that container is a
            // FrameLayout.
            if (thumbnail != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                params.width = imageShareWidth;
                params.height = imageShareHeight;
                params.gravity = Gravity.CENTER;
                thumbnail.setLayoutParams(params);
            }
        }
    }

    private void updateTitle(Conversation conversation) {
        setTitle(conversation != null ? conversation.getName() : "");
    }

    private void updateVisibilities() {
        // The loading view stays visible until the conversation has an item; the message bar is
        // visible only after that.
        loadingView.setVisibility(conversation.hasItem() ? View.GONE : View.VISIBLE);
        messageBarView.setVisibility(!conversation.hasItem() ? View.GONE : View.VISIBLE);
    }

    private void initMessageList(LayoutInflater inflater) {
        registerIntentSource(adapter.getIntentSource());
        LinearLayoutManager layoutManager = new NPALinearLayoutManager(getContext());
        // With a reversed layout, position 0 is at the bottom of the screen, so
        // findLastVisibleItemPosition below gives the topmost row shown.
        layoutManager.setReverseLayout(true);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(adapter);
        nextItemsLoadingView = createLoadingIndicator(inflater, messageListView);

        initFloatingDate(adapter, layoutManager);
        initInfiniteScroll(adapter, layoutManager);
    }

    private View createLoadingIndicator(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(ch.beekeeper.sdk.ui.R.layout.loading_list_item, root, false);
    }

    /**
     * Shows the creation date of the topmost visible message while the list moves, and slides the
     * label away when scrolling stops, when a callback reports no movement, or when the position
     * is past adapter.getCount.
     */
    private void initFloatingDate(final MessagesAdapter adapter, final LinearLayoutManager layoutManager) {
        dateView.setVisibility(View.INVISIBLE);

        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private String visibleDate = null;

            private void showDate(String date) {
                // Animates only when the text changes. Showing slides the label to 0 after 150 ms
                // over 200 ms; hiding slides it up by its bottom coordinate after 500 ms over 250
                // ms.
                if (!TextUtils.equals(visibleDate, date)) {
                    visibleDate = date;

                    boolean visible = !TextUtils.isEmpty(date);
                    ViewPropertyAnimatorCompat animation = ViewCompat.animate(dateView);
                    animation = animation.translationY(visible ? 0 : -dateView.getBottom());
                    animation = animation.setDuration(visible ? 200 : 250);
                    animation.setStartDelay(visible ? 150 : 500).start();

                    if (visible) {
                        dateView.setText(visibleDate);
                    }

                    // The label starts INVISIBLE and becomes VISIBLE only on the first real date;
                    // after that, hiding is done by translation only.
                    if (visible && dateView.getVisibility() == View.INVISIBLE)
                        dateView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visiblePosition = layoutManager.findLastVisibleItemPosition();
                boolean actualScroll = dx != 0 || dy != 0;

                if (actualScroll && visiblePosition < adapter.getCount()) {
                    MessageWrapper messageWrapper = (MessageWrapper) adapter.getItem(visiblePosition);
                    boolean shouldDisplay = messageWrapper != null && messageWrapper.getMessage() != null;

                    // A row that has no message leaves the current label unchanged.
                    if (shouldDisplay) {
                        Date date = messageWrapper.getMessage().getCreated();
                        showDate(DateUtils.getFormattedDate(date, getContext()));
                    }
                } else
                    showDate(null);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    showDate(null);
            }
        });
    }

    /**
     * Loads older messages as the top of the reversed list comes near. For example, with 50 items,
     * a last visible position of 41 gives 51 > 50 and loads more, while 40 gives 50, which does
     * not. The first visible position must not be 0, meaning the newest message is scrolled out of
     * view; an empty list reports -1, which also passes this check.
     */
    private void initInfiniteScroll(final MessagesAdapter adapter, final LinearLayoutManager layoutManager) {
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visiblePosition = layoutManager.findLastVisibleItemPosition();
                boolean nearBottom = visiblePosition + 10 > adapter.getItemCount();
                boolean hasHistory = layoutManager.findFirstVisibleItemPosition() != 0;

                if (nearBottom && hasHistory && iterator.hasNext()) {
                    nextLoadingIndicator.withPromise(iterator.next());
                }
            }
        });

        // The footer spinner is shown while a next-page load is in progress and removed when it
        // ends.
        nextLoadingIndicator.onChanged.bind(nextLoadingIndicator, new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator input) {
                adapter.setFooterView(nextLoadingIndicator.isInProgress() ? nextItemsLoadingView : null);
            }
        });

        iterator.onError(new DataIterator.ErrorCallback() {
            @Override
            public void error(BeekeeperServiceException e) {
                errorHandler.handle(e, ch.beekeeper.sdk.ui.R.string.error_failed_to_load_messages);
                // Clears the footer after a failed load so the spinner does not stay on screen.
                adapter.setFooterView(null);
            }
        });
    }

    private void initMessageBox() {
        // The photo button only asks for camera permission; the picker opens from the granted
        // observer registered in onCreate.
        messageBarView.setPhotoButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) permissionManager.requestCamera(getContext(), ConversationFragment.this);
            }
        });

        messageBarView.getMessageSource().add(new EventSource.Observer<String>() {
            @Override
            public void on(String input) {
                analytics.logEvent(EventType.SEND_MESSAGE_BUTTON);
                messageController.sendMessage(input);
            }
        });
    }

    private void openImagePicker() {
        analytics.logEvent(EventType.OPEN_SEND_PICTURE_DIALOG);
        Intent intent = new FilePickerIntent.Builder(getContext()).title(ch.beekeeper.sdk.ui.R.string.title_select_picture).build();
        startActivityForResult(intent, REQUEST_SELECT_IMAGE);
    }

    /**
     * The top bar runs indeterminately while a reset is in progress and is stopped with
     * progressiveStop, not hidden, when it ends.
     */
    private void initLoading() {
        progressView.setIndeterminate(true);
        resetLoadingIndicator.onChanged.bind(resetLoadingIndicator, new EventSource.Observer<LoadingIndicator>() {
            @Override
            public void on(LoadingIndicator input) {
                if (resetLoadingIndicator.isInProgress()) {
                    progressView.progressiveStart();
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.progressiveStop();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        // The menu is empty until the conversation loads. Details is shown only for groups, and
        // exactly one of archive or unarchive is visible.
        if (conversation.hasItem()) {
            inflateMenu(menu, ch.beekeeper.sdk.ui.R.menu.conversation_fragment);
            menu.findItem(ch.beekeeper.sdk.ui.R.id.menubtn_details).setVisible(conversation.getItem().isGroup());
            menu.findItem(ch.beekeeper.sdk.ui.R.id.menubtn_archive).setVisible(!conversation.getItem().isArchived());
            menu.findItem(ch.beekeeper.sdk.ui.R.id.menubtn_unarchive).setVisible(conversation.getItem().isArchived());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == ch.beekeeper.sdk.ui.R.id.menubtn_details) {
            analytics.logEvent(EventType.GROUP_CHAT_DETAILS_BUTTON);
            openGroupChatDetails();
        } else if (item.getItemId() == ch.beekeeper.sdk.ui.R.id.menubtn_archive) {
            analytics.logEvent(EventType.ARCHIVE_CHAT);
            archiveConversation(true);
        } else if (item.getItemId() == ch.beekeeper.sdk.ui.R.id.menubtn_unarchive) {
            analytics.logEvent(EventType.UNARCHIVE_CHAT);
            archiveConversation(false);
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    private void openGroupChatDetails() {
        Intent intent = new GroupConversationDetailsActivity.IntentBuilder(getContext(), conversation.getItem().getId()).build();
        startActivityForResult(intent, REQUEST_OPEN_DETAILS);
    }

    /**
     * Does nothing until a conversation has loaded. On success it returns RESULT_OK with the id
     * under the archived or unarchived extra, matching the direction, and then closes the screen.
     */
    private void archiveConversation(final boolean archive) {
        if (lastConversationId != -1) {
            Promise<?, BeekeeperServiceException, Void> promise = conversationController.archive(lastConversationId, archive)
                    .done(new DoneCallback<Void>() {
                              @Override
                              public void onDone(Void result) {
                                  Intent intent = new Intent();
                                  intent.putExtra(archive ? EXTRA_ARCHIVED_CONVERSATION_ID : EXTRA_UNARCHIVED_CONVERSATION_ID, lastConversationId);
                                  setResult(Activity.RESULT_OK, intent);

                                  finish();
                              }
                          }
                    );

            handleBlockingAction(promise);
            handleActionPromise(promise);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A details result with code 32 closes this screen. Each file returned by the picker is
        // logged and sent as its own message.
        if (requestCode == REQUEST_OPEN_DETAILS && resultCode == 32)
            finish();
        else if (requestCode == REQUEST_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            List<Uri> uris = new FilePickerIntent.Parser().getFiles(data, getContext());
            for (Uri file : uris) {
                analytics.logEvent(EventType.SEND_IMAGE);
                messageController.sendMessage(file);
            }
        }
    }

    /**
     * For a group, a title tap opens the details screen; for a one-to-one chat, it opens the other
     * person's profile. Nothing happens before the conversation loads.
     */
    public void onTitleClicked() {
        if (conversation.hasItem()) {
            if (conversation.getItem().isGroup()) {
                analytics.logEvent(EventType.GROUP_CHAT_TITLE);
                openGroupChatDetails();
            } else {
                analytics.logEvent(EventType.CHAT_TITLE);
                Intent intent = new ProfileActivity.IntentBuilder(getContext(), conversation.getItem().getProfile()).build();

                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the messages and clears pending notifications for the shown conversation. The
        // check is > 0, so the initial -1 is skipped.
        if (lastConversationId > 0) {
            resetLoadingIndicator.withPromise(iterator.reset());
            notificationHelper.removeConversationNotifications(lastConversationId);
        }

        loadConversation();
    }

    private void loadConversation() {
        // Refreshes the conversation only when the controller says it is needed; failures go to
        // errorHandler.
        if (conversationController.shouldUpdate(conversation)) {
        conversationController.update(conversation).fail(new FailCallback<BeekeeperServiceException>() {
            @Override
            public void onFail(BeekeeperServiceException result) {
                errorHandler.handle(result, ch.beekeeper.sdk.ui.R.string.error_failed_to_load_messages);
            }
        });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both scroll listeners before the fragment goes away.
        messageListView.clearOnScrollListeners();
        // The draft is saved only if the conversation loaded, keyed by its id, and this is done
        // before the drafts database is destroyed.
        if (conversation.hasItem())
            drafts.setDraft(DRAFT_TYPE, conversation.getItem().getId(), messageBarView.getMessage());
        drafts.destroy();
    }

    public void markAllAsRead() {
        // Marks whatever lastConversationId holds at the time of the call.
        conversationController.markAsRead(lastConversationId);
    }

    public void resetContent() {
        // Reloads the message list from the start and shows the top progress bar while doing so.
        resetLoadingIndicator.withPromise(iterator.reset());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionManager.handle(requestCode, permissions, grantResults);
    }

    /**
     * Builds the fragment's arguments. Choose a constructor by conversation id or by profile, then
     * optionally chain text and files; build attaches the bundle to a new fragment.
     */
    public static class Builder implements FragmentBuilder<ConversationFragment> {
        private final Bundle arguments = new Bundle();

        public Builder(int conversationId) {
            arguments.putInt(ARG_CONVERSATION_ID, conversationId);
        }

        public Builder(String profile) {
            arguments.putString(ARG_PROFILE, profile);
        }

        public Builder text(String text) {
            arguments.putString(ARG_TEXT, text);
            return this;
        }

        public Builder files(ArrayList<Uri> uris) {
            arguments.putParcelableArrayList(ARG_FILE_URIS, uris);
            return this;
        }

        @Override
        public ConversationFragment build() {
            ConversationFragment fragment = new ConversationFragment();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
