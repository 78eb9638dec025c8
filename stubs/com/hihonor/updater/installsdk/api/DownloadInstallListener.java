/* Stand-in for the updater install SDK's download and install listener (outside code, not served). */
package com.hihonor.updater.installsdk.api;

/**
 * Callbacks for a request's download and install stages, each given the request and its status,
 * plus service connect and shutdown.
 */
public interface DownloadInstallListener {
    void onDownloadWaiting(DIInfo diInfo, AppStatusInfo status);

    void onDownloadStart(DIInfo diInfo, AppStatusInfo status);

    void onDownloadProgress(DIInfo diInfo, AppStatusInfo status);

    void onDownloadPause(DIInfo diInfo, AppStatusInfo status);

    void onDownloadFail(DIInfo diInfo, AppStatusInfo status);

    void onDownloadSuccess(DIInfo diInfo, AppStatusInfo status);

    void onInstallStart(DIInfo diInfo, AppStatusInfo status);

    void onInstallSuccess(DIInfo diInfo, AppStatusInfo status);

    void onInstallFail(DIInfo diInfo, AppStatusInfo status);

    void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo status);

    void onAppUninstalled(DIInfo diInfo, AppStatusInfo status);

    void onServiceConnected();

    void onServiceShutdown();
}
