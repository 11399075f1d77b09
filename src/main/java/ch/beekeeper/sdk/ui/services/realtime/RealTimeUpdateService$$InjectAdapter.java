/*
 * A dependency-injection adapter for the real-time service: it resolves bindings for the client,
 * preferences and Realm configuration, then copies their values into the matching package-visible
 * fields of a service instance. attach must run first, because get and injectMembers read the
 * bindings that it sets.
 */
package ch.beekeeper.sdk.ui.services.realtime;

import ch.beekeeper.sdk.core.client.v2.BeekeeperClient;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <b>Dagger</b> injection adapter for the service: {@link ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService RealTimeUpdateService}.
 *
 * The adapter is used during the injection of
 * dependencies to the service.
 */
public final class RealTimeUpdateService$$InjectAdapter extends Binding<RealTimeUpdateService> implements Provider<RealTimeUpdateService>, MembersInjector<RealTimeUpdateService> {
  /**
   * Each field is null until attach has run, and it supplies a value only through get().
   */
  private Binding<BeekeeperClient> client;
  private Binding<BeekeeperPreferences> preferences;
  private Binding<RealmConfiguration> realmConfiguration;

  public RealTimeUpdateService$$InjectAdapter() {
    super("ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService", "members/ch.beekeeper.sdk.ui.services.realtime.RealTimeUpdateService", false, RealTimeUpdateService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is looked up by its fully qualified type name, with the service class given as
    // the requester. A type with no binding is reported by the linker, not by this adapter.
    client = (Binding<BeekeeperClient>) linker.requestBinding("ch.beekeeper.sdk.core.client.v2.BeekeeperClient", RealTimeUpdateService.class, getClass().getClassLoader());
    preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", RealTimeUpdateService.class, getClass().getClassLoader());
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", RealTimeUpdateService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members bindings are reported, because the service is built with its no-argument
    // constructor and needs nothing at construction time.
    injectMembersBindings.add(client);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(realmConfiguration);
  }

  @Override
  public RealTimeUpdateService get() {
    // The instance is created directly and then filled, so a provided service gets the same fields
    // as one injected later.
    RealTimeUpdateService result = new RealTimeUpdateService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RealTimeUpdateService object) {
    // Each call pulls a value from its binding. Whether this is a fresh or shared instance depends
    // on how each binding was declared.
    object.client = client.get();
    object.preferences = preferences.get();
    object.realmConfiguration = realmConfiguration.get();
  }

}
