/*
 * Runs offline speech recognition requests through a fixed series of stages: a waiting queue, a
 * running cache that holds one task, a map of tasks polling for their text, and a map of requests
 * being translated. Requests enter through addRequest or restoreIncompleteTasks. A main-looper
 * handler moves one queued task at a time into compression or recognition (message 1) and polls
 * for results every three seconds (message 2); the actual work runs on background executors.
 * Engine events come back through onRecognizeEvent, which advances a task on codes 30 and 50 and
 * then notifies listeners on the main thread. Numeric request states are written to a request
 * store so unfinished work can be restored later.
 */
package app.torvenix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.pelrivex.asr.entity.JsAsrSelection;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.manager.NotePelriVexAgent;
import com.hihonor.pelrivex.manager.callback.EventListener;
import com.hihonor.pelrivex.manager.storage.StorageHelper;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.pelrivex.torvenix.entity.RequestInfo;
import com.hihonor.pelrivex.torvenix.entity.SaveRequestInfo;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.offline.storage.FileRequestStore;
import app.offline.storage.RequestStore;

import app.asr.agent.Translator;
import app.asr.agent.VoiceKitInitializer;

import app.asr.ConcurrentCache;
import app.asr.MainThreadExecutor;
import app.asr.OfflineRecognizeTextUtils;
import app.asr.ThreadPools;

import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.voice.recognize.RecognizeTask;

import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;
import app.voice.util.ThreadPoolManager;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.StringUtils;
import app.pelrivex.util.TimeUtils2;

import app.qualanex.VoiceLogger;

/**
 * Manages offline speech recognition tasks, including scheduling, execution, and result handling.
 */
public class OfflineRecognizerManager {
    private static final String TAG = "OfflineRecognizerManager";
    /**
     * Polling period of 3000 ms; MainHandler re-posts TASK_TYPE_TEXT with this delay before each
     * fetchResults call, so polling continues until fetchResults removes the pending message.
     */
    public static final long loopIntervalMillis = TimeUnit.SECONDS.toMillis(3);
    /**
     * Handler message codes: 1 starts the next queued task, 2 runs one result-polling round.
     */
    private static final int TASK_TYPE_PROCESS = 1;
    private static final int TASK_TYPE_TEXT = 2;

    /**
     * The JVM initializes INSTANCE once, the first time getInstance touches this holder class, so
     * no explicit locking is needed.
     */
    public static class SingletonHolder {
        public static final OfflineRecognizerManager INSTANCE = new OfflineRecognizerManager();
    }

    private OfflineRecognizerManager() {}

    /**
     * Returns the singleton instance of OfflineRecognizerManager.
     *
     * @return OfflineRecognizerManager instance
     */
    public static OfflineRecognizerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Gets the request type for a given voice ID.
     *
     * @param voiceId the voice ID
     * @return request type or empty string if not found
     */
    public String getRequestType(String voiceId) {
        // Finds the request in the waiting, running or text stages only, so a request that is only
        // being translated yields "".
        RecognizeRequest request = getRecognizingRequest(voiceId);
        return request != null ? request.getRequestType() : "";
    }

    /**
     * Holds SaveRequestInfo entries for requests whose state must survive a restart;
     * updateRequestStatus writes to it and cancelRecognize removes from it.
     */
    public RequestStore requestStore = new FileRequestStore();

    /**
     * @return list of saved recognize request
     */
    public List<SaveRequestInfo> getSavedRequests() {
        return requestStore.loadRequests();
    }

    /**
     * restore incomplete tasks asynchronously.
     **/
    public void restoreIncompleteTasks() {
        VoiceLogger.logInfo(TAG, "restoreIncompleteTasks called");
        // Runs on a pool thread so loading and rewriting the stored requests never blocks the
        // caller.
        ThreadPools.executor.execute(() -> {
            try {
                VoiceLogger.logInfo(TAG, "restoreIncompleteTasks run in thread");
                List<SaveRequestInfo> requests = requestStore.loadRequests();
                if (CollectionUtils.isEmpty(requests)) {
                    VoiceLogger.logWarning(TAG, "restoreIncompleteTasks empty saved request");
                    return;
                }
                // Collects only the valid entries in states 1, 0 or 30, which are then passed to
                // saveRequests. Null, invalid or otherwise-stated entries are left out.
                List<SaveRequestInfo> newRequests = new ArrayList<>();
                for (SaveRequestInfo saveRequest : requests) {
                    if (saveRequest == null) {
                        continue;
                    }
                    int state = saveRequest.state;
                    // State 1 means compression had not finished, so any output already stored
                    // under this voiceId is deleted before the request is queued for compression
                    // again.
                    if (state == 1) {
                        // remove the file stored for this voice id before compressing again
                        FileUtils2.deleteRecursively(new File(OfflineTransHelper.getInstance().getDir(),
                            saveRequest.voiceId));

                        RecognizeRequest request = new RecognizeRequest(saveRequest);
                        if (request.checkValid()) {
                            newRequests.add(saveRequest);
                            logRequest(request, "restoreIncompleteTasks, state:" + request.getState());
                            addCompressTask(request);
                            // listen for events of the restored request
                            addEventListener(OfflineTransHelper.getInstance().getOrCreateListener(
                                request.getGroupVoiceId()));
                        }
                    } else if (state == 0) {
                        // State 0 means the request was waiting for recognition; addRecognizeTask
                        // requeues it, stores state 0 again and posts event 10.
                        RecognizeRequest request = new RecognizeRequest(saveRequest);
                        if (request.checkValid()) {
                            newRequests.add(saveRequest);
                            logRequest(request, "restoreIncompleteTasks, state:" + request.getState());
                            addRecognizeTask(request);
                            // listen for events of the restored request
                            addEventListener(OfflineTransHelper.getInstance().getOrCreateListener(
                                request.getGroupVoiceId()));
                        }
                    } else if (state == 30) {
                        // State 30 means audio was uploaded and the text was still being fetched.
                        RecognizeRequest request = new RecognizeRequest(saveRequest);
                        if (!request.checkValid()) {
                            continue;
                        }
                        newRequests.add(saveRequest);
                        // Without a conversation id, or after the write-finish time has expired,
                        // the result cannot be fetched, so recognition restarts from the queue.
                        // Otherwise polling resumes at once, with needEstimate false, so no
                        // estimated delay is added.
                        if (TextUtils.isEmpty(request.getConversationId())
                            || request.isWriteFinishTimeExpired()) {
                            logRequest(request, "restoreIncompleteTasks, state:" + request.getState()
                                + ",invalid conversationId or time expired!");
                            addRecognizeTask(request);
                        } else {
                            logRequest(request, "restoreIncompleteTasks, state:" + request.getState());
                            RecognizeTask task = new RecognizeTask(request);
                            textTasks.put(task.request.getVoiceId(), task);
                            startQueryText(task, false);
                        }

                        // listen for events of the restored request
                        addEventListener(OfflineTransHelper.getInstance().getOrCreateListener(
                            request.getGroupVoiceId()));
                    }
                }
                // Runs after every entry is examined, so it only receives the restorable entries
                // gathered above.
                requestStore.saveRequests(newRequests);
            } catch (Exception e) {
                // Requests queued before the exception stay queued; the store is then not
                // rewritten.
                VoiceLogger.logError(TAG, "restoreIncompleteTasks error !!" + e.getMessage());
            }
        });
    }

    private void logRequest(RecognizeRequest request, String msg) {
        String requestInfo = request == null ? "null" : "request:" + request.getLogInfo();
        VoiceLogger.logInfo(TAG, msg + "," + requestInfo);
    }

    /**
     * Sets state 1 directly on the request because updateRequestStatus skips canceled requests and
     * those that do not need saving. startTask relies on state 1 to send the task to compression
     * instead of recognition. Event 5 is posted, then processing is scheduled.
     */
    public void addCompressTask(RecognizeRequest request) {
        RecognizeTask task = new RecognizeTask(request);
        task.request.setState(1);
        updateRequestStatus(request, 1);
        waitingQueue.offer(task);

        sendTaskEvent(request, 5);
        scheduleMessage(TASK_TYPE_PROCESS);
    }

    /**
     * Sends an error event for a request.
     *
     * @param errorCode error code
     * @param request request with error
     */
    public void sendErrorEvent(RecognizeRequest request, int errorCode) {
        // The error is handled on the main thread. onRecognizeError first removes the task from
        // textTasks or runningTasks and stores state -1, then tells the listeners.
        if (request == null) {
            VoiceLogger.logWarning(TAG, "sendErrorEvent request is null");
            return;
        }
        VoiceLogger.logWarning(TAG, "sendErrorEvent request:" + errorCode + "," + request.getLogInfo());
        MainThreadExecutor.instance
            .execute(() -> OfflineRecognizerManager.getInstance().onRecognizeError(
                new RecognizeError(errorCode, request.getVoiceId(), request.getRequestType(),
                    request.getTaskId(), request.getGroupVoiceId(), request)));
    }

    /**
     * Sends a task event for a request.
     *
     * @param eventCode event code
     * @param request request to send event
     */
    public void sendTaskEvent(RecognizeRequest request, int eventCode) {
        if (request == null) {
            VoiceLogger.logError(TAG, "sendTaskEvent null");
            return;
        }
        VoiceLogger.logInfo(TAG, "sendTaskEvent " + request.getLogInfo());

        // Once a request is canceled, only the cancel event (80) gets through. Every other code is
        // dropped.
        if (80 != eventCode && request.isCanceled()) {
            // if canceled, only report cancel event.
            VoiceLogger.logError(TAG, "cancel request:" + request.getLogInfo());
            return;
        }

        RecognizeEvent event = new RecognizeEvent(request.getVoiceId(), request.getRequestType(),
            request.getTaskId(), request.getGroupVoiceId());
        event.setEventCode(eventCode);

        // Passing the event through onRecognizeEvent attaches the current request to it and
        // dispatches it on a worker thread.
        MainThreadExecutor.instance
            .execute(() -> OfflineRecognizerManager.getInstance().onRecognizeEvent(event));
    }

    /**
     * Bound to the main looper, so startTask and fetchResults always run one after another on the
     * main thread.
     */
    public final Handler handler = new MainHandler(Looper.getMainLooper());

    public static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_TYPE_PROCESS:
                    VoiceLogger.logInfo(TAG, "handleMessage TASK_TYPE_PROCESS");
                    OfflineRecognizerManager.getInstance().startTask();
                    break;
                case TASK_TYPE_TEXT:
                    VoiceLogger.logInfo(TAG, "handleMessage TASK_TYPE_TEXT");
                    // The next poll is posted before fetching. This lets fetchResults remove it
                    // when every stage is empty; posting after the fetch would restart the loop.
                    sendEmptyMessageDelayed(TASK_TYPE_TEXT, getLoopIntervalMillis());
                    OfflineRecognizerManager.getInstance().fetchResults();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips posting when a message of the same code is pending. For example, three quick
     * addRecognizeTask calls leave only one TASK_TYPE_PROCESS message queued.
     */
    private void scheduleMessage(int what) {
        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Schedules a delayed message for the handler.
     *
     * @param what message type
     * @param delayMillis delay in milliseconds
     */
    public void scheduleMessageDelayed(int what, long delayMillis) {
        // When a message of this code is already pending, its original delay stays.
        // startQueryText's zero-delay call therefore does not pull a pending 3 s poll forward.
        if (!handler.hasMessages(what)) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    private void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Moves at most one task from waitingQueue into runningTasks per message, then re-posts
     * itself. It stops when the queue is empty or the cache is full. onCompressed,
     * onSuccessUpload, onError and cancelRecognize each post message 1 again once a slot frees up.
     */
    private void startTask() {
        VoiceLogger.logInfo(TAG, "startTask");
        if (waitingQueue.isEmpty()) {
            VoiceLogger.logWarning(TAG, "file recognize queue is empty, stop process!");
            cancelMessages(TASK_TYPE_PROCESS);
            return;
        }

        ConcurrentCache<String, RecognizeTask> mRunningRecognizeTasks = runningTasks;
        // runningTasks is created with capacity 1, so only one compression or recognition job runs
        // at a time.
        if (mRunningRecognizeTasks.size() >= mRunningRecognizeTasks.getCapacity()) {
            VoiceLogger.logWarning(TAG, "mRunningRecognizeTasks is full, , stop process!");
            cancelMessages(TASK_TYPE_PROCESS);
            return;
        }

        // peek rather than poll keeps the task at the head of the queue if the put below is
        // refused.
        RecognizeTask task = waitingQueue.peek();
        if (task == null) {
            VoiceLogger.logWarning(TAG, "startTask task is null");
            return;
        }

        // A refused put returns without re-posting, leaving the task queued until another event
        // schedules processing.
        boolean put = mRunningRecognizeTasks.put(task.request.getVoiceId(), task);
        if (!put) {
            VoiceLogger.logWarning(TAG, "running recognize task put failed !");
            return;
        }
        // The task is taken out of the queue only after it is in runningTasks, so
        // getRecognizingRequest can find it throughout.
        waitingQueue.remove(task);
        scheduleMessage(TASK_TYPE_PROCESS);
        VoiceLogger.logInfo(TAG, "startTask " + ",taskId:" + task.request.getVoiceId()
            + ",mWaitingToRecognizeQueue：" + waitingQueue.size() + ",mRunningRecognizeTasks："
            + mRunningRecognizeTasks.size() + ",mFilesToTexts: " + textTasks.size());

        // State 1 means compression; onCompressed later frees the running slot. Any other state
        // goes to recognition and is marked 10 first.
        if (task.request.getState() == 1) {
            startCompressTask(task);
            return;
        }
        updateRequestStatus(task.request, 10);
        RecognizeEngine engine = RecognizeEngine.getInstance();
        RecognizeTask.TaskRef taskRef = new RecognizeTask.TaskRef(task);
        // startRecognize checks the conversation id, marks state 20 and submits the audio. The
        // listener gets the job status: 0 success, 2 canceled, anything else reports error 11105.
        taskRef.task.recognizerCheck =
            (Function<SpeechOfflineRecognizer, Boolean>) recognizer -> startRecognize(task, recognizer);
        taskRef.task.listener = status -> handleFileResult(task, status);
        engine.ioExecutor.execute(taskRef.task);
    }

    /**
     * Translates an existing ASR result on a pool thread. If the request is canceled while
     * translating, it stops without events. A null translation reports error 11113. On success it
     * saves the translated content (and the speaker info when given), sends the completion event,
     * and reports duration type 1 under a label such as "zh_to_en".
     */
    private void startTranslate(RecognizeEvent event, RecognizeRequest request, SaveAsrBean asrBean,
        String jsSpeakerInfo) {
        if (event == null || request == null) {
            VoiceLogger.logWarning(TAG, "translate params null!");
            return;
        }

        VoiceLogger.logInfo(TAG, "onSuccessGetResult need translate");
        ThreadPools.executor.execute(
            () -> VoiceKitInitializer.createTranslator((Translator t) -> {
                if (t == null) {
                    VoiceLogger.logWarning(TAG, "createTranslator null!");
                }
                SaveAsrBean translateAsrBean =
                    OfflineRecognizeTextUtils.asrTranslate(t, asrBean, request.getLanguage(),
                        request.getTranslateLanguage());
                if (request.isCanceled()) {
                    VoiceLogger.logWarning(TAG, "request is canceled! " + request.getLogInfo());
                    return;
                }

                if (translateAsrBean == null) {
                    VoiceLogger.logWarning(TAG, "translateAsrBean is null, use origin asr!");
                    // Removing the entry before reporting the error means a later cancelRecognize
                    // no longer finds this request.
                    translateRequests.remove(request.getVoiceId());
                    MainThreadExecutor.instance
                        .execute(() -> onRecognizeError(
                                new RecognizeError(11113,
                                    request.getVoiceId(), request.getRequestType(),
                                    request.getTaskId(), request.getGroupVoiceId(), request)));
                    return;
                }

                String asrContent = JsonUtils2.toJsonString(translateAsrBean);
                event.setDetail(asrContent);
                StorageHelper.saveAsrMap(event.getVoiceId(), asrContent);
                if (!TextUtils.isEmpty(jsSpeakerInfo)) {
                    StorageHelper.saveSpeakerInfo(event.getVoiceId(), jsSpeakerInfo);
                }
                // A copy is sent so that changing its code to 70 leaves the caller's event object
                // unchanged.
                sendCompleteEvent(event.copy());
                request.setCompleteTime();

                translateRequests.remove(request.getVoiceId());
                EventReporter.reportOfflineRecognizeDuration(ContextUtils.getAppContext(),
                    1,
                    FileUtils2.getFileSizeByPath(request.getFilePath()), request.getFileDuration(),
                    request.getLanguage() + "_to_" + request.getTranslateLanguage(),
                    request.getSpendTime());
            }));
    }

    /**
     * Canceled requests and requests that do not need saving keep their current state. Otherwise
     * the state is set in memory and stored on a pool thread: 0, 30 and 1 are saved, 40, -1 and 2
     * remove the stored entry. 10 and 20 are kept in memory only.
     */
    private void updateRequestStatus(RecognizeRequest request, int mState) {
        if (request == null) {
            VoiceLogger.logWarning(TAG, "updateAndRequestStatus request null!");
            return;
        }

        if (request.isCanceled()) {
            VoiceLogger.logWarning(TAG, "updateAndRequestStatus request canceled!");
            return;
        }

        if (!request.isNeedSaveState()) {
            VoiceLogger.logWarning(TAG, "updateAndRequestStatus request no need save state!");
            return;
        }

        request.setState(mState);
        ThreadPools.executor.execute(() -> {
            switch (mState) {
                case 0:
                case 30:
                case 1:
                    VoiceLogger.logWarning(TAG, "updateAndSaveRequestStatus updateRequest:"
                        + request.getLogInfo());
                    requestStore.saveRequest(new SaveRequestInfo(request));
                    break;
                case 40:
                case -1:
                case 2:
                    VoiceLogger.logWarning(TAG, "updateAndSaveRequestStatus removeRequest:"
                        + request.getLogInfo());
                    requestStore.removeRequest(request.getVoiceId());
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Full recognition path: state 0 is stored, event 10 is posted, and processing is scheduled.
     */
    private void addRecognizeTask(RecognizeRequest request) {
        RecognizeTask task = new RecognizeTask(request);
        updateRequestStatus(request, 0);
        waitingQueue.offer(task);
        sendTaskEvent(request, 10);
        scheduleMessage(TASK_TYPE_PROCESS);
    }

    /**
     * Skips compression and recognition and translates the supplied ASR bean straight away. The
     * map entry lets cancelRecognize mark the request while translation runs. No speaker info is
     * passed, so only the ASR content is saved.
     */
    private void addTranslateTask(RecognizeRequest request, SaveAsrBean asrBean) {
        translateRequests.put(request.getVoiceId(), request);
        sendTaskEvent(request, 10);
        startTranslate(
            new RecognizeEvent(request.getVoiceId(), request.getRequestType(),
                request.getTaskId(), request.getGroupVoiceId()), request, asrBean, null);
    }

    /**
     * Capacity 1 means one task at a time, which makes startTask run tasks in order, one by one.
     */
    public ConcurrentCache<String, RecognizeTask> runningTasks = new ConcurrentCache<>(1);

    /**
     * Returns the loop interval in milliseconds.
     *
     * @return loop interval in milliseconds
     */
    public static long getLoopIntervalMillis() {
        return loopIntervalMillis;
    }

    // 待识别（等待压缩、等待上传）
    public ConcurrentLinkedQueue<RecognizeTask> waitingQueue = new ConcurrentLinkedQueue<>();

    // key: voiceId
    public Map<String, RecognizeTask> textTasks = new ConcurrentHashMap<>();

    /**
     * Requests in the translation stage, keyed by voiceId. Entries are removed when translation
     * finishes, fails or is canceled.
     */
    public final Map<String, RecognizeRequest> translateRequests = new ConcurrentHashMap<>();

    /**
     * Records the earliest time to query the text: now plus an estimate based on file duration
     * when needEstimate is true, otherwise now. It then asks for an immediate poll and sends the
     * processing event (40) on a pool thread.
     */
    private void startQueryText(RecognizeTask task, boolean needEstimate) {
        if (task == null) {
            VoiceLogger.logWarning(TAG, "startQueryTextResult, task is null");
            return;
        }

        long estimateTime = needEstimate ? TimeUtils2.getEstimateRecognizeTime(
            task.request.getFileDuration()) : 0;
        logRequest(task.request, "startQueryTextResult, estimateRecognizerTime:" + estimateTime);
        task.request.setStartQueryTextTime(System.currentTimeMillis() + estimateTime);
        scheduleMessageDelayed(TASK_TYPE_TEXT, 0);
        ThreadPools.executor.execute(() -> sendProcessingEvent(task));
    }

    /**
     * When the waiting, running and text stages are all empty, polling stops and the engine and
     * voice data storage are destroyed. translateRequests is not checked here. Otherwise each text
     * task gets a result-fetch job every round.
     */
    private void fetchResults() {
        VoiceLogger.logInfo(TAG, "getResults");
        if (textTasks.isEmpty() && waitingQueue.isEmpty() && runningTasks.isEmpty()) {
            VoiceLogger.logInfo(TAG, "All tasks finished, stop looping and destroy engine");
            cancelMessages(TASK_TYPE_TEXT);
            RecognizeEngine.getInstance().destroyEngine();
            NotePelriVexAgent voiceAgent = NotePelriVexAgent.getInstance();
            voiceAgent.getVoiceDataStorage().destroy();
            return;
        }
        for (RecognizeTask task : textTasks.values()) {
            if (task != null) {
                // Without network the task gets error 11110. onError then removes it from
                // textTasks, so later rounds no longer poll it.
                if (!NetworkUtils.isNetworkConnected(ContextUtils.getAppContext())) {
                    sendErrorEvent(task.request, 11110);
                    VoiceLogger.logError(TAG, "getResults no network");
                    continue;
                }
                RecognizeEngine engine = RecognizeEngine.getInstance();
                RecognizeTask.TaskRef taskRef = new RecognizeTask.TaskRef(task);
                // marks the task as a get-result task
                task.taskType = 2;
                taskRef.task.recognizerCheck =
                    (Function<SpeechOfflineRecognizer, Boolean>) recognizer -> fetchLongAftResult(task, recognizer);
                // This listener only logs the status. A failed fetch start reports no error, so
                // the task stays in textTasks and is tried again next round.
                taskRef.task.listener = status -> {
                    if (status == 0) {
                        VoiceLogger.logInfo(TAG, "Start get result task successfully !");
                    } else if (status == 2) {
                        VoiceLogger.logInfo(TAG, "Start get result task , task canceled");
                    } else {
                        VoiceLogger.logError(TAG, "Failed to start get result task !");
                    }
                };
                engine.ioExecutor.execute(taskRef.task);
            }
        }
    }

    /**
     * Checks if offline recognition is in progress for a voice ID.
     *
     * @param voiceId the voice ID
     * @return current recognizing request or null
     */
    public RecognizeRequest getRecognizingRequest(String voiceId) {
        // Searches in stage order: waiting queue, then running cache, then text tasks.
        // Translate-only requests are not searched, so null is returned for them.
        if (TextUtils.isEmpty(voiceId)) {
            VoiceLogger.logWarning(TAG, "isRecognizing voiceId is empty");
            return null;
        }

        VoiceLogger.logWarning(TAG, "getRecognizingRequest " + "mWaitingToRecognizeQueue.size: "
            + waitingQueue.size());
        // 等待中的
        for (RecognizeTask task : waitingQueue) {
            if (voiceId.equals(task.request.getVoiceId())) {
                return task.request;
            }
        }
        // 运行中
        RecognizeTask runningTask = runningTasks.get(voiceId);
        if (runningTask == null) {
            runningTask = textTasks.get(voiceId);
        }
        return runningTask != null ? runningTask.request : null;
    }

    /**
     * Cancels the recognition of a voice ID.
     *
     * @param voiceId the voice ID
     * @return true if a task or request was found and canceled
     */
    public boolean cancelRecognize(String voiceId) {
        // The stored entry is removed before the stages are searched, so a restart will not
        // restore the request whichever stage it was in. The stages are then checked in order, and
        // the first one that holds the voiceId is canceled. Only cancel event 80 passes
        // sendTaskEvent's filter for canceled requests.
        if (TextUtils.isEmpty(voiceId)) {
            return false;
        }
        VoiceLogger.logInfo(TAG, "cancelRecognize:" + voiceId);
        ThreadPools.executor.execute(() -> requestStore.removeRequest(voiceId));

        // 等待中的
        RecognizeTask cancelTask = null;
        // The loop keeps going after a match, so with duplicate voiceIds the last queued task is
        // the one canceled.
        for (RecognizeTask task : waitingQueue) {
            if (voiceId.equals(task.request.getVoiceId())) {
                cancelTask = task;
            }
        }

        if (cancelTask != null) {
            waitingQueue.remove(cancelTask);
            cancelTask.cancel();
            sendTaskEvent(cancelTask.request, 80);
            return true;
        }
        // 运行中
        RecognizeTask runningTask = runningTasks.remove(voiceId);
        if (runningTask != null) {
            runningTask.cancel();
            // Freeing the running slot lets the next queued task start.
            scheduleMessage(TASK_TYPE_PROCESS);
            sendTaskEvent(runningTask.request, 80);
            return true;
        }
        // 结果获取中
        RecognizeTask getReadTask = textTasks.remove(voiceId);
        if (getReadTask != null) {
            getReadTask.cancel();
            sendTaskEvent(getReadTask.request, 80);
            return true;
        }

        RecognizeRequest cancelRequest = translateRequests.remove(voiceId);
        if (cancelRequest != null) {
            // A translation cannot be interrupted, so only the flag is set; startTranslate checks
            // it after translating and then sends nothing more.
            cancelRequest.setCanceled(true);
            sendTaskEvent(cancelRequest, 80);
            return true;
        }

        return false;
    }

    /**
     * Compression runs on the shared pool while holding a lock specific to the voiceId, so two
     * compressions of the same voice never overlap. The latch keeps the lock held until the
     * compressor counts it down.
     */
    private void startCompressTask(RecognizeTask task) {
        VoiceLogger.logInfo(TAG, "startCompressTask");
        ThreadPoolManager.INSTANCE.threadPool.execute(() -> {
            RecognizeRequest request = task.request;
            VoiceLogger.logInfo(TAG, "startCompressTask getLock: before");
            synchronized (AudioCompressor.InstanceHolder.INSTANCE.getLock(request.getVoiceId())) {
                VoiceLogger.logInfo(TAG, "startCompressTask getLock: "
                    + request.getVoiceId());
                CountDownLatch countDownLatch = new CountDownLatch(1);
                AudioCompressor.InstanceHolder.INSTANCE.compressAudioFile(request, countDownLatch);
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // On interrupt the wait ends and the lock is released, even though compression
                    // may still be running.
                    VoiceLogger.logError(TAG, "startCompressTask InterruptedException");
                }
                VoiceLogger.logInfo(TAG, "startCompressTask getLock end");
            }
        });
    }

    /**
     * Iteration uses a snapshot of the list. The synchronized blocks make the contains-then-add
     * check in addEventListener a single step, so no listener is added twice.
     */
    public final List<EventListener<RecognizeEvent, RecognizeError>> listeners =
        new CopyOnWriteArrayList<>();

    /**
     * Removes an event listener.
     *
     * @param listener listener to remove
     */
    public void removeEventListener(EventListener<RecognizeEvent, RecognizeError> listener) {
        if (listener == null) {
            VoiceLogger.logWarning(TAG, "removeEventListener null");
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Adds an event listener.
     *
     * @param listener event listener
     */
    public void addEventListener(EventListener<RecognizeEvent, RecognizeError> listener) {
        if (listener == null) {
            VoiceLogger.logWarning(TAG, "addEventListener null");
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Begins recognition with the given request info.
     *
     * @param requestInfo request information
     * @return true if request is added successfully, false otherwise
     */
    public boolean addRequest(RequestInfo requestInfo) {
        // Builds and validates the request; an invalid one is rejected before any state changes.
        // The type "offline_asr_translate" with an ASR list present goes straight to translation;
        // everything else goes to full recognition. true only means the request was queued;
        // results come through the listeners.
        if (requestInfo == null) {
            VoiceLogger.logWarning(TAG, "addRecognizeTask requestInfo is null");
            return false;
        }
        RecognizeRequest request = new RecognizeRequest(requestInfo.getRequestType(),
            requestInfo.getFilePath(), requestInfo.getVoiceId(), requestInfo.getLanguage(),
            requestInfo.getTranslateLanguage(), requestInfo.getGroupVoiceId());
        request.setNeedSaveState(requestInfo.getNeedSaveState());
        request.setNeedToastResult(requestInfo.getNeedToastResult());
        if (!request.checkValid()) {
            VoiceLogger.logWarning(TAG, "params is invalid!!");
            return false;
        }

        boolean isAsrTranslate =
            "offline_asr_translate".equals(requestInfo.getRequestType()) && SaveAsrBeanUtils.hasAsrList(
                requestInfo.getAsrBean());
        if (isAsrTranslate) {
            addTranslateTask(request, requestInfo.getAsrBean());
        } else {
            addRecognizeTask(request);
        }
        return true;
    }

    /**
     * Cancels all waiting, running and result fetching tasks.
     */
    public void cancelAll() {
        // Voice ids are gathered first into a set, which merges duplicates, and are then canceled
        // one by one through cancelRecognize. Translate-only requests are not gathered.
        VoiceLogger.logInfo(TAG, "cancelAll called!");
        Set<String> voiceIds = new HashSet<>();
        for (RecognizeTask task : waitingQueue) {
            if (task == null) {
                continue;
            }
            voiceIds.add(task.request.getVoiceId());
        }

        Set<String> runningKeys = runningTasks.keySet();
        if (CollectionUtils.isNotEmpty(runningKeys)) {
            voiceIds.addAll(runningKeys);
        }

        Set<String> textKeys = textTasks.keySet();
        if (CollectionUtils.isNotEmpty(textKeys)) {
            voiceIds.addAll(textKeys);
        }

        if (CollectionUtils.isEmpty(voiceIds)) {
            return;
        }
        for (String voiceId : voiceIds) {
            cancelRecognize(voiceId);
        }
    }

    /**
     * Frees the running slot after compression. A canceled request stops here. Otherwise it
     * records the write-finish time, stores state 2 (which removes the stored entry), posts event
     * 6 and schedules the next task.
     */
    public void onCompressed(RecognizeEvent event) {
        if (event == null) {
            return;
        }
        VoiceLogger.logInfo(TAG, "onCompressed," + event.getVoiceId());
        RecognizeTask task = runningTasks.remove(event.getVoiceId());
        if (task == null) {
            VoiceLogger.logWarning(TAG, "onCompressed, task is null");
            return;
        }

        if (task.request.isCanceled()) {
            logRequest(task.request, "cancel task");
            return;
        }

        task.request.setWriteFinishTime(System.currentTimeMillis());
        updateRequestStatus(task.request, 2);
        // 发送压缩成功事件
        sendTaskEvent(task.request, 6);
        // continue task
        scheduleMessage(TASK_TYPE_PROCESS);
    }

    /**
     * Handles event 30. The task leaves runningTasks and enters textTasks with state 30 stored.
     * The write-finish time recorded here is what restoreIncompleteTasks later checks for expiry.
     * Polling then starts with the estimated delay.
     */
    private void onSuccessUpload(RecognizeEvent event) {
        if (event == null) {
            return;
        }
        VoiceLogger.logInfo(TAG, "onSuccessProcess," + event.getVoiceId());
        RecognizeTask task = runningTasks.remove(event.getVoiceId());
        if (task == null) {
            VoiceLogger.logWarning(TAG, "onSuccessProcess, task is null");
            return;
        }
        if (task.request.isCanceled()) {
            logRequest(task.request, "cancel task");
            return;
        }

        task.request.setWriteFinishTime(System.currentTimeMillis());
        updateRequestStatus(task.request, 30);
        scheduleMessage(TASK_TYPE_PROCESS);
        textTasks.put(event.getVoiceId(), task);
        startQueryText(task, true);
    }

    /**
     * Handles event 50. Removing the task from textTasks stops further polling, and state 40
     * removes the stored entry. The result text is parsed into speaker info and an ASR bean; if
     * parsing fails, error 11112 is reported.
     */
    private void onSuccessGetResult(RecognizeEvent event) {
        VoiceLogger.logInfo(TAG, "onSuccessGetResult," + event.getVoiceId());
        RecognizeTask task = textTasks.remove(event.getVoiceId());
        VoiceLogger.logInfo(TAG, "onSuccessGetResult," + event.getVoiceId());
        RecognizeRequest request = null;
        if (task == null || (request = task.request) == null) {
            VoiceLogger.logInfo(TAG, "onSuccessGetResult, task or request is null!"
                + event.getVoiceId());
            return;
        }
        updateRequestStatus(request, 40);
        String resultText = event.getResultText();
        VoiceLogger.logInfo(TAG, "onSuccessGetResult, " + StringUtils.toLogString(resultText));
        Pair<SpeakerInfo, SaveAsrBean> pair = OfflineRecognizeTextUtils.textToAsrContents(resultText);
        if (pair == null || pair.first == null || pair.second == null
            || pair.second.getList() == null) {
            VoiceLogger.logWarning(TAG, "textToAsrContents null!");
            sendErrorEvent(request, 11112);
            return;
        }

        SpeakerInfo speakerInfo = pair.first;
        SaveAsrBean asrBean = pair.second;
        speakerInfo.setJsAsrSelection(new JsAsrSelection(request.getLanguage()));
        String jsSpeakerInfo = JsonUtils2.toJsonString(speakerInfo);
        String jsConAsrContent = JsonUtils2.toJsonString(asrBean);
        // These fields are set before dispatchEvent posts notifyEvent, so listeners of event 50
        // receive the parsed JSON.
        event.setFinalText(jsSpeakerInfo);
        event.setDetail(jsConAsrContent);
        // A non-empty result on a translate request goes to translation, which saves the data and
        // sends completion itself. Otherwise the data is saved here and duration type 0 is
        // reported.
        if (!asrBean.isEmpty() && request.isTranslateRequest()) {
            translateRequests.put(request.getVoiceId(), request);
            startTranslate(event, request, asrBean, jsSpeakerInfo);
        } else {
            StorageHelper.saveAsrMap(event.getVoiceId(), jsConAsrContent);
            StorageHelper.saveSpeakerInfo(event.getVoiceId(), jsSpeakerInfo);
            // A copy is used so that setting code 70 on it does not change the event 50 still
            // waiting to be notified.
            sendCompleteEvent(event.copy());
            request.setCompleteTime();
            EventReporter.reportOfflineRecognizeDuration(ContextUtils.getAppContext(),
                0,
                FileUtils2.getFileSizeByPath(request.getFilePath()), request.getFileDuration(),
                request.getLanguage(), request.getSpendTime());
        }
        VoiceLogger.logInfo(TAG, "onSuccessGetResult," + event.getVoiceId());
    }

    private void notifyEvent(RecognizeEvent event) {
        // Called on the main thread; iterating under the lock means no listener is added or
        // removed part-way through a notification.
        synchronized (listeners) {
            for (EventListener<RecognizeEvent, RecognizeError> listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onEvent(event);
            }
        }
    }

    private void notifyError(RecognizeError error) {
        synchronized (listeners) {
            for (EventListener<RecognizeEvent, RecognizeError> listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onError(error);
            }
        }
    }

    /**
     * A task found in textTasks is simply removed. Otherwise it is taken out of runningTasks and
     * the next queued task is scheduled. State -1 removes the stored entry. The status report uses
     * zeros and empty strings when no task is found.
     */
    private void onError(RecognizeError error) {
        VoiceLogger.logError(TAG, "onError," + error.describe());

        RecognizeTask task = textTasks.get(error.getVoiceId());
        if (task != null) {
            textTasks.remove(error.getVoiceId());
        } else {
            task = runningTasks.remove(error.getVoiceId());
            scheduleMessage(TASK_TYPE_PROCESS);
        }
        if (task != null) {
            updateRequestStatus(task.request, -1);
        }

        RecognizeRequest request = task == null ? null : task.request;
        EventReporter.reportOfflineRecognizeStatus(ContextUtils.getAppContext(), 1, error.getErrorCode(),
            task == null ? "" : task.request.getLanguage(), 0,
            request == null ? 0 : (int) FileUtils2.getFileSizeByPath(request.getFilePath()),
            request == null ? 0 : (int) request.getFileDuration(),
            request == null ? "" : request.getFileFormat());
    }

    /**
     * @param error recognize error info
     */
    public void onRecognizeError(RecognizeError error) {
        // Stage cleanup runs before the listeners are told, so a listener that queries this
        // manager no longer finds the failed request.
        onError(error);
        notifyError(error);
    }

    /**
     * Handles an event.
     *
     * @param event recognize event
     */
    public void onRecognizeEvent(RecognizeEvent event) {
        // The request is attached only while it is still in a stage, then the event is dispatched
        // on a pool thread.
        RecognizeRequest request = getRecognizingRequest(event.getVoiceId());
        if (request != null) {
            event.setRequest(request);
        }
        VoiceLogger.logInfo(TAG, "onEvent = " + event.getEventCode());
        ThreadPools.executor.execute(() -> dispatchEvent(event));
    }

    /**
     * Only codes 30 (upload done) and 50 (result ready) move a task to its next stage. Every code,
     * these included, is then passed to the listeners on the main thread.
     */
    private void dispatchEvent(RecognizeEvent event) {
        switch (event.getEventCode()) {
            case 30:
                onSuccessUpload(event);
                break;
            case 50:
                onSuccessGetResult(event);
                break;
            default:
                break;
        }
        MainThreadExecutor.instance.execute(() -> notifyEvent(event));
    }

    /**
     * Code 70 is set on a pool thread, and the event then goes through the normal path, so
     * listeners receive completion like any other event.
     */
    private void sendCompleteEvent(RecognizeEvent event) {
        ThreadPools.executor.execute(() -> {
            VoiceLogger.logInfo(TAG, "sendCompleteEvent," + event.describe());
            event.setEventCode(70);
            onRecognizeEvent(event);
        });
    }

    private static void sendProcessingEvent(RecognizeTask task) {
        RecognizeEvent event = new RecognizeEvent(task.request.getVoiceId(),
            task.request.getRequestType(), task.request.getTaskId(),
            task.request.getGroupVoiceId());
        event.setEventCode(40);
        OfflineRecognizerManager.getInstance().onRecognizeEvent(event);
    }

    /**
     * With no conversation id, error 11105 is reported on the main thread and false is returned to
     * the engine. Otherwise state 20 is set in memory and the audio is submitted.
     */
    private static Boolean startRecognize(RecognizeTask task, SpeechOfflineRecognizer textRecognizer) {
        RecognizeRequest request = task.request;
        if (TextUtils.isEmpty(request.getConversationId())) {
            VoiceLogger.logWarning(TAG, "request is invalid");
            MainThreadExecutor.instance.execute(() -> reportInvalidRequest(task, request));
            return false;
        }
        OfflineRecognizerManager.getInstance().updateRequestStatus(task.request, 20);
        VoiceLogger.logInfo(TAG, "taskId = " + request.getVoiceId() + ", request.conversationId = "
            + request.getConversationId());
        return RecognizeEngine.getInstance().recognizeAudio(request, textRecognizer);
    }

    /**
     * Result of the engine's fetch attempt for this request, returned to the job as its check
     * value.
     */
    private static Boolean fetchLongAftResult(RecognizeTask task, SpeechOfflineRecognizer textRecognizer) {
        RecognizeRequest request = task.request;
        return RecognizeEngine.getInstance().getResult(request, textRecognizer);
    }

    /**
     * Reports error 11105, which onError turns into removal from the stage and a stored state of
     * -1.
     */
    private static void reportInvalidRequest(RecognizeTask task, RecognizeRequest request) {
        OfflineRecognizerManager.getInstance().onRecognizeError(
            new RecognizeError(11105,
                task.request.getVoiceId(), request.getRequestType(), request.getTaskId(),
                request.getGroupVoiceId(), request));
    }

    private static void reportTaskError(RecognizeTask task) {
        OfflineRecognizerManager.getInstance().onRecognizeError(
            new RecognizeError(11105,
                task.request.getVoiceId(), task.request.getRequestType(), task.request.getTaskId(),
                task.request.getGroupVoiceId(), task.request));
    }

    /**
     * Status 0 and 2 are only logged. Any other value reports error 11105 on the main thread,
     * which frees the running slot and starts the next task.
     */
    private static void handleFileResult(RecognizeTask task, int result) {
        if (result == 0) {
            VoiceLogger.logInfo(TAG, "handle file success");
        } else if (result == 2) {
            VoiceLogger.logInfo(TAG, "handle file canceled");
        } else {
            VoiceLogger.logInfo(TAG, "handle file failed");
            MainThreadExecutor.instance.execute(() -> reportTaskError(task));
        }
    }
}
