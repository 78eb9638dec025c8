/*
 * Converts note content to and from Android ClipData, picking the encoding from the MIME type
 * carried in the clip description. toClipData dispatches on an EnumClipData mode to one builder
 * per kind. Plain text goes into the item's text, while elements, handwriting bytes and mixed
 * selections are encoded as Gson JSON or Base64 into the item's HTML text, with the plain text
 * left empty. fromClipData reads only the first item, tests the MIME types in the order text,
 * element, handwriting, mixture, and reverses the matching encoding.
 */
package com.hihonor.penkit.impl.note.manager.clip;

import android.content.ClipData;
import android.content.ClipDescription;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.select.HnPath;
import com.hihonor.penkit.impl.note.select.HnSelectCopyDataBean;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Converts between clipboard data and note objects.
 */
public class ClipDataFactory {
    /**
     * Returns a String, ElementBean, byte[] or HnSelectCopyDataBean depending on the first
     * matching MIME type. Returns null when the description or first item is null, or when no
     * known type matches.
     */
    public static Object fromClipData(ClipData clipData) {
        ClipDescription description = clipData.getDescription();
        ClipData.Item item = clipData.getItemAt(0);
        if (description == null || item == null) {
            return null;
        }
        // Text is tested first, so a description listing several known types resolves to the
        // earliest in this chain. Descriptions built by EnumClipData carry exactly one type.
        if (description.hasMimeType(EnumClipData.TEXT.getDescription())) {
            return item.getText().toString();
        } else if (description.hasMimeType(EnumClipData.ELEMENT.getDescription())) {
            // The element JSON is read with a plain Gson, mirroring the plain Gson that
            // getElementClipData writes with.
            String json = item.getHtmlText();
            return new Gson().fromJson(json, ElementBean.class);
        } else if (description.hasMimeType(EnumClipData.HANDWRITING.getDescription())) {
            // Handwriting bytes travel as Base64 in the HTML text, so any byte sequence survives.
            return Base64.decode(item.getHtmlText(), Base64.NO_WRAP);
        } else if (description.hasMimeType(EnumClipData.MIXTURE.getDescription())) {
            String json = item.getHtmlText();
            // The reading side registers HnPathTypeAdapter on top of the byte[] adapter. The
            // writing side in getMixtureClipData registers only the byte[] adapter, so HnPath is
            // written by Gson's default field mapping and rebuilt here from its "actions" field.
            Gson g = new GsonBuilder()
                .registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                .registerTypeHierarchyAdapter(HnPath.class, new HnPathTypeAdapter())
                .create();
            return g.fromJson(json, HnSelectCopyDataBean.class);
        }
        return null;
    }

    /**
     * Anything that is not an ElementBean yields null, which toClipData passes straight back to
     * its caller.
     */
    private static ClipData getElementClipData(Object obj) {
        if (obj instanceof ElementBean) {
            ElementBean bean = (ElementBean) obj;
            Gson g = new Gson();
            String json = g.toJson(bean);
            // The JSON goes in the HTML slot with an empty plain text, because fromClipData reads
            // getHtmlText for this type.
            ClipData.Item item = new ClipData.Item("", json);
            return new ClipData(EnumClipData.ELEMENT.getClipDescription(), item);
        }
        return null;
    }

    private static ClipData getHandwritingClipData(Object obj) {
        if (obj instanceof byte[]) {
            byte[] data = (byte[]) obj;
            // Base64 keeps the round trip lossless for arbitrary bytes.
            String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
            ClipData.Item item = new ClipData.Item("", base64);
            return new ClipData(EnumClipData.HANDWRITING.getClipDescription(), item);
        }
        return null;
    }

    /**
     * The byte[] adapter turns every byte array inside the bean into a Base64 string rather than
     * Gson's default JSON number array.
     */
    private static ClipData getMixtureClipData(Object obj) {
        if (obj instanceof HnSelectCopyDataBean) {
            HnSelectCopyDataBean bean = (HnSelectCopyDataBean) obj;
            Gson g = new GsonBuilder()
                .registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter())
                .create();
            String json = g.toJson(bean);
            ClipData.Item item = new ClipData.Item("", json);
            return new ClipData(EnumClipData.MIXTURE.getClipDescription(), item);
        }
        return null;
    }

    /**
     * Accepts any object through its toString. A null obj throws NullPointerException here.
     */
    private static ClipData getTextClipData(Object obj) {
        ClipData.Item item = new ClipData.Item(obj.toString());
        return new ClipData(EnumClipData.TEXT.getClipDescription(), item);
    }

    /**
     * Each mode routes to its own builder, and a builder returns null when obj has the wrong type.
     * A null mode throws NullPointerException at the switch.
     */
    public static ClipData toClipData(EnumClipData mode, Object obj) {
        switch (mode) {
            case TEXT:
                return getTextClipData(obj);
            case HANDWRITING:
                return getHandwritingClipData(obj);
            case ELEMENT:
                return getElementClipData(obj);
            case MIXTURE:
                return getMixtureClipData(obj);
            default:
                break;
        }
        return null;
    }

    /**
     * Rebuilds an HnPath only from its "actions" array, deserialized as a list of PathAction. It
     * returns null when "actions" is missing or is not an array.
     */
    private static class HnPathTypeAdapter implements JsonDeserializer<HnPath> {
        @Override
        public HnPath deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject == null) {
                return null;
            }
            JsonElement actions = jsonObject.get("actions");
            List<HnPath.PathAction> pathActions = null;
            if (actions instanceof JsonArray) {
                // A TypeToken carries the generic element type List<PathAction>, which a plain
                // class literal cannot express.
                pathActions = context.deserialize((JsonArray) actions,
                    new TypeToken<List<HnPath.PathAction>>() {
                    }.getType());
            }
            if (pathActions == null) {
                return null;
            }
            return new HnPath(pathActions);
        }
    }

    /**
     * Writes byte arrays as single Base64 strings with NO_WRAP, so no line breaks appear inside
     * the JSON string. For example, three bytes become a four-character string, and deserialize
     * decodes that string back to the same three bytes.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        @Override
        public JsonElement serialize(byte[] bytes, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
    }
}
