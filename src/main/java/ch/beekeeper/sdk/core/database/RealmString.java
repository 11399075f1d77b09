/*
 * Wraps one String in a Realm-persisted object; the no-argument constructor lets Realm create
 * instances itself.
 */
package ch.beekeeper.sdk.core.database;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    private String string;

    public RealmString() {}

    public RealmString(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
