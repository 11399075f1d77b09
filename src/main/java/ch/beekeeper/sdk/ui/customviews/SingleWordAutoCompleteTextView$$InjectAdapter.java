package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.config.BeekeeperColors;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of SingleWordAutoCompleteTextView.  Note that this
 * implements {@link dagger.MembersInjector} directly.  Only the
 * injectMembers methods should be overridden by custom implementations.
 */
public final class SingleWordAutoCompleteTextView$$InjectAdapter extends Binding<SingleWordAutoCompleteTextView> implements MembersInjector<SingleWordAutoCompleteTextView> {
  private Binding<BeekeeperColors> colors;
  /**
   * Binding for the members of EmojiEditText, so the supertype's injected fields are filled as
   * well.
   */
  private Binding<EmojiEditText> supertype;

  public SingleWordAutoCompleteTextView$$InjectAdapter() {
    // The key is the members key of this class. It must change if the class is renamed or moved.
    super(null, "members/ch.beekeeper.sdk.ui.customviews.SingleWordAutoCompleteTextView", false, SingleWordAutoCompleteTextView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key is the full name of BeekeeperColors, so that type must be bound in the graph.
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", SingleWordAutoCompleteTextView.class, getClass().getClassLoader());
    supertype = (Binding<EmojiEditText>) linker.requestBinding("members/ch.beekeeper.sdk.ui.customviews.EmojiEditText", SingleWordAutoCompleteTextView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Visits all bindings required by this injectMembers instance. This type will traverse the
   * bindings of its supertypes, if any.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colors);
    // Both the colors binding and the supertype binding count as members-injection dependencies.
    injectMembersBindings.add(supertype);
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
  public void injectMembers(SingleWordAutoCompleteTextView object) {
    // Fills this class's field first, then delegates to the supertype binding for the inherited
    // members.
    object.colors = colors.get();
    supertype.injectMembers(object);
  }
}
