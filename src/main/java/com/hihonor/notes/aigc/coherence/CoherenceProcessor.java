/*
 * Turns a recorded transcript into corrected paragraphs and streams them back to the UI in
 * paragraph order. startCoherence splits the current OptionItem's JSON into batches and sends one
 * CoherenceTask per batch to the shared CoherenceTaskQueue. Listeners feed results back through
 * putCoherenceBean, putRevision and scheduleListenerFinish. Two runnables on a private
 * HandlerThread poll every 20 ms: one pushes paragraphs in id order through PushMessageCallback,
 * and the other waits for the revision log once handleRevision ends the flow. The finished web,
 * ASR and bean payloads are saved as JSON files under the cache directory, and a chat history row
 * stores their paths.
 */
package com.hihonor.notes.aigc.coherence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.notes.Alarm;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.CoherenceTask;
import com.hihonor.notes.aigc.CoherenceTaskQueue;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import logging2.NotePadLog;
import escape.ContentEscaper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class CoherenceProcessor {
    private static final String TAG = "CoherenceProcessor";

    public static final String LINE_SEPARATOR = System.lineSeparator();

    private static final String COH_PUSH_SP = "voice_card_coherence_reminder_sp";

    private static final String NOT_REMIND_VOICE_ID = "not_remind_voiceId";

    /**
     * Bound to coherenceThread's looper, so both polling runnables, delayed task reposts and
     * listener-finish marks all run in order on that one thread.
     */
    private final Handler handler;

    private final HandlerThread coherenceThread = new HandlerThread("CoherenceProcessor");

    private final SharedPreferences preferences;

    /**
     * Set by pushMidMessage once any pushed paragraph's corrected text differs from its original,
     * and read by revisionRunnable to decide whether a revision log is worth sending.
     */
    private final AtomicBoolean hasDiffText = new AtomicBoolean(false);

    /**
     * Paragraphs from the preprocessor, keyed by paragraph id; pushMidMessage falls back to these
     * when no corrected paragraph has arrived for an id.
     */
    private final Map<Integer, ParagraphItem> originalBeanMap = new ConcurrentHashMap<>();

    /**
     * Corrected paragraphs delivered by listeners through putCoherenceBean, keyed by the same
     * paragraph ids that pushId walks through.
     */
    private final Map<Integer, ParagraphItem> coherenceBeanMap = new ConcurrentHashMap<>();

    /**
     * Revision text per key, as given to putRevision; buildRevisionList sorts by key, and
     * revisionRunnable compares its size with batchSize.
     */
    private final Map<Integer, String> revisionMap = new ConcurrentHashMap<>();

    /**
     * Maps each paragraph id to the slot of the batch (listener) that carries it, so a finished
     * listener lets its paragraphs be pushed uncorrected.
     */
    private final Map<Integer, ListenerSlot> listenerSlotMap = new ConcurrentHashMap<>();

    /**
     * Next paragraph id to push; it starts at 1 and returns to 1 after the last push or on reset.
     */
    private final AtomicInteger pushId = new AtomicInteger(1);

    private final Context context;

    private OptionItem currentDataBean;

    private RecordJsAsrMapData originalMapData;

    private PushMessageCallback pushCallback;

    /**
     * Number of paragraphs across all batches, set by startCoherence; while null, consumeRunnable
     * does nothing.
     */
    private Integer totalCount;

    /**
     * Number of batches dispatched, set in processBatches and used as the expected count of
     * revision entries.
     */
    private Integer batchSize;

    /**
     * Plain transcript text produced by the two formattingHistoryData methods; reset leaves it
     * unchanged.
     */
    private String asrText = "";

    /**
     * Same transcript as paragraph-wrapped, HTML-escaped markup for the note body.
     */
    private String beanText = "";

    /**
     * True only when the transcript hint is under 1000 characters; it is passed into every task
     * and listener and gates the revision log.
     */
    private boolean needRevisionLog = false;

    /**
     * Set by handleRevision; until it is true, revisionRunnable only reschedules itself.
     */
    private boolean flowFinished = false;

    // Cancel flag defaults to false.
    private Supplier<Boolean> cancelFlagSupplier = new Supplier<Boolean>() {
        // Default supplier: without setCancelFlagSupplier, processing is never treated as
        // canceled.
        @Override
        public Boolean get() {
            return false;
        }
    };

    /**
     * Polls every 20 ms and pushes paragraphs strictly in id order. For the id at pushId it pushes
     * the corrected paragraph if one exists. Otherwise it pushes the original, but only once that
     * paragraph's listener is marked finished. If neither holds, pushId stays put and the id is
     * retried on the next tick, so one slow batch holds back every later id.
     */
    private final Runnable consumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanceled() || totalCount == null) {
                return;
            }
            if (coherenceBeanMap.containsKey(pushId.get())) {
                pushMidMessage();
            } else if (isListenerFinished(pushId.get())) {
                NotePadLog.w(TAG, "Listener finished, id: " + pushId.get()
                        + " not found, push original bean.");
                pushMidMessage();
            }
            // With totalCount 3, pushing id 3 moves pushId to 4, which ends the stream with
            // onEndMessage; the counter is reset so a later run starts again from id 1.
            if (pushId.get() > totalCount) {
                NotePadLog.i(TAG, "Coherence consume end. " + pushId.get());
                pushId.set(1);
                pushCallback.onEndMessage("");
            } else {
                NotePadLog.i(TAG, " consumer id: " + pushId.get() + " not found, "
                        + "mCoherenceBeanMap size: " + coherenceBeanMap.size());
                handler.postDelayed(consumeRunnable, 20L);
            }
        }
    };

    /**
     * Runs only after handleRevision sets flowFinished; until then it reschedules itself every 20
     * ms.
     */
    private final Runnable revisionRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanceled()) {
                return;
            }
            if (flowFinished) {
                // With no revision log requested, or no paragraph that changed, the final message
                // is empty and polling stops.
                if (!needRevisionLog || !hasDiffText()) {
                    pushCallback.onFinalMessage("");
                    return;
                }
                boolean listenerAllFinished = allListenersFinished();
                // Waits until every batch has reported a revision or every listener slot is
                // finished, whichever comes first.
                if (revisionMap.size() == batchSize || listenerAllFinished) {
                    NotePadLog.i(TAG, "batchSize: " + batchSize + ", mCoherenceRevisionMap size: "
                            + revisionMap.size() + ", listenerAllFinished: " + listenerAllFinished);
                    List<String> listRevisions = buildRevisionList();
                    if (!listRevisions.isEmpty()) {
                        // Renumbered revision lines are joined with a bare newline, not
                        // LINE_SEPARATOR.
                        String revisionLog = String.join("\n", listRevisions);
                        if (!TextUtils.isEmpty(revisionLog)) {
                            pushCallback.onFinalMessage(revisionLog);
                            return;
                        }
                    }
                    // Reached when no revisions were stored or they joined to empty text; an empty
                    // final message still ends the polling.
                    NotePadLog.w(TAG, "revision push empty.");
                    pushCallback.onFinalMessage("");
                    return;
                }
            }
            NotePadLog.i(TAG, "RevisionRunnable, flowFinished: " + flowFinished
                    + ", batch size: " + batchSize + ", mCoherenceRevisionMap size: "
                    + revisionMap.size());
            handler.postDelayed(revisionRunnable, 20L);
        }
    };

    /**
     * Starts the worker thread before building the Handler, because getLooper blocks until the
     * thread's looper exists.
     */
    public CoherenceProcessor(Context context) {
        coherenceThread.start();
        handler = new Handler(coherenceThread.getLooper());
        this.context = context;
        this.preferences = context.getSharedPreferences(COH_PUSH_SP, Context.MODE_PRIVATE);
    }

    /**
     * Writes a single global flag, not one per voice, so after this call isReminderDismissed
     * returns true for every recording.
     */
    public void markReminderShown() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NOT_REMIND_VOICE_ID, true);
        editor.apply();
    }

    public void setFlowFinished(boolean isFinished) {
        this.flowFinished = isFinished;
    }

    /**
     * Writes the web, ASR and bean payloads in parallel on the shared pool and blocks the caller
     * until all three finish. chatHistory is filled only when all three return a path JSON;
     * otherwise it is left untouched and false is returned. If waiting is interrupted or a save
     * throws, the results not yet read stay empty, which also leads to false.
     */
    public boolean setHistoryData(final String voiceUuid, final String webContent,
            final EntityChatHistory chatHistory) {
        Future<String> saveWebFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                saveWebContent(voiceUuid, webContent));
        Future<String> saveAsrFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                saveAsrContent(voiceUuid));
        Future<String> saveBeanFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                saveBeanContent(voiceUuid));
        String saveWebResult = "";
        String saveAsrResult = "";
        String saveBeanResult = "";
        try {
            saveWebResult = saveWebFuture.get();
            saveAsrResult = saveAsrFuture.get();
            saveBeanResult = saveBeanFuture.get();
        } catch (ExecutionException | InterruptedException executionException) {
            NotePadLog.e(TAG,"coherence save executing tasks found exception.");
        }
        boolean isNoWebFilePath = TextUtils.isEmpty(saveWebResult);
        boolean isNoAsrFilePath = TextUtils.isEmpty(saveAsrResult);
        boolean isNoBeanPath = TextUtils.isEmpty(saveBeanResult);
        if (isNoWebFilePath || isNoAsrFilePath || isNoBeanPath) {
            NotePadLog.i(TAG, "setHistoryData failed, isWebFilePath: " + !isNoWebFilePath
                    + ", isAsrFilePath: " + !isNoAsrFilePath
                    + ", isBeanFilePath: " + !isNoBeanPath);
            return false;
        }
        // message, data5 and data7 each hold a {"path": ...} JSON string, not the content;
        // deleteHistoryFiles and loadHistoryContent read them back with parsePathFromJson.
        chatHistory.message = saveWebResult;
        chatHistory.data5 = saveAsrResult;
        chatHistory.data7 = saveBeanResult;
        return true;
    }

    /**
     * Builds the transcript as it stood when the user stopped at one paragraph. clickStopJsContent
     * names the stop paragraph and its corrected text. Earlier paragraphs are copied, the stop
     * paragraph gets that text, and later ones are dropped. For example, with stop id 3 and
     * history ids 1 to 5, ids 1 and 2 are copied, id 3 gets the new text, and 4 and 5 are left
     * out. Returns an empty string when nothing qualifies.
     */
    public String buildClickStopContent(String clickStopJsContent, String data7) {
        NotePadLog.i(TAG, "clickStopJsContent is: " + TextUtils.isEmpty(clickStopJsContent)
                + ", data7: " + TextUtils.isEmpty(data7));
        if (!TextUtils.isEmpty(clickStopJsContent)) {
            ParagraphItem clickStopIdBean = JsonUtils2.fromJson2(
                    clickStopJsContent, ParagraphItem.class);
            LinkedList<ParagraphItem> linkedList = new LinkedList<>();
            if (clickStopIdBean != null && clickStopIdBean.getParagraphId() != null) {
                if (!TextUtils.isEmpty(data7)) {
                    // data7 here is the saved bean list JSON (the BEAN payload), parsed as a list
                    // of ParagraphItem.
                    List<ParagraphItem> historyList = (List<ParagraphItem>) JsonUtils2.fromJsonType(data7,
                            new TypeToken<List<ParagraphItem>>(){}.getType());
                    if (historyList != null && !historyList.isEmpty()) {
                        NotePadLog.i(TAG, "clickStopAsrContent history found id: "
                                + clickStopIdBean.getParagraphId());
                        historyList.forEach(bean -> {
                            if (bean.getParagraphId() < clickStopIdBean.getParagraphId()) {
                                linkedList.add(bean.copy());
                            } else if (bean.getParagraphId().equals(
                                    clickStopIdBean.getParagraphId())) {
                                ParagraphItem copyBean = bean.copy();
                                copyBean.setCorrectedText(clickStopIdBean.getCorrectedText());
                                linkedList.add(copyBean);
                            }
                        });
                    }
                }
                // Falls back to the live corrected paragraphs only when history gave nothing and
                // the stop id has already been corrected. Entries are added in the map's iteration
                // order.
                if (!coherenceBeanMap.isEmpty() && linkedList.isEmpty()) {
                    if (coherenceBeanMap.containsKey(clickStopIdBean.getParagraphId())) {
                        NotePadLog.i(TAG, "clickStopAsrContent now found id: "
                                + clickStopIdBean.getParagraphId());
                        coherenceBeanMap.forEach((key, value) -> {
                            if (key < clickStopIdBean.getParagraphId()) {
                                linkedList.add(value.copy());
                            } else if (key.equals(clickStopIdBean.getParagraphId())) {
                                ParagraphItem copyBean = value.copy();
                                copyBean.setCorrectedText(clickStopIdBean.getCorrectedText());
                                linkedList.add(copyBean);
                            }
                        });
                    }
                }
                if (!linkedList.isEmpty()) {
                    return buildCoherenceContent(linkedList);
                }
            }
        }
        NotePadLog.w(TAG, "clickStopAsrContent return empty string.");
        return "";
    }

    /**
     * Requires setCurrentVoiceCoherenceDataBean and setPushMessageCallback beforehand. The hint
     * carries the transcript length and the label carries the JSON to split. isEnabled chooses
     * between the voice-card format and the audio-layout format. Preprocessing fills
     * originalBeanMap. The flattened list is sent once as initial data, then the batches are
     * dispatched and consumption begins.
     */
    public void startCoherence(final String voiceUuid, final int dispatchBatchSize) {
        if (currentDataBean == null) {
            NotePadLog.w(TAG, "startCoherence mCurrentVoiceCoherenceDataBean is null");
            return;
        }
        int lengthLimit = 1000;
        int asrLen = currentDataBean.getHint().length();
        // Only transcripts shorter than 1000 characters ask the model for a revision log. For
        // example, a 999-character hint sets the flag, while a 1000-character hint does not.
        if (asrLen < lengthLimit) {
            needRevisionLog = true;
            NotePadLog.i(TAG, "asr length: " + asrLen + ", need request revision log.");
        }
        String jsonStr = currentDataBean.getLabel();
        if (jsonStr == null || jsonStr.isEmpty()) {
            NotePadLog.w(TAG, "startCoherence asrMapData is empty");
            return;
        }
        boolean isVoiceCard = currentDataBean.isEnabled();
        List<List<ParagraphItem>> batches;
        if (isVoiceCard) {
            RecordJsAsrMapData recordJsAsrMapData =
                    JsonUtils2.fromJson2(jsonStr, RecordJsAsrMapData.class);
            if (recordJsAsrMapData == null) {
                NotePadLog.w(TAG, "startCoherence recordJsAsrMapData is null");
                return;
            }
            // The card path passes isVoiceCard(), which reads isSelected, while the branch itself
            // is chosen by isEnabled. The two flags are separate.
            batches = CoherencePreprocessor.preProcess(recordJsAsrMapData,
                    isVoiceCard(), originalBeanMap);
            // Kept only on the card path; buildRecordJsAsrMapData copies its version and returns
            // null without it.
            originalMapData = recordJsAsrMapData;
        } else {
            CoherencePreprocessor.AudioLayoutConvertBean convertBean =
                    parseAudioLayoutBean(currentDataBean);
            if (convertBean == null) {
                NotePadLog.w(TAG, "startCoherence assembleAudioLayoutConvertBean"
                        + " convertBean is null");
                return;
            }
            batches = CoherencePreprocessor.preProcessByAudio(convertBean, originalBeanMap);
        }
        // An empty split is reported to the callback as a failed task with SERVICE_ERROR, and
        // nothing is dispatched.
        if (batches == null || batches.isEmpty()) {
            NotePadLog.w(TAG, "fromVoiceCard " + isVoiceCard + ", batches is empty.");
            TaskResult2 errorResult =
                    new TaskResult2(TaskStatus.FAILED).withErrorType(AigcErrorType.SERVICE_ERROR);
            pushCallback.processError(errorResult);
            return;
        }

        List<ParagraphItem> allBeans = batches.stream()
            .flatMap(List::stream)
            .collect(Collectors.toList());
        String jsonContent = JsonUtils2.toJson2(allBeans);
        // Ids are expected to run 1..totalCount, because consumeRunnable stops once pushId exceeds
        // this count.
        totalCount = allBeans.size();
        pushCallback.onInitialData(jsonContent);

        processBatches(batches, voiceUuid, dispatchBatchSize);
        // Consumption starts 20 ms after dispatch and then keeps polling on its own.
        handler.postDelayed(consumeRunnable, 20L);
    }

    public void putCoherenceBean(int taskKey, ParagraphItem coherenceBean) {
        coherenceBeanMap.put(taskKey, coherenceBean);
    }

    public void putRevision(Integer key, String content) {
        revisionMap.put(key, content);
    }

    /**
     * The 100 ms delay runs on the handler thread, so the mark lands after any message already
     * queued there. Every paragraph slot of this listener index is then marked finished.
     */
    public void scheduleListenerFinish(Integer listenerIndex) {
        // Mark the listener finished after a short delay.
        handler.postDelayed(() -> setListenerFinished(listenerIndex), 100L);
    }

    /**
     * When data5 parses as saved history in the current format, it refreshes asrText and beanText
     * from it and returns data5 unchanged. If data5 is empty or does not parse, it rebuilds the
     * content from the corrected paragraphs received so far.
     */
    public String getAsrCoherenceContent(String data5) {
        if (!TextUtils.isEmpty(data5)) {
            boolean isVoiceCard = currentDataBean.isEnabled();
            if (isVoiceCard) {
                RecordJsAsrMapData recordJsAsrMapData =
                        JsonUtils2.fromJson2(data5, RecordJsAsrMapData.class);
                if (recordJsAsrMapData != null) {
                    NotePadLog.i(TAG, "getCoherenceAsrContent voiceCard return historyData5");
                    formattingHistoryDataByVoice(recordJsAsrMapData);
                    return data5;
                }
            } else {
                CoherencePreprocessor.AudioLayoutConvertBean convertBean =
                        JsonUtils2.fromJson2(data5, CoherencePreprocessor.AudioLayoutConvertBean.class);
                if (convertBean != null) {
                    NotePadLog.i(TAG, "getCoherenceAsrContent audioLayout return historyData5");
                    formattingHistoryDataByAudio(convertBean);
                    return data5;
                }
            }
        }
        LinkedList<ParagraphItem> linkedList = new LinkedList<>(coherenceBeanMap.values());
        return buildCoherenceContent(linkedList);
    }

    /**
     * Serializes the corrected paragraphs in map iteration order; an empty string means nothing
     * has been corrected yet.
     */
    public String getBeanCoherenceJson() {
        if (!coherenceBeanMap.isEmpty()) {
            LinkedList<ParagraphItem> linkedList = new LinkedList<>(coherenceBeanMap.values());
            return JsonUtils2.toJson2(linkedList);
        }
        return "";
    }

    /**
     * pathJsonStr is a {"path": ...} JSON as stored in chat history; the file it names is read and
     * its content returned.
     */
    public String getCoherenceData(String pathJsonStr) {
        if (TextUtils.isEmpty(pathJsonStr)) {
            NotePadLog.w(TAG, "getCoherenceData read for pathJsonStr is null.");
            return "";
        }
        String filePath = parsePathFromJson(pathJsonStr);
        String content = FileUtils2.readStringFromFile(filePath);
        NotePadLog.i(TAG, "getCoherenceData read for json file end.");
        return content;
    }

    public String getBeanText() {
        return beanText;
    }

    public String getAsrText() {
        return asrText;
    }

    public ParagraphItem getOriginalBean(int pushId) {
        return originalBeanMap.get(pushId);
    }

    public boolean hasDiffText() {
        NotePadLog.i(TAG, "had diff text: " + hasDiffText.get());
        return hasDiffText.get();
    }

    /**
     * Defaults to false until markReminderShown has been called once.
     */
    public boolean isReminderDismissed() {
        return preferences.getBoolean(NOT_REMIND_VOICE_ID, false);
    }

    public boolean isNeedRevisionLogFlag() {
        return needRevisionLog;
    }

    /**
     * Reads isSelected, which elsewhere also decides whether speaker and timestamp headers are
     * written; it is false when no data bean is set.
     */
    public boolean isVoiceCard() {
        if (currentDataBean != null) {
            return currentDataBean.isSelected();
        }
        return false;
    }

    public void processErrorResult(TaskResult2 result2) {
        pushCallback.processError(result2);
    }

    /**
     * A null from the supplier counts as not canceled.
     */
    public boolean isCanceled() {
        Boolean isCanceled = cancelFlagSupplier.get();

        boolean flag = false;
        if (isCanceled != null) {
            flag = isCanceled;
        }
        if (flag) {
            NotePadLog.i(TAG, "YoYoAssistant is canceled");
        }
        return flag;
    }

    public void setCancelFlagSupplier(Supplier<Boolean> cancelFlagSupplier) {
        this.cancelFlagSupplier = cancelFlagSupplier;
    }

    public void setCurrentVoiceCoherenceDataBean(OptionItem currentDataBean) {
        this.currentDataBean = currentDataBean;
    }

    public void setPushMessageCallback(PushMessageCallback callback) {
        this.pushCallback = callback;
    }

    /**
     * The thread cannot be restarted after quitSafely, so this instance is not usable once
     * released.
     */
    public void release() {
        reset();
        coherenceThread.quitSafely();
    }

    /**
     * Deletes the three files named by each row's path JSON fields. Fields that are empty or do
     * not parse are skipped, and delete failures are ignored.
     */
    public void deleteHistoryFiles(List<EntityChatHistory> chatHisList) {
        if (chatHisList == null || chatHisList.isEmpty()) {
            return;
        }
        for (EntityChatHistory chatHistory : chatHisList) {
            String message = chatHistory.message;
            String messagePath = parsePathFromJson(message);
            if (!TextUtils.isEmpty(messagePath)) {
                FileUtils2.deleteFileQuietly(new File(messagePath));
            }
            String data5 = chatHistory.data5;
            String data5Path = parsePathFromJson(data5);
            if (!TextUtils.isEmpty(data5Path)) {
                FileUtils2.deleteFileQuietly(new File(data5Path));
            }
            String data7Path = parsePathFromJson(chatHistory.data7);
            if (!TextUtils.isEmpty(data7Path)) {
                FileUtils2.deleteFileQuietly(new File(data7Path));
            }
        }
    }

    /**
     * Drops every pending runnable and delayed task repost, then clears the per-run state. The
     * data bean, callback, cancel supplier and formatted texts are kept.
     */
    public void reset() {
        NotePadLog.i(TAG, "coherence processor reset.");
        handler.removeCallbacksAndMessages(null);
        pushId.set(1);
        originalBeanMap.clear();
        coherenceBeanMap.clear();
        revisionMap.clear();
        listenerSlotMap.clear();
        needRevisionLog = false;
        flowFinished = false;
        hasDiffText.set(false);
        totalCount = null;
        batchSize = null;
    }

    /**
     * A released listener cancels queued tasks. Otherwise the flow is marked finished and revision
     * polling starts.
     */
    public void handleRevision(boolean isListenerReleased) {
        NotePadLog.i(TAG, "revision handle isClickStopFinished: " + isListenerReleased);
        if (isListenerReleased) {
            CoherenceTaskQueue.getInstance().cancelTask("");
        } else {
            setFlowFinished(true);
            handler.post(revisionRunnable);
        }
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping any leftover
     * milliseconds; 3,723,000 ms gives "01:02:03".
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long remainingMillis = milliseconds % (1000 * 60 * 60);
        long minutes = remainingMillis / (1000 * 60);
        long seconds = (remainingMillis % (1000 * 60)) / 1000;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Folds hours into the minute field, so 3,723,000 ms gives "62:03" and 75,000 ms gives
     * "01:15".
     */
    @SuppressLint("DefaultLocale")
    public static String formatShortDuration(long milliseconds) {
        String durationString = formatDuration(milliseconds);
        String[] parts = durationString.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        int seconds = Integer.parseInt(parts[2]);
        int totalMinutes = hours * 60 + minutes;
        return String.format("%02d:%02d", totalMinutes, seconds);
    }

    /**
     * The third parameter carries the text to write, not a path, as every caller shows. It is
     * written to a new file under the cache directory. Returns {"path": canonical path} on
     * success, and an empty string when input is missing, the write fails or the canonical path
     * cannot be resolved.
     */
    public String saveCoherenceContent(String voiceUuid, CoherenceType type, String filePath) {
        NotePadLog.i(TAG, "voiceId is: " + voiceUuid
                + ", content is: " + TextUtils.isEmpty(filePath)
                + ", type: " + type);
        if (context == null || TextUtils.isEmpty(voiceUuid)
                || TextUtils.isEmpty(filePath) || type == null) {
            return "";
        }
        String filePathJson = buildCoherenceFilePath(voiceUuid, type);
        File file = FileUtils2.saveStringToFile(filePath, filePathJson);
        if (file == null) {
            NotePadLog.e(TAG, "saveCoherenceData " + voiceUuid + ", " + type.name() + " failed.");
            return "";
        }
        String realPath = "";
        try {
             realPath = file.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.e(TAG, "saveCoherenceData IOException.");
        }
        return buildPathJson(realPath);
    }

    /**
     * Reads the three stored files in parallel. The result's path fields actually receive file
     * contents. After an interrupt or a failed read, the fields not yet set stay null.
     */
    public CoherenceResult loadHistoryContent(final EntityChatHistory chatHistory) {
        CoherenceResult coherenceResult = new CoherenceResult();
        Future<String> readWebFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                loadMessageContent(chatHistory));
        Future<String> readAsrFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                loadData5Content(chatHistory));
        Future<String> readBeanFuture = ThreadPoolManager.getInstance().getExecutor().submit(() ->
                loadData7Content(chatHistory));
        try {
            coherenceResult.setWebPath(readWebFuture.get());
            coherenceResult.setAsrPath(readAsrFuture.get());
            coherenceResult.setBeanPath(readBeanFuture.get());
        } catch (ExecutionException | InterruptedException executionException) {
            NotePadLog.e(TAG,"coherence save executing tasks found exception.");
        }
        return coherenceResult;
    }

    /**
     * Pushes the paragraph at pushId and advances the counter only when a paragraph was found and
     * serialized; otherwise the same id is tried again on the next poll.
     */
    private void pushMidMessage() {
        int id = pushId.get();
        ParagraphItem bean = coherenceBeanMap.get(id);
        if (bean == null) {
            // Fall back to the original paragraph when no corrected one has arrived.
            bean = originalBeanMap.get(id);
            if (bean != null && !TextUtils.isEmpty(bean.getOriginalText())) {
                // This changes the shared original in originalBeanMap, so getOriginalBean
                // afterwards returns it with corrected text equal to the original.
                bean.setCorrectedText(bean.getOriginalText());
            }
        }
        if (bean != null) {
            String json = JsonUtils2.toJson2(bean);
            if (json != null) {
                // Without a callback nothing is sent and hasDiffText is not updated, but pushId
                // still moves on.
                if (pushCallback != null) {
                    if (!bean.getOriginalText().equals(bean.getCorrectedText())) {
                        hasDiffText.set(true);
                    }
                    pushCallback.onMidMessage(json);
                }
                NotePadLog.i(TAG, "push mid message for id: " + id);
                pushId.incrementAndGet();
            }
        }
    }

    /**
     * The argument is matched against each slot's listener index, not its map key, so every
     * paragraph of that batch is marked at once.
     */
    private void setListenerFinished(int taskKey) {
        listenerSlotMap.values().stream()
                .filter(slot -> slot.getListenerIndex() == taskKey)
                .forEach(slot -> slot.setFinished(true));
    }

    private CoherencePreprocessor.AudioLayoutConvertBean parseAudioLayoutBean(
            OptionItem voiceCoherenceDataBean) {
        String jsonStr = voiceCoherenceDataBean.getLabel();
        return JsonUtils2.fromJson2(jsonStr, CoherencePreprocessor.AudioLayoutConvertBean.class);
    }

    /**
     * Keyed by paragraph id, so a paragraph id repeated across batches keeps only the slot of the
     * last batch seen.
     */
    private void putListenerSlot(int slotId, int listenerIndex) {
        listenerSlotMap.put(slotId, new ListenerSlot(listenerIndex, false));
    }

    /**
     * Turns corrected paragraphs into card ASR entries. Paragraphs missing a start second,
     * speaker, sentence index or non-empty corrected text are skipped. The start second is
     * truncated to an int. Returns null when no data bean is set, the input is empty, every
     * paragraph is skipped, or the original map data is absent.
     */
    private RecordJsAsrMapData buildRecordJsAsrMapData(List<ParagraphItem> coherenceBeans) {
        if (currentDataBean == null) {
            NotePadLog.e(TAG, "getCoherenceAsrContent mCurrentVoiceCoherenceDataBean is null.");
            return null;
        }
        if (coherenceBeans.isEmpty()) {
            NotePadLog.i(TAG, "getCoherenceAsrContent coherenceBeans is null.");
            return null;
        }
        ArrayList<RecordJsAsrContent> recordJsAsrContentList = new ArrayList<>();
        for (ParagraphItem bean : coherenceBeans) {
            if (bean != null && bean.getCorrectedText() != null) {
                String text = bean.getCorrectedText();
                if (bean.getStartSecond() != null && bean.getSpeakerName() != null
                        && !TextUtils.isEmpty(text) && bean.getSentenceIndex() != null) {
                    recordJsAsrContentList.add(new RecordJsAsrContent(
                            bean.getSentenceIndex(), bean.getStartSecond().intValue(),
                            bean.getSpeakerName(), text));
                }
            } else {
                NotePadLog.e(TAG, "getCoherenceAsrContent coherenceBean is null.");
            }
        }
        if (recordJsAsrContentList.isEmpty()) {
            NotePadLog.e(TAG, "getCoherenceAsrContent recordJsAsrContentList is empty.");
            return null;
        }
        if (originalMapData == null) {
            NotePadLog.e(TAG, "getCoherenceAsrContent originalRecordJsAsrMapData is null.");
            return null;
        }
        RecordJsAsrMapData mapData = new RecordJsAsrMapData();
        mapData.setVersion(originalMapData.getVersion());
        mapData.setList(recordJsAsrContentList);
        NotePadLog.i(TAG, "getCoherenceAsrContent RecordJsAsrMapData list size: "
                + recordJsAsrContentList.size());
        return mapData;
    }

    /**
     * Names the file <uuid><type marker><epoch millis>.json in the type's directory. Returns an
     * empty string when the directory is unavailable or its canonical path cannot be read.
     */
    private String buildCoherenceFilePath(String voiceUuid, CoherenceType type) {
        File dirPathFile = getCoherenceDir(voiceUuid, type);
        if (dirPathFile == null || !dirPathFile.exists()) {
            return "";
        }
        String name;
        switch (type) {
            case ASR:
                name = "_coherence_asr_";
                break;
            case WEB:
                name = "_coherence_web_";
                break;
            case BEAN:
                name = "_coherence_bean_";
                break;
            default:
                name = "";
                break;
        }
        if (TextUtils.isEmpty(name)) {
            NotePadLog.w(TAG, "saveName is empty.");
            return "";
        }
        try {
            String saveFilePathStr = dirPathFile.getCanonicalPath();
            String randomName = Alarm.generateUuid();
            String timeStamp = String.valueOf(System.currentTimeMillis());
            return saveFilePathStr + File.separator
                    + randomName + name + timeStamp + ".json";
        } catch (IOException ioException) {
            NotePadLog.e(TAG, "getCoherenceFilePath IOException.");
            return "";
        }
    }

    /**
     * Only WEB gets its own folder; ASR and BEAN both go under cache/coherence/asr/<uuid>/ and are
     * told apart by the file-name marker.
     */
    private File getCoherenceDir(String uuid, CoherenceType type) {
        String dirPathStr = "/coherence/" + (type == CoherenceType.WEB ? "web" : "asr")
                + File.separator + uuid + File.separator;
        File dirPathFile = new File(context.getCacheDir(), dirPathStr);
        if (!dirPathFile.exists()) {
            if (!dirPathFile.mkdirs()) {
                NotePadLog.e(TAG, "saveCoherenceData /coherence/ mkdir failed");
                return null;
            }
        }
        return dirPathFile;
    }

    /**
     * Reads the "path" member; returns an empty string for empty input or JSON that fails to
     * parse.
     */
    private String parsePathFromJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JsonObject jsonObject = JsonParser.parseString(data).getAsJsonObject();
            return jsonObject.get("path").getAsString();
        } catch (JsonSyntaxException exception) {
            NotePadLog.e(TAG, "getCoherenceData JsonSyntaxException.");
            return "";
        }
    }

    /**
     * Looks up by paragraph id; an id with no slot counts as not finished.
     */
    private boolean isListenerFinished(int index) {
        ListenerSlot slot = listenerSlotMap.get(index);
        return slot != null && slot.isFinished();
    }

    /**
     * Formats corrected paragraphs in the current data bean's format and refreshes asrText and
     * beanText as a side effect. On the card path, a failed conversion returns the original label
     * unchanged.
     */
    private String buildCoherenceContent(List<ParagraphItem> coherenceBeans) {
        boolean isVoiceCard = currentDataBean.isEnabled();
        if (isVoiceCard) {
            NotePadLog.i(TAG, "getCoherenceAsrContent from card.");
            String originContent = currentDataBean.getLabel();
            RecordJsAsrMapData recordJsAsrMapData = buildRecordJsAsrMapData(coherenceBeans);
            if (recordJsAsrMapData == null) {
                NotePadLog.e(TAG, "convertVoiceCardData failed.");
                return originContent;
            }
            String content = JsonUtils2.toJson2(recordJsAsrMapData);
            formattingHistoryDataByVoice(recordJsAsrMapData);
            return content;
        } else {
            NotePadLog.i(TAG, "getCoherenceAsrContent from audioLayout.");
            // The original layout is parsed again from the label so that the converter has the
            // base to merge the corrected paragraphs into.
            CoherencePreprocessor.AudioLayoutConvertBean convertBean =
                    CoherencePreprocessor.convertAudioLayout(
                            coherenceBeans, parseAudioLayoutBean(currentDataBean));
            formattingHistoryDataByAudio(convertBean);
            return JsonUtils2.toJson2(convertBean);
        }
    }

    /**
     * Escapes only text that contains '<'; other text passes through as is.
     */
    private String escapeHtml(String text) {
        String htmlFlag = "<";
        return text.contains(htmlFlag) ? ContentEscaper.escape(text) : text;
    }

    /**
     * startOffsetTime is in seconds, hence the ×1000. With headers on, an item at 75 s gives
     * "speaker 01:15", a line separator, then the text.
     */
    private String formatSpeakerLine(AudioDistinguishSpeakersTextBean.SpeakerTextItemBean sp) {
        if (currentDataBean.isSelected()) {
            return sp.getSpeaker() + " "
                    + formatShortDuration(sp.getStartOffsetTime() * 1000L)
                    + LINE_SEPARATOR
                    + sp.getText();
        } else {
            return sp.getText();
        }
    }

    /**
     * Markup counterpart of formatSpeakerLine: header and text are escaped and each goes into its
     * own paragraph wrapper.
     */
    private String formatEncodedSpeakerLine(
            AudioDistinguishSpeakersTextBean.SpeakerTextItemBean sp) {
        if (currentDataBean.isSelected()) {
            return NotesUtils.wrapInParagraph(escapeHtml(sp.getSpeaker()
                    + " " + formatShortDuration(sp.getStartOffsetTime() * 1000L)))
                    + NotesUtils.wrapInParagraph(escapeHtml(sp.getText()));
        } else {
            return NotesUtils.wrapInParagraph(escapeHtml(sp.getText()));
        }
    }

    /**
     * Registers this paragraph under its batch's listener index so the consumer can tell when that
     * batch is done.
     */
    private void putBeanListenerMapping(int listenerIndex, ParagraphItem bean) {
        putListenerSlot(bean.getParagraphId(), listenerIndex);
    }

    /**
     * Plain lines are joined with LINE_SEPARATOR, while markup paragraphs are concatenated
     * directly. An empty list leaves the previous texts in place.
     */
    private void formattingHistoryDataByAudio(
            CoherencePreprocessor.AudioLayoutConvertBean convertBean) {
        List<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> speakerTexts =
                convertBean.getSpeakersTextBean().getSpeakerTexts();
        if (!speakerTexts.isEmpty()) {
            String asrContentData = speakerTexts.stream()
                    .map(this::formatSpeakerLine)
                    .collect(Collectors.joining(LINE_SEPARATOR));
            String envelopContent = speakerTexts.stream()
                    .map(this::formatEncodedSpeakerLine)
                    .collect(Collectors.joining());

            setAsrText(asrContentData);
            setBeanText(envelopContent);
        }
    }

    private void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    private void setBeanText(String beanText) {
        this.beanText = beanText;
    }

    /**
     * Without headers, contents are concatenated without separators. With headers, a new sentence
     * index starts a block: a line separator (except before the first block), then "speaker
     * mm:ss", then the content. Later items with the same index are appended to that block with no
     * break.
     */
    private void formattingHistoryDataByVoice(RecordJsAsrMapData mapData) {
        List<RecordJsAsrContent> asrContentList = mapData.getList();
        if (!asrContentList.isEmpty()) {
            StringBuilder asrBuilder = new StringBuilder();
            StringBuilder envelopBuilder = new StringBuilder();
            // -1 serves as the "no block yet" marker, so the first item always opens a header
            // block.
            final int defaultIndex = -1;
            int tmpIndex = defaultIndex;
            for (RecordJsAsrContent item : asrContentList) {
                if (!currentDataBean.isSelected()) {
                    asrBuilder.append(item.getContent());
                    envelopBuilder.append(
                            NotesUtils.wrapInParagraph(escapeHtml(item.getContent())));
                } else {
                    if (item.getSentenceIndex() == tmpIndex) {
                        asrBuilder.append(item.getContent());
                        envelopBuilder.append(
                                NotesUtils.wrapInParagraph(escapeHtml(item.getContent())));
                    } else {
                        if (!TextUtils.isEmpty(asrBuilder)) {
                            asrBuilder.append(LINE_SEPARATOR);
                        }
                        tmpIndex = item.getSentenceIndex();
                        // getSecond is in seconds; 75 becomes 75,000 ms, which gives "01:15".
                        String time = formatShortDuration((long) item.getSecond() * 1000);
                        asrBuilder.append(item.getSpeaker()).append(" ")
                                .append(time).append(LINE_SEPARATOR).append(item.getContent());
                        envelopBuilder.append(NotesUtils.wrapInParagraph(
                                escapeHtml(item.getSpeaker() + " " + time)))
                                .append(NotesUtils.wrapInParagraph(escapeHtml(item.getContent())));
                    }
                }
            }
            setAsrText(asrBuilder.toString());
            setBeanText(envelopBuilder.toString());
        }
    }

    /**
     * Called from a listener's finish callback; re-queues the same task and listener one second
     * later on the handler thread, so reset discards it if it has not run yet.
     */
    private void postDelayedTask(CoherenceTask task, CoherenceListener listener) {
        long delayTime = 1000L;
        handler.postDelayed(() -> CoherenceTaskQueue.getInstance()
                .postTask(task, listener), delayTime);
    }

    private String loadMessageContent(EntityChatHistory chatHistory) {
        return getCoherenceData(chatHistory.message);
    }

    private String loadData5Content(EntityChatHistory chatHistory) {
        return getCoherenceData(chatHistory.data5);
    }

    private String loadData7Content(EntityChatHistory chatHistory) {
        return getCoherenceData(chatHistory.data7);
    }

    private String saveWebContent(String voiceUuid, String content) {
        return saveCoherenceContent(voiceUuid, CoherenceType.WEB, content);
    }

    private String saveAsrContent(String voiceUuid) {
        // An empty argument makes getAsrCoherenceContent build from the corrected paragraphs
        // instead of parsing history.
        return saveCoherenceContent(voiceUuid, CoherenceType.ASR, getAsrCoherenceContent(""));
    }

    private String saveBeanContent(String voiceUuid) {
        return saveCoherenceContent(voiceUuid, CoherenceType.BEAN, getBeanCoherenceJson());
    }

    /**
     * allMatch is true for an empty map, so this holds when no batch was ever registered.
     */
    private boolean allListenersFinished() {
        return listenerSlotMap.values().stream().allMatch(ListenerSlot::isFinished);
    }

    private Gson createGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    private String buildPathJson(String pathStr) {
        if (TextUtils.isEmpty(pathStr)) {
            return "";
        }
        JsonObject pathContent = new JsonObject();
        pathContent.addProperty("path", pathStr);
        return pathContent.toString();
    }

    /**
     * Each batch becomes one task and one listener. The listener index is the batch's position in
     * the list, and the task's MIME type is set from the hint. When the listener finishes, its
     * callback re-posts the task after a delay. Without a key and hint nothing is dispatched and
     * batchSize stays null. processTasks runs after all tasks are queued.
     */
    private void processBatches(List<List<ParagraphItem>> batches,
                                String voiceUuid, int dispatchBatchSize) {
        String queryKey = currentDataBean.getKey();
        String queryHint = currentDataBean.getHint();
        if (TextUtils.isEmpty(queryKey) || TextUtils.isEmpty(queryHint)) {
            NotePadLog.w(TAG, "processBatches voiceUuid is empty");
            return;
        }
        batchSize = batches.size();
        NotePadLog.i(TAG, "process batches size: " + batchSize);

        Gson gson = createGson();
        for (List<ParagraphItem> batch : batches) {
            // indexOf finds the first batch equal to this one, which is its own position when the
            // batches differ.
            int listenerIndex = batches.indexOf(batch);
            batch.forEach(paragraphItem -> putBeanListenerMapping(listenerIndex, paragraphItem));
            String content = gson.toJson(batch);
            CoherenceTask task = new CoherenceTask(
                    voiceUuid, queryKey, content, dispatchBatchSize, needRevisionLog);
            task.setMimeType(queryHint);
            NotePadLog.i(TAG, "TaskKey: " + task.getTaskKey() + ", for listener num: "
                    + listenerIndex);
            List<Integer> paragraphIds = batch.stream()
                    .map(ParagraphItem::getParagraphId)
                    .collect(Collectors.toList());
            CoherenceListener coherenceListener = new CoherenceListener(
                    this, listenerIndex, needRevisionLog, paragraphIds);
            coherenceListener.setFinishCallback(() -> postDelayedTask(task, coherenceListener));
            coherenceListener.setTaskKey(task.getTaskKey());

            CoherenceTaskQueue.getInstance().postTask(task, coherenceListener);
            NotePadLog.i(TAG, "Listener Num: " + listenerIndex + ", start LLM Query");
        }
        CoherenceTaskQueue.getInstance().processTasks();
    }

    /**
     * Collects revisions in ascending key order, splits each on "\n", trims each line and
     * renumbers a leading "N." across the whole list. For example, {0:"1. a\n2. b", 1:"1. c"}
     * becomes "1. a", "2. b", "3. c". Lines without a leading number are only trimmed.
     */
    private List<String> buildRevisionList() {
        List<String> totalRevision = new ArrayList<>();
        if (revisionMap.isEmpty()) {
            NotePadLog.w(TAG, "processRevisions mCoherenceRevisionMap is empty.");
            return totalRevision;
        }
        List<Map.Entry<Integer, String>> entries = revisionMap.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .collect(Collectors.toList());

        for (Map.Entry<Integer, String> entry : entries) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                String[] revisions = value.split("\n");
                totalRevision.addAll(Arrays.asList(revisions));
            }
        }
        int dot = 1;
        List<String> renumberedList = new ArrayList<>();
        for (int i = 0; i < totalRevision.size(); i++) {
            String entry = totalRevision.get(i).trim();
            renumberedList.add(entry.replaceFirst("^\\d+\\.", (i + dot) + "."));
        }
        return renumberedList;
    }

    /**
     * Receives the stream in order: onInitialData once, onMidMessage per paragraph, onEndMessage,
     * then onFinalMessage with any revision log; processError reports failures.
     */
    public interface PushMessageCallback {
        void onMidMessage(String content);

        void onEndMessage(String content);

        void onInitialData(String content);

        void onFinalMessage(String content);

        void processError(TaskResult2 result2);
    }

    /**
     * Tracks the listener a paragraph belongs to and whether it has finished.
     */
    static class ListenerSlot {
        private final int listenerIndex;

        private boolean finished;

        public ListenerSlot(int listenerIndex, boolean finished) {
            this.listenerIndex = listenerIndex;
            this.finished = finished;
        }

        public int getListenerIndex() {
            return listenerIndex;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }

    /**
     * Selects the file-name marker and directory for a saved payload.
     */
    public enum CoherenceType {
        WEB,
        ASR,
        BEAN
    }

    /**
     * Holds the three payloads loaded by loadHistoryContent; despite the field names, each holds
     * file content rather than a path.
     */
    public static class CoherenceResult {
        private String webPath;

        private String asrPath;

        private String beanPath;

        public String getAsrPath() {
            return asrPath;
        }

        public String getBeanPath() {
            return beanPath;
        }

        public String getWebPath() {
            return webPath;
        }

        public void setAsrPath(String asrPath) {
            this.asrPath = asrPath;
        }

        public void setBeanPath(String beanPath) {
            this.beanPath = beanPath;
        }

        public void setWebPath(String webPath) {
            this.webPath = webPath;
        }
    }
}
