package ch.beekeeper.sdk.core.realmio;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Stores a new object; unlike CopyOrUpdateTransaction it does not replace a stored one.
 */
public class InsertTransaction<T extends RealmObject> extends SafeTransaction {

    private final T object;

    public InsertTransaction(T object) {
        this.object = object;
    }

    @Override
    public void executeSafely(Realm realm) {
        // A primary key that is already stored makes copyToRealm throw; SafeTransaction logs that
        // instead of replacing the stored object.
        realm.copyToRealm(object);
    }

}
