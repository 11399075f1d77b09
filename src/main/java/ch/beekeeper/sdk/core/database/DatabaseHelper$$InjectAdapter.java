/*
 * Supplies DatabaseHelper instances to Dagger. attach looks up the RealmConfiguration binding
 * through the linker, and get builds a DatabaseHelper with its no-argument constructor and then
 * fills its realmConfiguration field through injectMembers. attach must run before get or
 * injectMembers, because both read the binding it stores.
 */
package ch.beekeeper.sdk.core.database;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding<DatabaseHelper>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injected constructor dependencies
 * <li>Field injections
 * </ul>
 */
public final class DatabaseHelper$$InjectAdapter extends Binding<DatabaseHelper> implements Provider<DatabaseHelper>, MembersInjector<DatabaseHelper> {
  private Binding<RealmConfiguration> realmConfiguration;

  public DatabaseHelper$$InjectAdapter() {
    // The members key lets this adapter also inject existing DatabaseHelper objects, and false
    // marks the binding as not a singleton, so each get builds a new helper.
    super("ch.beekeeper.sdk.core.database.DatabaseHelper", "members/ch.beekeeper.sdk.core.database.DatabaseHelper", false, DatabaseHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", DatabaseHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency, not a get dependency, because the configuration is
    // set on a field after construction rather than passed to the constructor.
    injectMembersBindings.add(realmConfiguration);
  }

  @Override
  public DatabaseHelper get() {
    DatabaseHelper result = new DatabaseHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DatabaseHelper object) {
    object.realmConfiguration = realmConfiguration.get();
  }

}
