/*
 * Fills the preferences and config fields of an upgrade handler from bindings that are looked up
 * by type name. attach has to run before get or injectMembers. get builds the handler with its
 * no-argument constructor and then injects it.
 */
package ch.beekeeper.sdk.ui.utils;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <b>Dagger</b> injection adapter for the utility class: {@link ch.beekeeper.sdk.ui.utils.AppUpgradeHandler AppUpgradeHandler}.
 *
 * The adapter is used during the injection of
 * dependencies to the class.
 */
public final class AppUpgradeHandler$$InjectAdapter extends Binding<AppUpgradeHandler> implements Provider<AppUpgradeHandler>, MembersInjector<AppUpgradeHandler> {
  private Binding<BeekeeperPreferences> preferences;
  private Binding<BeekeeperConfig> config;

  public AppUpgradeHandler$$InjectAdapter() {
    // The first two keys name this type as a provider and as a members-injection target.
    super("ch.beekeeper.sdk.ui.utils.AppUpgradeHandler", "members/ch.beekeeper.sdk.ui.utils.AppUpgradeHandler", false, AppUpgradeHandler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The handler class is passed as the requester of each binding.
    preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", AppUpgradeHandler.class, getClass().getClassLoader());
    config = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", AppUpgradeHandler.class, getClass().getClassLoader());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are listed, because construction itself needs no dependencies.
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(config);
  }

  @Override
  @SuppressWarnings("unchecked")
  public AppUpgradeHandler get() {
    // A new handler is built on each call, so its in-memory popup flag starts as true each time.
    AppUpgradeHandler result = new AppUpgradeHandler();
    injectMembers(result);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(AppUpgradeHandler object) {
    // Both fields have to be set before any upgrade method runs, because shouldPrompt reads both
    // of them.
    object.preferences = preferences.get();
    object.config = config.get();
  }

}
