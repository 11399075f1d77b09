/*
 * Keeps live Realm query results for one conversation's stored messages and its locally queued
 * outgoing messages, and queues new text or file messages. setConversationId must be called before
 * sending: it builds both queries and hands them to the two list wrappers the getters return. Each
 * send writes a new UnsavedMessage in one transaction and moves the conversation to the inbox
 * folder in a second. It then starts MessageSendingService. retry and cancel change or remove a
 * queued message in Realm.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.UnsavedMessage;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.ui.data.ListData;
import ch.beekeeper.sdk.ui.data.RealmResultsData;
import ch.beekeeper.sdk.ui.services.MessageSendingService;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.UUID;

public class MessageController extends AbstractController {

    /**
     * The wrappers are created once with no results, so callers can keep them before a
     * conversation is chosen; setConversationId fills them later.
     */
    private final RealmResultsData<Message> messages = new RealmResultsData<>(null);
    private final RealmResultsData<UnsavedMessage> unsavedMessages = new RealmResultsData<>(null);

    private RealmResults<Message> messagesResults;
    private RealmResults<UnsavedMessage> unsavedMessagesResults;

    /**
     * -1 means no conversation has been chosen yet, and createUnsavedMessage refuses to build a
     * message in that state.
     */
    private int conversationId = -1;

    public MessageController(Context context) {
        super(context);
    }

    public ListData<Message> getMessages() {
        return messages;
    }

    public ListData<UnsavedMessage> getUnsavedMessages() {
        return unsavedMessages;
    }

    public void setConversationId(int conversationId) {
        // Setting the same id again keeps the existing queries and wrapper results instead of
        // rebuilding them.
        if (this.conversationId != conversationId) {
            this.conversationId = conversationId;
            messagesResults = getRealm().where(Message.class)
                    .equalTo("conversationId", conversationId)
                    .findAllSorted("id", Sort.DESCENDING);

            // Sorting by sequence descending makes first() the highest sequence, which
            // createUnsavedMessage uses to number the next message.
            unsavedMessagesResults = getRealm().where(UnsavedMessage.class)
                    .equalTo("conversationId", conversationId)
                    .findAllSorted("sequence", Sort.DESCENDING);

            //pass the results to the data wrapper objects
            messages.setResults(messagesResults);
            unsavedMessages.setResults(unsavedMessagesResults);
        }
    }

    public void sendMessage(String text) {
        UnsavedMessage unsavedMessage = createUnsavedMessage();
        unsavedMessage.setText(text);

        getRealm().executeTransaction(new CopyOrUpdateTransaction<>(unsavedMessage));
        moveConversationToInbox();
        MessageSendingService.start(context);
    }

    public void sendMessage(Uri fileUri) {
        UnsavedMessage unsavedMessage = createUnsavedMessage();
        unsavedMessage.setLocalFilePath(fileUri.toString());

        getRealm().executeTransaction(new CopyOrUpdateTransaction<>(unsavedMessage));
        moveConversationToInbox();
        MessageSendingService.start(context);
    }

    /**
     * Puts the conversation into the "inbox" folder and sets its timestamp to 0; if no
     * conversation with this id is stored, nothing changes.
     */
    private void moveConversationToInbox() {
        getRealm().executeTransaction(new SafeTransaction() {
            @Override
            public void executeSafely(Realm realm) {
                Conversation conversation = realm.where(Conversation.class)
                        .equalTo("id", conversationId)
                        .findFirst();
                if (conversation != null) {
                    conversation.setFolder("inbox");
                    conversation.setTimestamp(0L);
                }
            }
        });
    }

    @NonNull
    private UnsavedMessage createUnsavedMessage() {
        if (conversationId == -1) {
            throw new IllegalStateException("Must call setConversationId first");
        }
        // Example: if the highest queued sequence is 4, the new message gets 5; with no queued
        // messages it gets 0.
        UnsavedMessage last = unsavedMessagesResults.isEmpty() ? null : unsavedMessagesResults.first();
        int sequence = last != null ? last.getSequence() + 1 : 0;
        // Each message gets a random UUID as its id and the current time.
        return new UnsavedMessage(UUID.randomUUID().toString(), conversationId, sequence, Calendar.getInstance().getTime());
    }

    public void retry(final UnsavedMessage message) {
        getRealm().executeTransaction(new SafeTransaction() {
            @Override
            public void executeSafely(Realm realm) {
                // The status write sits inside a transaction because managed Realm objects can
                // only be changed within one.
                message.setStatus(0);
            }
        });
    }

    public void cancel(final UnsavedMessage message) {
        getRealm().executeTransaction(new RemoveTransaction<>(message));
    }
}
