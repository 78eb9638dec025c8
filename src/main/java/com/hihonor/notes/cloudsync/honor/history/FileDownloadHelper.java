/*
 * Downloads a list of sync items through HnCloudFileDownload on a dedicated HandlerThread and
 * reports progress to a DownloadCallback2. The constructor records each non-null item in
 * pendingFiles by name and starts the thread. Once the thread's looper is ready, the downloader is
 * created there and the whole list is requested in one call. Each final per-file result removes
 * that name and raises downloadedCount, which triggers onDownloadPart until the map empties and
 * onDownloadEnd fires. stop() cancels whatever is still pending, quits the thread and drops the
 * map, and later results are then ignored.
 */
package com.hihonor.notes.cloudsync.honor.history;

import android.os.HandlerThread;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.hncloud.sync.bean.FileDownloadInfo;
import com.hihonor.android.hncloud.sync.logic.HnCloudFileDownload;
import com.hihonor.android.hncloud.sync.logic.IFileDownloadListener;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileDownloadHelper {
    private static final String TAG = "FileDownloadHelper";
    /**
     * Static, so every instance shares one monitor; it orders result handling on the download
     * thread against stop() on the caller's thread.
     */
    private static final byte[] LOCK = new byte[0];

    private HnCloudFileDownload downloader;
    private HandlerThread downloadThread;
    private DownloadCallback2 listener;
    private int downloadedCount = 0;
    /**
     * Keyed by file name, so items that share a name collapse to one entry, and the first result
     * for that name completes it. stop() sets it to null.
     */
    private HashMap<String, SyncDataItemV2> pendingFiles = new HashMap<>();

    public FileDownloadHelper(List<SyncDataItemV2> originalList, DownloadCallback2 callback) {
        final List<SyncDataItemV2> downloadItems = collectDownloadItems(originalList);
        final int downloadSize = downloadItems.size();
        // With nothing to fetch, no thread is started and listener stays null, so no callback ever
        // fires for this instance.
        if (downloadSize == 0) {
            NotePadLog.error("FileDownloadHelper", "download size is 0.");
            return;
        }

        downloadThread = new HandlerThread("notepad_download") {
            @Override
            protected void onLooperPrepared() {
                // Created here, on the download thread once its looper runs, so downloader stays
                // null until then, and cancelDownloads returns early if stop() comes first.
                downloader = new HnCloudFileDownload(HnNotePadApplication.getAppContext(),
                        "notepad", 1, new IFileDownloadListener() {
                    @Override
                    public void onDownloadError(int errorCode) {
                        NotePadLog.error(TAG, "download error: " + errorCode);
                    }

                    @Override
                    public void onDownloadProgress(FileDownloadInfo fileDownloadInfo,
                            float progress) {
                        if (fileDownloadInfo != null) {
                            NotePadLog.debug(TAG,
                                    fileDownloadInfo.getName() + ", progress: " + progress);
                        }
                    }

                    @Override
                    public void onDownloadResult(FileDownloadInfo fileDownloadInfo, int i) {
                        synchronized (LOCK) {
                            // pendingFiles is null once stop() has run; because both sides hold
                            // LOCK, a result that arrives after stop is dropped here and never
                            // touches the map.
                            if (fileDownloadInfo == null || pendingFiles == null) {
                                NotePadLog.error(TAG, "file DownloadInfo is null.");
                                return;
                            }
                            // These two result codes are logged as a file still downloading; they
                            // neither remove the file nor count it.
                            if (i == 14020 || i == 14021) {
                                NotePadLog.debug(TAG,
                                        fileDownloadInfo.getName() + " file is downloading.");
                                return;
                            }
                            NotePadLog.info(TAG,
                                    fileDownloadInfo.getName() + " download end, result: " + i);
                            markFileDone(fileDownloadInfo.getName());
                        }
                    }
                });
                downloader.downloadFile(HnNotePadApplication.getAppContext(), "note",
                        downloadItems, 0, true, null);
            }
        };
        downloadThread.start();
        this.listener = callback;
    }

    private void cancelDownloads() {
        // There is nothing to cancel when the downloader was never created (empty list, or looper
        // not yet ready), when the helper was already stopped, or when every file has finished.
        if (downloader == null || pendingFiles == null || pendingFiles.size() <= 0) {
            return;
        }
        final List<SyncDataItem> cancelItems = buildCancelList();

        final int cancelSize = cancelItems.size();
        if (cancelSize <= 0) {
            return;
        }
        // Cancellation is requested with plain SyncDataItem copies of what remains, under the same
        // "note" module name the download used.
        final boolean result = downloader.cancelDownload("note", cancelItems);
        NotePadLog.info(TAG, "cancel size: " + cancelSize + " , result: " + result);
    }

    private void markFileDone(String fileName) {
        if (pendingFiles.size() <= 0) {
            NotePadLog.info(TAG, "already downloaded." + fileName);
            return;
        }
        pendingFiles.remove(fileName);
        downloadedCount++;

        // Example with three pending files: the first two results call onDownloadPart(1) and
        // onDownloadPart(2); the third empties the map and calls onDownloadEnd instead of
        // onDownloadPart(3).
        if (pendingFiles.size() == 0) {
            NotePadLog.info(TAG, "all file download end.");
            if (listener != null) {
                listener.onDownloadEnd();
            } else {
                NotePadLog.error(TAG, "listener is null.");
            }
            return;
        }

        if (listener != null) {
            listener.onDownloadPart(downloadedCount);
        } else {
            NotePadLog.error(TAG, "listener is null.");
        }
    }

    private List<SyncDataItemV2> collectDownloadItems(List<SyncDataItemV2> list) {
        final List<SyncDataItemV2> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return result;
        }

        for (SyncDataItemV2 syncDataItemV2 : list) {
            if (syncDataItemV2 == null) {
                continue;
            }
            result.add(syncDataItemV2);
            pendingFiles.put(syncDataItemV2.getName(), syncDataItemV2);
        }
        NotePadLog.info(TAG,
                "download list :" + result.toString() + " " + pendingFiles.size());
        return result;
    }

    private List<SyncDataItem> buildCancelList() {
        final List<SyncDataItem> result = new ArrayList<>();

        for (String name : pendingFiles.keySet()) {
            final SyncDataItemV2 dataItem = pendingFiles.get(name);
            if (dataItem == null) {
                continue;
            }
            // Only local id, name and uud are copied into the cancel item.
            final SyncDataItem item = new SyncDataItem();
            item.setLocalId(dataItem.getLocalId());
            item.setName(dataItem.getName());
            item.setUud(dataItem.getUud());
            result.add(item);
        }

        NotePadLog.info(TAG, "cancel list: " + result.toString());
        return result;
    }

    /**
     * stop down service
     */
    public void stop() {
        synchronized (LOCK) {
            NotePadLog.info(TAG, "stopThread.");
            // Cancel runs before the map is cleared, because buildCancelList reads the remaining
            // entries from it.
            cancelDownloads();
            if (downloadThread != null) {
                downloadThread.quitSafely();
                downloadThread = null;
            }
            pendingFiles = null;
        }
    }

    public interface DownloadCallback2 {
        void onDownloadEnd();

        void onDownloadPart(int part);
    }
}
