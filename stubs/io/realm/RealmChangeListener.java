// Stand-in for Realm's io.realm.RealmChangeListener (Realm's library is not served): called after a commit.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
