/*
 * Helpers for using Realm data outside the database: unwrapping stored strings into a plain list
 * and making an unmanaged copy of a managed object.
 */
package ch.beekeeper.sdk.core.utils;

import ch.beekeeper.sdk.core.database.RealmString;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class RealmUtils {

    public static List<String> toStringList(List<RealmString> list) {
        List<String> stringList = new ArrayList<>();
        for (RealmString realmString : list) {
            stringList.add(realmString.getString());
        }
        return stringList;
    }

    public static <T extends RealmObject> T detachFromRealm(Realm realm, T object) {
        // The copy is no longer tied to the Realm, so later database changes do not appear in it.
        return realm.copyFromRealm(object);
    }
}
