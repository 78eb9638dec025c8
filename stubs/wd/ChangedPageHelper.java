/*
 * Stand-in for the NLG kit's JSON helper (outside code, not in the tree; named as the kit's callers name it): parses a
 * service reply into a JSON object; text that is not a JSON object gives an empty one.
 */
package wd;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

public final class ChangedPageHelper {
    private ChangedPageHelper() {
    }

    public static JsonObject parseJson(String text) {
        if (text == null) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }
}
