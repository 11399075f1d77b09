/*
 * Shows one conversation's messages as list rows by joining two lists from MessageController.
 * Unsaved messages fill the first positions and sent messages follow them, and both getCount and
 * getItemAt index across that split. Both lists share one change listener, and any change in
 * either one rebinds every row. Each ViewHolder wraps a MessageBubbleView in a FrameLayout and
 * sets its side, colours, text and attachments from either kind of message. The signed-in user's
 * profile is read once from Realm in the constructor and decides which sent messages count as own.
 */
package ch.beekeeper.sdk.ui.adapters.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.listeners.DataChangedListener;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.UnsavedMessage;
import ch.beekeeper.sdk.core.model.User;
import ch.beekeeper.sdk.core.util.EventPipe;
import ch.beekeeper.sdk.core.util.EventSource;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.adapters.HeaderFooterAdapter;
import ch.beekeeper.sdk.ui.controllers.MessageController;
import ch.beekeeper.sdk.ui.customviews.MessageBubbleView;
import ch.beekeeper.sdk.ui.customviews.PhotoView;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.services.MessageSendingService;
import ch.beekeeper.sdk.ui.utils.DateUtils;

import com.bumptech.glide.RequestManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Messages of one conversation, newest first, for a list laid out in reverse. Messages still
 * waiting to be sent come before the sent ones, in the order they were written. Own messages are
 * shown on the right, the others on the left, with the sender's name in group conversations. A
 * message that failed to send offers to retry or delete it when tapped.
 */
public class MessagesAdapter extends HeaderFooterAdapter<MessageWrapper> {

    /**
     * Alpha of a bubble that is still pending; failed and sent bubbles are drawn at full opacity.
     */
    private static final float PENDING_ALPHA = 0.6f;

    /**
     * These fields are filled by ApplicationGraphUtils.inject in the constructor, and
     * realmConfiguration must be set before loadCurrentUserProfile runs.
     */
    @Inject
    BeekeeperColors colors;
    @Inject
    BeekeeperConfig beekeeperConfig;
    @Inject
    RealmConfiguration realmConfiguration;

    private final Context context;
    private final RequestManager glide;
    private final MessageController messageController;
    private final ListData<Message> messages;
    private final ListData<UnsavedMessage> unsavedMessages;
    /**
     * Intents of every bubble, such as opening a photo, are forwarded here.
     */
    private final EventPipe<Intent> intentPipe = new EventPipe<>();
    /**
     * Read once when the adapter is built. It is null when no User is stored, and then no sent
     * message counts as own.
     */
    private final String currentUserProfile;
    /**
     * Controls whether bubbles from other people show the sender's name; it starts false.
     */
    private boolean groupConversation = false;

    public MessagesAdapter(Context context, RequestManager glide, MessageController messageController) {
        // Must run before loadCurrentUserProfile below, which opens Realm with the injected
        // realmConfiguration.
        ApplicationGraphUtils.inject(context, this);
        this.context = context;
        this.glide = glide;
        this.messageController = messageController;
        this.messages = messageController.getMessages();
        this.unsavedMessages = messageController.getUnsavedMessages();
        this.currentUserProfile = loadCurrentUserProfile();

        // Both lists follow the controller's conversation, so the adapter listens for its whole
        // life.
        messages.addChangeListener(dataChangedListener);
        unsavedMessages.addChangeListener(dataChangedListener);
    }

    /**
     * Opens its own Realm and closes it in finally, so only the profile string leaves the method,
     * not a managed object.
     */
    private String loadCurrentUserProfile() {
        // The signed-in user is the only User stored.
        Realm realm = RealmFactory.getInstance(realmConfiguration);
        try {
            // findFirst gives null on an empty table, and that becomes a null profile.
            User user = realm.where(User.class).findFirst();
            return user != null ? user.getProfile() : null;
        } finally {
            realm.close();
        }
    }

    public EventSource<Intent> getIntentSource() {
        return intentPipe;
    }

    /**
     * Rebinds only when the value actually changes, because the flag decides sender-name
     * visibility on every row that is not own.
     */
    public void setGroupConversation(boolean groupConversation) {
        if (this.groupConversation != groupConversation) {
            this.groupConversation = groupConversation;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // For example, 2 unsaved and 5 sent messages give 7 rows.
        return unsavedMessages.getCount() + messages.getCount();
    }

    @Override
    protected MessageWrapper getItemAt(int position) {
        // With 2 unsaved messages, position 1 is unsaved item 1 and position 4 is sent item 2 (4 -
        // 2). A new wrapper is built on every call.
        int unsavedCount = unsavedMessages.getCount();
        return position < unsavedCount
                ? new MessageWrapper(unsavedMessages.getItem(position))
                : new MessageWrapper(messages.getItem(position - unsavedCount));
    }

    @Override
    protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // There is only one item view type; each holder builds its own bubble.
        return new ViewHolder(parent.getContext());
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        // Exactly one value of the wrapper is set, so a null message means an unsaved one.
        MessageWrapper wrapper = getItemAt(position);
        ViewHolder holder = (ViewHolder) itemHolder;
        if (wrapper.getMessage() != null) {
            holder.setMessage(wrapper.getMessage());
        } else {
            holder.setUnsavedMessage(wrapper.getUnsavedMessage());
        }
    }

    /**
     * Clears the attachments the bubble loaded before the holder is reused for another row.
     */
    @Override
    protected void onItemViewRecycled(RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).bubble.reset();
    }

    private boolean isOwnMessage(Message message) {
        // A message with a null profile is never own, and no message is own when no user was
        // stored.
        return currentUserProfile != null && currentUserProfile.equals(message.getProfile());
    }

    /**
     * All photos of the sent messages in list order, for the gallery a photo opens.
     */
    private List<Photo> getAllPhotos() {
        // Messages that are no longer valid in Realm are skipped, because reading photos from an
        // invalid Realm object throws.
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < messages.getCount(); i++) {
            Message message = messages.getItem(i);
            if (message.isValid()) {
                photos.addAll(message.getPhotos());
            }
        }
        return photos;
    }

    /**
     * Both buttons check isValid first, because the unsaved message may have been removed from
     * Realm while the dialog was open.
     */
    private void showFailedMessageDialog(final UnsavedMessage unsavedMessage) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.error_action_failed)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (unsavedMessage.isValid()) {
                            messageController.retry(unsavedMessage);
                            // The sending service is started after the controller has marked the
                            // message for retry.
                            MessageSendingService.start(context);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (unsavedMessage.isValid()) {
                            messageController.cancel(unsavedMessage);
                        }
                    }
                })
                .show();
    }

    /**
     * The photo list is built each time a bubble asks for it, so it matches the sent messages at
     * that moment.
     */
    private final PhotoView.PhotoProvider photoProvider = new PhotoView.PhotoProvider() {
        @Override
        public List<Photo> getPhotos() {
            return getAllPhotos();
        }
    };

    /**
     * Any change in either list rebinds all rows; no per-item diff is made.
     */
    private final DataChangedListener dataChangedListener = new DataChangedListener() {
        @Override
        public void dataChanged() {
            notifyDataSetChanged();
        }
    };

    private class ViewHolder extends RecyclerView.ViewHolder {

        private final MessageBubbleView bubble;
        /**
         * Set only while the row shows a failed unsaved message. The click listener uses it to
         * decide whether a tap opens the retry dialog.
         */
        private UnsavedMessage failedMessage;

        ViewHolder(Context context) {
            super(new FrameLayout(context));
            int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.cell_padding);
            // Each row gets half the attachment margin above and below, so two neighbouring rows
            // are one full margin apart.
            int verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.attachment_margin) / 2;
            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            bubble = new MessageBubbleView(context);
            // The bubble changes its own width with its content, so only the gravity is set per
            // row.
            bubble.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bubble.setGlide(glide);
            // Sends this bubble's intents into the adapter's shared pipe, so one subscription
            // covers all rows.
            bubble.getIntentSource().add(intentPipe);
            ((FrameLayout) itemView).addView(bubble);

            // The listener is set once per holder. Binding only changes failedMessage, so taps on
            // sent or pending rows do nothing.
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (failedMessage != null) {
                        showFailedMessageDialog(failedMessage);
                    }
                }
            });
        }

        void setMessage(Message message) {
            boolean own = isOwnMessage(message);
            // Holders are reused, so the failed state and the alpha of a previous unsaved row must
            // be cleared here.
            failedMessage = null;
            bubble.setAlpha(1f);

            setSide(own);
            // The sender's name shows only on other people's messages in group conversations.
            bubble.setSenderTextVisible(groupConversation && !own);
            bubble.setSenderText(message.getDisplayName());
            bubble.setTimeText(DateUtils.getFormattedTime(message.getCreated(), context));

            // Text first: the bubble's padding depends on whether there is text besides photos.
            bubble.setBaseUrl(beekeeperConfig.getUrl());
            bubble.setMessageText(message.getText());
            bubble.setPhotos(message.getPhotos(), photoProvider);
            bubble.setFiles(message.getFiles());
            bubble.setLinks(message.getLinks());
        }

        void setUnsavedMessage(UnsavedMessage unsavedMessage) {
            // A negative status means the send failed; zero or above is treated as pending.
            boolean failed = unsavedMessage.getStatus() < 0;
            failedMessage = failed ? unsavedMessage : null;

            setSide(true);
            bubble.setSenderTextVisible(false);
            if (failed) {
                // This call must come after setSide, because setSide sets the own-message colours
                // that this one replaces with the warning colour.
                bubble.setBubbleColor(context.getResources().getColor(R.color.cell_background), context.getResources().getColor(R.color.warning));
            }
            bubble.setAlpha(failed ? 1f : PENDING_ALPHA);
            bubble.setTimeText(context.getString(failed ? R.string.error_action_failed : R.string.status_pending));

            // A picked file that is not uploaded yet has nothing to show but its name.
            String text = unsavedMessage.getText();
            if (TextUtils.isEmpty(text) && unsavedMessage.getUploadedPhoto() == null && unsavedMessage.getLocalFilePath() != null) {
                // For example, a local path ending in /docs/report.pdf shows "report.pdf" as the
                // text.
                text = Uri.parse(unsavedMessage.getLocalFilePath()).getLastPathSegment();
            }
            bubble.setBaseUrl(beekeeperConfig.getUrl());
            bubble.setMessageText(text);
            bubble.setPhotos(unsavedMessage.getUploadedPhoto() != null
                    ? Collections.singletonList(unsavedMessage.getUploadedPhoto())
                    : Collections.<Photo>emptyList(), photoProvider);
            // Unsaved messages show no files or links, so any left over from a recycled row are
            // cleared.
            bubble.setFiles(null);
            bubble.setLinks(null);
        }

        private void setSide(boolean own) {
            // Changes the params set in the constructor and sets them again so the new gravity
            // takes effect.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
            params.gravity = own ? Gravity.END : Gravity.START;
            bubble.setLayoutParams(params);

            bubble.setType(own ? MessageBubbleView.TYPE_RIGHT : MessageBubbleView.TYPE_LEFT);
            if (own) {
                bubble.setBubbleColor(colors.getLinkContrast(), colors.getLink());
            } else {
                bubble.setBubbleColor(context.getResources().getColor(R.color.default_text), context.getResources().getColor(R.color.cell_background));
            }
        }
    }
}
