/*
 * Builds the JSON strings this module passes on for AI answers and PPT generation steps, and
 * offers small Gson and org.json helpers for parsing. getLLMJsonAnswer turns a DocumentQAResult
 * into an object with text, reference, type, end flags, style and translate fields, adjusting them
 * by service checks. It sends meeting-minutes data through updateNotePadAnswer. The translate and
 * PPT builders read a result and write fixed keys, several adding the same hardcoded style and
 * language lists. One lazily created Gson instance is shared by toJson, jsonParse and
 * fromJsonArray. Builders return an empty string when a put fails; parsers return null or a
 * possibly empty list.
 */
package com.hihonor.office.aigc.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.office.aigc.service.WelreVikAgentUtils;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.hihonor.office.aigc.service.bean.result.DocumentQAResult;
import com.hihonor.office.aigc.service.bean.result.WpsPPTOfficeResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * jsonString Model
     */
    public static final String JSON_KEY_TEXT = "text";
    public static final String JSON_REFERENCE = "reference";
    public static final String JSON_TYPE = "type";
    public static final String JSON_STYLE_INFO = "styleInfoListJson";

    public static final String JSON_TRANSLATE_INFO = "translateInfoJson";

    public static final String JSON_IS_CURRENT_END = "isCurrentEnd";
    public static final String JSON_IS_END = "isEnd";

    /**
     * json think process
     */
    public static final String JSON_THINK_PROCESS = "think";

    /**
     * json noteVoiceList
     */
    public static final String NOTE_VOICE_LIST = "noteVoiceList";

    /**
     * json voice type
     */
    public static final String NOTE_VOICE_TYPE = "noteVoiceType";

    /**
     * Created on first use by initGson and reused afterwards. Each Gson-based method calls
     * initGson first, so no caller has to set it up.
     */
    private static Gson sGson;

    private static void initGson() {
        if (sGson != null) {
            return;
        }
        sGson = new Gson();
    }

    /**
     * Serializes any object with the shared Gson instance, with no exception handling of its own.
     */
    public static String toJson(Object content) {
        initGson();
        return sGson.toJson(content);
    }

    /**
     * jsonParse
     *
     * @param content contect
     * @param type    type
     * @param <T>     T
     * @return T
     */
    public static <T> T jsonParse(String content, Type type) {
        initGson();
        T bean = null;
        try {
            // The Type argument allows generic targets such as a parameterized list. Malformed or
            // unreadable input gives null instead of throwing, so callers must check the result
            // for null.
            bean = sGson.fromJson(content, type);
        } catch (JsonIOException | JsonSyntaxException e) {
            bean = null;
        }

        return bean;
    }

    /**
     * split json string
     *
     * @param jsonString jsonString
     * @param beanClass  beanClass
     * @param <T>        T
     * @return list
     */
    public static <T> List<T> fromJsonArray(String jsonString, Class<T> beanClass) {
        List<T> list = new ArrayList<>();
        // A null class or an empty string returns the empty list at once.
        if (beanClass == null || TextUtils.isEmpty(jsonString)) {
            return list;
        }
        try {
            JsonParser parser = new JsonParser();
            // If the top-level value is not an array, for example "{}", getAsJsonArray throws
            // IllegalStateException, which the outer catch turns into the empty list.
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is converted on its own, so a bad element is logged and skipped
                // while the others still reach the list. For a three-element array with a bad
                // middle item, the result holds two items.
                try {
                    initGson();
                    T item = sGson.fromJson(element, beanClass);
                    list.add(item);
                } catch (JsonSyntaxException e) {
                    LogUtils.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException e) {
            // Whole-input failures such as unparsable text end here. The list built so far is
            // returned, and it is empty when parsing itself failed.
            LogUtils.error(TAG, "Exception in fromJsonArray");
        }
        return list;
    }

    /**
     * whether json
     *
     * @param text text
     * @return true is json
     */
    public static boolean isJson(String text) {
        // Null or empty text is never treated as JSON.
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            // The object parse is tried first, and only its failure leads to the array attempt. So
            // "[1,2]" returns true through the second parser, while "abc" fails both and returns
            // false.
            new JSONObject(text);
        } catch (JSONException e) {
            try {
                new JSONArray(text);
            } catch (JSONException jsonException) {
                return false;
            }
        }
        return true;
    }

    /**
     * get text json
     *
     * @param content content
     * @return json
     */
    public static String getTranslateJsonAnswer(String content) {
        // Wraps plain text as a finished answer: type 4, both end flags true, and the fixed list
        // of source and destination language codes. getLLMJsonAnswer uses the same list for prompt
        // type 101 on the old service.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_TEXT, content);
            jsonObject.put(JSON_TYPE, 4);
            jsonObject.put(JSON_IS_CURRENT_END, true);
            jsonObject.put(JSON_IS_END, true);
            jsonObject.put(JSON_TRANSLATE_INFO, "{\"dstLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\","
                    + "\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},"
                    + "{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},"
                    + "{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\","
                    + "\"name\":\"葡萄牙语\"}],\"srcLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},"
                    + "{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},"
                    + "{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},"
                    + "{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}]}");
        } catch (JSONException e) {
            // Any put failure gives an empty string instead of a partial object.
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * round Json String
     *
     * @param content result
     * @return jsonString
     */
    public static String getLLMJsonAnswer(DocumentQAResult content) {
        // Passes no question id, so the text always comes from the response.
        return getLLMJsonAnswer(null, content);
    }

    /**
     * round Json String
     *
     * @param questionId text to use instead of the response, if not empty
     * @param content result
     * @return jsonString
     */
    public static String getLLMJsonAnswer(String questionId, DocumentQAResult content) {
        // content must be non-null. Only JSONException is caught, and it turns into an empty
        // string.
        JSONObject jsonObject = new JSONObject();
        try {
            String response = content.getResponse();
            // A non-empty questionId replaces the response as text. For example, questionId "q1"
            // gives text "q1" whatever the response holds.
            if (TextUtils.isEmpty(questionId)) {
                // A JSON-object response is nested as an object so the receiver does not have to
                // parse it twice. An array response is sent as plain text, like any other
                // non-object response.
                if (isJson(response) && response.trim().startsWith("{")) {
                    jsonObject.put(JSON_KEY_TEXT, new JSONObject(response));
                } else {
                    jsonObject.put(JSON_KEY_TEXT, response);
                }
            } else {
                jsonObject.put(JSON_KEY_TEXT, questionId);
            }
            boolean isCurrentEnd;
            boolean isEnd;
            // Type and both end flags start from the result's own values and may be overridden
            // below.
            int type = content.getType();
            isCurrentEnd = content.isCurrentEnd();
            isEnd = content.isEnd();

            String styleInfo = content.getStyleInfoListJson();
            String translateInfo = content.getTranslateInfoJson();
            // On the old service the result's type, style and translate info are replaced. Prompt
            // type 101 gives type 4 with the language list; any other prompt type gives type 2
            // with the fixed style list. So type 8 never reaches the reference branch on this
            // path.
            if (WelreVikAgentUtils.isOldAigcService()) {
                if (content.getPromptType() == 101) {
                    type = 4;
                    translateInfo = "{\"dstLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\","
                            + "\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},"
                            + "{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},"
                            + "{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\","
                            + "\"name\":\"葡萄牙语\"}],\"srcLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},"
                            + "{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},"
                            + "{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},"
                            + "{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}]}";
                } else {
                    type = 2;
                    styleInfo = "[{\"id\":6,\"name\":\"默认语气\"},{\"id\":3,\"name\":\"正式语气\"},{\"id\":2,\"name\":\"随意语气\"},"
                            + "{\"id\":4,\"name\":\"论文风格\"},{\"id\":1,\"name\":\"幽默语气\"},{\"id\":9,\"name\":\"邮件风格\"}]";
                }
                // A position end forces both end flags to true; otherwise the result's own flags
                // stand.
                if (content.isPositionEnd()) {
                    isCurrentEnd = true;
                    isEnd = true;
                }
            }
            // The reference key is always present, and stays empty unless the type-8 branch fills
            // it.
            jsonObject.put(JSON_REFERENCE, "");

            // Type 8 moves the raw response into reference, blanks the text and reports type 2.
            // The raw response is used here even when questionId replaced the text.
            if (8 == type) {
                jsonObject.put(JSON_REFERENCE, content.getResponse());
                jsonObject.put(JSON_KEY_TEXT, "");
                type = 2;
            }
            // The think key is written only when one of these checks holds; otherwise it is absent
            // from the output.
            if (WelreVikAgentUtils.isSupportRAGDeepSeek() || GlobalCallUtil.isNoteBusiness()) {
                jsonObject.put(JSON_THINK_PROCESS, content.getThink());
            }

            if (GlobalCallUtil.isNoteBusiness()) {
                // Runs before the final fields are written and adds its voice keys to the same
                // object.
                updateNotePadAnswer(content, jsonObject);
            }

            // Type is written after the type-8 remapping, so the remapped value is the one sent.
            jsonObject.put(JSON_TYPE, type);
            jsonObject.put(JSON_IS_CURRENT_END, isCurrentEnd);
            jsonObject.put(JSON_IS_END, isEnd);

            // org.json removes a key when put is given null, so a null style or translate string
            // leaves that key out instead of writing null.
            jsonObject.put(JSON_STYLE_INFO, styleInfo);
            jsonObject.put(JSON_TRANSLATE_INFO, translateInfo);
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * update NotePad Answer
     *
     * @param result docResult
     * @param jsonObject json
     */
    private static void updateNotePadAnswer(DocumentQAResult result, JSONObject jsonObject) {
        // Voice data is added only for a meeting_minutes intent with a non-empty voice list. Every
        // other case logs and leaves the object as it was.
        UserIntent userIntent = result.getUserIntent();
        if (userIntent == null) {
            LogUtils.error(TAG, "updateNotePadAnswer userIntent is null");
            return;
        }
        String intentCode = userIntent.getIntentCode();
        LogUtils.info(TAG, "updateNotePadAnswer intentCode: " + intentCode);
        if (!"meeting_minutes".equals(intentCode)) {
            LogUtils.error(TAG, "updateNotePadAnswer userIntent not meeting minutes");
            return;
        }

        if (!TextUtils.isEmpty(result.getNoteVoiceList())) {
            try {
                // The voice list is put first, so if a later put fails the list stays in the
                // object and the voice type key is missing.
                jsonObject.put(NOTE_VOICE_LIST, result.getNoteVoiceList());
                String voiceTypeZh = userIntent.getSlots().get("type");
                // The slot named "type" is mapped through getMeetingPromptFromType, and only the
                // mapped value is stored.
                String voiceTypeEn = userIntent.getMeetingPromptFromType(voiceTypeZh);
                jsonObject.put(NOTE_VOICE_TYPE, voiceTypeEn);
                LogUtils.info(TAG, "updateNotePadAnswer voiceTypeZh: " + voiceTypeZh
                        + ", voiceTypeEn: " + voiceTypeEn);
            } catch (JSONException e) {
            }
        } else {
            LogUtils.warn(TAG, "updateNotePadAnswer noteVoiceList is empty");
        }
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGeneratePPTAnswer(WpsPPTOfficeResult result) {
        // Reports a PPT step as a non-final type-2 answer. It carries the response as text, plus
        // the request type, the PPT id, and the same fixed style and language lists used elsewhere
        // in this class.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestType", result.getRequestType());
            jsonObject.put(JSON_KEY_TEXT, result.getResponse());
            jsonObject.put("pptId", result.getPptId());
            jsonObject.put(JSON_TYPE, 2);
            jsonObject.put(JSON_IS_END, false);
            jsonObject.put(JSON_STYLE_INFO, "[{\"id\":6,\"name\":\"默认语气\"},{\"id\":3,\"name\":\"正式语气\"},"
                    + "{\"id\":2,\"name\":\"随意语气\"},{\"id\":4,\"name\":\"论文风格\"},{\"id\":1,\"name\":\"幽默语气\"},"
                    + "{\"id\":9,\"name\":\"邮件风格\"}]");
            jsonObject.put(JSON_TRANSLATE_INFO, "{\"dstLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\","
                    + "\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},"
                    + "{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},"
                    + "{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\","
                    + "\"name\":\"葡萄牙语\"}],\"srcLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},"
                    + "{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},"
                    + "{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},"
                    + "{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}]}");
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGeneratePPTTemplate(WpsPPTOfficeResult result) {
        // Same shape as the method above, except the response goes under "data" instead of the
        // text key and the more-template flag is added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", result.getResponse());
            jsonObject.put("isMoreTemplate", result.getMoreTemplate());
            jsonObject.put("requestType", result.getRequestType());
            jsonObject.put("pptId", result.getPptId());
            jsonObject.put(JSON_TYPE, 2);
            jsonObject.put(JSON_IS_END, false);
            jsonObject.put(JSON_STYLE_INFO, "[{\"id\":6,\"name\":\"默认语气\"},{\"id\":3,\"name\":\"正式语气\"},"
                    + "{\"id\":2,\"name\":\"随意语气\"},{\"id\":4,\"name\":\"论文风格\"},{\"id\":1,\"name\":\"幽默语气\"},"
                    + "{\"id\":9,\"name\":\"邮件风格\"}]");
            jsonObject.put(JSON_TRANSLATE_INFO, "{\"dstLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\","
                    + "\"name\":\"英语\"},{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},"
                    + "{\"code\":\"ja-JP\",\"name\":\"日语\"},{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},"
                    + "{\"code\":\"it-IT\",\"name\":\"意大利语\"},{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\","
                    + "\"name\":\"葡萄牙语\"}],\"srcLanList\":[{\"code\":\"zh-CN\",\"name\":\"中文\"},{\"code\":\"en-GB\",\"name\":\"英语\"},"
                    + "{\"code\":\"fr-FR\",\"name\":\"法语\"},{\"code\":\"ru-RU\",\"name\":\"俄语\"},{\"code\":\"ja-JP\",\"name\":\"日语\"},"
                    + "{\"code\":\"ko-KR\",\"name\":\"韩语\"},{\"code\":\"de-DE\",\"name\":\"德语\"},{\"code\":\"it-IT\",\"name\":\"意大利语\"},"
                    + "{\"code\":\"es-ES\",\"name\":\"西班牙语\"},{\"code\":\"pt-PT\",\"name\":\"葡萄牙语\"}]}");
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGeneratePPT(WpsPPTOfficeResult result) {
        // This and the builders after it each write only the few keys they need. All of them carry
        // the PPT id except the name-only builder, and each returns an empty string on a
        // JSONException.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", result.getResponse());
            jsonObject.put("pptId", result.getPptId());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGenerateProgress(WpsPPTOfficeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("progress", result.getProgress());
            jsonObject.put("pptId", result.getPptId());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGenerateUrl(WpsPPTOfficeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pptName", result.getPptName());
            jsonObject.put("thumbUrl", result.getThumbUrl());
            // The counts are sent as strings, so a total of 12 becomes "12" rather than the number
            // 12.
            jsonObject.put("total", String.valueOf(result.getPptTotal()));
            jsonObject.put("sum", String.valueOf(result.getPptSum()));
            jsonObject.put("index", String.valueOf(result.getPptIndex()));
            jsonObject.put("pptId", result.getPptId());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGeneratePPTName(WpsPPTOfficeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pptName", result.getPptName());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsGeneratePPTId(WpsPPTOfficeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pptId", result.getPptId());
            jsonObject.put("pptName", result.getPptName());
            jsonObject.put("thumbUrl", result.getThumbUrl());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * get jsonString
     *
     * @param result WpsPPTOfficeResult
     * @return json
     */
    public static String getWpsExportPPT(WpsPPTOfficeResult result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pptId", result.getPptId());
            jsonObject.put("data", result.getResponse());
        } catch (JSONException e) {
            return "";
        }
        return jsonObject.toString();
    }
}
