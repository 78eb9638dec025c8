/*
 * Turns sync records and their file items into UTF-8 JSON byte payloads, and stamps one version
 * number onto a batch of records. dataListToJson builds one object per record and nests three item
 * arrays built by itemListToJson. saveDataToBytes and syncRequestToBytes wrap those record arrays
 * under fixed keys. downUnstructToBytes builds its own item array, which also carries the file
 * path. The methods share no state and can be called in any order.
 */
package com.hihonor.android.hncloud;

import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so callers never need an instance.
 */
public final class SyncDataUtil {
    /**
     * updateVersion
     *
     * @param dataList dataList
     * @param version  version
     */
    public static void updateVersion(List<SyncData> dataList, int version) {
        // A null or empty list does nothing; no records are created here.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // Any exception from a setter is logged rather than thrown. Records before the failing one
        // keep the new version, and later ones keep their old value.
        try {
            for (SyncData syncData : dataList) {
                // Null entries are skipped, so a list like [a, null, b] still updates a and b.
                if (syncData != null) {
                    syncData.setVersion(version);
                }
            }
        } catch (Exception e) {
            LogUtil.e("SyncDataUtil", "updateDataList error", e);
        }
    }

    /**
     * itemListToJson
     *
     * @param itemList itemList
     * @return JSONArray
     * @throws JSONException JSONException
     */
    public static JSONArray itemListToJson(List<SyncDataItem> itemList) throws JSONException {
        JSONArray itemArray = new JSONArray();

        // A null list yields an empty array instead of an exception, so callers can pass absent
        // lists directly.
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                SyncDataItem item = itemList.get(i);

                JSONObject jsonObject = new JSONObject();
                // Each item gets exactly these four keys; unlike downUnstructToBytes, no filePath
                // is written.
                jsonObject.put("id", item.getLocalId());
                jsonObject.put("unstruct_uuid", item.getUud());
                jsonObject.put("name", item.getName());
                jsonObject.put("hash", item.getHash());
                itemArray.put(jsonObject);
            }
        }
        return itemArray;
    }

    /**
     * containsFilePath
     *
     * @param itemList itemList
     * @return contains filepath result
     */
    public static boolean containsFilePath(List<SyncDataItem> itemList) {
        // Returns on the first item with a non-null, non-empty path; an empty list gives false.
        for (SyncDataItem item : itemList) {
            if (!TextUtils.isEmpty(item.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * dataListToJson
     *
     * @param lists lists
     * @return JSONArray
     * @throws JSONException JSONException
     */
    public static JSONArray dataListToJson(List<? extends SyncData> lists) throws JSONException {
        JSONArray itemArray = new JSONArray();

        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                SyncData data = lists.get(i);
                JSONObject jsonObject = new JSONObject();

                // All three lists go through itemListToJson, which turns a null list into an empty
                // array, so downFileList, deleteFileList and filelist are always present.
                List<SyncDataItem> fileList = data.getFileList();
                List<SyncDataItem> downFileList = data.getDownFileList();
                List<SyncDataItem> deleteFileList = data.getDeleteFileList();

                JSONArray fileArray = itemListToJson(fileList);
                JSONArray downFileArray = itemListToJson(downFileList);
                JSONArray deleteFileArray = itemListToJson(deleteFileList);

                jsonObject.put("luid", data.getLocalId());
                // In org.json, putting a null value removes the key, so a null guid or data leaves
                // that key out of the record object.
                jsonObject.put("guid", data.getGuid());
                jsonObject.put("syncSn", data.getSyncSn());
                jsonObject.put("data", data.getData());
                jsonObject.put("version", data.getVersion());
                jsonObject.put("hash", data.getHash());
                jsonObject.put("recycleTime", data.getRecycleTime());
                jsonObject.put("recycleStatus", data.getRecycleStatus());

                jsonObject.put("downFileList", downFileArray);
                jsonObject.put("deleteFileList", deleteFileArray);
                // The main file list uses the lowercase key "filelist" while the other two are
                // camel case; the receiver has to match these exact spellings.
                jsonObject.put("filelist", fileArray);

                itemArray.put(jsonObject);
            }
        }
        return itemArray;
    }

    /**
     * saveDataToBytes
     *
     * @param dataList dataList
     * @return byte[]
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws JSONException                JSONException
     */
    public static byte[] saveDataToBytes(List dataList) throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // For example, two records give {"saveData":[{...},{...}]}, and an empty or null list
        // gives {"saveData":[]}.
        jsonObject.put("saveData", dataListToJson(dataList));
        return jsonObject.toString().getBytes("UTF-8");
    }

    /**
     * dataTypeListToBytes
     *
     * @param dataTypeList       dataTypeList
     * @param dataTypeResultList dataTypeResultList
     * @return byte[]
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws JSONException                JSONException
     */
    public static byte[] dataTypeListToBytes(List<String> dataTypeList, List<String> dataTypeResultList)
            throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both lists are stored as their toString() text, not as JSON arrays. An ArrayList holding
        // a and b becomes the string "[a, b]". Neither list may be null.
        jsonObject.put("dataTypeList", dataTypeList.toString());
        jsonObject.put("dataTypeResultList", dataTypeResultList.toString());
        return jsonObject.toString().getBytes("UTF-8");
    }

    /**
     * syncRequestToBytes
     *
     * @param addList     addList
     * @param modifyList  modifyList
     * @param copyList    copyList
     * @param deleteList  deleteList
     * @return byte[]
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws JSONException                JSONException
     */
    public static byte[] syncRequestToBytes(List<SyncData> addList, List<SyncData> modifyList,
        List<SyncData> copyList, List<SyncData> deleteList) throws UnsupportedEncodingException, JSONException {
        JSONObject requestObject = new JSONObject();
        // All four keys are always written; a null list puts an empty array under its key.
        requestObject.put("add", dataListToJson(addList));
        requestObject.put("modify", dataListToJson(modifyList));
        requestObject.put("copy", dataListToJson(copyList));
        requestObject.put("delete", dataListToJson(deleteList));
        return requestObject.toString().getBytes("UTF-8");
    }

    /**
     * downUnstructToBytes
     *
     * @param itemList itemList
     * @return byte[]
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws JSONException JSONException
     */
    public static byte[] downUnstructToBytes(List<SyncDataItem> itemList)
        throws UnsupportedEncodingException, JSONException {
        JSONObject jsonObject = new JSONObject();

        JSONArray itemArray = new JSONArray();

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                SyncDataItem item = itemList.get(i);

                JSONObject itemJsonObject = new JSONObject();
                itemJsonObject.put("id", item.getLocalId());
                itemJsonObject.put("unstruct_uuid", item.getUud());
                itemJsonObject.put("name", item.getName());
                itemJsonObject.put("hash", item.getHash());
                // Adds the local target path, which the general item conversion leaves out.
                itemJsonObject.put("filePath", item.getFilePath());

                itemArray.put(itemJsonObject);
            }
        }
        jsonObject.put("downUnstruct", itemArray);
        // Encoding as UTF-8 keeps non-ASCII file names intact in the byte payload.
        return jsonObject.toString().getBytes("UTF-8");
    }
}
