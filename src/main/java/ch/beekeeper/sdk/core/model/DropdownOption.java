/*
 * DropdownOption is a Realm-persisted key/value pair with no primary key. It serves as the element
 * type of Field's options list, and toString renders it as its value text.
 */
package ch.beekeeper.sdk.core.model;

import io.realm.DropdownOptionRealmProxyInterface;
import io.realm.RealmObject;

public class DropdownOption extends RealmObject implements DropdownOptionRealmProxyInterface {
    private Integer key;
    private String value;

    public DropdownOption() {
    }

    /**
     * Assigns the fields directly, suited to building an unmanaged object; key is a boxed Integer,
     * so null is accepted.
     */
    public DropdownOption(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(Integer key) {
        realmSet$key(key);
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public Integer getKey() {
        return realmGet$key();
    }

    public String getValue() {
        return realmGet$value();
    }

    /**
     * Returns the value alone, so a displayed option shows its text without the key; a null value
     * gives null.
     */
    @Override
    public String toString() {
        return realmGet$value();
    }

    @Override
    public Integer realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(Integer key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
