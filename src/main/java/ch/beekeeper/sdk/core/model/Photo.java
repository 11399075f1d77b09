package ch.beekeeper.sdk.core.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * An uploaded photo with its size and the server's scaled versions. It has no primary key, so it
 * is stored as part of the object that holds it.
 */
public class Photo extends RealmObject {

    /**
     * Not a primary key: the same server photo may be stored more than once, once per holding
     * object.
     */
    private int id;
    private String url;
    private int width;
    private int height;
    /**
     * May be null when the server sent no versions.
     */
    private RealmList<PhotoVersion> versions;
    /**
     * Set locally after an upload to show the local file until the server versions are loaded.
     */
    private PhotoVersion localVersion;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public RealmList<PhotoVersion> getVersions() {
        return versions;
    }

    public PhotoVersion getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(PhotoVersion localVersion) {
        this.localVersion = localVersion;
    }

}
