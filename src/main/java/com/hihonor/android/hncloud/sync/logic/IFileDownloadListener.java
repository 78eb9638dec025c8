package com.hihonor.android.hncloud.sync.logic;

import com.hihonor.android.hncloud.sync.bean.FileDownloadInfo;

/**
 * IFile download listener
 */
public interface IFileDownloadListener {
    /**
     * this callback notify progress for every file download progress update
     *
     * @param downloadInfo download info
     * @param progress download progress
     */
    void onDownloadProgress(FileDownloadInfo downloadInfo, float progress);

    /**
     * file download complete result callback
     *
     * @param downloadInfo download info
     * @param returnCode download return code
     */
    void onDownloadResult(FileDownloadInfo downloadInfo, int returnCode);

    /**
     * download file error callback
     *
     * @param returnCode return code
     */
    void onDownloadError(int returnCode);
}
