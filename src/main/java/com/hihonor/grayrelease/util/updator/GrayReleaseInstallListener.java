package com.hihonor.grayrelease.util.updator;

import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;
import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;

/**
 * Download and install events
 */
public interface GrayReleaseInstallListener {
    /**
     * Grayscale Strategies Hit.
     * 
     * @param grayTestResultDto Grayscale query results
     */
    void onGrayscaleHit(GrayTestResultDto grayTestResultDto);

    /**
     * Grayscale testing strategies fail to be hit
     */
    void onGrayscaleNotHit();

    /**
     * Invoked after downloading starts.
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadStart(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Callback download status
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param appStatusInfo Download status information
     */
    void onDownloadProgress(DIInfo info, AppStatusInfo appStatusInfo);

    /**
     * Download complete
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadSuccess(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Download failed
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadFail(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Download suspended
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadPause(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Download queues are waiting
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadWaiting(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Installation started
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onInstallStart(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Download and installation cancelled.
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onDownloadInstallCancel(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Installation complete
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onInstallSuccess(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Installation failed
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onInstallFail(DIInfo info, AppStatusInfo statusInfo);

    /**
     * App uninstallation
     * <p>
     * DIInfo: Download information
     * <p>
     * AppStatusInfo: Download status information
     * 
     * @param info Download information
     * @param statusInfo Download status information
     */
    void onAppUninstalled(DIInfo info, AppStatusInfo statusInfo);

    /**
     * Failed to start update sdk
     * 
     * @param code error code
     * @param msg  description information
     */
    void onStartUpdateError(int code, String msg);
}
