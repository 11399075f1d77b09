package ch.beekeeper.sdk.ui.utils;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;
import ch.beekeeper.sdk.core.network.ConnectivityService;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that constructs an ErrorHandler through its @Inject annotated constructor.
 */
public final class ErrorHandler$$InjectAdapter extends Binding<ErrorHandler> implements Provider<ErrorHandler> {
  /**
   * Bindings for the two constructor arguments of ErrorHandler.
   */
  private Binding<ConnectivityService> network;
  private Binding<BeekeeperConfig> config;

  public ErrorHandler$$InjectAdapter() {
    // Provider key plus members key, and true marks the binding as a singleton, matching the
    // @Singleton class annotation.
    super("ch.beekeeper.sdk.ui.utils.ErrorHandler", "members/ch.beekeeper.sdk.ui.utils.ErrorHandler", true, ErrorHandler.class);
  }

  /**
   * This method will be invoked by the Linker to attach bindings to our
   * dependencies required to satisfy the @Inject annotated
   * constructor of our class.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    network = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", ErrorHandler.class, getClass().getClassLoader());
    config = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", ErrorHandler.class, getClass().getClassLoader());
  }

  /**
   * Return the requested dependencies for this binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor dependencies, so they go into getBindings and not the member-injection
    // set.
    getBindings.add(network);
    getBindings.add(config);
  }

  /**
   * Return a fully injected instance of our ErrorHandler class, using
   * our injected dependencies.
   */
  @Override
  public ErrorHandler get() {
    // Arguments are passed in constructor order: network first, then config.
    ErrorHandler result = new ErrorHandler(network.get(), config.get());
    return result;
  }
}
