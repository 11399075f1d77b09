/*
 * Supplies ConversationFragment objects to Dagger and fills in their injected fields. attach asks
 * the Linker for the push notification handler, the drafts database and BaseFragment's member
 * injection. getDependencies reports these three bindings, and get creates a fragment and passes
 * it to injectMembers. attach must run before get or injectMembers, because the binding fields
 * stay null until then.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.core.database.DraftsDatabase;
import ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class injector.
 */
public final class ConversationFragment$$InjectAdapter extends Binding<ConversationFragment> implements Provider<ConversationFragment>, MembersInjector<ConversationFragment> {
  private Binding<PushNotificationHandler> notificationHelper;
  private Binding<DraftsDatabase> drafts;
  private Binding<BaseFragment> supertype;

  public ConversationFragment$$InjectAdapter() {
    // The first key is used to provide the fragment and the "members/" key to inject into an
    // existing one; false marks the binding as not a singleton.
    super("ch.beekeeper.sdk.ui.fragments.ConversationFragment", "members/ch.beekeeper.sdk.ui.fragments.ConversationFragment", false, ConversationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    notificationHelper = (Binding<PushNotificationHandler>) linker.requestBinding("ch.beekeeper.sdk.ui.pushnotifications.PushNotificationHandler", ConversationFragment.class, getClass().getClassLoader());
    drafts = (Binding<DraftsDatabase>) linker.requestBinding("ch.beekeeper.sdk.core.database.DraftsDatabase", ConversationFragment.class, getClass().getClassLoader());
    // The "members/" key requests only field injection for the base class, not a way to construct
    // a BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/ch.beekeeper.sdk.ui.fragments.BaseFragment", ConversationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the member-injection set, and getBindings is left alone because the
    // fragment's no-argument constructor needs nothing injected.
    injectMembersBindings.add(notificationHelper);
    injectMembersBindings.add(drafts);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConversationFragment get() {
    ConversationFragment result = new ConversationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConversationFragment object) {
    object.notificationHelper = notificationHelper.get();
    object.drafts = drafts.get();
    // The base-class binding runs last, so BaseFragment's own injected fields are set after this
    // class's two fields.
    supertype.injectMembers(object);
  }

}
