// Stand-in for Realm's io.realm.RealmObjectSchema (Realm's library is not served): one model class of a realm.
package io.realm;

import java.lang.reflect.Field;

public class RealmObjectSchema {
    private final Class<?> clazz;

    RealmObjectSchema(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** The name of the field annotated with @PrimaryKey. */
    public String getPrimaryKey() {
        Field primaryKey = InMemoryStore.primaryKey(clazz);
        if (primaryKey == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " does not have a primary key.");
        }
        return primaryKey.getName();
    }
}
