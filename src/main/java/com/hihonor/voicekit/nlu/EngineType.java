/*
 * Lists the two engine apps a client can bind to, pairing each with a numeric type, the Android
 * package to bind and the service class inside that package.
 */
package com.hihonor.voicekit.nlu;

public enum EngineType {
    VOICE_ENGINE(0, "com.hihonor.voiceengine", "com.hihonor.voiceengine.plugin.NlpPluginService"),
    AI_PLUGIN_ENGINE(1, "com.hihonor.aipluginengine", "com.hihonor.aipluginengine.plugin.PluginService");
    
    private int type;
    private String packageName;
    private String serviceName;

    private EngineType(int type, String packageName, String serviceName) {
        this.type = type;
        this.packageName = packageName;
        this.serviceName = serviceName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public int getType() {
        return this.type;
    }
}
