/*
 * Parses a speech recognition result in JSON with Gson and joins its words into one string. The
 * JSON holds a result array of objects with a word field, and toString appends each word in order.
 */
package com.example.android.notepad.quicknote.asragent;

import com.example.android.notepad.log.AppLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class ASRResultJson {

    ArrayList<ResultElement> result;

    private static final String TAG = "ASRResultJson";

    private static final int DEFAULT_BUILDER_SIZE = 100;

    static class ResultElement {

        String word;

        ResultElement(String word) {

            this.word = word;

        }

    }

    /**
     * Example: {"result":[{"word":"he"},{"word":"llo"}]} gives hello. Malformed JSON, or input
     * that Gson parses to null such as an empty string, gives an empty string.
     */
    static String parseResult(String input) {
        try {
            Gson gson = new Gson();
            ASRResultJson json = gson.fromJson(input, ASRResultJson.class);
            if (json != null) {
                return json.toString();
            }
        } catch (JsonSyntaxException e) {
            AppLogger.e(TAG, "json structure error");
        }
        return "";
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder(DEFAULT_BUILDER_SIZE);
        if (result == null) {
            return builder.toString();
        }
        int size = result.size();
        for (int i = 0; i < size; i++) {

            builder.append(result.get(i).word);

        }

        return builder.toString();
    }

}
