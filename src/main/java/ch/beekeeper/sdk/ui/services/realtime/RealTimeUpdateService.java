/*
 * Keeps PubNub subscriptions for bound clients and applies each decrypted update to the local
 * Realm database. A caller binds, takes the service from ServiceBinder and calls
 * subscribeToChannel. The PubNub client is created on first use from the stored config. Each
 * channel name maps to one shared Channel with a subscriber count, so only the first subscriber
 * opens the PubNub subscription and only the last unsubscribe closes it. An incoming message is
 * decrypted and parsed as JSON. Its action and type then pick an Action that writes to or deletes
 * from Realm, and observers are notified on the main thread.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.dagger.ApplicationGraphUtils;
import ch.beekeeper.sdk.core.database.RealmFactory;
import ch.beekeeper.sdk.core.model.Comment;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.model.Conversation;
import ch.beekeeper.sdk.core.model.Message;
import ch.beekeeper.sdk.core.model.Notification;
import ch.beekeeper.sdk.core.model.Post;
import ch.beekeeper.sdk.core.model.Status;
import ch.beekeeper.sdk.core.model.Stream;
import ch.beekeeper.sdk.core.network.GsonUtil;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.core.realmio.CopyOrUpdateTransaction;
import ch.beekeeper.sdk.core.realmio.RemoveTransaction;

import com.crashlytics.android.Crashlytics;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RealTimeUpdateService handles interaction with PubNub.
 */
public class RealTimeUpdateService extends Service {

    private final static String TAG = RealTimeUpdateService.class.getName();
    public static final String PROPERTY_TYPE = "type";
    public static final String PROPERTY_ACTION = "action";
    public static final String PROPERTY_ID = "id";
    public static final String PROPERTY_DATA = "data";

    /**
     * Maps the message "type" to the model class that its "data" is deserialized into. A type not
     * listed here maps to null, and both actions then ignore the message.
     */
    private static final Map<String, Class<? extends RealmObject>> stringToModelMapping = Collections.unmodifiableMap(new HashMap<String, Class<? extends RealmObject>>() {{
        put("message", Message.class);
        put("notification", Notification.class);
        put("conversation", Conversation.class);
        put("status", Status.class);
        put("comment", Comment.class);
        put("post", Post.class);
        put("stream", Stream.class);
    }});

    /**
     * "create" and "update" share the same upsert logic. Any other action name, or a missing one,
     * finds no entry, and the message is dropped.
     */
    private final static Map<String, Action> stringToActionMapping = Collections.unmodifiableMap(new HashMap<String, RealTimeUpdateService.Action>() {{
        put("create", new CreateOrUpdateAction());
        put("update", new CreateOrUpdateAction());
        put("delete", new DeleteAction());
    }});

    /**
     * Holds shared Channel objects, one per channel name, so that repeated subscriptions reuse one
     * set of observers and one count. Entries are never removed, even after the last unsubscribe.
     */
    private final ConcurrentMap<String, Channel> channels = new ConcurrentHashMap<>();

    @Inject
    BeekeeperPreferences preferences;
    @Inject
    BeekeeperClient client;
    @Inject
    RealmConfiguration realmConfiguration;

    /**
     * Stays null until initPubnub finds a valid config with a PubNub integration. While it is
     * null, subscribing returns null and unsubscribing does nothing.
     */
    private Pubnub pubnub;

    @Override
    public void onCreate() {
        super.onCreate();
        // The fields must be injected before any subscription, because initPubnub reads
        // preferences and the callbacks read realmConfiguration.
        ApplicationGraphUtils.inject(this, this);

        Log.d(TAG, "creating realtime service");
    }

    private final ServiceBinder binder = new ServiceBinder();

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        // Only a local, in-process binding is offered: the binder hands out this service instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "destroying realtime service");

        // unsubscribeAll ends every channel subscription at once, whatever the subscriber counts.
        if (pubnub != null) {
            pubnub.unsubscribeAll();
        }
    }

    /**
     * Subscribes to a given <code>channel</code> on pubnub and returns the channel object on which observers can be registered,
     * or null if pubnub is not configured
     *
     * @param channelName pubnub channel name to subscribe to
     * @param secret      secret used for decryption
     */
    public Channel subscribeToChannel(@NonNull final String channelName, @NonNull final byte[] secret) {
        // Tries again on each call, so a config that was missing earlier can still enable PubNub
        // later.
        initPubnub();

        if (pubnub == null) {
            return null;
        }
        // PubNub callbacks are posted through this handler so that observers are notified on the
        // main thread.
        final Handler handler = new Handler(getMainLooper());

        // putIfAbsent followed by get means that concurrent callers for the same name all end up
        // with the single Channel that won the insert.
        channels.putIfAbsent(channelName, new Channel(channelName));
        final Channel channel = channels.get(channelName);

        // Only the call that raises the count from zero subscribes. Later callers just share the
        // existing subscription, and the secret they pass is not used.
        if (channel.checkForZeroAndIncreaseCount()) {
            Log.d(TAG, "Subscribing to pubnub channel");
            final Decrypter decrypter = new Decrypter(secret);
            try {
                pubnub.subscribe(channelName, new Callback() {
                    @Override
                    public void successCallback(String channelName, Object message) {
                        // A Realm instance is opened for each message and closed in finally,
                        // including when the message is ignored or fails to parse.
                        final Realm realm = RealmFactory.getInstance(realmConfiguration);
                        try {
                            // messages of any other format are ignored
                            if (!(message instanceof String)) {
                                return;
                            }

                            // Decryption uses the secret from the first subscriber. Decryption or
                            // JSON errors are caught below and logged, so one bad message does not
                            // stop the subscription.
                            final String decrypted = decrypter.decrypt((String) message);
                            JSONObject messageJson = new JSONObject(decrypted);
                            // optString returns an empty string when "action" is missing, and that
                            // finds no entry in the action map.
                            String actionName = messageJson.optString(PROPERTY_ACTION);

                            Action action = stringToActionMapping.get(actionName);
                            Log.d(TAG, "performing " + actionName + " for " + messageJson.optString(PROPERTY_TYPE));

                            if (action != null) {
                                action.perform(messageJson, realm, handler, channel);
                            }
                        } catch (Decrypter.DecryptionException | JSONException e) {
                            Crashlytics.logException(e);
                        } finally {
                            realm.close();
                        }
                    }

                    @Override
                    public void connectCallback(String channelName, Object message) {
                        Log.d(TAG, "connected to pubnub channel");
                        // Connection state changes are forwarded to the channel's status observers
                        // on the main thread, the same way item updates are.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                channel.status.notifyObservers(Channel.STATUS.CONNECTED);
                            }
                        });
                    }

                    @Override
                    public void disconnectCallback(String channelName, Object message) {
                        Log.d(TAG, "disconnected from pubnub channel");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                channel.status.notifyObservers(Channel.STATUS.DISCONNECTED);
                            }
                        });
                    }

                    @Override
                    public void reconnectCallback(String channelName, Object message) {
                        Log.d(TAG, "reconnected to pubnub channel");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                channel.status.notifyObservers(Channel.STATUS.RECONNECTED);
                            }
                        });
                    }
                });
            } catch (PubnubException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        // The channel is returned even when the call did not subscribe, so every caller can
        // register observers.
        return channel;
    }

    private void initPubnub() {
        // Creates the client once. If the config is missing, invalid or has no PubNub section,
        // pubnub stays null.
        if (pubnub == null) {
            final ConfigObject config = preferences.getConfig();

            if (config != null && config.isValid() && config.getIntegrations().getPubnub() != null) {
                final ConfigObject.Pubnub pubnubConfig = config.getIntegrations().getPubnub();
                // Only the subscribe key is set. The publish, secret and cipher keys are empty,
                // and the final true turns SSL on. Payloads are decrypted by Decrypter, not by
                // PubNub.
                pubnub = new Pubnub("", pubnubConfig.getSubscribeKey(), "", "", true);
                pubnub.setResumeOnReconnect(true);
                // Retries without a practical limit and resumes the subscription after a
                // reconnect, so the link is kept up for as long as the service lives.
                pubnub.setMaxRetries(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * removes the pubnub callback from a given <code>channel</code>
     */
    public void unsubscribeChannel(final String channelName) {
        if (pubnub != null) {
            final Channel channel = channels.get(channelName);

            if (channel != null) {
                // PubNub is unsubscribed only when the last subscriber leaves. A name that was
                // never subscribed is ignored.
                if (channel.decreaseCountAndCheckForZero()) {
                    pubnub.unsubscribe(channelName);
                }
            }
        }
    }

    /**
     * Turns one parsed message into a database change. The helpers resolve the model class from
     * "type" and, for upserts, build the object from "data".
     */
    private static abstract class Action {
        protected @Nullable
        static RealmObject getModelData(@NonNull JSONObject messageJson) {

            final Class<? extends RealmObject> model = getModelClass(messageJson);

            if (model == null) {
                return null;
            }

            RealmObject result = null;

            // "data" holds the object as nested JSON. optString turns an embedded object into its
            // JSON text, which Gson then parses.
            final String data = messageJson.optString(PROPERTY_DATA);
            try {
                // Any Gson failure is logged and yields null, so the caller skips the message.
                result = GsonUtil.createDefaultSerializer().fromJson(data, model);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            return result;
        }

        protected @Nullable
        static Class<? extends RealmObject> getModelClass(@NonNull JSONObject messageJson) {
            return stringToModelMapping.get(messageJson.optString(PROPERTY_TYPE));
        }

        /**
         * Runs on the PubNub callback thread with a Realm that the caller opened and will close.
         * Any observer notification has to go through the handler.
         */
        public abstract void perform(@NonNull JSONObject messageJson, @NonNull Realm realm, @NonNull final Handler handler, final Channel channel);
    }

    private static class CreateOrUpdateAction extends Action {

        @Override
        public void perform(final @NonNull JSONObject messageJson, final @NonNull Realm realm, final @NonNull Handler handler, final Channel channel) {

            // Returns null for an unknown type or bad data, and then nothing is written or
            // notified.
            final RealmObject modelObject = getModelData(messageJson);

            if (modelObject == null) {
                return;
            }

            // The object is copied into Realm and replaces any stored object with the same primary
            // key.
            realm.executeTransaction(new CopyOrUpdateTransaction<>(modelObject));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Observers get the deserialized object, not the copy managed by Realm, so
                    // they can use it on the main thread after the Realm is closed.
                    channel.items.notifyObservers(modelObject);
                }
            });
        }
    }

    private static class DeleteAction extends Action {
        @Override
        public void perform(@NonNull JSONObject messageJson, @NonNull Realm realm, @NonNull final Handler handler, final Channel channel) {
            // optLong returns 0 when "id" is missing or not numeric, so such a message targets
            // objects whose key is 0.
            final long objectId = messageJson.optLong(PROPERTY_ID);

            final Class<? extends RealmObject> model = getModelClass(messageJson);

            if (model == null) {
                return;
            }

            // The primary-key field name is read from the Realm schema, using the model class's
            // simple name, so each model can use its own key field.
            final String primaryKey = realm.getSchema().get(model.getSimpleName()).getPrimaryKey();

            // All matching rows are removed in one transaction. Unlike create and update, a delete
            // does not notify the channel's observers.
            final RealmResults<? extends RealmObject> objects = realm.where(model).equalTo(primaryKey, Long.valueOf(objectId)).findAll();

            realm.executeTransaction(new RemoveTransaction<>(objects));
        }
    }

    /**
     * Lets a bound component call the service's public methods directly.
     */
    public class ServiceBinder extends Binder implements IBinder {
        public RealTimeUpdateService getService() {
            return RealTimeUpdateService.this;
        }
    }
}
