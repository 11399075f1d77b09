/*
 * Supplies field injection for BaseFragment through Dagger's Binding API. attach looks up one
 * binding per injected field from the Linker by fully qualified type name, getDependencies reports
 * those bindings as members-injection dependencies, and injectMembers copies each binding's value
 * into the matching field of BaseFragment. attach must run before the other two methods, since
 * they read the fields it fills.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.model.ConfigObject;
import ch.beekeeper.sdk.core.network.ConnectivityService;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;
import ch.beekeeper.sdk.ui.utils.ErrorHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding from a class' members to its dependencies.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment>
		implements MembersInjector<BaseFragment> {
	/**
	 * There is one binding per injected field of BaseFragment, and all stay null until attach
	 * runs.
	 */
	private Binding<BeekeeperColors> colors;
	private Binding<BeekeeperPreferences> preferences;
	private Binding<ConnectivityService> network;
	private Binding<ConfigObject> config;
	private Binding<ErrorHandler> errorHandler;
	private Binding<Analytics> analytics;

	public BaseFragment$$InjectAdapter() {
		// A null provide key together with a members/ key registers this binding only for
		// injecting an existing BaseFragment, not for constructing one.
		super(null, "members/ch.beekeeper.sdk.ui.fragments.BaseFragment", NOT_SINGLETON,
				BaseFragment.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// BaseFragment.class is passed as the requester, so a binding that cannot be resolved is
		// reported against it.
		colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", BaseFragment.class, getClass().getClassLoader());
		preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", BaseFragment.class, getClass().getClassLoader());
		network = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", BaseFragment.class, getClass().getClassLoader());
		config = (Binding<ConfigObject>) linker.requestBinding("ch.beekeeper.sdk.core.model.ConfigObject", BaseFragment.class, getClass().getClassLoader());
		errorHandler = (Binding<ErrorHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.utils.ErrorHandler", BaseFragment.class, getClass().getClassLoader());
		analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", BaseFragment.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All six bindings go into the members-injection set and none into the get set, because
		// their values are only assigned to fields.
		injectMembersBindings.add(colors);
		injectMembersBindings.add(preferences);
		injectMembersBindings.add(network);
		injectMembersBindings.add(config);
		injectMembersBindings.add(errorHandler);
		injectMembersBindings.add(analytics);
	}

	@Override
	public void injectMembers(BaseFragment object) {
		// get() is called again on each injection, so whether fragments share an instance depends
		// on the bound providers.
		object.colors = colors.get();
		object.preferences = preferences.get();
		object.network = network.get();
		object.config = config.get();
		object.errorHandler = errorHandler.get();
		object.analytics = analytics.get();
	}

}
