package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of ProfileFieldView.  Note that this
 * implements {@link dagger.MembersInjector} directly.  Only the
 * injectMembers methods should be overridden by custom implementations.
 */
public final class ProfileFieldView$$InjectAdapter extends Binding<ProfileFieldView> implements MembersInjector<ProfileFieldView> {
  /**
   * Binding for the colors field. It is resolved in attach.
   */
  private Binding<BeekeeperColors> colors;

  public ProfileFieldView$$InjectAdapter() {
    // The key is the members key of ProfileFieldView. Renaming or moving the class means changing
    // this string too.
    super(null, "members/ch.beekeeper.sdk.ui.customviews.ProfileFieldView", false, ProfileFieldView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key is the full name of BeekeeperColors, so the graph must provide a binding for that
    // type.
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", ProfileFieldView.class, getClass().getClassLoader());
  }

  /**
   * Visits all bindings required by this injectMembers instance. This type will traverse the
   * bindings of its supertypes, if any.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colors);
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}. This type will inject
   * dependencies to the members of its supertypes, if any. Injectors of supertypes will be run
   * before those of subtypes.
   *
   * @param object An object that needs to have dependencies injected into fields and methods
   * @throws NullPointerException if {@code object} is {@code null}
   */
  @Override
  public void injectMembers(ProfileFieldView object) {
    // Assigns the field directly, so colors must stay non-private and the class must stay in this
    // package.
    object.colors = colors.get();
  }
}
