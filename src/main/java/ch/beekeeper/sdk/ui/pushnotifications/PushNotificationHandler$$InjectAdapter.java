/*
 * Dagger 1 binding that creates PushNotificationHandler through its no-argument constructor and
 * then sets its context and beekeeperConfig fields. attach resolves both bindings from the linker
 * and must come before get or injectMembers, which call get on them. getDependencies lists both as
 * member dependencies.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import android.content.Context;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects the dependencies of {@code @Inject} annotated constructors and
 * {@code @Inject} annotated fields.
 */
public final class PushNotificationHandler$$InjectAdapter extends Binding<PushNotificationHandler>
    implements Provider<PushNotificationHandler>, MembersInjector<PushNotificationHandler> {
  private Binding<Context> context;
  private Binding<BeekeeperConfig> beekeeperConfig;

  public PushNotificationHandler$$InjectAdapter() {
    // true marks the binding as a singleton, in line with @Singleton on the handler.
    super("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", "members/ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", true, PushNotificationHandler.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if {@code Linker} is null
   */
  @Override
  public void attach(Linker linker) {
    // Context is looked up by its plain class key, with no qualifier.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PushNotificationHandler.class, getClass().getClassLoader());
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", PushNotificationHandler.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if any of the sets are null
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(context);
    injectMembersBindings.add(beekeeperConfig);
  }

  @Override
  public PushNotificationHandler get() {
    PushNotificationHandler result = new PushNotificationHandler();
    // Fields are set straight after construction, so the handler is ready once get returns.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PushNotificationHandler object) {
    object.context = context.get();
    object.beekeeperConfig = beekeeperConfig.get();
  }

}
