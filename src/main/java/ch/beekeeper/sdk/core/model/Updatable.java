package ch.beekeeper.sdk.core.model;

/**
 * Models that remember when they were last fetched, so controllers can tell fresh data from stale.
 */
public interface Updatable {

    /**
     * Each model here keeps it in a plain long field, 0 until set.
     */
    long getTimestamp();

    void setTimestamp(long timestamp);

}
