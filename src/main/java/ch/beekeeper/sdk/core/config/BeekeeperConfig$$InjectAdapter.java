package ch.beekeeper.sdk.core.config;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link BeekeeperConfig}.
 */
public final class BeekeeperConfig$$InjectAdapter extends Binding<BeekeeperConfig> implements Provider<BeekeeperConfig> {
  public BeekeeperConfig$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the @Singleton annotation on the
    // class.
    super("ch.beekeeper.sdk.core.config.BeekeeperConfig", "members/ch.beekeeper.sdk.core.config.BeekeeperConfig", true, BeekeeperConfig.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Dagger framework.
   */
  @Override
  public BeekeeperConfig get() {
    // No dependencies, so the adapter just calls the no-arg constructor.
    BeekeeperConfig result = new BeekeeperConfig();
    return result;
  }

}
