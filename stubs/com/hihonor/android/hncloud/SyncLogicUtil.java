/*
 * Stand-in for the cloud sync SDK's SyncLogicUtil (outside code, not served): turns the JSON array of cloud records
 * that the sync service sends in batches into SyncData, through the in-tree SyncDataJsonUtil.
 */
package com.hihonor.android.hncloud;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public final class SyncLogicUtil {
    private SyncLogicUtil() {
    }

    /**
     * Returns null when the text is no JSON array of records.
     */
    public static List<SyncData> parseParceDataFromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return SyncDataJsonUtil.parseSyncDataList(new JSONArray(json));
        } catch (JSONException e) {
            LogUtil.e("SyncLogicUtil", "parseParceDataFromJson error: " + e.getMessage());
            return null;
        }
    }
}
