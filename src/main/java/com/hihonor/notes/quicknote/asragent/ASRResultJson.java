/*
 * Turns a speech-recognition JSON message into plain text. Gson fills the result list with word
 * elements, and toString joins each element's word in list order with no separator. Malformed JSON
 * is logged and gives an empty string, as does a message that parses to null.
 */
package com.hihonor.notes.quicknote.asragent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import logging2.NotePadLog;

import java.util.ArrayList;

public class ASRResultJson {
    private static final String TAG = "ASRResultJson";

    ArrayList<ResultElement> result;

    private static final int DEFAULT_BUILDER_SIZE = 100;

    static class ResultElement {
        String word;

        ResultElement(String word) {
            this.word = word;
        }
    }

    static String parseResult(String message) {
        try {
            Gson gson = new Gson();
            ASRResultJson json = gson.fromJson(message, ASRResultJson.class);
            if (json != null) {
                return json.toString();
            } else {
                return "";
            }
        } catch (JsonSyntaxException ex) {
            NotePadLog.error(TAG, "json structure error");
        }
        return "";
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(DEFAULT_BUILDER_SIZE);
        // A missing or null result list gives an empty string.
        if (result != null) {
            int length = result.size();
            for (int i = 0; i < length; i++) {
                // A null word is appended as the text "null" by StringBuilder.
                builder.append(result.get(i).word);
            }
        }
        return builder.toString();
    }

}
