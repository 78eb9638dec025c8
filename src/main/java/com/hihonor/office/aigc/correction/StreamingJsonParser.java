/*
 * Accumulates a streamed text response in one shared buffer and takes finished pieces out of it.
 * appendChunk feeds text in, and clears earlier text when a chunk opens with a ```json fence.
 * hasCompleteJson and hasOnlyOneLastCompleteJson inspect the buffer without changing it.
 * getAnwserString consumes the first balanced {...} object, or, when none is complete yet, cuts
 * out a <<revision_log>>...<</revision_log>> block instead; each consuming call deletes what it
 * returns, so repeated calls walk forward through the stream.
 */
package com.hihonor.office.aigc.correction;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingJsonParser {
    private static final String TAG = "StreamingJsonParser";
    /**
     * Holds all appended text not yet consumed; every method reads or edits this one builder, and
     * reset is the only place it is cleared outright.
     */
    private final StringBuilder buffer = new StringBuilder();
    private static final String PID = "pid";
    private static final String CORRECTED_TEXT = "correctedText";
    /**
     * The reluctant group, compiled with DOTALL, matches the shortest span between the markers
     * even across line breaks.
     */
    private static final String REVISION = "<<revision_log>>(.*?)<</revision_log>>";
    private static final String EMPTY = "";
    private static final String START_REVISION = "```json";

    // Returns the index of the brace closing the one at startIndex, ignoring braces inside strings, or -1.
    private int findMatchingBrace(int startIndex) {
        // braceCount starts at 1 for the brace at startIndex; e.g. buffer x{"a":"}"} with
        // startIndex 1 enters a string at index 2, ignores the } at 7, leaves the string at 8 and
        // returns 9.
        int braceCount = 1;
        boolean inString = false;
        char lastChar = '\0';
        for (int i = startIndex + 1; i < buffer.length(); i++) {
            char c = buffer.charAt(i);
            // A character right after a backslash outside a string is skipped whole, neither
            // toggling string state nor counting as a brace.
            if (lastChar == '\\' && !inString) {
                lastChar = '\0';
                continue;
            }
            // An unescaped quote flips between inside and outside a string; a quote after a
            // backslash stays literal.
            if (c == '"' && lastChar != '\\') {
                inString = !inString;
            }
            if (!inString) {
                if (c == '{') braceCount++;
                if (c == '}') braceCount--;
                if (braceCount == 0) {
                    return i;
                }
            }
            // Two backslashes in a row cancel out: clearing lastChar makes a quote right after
            // them count as unescaped.
            if (c == '\\' && lastChar == '\\') {
                lastChar = '\0';
                continue;
            }
            lastChar = c;
        }
        return -1;
    }

    /**
     * Builds a new object holding only pid (as an int) and correctedText; any other keys in the
     * input are dropped.
     */
    private JSONObject parseAndValidate(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            Log.w(TAG, "parseAndValidate Empty input");
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        // Runs of leading { or trailing } collapse to one, so doubled braces such as
        // {{"pid":1,...}} parse as a single object.
        String trimmed = jsonStr.replaceAll("^\\{+", "{")
                .replaceAll("\\}+$", "}");

        try {
            JSONObject json = new JSONObject(trimmed);

            // A missing key is only logged here; getInt or getString below then throws and the
            // catch leaves the result empty.
            if (!json.has(PID) || !json.has(CORRECTED_TEXT)) {
                Log.w(TAG, "no pid or correctedText");
            }

            // Both values are read before either is put, so the result holds both keys or neither;
            // a pid that cannot be read as an int also throws here.
            int modifiedPid = json.getInt(PID);
            String correctedText = json.getString(CORRECTED_TEXT);
            jsonObject.put(PID, modifiedPid);
            jsonObject.put(CORRECTED_TEXT, correctedText);
            Log.i(TAG, "pid:" + modifiedPid);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }
        // Non-null for any non-empty input: an unparseable object yields an empty JSONObject,
        // which getJsonAnwserString turns into "{}".
        return jsonObject;
    }

    /**
     * Only a chunk beginning exactly with ```json (index 0, not merely containing it) discards
     * what the buffer held before this chunk is appended.
     */
    public void appendChunk(String chunk) {
        int index = chunk.indexOf(START_REVISION);
        if (index == 0) {
            if (buffer.length() > 0) {
                Log.w(TAG, "appendChunk reset buffer");
                reset();
            } else {
                Log.w(TAG, "appendChunk buffer is empty");
            }
        }
        buffer.append(chunk);
    }

    /**
     * Matches against the given string but deletes from buffer at the match offsets, so the cut
     * lands on the matched span only when the argument is the buffer's current text, as
     * getAnwserString passes it.
     */
    public String extractRevisionLog(String anwserString) {
        Pattern pattern = Pattern.compile(REVISION, Pattern.MULTILINE | Pattern.DOTALL);
        Matcher matcher = pattern.matcher(anwserString);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Log.i(TAG, "extractRevisionLog start:" + start + " ,end:" + end);
            // Offsets past the buffer's end are only logged and nothing is removed.
            if (start >= 0 && end <= buffer.length() && start < end) {
                buffer.delete(start, end);
                // Returns the whole match with both markers, not just the captured group.
                return matcher.group(0);
            } else {
                Log.e(TAG, "Invalid start or end index, buffer length is : " + buffer.length());
            }
        }
        return EMPTY;
    }

    /**
     * JSON has priority: the revision log is tried only when getJsonAnwserString returned empty,
     * which happens only when no complete object is in the buffer.
     */
    public String getAnwserString() {
        String anwser = getJsonAnwserString();
        if (EMPTY.equals(anwser)) {
            anwser = extractRevisionLog(buffer.toString());
        }
        return anwser;
    }

    /**
     * Consumes the first balanced object: for buffer ab{"pid":2,"correctedText":"x"}tail it
     * returns an object with pid 2 and correctedText x and leaves tail, since the deletion starts
     * at index 0 and removes the prefix ab too.
     */
    public String getJsonAnwserString() {
        int startIndex = buffer.indexOf("{");
        if (startIndex == -1) {
            return EMPTY;
        }
        int endIndex = findMatchingBrace(startIndex);
        if (endIndex == -1) {
            return EMPTY;
        }

        JSONObject json = parseAndValidate(buffer.substring(startIndex, endIndex + 1));
        // The deletion runs even when parsing failed, so a malformed object is dropped rather than
        // retried.
        buffer.delete(0, endIndex + 1);
        return (json != null) ? json.toString() : EMPTY;
    }

    /**
     * Looks only at the first {; a later complete object does not count while that first one is
     * still open.
     */
    public boolean hasCompleteJson() {
        int startIndex = buffer.indexOf("{");
        if (startIndex == -1) {
            return false;
        }

        if (findMatchingBrace(startIndex) != -1) {
            return true;
        }

        return false;
    }

    /**
     * Walks objects back to back, resuming after each closing brace, and stops at the first
     * unclosed one; {a}{b gives a count of 1 and true, while {a}{b} gives 2 and false, as does a
     * buffer with no braces.
     */
    public boolean hasOnlyOneLastCompleteJson() {
        int searchStart = 0;
        int jsonCount = 0;
        int lastIndex = -1;
        while (true) {
            searchStart = buffer.indexOf("{", searchStart);
            if (searchStart == -1) {
                break;
            }
            int endIndex = findMatchingBrace(searchStart);
            if (endIndex != -1) {
                searchStart = endIndex + 1;
                lastIndex = endIndex;
                jsonCount++;
            } else {
                break;
            }
        }
        return jsonCount == 1 && lastIndex != -1;
    }

    public void reset() {
        Log.i(TAG, "reset buffer");
        buffer.setLength(0);
    }
}
