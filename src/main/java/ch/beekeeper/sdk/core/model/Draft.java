/*
 * Draft is a Realm-persisted text message stored under a String primary key. Its public accessors
 * delegate to the realmGet$/realmSet$ pair so that managed proxies can intercept them.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.DraftRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Draft extends RealmObject implements DraftRealmProxyInterface {

    public static final String FIELD_KEY = "key";

    @PrimaryKey
    private String key;

    private String message;

    public String getKey() {
        return realmGet$key();
    }

    /**
     * setId writes the primary key field key, the same value getKey returns; there is no separate
     * id field.
     */
    public void setId(String key) {
        realmSet$key(key);
    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String message) {
        realmSet$message(message);
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$message() {
        return message;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$message(String message) {
        this.message = message;
    }

}
