/*
 * Mutable wrapper over a Gson JsonObject that offers keyed reads with defaults and typed puts.
 * Reads turn JSON values into Boolean, Integer/Long/Double via GsonUtils.parseNumber, String,
 * null, or wrappers that share the underlying nodes. Writes skip null values and parse other
 * objects from their toString text. Text parsing goes through the shared GsonUtils parser, and
 * syntax errors are rethrown as InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class InnerJsonObject {

    private JsonObject data = null;

    public InnerJsonObject() {
        data = new JsonObject();
    }

    public static InnerJsonObject parseObject(String sJson) throws InnerJsonException {
        return new InnerJsonObject(sJson);
    }

    public boolean containsKey(String key) {
        return data.has(key);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return data.entrySet();
    }

    /**
     * The key must be a String or the cast fails. Unlike InnerJsonArray.get, nested objects and
     * arrays are wrapped in place, not copied, so edits through the result change this object. A
     * missing key and an explicit JSON null both give null.
     */
    public Object get(Object key) {
        String subKey = (String) key;
        JsonElement value = data.get(subKey);
        if (value == null) {
            return null;
        }
        if (value.isJsonNull()) {
            return null;
        } else if (value.isJsonPrimitive()) {
            JsonPrimitive element = value.getAsJsonPrimitive();
            if (element.isBoolean()) {
                return element.getAsBoolean();
            } else if (element.isNumber()) {
                return GsonUtils.parseNumber(element);
            } else if (element.isString()) {
                return element.getAsString();
            }
        } else if (value.isJsonObject()) {
            return new InnerJsonObject(value.getAsJsonObject());
        } else if (value.isJsonArray()) {
            return new InnerJsonArray(value.getAsJsonArray());
        }
        return value;
    }

    /**
     * Only an absent key yields the default; a present JSON null or a value of another type goes
     * to Gson's conversion, unlike getString. The same holds for getDouble, getInt and getLong.
     */
    public boolean getBoolean(String key, boolean defaultval) {
        JsonElement value = data.get(key);
        if (value == null) {
            return defaultval;
        }
        return value.getAsBoolean();
    }

    public double getDouble(String key, double defaultval) {
        JsonElement value = data.get(key);
        if (value == null) {
            return defaultval;
        }
        return value.getAsDouble();
    }

    public int getInt(String key, int defaultval) {
        JsonElement value = data.get(key);
        if (value == null) {
            return defaultval;
        }
        return value.getAsInt();
    }

    /**
     * Returns null when the key is absent; the wrapper shares the stored array.
     */
    public InnerJsonArray getJsonArray(String key) {
        JsonArray array = data.getAsJsonArray(key);
        if (array != null) {
            return new InnerJsonArray(array);
        }
        return null;
    }

    /**
     * Shares the stored object; a key holding a non-object value makes getAsJsonObject throw
     * rather than return null.
     */
    public InnerJsonObject getJsonObject(String key) {
        JsonElement value = data.get(key);
        if (value == null) {
            return null;
        }
        JsonObject subData = value.getAsJsonObject();
        if (subData != null) {
            return new InnerJsonObject(subData);
        }
        return null;
    }

    public long getLong(String key, long defaultval) {
        JsonElement value = data.get(key);
        if (value == null) {
            return defaultval;
        }
        return value.getAsLong();
    }

    /**
     * Treats JSON null like a missing key, and returns nested objects or arrays as their JSON
     * text, e.g. {"a":1} comes back as the string {"a":1}.
     */
    public String getString(String key, String defaultval) {
        JsonElement value = data.get(key);
        if (value == null || value.isJsonNull()) {
            return defaultval;
        }
        if (value.isJsonObject() || value.isJsonArray()) {
            return value.toString();
        }
        return value.getAsString();
    }

    public boolean has(String key) {
        return data.has(key);
    }

    /**
     * data is null only when the JsonObject constructor received null.
     */
    public boolean isEmpty() {
        if (data == null) {
            return true;
        }
        return data.size() > 0 ? false : true;
    }

    public int length() {
        return data.size();
    }

    public void put(String key, Boolean value) {
        if (value == null) {
            return;
        }
        data.addProperty(key, value);
    }

    public void put(String key, InnerJsonArray array) {
        if (array == null) {
            return;
        }
        data.add(key, array.getJsonArray());
    }

    public void remove(String key) {
        data.remove(key);
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public void put(String key, InnerJsonObject aValue) {
        if (aValue == null) {
            return;
        }
        data.add(key, aValue.getJsonObject());
    }

    public JsonObject getJsonObject(){
        return data;
    }

    public void put(String key, String aValue) {
        if (aValue == null) {
            return;
        }
        data.addProperty(key, aValue);
    }

    public InnerJsonObject(JsonObject data) {
        this.data = data;
    }

    public void put(String key, Number aValue) {
        if (aValue == null) {
            return;
        }
        data.addProperty(key, aValue);
    }

    /**
     * Accepts only text whose top level is an object; data is assigned only after that check
     * passes.
     */
    public InnerJsonObject(String sJson) throws InnerJsonException {

        data = null;
        try {
            JsonElement e = GsonUtils.getJsonParser().parse(sJson);
            if (!e.isJsonObject()) {
                throw new InnerJsonException();
            }
            data = e.getAsJsonObject();
        } catch (JsonSyntaxException e2) {
            throw new InnerJsonException();
        }
    }

    /**
     * Collections are flattened to arrays of each element's toString, so a list of 1 and 2 is
     * stored as ["1","2"], not as numbers. A value whose static type is Object lands here even
     * when it is an InnerJsonObject or InnerJsonArray, and it is then copied by reparsing its
     * text.
     */
    public void put(String key, Object aValue) throws InnerJsonException {
        if (aValue == null) {
            return;
        }
        try {
            if (GsonUtils.isString(aValue)) {
                data.addProperty(key, (String) aValue);
            } else if (GsonUtils.isNumber(aValue)) {
                data.addProperty(key, (Number) aValue);
            } else if (GsonUtils.isCollection(aValue)) {
                Collection aValues = (Collection) aValue;
                InnerJsonArray array = new InnerJsonArray();
                for (Object value : aValues) {
                    array.put(value.toString());
                }
                put(key, array);
            } else {
                JsonElement element = GsonUtils.getJsonParser().parse(aValue.toString());
                data.add(key, element);
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }
}
