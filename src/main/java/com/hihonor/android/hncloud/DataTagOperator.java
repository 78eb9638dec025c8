/*
 * Reads and writes rows of the dataTag table, each tying a guid and a local id to an app name and
 * data category, with hash, sync sequence, sync time and recycle fields. Lookups and deletes key
 * on guid, app name and category; the reverse lookup keys on local id. Reads pass SQL to the
 * inherited queryList, and mapCursor turns each row into a SyncData. Writes build one String[] of
 * bound values per item and hand the whole set to the inherited executeBatch.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * dataTag table
 */
public final class DataTagOperator extends BaseOperator {
    private static final String TAG = "DataTagOperator";

    /**
     * DataTagOperator
     *
     * @param context Context
     */
    public DataTagOperator(Context context) {
        super(context);
    }

    /**
     * queryByGuid
     *
     * @param guid    String
     * @param appName String
     * @param type    String
     * @return the first matching SyncData, or null
     */
    public SyncData queryByGuid(String guid, String appName, String type) {
        LogUtil.d(TAG, "queryByGuid guid: " + guid + ", appName: " + appName + ", dataCategory: " + type);
        // The column order in this SELECT must match the indexes mapCursor reads;
        // queryByLocalIdAndCategory uses the same list.
        String selection = "SELECT guid, localId, appName, dataCategory, hash, syncSn, syncTime, localRecycleTime, recycleStatus, recycleTime FROM dataTag where guid = ? and appName = ? and dataCategory = ?";
        String[] selectionArgs = new String[]{guid, appName, type};
        ArrayList<SyncData> dataTags = queryList(selection, selectionArgs);
        // There is no ORDER BY, so if several rows share this key, which one comes back first is
        // up to the database.
        if (dataTags.size() > 0) {
            return dataTags.get(0);
        }
        return null;
    }

    /**
     * queryByLocalIdAndCategory
     *
     * @param localIds localIds
     * @param appName  String
     * @param type     String
     * @return ArrayList
     */
    public ArrayList<SyncData> queryByLocalIdAndCategory(List<String> localIds, String appName, String type) {
        ArrayList<SyncData> dataTags = new ArrayList<>();
        String selection = "SELECT guid, localId, appName, dataCategory, hash, syncSn, syncTime, localRecycleTime, recycleStatus, recycleTime FROM dataTag where localId = ? and appName = ? and dataCategory = ? ";
        LogUtil.d(TAG, "queryByLocalIdAndCategory begin");
        if (!localIds.isEmpty()) {
            // One query per local id
            for (int i = 0; i < localIds.size(); i++) {
                String[] selectionArgs = new String[]{localIds.get(i), appName, type};
                ArrayList<SyncData> datas = queryList(selection, selectionArgs);
                dataTags.addAll(datas);
            }
        }
        return dataTags;
    }

    /**
     * replace
     *
     * @param list List
     */
    public void replaceData(List<SyncData> list, String appName, String dataCategory) {
        LogUtil.d(TAG, "replace begin ");
        // A null or empty list does nothing and no SQL runs.
        if (list == null || list.isEmpty()) {
            return;
        }

        LogUtil.d(TAG, "replace , list.size() = " + list.size());
        // REPLACE inserts a row, and when it clashes with a unique key of the table it replaces
        // the old row. appName and dataCategory come from the parameters for every row, not from
        // each SyncData.
        String insSql = "REPLACE INTO dataTag(guid, localId, appName, dataCategory, hash, syncSn, syncTime, localRecycleTime, recycleStatus, recycleTime) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        ArrayList<String[]> argsList = new ArrayList<>();
        for (SyncData data : list) {
            String[] argsTemp = new String[10];
            argsTemp[0] = data.getGuid();
            argsTemp[1] = data.getLocalId();
            argsTemp[2] = appName;
            argsTemp[3] = dataCategory;
            // A null or empty hash is stored as an empty string rather than a database null.
            if (!TextUtils.isEmpty(data.getHash())) {
                argsTemp[4] = data.getHash();
            } else {
                argsTemp[4] = "";
            }
            // Numeric fields are bound as their decimal strings; for example, syncSn 7 becomes
            // "7".
            argsTemp[5] = data.getSyncSn() + "";
            argsTemp[6] = data.getSyncTime() + "";
            argsTemp[7] = data.getLocalRecycleTime() + "";
            argsTemp[8] = data.getRecycleStatus() + "";
            argsTemp[9] = data.getRecycleTime() + "";
            argsList.add(argsTemp);
        }
        executeBatch(insSql, argsList);
    }

    /**
     * batchDelete
     *
     * @param batDeleteList List
     */
    public void batchDelete(List<String> batDeleteList, String appName, String dataCategory) {
        LogUtil.d(TAG, "batchDelete batDeleteList begin ");
        // A null or empty list is a no-op; a guid with no matching row simply deletes nothing.
        if (batDeleteList != null && !batDeleteList.isEmpty()) {
            LogUtil.d(TAG, "batchDelete batDeleteList, request = " + batDeleteList.size());
            String sqlString = "DELETE FROM dataTag WHERE guid = ? AND appName = ? AND dataCategory = ?";
            ArrayList<String[]> argsList = new ArrayList<>();
            for (String tempGuid : batDeleteList) {
                String[] array = new String[]{tempGuid, appName, dataCategory};
                argsList.add(array);
            }
            // All deletes go through one executeBatch call with one argument array per guid.
            executeBatch(sqlString, argsList);
        }
    }

    @Override
    public Object mapCursor(Cursor cursor) {
        SyncData sync = new SyncData();
        sync.setGuid(cursor.getString(0));
        sync.setLocalId(cursor.getString(1));
        sync.setDataCategory(cursor.getString(3));
        sync.setHash(cursor.getString(4));
        sync.setSyncSn(cursor.getInt(5));
        sync.setSyncTime(cursor.getLong(6));
        sync.setLocalRecycleTime(cursor.getLong(7));
        sync.setRecycleStatus(cursor.getInt(8));
        sync.setRecycleTime(cursor.getLong(9));
        return sync;
    }
}
