/*
 * Builds DraftsDatabase instances for Dagger through constructor injection. attach looks up the
 * RealmConfiguration binding, and get passes its current value to the DraftsDatabase constructor.
 * No members injection is offered, and attach must run before get.
 */
package ch.beekeeper.sdk.core.database;

import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DraftsDatabase>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injected constructor dependencies
 * </ul>
 */
public final class DraftsDatabase$$InjectAdapter extends Binding<DraftsDatabase> implements Provider<DraftsDatabase> {
  private Binding<RealmConfiguration> realmConfiguration;

  public DraftsDatabase$$InjectAdapter() {
    super("ch.beekeeper.sdk.core.database.DraftsDatabase", "members/ch.beekeeper.sdk.core.database.DraftsDatabase", false, DraftsDatabase.class);
  }

  @Override
  public void attach(Linker linker) {
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", DraftsDatabase.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a get dependency because the configuration is a constructor argument.
    getBindings.add(realmConfiguration);
  }

  @Override
  public DraftsDatabase get() {
    // The binding is not a singleton, so each call opens a new DraftsDatabase and a new Realm
    // instance, which the caller releases through destroy.
    DraftsDatabase result = new DraftsDatabase(realmConfiguration.get());
    return result;
  }

}
