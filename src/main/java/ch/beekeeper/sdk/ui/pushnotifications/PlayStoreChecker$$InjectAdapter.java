package ch.beekeeper.sdk.ui.pushnotifications;

import ch.beekeeper.sdk.core.preferences.BeekeeperPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} implementation which injects the dependencies of {@code @Inject} annotated constructors and
 * {@code @Inject} annotated fields.
 */
public final class PlayStoreChecker$$InjectAdapter extends Binding<PlayStoreChecker>
    implements MembersInjector<PlayStoreChecker> {
  private Binding<BeekeeperPreferences> preferences;

  public PlayStoreChecker$$InjectAdapter() {
    // There is no provide key, because PlayStoreChecker has no @Inject constructor. The graph can
    // only inject an existing instance, so this class does not implement Provider.
    super(null, "members/ch.beekeeper.sdk.ui.pushnotifications.PlayStoreChecker", false, PlayStoreChecker.class);
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if {@code Linker} is null
   */
  @Override
  public void attach(Linker linker) {
    preferences = (Binding<BeekeeperPreferences>) linker.requestBinding("ch.beekeeper.sdk.core.preferences.BeekeeperPreferences", PlayStoreChecker.class, getClass().getClassLoader());
  }

  /**
   * {@inheritDoc}
   *
   * @throws NullPointerException if any of the sets are null
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The preferences binding is the only dependency, and it is a member one.
    injectMembersBindings.add(preferences);
  }

  @Override
  public void injectMembers(PlayStoreChecker object) {
    object.preferences = preferences.get();
  }

}
