/*
 * Keeps a local store of file metadata rows and syncs them with a remote transmit service reached
 * through a shared connector. Inserted rows trigger TransmitTask, which loads pages of rows
 * queried with state 0 into pendingMetas and uploads each one: metadata first, then the file in
 * shared-memory blocks when needed. Successful rows are set to state 1. Deletions remove local
 * rows and pending entries under the shared lock, then try a direct remote delete or fall back to
 * DeleteTask, which pages rows queried with state 2. Both tasks do nothing until the connect
 * callback has stored the transmitter and config.
 */
package sdk.queue;

import android.content.Context;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.TextUtils;

import store.LocalMetaStore;

import task.TaskScheduler;

import com.hihonor.mmsearch.sdkmms.connect.ITransmit;
import com.hihonor.mmsearch.sdkmms.data.FileBlock;
import com.hihonor.mmsearch.sdkmms.data.MetaInfo;
import com.hihonor.mmsearch.sdkmms.data.MetaItem;
import com.hihonor.mmsearch.sdkmms.data.MetaItems;
import com.hihonor.mmsearch.sdkmms.transmit.TransmitConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import mms.sdk.util.Md5Util;
import mms.sdk.util.PrefsUtil;
import mms.sdk.util.ReportUtil;
import mms.sdk.util.SharedMemoryTransmitter;
import mms.sdk.util.TransmitErrorCode;

import connect.TransmitConnector;
import task.Callback2;
import task.Task;
import search.meta.MetaItemsListener;
import app.gallatec.GallaTecClient;
import selbetra.AppLogger;

/**
 * 数据队列
 */
public class DataQueue {

    /**
     * Guards pendingMetas together with the store reads and writes that must stay consistent with
     * it; it is held by the delete paths, queryPendingMetas, handleFailure and nextPendingMeta.
     */
    public final Object lock = new Object();
    /**
     * Current page of rows being uploaded, keyed by itemId concatenated with file path (itemId "a"
     * and path "/x.jpg" give key "a/x.jpg"); queryPendingMetas refills it and handleFailure and
     * nextPendingMeta drain it.
     */
    public final Map<String, MetaInfo> pendingMetas = new ConcurrentHashMap<>();
    public final LocalMetaStore metaStore;
    public final TransmitTask transmitTask;
    public final DeleteTask deleteTask;
    public final SharedMemoryTransmitter blockWriter;
    public final TransmitConnector connector;
    /**
     * Both stay null until onConnected runs; TransmitTask.run, transmitFile and DeleteTask.run
     * return early while either is null.
     */
    public ITransmit transmitter;
    public TransmitConfig transmitConfig;

    public DataQueue() {
        metaStore = LocalMetaStore.getInstance();
        transmitTask = new TransmitTask();
        deleteTask = new DeleteTask();
        blockWriter = new SharedMemoryTransmitter();
        connector = TransmitConnector.getInstance();
        // The listener is registered before connect() is called, so a connect callback delivered
        // right away still reaches this queue.
        connector.addListener(new TransmitConnector.ConnectListener() {
            @Override
            public void onConnected(ITransmit transmit, TransmitConfig transmitConfig) {
                AppLogger.info("DataQueue", "connected");
                // The binder and config are stored before the tasks are executed, because both
                // runs read them first and return at once when they are null.
                DataQueue.this.transmitter = transmit;
                DataQueue.this.transmitConfig = transmitConfig;
                // Each connection starts an upload pass and a delete pass, which drain whatever
                // rows the store already holds.
                transmitTask.execute();
                deleteTask.execute();
            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onChecked(boolean usable) {
                AppLogger.info("DataQueue", "checked " + usable);
                // Only a usable result is forwarded to the store; an unusable one is just logged.
                if (usable) {
                    metaStore.onServiceChecked();
                }
            }
        });
        TransmitConnector.getInstance().connect();
    }

    /**
     * Performs only a deletion: it removes the stored rows and pending entries for bizId under the
     * lock, then pushes the delete outside the lock. It returns 1 when the store removed at least
     * one row, else 0. A null metaItems gives null paths, so every pending entry of bizId is
     * dropped.
     */
    public int replaceItems(String bizId, MetaItems metaItems) {
        connector.checkConnected();
        int result;
        List<String> filePaths = metaItems == null ? null : metaItems.getFilePaths();
        synchronized (lock) {
            result = deleteLocalStatus(bizId, filePaths) > 0 ? 1 : 0;
        }
        pushDeleteToService(bizId, filePaths);
        return result;
    }

    /**
     * Entries are matched by their stored file path against each path; the remote side is only reached through
     * DeleteTask, since pushDeleteToService is called with a null itemId.
     */
    public int deleteItems(List<String> filePaths) {
        int result;
        synchronized (lock) {
            result = metaStore.deleteByFilePaths(filePaths);
            // Pending entries are matched on the stored path of the value rather than on the key,
            // because the key also contains the itemId.
            Iterator<String> iterator = pendingMetas.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MetaInfo pendingMeta = pendingMetas.get(key);
                for (String filePath : filePaths) {
                    if (pendingMeta != null && filePath.equals(pendingMeta.getFilePath())) {
                        iterator.remove();
                        AppLogger.info("DataQueue", "delete removed itemId " + filePath);
                        break;
                    }
                }
            }
            // The store count is reduced to 1 (something deleted) or 0.
            result = (result > 0) ? 1 : 0;
        }
        // With null arguments the direct remote delete is skipped, deleteAllRet stays 0, and the
        // work is handed to DeleteTask.
        pushDeleteToService(null, null);
        return result;
    }

    public MetaItems queryItems(String bizId, int state) {
        connector.checkConnected();
        List<MetaInfo> metas = metaStore.queryMetaInfos(bizId, state);
        MetaItems metaItems = new MetaItems();
        for (MetaInfo meta : metas) {
            // The file id is read back from attribute "i", where insertItems stores it.
            String fileId = meta.getStringAttr("i");
            metaItems.addItem(new MetaItem(fileId, meta.getFilePath()));
        }
        return metaItems;
    }

    public List<String> listItemIds() {
        connector.checkConnected();
        return metaStore.listAllItemIds();
    }

    /**
     * Runs replaceItems on the scheduler and passes its 1 or 0 result, together with the original
     * itemId and items, to the listener's onMetaItems.
     */
    public void replaceAsync(final String itemId, final MetaItems items, final MetaItemsListener listener) {
        TaskScheduler.getInstance().submit(new Callback2<Integer, MetaItemsListener>(listener) {
            @Override
            public Integer compute() {
                return replaceItems(itemId, items);
            }

            @Override
            public void onResult(Integer ret, MetaItemsListener listener) {
                listener.onMetaItems(itemId, items, ret);
            }
        });
    }

    /**
     * Direct path: with a non-empty itemId and a non-null path list, it sends the paths and the
     * hashes of matching rows in one deleteAllMeta call, and removes the local status rows only
     * when the call returns 1. In every other case it runs DeleteTask: no transmitter, 100 or more
     * paths, a RemoteException, or a non-1 return. For example, 150 paths skip the call, so 0
     * stays and DeleteTask runs.
     */
    public final void pushDeleteToService(String itemId, List<String> filePaths) {
        connector.checkConnected();
        int deleteAllRet = 0;
        if (!TextUtils.isEmpty(itemId) && filePaths != null) {
            List<MetaInfo> metas = metaStore.queryByPaths(itemId, filePaths);
            // Rows without a hash are left out, so recordIds can be shorter than filePaths.
            List<String> recordIds = metas.stream()
                    .map(MetaInfo::getFileHash)
                    .filter(fileHash -> !TextUtils.isEmpty(fileHash))
                    .collect(Collectors.toList());
            try {
                if (transmitter != null && filePaths.size() < 100) {
                    deleteAllRet = transmitter.deleteAllMeta(itemId, filePaths, recordIds, TransmitConnector.CALLER_TAG);
                    AppLogger.info("DataQueue", "deleteAllRet " + deleteAllRet);
                    if (deleteAllRet == 1) {
                        metaStore.deleteStatus(itemId, filePaths);
                    }
                }
            } catch (RemoteException e) {
                AppLogger.error("DataQueue", "deleteAll error " + e.getMessage());
            }
        }
        if (deleteAllRet != 1) {
            deleteTask.execute();
        }
    }

    /**
     * Paths already stored for itemId are dropped first. For each remaining valid item it builds a
     * row with the file id in attribute "i", inserts the rows and starts an upload pass. It
     * returns 1 when nothing needs inserting or the insert reports rows, and 0 when the store
     * reports none. For example, with paths a, b and c where a is stored, only b and c are
     * inserted.
     */
    public int insertItems(String itemId, MetaItems items) {
        connector.checkConnected();
        List<String> filePaths = items.getFilePaths();
        List<MetaInfo> metas = metaStore.queryByPaths(itemId, filePaths);
        for (MetaInfo meta : metas) {
            filePaths.remove(meta.getFilePath());
        }
        if (filePaths.isEmpty()) {
            AppLogger.info("DataQueue", "empty not insert");
            return 1;
        }
        List<MetaInfo> metaItems = new ArrayList<>();
        for (String filePath : filePaths) {
            MetaItem metaItem = items.getMetaItem(filePath);
            // Invalid items are skipped; if every item is invalid it returns 1 without touching
            // the store.
            if (metaItem.isValid()) {
                MetaInfo metaInfo = new MetaInfo(itemId, metaItem.getFilePath());
                metaInfo.setStringAttr("i", metaItem.getFileId());
                metaItems.add(metaInfo);
            }
        }
        if (metaItems.isEmpty()) {
            return 1;
        }
        long ret = metaStore.insertMetas(metaItems);
        if (ret > 0) {
            transmitTask.execute();
            return 1;
        }
        return 0;
    }

    /**
     * An empty itemId clears all pending entries; a null path list removes every entry whose
     * itemId matches; otherwise exact keys are removed.
     */
    public final int deleteLocalStatus(String itemId, List<String> fileIds) {
        // The store deletion always runs first and its count is the result; callers in this class
        // hold the lock, so store and pending map change together.
        int result = metaStore.deleteMetasByPaths(itemId, fileIds);
        if (TextUtils.isEmpty(itemId)) {
            pendingMetas.clear();
            return result;
        }
        if (fileIds == null) {
            Iterator<String> iterator = pendingMetas.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                MetaInfo pendingMeta = pendingMetas.get(key);
                if (pendingMeta != null && itemId.equals(pendingMeta.getItemId())) {
                    iterator.remove();
                    AppLogger.info("DataQueue", "syncDeleteStatus removed itemId " + itemId);
                }
            }
        } else {
            for (String filePath : fileIds) {
                // Keys are rebuilt the same way queryPendingMetas builds them, itemId followed by
                // path.
                pendingMetas.remove(itemId + filePath);
            }
        }
        return result;
    }

    /**
     * Upload pass, run after inserts and on each connect. It loads a page of rows, sends each
     * row's metadata, and when the service does not accept the metadata alone it streams the file
     * and then resends the metadata.
     */
    public class TransmitTask extends Task {

        /**
         * Ids of FileBlocks held by running passes, so passes running at the same time use
         * distinct ids.
         */
        public final Set<Integer> usedBlockIds;
        /**
         * Passed through ReportUtil.getModuleName to fill the "business" field of each report.
         */
        public final String appPackage;

        public TransmitTask() {
            usedBlockIds = new HashSet<>();
            GallaTecClient sdkInstance = GallaTecClient.getInstance();
            appPackage = sdkInstance.getContext().getPackageName();
        }

        @Override
        public void run() {
            if (transmitter == null || transmitConfig == null) {
                return;
            }
            // The id is taken before the try and released after the catch, so a RemoteException or
            // ErrnoException still returns it to the pool.
            int blobId = acquireBlockId();
            try {
                int maxGroupNum = transmitConfig.getMaxGroupNum();
                int failMaxTimes = transmitConfig.getFailRetryTimes();
                int retryTimes = 0;
                // One shared-memory region of the maximum block size is created per run and reused
                // for every file in the run.
                FileBlock fileBlock = new FileBlock(SharedMemory.create("DataQueue", transmitConfig.getMaxBlockSize()),
                        blobId, String.valueOf(System.nanoTime()));
                // The outer loop reloads a page each time the inner loop drains pendingMetas. Both
                // stop after failRetryTimes failures in a row, since a success resets the counter:
                // with a limit of 3, fail, fail, success, fail gives counts 1, 2, 0, 1 and the
                // pass continues.
                while (retryTimes < failMaxTimes && queryPendingMetas(maxGroupNum) > 0) {
                    while (retryTimes < failMaxTimes) {
                        Optional<MetaInfo> metaInfoOptional = nextPendingMeta();
                        if (!metaInfoOptional.isPresent()) {
                            break;
                        }
                        connector.checkConnected();
                        MetaInfo metaInfo = metaInfoOptional.get();
                        int result = transmitter.transmitMeta(metaInfo, TransmitConnector.CALLER_TAG);
                        // A return of 1 means the metadata was accepted without the file; 406
                        // drops the row; any other code triggers a file upload followed by a
                        // second metadata call.
                        if (result == 1) {
                            AppLogger.info("DataQueue", "TransmitTask Only Meta");
                        } else if (result == TransmitErrorCode.FAIL_REASON_406.code) {
                            handleFailure(metaInfo, TransmitErrorCode.FAIL_REASON_406.code);
                            // The continue skips the counter, so a 406 row is removed without
                            // counting as a failure.
                            continue;
                        } else {
                            result = transmitFile(fileBlock, metaInfo);
                            if (result == 1) {
                                result = transmitter.transmitMeta(metaInfo, TransmitConnector.CALLER_TAG);
                            }
                        }
                        if (result == 1) {
                            // Called with 1, this marks success: the entry leaves the pending map
                            // and the row is set to state 1. A failed row stays pending and can be
                            // picked again.
                            handleFailure(metaInfo, 1);
                            retryTimes = 0;
                        } else {
                            retryTimes++;
                        }
                    }
                }
                // Runs even when the loops ended because the failure limit was reached.
                clearCloneTag();
            } catch (RemoteException | ErrnoException e) {
                AppLogger.error("DataQueue", "TransmitTask error " + e.getMessage());
            }
            releaseBlockId(blobId);
        }

        /**
         * Replaces the pending map only when the store returns rows, and returns the count; 0 ends
         * the outer loop. Cleared entries that were never handled stay unchanged in the store.
         */
        public int queryPendingMetas(int maxGroupNum) {
            int size;
            synchronized (lock) {
                List<MetaInfo> metaInfos = metaStore.queryMetas(0, maxGroupNum);
                if (metaInfos.size() > 0) {
                    pendingMetas.clear();
                    for (MetaInfo item : metaInfos) {
                        pendingMetas.put(item.getItemId() + item.getFilePath(), item);
                    }
                }
                size = metaInfos.size();
            }
            return size;
        }

        /**
         * Streams the file in blocks of the maximum block size, each at offset index times block
         * size. readFileBlock returns the block length, -1 at end of file, or a negated error
         * code. For example, a 10-byte file with 4-byte blocks sends offsets 0, 4 and 8; offset 12
         * then returns -1 and the result stays 1. An empty file returns 1 without sending a block.
         */
        public int transmitFile(FileBlock fileBlock, MetaInfo metaInfo) {
            if (transmitter == null || transmitConfig == null) {
                return 0;
            }
            int blockSize = transmitConfig.getMaxBlockSize();
            int chunkSize = transmitConfig.getBufferSize();
            int blockIndex = 0;
            int transmitResult = 1;
            long startTime = System.currentTimeMillis();
            fileBlock.reset();
            fileBlock.setFileHash(metaInfo.getFileHash());
            String filePath = metaInfo.getFilePath();
            fileBlock.setOffset(0);
            while (true) {
                int result = readFileBlock(fileBlock, filePath, blockSize, chunkSize);
                if (result == -1) break;
                if (result < -1) {
                    // Negating again restores the positive error code that readFileBlock negated.
                    transmitResult = -result;
                    break;
                }
                try {
                    transmitResult = transmitter.transmitBlock(fileBlock, TransmitConnector.CALLER_TAG);
                } catch (RemoteException e) {
                    // A binder failure becomes code 304, so it is reported and returned instead of
                    // thrown.
                    transmitResult = TransmitErrorCode.FAIL_REASON_304.code;
                }
                if (transmitResult != 1) {
                    break;
                }
                fileBlock.setOffset(++blockIndex * blockSize);
            }
            long endTime = System.currentTimeMillis();
            // Every attempt is reported with its duration, whether it succeeded or failed.
            reportResult(transmitResult, startTime, endTime);
            return transmitResult;
        }

        /**
         * Reopens the file for each block, skips to the block offset and copies up to blockSize
         * bytes in chunkSize pieces into shared memory while updating an MD5 digest. For example,
         * with a block size of 4, 10 bytes left and a chunk size of 3, it reads 3 bytes and then
         * 1.
         */
        public int readFileBlock(FileBlock fileBlock, String filePath, int blockSize, int chunkSize) {
            FileInputStream fis = null;
            int result;
            try {
                fis = new FileInputStream(filePath);
                int offset = fileBlock.getOffset();
                // available() serves as the byte count from the start of the file; an offset at or
                // past it means end of file.
                if (offset >= fis.available()) {
                    return -1;
                }
                MessageDigest blockMd5 = Md5Util.newMd5Digest();
                fis.skip(offset);
                // After the skip, available() counts the bytes left from the offset, so the last
                // block can be shorter than blockSize.
                int pendingBlockSize = Math.min(blockSize, fis.available());
                fileBlock.setLength(pendingBlockSize);
                byte[] buffer = new byte[chunkSize];
                int readSize = Math.min(pendingBlockSize, chunkSize);
                int start = 0;
                while (readSize > 0) {
                    fis.read(buffer, 0, readSize);
                    blockWriter.write(fileBlock, "", buffer, start, readSize);
                    blockMd5.update(buffer, 0, readSize);
                    start += readSize;
                    readSize = Math.min(pendingBlockSize - start, chunkSize);
                }
                String blockHash = Md5Util.toHex(blockMd5.digest());
                fileBlock.setBlockHash(blockHash);
                return pendingBlockSize;
            } catch (ErrnoException e) {
                result = -TransmitErrorCode.FAIL_REASON_303.code;
                AppLogger.error("DataQueue", "readFileBlock " + e.getMessage());
            } catch (IOException e) {
                result = -TransmitErrorCode.FAIL_REASON_302.code;
                AppLogger.error("DataQueue", "readFileBlock " + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                result = -TransmitErrorCode.FAIL_REASON_301.code;
                AppLogger.error("DataQueue", "readFileBlock " + e.getMessage());
            } finally {
                // The stream is closed on every path, including the early -1 return.
                PrefsUtil.closeQuietly(fis);
            }
            return result;
        }

        /**
         * Builds an ordered map with business, timestamp, status, failReason (only on failure,
         * taken from TransmitErrorCode.fromCode) and costTime, and reports it.
         */
        public final void reportResult(int transmitResult, long startTime, long endTime) {
            LinkedHashMap<String, Object> reportContent = new LinkedHashMap<>();
            reportContent.put("business", ReportUtil.getModuleName(appPackage));
            reportContent.put("timestamp", String.valueOf(startTime));
            if (transmitResult == 1) {
                reportContent.put("status", "success");
            } else {
                reportContent.put("status", "fail");
                TransmitErrorCode errorCode = TransmitErrorCode.fromCode(transmitResult);
                reportContent.put("failReason", errorCode.failReason);
            }
            reportContent.put("costTime", String.valueOf((endTime - startTime)));
            ReportUtil.report(GallaTecClient.getInstance().getContext(),
                    991713004, reportContent);
        }

        /**
         * Acts only when the key is still pending, so an entry removed meanwhile by a delete does
         * not get its row updated. Code 406 deletes the row; any other value sets state 1.
         */
        public void handleFailure(MetaInfo metaInfo, int ret) {
            synchronized (lock) {
                String key = metaInfo.getItemId() + metaInfo.getFilePath();
                if (pendingMetas.get(key) != null) {
                    pendingMetas.remove(key);
                    if (ret == TransmitErrorCode.FAIL_REASON_406.code) {
                        metaStore.deleteMeta(metaInfo);
                    } else {
                        metaInfo.setState(1);
                        metaStore.updateMeta(metaInfo);
                    }
                }
            }
        }

        public synchronized void releaseBlockId(int blobId) {
            usedBlockIds.remove(blobId);
        }

        /**
         * Returns the lowest free id starting at 1: with ids 1 and 2 in use it returns 3, and
         * after 1 is released the next call returns 1. This synchronizes on the task instance, not
         * on the lock.
         */
        public synchronized int acquireBlockId() {
            int blobId = 1;
            while (usedBlockIds.contains(blobId)) {
                blobId++;
            }
            usedBlockIds.add(blobId);
            return blobId;
        }

        /**
         * Returns the first pending entry whose file exists, deleting the row and the pending
         * entry of each missing file along the way. For an entry without a hash it stores "h" and
         * "l" before returning it. An empty result ends the inner upload loop.
         */
        public Optional<MetaInfo> nextPendingMeta() {
            synchronized (lock) {
                Optional<MetaInfo> metaInfoOptional = pendingMetas.values().stream().findFirst();
                while (metaInfoOptional.isPresent()) {
                    MetaInfo metaInfo = metaInfoOptional.get();
                    File file = new File(metaInfo.getFilePath());
                    if (!file.exists()) {
                        metaStore.deleteMeta(metaInfo);
                        // drop the missing file from the pending set and move on to the next one
                        pendingMetas.remove(metaInfo.getItemId() + metaInfo.getFilePath());
                        metaInfoOptional = pendingMetas.values().stream().findFirst();
                        continue;
                    }
                    if (TextUtils.isEmpty(metaInfo.getFileHash())) {
                        metaInfo.setStringAttr("h", Md5Util.fileMd5(file));
                        metaInfo.setIntAttr("l", (int) file.length());
                        metaStore.updateMeta(metaInfo);
                    }
                    break;
                }
                return metaInfoOptional;
            }
        }

        /**
         * When the key_clone_tag preference is set, it asks the service for syncCloneData; the
         * flag is removed only on a return of 1, so a later run tries again.
         */
        public void clearCloneTag() throws RemoteException {
            Context context = GallaTecClient.getInstance().getContext();
            if (PrefsUtil.getPrefs(context).getBoolean("key_clone_tag", false)) {
                int ret = transmitter.syncCloneData(TransmitConnector.CALLER_TAG);
                if (ret == 1) {
                    PrefsUtil.openEditor(context).remove("key_clone_tag").commit();
                }
            }
        }

    }

    /**
     * Delete pass: it queries rows with state 2 page by page, groups them by itemId and sends the
     * remote delete for each group in slices.
     */
    public class DeleteTask extends Task {
        @Override
        public void run() {
            if (transmitter == null || transmitConfig == null) {
                return;
            }
            try {
                int maxGroupNum = transmitConfig.getMaxGroupNum();
                // The loop ends when a remote delete fails or the store returns no state-2 rows,
                // which depends on deleteStatus removing each page once it has been sent.
                while (true) {
                    List<MetaInfo> metaInfoList = metaStore.queryMetas(2, maxGroupNum);
                    Map<String, List<MetaInfo>> groupList = metaInfoList.stream().collect(Collectors.groupingBy(MetaInfo::getItemId));
                    if (groupList.size() <= 0) {
                        break;
                    }
                    for (Map.Entry<String, List<MetaInfo>> entry : groupList.entrySet()) {
                        // For example, a group of 25 rows is sent as pages 0, 1 and 2 holding 10,
                        // 10 and 5 entries.
                        int size = entry.getValue().size();
                        int group = 10;// 一组10个
                        int page = 0;
                        while (group * page < size) {// 循环请求接口，1组10个
                            connector.checkConnected();
                            List<MetaInfo> pagesList = entry.getValue().stream().skip(page * group).limit(group).collect(Collectors.toList());
                            List<String> filehashList = pagesList.stream().map(MetaInfo::getFileHash).collect(Collectors.toList());
                            List<String> filepathList = pagesList.stream().map(MetaInfo::getFilePath).collect(Collectors.toList());
                            // Local status is removed only when the service returns 1; otherwise
                            // the run stops and the rows wait for the next run.
                            int ret = transmitter.deleteAllMeta(entry.getKey(), filepathList, filehashList, TransmitConnector.CALLER_TAG);
                            if (ret != 1) {
                                AppLogger.error("DataQueue", "DeleteTask ret " + ret);
                                return;
                            }
                            // Removing the sent rows is what shrinks the next state-2 query, so
                            // the outer loop can end.
                            metaStore.deleteStatus(entry.getKey(), filepathList);
                            page++;
                        }
                    }
                }
            } catch (RemoteException e) {
                AppLogger.error("DataQueue", "DeleteTask error " + e.getMessage());
            }
        }
    }
}
