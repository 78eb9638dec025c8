/*
 * Keeps process-wide cloud sync state for the notepad and prepares attachment downloads. The
 * switch, VIP and history-version flags are tri-state Booleans where null means not yet queried.
 * The init methods fill them from the CloudSync SDK. Closing the switch forces VIP and history to
 * false, and opening it resets them to unknown. scheduleSync runs on a ThreadManager thread: when
 * the switch is open and CloudSyncWorkManager reports its work finished, prepareFileDownload scans
 * note files, then common files, and queues SyncDataItems for files whose local hash mismatches. A
 * sync work request is then issued, and takePendingItems later drains that queue. Error codes and
 * tip flags persist in SharedPreferences.
 */
package app.cloud.codec;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.work.Data;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.VipInfoResult;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.cloudsync.honor.SyncKeys;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.cloudsync.other.CloudTipPreferences;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudSyncUtils {
    private static final String TAG = "HnCloudSyncUtils";

    /**
     * Null until initCloudSwitchStatus or setSwitchState runs; isSwitchStateKnown tests for null
     * and isSwitchOpened treats null as closed.
     */
    private static volatile Boolean switchState = null;
    /**
     * Null means unknown; reset to null whenever the switch is opened, so initVipStatus or
     * setVipStatus must set it again before isVip can return true.
     */
    private static volatile Boolean vipState = null;
    /**
     * Null means unknown; forced to false whenever the switch is closed, otherwise filled by
     * initHistoryStatus.
     */
    private static volatile Boolean historyState = null;

    /**
     * 调用Hncloud文件下载接口时传递的参数列表
     */
    private static List<SyncDataItem> items = new ArrayList<>();

    /**
     * Written only through setSyncing; volatile so readers on other threads see the latest value.
     */
    private static volatile boolean isSyncing = false;

    public static boolean isSyncing() {
        return isSyncing;
    }

    /**
     * Builds a fresh CloudSync client for the notepad module and asks it to clear its sync tag;
     * the integer result is only logged, and a null context returns early after logging.
     */
    public static void clearTag(Context context) {
        NotePadLog.info(TAG, "honor cloud sync switch close, should clean SDK cache");
        if (context == null) {
            NotePadLog.error(TAG, "context is null, clear tag failed.");
            return;
        }
        CloudSync cloudSync = new CloudSync(context.getApplicationContext(), "notepad", null, 11);
        int clearResult = cloudSync.clearSyncTag();
        NotePadLog.info(TAG, "clear tag result is " + clearResult);
    }

    /**
     * 返回准备要下载的item列表，并清空已缓存的列表
     *
     * @return 要下载的item列表
     */
    public static List<SyncDataItem> takePendingItems() {
        // Copies then clears, so each queued item is handed out once; items added by a later
        // prepareFileDownload call go to the next caller.
        List<SyncDataItem> subItem = new ArrayList<>();
        subItem.addAll(items);
        items.clear();
        return subItem;
    }

    public static int getSyncResultCode(Context context) {
        // Reads the code written by setSyncResultCode from the same "notepad_sp" file, giving 0
        // when the key is absent or preferences are unavailable.
        SharedPreferences preferences = CommonUtils2.getStorageContext(context).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        if (preferences == null) {
            NotePadLog.error(TAG, "set cloud sync result code fail, preferences is null");
            return 0;
        }

        return preferences.getInt(SyncKeys.cloudErrorCodeKey, 0);
    }

    public static boolean isSyncSupported() {
        return true;
    }

    public static boolean isSwitchOpened() {
        // An uninitialised (null) state counts as closed.
        return switchState != null && switchState;
    }

    public static boolean isClearAllFlagSet() {
        // Reads the flag written by resetCloudPrefs; false when preferences are unavailable or the
        // key was never set.
        SharedPreferences settings = CloudTipPreferences.getCloudTipPreferences(CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()));
        return settings != null && settings.getBoolean("hncloud_sync_clear_all", false);
    }

    public static boolean isVipStatusKnown() {
        return vipState != null;
    }

    /**
     * Queries the SDK for the switch. When the result differs from the last stored status (1 open,
     * 0 closed), it reports the change and stores it, and on close it also clears the tip prefs
     * through clearCloudPrefs, which writes the clear-all flag as false.
     */
    public static void initCloudSwitchStatus(Context context) {
        if (context == null) {
            return;
        }
        switchState = CloudSync.switchState("notepad", context.getApplicationContext());
        NotePadLog.info(TAG, "initCloudSwitchStatus " + switchState);

        // switch状态有变化，上报
        int status = switchState ? 1 : 0;
        int lastStatus = SettingsUtils.getCloudSyncStatus();
        if (lastStatus != status) {
            NotePadLog.info(TAG, "reportCloudStatus: " + status);
            NotePadReporter.reportCloudStatus(context.getApplicationContext(), status);
            SettingsUtils.setCloudSyncStatus(status);
            // 开关关闭时清除云同步相关配置
            if (status == 0) {
                clearCloudPrefs();
            }
        }
        // Opening invalidates cached VIP and history flags so they are queried again; closing pins
        // both to false, so isVip and isHistoryVersionSupported return false without an SDK call.
        if (switchState) {
            // 关闭和打开时会影响到history和vip状态
            historyState = null;
            vipState = null;
        } else {
            historyState = vipState = false;
        }
    }

    /**
     * Initialises the switch first when it is unknown, because history support is only queried
     * while sync is open; otherwise the history flag is fixed at false.
     */
    public static void initHistoryStatus(Context context) {
        if (context == null) {
            return;
        }
        if (!isSwitchStateKnown()) {
            initCloudSwitchStatus(context);
        }
        if (!isSwitchOpened()) {
            NotePadLog.info(TAG, "is not support history version");
            historyState = false;
            return;
        }
        historyState = CloudSync.isSupportHisVer(context.getApplicationContext());
        NotePadLog.info(TAG, "init history version: " + historyState);
    }

    public static void initVipStatus(Context context) {
        // Expects a non-null context. A null VipInfoResult or a privilege level of 0 yields false;
        // any other level yields true.
        CloudSync cloudSync = new CloudSync(context.getApplicationContext(), "notepad", null, 11);
        VipInfoResult info = cloudSync.getVipInfo(null);
        //vip标志
        vipState = info != null && (info.getPrivilegeLevel() != 0);
        NotePadLog.info(TAG, "is vip: " + vipState);
    }

    /**
     * 准备下载文件信息
     *
     * @param context       上下文
     * @param fileDirectory 数据类型
     * @return 是否有需要下载的文件
     */
    public static boolean prepareFileDownload(Context context, final String fileDirectory) {
        if (context == null) {
            NotePadLog.error(TAG, "when download file, context is nulll");
            return false;
        }
        List<String> uuidList = new ArrayList<>();
        List<CloudDownloadFileBean> syncEntityFiles = null;
        File parentFile = null;

        // The directory string selects both the DAO query and the base folder; any value other
        // than "common" or "note" falls through to the task files.
        if ("common".equals(fileDirectory)) {
            syncEntityFiles = AppDatabase.getDatabase().commonDao().getDownloadFiles();
            parentFile = NotesUtils.getCommonNotesDir(context);
        } else if ("note".equals(fileDirectory)) {
            syncEntityFiles = AppDatabase.getDatabase().noteDao().getDownloadFiles();
            parentFile = NotesUtils.getNotesDir(context);
        } else {
            syncEntityFiles = AppDatabase.getDatabase().taskDao().getTaskDownloadFiles();
            parentFile = NotesUtils.getTasksDir(context);
        }

        if (syncEntityFiles == null || syncEntityFiles.size() == 0) {
            NotePadLog.info(TAG, "notepad has no file");
            return false;
        }
        File itemParentFile = null;
        StringBuilder uuids = new StringBuilder();
        for (CloudDownloadFileBean fileBean : syncEntityFiles) {

            // Entries with an empty uud are skipped entirely, so they are neither queued nor added
            // to the parent list.
            if (TextUtils.isEmpty(fileBean.uud)) {
                continue;
            }
            // Common files sit directly in the common folder, while note and task files sit in a
            // subfolder named after their parent uuid, e.g. notesDir/parentUuid/fileName.
            if ("common".equals(fileDirectory)) {
                itemParentFile = parentFile;
            } else {
                itemParentFile = new File(parentFile + File.separator + fileBean.parentUuid);
            }
            File localFile = new File(itemParentFile + File.separator + fileBean.fileName);
            String localHash = FileHmacUtils.hmacSha256File(localFile);
            // A file is queued when its computed hash is empty or differs from the cloud hash; a
            // matching hash means the local copy is current and nothing is queued for it.
            if (TextUtils.isEmpty(localHash) || !localHash.equals(fileBean.hash)) {
                uuidList.add(fileBean.uuid);
                SyncDataItem item = new SyncDataItem();
                item.setLocalId(fileBean.uuid);
                item.setHash(fileBean.hash);
                item.setName(fileBean.fileName);
                item.setUud(fileBean.uud);
                // Appends to the shared static queue without clearing it, so repeated calls
                // accumulate items until takePendingItems drains them.
                CloudSyncUtils.items.add(item);
            }
            // Every processed parent uuid, whether or not its file needs a download, is added once
            // to a comma-separated list; the check is a substring search of the text built so far.
            if (uuids.indexOf(fileBean.parentUuid) == -1) {
                uuids.append(fileBean.parentUuid).append(",");
            }
        }

        // Returns true only when this call queued at least one item.
        if (uuidList.size() == 0) {
            NotePadLog.info(TAG, "no file need to download");
            return false;
        }
        //上报uuid信息
        String concatUuids = "\"" + uuids.toString() + "\"";
        NotePadReporter.reportNoteUuidEvent(HnNotePadApplication.getInstance(), concatUuids);

        NotePadLog.info(TAG, "cloud sync need download file uuids = " +
                uuidList);
        return true;
    }

    public static boolean isHistoryStatusKnown() {
        return historyState != null;
    }

    public static boolean isVip() {
        return vipState != null && vipState;
    }

    public static boolean hasSyncErrorCode(Context context) {
        int errorCode = CloudSyncUtils.getSyncResultCode(context);
        // Only these four stored codes count as a sync error; the default 0 does not.
        return (errorCode == 10010
                || errorCode == 20006
                || errorCode == 20008
                || errorCode == 3001);
    }

    public static boolean isHistoryVersionSupported() {
        return historyState != null && historyState;
    }

    public static boolean isSwitchStateKnown() {
        return switchState != null;
    }

    public static void clearCloudPrefs() {
        resetCloudPrefs(false);
    }

    /**
     * Removes the tip-display keys and the opened-before marker, then writes clearAll into the
     * flag read by isClearAllFlagSet; apply() persists asynchronously.
     */
    public static void resetCloudPrefs(boolean clearAll) {
        SharedPreferences settings = CloudTipPreferences.getCloudTipPreferences(CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()));
        if (settings != null) {
            settings.edit()
                    .remove("hncloud_switch_opened_before")
                    .remove("cloud_settings_tips_display_last_time")
                    .remove("cloud_settings_tips_display_counts")
                    .remove("cloud_settings_tips_displaying")
                    .putBoolean("hncloud_sync_clear_all", clearAll)
                    .apply();
        }
    }

    public static void setSyncResultCode(Context context, int code) {
        SharedPreferences preferences = CommonUtils2.getStorageContext(context).getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        if (preferences == null) {
            NotePadLog.error(TAG, "set cloud sync result code fail, preferences is null");
            return;
        }
        // Stored under the same key getSyncResultCode reads, overwriting any previous code.
        preferences.edit().putInt(SyncKeys.cloudErrorCodeKey, code).apply();
    }

    /**
     * 将记事数据中无contentUri的附件做一次修复
     */
    private static void fixAttachmentContentUri() {
        // Loads attachments for every note uuid, so the work grows with the number of notes.
        List<String> noteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachesByNoteUuids(noteUuids);
        if (CollectionUtils.isEmpty(attaches)) {
            NotePadLog.warn(TAG, "fixAttachmentContentUri attaches is null");
            return;
        }
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        for (EntityAttach attach : attaches) {
            if (attach == null) {
                NotePadLog.error(TAG, "fixAttachmentContentUri attach is null");
                continue;
            }
            // Only attachments lacking a content URI are repaired; files missing on disk are
            // logged and left unchanged.
            if (!TextUtils.isEmpty(attach.contentUri)) {
                continue;
            }
            File fileDir = new File(NotesUtils.getNotesDir(context) + File.separator + attach.parentUuid);
            File file = new File(fileDir, attach.fileName);
            if (!file.exists()) {
                NotePadLog.error(TAG, "fixAttachmentContentUri ");
                continue;
            }
            // Builds a FileProvider URI under the app's authority and writes it both to the entity
            // and to the database row keyed by the attachment uuid.
            attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
            AppDatabase.getDatabase().attachDao().updateContentUri(attach.uuid, attach.contentUri);
        }
    }

    /**
     * Runs the repair while the "isFixedUri" flag is false and sets the flag only after
     * fixAttachmentContentUri returns, so later calls just log; if the repair throws, the flag
     * stays false and the repair runs again next time.
     */
    public static void fixAttachUriIfNeeded() {
        SharedPreferences preferences = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()).getSharedPreferences("fixAttachUri", Context.MODE_PRIVATE);
        if (preferences == null) {
            NotePadLog.error(TAG, "setFixAttachUri sp is null");
            return;
        }
        boolean isFixed = preferences.getBoolean("isFixedUri", false);
        NotePadLog.info(TAG, "fixAttachmentContentUri is fixed " + isFixed);
        if (!isFixed) {
            fixAttachmentContentUri();
            preferences.edit().putBoolean("isFixedUri", true).apply();
        }
    }

    public static void setSyncing(boolean isSync) {
        isSyncing = isSync;
    }

    public static void setVipStatus(boolean vip) {
        vipState = vip;
    }

    /**
     * Unlike initCloudSwitchStatus, this sets the switch directly without reporting or clearing
     * prefs; opening re-queries history support at once and leaves VIP unknown.
     */
    public static void setSwitchState(boolean switchOpened) {
        switchState = switchOpened;
        NotePadLog.info(TAG, "setSwitchState " + switchState);
        if (switchOpened) {
            initHistoryStatus(CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()));
            vipState = null;
        } else {
            historyState = vipState = false;
        }
    }

    public static void scheduleSync() {
        // The work runs off the caller's thread, and nothing is scheduled unless the switch is
        // open and the previous sync work has finished.
        ThreadManager.getInstance().submit(() -> {
            if (!isSwitchOpened()) {
                return;
            }
            if (!isSyncSupported()) {
                return;
            }
            if (CloudSyncWorkManager.getInstance(
                    CommonUtils2.getStorageContext(HnNotePadApplication.getInstance())).checkWorkFinished()) {
                String syncType = null;
                // Note files take priority, and common files are checked only when no note file
                // needs a download. Because prepareFileDownload returns false only when it queued
                // nothing, each run queues items of at most one type.
                if (CloudSyncUtils.prepareFileDownload(
                        CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), "note")) {
                    syncType = "note";
                } else if (CloudSyncUtils.prepareFileDownload(
                        CommonUtils2.getStorageContext(HnNotePadApplication.getInstance()), "common")) {
                    syncType = "common";
                }
                if (null != syncType) {
                    // Passes the chosen type and two fixed scene values to the worker as
                    // WorkManager input data.
                    Data.Builder sourceData = new Data.Builder();
                    NotePadLog.info(TAG, "current sync type = " + syncType);
                    sourceData.putString("syncType", syncType);
                    sourceData.putInt("syncScene", 7);
                    sourceData.putInt("reportSyncScene", 73);
                    CloudSyncWorkManager.getInstance(CommonUtils2.getStorageContext(HnNotePadApplication.getInstance())).requestSyncWork(sourceData.build());
                }
            }
        });
    }
}
