package ch.beekeeper.sdk.ui.adapters;

import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.internal.Binding Binding} implementation for
 * {@link ch.beekeeper.sdk.ui.adapters.CommentAdapter CommentAdapter}.
 *
 * @see CommentAdapter
 */
public final class CommentAdapter$$InjectAdapter extends Binding<CommentAdapter> implements MembersInjector<CommentAdapter> {

  /** Binding for BeekeeperConfig. */
  private Binding<BeekeeperConfig> beekeeperConfig;

  /** Binding for BeekeeperColors. */
  private Binding<BeekeeperColors> colors;

  /**
   * This bindings supertype. This binding's dependencies must be injected into members of
   * the supertype.
   */
  private Binding<ListDataAdapter> supertype;

  /**
   * Creates a binding to {@link CommentAdapter CommentAdapter} members.
   */
  public CommentAdapter$$InjectAdapter() {
    // The "members/" key names a binding that only fills fields of an existing CommentAdapter and
    // does not construct one.
    super(null, "members/ch.beekeeper.sdk.ui.adapters.CommentAdapter", false, CommentAdapter.class);
  }

  /**
   * Prepares to inject values into the following fields of
   * {@link CommentAdapter CommentAdapter}:
   * <ul>
   * <li>{@link CommentAdapter#beekeeperConfig}</li>
   * <li>{@link CommentAdapter#colors}</li>
   * </ul>
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    beekeeperConfig = (Binding<BeekeeperConfig>)linker.requestBinding(
        "ch.beekeeper.sdk.core.config.BeekeeperConfig", CommentAdapter.class,
        getClass().getClassLoader());
    colors = (Binding<BeekeeperColors>)linker.requestBinding(
        "ch.beekeeper.sdk.core.config.BeekeeperColors", CommentAdapter.class,
        getClass().getClassLoader());
    // Requested so that fields declared by ListDataAdapter are also filled.
    supertype = (Binding<ListDataAdapter>)linker.requestBinding(
        "members/ch.beekeeper.sdk.ui.adapters.ListDataAdapter", CommentAdapter.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies, because the adapter is built by its own
    // constructor and only has its fields filled here.
    injectMembersBindings.add(beekeeperConfig);
    injectMembersBindings.add(colors);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields annotated with dagger annotations.
   *
   * @param object The object in which to inject the members.
   */
  @Override
  public void injectMembers(CommentAdapter object) {
    // CommentAdapter's own fields are filled first, then those declared by ListDataAdapter.
    object.beekeeperConfig = beekeeperConfig.get();
    object.colors = colors.get();
    supertype.injectMembers(object);
  }

}
