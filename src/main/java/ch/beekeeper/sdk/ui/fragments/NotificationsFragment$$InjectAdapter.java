/*
 * Lets the dependency-injection linker build and fill NotificationsFragment instances. attach
 * looks up the push notification handler binding and the members binding of BaseListFragment, and
 * getDependencies reports both as members-injection dependencies. get creates a fragment with the
 * no-argument constructor and passes it to injectMembers. attach has to run before get or
 * injectMembers, because both read the bindings it stores.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NotificationsFragment$$InjectAdapter extends Binding<NotificationsFragment> implements Provider<NotificationsFragment>, MembersInjector<NotificationsFragment> {
  private Binding<PushNotificationHandler> notificationHelper;
  private Binding<BaseListFragment> supertype;

  public NotificationsFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key with its members/ prefix, false for not a
    // singleton, and the class that requires the binding.
    super("ch.beekeeper.sdk.ui.fragments.NotificationsFragment", "members/ch.beekeeper.sdk.ui.fragments.NotificationsFragment", false, NotificationsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    notificationHelper = (Binding<PushNotificationHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", NotificationsFragment.class, getClass().getClassLoader());
    // Requested by its members/ key, so only the superclass's injectable fields are asked for, not
    // construction of a BaseListFragment.
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/ch.beekeeper.sdk.ui.fragments.BaseListFragment", NotificationsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(notificationHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NotificationsFragment get() {
    NotificationsFragment result = new NotificationsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationsFragment object) {
    object.notificationHelper = notificationHelper.get();
    // The fragment's own field is set first, then the supertype binding fills the fields declared
    // in BaseListFragment.
    supertype.injectMembers(object);
  }

}
