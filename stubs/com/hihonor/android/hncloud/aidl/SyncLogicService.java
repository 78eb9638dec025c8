/*
 * Stand-in for the cloud app's sync service (package com.hihonor.hncloud, bound by the sync SDK with the action
 * com.hihonor.hncloud.SYNC; the SDK accepts only this class name): a small cloud that keeps, by app and data category,
 * the records it is sent and gives them back, with no records of its own. It answers each SDK call with the message the
 * SDK waits for: the version check (10011), the category's tag and its records' tags (10001), the records asked for
 * (10002), the upload result with the guids it gave (10007), the end of a category (10019) and of the sync (10009).
 * The files of a record it fetches from the app's sync provider (file/upstream), as the cloud app does, and keeps them
 * by name. The cloud app's own screens (another device's changes) reach the records through records().
 */
package com.hihonor.android.hncloud.aidl;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.android.hncloud.EndSyncInfo;
import com.hihonor.android.hncloud.ISyncService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SyncLogicService extends Service {
    private static final Map<String, Map<String, SyncData>> RECORDS = new ConcurrentHashMap<>();

    private static final Map<String, Integer> SYNC_SN = new ConcurrentHashMap<>();

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static volatile EndSyncInfo listener;

    /** The records the cloud holds for an app's data category, by guid (live: the cloud side changes them here). */
    public static Map<String, SyncData> records(String appName, String category) {
        return RECORDS.computeIfAbsent(appName + "/" + category, key -> new ConcurrentHashMap<>());
    }

    /** The category's sync number: one more for every change the cloud takes or makes. */
    public static int nextSn(String appName, String category) {
        return SYNC_SN.merge(appName + "/" + category, 1, Integer::sum);
    }

    /** The content of a record's file the cloud holds, by file name; null when it has none. */
    public static byte[] file(String name) {
        return FILES.get(name);
    }

    private static int sn(String appName, String category) {
        return SYNC_SN.getOrDefault(appName + "/" + category, 0);
    }

    /** What crosses the binder is a copy: the app's objects and the cloud's do not share state. */
    private static SyncData copy(SyncData record) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            record.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return SyncData.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static void reply(int msgId, Bundle data) throws RemoteException {
        data.putInt("resultCode", 0);
        EndSyncInfo callback = listener;
        if (callback != null) {
            callback.onResult(msgId, 0, 0, data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Cloud();
    }

    /** Reads the record's files through the app's sync provider. */
    private void fetchFiles(SyncData record) {
        if (record.getFileList() == null) {
            return;
        }
        for (SyncDataItem item : record.getFileList()) {
            Uri uri = Uri.parse("content://com.hihonor.notepad.provider.cloudSync/file/upstream").buildUpon()
                .appendQueryParameter("localId", item.getLocalId()).appendQueryParameter("name", item.getName()).build();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                FILES.put(item.getName(), in.readAllBytes());
            } catch (IOException | RuntimeException e) {
                FILES.remove(item.getName());
            }
        }
    }

    private final class Cloud extends ISyncService.Stub {
        private String category;

        @Override
        public boolean registerListener(EndSyncInfo callback, String key) {
            listener = callback;
            return true;
        }

        @Override
        public boolean unregisterListener(EndSyncInfo callback, String key) {
            if (listener == callback) {
                listener = null;
            }
            return true;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public int getVersion() {
            return 100;
        }

        @Override
        public void queryStatus(String key, int flag) throws RemoteException {
            Bundle data = new Bundle();
            data.putInt("hncloud_new_version", 100);
            data.putInt("hncloud_old_version", 1);
            reply(10011, data);
        }

        @Override
        public void setUserId(String userId) {
        }

        @Override
        public void setFlags(String cloudKey, boolean sessionCreated, boolean sessionValid) {
        }

        @Override
        public void setCategory(CategoryTag tag, int firstFlag, int secondFlag) throws RemoteException {
            category = tag.getCategoryName();
            String appName = tag.getAppName();
            CategoryTag cloudTag = new CategoryTag();
            cloudTag.setAppName(appName);
            cloudTag.setCategoryName(category);
            cloudTag.setSyncSn(sn(appName, category));
            cloudTag.setSign("");
            ArrayList<CategoryTag> ctags = new ArrayList<>();
            ctags.add(cloudTag);
            ArrayList<DataTag> etags = new ArrayList<>();
            for (SyncData record : records(appName, category).values()) {
                DataTag etag = new DataTag();
                etag.setGuid(record.getGuid());
                etag.setDataCategory(category);
                etag.setSyncSn(record.getSyncSn());
                etags.add(etag);
            }
            Bundle data = new Bundle();
            data.putBoolean("is_send_by_list", true);
            data.putBoolean("is_send_over", true);
            data.putParcelableArrayList("cloud_ctag", ctags);
            data.putParcelableArrayList("cloud_etag", etags);
            reply(10001, data);
        }

        @Override
        public void setPriority(String tag, String dataType, int syncSn) throws RemoteException {
            reply(10019, new Bundle());
        }

        @Override
        public void setMode(int syncRsn) {
        }

        @Override
        public void createItem(String appName, int syncRsn, String dataCategory, String dataList, String dataTypeList,
            String dataTypeResultList, String extraList) {
        }

        /** One upload batch: the records added (given a guid here), modified and deleted. */
        @Override
        public void syncRecords(String appName, int syncRsn, String dataCategory, List uploadDataList,
            List dataTypeList, List dataTypeResultList, boolean isLast) throws RemoteException {
            Map<String, SyncData> records = records(appName, dataCategory);
            ArrayList<SyncData> added = new ArrayList<>();
            for (SyncData sent : (List<SyncData>) uploadDataList) {
                SyncData record = copy(sent);
                record.setGuid(UUID.randomUUID().toString());
                record.setSyncSn(nextSn(appName, dataCategory));
                fetchFiles(record);
                records.put(record.getGuid(), record);
                added.add(copy(record));
            }
            ArrayList<SyncData> modified = new ArrayList<>();
            for (SyncData sent : (List<SyncData>) dataTypeList) {
                SyncData record = copy(sent);
                record.setSyncSn(nextSn(appName, dataCategory));
                fetchFiles(record);
                records.put(record.getGuid(), record);
                modified.add(copy(record));
            }
            ArrayList<String> deleted = new ArrayList<>();
            for (SyncData record : (List<SyncData>) dataTypeResultList) {
                records.remove(record.getGuid());
                nextSn(appName, dataCategory);
                deleted.add(record.getGuid());
            }
            Bundle data = new Bundle();
            data.putParcelableArrayList("cadd", added);
            data.putParcelableArrayList("cmod", modified);
            data.putStringArrayList("cdel", deleted);
            data.putInt("cTageSyncSn", sn(appName, dataCategory));
            reply(10007, data);
        }

        @Override
        public void uploadBytes(String appName, int syncRsn, String dataCategory, byte[] data, boolean isEnd) {
        }

        @Override
        public void deleteItems(String appName, String dataCategory, List dataList) {
        }

        @Override
        public void saveResultBytes(String appName, String dataCategory, byte[] data, boolean isEnd) {
        }

        @Override
        public void pushItems(String appName, String dataCategory, List dataList) {
        }

        @Override
        public void uploadBlob(String appName, String dataCategory, byte[] data, boolean isEnd) {
        }

        @Override
        public void updateTags(String appName, List dataTypeList, List dataTypeResultList) throws RemoteException {
            reply(10009, new Bundle());
        }

        @Override
        public void putData(String appName, byte[] data, boolean isEnd) {
        }

        @Override
        public void updateRecord(String appName, String dataCategory, String businessCode, String traceId) {
        }

        /** The records whose files the app still has to fetch: the files stay with the records, none is sent. */
        @Override
        public void queryCloudData(String appName, String dataCategory, List cloudData) throws RemoteException {
            reply(10004, new Bundle());
        }

        @Override
        public void getStructData(String appName, int syncSn, String dataCategory, List<String> ids)
            throws RemoteException {
            Map<String, SyncData> records = records(appName, dataCategory);
            ArrayList<SyncData> found = new ArrayList<>();
            for (String guid : ids) {
                if (records.containsKey(guid)) {
                    found.add(copy(records.get(guid)));
                }
            }
            Bundle data = new Bundle();
            data.putParcelableArrayList("cdata", found);
            reply(10002, data);
        }

        @Override
        public void getAllSyncDataTypeList() {
        }

        @Override
        public void reportInfo(String appName, String reportJson) {
        }

        @Override
        public void reportSyncRsn(String appName, String packageName, String flags) {
        }
    }
}
