/*
 * Keeps gray-release test state in two SharedPreferences files: "grayReleaseTest" holds request
 * timestamps, the JSON list of in-progress test configs, the cancel and exist task-code caches,
 * and the queue of trace ids whose logs await upload, while "grayReleaseTestLogInfoName" holds one
 * JSON log list per key. cacheGrayTestInfo upserts a config by traceId, and once its state is an
 * end code it queues that trace id. cacheLog appends LogInfo entries for a key.
 * sendGrayReleaseTestLogOnly reads a trace's logs, removes the trace from the queue along with its
 * logs, and submits the upload. All lists are re-parsed from JSON and rewritten as a whole on each
 * change.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;
import android.util.Log;

import com.hihonor.grayrelease.bean.dto.GrayTestResultDto;
import com.hihonor.grayrelease.bean.dto.LogInfo;
import com.hihonor.grayrelease.util.json.TypeReference;
import com.hihonor.grayrelease.util.restful.GrayReleaseLogSyncCallable;
import com.hihonor.updater.installsdk.api.DownloadInstallClient;
import com.hihonor.updater.installsdk.api.DownloadInstallListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class GrayReleaseTestUtils {

    public static final String TAG = "GrayReleaseTestUtils";

    /**
     * Each of the four savers writes the current wall-clock time in milliseconds under its own key
     * in the grayReleaseTest file, replacing the previous value; loadHistory reads all four back.
     */
    public static void saveHistory(Context context) {
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "latestTimeReqGrayReleaseTest", System.currentTimeMillis());
    }

    public static void saveStartApiHistory(Context context) {
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "latestTimeReqApiStartGrayReleaseTest", System.currentTimeMillis());
    }

    public static void saveEndApiHistory(Context context) {
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "latestTimeReqApiEndGrayReleaseTest", System.currentTimeMillis());
    }

    public static void saveHitHistory(Context context) {
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "latestTimeReqHitGrayReleaseTest", System.currentTimeMillis());
    }

    /**
     * Builds a snapshot in which any key never written reads as 0. currentTime is taken at load
     * time so a caller can measure elapsed time, e.g. currentTime 10000 and latestReqGrayTime 4000
     * gives 6000 ms since the last request.
     */
    public static GrayReleaseTestHistory loadHistory(Context context) {
        GrayReleaseTestHistory history = new GrayReleaseTestHistory();
        long latestTime = SharedPreferencesUtils.get(context, "grayReleaseTest", "latestTimeReqGrayReleaseTest", 0L);
        history.setCurrentTime(System.currentTimeMillis());
        // Only this timestamp is clamped: a stored non-positive value such as -5 is reported as 0,
        // while the three API timestamps below are passed through as stored.
        if (latestTime > 0) {
            history.setLatestReqGrayTime(latestTime);
        } else {
            history.setLatestReqGrayTime(0L);
        }
        history.setLatestReqApiStartGrayTime(SharedPreferencesUtils.get(context, "grayReleaseTest", "latestTimeReqApiStartGrayReleaseTest", 0L));
        history.setLatestReqApiEndGrayTime(SharedPreferencesUtils.get(context, "grayReleaseTest", "latestTimeReqApiEndGrayReleaseTest", 0L));
        history.setLatestReqApiHitGrayTime(SharedPreferencesUtils.get(context, "grayReleaseTest", "latestTimeReqHitGrayReleaseTest", 0L));
        return history;
    }

    /**
     * Both codes tested here also appear in isEndTest and isNeedSendLog, so a success end always
     * counts as an end that needs a log send.
     */
    public static boolean isEndSuccessTest(GrayReleaseConfig config) {
        return config.getTestState() == 200007
                || config.getTestState() == 200013;
    }

    /**
     * cacheGrayTestInfo uses this six-code check to decide when to queue the trace id for log
     * upload and unregister the download listener.
     */
    public static boolean isEndTest(GrayReleaseConfig config) {
        return config.getTestState() == 200009
                || config.getTestState() == 200003
                || config.getTestState() == 200101
                || config.getTestState() == 200007
                || config.getTestState() == 200008
                || config.getTestState() == 200013;
    }

    /**
     * Each of these four codes is also in isEndTest, so every state needing a log send has its
     * trace id queued by cacheGrayTestInfo.
     */
    public static boolean isNeedSendLog(GrayReleaseConfig config) {
        return config.getTestState() == 200008
                || config.getTestState() == 200007
                || config.getTestState() == 200101
                || config.getTestState() == 200013;
    }

    /**
     * Both configs must be non-null; the result is true only when config is in state 200006 and
     * both package names compare equal by StringUtils.equals.
     */
    public static boolean isInstallingTask(GrayReleaseConfig config, GrayReleaseConfig callbackConfig) {
        return config.getTestState() == 200006
                && StringUtils.equals(config.getAppPackageName(), callbackConfig.getAppPackageName());
    }

    /**
     * Upsert keyed by traceId; being static synchronized, it shares the class lock with
     * getGrayTestInfo and removeGrayTestInfo, so their read-modify-write cycles on the process
     * list do not interleave. The nested addGrayReleaseTestWaitingSendLogCahce call reacquires the
     * same lock, which Java permits.
     */
    public static synchronized void cacheGrayTestInfo(Context context, GrayReleaseConfig config, DownloadInstallListener listener) {
        List<GrayReleaseConfig> waitingProcessDatas;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTest", "grayReleaseTestProcessInfos")) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestProcessInfos", "");
            waitingProcessDatas = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<GrayReleaseConfig>>() {});
            // An unparsable stored value falls back to an empty list, so the save below overwrites
            // it with just this config.
            if (waitingProcessDatas == null) {
                waitingProcessDatas = new ArrayList<>();
            }
        } else {
            waitingProcessDatas = new ArrayList<>();
        }
        boolean isFind = false;
        int index = 0;
        // The first entry with a matching traceId is replaced in place, keeping its position;
        // otherwise the config is appended. E.g. stored [A, B] with B's traceId gives [A, B'], and
        // a new traceId C gives [A, B, C].
        for (GrayReleaseConfig item : waitingProcessDatas) {
            if (StringUtils.equals(item.getTraceId(), config.getTraceId())) {
                isFind = true;
                waitingProcessDatas.set(index, config);
                break;
            }
            index++;
        }
        if (!isFind) {
            waitingProcessDatas.add(config);
        }
        // Saved before the end-state check, so the stored list keeps the final state even for
        // ended tests; the entry is only dropped by removeGrayTestInfo.
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestProcessInfos", JsonUtils.toJsonString(waitingProcessDatas));
        // For an end code the trace id is queued for log upload (the add call skips duplicates),
        // and the listener is unregistered so it receives no further download or install
        // callbacks.
        if (isEndTest(config)) {
            addGrayReleaseTestWaitingSendLogCahce(context, config.getTraceId());
            if (listener != null) {
                DownloadInstallClient.unRegisterListener(listener);
            }
        }
        // Empties only the local copy; the JSON already saved is unaffected.
        waitingProcessDatas.clear();
    }

    /**
     * Each call returns a newly parsed list, never null; edits to it are not written back.
     */
    public static synchronized List<GrayReleaseConfig> getGrayTestInfo(Context context) {
        List<GrayReleaseConfig> waitingProcessDatas;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTest", "grayReleaseTestProcessInfos")) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestProcessInfos", "");
            waitingProcessDatas = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<GrayReleaseConfig>>() {});
            if (waitingProcessDatas == null) {
                waitingProcessDatas = new ArrayList<>();
            }
        } else {
            waitingProcessDatas = new ArrayList<>();
        }
        return waitingProcessDatas;
    }

    public static synchronized void removeGrayTestInfo(Context context, String traceId) {
        List<GrayReleaseConfig> waitingProcessDatas;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTest", "grayReleaseTestProcessInfos")) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestProcessInfos", "");
            waitingProcessDatas = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<GrayReleaseConfig>>() {});
            if (waitingProcessDatas == null) {
                waitingProcessDatas = new ArrayList<>();
            }
        } else {
            waitingProcessDatas = new ArrayList<>();
        }
        // index stays -1 when nothing matches; only the first match is removed, and the list is
        // rewritten even if nothing was removed.
        int index = -1;
        int position = 0;
        for (GrayReleaseConfig item : waitingProcessDatas) {
            if (StringUtils.equals(item.getTraceId(), traceId)) {
                index = position;
                break;
            }
            position++;
        }
        if (index >= 0) {
            waitingProcessDatas.remove(index);
        }
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestProcessInfos", JsonUtils.toJsonString(waitingProcessDatas));
        waitingProcessDatas.clear();
    }

    /**
     * Uploads the cached logs for one trace without touching the process list; the upload runs
     * asynchronously through RequestHelper.
     */
    public static void sendGrayReleaseTestLogOnly(Context context, String traceId) {
        Log.i(TAG, "sendGrayReleaseTestLogOnly start");
        if (StringUtils.isEmpty(traceId) || context == null) {
            Log.i(TAG, "sendGrayReleaseTestLogOnly param valid,traceId or context is null");
            return;
        }
        // With no configured URL it returns before reading or deleting anything, so the queued
        // trace id and its logs stay for a later call.
        String url = PropertiesUtils.get("deviceLog_url");
        if (StringUtils.isEmpty(url)) {
            Log.i(TAG, "url invalid");
            return;
        }
        // 读取日志
        Log.i(TAG, "get logInfoList start:" + traceId);
        // Must run before the removal below, because that call also deletes the logs stored under
        // this traceId; reading afterwards would give an empty list.
        List<LogInfo> logInfoList = getGrayTestLogs(context, traceId);
        Log.i(TAG, "get logInfoList end:" + logInfoList.size());
        // 删除缓存
        Log.e(TAG, "removeGrayReleaseTestWaitingSendLogCahce start");
        removeGrayReleaseTestWaitingSendLogCahce(context, traceId);
        Log.e(TAG, "removeGrayReleaseTestWaitingSendLogCahce end");
        // The task carries the list already read into memory. Any failure (non-zero code, null
        // result or loadError) clears the stored JWT via saveJwtToken(null); the cached logs and
        // queue entry have already been deleted by then.
        GrayReleaseLogSyncCallable task = new GrayReleaseLogSyncCallable(url, logInfoList,
                new GrayReleaseTest.GrayReleaseTestHandle() {
                    @Override
                    public void loadSuccess(JSONObject result) {
                        if (result != null) {
                            // A response without "code" reads as -1 and counts as a failure; only
                            // 0 is success.
                            int code = result.optInt("code", -1);
                            if (code == 0) {
                                Log.e(TAG, "Log push successful:" + result);
                            } else {
                                Log.e(TAG, "Log push failed:" + result);
                                ServiceAuthUtils.saveJwtToken(null);
                            }
                        } else {
                            Log.e(TAG, "Log push failed,result is null");
                            ServiceAuthUtils.saveJwtToken(null);
                        }
                    }

                    @Override
                    public void loadError() {
                        Log.e(TAG, "Log push failed");
                        ServiceAuthUtils.saveJwtToken(null);
                    }
                });
        // Submission is asynchronous, so this method returns before the upload outcome is known.
        RequestHelper.submit(task);
    }

    /**
     * Appends the task code with no duplicate check, e.g. two calls with "T1" store ["T1","T1"]. A
     * null DTO or empty task code is ignored. Unlike the process-list methods, this one is not
     * synchronized.
     */
    public static void cacheCancelInfos(Context context, GrayTestResultDto grayTestResultDto) {
        if (grayTestResultDto == null || StringUtils.isEmpty(grayTestResultDto.getTaskCode())) {
            Log.i(TAG, " cacheCancelInfo invalid");
            return;
        }
        String cachePortalTaskCodesStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestCancelCache", "");
        List<String> taskCodes;
        taskCodes = JsonUtils.jsonToObject(cachePortalTaskCodesStr, new TypeReference<List<String>>() {});
        if (taskCodes == null) {
            taskCodes = new ArrayList<>();
        }
        taskCodes.add(grayTestResultDto.getTaskCode());
        Log.i(TAG, grayTestResultDto.getTaskCode() + " cacheCancelInfos:" + taskCodes.size());
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestCancelCache", JsonUtils.toJsonString(taskCodes));
        taskCodes.clear();
    }

    /**
     * Returns true when the task code is in the cancel list; a null DTO or empty task code returns
     * false without reading preferences.
     */
    public static boolean isCancel(Context context, GrayTestResultDto grayTestResultDto) {
        if (grayTestResultDto == null || StringUtils.isEmpty(grayTestResultDto.getTaskCode())) {
            Log.i(TAG, " cacheCancelInfo invalid");
            return false;
        }
        String cachePortalTaskCodesStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestCancelCache", "");
        List<String> taskCodes;
        taskCodes = JsonUtils.jsonToObject(cachePortalTaskCodesStr, new TypeReference<List<String>>() {});
        if (taskCodes == null) {
            taskCodes = new ArrayList<>();
        }
        boolean res = taskCodes.contains(grayTestResultDto.getTaskCode());
        Log.i(TAG, grayTestResultDto.getTaskCode() + " isCancel:" + res);
        taskCodes.clear();
        return res;
    }

    /**
     * Same append-without-dedupe as cacheCancelInfos, but on the grayReleaseTestExistCache key,
     * which isExistTaskCache and removeExistTaskCache read.
     */
    public static void cacheTaskCodes(Context context, GrayTestResultDto grayTestResultDto) {
        if (grayTestResultDto == null || StringUtils.isEmpty(grayTestResultDto.getTaskCode())) {
            Log.i(TAG, " cacheCancelInfo invalid");
            return;
        }
        String cachePortalTaskCodesStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestExistCache", "");
        List<String> taskCodes;
        taskCodes = JsonUtils.jsonToObject(cachePortalTaskCodesStr, new TypeReference<List<String>>() {});
        if (taskCodes == null) {
            taskCodes = new ArrayList<>();
        }
        taskCodes.add(grayTestResultDto.getTaskCode());
        Log.i(TAG, grayTestResultDto.getTaskCode() + " cacheTaskCodes:" + taskCodes.size());
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestExistCache", JsonUtils.toJsonString(taskCodes));
        taskCodes.clear();
    }

    /**
     * Membership test on the exist cache; a null DTO or empty task code gives false.
     */
    public static boolean isExistTaskCache(Context context, GrayTestResultDto grayTestResultDto) {
        if (grayTestResultDto == null || StringUtils.isEmpty(grayTestResultDto.getTaskCode())) {
            Log.i(TAG, " cacheCancelInfo invalid");
            return false;
        }
        String cachePortalTaskCodesStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestExistCache", "");
        List<String> taskCodes;
        taskCodes = JsonUtils.jsonToObject(cachePortalTaskCodesStr, new TypeReference<List<String>>() {});
        if (taskCodes == null) {
            taskCodes = new ArrayList<>();
        }
        boolean res = taskCodes.contains(grayTestResultDto.getTaskCode());
        Log.i(TAG, grayTestResultDto.getTaskCode() + " isExist:" + res);
        taskCodes.clear();
        return res;
    }

    /**
     * List.remove(Object) drops only the first occurrence, so a code cached twice by
     * cacheTaskCodes leaves one copy and isExistTaskCache still returns true.
     */
    public static void removeExistTaskCache(Context context, GrayTestResultDto grayTestResultDto) {
        if (grayTestResultDto == null || StringUtils.isEmpty(grayTestResultDto.getTaskCode())) {
            Log.i(TAG, " cacheCancelInfo invalid");
            return;
        }
        String cachePortalTaskCodesStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestExistCache", "");
        List<String> taskCodes;
        taskCodes = JsonUtils.jsonToObject(cachePortalTaskCodesStr, new TypeReference<List<String>>() {});
        if (taskCodes == null) {
            taskCodes = new ArrayList<>();
        }
        taskCodes.remove(grayTestResultDto.getTaskCode());
        Log.i(TAG, grayTestResultDto.getTaskCode() + " remove cacheTaskCodes:" + taskCodes.size());
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestExistCache", JsonUtils.toJsonString(taskCodes));
        taskCodes.clear();
    }

    /**
     * Deletes the log list stored under traceId in the log file, the same key cacheLog writes when
     * given the trace id as partName.
     */
    public static void removeGrayTestLogs(Context context, String traceId) {
        SharedPreferencesUtils.removeData(context, "grayReleaseTestLogInfoName", traceId);
    }

    /**
     * Null context or empty traceId does nothing. It shares the class lock with the add method, so
     * queue edits do not interleave.
     */
    public static synchronized void removeGrayReleaseTestWaitingSendLogCahce(Context context, String traceId) {
        if (StringUtils.isEmpty(traceId) || context == null) {
            return;
        }
        List<String> waitingProcessDatas;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTest", "grayReleaseTestLogInfos")) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestLogInfos", "");
            waitingProcessDatas = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<String>>() {});
            if (waitingProcessDatas == null) {
                waitingProcessDatas = new ArrayList<>();
            }
        } else {
            waitingProcessDatas = new ArrayList<>();
        }
        List<String> lastestDatas = new ArrayList<>();
        // 直接去掉符合条件的
        Log.i(TAG, "removeGrayReleaseTestWaitingSendLogCahce start，waitingProcessDatas:" + JsonUtils.toJsonString(waitingProcessDatas));
        // Every entry equal to traceId is dropped, not just the first, and the remaining entries
        // keep their order.
        for (String item : waitingProcessDatas) {
            if (!StringUtils.equals(item, traceId)) {
                lastestDatas.add(item);
            }
        }
        Log.i(TAG, "removeGrayReleaseTestWaitingSendLogCahce start:" + traceId);
        Log.i(TAG, "removeGrayReleaseTestWaitingSendLogCahce start，lastestDatas:" + JsonUtils.toJsonString(lastestDatas));
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestLogInfos", JsonUtils.toJsonString(lastestDatas));
        waitingProcessDatas.clear();
        lastestDatas.clear();
        // The trace's logs are deleted even if the trace id was not in the queue.
        removeGrayTestLogs(context, traceId);
    }

    public static synchronized void addGrayReleaseTestWaitingSendLogCahce(Context context, String traceId) {
        if (StringUtils.isEmpty(traceId) || context == null) {
            return;
        }
        List<String> waitingProcessDatas;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTest", "grayReleaseTestLogInfos")) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTest", "grayReleaseTestLogInfos", "");
            waitingProcessDatas = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<String>>() {});
            if (waitingProcessDatas == null) {
                waitingProcessDatas = new ArrayList<>();
            }
        } else {
            waitingProcessDatas = new ArrayList<>();
        }
        // Skips duplicates, so a trace id appears in the queue at most once per add.
        if (!waitingProcessDatas.contains(traceId)) {
            waitingProcessDatas.add(traceId);
        }
        Log.i(TAG, "addGrayReleaseTestWaitingSendLogCahce start:" + traceId);
        SharedPreferencesUtils.saveData(context, "grayReleaseTest", "grayReleaseTestLogInfos", JsonUtils.toJsonString(waitingProcessDatas));
        waitingProcessDatas.clear();
    }

    /**
     * partName is the storage key; sendGrayReleaseTestLogOnly and removeGrayTestLogs use the trace
     * id as that key, so logs meant for upload must be cached under the trace id. This method is
     * not synchronized.
     */
    public static void cacheLog(Context context, GrayReleaseConfig config, String partName, int eventId, Date happenTime) {
        LogInfo logInfo = createCommonLog(config, eventId, happenTime);
        List<LogInfo> logInfoList;
        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTestLogInfoName", partName)) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context, "grayReleaseTestLogInfoName", partName, "");
            logInfoList = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<LogInfo>>() {});
            if (logInfoList == null) {
                logInfoList = new ArrayList<>();
            }
        } else {
            logInfoList = new ArrayList<>();
        }
        // Each call appends one entry, so the stored list grows until its key is removed.
        logInfoList.add(logInfo);

        Log.i(TAG, partName + " cacheLog:" + logInfoList.size());
        SharedPreferencesUtils.saveData(context, "grayReleaseTestLogInfoName", partName, JsonUtils.toJsonString(logInfoList));
        logInfoList.clear();
    }

    /**
     * Copies config fields into a LogInfo; the task code becomes "NotMatch" when the config has no
     * GrayTestResultDto.
     */
    private static LogInfo createCommonLog(GrayReleaseConfig config, int eventId, Date happenTime) {
        LogInfo logInfo = new LogInfo();
        logInfo.setTaskCode(config.getGrayTestResultDto() == null ? "NotMatch" : config.getGrayTestResultDto().getTaskCode());
        logInfo.setAppVersion(config.getAppVersionCode());
        logInfo.setAppPackage(config.getAppPackageName());
        logInfo.setSystemVersion(config.getMagicOsDetailVersion());
        logInfo.setOceanSn(config.getSnBase64());
        logInfo.setPortraySn(config.getSnHex());
        logInfo.setProductName(config.getProductName());
        logInfo.setEventId(eventId);
        logInfo.setHappenTime(happenTime);
        return logInfo;
    }


    /**
     * Returns an empty list, never null, when the key is absent or its JSON does not parse.
     */
    public static List<LogInfo> getGrayTestLogs(Context context, String partName) {
        List<LogInfo> logInfoList;
        Log.i(TAG, partName+" get cacheLog start:" + partName);

        if (SharedPreferencesUtils.checkContains(context, "grayReleaseTestLogInfoName", partName)) {
            String waitingProcessDatasStr = SharedPreferencesUtils.get(context,
                    "grayReleaseTestLogInfoName", partName, "");
            Log.i(TAG, partName + " get cacheLog "+"logInfoStr");

            logInfoList = JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<LogInfo>>() {});

            if (logInfoList == null) {
                logInfoList = new ArrayList<>();
            }
        } else {
            logInfoList = new ArrayList<>();
        }
        Log.i(TAG, partName + " get cacheLog:" + logInfoList.size());
        return logInfoList;
    }

    /**
     * Unlike the synchronized readers, this does not call checkContains first; a null parse result
     * still becomes an empty list, so callers never get null.
     */
    public static List<String> getWaitingSendLogDatas(Context context) {
        String waitingProcessDatasStr = SharedPreferencesUtils.get(context,
                "grayReleaseTest", "grayReleaseTestLogInfos",
                "");
        List<String> waitingProcessDatas =
                JsonUtils.jsonToObject(waitingProcessDatasStr, new TypeReference<List<String>>() {});
        if (waitingProcessDatas == null) {
            waitingProcessDatas = new ArrayList<>();
        }
        return waitingProcessDatas;
    }
}
