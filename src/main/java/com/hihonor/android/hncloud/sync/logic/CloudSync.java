package com.hihonor.android.hncloud.sync.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.hncloud.ClearAllDbInfo;
import com.hihonor.android.hncloud.BaseOperator;
import com.hihonor.android.hncloud.CloudSyncSession;
import com.hihonor.android.hncloud.DataTagOperator;
import com.hihonor.android.hncloud.HnCommonService;
import com.hihonor.android.hncloud.StringBuilderFactory;
import com.hihonor.android.hncloud.SwitchStateQuery;
import com.hihonor.android.hncloud.SyncSession;
import com.hihonor.android.hncloud.SyncUtil;
import com.hihonor.android.hncloud.SyncReportBuilder;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.BaseResult;
import com.hihonor.android.hncloud.sync.bean.CreateHisVerResult;
import com.hihonor.android.hncloud.sync.bean.QueryHisVerResult;
import com.hihonor.android.hncloud.sync.bean.SingleFileLimitResult;
import com.hihonor.android.hncloud.sync.bean.VipInfoResult;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cloud sync class
 *
 */
public class CloudSync {
    public static final int SYNC_SWITCH_ON = 1;

    private static final String TAG = "HnCloudSync";

    public CloudSyncSession cloudSyncService;

    public Context mContext;

    public SyncSession mSyncHelper;

    public int mVersionCode = 0;

    public String mAppName;

    public SyncProcessInterface syncProcessCallback;

    /**
     * Initialization.
     *
     * @param context Application context, can not be null.
     * @param appName Application names.
     * @param callback End the callback implementation class.
     * @param versionCode Big data api version code.
     */
    public CloudSync(Context context, String appName, SyncProcessInterface callback, int versionCode) {
        // Throws NullPointerException on a null context. The application context is kept so this
        // object does not hold an Activity.
        this.mContext = context.getApplicationContext();
        this.mAppName = appName;
        this.mVersionCode = versionCode;
        this.syncProcessCallback = callback;
        // The session is built from the original context, not the application context.
        mSyncHelper = new SyncSession(versionCode, context);
        LogUtil.i(TAG, "App call: new CloudSync, version code: " + versionCode);
    }

    /**
     * This method is called to determine whether or not a switch is enabled.
     *
     * @param appName Application names.
     * @param context Application context, can not be null.
     * @return The open switch is true, and the close switch is false.
     */
    public static boolean switchState(String appName, Context context) {
        if (appName == null || context == null) {
            return false;
        }
        // 999 marks the key as absent from Settings, and only then is the provider asked. Any
        // stored value other than 1 means off.
        String key = "HNCLOUD_SYNC_SWITCH_" + appName;
        int defaultValue = 999;
        int switchState = Settings.System.getInt(context.getContentResolver(), key, defaultValue);

        if (defaultValue != switchState) {
            LogUtil.i(TAG, "Query switch status from settings, syncState = " + switchState);
            return (SYNC_SWITCH_ON == switchState);
        } else {
            LogUtil.i(TAG, "Query switch status from provider");
            return SwitchStateQuery.querySwitchState(appName, context);
        }
    }

    /**
     * Determine whether or not we support downloading large files.
     *
     * @param context Application context, can not be null.
     * @return Return the boolean value of the results.
     */
    public static boolean isSupportIndependentDownload(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isSupportIndependentDownload context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportIndependentDownload");
        return !TextUtils.isEmpty(ret);
    }

    /**
     * This method is used to judge whether support historical version
     *
     * @param context Application context, can not be null.
     * @return Return the boolean value of the results.
     */
    public static boolean isSupportHisVer(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isSupportHisVer context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportHisVer");
        return !TextUtils.isEmpty(ret);
    }

    /**
     * This method is used to judge whether support historical version v2
     *
     * @param context Application context, can not be null.
     * @return Return the boolean value of the results.
     */
    public static boolean isSupportHisVerV2(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isSupportHisVer context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportHisVerV2");
        return !TextUtils.isEmpty(ret);
    }

    /**
     * This method is used to determine whether any single file size is restricted
     *
     * @param context Application context, can not be null.
     * @return Return the boolean value of the results.
     */
    public static boolean isSupportSingleFileLimit(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isSupportSingleFileLimit context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportUploadLimit");
        return !TextUtils.isEmpty(ret);
    }

    /**
     * This method is used to determine whether support query vip
     *
     * @param context Application context, can not be null.
     * @return Return the boolean value of the results.
     */
    public static boolean isSupportQueryVip(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "isSupportQueryVip context is null");
            return false;
        }
        String ret = SwitchStateQuery.querySupportMethod(context, "isSupportQueryVip");
        return !TextUtils.isEmpty(ret);
    }

    /**
     * Query apply capabilities.
     *
     * @param context Application context，can not be null.
     * @param appName Application names.
     * @return Have permission to return to true, no permission to return to false.
     */
    public static boolean hasCapability(Context context, String appName) {
        if (TextUtils.isEmpty(appName) || context == null) {
            return false;
        }
        String key = "HNCLOUD_SYNC_SWITCH_" + appName;
        int defaultValue = 999;
        int switchState = Settings.System.getInt(context.getContentResolver(), key, defaultValue);
        boolean result = true;
        // A switch value in Settings means the app is supported whatever its value. Only an absent
        // key falls back to the provider query.
        if (defaultValue == switchState) {
            result = SwitchStateQuery.querySupportApp(context, appName);
        }
        LogUtil.i(TAG, "hasCapability, appName: " + appName + ","
                        + "switchState: " + switchState + ",result: " + result);
        return result;
    }

    /**
     * This method is used to determine whether or not an app is enabled.
     *
     * @param context Application Context, can not be null.
     * @param packageName Application Package Name.
     * @return Have rights to return to true, and do not return to false.
     */
    public static boolean hasPermission(Context context, String packageName) {
        // Any Throwable from the check is logged and turns into false, so this method never
        // throws.
        boolean hasPermission = false;
        try {
            hasPermission = SyncUtil.hasPermission(context, packageName);
            LogUtil.i(TAG, "App call: hasPermission, packageName = " + packageName
                            + ", hasPermission = " + hasPermission);
        } catch (Throwable error) {
            LogUtil.e(TAG, "App call: hasPermission error", error);
        }
        return hasPermission;
    }

    /**
     * This method is used to determine whether a client has permission or is a system app
     *
     * @param context            context, can not be null.
     * @param callerPackageName client's packageName
     * @return The result of the judgment is true, and the result of the judgment is false.
     */
    public boolean hasPermissionOrIsSysApp(Context context, String callerPackageName) {
        boolean hasPermission = hasPermission(context, callerPackageName);
        if (!hasPermission) {
            LogUtil.i(TAG, "isSystemApp start ");
            PackageInfo info;
            PackageManager packageManager = context.getPackageManager();
            try {
                // 16384 is passed as the flags argument of getPackageInfo. The result is true for
                // preinstalled apps and for updated preinstalled apps.
                info = packageManager.getPackageInfo(callerPackageName, 16384);
                if (info != null) {
                    return (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(TAG, "isSystemApp e: " + e.getMessage());
            }
            LogUtil.i(TAG, "isSystemApp end");
            return false;
        }
        return true;
    }

    /**
     * This method is called to delete all data identifiers.
     *
     * @return result code, 0 on success.
     */
    public int clearSyncTag() {
        return clearSyncTag("all");
    }

    /**
     * This method is called to clear the sync tags of an app.
     *
     * @param appName Application name, or "all".
     * @return result code, 0 on success.
     */
    public int clearSyncTag(String appName) {
        LogUtil.i(TAG, "App call clearSyncTag");
        return ClearAllDbInfo.clearTag(mContext, appName);
    }

    /**
     * This method is used for big data synchronization calls.
     *
     * @param category Object identification.
     * @param order Synchronization order.
     * @param batchNumber Synchronize the number of local records. You can set this parameter to the batch of data.
     * @param syncRsn Synchronization purpose.
     * @return 0: success.
     * 10018: the version code is not supported.
     */
    public int syncData(String category, int order, int batchNumber, int syncRsn) {
        LogUtil.i(TAG,
                "App call, syncdata, appName: " + mAppName + ", dataCategory: " + category +
                ", order: " + order + ", batchNumber: " + batchNumber + ", versionCode: " + mVersionCode +
                ", syncRsn: " + syncRsn);
        // Only version codes 10 to 15 inclusive are accepted. Outside that range the callback is
        // told and nothing starts.
        if ((mVersionCode < 10) || (mVersionCode > 15)) {
            syncProcessCallback.versionMismatch(10018, 0);
            return 10018;
        }
        if (cloudSyncService == null) {
            // The service object is created on the first sync or download and reused after that.
            // endSync and reportEvent do nothing until it exists.
            cloudSyncService = new CloudSyncSession(mContext, mAppName, syncProcessCallback, mSyncHelper);
        }
        cloudSyncService.syncData(mAppName, category, order, batchNumber, syncRsn);
        return 0;
    }

    /**
     * Event synchronization end.
     *
     * @param category Object identification.
     * @param cloudTagList The list of cloud tags to update.
     * @param localIdList Local identity list that requires updating of data.
     */
    public void endSync(String category, List<String> cloudTagList, List<String> localIdList) {
        LogUtil.i(TAG, "App call: endSync, appName = " + category);
        if (cloudSyncService != null) {
            // This guard makes endSync run at most once per service instance. Later calls return
            // without reporting.
            if (!cloudSyncService.syncEnded.compareAndSet(false, true)) {
                LogUtil.i(TAG, "End sync has been called, return");
                return;
            }
            cloudSyncService.reportInfo(SyncReportBuilder.localEndSyncResultReport(
                    category, cloudTagList.toString(), localIdList.toString()));
            cloudSyncService.endSync(category, cloudTagList, localIdList);
        }
    }

    /**
     * Releases the sync service.
     */
    public void doUnbindCloudSyncService() {
        if (cloudSyncService != null) {
            cloudSyncService.releaseSyncService();
        }
    }

    /**
     * This method is used to obtain the user's space information.
     *
     * @return Space information.
     */
    public Bundle getUserSpace() {
        return HnCommonService.getInstance(mContext).getUserSpace(mAppName);
    }

    /**
     * This method is used to download unstructured files.
     *
     * @param category Object identification.
     * @param dataList The data that needs to be downloaded.
     */
    public void downUnstructFile(String category, List<SyncDataItem> dataList) {
        LogUtil.i(TAG, "App call: downUnstructFile, dataCategory = " + category);
        if (cloudSyncService == null) {
            cloudSyncService = new CloudSyncSession(mContext, mAppName, syncProcessCallback, mSyncHelper);
        }
        cloudSyncService.downloadUnstructFile(category, dataList, mVersionCode);
    }

    /**
     * This method is used for synchronizing log reporting.
     *
     * @param returnCode return code to report
     * @param message message
     */
    public void reportEvent(int returnCode, String message) {
        LogUtil.i(TAG, "App call: reportEvent returnCode = "
                        + returnCode + ", errorReason = " + message);
        if (cloudSyncService == null) {
            LogUtil.w(TAG, "reportEvent error: cloudSync is null");
            return;
        }
        cloudSyncService.reportReturnCode(returnCode, message);
    }

    /**
     * Exception Code Mapping Method.
     *
     * @param code Exception code.
     * @return Mapped key.
     */
    public int parseException(int code) {
        // Ranges are checked in this order, so a code that matches an earlier range maps there.
        // Codes outside every range use SyncUtil.codeMap, else -1.
        if (((code <= 20010) && (code >= 20003))
                || ((code >= 20901) && (code <= 20929))) {
            return 128;
        }
        if (((code >= 20012) && (code <= 20020))
                || ((code >= 21701) && (code <= 21709))
                || ((code >= 20031) && (code <= 20038))
                || ((code >= 20304) && (code <= 20308))
                || ((code >= 20801) && (code <= 20806))
                || ((code >= 20022) && (code <= 20029) && (code != 20024))) {
            return 125;
        }
        if (((code >= 10018) && (code <= 10033))
                && (code != 10029)) {
            return 127;
        }
        if ((code >= 10015) && (code <= 10017)) {
            return 130;
        }
        Integer value = SyncUtil.codeMap.get(code);
        if (value != null) {
            return value;
        }
        return -1;
    }

    /**
     * Replaces local ids in the data tags of a category.
     *
     * @param luidMap Map from old local id to new local id.
     * @param category Object identification.
     * @return 0: success. 10013: database operation exception. 10014: parameter is empty.
     */
    public int replaceEtagLuid(Map<String, String> luidMap, String category) {
        LogUtil.i(TAG, "App call replaceEtagLuid, dataCategory = " + category);
        if (cloudSyncService == null) {
            LogUtil.e(TAG, "replaceEtagLuid cloudSync is null");
            return 10013;
        }

        // A null or empty map returns 10014 here, so the isEmpty branch below never runs.
        if (luidMap == null || luidMap.size() == 0) {
            LogUtil.w(TAG, "replaceEtagLuid luidMap is null or size is 0");
            return 10014;
        }
        int result;
        LogUtil.i(TAG, "EtagOperator to batUpdate4Luid");
        BaseOperator<SyncData> operator = new DataTagOperator(cloudSyncService.context);
        String appName = cloudSyncService.appName;
        LogUtil.d("DataTagOperator", "batUpdateByLocalIdAndCategory, appName = " + appName
                + ", dataCategory = " + category);
        ArrayList<String[]> argsList = new ArrayList<>();
        if (luidMap.isEmpty()) {
            result = -2;
        } else {
            LogUtil.d("DataTagOperator", StringBuilderFactory.newStringBuilder(
                    "batUpdateByLocalIdAndCategory luidMapSize = ").append(luidMap.size()).toString());
            Iterator<Map.Entry<String, String>> iterator = luidMap.entrySet().iterator();
            while (iterator.hasNext()) {
                String[] args = new String[4];
                Map.Entry<String, String> entry = iterator.next();
                LogUtil.d("DataTagOperator", StringBuilderFactory.newStringBuilder(
                        "batUpdateByLocalIdAndCategory [luidMap.oldluid = ").append(entry.getKey())
                        .append(" luidMap.newluid = ").append(entry.getValue()).append("]").toString());
                // The argument order follows the SQL placeholders: new id, old id, app name,
                // category. For example {"a":"b"} gives ["b","a",app,category].
                args[0] = entry.getValue();
                args[1] = entry.getKey();
                args[2] = appName;
                args[3] = category;
                argsList.add(args);
            }
            LogUtil.d("DataTagOperator", StringBuilderFactory.newStringBuilder(
                    "batUpdateByLocalIdAndCategory argsListSize = ").append(argsList.size()).toString());
            result = operator.executeBatch(
                    "update dataTag set localId = ? where localId = ? and appName = ? and dataCategory = ?",
                    argsList);
        }
        LogUtil.i(TAG, "contact recycle replaceEtagLuid, result = " + result);
        // Any nonzero batch result is reported as 10013.
        if (result != 0) {
            return 10013;
        }
        return result;
    }

    /**
     * This method is used to query upload file limit.
     *
     * @return Return uploadSizeLimitSync result information.
     */
    public SingleFileLimitResult getSingleFileLimitSize() {
        SingleFileLimitResult result = new SingleFileLimitResult();
        // Service support is checked before the switch. These give 10044 and 10004 respectively.
        if (!isSupportSingleFileLimit(mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder(
                            "getUploadLimitSize not support: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            result.setBusinessCode(10044);
            result.setMessage(msg);
            return result;
        }
        if (!switchState(mAppName, mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder(
                            "getUploadLimitSize switch close: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            result.setBusinessCode(10004);
            result.setMessage(msg);
            return result;
        }
        return HnCommonService.getInstance(mContext).getUploadLimitSize(mAppName);
    }

    /**
     * query current synchronization strategy
     *
     * @return sync strategy value
     * @throws RemoteException remote exception
     */
    public int getSyncStrategyState() throws RemoteException {
        return HnCommonService.getInstance(mContext).getSyncStrategyState();
    }

    /**
     * Gets the synchronization session ID.
     *
     * @return String sync result parameters.
     */
    public String getSession() {
        // Returns "" only when there is no session object.
        return mSyncHelper == null ? "" : mSyncHelper.sessionId;
    }

    /**
     * This is called to set the synchronization configuration.
     *
     * @param sessionCreated sync success result parameters.
     * @param sessionValid Whether the API design cancels the post-operation judgment.
     */
    public void setSyncConfiguration(boolean sessionCreated, boolean sessionValid) {
        if (mSyncHelper == null) {
            LogUtil.i(TAG, "mSyncHelper is null");
            return;
        }
        mSyncHelper.sessionCreated = sessionCreated;
        mSyncHelper.sessionValid = sessionValid;
    }

    /**
     * Create a history version.
     *
     * @param category Object identification
     * @param recordLists The records of the meta data to be backed up per batch
     * @param deletedList The deleted data id collection
     * @param extras Extra info
     * @return CreateHisVerCode return history version task result
     */
    public CreateHisVerResult createHisVer(String category, List<SyncData> recordLists,
                    ArrayList<String> deletedList, Bundle extras) {
        if (!isSupportHisVer(mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder("createHisVer not support: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            CreateHisVerResult result = new CreateHisVerResult();
            result.setBusinessCode(10044);
            result.setMessage(msg);
            return result;
        }
        if (!switchState(mAppName, mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder("createHisVer switch close: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            CreateHisVerResult result = new CreateHisVerResult();
            result.setBusinessCode(10004);
            result.setMessage(msg);
            return result;
        }
        return HnCommonService.getInstance(mContext).createHisVer(mAppName, category, recordLists, deletedList, extras);
    }

    /**
     * Query historical versions.
     *
     * @param category Object identification
     * @param cloudId The cloudId associated with the requested list
     * @param offset First / last backup
     * @param pageSize Number of data backups requested
     * @param timeStamp Version record backup timestamp
     * @param extras Extra info
     * @return QueryHisVerResult return query history version result
     */
    public QueryHisVerResult queryHisVer(String category, String cloudId, int offset,
                    int pageSize, int timeStamp, Bundle extras) {
        if (!isSupportHisVer(mContext)) {
            String msg = StringBuilderFactory.newStringBuilder("queryHisVer not support: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            QueryHisVerResult result = new QueryHisVerResult();
            result.setBusinessCode(10044);
            result.setMessage(msg);
            return result;
        }
        if (!switchState(mAppName, mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder("queryHisVer switch close: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            QueryHisVerResult result = new QueryHisVerResult();
            result.setBusinessCode(10004);
            result.setMessage(msg);
            return result;
        }
        // The V2 query is used whenever the service supports it, otherwise the older call.
        if (isSupportHisVerV2(mContext)) {
            return HnCommonService.getInstance(mContext).queryHisVerV2(mAppName, category, cloudId, offset, pageSize, timeStamp, extras);
        } else {
            return HnCommonService.getInstance(mContext).queryHisVer(mAppName, category, cloudId, offset, pageSize, timeStamp, extras);
        }
    }

    /**
     * delete history version
     *
     * @param category Object identification
     * @param cloudId The cloudId of the requested record
     * @param deletedList The list of historical versions to be deleted
     * @param extras Extra info
     * @return BaseResult return delete history version result
     */
    public BaseResult deleteHisVer(String category, String cloudId, int[] deletedList, Bundle extras) {
        if (!isSupportHisVer(mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder("deleteHisVer not support: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            BaseResult result = new BaseResult();
            result.setBusinessCode(10044);
            result.setMessage(msg);
            return result;
        }
        if (!switchState(mAppName, mContext)) {
            String msg =
                    StringBuilderFactory.newStringBuilder("deleteHisVer switch close: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            BaseResult result = new BaseResult();
            // This switch-off branch returns 10004, as the other methods do for a closed switch.
            result.setBusinessCode(10004);
            result.setMessage(msg);
            return result;
        }
        return HnCommonService.getInstance(mContext).deleteHisVer(mAppName, category, cloudId, deletedList, extras);
    }

    /**
     * Gets the cloud server time.
     *
     * @return server time
     */
    public long getServerTime() {
        return HnCommonService.getInstance(mContext).getServerTime(mAppName);
    }

    /**
     * Query grade information.
     *
     * @param extras Extra info
     * @return vip info result.
     */
    public VipInfoResult getVipInfo(Bundle extras) {
        // Only service support is checked here. The sync switch state is not consulted.
        if (!isSupportQueryVip(mContext)) {
            String msg = StringBuilderFactory.newStringBuilder("queryGradeInfo not support: ").append(mAppName).toString();
            LogUtil.e(TAG, msg);
            VipInfoResult result = new VipInfoResult();
            result.setBusinessCode(10044);
            result.setMessage(msg);
            return result;
        }
        return HnCommonService.getInstance(mContext).getVipInfo(mAppName, extras);
    }
}
