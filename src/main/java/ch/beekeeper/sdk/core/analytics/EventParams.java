package ch.beekeeper.sdk.core.analytics;

/**
 * Names of the values an event can carry.
 */
public enum EventParams {
    /**
     * Logged by Analytics in lower case, e.g. "tab_name=" followed by the value.
     */
    ORIENTATION,
    TAB_NAME
}
