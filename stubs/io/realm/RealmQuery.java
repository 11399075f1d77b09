// Stand-in for Realm's io.realm.RealmQuery (Realm's library is not served): conditions on one model class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Field names are the Java field names of the model class. Conditions are and-ed. The results
 * run the query again whenever the realm has changed.
 */
public class RealmQuery<E extends RealmObject> {

    private interface Test {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Set when the query narrows existing results (RealmResults.where()). */
    private final RealmResults<E> base;
    private final List<Field> fields = new ArrayList<>();
    private final List<Test> tests = new ArrayList<>();
    private final List<Field> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, equal(value, true));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, equal(value, false));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, equal(value, false));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return add(fieldName, equal(value, false));
    }

    /** Case-sensitive substring match; a null field never matches. */
    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Test() {
            @Override
            public boolean matches(Object fieldValue) {
                return fieldValue instanceof String && ((String) fieldValue).contains(value);
            }
        });
    }

    /**
     * Unlike Realm, whose findAll and the other find methods throw IllegalStateException once the
     * realm is closed or when called from a thread other than the one that opened it, this stub
     * checks neither the realm's state nor the calling thread, here or when conditions are added.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        RealmQuery<E> query = copy();
        query.sortBy(fieldName, sortOrder);
        return new RealmResults<>(realm, query);
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        RealmQuery<E> query = copy();
        query.sortBy(fieldName1, sortOrder1);
        query.sortBy(fieldName2, sortOrder2);
        return new RealmResults<>(realm, query);
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> matches = findAll().snapshot();
        return matches.isEmpty() ? null : matches.get(0);
    }

    private RealmQuery<E> add(String fieldName, Test test) {
        fields.add(InMemoryStore.field(clazz, fieldName));
        tests.add(test);
        return this;
    }

    private static Test equal(final Object value, final boolean wanted) {
        return new Test() {
            @Override
            public boolean matches(Object fieldValue) {
                return InMemoryStore.valuesEqual(fieldValue, value) == wanted;
            }
        };
    }

    private void sortBy(String fieldName, Sort sortOrder) {
        sortFields.add(InMemoryStore.field(clazz, fieldName));
        sortOrders.add(sortOrder);
    }

    /** Results keep their own copy, so later conditions on this query don't change them. */
    private RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(realm, clazz, base);
        query.fields.addAll(fields);
        query.tests.addAll(tests);
        return query;
    }

    /** Runs the query now; call with the store's lock held. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> matches = new ArrayList<>();
        Iterable<?> source = base != null ? base.snapshot() : realm.store.table(clazz);
        candidates:
        for (Object candidate : source) {
            for (int i = 0; i < tests.size(); i++) {
                if (!tests.get(i).matches(InMemoryStore.get(candidate, fields.get(i)))) {
                    continue candidates;
                }
            }
            matches.add((E) candidate);
        }
        if (!sortFields.isEmpty()) {
            // A stable sort: ties keep the order the objects were stored in.
            Collections.sort(matches, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.size(); i++) {
                        int order = InMemoryStore.compareValues(InMemoryStore.get(a, sortFields.get(i)),
                                InMemoryStore.get(b, sortFields.get(i)));
                        if (order != 0) {
                            return sortOrders.get(i) == Sort.DESCENDING ? -order : order;
                        }
                    }
                    return 0;
                }
            });
        }
        return matches;
    }

    Class<E> modelClass() {
        return clazz;
    }
}
