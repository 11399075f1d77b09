package ch.beekeeper.mitatalks;

import dagger.internal.ModuleAdapter;

/**
 * Runtime adapter used by Dagger 1 for MitaTalksModule, as its code generation would write it: the
 * injects and flags of the annotation, no provided bindings.
 */
public final class MitaTalksModule$$ModuleAdapter extends ModuleAdapter<MitaTalksModule> {
  /**
   * Must list the same classes as MitaTalksModule's injects; moving or renaming
   * MitaTalksApplication means changing this key.
   */
  private static final String[] INJECTS = { "members/ch.beekeeper.mitatalks.MitaTalksApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public MitaTalksModule$$ModuleAdapter() {
    // Flags in order: overrides false, complete false, library true, as in the annotation.
    super(MitaTalksModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }
}
