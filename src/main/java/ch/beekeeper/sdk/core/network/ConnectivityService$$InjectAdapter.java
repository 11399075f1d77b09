/*
 * A Dagger binding that builds ConnectivityService from an injected Context. attach must run first
 * to resolve the Context binding, and get then passes that Context to the constructor.
 */
package ch.beekeeper.sdk.core.network;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConnectivityService$$InjectAdapter extends Binding<ConnectivityService> implements Provider<ConnectivityService> {
  private Binding<Context> context;

  public ConnectivityService$$InjectAdapter() {
    // The third argument, true, marks this binding as a singleton. The final argument names the
    // class that requires it.
    super("ch.beekeeper.sdk.core.network.ConnectivityService", "members/ch.beekeeper.sdk.core.network.ConnectivityService", true, ConnectivityService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Looks up the binding by the Context key. Until this runs, context is null and get cannot
    // construct anything.
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ConnectivityService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is the only dependency reported, and nothing is added to the members-injection set.
    getBindings.add(context);
  }

  @Override
  public ConnectivityService get() {
    ConnectivityService result = new ConnectivityService(context.get());
    return result;
  }
}
