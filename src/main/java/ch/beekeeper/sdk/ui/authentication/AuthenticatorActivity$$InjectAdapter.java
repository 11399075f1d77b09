/*
 * Provides Dagger field injection for AuthenticatorActivity. The constructor registers the provide
 * key and the members key. `attach` resolves five dependency bindings through the linker, and
 * `getDependencies` reports them to the graph. `get` and `injectMembers` then copy one instance
 * from each binding into the activity's fields. The linker must call `attach` before `get` or
 * `injectMembers` runs, because until then the binding fields are null.
 */
package ch.beekeeper.sdk.ui.authentication;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.utils.SystemUtils;
import ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides {@link AuthenticatorActivity} instances and injects
 * its members.
 */
public final class AuthenticatorActivity$$InjectAdapter extends Binding<AuthenticatorActivity> implements Provider<AuthenticatorActivity>, MembersInjector<AuthenticatorActivity> {
  /**
   * Each of these five fields stays null until `attach` fills it, and each is read once per
   * `injectMembers` call.
   */
  private Binding<BeekeeperConfig> beekeeperConfig;
  private Binding<SystemUtils> systemUtils;
  private Binding<BeekeeperColors> colors;
  private Binding<AuthenticationMigration> migration;
  private Binding<Analytics> analytics;

  /**
   * Creates a binding for Dagger.
   */
  public AuthenticatorActivity$$InjectAdapter() {
    // The binding is registered as not singleton, so every `get` call builds a fresh activity
    // rather than reusing one.
    super(
        "ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity",
        "members/ch.beekeeper.sdk.ui.authentication.AuthenticatorActivity",
        /* singleton */ false,
        AuthenticatorActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The keys are fully qualified class names, and the activity class is passed as the requester.
    // Each resolved binding is cast back to its field type.
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", AuthenticatorActivity.class, getClass().getClassLoader());
    systemUtils = (Binding<SystemUtils>) linker.requestBinding("ch.beekeeper.sdk.core.utils.SystemUtils", AuthenticatorActivity.class, getClass().getClassLoader());
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", AuthenticatorActivity.class, getClass().getClassLoader());
    migration = (Binding<AuthenticationMigration>) linker.requestBinding("ch.beekeeper.sdk.ui.authentication.v2.AuthenticationMigration", AuthenticatorActivity.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", AuthenticatorActivity.class, getClass().getClassLoader());
  }

  /**
   * Visits all dependencies of this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five dependencies go to the members-injection set and none to the provision set. The
    // activity is built with its no-argument constructor, so these dependencies are only needed
    // for field assignment.
    injectMembersBindings.add(beekeeperConfig);
    injectMembersBindings.add(systemUtils);
    injectMembersBindings.add(colors);
    injectMembersBindings.add(migration);
    injectMembersBindings.add(analytics);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<AuthenticatorActivity>}.
   */
  @Override
  public AuthenticatorActivity get() {
    AuthenticatorActivity result = new AuthenticatorActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields of {@code authenticatorActivity}.
   */
  @Override
  public void injectMembers(AuthenticatorActivity authenticatorActivity) {
    // The activity's fields are package-private, which lets this adapter in the same package
    // assign them directly, one `get` per dependency.
    authenticatorActivity.beekeeperConfig = beekeeperConfig.get();
    authenticatorActivity.systemUtils = systemUtils.get();
    authenticatorActivity.colors = colors.get();
    authenticatorActivity.migration = migration.get();
    authenticatorActivity.analytics = analytics.get();
  }

}
