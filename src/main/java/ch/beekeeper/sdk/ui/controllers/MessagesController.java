/*
 * Pages a conversation's messages from the server into Realm and exposes them through live query
 * results and a DataIterator. setConversationId must be called before update or fetchMore, because
 * it builds the queries both of them use. update loads the newest page. When that page's first
 * message is not already stored, it clears the current results in the same transaction before
 * writing. fetchMore asks for messages older than the oldest stored one. Both resolve true when a
 * full page came back.
 */
package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.client.v2.BeekeeperServiceException;
import ch.beekeeper.sdk.core.client.v2.BeekeeperServices;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.UnsavedMessage;
import ch.beekeeper.sdk.core.realmio.ClearResultsTransaction;
import ch.beekeeper.sdk.core.realmio.CompositeTransaction;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.ui.data.RealmResultsData;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;

import retrofit.Call;

public class MessagesController extends AbstractController implements DataController {

    /**
     * Page size for both requests; a returned page shorter than this is reported as no more data.
     */
    private static final int DEFAULT_MESSAGES_LIMIT = 30;

    private final RealmResultsData<Message> messages = new RealmResultsData<>(null);
    private final RealmResultsData<UnsavedMessage> unsavedMessages = new RealmResultsData<>(null);

    private RealmResults<Message> messagesResults;
    private RealmResults<UnsavedMessage> unsavedMessagesResults;

    private int conversationId = -1;

    private DataIterator iterator = new DefaultDataIterator(this);

    public MessagesController(Context context) {
        super(context);
    }

    public DataIterator getMessagesIterator() {
        // The current results are passed to the wrappers again each time the iterator is
        // requested; before setConversationId they are still null.
        messages.setResults(messagesResults);
        unsavedMessages.setResults(unsavedMessagesResults);
        return iterator;
    }

    public void setConversationId(int conversationId) {
        if (this.conversationId != conversationId) {
            this.conversationId = conversationId;
            messagesResults = getRealm().where(Message.class)
                    .equalTo("conversationId", conversationId)
                    .findAllSorted("id", Sort.DESCENDING);
            unsavedMessagesResults = getRealm().where(UnsavedMessage.class)
                    .equalTo("conversationId", conversationId)
                    .findAllSorted("sequence", Sort.DESCENDING);
            //pass the results to the data wrapper objects
            messages.setResults(messagesResults);
            unsavedMessages.setResults(unsavedMessagesResults);
        }
    }

    @Override
    public Promise<Boolean, BeekeeperServiceException, Void> update() {
        // Without a conversation id there is nothing to request.
        if (conversationId == -1) {
            throw new IllegalStateException("Must call setConversationId first");
        }
        Call<List<Message>> request = client.conversations().getMessages(conversationId, DEFAULT_MESSAGES_LIMIT);
        return call(request).then(new DoneFilter<List<Message>, Boolean>() {
            @Override
            public Boolean filterDone(List<Message> result) {
                CopyOrUpdateTransaction<Message> copyTransaction = new CopyOrUpdateTransaction<>(result);
                Realm.Transaction transaction = copyTransaction;
                // An empty page skips the lookup and runs only the copy.
                if (result.size() > 0) {
                    // The lookup matches by id across all stored messages, not only this
                    // conversation's, and decides whether the old results are cleared first.
                    Message message = getRealm().where(Message.class).equalTo("id", result.get(0).getId()).findFirst();
                    if (message == null) {
                        // The clear runs before the copy in one transaction, so the list never
                        // shows the old and new sets mixed halfway.
                        transaction = new CompositeTransaction(
                                new ClearResultsTransaction(messagesResults),
                                copyTransaction);
                    }
                }
                getRealm().executeTransaction(transaction);
                // Example: 30 messages returned gives true, 12 gives false.
                return result.size() == DEFAULT_MESSAGES_LIMIT;
            }
        });
    }

    @Override
    public Promise<Boolean, BeekeeperServiceException, Void> fetchMore() {
        if (conversationId == -1) {
            throw new IllegalStateException("Must call setConversationId first");
        }
        // Results are sorted by id descending, so last() is the lowest id, used here as the oldest
        // message.
        final Message oldestMessage = messagesResults.isEmpty() ? null : messagesResults.last();
        if (oldestMessage == null) {
            //nothing loaded yet, so load the first page
            return update();
        } else {
            // Requests up to 30 messages before the oldest stored message's creation date.
            Call<List<Message>> request = client.conversations().getMessages(conversationId,
                    DEFAULT_MESSAGES_LIMIT, BeekeeperServices.date(oldestMessage.getCreated()));

            return call(request).then(new DoneFilter<List<Message>, Boolean>() {
                @Override
                public Boolean filterDone(List<Message> messages) {
                    // Older pages are only merged into Realm, never cleared.
                    getRealm().executeTransaction(new CopyOrUpdateTransaction<>(messages));
                    return messages.size() == DEFAULT_MESSAGES_LIMIT;
                }
            });
        }
    }
}
