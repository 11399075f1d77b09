// Stand-in for Realm's io.realm.RealmSchema (Realm's library is not served): the model classes of a realm.
package io.realm;

public class RealmSchema {
    private final InMemoryStore store;

    RealmSchema(InMemoryStore store) {
        this.store = store;
    }

    /** Takes the simple or the full class name; null if no such model class is known. */
    public RealmObjectSchema get(String className) {
        for (Class<?> clazz : store.classes()) {
            if (clazz.getSimpleName().equals(className) || clazz.getName().equals(className)) {
                return new RealmObjectSchema(clazz);
            }
        }
        // Unlike Realm, also finds RealmObject classes outside the schema.
        try {
            Class<?> clazz = Class.forName(className, false, RealmSchema.class.getClassLoader());
            return RealmObject.class.isAssignableFrom(clazz) ? new RealmObjectSchema(clazz) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
