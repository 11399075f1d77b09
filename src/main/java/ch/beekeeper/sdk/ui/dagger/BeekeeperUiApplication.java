/*
 * Adds the UI Dagger module to the modules the core application supplies. The list from
 * super.getModules must be mutable.
 */
package ch.beekeeper.sdk.ui.dagger;

import ch.beekeeper.sdk.core.application.BeekeeperCoreApplication;

import java.util.List;

public class BeekeeperUiApplication extends BeekeeperCoreApplication {

    @Override
    public List<Object> getModules() {

        final List<Object> modules = super.getModules();
        modules.add(new BeekeeperUiModule(this));
        return modules;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }
}
