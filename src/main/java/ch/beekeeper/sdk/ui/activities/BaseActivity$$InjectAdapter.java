/*
 * Connects the seven injected fields of BaseActivity to Dagger 1's runtime binding graph. The
 * linker first calls attach, which requests one binding per field type by its fully qualified
 * class name. getDependencies then reports those bindings so the graph can link and check them.
 * injectMembers finally copies each binding's value into the package-private field of the same
 * name. The calls must come in that order, because injectMembers reads the binding fields that
 * attach assigns.
 */
package ch.beekeeper.sdk.ui.activities;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.authentication.BeekeeperCredentials;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
    private Binding<BeekeeperColors> colors;
    private Binding<BeekeeperConfig> beekeeperConfig;
    private Binding<ConfigObject> config;
    private Binding<ErrorHandler> errorHandler;
    private Binding<ConnectivityService> network;
    private Binding<BeekeeperCredentials> credentials;
    private Binding<Analytics> analytics;

    public BaseActivity$$InjectAdapter() {
        // The null provide key means this adapter can't construct a BaseActivity and only fills
        // the fields of an existing one. The "members/" key names that members-only role, and
        // false marks it as not a singleton.
        super(null, "members/ch.beekeeper.sdk.ui.activities.BaseActivity", false, BaseActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each request passes BaseActivity.class as the requesting type and resolves the key with
        // this adapter's class loader.
        colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", BaseActivity.class, getClass().getClassLoader());
        beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", BaseActivity.class, getClass().getClassLoader());
        config = (Binding<ConfigObject>) linker.requestBinding("ch.beekeeper.sdk.core.model.ConfigObject", BaseActivity.class, getClass().getClassLoader());
        errorHandler = (Binding<ErrorHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.utils.ErrorHandler", BaseActivity.class, getClass().getClassLoader());
        network = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", BaseActivity.class, getClass().getClassLoader());
        credentials = (Binding<BeekeeperCredentials>) linker.requestBinding("ch.beekeeper.sdk.core.authentication.BeekeeperCredentials", BaseActivity.class, getClass().getClassLoader());
        analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", BaseActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven bindings go into injectMembersBindings and none into getBindings, because this
        // adapter only injects fields.
        injectMembersBindings.add(colors);
        injectMembersBindings.add(beekeeperConfig);
        injectMembersBindings.add(config);
        injectMembersBindings.add(errorHandler);
        injectMembersBindings.add(network);
        injectMembersBindings.add(credentials);
        injectMembersBindings.add(analytics);
    }

    @Override
    public void injectMembers(BaseActivity object) {
        // get() runs once per field at injection time, so each field's binding decides whether an
        // activity gets a shared or a fresh instance.
        object.colors = colors.get();
        object.beekeeperConfig = beekeeperConfig.get();
        object.config = config.get();
        object.errorHandler = errorHandler.get();
        object.network = network.get();
        object.credentials = credentials.get();
        object.analytics = analytics.get();
    }
}
