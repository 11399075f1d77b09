package ch.beekeeper.sdk.core.model;

/**
 * Models that derive local fields from their parsed ones; transform is called before the model is
 * written to Realm.
 */
public interface Transformable {

    /**
     * Post rebuilds its derived field from scratch here, so calling transform again gives the same
     * result.
     */
    void transform();

}
