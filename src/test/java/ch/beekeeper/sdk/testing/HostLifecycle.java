package ch.beekeeper.sdk.testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this first in each test's set-up, while the last test's application is still
 * in place: the host ends that test's run there ({@link Host#stop()}).
 */
public class HostLifecycle implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Runs before the new application replaces the old one, so stop still finds the previous
        // test's state.
        Host.stop();
    }
}
