/*
 * Gson helpers: toJson5 serializes any object with a default Gson, and parseJsonObject returns the
 * parsed object or null.
 */
package util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hihonor.voicekit.nlu.NluLog;

@SuppressWarnings("AbbreviationAsWordInName")
public abstract class JsonUtils2 {
    public static <T> String toJson5(T obj) {
        return new Gson().toJson(obj);
    }

    public static JsonObject parseJsonObject(String json) {
        JsonObject result = null;
        try {
            result = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            NluLog.error("JsonUtils", "parseJson err.");
        }
        // Null means the text was malformed or its top level was not an object; the failure is
        // logged without the text.
        return result;
    }
}
