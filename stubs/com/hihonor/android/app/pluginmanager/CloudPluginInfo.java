/* Stand-in for the device plugin manager's CloudPluginInfo (outside code, not served): a plugin's basic info as the
 * plugin update service reports it. */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginInfo {
    private final String pluginName;

    public CloudPluginInfo(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }
}
