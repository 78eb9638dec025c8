/*
 * Converts sync records between JSON and SyncData objects. parseSyncDataList maps each JSON object
 * to a SyncData, using parseFileItems for its three file lists. parseErrorCodeMap groups id lists
 * by error code, toSyncData copies the tag fields of a DataTag, and toJsonString serializes any
 * object with Gson. Missing keys become null or zero instead of failing, while a value that cannot
 * be read as the needed type throws JSONException.
 */
package com.hihonor.android.hncloud;

import com.google.gson.Gson;
import com.hihonor.android.hncloud.aidl.DataTag;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncDataJsonUtil {

    /**
     * DataTag封装至SyncData
     *
     * @param dataTag DataTag
     * @return SyncData
     */
    public static SyncData toSyncData(DataTag dataTag) {
        // Only the seven tag fields are copied; data, version, file lists and recycle fields are
        // not set.
        SyncData syncData = new SyncData();
        syncData.setGuid(dataTag.getGuid());
        syncData.setLocalId(dataTag.getLocalId());
        syncData.setDataCategory(dataTag.getDataCategory());
        syncData.setHash(dataTag.getHash());
        syncData.setSyncSn(dataTag.getSyncSn());
        syncData.setSyncTime(dataTag.getSyncTime());
        syncData.setOperation(dataTag.getOperation());
        return syncData;
    }

    /**
     * A null array gives an empty list. JSON key luid fills localId and etag fills dataCategory,
     * while guid, data, version and hash keep their names.
     */
    public static ArrayList<SyncData> parseSyncDataList(JSONArray syncDataListJson) throws JSONException {
        ArrayList<SyncData> syncDataList = new ArrayList<>();
        if (syncDataListJson != null) {
            for (int i = 0; i < syncDataListJson.length(); i++) {
                JSONObject syncDataItemJson = syncDataListJson.getJSONObject(i);
                if (syncDataItemJson != null) {
                    SyncData syncData = new SyncData();
                    syncData.setLocalId(
                        syncDataItemJson.has("luid") ? syncDataItemJson.getString("luid") : null);
                    syncData.setGuid(syncDataItemJson.has("guid") ? syncDataItemJson.getString("guid") : null);
                    syncData.setDataCategory(
                        syncDataItemJson.has("etag") ? syncDataItemJson.getString("etag") : null);
                    syncData.setData(syncDataItemJson.has("data") ? syncDataItemJson.getString("data") : null);
                    // A missing version becomes 0, while missing strings become null.
                    syncData.setVersion(
                        syncDataItemJson.has("version") ? syncDataItemJson.getInt("version") : 0);
                    syncData.setHash(syncDataItemJson.has("hash") ? syncDataItemJson.getString("hash") : null);

                    JSONArray downFileListJson = syncDataItemJson.has("downFileList")
                        ? syncDataItemJson.getJSONArray("downFileList") : null;

                    JSONArray deleteFileListJson = syncDataItemJson.has("deleteFileList")
                        ? syncDataItemJson.getJSONArray("deleteFileList") : null;

                    JSONArray fileListJson = syncDataItemJson.has("filelist")
                        ? syncDataItemJson.getJSONArray("filelist") : null;

                    // Absent file lists become empty lists rather than null, because
                    // parseFileItems returns an empty list for null.
                    syncData.setDownFileList(parseFileItems(downFileListJson));

                    syncData.setDeleteFileList(parseFileItems(deleteFileListJson));
                    syncData.setFileList(parseFileItems(fileListJson));
                    // Recycle fields are set only when present; optInt and optLong give 0 if the
                    // value is not a number.
                    if (syncDataItemJson.has("recycleStatus")) {
                        syncData.setRecycleStatus(syncDataItemJson.optInt("recycleStatus"));
                    }
                    if (syncDataItemJson.has("recycleTime")) {
                        syncData.setRecycleTime(syncDataItemJson.optLong("recycleTime"));
                        // The parsed recycleTime is also copied into localRecycleTime.
                        syncData.setLocalRecycleTime(syncData.getRecycleTime());
                    }
                    syncDataList.add(syncData);
                }
            }
        }
        return syncDataList;
    }

    /**
     * Builds one SyncDataItem per object: id goes into localId, unstruct_uuid into uud, and name
     * and hash as named. Missing keys give null, and a null array gives an empty list.
     */
    public static ArrayList<SyncDataItem> parseFileItems(JSONArray fileListJson) throws JSONException {
        ArrayList<SyncDataItem> fileItemList = new ArrayList<>();
        if (fileListJson != null) {
            for (int i = 0; i < fileListJson.length(); i++) {
                JSONObject fileItemJson = fileListJson.getJSONObject(i);
                if (fileItemJson != null) {
                    SyncDataItem fileItem = new SyncDataItem();
                    fileItem.setLocalId(fileItemJson.has("id") ? fileItemJson.getString("id") : null);
                    fileItem.setUud(
                        fileItemJson.has("unstruct_uuid") ? fileItemJson.getString("unstruct_uuid") : null);
                    fileItem.setName(fileItemJson.has("name") ? fileItemJson.getString("name") : null);
                    fileItem.setHash(fileItemJson.has("hash") ? fileItemJson.getString("hash") : null);
                    fileItemList.add(fileItem);
                }
            }
        }
        return fileItemList;
    }

    /**
     * 解析fileItems
     *
     * @param fileListJson JSONArray
     * @return ArrayList<SyncDataItem>
     * @throws JSONException json解析异常
     */
    public static ArrayList<SyncDataItem> parseFileItemList(JSONArray fileListJson) throws JSONException {
        // Reads the same keys in the same way as parseFileItems.
        ArrayList<SyncDataItem> fileItemList = new ArrayList<>();
        if (fileListJson != null) {
            for (int i = 0; i < fileListJson.length(); i++) {
                JSONObject fileItemJson = fileListJson.getJSONObject(i);
                if (fileItemJson != null) {
                    SyncDataItem fileItem = new SyncDataItem();
                    fileItem.setLocalId(fileItemJson.has("id") ? fileItemJson.getString("id") : null);
                    fileItem.setUud(
                        fileItemJson.has("unstruct_uuid") ? fileItemJson.getString("unstruct_uuid") : null);
                    fileItem.setName(fileItemJson.has("name") ? fileItemJson.getString("name") : null);
                    fileItem.setHash(fileItemJson.has("hash") ? fileItemJson.getString("hash") : null);
                    fileItemList.add(fileItem);
                }
            }
        }
        return fileItemList;
    }

    /**
     * Object转String
     *
     * @param json 转换类
     * @return String
     */
    public static String toJsonString(Object json) {
        // A new Gson is built on each call. Any serialization error is logged and turned into a
        // null return, so callers must handle null.
        Gson gson = new Gson();
        try {
            return gson.toJson(json);
        } catch (Exception e) {
            LogUtil.w("SyncLogicUtil", "GsonToString failed");
            return null;
        }
    }

    /**
     * 解析errorCodeMap
     *
     * @param errorCodeMapJson JSONArray
     * @return SerializableMap2<Integer, List<String>>
     * @throws JSONException json解析异常
     */
    public static SerializableMap2<Integer, List<String>> parseErrorCodeMap(JSONArray errorCodeMapJson)
        throws JSONException {
        SerializableMap2<Integer, List<String>> errorCodeMap = new SerializableMap2<>();
        // A null array returns the new holder without assigning its map field.
        if (errorCodeMapJson == null) {
            return errorCodeMap;
        }
        Map<Integer, List<String>> map = new HashMap<>();
        for (int i = 0; i < errorCodeMapJson.length(); i++) {
            JSONObject errorCodeJson = errorCodeMapJson.getJSONObject(i);
            if (errorCodeJson != null) {
                // A missing errorCode falls back to 0. HashMap.put lets a later entry with the
                // same code replace an earlier one, e.g. two entries with code 5 keep only the
                // second id list.
                int errorCode = errorCodeJson.has("errorCode") ? errorCodeJson.getInt("errorCode") : 0;
                // idList is read as a single string and turned into a list by
                // SyncUtil.parseStringList.
                String list = errorCodeJson.has("idList") ? errorCodeJson.getString("idList") : null;
                List<String> errorList = SyncUtil.parseStringList(list);
                map.put(errorCode, errorList);
            }
        }
        errorCodeMap.map = map;
        return errorCodeMap;
    }
}
