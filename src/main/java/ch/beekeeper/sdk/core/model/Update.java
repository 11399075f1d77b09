package ch.beekeeper.sdk.core.model;

import io.realm.RealmObject;

/**
 * An available app version: url is a Play Store link or a direct download of the apk.
 */
public class Update extends RealmObject {

    /**
     * Both fields are null when the payload omits them; there are no setters.
     */
    private String url;
    private String version;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

}
