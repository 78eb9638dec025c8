/*
 * Holds one snapshot of what is installed on the device: capability and runtime-environment
 * records keyed by engine name, plugin name and version maps, a base version, an init flag and an
 * upgrade switch. Callers fill it through the add and set methods and read it back later. Nothing
 * is validated or derived here except the upgrade check.
 */
package com.hihonor.mcs.intelligence.visionkit.compatible;

import android.text.TextUtils;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;
import com.hihonor.mcs.intelligence.visionkit.data.OperationEnvInfo;

import java.util.HashMap;
import java.util.Map;

public class AllEngineInfo {
    private long baseVersion;

    /**
     * Stays false until setInitSuccess(true) is called, so a freshly built instance reports that
     * initialisation failed.
     */
    private boolean initSuccess = false;

    private final Map<String, EngineInfo> installedEngines = new HashMap<>();

    private final Map<String, OperationEnvInfo> installedEngineEnvInfos = new HashMap<>();

    private Map<String, Long> installedPluginVersions = new HashMap<>();

    private Map<String, String> installedEnginePlugins = new HashMap<>();

    private String visionPluginsUpgrade;

    public AllEngineInfo() {
    }

    public void addInstalledEngineEnvInfo(OperationEnvInfo operationEnvInfo) {
        // Keyed by the record's own engine name, so a second record with the same name replaces
        // the first; a null record fails when getEngineName() is called on it.
        installedEngineEnvInfos.put(operationEnvInfo.getEngineName(), operationEnvInfo);
    }

    public void addRelayOnInstalledEngineAbility(EngineInfo engineInfo) {
        installedEngines.put(engineInfo.getEngineName(), engineInfo);
    }

    public long getBaseVersion() {
        return baseVersion;
    }

    public OperationEnvInfo getInstalledEngineEnvInfo(String engineName) {
        return installedEngineEnvInfos.get(engineName);
    }

    public EngineInfo getInstalledEngineInfo(String engineName) {
        return installedEngines.get(engineName);
    }

    public Map<String, String> getInstalledEnginePlugins() {
        return installedEnginePlugins;
    }

    public Map<String, Long> getInstalledPluginVersions() {
        return installedPluginVersions;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isVisionPluginsUpgrade() {
        // True only for the exact, case-sensitive string "support"; null, empty or any other
        // value, such as "Support", gives false.
        return !TextUtils.isEmpty(visionPluginsUpgrade) && "support".equals(visionPluginsUpgrade);
    }

    public void setBaseVersion(long baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    public void setInstalledEnginePlugins(Map<String, String> installedEnginePlugins) {
        // Stores the caller's map object itself, and the getter returns that same object, so later
        // changes made through either reference are shared.
        this.installedEnginePlugins = installedEnginePlugins;
    }

    public void setInstalledPluginVersions(
            Map<String, Long> installedPluginVersions) {
        this.installedPluginVersions = installedPluginVersions;
    }

    public void setVisionPluginsUpgrade(String visionPluginsUpgrade) {
        this.visionPluginsUpgrade = visionPluginsUpgrade;
    }
}
