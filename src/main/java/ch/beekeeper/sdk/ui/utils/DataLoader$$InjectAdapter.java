package ch.beekeeper.sdk.ui.utils;

import ch.beekeeper.sdk.core.network.ConnectivityService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Binding that injects the @Inject annotated fields of a DataLoader.
 */
public final class DataLoader$$InjectAdapter extends Binding<DataLoader> implements MembersInjector<DataLoader> {
  /**
   * Binding that supplies the ConnectivityService for the network field.
   */
  private Binding<ConnectivityService> network;

  public DataLoader$$InjectAdapter() {
    // No provider key and not a singleton: this binding only injects members into an existing
    // DataLoader.
    super(null, "members/ch.beekeeper.sdk.ui.utils.DataLoader", false, DataLoader.class);
  }

  /**
   * Links the bindings of the injectable members' dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    network = (Binding<ConnectivityService>) linker.requestBinding("ch.beekeeper.sdk.core.network.ConnectivityService", DataLoader.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings of the injectable members to the collection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Counted as a member-injection dependency, since it fills a field instead of a constructor
    // argument.
    injectMembersBindings.add(network);
  }

  /**
   * Injects the members of DataLoader.
   */
  @Override
  public void injectMembers(DataLoader object) {
    // Assigns the package-visible field directly, which is why network is not private.
    object.network = network.get();
  }
}
