package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for ConversationsFragment. It injects notificationHelper itself and hands inherited
 * fields to the BaseConversationsFragment members binding.
 */
public final class ConversationsFragment$$InjectAdapter extends Binding<ConversationsFragment> implements Provider<ConversationsFragment>, MembersInjector<ConversationsFragment> {
  // The fields we depend on.
  private Binding<PushNotificationHandler> notificationHelper;
  private Binding<BaseConversationsFragment> supertype;

  // Constructs a new instance of this Binding.
  public ConversationsFragment$$InjectAdapter() {
    // The first key is for providing instances, the second for members-only injection. Every get()
    // builds a new fragment.
    super("ch.beekeeper.sdk.ui.fragments.ConversationsFragment", "members/ch.beekeeper.sdk.ui.fragments.ConversationsFragment", false, ConversationsFragment.class);
  }

  /**
   * Links runtime delegates to each other and to dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Delegates to inject the fields of our class.
    notificationHelper = (Binding<PushNotificationHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", ConversationsFragment.class, getClass().getClassLoader());
    // Delegate this binding to our superclass so that its fields get injected too.
    supertype = (Binding<BaseConversationsFragment>) linker.requestBinding("members/ch.beekeeper.sdk.ui.fragments.BaseConversationsFragment", ConversationsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the fields of our class to the given set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are member-injection dependencies; the class declares no constructor
    // dependencies.
    injectMembersBindings.add(notificationHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates an instance of {@link ConversationsFragment}, injecting its fields.
   */
  @Override
  public ConversationsFragment get() {
    ConversationsFragment result = new ConversationsFragment();
    // Fields are filled before the instance is returned.
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link ch.beekeeper.sdk.ui.fragments.ConversationsFragment} fields.
   */
  @Override
  public void injectMembers(ConversationsFragment object) {
    object.notificationHelper = notificationHelper.get();
    // This class's field is set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
