/*
 * Checks whether vision API methods, named by full signature, can run against the vision engines
 * installed on the device, and records which plugins would need upgrading. analysisDependencies
 * gets each method's dependency groups from the VisionKitDependencyManager singleton and queries
 * engine info only for the engines those groups name. doAnalysis4MethodsDependencies then checks
 * each group with AND or OR logic. isInstalledEngineSupport checks each engine with version,
 * method, optional model and platform validators. The results fill the status, message and
 * upgrade-plugin fields, which are never cleared and so build up across calls.
 * reportIfAnyMethodsUnSupport reads those fields, so it reports nothing unless
 * analysisDependencies has already run.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.android.app.HiView;
import com.hihonor.mcs.intelligence.visionkit.compatible.validator.AbstractValidator;
import com.hihonor.mcs.intelligence.visionkit.compatible.validator.EngineVersionValidator;
import com.hihonor.mcs.intelligence.visionkit.compatible.validator.MethodValidator;
import com.hihonor.mcs.intelligence.visionkit.compatible.validator.PlatformValidator;
import com.hihonor.mcs.intelligence.visionkit.compatible.validator.ResourcesValidator;
import com.hihonor.mcs.intelligence.visionkit.core.VisionPlugin;
import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;

import app.vision.log.VisionLog;

import app.util.GsonUtil;
import app.util.PluginMetaDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 和版本号兼容性相关的依赖分析工具类
 *
 */
public class VisionKitDependencyAnalyzer {
    /**
     * Removed from the signatures of failing methods before they are reported, so the report
     * carries shorter names.
     */
    private static final String PREFIX = "com.hihonor.mcs.intelligence.visionkit.api.";
    private static final String TAG = "ApiDependencyInfo";
    /**
     * 三方集成的所有visionkit方法，引擎算法资源不支持，上报hiview的事件id
     */
    private static final int METHODS_UN_SUPPORT = 991622081;

    /**
     * SDK集成方声称的，但版本/模型/硬件/环境等具体原因不支持必须要升级的vision插件
     */
    private final Set<VisionPlugin> mustUpgradePlugins = new HashSet<>();

    /**
     * 每组插件中任意一个升级即可使对应的调用链可用
     */
    private final List<HashSet<VisionPlugin>> anyOfUpgradePlugins = new ArrayList<>();

    // 方法的完整签名 -> 判断方法支持的详细信息
    private final Map<String, JsonArray> methodsValidateMessage = new HashMap<>();

    // 该方法是否支持
    private final Map<String, Boolean> methodsValidateStatus = new HashMap<>();

    /**
     * Null until analysisDependencies or the Context constructor fills it; stays null when the
     * engine query fails, and isInstalledEngineSupport reads it without a null check.
     */
    private AllEngineInfo installedEngineInfo;

    /**
     * 该方法相关的引擎都需要升级，才能使该条调用链可用
     *
     * @param dependency vision分组信息
     * @param jsonArray 校验信息数组
     * @return true-该方法可以使用，false-该方法不可以使用
     */
    private boolean checkAllOfEngineFeatures(Context context, List<VisionDependency> dependency, JsonArray jsonArray) {
        // Starts true and any failing engine turns it false, but the loop still runs to the end.
        // This gives every engine a message entry and adds every failing engine's plugin. Example:
        // if engine A passes and B fails, the result is false and only B's plugin goes into
        // mustUpgradePlugins.
        boolean checkResult = true;
        JsonObject logicObject = new JsonObject();
        logicObject.addProperty("logic", Logic.AND.toString());
        JsonArray augmentMessage = new JsonArray();
        for (VisionDependency visionDependency : dependency) {
            JsonObject valid = new JsonObject();
            // 校验本地安装的插件是否满足要求
            boolean engineSupport = isInstalledEngineSupport(context, visionDependency, valid);
            if (!engineSupport) {
                VisionPlugin plugin = getPluginsByEngine(visionDependency.getEngine());
                // An engine with no mapped plugin is logged and still fails the group, but it adds
                // nothing to the upgrade set.
                if (plugin == null) {
                    VisionLog.error(TAG, "checkAllOfEngineFeatures " + visionDependency.getEngine() + " empty");
                } else {
                    mustUpgradePlugins.add(plugin);
                }
                checkResult = false;
            }
            augmentMessage.add(valid);
        }
        logicObject.add("message", augmentMessage);
        // Each call appends one object of the form {"logic":"AND","message":[...]} to the method's
        // shared array.
        jsonArray.add(logicObject);
        return checkResult;
    }

    /**
     * 该方法相关的引擎任意一个升级，就可以使该条调用链可用
     *
     * @param dependency vision分组
     * @param jsonArray 校验信息数组
     * @return true-该方法可以使用，false-该方法不可以使用
     */
    private boolean checkAnyOfEngineFeatures(Context context, List<VisionDependency> dependency, JsonArray jsonArray) {
        // Starts false and any passing engine turns it true. Example: if A fails and B passes, the
        // result is true and the set collected for A is thrown away.
        boolean checkResult = false;
        JsonObject logicObject = new JsonObject();
        logicObject.addProperty("logic", Logic.OR.toString());
        HashSet<VisionPlugin> pluginSet = new HashSet<>();
        JsonArray augmentMessage = new JsonArray();
        for (VisionDependency visionDependency : dependency) {
            JsonObject valid = new JsonObject();
            // 校验本地安装的插件是否满足要求
            boolean engineSupport = isInstalledEngineSupport(context, visionDependency, valid);
            if (!engineSupport) {
                VisionPlugin plugin = getPluginsByEngine(visionDependency.getEngine());
                if (plugin == null) {
                    VisionLog.error(TAG, "checkAllOfEngineFeatures " + visionDependency.getEngine() + " empty");
                } else {
                    pluginSet.add(plugin);
                }
            } else {
                checkResult = true;
            }
            augmentMessage.add(valid);

        }
        logicObject.add("message", augmentMessage);
        jsonArray.add(logicObject);
        // The set is kept only when no engine in the group passed. It can be empty when none of
        // the failing engines maps to a plugin.
        if (!checkResult) {
            anyOfUpgradePlugins.add(pluginSet);
        }
        return checkResult;
    }

    /**
     * 依次检查方法的逻辑依赖关系
     *
     * @param methodDependency vision方法的依赖关系
     */
    private void doAnalysis4MethodsDependencies(MethodDependency methodDependency, Context context) {
        // 该方法的所有引擎检测校验的结果列表
        JsonArray jsonArray = new JsonArray();
        // A method is supported only if every non-empty group passes. Example: if an AND group
        // passes and an OR group fails, the method is unsupported.
        boolean checkResult = true;
        List<DependencyPair> pairs = methodDependency.getDependencyPairs();
        // With null pairs, nothing is recorded, so the signature is in neither map and is never
        // reported.
        if (pairs == null) {
            return;
        }
        for (DependencyPair pair : pairs) {
            List<VisionDependency> dependencies = pair.getVisionDependencies();
            // An empty group is skipped, which means it counts as passing.
            if (dependencies.isEmpty()) {
                continue;
            }
            boolean supportEachPair;
            // Any logic value other than AND takes the OR path.
            if (pair.getLogic() == Logic.AND) {
                supportEachPair = checkAllOfEngineFeatures(context, dependencies, jsonArray);
            } else {
                supportEachPair = checkAnyOfEngineFeatures(context, dependencies, jsonArray);
            }
            if (!supportEachPair) {
                checkResult = false;
            }
        }
        String signature = methodDependency.getMethodSignature();
        // Overwrites an earlier result for the same signature. The upgrade-plugin fields keep what
        // earlier runs added.
        methodsValidateStatus.put(signature, checkResult);
        methodsValidateMessage.put(signature, jsonArray);
        if (!checkResult) {
            VisionLog.error(TAG, "unSupportMethod: " + signature + " -> " + jsonArray);
        }
    }

    /**
     * Only the name "ResourcesValidator" is recognised, and only when the engine has a non-empty
     * resource path. In every other case this returns null and the model check is skipped.
     */
    private AbstractValidator getModelValidator(VisionDependency dependency, EngineInfo engineInfo, Context context) {
        if (!TextUtils.isEmpty(dependency.getModelValidator())) {
            switch (dependency.getModelValidator()) {
                case "ResourcesValidator":
                    if (!TextUtils.isEmpty(engineInfo.getResourcePath())) {
                        return new ResourcesValidator().setUpEngineContext(engineInfo, context);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * 根据插件是否已合并，选择引擎到插件的映射
     *
     * @param engineName 引擎名称
     * @return 对应的插件，没有时为null
     */
    private VisionPlugin getPluginsByEngine(String engineName) {
        // Which mapping is used depends on whether the installed plugin versions include the
        // orchestrator plugin's name.
        if (isPluginsMerged()) {
            return PluginEngineMapping.ENGINE_TO_PLUGIN.get(engineName);
        } else {
            return PluginEngineMapping.ENGINE_TO_PLUGIN_BEFORE_MERGE.get(engineName);
        }
    }

    /**
     * 判断本地安装的引擎是否满足依赖要求
     *
     * @param visionDependency 当前需要检查的引擎依赖
     * @param valid 保存校验结果
     * @return true-该引擎支持；false-该引擎不支持
     */
    private boolean isInstalledEngineSupport(Context context, VisionDependency visionDependency, JsonObject valid) {
        // All checks run even after one fails, so errorMessage gathers every reason, with one key
        // per failed validator.
        boolean checkResult = true;
        String engineName = visionDependency.getEngine();
        String[] methods = visionDependency.getMethods();
        // This is reached only through analysisDependencies, which calls it after checking that
        // the engine query returned non-null.
        EngineInfo engineInfo = installedEngineInfo.getInstalledEngineInfo(engineName);
        OperationEnvInfo envInfo = installedEngineInfo.getInstalledEngineEnvInfo(engineName);
        JsonObject errorMessage = new JsonObject();
        // A missing engine, or one with a blank name, records only engineNotExist and skips all
        // validators.
        if (engineInfo == null || TextUtils.isEmpty(engineInfo.getEngineName())) {
            errorMessage.addProperty("engineNotExist", engineName);
            checkResult = false;
        } else {
            AbstractValidator engineValidator =
                new EngineVersionValidator(visionDependency.getEngineVersionRule()).setUpEngineContext(engineInfo, context);
            if (!engineValidator.support()) {
                errorMessage.addProperty("engineVersionNotSupport", engineValidator.getValidateMessage());
                checkResult = false;
            }
            AbstractValidator methodValidator = new MethodValidator(methods).setUpEngineContext(engineInfo, context);
            if (!methodValidator.support()) {
                errorMessage.addProperty("engineMethodsNotSupport", methodValidator.getValidateMessage());
                checkResult = false;
            }
            AbstractValidator modelValidator = getModelValidator(visionDependency, engineInfo, context);
            if (modelValidator != null) {
                if (!modelValidator.support()) {
                    errorMessage.addProperty("modelUnSupport", modelValidator.getValidateMessage());
                    checkResult = false;
                }
            }
            AbstractValidator platformValidator = new PlatformValidator(envInfo).setUpEngineContext(engineInfo, context);
            if (!platformValidator.support()) {
                errorMessage.addProperty("engineEnvNotSupport", platformValidator.getValidateMessage());
                checkResult = false;
            }
        }
        // valid gets two keys: the engine name mapped to "support" or "unSupport", and "valid"
        // mapped to the error object, which is empty when every check passes.
        valid.addProperty(engineName, checkResult ? "support" : "unSupport");
        valid.add("valid", errorMessage);
        return checkResult;
    }

    private boolean isPluginsMerged() {
        return installedEngineInfo.getInstalledPluginVersions().containsKey(VisionPlugin.ORCHESTRATOR.getPluginName());
    }

    public void analysisDependencies(Context context, Set<String> signatures) {
        VisionKitDependencyManager dependencyManager = VisionKitDependencyManager.getInstance();
        Map<String, MethodDependency> methodsDependencyInfo = dependencyManager.getVisionDependencyByMethods(signatures);
        // When no requested signature is configured, this returns before touching
        // installedEngineInfo, so any value from the Context constructor stays.
        if (methodsDependencyInfo.isEmpty()) {
            return;
        }
        // Only engines named in the requested methods are queried, and blank names are filtered
        // out. A MethodDependency with null pairs is skipped here, as
        // doAnalysis4MethodsDependencies does.
        Set<String> allEngine = methodsDependencyInfo.values()
                .stream()
                .filter(Objects::nonNull)
                .filter(methodDependency -> methodDependency.getDependencyPairs() != null)
                .flatMap(methodDependency -> methodDependency.getDependencyPairs().stream())
                .flatMap(dependencyPair -> dependencyPair.getVisionDependencies().stream())
                .map(VisionDependency::getEngine)
                .filter(s -> !TextUtils.isEmpty(s))
                .collect(Collectors.toSet());
        // Replaces engine info from an earlier call or from the constructor. If this comes back
        // null, no method is analysed and the earlier results remain.
        installedEngineInfo = PluginMetaDataUtil.getVisionPluginEngineInfoAsync(context, allEngine);
        if (installedEngineInfo != null) {
            for (MethodDependency methodDependency : methodsDependencyInfo.values()) {
                doAnalysis4MethodsDependencies(methodDependency, context);
            }
        } else {
            VisionLog.error(TAG, "analysisDependencies: query installed engine failed");
        }
    }

    /**
     * Builds a new map on each call, holding each method's check array as JSON text.
     */
    public Map<String, String> getAllMethodsValidateMessage() {
        Map<String, String> methodsValidateJsonMessage = new HashMap<>();
        for (Map.Entry<String, JsonArray> entry : methodsValidateMessage.entrySet()) {
            methodsValidateJsonMessage.put(entry.getKey(), entry.getValue().toString());
        }
        return methodsValidateJsonMessage;
    }

    /**
     * Returns the field itself, so changes made by the caller carry into later reports.
     */
    public Map<String, Boolean> getAllMethodsValidateStatus() {
        return methodsValidateStatus;
    }

    public List<HashSet<VisionPlugin>> getAnyOfUpgradePlugins() {
        return anyOfUpgradePlugins;
    }

    public AllEngineInfo getInstalledEngineInfo() {
        return installedEngineInfo;
    }

    public Set<VisionPlugin> getMustUpgradePlugins() {
        return mustUpgradePlugins;
    }

    /**
     * 已安装的引擎信息是否表明vision插件可以升级
     *
     * @return true-vision插件可以升级；false-没有引擎信息或不可升级
     */
    public boolean isVisionPluginsUpgradeable() {
        // The null guard makes this false when no engine query was made or the query failed.
        return installedEngineInfo != null && installedEngineInfo.isVisionPluginsUpgrade();
    }

    /**
     * 如果有不支持的方法，进行上报
     *
     * @param context 上下文
     */
    public void reportIfAnyMethodsUnSupport(Context context) {
        // The two lists run in parallel: index i in both refers to the same failing method.
        List<String> unsupportedMethods = new ArrayList<>();
        List<JsonArray> unsupportedCause = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : methodsValidateStatus.entrySet()) {
            if (!entry.getValue()) {
                String key = entry.getKey();
                unsupportedMethods.add(key.replace(PREFIX, ""));
                // Status and message are always stored together, so each failing key has a message
                // array.
                unsupportedCause.add(methodsValidateMessage.get(key));
            }
        }
        // A report goes out only when at least one method failed and both context and engine info
        // are present.
        if (!unsupportedMethods.isEmpty() && context != null && installedEngineInfo != null) {
            Map<String, String> map = new HashMap<>();
            map.put("packageName", context.getPackageName());
            map.put("processId", String.valueOf(Process.myPid()));
            // Reached only after at least one method failed and while installedEngineInfo is
            // non-null.
            map.put("baseVersion", String.valueOf(installedEngineInfo.getBaseVersion()));
            map.put("mustUpgradePlugins", GsonUtil.toJson(mustUpgradePlugins));
            map.put("anyOfUpgradePlugins", GsonUtil.toJson(anyOfUpgradePlugins));
            map.put("unSupportMethods", GsonUtil.toJson(unsupportedMethods));
            map.put("unSupportCause", GsonUtil.toJson(unsupportedCause));
            // The map values are already JSON strings, so the nested data sits as escaped strings
            // inside the outer JSON.
            String reportJson = new Gson().toJson(map);
            HiView.report(HiView.byJson(METHODS_UN_SUPPORT, reportJson).putAppInfo(context));
            VisionLog.debug(TAG, "Report finish " + METHODS_UN_SUPPORT + " result: " + reportJson);
        }
    }

    /**
     * Leaves installedEngineInfo null until analysisDependencies runs.
     */
    public VisionKitDependencyAnalyzer() {
    }

    public VisionKitDependencyAnalyzer(Context context) {
        // Queries with an empty engine set, so isVisionPluginsUpgradeable and
        // getInstalledEngineInfo have data without any method analysis.
        installedEngineInfo = PluginMetaDataUtil.getVisionPluginEngineInfoAsync(context, Collections.emptySet());
    }
}
