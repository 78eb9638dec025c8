/*
 * Static helpers for note import and export: cutting a speech-to-text JSON file down to a
 * character limit, building and reading attachDetail JSON strings, pulling an id out of an avatar
 * URI, and parsing shared file content into objects. The methods share no state and can be called
 * in any order. JSON handling goes through JsonUtils2 and file access through FileUtils2. Bad or
 * empty input makes a method return a neutral value ("", false or null) instead of throwing.
 */
package com.hihonor.notes.note.edit.share;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;

import logging2.NotePadLog;

import java.io.File;
import java.util.List;

public class ExportUtils {
    public static final String KEY_IMPORTER_URI = "importedUri";

    private static final String TAG = "ExportUtils";

    /**
     * 确保语音转文字内容在字数以内
     *
     * @param asrMapFile     语音转文字文件
     * @param maxWordsCount  语音转文字最大字数
     * @return 是否进行打断
     */
    public static boolean ensureAsrWordsCount(File asrMapFile, int maxWordsCount) {
        if (!FileUtils2.isValidFile(asrMapFile)) {
            NotePadLog.warn(TAG, "ensureAsrWordsCount file invalid");
            return false;
        }

        String asrMapStr = FileUtils2.readStringFromFile(FileUtils2.getFilePath(asrMapFile));
        if (TextUtils.isEmpty(asrMapStr)) {
            NotePadLog.warn(TAG, "ensureAsrWordsCount, no asr map string read");
            return false;
        }

        // Quick exit: the raw JSON text includes every content string, so if the whole text fits,
        // the contents cannot exceed the limit.
        if (asrMapStr.length() <= maxWordsCount) {
            return false;
        }

        JsonObject asrMapJsonObj = JsonUtils2.parseJsonObject(asrMapStr);
        JsonArray asrInfoList = JsonUtils2.getJsonArray(asrMapJsonObj, "list");
        // Stays -1 when the contents together fit, so the file is then left unchanged and false is
        // returned.
        int reachMaxWordsCountIdx = -1;
        if (asrInfoList != null && !asrInfoList.isEmpty()) {
            // 已统计的所有Array下标的文字数量
            int wordsCountDoing = 0;
            // Worked example with a limit of 10 and contents of 4, 4 and 4 characters: the running
            // total goes 4, then 8, then 8+4=12 exceeds 10, so the third entry is cut to its first
            // 2 characters and the index becomes 2.
            for (int i = 0; i < asrInfoList.size(); i++) {
                JsonObject asrJsonObj = JsonUtils2.asJsonObject(asrInfoList.get(i));

                String curContent = JsonUtils2.getString(asrJsonObj, "content");
                // Entries that are not objects or have empty content add nothing to the count and
                // are never chosen as the cut point.
                if (asrJsonObj == null || TextUtils.isEmpty(curContent)) {
                    continue;
                }

                int curWordsCount = curContent.length();
                // If the total lands exactly on the limit, even at the last entry, the index is
                // still set and the file is rewritten, so true can be returned with no text
                // removed.
                if (wordsCountDoing + curWordsCount == maxWordsCount) {
                    // 字符数量刚好等于最大字符限制，下标就可以从下一位开始裁剪了
                    reachMaxWordsCountIdx = i;
                    break;
                }

                if (wordsCountDoing + curWordsCount > maxWordsCount) {
                    // 字符数量超过最大字符限制，对当前内容进行裁剪
                    String subStr = NotesUtils.safeSubstring(curContent, 0,
                            maxWordsCount - wordsCountDoing);
                    asrJsonObj.addProperty("content", subStr);
                    reachMaxWordsCountIdx = i;
                    break;
                }
                wordsCountDoing += curWordsCount;
            }
            NotePadLog.info(TAG, "ensureAsrWordsCount, reachMaxIndex:" + reachMaxWordsCountIdx
                    + ",arraySize:" + asrInfoList.size());
        } else {
            NotePadLog.warn(TAG, "ensureAsrWordsCount, to json failed");
            return false;
        }

        if (reachMaxWordsCountIdx >= 0) {
            // 裁剪reachMaxWordsCountIdx之后多余的array
            JsonUtils2.trimJsonArray(asrInfoList, reachMaxWordsCountIdx + 1);
            // Overwrites the original file in place with the trimmed JSON.
            FileUtils2.saveStringToFile(JsonUtils2.toJson2(asrMapJsonObj),
                    FileUtils2.getFilePath(asrMapFile));
            return true;
        }

        return false;
    }

    /**
     * 生成导入语音录音卡片的attachDetail
     *
     * @param sourcePackage 导入来源
     * @param fromCategory  导入类别
     * @return attachDetail
     */
    public static String generateImportVoiceCardAttachDetail(String sourcePackage,
                                                             String fromCategory) {
        // An empty source gives "" rather than a JSON object; this differs from the three-argument
        // overload below.
        if (TextUtils.isEmpty(sourcePackage)) {
            return "";
        }

        JsonObject attachDetailJsonObj = new JsonObject();
        attachDetailJsonObj.addProperty("sourcePackage", sourcePackage);
        attachDetailJsonObj.addProperty("fromCategory", fromCategory);

        return JsonUtils2.toJson2(attachDetailJsonObj);
    }

    /**
     * Example: a path ending in "/abc123avatar.png" yields "abc123"; a last segment without
     * "avatar." gives "".
     */
    public static String getAvatarUuid(String avatarUri) {
        if (TextUtils.isEmpty(avatarUri)) {
            return "";
        }

        String path = Uri.parse(avatarUri).getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int idx = path.lastIndexOf("/");
        // Also rejects a path whose only slash is the first character, such as "/x", so at least
        // one directory segment is needed.
        if (idx <= 0) {
            return "";
        }

        String result = NotesUtils.safeSubstring(path, idx + 1, path.length());
        if (TextUtils.isEmpty(result)) {
            return "";
        }

        // If the segment begins with "avatar.", the first split part is empty and "" is returned.
        String[] splitResult = result.split("avatar\\.");
        if (splitResult.length <= 1) {
            return "";
        }

        return splitResult[0];
    }

    public static String getShareType(String fileContent) {
        if (TextUtils.isEmpty(fileContent)) {
            return "";
        }

        SharedMaterials material = JsonUtils2.fromJson2(fileContent,
                SharedMaterials.class);
        if (material == null) {
            return "";
        }

        return material.getShareType();
    }

    /**
     * True only when attachDetail parses as a JSON object with a non-empty "notificationTitle".
     */
    public static boolean hasNotification(String attachDetail) {
        if (TextUtils.isEmpty(attachDetail)) {
            return false;
        }

        JsonObject attachDetailJson = JsonUtils2.parseJsonObject(attachDetail);
        if (attachDetailJson == null) {
            return false;
        }

        String title = JsonUtils2.getString(attachDetailJson,
                "notificationTitle");

        return !TextUtils.isEmpty(title);
    }

    /**
     * 解析文件内容转RecordVoiceCardShowState对象
     *
     * @param context  context
     * @param fileUri  文件路径
     * @return RecordVoiceCardShowState 对象
     */
    static RecordVoiceCardShowState parseToCardShowState(Context context, String fileUri) {
        if (context == null) {
            NotePadLog.error(TAG, "parseToCardShowState context is null");
            return null;
        }
        if (TextUtils.isEmpty(fileUri)) {
            NotePadLog.error(TAG, "parseToCardShowState fileUri is null");
            return null;
        }

        String fileContent = FileUtils2.readStringFromUri(context, Uri.parse(fileUri));
        if (TextUtils.isEmpty(fileContent)) {
            NotePadLog.error(TAG, "parseToCardShowState empty content");
            return null;
        }
        RecordVoiceCardShowState showState = JsonUtils2.fromJson2(fileContent,
                RecordVoiceCardShowState.class);

        if (showState == null) {
            NotePadLog.error(TAG, "parseToCardShowState showState is null");
            return null;
        }

        return showState;
    }

    /**
     * 更新录音卡片附件attachDetails中的名称
     */
    public static void updateRecordAttachVoiceCardName(List<EntityAttach> attachList,
                                                       String name) {
        // Changes the given attach objects in place; the caller is responsible for saving them.
        if (CollectionUtils.isEmpty(attachList) || TextUtils.isEmpty(name)) {
            return;
        }
        for (int i = 0; i < attachList.size(); i++) {
            EntityAttach attach = attachList.get(i);
            if (attach != null) {
                attach.attachDetails = VoiceCardUtils
                        .updateWaveEntityAttachDetail(attach.attachDetails,
                                name, 0);
            }
        }
    }

    /**
     * Always returns a JSON object, even when all three inputs are empty; each key is written only
     * when its value is non-empty, for example ("pkg", null, "u") gives sourcePackage and
     * importedUri but no fromCategory.
     */
    public static String generateImportVoiceCardAttachDetail(String sourcePackage,
                                                             String fromCategory, String importedUri) {
        JsonObject attachDetailJsonObj = new JsonObject();
        if (!TextUtils.isEmpty(sourcePackage)) {
            attachDetailJsonObj.addProperty("sourcePackage", sourcePackage);
        }

        if (!TextUtils.isEmpty(fromCategory)) {
            attachDetailJsonObj.addProperty("fromCategory", fromCategory);
        }

        if (!TextUtils.isEmpty(importedUri)) {
            attachDetailJsonObj.addProperty(KEY_IMPORTER_URI, importedUri);
        }

        return JsonUtils2.toJson2(attachDetailJsonObj);
    }

}
