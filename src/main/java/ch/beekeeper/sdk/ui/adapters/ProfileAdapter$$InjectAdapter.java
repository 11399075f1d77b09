/*
 * Injects a ProfileAdapter's fields through the Dagger linker. attach resolves the BeekeeperColors
 * binding and ListDataAdapter's members binding, and getDependencies reports both. injectMembers
 * fills colors, then hands the object on for its inherited fields. attach must run first, since
 * both bindings are null until then.
 */
package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ProfileAdapter$$InjectAdapter extends Binding<ProfileAdapter> implements MembersInjector<ProfileAdapter> {
  private Binding<BeekeeperColors> colors;
  private Binding<ListDataAdapter> supertype;

  public ProfileAdapter$$InjectAdapter() {
    // A null provide key means this binding only injects members of an existing instance and never
    // constructs one.
    super(null, "members/ch.beekeeper.sdk.ui.adapters.ProfileAdapter", false, ProfileAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", ProfileAdapter.class, getClass().getClassLoader());
    supertype = (Binding<ListDataAdapter>) linker.requestBinding("members/ch.beekeeper.sdk.ui.adapters.ListDataAdapter", ProfileAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colors);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ProfileAdapter object) {
    object.colors = colors.get();
    supertype.injectMembers(object);
  }
}
