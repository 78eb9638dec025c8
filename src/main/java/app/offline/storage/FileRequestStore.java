/*
 * Keeps a list of SaveRequestInfo entries as one JSON file in the agent's cache directory, keyed
 * by voiceId. saveRequest and removeRequest read the whole list through loadRequests, drop the
 * entries with a matching voiceId, and write the full list back through saveRequests. saveRequests
 * deletes the old file first and leaves no file when the list is empty. loadRequests and
 * saveRequests throw on the main thread, so every method except getRequestFile must run on a
 * worker thread. The synchronized methods keep their read-modify-write updates from interleaving
 * with each other.
 */
package app.offline.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.manager.NotePelriVexAgent;
import com.hihonor.pelrivex.torvenix.entity.SaveRequestInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.FileUtils2;
import app.threading.MainHandler;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

/**
 * 离线识别请求的文件存储方案：
 * 在已有文件夹下新增一个文件{@link FileRequestStore#OFFLINE_RECOGNIZE_REQUEST_FILE_NAME}，在这个文件中存储所有缓存的
 * 请求
 */
public class FileRequestStore implements RequestStore {
    /**
     * 离线请求文件名称
     */
    private static final String OFFLINE_RECOGNIZE_REQUEST_FILE_NAME = "voice_offline_recognize_request.json";

    /**
     * 日志Tag
     */
    private static final String TAG = "OfflineRecognizerFileStorage";

    /**
     * Removes every entry whose voiceId equals requestId, skipping null entries, then rewrites the
     * file. If nothing matches, the same list is written back unchanged.
     */
    @Override
    public synchronized void removeRequest(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            VoiceLogger.logWarning(TAG, "removeRequest requestId is null");
            return;
        }

        List<SaveRequestInfo> requestInfoList = loadRequests();
        // A null result (no directory or no file) and an empty list both return here without
        // touching the file.
        if (CollectionUtils.isEmpty(requestInfoList)) {
            VoiceLogger.logWarning(TAG, "removeRequest noting to remove");
            return;
        }

        Iterator iterator = requestInfoList.iterator();
        while (iterator.hasNext()) {
            // 检索同voiceId的请求
            SaveRequestInfo element = (SaveRequestInfo) iterator.next();
            if (element == null || !requestId.equals(element.voiceId)) {
                continue;
            }
            iterator.remove();
        }

        // 更新结果
        saveRequests(requestInfoList);
    }

    /**
     * Returns null when the agent has no usable cache directory, and callers then skip reading or
     * writing; the file itself need not exist yet.
     */
    public File getRequestFile() {
        NotePelriVexAgent pelriVexAgent = NotePelriVexAgent.getInstance();
        File saveDir = pelriVexAgent.getCacheSaveDir();
        if (saveDir == null || !saveDir.isDirectory()) {
            VoiceLogger.logWarning(TAG, "saveDir is invalid");
            return null;
        }
        return new File(saveDir, OFFLINE_RECOGNIZE_REQUEST_FILE_NAME);
    }

    /**
     * Replaces any stored entry with the same voiceId by removing it and adding the new one at the
     * end, so afterwards exactly one entry has that voiceId. A null or empty voiceId makes the
     * call do nothing.
     */
    @Override
    public synchronized void saveRequest(SaveRequestInfo requestInfo) {
        if (TextUtils.isEmpty(requestInfo.voiceId)) {
            return;
        }
        List<SaveRequestInfo> requestInfoList = loadRequests();
        if (CollectionUtils.isEmpty(requestInfoList)) {
            // A missing file gives null, so the store starts a fresh list.
            requestInfoList = new ArrayList<>();
        }

        Iterator iterator = requestInfoList.iterator();
        while (iterator.hasNext()) {
            // 检索同voiceId的请求
            SaveRequestInfo element = (SaveRequestInfo) iterator.next();
            if (element == null || !requestInfo.voiceId.equals(element.voiceId)) {
                continue;
            }
            iterator.remove();
        }

        requestInfoList.add(requestInfo);

        saveRequests(requestInfoList);
    }

    @Override
    public List<SaveRequestInfo> loadRequests() {
        // Reading the file is blocking I/O, so a call on the main thread is refused with an
        // exception.
        if (MainHandler.isMainThread()) {
            throw new RuntimeException("should call in work thread");
        }
        List<SaveRequestInfo> infoList = null;
        File targetFile = getRequestFile();
        if (targetFile == null) {
            return infoList;
        }

        // 检查存储文件是否存在
        if (!targetFile.exists()) {
            VoiceLogger.logWarning(TAG, "getMarkInfo target file note exist");
            // Returns null rather than an empty list when nothing has been stored.
            return null;
        }
        String jsonStr = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(targetFile));
        // The TypeToken carries the generic element type, so the entries come back as
        // SaveRequestInfo objects.
        infoList = (List<SaveRequestInfo>) JsonUtils2.fromJsonToType(jsonStr,
                new TypeToken<ArrayList<SaveRequestInfo>>() { }.getType());
        return infoList;
    }

    @Override
    public synchronized void saveRequests(List<SaveRequestInfo> requestList) {
        if (MainHandler.isMainThread()) {
            throw new RuntimeException("should call in work thread");
        }
        File targetFile = getRequestFile();
        if (targetFile == null) {
            VoiceLogger.logWarning(TAG, "saveRequestList targetFile is null");
            return;
        }
        // 检查存储文件，存在则删除
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (CollectionUtils.isEmpty(requestList)) {
            VoiceLogger.logInfo(TAG, "saveRequestList requestList is empty, delete file");
            return;
        }

        CommonUtils2.saveStringToFile(JsonUtils2.toJsonString(requestList),
                FileUtils2.getCanonicalPathOrEmpty(targetFile));
        VoiceLogger.logInfo(TAG, "saveRequestList");
    }
}
