package ch.beekeeper.sdk.ui.controllers;

import android.content.Context;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.ui.data.SimpleSingleItemWrapper;
import ch.beekeeper.sdk.ui.data.SingleItemData;
import ch.beekeeper.sdk.ui.data.UpdateHandle;

import javax.inject.Inject;

import org.jdeferred.DoneFilter;

import retrofit.Call;

/**
 * The tenant config lives in BeekeeperPreferences, not in Realm; this controller loads it from
 * there and stores each fetched config back.
 */
public class ConfigController extends AbstractController {

    @Inject BeekeeperPreferences preferences;
    @Inject BeekeeperColors colors;

    public ConfigController(Context context) {
        super(context);
    }

    public SingleItemData<ConfigObject> getConfig() {
        // Starts with the stored config, so the screen has data before the request ends.
        final SimpleSingleItemWrapper<ConfigObject> result = new SimpleSingleItemWrapper<>(preferences.getConfig());
        result.setUpdateHandle(new UpdateHandle<ConfigObject>() {

            @Override
            public Call<ConfigObject> getCall() {
                return client.config().getConfig();
            }

            @Override
            public DoneFilter<ConfigObject, Boolean> getCallback() {
                return new DoneFilter<ConfigObject, Boolean>() {
                    @Override
                    public Boolean filterDone(ConfigObject newConfig) {
                        // The timestamp is stored with the config, so shouldUpdate sees its age.
                        updateTimestamp(newConfig);
                        preferences.setConfig(newConfig);
                        // The screens take the tenant's colours from the stored config.
                        colors.update();
                        // Set last, so observers of the result see the new colours already
                        // applied.
                        result.setData(newConfig);
                        return true;
                    }
                };
            }
        });
        return result;
    }
}
