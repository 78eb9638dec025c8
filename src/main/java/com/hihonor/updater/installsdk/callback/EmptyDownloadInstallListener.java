package com.hihonor.updater.installsdk.callback;

import com.hihonor.updater.installsdk.api.AppStatusInfo;
import com.hihonor.updater.installsdk.api.DIInfo;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;

/**
 *
 * 下载安装监听器类。提供了空实现，方便APP可以根据需求进行选择实现部分安装状态的监听。
 *
 */
public class EmptyDownloadInstallListener implements DownloadInstallListener {
    
    /**
     * 下载等待回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadWaiting(DIInfo diInfo, AppStatusInfo status) {
        // 下载等待回调函数
    }

    /**
     * 下载开始回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadStart(DIInfo diInfo, AppStatusInfo status) {
        // 下载开始回调函数
    }

    /**
     * 下载中回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadProgress(DIInfo diInfo, AppStatusInfo status) {
        // 下载中回调函数
    }

    /**
     * 下载暂停回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadPause(DIInfo diInfo, AppStatusInfo status) {
        // 下载暂停回调函数
    }

    /**
     * 下载失败回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadFail(DIInfo diInfo, AppStatusInfo status) {
        // 下载失败回调函数
    }

    /**
     * 下载成功回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadSuccess(DIInfo diInfo, AppStatusInfo status) {
        // 下载成功回调函数
    }

    /**
     * 安装开始回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onInstallStart(DIInfo diInfo, AppStatusInfo status) {
        // 安装开始回调函数
    }

    /**
     * 安装成功回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onInstallSuccess(DIInfo diInfo, AppStatusInfo status) {
        // 安装成功回调函数
    }

    /**
     * 安装失败回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onInstallFail(DIInfo diInfo, AppStatusInfo status) {
        // 安装失败回调函数
    }

    /**
     * 下载安装任务取消回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onDownloadInstallCancel(DIInfo diInfo, AppStatusInfo status) {
        // 下载安装任务取消回调函数
    }

    /**
     * app应用被卸载回调函数
     *
     * @param diInfo 下载安装信息
     * @param status 下载安装任务状态
     */
    @Override
    public void onAppUninstalled(DIInfo diInfo, AppStatusInfo status) {
        // app应用被卸载回调函数
    }

    /**
     * SDK服务连接成功的回调
     */
    @Override
    public void onServiceConnected() {
        // SDK服务连接成功的回调
    }

    /**
     *  SDK服务断开后的回调
     *
     **/
    @Override
    public void onServiceShutdown() {
        // SDK服务断开后的回调
    }
}
