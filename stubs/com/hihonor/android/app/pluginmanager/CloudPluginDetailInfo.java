/* Stand-in for the device plugin manager's CloudPluginDetailInfo (outside code, not served): a plugin's detail info
 * as the plugin update service reports it (its version and where its changelog is, with the changelog's SHA-256). */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginDetailInfo {
    private final String pluginName;
    private final long versionCode;
    private final String changelogUrl;
    private final String changelogSha256;

    public CloudPluginDetailInfo(String pluginName, long versionCode, String changelogUrl, String changelogSha256) {
        this.pluginName = pluginName;
        this.versionCode = versionCode;
        this.changelogUrl = changelogUrl;
        this.changelogSha256 = changelogSha256;
    }

    public String getPluginName() {
        return pluginName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getChangelogUrl() {
        return changelogUrl;
    }

    public String getChangelogSha256() {
        return changelogSha256;
    }
}
