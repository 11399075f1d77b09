/*
 * Holds one stored size of a photo as a Realm object with no primary key. Photo keeps a list of
 * these plus a local one, and the setters let a single field be changed after construction, for
 * example the url.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.RealmObject;

/**
 * One rendition of a photo at a given size.
 */
public class PhotoVersion extends RealmObject {

    private String url;
    private String name;
    private int width;
    private int height;

    public PhotoVersion() {
    }

    /**
     * Note the order: height comes before width.
     */
    public PhotoVersion(String url, String name, int height, int width) {
        this.url = url;
        this.name = name;
        this.height = height;
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
