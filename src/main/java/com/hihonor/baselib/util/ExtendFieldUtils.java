/*
 * Converts mind-map data between JSON and simple strings. parseMindMapData reads msgId and
 * mindData and joins them with a comma. createMindMapJson builds a JSON object from an image
 * source and mind data. loadMindMapFromCache reads a JSON file from another app's content provider
 * and passes it through parseMindMapData. Each method returns an empty string instead of throwing
 * when input is empty or malformed.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import logging2.NotePadLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析字段中的数据；
 */
public class ExtendFieldUtils {
    /**
     * 解析思维导图的数据
     */
    public static String parseMindMapData(String mindMapJson) {
        if (!TextUtils.isEmpty(mindMapJson)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(mindMapJson);

                // getString throws JSONException when a key is missing, and the catch below turns
                // that into "". For example, {"msgId":"a","mindData":"b"} yields "a,b".
                String msgId = jsonObject.getString("msgId");
                String mindData = jsonObject.getString("mindData");
                if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(mindData)) {
                    //返回思维导图的消息id和数据
                    return msgId + "," + mindData;
                }
            } catch (org.json.JSONException e) {
                NotePadLog.error("MindMapUtils", "failed to parse mindmap data");
            }
        }
        return "";
    }

    public static String createMindMapJson(String mindMapImg, String mindMapData) {
        // Both inputs must be non-empty; otherwise nothing is built and "" is returned.
        if (TextUtils.isEmpty(mindMapImg) || TextUtils.isEmpty(mindMapData)) {
            NotePadLog.warn("MindMapUtils", "img or mind is null");
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imgSrc", mindMapImg);
            jsonObject.put("mindData", mindMapData);
            return jsonObject.toString();
        } catch (JSONException e) {
            NotePadLog.error("MindMapUtils", "createMindMapJsonData JSONException");
        }

        return "";
    }

    public static String loadMindMapFromCache(Context context, String mindMapId) {
        // The id is inserted into the file name of the content URI, so only ids with the
        // "memo_mindmap_" prefix are looked up. For example, "memo_mindmap_42" requests
        // memo_mindmap_42.json. The parsed result is "" when the read yields nothing usable.
        if (context == null || TextUtils.isEmpty(mindMapId) || !mindMapId.startsWith("memo_mindmap_")) {
            return "";
        }
        Uri uri = Uri.parse(String.format("content://com.hihonor.recordassistant.fileprovider/my_cache/ai_meeting_mindmap_share/%s.json", mindMapId));
        String mindMapJsonString = FileUtils2.readStringFromUri(context, uri);
        return parseMindMapData(mindMapJsonString);
    }
}
