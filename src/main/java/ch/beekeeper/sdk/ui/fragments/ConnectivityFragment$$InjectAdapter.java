/*
 * Dagger binding that creates and injects ConnectivityFragment. attach looks up the
 * ConnectivityService binding by its key, and getDependencies reports it as a member-injection
 * dependency. get builds a new fragment and injects it, and injectMembers sets its network field.
 * attach must run before get or injectMembers, or the network binding is still null.
 */
package ch.beekeeper.sdk.ui.fragments;

import ch.beekeeper.sdk.core.network.ConnectivityService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
public final class ConnectivityFragment$$InjectAdapter extends Binding<ConnectivityFragment> implements Provider<ConnectivityFragment>, MembersInjector<ConnectivityFragment> {
  private Binding<ConnectivityService> network;

  public ConnectivityFragment$$InjectAdapter() {
    // Passes the provide key, the members key, false for not a singleton, and the class that
    // requires it.
    super("ch.beekeeper.sdk.ui.fragments.ConnectivityFragment", "members/ch.beekeeper.sdk.ui.fragments.ConnectivityFragment", false, ConnectivityFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    network = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", ConnectivityFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member injection needs a dependency, because the constructor takes none.
    injectMembersBindings.add(network);
  }

  @Override
  public ConnectivityFragment get() {
    ConnectivityFragment result = new ConnectivityFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConnectivityFragment object) {
    object.network = network.get();
  }

}
