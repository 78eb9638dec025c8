/*
 * Queries the package manager for the vision engine package and turns what it finds into plugin
 * and engine data. getVisionPluginEngineInfoAsync runs getInstalledEngineInfo on a background
 * future and waits a bounded time. That method reads the package's split names, version and
 * meta-data, then addInstalledPluginEngineAbilities fills an AllEngineInfo with split versions, an
 * engine-to-split map and per-engine entries. getPluginNames and getMetaData expose the split
 * names, only for a system-flagged package, and the raw meta-data bundle. getChipAlgoNames
 * separately parses a fixed on-device XML file for pipeline names.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Xml;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.mcs.intelligence.visionkit.compatible.AllEngineInfo;
import com.hihonor.mcs.intelligence.visionkit.core.OperationEnvInfoUtil;
import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;

import app.vision.log.VisionLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Plugin Meta Data Util Class
 */
public class PluginMetaDataUtil {
    private static final String TAG = "PluginMetaDataUtil";

    /**
     * Package whose splits, version code and meta-data every lookup in this class reads.
     */
    private static final String VISION_ENGINE_PACKAGE_NAME = "com.hihonor.visionengine";
    /**
     * Meta-data key whose string value is copied into AllEngineInfo as the plugins-upgrade
     * setting.
     */
    private static final String VISION_PLUGINS_UPGRADE = "vision_plugins_upgrade";
    /**
     * Device XML file scanned by getChipAlgoNames; a missing or unreadable file yields an empty
     * list.
     */
    private static final String VISION_OFFLINE_ALGO = "/odm/etc/camera/featureConfig/offlineAlgo"
            + "/offlinealgo_feature.xml";

    /**
     * Flags passed to getApplicationInfo in the lookups that go on to read appInfo.metaData.
     */
    private static final int APP_INFO_FLAG = 128;

    /**
     * Fills engineInfo in three stages from one package snapshot: split versions, then the
     * engine-to-split map, then entries for each required engine. The bundle is the package's
     * meta-data, where each split name may key a list of engine names. When the package has no
     * application info or no splits, it returns early and leaves engineInfo untouched.
     */
    private static void addInstalledPluginEngineAbilities(AllEngineInfo engineInfo, PackageInfo packageInfo,
                                                          Set<String> requiredEngines, Bundle bundle) {
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        String[] splits = packageInfo.splitNames;
        if (appInfo == null || splits == null || splits.length == 0) {
            VisionLog.error(TAG, "addInstalledPluginEngineAbilities: applicationInfo is null or splits is empty!");
            return;
        }

        Map<String, Long> nameAndCode = new HashMap<>();
        // Pairs each split name with the version code at the same index; the int codes are widened
        // to long for the stored map.
        int[] arrVer = ApplicationInfoEx.getSplitVersionCodes(appInfo);
        for (int i = 0; i < packageInfo.splitNames.length; i++) {
            nameAndCode.put(splits[i], (long) arrVer[i]);
        }
        engineInfo.setInstalledPluginVersions(nameAndCode);

        // Meta-data for a split is a '|'-separated list of engines, escaped in the regex because
        // '|' means alternation. For example, split "p1" with value "ocr|face" maps ocr and face
        // to p1. Splits without a meta-data entry add nothing, and an engine listed under two
        // splits keeps the later split in iteration order.
        Map<String, String> enginePluginMap = new HashMap<>(256);
        Stream.of(splits).forEach(plugin -> Optional.ofNullable(bundle.getString(plugin)).ifPresent(metaData -> {
            Stream<String> stream = Arrays.stream(metaData.split("\\|"));
            stream.forEach(eng -> enginePluginMap.put(eng, plugin));
        }));
        engineInfo.setInstalledEnginePlugins(enginePluginMap);

        // Each required engine gets an EngineInfo built from the meta-data whether or not any
        // split lists it. Operation-environment info is added only when OperationEnvInfoUtil
        // returns one for that engine and the map built above.
        if (!requiredEngines.isEmpty()) {
            Stream<String> stream = requiredEngines.stream();
            stream.forEach(engine -> {
                EngineInfo engineAbility = new EngineInfo(bundle, engine);
                engineInfo.addRelayOnInstalledEngineAbility(engineAbility);

                Optional<OperationEnvInfo> engineEnvOptional = OperationEnvInfoUtil.getOperationEnvInfoByEngine(engine,
                        enginePluginMap, engineAbility, bundle);
                engineEnvOptional.ifPresent(engineInfo::addInstalledEngineEnvInfo);
            });
        }
    }

    private static boolean isSysPackageInstalled(PackageInfo packageInfo) {
        if (packageInfo == null) {
            VisionLog.error(TAG, "packageInfo is null");
            return false;
        }

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        if (applicationInfo == null) {
            VisionLog.error(TAG, "appInfo is null");
            return false;
        }
        boolean isSysPackage = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        VisionLog.info(TAG, "isSysPackageInstalled: " + isSysPackage);
        return isSysPackage;
    }

    /**
     * 获取已安装套包下的 engine data
     *
     * @param context        context
     * @param requiredEngine 目标 engines
     * @return AllEngineInfo 已安装的支持能力的套包 engine
     */
    private static AllEngineInfo getInstalledEngineInfo(Context context, Set<String> requiredEngine) {
        // Always returns an AllEngineInfo. initSuccess is set only after every step inside the try
        // completes, so callers can tell a populated result from the empty default returned on
        // null input or a missing package.
        long startTime = System.currentTimeMillis();
        AllEngineInfo engineInfo = new AllEngineInfo();

        if (context == null || requiredEngine == null) {
            VisionLog.error(TAG, "getInstalledEngines: context or requiredEngines is null!");
            return engineInfo;
        }

        try {
            // Two lookups are needed: the package info supplies the split names and long version
            // code, while the application info is fetched with APP_INFO_FLAG for its meta-data
            // bundle.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(VISION_ENGINE_PACKAGE_NAME, 0);
            ApplicationInfo appInfo = packageManager.getApplicationInfo(VISION_ENGINE_PACKAGE_NAME,
                    APP_INFO_FLAG);

            engineInfo.setBaseVersion(packageInfo.getLongVersionCode());
            engineInfo.setVisionPluginsUpgrade(appInfo.metaData.getString(VISION_PLUGINS_UPGRADE));

            addInstalledPluginEngineAbilities(engineInfo, packageInfo, requiredEngine, appInfo.metaData);
            engineInfo.setInitSuccess(true);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is handled here; any other exception escapes and reaches
            // getVisionPluginEngineInfoAsync as an ExecutionException.
            VisionLog.error(TAG, "getPluginEngineAbilities: NameNotFoundException!");
        }
        // Elapsed wall-clock time in milliseconds, logged on success and failure alike.
        VisionLog.info(TAG, "GetVisionPluginEngineInfo cost: " + (System.currentTimeMillis() - startTime));
        return engineInfo;
    }

    /**
     * 获取已安装套包的所有套包名
     *
     * @param context context
     * @return 套包名数组
     */
    public static String[] getPluginNames(Context context) {
        // Returns null for a null context, no package manager, a missing package or a package
        // without the system flag. Otherwise it returns the split names, which may themselves be
        // null.
        if (context == null) {
            VisionLog.error(TAG, "getPluginNames: context is null.");
            return null;
        }
        String[] names = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            VisionLog.error(TAG, "getMetaData: packageManager is null.");
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(VISION_ENGINE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            VisionLog.error(TAG, "getPluginNames: NameNotFoundException.");
        }
        // A missing package leaves packageInfo null, which isSysPackageInstalled rejects, so that
        // case also returns null here.
        if (!isSysPackageInstalled(packageInfo)) {
            VisionLog.error(TAG, "is not system package");
            return null;
        }

        if (packageInfo != null) {
            names = packageInfo.splitNames;
        }
        return names;
    }

    /**
     * 获取已安装套包的 meta_data
     *
     * @param context context
     * @return meta_data，获取失败时返回 null
     */
    public static Bundle getMetaData(Context context) {
        // Returns the package's meta-data bundle, or null when the context is null, the package is
        // missing, or the package carries no meta-data.
        if (context == null) {
            VisionLog.error(TAG, "getMetaData: context is null.");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(VISION_ENGINE_PACKAGE_NAME,
                    APP_INFO_FLAG);
            if (appInfo == null) {
                VisionLog.error(TAG, "getMetaData: applicationInfo is null.");
                return null;
            }

            return appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            VisionLog.error(TAG, "getMetaData: NameNotFoundException.");
            return null;
        }
    }

    /**
     * 获取芯片强算法名字
     *
     * @return 算法名列表
     */
    public static List<String> getChipAlgoNames() {
        // Never returns null. A missing file or parse error is logged, and whatever names were
        // collected before the failure are returned.
        List<String> result = new ArrayList<>();

        File file = new File(VISION_OFFLINE_ALGO);

        try (FileInputStream inputStream = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            String tagName;
            int eventType = parser.getEventType();
            // Walks every parse event. Only start tags named "Pipeline" contribute, and only when
            // their "Name" attribute is present and non-empty; for example, a Pipeline tag with
            // Name="x" adds "x".
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG && "Pipeline".equals(tagName)) {
                    String algoName = parser.getAttributeValue(null, "Name");
                    if (algoName != null && !algoName.equals("")) {
                        result.add(algoName);
                    }
                    VisionLog.info(TAG, "algoName: " + algoName);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            VisionLog.error(TAG, "get chip algo exception.");
        }

        if (result.size() == 0) {
            VisionLog.error(TAG, "chip algo num is 0:");
        }
        return result;
    }

    /**
     * 异步获取 AllEngineInfo
     *
     * @param context        context
     * @param requiredEngine required engines
     * @return AllEngineInfo
     */
    public static AllEngineInfo getVisionPluginEngineInfoAsync(Context context, Set<String> requiredEngine) {
        // The lookup runs on CompletableFuture's default asynchronous executor rather than on the
        // calling thread.
        CompletableFuture<AllEngineInfo> allEngineInfo = CompletableFuture
                .supplyAsync(() -> getInstalledEngineInfo(context, requiredEngine));
        try {
            // 主线程上只等待较短时间
            return allEngineInfo.get(Thread.currentThread() == Looper.getMainLooper().getThread()
                    ? 1000L
                    : 20000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // A runtime failure thrown inside getInstalledEngineInfo arrives here wrapped.
            VisionLog.error(TAG, "getVisionPluginEngineInfoAsync execution exception; init failed");
        } catch (InterruptedException e) {
            VisionLog.error(TAG, "getVisionPluginEngineInfoAsync interrupted exception; init failed");
            // Restores the interrupt flag so callers further up the stack still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (TimeoutException e) {
            // On timeout the future is not cancelled, so the lookup may keep running in the
            // background after this method returns.
            VisionLog.error(TAG, "getVisionPluginEngineInfoAsync timeOut exception; init failed");
        }
        // Every failure path returns a fresh AllEngineInfo whose initSuccess was never set.
        return new AllEngineInfo();
    }
}
