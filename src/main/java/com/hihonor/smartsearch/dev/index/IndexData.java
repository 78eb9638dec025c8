package com.hihonor.smartsearch.dev.index;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.smartsearch.dev.util.json.GsonEx;
import com.hihonor.smartsearch.dev.util.json.JsonDeserializable;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.StreamSupport;

import logging3.AppLogger;

/**
 * IndexData field data class.
 *
 */
@SuppressWarnings({"AlmostBinaryMethodCall", "FinalClass"})
public class IndexData implements JsonSerializable, JsonDeserializable<IndexData> {
    private static final long serialVersionUID = 0;
    private static final String TAG = "IndexData";

    public static final IndexData EMPTY = new IndexData();
    public static final DSerializer D_SERIALIZER = new DSerializer();
    // Gson adapter for IndexData. Reading turns each JSON property into an Object[] entry, and
    // writing emits the raw values map so each field becomes a JSON array.
    public static class DSerializer implements JsonSerializer<IndexData>, JsonDeserializer<IndexData> {

        /**
         * Gson parses untyped JSON objects into Maps; this rebuilds every Map element as a nested
         * IndexData so getAsIndexData works on parsed data. Non-String keys are dropped and scalar
         * map values are wrapped in a one-element array, recursively.
         */
        private Object[] maybeNestedObjects(Object[] objs) {
            return Arrays.stream(objs).map(obj -> {
                if (obj instanceof Map) {
                    IndexData res = new IndexData();
                    for (var ent : ((Map<?, ?>) obj).entrySet()) {
                        Object objKey = ent.getKey();
                        Object objVal = ent.getValue();
                        if (objKey instanceof String) {
                            if (objVal instanceof List) {
                                // A list inside a nested object keeps all its elements, each of
                                // which may itself be a Map and is converted in turn.
                                res.values.put((String) objKey, maybeNestedObjects(((List<?>) objVal).toArray()));
                            } else {
                                res.values.put((String) objKey, maybeNestedObjects(new Object[]{objVal}));
                            }
                        }
                    }
                    return res;
                }
                return obj;
            }).toArray();
        }

        @Override
        public IndexData deserialize(
            final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            JsonObject jo = json.getAsJsonObject();
            IndexData indexData = new IndexData();
            for (var ent : jo.entrySet()) {
                JsonElement je = ent.getValue();
                if (je instanceof JsonArray) {
                    JsonArray ja = je.getAsJsonArray();
                    // An array is read as IFile[] only when it is non-empty and every element is
                    // an object whose single key is "__file". One object with any other key makes
                    // the whole array fall back to generic Objects, and an empty array also takes
                    // the generic path.
                    if (!ja.isEmpty() && StreamSupport.stream(ja.spliterator(), false).allMatch(e -> {
                        if (!e.isJsonObject()) {
                            return false;
                        }
                        JsonObject jo2 = e.getAsJsonObject();
                        // An extra key next to "__file" makes this false, so that element is no
                        // longer treated as a file reference.
                        return jo2.keySet().size() == 1 && jo2.has("__file");
                    })) {
                        IFile[] fs = context.deserialize(je, IFile[].class);
                        // This goes through the IFile[] put overload, which rejects an empty
                        // array. The non-empty check above guarantees this put is never skipped.
                        indexData.put(ent.getKey(), fs);
                    } else {
                        Object[] objs = context.deserialize(je, Object[].class);
                        // Generic values bypass the typed put overloads and are stored directly,
                        // so numbers keep whatever type Gson chose, typically Double.
                        indexData.values.put(ent.getKey(), maybeNestedObjects(objs));
                    }
                } else if (je instanceof JsonObject) {
                    JsonObject jo2 = je.getAsJsonObject();
                    // A lone object with exactly one "__file" key becomes an IFile; any other
                    // object becomes a nested IndexData.
                    if (jo2.keySet().size() == 1 && jo2.has("__file")) {
                        IFile f = context.deserialize(je, IFile.class);
                        indexData.put(ent.getKey(), f);
                    } else {
                        Object o = context.deserialize(je, Object.class);
                        indexData.values.put(ent.getKey(), maybeNestedObjects(new Object[]{o}));
                    }
                } else {
                    // Primitives and JSON null are wrapped in a one-element array, so every field
                    // read from JSON has an Object[] value, e.g. 5 becomes [5.0].
                    Object o = context.deserialize(je, Object.class);
                    indexData.values.put(ent.getKey(), maybeNestedObjects(new Object[]{o}));
                }
            }
            return indexData;
        }

        @Override
        public JsonElement serialize(final IndexData src, final Type typeOfSrc, final JsonSerializationContext context) {
            // The serialized form is the map itself, so a single value still writes as a
            // one-element array. The reader above accepts that shape back.
            return context.serialize(src.values);
        }
    }

    private Map<String, Object[]> values;

    /**
     * Constructor.
     */
    public IndexData() {
        values = new HashMap<>();
    }

    public IndexData(IndexData origin) {
        // This is a shallow copy: the map is new, but the arrays and nested IndexData objects are
        // shared with origin.
        values = new HashMap<>(origin.values);
    }

    // A null key, a missing key or an empty array all give a zero-length array of clazz, never
    // null. Null elements stay null in the result, and elements that fail conversion also come
    // back null.
    private <T> T[] getArray(String key, Class<T> clazz) {
        if (key == null) {
            return (T[]) Array.newInstance(clazz, 0);
        }
        Object[] results = values.get(key);
        if (results == null || results.length <= 0) {
            return (T[]) Array.newInstance(clazz, 0);
        }
        T[] returnArray = (T[]) Array.newInstance(clazz, results.length);
        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                returnArray[i] = getValue(results[i], clazz);
            }
        }
        return returnArray;
    }

    // If the value already has the requested type it is returned as is. Otherwise it is converted
    // through toString. For example, the Double 3.0 asked for as Integer gives "3.0", which fails
    // to parse and returns null, while the String "3" converts to 3.
    private <T> T getValue(Object object, Class<T> clazz) {
        if (object == null) {
            return null;
        }
        // same type
        if (clazz.isAssignableFrom(object.getClass())) {
            return (T) object;
        }
        try {
            // data type transfer
            if (clazz.equals(Integer.class)) {
                return (T) Integer.valueOf(object.toString());
            } else if (clazz.equals(Long.class)) {
                return (T) Long.valueOf(object.toString());
            } else if (clazz.equals(Double.class)) {
                return (T) Double.valueOf(object.toString());
            } else if (clazz.equals(Float.class)) {
                return (T) Float.valueOf(object.toString());
            } else if (clazz.equals(String.class)) {
                return (T) object.toString();
            } else if (clazz.equals(IndexData.class) && object instanceof IndexData) {
                return (T) object;
            } else {
                AppLogger.errorWithTag(TAG, "catch not supported value class");
                return null;
            }
        } catch (NumberFormatException | JsonSyntaxException e) {
            AppLogger.errorWithTag(TAG, "Cannot parse tValue");
            return null;
        }
    }

    /**
     * Removes values from IndexData.
     */
    public void clear() {
        values.clear();
    }

    /**
     * Check whether the IndexData contains a certain field
     *
     * @param field A certain field, used as the key, to check if exists.
     * @return boolean, flag to show if exists.
     */
    public boolean containsKey(String field) {
        return values.containsKey(field);
    }

    /**
     * Get the value of a certain field
     *
     * @param field the field we want the value
     * @return Object value of the field
     */
    public Object get(String field) {
        Object[] datas;
        // This returns an empty Enumeration rather than null for a missing or empty field, so
        // callers must not treat a non-null result as a found value.
        if (field == null || field.isEmpty()) {
            return Collections.emptyEnumeration();
        } else {
            datas = values.get(field);
            if (datas == null || datas.length <= 0) {
                return Collections.emptyEnumeration();
            }
            // Only the first element is returned; any further values stored under the field are
            // ignored.
            return values.get(field)[0];
        }
    }

    /**
     * Get a value of a certain field as double.
     *
     * @param field the key
     * @return the value of the key, return null if not exists or not parsable.
     */
    public Double getAsDouble(String field) {
        Object[] datas;
        if (field == null || field.isEmpty()) {
            return null;
        }
        datas = values.get(field);
        if (datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], Double.class);
    }

    /**
     * Get a value of a certain field as Float.
     *
     * @param field the key
     * @return the value of the key, return null if not exists or not parsable.
     */
    public Float getAsFloat(String field) {
        Object[] datas;
        if (field == null || field.isEmpty()) {
            return null;
        }
        datas = values.get(field);
        if (datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], Float.class);
    }

    /**
     * Get a value of a certain field as IFile.
     *
     * @param field The key
     * @return the value of the key, return null if not exists.
     */
    public IFile getAsIFile(String field) {
        // The map lookup runs before the null check. Unlike the numeric getters, an empty field
        // name is looked up like any other key.
        Object[] datas = values.get(field);
        if (field == null || datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], IFile.class);
    }

    /**
     * Get a value of a certain field as IndexData.
     *
     * @param field The key
     * @return the value of the key, return null if not exists.
     */
    public IndexData getAsIndexData(String field) {
        Object[] datas = values.get(field);
        if (field == null || datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], IndexData.class);
    }

    /**
     * Get a value of a certain field as integer.
     *
     * @param field the key
     * @return the value of the key, return null if not exists or overflow.
     */
    public Integer getAsInteger(String field) {
        Object[] datas;
        if (field == null || field.isEmpty()) {
            return null;
        }
        datas = values.get(field);
        if (datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], Integer.class);
    }

    /**
     * Get a value of a certain field as long.
     *
     * @param field the key
     * @return the value of the key, return null if not exists or overflow.
     */
    public Long getAsLong(String field) {
        Object[] datas;
        if (field == null || field.isEmpty()) {
            return null;
        }
        datas = values.get(field);
        if (datas == null || datas.length <= 0) {
            return null;
        }
        return getValue(datas[0], Long.class);
    }

    /**
     * Get a value of a certain field as String.
     *
     * @param field the key
     * @return the value of the key, return null if not exists.
     */
    public String getAsString(String field) {
        Object[] results;
        Object object;
        if (field == null || field.isEmpty()) {
            return null;
        }
        results = values.get(field);
        if (results == null || results.length <= 0) {
            return null;
        }
        // This uses toString directly rather than getValue, so any stored type, including the
        // StringNoEmb and StringEmbOnline wrappers, reads back as text.
        object = results[0];
        return object == null ? null : object.toString();
    }

    /**
     * Get a value of a certain field as Vector.
     *
     * @param field the key
     * @return the value of the key as a Vector.
     */
    public Vector getAsVector(String field) {
        // Missing elements and elements that fail conversion come through as null entries in the
        // Float array.
        return new Vector(getFloats(field));
    }

    /**
     * Get a double array of the field
     *
     * @param field the field we are querying
     * @return double array of the field.
     */
    public Double[] getDoubles(String field) {
        return getArray(field, Double.class);
    }

    /**
     * Get a Set of all value fields.
     *
     * @return a Set containing all value fields.
     */
    public Set<String> getFieldNames() {
        // This is the live key set, so removing from it removes fields from this IndexData.
        return this.values.keySet();
    }

    /**
     * Get a float array of the field
     *
     * @param field the field we are querying
     * @return float array of the field.
     */
    public Float[] getFloats(String field) {
        return getArray(field, Float.class);
    }

    /**
     * Get the IFiles array of the field
     *
     * @param field the field we are querying
     * @return IFiles array of the field
     */
    public IFile[] getIFiles(String field) {
        return getArray(field, IFile.class);
    }

    /**
     * Get the IndexData array of the field
     *
     * @param field the field we are querying
     * @return IndexData array of the field
     */
    public IndexData[] getIndexData(String field) {
        return getArray(field, IndexData.class);
    }

    /**
     * Get an integer array of the field
     *
     * @param field the field we are querying
     * @return integer array of the field.
     */
    public Integer[] getIntegers(String field) {
        return getArray(field, Integer.class);
    }

    /**
     * Get a long array of the field
     *
     * @param field the field we are querying
     * @return long array of the field
     */
    public Long[] getLongs(String field) {
        return getArray(field, Long.class);
    }

    /**
     * Get a string array of the field
     *
     * @param field the field we are querying
     * @return string array of the field.
     */
    public String[] getStrings(String field) {
        return getArray(field, String.class);
    }

    /**
     * Get the stored IndexData values.
     *
     * @return the values of IndexData.
     */
    public Map<String, Object[]> getValues() {
        // This returns the internal map, not a copy, so changes made through it affect this
        // object.
        return values;
    }

    /**
     * Get Object array of the field
     *
     * @param field the field we are querying
     * @return Object array of the field.
     */
    public Object[] gets(String field) {
        // This returns null for a missing field, unlike the typed array getters, which return an
        // empty array.
        return this.values.get(field);
    }

    /**
     * Check if the IndexData is empty.
     *
     * @return {@code true} Only when IndexData contains no keys.
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Add a field with string value to IndexData
     *
     * @param field the field we want to add
     * @param value the string value corresponding to the field
     */
    public void put(String field, String value) {
        // A null key or null value is ignored silently, so an existing entry for the field is
        // neither replaced nor removed.
        if (field == null || value == null) {
            return;
        }
        values.put(field, new String[]{value});
    }

    /**
     * Add a field with integer value to IndexData
     *
     * @param field the field we want to add
     * @param value the integer value corresponding to the field
     */
    public void put(String field, Integer value) {
        if (field == null || value == null) {
            return;
        }
        values.put(field, new Integer[]{value});
    }

    /**
     * Add a field with float value to IndexData
     *
     * @param field the field we want to add
     * @param value the float value corresponding to the field
     */
    public void put(String field, Float value) {
        if (field == null || value == null) {
            return;
        }
        values.put(field, new Float[]{value});
    }

    /**
     * Add a field with double value to IndexData
     *
     * @param field the field we want to add
     * @param value the double value corresponding to the field
     */
    public void put(String field, Double value) {
        if (field == null || value == null) {
            return;
        }
        values.put(field, new Double[]{value});
    }

    /**
     * Add a field with long value to IndexData
     *
     * @param field the field we want to add
     * @param value the long value corresponding to the field
     */
    public void put(String field, Long value) {
        if (field == null || value == null) {
            return;
        }
        values.put(field, new Long[]{value});
    }

    /**
     * Add a field with IFile value to IndexData
     *
     * @param field the field we want to add
     * @param value the value corresponding to the field
     */
    public void put(String field, IFile value) {
        if (field == null || value == null) {
            AppLogger.warnTagged(TAG, "null IndexFile value or key cannot put in IndexData");
            return;
        }
        values.put(field, new IFile[]{value});
    }

    /**
     * Add a field with vector value to IndexData
     *
     * @param field the field we want to add
     * @param value the value corresponding to the field
     */
    public void put(String field, Vector value) {
        if (field == null || value == null) {
            return;
        }
        // The field holds whatever array the Vector's getArray returns.
        values.put(field, value.getArray());
    }

    /**
     * Add a field with string array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the string array value corresponding to the field
     */
    public void put(String field, String[] values) {
        if (field == null || values == null) {
            return;
        }
        // The caller's array is stored without copying, so later changes to it show up in this
        // IndexData.
        this.values.put(field, values);
    }

    /**
     * Add a field with integer array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the integer array value corresponding to the field
     */
    public void put(String field, Integer[] values) {
        if (field == null || values == null) {
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with long array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the long array value corresponding to the field
     */
    public void put(String field, Long[] values) {
        if (field == null || values == null) {
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with double array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the double array value corresponding to the field
     */
    public void put(String field, Double[] values) {
        if (field == null || values == null) {
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with float array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the float array value corresponding to the field
     */
    public void put(String field, Float[] values) {
        if (field == null || values == null) {
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with IFile array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the IFile array value corresponding to the field
     */
    public void put(String field, IFile[] values) {
        // Empty arrays are rejected here and for IndexData[], but the other array overloads accept
        // them.
        if (field == null || values == null || values.length <= 0) {
            AppLogger.warnTagged(TAG, "null IndexFile value or key cannot put in IndexData");
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with IndexData value to IndexData
     *
     * @param field the field we want to add
     * @param value the value corresponding to the field
     */
    public void put(String field, IndexData value) {
        if (field == null || value == null) {
            return;
        }
        values.put(field, new IndexData[]{value});
    }

    /**
     * Add a field with IndexData array value to IndexData
     *
     * @param field  the field we want to add
     * @param values the IndexData array value corresponding to the field
     */
    public void put(String field, IndexData[] values) {
        if (field == null || values == null || values.length <= 0) {
            AppLogger.warnTagged(TAG, "null IndexData value or key cannot put in IndexData");
            return;
        }
        this.values.put(field, values);
    }

    /**
     * Add a field with StringNoEmb value to IndexData.
     *
     * @param field the field we want to add
     * @param value the value corresponding to the field
     */
    public void put(String field, StringNoEmb value) {
        // Unlike the other overloads, a null field or null value is stored here.
        this.values.put(field, new StringNoEmb[]{value});
    }

    /**
     * Add a field with StringEmbOnline value to IndexData.
     *
     * @param field the field we want to add
     * @param value the value corresponding to the field
     */
    public void put(String field, StringEmbOnline value) {
        this.values.put(field, new StringEmbOnline[]{value});
    }

    /**
     * Remove a field, then the put value corresponding to the field will be deleted.
     *
     * @param field the field we want to remove.
     */
    public void remove(String field) {
        this.values.remove(field);
    }

    /**
     * Get the length of the IndexData
     *
     * @return the amount of the fields in the IndexData.
     */
    public int size() {
        return values.size();
    }

    /**
     * Transfer a Json to IndexData object.
     *
     * @param json the json which will be transferred.
     * @return the IndexData object.
     */
    @Override
    public IndexData fromJson(String json) {
        // A null or empty string leaves the current values untouched and returns this same
        // instance.
        if (TextUtils.isEmpty(json)) {
            return this;
        }

        try {
            // Parsing goes through GsonEx, which is expected to register D_SERIALIZER for
            // IndexData.
            IndexData indexData = GsonEx.getGson().fromJson(json, IndexData.class);
            if (indexData != null && indexData.values != null) {
                // This replaces the existing values rather than merging them. On a JSON syntax
                // error the old values are kept and the error is only logged.
                values = new HashMap<>(indexData.values);
            }
        } catch (JsonSyntaxException e) {
            AppLogger.warnTagged(TAG, "Indexdata fromJson error!");
        }
        return this;
    }

    /**
     * A string value wrapper marked as not to be embedded.
     */
    public static class StringNoEmb implements Serializable {
        private static final long serialVersionUID = 0;
        private final String value;

        public StringNoEmb(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * A string value wrapper marked as to be embedded online.
     */
    public static class StringEmbOnline implements Serializable {
        private static final long serialVersionUID = 0;
        private final String value;

        public StringEmbOnline(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
