/*
 * Produces a list of apps for a SearchCallback, taken either from the device's recent tasks or
 * from a recommendation service. appReco checks, in order, that a context is present, that a
 * callback is present, that a required package is enabled, and then two settings switches. A
 * failed package check returns recent apps with code 1. A failed switch returns recent apps with
 * no code. When every check passes, the request goes to AppRecommendManager through the shared
 * AppRecommendProxy, and the reply arrives later. The single instance stores its Context in
 * EnvUtil, and the methods here read the context from there.
 */
package com.hihonor.searchservice.appreco.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.searchservice.appreco.callback.SearchCallback;
import com.hihonor.searchservice.appreco.client.model.AppInfo;
import com.hihonor.searchservice.appreco.request.RequestParams;
import com.hihonor.searchservice.appreco.util.AppUtils;
import com.hihonor.searchservice.appreco.util.ConvertUtils;
import com.hihonor.searchservice.common.util.JsonUtil;
import com.hihonor.searchservice.tools.EnvUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging3.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppRecommendClient {
    private static final String TAG = "BrainSearchClient";

    /**
     * Put into the result as "code" only on the path where the enabled-package check fails.
     */
    private static final int RESULT_NOT_INSTALL_BRAIN = 1;

    private static final int DEFAULT_RETURN_APP_COUNTS = 10;

    /**
     * Minimum number of recent tasks to request, so a small limit still fetches at least 10
     * candidates before filtering.
     */
    private static final int MINCOUNT = 10;

    private final AppRecommendProxy appRecommendProxy;

    /**
     * Packages that isAppValid removes from recent-app results.
     */
    private static List<String> blockList =
            Arrays.asList("com.hihonor.HnMultiScreenShot", "com.hihonor.systemmanager");

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppRecommendClient instance;

    /**
     * Sets the EnvUtil context before building the proxy. appReco, getRecentApps and both settings
     * checks read that context.
     */
    private AppRecommendClient(Context context) {
        EnvUtil.getInstance().setContext(context);
        this.appRecommendProxy = new AppRecommendProxy(context);
    }

    /**
     * The context only matters on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static AppRecommendClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRecommendClient.class) {
                if (instance == null) {
                    instance = new AppRecommendClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * get reco apps
     *
     * @param requestParams requestParams
     * @param callback      callback
     */
    public void appReco(RequestParams requestParams, SearchCallback callback) {
        // Both early exits return without calling the callback, so the caller gets no result at
        // all in these cases.
        if (EnvUtil.getInstance().getContext() == null) {
            AppLogger.errorWithTag(TAG, "appReco: context is null");
            return;
        }
        if (callback == null) {
            AppLogger.warnTagged( TAG, "callback is null");
            return;
        }
        Map<String, Object> result = new HashMap<>();
        // objToInt is given 10 as its fallback when the request carries no usable "limit".
        int limit = ConvertUtils.objToInt(requestParams.get("limit"), DEFAULT_RETURN_APP_COUNTS);
        // On all three paths, "data" holds the output of JsonUtil.beanToJson, never a raw list.
        if (!AppUtils.isEnableApp(EnvUtil.getInstance().getContext(), "com.hihonor.brain")) {
            AppLogger.infoTagged( TAG, "brain is not enabled");
            result.put("data", JsonUtil.beanToJson(getRecentApps(limit)));
            result.put("code", RESULT_NOT_INSTALL_BRAIN);
            callback.onResult(result);
            return;
        }

        // Short-circuits, so isYOYOOpen is not checked when the intelligence setting is off. This
        // path leaves out "code".
        if (!isIntelligentOpen() || !isYOYOOpen()) {
            AppLogger.infoTagged( TAG, "get recent apps");
            result.put("data", JsonUtil.beanToJson(getRecentApps(limit)));
            callback.onResult(result);
            return;
        }
        AppLogger.infoTagged( TAG, "get recommend apps");
        // The callback is called later from the proxy's reply, not before this method returns.
        getRecommendApp(requestParams, callback, appRecommendProxy);
    }

    /**
     * unbind brain service
     */
    public void close() {
        appRecommendProxy.disconnectBrain();
    }

    /**
     * get recent apps
     *
     * @param limit limit
     * @return recent apps
     */
    public List<AppInfo> getRecentApps(int limit) {
        // packageNames stops a package from appearing twice when several recent tasks share it;
        // the first task in the returned order is the one kept.
        List<AppInfo> result = new ArrayList<>();
        Set<String> packageNames = new HashSet<>();
        PackageManager packageManager = EnvUtil.getInstance().getContext().getPackageManager();
        Object object =
                EnvUtil.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) object;
            // Asks for max(limit, 10) tasks and does not trim the list to limit afterward. For
            // example, limit 3 requests 10 tasks, and up to 10 apps can come back.
            List<ActivityManager.RecentTaskInfo> recentApps =
                    activityManager.getRecentTasks(Math.max(limit, MINCOUNT),
                            ActivityManager.RECENT_WITH_EXCLUDED);
            for (ActivityManager.RecentTaskInfo recentApp : recentApps) {
                // Tasks whose base intent has no component are skipped.
                String packageName = recentApp.baseIntent.getComponent() == null ? null : recentApp.baseIntent.getComponent().getPackageName();
                if(packageName == null) {
                    continue;
                }
                if (!isAppValid(packageName)) {
                    continue;
                }
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                    AppInfo appInfo = new AppInfo();
                    // If no label loads, the app is still added, just without a name.
                    String packageLabel = "";
                    if (packageInfo != null) {
                        if(packageInfo.applicationInfo != null) {
                            packageLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                        }
                    }
                    if (!TextUtils.isEmpty(packageLabel)) {
                        appInfo.setAppName(packageLabel);
                    }
                    // Duplicates are found only after getPackageInfo has run, so a repeated
                    // package still costs one lookup before it is skipped.
                    if (packageNames.contains(packageName)) {
                        continue;
                    }
                    packageNames.add(packageName);
                    appInfo.setPackageName(packageName);
                    result.add(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    AppLogger.infoTagged( TAG, "package not found:" + packageName);
                }
            }
        }
        return result;

    }

    /**
     * buildParams must run before "RequestAppReco" is read. The manager parses that value for
     * requestId, keyword and limit.
     */
    private void getRecommendApp(RequestParams requestParams, SearchCallback callback, AppRecommendProxy appRecommendProxy) {
        requestParams.buildParams();
        AppRecommendManager.getInstance(EnvUtil.getInstance().getContext()).getRecommendApps(requestParams.get("RequestAppReco").toString(), appInfo -> {
            // On failure or timeout the manager passes an empty list, so the callback still
            // receives a "data" entry.
            AppLogger.infoTagged( TAG, "search recommendApps size:" + appInfo.size());
            Map<String, Object> result = new HashMap<>();
            String resultStr = JsonUtil.beanToJson(appInfo);
            result.put("data", resultStr);
            callback.onResult(result);
        }, appRecommendProxy);
    }

    /**
     * Returns false only for packages in blockList.
     */
    private boolean isAppValid(String packageName) {
        if (blockList != null && blockList.size() != 0 && blockList.contains(packageName)) {
            AppLogger.infoTagged( TAG, packageName + " matches blocklist");
            return false;
        }
        return true;
    }

    private boolean isIntelligentOpen() {
        // A missing setting counts as on, because the default passed is 1.
        if (Settings.Global.getInt(EnvUtil.getInstance().getContext().getContentResolver(),
                "intelliability_enabled", 1) == 1) {
            AppLogger.infoTagged( TAG, "intelligent is open");
            return true;
        } else {
            AppLogger.infoTagged( TAG, "intelligent is close");
            return false;
        }
    }

    private boolean isYOYOOpen() {
        if (!AppUtils.isEnableApp(EnvUtil.getInstance().getContext(), "com.hihonor.assistant")) {
            AppLogger.infoTagged( TAG, "YOYO is not enabled");
            return false;
        }
        // The setting key is per user: it ends with the current user id.
        String settingContent = "yoyoassistantsettings_" + UserHandleEx.myUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            String settingString = Settings.Global.getString(EnvUtil.getInstance().getContext().getContentResolver(),
                    settingContent);
            if (!TextUtils.isEmpty(settingString)) {
                // If the setting is absent, empty or unparsable, the JSONObject stays empty, so
                // the status check below reads 0 and reports closed.
                jsonObject = new JSONObject(settingString);
            }
        } catch (JSONException e) {
            AppLogger.errorWithTag(TAG, "yoyo parse setting err");
            // 解析失败依旧使用默认false去判断yoyo是否开启
        }
        // 判断开关标识，0：关闭，1：开启
        if (jsonObject.optInt("status_agreement", 0) == 1) {
            AppLogger.infoTagged( TAG, "yoyo is open");
            return true;
        }
        AppLogger.infoTagged( TAG, "yoyo is close");
        return false;
    }
}
