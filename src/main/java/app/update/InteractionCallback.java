package app.update;

/**
 * onCall is declared again without change. Every download and install event carries a
 * DownloadStatus.
 */
public interface InteractionCallback extends ResultCallback2 {

    @Override
    void onCall(CheckResult result);

    /**
    * 服务已关闭
    */
    void onServiceShutdown();

    /**
     * 开始下载
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadStart(DownloadStatus status);

    /**
     * 下载等待
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadWaiting(DownloadStatus status);

    /**
     * 下载成功
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadSuccess(DownloadStatus status);

    /**
     * 下载失败
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadFail(DownloadStatus status);

    /**
     * 下载进度
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadProgress(DownloadStatus status);

    /**
     * 下载暂停
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadPause(DownloadStatus status);

    /**
     * 下载取消安装
     *
     * @param status 下载状态和进度信息对象
     */
    void onDownloadInstallCancel(DownloadStatus status);

    /**
     * 开始安装
     *
     * @param status 下载状态和进度信息对象
     */
    void onInstallStart(DownloadStatus status);

    /**
     * 安装成功
     *
     * @param status 下载状态和进度信息对象
     */
    void onInstallSuccess(DownloadStatus status);

    /**
     * 安装失败
     *
     * @param status 下载状态和进度信息对象
     */
    void onInstallFail(DownloadStatus status);
}
