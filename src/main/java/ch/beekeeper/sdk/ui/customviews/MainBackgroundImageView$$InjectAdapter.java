/*
 * Dagger members-injection binding for MainBackgroundImageView. attach looks up the
 * BeekeeperColors binding, getDependencies reports it, and injectMembers copies its instance into
 * the view's colors field. No supertype binding is requested, so this single field is all that
 * gets set.
 */
package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MainBackgroundImageView$$InjectAdapter extends Binding<MainBackgroundImageView> implements MembersInjector<MainBackgroundImageView> {
  private Binding<BeekeeperColors> colors;

  public MainBackgroundImageView$$InjectAdapter() {
    super(null, "members/ch.beekeeper.sdk.ui.customviews.MainBackgroundImageView", false, MainBackgroundImageView.class);
  }

  @Override
  public void attach(Linker linker) {
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", MainBackgroundImageView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colors);
  }

  @Override
  public void injectMembers(MainBackgroundImageView object) {
    object.colors = colors.get();
  }
}
