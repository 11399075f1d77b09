/*
 * Maps a ChannelCredentials object onto one row of a Realm table that holds two nullable string
 * columns, channelName and encodedKey. The nested column-info class finds each column's position
 * by name. validateTable builds that column info after checking the stored schema, and initTable
 * creates the table when it is absent. Each getter and setter checks that the Realm is still
 * valid, then reads or writes the bound row through proxyState. Static helpers move data in and
 * out: they parse a JSON object or stream, copy an object into a Realm, bulk insert through native
 * table calls and make unmanaged detached copies, sharing a cache map keyed by source object that
 * records what each source became. Equality and hashing use the row's location, not its field
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import ch.beekeeper.sdk.core.model.ChannelCredentials;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCredentialsRealmProxy extends ChannelCredentials
    implements RealmObjectProxy, ChannelCredentialsRealmProxyInterface {

  /**
   * Holds the two column positions found by name in the actual table, so the accessors and native
   * writes do not rely on the order in which the columns were created. The name-to-index map
   * passed to setIndicesMap carries the same two entries.
   */
  static final class ChannelCredentialsColumnInfo extends ColumnInfo {

    public final long channelNameIndex;
    public final long encodedKeyIndex;

    ChannelCredentialsColumnInfo(String path, Table table) {
      final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
      this.channelNameIndex = getValidColumnIndex(path, table, "ChannelCredentials", "channelName");
      indicesMap.put("channelName", channelNameIndex);
      this.encodedKeyIndex = getValidColumnIndex(path, table, "ChannelCredentials", "encodedKey");
      indicesMap.put("encodedKey", encodedKeyIndex);

      setIndicesMap(indicesMap);
    }
  }

  /**
   * Cast from the generic ColumnInfo passed to the constructor, so passing any other ColumnInfo
   * subtype fails there with ClassCastException.
   */
  private final ChannelCredentialsColumnInfo columnInfo;
  /**
   * Binds this proxy to its Realm and row. The accessors dereference both, so they must be
   * attached before any field is read or written.
   */
  private final ProxyState<ChannelCredentials> proxyState;
  /**
   * Field names in the same order as the columns initTable adds. The list is wrapped unmodifiable
   * so that callers of getFieldNames cannot change it.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("channelName");
    fieldNames.add("encodedKey");
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  ChannelCredentialsRealmProxy(ColumnInfo columnInfo) {
    this.columnInfo = (ChannelCredentialsColumnInfo) columnInfo;
    this.proxyState = new ProxyState<ChannelCredentials>(ChannelCredentials.class, this);
  }

  /**
   * Checks that the owning Realm is still valid before touching the row, then reads the column at
   * the resolved channelNameIndex rather than at a fixed position.
   */
  @SuppressWarnings("cast")
  public String realmGet$channelName() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.channelNameIndex);
  }

  /**
   * A null value goes through setNull instead of setString, which needs a nullable column.
   * initTable creates the column that way and validateTable rejects a non-nullable one.
   */
  public void realmSet$channelName(String value) {
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.channelNameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.channelNameIndex, value);
  }

  /**
   * Same pattern as the channelName getter, but against encodedKeyIndex.
   */
  @SuppressWarnings("cast")
  public String realmGet$encodedKey() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.encodedKeyIndex);
  }

  /**
   * Null is stored with setNull, for the same reason as in realmSet$channelName.
   */
  public void realmSet$encodedKey(String value) {
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.encodedKeyIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.encodedKeyIndex, value);
  }

  /**
   * Creates the table only when it is missing, with both string columns marked nullable by the
   * third addColumn argument. An existing table is returned as it is, without checking its
   * columns; validateTable does that.
   */
  public static Table initTable(ImplicitTransaction transaction) {
    if (!transaction.hasTable("class_ChannelCredentials")) {
      Table table = transaction.getTable("class_ChannelCredentials");
      table.addColumn(RealmFieldType.STRING, "channelName", true);
      table.addColumn(RealmFieldType.STRING, "encodedKey", true);
      table.setPrimaryKey("");
      return table;
    }
    return transaction.getTable("class_ChannelCredentials");
  }

  /**
   * The checks run in a fixed order, and the first failure throws RealmMigrationNeededException
   * carrying the Realm path: the table is present, it has exactly two columns, and then each field
   * exists, is STRING and is nullable. For example, a table with three columns fails at the count
   * check before any name is looked at. On success the returned column info supplies the indices
   * the accessors use.
   */
  public static ChannelCredentialsColumnInfo validateTable(ImplicitTransaction transaction) {
    if (!transaction.hasTable("class_ChannelCredentials")) {
      throw new RealmMigrationNeededException(transaction.getPath(), "The 'ChannelCredentials' class is missing from the schema for this Realm.");
    }
    Table table = transaction.getTable("class_ChannelCredentials");
    if (table.getColumnCount() != 2) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
    }
    Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
    // Reading only positions 0 and 1 is enough, because the count check above has just required
    // exactly two columns.
    for (long i = 0; i < 2; i++) {
      columnTypes.put(table.getColumnName(i), table.getColumnType(i));
    }

    // Built before the per-field checks, because the nullability checks below use these
    // name-resolved indices.
    final ChannelCredentialsColumnInfo columnInfo = new ChannelCredentialsColumnInfo(transaction.getPath(), table);

    if (!columnTypes.containsKey("channelName")) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'channelName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("channelName") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'channelName' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.channelNameIndex)) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Field 'channelName' is required. Either set @Required to field 'channelName' or migrate using RealmObjectSchema.setNullable().");
    }
    if (!columnTypes.containsKey("encodedKey")) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'encodedKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
    }
    if (columnTypes.get("encodedKey") != RealmFieldType.STRING) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'encodedKey' in existing Realm file.");
    }
    if (!table.isColumnNullable(columnInfo.encodedKeyIndex)) {
      throw new RealmMigrationNeededException(transaction.getPath(), "Field 'encodedKey' is required. Either set @Required to field 'encodedKey' or migrate using RealmObjectSchema.setNullable().");
    }
    return columnInfo;
  }

  /**
   * The same name that initTable and validateTable use, with the class_ prefix.
   */
  public static String getTableName() {
    return "class_ChannelCredentials";
  }

  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Always creates a new managed object first, then copies only the keys present in the JSON. An
   * absent key leaves that field as the new row holds it, and an explicit JSON null writes null.
   * For example, {"channelName":"a"} sets channelName to "a" and leaves encodedKey untouched.
   */
  @SuppressWarnings("cast")
  public static ChannelCredentials createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    ChannelCredentials obj = realm.createObject(ChannelCredentials.class);
    if (json.has("channelName")) {
      if (json.isNull("channelName")) {
        ((ChannelCredentialsRealmProxyInterface) obj).realmSet$channelName(null);
      } else {
        ((ChannelCredentialsRealmProxyInterface) obj).realmSet$channelName((String) json.getString("channelName"));
      }
    }
    if (json.has("encodedKey")) {
      if (json.isNull("encodedKey")) {
        ((ChannelCredentialsRealmProxyInterface) obj).realmSet$encodedKey(null);
      } else {
        ((ChannelCredentialsRealmProxyInterface) obj).realmSet$encodedKey((String) json.getString("encodedKey"));
      }
    }
    return obj;
  }

  @SuppressWarnings("cast")
  public static ChannelCredentials createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    ChannelCredentials obj = realm.createObject(ChannelCredentials.class);
    // The reader must sit at the start of a JSON object; beginObject here and endObject below
    // bracket the loop over its keys.
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("channelName")) {
        // A JSON null must be consumed with skipValue before null is written. Otherwise the reader
        // stays on the null token and the next nextName call fails.
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ChannelCredentialsRealmProxyInterface) obj).realmSet$channelName(null);
        } else {
          ((ChannelCredentialsRealmProxyInterface) obj).realmSet$channelName((String) reader.nextString());
        }
      } else if (name.equals("encodedKey")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          ((ChannelCredentialsRealmProxyInterface) obj).realmSet$encodedKey(null);
        } else {
          ((ChannelCredentialsRealmProxyInterface) obj).realmSet$encodedKey((String) reader.nextString());
        }
      } else {
        // An unknown key is skipped together with its whole value, nested objects or arrays
        // included, so extra fields in the input do not stop the parse.
        reader.skipValue();
      }
    }
    reader.endObject();
    return obj;
  }

  /**
   * Rejects an object owned by a Realm on another thread. Returns the object unchanged when a
   * Realm with this path already manages it. Otherwise it reuses a cached copy or calls copy. The
   * thread check comes first, so a same-path object from another thread still throws instead of
   * being returned.
   */
  public static ChannelCredentials copyOrUpdate(Realm realm, ChannelCredentials object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        return object;
    }
    // The cache is keyed by source object, so a source already copied earlier in the same
    // operation yields the same managed object.
    final RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
        return (ChannelCredentials) cachedRealmObject;
    } else {
        return copy(realm, object, update, cache);
    }
  }

  /**
   * Registers the new managed object in the cache before copying its fields, so any later lookup
   * of the same source in this operation finds it. Both string values, nulls included, pass
   * through the proxy setters.
   */
  public static ChannelCredentials copy(Realm realm, ChannelCredentials newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
        return (ChannelCredentials) cachedRealmObject;
    } else {
        ChannelCredentials realmObject = realm.createObject(ChannelCredentials.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ChannelCredentialsRealmProxyInterface) realmObject).realmSet$channelName(((ChannelCredentialsRealmProxyInterface) newObject).realmGet$channelName());
        ((ChannelCredentialsRealmProxyInterface) realmObject).realmSet$encodedKey(((ChannelCredentialsRealmProxyInterface) newObject).realmGet$encodedKey());
        return realmObject;
    }
  }

  /**
   * Writes straight through the native table pointer instead of through proxy setters. It adds one
   * empty row, records the row's index in the cache and sets only the non-null fields, so a null
   * field keeps whatever the fresh row holds. Each call adds a row and returns its index.
   */
  public static long insert(Realm realm, ChannelCredentials object, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ChannelCredentials.class);
    long tableNativePtr = table.getNativeTablePointer();
    ChannelCredentialsColumnInfo columnInfo = (ChannelCredentialsColumnInfo) realm.schema.getColumnInfo(ChannelCredentials.class);
    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
    cache.put(object, rowIndex);
    String realmGet$channelName = ((ChannelCredentialsRealmProxyInterface) object).realmGet$channelName();
    if (realmGet$channelName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.channelNameIndex, rowIndex, realmGet$channelName);
    }
    String realmGet$encodedKey = ((ChannelCredentialsRealmProxyInterface) object).realmGet$encodedKey();
    if (realmGet$encodedKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex, realmGet$encodedKey);
    }
    return rowIndex;
  }

  /**
   * Fetches the table pointer and column info once for the whole batch. Objects already in the
   * cache are skipped, so a source that appears twice, or was inserted earlier with the same
   * cache, gets only one row.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ChannelCredentials.class);
    long tableNativePtr = table.getNativeTablePointer();
    ChannelCredentialsColumnInfo columnInfo = (ChannelCredentialsColumnInfo) realm.schema.getColumnInfo(ChannelCredentials.class);
    ChannelCredentials object = null;
    while (objects.hasNext()) {
      object = (ChannelCredentials) objects.next();
      if(!cache.containsKey(object)) {
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$channelName = ((ChannelCredentialsRealmProxyInterface) object).realmGet$channelName();
        if (realmGet$channelName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.channelNameIndex, rowIndex, realmGet$channelName);
        }
        String realmGet$encodedKey = ((ChannelCredentialsRealmProxyInterface) object).realmGet$encodedKey();
        if (realmGet$encodedKey != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex, realmGet$encodedKey);
        }
      }
    }
  }

  /**
   * Works like insert, except that a null field is written explicitly with nativeSetNull instead
   * of being left unset, so every column of the new row is assigned. Each call still adds a new
   * row and returns its index.
   */
  public static long insertOrUpdate(Realm realm, ChannelCredentials object, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ChannelCredentials.class);
    long tableNativePtr = table.getNativeTablePointer();
    ChannelCredentialsColumnInfo columnInfo = (ChannelCredentialsColumnInfo) realm.schema.getColumnInfo(ChannelCredentials.class);
    long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
    cache.put(object, rowIndex);
    String realmGet$channelName = ((ChannelCredentialsRealmProxyInterface) object).realmGet$channelName();
    if (realmGet$channelName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.channelNameIndex, rowIndex, realmGet$channelName);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.channelNameIndex, rowIndex);
    }
    String realmGet$encodedKey = ((ChannelCredentialsRealmProxyInterface) object).realmGet$encodedKey();
    if (realmGet$encodedKey != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex, realmGet$encodedKey);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate, with the same cache skip as the batch insert: a source already
   * in the cache is not written again.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
    Table table = realm.getTable(ChannelCredentials.class);
    long tableNativePtr = table.getNativeTablePointer();
    ChannelCredentialsColumnInfo columnInfo = (ChannelCredentialsColumnInfo) realm.schema.getColumnInfo(ChannelCredentials.class);
    ChannelCredentials object = null;
    while (objects.hasNext()) {
      object = (ChannelCredentials) objects.next();
      if(!cache.containsKey(object)) {
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$channelName = ((ChannelCredentialsRealmProxyInterface) object).realmGet$channelName();
        if (realmGet$channelName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.channelNameIndex, rowIndex, realmGet$channelName);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.channelNameIndex, rowIndex);
        }
        String realmGet$encodedKey = ((ChannelCredentialsRealmProxyInterface) object).realmGet$encodedKey();
        if (realmGet$encodedKey != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex, realmGet$encodedKey);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.encodedKeyIndex, rowIndex);
        }
      }
    }
  }

  /**
   * Returns an unmanaged ChannelCredentials holding the same two values, or null when realmObject
   * is null or currentDepth exceeds maxDepth. The cache remembers the shallowest depth at which
   * each source was copied. A later visit at that depth or deeper reuses the copy as it is. A
   * shallower visit reuses the same instance, lowers minDepth and copies the fields again. For
   * example, a copy made at depth 2 and met again at depth 1 gets minDepth 1 and is refilled.
   */
  public static ChannelCredentials createDetachedCopy(ChannelCredentials realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    ChannelCredentials unmanagedObject;
    if (cachedObject != null) {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (ChannelCredentials)cachedObject.object;
      } else {
        unmanagedObject = (ChannelCredentials)cachedObject.object;
        cachedObject.minDepth = currentDepth;
      }
    } else {
      unmanagedObject = new ChannelCredentials();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    }
    ((ChannelCredentialsRealmProxyInterface) unmanagedObject).realmSet$channelName(((ChannelCredentialsRealmProxyInterface) realmObject).realmGet$channelName());
    ((ChannelCredentialsRealmProxyInterface) unmanagedObject).realmSet$encodedKey(((ChannelCredentialsRealmProxyInterface) realmObject).realmGet$encodedKey());
    return unmanagedObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // A deleted or otherwise invalid object prints as Invalid object instead of reading its row.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    // Produces, for example, ChannelCredentials = [{channelName:abc},{encodedKey:null}], where a
    // null field prints as the word null.
    StringBuilder stringBuilder = new StringBuilder("ChannelCredentials = [");
    stringBuilder.append("{channelName:");
    stringBuilder.append(realmGet$channelName() != null ? realmGet$channelName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{encodedKey:");
    stringBuilder.append(realmGet$encodedKey() != null ? realmGet$encodedKey() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState realmGet$proxyState() {
    return proxyState;
  }

  /**
   * Hashes where the row lives, not what it holds: the Realm path, table name and row index,
   * combined with the usual 17 and 31 multipliers. Two proxies for the same row therefore hash
   * alike whatever their field values, and a null path or name contributes 0.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XOR-ing its high and low halves. For row 5 the
    // high half is 0, giving 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Matches hashCode: two proxies are equal when they share the Realm path, the table name and the
   * row index. Field values are not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a plain unmanaged ChannelCredentials never equals a proxy, even
    // with identical values.
    if (o == null || getClass() != o.getClass()) return false;

    ChannelCredentialsRealmProxy aChannelCredentials = (ChannelCredentialsRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aChannelCredentials.proxyState.getRealm$realm().getPath();
    // Null-safe: two null paths count as equal, while one null path against a non-null one does
    // not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aChannelCredentials.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (proxyState.getRow$realm().getIndex() != aChannelCredentials.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
