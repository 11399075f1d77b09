package ch.beekeeper.sdk.core.realmio;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deletes stored objects from the realm they belong to.
 */
public class RemoveTransaction<T extends RealmObject> extends SafeTransaction {

    private final List<T> objects;

    public RemoveTransaction(T object) {
        this(Collections.singletonList(object));
    }

    public RemoveTransaction(List<T> objects) {
        this.objects = objects;
    }

    @Override
    public void executeSafely(Realm realm) {
        // Results are deleted in one call, so no copy of the list is needed.
        if (objects instanceof RealmResults) {
            ((RealmResults<T>) objects).deleteAllFromRealm();
            return;
        }
        // A copy, since a live list shrinks while its objects are deleted.
        for (T object : new ArrayList<>(objects)) {
            // Skips objects already deleted, e.g. a second copy of the same object in the list or
            // one deleted meanwhile.
            if (object.isValid()) {
                object.deleteFromRealm();
            }
        }
    }

}
