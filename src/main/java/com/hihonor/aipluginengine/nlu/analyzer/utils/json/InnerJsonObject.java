/*
 * Wraps a Gson JsonObject so callers can read keys as plain Java values or wrappers and store
 * values through typed put overloads that skip nulls. The generic get converts a stored element
 * the same way InnerJsonArray.get does, except that nested objects and arrays are wrapped in place
 * rather than copied. The typed getters fall back to a default when a key is absent. The
 * put(String, Object) overload sends collections through InnerJsonArray and parses other unknown
 * values as JSON text. Parse failures become InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.analyzer.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class InnerJsonObject {
    /**
     * Backing object; the JsonObject constructor stores the caller's instance, so both references
     * see the same edits.
     */
    private JsonObject data = null;

    public InnerJsonObject() {
        data = new JsonObject();
    }

    public InnerJsonObject(JsonObject dataTemp) {
        data = dataTemp;
    }

    /**
     * Text that parses to anything but an object, such as "[1]", throws InnerJsonException just
     * like malformed text.
     */
    public InnerJsonObject(String json) throws InnerJsonException {
        try {
            JsonElement temp = GsonUtils.getJsonParser().parse(json);
            if (temp.isJsonObject()) {
                data = temp.getAsJsonObject();
            } else {
                throw new InnerJsonException();
            }
        } catch (JsonSyntaxException jsonSyntaxException) {
            throw new InnerJsonException();
        }
    }

    public static InnerJsonObject parseObject(String json) throws InnerJsonException {
        return new InnerJsonObject(json);
    }

    public boolean containsKey(String key) {
        return data.has(key);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return data.entrySet();
    }

    /**
     * The key is cast to String, so a key of any other type throws ClassCastException. A missing
     * key and a stored JSON null both give null; use has to tell them apart. Nested objects and
     * arrays come back as wrappers sharing the stored element.
     */
    public Object get(Object keyTemp) {
        String key = (String) keyTemp;
        Object result = null;
        JsonElement temp = data.get(key);
        if (temp == null) {
            return null;
        }
        if (temp.isJsonNull()) {
            result = null;
        } else if (temp.isJsonPrimitive()) {
            JsonPrimitive primitive = temp.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                result = primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                result = GsonUtils.parseNumber(primitive);
            } else if (primitive.isString()) {
                result = primitive.getAsString();
            }
        } else if (temp.isJsonObject()) {
            result = new InnerJsonObject(temp.getAsJsonObject());
        } else if (temp.isJsonArray()) {
            result = new InnerJsonArray(temp.getAsJsonArray());
        } else {
            result = temp;
        }
        return result;
    }

    /**
     * The default applies only when the key is absent. A key holding JSON null or a non-boolean
     * still goes on to getAsBoolean, unlike getString, which also treats JSON null as missing.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        JsonElement temp = data.get(key);
        if (temp == null) {
            return defaultValue;
        }
        return temp.getAsBoolean();
    }

    /**
     * Same absent-only default rule as getBoolean; a stored string such as "2.5" is converted by
     * Gson.
     */
    public double getDouble(String key, double defaultValue) {
        JsonElement temp = data.get(key);
        if (temp == null) {
            return defaultValue;
        }
        return temp.getAsDouble();
    }

    public int getInt(String key, int defaultValue) {
        JsonElement temp = data.get(key);
        if (temp == null) {
            return defaultValue;
        }
        return temp.getAsInt();
    }

    /**
     * Returns null when the key is absent. A present value that is not an array fails the cast in
     * getAsJsonArray. The returned wrapper shares the stored array, so edits reflect back here.
     */
    public InnerJsonArray getJsonArray(String key) {
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            return new InnerJsonArray(array);
        }
        return null;
    }

    /**
     * The key must be present and hold an object, since get is dereferenced before the null test.
     * The result shares the stored object.
     */
    public InnerJsonObject getJsonObject(String key) {
        JsonObject object = data.get(key).getAsJsonObject();
        if (object != null) {
            return new InnerJsonObject(object);
        }
        return null;
    }

    public JsonObject getJsonObject() {
        return data;
    }

    public long getLong(String key, long defaultValue) {
        JsonElement temp = data.get(key);
        if (temp == null) {
            return defaultValue;
        }
        return temp.getAsLong();
    }

    /**
     * JSON null counts as missing here. Objects and arrays come back as JSON text, so for
     * {"a":{"b":1}} the key "a" gives {"b":1}. Numbers and booleans come back as their text.
     */
    public String getString(String key, String defaultValue) {
        JsonElement temp = data.get(key);
        if (temp == null || temp.isJsonNull()) {
            return defaultValue;
        }
        if (temp.isJsonObject() || temp.isJsonArray()) {
            return temp.toString();
        }
        return temp.getAsString();
    }

    public boolean has(String key) {
        return data.has(key);
    }

    /**
     * The backing object is null only when the wrapper was built with a null JsonObject. In that
     * case this returns true, where length() would throw.
     */
    public boolean isEmpty() {
        if (data == null) {
            return true;
        }
        return data.size() <= 0;
    }

    public int length() {
        return data.size();
    }

    /**
     * A null value is skipped and any earlier value under the key is kept; a non-null value
     * replaces it.
     */
    public void put(String key, String vlaue) {
        if (vlaue != null) {
            data.addProperty(key, vlaue);
        }
    }

    public void put(String key, Number value) {
        if (value != null) {
            data.addProperty(key, value);
        }
    }

    public void put(String key, Boolean value) {
        if (value != null) {
            data.addProperty(key, value);
        }
    }

    public void put(String key, InnerJsonArray json) {
        if (json == null) {
            return;
        }
        data.add(key, json.getJsonArray());
    }

    public void put(String key, InnerJsonObject json) {
        if (json == null) {
            return;
        }
        data.add(key, json.getJsonObject());
    }

    /**
     * Checks run in order: strings, numbers, collections, then the parse fallback. Collection
     * items are stored as strings from toString, so a list of 1 and 2 becomes ["1","2"], and a
     * null item throws NullPointerException. Other values are reparsed from toString, and invalid
     * text raises InnerJsonException.
     */
    public void put(String key, Object value) throws InnerJsonException {
        if (value != null) {
            try {
                if (GsonUtils.isString(value)) {
                    data.addProperty(key, (String) value);
                } else if (GsonUtils.isNumber(value)) {
                    data.addProperty(key, (Number) value);
                } else if (GsonUtils.isCollection(value)) {
                    Collection tempList = (Collection) value;
                    InnerJsonArray jsonArray = new InnerJsonArray();
                    for (Object item : tempList) {
                        jsonArray.put(item.toString());
                    }
                    put(key, jsonArray);
                } else {
                    JsonElement valueElement = GsonUtils.getJsonParser().parse(value.toString());
                    data.add(key, valueElement);
                }
            } catch (JsonSyntaxException jsonSyntaxException) {
                throw new InnerJsonException();
            }
        }
    }

    public void remove(String key) {
        data.remove(key);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
