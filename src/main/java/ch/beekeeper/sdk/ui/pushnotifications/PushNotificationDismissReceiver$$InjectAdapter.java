package ch.beekeeper.sdk.ui.pushnotifications;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects the dependencies of {@code @Inject} annotated constructors and
 * {@code @Inject} annotated fields.
 */
public final class PushNotificationDismissReceiver$$InjectAdapter extends Binding<PushNotificationDismissReceiver>
    implements Provider<PushNotificationDismissReceiver>, MembersInjector<PushNotificationDismissReceiver> {
  private Binding<PushNotificationHandler> pushNotificationHandler;

  /**
   * false marks the binding as not a singleton; get() creates a new receiver each time.
   */
  public PushNotificationDismissReceiver$$InjectAdapter() {
    super("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationDismissReceiver", "members/ch.beekeeper.sdk.ui.pushnotifications.PushNotificationDismissReceiver", false, PushNotificationDismissReceiver.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if {@code Linker} is null
   */
  @Override
  public void attach(Linker linker) {
    pushNotificationHandler = (Binding<PushNotificationHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", PushNotificationDismissReceiver.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if any of the sets are null
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Member dependency only, because the constructor has no injected arguments.
    injectMembersBindings.add(pushNotificationHandler);
  }

  @Override
  public PushNotificationDismissReceiver get() {
    PushNotificationDismissReceiver result = new PushNotificationDismissReceiver();
    // The instance is built with the no-arg constructor, and its fields are injected before it is
    // returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PushNotificationDismissReceiver object) {
    object.pushNotificationHandler = pushNotificationHandler.get();
  }

}
