// Stand-in for Realm's io.realm.RealmResults (Realm's library is not served): the live, read-only result of a query.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Each access sees the current data: the query runs again after every change to the realm.
 * Listeners are called after each commit to the realm until removed or the realm is closed.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> cache;
    private long cacheVersion;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    List<E> snapshot() {
        InMemoryStore store = realm.store;
        store.lock.lock();
        try {
            // Inside its own write the thread may have changed fields unseen, so it always re-runs.
            long visible = store.visibleVersion();
            if (cache == null || cacheVersion != visible || store.writer == Thread.currentThread()) {
                cacheVersion = visible;
                cache = query.evaluate();
            }
            return cache;
        } finally {
            store.lock.unlock();
        }
    }

    @Override
    public E get(int location) {
        return snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    public E first() {
        List<E> items = snapshot();
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    public E last() {
        List<E> items = snapshot();
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(items.size() - 1);
    }

    /** False once the realm these results came from is closed. */
    public boolean isValid() {
        return !realm.isClosed();
    }

    /** A query over the objects currently in these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, query.modelClass(), this);
    }

    /** Deletes every object in the results from the realm; false if there were none. */
    public boolean deleteAllFromRealm() {
        // Unlike Realm, which throws IllegalStateException outside a write transaction, this stub
        // deletes without checking for one.
        List<E> items = snapshot();
        if (items.isEmpty()) {
            return false;
        }
        realm.store.delete(items);
        return true;
    }

    @Override
    public void clear() {
        deleteAllFromRealm();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.addListener(this, listener, realm);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.store.removeListener(this, listener);
    }
}
