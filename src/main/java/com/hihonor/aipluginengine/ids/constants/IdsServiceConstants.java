/*
 * Holds the package and PluginService class names that AiEngineService also spells out when
 * binding; the private constructor prevents instances.
 */
package com.hihonor.aipluginengine.ids.constants;

public class IdsServiceConstants {
    public static final String BIND_DM_SERVICE_ACTION = "com.hihonor.aipluginengine.plugin.PluginService";
    public static final String BIND_DM_SERVICE_PACKAGE = "com.hihonor.aipluginengine";

    private IdsServiceConstants() {
    }
}
