/*
 * Lets a Dagger object graph create and fill an AuthenticationMigration. attach resolves bindings
 * for the preferences and config it needs, and getDependencies reports them as member-injection
 * dependencies. get builds a fresh instance and hands it to injectMembers. attach must run before
 * get or injectMembers, since both read the binding fields it sets.
 */
package ch.beekeeper.sdk.ui.authentication.v2;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration.
 */
public final class AuthenticationMigration$$InjectAdapter extends Binding<AuthenticationMigration> implements Provider<AuthenticationMigration>, MembersInjector<AuthenticationMigration> {
  private Binding<BeekeeperPreferences> preferences;
  private Binding<BeekeeperConfig> config;

  public AuthenticationMigration$$InjectAdapter() {
    // The first key lets the graph provide instances and the second lets it inject members into
    // existing ones; false means the binding is not marked singleton.
    super("ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration", "members/ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration", false, AuthenticationMigration.class);
  }

  /**
   * Used internally by adapters and injectors.
   */
  @Override
  public void attach(Linker linker) {
    preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", AuthenticationMigration.class, getClass().getClassLoader());
    config = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", AuthenticationMigration.class, getClass().getClassLoader());
  }

  /**
   * Used internally by adapters and injectors.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(config);
  }

  @Override
  public AuthenticationMigration get() {
    // The no-argument constructor leaves the injected fields unset until injectMembers runs.
    AuthenticationMigration result = new AuthenticationMigration();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationMigration object) {
    // Each field is set from the current value of the binding that attach resolved.
    object.preferences = preferences.get();
    object.config = config.get();
  }
}
