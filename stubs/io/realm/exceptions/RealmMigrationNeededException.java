// Stand-in for Realm's RealmMigrationNeededException (Realm's library is not served); the in-memory store never migrates.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    /**
     * Lacks Realm's getPath().
     */
    public RealmMigrationNeededException(String path, String detailMessage) {
        super(path + ": " + detailMessage);
    }
}
