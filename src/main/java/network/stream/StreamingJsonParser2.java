/*
 * Splits text that arrives in pieces into complete JSON objects and passes each one on. feed
 * appends a chunk to the shared buffer and calls drainObjects, which finds the first '{' and asks
 * findClosingBrace for its matching '}', tracking brace depth and string quotes. Each complete
 * object goes through parseAndValidate, which keeps only pid and correctedText, and the result is
 * sent to the listener as a string. An object that is not yet complete stays in the buffer until a
 * later feed, and reset discards it.
 */
package network.stream;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingJsonParser2 {

    /**
     * Holds text received so far that has not yet formed a complete object; it is kept across feed
     * calls.
     */
    private final StringBuilder buffer = new StringBuilder();
    private final Listener listener;

    public interface Listener {
        void onJsonObject(String json);
    }

    public StreamingJsonParser2(Listener listener) {
        this.listener = listener;
    }

    //
    // 扫描 buffer 找到完整 JSON 对象
    //
    private int findClosingBrace(int start) {
        // 从第一个 '{' 开始
        int depth = 1;
        boolean inString = false;
        char prev = 0;

        for (int i = start + 1; i < buffer.length(); i++) {
            char c = buffer.charAt(i);

            // 处理字符串转义
            if (prev == '\\' && !inString) {
                prev = 0;
                continue;
            }

            // 跳出或进入字符串
            if (c == '"' && prev != '\\') {
                inString = !inString;
            }

            if (!inString) {

                if (c == '{') {
                    depth++;
                }

                if (c == '}') {
                    depth--;
                }

                // Depth is checked only outside strings, so braces inside string values never end
                // the object; for {"a":{}} starting at 0, depth goes 1, 2, 1, 0 and 7 is returned.
                if (depth == 0) {
                    // 完整对象找到
                    return i;
                }
            }

            // Two backslashes in a row reset prev to 0, so in "a\\" the final quote still closes
            // the string.
            prev = (c == '\\' && prev == '\\') ? 0 : c;
        }
        return -1;
    }

    private JSONObject parseAndValidate(String jsonString) {
        // Only null or empty input gives null, which makes drainObjects skip the listener; every
        // other input gives an object.
        if (jsonString == null || jsonString.isEmpty()) {
            NotePadLog.warn("StreamingJsonParser", "parseAndValidate Empty input");
            return null;
        }
        JSONObject result = new JSONObject();

        try {
            JSONObject json = new JSONObject(jsonString);

            // 验证必要字段存在
            if (!json.has("pid") || !json.has("correctedText")) {
                // Missing fields are only logged here; the reads below then throw.
                NotePadLog.warn("StreamingJsonParser", "no pid or correctedText");
            }

            // 提取字段，缺失时抛出 JSONException 并返回空对象
            int pid = json.getInt("pid");
            String correctedText = json.getString("correctedText");

            result.put("pid", pid);
            result.put("correctedText", correctedText);
            // The text itself is masked in the log.
            NotePadLog.info("StreamingJsonParser", "pid:" + pid + " correctedText:***");

        } catch (JSONException e) {
            // Both reads happen before either put, so after an exception the result is empty and
            // the listener receives "{}".
            NotePadLog.error("StreamingJsonParser", "JSONException");
        }
        return  result;
    }
    //
    // 处理 Buffer，将所有完整 JSON 发给 Listener
    //
    private void drainObjects() {
        while (true) {

            // Text before the first '{' is left in place until an object after it completes, and
            // is then removed with it.
            int start = buffer.indexOf("{");
            if (start == -1) {
                return;
            }

            int end = findClosingBrace(start);
            if (end == -1) {
                // 不完整，等下一轮补齐
                return;
            }

            // For buffer xx{"a":{}}yy{"b", start is 2 and end is 9; after the object is handled,
            // the buffer is cut from 0 to end, leaving yy{"b" to wait for more input.
            String jsonStr = buffer.substring(start, end + 1);
            JSONObject jsonObj = null;

            jsonObj = parseAndValidate(jsonStr);

            if (jsonObj != null && this.listener != null) {
                listener.onJsonObject(jsonObj.toString());
            }

            // 删除已解析的部分
            buffer.delete(0, end + 1);
        }
    }

    //
    // 追加 chunk 并解析其中完整的 JSON
    //
    public void feed(String chunk) {
        buffer.append(chunk);

        drainObjects();
    }

    //
    // 清空 buffer
    //
    public void reset() {
        NotePadLog.info("StreamingJsonParser", "reset buffer");
        buffer.setLength(0);
    }
}
