/*
 * Builds BeekeeperColors instances for a Dagger 1 object graph. The linker first calls attach to
 * resolve the five constructor dependencies by key. getDependencies then reports them for graph
 * validation, and get constructs the object from the resolved bindings, so get only works after
 * attach has run.
 */
package ch.beekeeper.sdk.core.config;

import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link BeekeeperColors}.
 */
public final class BeekeeperColors$$InjectAdapter extends Binding<BeekeeperColors> implements Provider<BeekeeperColors> {
  /**
   * Null until the linker calls attach.
   */
  private Binding<Integer> mainRes;
  private Binding<Integer> mainTextRes;
  private Binding<Integer> backgroundRes;
  private Binding<Integer> backgroundTextRes;
  private Binding<BeekeeperPreferences> preferences;

  public BeekeeperColors$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on the
    // class, so the graph keeps one instance.
    super("ch.beekeeper.sdk.core.config.BeekeeperColors", "members/ch.beekeeper.sdk.core.config.BeekeeperColors", true, BeekeeperColors.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each dependency is looked up by its key string, and BeekeeperColors is passed as the
    // requiring type for the linker's error messages.
    mainRes = (Binding<Integer>) linker.requestBinding("java.lang.Integer", BeekeeperColors.class, getClass().getClassLoader());
    mainTextRes = (Binding<Integer>) linker.requestBinding("java.lang.Integer", BeekeeperColors.class, getClass().getClassLoader());
    backgroundRes = (Binding<Integer>) linker.requestBinding("java.lang.Integer", BeekeeperColors.class, getClass().getClassLoader());
    backgroundTextRes = (Binding<Integer>) linker.requestBinding("java.lang.Integer", BeekeeperColors.class, getClass().getClassLoader());
    preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", BeekeeperColors.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are reported; injectMembersBindings is left empty because the
    // class has no injected fields.
    getBindings.add(mainRes);
    getBindings.add(mainTextRes);
    getBindings.add(backgroundRes);
    getBindings.add(backgroundTextRes);
    getBindings.add(preferences);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework.
   */
  @Override
  public BeekeeperColors get() {
    // Arguments are read in constructor order, and each Integer is unboxed to int, so a null from
    // its binding would throw NullPointerException.
    BeekeeperColors result = new BeekeeperColors(mainRes.get(), mainTextRes.get(), backgroundRes.get(), backgroundTextRes.get(), preferences.get());
    return result;
  }

}
