/*
 * Turns a recommendation-service reply into a filtered list of launchable apps. getRecommendApps
 * sends the request JSON through AppRecommendProxy. It keeps a reply only if the reply's requestId
 * matches the request's, takes the app list from the first page, and passes it to
 * getAppSuggestionDataList. That method keeps installed packages that have a launcher activity
 * whose label contains the keyword, up to the limit. Failure, timeout, a mismatched id or a
 * missing page or app list all give the callback an empty list. getBlockList separately reads a
 * JSON list of apps from a content provider.
 */
package com.hihonor.searchservice.appreco.client;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.searchservice.appreco.client.model.AppInfo;
import com.hihonor.searchservice.appreco.client.model.Response;
import com.hihonor.searchservice.appreco.util.AppUtils;
import com.hihonor.searchservice.appreco.util.ConvertUtils;
import com.hihonor.searchservice.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import logging3.AppLogger;

public class AppRecommendManager {
    private static final String TAG = "RecommendAppManager";
    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile AppRecommendManager mInstance;
    /**
     * Used for the provider call, the package name sent with requests, and the app lookups for a
     * reply.
     */
    final Context mContext;

    private AppRecommendManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's context is kept.
     */
    public static AppRecommendManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppRecommendManager.class) {
                if (mInstance == null) {
                    mInstance = new AppRecommendManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns an empty list when the provider is unavailable, when it returns no bundle or an
     * empty value, or when the call throws RemoteException. Try-with-resources closes the client
     * and skips closing when it is null.
     */
    public List<AppInfo> getBlockList() {
        List<AppInfo> appInfos = new ArrayList<>();
        try (ContentProviderClient client = mContext.getContentResolver()
                .acquireContentProviderClient(Uri.parse("content://com.hihonor.assistant.yoyoBusiness"))) {
            if(client == null) {
                AppLogger.infoTagged(TAG, "getBlockList client is null");
            } else{
                Bundle bundle = client.call("appRec_block_app", null, new Bundle());
                if (bundle == null) {
                    return appInfos;
                }
                String value = bundle.getString("appRec_block_app_key");
                if (!TextUtils.isEmpty(value)) {
                    appInfos = JsonUtil.fromJsonArray(JsonUtil.getJsonArray(value), AppInfo.class);
                }
            }
        } catch (RemoteException e) {
            AppLogger.errorWithTag(TAG, "getBlockList RemoteException");
        }
        return appInfos;
    }

    /**
     * A limit of 0 or less means no cap. For example, with limit 2 and five matching apps, the
     * method returns at the top of the third iteration, once the size check sees 2.
     */
    final List<AppInfo> getAppSuggestionDataList(Context context, List<AppInfo> appList,
                                                 String keyWord, int limit) {
        AppLogger.warnTagged(TAG, "getAppSuggestionDataList keyWord:" + keyWord + ";limit:" + limit);
        List<AppInfo> appInfos = new ArrayList<>();
        if (context == null || appList == null || appList.isEmpty()) {
            AppLogger.warnTagged(TAG, "getAppSuggestionDataList appList is null");
            return appInfos;
        }
        PackageManager pm;
        Intent intent;
        for (AppInfo app : appList) {
            if (limit > 0 && appInfos.size() >= limit) {
                AppLogger.infoTagged(TAG, "getAppSuggestionDataList appInfos size is " + appInfos.size());
                return appInfos;
            }
            String packageName = app.getPackageName();
            if (!AppUtils.isInstallApp(context, packageName)) {
                AppLogger.warnTagged(TAG, "getAppSuggestionDataList packageInfo is null");
                continue;
            }
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            // Only the first launcher activity found for the package is used.
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                ResolveInfo resolveInfo = resolveInfoList.iterator().next();
                if (resolveInfo == null || resolveInfo.activityInfo == null) {
                    AppLogger.warnTagged(TAG, "getAppSuggestionDataList resolveInfo is null");
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.setType(app.getType());
                // The package name comes from the resolved activity, and the type is copied from
                // the service's entry.
                appInfo.setPackageName(resolveInfo.activityInfo.packageName);
                CharSequence label = resolveInfo.loadLabel(pm);
                if (label == null) {
                    continue;
                }
                String appName = label.toString();
                // Case-insensitive substring match in the root locale. An empty keyword matches
                // every label.
                if (!appName.toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT))) {
                    AppLogger.debugTagged(TAG, "getAppSuggestionDataList appName is not contains");
                    continue;
                }
                appInfo.setAppName(appName);
                appInfos.add(appInfo);
            } else {
                AppLogger.warnTagged(TAG, "getAppSuggestionDataList resolveInfoList is null");
            }
        }
        return appInfos;
    }

    public void getRecommendApps(String param, OnRecommendCallBack callBack,
                                 AppRecommendProxy appRecommendServiceProxy) {
        final List<AppInfo> searchResult = new ArrayList<>();
        // Read once from the request so the reply can be checked against it.
        final String requestId = ConvertUtils.getStrFormJson(param, "requestId");
        AppLogger.infoTagged(TAG, "getRecommendApps");
        appRecommendServiceProxy.getRecApps(param, mContext.getPackageName(), new AppRecommendProxy.CallBack() {
            @Override
            public void onFailed(String message) {
                // Failure and timeout both report an empty list, so the caller cannot tell them
                // apart from a reply with no matches.
                callBack.onSearchAiAppResult(new ArrayList<>());
            }

            @Override
            public void onResult(Optional<String> result) {
                // A reply that fails to parse is replaced by a fresh Response, which then goes
                // through the same requestId filter.
                List<AppInfo> data = result.map(s ->
                                (Response) Optional.ofNullable((Response) JsonUtil.jsonToBean(s, Response.class)).orElse(new Response()))
                        .filter(m -> requestId.equals(m.getRequestId()))
                        .map(response -> {
                            List<Response.PageInfo> page = response.getResult();
                            if (page == null || page.isEmpty()) {
                                AppLogger.warnTagged(TAG, "getRecommendApps page is null or empty");
                                return searchResult;
                            }
                            // Only the first page of the result is read.
                            Response.PageInfo pageInfo = page.get(0);
                            if (pageInfo == null) {
                                AppLogger.warnTagged(TAG, "getRecommendApps pageInfo is null or empty");
                                return searchResult;
                            }
                            List<AppInfo> appList = pageInfo.getAppList();
                            if (appList == null || appList.isEmpty()) {
                                AppLogger.warnTagged(TAG, "getRecommendApps appList is null or empty");
                                return searchResult;
                            }
                            List<AppInfo> appInfos = getAppSuggestionDataList(mContext, appList, ConvertUtils.getStrFormJson(param, "keyword"), ConvertUtils.getIntFormJson(param, "limit"));
                            AppLogger.infoTagged(TAG, "getRecommendApps result size:" + appInfos.size());
                            // All branches return the shared searchResult, so the callback
                            // receives this same list object on every reply path.
                            searchResult.addAll(appInfos);
                            return searchResult;
                        }).orElse(searchResult);
                callBack.onSearchAiAppResult(data);
            }

            @Override
            public void onTimeout() {
                // Same empty-list outcome as onFailed.
                callBack.onSearchAiAppResult(new ArrayList<>());
            }
        });
    }
}
