/*
 * Drives the update of the note template resource: searchNewVersion asks the data-update service
 * for a newer version, and its callbacks chain a download and then an install. After a successful
 * install, the new version code and the numeric form of the version name are persisted, and the
 * background and share resource finders are rebuilt. Those two stored values feed later requests,
 * the newer-version check and isDownloadCloud. Each step starts only from the previous step's
 * success callback, so nothing is installed without a completed download.
 */
package com.hihonor.dataupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dataupdate.callback.DownloadCallback;
import com.hihonor.dataupdate.callback.GetChangeLogCallback;
import com.hihonor.dataupdate.callback.InstallCallback;
import com.hihonor.dataupdate.param.DataUpdateChangeLogResultInfo;
import com.hihonor.dataupdate.param.DataUpdateNewVersionInfo;
import com.hihonor.dataupdate.param.DataUpdateResultInfo;
import com.hihonor.dataupdate.provider.ResRequestParam;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.BackgroundResFinder;

import logging2.NotePadLog;

import android.text.TextUtils;

import share.res.ShareResFinder;

public class ResParamUtil {
    public static final String TAG = "ResParamUtil";

    /**
     * Lazily created by getInstance; that method is synchronized so concurrent first calls still
     * produce a single instance.
     */
    private static ResParamUtil mResParamUtil;

    public static final String RES_BRANCH = "TEMPLATE-CM";

    public static final String RES_TYPE = "NPT";

    public static final String RES_UPDATE_ACTION = "recovery";

    public static final String RES_PACKAGE_NAME = "com.hihonor.notepad";

    public static final String RES_COMPATIBLE_VERSION = "1.0";

    /**
     * Holds the version code string from the service after an install; sent as currentVersion in
     * requests, and when empty makes isDownloadCloud return false.
     */
    public static final String KEY_RES_CURRENT_VERSION = "key_res_current_version";

    /**
     * Holds an int, not a name: the version name after convertVersionString, e.g. "1.0.3" stored
     * as 103, used to decide whether an offered version is newer.
     */
    public static final String KEY_RES_CURRENT_VERSION_NAME = "key_res_current_version_name";

    /**
     * getInstance
     *
     * @return resParamUtil instance
     */
    public static synchronized ResParamUtil getInstance() {
        if (mResParamUtil == null) {
            mResParamUtil = new ResParamUtil();
        }
        return mResParamUtil;
    }

    /**
     * 查询数据更新
     *
     * @param context context
     */
    public void searchNewVersion(Context context) {
        // Without full-model permission no request is sent, so none of the callbacks below ever
        // run.
        boolean isUsedFullServices = SettingsUtils.isFullModelAllowed(context);
        if (!isUsedFullServices) {
            NotePadLog.info(TAG, "searchNewVersion failed: isUsedFullServices is false");
            return;
        }
        ResRequestParam resRequestParam = new ResRequestParam();
        resRequestParam.setType(RES_TYPE);
        resRequestParam.setBranch(RES_BRANCH);
        resRequestParam.setPresetDir("");
        // Empty string until a first successful install stores the service's version code.
        resRequestParam.setCurrentVersion(CommonUtils2.getString(context, KEY_RES_CURRENT_VERSION, ""));
        resRequestParam.setCompatibleVersion(RES_COMPATIBLE_VERSION);
        resRequestParam.setApkPackageName(RES_PACKAGE_NAME);
        // Installed code of the fixed package name, not necessarily the calling context's own
        // package; "0" if it cannot be read.
        resRequestParam.setApkVersionCode(Integer.toString(getVersionCode(context)));
        resRequestParam.setUpdateAction(RES_UPDATE_ACTION);
        resRequestParam.setInstallTimeout(5);
        DataUpdateApi.getInstance(HnNotePadApplication.getAppContext())
                .searchNewVersion(resRequestParam, dataUpdateNewVersionInfo -> {
                    // Runs when the service answers; each early return below ends the chain, so
                    // nothing is downloaded or installed.
                    if (dataUpdateNewVersionInfo == null) {
                        NotePadLog.info(TAG, "searchNewVersion: dataUpdateNewVersionInfo is null");
                        return;
                    }

                    if (TextUtils.isEmpty(dataUpdateNewVersionInfo.newVersionName)) {
                        NotePadLog.info(TAG, "searchNewVersion: newVersionName is empty");
                        return;
                    }
                    // Compares numeric forms: an offered "1.0.4" gives 104 against a stored 103
                    // and proceeds; the stored default of 0 lets any first offer with digits
                    // through, while a name with no digits gives 0 and is skipped.
                    int newVersionCode = convertVersionString(dataUpdateNewVersionInfo.newVersionName);
                    int currentVersionCode = CommonUtils.getIntPreference(context, KEY_RES_CURRENT_VERSION_NAME, 0);
                    // Equal values count as up to date, so an already installed version is not
                    // downloaded again.
                    if (currentVersionCode >= newVersionCode) {
                        NotePadLog.info(TAG, "searchNewVersion: new version not need to be updated");
                        return;
                    }

                    // 查询当前版本变更日志
                    DataUpdateApi.getInstance(HnNotePadApplication.getAppContext()).getChangeLog(
                            dataUpdateNewVersionInfo.versionId,
                            new GetChangeLogCallback() {
                                @Override
                                public void callback(DataUpdateChangeLogResultInfo dataUpdateChangeLogResultInfo) {

                                }
                            });
                    // 去下载数据
                    downloadNewVersion(context, dataUpdateNewVersionInfo);
                });
    }

    /**
     * downloadNewVersion
     *
     * @param context context
     */
    private void downloadNewVersion(Context context, DataUpdateNewVersionInfo dataUpdateNewVersionInfo) {
        // The context captured here is the one later used to persist the versions, while the API
        // itself is always obtained with the application context.
        DataUpdateApi.getInstance(HnNotePadApplication.getAppContext()).downloadNewVersion(
                dataUpdateNewVersionInfo.versionId, false, new DownloadCallback() {
                    @Override
                    public void downloadResult(boolean success, int statusCode, String msg) {
                        NotePadLog.info(TAG, "downloadNewVersion: downloadResult = " + success);
                        // Install is started only after a successful download; a failed download
                        // is only logged, with no retry here.
                        if (success) {
                            installNewVersion(context, dataUpdateNewVersionInfo);
                        }
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                    }

                    @Override
                    public void onSpaceNotEnough(long requiredSpace, long currentSpace) {
                        // Insufficient space is only logged on this path; nothing here starts an
                        // install.
                        NotePadLog.error(TAG, "downloadNewVersion space not enough");
                    }
                });
    }

    /**
     * installNewVersion
     *
     * @param context context
     */
    private void installNewVersion(Context context, DataUpdateNewVersionInfo dataUpdateNewVersionInfo) {
        DataUpdateApi.getInstance(HnNotePadApplication.getAppContext()).installNewVersion(
                dataUpdateNewVersionInfo.versionId, new InstallCallback() {
                    @Override
                    public DataUpdateResultInfo installResult(boolean success, String moduleName, int statusCode,
                                                              String msg) {
                        NotePadLog.info(TAG, "installNewVersion: installResult = " + success);
                        if (success) {
                            // Empty values are skipped so a partial answer does not overwrite an
                            // earlier stored version with a blank.
                            if (!TextUtils.isEmpty(dataUpdateNewVersionInfo.newVersionCode)) {
                                CommonUtils2.putString(context,
                                        KEY_RES_CURRENT_VERSION, dataUpdateNewVersionInfo.newVersionCode);
                            }
                            if (!TextUtils.isEmpty(dataUpdateNewVersionInfo.newVersionName)) {
                                CommonUtils.putIntPreference(
                                        context, KEY_RES_CURRENT_VERSION_NAME,
                                        convertVersionString(dataUpdateNewVersionInfo.newVersionName));
                            }

                            // The finders are rebuilt only after both keys are written; each pair
                            // runs in this order, emptying before loading again.
                            BackgroundResFinder.getInstance().releaseData();
                            BackgroundResFinder.getInstance().buildData();

                            ShareResFinder.getInstance().clear();
                            ShareResFinder.getInstance().reload();
                        }
                        // The result reflects whether the install succeeded.
                        DataUpdateResultInfo resultInfo = new DataUpdateResultInfo();
                        resultInfo.result = success;
                        resultInfo.moduleName = "NOTEPAD_COVER";
                        // Success always reports code 0 with a fixed message; failure passes the
                        // service's own status code and message through.
                        resultInfo.errorCode = success ? 0 : statusCode;
                        resultInfo.errorMessage = success ? "install success" : msg;
                        return resultInfo;
                    }

                    @Override
                    public void onInstallProgress(int progress) {
                    }

                    @Override
                    public void onSpaceNotEnough(long requiredSpace, long currentSpace) {
                        NotePadLog.error(TAG, "installNewVersion space not enough");
                    }
                });
    }

    /**
     * Returns 0 for a null context, a missing package or null package info, so the request then
     * carries "0".
     */
    private int getVersionCode(Context context) {
        int verCode = 0;
        PackageInfo versionInfo;
        if (context == null) {
            return verCode;
        }
        PackageManager pm = context.getPackageManager();
        try {
            versionInfo = pm.getPackageInfo(RES_PACKAGE_NAME, 0);
            if (versionInfo != null) {
                verCode = versionInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package not found, version code stays 0
        }
        return verCode;
    }

    /**
     * 是否已下载云端数据
     *
     * @return 是否下载
     */
    public static boolean isDownloadCloud() {
        String updateResPath = DataUpdateApi.getInstance(HnNotePadApplication.getAppContext()).getUpdateResPath(
                ResParamUtil.RES_TYPE, ResParamUtil.RES_BRANCH);
        boolean existVersion = !TextUtils.isEmpty(CommonUtils2.getString(
                HnNotePadApplication.getAppContext(), KEY_RES_CURRENT_VERSION, ""));
        // Both must hold: a stored version code does not count if the directory is gone, and a
        // directory does not count without a recorded install.
        return existVersion && FileUtils2.isExistingDirectory(updateResPath);
    }

    public static int convertVersionString(String versionName) {
        if (versionName == null || versionName.isEmpty()) {
            NotePadLog.error(TAG, "convertVersionString: versionStr is null or empty");
            return 0;
        }
        // Strips every non-digit and joins the rest: "1.0.3" becomes "103" and then 103, "v2.1"
        // becomes "21" and then 21.
        String numericStr = versionName.replaceAll("[^0-9]", "");
        if (numericStr.isEmpty()) {
            NotePadLog.error(TAG, "convertVersionString: numericStr is null or empty");
            return 0;
        }
        try {
            // Digit strings too large for an int, e.g. "12345678901", throw NumberFormatException
            // and fall through to return 0.
            return Integer.parseInt(numericStr);
        } catch (NumberFormatException e) {
            NotePadLog.errorWithThrowable(TAG, "Failed to parse version: " + versionName, e);
        }
        return 0;
    }
}
