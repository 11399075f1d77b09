package ch.beekeeper.sdk.ui.customviews;

import ch.beekeeper.sdk.core.analytics.Analytics;
import ch.beekeeper.sdk.core.config.BeekeeperColors;
import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code javax.inject.Provider} implementation which injects fields annotated with
 * {@code @Inject} directly.
 *
 * <p>This is an implementation detail of the {@code ObjectGraph} and its use is neither
 * supported nor recommended.
 */
public final class PostView$$InjectAdapter extends Binding<PostView> implements MembersInjector<PostView> {
  private Binding<BeekeeperColors> colors;
  private Binding<BeekeeperConfig> beekeeperConfig;
  private Binding<Analytics> analytics;

  public PostView$$InjectAdapter() {
    // The key names the members-injection binding for PostView. The null provides-key and false
    // singleton flag mean this binding only fills fields and is never a provider.
    super(null, "members/ch.beekeeper.sdk.ui.customviews.PostView", false, PostView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each field dependency is resolved by its fully qualified type name, with PostView as the
    // requester for error reporting.
    colors = (Binding<BeekeeperColors>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperColors", PostView.class, getClass().getClassLoader());
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", PostView.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("ch.beekeeper.sdk.core.analytics.Analytics", PostView.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.  To avoid unnecessary object creation, the
   * dependencies set is shared and cannot be modified.  Dependencies are necessary
   * for both linking and injecting members.
   *
   * @param getBindings - a set of bindings necessary to call {@link dagger.ObjectGraph#get}
   * @param injectMembersBindings - a set of bindings necessary to call {@link dagger.ObjectGraph#inject}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are only needed for member injection; nothing is added to getBindings because
    // PostView is never created through the graph.
    injectMembersBindings.add(colors);
    injectMembersBindings.add(beekeeperConfig);
    injectMembersBindings.add(analytics);
  }

  /**
   * Injects the {@code @Inject}-annotated fields of {@code object}. Dependencies are
   * required to be injected into {@code object} before this method is called.
   */
  @Override
  public void injectMembers(PostView object) {
    // The order does not matter. Every field is overwritten on each inject call.
    object.colors = colors.get();
    object.beekeeperConfig = beekeeperConfig.get();
    object.analytics = analytics.get();
  }
}
