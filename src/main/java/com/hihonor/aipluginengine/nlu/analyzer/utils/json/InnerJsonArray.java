/*
 * Wraps a Gson JsonArray so callers can read and write JSON arrays through plain Java values and
 * the sibling InnerJsonObject wrapper. Reads in get turn each element into a Boolean, a number
 * from GsonUtils.parseNumber, a String, null, or a new wrapper. Writes go through the put
 * overloads, which skip null inputs unless an index is given. Values that are neither strings nor
 * numbers are stored by parsing their toString text as JSON. Parse failures are reported as
 * InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.analyzer.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public class InnerJsonArray {
    /**
     * Backing array; the JsonArray constructor stores the caller's instance as is, so edits made
     * through either reference are seen by both.
     */
    private JsonArray data = null;

    public InnerJsonArray(JsonArray array) {
        data = array;
    }

    /**
     * Any text that parses but is not an array, such as "{}" or "5", ends in InnerJsonException,
     * the same as a syntax error, so a built instance always holds an array.
     */
    public InnerJsonArray(String json) throws InnerJsonException {
        try {
            JsonElement temp = GsonUtils.getJsonParser().parse(json);
            if (temp.isJsonArray()) {
                data = temp.getAsJsonArray();
            } else {
                throw new InnerJsonException();
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new InnerJsonException();
        }
    }

    public InnerJsonArray() {
        data = new JsonArray();
    }

    public void add(InnerJsonObject json) {
        put(json);
    }

    /**
     * Nested objects and arrays are rebuilt by reparsing their text, so the returned wrapper is a
     * detached copy and edits to it do not reach this array. An index outside 0..length()-1 throws
     * from the backing list.
     */
    public Object get(int index) throws InnerJsonException {
        Object result = null;
        JsonElement temp = data.get(index);
        if (temp.isJsonObject()) {
            result = new InnerJsonObject(temp.toString());
        } else if (temp.isJsonArray()) {
            result = new InnerJsonArray(temp.toString());
        } else if (temp.isJsonPrimitive()) {
            JsonPrimitive primitive = temp.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                result = primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                result = GsonUtils.parseNumber(primitive);
            } else if (primitive.isString()) {
                result = primitive.getAsString();
            }
        } else if (temp.isJsonNull()) {
            result = null;
        }
        return result;
    }

    public JsonArray getJsonArray() {
        return data;
    }

    /**
     * Unlike get, this wraps the stored element itself, so changes are shared with this array; the
     * element must be a JSON object.
     */
    public InnerJsonObject getJsonObject(int index) {
        return new InnerJsonObject(data.get(index).getAsJsonObject());
    }

    public String getString(int index) {
        return data.get(index).getAsString();
    }

    /**
     * Bounds-checked, unlike get: any index outside 0..size-1 reports true instead of throwing, so
     * size 3 with i 5 gives true; a stored JSON null also gives true.
     */
    public boolean isNull(int i) {
        if (i >= data.size() || i < 0) {
            return true;
        }
        return data.get(i) == null || data.get(i).isJsonNull();
    }

    public int length() {
        return data.size();
    }

    /**
     * A null argument is skipped, not stored as JSON null, so length() does not grow.
     */
    public void put(InnerJsonObject json) {
        if (json == null) {
            return;
        }
        data.add(json.getJsonObject());
    }

    /**
     * Appends each element of the other array rather than nesting it, so putting [1,2] into [0]
     * gives [0,1,2], not [0,[1,2]].
     */
    public void put(InnerJsonArray json) {
        if (json == null) {
            return;
        }
        data.addAll(json.getJsonArray());
    }

    public void put(String value) {
        if (value == null) {
            return;
        }
        data.add(value);
    }

    public void put(Number value) {
        if (value == null) {
            return;
        }
        data.add(value);
    }

    /**
     * Any value other than a string or a number is written out with toString and reparsed, so
     * Boolean true becomes the JSON literal true and an InnerJsonObject becomes a copy of its
     * object; text that is not valid JSON raises InnerJsonException.
     */
    public void put(Object value) throws InnerJsonException {
        if (value == null) {
            return;
        }
        try {
            if (GsonUtils.isString(value)) {
                data.add((String) value);
            } else if (GsonUtils.isNumber(value)) {
                data.add((Number) value);
            } else {
                JsonElement valueElement = GsonUtils.getJsonParser().parse(value.toString());
                data.add(valueElement);
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new InnerJsonException();
        }
    }

    /**
     * Replaces an existing slot only: i must lie in 0..length()-1, because set does not append.
     */
    public void put(int i, InnerJsonObject json) {
        if (json == null) {
            data.set(i, null);
        } else {
            data.set(i, json.getJsonObject());
        }
    }

    /**
     * Null clears slot i. Other values replace slot i, which must already exist.
     */
    public void put(int i, Object value) throws InnerJsonException {
        if (value == null) {
            data.set(i, null);
            return;
        }

        try {
            if (GsonUtils.isString(value)) {
                data.set(i, new JsonPrimitive((String) value));
            } else if (GsonUtils.isNumber(value)) {
                data.set(i, new JsonPrimitive((Number) value));
            } else {
                JsonElement valueElement = GsonUtils.getJsonParser().parse(value.toString());
                data.set(i, valueElement);
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new InnerJsonException();
        }
    }

    /**
     * Returns compact JSON text, which the String constructor can parse back into an equal array.
     */
    @Override
    public String toString() {
        return data.toString();
    }
}
