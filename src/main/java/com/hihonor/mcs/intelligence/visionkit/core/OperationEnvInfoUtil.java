/*
 * Decides which service process should run an algorithm engine, using plugin metadata held in a
 * Bundle. getOperationEnvInfo finds the owning plugin by scanning each plugin's "|"-separated
 * engine list, while getOperationEnvInfoByEngine takes a ready engine-to-plugin map; both then
 * call buildOperationEnvInfo. That method checks the chip platform and the base-core plan, reads
 * the plugin's qnnVersion, and maps it to a sub-service name through the "qnnServiceInfo" string.
 * It returns empty when a prerequisite is missing. Otherwise it returns an OperationEnvInfo whose
 * boolean is true only for the "main" fallback or a found sub-service.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.PluginMetaDataUtil;
import app.vision.log.VisionLog;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 操作环境信息工具类
 *
 */
public class OperationEnvInfoUtil {
    private static final String TAG = "OperationEnvInfoUtil";

    /**
     * Returns empty when the context or engine name is missing, when no plugin names or metadata
     * exist, or when no plugin lists the engine; otherwise it returns whatever
     * buildOperationEnvInfo produces.
     */
    public static Optional<OperationEnvInfo> getOperationEnvInfo(Context context, String engineName) {
        if (context == null || TextUtils.isEmpty(engineName)) {
            VisionLog.warn(TAG, "getQnnVersionInfo context is null or engineName is null");
            return Optional.empty();
        }
        final String[] pluginNames = PluginMetaDataUtil.getPluginNames(context);
        if (pluginNames == null || pluginNames.length == 0) {
            VisionLog.warn(TAG, "plugin name list is empty");
            return Optional.empty();
        }
        final Bundle bundle = PluginMetaDataUtil.getMetaData(context);
        if (bundle == null) {
            VisionLog.warn(TAG, "get engine info meta data is null");
            return Optional.empty();
        }

        // 获取插件名称
        String pluginName = findPluginName(engineName, pluginNames, bundle);
        if (TextUtils.isEmpty(pluginName)) {
            VisionLog.warn(TAG, "plugin name is empty");
            return Optional.empty();
        }

        final EngineInfo engineInfo = new EngineInfo(bundle, engineName);
        return buildOperationEnvInfo(engineInfo, engineName, pluginName, bundle);
    }

    /**
     * The checks run in a fixed order and the first failure decides the result. Example: plugin
     * "p" with "p-qnnVersion" = "v2" and qnnServiceInfo "qnnVersion:v1-qnns1;v2-qnns2" yields
     * service "qnns2", version "v2" and true.
     */
    private static Optional<OperationEnvInfo> buildOperationEnvInfo(EngineInfo engineInfo,
                                                                    String engineName, String pluginName, Bundle bundle) {
        VisionLog.debug(TAG, "getOperationEnvInfo engineName: "
                + engineName + ",pluginName: " + pluginName);
        final String chipPlatform = engineInfo.getChipPlatform();
        if (TextUtils.isEmpty(chipPlatform)) {
            VisionLog.info(TAG, engineName + ": chipPlatform is empty,maybe is old engine or not support qnn,return empty!");
            return Optional.empty();
        }
        // Any value other than exactly "support", including a missing key, gives empty.
        final String baseCorePlan = bundle.getString("vision_base_core_plugin_plan");
        if (!"support".equals(baseCorePlan)) {
            VisionLog.info(TAG, "base core plan is not support,maybe is old base apk,return empty!");
            return Optional.empty();
        }

        // The key is the plugin name followed by "-qnnVersion", e.g. "p-qnnVersion" for plugin
        // "p".
        String qnnVersion = bundle.getString(pluginName + "-qnnVersion");
        // Without a version the plugin is routed to the main service: service "main", empty
        // version, true.
        if (TextUtils.isEmpty(qnnVersion)) {
            // 当前芯片不支持qnn加速,返回主服务进程
            OperationEnvInfo operationEnvInfo = new OperationEnvInfo("main", "", chipPlatform, engineName, true);
            VisionLog.info(TAG, "getOperationEnvInfo with mainService back");
            return Optional.of(operationEnvInfo);
        }
        Optional<Map<String, String>> qnnVersionInfoMap = getQnnVersionInfoMap(bundle);
        // A version is set but the service table is missing or malformed: empty service and
        // version, false.
        if (!qnnVersionInfoMap.isPresent()) {
            // 当前版本不支持qnn加速,返回空版本(需提示下载qnn)
            OperationEnvInfo operationEnvInfo = new OperationEnvInfo("", "", chipPlatform, engineName, false);
            VisionLog.warn(TAG, "qnnVersionInfoMap is empty,need download baseCore");
            return Optional.of(operationEnvInfo);
        }
        String subServiceName = qnnVersionInfoMap.get().get(qnnVersion);
        // The table exists but has no entry for this version: the version is kept, the service is
        // empty, false.
        if (TextUtils.isEmpty(subServiceName)) {
            // 当前版本找不到对应service(需更新qnn基础能力)
            OperationEnvInfo operationEnvInfo = new OperationEnvInfo("", qnnVersion, chipPlatform, engineName, false);
            VisionLog.warn(TAG, "subServiceName is empty,need update baseCore");
            return Optional.of(operationEnvInfo);
        }
        OperationEnvInfo operationEnvInfo = new OperationEnvInfo(subServiceName, qnnVersion, chipPlatform, engineName, true);
        VisionLog.info(TAG, "getOperationEnvInfo with subService back");
        return Optional.of(operationEnvInfo);
    }

    /**
     * Skips the metadata scan and uses pluginEngines, which maps engine name to plugin name.
     * engineInfo must be non-null because buildOperationEnvInfo calls getChipPlatform on it.
     */
    public static Optional<OperationEnvInfo> getOperationEnvInfoByEngine(String engineName, Map<String, String> pluginEngines, EngineInfo engineInfo, Bundle metaData) {
        if (TextUtils.isEmpty(engineName) || pluginEngines == null || metaData == null) {
            VisionLog.error(TAG, "getSplitNameByEngine engineName or pluginEngines or metaData is null");
            return Optional.empty();
        }
        String pluginName = pluginEngines.get(engineName);
        if (TextUtils.isEmpty(pluginName)) {
            VisionLog.warn(TAG, "plugin name is empty");
            return Optional.empty();
        }
        return buildOperationEnvInfo(engineInfo, engineName, pluginName, metaData);
    }

    /**
     * Parses the part after ":", e.g. "v1-qnns1;v2-qnns2" becomes {v1=qnns1, v2=qnns2}. Entries
     * without exactly one "-" (such as "a-b-c" or "a-") are skipped, and a repeated version keeps
     * its last service.
     */
    private static Map<String, String> parseQnnVersionMap(String[] qnnVersionArr) {
        String qnnVersionInfo = qnnVersionArr[1];
        final String[] qnnVersionInfoArr = qnnVersionInfo.split(";");
        final Map<String, String> qnnVersionInfoMap = new HashMap<>();
        for (String qnnInfo : qnnVersionInfoArr) {
            if (qnnInfo.contains("-")) {
                final String[] qnnInfoArr = qnnInfo.split("-");
                if (qnnInfoArr.length == 2) {
                    qnnVersionInfoMap.put(qnnInfoArr[0], qnnInfoArr[1]);
                }
            }
        }
        return qnnVersionInfoMap;
    }

    private static Optional<Map<String, String>> getQnnVersionInfoMap(Bundle metaData) {
        if (metaData == null) {
            VisionLog.warn(TAG, "getQnnVersionInfo metaData is null");
            return Optional.empty();
        }
        String qnnServicesInfo = metaData.getString("qnnServiceInfo");
        // The whole string only has to contain "qnnVersion" somewhere; its position is not
        // checked.
        if (TextUtils.isEmpty(qnnServicesInfo) || !qnnServicesInfo.contains("qnnVersion")) {
            VisionLog.warn(TAG, "qnnServicesInfo is empty or not contains qnnVersion");
            return Optional.empty();
        }
        final String[] qnnVersionArr = qnnServicesInfo.split(":");
        // Exactly one ":" with text after it is required: "a:b:c" splits into three parts and
        // "qnnVersion:" into one, and both give empty.
        if (qnnVersionArr.length != 2) {
            VisionLog.warn(TAG, "qnnVersionArr length is not 2");
            return Optional.empty();
        }
        return Optional.of(parseQnnVersionMap(qnnVersionArr));
    }

    /**
     * 查找算法插件名称
     *
     * @param engineName  算法名称
     * @param pluginNames 插件名称集合
     * @param metaData    元数据
     * @return 算法插件名称
     */
    private static String findPluginName(
            String engineName, String[] pluginNames, Bundle metaData) {
        // Maps every listed engine to its plugin. When two plugins list the same engine, the later
        // one in pluginNames wins.
        Map<String, String> pluginInfoMap = new HashMap<>();
        for (String pluginName : pluginNames) {
            final String pluginInfo = metaData.getString(pluginName);
            if (TextUtils.isEmpty(pluginInfo)) {
                continue;
            }
            // The split pattern is a regular expression, so "|" is escaped; "a|b" registers
            // engines a and b.
            final String[] pluginEngineNams = pluginInfo.split("\\|");
            for (String pluginEngineName : pluginEngineNams) {
                pluginInfoMap.put(pluginEngineName, pluginName);
            }
        }
        // Null when no plugin lists the engine; the caller turns that into an empty result.
        return pluginInfoMap.get(engineName);
    }
}
