// Stand-in for Realm's io.realm.RealmObject (Realm's library is not served): base of the model classes.
package io.realm;

import java.util.Collections;

/**
 * A model object is managed once a realm has stored it (copyToRealm and friends return those);
 * the fields here are transient so JSON and copies leave them out.
 */
public abstract class RealmObject {
    /** The store holding this object, or null while it is unmanaged. */
    transient InMemoryStore store;
    transient boolean deleted;
    /** The store's version that no longer holds the object. */
    transient long deletedAt;

    /**
     * False once the object was deleted from its realm, for a looper thread once its looper got to
     * the deletion; unmanaged objects are always valid.
     */
    public boolean isValid() {
        return !deleted || store != null && store.visibleVersion() < deletedAt;
    }

    public void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not managed by a Realm.");
        }
        store.delete(Collections.singletonList(this));
    }

    /** Called after each commit to the object's realm; nothing to listen to while unmanaged. */
    public <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        // An unmanaged object is ignored here, unlike Realm, which throws for it.
        if (store != null && !deleted) {
            store.addListener(this, listener, null);
        }
    }

    public <E extends RealmObject> void removeChangeListener(RealmChangeListener<E> listener) {
        if (store != null) {
            store.removeListener(this, listener);
        }
    }
}
