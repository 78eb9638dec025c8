/* Stand-in for the device's data-update SDK ResRequestParam (outside code, not served): what resource package an app
 * asks the update service about. */
package com.hihonor.dataupdate.provider;

public class ResRequestParam {
    private String type;
    private String branch;
    private String presetDir;
    private String currentVersion;
    private String compatibleVersion;
    private String apkPackageName;
    private String apkVersionCode;
    private String updateAction;
    private int installTimeout;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setPresetDir(String presetDir) {
        this.presetDir = presetDir;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setCompatibleVersion(String compatibleVersion) {
        this.compatibleVersion = compatibleVersion;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public void setApkVersionCode(String apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public void setUpdateAction(String updateAction) {
        this.updateAction = updateAction;
    }

    /** Minutes the service may take to install. */
    public void setInstallTimeout(int installTimeout) {
        this.installTimeout = installTimeout;
    }
}
