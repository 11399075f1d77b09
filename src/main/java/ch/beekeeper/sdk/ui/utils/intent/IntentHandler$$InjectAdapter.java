package ch.beekeeper.sdk.ui.utils.intent;

import ch.beekeeper.sdk.core.config.BeekeeperConfig;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector for IntentHandler.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class IntentHandler$$InjectAdapter extends Binding<IntentHandler> implements MembersInjector<IntentHandler> {
  // Resolved in attach; get() returns the configured BeekeeperConfig.
  private Binding<BeekeeperConfig> beekeeperConfig;

  public IntentHandler$$InjectAdapter() {
    // The key "members/..." marks this binding as members injection only; it does not construct
    // IntentHandler.
    super(null, "members/ch.beekeeper.sdk.ui.utils.intent.IntentHandler", false, IntentHandler.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    beekeeperConfig = (Binding<BeekeeperConfig>) linker.requestBinding("ch.beekeeper.sdk.core.config.BeekeeperConfig", IntentHandler.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed to inject the members of IntentHandler.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(beekeeperConfig);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(IntentHandler object) {
    // Runs from ApplicationGraphUtils.inject in the IntentHandler constructor, so beekeeperConfig
    // is set before handleIntent is called.
    object.beekeeperConfig = beekeeperConfig.get();
  }

}
