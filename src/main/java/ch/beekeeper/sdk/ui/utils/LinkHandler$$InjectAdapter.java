/*
 * Supplies Dagger members injection for LinkHandler: attach asks the linker for the
 * BeekeeperConfig and RealmConfiguration bindings, getDependencies reports both as members
 * dependencies, and injectMembers assigns their current values to the two package-visible fields.
 * attach has to run before injectMembers, because both binding fields are null until the linker
 * fills them.
 */
package ch.beekeeper.sdk.ui.utils;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.realm.RealmConfiguration;

import java.util.Set;

public final class LinkHandler$$InjectAdapter extends Binding<LinkHandler> implements MembersInjector<LinkHandler> {
  private Binding<BeekeeperConfig> beekeeperConfig;
  private Binding<RealmConfiguration> realmConfiguration;

  public LinkHandler$$InjectAdapter() {
    // The null provides key and the members/ key make this binding inject fields of an existing
    // LinkHandler rather than create one.
    super(null, "members/ch.beekeeper.sdk.ui.utils.LinkHandler", false, LinkHandler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", LinkHandler.class, getClass().getClassLoader());
    realmConfiguration = (Binding<RealmConfiguration>) linker.requestBinding("io.realm.RealmConfiguration", LinkHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(beekeeperConfig);
    injectMembersBindings.add(realmConfiguration);
  }

  @Override
  public void injectMembers(LinkHandler object) {
    object.beekeeperConfig = beekeeperConfig.get();
    object.realmConfiguration = realmConfiguration.get();
  }

}
