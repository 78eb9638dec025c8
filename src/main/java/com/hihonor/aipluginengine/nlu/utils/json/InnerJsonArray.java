/*
 * Mutable wrapper over a Gson JsonArray. Writes take strings, numbers, wrapped objects or other
 * values, which are parsed from their toString text. Reads convert each element to a Boolean,
 * number, String, null or a new wrapper. Parse failures surface as InnerJsonException instead of
 * Gson's JsonSyntaxException.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public class InnerJsonArray {
    private JsonArray data;

    public InnerJsonArray() {
        this.data = new JsonArray();
    }

    public void add(InnerJsonObject aValue) {
        put(aValue);
    }

    /**
     * Nested objects and arrays are serialized and reparsed, so the returned wrapper is a detached
     * copy and editing it leaves this array unchanged. Numbers pass through GsonUtils.parseNumber.
     * An index outside 0..length()-1 throws from the backing list.
     */
    public Object get(int index) throws InnerJsonException {
        Object jsonElement = data.get(index);

        Object value = jsonElement;
        if (data.get(index).isJsonObject()) {
            value = new InnerJsonObject(jsonElement.toString());
        } else if (data.get(index).isJsonArray()) {
            value = new InnerJsonArray(jsonElement.toString());
        } else if (data.get(index).isJsonPrimitive()) {
            JsonPrimitive element = data.get(index).getAsJsonPrimitive();
            if (element.isBoolean()) {
                value = element.getAsBoolean();
            } else if (element.isNumber()) {
                value = GsonUtils.parseNumber(element);
            } else if (element.isString()) {
                value = element.getAsString();
            }
        } else if (data.get(index).isJsonNull()) {
            value = null;
        }
        return value;
    }

    public JsonArray getJsonArray() {
        return this.data;
    }

    /**
     * Unlike get, this wraps the stored object itself, so changes through the result show up in
     * this array; a non-object element makes getAsJsonObject throw.
     */
    public InnerJsonObject getJsonObject(int index) {
        return new InnerJsonObject(data.get(index).getAsJsonObject());
    }

    public String getString(int index) {
        return data.get(index).getAsString();
    }

    /**
     * Out-of-range indexes count as null instead of throwing.
     */
    public boolean isNull(int index) {
        if (index >= data.size() || index < 0) {
            return true;
        }
        return data.get(index) == null || data.get(index).isJsonNull();
    }

    public int length() {
        return data.size();
    }

    public void put(InnerJsonObject aValue) {
        if (aValue != null) {
            data.add(aValue.getJsonObject());
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }

    /**
     * Appends each element of the other array rather than nesting it, e.g. [1] plus [2,3] gives
     * [1,2,3].
     */
    public void put(InnerJsonArray aValue) {
        if (aValue == null) {
            return;
        }
        data.addAll(aValue.getJsonArray());
    }

    /**
     * Accepts only text whose top level is an array. An object or scalar raises
     * InnerJsonException, just like a syntax error.
     */
    public InnerJsonArray(String data) throws InnerJsonException {
        try {
            JsonElement e = GsonUtils.getJsonParser().parse(data);
            if (!e.isJsonArray()) {
                throw new InnerJsonException();
            }
            this.data = e.getAsJsonArray();
        } catch (JsonSyntaxException e2) {
            throw new InnerJsonException();
        }
    }

    public void put(String aValue) {
        if (aValue == null) {
            return;
        }
        this.data.add(aValue);
    }

    public void put(Number aValue) {
        if (aValue == null) {
            return;
        }
        this.data.add(aValue);
    }

    /**
     * Strings and the four boxed number types are stored directly. Anything else is parsed from
     * its toString text, and a JsonSyntaxException from that parse becomes InnerJsonException.
     */
    public void put(Object aValue) throws InnerJsonException {
        if (aValue == null) {
            return;
        }
        try {
            if (GsonUtils.isString(aValue)) {
                this.data.add((String) aValue);
            } else if (GsonUtils.isNumber(aValue)) {
                this.data.add((Number) aValue);
            } else {
                this.data.add(GsonUtils.getJsonParser().parse(aValue.toString()));
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    public InnerJsonArray(JsonArray data) {
        this.data = data;
    }

    /**
     * Replaces an existing slot, so index must already be in range. A null value is written as
     * null rather than ignored, unlike the appending put methods.
     */
    public void put(int index, InnerJsonObject value) {
        if (value == null) {
            data.set(index, null);
            return;
        }
        data.set(index, value.getJsonObject());
    }

    public void put(int index, Object value) throws InnerJsonException {
        if (value == null) {
            data.set(index, null);
            return;
        }
        try {
            if (GsonUtils.isString(value)) {
                data.set(index, new JsonPrimitive((String) value));
            } else if (GsonUtils.isNumber(value)) {
                data.set(index, new JsonPrimitive((Number) value));
            } else {
                data.set(index, GsonUtils.getJsonParser().parse(value.toString()));
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }
}
