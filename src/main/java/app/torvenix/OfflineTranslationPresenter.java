/*
 * Coordinates offline speech recognition and translation of one audio file for a host screen, and
 * relays progress and results to the host's web bridge. The entry methods startTorveNixWithDialog
 * and startTorveNixTranslateWithDialog check the network, store audioPath, rebind the per-id event
 * listener and fetch any saved ASR data. They then either ask the user through a switch or replace
 * dialog or go straight to startOfflineRecognition. That method cancels any earlier job for the
 * id, shows a loading message and hands the work to OfflineRecognizerManager, as a compress task
 * for .wav paths or as a recognize request otherwise. syncTorveNixResult later hides the loading
 * view, resets state and pushes the result text back, and bridge calls are skipped whenever host
 * or its bridge is null.
 */
package app.torvenix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.manager.callback.BooleanConsumer;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import com.hihonor.pelrivex.torvenix.entity.RequestInfo;

import app.asr.AsrReportUtils;
import app.asr.agent.VoiceKitInitializer;
import app.audio.segment.WavUtil;
import app.audio.segment.WavUtils;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.TimeUtils2;
import app.pelrivex.util.ToastUtil;
import app.threading.MainHandler;
import app.voice.recognize.RecognizeEvent;
import app.voice.util.AsrCache;
import app.voice.util.CommonUtils2;
import app.voice.util.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;

import app.qualanex.VoiceLogger;

import fenvabex.DialogUtils2;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class OfflineTranslationPresenter {
    private static final String TAG = "OfflineTranslationPresenter";
    /**
     * Supplies the Activity that anchors the confirmation dialogs and the bridge that receives
     * loading, state, ASR and speaker updates; every bridge call checks it for null first.
     */
    public AsrHost host;
    /**
     * Application context taken once in the constructor and used for strings, network checks and
     * reports.
     */
    public final Context context;

    /**
     * Read at run time by the pending dialog and callback lambdas, so a second entry call replaces
     * the file that any still-pending callback will process.
     */
    public String audioPath;

    /**
     * Implemented by the screen that owns this presenter; the activity is needed only for the
     * switch and replace dialogs.
     */
    public interface AsrHost {
        Activity getActivity();

        AsrListener getVoiceWebBridge();
    }

    public OfflineTranslationPresenter(AsrHost host) {
        this.host = host;
        context = ContextUtils.getAppContext();
    }

    /**
     * Skipped when no host is attached; the cancel flag is the has-saved-ASR result that
     * checkAndReportCancel obtained.
     */
    private void reportUserCancel(RecognizeRequest request, boolean cancel) {
        if (host == null) {
            VoiceLogger.logWarning(TAG, "reportUserCancelRecognize callback is null");
            return;
        }
        AsrReportUtils.reportRecognizeRequest(context, request, cancel);
    }

    /**
     * Runs once the user confirms switching away from a job already registered for this id: the
     * old job is cancelled first, then ASR state is pushed, the cached translate status cleared,
     * the listener rebound and recognition restarted with the status's language.
     */
    private void handleAsrStatus(String voiceUuid, AsrStatus asrStatus, boolean isShowDialog) {
        cancelOfflineRecognize(voiceUuid);
        syncAsrStateAsync(JsonUtils2.toJsonString(asrStatus));
        resetAsrTranslateState();
        rebindEventListener(voiceUuid);
        startTorveNix(asrStatus.getLanguageString(), voiceUuid, isShowDialog);
    }

    /**
     * Translate counterpart of handleAsrStatus; it passes false to startTranslate so the user, who
     * has just confirmed the switch, is not asked a second time about replacing saved ASR text.
     */
    private void handleTransStatus(String voiceUuid, TransStatus transStatus, String value) {
        cancelOfflineRecognize(voiceUuid);
        syncTranslateStateAsync(JsonUtils2.toJsonString(transStatus));
        rebindEventListener(voiceUuid);
        startTranslate(transStatus, voiceUuid, value, false);
    }

    /**
     * 检查mediaType文件是否满两小时
     */
    public static boolean checkMediaLimits(String audioFilePath) {
        //  2小时
        long maxDuration = 2 * 60 * 60 * 1000L;
        // 2 h is 7,200,000 ms. Duration is checked before size, and each failure posts its toast
        // to the main thread and returns false at once, so at most one tip is shown per call.
        boolean exceedsDuration = MediaUtils.isDurationAtLeast(new File(audioFilePath), maxDuration);
        if (exceedsDuration) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaDurationExceed");
            MainHandler.post(OfflineTranslationPresenter::showDurationExceededTip);
            return false;
        }

        //  200MB
        long maxFileLength = 200 * 1024 * 1024L;
        // 200 * 1024 * 1024 is 209,715,200 bytes, passed as the limit; the method returns true
        // only when neither check reports its limit reached.
        boolean exceedsFileLength = MediaUtils.isFileDurationAtLeast(new File(audioFilePath), maxFileLength);

        if (exceedsFileLength) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaFileLengthExceed");
            MainHandler.post(OfflineTranslationPresenter::showFileLengthExceededTip);
            return false;
        }
        return true;
    }

    /**
     * Reached through MainHandler.post from checkMediaLimits, so the toast is shown from the main
     * thread.
     */
    public static void showFileLengthExceededTip() {
        ToastUtil.getInstance().showToast(ContextUtils.appContext, R.string.hvc_text_convert_file_length_exceed);
    }

    public static void showDurationExceededTip() {
        ToastUtil.getInstance().showToast(ContextUtils.appContext, R.string.hvc_text_convert_file_duration_exceed);
    }


    /**
     * The methods ending in 3 forward JSON to the bridge synchronously and are only called from
     * tasks posted to the main thread.
     */
    private void syncAsrMap3(String audioUUid, String asrJsonData) {
        if (host != null && null != host.getVoiceWebBridge()) {
            host.getVoiceWebBridge().syncAsrMap(audioUUid, asrJsonData);
        }
    }

    private void syncAsrState3(String asrStateJsonData) {
        if (host != null && null != host.getVoiceWebBridge()) {
            host.getVoiceWebBridge().syncAsrState(asrStateJsonData);
        }
    }

    /**
     * Pushes the status built by CommonUtils2.createTranslateStatus; only called through
     * resetAsrTranslateState.
     */
    private void syncCurrentTranslate() {
        if (host != null && null != host.getVoiceWebBridge()) {
            host.getVoiceWebBridge().syncAsrTranslate(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(context)));
        }
    }


    private void syncTranslateState(String translateStateJsonData) {
        if (host != null && null != host.getVoiceWebBridge()) {
            host.getVoiceWebBridge().syncAsrTranslate(translateStateJsonData);
        }
    }

    /**
     * hasAsrCache comes from checkHasAsrInfo. With saved ASR text the user must confirm
     * replacement before anything is synced or started; otherwise the same three steps as
     * applyAsrStatus run immediately.
     */
    private void startAsrAfterCheck(AsrStatus asrStatus, String voiceUuid, boolean hasAsrCache) {
        if (hasAsrCache) {
            DialogUtils2.showReplaceDialog(host.getActivity(), () -> applyAsrStatus(asrStatus, voiceUuid, hasAsrCache));
        } else {
            syncAsrStateAsync(JsonUtils2.toJsonString(asrStatus));
            resetAsrTranslateState();
            startTorveNix(asrStatus.getLanguageString(), voiceUuid, hasAsrCache);
        }
    }

    private void applyAsrStatus(AsrStatus asrStatus, String voiceUuid, boolean hasAsrCache) {
        syncAsrStateAsync(JsonUtils2.toJsonString(asrStatus));
        resetAsrTranslateState();
        startTorveNix(asrStatus.getLanguageString(), voiceUuid, hasAsrCache);
    }

    /**
     * Used when a job is already registered for this id; nothing is cancelled unless the user
     * confirms the switch dialog.
     */
    private void startAsrWithRecognizing(String voiceUuid, AsrStatus asrStatus, boolean hasAsrCache) {
        DialogUtils2.showSwitchDialog(host.getActivity(), () -> handleAsrStatus(voiceUuid, asrStatus, hasAsrCache));
    }

    /**
     * Runs after the user confirms replacing saved ASR text; the non-empty target language given
     * to startOfflineRecognition is what makes it a translate job.
     */
    private void startTranslateAfterLoading(TransStatus transStatus, String voiceUuid) {
        syncTranslateStateAsync(JsonUtils2.toJsonString(transStatus));
        startOfflineRecognition(new File(audioPath), VoiceKitInitializer.mapLanguage(transStatus.getSrcLanguage()).toString(), VoiceKitInitializer.mapLanguage(transStatus.getDstLanguage()).toString(), null, voiceUuid);

    }


    /**
     * Shared start path for ASR and translation. The .wav branch shows loading at once and queues
     * a compress task, while other files are limit-checked, queued as a RequestInfo and show
     * loading only if the queue accepted them.
     */
    public final void startOfflineRecognition(File audioFile, String language, String dstLanguage, SaveAsrBean asrBean, String audioUUid) {
        cancelOfflineRecognize(audioUUid);

        // A null or empty dstLanguage means plain ASR; any target language makes the request
        // offline_asr_translate and the loading cancel type Translate.
        boolean isForTranslate = !TextUtils.isEmpty(dstLanguage);

        StringBuilder message = buildLoadingMessage(audioFile, isForTranslate, asrBean);
        // Estimated time in whole seconds from the media duration and path; integer division drops
        // the remainder, so 95,500 ms becomes 95.
        long totalDuration = TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile), FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000;

        String fileName = FileUtils2.getCanonicalPathOrEmpty(audioFile);
        // Lower-casing with Locale.ROOT lets the extension test also match .WAV without
        // locale-specific case rules.
        String fileNameLower = fileName.toLowerCase(Locale.ROOT);
        if (fileNameLower.endsWith(".wav")) {
            showLoading(true, message.toString(), totalDuration, context.getString(R.string.cancel), isForTranslate ? "Translate" : "Asr", audioUUid);
            String requestType = TextUtils.isEmpty(dstLanguage) ? "offline_asr" : "offline_asr_translate";
            // The request carries audioUUid both as the voice id and as the last constructor
            // argument and takes its path from the audioPath field; it is handed to
            // OfflineRecognizerManager as a compress task.
            RecognizeRequest recognizeRequest = new RecognizeRequest(requestType, this.audioPath, audioUUid, language, dstLanguage, audioUUid);
            //同步加入录音文件压缩任务；
            OfflineRecognizerManager.getInstance().addCompressTask(recognizeRequest);
        } else {
            // Checks the audioPath field; when a limit is hit the toast is already posted and
            // nothing is queued, no loading is shown and no report is sent.
            if (!checkMediaLimits(audioPath)) {
                return;
            }
            fileName = FileUtils2.getCanonicalPathOrEmpty(audioFile);

            // The loading view appears only when addRecognizeTask accepted the task; for false the
            // callback does nothing, so a rejected task shows no loading view.
            BooleanConsumer loadingCallback = isAdd -> showCancelLoading(message, totalDuration, isForTranslate, audioUUid, isAdd);

            //非录音文件占位wav文件
            boolean isAdded = addRecognizeTask(audioUUid, new File(fileName), language, dstLanguage, asrBean, audioUUid);
            VoiceLogger.logWarning(TAG, "startTorveNixInner isAdded: " + isAdded + ",voiceIdHash: " + audioUUid);
            if (!isAdded) {
                VoiceLogger.logWarning(TAG, "addRecognizeTask error!!");
                loadingCallback.accept(false);
            } else {
                loadingCallback.accept(true);
            }

            // Reported for every non-wav task that passed the limits, whether or not it was
            // queued, once the saved-ASR check answers.
            notifyAsrDialog(context, audioUUid, audioFile, language, dstLanguage);
        }
    }

    /**
     * Builds the plural loading text from a whole-second estimate plus a tip line; for
     * translation, a list in asrBean makes the estimate come from the saved text instead of the
     * audio duration.
     */
    public final StringBuilder buildLoadingMessage(File audioFile, boolean isForTranslate, SaveAsrBean asrBean) {
        StringBuilder message = new StringBuilder();
        if (!isForTranslate) {
            int totalDuration = (int) (TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile), FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000);
            message.append(context.getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time, totalDuration, totalDuration))
                    .append("\n")
                    .append(context.getString(R.string.hvc_text_convert_loading_message_tips));
        } else {
            int translateDuration;
            int totalDuration = (int) (TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile), FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000);
            if (SaveAsrBeanUtils.hasAsrList(asrBean)) {
                translateDuration = (int) (TimeUtils2.getEstimateTextTime(SaveAsrBeanUtils.getAsrText(asrBean, false, -1L)) / 1000);
            } else {
                translateDuration = totalDuration;
            }
            // The count both selects the plural form and fills the format argument, so 1 picks the
            // singular text showing 1.
            message.append(context.getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time, translateDuration, translateDuration))
                    .append("\n")
                    .append(context.getString(R.string.hvc_trans_transcribing_loading_message_tips));
        }
        return message;
    }

    private void showCancelLoading(StringBuilder message, long totalDuration, boolean isForTranslate, String audioUUid, boolean isAdd) {
        if (isAdd) {
            showLoading(true, message.toString(), totalDuration, context.getString(R.string.cancel), isForTranslate ? "Translate" : "Asr", audioUUid);
        }
    }

    /**
     * Detaches and reattaches OfflineTransHelper's listener for this id on
     * OfflineRecognizerManager; each entry path calls it before starting a job so the id's
     * listener is attached when events arrive.
     */
    public void rebindEventListener(String voiceUuid) {
        OfflineRecognizerManager.getInstance().removeEventListener(OfflineTransHelper.getInstance().getOrCreateListener(voiceUuid));
        OfflineRecognizerManager.getInstance().addEventListener(OfflineTransHelper.getInstance().getOrCreateListener(voiceUuid));
    }

    /**
     * Fetches saved ASR JSON from the bridge on the main thread and turns null, empty and the
     * literal text null into a null result; if host or bridge is missing the callback is never
     * invoked, so nothing waiting on it continues.
     */
    public void getAsrMap3(String audioUUid, ValueCallback<String> asrMapCallback) {
        VoiceLogger.logInfo(TAG, "getAsrMap");
        MainHandler.post(() -> {
            if (host != null && null != host.getVoiceWebBridge()) {
                host.getVoiceWebBridge().getAsrMap(audioUUid, asrMap -> {
                    VoiceLogger.logInfo(TAG, "getAsrMap called");
                    if (asrMap == null || TextUtils.isEmpty(asrMap) || "null".equals(asrMap)) {
                        VoiceLogger.logInfo(TAG, "getAsrMap data null");
                        asrMapCallback.onReceiveValue(null);
                    } else {
                        asrMapCallback.onReceiveValue(asrMap);
                    }
                });
            }

        });
    }

    /**
     * The consumer gets true only when the JSON parses to a SaveAsrBean with a non-empty list; a
     * null map, a null parse result or an empty list all give false. It runs inside the bridge
     * callback, not on the caller's stack.
     */
    public final void checkHasAsrInfo(String audioUUid, BooleanConsumer booleanConsumer) {
        getAsrMap3(audioUUid, s -> {
            boolean result = false;
            if (!TextUtils.isEmpty(s)) {
                SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(s, SaveAsrBean.class);
                VoiceLogger.logError(TAG, "checkHasAsrInfo," + saveAsrBean);
                if (saveAsrBean != null && CollectionUtils.isNotEmpty(saveAsrBean.getList())) {
                    result = true;
                }
            }
            booleanConsumer.accept(result);
        });
    }

    /**
     * Plain ASR start: the target language is empty and no ASR bean is passed, and an empty id or
     * a missing or empty file at audioPath stops before any cancel or loading.
     */
    public final void startTorveNix(String recognizeType, String audioUUid, boolean onEventCallback) {
        if (TextUtils.isEmpty(audioUUid)) {
            VoiceLogger.logError(TAG, "startTorveNix voiceId is empty:" + "voiceId: " + audioUUid);
            return;
        }
        String dstLanguage = "";
        File audioFile = new File(audioPath);
        if (!FileUtils2.isNonEmptyFile(audioFile)) {
            VoiceLogger.logWarning(TAG, "startTorveNix audio file not exist");
            return;
        }
        startOfflineRecognition(audioFile, recognizeType, dstLanguage, null, audioUUid);
    }

    /**
     * Shows a toast and returns false when offline; both entry points stop on false before
     * audioPath or the listener is touched.
     */
    public final boolean checkNetworkConditions() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            VoiceLogger.logWarning(TAG, "checkTorveNixNetWorkConditions no network");
            ToastUtil.getInstance().showToast(context, R.string.hvc_text_convert_no_network);
            return false;
        }
        return true;

    }


    /**
     * 检查录音文件是否是占位文件。如果是异常占位wav文件，则建立有效文件；
     */
    public boolean addRecognizeTask(String voiceUuId, File asrFile, String language, String translateLanguage, SaveAsrBean asrBean, String liveRecordDialogId) {
        // A file that fails WavUtils.isValidWav is repaired in place with fixWrongBlockAlign
        // before queuing; validity is not checked again after the repair.
        boolean isVaildWav = WavUtils.isValidWav(asrFile.getPath());
        VoiceLogger.logInfo(TAG, "startTorveNix isValidWav: " + isVaildWav + ",voiceId: " + voiceUuId + ",audioFile: " + asrFile.getPath());
        if (!isVaildWav) {
            WavUtil.fixWrongBlockAlign(asrFile);
            VoiceLogger.logInfo(TAG, "startTorveNix recreateMergedWav end");
        }

        // liveRecordDialogId goes into RequestInfo as its last argument, and the callers pass the
        // voice id there. The return value says whether OfflineRecognizerManager accepted the
        // request.
        String requestType = TextUtils.isEmpty(translateLanguage) ? "offline_asr" : "offline_asr_translate";
        RequestInfo requestInfo = new RequestInfo(voiceUuId, requestType, FileUtils2.getCanonicalPathOrEmpty(asrFile), language, liveRecordDialogId);
        requestInfo.setTranslateLanguage(translateLanguage);
        requestInfo.setAsrBean(asrBean);
        boolean isAdded = OfflineRecognizerManager.getInstance().addRequest(requestInfo);
        if (!isAdded) {
            VoiceLogger.logError(TAG, "startTorveNix task not added!");
        }
        return isAdded;
    }


    /**
     * The cached transStatus is cleared right away, while the bridge update runs later on the main
     * thread.
     */
    public void resetAsrTranslateState() {
        MainHandler.post(this::syncCurrentTranslate);
        AsrCache.InstanceHolder.INSTANCE.transStatus = null;
    }

    /**
     * Uses runOnMainThread rather than post; syncTorveNixResult hides the view by passing false
     * with empty strings and 0.
     */
    public void showLoading(boolean show, String message, long total, String cancelString, String cancelRequestType, String audioUUid) {
        MainHandler.runOnMainThread(() -> {
                    if (host != null && null != host.getVoiceWebBridge()) {
                        host.getVoiceWebBridge().asrLoading(show, message, total, cancelString, cancelRequestType, audioUUid);
                    }
                }
        );
    }

    /**
     * Cancels the job for this id, and first every split id listed in split.json when that file
     * exists under OfflineTransHelper's directory for the id. Returns the main cancel result, or
     * false for an empty id or a split.json that holds no entries.
     */
    public boolean cancelOfflineRecognize(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid)) {
            VoiceLogger.logError(TAG, "cancelOfflineRecognize voiceId is empty:" + "voiceId: " + voiceUuid);
            return false;
        }

        File file = new File(OfflineTransHelper.getInstance().getDir(), voiceUuid);
        File splitJsonFile = new File(file, "split.json");
        if (splitJsonFile.exists()) {
            String json = CommonUtils2.readStringFromFile(FileUtils2.getCanonicalPathOrEmpty(splitJsonFile));
            List<SplitWavEntity> splitWavEntities = JsonUtils2.fromJsonToType(json, new TypeToken<List<SplitWavEntity>>() {
            }.getType());

            // An empty or unparsable split.json still cancels the whole id and schedules the same
            // message, but reports false.
            if (CollectionUtils.isEmpty(splitWavEntities)) {
                VoiceLogger.logError(TAG, "not found split.json");
                OfflineRecognizerManager.getInstance().cancelRecognize(voiceUuid);
                OfflineRecognizerManager.getInstance().scheduleMessageDelayed(1, 0L);
                return false;
            }
            splitWavEntities.forEach(splitWav -> OfflineRecognizerManager.getInstance().cancelRecognize(splitWav.getSplitVoiceId()));
        }

        boolean result = OfflineRecognizerManager.getInstance().cancelRecognize(voiceUuid);

        // Message 1 is scheduled with no delay after every cancel that gets past the id check.
        OfflineRecognizerManager.getInstance().scheduleMessageDelayed(1, 0L);
        return result;
    }


    public final void syncAsrJson(final String asrJsonData, String voiceUuid) {
        MainHandler.post(() -> syncAsrMap3(voiceUuid, asrJsonData));
    }

    /**
     * Both sync methods capture the JSON and post the bridge call to the main thread.
     */
    public final void syncSpeakerJson(final String speakerJsonData, String voiceUuid) {
        MainHandler.post(() -> syncSpeakerInfo3(voiceUuid, speakerJsonData));
    }

    private void syncSpeakerInfo3(String audioUUid, String asrJsonData) {
        if (host != null && null != host.getVoiceWebBridge()) {
            host.getVoiceWebBridge().syncSpeakerInfo(audioUUid, asrJsonData);
        }
    }

    /**
     * The running request is read before the asynchronous ASR check, so the report describes the
     * job that was running when cancel was requested.
     */
    public void checkAndReportCancel(String voiceUuid) {
        final RecognizeRequest currentRequest = OfflineRecognizerManager.getInstance().getRecognizingRequest(voiceUuid);
        checkHasAsrInfo(voiceUuid, aBoolean -> reportUserCancel(currentRequest, aBoolean));
    }


    public void syncAsrStateAsync(final String asrStateJsonData) {
        MainHandler.post(() -> syncAsrState3(asrStateJsonData));
    }

    public final void syncTranslateStateAsync(final String translateStateJsonData) {
        MainHandler.post(() -> syncTranslateState(translateStateJsonData));
    }

    /**
     * Reports the file, both languages and whether saved ASR text exists; the context parameter
     * shadows the field.
     */
    public void notifyAsrDialog(Context context, String voiceUUid, File asrFile, String asrLanguage, String translateLang) {
        checkHasAsrInfo(voiceUUid, aBoolean -> AsrReportUtils.reportTranslateFile(context, asrFile, asrLanguage, translateLang, aBoolean));
    }

    /**
     * Once a host is present, every result hides the loading view and resets the matching state,
     * and any request type other than offline_asr resets translate state. Code -1 or a null event
     * ends there; otherwise the result text goes to the ASR map and the final text to speaker
     * info, each skipped when empty.
     */
    public void syncTorveNixResult(int code, String requestType, RecognizeEvent recognizeEvent, String voiceUUid) {
        VoiceLogger.logInfo(TAG, "syncTorveNixResult," + code + "," + requestType + ",event is null: " + (recognizeEvent == null));
        if (host == null) {
            VoiceLogger.logWarning(TAG, "syncTorveNixResult:  mTorveNixCallback is null");
            return;
        }

        showLoading(false, "", 0L, "", "", voiceUUid);
        if ("offline_asr".equals(requestType)) {
            this.syncAsrStateAsync(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(context)));
        } else {
            this.syncTranslateStateAsync(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(context)));
        }

        // On failure the network check only adds a log line; no toast is shown here.
        if (-1 == code || null == recognizeEvent) {
            boolean networkConnected = NetworkUtils.isNetworkConnected(context);
            if (!networkConnected) {
                VoiceLogger.logWarning(TAG, "checkTorveNixConditions no network");
            }
            return;
        }

        if (!TextUtils.isEmpty(recognizeEvent.getResultText())) {
            this.syncAsrJson(recognizeEvent.getResultText(), voiceUUid);
        } else {
            VoiceLogger.logWarning(TAG, "syncTorveNixResult: asrJsonData is empty");
        }

        if (!TextUtils.isEmpty(recognizeEvent.getFinalText())) {
            this.syncSpeakerJson(recognizeEvent.getFinalText(), voiceUUid);
        } else {
            VoiceLogger.logWarning(TAG, "syncTorveNixResult: speakerJsonData is empty");
        }

    }

    /**
     * audioPath must be set before any later step, because startTorveNix and startTranslate read
     * the field rather than a parameter. Nothing changes when the network check fails.
     */
    public void startTorveNixWithDialog(AsrStatus asrStatus, String voiceUuid, String path) {
        if (asrStatus == null) {
            VoiceLogger.logWarning(TAG, "startTorveNixWithDialog asrStatus is null");
            return;
        }

        if (!checkNetworkConditions()) {
            return;
        }
        // Set only after the null and network checks pass.
        this.audioPath = path;
        rebindEventListener(voiceUuid);

        // A non-empty request type means a job is already registered for this id, which leads to
        // the switch dialog instead of the replace check.
        String requestType = OfflineRecognizerManager.getInstance().getRequestType(voiceUuid);
        if (!TextUtils.isEmpty(requestType)) {
            checkHasAsrInfo(voiceUuid, aBoolean -> startAsrWithRecognizing(voiceUuid, asrStatus, aBoolean));
        } else {
            checkHasAsrInfo(voiceUuid, aBoolean -> startAsrAfterCheck(asrStatus, voiceUuid, aBoolean));
        }
    }


    public void startTorveNixTranslateWithDialog(TransStatus transStatus, String voiceUuid, String path) {
        if (null == transStatus) {
            VoiceLogger.logWarning(TAG, "startTorveNixTranslateWithDialog empty");
            return;
        }

        // Pushed before the network check, so ASR state is reset even when translation does not
        // start.
        syncAsrStateAsync(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(context)));

        if (!checkNetworkConditions()) {
            return;
        }


        this.audioPath = path;
        rebindEventListener(voiceUuid);

        // Captured before the asynchronous ASR fetch, so the choice of dialog reflects the job
        // state at entry.
        final String recognizingType = OfflineRecognizerManager.getInstance().getRequestType(voiceUuid);
        VoiceLogger.logInfo(TAG, "startOfflineTransWithDialog: " + " recognizingType: " + recognizingType);

        getAsrMap3(voiceUuid, value -> startTransAfterCheck(recognizingType, voiceUuid, transStatus, value));
    }

    /**
     * A registered job leads to the switch dialog; otherwise startTranslate may still ask whether
     * to replace saved ASR text.
     */
    private void startTransAfterCheck(String recognizingType, String voiceUuid, TransStatus transStatus, String value) {
        if (!TextUtils.isEmpty(recognizingType)) {
            DialogUtils2.showSwitchDialog(host.getActivity(), () -> handleTransStatus(voiceUuid, transStatus, value));
        } else {
            startTranslate(transStatus, voiceUuid, value, true);
        }
    }

    public final void startTranslate(TransStatus transStatus, String audioUUid, String value, boolean showReplaceDialog) {
        VoiceLogger.logInfo(TAG, "startTranslate:" + "voiceUuid: " + audioUUid + ",value isEmpty : " + TextUtils.isEmpty(value));
        // String.valueOf turns a null value into the text null before parsing. Both languages go
        // through VoiceKitInitializer.mapLanguage before startOfflineRecognition, which takes the
        // target language as marking a translate job.
        SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(String.valueOf(value), SaveAsrBean.class);
        // The replace dialog appears only when requested and the saved bean has a non-empty list;
        // otherwise state is synced and the job starts at once.
        if (showReplaceDialog && saveAsrBean != null && !CollectionUtils.isEmpty(saveAsrBean.getList())) {
            DialogUtils2.showReplaceDialog(host.getActivity(), () -> startTranslateAfterLoading(transStatus, audioUUid));
        } else {
            syncTranslateStateAsync(JsonUtils2.toJsonString(transStatus));
            startOfflineRecognition(new File(audioPath), VoiceKitInitializer.mapLanguage(transStatus.getSrcLanguage()).toString(), VoiceKitInitializer.mapLanguage(transStatus.getDstLanguage()).toString(), null, audioUUid);

        }
    }
}
