/*
 * Maps the StreamSelf model onto a Realm table with four columns: an int unread count, a boolean
 * subscribed flag, a nullable membership string and a permission list of links to RealmString
 * rows. StreamSelfColumnInfo resolves each column's index once, and the accessor methods read and
 * write the bound row through those indices after checking that the owning Realm is still usable.
 * Static methods create or check the table schema, build managed objects from JSON, copy unmanaged
 * objects in, write rows directly through native table calls, and make detached copies. Copy,
 * insert and detached-copy methods share a caller-supplied identity cache, so each source object
 * becomes at most one row or copy per call chain, and nested RealmString items are handed to
 * RealmStringRealmProxy with the same cache.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ch.beekeeper.sdk.core.database.RealmString;
import ch.beekeeper.sdk.core.model.StreamSelf;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamSelfRealmProxy extends StreamSelf
    implements RealmObjectProxy, StreamSelfRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields for one open table, so accessors need no
     * lookup by name on each call. Each index is also stored in a name-to-index map handed to the
     * base class, so the indices can be found by field name as well as through these fields.
     */
    static final class StreamSelfColumnInfo extends ColumnInfo {
        public final long unreadIndex;
        public final long subscribedIndex;
        public final long membershipIndex;
        public final long permissionIndex;

        /**
         * Resolves the four columns in the same order as FIELD_NAMES and initTable, then registers
         * the name-to-index map. The map is sized for exactly these four entries.
         */
        StreamSelfColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<>(4);
            this.unreadIndex = getValidColumnIndex(path, table, "StreamSelf", "unread");
            indicesMap.put("unread", this.unreadIndex);
            this.subscribedIndex = getValidColumnIndex(path, table, "StreamSelf", "subscribed");
            indicesMap.put("subscribed", this.subscribedIndex);
            this.membershipIndex = getValidColumnIndex(path, table, "StreamSelf", "membership");
            indicesMap.put("membership", this.membershipIndex);
            this.permissionIndex = getValidColumnIndex(path, table, "StreamSelf", "permission");
            indicesMap.put("permission", this.permissionIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Field names in schema order, wrapped as unmodifiable so callers of getFieldNames cannot
     * change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    private final StreamSelfColumnInfo columnInfo;
    private final ProxyState proxyState;
    /**
     * Lazily created wrapper around the row's permission link list; once set it is reused by every
     * later realmGet$permission call on this proxy.
     */
    private RealmList<RealmString> permissionRealmList;

    static {
        final List<String> fieldNames = new ArrayList<>();
        fieldNames.add("unread");
        fieldNames.add("subscribed");
        fieldNames.add("membership");
        fieldNames.add("permission");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The passed ColumnInfo must be a StreamSelfColumnInfo, otherwise the cast throws
     * ClassCastException. The ProxyState ties this proxy to a Realm and row, which every accessor
     * reads through.
     */
    StreamSelfRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (StreamSelfColumnInfo) columnInfo;
        this.proxyState = new ProxyState<StreamSelf>(StreamSelf.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$unread() {
        // Each accessor first checks that the owning Realm can still be used, so a read on a
        // closed Realm fails here and not inside the row call.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long; the cast keeps only the low 32 bits, so a stored value of
        // 4294967301 reads back as 5.
        return (int) proxyState.getRow$realm().getLong(columnInfo.unreadIndex);
    }

    @Override
    public void realmSet$unread(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // The int widens to long without loss, so any int value round-trips through
        // realmGet$unread unchanged.
        proxyState.getRow$realm().setLong(columnInfo.unreadIndex, value);
    }

    @Override
    public boolean realmGet$subscribed() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the non-nullable boolean column; validateTable rejects a nullable column of this
        // name, so no null check is needed here.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.subscribedIndex);
    }

    @Override
    public void realmSet$subscribed(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.subscribedIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public java.lang.String realmGet$membership() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns null when the column holds null, since membership is the only nullable scalar
        // column in this table.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.membershipIndex);
    }

    @Override
    public void realmSet$membership(java.lang.String value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null goes through setNull because the column is nullable; a non-null string is written
        // as is.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.membershipIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.membershipIndex, value);
        }
    }

    @Override
    public RealmList<RealmString> realmGet$permission() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (permissionRealmList != null) {
            return permissionRealmList;
        } else {
            // The LinkView is the live link list of this row, so the RealmList built on it
            // reflects later changes to the stored links.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.permissionIndex);
            permissionRealmList = new RealmList<RealmString>(RealmString.class, linkView, proxyState.getRealm$realm());
            return permissionRealmList;
        }
    }

    @Override
    public void realmSet$permission(RealmList<RealmString> value) {
        proxyState.getRealm$realm().checkIfValid();
        // Existing links are dropped before any element is checked, so the column ends up holding
        // exactly the elements of value in their order.
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.permissionIndex);
        links.clear();
        // Passing null leaves the list empty, not absent, because the links were already cleared
        // above.
        if (value == null) {
            return;
        }
        // Each element must be a valid managed object of this same Realm, because only its row
        // index is stored. If an element fails a check, the exception leaves the elements before
        // it linked and the rest missing.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends the target's row index to the link list; the same RealmString row may appear
            // more than once if value repeats it.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Creates the table only when it is absent; an existing table is returned untouched, with no
     * check of its columns, which is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_StreamSelf")) {
            Table table = transaction.getTable("class_StreamSelf");
            // The third addColumn argument marks nullability: unread and subscribed reject null
            // while membership accepts it, matching the checks in validateTable.
            table.addColumn(RealmFieldType.INTEGER, "unread", false);
            table.addColumn(RealmFieldType.BOOLEAN, "subscribed", false);
            table.addColumn(RealmFieldType.STRING, "membership", true);
            // The RealmString table must exist before the link column can point at it, so it is
            // created first when missing.
            if (!transaction.hasTable("class_RealmString")) {
                RealmStringRealmProxy.initTable(transaction);
            }
            // Adds the permission column last, making it the fourth column in the same order as
            // FIELD_NAMES.
            table.addColumnLink(RealmFieldType.LIST, "permission", transaction.getTable("class_RealmString"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_StreamSelf");
    }

    /**
     * Checks the stored table against this model and returns resolved column indices; any mismatch
     * throws RealmMigrationNeededException with the file path, so the caller must migrate before
     * the class can be used.
     */
    public static StreamSelfColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_StreamSelf")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The 'StreamSelf' class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_StreamSelf");
        final long columnCount = table.getColumnCount();
        // A table with extra or missing columns fails here before any per-field check; for example
        // five columns give "expected 4 but was 5".
        if (columnCount != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects each column's name and type so the checks below can look fields up by name no
        // matter where they sit in the table.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are resolved before the per-field checks because the nullability checks
        // below need them.
        final StreamSelfColumnInfo columnInfo = new StreamSelfColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("unread")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'unread' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unread") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'unread' in existing Realm file.");
        }
        // unread maps to a Java int, which cannot hold null, so a nullable stored column is
        // rejected.
        if (table.isColumnNullable(columnInfo.unreadIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'unread' does support null values in the existing Realm file. Use corresponding boxed type for field 'unread' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("subscribed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'subscribed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("subscribed") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'subscribed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.subscribedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'subscribed' does support null values in the existing Realm file. Use corresponding boxed type for field 'subscribed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("membership")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'membership' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("membership") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'membership' in existing Realm file.");
        }
        // membership is a plain String field without @Required, so the stored column must accept
        // null; a required column is rejected.
        if (!table.isColumnNullable(columnInfo.membershipIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'membership' is required. Either set @Required to field 'membership' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("permission")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'permission'");
        }
        if (columnTypes.get("permission") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'RealmString' for field 'permission'");
        }
        // The link target class must exist before its schema can be compared with the column's
        // link target.
        if (!transaction.hasTable("class_RealmString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_RealmString' for field 'permission'");
        }
        Table table_3 = transaction.getTable("class_RealmString");
        // Compares the table the permission column links to with the RealmString table; a link to
        // a table of another schema fails here.
        if (!table.getLinkTarget(columnInfo.permissionIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'permission': '" + table.getLinkTarget(columnInfo.permissionIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * Table names carry the "class_" prefix used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_StreamSelf";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a new managed object from a JSONObject; it must run inside a write transaction
     * because it calls realm.createObject.
     */
    @SuppressWarnings("cast")
    public static ch.beekeeper.sdk.core.model.StreamSelf createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A new row is created every time; the update flag does not look up an existing row here
        // and is only passed on to each nested permission item.
        ch.beekeeper.sdk.core.model.StreamSelf obj = realm.createObject(ch.beekeeper.sdk.core.model.StreamSelf.class);
        // Keys absent from the JSON leave the new row's default values in place; an explicit null
        // is accepted only for membership and permission.
        if (json.has("unread")) {
            if (json.isNull("unread")) {
                // The row was already created above, so this exception leaves a half-filled object
                // unless the caller's transaction is cancelled.
                throw new IllegalArgumentException("Trying to set non-nullable field 'unread' to null.");
            } else {
                ((StreamSelfRealmProxyInterface) obj).realmSet$unread((int) json.getInt("unread"));
            }
        }
        if (json.has("subscribed")) {
            if (json.isNull("subscribed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'subscribed' to null.");
            } else {
                ((StreamSelfRealmProxyInterface) obj).realmSet$subscribed((boolean) json.getBoolean("subscribed"));
            }
        }
        if (json.has("membership")) {
            if (json.isNull("membership")) {
                ((StreamSelfRealmProxyInterface) obj).realmSet$membership(null);
            } else {
                ((StreamSelfRealmProxyInterface) obj).realmSet$membership((java.lang.String) json.getString("membership"));
            }
        }
        if (json.has("permission")) {
            if (json.isNull("permission")) {
                ((StreamSelfRealmProxyInterface) obj).realmSet$permission(null);
            } else {
                ((StreamSelfRealmProxyInterface) obj).realmGet$permission().clear();
                JSONArray array = json.getJSONArray("permission");
                for (int i = 0; i < array.length(); i++) {
                    // Each array entry must be a JSON object; getJSONObject throws JSONException
                    // for any other value, such as a bare string.
                    ch.beekeeper.sdk.core.database.RealmString item = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((StreamSelfRealmProxyInterface) obj).realmGet$permission().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a streaming reader into a new managed object, consuming every
     * token of that object so the reader is left after it.
     */
    @SuppressWarnings("cast")
    public static ch.beekeeper.sdk.core.model.StreamSelf createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ch.beekeeper.sdk.core.model.StreamSelf obj = realm.createObject(ch.beekeeper.sdk.core.model.StreamSelf.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("unread")) {
                // peek looks at the next token without consuming it, so the null case and the
                // value case can each read it in their own way.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader stays aligned on
                    // the next token should the caller catch the exception.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'unread' to null.");
                } else {
                    ((StreamSelfRealmProxyInterface) obj).realmSet$unread((int) reader.nextInt());
                }
            } else if (name.equals("subscribed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'subscribed' to null.");
                } else {
                    ((StreamSelfRealmProxyInterface) obj).realmSet$subscribed((boolean) reader.nextBoolean());
                }
            } else if (name.equals("membership")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed here, since realmSet$membership(null) does
                    // not touch the reader.
                    reader.skipValue();
                    ((StreamSelfRealmProxyInterface) obj).realmSet$membership(null);
                } else {
                    ((StreamSelfRealmProxyInterface) obj).realmSet$membership((java.lang.String) reader.nextString());
                }
            } else if (name.equals("permission")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StreamSelfRealmProxyInterface) obj).realmSet$permission(null);
                } else {
                    // beginArray and endArray must pair up around the loop, or the reader would be
                    // left inside the array.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // RealmStringRealmProxy reads each element from the same reader, so each
                        // element must be a complete JSON object.
                        ch.beekeeper.sdk.core.database.RealmString item = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
                        ((StreamSelfRealmProxyInterface) obj).realmGet$permission().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Values for unknown names are skipped whole, including nested objects or arrays,
                // so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed object for the given one, copying only when needed. The three checks run
     * in order: a managed object from another thread is rejected, one already in this Realm file
     * is returned as is, and one already copied in this call chain is taken from the cache.
     */
    public static ch.beekeeper.sdk.core.model.StreamSelf copyOrUpdate(Realm realm, ch.beekeeper.sdk.core.model.StreamSelf object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Realms are compared by file path, so an object from another instance of the same file on
        // this thread is also returned without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ch.beekeeper.sdk.core.model.StreamSelf) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Copies an unmanaged object's fields into a newly created row. The cache entry is added
     * before the fields are copied, so a nested reference back to this object resolves to the new
     * row and not to a second copy.
     */
    public static ch.beekeeper.sdk.core.model.StreamSelf copy(Realm realm, ch.beekeeper.sdk.core.model.StreamSelf newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ch.beekeeper.sdk.core.model.StreamSelf) cachedRealmObject;
        } else {
            ch.beekeeper.sdk.core.model.StreamSelf realmObject = realm.createObject(ch.beekeeper.sdk.core.model.StreamSelf.class);
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((StreamSelfRealmProxyInterface) realmObject).realmSet$unread(((StreamSelfRealmProxyInterface) newObject).realmGet$unread());
            ((StreamSelfRealmProxyInterface) realmObject).realmSet$subscribed(((StreamSelfRealmProxyInterface) newObject).realmGet$subscribed());
            ((StreamSelfRealmProxyInterface) realmObject).realmSet$membership(((StreamSelfRealmProxyInterface) newObject).realmGet$membership());
            RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionList = ((StreamSelfRealmProxyInterface) newObject).realmGet$permission();
            // A null source list leaves the new row's list empty.
            if (permissionList != null) {
                RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionRealmList = ((StreamSelfRealmProxyInterface) realmObject).realmGet$permission();
                for (int i = 0; i < permissionList.size(); i++) {
                    ch.beekeeper.sdk.core.database.RealmString permissionItem = permissionList.get(i);
                    // Items already copied in this call chain are linked as they are, so one
                    // source item listed twice links to the same new row twice.
                    ch.beekeeper.sdk.core.database.RealmString cachepermission = (ch.beekeeper.sdk.core.database.RealmString) cache.get(permissionItem);
                    if (cachepermission != null) {
                        permissionRealmList.add(cachepermission);
                    } else {
                        // Items not yet copied go through copyOrUpdate, which also returns items
                        // that already belong to this Realm file without copying them.
                        permissionRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, permissionList.get(i), update, cache));
                    }
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes one object into a new row through native table calls and returns the row's index. The
     * object's row index goes into the cache before its list is written, so a nested reference to
     * it resolves to this row.
     */
    public static long insert(Realm realm, ch.beekeeper.sdk.core.model.StreamSelf object, Map<RealmModel, Long> cache) {
        long rowIndex;
        Table table = realm.getTable(ch.beekeeper.sdk.core.model.StreamSelf.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamSelfColumnInfo columnInfo = (StreamSelfColumnInfo) realm.schema.getColumnInfo(ch.beekeeper.sdk.core.model.StreamSelf.class);
        // Always appends a new row, so inserting the same object twice in separate calls with
        // separate caches gives two rows.
        rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.unreadIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$unread());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.subscribedIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$subscribed());
        java.lang.String realmGet$membership = ((StreamSelfRealmProxyInterface)object).realmGet$membership();
        // A null membership is not written, leaving the new row's default in that column.
        if (realmGet$membership != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.membershipIndex, rowIndex, realmGet$membership);
        }
        RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionList = ((StreamSelfRealmProxyInterface)object).realmGet$permission();
        if (permissionList != null) {
            // The native link view handle is opened here and must be closed below once all items
            // are added.
            long permissionNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.permissionIndex, rowIndex);
            for (ch.beekeeper.sdk.core.database.RealmString permissionItem : permissionList) {
                // Items already written in this call chain are linked by their cached row index
                // and are not inserted again.
                Long cacheItemIndexpermission = cache.get(permissionItem);
                if (cacheItemIndexpermission == null) {
                    cacheItemIndexpermission = RealmStringRealmProxy.insert(realm, permissionItem, cache);
                }
                LinkView.nativeAdd(permissionNativeLinkViewPtr, cacheItemIndexpermission);
            }
            // Closes the native link view handle; it is only opened when the list is non-null, so
            // the close is inside the same branch.
            LinkView.nativeClose(permissionNativeLinkViewPtr);
        }
        return rowIndex;
    }

    /**
     * Same row writing as the single-object insert, applied to each object of the iterator; table,
     * pointer and column info are fetched once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ch.beekeeper.sdk.core.model.StreamSelf.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamSelfColumnInfo columnInfo = (StreamSelfColumnInfo) realm.schema.getColumnInfo(ch.beekeeper.sdk.core.model.StreamSelf.class);
        ch.beekeeper.sdk.core.model.StreamSelf object = null;
        while (objects.hasNext()) {
            // Each element must be a StreamSelf, otherwise the cast throws ClassCastException
            // partway through the batch.
            object = (ch.beekeeper.sdk.core.model.StreamSelf) objects.next();
            // Objects already in the cache are skipped, so an object that repeats in the iterator,
            // or was written earlier in the same call chain, gets only one row.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.unreadIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$unread());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.subscribedIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$subscribed());
                java.lang.String realmGet$membership = ((StreamSelfRealmProxyInterface)object).realmGet$membership();
                if (realmGet$membership != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.membershipIndex, rowIndex, realmGet$membership);
                }
                RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionList = ((StreamSelfRealmProxyInterface)object).realmGet$permission();
                if (permissionList != null) {
                    long permissionNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.permissionIndex, rowIndex);
                    for (ch.beekeeper.sdk.core.database.RealmString permissionItem : permissionList) {
                        Long cacheItemIndexpermission = cache.get(permissionItem);
                        if (cacheItemIndexpermission == null) {
                            cacheItemIndexpermission = RealmStringRealmProxy.insert(realm, permissionItem, cache);
                        }
                        LinkView.nativeAdd(permissionNativeLinkViewPtr, cacheItemIndexpermission);
                    }
                    LinkView.nativeClose(permissionNativeLinkViewPtr);
                }
            }
        }
    }

    /**
     * Like insert, but it writes null explicitly and clears the link list before filling it, and
     * nested items go through RealmStringRealmProxy.insertOrUpdate. A new row is still appended
     * each time; no existing row is looked up.
     */
    public static long insertOrUpdate(Realm realm, ch.beekeeper.sdk.core.model.StreamSelf object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ch.beekeeper.sdk.core.model.StreamSelf.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamSelfColumnInfo columnInfo = (StreamSelfColumnInfo) realm.schema.getColumnInfo(ch.beekeeper.sdk.core.model.StreamSelf.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.unreadIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$unread());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.subscribedIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$subscribed());
        java.lang.String realmGet$membership = ((StreamSelfRealmProxyInterface)object).realmGet$membership();
        if (realmGet$membership != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.membershipIndex, rowIndex, realmGet$membership);
        } else {
            // Writes null explicitly instead of relying on the new row's default.
            Table.nativeSetNull(tableNativePtr, columnInfo.membershipIndex, rowIndex);
        }
        // The link view is opened whatever the list holds, so the close at the end runs on every
        // path.
        long permissionNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.permissionIndex, rowIndex);
        // Clears any links in the column before adding, so the stored list holds only this
        // object's items.
        LinkView.nativeClear(permissionNativeLinkViewPtr);
        RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionList = ((StreamSelfRealmProxyInterface)object).realmGet$permission();
        if (permissionList != null) {
            for (ch.beekeeper.sdk.core.database.RealmString permissionItem : permissionList) {
                Long cacheItemIndexpermission = cache.get(permissionItem);
                if (cacheItemIndexpermission == null) {
                    cacheItemIndexpermission = RealmStringRealmProxy.insertOrUpdate(realm, permissionItem, cache);
                }
                LinkView.nativeAdd(permissionNativeLinkViewPtr, cacheItemIndexpermission);
            }
        }
        LinkView.nativeClose(permissionNativeLinkViewPtr);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate; objects already in the cache are skipped, so each object
     * appears in at most one row per cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ch.beekeeper.sdk.core.model.StreamSelf.class);
        long tableNativePtr = table.getNativeTablePointer();
        StreamSelfColumnInfo columnInfo = (StreamSelfColumnInfo) realm.schema.getColumnInfo(ch.beekeeper.sdk.core.model.StreamSelf.class);
        ch.beekeeper.sdk.core.model.StreamSelf object = null;
        while (objects.hasNext()) {
            object = (ch.beekeeper.sdk.core.model.StreamSelf) objects.next();
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.unreadIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$unread());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.subscribedIndex, rowIndex, ((StreamSelfRealmProxyInterface)object).realmGet$subscribed());
                java.lang.String realmGet$membership = ((StreamSelfRealmProxyInterface)object).realmGet$membership();
                if (realmGet$membership != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.membershipIndex, rowIndex, realmGet$membership);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.membershipIndex, rowIndex);
                }
                // Opened, cleared and closed for each new row, so the handle never outlives one
                // loop pass.
                long permissionNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.permissionIndex, rowIndex);
                LinkView.nativeClear(permissionNativeLinkViewPtr);
                RealmList<ch.beekeeper.sdk.core.database.RealmString> permissionList = ((StreamSelfRealmProxyInterface)object).realmGet$permission();
                if (permissionList != null) {
                    for (ch.beekeeper.sdk.core.database.RealmString permissionItem : permissionList) {
                        Long cacheItemIndexpermission = cache.get(permissionItem);
                        if (cacheItemIndexpermission == null) {
                            cacheItemIndexpermission = RealmStringRealmProxy.insertOrUpdate(realm, permissionItem, cache);
                        }
                        LinkView.nativeAdd(permissionNativeLinkViewPtr, cacheItemIndexpermission);
                    }
                }
                LinkView.nativeClose(permissionNativeLinkViewPtr);
            }
        }
    }

    /**
     * Builds an unmanaged copy that goes at most maxDepth levels of links deep. The cache maps
     * each managed object to its copy and the shallowest depth at which it was filled, so shared
     * and cyclic references resolve to one copy.
     */
    public static ch.beekeeper.sdk.core.model.StreamSelf createDetachedCopy(ch.beekeeper.sdk.core.model.StreamSelf realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null input, the link is cut to null; with maxDepth 0, a
        // nested RealmString at depth 1 becomes null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ch.beekeeper.sdk.core.model.StreamSelf unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ch.beekeeper.sdk.core.model.StreamSelf)cachedObject.object;
            }
            unmanagedObject = (ch.beekeeper.sdk.core.model.StreamSelf)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new ch.beekeeper.sdk.core.model.StreamSelf();
            // The cache entry is added before the fields are filled, so a cycle back to this
            // object finds the copy in progress instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((StreamSelfRealmProxyInterface) unmanagedObject).realmSet$unread(((StreamSelfRealmProxyInterface) realmObject).realmGet$unread());
        ((StreamSelfRealmProxyInterface) unmanagedObject).realmSet$subscribed(((StreamSelfRealmProxyInterface) realmObject).realmGet$subscribed());
        ((StreamSelfRealmProxyInterface) unmanagedObject).realmSet$membership(((StreamSelfRealmProxyInterface) realmObject).realmGet$membership());

        // Deep copy of permission
        if (currentDepth == maxDepth) {
            ((StreamSelfRealmProxyInterface) unmanagedObject).realmSet$permission(null);
        } else {
            RealmList<ch.beekeeper.sdk.core.database.RealmString> managedpermissionList = ((StreamSelfRealmProxyInterface) realmObject).realmGet$permission();
            // The new list is attached before it is filled, so the copy holds the list even while
            // nested items are still being copied.
            RealmList<ch.beekeeper.sdk.core.database.RealmString> unmanagedpermissionList = new RealmList<ch.beekeeper.sdk.core.database.RealmString>();
            ((StreamSelfRealmProxyInterface) unmanagedObject).realmSet$permission(unmanagedpermissionList);
            // Each item is copied one level deeper; with currentDepth 0 and maxDepth 1, items are
            // copied at depth 1, where their own links would be cut.
            int nextDepth = currentDepth + 1;
            int size = managedpermissionList.size();
            for (int i = 0; i < size; i++) {
                ch.beekeeper.sdk.core.database.RealmString item = RealmStringRealmProxy.createDetachedCopy(managedpermissionList.get(i), nextDepth, maxDepth, cache);
                unmanagedpermissionList.add(item);
            }
        }
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An object whose row or Realm is no longer valid prints a fixed text instead of reading
        // columns, which would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("StreamSelf = [");
        stringBuilder.append("{unread:");
        stringBuilder.append(realmGet$unread());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subscribed:");
        stringBuilder.append(realmGet$subscribed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{membership:");
        // A null membership prints as the text "null".
        stringBuilder.append(realmGet$membership() != null ? realmGet$membership() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{permission:");
        // Only the list's size is printed, not its items; two links print as
        // "RealmList<RealmString>[2]".
        stringBuilder.append("RealmList<RealmString>[").append(realmGet$permission().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash comes from the Realm file path, table name and row index, not from field values, so
     * it matches equals and changes if the row moves to another index.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves; for row index
        // 5 the high half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another StreamSelfRealmProxy can be equal; an unmanaged StreamSelf with the same
        // values never is.
        if (o == null || getClass() != o.getClass()) return false;

        StreamSelfRealmProxy aStreamSelf = (StreamSelfRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aStreamSelf.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aStreamSelf.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aStreamSelf.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
