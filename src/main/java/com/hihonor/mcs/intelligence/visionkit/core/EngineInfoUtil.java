/*
 * Static helpers that read plugin metadata and ask content providers about algorithm engines and
 * their models. Metadata lookups go through PluginMetaDataUtil and EngineInfo, keyed by appId;
 * most provider queries first acquire a client only to confirm the provider exists, close it, then
 * call the provider by method name with a Bundle of extras and read keys from the result Bundle.
 * queryAbility and getSupportedFeatures run the metadata read on a background future bounded by
 * getTimeoutMillis, so a slow read becomes a failure result instead of an unbounded wait. No state
 * is kept between calls.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import app.vision.log.VisionLog;
import app.util.PluginMetaDataUtil;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.PresetModelVersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

// CHECK:OFF HideUtilityClassConstructor:OFF
public class EngineInfoUtil {

    private static final String TAG = "EngineInfoUtil";

    /**
     * Provider address shared by queryResourceState and getPresetModelVersionInfo.
     */
    private static final String PLUGIN_CHECK_RESOURCE_PROVIDER_CONTENT_URI =
            "content://com.hihonor.vision.utils.CheckResourceProvider";

    /**
     * Returns the version name that EngineInfo reads from the metadata for appId, or null when the
     * context, metadata or appId is missing or no version name is set.
     */
    public static String getPluginEngineInfo(Context context, String appId) {
        VisionLog.info(TAG, "get plugin engine info");
        // 使用 Optional.orElse 方法获取值，如果 Optional 为空，则使用默认值（null）
        return getEngineName(context, appId).orElse(null);
    }

    /**
     * 获取引擎信息
     *
     * @param context 上下文
     * @return 引擎信息
     */
    private static Optional<String> getEngineName(Context context, String appId) {
        if (context == null) {
            VisionLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "get engine info meta data is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(appId)) {
            VisionLog.error(TAG, "plugin engine name info no config the appId: " + appId);
            return Optional.empty();
        }
        // The version name is the only EngineInfo value returned; an absent one becomes an empty
        // Optional.
        return Optional.ofNullable(new EngineInfo(metaData, appId).getVersionName());
    }

    /**
     * 解析出模型名称和模型版本的Map
     *
     * @param context     context
     * @param versionName versionName
     * @return 依赖信息
     */
    public static Map<String, String> parseVersionMap(Context context, String versionName) {
        // Returned even on failure, so callers always get a map, possibly empty.
        Map<String, String> versionMap = new HashMap<>();
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data is null");
            return versionMap;
        }
        // Worked example: a value "ocr:10020305|face:2001" yields ocr -> "10020000" and face ->
        // "2000", since the last three characters of each version are replaced by "000".
        String versionList = metaData.getString(versionName);
        if (!TextUtils.isEmpty(versionList)) {
            String[] modelVersionList = versionList.split("\\|");
            for (String modelVersion : modelVersionList) {
                String[] versionElement = modelVersion.split(":");
                // An entry must have exactly one colon; "a:b:c" or "a" is skipped.
                if (versionElement.length != 2) {
                    continue;
                }
                String element = versionElement[1];
                // Versions of three characters or fewer are dropped, so every stored value keeps
                // at least one original character before "000".
                if (TextUtils.isEmpty(element) || element.length() <= 3) {
                    continue;
                }
                element = element.substring(0, (element.length() - 3)) + "000";
                // A model name that appears twice keeps its last version.
                versionMap.put(versionElement[0], element);
            }
        }
        return versionMap;
    }

    /**
     * 获取模型版本
     *
     * @param context context
     * @param authority authority
     * @param appId appId
     * @return 模型版本或者optional
     */
    public static Optional<String> getModelVersion(Context context, String authority, String appId) {
        if (context == null || TextUtils.isEmpty(authority)) {
            VisionLog.warn(TAG, "get model version param is error");
            return Optional.empty();
        }
        // authority is parsed directly as the provider Uri, with no scheme added.
        Uri uri = Uri.parse(authority);
        // The client is acquired only to check that a provider answers this Uri and is closed at
        // once; a null client returns empty without calling the provider.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            return Optional.empty();
        } else {
            client.close();
        }
        // appId is passed as the provider method name, with an empty argument and empty extras.
        Bundle result = context.getContentResolver().call(uri, appId, "", new Bundle());
        if (result == null) {
            VisionLog.warn(TAG, "get model version bundle result is null");
            return Optional.empty();
        }
        // An absent key also gives an empty Optional.
        return Optional.ofNullable(result.getString("bundle_result_get_model_version", null));
    }

    /**
     * 获取插件特征列表信息
     *
     * @param context
     * @param appId
     * @return 插件特征列表信息
     */
    public static List<String> getFeatureList(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            VisionLog.warn(TAG, "get model version param is error");
            return new ArrayList<>();
        }
        // Same probe-then-call pattern as getModelVersion, against a fixed provider Uri, with
        // appId again used as the method name.
        Uri uri = Uri.parse("content://com.hihonor.visionengine/featureExtract/call");
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
        if (client == null) {
            return new ArrayList<>();
        } else {
            client.close();
        }
        Bundle result = context.getContentResolver().call(uri, appId, "", new Bundle());
        if (result == null) {
            VisionLog.warn(TAG, "get model version bundle result is null");
            return new ArrayList<>();
        }
        // The list is read under the same result key that getModelVersion uses for its string; a
        // missing list gives an empty list, so this method never returns null.
        ArrayList<String> featureList = result.getStringArrayList("bundle_result_get_model_version");
        if (featureList == null) {
            return new ArrayList<>();
        }
        return featureList;
    }

    /**
     * 获取插件meta data中的字符串信息
     * @param context
     * @param appId
     * @return 字符串信息
     */
    public static String getMetaString(Context context, String appId) {
        // Returns "" for a null context or empty appId but null when the metadata or the value is
        // missing, so callers must handle both.
        if (context == null || TextUtils.isEmpty(appId)) {
            VisionLog.warn(TAG, "get model version is error");
            return "";
        }
        Bundle metaData = PluginMetaDataUtil.getMetaData(context);
        if (metaData == null) {
            VisionLog.warn(TAG, "meta data is null");
            return null;
        }
        // 获取指定的字符串信息
        String version = metaData.getString(appId);
        if (TextUtils.isEmpty(version)) {
            // 处理版本信息为空的情况
            return null;
        }
        return version;
    }

    /**
     * Used only by queryAbility: an empty model path returns SUPPORT without any provider query,
     * while a non-empty one is checked by queryResourceState with the given method name.
     */
    private static FeatureAbility checkModelResource(Context context, String modelPath, String engineName,
                                                     String method) {
        // 模型路径判空
        if (TextUtils.isEmpty(modelPath)) {
            return FeatureAbility.SUPPORT;
        }

        // 判断模型资源完整行
        return queryResourceState(context, method, modelPath, engineName);
    }

    /**
     * Reports UN_SUPPORT when EngineInfo has no version name for the appId, which makes
     * queryAbility stop before any model check.
     */
    private static FeatureAbility checkEngineInfo(Context context, EngineInfo engineInfo) {
        // 算法引擎依赖信息判空
        if (TextUtils.isEmpty(engineInfo.getVersionName())) {
            VisionLog.warn(TAG, "engine information not config");
            return FeatureAbility.UN_SUPPORT;
        }
        return FeatureAbility.SUPPORT;
    }

    /**
     * 按模型路径查询算法是否支持
     *
     * @param context
     * @param appId
     * @return 支持、不支持、模型未发布
     */
    public static FeatureAbility queryPathAbility(Context context, String appId) {
        // Differs from queryResourceAbility only in the provider method name passed to
        // queryAbility.
        return queryAbility(context, appId, "checkPathExist");
    }

    /**
     * 按模型资源可用性查询算法是否支持
     *
     * @param context
     * @param appId
     * @return 支持、不支持、模型未发布
     */
    public static FeatureAbility queryResourceAbility(Context context, String appId) {
        return queryAbility(context, appId, "checkResourceAvailability");
    }

    /**
     * 查询算法是否支持
     *
     * @param context
     * @param appId
     * @return 支持、不支持、模型未发布
     */
    public static FeatureAbility queryAbility(Context context, String appId, String method) {
        // 参数判空
        if (context == null || TextUtils.isEmpty(appId)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // 算法插件列表判空
        String[] pluginNameList = PluginMetaDataUtil.getPluginNames(context);
        // With no plugin names the result is UN_SUPPORT rather than QUERY_ABILITY_FAILED, which is
        // kept for bad arguments and failed lookups.
        if (pluginNameList == null || pluginNameList.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return FeatureAbility.UN_SUPPORT;
        }
        // 使用 CompletableFuture 异步获取 metaDataBundle
        CompletableFuture<FeatureAbility> future = CompletableFuture.supplyAsync(new Supplier<FeatureAbility>() {
            // Runs on the common ForkJoinPool, since supplyAsync is given no executor; the
            // metadata read, engine check and provider query all happen here under the timeout.
            @Override
            public FeatureAbility get() {
                // 算法引擎 meta data 内容判空
                Bundle metaDataBundle = PluginMetaDataUtil.getMetaData(context);
                if (metaDataBundle == null) {
                    VisionLog.warn(TAG, "meta data is null");
                    return FeatureAbility.QUERY_ABILITY_FAILED;
                }
                EngineInfo engineInfo = new EngineInfo(metaDataBundle, appId);
                FeatureAbility engineAbility = checkEngineInfo(context, engineInfo);
                if (!engineAbility.equals(FeatureAbility.SUPPORT)) {
                    return engineAbility;
                }
                // 获取模型资源
                String modelPath = engineInfo.getResourcePath();
                String engineName = engineInfo.getEngineName();
                return checkModelResource(context, modelPath, engineName, method);
            }
        });
        // 等待异步方法完成并获取结果
        try {
            // Waits 1000 ms on the main thread and 20000 ms elsewhere; a timeout, an interruption
            // or an exception thrown by the task all map to QUERY_ABILITY_FAILED.
            return future.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException error) {
            VisionLog.error(TAG, "Execution exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        } catch (InterruptedException error) {
            VisionLog.error(TAG, "Interrupted exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        } catch (TimeoutException error) {
            VisionLog.error(TAG, "timeOut exception");
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
    }

    /**
     * 模型路径是否存在
     *
     * @param context
     * @param modelPath
     * @param engineName
     * @return 支持、不支持、模型未发布
     */
    public static FeatureAbility checkModelPathExist(Context context, String modelPath, String engineName) {
        // Unlike checkModelResource, this does not treat an empty model path as SUPPORT:
        // queryResourceState returns QUERY_ABILITY_FAILED for it.
        return queryResourceState(context, "checkPathExist",
                modelPath, engineName);
    }

    /**
     * 查询指定路径下插件文件是否存在
     *
     * @param context    上下文
     * @param modelPath  模型路径
     * @param engineName 引擎名
     * @return 插件文件是否存在
     */
    public static FeatureAbility queryResourceState(Context context, String method, String modelPath,
                                                    String engineName) {
        // Every argument, engineName included, must be non-empty, or the query fails without
        // touching the provider.
        if (context == null || TextUtils.isEmpty(method)
                || TextUtils.isEmpty(modelPath) || TextUtils.isEmpty(engineName)) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        Uri uri = Uri.parse(PLUGIN_CHECK_RESOURCE_PROVIDER_CONTENT_URI);
        Bundle extra = new Bundle();
        extra.putString("bundle_extra_model_path", modelPath);
        extra.putString("bundle_extra_ENGINE_NAME", engineName);
        Bundle result = null;
        // The caller's binder identity is cleared so the provider sees this process as the caller;
        // the finally block restores it on every path, including the early return inside the try.
        long token = Binder.clearCallingIdentity();
        try {
            // An unstable client is used only to probe that the provider exists and is closed
            // before the call.
            ContentProviderClient client =
                    context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                return FeatureAbility.QUERY_ABILITY_FAILED;
            } else {
                client.close();
            }
            // The provider method name comes from the caller, such as checkPathExist, and the
            // extras carry the model path and engine name.
            result = context.getContentResolver().call(uri, method, "", extra);
        } catch (IllegalArgumentException error) {
            VisionLog.error(TAG, "IllegalArgumentException : "
                    + error.getLocalizedMessage() + ", engine: " + engineName);
        } catch (SecurityException error) {
            VisionLog.error(TAG, "securityException no permission : " + engineName);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        if (result == null) {
            VisionLog.error(TAG, "plugin check resource exist failed : " + engineName);
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // getBoolean returns false when the key is absent, so a result without it reads as
        // MODEL_UN_DOWNLOADED.
        boolean isModelExist = result.getBoolean("bundle_result_is_model_exist");
        if (!isModelExist) {
            VisionLog.error(TAG, "plugin resource is not exist : " + engineName);
            return FeatureAbility.MODEL_UN_DOWNLOADED;
        } else {
            VisionLog.info(TAG, "plugin resource files is exist : " + engineName);
            return FeatureAbility.SUPPORT;
        }
    }

    /**
     * 获取预置模型版本信息
     *
     * @return 预置模型版本信息
     */
    public static Optional<PresetModelVersionInfo> getPresetModelVersionInfo(Context context, String engineName,
                                                                             String modelFlag) {
        // Only context and modelFlag are checked; engineName is passed to the provider as given.
        if (context == null || TextUtils.isEmpty(modelFlag)) {
            return Optional.empty();
        }
        VisionLog.debug(TAG, modelFlag + ",getPresetModelVersionInfo start...");
        Uri uri = Uri.parse(PLUGIN_CHECK_RESOURCE_PROVIDER_CONTENT_URI);
        Bundle extra = new Bundle();
        extra.putString("bundle_preset_model_resource_type", modelFlag);
        extra.putString("bundle_extra_ENGINE_NAME", engineName);
        Bundle result = null;
        long token = Binder.clearCallingIdentity();
        // Unlike queryResourceState, no client probe precedes the call; the same two exceptions
        // are caught and leave result null.
        try {
            result = context.getContentResolver()
                    .call(uri, "checkPresetModelVersionInfo",
                    "", extra);
        } catch (IllegalArgumentException error) {
            VisionLog.error(TAG, "IllegalArgumentException : " + error.getLocalizedMessage());
        } catch (SecurityException error) {
            VisionLog.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        if (result == null) {
            VisionLog.error(TAG, modelFlag + ",getPresetModelVersionInfo failed");
            return Optional.empty();
        }
        // Missing keys default to "", so the returned info always holds non-null strings, even if
        // the provider answered with an empty Bundle.
        String fullVersion = result.getString("bundle_result_preset_model_full_version", "");
        String branch = result.getString("bundle_result_preset_model_branch", "");
        String compatibleVersion = result.getString("bundle_result_preset_model_compatible_version", "");
        PresetModelVersionInfo versionInfo = new PresetModelVersionInfo(fullVersion, branch, compatibleVersion);
        VisionLog.debug(TAG, modelFlag + ",get preset model info: " + versionInfo);
        return Optional.of(versionInfo);
    }

    /**
     * 查询splitName的插件的版本号
     * @param context 上下文
     * @param packageName 应用包名
     * @param splitName split包名
     * @return 插件的版本号
     */
    public static int queryPluginVersion(Context context, String packageName, String splitName) {
        // Returns -1 for bad arguments, a missing PackageManager or an unknown package, 0 when
        // split data is absent or no usable split has the name, and otherwise the split's version
        // code.
        if (context == null|| TextUtils.isEmpty(packageName) || TextUtils.isEmpty(splitName)) {
            VisionLog.error(TAG, "queryPluginVersion, but params is empty");
            return -1;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            VisionLog.error(TAG, "queryPluginVersion, packageManager is null");
            return -1;
        }
        try {
            // The flag also lets the lookup find a package that the PackageManager lists as
            // uninstalled but retained.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
            int[] splitVersions = ApplicationInfoEx.getSplitVersionCodes(appInfo);
            int[] splitFlags = ApplicationInfoEx.getHwSplitFlags(appInfo);
            if (splitVersions == null || splitFlags == null) {
                return 0;
            }
            if(appInfo.splitNames == null) {
                return 0;
            }
            // splitFlags and splitVersions are indexed with the same i as splitNames, so each must
            // be at least as long. A split is considered only if bit 0x20000000 is clear and bits
            // 0x40000000 and 0x80000000 are both set: flags 0xC0000000 pass, while 0xE0000000 and
            // 0x80000000 are skipped.
            for(int i = 0; i < appInfo.splitNames.length; i++) {
                // Skip configuration splits.
                if ((splitFlags[i] & 0x20000000) != 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, configuration:" + appInfo.splitNames[i]);
                    continue;
                }
                // Ensure this is a recognized split type for version assignment.
                if ((splitFlags[i] & 0x40000000) == 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, unknown split:" + appInfo.splitNames[i]);
                    continue;
                }
                // Ensure this is a dynamic-feature split.
                if ((splitFlags[i] & 0x80000000) == 0) {
                    VisionLog.warn(TAG, "queryPluginVersion, dynamic-feature:" + appInfo.splitNames[i]);
                    continue;
                }
                String currentSplitName = appInfo.splitNames[i];
                if (splitName.equals(currentSplitName)) {
                    VisionLog.info(TAG, "queryPluginVersion, plugin:" + appInfo.splitNames[i]
                            + ", version:" + splitVersions[i]);
                    // The first usable split whose name matches wins.
                    return splitVersions[i];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            VisionLog.error(TAG, "queryPluginVersion, app is not installed:" + packageName);
            return -1;
        }
        return 0;
    }


    /**
     * 获取当前插件支持的能力列表
     *
     * @param context
     * @param appId
     * @return 能力列表
     */
    public static HashMap<String, FeatureAbility> getSupportedFeatures(Context context, String appId) {
        // Every failure path returns this map empty, so callers never get null.
        HashMap<String, FeatureAbility> resultMap = new HashMap<>();
        // 参数判空
        if (context == null || TextUtils.isEmpty(appId)) {
            return resultMap;
        }
        // 算法插件列表判空
        String[] pluginNameList = PluginMetaDataUtil.getPluginNames(context);
        if (pluginNameList == null || pluginNameList.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return resultMap;
        }
        // 使用 CompletableFuture 异步获取 metaDataBundle
        CompletableFuture<Bundle> future =
                CompletableFuture.supplyAsync(() -> PluginMetaDataUtil.getMetaData(context));
        // Only the metadata read runs on the common pool here, bounded by getTimeoutMillis; any
        // failure to get it leaves the bundle null.
        Bundle metaDataBundle;
        try {
            metaDataBundle = future.get(getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException error) {
            metaDataBundle = null;
            VisionLog.error(TAG, "bundle exception exception; bundle is null");
        } catch (InterruptedException error) {
            metaDataBundle = null;
            VisionLog.error(TAG, "bundle interrupted exception; bundle is null");
        } catch (TimeoutException error) {
            metaDataBundle = null;
            VisionLog.error(TAG, "bundle timeOut exception; bundle is null");
        }
        // 算法引擎 meta data 内容判空
        if (metaDataBundle == null) {
            VisionLog.warn(TAG, "meta data bundle is null");
            return resultMap;
        }
        EngineInfo engineInfo = new EngineInfo(metaDataBundle, appId);
        // 算法引擎依赖信息判空
        List<String> supportedFeature = engineInfo.getFeatures();
        if (supportedFeature == null || supportedFeature.isEmpty()) {
            VisionLog.warn(TAG, "engine information not config");
            return resultMap;
        }
        // Each listed feature maps to SUPPORT; duplicate names collapse into one key.
        supportedFeature.forEach(item -> {
            resultMap.put(item, FeatureAbility.SUPPORT);
        });
        return resultMap;
    }

    /**
     * 不同主线程和子线程设置不同的超时时间,封装
     * @return 时间
     */
    private static int getTimeoutMillis() {
        // The current thread is compared with the main Looper's thread, so only code running on
        // the main thread gets the 1000 ms limit.
        int getBundleTimeoutForUI = 1000;// UI线程getBundle超时时间
        int getBundleTimeoutForNonUI = 20000;// 非UI线程getBundle超时时间
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return getBundleTimeoutForUI;
        } else {
            return getBundleTimeoutForNonUI;
        }
    }
}
