// Stand-in for Realm's io.realm.RealmList (Realm's library is not served): a java.util.List of model objects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Unmanaged it is a plain list. The list of a managed object may only change in a transaction,
 * and objects added to it are copied into the realm first.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {
    final List<E> items = new ArrayList<>();
    /** The store of the object owning this list, or null while unmanaged. */
    transient InMemoryStore store;

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, managed(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, managed(element));
        modCount++;
    }

    @Override
    public E remove(int index) {
        if (store != null) {
            store.checkWrite();
        }
        modCount++;
        return items.remove(index);
    }

    private E managed(E element) {
        if (store == null) {
            return element;
        }
        store.checkWrite();
        if (element == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        return store.copyIn(element, InMemoryStore.primaryKey(element.getClass()) != null);
    }
}
