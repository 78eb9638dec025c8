/*
 * Stand-in for the search SDK's IFile (outside code, not served): a file that an index field refers to by path,
 * written to JSON as the one-key object {"__file": path} that IndexData recognises.
 */
package com.hihonor.smartsearch.dev.index;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

public class IFile implements Serializable {
    private static final long serialVersionUID = 0L;

    private static final String KEY_FILE = "__file";

    private final String filePath;

    private final boolean access;

    public IFile(String filePath, boolean access) {
        this.filePath = filePath;
        this.access = access;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAccess() {
        return access;
    }

    public static class DSerializer implements JsonSerializer<IFile>, JsonDeserializer<IFile> {
        @Override
        public JsonElement serialize(IFile src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty(KEY_FILE, src.filePath);
            return json;
        }

        @Override
        public IFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new IFile(json.getAsJsonObject().get(KEY_FILE).getAsString(), false);
        }
    }
}
