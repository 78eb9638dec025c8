/*
 * Coordinates cross-device note continuation through the handover SDK as a process-wide singleton.
 * Public methods first check handoff support, then queue work on ContinueThreadPoolManager, whose
 * tasks build JSON messages and send them through the shared HandoverManager. Incoming peer
 * messages reach continueListener.onData, which parses them and posts ContinueSdkCallback calls
 * onto the main thread. onStateChanged tracks whether the SDK is ready and replays a start request
 * or sink-init message that was asked for before registration finished. Sink and source trade a
 * small exchange: the sink reports init success, the source sends its note id, and the sink
 * answers with that note's attachment ids.
 */
package com.hihonor.notes.supercontinue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.magicx.connect.handover.AppCallback;
import com.hihonor.android.magicx.connect.handover.HandoverManager;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;

import feature.AsrFeatureChecker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import logging2.NotePadLog;

public class ContinueManager {

    private static final String TAG = "ContinueManager";
    /**
     * Peer node id, set from a CONTINUITY_REQUEST or setNodeId and put on every outgoing message
     * except the start and stop broadcasts.
     */
    private String nodeId;
    private Context context;
    private static ContinueManager instance;
    /**
     * Read once when the class loads; an unset property gives the empty default, which makes
     * detectHandoffSupport return false.
     */
    private static final String capabilityLevel =
            AsrFeatureChecker.getProperty(
                    "msc.super_device.capability_level",
                    "");
    /**
     * Static and null until registerContinue runs; every send path checks it and only logs,
     * without sending, while it is null.
     */
    private static HandoverManager handoverSdk;
    /**
     * True from an SDK state 0 callback until a non-zero state or an unregister; startContinue and
     * unregisterContinue branch on it.
     */
    private boolean initialized = false;
    private boolean startPending = false; //续作请求
    private boolean sinkInitPending = false; //接续成功消息
    private ContinueSdkCallback callback;
    /**
     * A false value makes the next unregisterContinue skip and reset it to true, so it suppresses
     * exactly one unregistration.
     */
    private boolean unregisterNeeded = true;
    /**
     * Static but only computed in the constructor, so isHandoverIntent returns false until
     * getInstance has been called once.
     */
    private static boolean handoffSupported = false;
    /**
     * Cleared by beginContinue and set by enableAndStop, even when handoff is unsupported.
     */
    private boolean continueEnabled = true;
    /**
     * Token that must appear in the comma-separated capability list for handoff to count as
     * supported.
     */
    private static final String CONTINUE_HANDOVER_U_PROPERTY = "1";
    /**
     * Kept by startContinue so onStateChanged can replay the same title once the SDK becomes
     * ready.
     */
    private String pendingTitle;
    /**
     * Raw JSON from the latest CONTINUITY_REQUEST, parsed on demand by getSinkConfig.
     */
    private String sinkPkgProperty;

    /**
     * Callback methods are posted here so they run on the main thread whatever thread delivers
     * onData.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AppCallback continueListener = new AppCallback() {
        @Override
        public void onData(String data) {
            try {
                JSONObject jsonData = new JSONObject(data);
                String commandType = jsonData.getString("msgType");
                NotePadLog.info(TAG, "continue msg type : " + commandType
                        + ",callback is null:" + (callback == null));
                // Messages are dropped while no callback is set, so setContinueSdkCallBack must be
                // called before the peer starts sending.
                if (TextUtils.isEmpty(commandType) || callback == null || mainHandler == null) {
                    NotePadLog.info(TAG, "other type" + commandType);
                    return;
                }

                if (commandType.equals(HandoverManager.HandoverMsgType.CONTINUITY_REQUEST
                        .toString())) { //源端续写请求
                    NotePadLog.info(TAG, "continue source start");
                    if (jsonData.has("nodeId")) {
                        nodeId = jsonData.getString("nodeId");
                    }
                    // Cleared first so a request without the field does not keep the previous
                    // peer's capabilities.
                    sinkPkgProperty = null;
                    if (jsonData.has("sinkPkgProperty")) { //目标端是否支持二进制流特性配置
                        sinkPkgProperty = jsonData.getString("sinkPkgProperty");
                    }
                    mainHandler.post(() -> {
                        // Rechecked inside the task because setContinueSdkCallBack can replace or
                        // clear the callback before the posted task runs.
                        if (callback != null) {
                            callback.onStartContinue();
                        }
                    });
                } else if (commandType.equals(HandoverManager.HandoverMsgType.CONTINUITY_FAILED
                        .toString())) { //续作异常
                    NotePadLog.info(TAG, "continue sink receive msg for file transfer failed");
                    String messageContent = "";
                    if (jsonData.has("dataContent")) {
                        messageContent = jsonData.getString("dataContent");
                    }
                    // Only these two failure contents raise onError; any other CONTINUITY_FAILED
                    // content is just logged.
                    if (!TextUtils.isEmpty(messageContent)
                            && (messageContent.equals("RECEIVE_FILE_FAILED")
                            || messageContent.equals("SEND_REQUEST_FAILED"))
                    ) {
                        mainHandler.post(() -> {
                            if (callback != null) {
                                callback.onError("continue_file_failed");
                            }
                        });
                    }
                } else if (commandType.equals(HandoverManager.HandoverMsgType.NORMAL_MSG.toString())) { //普通消息
                    String dataContent = null;
                    if (jsonData.has("dataContent")) {
                        dataContent = jsonData.getString("dataContent");
                    }
                    // A cheap substring filter before Gson parsing; content without NOTE_MSG is
                    // ignored.
                    if (TextUtils.isEmpty(dataContent)
                            || !dataContent.contains("NOTE_MSG")) {
                        NotePadLog.error(TAG, "normal msg not need deal");
                        return;
                    }
                    try {
                        Gson gson = new Gson();
                        PatchMsgBean msgBean = gson.fromJson(dataContent,
                                PatchMsgBean.class);
                        if (msgBean == null) {
                            NotePadLog.error(TAG, "normal msg msgBean is null");
                            return;
                        }
                        String uuid = msgBean.getNoteId();
                        // This device acts as sink here; the attachment lookup hits the database,
                        // so it runs on ThreadPoolManager2 instead of the delivering thread.
                        if (msgBean.isFromSource()) { //源端传递的NoteId
                            NotePadLog.info(TAG, "normal msg form source note uuid");
                            if (!TextUtils.isEmpty(uuid)) {
                                NotePadLog.info(TAG,
                                        "sink step2: receive source note uuid msg");
                                ThreadPoolManager2.getInstance()
                                        .execute(() -> queryAttachIds(uuid));
                            } else {
                                NotePadLog.info(TAG,
                                        "sink step2: receive source note uuid is null");
                            }
                        } else if (msgBean.isFromSink()) {  //目标端ready
                            mainHandler.post(() -> {
                                if (msgBean.isSinkInitSuccess()) {    //目标端初始化完成
                                    NotePadLog.info(TAG,
                                            "normal msg form sink init success");
                                    if (callback != null) {
                                        callback.onReceiveSinkInitSuccess();
                                    }
                                } else if (msgBean.isSinkSendAttach()) { //目标端传递附件id
                                    NotePadLog.info(TAG, "normal msg form sink attach id");
                                    if (callback != null) {
                                        callback.onReceiveSinkAttachIds(msgBean.getNoteId(),
                                                msgBean.getAttachIds());
                                    }
                                }
                            });
                        } else {
                            NotePadLog.info(TAG, "unknown normal msg");
                        }
                    } catch (JsonSyntaxException e) {
                        NotePadLog.error(TAG, "normal msg parse error");
                    }
                } else {
                    NotePadLog.info(TAG, "other type" + commandType);
                }
            } catch (JSONException e) {
                NotePadLog.error(TAG, "continue data error");
                if (mainHandler != null) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onError("json parse error");
                        }
                    });
                }
            }
        }


        @Override
        public void onStateChanged(int state) {
            NotePadLog.info(TAG, "continue state change : " + state);
            if (state == 0) {
                initialized = true;
                if (startPending) {
                    startPending = false;
                    beginContinue(pendingTitle);
                }
                if (sinkInitPending) {
                    sinkInitPending = false;
                    sendSinkInitSuccess();
                }
            } else {
                initialized = false;
            }
        }
    };

    /**
     * Creating the instance is the only place handoff support is detected, using the application
     * context.
     */
    private ContinueManager() {
        this.context = HnNotePadApplication.getAppContext();
        handoffSupported = detectHandoffSupport();
        NotePadLog.info(TAG, "init continue manager: " + handoffSupported);
    }

    /**
     * Support needs both the handoff package enabled and the capability token present. A property
     * such as "3, 1" splits into "3" and " 1", and the trimmed "1" equals
     * CONTINUE_HANDOVER_U_PROPERTY, so this returns true.
     */
    private boolean detectHandoffSupport() {
        if (!PackageUtils.isPackageEnabled(context, "com.hihonor.handoff")) {
            return false;
        }
        String capability = capabilityLevel;
        if (TextUtils.isEmpty(capability)) {
            return false;
        }
        String[] levels = capability.split(",");
        for (String item : levels) {
            if (CONTINUE_HANDOVER_U_PROPERTY.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when handoff is supported and the intent carries one of the two handover launch
     * actions; a null intent gives false.
     */
    public static boolean isHandoverIntent(Intent intent) {
        if (!handoffSupported) {
            return false;
        }
        return intent != null && ("com.hihonor.handover.ACTION_LAUNCH_APP".equals(intent.getAction())
                || "com.hihonor.handover.ACTION_APP_DATA_HANDOVER".equals(intent.getAction()));
    }

    /**
     * Creates the instance on the first call, which is also when handoff support is read.
     */
    public static ContinueManager getInstance() {
        if (instance == null) {
            instance = new ContinueManager();
        }
        return instance;
    }

    /**
     * Returns null when no property was received, when Gson cannot parse it, or when parsing
     * yields no bean.
     */
    private String getSinkConfig() {
        String property = null;
        try {
            if (!TextUtils.isEmpty(sinkPkgProperty)) {
                Gson gson = new Gson();
                SinkPropertyBean propertyBean =
                        gson.fromJson(sinkPkgProperty, SinkPropertyBean.class);
                if (propertyBean != null) {
                    property = propertyBean.getSinkPkgHandoverProperty();
                }
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "getSinkConfig error");
        }
        NotePadLog.info(TAG, "getSinkConfig property:" + property);
        return property;
    }

    public boolean isContinueEnabled() {
        return continueEnabled;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSupported() {
        return handoffSupported;
    }

    /**
     * A substring test on the sink property, so the code may appear anywhere in it; a null or
     * empty property gives false.
     */
    public boolean isSupportSendByte() { //支持二进制流发送
        String property = getSinkConfig();
        boolean isSupport = false;
        if (!TextUtils.isEmpty(property)) {
            isSupport = property.contains("10001");
        }
        NotePadLog.info(TAG, "isSupportSendByte:" + isSupport);
        return isSupport;
    }

    /**
     * Same substring test as isSupportSendByte, with a different code.
     */
    public boolean isSupportSendPatchFile() {
        String property = getSinkConfig();
        boolean isSupport = false;
        if (!TextUtils.isEmpty(property)) {
            isSupport = property.contains("10002");
        }
        NotePadLog.info(TAG, "isSupportSendPatchFile:" + isSupport);
        return isSupport;
    }

    public boolean isSendByteSupported() { //源端发送二进制数据
        return isSupportSendByte();
    }

    /**
     * Registration runs on the pool; readiness arrives later through onStateChanged, not from this
     * call.
     */
    public void registerAsync() {
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(this::runRegister);
    }

    //sink端拿到日记id和attach ids后 跨进程传输给源端
    public void sendAttachIds(String noteId, List<String> attachIds) {
        NotePadLog.info(TAG, "sink step3: send attach ids to source");
        if (!handoffSupported) {
            return;
        }
        Gson gson = new Gson();
        String msg = gson.toJson(new PatchMsgBean(noteId, attachIds));
        ContinueThreadPoolManager.getInstance().execute(() -> sendAttachIdsInternal(msg));
    }

    //大文件发送 Uri
    public void sendFile(Uri fileUri) {
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(() -> sendFileInternal(fileUri));
    }

    //sink init success send
    public void sendSinkInitSuccess() {
        NotePadLog.info(TAG, "sink step1: send init success msg to source");
        if (!handoffSupported) {
            return;
        }
        Gson gson = new Gson();
        String msg = gson.toJson(new PatchMsgBean());
        ContinueThreadPoolManager.getInstance().execute(() -> sendInitSuccessInternal(msg));
    }

    //文字类发送（仅文字内容）
    public void sendTextAsync(String content) {
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(() -> sendTextInternal(content));
    }

    //source send note id
    public void sendNoteId(String uuid) {
        NotePadLog.info(TAG, "source: send note id to sink");
        if (!handoffSupported) {
            return;
        }
        Gson gson = new Gson();
        String msg = gson.toJson(new PatchMsgBean(uuid));
        ContinueThreadPoolManager.getInstance().execute(() -> sendNoteIdInternal(msg));
    }

    public void setUnregisterNeeded(boolean needed) {
        unregisterNeeded = needed;
    }

    public void setSinkInitPending(boolean pending) {
        this.sinkInitPending = pending;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * continueEnabled is cleared before the support check, so it changes even on devices without
     * handoff.
     */
    public void beginContinue(String title) {
        continueEnabled = false;
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(() -> startContinueInternal(title));
    }

    public void enableAndStop() {
        continueEnabled = true;
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(this::stopContinueInternal);
    }

    /**
     * The stop broadcast is queued first; unregistration is delayed 150 ms on the main handler and
     * then queued on the pool as well, giving the stop task a head start.
     */
    public void resetAndUnregister() {
        enableAndStop();
        if (!handoffSupported) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(this::unregisterDelayed, 150);
        } else {
            ContinueThreadPoolManager.getInstance().execute(this::unregisterFallback);
        }
    }

    public void setContinueSdkCallBack(ContinueSdkCallback callback) {
        this.callback = callback;
    }

    public ContinueSdkCallback getCallback() {
        return callback;
    }

    public void reportResultAsync(boolean success) {
        if (!handoffSupported) {
            return;
        }
        ContinueThreadPoolManager.getInstance().execute(() -> reportContinueResult(success));
    }

    private void reportContinueResult(boolean success) {
        sendContinueResult(success);
    }

    private void runRegister() {
        registerContinue();
    }

    /**
     * Runs on ThreadPoolManager2 and sends the uuids of the attachments whose parent is the given
     * note back to the source.
     */
    private void queryAttachIds(String noteId) {
        List<String> ids = AppDatabase.getDatabase().attachDao().getAttachUuidsByParentUuid(noteId);
        sendAttachIds(noteId, ids);
    }

    private void sendAttachIdsInternal(String msg) {
        sendNormalMsg(msg);
    }

    private void sendFileInternal(Uri fileUri) {
        sendFileByUri(fileUri);
    }

    private void sendInitSuccessInternal(String msg) {
        sendNormalMsg(msg);
    }

    private void sendTextInternal(String content) {
        sendText(content);
    }

    private void sendNoteIdInternal(String msg) {
        sendNormalMsg(msg);
    }

    private void startContinueInternal(String title) {
        startContinue(title);
    }

    private void stopContinueInternal() {
        stopContinue();
    }

    private void unregisterAsync() {
        unregisterContinue();
    }

    private void unregisterFallback() {
        unregisterContinue();
    }

    // posted on the main handler, the unregistration itself runs on the pool
    private void unregisterDelayed() {
        ContinueThreadPoolManager.getInstance().execute(this::unregisterAsync);
    }

    /**
     * handoverSdk is assigned before register so later sends can use it; any failure is only
     * logged, leaving initialized unchanged.
     */
    private void registerContinue() {
        try {
            if (context != null) {
                NotePadLog.info(TAG, "registerContinue");
                handoverSdk = HandoverManager.getInstance();
                handoverSdk.register(context, continueListener);
            } else {
                NotePadLog.error(TAG, "registerContinue context is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "registerContinue exception");
        }
    }

    /**
     * Builds a CONTINUITY_RESULT_FEEDBACK message whose dataContent is the SUCCESS or FAILED
     * result, tagged with the peer nodeId.
     */
    private void sendContinueResult(boolean success) {
        NotePadLog.info(TAG, "continueResultReport isSuccess:" + success);
        try {
            JSONObject o = new JSONObject();
            String result = (success ? HandoverManager.HandoverResult.SUCCESS
                    : HandoverManager.HandoverResult.FAILED).toString();
            o.put("msgType", HandoverManager.HandoverMsgType.CONTINUITY_RESULT_FEEDBACK);
            o.put("dataContent", result);
            o.put("nodeId", nodeId);
            if (handoverSdk != null && context != null) {
                handoverSdk.send(context, o);
            } else {
                NotePadLog.info(TAG,
                        "continueResultReport sHandoverSdk or mContext is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "continueResultReport exception.");
        }
    }

    /**
     * The file travels alongside a CONTINUITY_FILE header carrying the nodeId; the SDK handles the
     * transfer itself.
     */
    private void sendFileByUri(Uri fileUri) {
        NotePadLog.info(TAG, "sendFileByUri");
        try {
            JSONObject o = new JSONObject();
            o.put("msgType", HandoverManager.HandoverMsgType.CONTINUITY_FILE);
            o.put("nodeId", nodeId);
            if (handoverSdk != null && context != null) {
                handoverSdk.sendFile(context, o, fileUri);
            } else {
                NotePadLog.info(TAG, "sendFileByUri sHandoverSdk or mContext is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "sendFileByUri exception.");
        }
    }

    /**
     * msg is already a JSON string and is nested as the dataContent string; the receiving onData
     * reads it back with Gson into PatchMsgBean.
     */
    private void sendNormalMsg(String msg) {
        NotePadLog.info(TAG, "send normal msg");
        try {
            JSONObject o = new JSONObject();
            o.put("msgType", HandoverManager.HandoverMsgType.NORMAL_MSG);
            o.put("dataContent", msg);
            o.put("nodeId", nodeId);
            if (handoverSdk != null && context != null) {
                handoverSdk.send(context, o);
            } else {
                NotePadLog.info(TAG, "sendNormalMsg sHandoverSdk or mContext is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "sendNormalMsg parse error");
        }
    }

    /**
     * Sends the raw text as dataContent of a CONTINUITY_MSG; unlike the other senders it logs
     * nothing when the SDK or context is null.
     */
    private void sendText(String content) { //发送文字
        NotePadLog.info(TAG, "sendText");
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", HandoverManager.HandoverMsgType.CONTINUITY_MSG);
            json.put("nodeId", nodeId);
            json.put("dataContent", content);
        } catch (JSONException e) {
            NotePadLog.error(TAG, "sendMsgRequest json exception.");
        }
        if (handoverSdk != null && context != null) {
            handoverSdk.send(context, json);
        }
    }

    /**
     * The title is stored before the readiness check so a deferred start reuses it. While the SDK
     * is not ready the start is only marked pending and registration is requested; once ready, the
     * broadcast carries the title and the eligibility JSON from ContinueConfig.
     */
    private void startContinue(String title) {
        pendingTitle = title;
        if (!initialized) {
            startPending = true;
            NotePadLog.info(TAG, "continue sdk is initializing");
            registerAsync();
            return;
        }
        NotePadLog.info(TAG, "startContinue");
        try {
            JSONObject o = new JSONObject();
            o.put("msgType", HandoverManager.HandoverMsgType.CONTINUITY_BROADCAST);
            o.put("dataContentTitle", title);
            o.put("eligibility", ContinueConfig.buildEligibilityJson());
            if (handoverSdk != null && context != null) {
                handoverSdk.send(context, o);
            } else {
                NotePadLog.info(TAG, "startContinue sHandoverSdk or mContext is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "startContinue exception.");
        }
    }

    /**
     * startPending is cleared so a later state 0 callback does not replay a start that has since
     * been stopped.
     */
    private void stopContinue() {
        NotePadLog.info(TAG, "stopContinue");
        startPending = false;
        try {
            JSONObject o = new JSONObject();
            o.put("msgType", HandoverManager.HandoverMsgType.CONTINUITY_STOP_BROADCAST);
            if (handoverSdk != null && context != null) {
                handoverSdk.send(context, o);
            } else {
                NotePadLog.info(TAG, "stopContinue sHandoverSdk or mContext is null");
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "stopContinue exception.");
        }
    }

    /**
     * Three outcomes: a one-shot skip when unregisterNeeded is false, a skip when the SDK is not
     * ready, otherwise initialized is cleared before the SDK unregisters.
     */
    private void unregisterContinue() {
        if (!unregisterNeeded) {
            unregisterNeeded = true;
            NotePadLog.info(TAG, "unnecessary unregisterContinue");
        } else if (!initialized) {
            NotePadLog.info(TAG, "not init ,unnecessary unregisterContinue");
        } else {
            try {
                NotePadLog.info(TAG, "unregisterContinue");
                if (handoverSdk != null && context != null) {
                    initialized = false;
                    handoverSdk.unregister(context);
                } else {
                    NotePadLog.info(TAG, "unregisterContinue sHandoverSdk or mContext is null");
                }
            } catch (Exception e) {
                NotePadLog.error(TAG, "unregisterContinue exception");
            }
        }
    }
}
