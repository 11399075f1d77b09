/*
 * Dagger 1 binding that builds MessageService instances and fills their injected field. attach
 * must run first, resolving the PushNotificationHandler binding and the members binding of
 * FirebaseMessagingService. getDependencies then reports both, and get or injectMembers read them.
 * Injection sets the service's own field and then hands the same object to the supertype binding.
 */
package ch.beekeeper.sdk.ui.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation which injects the dependencies of {@code @Inject} annotated constructors and
 * {@code @Inject} annotated fields.
 */
public final class MessageService$$InjectAdapter extends Binding<MessageService>
    implements Provider<MessageService>, MembersInjector<MessageService> {
  private Binding<PushNotificationHandler> pushHandler;
  private Binding<FirebaseMessagingService> supertype;

  public MessageService$$InjectAdapter() {
    // The provide key and the members key both name MessageService, so this adapter serves both
    // lookups; false marks it as not a singleton.
    super("ch.beekeeper.sdk.ui.pushnotifications.MessageService", "members/ch.beekeeper.sdk.ui.pushnotifications.MessageService", false, MessageService.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if {@code Linker} is null
   */
  @Override
  public void attach(Linker linker) {
    pushHandler = (Binding<PushNotificationHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", MessageService.class, getClass().getClassLoader());
    // The members/ prefix asks for field injection into the FirebaseMessagingService parent rather
    // than for a provided instance.
    supertype = (Binding<FirebaseMessagingService>) linker.requestBinding("members/com.google.firebase.messaging.FirebaseMessagingService", MessageService.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if any of the sets are null
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set because neither is a constructor argument; getBindings is left
    // untouched.
    injectMembersBindings.add(pushHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MessageService get() {
    MessageService result = new MessageService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MessageService object) {
    object.pushHandler = pushHandler.get();
    // Parent-class injection runs after the subclass field, on the same object.
    supertype.injectMembers(object);
  }

}
