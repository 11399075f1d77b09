/*
 * File is a Realm-persisted record of a stored file, keyed by an int id and holding a url, name
 * and size. Public accessors delegate to the realmGet$/realmSet$ pair so a Realm proxy can
 * redirect reads and writes.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.FileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class File extends RealmObject implements FileRealmProxyInterface {

    /**
     * Primary key: two File objects with the same id cannot coexist in one Realm.
     */
    @PrimaryKey
    private int id;
    private String url;
    private String name;
    /**
     * Kept as a long, so sizes above the int range fit; this class does not fix the unit.
     */
    private long size;

    public File() {
    }

    /**
     * Writes the fields directly, for building an unmanaged instance in one step.
     */
    public File(int id, String url, String name, long size) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.size = size;
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getSize() {
        return realmGet$size();
    }

    public void setSize(long size) {
        realmSet$size(size);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$size() {
        return size;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$size(long size) {
        this.size = size;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

}
