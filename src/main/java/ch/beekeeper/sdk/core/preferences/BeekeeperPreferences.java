package ch.beekeeper.sdk.core.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import ch.beekeeper.sdk.core.model.ConfigObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * App settings kept in SharedPreferences. The tenant config is stored as JSON. clearData drops
 * everything that belongs to the signed-in user; the device id and the device's Play Services
 * choice stay.
 */
@Singleton
public class BeekeeperPreferences {

    private static final String PREFERENCES_NAME = "beekeeper_preferences";

    private static final String KEY_CONFIG = "config";
    private static final String KEY_STREAM_ID = "stream_id";
    private static final String KEY_LAST_UPDATE_POPUP_TIME = "last_update_popup_time";
    private static final String KEY_ACCEPTED_PLAY_SERVICES_ERROR = "accepted_play_services_error";
    private static final String KEY_UNIQUE_DEVICE_ID = "unique_device_id";
    /**
     * Written by earlier app versions: their auth header and their config JSON.
     */
    private static final String KEY_AUTH_HEADER = "auth_header";
    private static final String KEY_LEGACY_CONFIG = "legacy_config";

    private static final int NO_STREAM = -1;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    @Inject
    public BeekeeperPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no config was stored yet or the stored JSON cannot be read.
     */
    public ConfigObject getConfig() {
        String json = preferences.getString(KEY_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, ConfigObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void setConfig(ConfigObject config) {
        // Putting null removes the key, so after setConfig(null) getConfig returns null.
        preferences.edit().putString(KEY_CONFIG, config == null ? null : gson.toJson(config)).apply();
    }

    /**
     * The stream shown last, or -1 if none.
     */
    public int getStreamId() {
        // -1 means none only as long as no real stream has id -1.
        return preferences.getInt(KEY_STREAM_ID, NO_STREAM);
    }

    public void setStreamId(int streamId) {
        preferences.edit().putInt(KEY_STREAM_ID, streamId).apply();
    }

    public long getLastUpdatePopupTime() {
        // 0 when never set, which reads as if the popup was shown at the epoch.
        return preferences.getLong(KEY_LAST_UPDATE_POPUP_TIME, 0);
    }

    public void setLastUpdatePopupTime(long time) {
        preferences.edit().putLong(KEY_LAST_UPDATE_POPUP_TIME, time).apply();
    }

    public boolean getAcceptedPlayServicesError() {
        return preferences.getBoolean(KEY_ACCEPTED_PLAY_SERVICES_ERROR, false);
    }

    public void setAcceptedPlayServicesError(boolean accepted) {
        preferences.edit().putBoolean(KEY_ACCEPTED_PLAY_SERVICES_ERROR, accepted).apply();
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public synchronized String getUniqueDeviceId() {
        String id = preferences.getString(KEY_UNIQUE_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UNIQUE_DEVICE_ID, id).apply();
        }
        return id;
    }

    public String getAuthHeader() {
        return preferences.getString(KEY_AUTH_HEADER, null);
    }

    public void removeAuthHeader() {
        preferences.edit().remove(KEY_AUTH_HEADER).apply();
    }

    public String getLegacyConfig() {
        return preferences.getString(KEY_LEGACY_CONFIG, null);
    }

    public void clearData() {
        // The legacy auth header and config are removed too, so getAuthHeader and getLegacyConfig
        // return null afterwards.
        preferences.edit()
                .remove(KEY_CONFIG)
                .remove(KEY_STREAM_ID)
                .remove(KEY_LAST_UPDATE_POPUP_TIME)
                .remove(KEY_AUTH_HEADER)
                .remove(KEY_LEGACY_CONFIG)
                .apply();
    }

}
