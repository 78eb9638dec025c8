/*
 * Loads vision API metadata JSON from the app's assets under vision_api_meta into a process-wide
 * map from full method signature to its engine dependency groups, and answers lookups from that
 * map. initVisionSDKMetaConfiguration lists the directory, reads each file and parses it in
 * layers: classes, then methods, then dependency groups, then engines. It stores one
 * MethodDependency per signature, which getVisionDependencyByMethods later reads. Loading succeeds
 * at most once per singleton. A failed load leaves the flag unset so a later call tries again, and
 * entries already stored stay in the map.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible;

import android.content.Context;

import app.vision.log.VisionLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: Maintain the dependency relationship between SDK methods and underlying engines
 */
public class VisionKitDependencyManager {

    // 单例实例
    private static volatile VisionKitDependencyManager instance;

    // 方法的完整签名 -> 该方法的引擎依赖
    private final Map<String, MethodDependency> methodDependencies = new ConcurrentHashMap<>();

    // 配置是否已经加载
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private static final String TAG = "VisionApiDependencyManager";

    private static final String VISION_API_META_DIR = "vision_api_meta";

    private static final String METHOD_SEPARATOR = ";";

    // 单例模式，禁止外部实例化
    private VisionKitDependencyManager() {
    }

    /**
     * 获取单例实例（双重检查锁定）
     *
     * @return 单例实例
     */
    public static VisionKitDependencyManager getInstance() {
        // Double-checked locking depends on the field being volatile, so that other threads never
        // see a half-built instance.
        if (instance == null) {
            synchronized (VisionKitDependencyManager.class) {
                if (instance == null) {
                    instance = new VisionKitDependencyManager();
                }
            }
        }
        return instance;
    }

    private List<VisionDependency> getVisionDependency(JSONArray engineJsons) throws JSONException {
        List<VisionDependency> visionDependencies = new ArrayList<>();
        for (int i = 0; i < engineJsons.length(); i++) {
            JSONObject engineJson = engineJsons.getJSONObject(i);
            // Entries without "engine" are dropped silently. "methods" is split on ";", so "a;b;"
            // gives ["a","b"] because String.split drops trailing empty strings. When "methods" is
            // absent, the array is empty.
            if (engineJson.has("engine")) {
                String engine = engineJson.getString("engine");
                String[] methods = {};
                if (engineJson.has("methods")) {
                    String methodsString = engineJson.getString("methods");
                    // now only support split by ;
                    methods = methodsString.split(METHOD_SEPARATOR);
                }
                VisionDependency visionDependency = new VisionDependency(engine, methods);
                if (engineJson.has("modelValidator")) {
                    visionDependency.setModelValidator(engineJson.getString("modelValidator"));
                }
                if (engineJson.has("engineVersionRule")) {
                    visionDependency.setEngineVersionRule(engineJson.getString("engineVersionRule"));
                }
                if (engineJson.has("platformValidator")) {
                    visionDependency.setPlatformValidator(engineJson.getString("platformValidator"));
                }
                visionDependencies.add(visionDependency);
            }
        }
        return visionDependencies;
    }

    private Optional<JSONObject> loadSdkMetaData(Context context, String sdkMetaDataPath) {
        if (context == null) {
            VisionLog.error(TAG,
                String.format("load sdk metadata of %s failed, context is null", sdkMetaDataPath));
            return Optional.empty();
        }
        // Reads the whole asset into one string by joining its lines with no separator. An I/O or
        // parse error gives an empty Optional instead of throwing.
        try (BufferedReader bufferedReader = new BufferedReader(
            new InputStreamReader(context.getAssets().open(sdkMetaDataPath), StandardCharsets.UTF_8))) {
            String line;
            StringBuilder data = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                data.append(line);
            }
            return Optional.of(new JSONObject(data.toString()));
        } catch (IOException | JSONException e) {
            VisionLog.errorWithThrowable(TAG, String.format("load config of %s exception", sdkMetaDataPath), e);
            return Optional.empty();
        }
    }

    private void setUpClassesDependencies(JSONObject classesJson) throws JSONException {
        // Each top-level key is a class name whose value must be an array of method objects. Any
        // other value throws JSONException, which stops the whole load.
        for (Iterator<String> it = classesJson.keys(); it.hasNext(); ) {
            String className = it.next();
            JSONArray methodArrayJson = classesJson.getJSONArray(className);
            for (int j = 0; j < methodArrayJson.length(); j++) {
                JSONObject methodJson = methodArrayJson.getJSONObject(j);
                setUpMethodDependencies(className, methodJson);
            }
        }
    }

    private void setUpMethodDependencies(String className, JSONObject methodJson) throws JSONException {
        // Methods lacking either key are skipped. The key is the class name, a dot, and the method
        // signature: class "p.C" with "m(int)" gives "p.C.m(int)".
        if (methodJson.has("methodSignature") && methodJson.has("dependencies")) {
            String methodName = methodJson.getString("methodSignature");
            JSONArray dependencies = methodJson.getJSONArray("dependencies");
            String signature = className + "." + methodName;
            List<DependencyPair> dependencyPairs = new ArrayList<>();
            for (int k = 0; k < dependencies.length(); k++) {
                JSONObject dependency = dependencies.getJSONObject(k);
                if (dependency.has("engines")) {
                    String logicKey = "logic";
                    // Logic defaults to "and". A group with an unrecognised logic string is
                    // dropped with a log, so the analyzer never checks that group.
                    String logicString = dependency.has(logicKey) ? dependency.getString(logicKey) : "and";
                    Optional<Logic> logic = Logic.getLogicBy(logicString);
                    if (!logic.isPresent()) {
                        VisionLog.error(TAG, "setUpMethodDependencies logic syntax error" + logicString);
                        continue;
                    }
                    JSONArray engineJsons = dependency.getJSONArray("engines");
                    List<VisionDependency> visionDependencies = getVisionDependency(engineJsons);
                    dependencyPairs.add(new DependencyPair(visionDependencies, logic.get()));
                }
            }
            MethodDependency methodDependency = new MethodDependency(signature, dependencyPairs);
            // A later file that defines the same signature overwrites the earlier entry.
            methodDependencies.put(signature, methodDependency);
        }
    }

    private void setUpSdkMetaInfo(Optional<JSONObject> sdkMetaWrap, String sdkMetaDataPath) throws JSONException {
        if (sdkMetaWrap.isPresent()) {
            JSONObject sdkMeta = sdkMetaWrap.get();
            setUpClassesDependencies(sdkMeta);
        } else {
            VisionLog.error(TAG, String.format("load sdk metadata of %s failed, config is empty",
                sdkMetaDataPath));
        }
    }

    /**
     * 批量获取引擎依赖
     *
     * @param methodSignatures 方法集合（全包名+方法名）
     * @return 批量查询结果（方法为key）
     */
    public Map<String, MethodDependency> getVisionDependencyByMethods(Set<String> methodSignatures) {
        Map<String, MethodDependency> res = new HashMap<>();
        // Empty input gives an empty map. Unknown signatures are logged and left out, so the
        // result can be smaller than the input.
        if (methodSignatures.isEmpty()) {
            return res;
        }
        for (String methodSignature : methodSignatures) {
            MethodDependency methodDependency = methodDependencies.get(methodSignature);
            if (methodDependency == null) {
                VisionLog.error(TAG, "method not config in sdk metadata, " + methodSignature);
                continue;
            }
            res.put(methodSignature, methodDependency);
        }
        return res;
    }

    /**
     * 功能描述: 初始化加载所有的metadata文件
     *
     * @param context 上下文
     */
    public synchronized void initVisionSDKMetaConfiguration(Context context) {
        // Together with synchronized, the flag means a successful load runs only once, even when
        // several threads call this.
        if (isInit.get()) {
            VisionLog.info(TAG, "sdk configuration already init");
            return;
        }
        if (context == null) {
            VisionLog.error(TAG, "loadClientMethodsSupport context is null");
            return;
        }
        try {
            String sdkMetaDataDir = VISION_API_META_DIR + File.separator;
            String[] sdkMetaDataPaths = context.getAssets().list(sdkMetaDataDir);
            // Returns without setting isInit, so a later call lists the directory again.
            if (sdkMetaDataPaths == null || sdkMetaDataPaths.length == 0) {
                VisionLog.error(TAG, "loadClientMethodsSupport api meta files is null or empty");
                return;
            }
            for (String sdkMetaDataPath : sdkMetaDataPaths) {
                String filePath = VISION_API_META_DIR + File.separator + sdkMetaDataPath;
                VisionLog.info(TAG, "start load vision sdk meta -> " + filePath);
                // loadSdkMetaData handles its own errors, so an unreadable file only logs and the
                // loop goes on. A structural JSONException thrown during setup reaches the catch
                // below, ends the loop and leaves isInit false.
                Optional<JSONObject> sdkMetaWrap = loadSdkMetaData(context, filePath);
                setUpSdkMetaInfo(sdkMetaWrap, filePath);
                VisionLog.info(TAG, "load vision sdk meta, total methods: " + methodDependencies.size());
            }
            isInit.set(true);
        } catch (IOException | JSONException e) {
            VisionLog.errorWithThrowable(TAG, "loadClientMethodsSupport ioexception ", e);
        }
    }

}
