/*
 * Drives one data category through a cloud sync session, with subclasses supplying the hooks that
 * query, filter and apply data. Service callbacks enter through eventCallback, which drops
 * messages tagged with another session and posts the rest to handler, whose thread runs
 * doHandleMessage and dispatchSyncMessage. A begin-sync reply fills the cloud category tags. If
 * the cloud tag is newer, changed ids are fetched in batches before upload; otherwise upload
 * starts at once, and upload batches repeat while hasUploadData is true. Chunked replies collect
 * in batchBuffer until is_send_over, and syncingCount makes a second concurrent syncData end at
 * once.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.android.hncloud.aidl.CategoryTag;
import com.hihonor.android.hncloud.aidl.DataTag;
import com.hihonor.android.hncloud.aidl.ParcelableMap;
import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.ReportUpdateResult;
import com.hihonor.android.hncloud.sync.bean.UploadFailRecordInfo;
import com.hihonor.android.hncloud.sync.constant.SyncErrorCode;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.android.hncloud.sync.logic.SyncProcessInterface;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and shared by the handler callbacks below, so a value set while one
 * message is handled, such as cloudSyncSn or errorCode, is what later messages read. Subclasses
 * provide the abstract hooks, and the final methods fix the order in which they are called.
 */
public abstract class CloudSyncTask extends DefaultHolder {
    public String appName;
    public String dataCategory;
    /**
     * Sync order passed to hasPermission and startSync; syncData reports the sync reason only when
     * it equals 1.
     */
    public int syncOrder;
    /**
     * Set by reportSyncRsn rather than by syncData itself, then sent to the service by
     * handleVersionMatch through startSync.
     */
    public int syncRsn;
    /**
     * Clamped by syncData to 1..100: 0, a negative value or 250 become 100, while 40 stays 40.
     */
    public int batchNumber;
    public Context context;
    /**
     * Result code of the latest step. It is written to syncResultMap for the category and reset to
     * 0 by dispatchSyncMessage for every success id except 10019. endSync checks it to decide
     * whether it must call onSyncEnd itself.
     */
    public int errorCode;

    public HnSyncServiceProtocol syncService;
    public SyncProcessInterface appCallback;
    public Handler handler;

    /**
     * Failed items per category kept in continue-upload mode; if an id already here fails again,
     * doHandleMessage ends the sync instead of skipping the item. syncData clears the entry for
     * its category, and endSync clears the whole map.
     */
    public HashMap<String, List<SyncData>> failSyncDataMap = new HashMap<>();
    /**
     * Gains every item of each failed continue-mode upload reply before the keep-or-end decision,
     * so it is not empty after such a reply until syncData or endSync clears it. The code of its
     * first entry becomes the end code when continued uploading runs out of data.
     */
    public ArrayList<UploadFailRecordInfo> failRecordList = new ArrayList<>();
    /**
     * Count of running syncs: syncData increments it, while onDataSyncEnd and the 10014 timeout
     * decrement it. A value above 1 right after the increment makes syncData end with 10017, which
     * brings the count back down.
     */
    public AtomicInteger syncingCount = new AtomicInteger(0);
    // 保存批量传输的数据的StringBuffer
    public StringBuffer batchBuffer = new StringBuffer();
    public SyncSession sessionInfo;
    /**
     * Raw map from category name to CategoryTag, filled from the begin-sync reply.
     * isCloudCtagChanged reads the category's tag, and downloadFromCloud stores it locally once
     * all ids are fetched.
     */
    public final HashMap cloudCtagMap = new HashMap();
    /**
     * DataTag values gathered from the begin-sync reply. List delivery appends to it across
     * messages, and the other modes replace its contents when they carry etags. It is cleared in
     * the finally block after the begin reply is processed.
     */
    public final ArrayList cloudEtagList = new ArrayList();
    /**
     * Ids still to fetch from the cloud. getStructData removes each requested batch, and when the
     * list is empty downloadFromCloud moves on to upload.
     */
    public final ArrayList<String> needDownloadGuids = new ArrayList<>();
    public ArrayList addDataList = new ArrayList(10);
    public ArrayList modifyDataList = new ArrayList(10);
    public ArrayList deleteDataList = new ArrayList(10);
    public ArrayList<UploadFailRecordInfo> failRecordInfos = new ArrayList<>();
    /**
     * Cloud tag values copied in by isCloudCtagChanged. handleUploadResult may replace them from
     * the reply, and updateLocalCtagAfterUpload stores them locally. The sequence number also goes
     * with each service call that ends or fetches a data type.
     */
    public int cloudSyncSn = 0;
    public long cloudSyncTime = -1;
    public String cloudSign = null;
    /**
     * Maps category name to result code for the current session; endSync reports it with the sync
     * time and then clears it.
     */
    public final HashMap syncResultMap = new HashMap();
    /**
     * Trace id from the begin-sync reply; a 10013 message saves it with the disconnect time so a
     * later begin-sync reply can report both.
     */
    public String traceId;
    public long syncStartTime = 0;
    /**
     * Held only while posting a message from eventCallback.
     */
    public final Object syncLock = new Object();
    /**
     * Entry point for service messages. It only filters and posts, leaving the work to
     * doHandleMessage on the handler's thread.
     */
    public final EndSyncInfo.DataCallbackBase eventCallback = new EndSyncInfo.DataCallbackBase() {
        @Override
        public final void onEventMsg(int msgId, int arg1, int arg2, Bundle data) {
            // Lets the bundle unparcel the library's parcelable types such as ParcelableMap.
            data.setClassLoader(ParcelableMap.class.getClassLoader());
            String session = data.getString("session", "");
            LogUtil.i("HnCloudSync", "handlerEventMsg, msgId: " + msgId + ", arg1:" + arg1
                    + ", arg2:" + arg2 + ", session: " + session);
            if (handler == null) {
                return;
            }
            // A 10014 request is not forwarded; it only schedules the delayed timeout message.
            if (sendTimeoutMessage(msgId, data)) {
                return;
            }
            // A message without a session passes; one from another session is dropped, so replies
            // for an earlier session cannot drive this one.
            if (!TextUtils.isEmpty(session) && !sessionInfo.isSameSession(session)) {
                LogUtil.w("HnCloudSync", "handlerEventMsg ignore wrong msg, "
                        + session + ", " + sessionInfo.sessionId);
                return;
            }
            checkHandlerThread("handlerEventMsg", handler.getLooper().getThread());
            // The bundle becomes msg.obj, which doHandleMessage requires; a message with no bundle
            // is dropped there.
            Message msg = handler.obtainMessage(msgId, arg1, arg2, data);
            synchronized (syncLock) {
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * While true, doHandleMessage drops every message except 10009; syncData sets it back to false
     * at the start of each sync.
     */
    public AtomicBoolean syncEnded = new AtomicBoolean(false);
    /**
     * Read from the app at each upload start. When it is true, a failed upload reply that has
     * continueSync set and carries failed items skips those items instead of ending the sync.
     */
    public boolean useContinueSync = false;
    /**
     * Time of the last logged 10027 message, used to log that id at most once per 300 ms.
     */
    public long lastLogTimeMillis;


    /**
     * The handler is bound to the calling thread's looper, so the constructor must run on a thread
     * that has one, and all replies are handled on that thread. The service object is only created
     * when a context is given.
     */
    public CloudSyncTask(Context c, String app, SyncProcessInterface callback, SyncSession session) {
        this.context = c;
        this.appName = app;
        this.appCallback = callback;
        this.sessionInfo = session;

        if (c != null) {
            CloudSdkInitializer.init(c.getApplicationContext());
            syncService = new HnSyncServiceProtocol(c, app, eventCallback, sessionInfo);
        }

        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                doHandleMessage(msg);
            }
        };
    }

    /**
     * Returns the cloud ids to fetch. The list replaces needDownloadGuids, and the flag comes from
     * the begin-sync reply's is_incrementally_query value.
     */
    public abstract List<String> queryCloudDataIds(boolean isIncrementallyQuery) throws SyncException;

    /**
     * Called in continue mode with the failed items of an upload reply, so the pending upload data
     * can drop them; removeErrorDataItems does the matching by local id.
     */
    public abstract void removeErrorData(ArrayList<SyncData> errorData);

    /**
     * A null result skips applyCloudQueryData and fetches the next batch directly; any other list,
     * even an empty one, goes to applyCloudQueryData.
     */
    public abstract List<SyncData> filterCloudData(List<SyncData> originData)
            throws SyncException;

    /**
     * Called once before the first fetch of a download, and only when needDownloadGuids is not
     * empty.
     */
    public abstract void onDownloadSyncStart();

    /**
     * Called when every id has been fetched, before the cloud tag is stored locally and upload
     * starts.
     */
    public abstract void prepareDownloadSync() throws SyncException;

    /**
     * Largest number of ids requested per getStructData call; with 250 ids and a size of 100, the
     * fetches take 100, 100 and 50.
     */
    public abstract int getDownloadBatchSize();

    /**
     * Checked at upload start and after each applied upload batch; false ends the upload for the
     * category.
     */
    public abstract boolean hasUploadData() throws SyncException;

    public abstract void prepareUploadSync() throws SyncException;

    /**
     * In continue mode, tells whether the current batch is done after its failed items are
     * removed; false calls continueUploadBatch without applying anything.
     */
    public abstract boolean isContinueUploadEnd();

    public abstract void continueUploadBatch();

    /**
     * Receives the parsed upload reply. In continue mode it is also called with four empty lists
     * and only the failure map, keyed by error code with local ids as values.
     */
    public abstract void applyUploadResult(List<SyncData> addResult, List<SyncData> copyResult,
                                           List<SyncData> modifyResult, List<String> deleteResult, Map<Integer,
            List<String>> failErrorCodeMap) throws SyncException;

    /**
     * Receives the filtered query result; the base class does not call downloadFromCloud after it,
     * so moving to the next batch is up to the implementation.
     */
    public abstract void applyCloudQueryData(List<SyncData> cloudData);

    /**
     * Sends nothing when the service was never created or the JSON is empty; errorCode is only
     * logged.
     */
    public void reportInfo(String reportJson) {
        LogUtil.i("HnCloudSync", "reportInfo errorCode: " + errorCode);
        if (syncService != null && !TextUtils.isEmpty(reportJson)) {
            syncService.reportInfo(appName, reportJson);
        }
    }

    /**
     * Runs on a 10009 message and on the 10014 timeout. It gathers the app's update results, which
     * are null if the app throws, reports them, then calls onSyncEnd.
     */
    public void processEndSync() {
        List<ReportUpdateResult> reportUpdateResults = callAppUpdateDataResults();
        String syncResultReportJson = SyncReportBuilder.localUpdateDataResultsReport(appName, reportUpdateResults);
        reportEndInfo(errorCode, syncResultReportJson);
        LogUtil.i("HnCloudSync", "processEndSync: Call app SyncEnd");
        appCallback.onSyncEnd();
    }

    public void releaseSyncService() {
        if (syncService != null) {
            syncService.unregisterCallback(eventCallback, false);
        }
    }

    /**
     * Writes the tag values held in the fields, which come from isCloudCtagChanged and from any
     * newer values in the upload reply. Any storage failure becomes SyncException 10009, which
     * handleUploadResult passes to procAppException.
     */
    public final void updateLocalCtagAfterUpload() throws SyncException {
        CategoryTag categoryTag = new CategoryTag();
        categoryTag.setAppName(appName);
        categoryTag.setCategoryName(dataCategory);
        categoryTag.setSyncSn(cloudSyncSn);
        categoryTag.setSyncTime(cloudSyncTime);
        categoryTag.setSign(cloudSign);
        try {
            LogUtil.i("HnCloudSync", "updateSDKDb: after update, appName: "
                    + appName + ", dataCategory: " + dataCategory + ", Ctag: " + categoryTag);
            CategoryTagOperator categoryTagOperator = new CategoryTagOperator(context);
            categoryTagOperator.replaceCategoryTag(categoryTag);
        } catch (Exception e) {
            LogUtil.e("HnCloudSync", "updateLocalCtagAfterUpload exception: " + e.getMessage());
            throw new SyncException(10009,
                    "updateLocalCtagAfterUpload error: " + e.getMessage());
        }
    }

    /**
     * Handles every posted message on the handler thread. resultCode 0 goes to
     * dispatchSyncMessage, and a failed upload reply in continue mode may skip its failed items.
     * Any other failure ends the data sync with the reply's resultCode and errorData.
     */
    public final void doHandleMessage(Message msg) {
        if (syncEnded.get() && msg.what != 10009) {
            LogUtil.w("HnCloudSync", "Receive message what: " + msg.what + " but sync is end");
            return;
        }
        Bundle data = (Bundle) msg.obj;
        if (data == null) {
            LogUtil.w("HnCloudSync", "Receive bundle is null");
            return;
        }
        data.setClassLoader(CloudSyncTask.class.getClassLoader());
        int resultCode = data.getInt("resultCode");
        // resultMsg defaults to -1 and is only logged.
        int resultMsg = data.getInt("resultMsg", -1);
        if (10027 == msg.what) {
            // Throttles logging for 10027: with messages at 0, 100 and 350 ms, the first and third
            // are logged. The very first one is logged because lastLogTimeMillis starts at 0.
            if (System.currentTimeMillis() - lastLogTimeMillis >= 300) {
                lastLogTimeMillis = System.currentTimeMillis();
                LogUtil.i("HnCloudSync", "doHandleMessage what: " + msg.what + ", resultCode: "
                        + resultCode + ",resultMsg: " + resultMsg);
            }
        } else {
            LogUtil.i("HnCloudSync", "doHandleMessage what: " + msg.what + ", resultCode: "
                    + resultCode + ",resultMsg: " + resultMsg);
        }
        if (resultCode == 0) {
            dispatchSyncMessage(msg, data);
            return;
        }
        // errorData may be a parcelable list or a JSON string; a missing key gives an empty list.
        ArrayList<SyncData> errorData = new ArrayList<>(parseSyncDataList(data, "errorData"));
        // Any failure reply cancels the pending timeout, as a success does in dispatchSyncMessage.
        handler.removeMessages(10014);
        // Continue mode applies only to upload replies (10007); every other failure falls through
        // to onDataSyncEnd.
        if (useContinueSync && 10007 == msg.what) {
            for (SyncData syncData : errorData) {
                failRecordList.add(new UploadFailRecordInfo(resultCode, syncData));
            }
            boolean continueSync = data.getBoolean("continueSync");
            LogUtil.i("HnCloudSync", "doHandleMessage continueSync: " + continueSync
                    + ", errorData size: " + errorData.size());
            // Without continueSync, or with no failed items, the reply ends the sync like any
            // other failure.
            if (continueSync && !errorData.isEmpty()) {
                List<SyncData> failSyncDataList = failSyncDataMap.computeIfAbsent(dataCategory,
                        (key) -> new ArrayList<>());
                LogUtil.i("HnCloudSync", "failSyncDataList size: " + failSyncDataList.size());
                // An id that already failed once in this category ends the sync. If id a fails in
                // batch 1 and again in batch 2, the second reply ends with its resultCode and
                // errorData.
                for (SyncData errorDatum : errorData) {
                    for (SyncData failSyncData : failSyncDataList) {
                        if (errorDatum.getLocalId().equals(failSyncData.getLocalId())) {
                            LogUtil.w("HnCloudSync", "isFailDataRepeat data: " + errorDatum.getLocalId());
                            // 重复失败的数据，结束本次同步
                            onDataSyncEnd(resultCode, errorData);
                            return;
                        }
                    }
                }
                // New failures are kept for the repeat check and added to both record lists;
                // failRecordInfos feeds the failure map given to applyUploadResult.
                failSyncDataList.addAll(errorData);
                for (SyncData errorItem : errorData) {
                    UploadFailRecordInfo failRecordInfo = new UploadFailRecordInfo(resultCode, errorItem);
                    failRecordList.add(failRecordInfo);
                    this.failRecordInfos.add(failRecordInfo);
                }
                // Drops the failed items from pending data before asking whether the batch is
                // done.
                removeErrorData(errorData);
                if (isContinueUploadEnd()) {
                    LogUtil.i("HnCloudSync", "uploadContinue current end");
                    try {
                        // One entry per code: records with the same code are gathered into one
                        // list, so each code keeps all its failed ids. For example,
                        // codes 5,5,7 give {5:[idA,idB],7:[idC]}.
                        Map<Integer, List<String>> errorCodeMap = new HashMap<>();
                        for (UploadFailRecordInfo info : failRecordInfos) {
                            List<String> itemList = new ArrayList<>();
                            String localId = info.getErrorData().getLocalId();
                            itemList.add(localId);
                            int code = info.getCode();
                            errorCodeMap.merge(code, itemList, (oldList, newList) -> {
                                List<String> merged = new ArrayList<>(oldList);
                                merged.addAll(newList);
                                return merged;
                            });
                            LogUtil.i("HnCloudSync", "uploadContinue failLocalId: " + localId
                                    + ", code: " + code);
                        }
                        // Null result lists leave their counts out of the report, so only the
                        // category and the number of failing codes are sent.
                        reportUploadSyncResult(null, null, null, null, errorCodeMap);
                        applyUploadResult(new ArrayList<>(), new ArrayList<>(),
                                new ArrayList<>(), new ArrayList<>(), errorCodeMap);

                        // More data starts the next batch. Otherwise the sync ends with the code
                        // of the first recorded failure, which exists because this reply added its
                        // non-empty errorData to failRecordList.
                        if (hasUploadData()) {
                            LogUtil.i("HnCloudSync", "uploadContinue next batch");
                            continueUploadBatch();
                        } else {
                            int code = failRecordList.get(0).getCode();
                            LogUtil.i("HnCloudSync", "uploadContinue end, code: " + code);
                            onDataSyncEnd(code, null);
                        }
                    } catch (SyncException e) {
                        // An app exception ends the data type through procAppException instead of
                        // onDataSyncEnd.
                        procAppException(e);
                    }
                } else {
                    LogUtil.i("HnCloudSync", "uploadContinue continue");
                    continueUploadBatch();
                }
                return;
            }
        }
        // Reached for non-upload failures, for upload failures outside continue mode, and for
        // continue-mode replies without continueSync or without failed items.
        onDataSyncEnd(resultCode, errorData);
    }

    /**
     * Reports counts only: each non-null list adds its size, and failErrorCodeMap gets the number
     * of codes rather than ids, so {5:[a,b],7:[c]} gives 2. errorCodeMap must not be null, because
     * its size is read unconditionally.
     */
    public final void reportUploadSyncResult(List<SyncData> addResults, List<SyncData> copyResults,
                                             List<SyncData> modifyResults, List<String> deleteResults,
                                             Map<Integer, List<String>> errorCodeMap) {
        JSONObject reportMsg = new JSONObject();
        try {
            reportMsg.put("dataCategory", dataCategory);
            if (addResults != null) {
                reportMsg.put("addedNum", addResults.size());
            }
            if (copyResults != null) {
                reportMsg.put("copiedNum", copyResults.size());
            }
            if (modifyResults != null) {
                reportMsg.put("modifiedNum", modifyResults.size());
            }
            if (deleteResults != null) {
                reportMsg.put("deletedNum", deleteResults.size());
            }
            reportMsg.put("failErrorCodeMap", errorCodeMap.size());
        } catch (JSONException e) {
            LogUtil.e("HnCloudSync", "updateSyncResultReport error", e);
        }
        String reportJson = SyncReportBuilder.buildReportJson("local_update_sync_result",
                0,
                reportMsg, null);
        reportInfo(reportJson);
    }

    /**
     * Handles an exception thrown by an app hook. It reports the exception's code and message,
     * records 10002 as the category result whatever that code was, and asks the service to end the
     * data type. It does not call onDataSyncEnd or change syncingCount.
     */
    public final void procAppException(SyncException e) {
        LogUtil.e("HnCloudSync", "procAppExcpt", e);
        reportInfo(SyncReportBuilder.localAppExceptionReport(dataCategory, e.getCode(), e.getMessage()));
        errorCode = 10002;
        syncResultMap.put(dataCategory, errorCode);
        syncService.endSyncDatatype(appName, dataCategory, cloudSyncSn);
    }

    /**
     * Only logs; a null or dead looper thread does not stop the caller.
     */
    public final void checkHandlerThread(String task, Thread thread) {
        if (thread == null) {
            LogUtil.e("HnCloudSync", task + " thread null");
        } else if (!thread.isAlive()) {
            LogUtil.i("HnCloudSync", task + " thread not live, name: " + thread.getName());
        }
    }

    /**
     * Removes from itemList, through its iterator, every item whose localId equals the localId of
     * an item in errorItemList. itemList must therefore support Iterator.remove, and matching uses
     * the id alone, not other fields.
     */
    public final void removeErrorDataItems(List<SyncData> itemList, ArrayList<SyncData> errorItemList,
                                           String listName) {
        LogUtil.i("HnCloudSync", "removeErrorData " + listName + " begin size: " + itemList.size());
        LogUtil.d("HnCloudSync", "filterErrorDate errorData: " + errorItemList.toString());
        Iterator<SyncData> iterator = itemList.iterator();
        while (iterator.hasNext()) {
            SyncData next = iterator.next();
            String localId = next.getLocalId();
            for (SyncData element : errorItemList) {
                String errorLocalId = element.getLocalId();
                LogUtil.d("HnCloudSync", "next: " + localId + ", error: " + errorLocalId);
                if (localId.equals(errorLocalId)) {
                    LogUtil.i("HnCloudSync", "removeErrorData " + listName + ": " + localId);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Only 10014 is handled. It posts a delayed 10014 with resultCode 0 after timeOut ms (120000,
     * two minutes, if absent) and returns true so the request itself is not forwarded. Every
     * success or failure reply handled in doHandleMessage removes the pending message, so it fires
     * only when no reply arrives within the timeout.
     */
    public final boolean sendTimeoutMessage(int msgId, Bundle bundle) {
        boolean isSend = true;
        switch (msgId) {
            case 10014:
                LogUtil.d("HnCloudSync", "SendTimeOutMessage msg.what = " + msgId);
                long timeout = bundle.getLong("timeOut", 120000L);
                Message msg = new Message();
                msg.what = msgId;
                Bundle data = new Bundle();
                data.putInt("resultCode", 0);
                msg.obj = data;
                handler.sendMessageDelayed(msg, timeout);
                break;
            default:
                isSend = false;
                break;
        }
        return isSend;
    }

    /**
     * Routes a successful reply by id; most ids either call a handler method or end the data sync
     * with a fixed code through onDataSyncEnd.
     */
    public void dispatchSyncMessage(Message msg, Bundle data) {
        // 10019 keeps errorCode because that case ends the sync with the current value.
        if (msg.what != 10019) {
            errorCode = 0;
        }
        handler.removeMessages(10014);
        switch (msg.what) {
            case 10001:
                handleBeginSyncResult(data);
                return;
            case 10002:
                handleQueryResult(data);
                return;
            case 10004: {
                LogUtil.i("HnCloudSync", "handleDownloadSaveResult");
                // Chunked replies are only buffered until a reply flagged is_send_over arrives.
                // That reply parses what was buffered, and its own bytes are not appended.
                boolean isInBatches = data.getBoolean("is_in_batches", false);
                if (isInBatches && !data.getBoolean("is_send_over", false)) {
                    appendBatchBuffer(data);
                    return;
                }

                List<SyncDataItem> fileDownloadDatas = new ArrayList<>();
                List<SyncDataItem> unstructFailResults = new ArrayList<>();
                SerializableMap2 errorCodeMap = null;
                // Batched text holds sucUnstructData and failUnstructData arrays plus an optional
                // failErrorCodeMap. A parse error is logged, and the step continues with whatever
                // lists were filled.
                if (isInBatches) {

                    try {
                        JSONObject jsonObj = new JSONObject(batchBuffer.toString());
                        JSONArray unstructDatasArray = jsonObj.getJSONArray("sucUnstructData");
                        JSONArray unstructFailResultsArray = jsonObj.getJSONArray("failUnstructData");
                        JSONArray errorCodeMapArray = null;
                        if (jsonObj.has("failErrorCodeMap")) {
                            errorCodeMapArray = jsonObj.getJSONArray("failErrorCodeMap");
                        }

                        fileDownloadDatas.addAll(SyncDataJsonUtil
                                .parseFileItemList(unstructDatasArray));
                        unstructFailResults.addAll(SyncDataJsonUtil
                                .parseFileItemList(unstructFailResultsArray));

                        errorCodeMap = SyncDataJsonUtil.parseErrorCodeMap(errorCodeMapArray);
                    } catch (JSONException e) {
                        LogUtil.e("HnCloudSync", "download save result error : JSONException");
                    }

                    // Reset after parsing, whether or not it succeeded, so the next transfer
                    // starts empty.
                    batchBuffer = new StringBuffer();
                } else {
                    fileDownloadDatas.addAll(parseSyncDataItemList(data, "unstructresult"));
                    unstructFailResults.addAll(parseSyncDataItemList(data, "unstructfailresult"));
                    try {
                        errorCodeMap = (SerializableMap2) data.getSerializable("fail_error_code_map");
                    } catch (ClassCastException ex) {
                        LogUtil.e("HnCloudSync", "download save result error:" + ex.toString());
                    }
                }

                // The failure map defaults to empty when none was sent.
                Map<Integer, List<String>> failIdMap = new HashMap<>();
                if (errorCodeMap != null) {
                    failIdMap = errorCodeMap.map;
                    if (failIdMap != null && !failIdMap.isEmpty()) {
                        LogUtil.i("HnCloudSync", "UnstructData failIdMap = " + failIdMap);
                    }
                }
                LogUtil.d("HnCloudSync", "handleDownloadSaveResult, unstructDatas size: "
                        + fileDownloadDatas.size()
                        + ",unstructFailResults size: " + unstructFailResults.size()
                        + ",isInBatches" + isInBatches);
                // The download report and app callback run only when some files succeeded or
                // failed. isSync true keeps onSyncEnd from being called there unless the app
                // throws.
                if (fileDownloadDatas.size() > 0 || unstructFailResults.size() > 0) {
                    // 上报下载结果
                    reportUnstructDownloadEnd(fileDownloadDatas, unstructFailResults, failIdMap, true, 0);
                }

                try {
                    // Moves on to the next id batch, or to upload when none are left.
                    downloadFromCloud(false);
                } catch (SyncException e) {
                    procAppException(e);
                }
                return;
            }
            case 10005:
                handleDownloadUnstruct(data);
                return;
            case 10007:
                handleUploadResult(data);
                return;
            case 10009:
                processEndSync();
                return;
            // These ids map to end codes: 10050 ends with 10015, 10015 with 10006, 10016 with
            // 10007 and 10017 with 10008. 10020 ends with 10021 after telling the service that
            // binding failed.
            case 10050:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                onDataSyncEnd(10015, null);
                return;
            case 10029:
                handleUnstructDataResult(data, false);
                return;
            case 10030:
                handleUnstructDataResult(data, true);
                return;
            case 10011:
                handleVersionMatch(data);
                return;
            case 10012:
                try {
                    startUploadSync();
                    return;
                } catch (SyncException e) {
                    procAppException(e);
                    return;
                }
            // Saves the disconnect time with app, category and traceId, then ends this sync with
            // 10016. handleBeginSyncResult of a later sync reports those values once and removes
            // the time.
            case 10013:
                String timeInfo = new SimpleDateFormat("yyyy-MM-dd "
                        + "HH:mm:ss").format(new Date());
                LogUtil.i("HnCloudSync", "svaeLastSyncType service_disconnected_time = "
                        + timeInfo + ", traceId = " + traceId);
                SyncStateStore.getInstance(context)
                        .saveSyncState(appName, dataCategory, timeInfo, traceId);
                onDataSyncEnd(10016, null);
                return;
            // Timeout path: marks the session timed out, records 10003, ends the data type and
            // runs processEndSync directly. It decrements syncingCount itself because
            // onDataSyncEnd, and with it the app's onDataSyncEnd, is not called here.
            case 10014:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                sessionInfo.isTimeout = true;
                this.errorCode = 10003;
                syncResultMap.put(dataCategory, 10003);
                syncService.endSyncDatatype(appName, dataCategory, cloudSyncSn);
                reportInfo(SyncReportBuilder.localAppExceptionReport(dataCategory,
                        this.errorCode, "sdk aidl timeout"));
                processEndSync();
                if (syncingCount.decrementAndGet() < 0) {
                    LogUtil.e("HnCloudSync", "sync count error");
                }
                handler.removeMessages(10014);
                return;
            case 10015:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                onDataSyncEnd(10006, null);
                return;
            case 10016:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                onDataSyncEnd(10007, null);
                return;
            case 10017:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                onDataSyncEnd(10008, null);
                return;
            // Locks on syncService, the same monitor syncData holds around hasPermission.
            case 10018:
                synchronized (syncService) {
                    syncService.getAllSyncDataTypeList();
                }
                return;
            case 10019:
                onDataSyncEnd(errorCode, null);
                return;
            case 10020:
                LogUtil.i("HnCloudSync",
                        "ReceiveTimeOutMessage msg.what = " + msg.what);
                syncService.onBindFailed();
                onDataSyncEnd(10021, null);
                return;
            case 10021:
                sendTimeoutMessage(10021, data);
                return;
            // 10022 ends with 10017, the same code syncData uses for a second concurrent sync;
            // 10023 keeps its id, and 10024 ends with 10029.
            case 10022:
                onDataSyncEnd(10017, null);
                return;
            case 10023:
                onDataSyncEnd(10023, null);
                return;
            case 10024:
                onDataSyncEnd(10029, null);
                return;
            default:
                return;
        }
    }

    /**
     * Processes an upload reply. It collects add, copy, modify and delete results plus failures by
     * code, merges failures kept in continue mode, and reports and applies the counts. It then
     * either starts the next batch or ends the data type and stores the cloud tag.
     */
    public final void handleUploadResult(Bundle data) {
        // A closed switch stops here; checkSwitchState has already ended the data type or the
        // sync.
        if (!checkSwitchState()) {
            return;
        }
        boolean isInBatches = data.getBoolean("is_in_batches", false);
        if (isInBatches && !data.getBoolean("is_send_over", false)) {
            // 保存本次批量传递的数据
            appendBatchBuffer(data);
            return;
        }

        Map<Integer, List<String>> failMap = new HashMap<>();
        List<SyncData> addResult = new ArrayList<>();
        List<SyncData> modifyResult = new ArrayList<>();
        List<String> deleteResult = new ArrayList<>();
        List<SyncData> copyResult = new ArrayList<>();

        // Batched text must hold addData and modifyData arrays; deleteData, failErrorCodeMap and
        // copyData are optional. A parse error resets the buffer and ends through procAppException
        // with 10002.
        if (isInBatches) {
            // 批量传递，将所有的数据恢复成JSON对象
            JSONArray modifyDatasArray = null;
            JSONArray addDatasArray = null;
            JSONArray errorCodeMapArray = null;
            JSONArray copyDatasArray = null;
            String deleteInfo = null;
            try {
                JSONObject jsonObj = new JSONObject(batchBuffer.toString());
                modifyDatasArray = jsonObj.getJSONArray("modifyData");
                addDatasArray = jsonObj.getJSONArray("addData");
                if (jsonObj.has("deleteData")) {
                    deleteInfo = jsonObj.getString("deleteData");
                }
                if (jsonObj.has("failErrorCodeMap")) {
                    errorCodeMapArray = jsonObj.getJSONArray("failErrorCodeMap");
                }

                addResult.addAll(SyncDataJsonUtil.parseSyncDataList(addDatasArray));
                modifyResult.addAll(SyncDataJsonUtil.parseSyncDataList(modifyDatasArray));
                deleteResult.addAll(SyncUtil.parseStringList(deleteInfo));
                SerializableMap2 parseResult = SyncDataJsonUtil
                        .parseErrorCodeMap(errorCodeMapArray);
                failMap.putAll(parseResult.map);
                // 幂等判重后的数据留存（重复添加的数据）
                if (jsonObj.has("copyData")) {
                    copyDatasArray = jsonObj.getJSONArray("copyData");
                    copyResult.addAll(SyncDataJsonUtil.parseSyncDataList(copyDatasArray));
                }
            } catch (JSONException e) {
                LogUtil.e("HnCloudSync", "processUploadResult error : JSONException");
                batchBuffer = new StringBuffer();
                procAppException(new SyncException(10002, "processUploadResult error: JSONException"));
                return;
            }

            batchBuffer = new StringBuffer();
        } else {
            // Unbatched keys: cadd, cmod and the optional ccopy hold SyncData lists or JSON
            // strings, and cdel holds a string list.
            addResult.addAll(parseSyncDataList(data, "cadd"));
            modifyResult.addAll(parseSyncDataList(data, "cmod"));
            if (data.containsKey("ccopy")) {
                copyResult.addAll(parseSyncDataList(data, "ccopy"));
            }
            ArrayList<String> deleteData = data.getStringArrayList("cdel");
            if (deleteData != null) {
                deleteResult.addAll(deleteData);
            }
            // -1 means no new value, so the tag value from isCloudCtagChanged is kept. For
            // example, cTageSyncSn 42 replaces cloudSyncSn, while -1 leaves it.
            if(data.containsKey("cTageSyncTime")&&(data.getLong("cTageSyncTime")!=-1)){
                this.cloudSyncTime=data.getLong("cTageSyncTime");
                LogUtil.i("HnCloudSync", "handleUploadResult cTageSyncTime: " + cloudSyncTime);
            }

            if (data.containsKey("cTageSyncSn")&&(data.getInt("cTageSyncSn")!=-1)){
                this.cloudSyncSn=data.getInt("cTageSyncSn");
                LogUtil.i("HnCloudSync", "handleUploadResult cloudCtagSyncSn: " + cloudSyncSn);
            }

            // An empty sign keeps the previous cloudSign and is only logged.
            if (data.containsKey("sign") && (!TextUtils.isEmpty(data.getString("sign")))) {
                this.cloudSign = data.getString("sign");
                LogUtil.i("HnCloudSync", "handleUploadResult cloudCtageSync not empty");
            }else {
                LogUtil.e("HnCloudSync", "handleUploadResult cloudCtageSync is empty");
            }

            Map<Integer, List<String>> codeMap = null;
            // Failure map keyed by error code with local ids as values, like the other failure
            // maps here.
            codeMap = (HashMap<Integer, List<String>>) data.getSerializable("upload_fail_code_hashmap");
            if (codeMap != null) {
                failMap.putAll(codeMap);
            }
        }

        if (failMap.size() > 0) {
            LogUtil.w("HnCloudSync", "processUpload failMap.size = " + failMap.size() + ", failMap = " + failMap);
        }

        // 每次保存成功，回调对应的数据
        LogUtil.i("HnCloudSync", "handleUploadResult"
                + ", addResult.size: " + addResult.size()
                + ",copyResult.size: " + copyResult.size()
                + ",modifyResult.size: " + modifyResult.size()
                + ",deleteResult: " + deleteResult.size());

        // Failures kept from continue mode are merged into failMap, appending their ids to any
        // list already held for the same code.
        boolean noFailRecord = failRecordInfos.isEmpty();
        if (!noFailRecord) {
            for (UploadFailRecordInfo recordInfo : this.failRecordInfos) {
                List<String> itemList = new ArrayList<>();
                String localId = recordInfo.getErrorData().getLocalId();
                itemList.add(localId);
                int code = recordInfo.getCode();
                failMap.merge(code, itemList, (oldList, newList) -> {
                    List<String> merged = new ArrayList<>(oldList);
                    merged.addAll(newList);
                    return merged;
                });
                LogUtil.i("HnCloudSync", "handleUploadResult failLocalId: "
                        + localId + ", code: " + code);
            }
            LogUtil.w("HnCloudSync", "handleUploadResult batch failMap = " + failMap);
        }

        // Reported before applying, so the report goes out even if applyUploadResult throws.
        reportUploadSyncResult(addResult, copyResult, modifyResult, deleteResult, failMap);
        try {
            applyUploadResult(addResult, copyResult, modifyResult, deleteResult, failMap);
            // More data sends the next batch and ends handling here, leaving the local tag
            // unchanged until the last batch.
            if (hasUploadData()) {
                continueUploadBatch();
                return;
            }
            // If continue mode kept failures, the sync ends with the first recorded failure code
            // instead of success, and the local tag is not stored.
            if (!noFailRecord && !failRecordList.isEmpty()) {
                int code = this.failRecordList.get(0).getCode();
                LogUtil.w("HnCloudSync", "continue upload end, errorCode: " + code);
                onDataSyncEnd(code, null);
                return;
            }
            LogUtil.i("HnCloudSync", "dataSyncEnd: isSyncing count = " + syncingCount.get());
            // Success records 0, tells the service the data type ended, then stores the cloud tag
            // locally. A storage failure then goes through procAppException, which records 10002.
            errorCode = 0;
            syncResultMap.put(dataCategory, 0);
            syncService.endSyncDatatype(appName, dataCategory, cloudSyncSn);
            updateLocalCtagAfterUpload();
        } catch (SyncException e) {
            procAppException(e);
        }
    }

    /**
     * Compares the service's supported range with the SDK version code (sessionInfo.versionCode). A zero or out-of-range
     * version stops here without starting sync; 10019 means the service is older and 10020 means
     * the SDK is older.
     */
    public final void handleVersionMatch(Bundle data) {
        int hncloudNewVersion = data.getInt("hncloud_new_version");
        int hncloudOldVersion = data.getInt("hncloud_old_version");
        int sdkVersion = sessionInfo.versionCode;
        // For example, with sdk 4, a service range of 2..5 continues, new 3 gives 10019, old 6
        // gives 10020, and new 0 also gives 10019 because 0 < 4. In both mismatch cases the app
        // receives the service's newest version.
        if (hncloudNewVersion == 0 || hncloudNewVersion < sdkVersion || sdkVersion < hncloudOldVersion) {
            if (hncloudNewVersion < sdkVersion) {
                LogUtil.i("HnCloudSync", "Call app HnCloudVersionMatch");
                appCallback.versionMismatch(10019, hncloudNewVersion);
            } else if (hncloudOldVersion > sdkVersion) {
                LogUtil.i("HnCloudSync", "Call app HnCloudVersionMatch");
                appCallback.versionMismatch(10020, hncloudNewVersion);
            }
            return;
        }
        // The first stored tag for the app and category is used. With none, a tag with sequence 0,
        // time 0 and an empty sign is sent.
        ArrayList<CategoryTag> ctagArrayList = new CategoryTagOperator(context)
                .queryCategoryTags(appName, dataCategory);
        CategoryTag existingCtag = null;
        if (ctagArrayList.size() > 0 && ctagArrayList.get(0) != null) {
            existingCtag = ctagArrayList.get(0);
            LogUtil.i("HnCloudSync", "handleVersion CategoryTagOperator"
                    + ", ctagArrayList.size: " + ctagArrayList.size());
        } else {
            existingCtag = new CategoryTag();
            existingCtag.setAppName(appName);
            existingCtag.setCategoryName(dataCategory);
            existingCtag.setSyncSn(0);
            existingCtag.setSyncTime(0);
            // 默认为""
            existingCtag.setSign("");
            LogUtil.i("HnCloudSync", "handleVersion CategoryTagOperator is empty, appName: "
                    + appName);
        }
        LogUtil.i("HnCloudSync", "SDK startSync appName: " + appName
                + "|" + dataCategory + ", Ctag: " + existingCtag);
        // A mismatched category name is only logged; startSync still runs.
        if (!TextUtils.equals(dataCategory, existingCtag.getCategoryName())) {
            LogUtil.e("HnCloudSync", "SDK ctag sign not equal");
        }
        syncService.startSync(syncOrder, syncRsn, existingCtag);
    }

    /**
     * Handles 10005 file download replies with the same batching as 10004, but under the
     * sucDownUnstructData and failDownUnstructData keys. It reports with isSync false, so the
     * app's onSyncEnd runs, and only then unregisters the callback.
     */
    private void handleDownloadUnstruct(Bundle data) {
        boolean isInBatches = data.getBoolean("is_in_batches", false);
        if (isInBatches && !data.getBoolean("is_send_over", false)) {
            appendBatchBuffer(data);
            return;
        }

        List<SyncDataItem> fileDownloadDatas = new ArrayList<>();
        List<SyncDataItem> unstructFailResults = new ArrayList<>();
        SerializableMap2 errorCodeMap = null;
        if (isInBatches) {
            try {
                JSONObject jsonObj = new JSONObject(batchBuffer.toString());
                JSONArray unstructDatasArray = jsonObj.getJSONArray("sucDownUnstructData");
                JSONArray unstructFailResultsArray = jsonObj.getJSONArray("failDownUnstructData");
                JSONArray errorCodeMapArray = null;
                if (jsonObj.has("failErrorCodeMap")) {
                    errorCodeMapArray = jsonObj.getJSONArray("failErrorCodeMap");
                }

                fileDownloadDatas.addAll(SyncDataJsonUtil
                        .parseFileItems(unstructDatasArray));
                unstructFailResults.addAll(SyncDataJsonUtil
                        .parseFileItems(unstructFailResultsArray));

                errorCodeMap = SyncDataJsonUtil.parseErrorCodeMap(errorCodeMapArray);
            } catch (JSONException e) {
                LogUtil.e("CloudSyncBase", "download unstruct result error : JSONException");
            }

            batchBuffer = new StringBuffer();
        } else {
            fileDownloadDatas.addAll(parseSyncDataItemList(data, "unstructresult"));
            unstructFailResults.addAll(parseSyncDataItemList(data, "unstructfailresult"));
            try {
                errorCodeMap = (SerializableMap2) data.getSerializable("fail_error_code_map");
            } catch (ClassCastException ex) {
                LogUtil.e("CloudSyncBase", "download save result error:" + ex);
            }
        }

        Map<Integer, List<String>> failIdMap = new HashMap<>();
        if (errorCodeMap != null) {
            failIdMap = errorCodeMap.map;
            if (failIdMap != null && !failIdMap.isEmpty()) {
                LogUtil.i("HnCloudSync", "failMap : " + failIdMap);
            }
        }
        LogUtil.i("HnCloudSync", "handleDownloadUnstruct, successList size: "
                + fileDownloadDatas.size()
                + ",failList size: " + unstructFailResults.size()
                + ",isInBatches: " + isInBatches);

        // 上报应用下载文件信息
        reportUnstructDownloadEnd(fileDownloadDatas, unstructFailResults, failIdMap, false, 0);
        // 下载完成，注销回调
        syncService.unregisterCallback(eventCallback, false);
    }

    /**
     * Forwards one file's upload progress (isFail false), or its failure code defaulting to 0, to
     * the app. Only localId and name are copied onto the SyncDataItem.
     */
    public final void handleUnstructDataResult(Bundle data, boolean isFail) {
        int code = 0;
        float progress = data.getFloat("progress");
        String name = data.getString("name");
        String localId = data.getString("localId");
        if (isFail) {
            code = data.getInt("code", 0);
        }
        SyncDataItem file = new SyncDataItem();
        file.setLocalId(localId);
        file.setName(name);
        if (isFail) {
            appCallback.onUploadUnStructDataResult(file, code);
        } else {
            appCallback.onUploadUnStructDataProgress(file, progress);
        }
    }

    /**
     * A chunk without bytes is logged and skipped, leaving the buffer unchanged.
     */
    public final void appendBatchBuffer(Bundle data) {
        byte[] dataByteArray = data.getByteArray("batches_data_bytes_key");
        if (dataByteArray != null) {
            batchBuffer.append(new String(dataByteArray, StandardCharsets.UTF_8));
        } else {
            Log.e("HnCloudSync", "appendStringBufferInBatch: byteArray is null");
        }
    }

    /**
     * Entry point for one category. It rejects an overlapping sync, resets failure state for the
     * category, stores the parameters and reports the reason for order 1. It asks the service for
     * permission only when binding is allowed and the app's switch is on; otherwise it ends with
     * 10004.
     */
    public final void syncData(String app, String dataCategory, int order, int batchNumber,
                               int syncRsn) {
        LogUtil.i("HnCloudSync", "syncData appName: " + app
                + ", dataCategory: " + dataCategory + ", order: " + order
                + ", batchNumber: " + batchNumber + ", syncRsn: " + syncRsn
                + ", isSyncing: " + syncingCount.get()
                + ", session: " + sessionInfo.sessionId);
        syncEnded.set(false);
        // For example, a second call while one runs raises the count to 2; onDataSyncEnd(10017)
        // lowers it back to 1, and the running sync continues.
        if (syncingCount.incrementAndGet() > 1) {
            onDataSyncEnd(10017, null);
            return;
        }
        failSyncDataMap.remove(dataCategory);
        failRecordList.clear();
        failRecordInfos.clear();
        // The calling thread must have a looper, since myLooper() is dereferenced here.
        checkHandlerThread("syncData", Looper.myLooper().getThread());
        this.appName = app;
        this.dataCategory = dataCategory;
        this.syncOrder = order;
        this.batchNumber = batchNumber > 100 || batchNumber <= 0 ? 100 : batchNumber;
        syncStartTime = System.currentTimeMillis();
        sessionInfo.isTimeout = false;
        // With syncRsn -1 no reason report is built, and reportSyncRsn sends empty flags.
        if (order == 1) {
            String reportJson = "";
            if (syncRsn != -1) {
                reportJson = SyncReportBuilder.localSyncRsnReport(appName, syncRsn);
            }
            reportSyncRsn(appName, syncRsn, reportJson);
        }
        boolean querySwitch = false;
        if (!syncService.isBindAllowed) {
            LogUtil.i("HnCloudSync", "isSwitchOn exit");
        } else {
            querySwitch = SwitchStateQuery.querySwitchState(appName, context);
        }
        if (querySwitch) {
            synchronized (syncService) {
                syncService.hasPermission(order);
            }
        } else {
            onDataSyncEnd(10004, null);
        }
    }

    /**
     * Handles a query reply. After the switch and bind checks it buffers chunks until
     * is_send_over, parses either the full JSON or the cdata list, and hands the result to
     * filterCloudData.
     */
    private void handleQueryResult(Bundle data) {
        if (!checkSwitchState()) {
            return;
        }
        if (!syncService.isBindAllowed) {
            LogUtil.e("HnCloudSync", "handleQueryResult exit");
            return;
        }
        boolean isInBatches = data.getBoolean("is_in_batches", false);
        boolean isSendOver = data.getBoolean("is_send_over", false);
        LogUtil.i("HnCloudSync", "handleQueryResult isInBatches: " + isInBatches
                + ",isSendOver: " + isSendOver);
        // 批量传递的过程中，缓存本次接收的数据
        if (isInBatches && !isSendOver) {
            appendBatchBuffer(data);
            return;
        }

        List<SyncData> cloudData = new ArrayList<>();
        if (isInBatches) {
            LogUtil.i("HnCloudSync", "handleQueryResult isInBatches"
                    + ", buffer size: " + batchBuffer.length());
            List<SyncData> parsedData = SyncLogicUtil.parseParceDataFromJson(batchBuffer.toString());
            if (parsedData != null) {
                cloudData.addAll(parsedData);
            }
            batchBuffer = new StringBuffer();
        } else {
            cloudData.addAll(parseSyncDataList(data, "cdata"));
        }
        // An empty result is treated as an app error: the report carries 10022, and
        // procAppException records 10002.
        if (cloudData.isEmpty()) {
            LogUtil.e("HnCloudSync", "handleQueryResult: cloudData is empty");
            procAppException(new SyncException(10022,
                    "handleQueryResult: cloudData is empty"));
            return;
        }
        try {
            List<SyncData> filterCloudData = filterCloudData(cloudData);
            if (filterCloudData == null) {
                downloadFromCloud(false);
            } else {
                applyCloudQueryData(filterCloudData);
            }
        } catch (SyncException e) {
            procAppException(e);
        }
    }

    /**
     * Fetches the next batch of ids or, when none are left, finishes the download and starts
     * upload. needCallStart is true only on the call from handleBeginSyncResult, so
     * onDownloadSyncStart runs once per download.
     */
    public final void downloadFromCloud(boolean needCallStart) throws SyncException {
        if (needDownloadGuids.isEmpty()) {
            prepareDownloadSync();
            try {
                // The stored tag is the cloud one with appName set, so a later isCloudCtagChanged
                // compares against it. Any storage failure becomes SyncException 10009.
                if (cloudCtagMap.containsKey(dataCategory)) {
                    CategoryTag ctag = (CategoryTag) cloudCtagMap.get(dataCategory);
                    if (ctag != null) {
                        ctag.setAppName(appName);
                        LogUtil.i("HnCloudSync",
                                "updateLocalCtagAfterDownload, appName: "
                                        + appName
                                        + ", dataCategory = "
                                        + dataCategory
                                        + ", Ctag:" + ctag);
                        new CategoryTagOperator(context).replaceCategoryTag(ctag);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("HnCloudSync",
                        "updateLocalCtagAfterDownload exception: " + e.getMessage());
                throw new SyncException(10009,
                        "updateLocalCtagAfterDownload error: " + e.getMessage());
            }
            startUploadSync();
            return;
        }
        if (needCallStart) {
            LogUtil.i("HnCloudSync", "Call App onDownloadSyncStart, total size: "
                    + needDownloadGuids.size());
            onDownloadSyncStart();
        }
        LogUtil.i("HnCloudSync", "downloadFromCloud, needDownloadGuids.size = "
                + needDownloadGuids.size());
        // For example, 250 ids with a batch of 100 request the first 100; getStructData removes
        // them, leaving 150 for the next call.
        int downBatch = getDownloadBatchSize();
        if (needDownloadGuids.size() >= downBatch) {
            // The sublist is copied because getStructData later removes those ids from
            // needDownloadGuids, which would invalidate a view of it.
            getStructData(new ArrayList<>(needDownloadGuids.subList(0, downBatch)));
        } else {
            getStructData(new ArrayList<>(needDownloadGuids));
        }
    }

    /**
     * Reads the app's continue-mode choice, reports it, tells the app upload is starting and lets
     * the subclass prepare. With nothing to upload, the data type ends at once with result 0.
     */
    public final void startUploadSync() throws SyncException {
        useContinueSync = appCallback.isUseContinueSync();
        LogUtil.i("HnCloudSync", "startUploadSync needContinueSync: " + useContinueSync);
        reportUseContinueSync();
        appCallback.onUploadSyncStart(dataCategory);
        prepareUploadSync();
        if (hasUploadData()) {
            continueUploadBatch();
        } else {
            LogUtil.i("HnCloudSync", "startUploadSync: upload data is empty");
            errorCode = 0;
            syncResultMap.put(dataCategory, 0);
            syncService.endSyncDatatype(appName, dataCategory, cloudSyncSn);
        }
    }

    /**
     * Handles the begin-sync reply in one of three forms: parcelable lists that may span messages,
     * JSON chunks collected in batchBuffer, or a single pair of ParcelableMaps. Only a
     * single-message reply, or the piece flagged is_send_over, goes on to compare tags and start
     * download or upload.
     */
    private void handleBeginSyncResult(Bundle data) {
        LogUtil.i("HnCloudSync", "handleBeginSyncResult");
        boolean isSendOver = data.getBoolean("is_send_over", false);
        boolean isSendByList = data.getBoolean("is_send_by_list", false);
        boolean isSendInBatches = data.getBoolean("is_in_batches", false);
        LogUtil.i("HnCloudSync", "handleBeginSyncResult isSendOver: " + isSendOver
                + ",isSendByList: " + isSendByList
                + ",isSendInBatches: " + isSendInBatches);

        if (isSendByList) {
            // List delivery appends etags across pieces but replaces the ctags whenever a piece
            // carries them.
            synchronized (this) {
                ArrayList<DataTag> dataTagList = data.getParcelableArrayList("cloud_etag");
                if (dataTagList != null) {
                    cloudEtagList.addAll(dataTagList);
                }
                ArrayList<CategoryTag> categoryTagList = data.getParcelableArrayList("cloud_ctag");
                if (categoryTagList != null) {
                    cloudCtagMap.clear();
                    for (CategoryTag ctag : categoryTagList) {
                        cloudCtagMap.put(ctag.getCategoryName(), ctag);
                    }
                }
            }
        } else {
            try {
                if (data.getBoolean("is_in_batches", false)) {
                    if (isSendOver) {
                        LogUtil.i("HnCloudSync", "parseCloudData isInBatches"
                                + ", buffer size: " + batchBuffer.length());
                        restoreCtagEtagMaps(batchBuffer.toString());
                        batchBuffer = new StringBuffer();
                    } else {
                        appendBatchBuffer(data);
                    }
                } else {
                    ParcelableMap cloudCtagParcelMap = data.getParcelable("cloud_ctag_map");
                    ParcelableMap cloudEtagParcelMap = data.getParcelable("cloud_etag_map");
                    if (cloudCtagParcelMap != null && cloudCtagParcelMap.getMap() != null) {
                        cloudCtagMap.clear();
                        cloudCtagMap.putAll(cloudCtagParcelMap.getMap());
                    }
                    if (cloudEtagParcelMap != null && cloudEtagParcelMap.getMap() != null) {
                        cloudEtagList.clear();
                        cloudEtagList.addAll(cloudEtagParcelMap.getMap().values());
                    }
                }
            } catch (JSONException | JsonParseException e) {
                // A parse error empties the buffer and the maps keep what they had; the final step
                // below still runs if this piece was the last.
                LogUtil.e("HnCloudSync", "processBeginSyncResult error", e);
                batchBuffer = new StringBuffer();
            } catch (ClassCastException ex) {
                LogUtil.e("HnCloudSync", "get cloud ctag and etag error", ex);
            }
        }
        // Precedence is (!isSendInBatches && !isSendByList) || isSendOver: either a single-message
        // reply or the final piece of a chunked form.
        if (!isSendInBatches && !isSendByList || isSendOver) {
            LogUtil.i("HnCloudSync", "handleBeginSyncResult"
                    + ",CloudCtagMap.size = " + cloudCtagMap.size()
                    + ",CloudEtagMap.size = " + cloudEtagList.size());
            // 获取云侧生成的traceId
            if (data.containsKey("traceId")) {
                this.traceId = data.getString("traceId");
                LogUtil.i("HnCloudSync", "getTraceIdAndReportLastSync traceId = " + traceId);
            }
            SyncStateStore stateStore = SyncStateStore.getInstance(context);
            String lastSyncType = stateStore.getLastSyncType();
            String lastDataType = stateStore.getLastDataType();
            String disconnectTime = stateStore.getServiceDisconnectTime();
            // This local traceId is the one saved by an earlier 10013 message, and it shadows the
            // field.
            String traceId = stateStore.getTraceId();
            // The earlier disconnect is reported only when all four stored values exist. The time
            // is removed afterwards, so it is sent once.
            if (!TextUtils.isEmpty(disconnectTime) && !TextUtils.isEmpty(traceId)
                    && !TextUtils.isEmpty(lastSyncType) && !TextUtils.isEmpty(lastDataType)) {
                JSONObject data1 = new JSONObject();
                try {
                    data1.put("syncType", lastSyncType);
                    data1.put("appName", lastSyncType);
                    data1.put("dataCategory", lastDataType);
                    data1.put("serviceDisconnectedTime", disconnectTime);
                    data1.put("traceId", traceId);
                } catch (JSONException e) {
                    LogUtil.e("ReportUtil", "localServiceDisconnectedTime error", e);
                }
                String reportJson = SyncReportBuilder.buildReportJson("local_service_disconnected_time",
                        5,
                        data1,
                        null);
                reportInfo(reportJson);
                stateStore.removeServiceDisconnectTime();
            }
            try {
                // A newer cloud tag leads to download first, and an unchanged one goes straight to
                // upload. A missing or rejected cloud tag throws and ends through
                // procAppException.
                if (isCloudCtagChanged(dataCategory)) {
                    boolean isIncrementallyQuery = data.getBoolean("is_incrementally_query", false);
                    LogUtil.i("HnCloudSync", "handleBeginSyncResult"
                            + ", isIncrementallyQuery: " + isIncrementallyQuery);
                    List<String> cloudDataIds = queryCloudDataIds(isIncrementallyQuery);
                    needDownloadGuids.clear();
                    needDownloadGuids.addAll(cloudDataIds);
                    downloadFromCloud(true);
                } else {
                    startUploadSync();
                }
            } catch (SyncException e) {
                procAppException(e);
            } finally {
                // Etags are cleared whatever the outcome, so each begin-sync reply starts from an
                // empty list.
                cloudEtagList.clear();
            }
        }
    }

    /**
     * Both keys must exist, or getString throws JSONException. An empty string leaves that map
     * untouched, and malformed JSON inside throws Gson's JsonParseException, which
     * handleBeginSyncResult catches.
     */
    public final void restoreCtagEtagMaps(String jsonStr) throws JSONException {
        Gson gson = new Gson();
        JSONObject jsonObj = new JSONObject(jsonStr);

        String ctagJson = jsonObj.getString("cloud_ctag_map");
        if (!TextUtils.isEmpty(ctagJson)) {
            Map<String, CategoryTag> ctagMap = gson.fromJson(ctagJson, new CtagMapType().getType());
            if (ctagMap != null) {
                cloudCtagMap.clear();
                cloudCtagMap.putAll(ctagMap);
            }
        }

        String etagJson = jsonObj.getString("cloud_etag_map");
        if (!TextUtils.isEmpty(etagJson)) {
            Map<String, DataTag> etagMap = gson.fromJson(etagJson, new EtagMapType().getType());
            if (etagMap != null) {
                cloudEtagList.clear();
                cloudEtagList.addAll(etagMap.values());
            }
        }
    }


    /**
     * Requests the ids and removes them from needDownloadGuids, so the next downloadFromCloud call
     * takes the following batch. If binding is not allowed or the switch is off, the ids stay and
     * no request is made.
     */
    public final void getStructData(List<String> structDataList) {
        if (!syncService.isBindAllowed) {
            LogUtil.i("HnCloudSync", "getStructData exit");
            return;
        }
        if (!checkSwitchState()) {
            return;
        }

        syncService.getStructData(appName, cloudSyncSn, dataCategory, structDataList);
        needDownloadGuids.removeAll(structDataList);
    }

    /**
     * Common end for one data type: records the code, decrements syncingCount and tells the app.
     * If the app throws, the exception is reported, then procAppException reports it again and
     * records 10002.
     */
    public final void onDataSyncEnd(int errorCode, List<SyncData> errorDataList) {
        LogUtil.i("HnCloudSync", "Call app onDataSyncEnd, resultCode = " + errorCode);
        this.errorCode = errorCode;
        syncResultMap.put(dataCategory, errorCode);
        if (syncingCount.decrementAndGet() < 0) {
            LogUtil.e("HnCloudSync", "sync count error");
        }

        try {
            appCallback.onDataSyncEnd(dataCategory, errorCode, errorDataList);
        } catch (SyncException e) {
            LogUtil.e("HnCloudSync", "callAppOnDataSyncEnd error", e);
            reportInfo(SyncReportBuilder.localAppExceptionReport(dataCategory, e.getCode(), e.getMessage()));
            procAppException(e);
        }
    }

    /**
     * Copies the cloud tag's sequence, time and sign into the fields used by later uploads and by
     * tag storage. Returns whether the cloud sequence exceeds the local one: local 12 and cloud 15
     * give true, 15 and 15 give false, and with no local tag the local value is 0.
     */
    public final boolean isCloudCtagChanged(String dataCategory) throws SyncException {
        if (!cloudCtagMap.containsKey(dataCategory)) {
            LogUtil.e("HnCloudSync", "mCloudCtagMap does not contain dataCategory : "
                    + dataCategory);
            throw new SyncException(10002,
                    "mCloudCtagMap does not contain dataCategory: " + dataCategory);
        }
        CategoryTag cloudCtag = (CategoryTag) cloudCtagMap.get(dataCategory);
        // A null tag, or one with status 203, is rejected the same way as a missing one.
        if (cloudCtag == null || cloudCtag.getStatus() == 203) {
            LogUtil.e("HnCloudSync", "cloudCtag is null, dataCategory : " + dataCategory);
            throw new SyncException(10002,
                    "cloudCtag is null, dataCategory : " + dataCategory);
        }
        this.cloudSyncSn = cloudCtag.getSyncSn();
        this.cloudSyncTime = cloudCtag.getSyncTime();
        this.cloudSign = cloudCtag.getSign();

        int localCtag = 0;
        ArrayList<CategoryTag> ctagArrayList = new CategoryTagOperator(context)
                .queryCategoryTags(appName, dataCategory);
        // The local-versus-cloud report is sent only when a local tag exists.
        if (ctagArrayList.size() > 0 && ctagArrayList.get(0) != null) {
            localCtag = ctagArrayList.get(0).getSyncSn();
            String ctag = "" + localCtag;
            String cloudSyncSn = "" + cloudCtag.getSyncSn();
            JSONObject data = new JSONObject();
            try {
                data.put("dataCategory", dataCategory);
                data.put("localCTag", ctag);
                data.put("cloudCTag", cloudSyncSn);
            } catch (JSONException e) {
                LogUtil.e("ReportUtil", "localCtagInfo error", e);
            }
            String reportJson = SyncReportBuilder.buildReportJson("local_ctag_info",
                    0,
                    data, null);
            reportInfo(reportJson);
        }
        LogUtil.i("HnCloudSync", "isCloudDataChanged appName = " + appName
                + ", dataCategory : " + dataCategory
                + ", localCtag : " + localCtag
                + ", cloudCtag: " + cloudCtag);
        return cloudSyncSn > localCtag;
    }

    /**
     * Returns true only when binding is allowed and the app's switch is on. With the switch off it
     * records 10004. If a sync is counted as running it only ends the data type; otherwise it ends
     * the data sync through onDataSyncEnd.
     */
    public final boolean checkSwitchState() {
        if (!syncService.isBindAllowed) {
            LogUtil.i("HnCloudSync", "checkSwitchState exit");
            return false;
        } else if (SwitchStateQuery.querySwitchState(appName, context)) {
            return true;
        } else {
            LogUtil.i("HnCloudSync", "Does not meet the sync condition, stop sync");
            this.errorCode = 10004;
            if (this.syncingCount.get() > 0) {
                LogUtil.i("HnCloudSync", "checkSwitchState: switch close, endSyncDatatype");
                syncService.endSyncDatatype(appName, dataCategory, cloudSyncSn);
                return false;
            }
            onDataSyncEnd(this.errorCode, null);
            return false;
        }
    }

    /**
     * Starts a standalone file download for the category. With the switch off, every item is
     * reported as failed with code -3 and onSyncEnd is called. Otherwise reason 8 is reported, and
     * a new handler on the calling thread's looper receives the replies.
     */
    public void downloadUnstructFile(String dataCategory, List<SyncDataItem> dataItems, int order) {
        this.dataCategory = dataCategory;
        if (!checkSwitchState()) {
            LogUtil.i("HnCloudSync", "downUnstructFile switch is close");
            reportUnstructDownloadEnd(null, dataItems, null, false, -3);
            return;
        }
        reportSyncRsn(appName, 8, SyncReportBuilder.localSyncRsnReport(appName, 8));
        handler = new Handler(Looper.myLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                doHandleMessage(msg);
            }
        };
        syncService.downUnstructFile(order, appName, dataCategory, dataItems);
    }

    /**
     * Reports the download counts, then calls the app. Returns false only when the app throws
     * during a sync download, which also goes through procAppException. onSyncEnd is called for
     * every non-sync download and for a sync download whose callback threw.
     */
    public final boolean reportUnstructDownloadEnd(List<SyncDataItem> sucUnStructDatas,
                                                   List<SyncDataItem> failUnStructDatas, Map<Integer,
            List<String>> failErrorCodeMap, boolean isSync, int errorCode) {
        JSONObject dataMsg = new JSONObject();
        try {
            dataMsg.put("dataCategory", dataCategory);
            dataMsg.put("isSync", isSync);
            if (sucUnStructDatas != null) {
                dataMsg.put("sucUnStructDataNum", sucUnStructDatas.size());
            }
            if (failUnStructDatas != null) {
                dataMsg.put("failUnStructDataNum", failUnStructDatas.size());
            }
            if (failErrorCodeMap != null) {
                dataMsg.put("failErrorCodeMap", failErrorCodeMap.toString());
            }
            LogUtil.i("HnCloudSync", "Call app StructDownEnd: " + dataMsg.toString());
        } catch (JSONException e) {
            LogUtil.e("HnCloudSync", "localCloudChanges error", e);
        }
        String reportJson = SyncReportBuilder.buildReportJson("local_update_unstruct_data",
                0,
                dataMsg, null);
        reportInfo(reportJson);

        boolean isNormalOver = true;
        try {
            appCallback.onUnstructDataDownloadEnd(dataCategory, sucUnStructDatas,
                    failUnStructDatas, failErrorCodeMap, isSync, errorCode);
        } catch (SyncException e) {
            if (isSync) {
                procAppException(e);
                isNormalOver = false;
            } else {
                LogUtil.e("HnCloudSync", "onUnstructDataDownloadEnd error", e);
            }

        } finally {
            if (!isSync || !isNormalOver) {
                LogUtil.i("HnCloudSync", "unStructDownEnd: Call app SyncEnd");
                appCallback.onSyncEnd();
            }
        }
        return isNormalOver;
    }

    /**
     * Returns null, after reporting, when the app throws; processEndSync passes that value on to
     * the report builder.
     */
    public final List<ReportUpdateResult> callAppUpdateDataResults() {
        try {
            LogUtil.i("HnCloudSync", "Call app getUpdateDataResults");
            return appCallback.getUpdateDataResults();
        } catch (SyncException e) {
            LogUtil.e("HnCloudSync", "callAppUpdateData error", e);
            reportInfo(SyncReportBuilder.localAppExceptionReport(dataCategory, e.getCode(), e.getMessage()));
        }

        return null;
    }

    /**
     * Unlike reportInfo, this passes eventCallback along with the report.
     */
    private void reportEndInfo(int errorCode, String syncResultReportJson) {
        LogUtil.i("HnCloudSync", "reportEndInfo errorCode: " + errorCode);
        if (syncService != null && !TextUtils.isEmpty(syncResultReportJson)) {
            syncService.reportEndInfo(appName, syncResultReportJson, eventCallback);
        }
    }

    /**
     * Called by the app at the end of a sync. It reports the time elapsed since the last syncData
     * and the per-category results, clears them, tells the service and clears all failure records.
     * onSyncEnd is called here only for interrupt codes or when binding is not allowed.
     */
    public final void endSync(String appName, List<String> dataTypeList,
                              List<String> dataTypeResultList) {
        LogUtil.i("HnCloudSync", "App call: endSync, errorCode: " + errorCode
                + ", session: " + sessionInfo.sessionId);
        long syncTimeVal = System.currentTimeMillis() - syncStartTime;
        // 上报应用同步结果数据
        HashMap map = syncResultMap;
        JSONObject data = new JSONObject();
        try {
            data.put("syncType", appName);
            data.put("appName", appName);
            data.put("syncTime", syncTimeVal);
        } catch (JSONException e) {
            LogUtil.e("ReportUtil", "localSyncTime error", e);
        }
        String reportJson = SyncReportBuilder.buildReportJson("local_sync_time",
                0,
                data, map);
        reportInfo(reportJson);
        syncResultMap.clear();

        syncService.endSync(appName, dataTypeList, dataTypeResultList);
        failSyncDataMap.clear();
        failRecordInfos.clear();
        failRecordList.clear();
        if (SyncErrorCode.INTERRUPT_ERROR_CODE_SET.contains(errorCode)) {
            LogUtil.i("HnCloudSync", "interruptionEndSync: Call app SyncEnd");
            appCallback.onSyncEnd();
        } else if (!syncService.isBindAllowed) {
            LogUtil.i("HnCloudSync", "interruptionEndSync: Call app SyncEnd");
            appCallback.onSyncEnd();
        }
    }

    /**
     * Sends the app's return code and reason as one report.
     */
    public final void reportReturnCode(int returnCode, String errorReason) {
        LogUtil.i("HnCloudSync", "report: returnCode = " + returnCode + ", errorReason: "
                + errorReason);
        JSONObject data = new JSONObject();
        try {
            data.put("returnCode", returnCode);
            data.put("errorReason", errorReason);
        } catch (JSONException e) {
            LogUtil.e("ReportUtil", "report JSONException");
        }
        String reportJson = SyncReportBuilder.buildReportJson("local_app_report",
                0,
                data, null);
        reportInfo(reportJson);
    }

    /**
     * Reports whether continue mode is used; a JSON error only skips the report.
     */
    private void reportUseContinueSync() {
        LogUtil.i("HnCloudSync", "reportUseContinueSync");
        try {
            JSONObject data = new JSONObject();
            data.put("useContinueSync", useContinueSync);
            String reportJson = SyncReportBuilder.buildReportJson("report_use_continue_sync",
                    0, data, null);
            reportInfo(reportJson);
        } catch (JSONException e) {
            LogUtil.e("HnCloudSync", "reportUseContinueSync error", e);
        }
    }

    /**
     * Stores syncRsn for the next startSync and sends the flags with the app's package name;
     * context must be set.
     */
    public final void reportSyncRsn(String appName, int syncRsn, String flags) {
        LogUtil.i("HnCloudSync", "reportSyncRsn appName = " + appName + ", syncRsn= " + syncRsn
                + ", flags= " + flags);
        this.syncRsn = syncRsn;
        String packageName = context.getPackageName();
        syncService.reportSyncRsn(appName, packageName, flags);
    }

    /**
     * Accepts an ArrayList, copied element by element, or a JSON string parsed with Gson. A
     * missing key gives an empty list, and any other type is logged and also gives an empty list.
     * Elements are not checked when the list is cast.
     */
    public final List<SyncData> parseSyncDataList(Bundle data, String key) {
        List<SyncData> list = new ArrayList<>();
        Object value = data.get(key);
        if (value == null) {
            return list;
        }
        if (value instanceof ArrayList) {
            ArrayList<SyncData> arrayList = (ArrayList<SyncData>)value;
            for (SyncData tmpData : arrayList) {
                list.add(tmpData);
            }
        } else if (value instanceof String) {
            Gson gson = new Gson();
            list.addAll(gson.fromJson((String)value, new SyncDataListType().getType()));
        } else {
            LogUtil.e("HnCloudSync", "handle message, errorData type error");
        }
        return list;
    }

    /**
     * Same rules as parseSyncDataList, applied to SyncDataItem lists.
     */
    public final List<SyncDataItem> parseSyncDataItemList(Bundle data, String key) {
        List<SyncDataItem> list = new ArrayList<>();
        Object value = data.get(key);
        if (value == null) {
            return list;
        }
        if (value instanceof ArrayList) {
            ArrayList<SyncDataItem> arrayList = (ArrayList<SyncDataItem>)value;
            for (SyncDataItem tmpData : arrayList) {
                list.add(tmpData);
            }
        } else if (value instanceof String) {
            Gson gson = new Gson();
            list.addAll(gson.fromJson((String)value, new SyncDataItemListType().getType()));
        } else {
            LogUtil.e("HnCloudSync", "handle message, errorData type error");
        }
        return list;
    }
}
