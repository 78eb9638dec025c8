/*
 * Listener for install outcomes; InstallationReceiver calls only onSuccess or onFailure, passing
 * the installer status.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install.data;

public interface InstallerCallback {
    void onFailure(int installStatus, String message);

    void onStart(int installStatus);

    void onSuccess();
}
