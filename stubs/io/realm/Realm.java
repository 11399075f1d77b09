// Stand-in for Realm's io.realm.Realm (Realm's library is not served, and needs native code): an in-memory store.
package io.realm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances opened with the same configuration share one {@link InMemoryStore}; managed objects
 * are shared by all of them, so a commit on one thread is seen by the others at once.
 */
public class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    final InMemoryStore store;
    final Thread thread = Thread.currentThread();
    private volatile boolean closed;
    private boolean inTransaction;

    private Realm(InMemoryStore store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // Each call gives a new instance, unlike Realm, which hands a thread its cached instance
        // and counts the references.
        return new Realm(InMemoryStore.open(configuration));
    }

    /** Drops the data of a configuration; fails while an instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return InMemoryStore.delete(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, null);
    }

    public void beginTransaction() {
        checkOpen();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit();
        inTransaction = false;
        store.notifyListeners();
    }

    public void cancelTransaction() {
        checkInTransaction();
        store.cancel();
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Runs the transaction and commits it; if it throws, the changes are rolled back and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return store.copyIn(object, false);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(store.copyIn(object, false));
        }
        return managed;
    }

    /** Objects whose @PrimaryKey value is already stored are updated in place, the others added. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyIn(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(store.copyIn(object, true));
        }
        return managed;
    }

    /** An unmanaged deep copy, which later writes to the realm do not change. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        return store.copyOut(object);
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll();
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }

    /** An open transaction is rolled back; the instance's result listeners are dropped. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        store.release(this);
    }

    /**
     * As in Realm, where the instances a thread opens share one counted reference: closed once no
     * instance of this realm is open on the thread that opened this one.
     */
    boolean isClosed() {
        return closed && !InMemoryStore.isOpenOn(store, thread);
    }

    /**
     * Only closing is checked, unlike Realm, which also throws when an instance is used from a
     * thread other than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
