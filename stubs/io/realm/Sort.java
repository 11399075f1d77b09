// Stand-in for Realm's io.realm.Sort (Realm's library is not served): the order of a sorted query.
package io.realm;

/**
 * Lacks Realm's getValue().
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
