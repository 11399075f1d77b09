// Stand-in for Realm's storage core (Realm's library is not served): the shared in-memory data behind io.realm.Realm.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store per configuration path. Managed objects are the model instances kept in the tables;
 * their fields are read by reflection. Writes hold {@link #lock} from begin to commit or cancel,
 * reads take it briefly.
 */
final class InMemoryStore {
    /**
     * Every store lives only in this map, including one whose configuration is not in-memory, so
     * its data is gone when the process ends; Realm keeps such a realm in a file on disk.
     */
    private static final Map<String, InMemoryStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    final ReentrantLock lock = new ReentrantLock();
    /** Grows on every change, so live results know when to run their query again. */
    volatile long version;
    /** The thread inside a write transaction, or null. */
    volatile Thread writer;

    private final String path;
    private final boolean inMemory;
    private final byte[] key;
    /** How many instances each thread has open; none once the last instance is closed. */
    private final Map<Thread, Integer> openOnThread = new HashMap<>();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The version each looper thread has got to; see {@link #notifyListeners()}. */
    private final Map<Looper, Long> shown = new ConcurrentHashMap<>();

    // Taken at begin, put back by cancel.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;
    private Map<RealmList<?>, List<?>> savedLists;

    private InMemoryStore(RealmConfiguration configuration) {
        this.path = configuration.path;
        this.inMemory = configuration.inMemory;
        this.key = configuration.key;
    }

    static synchronized InMemoryStore open(RealmConfiguration configuration) {
        InMemoryStore store = STORES.get(configuration.path);
        if (store == null) {
            store = new InMemoryStore(configuration);
            STORES.put(configuration.path, store);
        } else if (!Arrays.equals(store.key, configuration.key)) {
            throw new IllegalArgumentException("Wrong encryption key for " + configuration.path);
        }
        store.openOnThread.merge(Thread.currentThread(), 1, Integer::sum);
        return store;
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        InMemoryStore store = STORES.get(configuration.path);
        if (store == null) {
            return false;
        }
        if (!store.openOnThread.isEmpty()) {
            throw new IllegalStateException("The Realm at " + configuration.path + " is still open");
        }
        STORES.remove(configuration.path);
        return true;
    }

    void release(Realm realm) {
        for (Listener listener : listeners) {
            if (listener.realm == realm) {
                listeners.remove(listener);
            }
        }
        synchronized (InMemoryStore.class) {
            openOnThread.computeIfPresent(realm.thread, (thread, count) -> count == 1 ? null : count - 1);
            // An in-memory realm is gone once its last instance is closed.
            if (openOnThread.isEmpty() && inMemory && STORES.get(path) == this) {
                STORES.remove(path);
                lock.lock();
                try {
                    removeAll();
                } finally {
                    lock.unlock();
                }
            }
        }
    }

    static synchronized boolean isOpenOn(InMemoryStore store, Thread thread) {
        return store.openOnThread.containsKey(thread);
    }

    // ---- transactions

    void begin() {
        if (writer == Thread.currentThread()) {
            throw new IllegalStateException("Nested transactions are not allowed");
        }
        lock.lock();
        writer = Thread.currentThread();
        savedTables = new LinkedHashMap<>();
        savedValues = new IdentityHashMap<>();
        savedLists = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                Field[] fields = fields(object.getClass());
                Object[] values = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    values[i] = get(object, fields[i]);
                    if (values[i] instanceof RealmList) {
                        savedLists.put((RealmList<?>) values[i], new ArrayList<>(((RealmList<?>) values[i]).items));
                    }
                }
                savedValues.put(object, values);
            }
        }
    }

    /** Managed objects may have been given unmanaged links by their setters: those are copied in. */
    void commit() {
        checkWrite();
        Map<RealmObject, RealmObject> copies = new IdentityHashMap<>();
        for (List<RealmObject> table : new ArrayList<>(tables.values())) {
            for (RealmObject object : new ArrayList<>(table)) {
                for (Field field : fields(object.getClass())) {
                    Object value = get(object, field);
                    boolean unmanagedLink = value instanceof RealmObject && ((RealmObject) value).store != this;
                    boolean unmanagedList = value instanceof RealmList && ((RealmList<?>) value).store != this;
                    if (unmanagedLink || unmanagedList || (value == null && field.getType() == RealmList.class)) {
                        set(object, field, copyValue(value, field, true, true, copies));
                    }
                }
            }
        }
        end();
    }

    void cancel() {
        checkWrite();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                if (!savedValues.containsKey(object)) {
                    object.deleted = true;
                }
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> saved : savedValues.entrySet()) {
            RealmObject object = saved.getKey();
            object.deleted = false;
            Field[] fields = fields(object.getClass());
            for (int i = 0; i < fields.length; i++) {
                set(object, fields[i], saved.getValue()[i]);
            }
        }
        for (Map.Entry<RealmList<?>, List<?>> saved : savedLists.entrySet()) {
            restore(saved.getKey(), saved.getValue());
        }
        end();
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> void restore(RealmList<E> list, List<?> items) {
        list.items.clear();
        list.items.addAll((List<E>) items);
    }

    private void end() {
        savedTables = null;
        savedValues = null;
        savedLists = null;
        version++;
        writer = null;
        lock.unlock();
    }

    void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ---- reads

    /** Call with the lock held. */
    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? Collections.<RealmObject>emptyList() : table;
    }

    Set<Class<?>> classes() {
        lock.lock();
        try {
            return new HashSet<>(tables.keySet());
        } finally {
            lock.unlock();
        }
    }

    // ---- writes

    /** Copies an object graph into the store; objects with a primary key already stored are updated. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copyIn(E object, boolean update) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && object.store != this && primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        E result = (E) copy(object, true, update, new IdentityHashMap<RealmObject, RealmObject>());
        version++;
        return result;
    }

    /** An unmanaged deep copy. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copyOut(E object) {
        if (object == null || !object.isValid()) {
            throw new IllegalArgumentException("Only valid objects can be copied from Realm.");
        }
        lock.lock();
        try {
            return (E) copy(object, false, false, new IdentityHashMap<RealmObject, RealmObject>());
        } finally {
            lock.unlock();
        }
    }

    private RealmObject copy(RealmObject source, boolean into, boolean update, Map<RealmObject, RealmObject> copies) {
        if (into && source.store == this) {
            if (source.deleted) {
                throw new IllegalStateException("The object was deleted from Realm.");
            }
            return source;
        }
        RealmObject target = copies.get(source);
        if (target != null) {
            return target;
        }
        Class<?> clazz = source.getClass();
        Field primaryKey = into ? primaryKey(clazz) : null;
        if (primaryKey != null) {
            Object key = get(source, primaryKey);
            target = findByPrimaryKey(clazz, primaryKey, key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        boolean created = target == null;
        if (created) {
            target = newInstance(clazz);
        }
        copies.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = copyValue(get(source, field), field, into, update, copies);
            Object old = created ? null : get(target, field);
            if (value instanceof RealmList && old instanceof RealmList && ((RealmList<?>) old).store == this) {
                // Keeps the managed list that readers may hold, with the new content.
                restore((RealmList<?>) old, ((RealmList<?>) value).items);
            } else {
                set(target, field, value);
            }
        }
        if (created && into) {
            target.store = this;
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            table.add(target);
        }
        return target;
    }

    private Object copyValue(Object value, Field field, boolean into, boolean update, Map<RealmObject, RealmObject> copies) {
        if (value instanceof RealmObject) {
            return copy((RealmObject) value, into, update, copies);
        }
        if (value instanceof RealmList || (value == null && into && field.getType() == RealmList.class)) {
            // Realm never hands out a null list on a managed object.
            RealmList<RealmObject> list = new RealmList<>();
            if (value != null) {
                for (Object item : (RealmList<?>) value) {
                    list.items.add(item == null ? null : copy((RealmObject) item, into, update, copies));
                }
            }
            list.store = into ? this : null;
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    private RealmObject findByPrimaryKey(Class<?> clazz, Field primaryKey, Object key) {
        for (RealmObject object : table(clazz)) {
            if (valuesEqual(get(object, primaryKey), key)) {
                return object;
            }
        }
        return null;
    }

    /** Removes the objects and every link and list entry that points at them. */
    void delete(Collection<? extends RealmObject> objects) {
        checkWrite();
        final Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject object : objects) {
            if (object != null && object.store == this && !object.deleted) {
                object.deleted = true;
                object.deletedAt = version + 1;
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (List<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
            for (RealmObject object : table) {
                for (Field field : fields(object.getClass())) {
                    Object value = get(object, field);
                    if (value instanceof RealmObject && gone.contains(value)) {
                        set(object, field, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).items.removeIf(gone::contains);
                    }
                }
            }
        }
        version++;
    }

    void deleteAll() {
        checkWrite();
        removeAll();
    }

    private void removeAll() {
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject object : table) {
                object.deleted = true;
                object.deletedAt = version + 1;
            }
        }
        tables.clear();
        version++;
    }

    // ---- change listeners

    void addListener(Object target, RealmChangeListener<?> listener, Realm realm) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        for (Listener existing : listeners) {
            if (existing.target == target && existing.listener == listener) {
                return;
            }
        }
        listeners.add(new Listener(target, listener, realm));
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        for (Listener existing : listeners) {
            if (existing.target == target && existing.listener == listener) {
                listeners.remove(existing);
            }
        }
    }

    /**
     * After a commit: this thread sees the change and its listeners are called now. Every other
     * looper thread sees it, and its listeners are called, only once its looper gets to the change,
     * as Realm refreshes a looper thread's instances; until then its results keep their items.
     */
    void notifyListeners() {
        final Looper own = Looper.myLooper();
        if (own != null) {
            shown.put(own, version);
        }
        Set<Looper> others = new HashSet<>(shown.keySet());
        for (final Listener listener : listeners) {
            if (listener.thread == Thread.currentThread()) {
                listener.fire();
            } else if (listener.looper != null) {
                others.add(listener.looper);
            }
        }
        others.remove(own);
        for (final Looper looper : others) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    shown.put(looper, version);
                    for (Listener listener : listeners) {
                        if (listener.looper == looper) {
                            listener.fire();
                        }
                    }
                }
            });
        }
    }

    /**
     * The version the calling thread's results and objects show: the latest, or on a looper thread
     * outside a write the latest its looper has got to.
     */
    long visibleVersion() {
        Looper looper = Looper.myLooper();
        if (looper == null || writer == Thread.currentThread()) {
            return version;
        }
        Long seen = shown.putIfAbsent(looper, version);
        return seen == null ? version : seen;
    }

    private final class Listener {
        final Object target;
        final RealmChangeListener<?> listener;
        final Realm realm;
        final Thread thread = Thread.currentThread();
        final Looper looper = Looper.myLooper();

        Listener(Object target, RealmChangeListener<?> listener, Realm realm) {
            this.target = target;
            this.listener = listener;
            this.realm = realm;
        }

        @SuppressWarnings("unchecked")
        void fire() {
            if (!listeners.contains(this)) {
                return;
            }
            if (target instanceof RealmObject && !((RealmObject) target).isValid()) {
                // A deleted object is reported once.
                listeners.remove(this);
            }
            ((RealmChangeListener<Object>) listener).onChange(target);
        }
    }

    // ---- reflection over model fields

    /** The persisted fields of a model class: all instance fields below RealmObject. */
    static Field[] fields(Class<?> clazz) {
        Field[] fields = FIELDS.get(clazz);
        if (fields == null) {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Fields marked with Realm's @Ignore annotation are kept here like any other,
                    // unlike Realm, which does not persist them.
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields = list.toArray(new Field[0]);
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a no-argument constructor", e);
        }
    }

    /** Numbers compare by value whatever their boxed type, so an int field matches a Long. */
    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
