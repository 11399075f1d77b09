/*
 * Drains a Realm queue of UnsavedMessage rows in the background and sends them to the server. The
 * processor selects rows whose status is not -2, ordered by sequence, and each row flows through
 * createMessage, uploadAttachment and sendMessage. On success the row is replaced by the server's
 * Message. Failures either delete the row, set status -2 (which the query then excludes), or set
 * status -1 (which stays in the queue for another pass). ConnectivityMonitor restarts the service
 * when it receives a broadcast.
 */
package ch.beekeeper.sdk.ui.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.Photo;
import ch.beekeeper.sdk.core.model.UnsavedMessage;
import ch.beekeeper.sdk.core.realmio.CompositeTransaction;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;
import ch.beekeeper.sdk.core.realmio.SafeTransaction;
import ch.beekeeper.sdk.core.util.Destroyable;
import ch.beekeeper.sdk.core.utils.FileUtils;
import ch.beekeeper.sdk.core.utils.ImageCompressor;
import ch.beekeeper.sdk.ui.R;
import ch.beekeeper.sdk.ui.authentication.CredentialsHelper;
import ch.beekeeper.sdk.ui.controllers.UploadController;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.inject.Inject;

import retrofit.Response;

public class MessageSendingService extends BackgroundRealmService<UnsavedMessage> {

    @Inject
    BeekeeperCredentials credentials;

    public MessageSendingService() {
        super(MessageSendingService.class.getSimpleName());
    }

    @Override
    protected BackgroundProcessor<UnsavedMessage> createProcessor(Context context) {
        return new UnsavedMessageProcessor(client, context, credentials);
    }

    public static void start(Context context){
        context.startService(new Intent(context, MessageSendingService.class));
    }

    /**
     * Owns the UploadController it creates in its constructor and releases it in destroy.
     */
    private static class UnsavedMessageProcessor implements BackgroundProcessor<UnsavedMessage>, Destroyable {

        private final Context context;
        private final BeekeeperClient client;
        private final BeekeeperCredentials credentials;
        private final int pictureSize;

        private UploadController uploadController;

        public UnsavedMessageProcessor(BeekeeperClient client, Context context, BeekeeperCredentials credentials) {
            // Target size passed to ImageCompressor for photo attachments.
            this.pictureSize = context.getResources().getInteger(R.integer.message_photo_compress_size_in_pixels);
            this.context = context;
            this.client = client;
            this.credentials = credentials;
            this.uploadController = new UploadController(context);
        }

        @Override
        public void destroy(){
            uploadController.destroy();
        }

        @Override
        public RealmResults<UnsavedMessage> getItemsToProcess(Realm realm) {
            // Rows with status -2 are left out, so setting -2 removes a message from processing.
            // Ascending sequence sends older queued messages first.
            return realm.where(UnsavedMessage.class)
                        .notEqualTo("status", -2)
                        .findAllSorted("sequence", Sort.ASCENDING);
        }

        @Override
        public boolean process(Realm realm, final UnsavedMessage unsavedMessage) {
            // Proceeds only when a token is already present or stored credentials load into this
            // object; otherwise the row is left untouched and false is returned.
            if (credentials.hasToken() || CredentialsHelper.loadCredentials(context, credentials)) {
                Message message = createMessage(unsavedMessage);
                try {
                    try {
                        // A null result means the attachment step failed or deleted the row, so
                        // sending is skipped.
                        message = uploadAttachment(unsavedMessage, message, realm);
                        if (message != null) {
                            sendMessage(unsavedMessage, message, realm);
                        }
                    } catch (final IOException e) {
                        // An IOException from the send call marks the row -1 with the error text;
                        // -1 is not filtered out, so the message is retried on a later pass.
                        realm.executeTransaction(new SafeTransaction() {
                            @Override
                            public void executeSafely(Realm realm) {
                                unsavedMessage.setStatusMessage(e.getMessage());
                                unsavedMessage.setStatus(-1);
                            }
                        });
                    }

                    // True only when the row no longer exists in Realm, which happens after a
                    // successful send, a removable client error, or an unreadable attachment.
                    return !unsavedMessage.isValid();
                } catch (IllegalStateException e){
                    // Cancels any write that is still open, so the Realm is not left
                    // mid-transaction; the method then falls through and returns false.
                    if(realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
            }
            return false;
        }

        @NonNull
        private Message createMessage(final UnsavedMessage unsavedMessage) {
            Message message = new Message();
            message.setText(unsavedMessage.getText());
            // Null text is replaced with an empty string, so the server always receives a text
            // value.
            if (unsavedMessage.getText() == null) {
                message.setText("");
            }
            message.setConversationId(unsavedMessage.getConversationId());
            // The server message carries the local row id as its uuid.
            message.setUuid(unsavedMessage.getId());
            return message;
        }

        @Nullable
        private Message uploadAttachment(final UnsavedMessage unsavedMessage, Message message, final Realm realm) {
            String path = unsavedMessage.getLocalFilePath();
            // A photo stored by an earlier attempt is reused, so a retry after a failed send does
            // not upload it again.
            if (unsavedMessage.getUploadedPhoto() != null) {
                message.getPhotos().add(unsavedMessage.getUploadedPhoto());
            } else if (path != null) {
                File tempFile = null;
                try {
                    Uri attachmentUri = Uri.parse(path);
                    realm.executeTransaction(new SafeTransaction() {
                        @Override
                        public void executeSafely(Realm realm) {
                            // Status 1 is committed before the upload starts.
                            unsavedMessage.setStatus(1);
                        }
                    });

                    Response response;
                    // Images are compressed into a temporary file of pictureSize and that file is
                    // uploaded; the finally block deletes it.
                    if(FileUtils.isImage(attachmentUri, context.getContentResolver())) {
                        tempFile = new ImageCompressor(context).processSynchronously(attachmentUri, pictureSize);
                        attachmentUri = Uri.fromFile(tempFile);
                        response = uploadController.uploadPhotoSynchronously(attachmentUri);
                        if (response.isSuccess()) {
                            final Photo photo = (Photo) response.body();
                            realm.executeTransaction(new SafeTransaction() {
                                @Override
                                public void executeSafely(Realm realm) {
                                    // Storing the uploaded photo on the row lets the reuse branch
                                    // above skip the upload on the next attempt.
                                    unsavedMessage.setUploadedPhoto(realm.copyToRealm(photo));
                                }
                            });
                            message.getPhotos().add(photo);
                        }
                    } else {
                        response = uploadController.uploadFileSynchronously(attachmentUri);
                        if (response.isSuccess()) {
                            // Uploaded files are not stored on the row, so a retry uploads them
                            // again.
                            ch.beekeeper.sdk.core.model.File file = (ch.beekeeper.sdk.core.model.File) response.body();
                            message.getFiles().add(file);
                        }
                    }

                    // A rejected upload sets status -2 with the server's error body, which takes
                    // the row out of the queue.
                    if (!response.isSuccess()) {
                        final Response finalFileResponse = response;
                        realm.executeTransaction(new SafeTransaction() {
                            @Override
                            public void executeSafely(Realm realm) {
                                unsavedMessage.setStatus(-2);
                                try {
                                    unsavedMessage.setStatusMessage(finalFileResponse.errorBody().string());
                                } catch (IOException e) {
                                    unsavedMessage.setStatusMessage(e.getMessage());
                                }
                            }
                        });
                        return null;
                    }
                } catch (SecurityException | FileNotFoundException e) {
                    realm.executeTransaction(new RemoveTransaction<>(unsavedMessage));
                    return null;
                } catch (IOException | ImageCompressor.CompressionException e) {
                    realm.executeTransaction(new SafeTransaction() {
                        @Override
                        public void executeSafely(Realm realm) {
                            unsavedMessage.setStatus(-2);
                        }
                    });
                    return null;
                } finally {
                    // tempFile is set only on the image path.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            }
            return message;
        }

        private void sendMessage(final UnsavedMessage unsavedMessage, Message message, Realm realm) throws IOException {
            realm.executeTransaction(new SafeTransaction() {
                @Override
                public void executeSafely(Realm realm) {
                    // Status 2 is committed before the network call.
                    unsavedMessage.setStatus(2);
                }
            });
            // Runs synchronously; an IOException propagates to process, which records it as -1.
            final Response<Message> response = client.conversations()
                                                     .createMessage(unsavedMessage.getConversationId(), message)
                                                     .execute();

            if (response.isSuccess()) {
                Message fullMessage = response.body();
                update(realm, unsavedMessage, fullMessage);
            } else if(isClientError(response) && response.code() != 401 && response.code() != 429){
                realm.executeTransaction(new RemoveTransaction<>(unsavedMessage));
            } else {
                realm.executeTransaction(new SafeTransaction() {
                    @Override
                    public void executeSafely(Realm realm) {
                        unsavedMessage.setStatus(-1);
                        try {
                            unsavedMessage.setStatusMessage(response.errorBody().string());
                        } catch (IOException e) {
                            unsavedMessage.setStatusMessage(e.getMessage());
                        }
                    }
                });
            }
        }

        /**
         * True for codes 400 through 499 inclusive.
         */
        private static boolean isClientError(Response<Message> response){
            int httpStatusCode = response.code();
            return httpStatusCode >= 400 && httpStatusCode < 500;
        }

        private void update(Realm realm, UnsavedMessage unsavedMessage, Message fullMessage){
            // Removing the unsaved row and storing the server copy in one transaction means the
            // message never shows twice or vanishes between the two steps.
            realm.executeTransaction(new CompositeTransaction(new RemoveTransaction<>(unsavedMessage),
                    new CopyOrUpdateTransaction<>(fullMessage)
            ));
        }
    }

    /**
     * Starts the service on every broadcast it receives; it does not inspect the intent.
     */
    public static class ConnectivityMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MessageSendingService.start(context);
        }
    }
}
