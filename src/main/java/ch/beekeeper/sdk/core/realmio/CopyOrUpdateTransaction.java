/*
 * Writes each object in list order, transforming Transformable ones in place first, then copying
 * each into the realm or over the stored object with the same key.
 */
package ch.beekeeper.sdk.core.realmio;

import ch.beekeeper.sdk.core.model.Transformable;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Collections;
import java.util.List;

/**
 * Stores the objects, replacing stored ones with the same primary key. Transformable objects are
 * transformed first.
 */
public class CopyOrUpdateTransaction<T extends RealmObject> extends SafeTransaction {

    private final List<T> objects;

    public CopyOrUpdateTransaction(T object) {
        this(Collections.singletonList(object));
    }

    public CopyOrUpdateTransaction(List<T> objects) {
        this.objects = objects;
    }

    @Override
    public void executeSafely(Realm realm) {
        for (T object : objects) {
            // Transforming before the copy makes the stored copy carry the transformed state; the
            // caller's object is changed too.
            if (object instanceof Transformable) {
                ((Transformable) object).transform();
            }
            // A failure on one object stops the loop, but objects before it stay written, since
            // SafeTransaction logs rather than rethrows.
            realm.copyToRealmOrUpdate(object);
        }
    }

}
