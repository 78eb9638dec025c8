/*
 * Checks for a newer version of the host app and then runs the user-facing update step.
 * checkUpdateFromAppMarket moves work to a background thread. There it asks a market content
 * provider for update info or falls back to a direct request, caches the resulting AppDetailInfo
 * in a static field and reports a CheckResult through the callback. handleUpdate later reads that
 * cache. It throttles repeated calls with lastCheckTime and the loading flag, and rejects bad
 * contexts, failed results and versions that are not newer. It then shows the update dialog on the
 * main thread, or first asks a system updater provider whether a download is already running.
 * After the throttle, each rejecting path ends in notifyInteractionEnd, and all state is static,
 * so it is shared by every caller in the process.
 */
package com.dorbebex.updater.upsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import app.update.UpdateListener;
import app.update.InteractionCallback;

import org.json.JSONObject;

import app.update.util.PackageInfoUtils;
import app.update.util.DialogManager;
import app.update.util.JsonUtil2;
import app.update.util.Logger2;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.baselib.util.ToastUtil;
import app.util3.MainThreadRunner;

import app.update.CheckResult;
import app.update.ResultCallback2;
import appinfo.AppDetailInfo;
import appinfo.AppDetailResponse;
import appinfo.DiffApkInfo;
import app.appmarket.AppDetailRequest;
import app.update.util.AppInfoUtils;
import app.update.util.AppUtil2;
import app.update.util.BackgroundExecutor;

/**
 * Update sdk core process
 */
public class UpdateSdkImpl {

    /**
     * Held weakly so the next dialog can dismiss this one, without the static field keeping the
     * dialog and its context alive.
     */
    private static WeakReference<Dialog> remindDialog;

    /**
     * Set true once checkAndShowUpdate passes its throttle and cleared by notifyInteractionEnd;
     * while true, new calls are rejected until 5000 ms after the last accepted one.
     */
    public static volatile boolean loading = false;

    /**
     * SystemClock.elapsedRealtime value in ms of the last call that passed the throttle; it starts
     * at 0, so the first call passes once the device has been up for at least a second.
     */
    public static volatile long lastCheckTime;

    /**
     * Cache of the latest check, written on the background thread; null after a failed or empty
     * check, which makes a later handleUpdate end with code 3005 when the result code is 0.
     */
    private static AppDetailInfo appInfo;

    /**
     * Starts at -1, which isUpdatingState counts as not updating, until setUpdateStatus is called.
     */
    private static volatile int updateStatus = -1;

    /**
     * Compared as an exact string by isUpdatingVersion against the cached version code.
     */
    private static volatile String updatingVersion;

    /**
     * Works together with setUpdateStatus: the local already-updating shortcut in
     * checkAndShowUpdate needs both values to match.
     */
    public static void setUpdatingVersion(String updatingVersion) {
        UpdateSdkImpl.updatingVersion = updatingVersion;
    }

    /**
     * Calls the provider method "queryAppUpdateStatus" with this package name and the SDK id, and
     * returns its Bundle; null when no provider answers the URI from the string resource or when
     * anything is thrown.
     */
    private static Bundle queryUpdateStatus(Context context) {
        ContentProviderClient client = null;
        try {
            Uri queryUri =
                    Uri.parse(context.getString(R.string.sys_updater_provider_uri_string));
            // An unstable client means a crash in the provider process turns into an exception
            // here, which the catch below logs, instead of also ending this process.
            client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(queryUri);

            if (null == client) {
                return null;
            } else {
                Bundle params = new Bundle();
                params.putString("packageName", context.getPackageName());
                params.putString("sdkVersion",
                        String.valueOf(UpdateSdkConstants.sdkId));
                return client.call("queryAppUpdateStatus", "", params);
            }
        } catch (Throwable e) {
            Logger2.logError("UpdateSDKImpl", "queryAppUpdateStatus error " + e);
        } finally {
            // Runs on every path, including the early null return, so releaseClient may be handed
            // null.
            AppUtil2.releaseClient(client);
        }
        return null;
    }

    /**
     * The listener message is posted to the main thread, while the toast is shown from the current
     * thread; either, both or neither may happen.
     */
    public static void showResult(Context context, String info,
            boolean needToast, UpdateListener updateListener) {
        if (updateListener != null) {
            MainThreadRunner.post(() -> notifyCallback(updateListener, info));
        }
        if (needToast) {
            ToastUtil.getInstance().showToastText(context, info);
        }
    }

    /**
     * An invalid context is answered at once on the caller's thread with CheckResult(2); every
     * other result reaches resultCallback from the BackgroundExecutor thread, so UI work in the
     * callback must switch threads.
     */
    @SuppressLint("MissingPermission")
    public static void checkUpdateFromAppMarket(Context context, final ResultCallback2 resultCallback) {
        // check Input param
        Logger2.logInfo("UpdateSDKImpl", "checkUpdateFromAppMarket " + UpdateSdkConstants.sdkId + ", inner");
        if (null == context || null == context.getApplicationContext()) {
            Logger2.logWarning("UpdateSDKImpl", "context is invalid");
            if (resultCallback != null) {
                resultCallback.onCall(
                        new CheckResult(2));
            }
            return;
        }
        BackgroundExecutor.execute(
                () -> UpdateSdkImpl.checkUpdateFromAppMarketInternal(context, resultCallback));
    }

    /**
     * Dialog creation is posted to the main thread; downloadType replaces the value in appInfo
     * inside showRemindDialog.
     */
    public static void showUpdateDialog(Context context, AppDetailInfo appInfo,
            boolean needToast, int downloadType,
            UpdateListener updateListener, InteractionCallback interactionCallback) {
        MainThreadRunner.post(() ->
                showRemindDialog(appInfo, downloadType, context, needToast,
                        updateListener, interactionCallback));
    }


    /**
     * Always passes download type 0, replacing whatever appInfo carried.
     */
    public static void showDefaultUpdateDialog(Context context, AppDetailInfo appInfo,
            boolean needToast,
            UpdateListener updateListener, InteractionCallback interactionCallback) {
        showUpdateDialog(context, appInfo, needToast, 0,
                updateListener, interactionCallback);
    }

    /**
     * checkResult supplies only the result code; the version shown comes from the static cache, so
     * calling this before any check ends in 3005 when the code is 0.
     */
    public static void handleUpdate(Context context, boolean needToast,
            CheckResult checkResult, UpdateListener updateListener) {
        Logger2.logInfo("UpdateSDKImpl", "handleUpdateWithAppMarket");
        checkAndShowUpdate(context, needToast, checkResult, appInfo,
                updateListener, null);
    }

    private static void checkAndShowUpdate(Context context, boolean needToast,
            CheckResult checkResult, AppDetailInfo appInfo,
            UpdateListener updateListener, InteractionCallback interactionCallback) {
        // Example: last accepted call at 10000 ms; a call at 10600 gives an interval of 600 and is
        // rejected; one at 13000 with loading still true is rejected (3000 < 5000); one at 15200
        // passes even if loading was never cleared.
        long timeInterval = SystemClock.elapsedRealtime() - lastCheckTime;
        boolean load = getLoading();
        Logger2.logInfo("UpdateSDKImpl", "interval=" + timeInterval + ", loading=" + load);

        // limit user interact time, interval 1s to click button
        // while loading, a new request is only accepted after 5000 ms
        if (timeInterval < 1000L
                || (load && timeInterval < 5000L)) {
            // This rejection calls the listener directly instead of notifyInteractionEnd, so the
            // loading flag of the interaction still in progress is left as it is.
            Logger2.logInfo("UpdateSDKImpl", "onInteractionEnd code="
                    + 3018);
            if (updateListener != null) {
                updateListener.onInteractionEnd(3018);
            }
            return;
        }

        // Time and flag are set before the validity checks, so a call rejected below still starts
        // a new 1 s window; each of those failures clears loading through notifyInteractionEnd.
        lastCheckTime = SystemClock.elapsedRealtime();
        setLoading(true);
        if (context == null || context.getApplicationContext() == null) {
            Logger2.logError("UpdateSDKImpl", "context is invalid");
            notifyInteractionEnd(updateListener, 3015);
            return;
        }

        Context appContext = context.getApplicationContext();
        // An Activity context must not be finishing; any other context is accepted only when
        // Settings.canDrawOverlays allows drawing over other apps.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                Logger2.logError("UpdateSDKImpl", "activity is null or finishing");
                showResult(appContext, appContext.getString(R.string.update_get_info_fail),
                        needToast, updateListener);
                notifyInteractionEnd(updateListener, 3001);
                return;
            }
        } else {
            if (!Settings.canDrawOverlays(context)) {
                Logger2.logError("UpdateSDKImpl", "no permission draw overlays");
                showResult(appContext, appContext.getString(R.string.update_get_info_fail),
                        needToast, updateListener);
                notifyInteractionEnd(updateListener, 3016);
                return;
            }
        }

        if (checkResult == null) {
            Logger2.logWarning("UpdateSDKImpl", "responseInfo is invalid");
            showResult(appContext, appContext.getString(R.string.update_get_info_fail),
                    needToast, updateListener);
            notifyInteractionEnd(updateListener, 3002);
            return;
        }

        // Only result code 0 goes on. Codes 4 and 17 get their own message and end code, and every
        // other code is reported as no new version with 3004.
        switch (checkResult.getResultCode()) {
            case 0:
                break;
            case 4:
                Logger2.logWarning("UpdateSDKImpl", "network is not available");
                showResult(appContext, appContext.getString(R.string.app_list_net_not_connect_des),
                        needToast, updateListener);
                notifyInteractionEnd(updateListener, 3003);
                return;
            case 17:
                Logger2.logWarning("UpdateSDKImpl", "check update time out");
                showResult(appContext, appContext.getString(R.string.update_get_info_fail),
                        needToast, updateListener);
                notifyInteractionEnd(updateListener, 3019);
                return;
            default:
                showResult(appContext, appContext.getString(R.string.update_no_new_version),
                        needToast, updateListener);
                notifyInteractionEnd(updateListener, 3004);
                return;
        }

        if (appInfo == null || TextUtils.isEmpty(appInfo.getPkgName())) {
            Logger2.logWarning("UpdateSDKImpl", "appInfo is invalid");
            showResult(appContext, appContext.getString(R.string.update_no_new_version),
                    needToast, updateListener);
            notifyInteractionEnd(updateListener, 3005);
            return;
        }
        // new version is not greater than existed verCode, just ignore
        String pkgName = appContext.getPackageName();
        // The installed version is read now rather than at check time. Example: installed 120 with
        // cached "120" ends with 3006, while cached "121" goes on.
        long currentVerCode = PackageInfoUtils.parseVersionCode(
                PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(appContext, pkgName)));
        long cacheVerCode = PackageInfoUtils.parseVersionCode(appInfo.getVersionCode());
        if (currentVerCode >= cacheVerCode) {
            Logger2.logWarning("UpdateSDKImpl", "currentVerCode=" + currentVerCode
                    + " cacheVerCode=" + cacheVerCode);
            showResult(appContext, appContext.getString(R.string.update_no_new_version),
                    needToast, updateListener);
            notifyInteractionEnd(updateListener,
                    3006);
            return;
        }

        // The clone takes the download type set later in showRemindDialog, so the cached object
        // keeps its own value for later calls.
        AppDetailInfo detailInfo = appInfo.clone();
        // Info marked as silently updating skips both status checks and uses its own download
        // type.
        if (detailInfo.isSilentUpdating()) {
            showUpdateDialog(context, detailInfo, needToast, detailInfo.getDownloadType(),
                    updateListener, interactionCallback);
            return;
        } else if (isUpdatingState(updateStatus) && isUpdatingVersion(detailInfo.getVersionCode())) {
            showResult(appContext, appContext.getString(R.string.update_message_updating),
                    needToast, updateListener);
            notifyInteractionEnd(updateListener, 3014);
            return;
        } else {
            // The provider query blocks, so it runs on a background thread, and showUpdateDialog
            // posts back to the main thread; without support, the dialog opens at once with
            // download type 0.
            if (AppUtil2.isQueryStatusSupported(appContext)) {
                BackgroundExecutor.submit(
                        () -> {
                            checkUpdatingStatus(detailInfo, appContext, needToast, updateListener,
                                    context, interactionCallback);
                        });
            } else {
                Logger2.logInfo("UpdateSDKImpl", "query app status not support");
                showDefaultUpdateDialog(context, detailInfo, needToast, updateListener,
                        interactionCallback);
            }
        }
    }

    /**
     * Common end of an interaction: it reports the code and clears loading, which lifts the 5 s
     * limit, on whichever thread calls it.
     */
    public static void notifyInteractionEnd(UpdateListener updateListener, int code) {
        Logger2.logInfo("UpdateSDKImpl", "onInteractionEnd code=" + code);
        if (updateListener != null) {
            updateListener.onInteractionEnd(code);
        }
        setLoading(false);
    }

    /**
     * Reached only through showResult's post, which already checked that the listener is not null.
     */
    private static void notifyCallback(UpdateListener updateListener, String resultMsg) {
        updateListener.onToastShow(resultMsg);
    }

    /**
     * Runs on the main thread. The dismiss step logs and ignores errors so that a stale window
     * cannot block the new dialog, and on success the method returns early, so the failure report
     * at the end runs only when showing throws.
     */
    private static void showRemindDialog(AppDetailInfo appInfo, int downloadType, Context context,
            boolean needToast, UpdateListener onUpdateListener,
            InteractionCallback interactionCallback) {
        Throwable throwable, ignore;
        try {
            if (remindDialog != null
                    && remindDialog.get() != null
                    && remindDialog.get().isShowing()) {
                Logger2.logInfo("UpdateSDKImpl", "dismiss last dialog");
                remindDialog.get().dismiss();
            }
        } catch (Throwable e) {
            ignore = e;
            Logger2.logWarning("UpdateSDKImpl", "dismiss dialog catch error," + ignore);
        }

        try {
            // Changes the passed object; on the paths from checkAndShowUpdate this is the clone.
            appInfo.setDownloadType(downloadType);
            Dialog stub = DialogManager.showUpdateDialog(context, appInfo, needToast,
                    onUpdateListener, interactionCallback);
            remindDialog = new WeakReference<>(stub);
            return;
        } catch (Throwable e) {
            throwable = e;
            Logger2.logErrorWithThrowable("UpdateSDKImpl", "showRemind error", throwable);
        }

        String message = context.getApplicationContext().getString(R.string.update_get_info_fail);
        showResult(context.getApplicationContext(), message, needToast, onUpdateListener);
        notifyInteractionEnd(onUpdateListener, 3017);
    }

    /**
     * Runs on a background thread and starts from the info's own download type, which the provider
     * answer may replace.
     */
    private static void checkUpdatingStatus(AppDetailInfo appInfo, Context appContext,
            boolean needToast, UpdateListener onUpdateListener, Context context,
            InteractionCallback interactionCallback) {
        int netDownloadType = appInfo.getDownloadType();
        Bundle bundle = queryUpdateStatus(appContext);
        if (bundle != null) {
            Logger2.logInfo("UpdateSDKImpl",
                    "queryAppUpdateStatus result=" + bundle.getInt("resultCode", -1));

            boolean isSdkInitUpdate = bundle.getBoolean("SDK_INITIATED_UPDATE", false);
            int status = bundle.getInt("APP_UPDATE_STATUS", -1);
            long updateVersion = bundle.getLong("APP_UPDATE_VERSION", -1L);
            // Status 2012 keeps the local download type; any other status takes
            // APP_UPDATE_DOWNLOAD_TYPE and falls back to the current value when the key is absent.
            if (status != 2012) {
                netDownloadType = bundle.getInt("APP_UPDATE_DOWNLOAD_TYPE",
                        netDownloadType);
            }
            boolean isSupportMobile = bundle.getBoolean("supportMobileNet",
                    false);
            Logger2.logInfo("UpdateSDKImpl", "sdkInitiatedUpdate=" + isSdkInitUpdate
                    + " state=" + status + " updateVersion=" + updateVersion
                    + " downloadType=" + netDownloadType + " supportMobileNet=" + isSupportMobile);
            // Counts only an update the SDK started for this exact version, compared as strings.
            // Example: updateVersion 121 matches "121" but not "0121", and a missing key gives -1.
            if (isSdkInitUpdate && isUpdatingState(status)
                    && String.valueOf(updateVersion).equals(appInfo.getVersionCode())) {
                showResult(appContext, appContext.getString(R.string.update_message_updating),
                        needToast, onUpdateListener);
                notifyInteractionEnd(onUpdateListener,
                        3014);
                // Reports 3014, which clears loading, and then still hands the info to
                // startDownload with the provider's mobile-network flag.
                DialogManager.startDownload(context, false, appInfo, isSupportMobile,
                        onUpdateListener, interactionCallback);
                return;
            }
        } else {
            Logger2.logWarning("UpdateSDKImpl", "bundle is null");
        }
        // Reached when there is no bundle or no matching update in progress; shows the dialog with
        // the download type worked out above.
        showUpdateDialog(context, appInfo, needToast, netDownloadType, onUpdateListener,
                interactionCallback);
    }


    /**
     * Turns the cached info into the callback result: null gives code 1 with an empty message;
     * otherwise code 0 with version, size from AppInfoUtils and description, and forced only for
     * the exact string "Y".
     */
    private static void reportAppInfo(AppDetailInfo appInfo, final ResultCallback2 resultCallback,
            String info) {
        if (appInfo == null) {
            Logger2.logError("UpdateSDKImpl", info + ", appInfo is null");
            if (null != resultCallback) {
                resultCallback.onCall(new CheckResult(1, ""));
            }
        } else {
            Logger2.logInfo("UpdateSDKImpl", info + ", find new version, " + appInfo.getVersionCode());
            CheckResult checkResult = new CheckResult(0, "",
                    appInfo.getVersionCode(), appInfo.getVersionName(),
                    AppInfoUtils.getDownloadSize(appInfo), appInfo.getDesc(),
                    "Y".equals(appInfo.getForced()));
            if (null != resultCallback) {
                resultCallback.onCall(checkResult);
            }
        }
    }

    /**
     * Code 1 is the default. Example: response code "-1" with a message containing
     * "InterruptedIOException: timeout" gives 17, while "-1" with any other message stays 1; a
     * valid response that is simply not newer also gives 1.
     */
    private static void reportResponseError(AppDetailResponse appInfoData, final ResultCallback2 resultCallback,
            String info) {
        int resultCode = 1;
        if (appInfoData == null) {
            Logger2.logWarning("UpdateSDKImpl", info + ",respondInfo is null");
            if (null != resultCallback) {
                resultCallback.onCall(new CheckResult(resultCode, ""));
            }
        } else {
            String msg = info + ", respondCode:" + appInfoData.getCode()
                    + ", msg:" + appInfoData.getMessage();
            if (String.valueOf(-1).equals(appInfoData.getCode())) {
                if (msg.contains("InterruptedIOException: timeout")) {
                    resultCode = 17;
                }
            }
            Logger2.logInfo("UpdateSDKImpl", info + ", resultCode=" + resultCode + " " + msg);
            if (null != resultCallback) {
                resultCallback.onCall(new CheckResult(resultCode, msg));
            }
        }
    }

    public static void setLoading(boolean state) {
        loading = state;
    }

    public static boolean getLoading() {
        return loading;
    }

    /**
     * Exactly four status values count as updating; -1 and every other value return false, and
     * each call is logged.
     */
    public static boolean isUpdatingState(int status) {
        Logger2.logInfo("UpdateSDKImpl", "current status=" + status);

        return 2009 == status
                || 2003 == status
                || 2004 == status
                || 2011 == status;
    }


    /**
     * A null or empty recorded version gives false; otherwise the strings must be equal, so a null
     * argument also gives false.
     */
    public static boolean isUpdatingVersion(String appDetailVersionCode) {
        Logger2.logInfo("UpdateSDKImpl", "updating version=" + updatingVersion
                + " newVersion=" + appDetailVersionCode);

        if (TextUtils.isEmpty(updatingVersion)) {
            return false;
        }
        return updatingVersion.equals(appDetailVersionCode);
    }

    /**
     * True means no update should be reported. That covers a missing response, missing or empty
     * data, an empty version code, or a local code at least as high as the first entry's. Only the
     * first entry is checked. Example: local 120 with remote "121" gives false, and remote "120"
     * gives true.
     */
    private static boolean isLocalVersionLatest(AppDetailResponse appInfoData, long verCode) {
        String info = "";
        if (appInfoData == null) {
            info = "appInfoData is null";
        } else if (appInfoData.getData() == null) {
            info = "appInfoData data is null";
        } else if (appInfoData.getData().isEmpty()) {
            info = "appInfoData data is empty";
        } else {
            String _verCode = appInfoData.getData().get(0).getVersionCode();
            if (TextUtils.isEmpty(_verCode)) {
                info = "appInfoData verCode is empty";
            } else {
                long newVerCode = PackageInfoUtils.parseVersionCode(_verCode);
                if (verCode < newVerCode) {
                    return false;
                }
                info = "newVerCode=" + newVerCode + " localVersion=" + verCode;
            }
        }

        Logger2.logInfo("UpdateSDKImpl", info);
        return true;
    }

    // Queries the app market provider for update info of this package
    private static Bundle queryAppMarketUpdateInfo(Context context) {
        // Same pattern as queryUpdateStatus, but with the market URI, the method
        // "queryAppUpdateInfo" and an extra sdkType of "inner"; null when no provider answers or
        // an error is thrown.
        ContentProviderClient client = null;
        try {
            Uri queryUri = Uri.parse(context.getString(R.string.app_market_provider_uri_string));
            client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(queryUri);

            if (null == client) {
                return null;
            } else {
                Bundle params = new Bundle();
                params.putString("packageName", context.getPackageName());
                params.putString("sdkVersion",
                        String.valueOf(UpdateSdkConstants.sdkId));
                params.putString("sdkType", "inner");
                return client.call("queryAppUpdateInfo", "", params);
            }
        } catch (Throwable e) {
            Logger2.logError("UpdateSDKImpl", "queryUpdateFromAppMarket error  "
                    + e.toString());
        } finally {
            AppUtil2.releaseClient(client);
        }
        return null;
    }

    /**
     * Returns null if the JSON is missing or malformed. Silent update is always turned off for
     * market-provided info.
     */
    private static AppDetailInfo parseAppInfo(String appInfoStr) {
        // JSONObject throws on null or malformed text, and the catch turns that into a null
        // return, so a half-filled object is never returned.
        AppDetailInfo appInfo = new AppDetailInfo();
        try {
            JSONObject jsonObject = new JSONObject(appInfoStr);
            appInfo.setAppName(JsonUtil2.getString(jsonObject, "appName"));
            appInfo.setPkgName(JsonUtil2.getString(jsonObject, "pkgName"));
            appInfo.setVersionCode(JsonUtil2.getString(jsonObject, "versionCode"));
            appInfo.setVersionName(JsonUtil2.getString(jsonObject, "versionName"));
            appInfo.setIconAddr(JsonUtil2.getString(jsonObject, "iconAddr"));
            appInfo.setDesc(JsonUtil2.getString(jsonObject, "desc"));
            appInfo.setApkSize(JsonUtil2.getLongOrZero(jsonObject, "apkSize"));
            appInfo.setForced(JsonUtil2.getString(jsonObject, "forced"));
            appInfo.setPkgChannel(JsonUtil2.getString(jsonObject, "pkgChannel"));
            appInfo.setSubChannel(JsonUtil2.getString(jsonObject, "subChannel"));
            appInfo.setSilentUpdate(false);
            appInfo.setSilentUnsupported(true);
            JSONObject patchJsonObj =
                    JsonUtil2.getJsonObject(jsonObject, "patchInfo");
            // When patchInfo is present, the download type becomes 1 and only the patch size is
            // copied into the new DiffApkInfo.
            if (patchJsonObj != null) {
                DiffApkInfo patchApkInfo = new DiffApkInfo();
                appInfo.setPatchInfo(patchApkInfo);
                appInfo.setDownloadType(1);
                patchApkInfo.setPatchSize(JsonUtil2.getLongOrZero(patchJsonObj,
                        "patchSize"));
            }
        } catch (Throwable e) {
            Logger2.logError("UpdateSDKImpl", "parseAppInfo error " + e);
            return null;
        }
        return appInfo;
    }

    /**
     * Together with setUpdatingVersion, this sets up the local already-updating shortcut in
     * checkAndShowUpdate.
     */
    public static void setUpdateStatus(int status) {
        updateStatus = status;
    }

    /**
     * Checks run in order: market app installed (else 10), network (else 4), provider query, then
     * the direct request. The first check that decides the outcome ends the method.
     */
    private static void checkUpdateFromAppMarketInternal(Context context, final ResultCallback2 resultCallback) {
        Context appContext = context.getApplicationContext();
        if (!AppUtil2.isAppMarketInstalled(appContext)) {
            Logger2.logWarning("UpdateSDKImpl", "app market is not installed");
            if (resultCallback != null) {
                resultCallback.onCall(
                        new CheckResult(10));
            }
            return;
        }

        if (!NetWorkUtils.isNetworkAvailable(appContext)) {
            Logger2.logWarning("UpdateSDKImpl", "network is not available");
            if (resultCallback != null) {
                resultCallback.onCall(
                        new CheckResult(4));
            }
            return;
        }

        if (AppUtil2.isQueryUpdateSupported(appContext)) {
            Logger2.logInfo("UpdateSDKImpl", "queryUpdateFromAppMarket");
            Bundle appInfoBundle = queryAppMarketUpdateInfo(appContext);
            if (appInfoBundle != null) {
                int resultCode = appInfoBundle.getInt("resultCode", -1);
                String resultMessage = appInfoBundle.getString("resultMessage");
                String resultData = appInfoBundle.getString("resultData");
                Logger2.logInfo("UpdateSDKImpl", "queryUpdateFromAppMarket, result code="
                        + resultCode + " message=" + resultMessage);

                // Provider code 6 falls through to the direct request, just like a null bundle or
                // an unsupported query. Every other code is final: 0 parses and caches, and others
                // clear the cache and pass on code and message.
                if (6 != resultCode) {
                    if (resultCode == 0) {
                        // A failed parse caches null, and reportAppInfo reports it as an error
                        // instead of a new version.
                        appInfo = parseAppInfo(resultData);
                        reportAppInfo(appInfo, resultCallback, "queryUpdateFromAppMarket");
                    } else {
                        appInfo = null;
                        if (resultCallback != null) {
                            resultCallback.onCall(new CheckResult(resultCode, resultMessage));
                        }
                    }
                    return;
                }
            } else {
                Logger2.logWarning("UpdateSDKImpl",
                        "query update from app market, bundle is null");
            }
        }

        // The fallback compares against the installed version code of this package.
        String pkgName = context.getPackageName();
        long versionCode = PackageInfoUtils.parseVersionCode(
                PackageInfoUtils.getVersionCode(PackageInfoUtils.getPackageInfo(context, pkgName)));

        Logger2.logInfo("UpdateSDKImpl", "checkUpdateFromAppMarket, " + versionCode);
        // query by sdk interface
        AppDetailResponse appInfoData = AppDetailRequest.requestAppInfo(appContext, appContext.getPackageName());
        // Clears the cache so a later handleUpdate cannot show stale info, and reports the reason
        // through reportResponseError.
        if (isLocalVersionLatest(appInfoData, versionCode)) {
            // already new, no need update
            appInfo = null;
            reportResponseError(appInfoData, resultCallback, "checkUpdateFromAppMarket");
            return;
        }

        // Reached only when isLocalVersionLatest returned false, which needs non-null, non-empty
        // data, so get(0) has an element.
        appInfo = appInfoData.getData().get(0);
        reportAppInfo(appInfo, resultCallback, "checkUpdateFromAppMarket");
    }


}
