package ch.beekeeper.mitatalks;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.ui.dagger.BeekeeperUiApplication;
import ch.beekeeper.sdk.ui.utils.FileDownloadUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * The Mita Talks app: the SDK's application, set up as a self-service app. Its users sign in on
 * the shared sign-in host, and the team's domain the sign-in names becomes the app's URL (its API
 * and its internal links).
 */
public class MitaTalksApplication extends BeekeeperUiApplication {

    @Inject
    BeekeeperConfig beekeeperConfig;

    @Override
    public List<Object> getModules() {
        final List<Object> modules = super.getModules();
        // super.getModules must return a list that can be changed, since the app's module is
        // appended to it.
        modules.add(new MitaTalksModule());
        return modules;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        inject(this);
        // beekeeperConfig stays null until inject(this) has run, so this line must stay after it.
        beekeeperConfig.setSelfService(true);

        // Downloads older than two days are deleted at each start; the cleanup opens its own Realm.
        FileDownloadUtils fileDownloadUtils = new FileDownloadUtils(this);
        fileDownloadUtils.deleteOldDownloads();
        fileDownloadUtils.destroy();
    }
}
