package com.hihonor.pelrivex.manager.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.JsAsrSelection;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;

import app.asr.agent.AsrCallback;
import app.asr.agent.TransStatusListener;
import app.asr.agent.VoiceKitInitializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.playback.AudioPlayer;

import app.asr.AsrReportUtils;

import app.threading.MainHandler;

import app.asr.ui.StyleFactory;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.NumberUtils;
import app.pelrivex.util.StringUtils2;
import app.pelrivex.util.TimeUtils2;

import app.qualanex.VoiceLogger;

import app.voice.util.EventReporter;
import voiceutil.JsonUtils2;
import app.voice.util.SaveAsrBeanUtils;
import voiceutil.TranslateStateManager;

import webbridge.VoicePanelJsBridge;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {

    private static final String ASR_TRANSLATION_TYPE = "Translate";
    private static final String TAG = "SmartVoiceLayout";

    volatile boolean isRecording = false;

    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {
    };
    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();
    String mVoiceId;

    VoicePanelJsBridge mJsBridge;

    private AsrPopupWindowControl mPopWindowControl;

    private String mAudioFilePath;

    private RenderConfig mRenderConfig;

    AudioPlayer mAudioPlayer;
    private int mTextReactScrollState;

    private SpeakerInfo mLastSpeaker;
    private long mTranStartTime = -1;
    private boolean hasPlayed = true;

    private boolean mIsUsedTranslator = false;

    private List<String> languageList = new ArrayList<>();

    public void updateOfflineStatus(boolean isTorveNix) {
        if (mRenderConfig != null) mRenderConfig.setIsTorveNix(isTorveNix);
    }

    public void updatePlayProgress() {
        if (mAudioPlayer != null) {
            if (isPlaying() && mAudioPlayer.isPlaying()) {
                // Fraction of playback already covered, e.g. position 30000 ms of duration 120000
                // ms gives 0.25. The 1f factor forces floating division so the result is not
                // truncated to 0. A zero duration yields NaN or infinity, not an exception.
                double precentage = mAudioPlayer.getCurrentPosition() * 1f / mAudioPlayer.getDuration();
                mAudioPlayer.seekTo(mAudioPlayer.getCurrentPosition());
                // Bridge calls are made on the main thread, and the bridge is checked again there
                // because it can be null by the time the posted task runs.
                MainHandler.runOnMainThread(() -> {
                    if (mJsBridge == null) {
                        return;
                    }
                    mJsBridge.updateRecordInfo2(new int[]{mAudioPlayer.getDuration()});
                    mJsBridge.playVoice2(precentage);
                });
            }
        }
    }

    public void updatePlayStatus(String status) {
        if (mRenderConfig == null) return;
        if ("playing".equals(status)) {
            hasPlayed = true;
        }
        mRenderConfig.setStatus(status);
        updatePlayProgress();
    }

    @Override
    public void updateRecordStatus(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void updateRecordingTime(int[] ints) {
        MainHandler.post(() -> mJsBridge.syncRecordingTime(ints));
    }

    public void updateRenderConfigAsrState(Object asrState) {
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            AsrResultBean bean = (AsrResultBean) mRenderConfig.getAsrState();
            if (bean == null) {
                return;
            }
            if (asrState instanceof TransStatus) {
                TransStatus transStatus = (TransStatus) asrState;
                if (transStatus.isOn()) {
                    bean.setTranslated(true);
                    bean.setTransSrcLanguage(transStatus.getFrom());
                    bean.setTransDstLanguage(transStatus.getTo());
                    bean.setLanguage(transStatus.getFrom());
                    bean.setTo(transStatus.getTo());
                }
            } else if (asrState instanceof AsrStatus) {
                AsrStatus status = (AsrStatus) asrState;
                if (status.isOn()) {
                    bean.setAsrToTexted(true);
                    bean.setAsrToTextLanguage(status.getAsrLanguage());
                    bean.setTo(status.getAsrLanguage());
                    bean.setLanguage(status.getAsrLanguage());
                }
            }
        }
    }

    public void updateTextRectScrollState(String scrollStateJsonStr) {

        mTextReactScrollState = JsonUtils2.getInt(JsonUtils2.parseJsonObject(scrollStateJsonStr), "scrollState", 0);

    }

    public void updateYOYOAssistantJsVolume(float normalizedVolume) {
        if (mJsBridge != null)
            mJsBridge.evaluateScript("updateVolume(" + normalizedVolume + ")", "voiceBridge.", null);
    }

    public void willDeleteScreenshot(String screenshotPath) {
        VoiceLogger.logInfo(TAG, "willDeleteScreenshot: " + screenshotPath);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.willDeleteScreenshot(screenshotPath);
        }
    }

    private void addRecognizeTask(File audioFile, String sourceLanguage, String targetLanguage, SaveAsrBean saveAsrBean) {
        boolean isToTranslate;
        // The network error flag is cleared at the start of every recognition task.
        mNetworkError = false;
        String tipsTitle;
        String tips;
        StringBuilder ab = new StringBuilder();
        if (TextUtils.isEmpty(targetLanguage)) {
            isToTranslate = false;
            // Estimated seconds for transcribing the audio; the helper works in milliseconds, so
            // integer division by 1000 drops the remainder, e.g. 4500 ms becomes 4.
            long estimateTime = TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile),
                    FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000;
            // The plural form is chosen by the truncated seconds, so an estimate under one second
            // shows as 0.
            tipsTitle = getContext().getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time,
                    (int) estimateTime, (int) estimateTime);
            tips = getContext().getString(R.string.hvc_text_convert_loading_message_tips);
        } else {
            isToTranslate = true;
            long estimateTime = TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile),
                    FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000;
            // With existing recognized text, the estimate is based on the text instead of the audio
            if (SaveAsrBeanUtils.hasAsrList(saveAsrBean)) {
                estimateTime = TimeUtils2.getEstimateTextTime(
                    SaveAsrBeanUtils.getAsrText(saveAsrBean, false, -1L)) / 1000;
            }

            tipsTitle = getContext().getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time,
                    (int) estimateTime, (int) estimateTime);
            tips = getContext().getString(R.string.hvc_trans_transcribing_loading_message_tips);
        }
        ab.append(tipsTitle).append("\n").append(tips);
        // Starting the task runs before the report and before the loading tips, and the loading
        // tips appear only when the start returns true.
        boolean result = mVoiceLayoutCallback.startTorveNix(mVoiceId, audioFile, sourceLanguage, targetLanguage,
                saveAsrBean);

        checkHasAsrInfo(hasAsrInfo -> AsrReportUtils.reportTranslateFile(getContext(), audioFile, sourceLanguage, targetLanguage, hasAsrInfo));
        Context context = getContext();
        if (context == null) {
            VoiceLogger.logDebug("NoteReporterUtils", "reportOfflineRecognizeDuration context null.");
        } else {
            // Report type 2 marks translation with a "src_to_dst" label; type 0 marks plain
            // recognition labelled with the source language alone.
            EventReporter.reportVoiceLayout(context, isToTranslate ? 2 : 0,
                    isToTranslate ? (sourceLanguage + "_to_" + targetLanguage) : sourceLanguage);
        }
        if (result) {
            // The status is recorded only when the callback accepted the task, so a failed start
            // leaves the previous status unchanged.
            mOfflineRecognizeStatus = isToTranslate ?
                    OFFLINE_RECOGNIZE_STATUS_START_TRANSLATE : OFFLINE_RECOGNIZE_STATUS_START_ASR;
            updateAsrLoading(true, ab.toString(), getContext().getString(R.string.cancel),
                    isToTranslate ? ASR_TRANSLATION_TYPE : "Asr");
        } else {
            VoiceLogger.logWarning(TAG, "addRecognizeTask error!!");
        }
    }

    private void saveSpeakList(Runnable runnable) {
        MainHandler.post(() -> {
            VoiceLogger.logInfo(TAG, "saveSpeakList called");
            // The callback runs before the value is validated, so callers are notified even when
            // the speaker list is empty or invalid.
            mJsBridge.getSpeakerList2(value -> {
                if (runnable != null) {
                    runnable.run();
                }
                // The bridge may return the literal text "null" instead of a null value, so both
                // cases are treated as empty.
                if (value == null || TextUtils.isEmpty(value.toString()) || "null".equals(value)) {
                    VoiceLogger.logWarning(TAG, "saveSpeakList value is empty");
                    return;
                }
                VoiceLogger.logWarning(TAG, "saveSpeakList value :" + StringUtils2.safeLength(value.toString()));
                SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(value.toString(), SpeakerInfo.class);
                // A speaker info without any entries in its full list is neither saved nor
                // forwarded to the listener.
                if (speakerInfo == null || speakerInfo.getAll() == null || speakerInfo.getAll().length == 0) {
                    VoiceLogger.logWarning(TAG, "saveSpeakList speakerInfo not valid");
                    return;
                }
                JsAsrSelection jsAsrSelection = createJsAsrSelection();
                if (jsAsrSelection != null) {
                    speakerInfo.setJsAsrSelection(jsAsrSelection);
                }
                VoiceLogger.logInfo(TAG, "saveSpeakList value = " + StringUtils2.safeLength(String.valueOf(value)));
                speakerInfo.setUsedTranslate(mIsUsedTranslator);
                // The current language list is copied into an array when the speaker list is
                // saved, so later changes to the list are not carried into this object.
                String[] languages = languageList.toArray(new String[0]);
                speakerInfo.setLanguageList(languages);
                mVoiceLayoutCallback.saveAsrSpeakMapData(JsonUtils2.toJsonString(speakerInfo));
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onSpeakerListInfoChange(speakerInfo);
                }
                // Remembered only after a successful save, so an invalid result keeps the previous
                // speaker.
                mLastSpeaker = speakerInfo;
            });
        });
    }

    private void setVoiceAIData(AIBlockItem data, boolean isFromVoiceLayout) {
        MainHandler.post(() -> {
            sendVoiceAIData(this, data, isFromVoiceLayout);
        });
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] time, String voiceId, String scene, boolean isAddMark) {
        MainHandler.post(() -> mJsBridge.setHighlightByTime(time, voiceId, scene, isAddMark));
    }

    @Override
    public void saveAsrData() {
        saveAsrMapData(null);
        saveSpeakList(null);
        getAsrTextContent();
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] time, String voiceId, String scene, boolean isAddMark, boolean recallPlay) {
        MainHandler.post(() -> {
            setHighlightByTime(this, time, voiceId, scene, isAddMark, recallPlay);
        });
    }

    @Override
    public void syncAsrMap(String asrMap, long duration) {
        if (TextUtils.isEmpty(asrMap)) {
            VoiceLogger.logWarning(TAG, "syncAsrMap empty");
            return;
        }
        MainHandler.runOnMainThread(() -> {
            syncAsrMapWithFade(this, asrMap, duration);
        });
    }

    private void createPopWindowControl(Context context, int transStyle, boolean showSpeaker, boolean showPopTranslate, boolean showPopAsr, boolean showMore) {
        mPopWindowControl = new AsrPopupWindowControl(context,
                showSpeaker, showPopTranslate, showPopAsr, showMore, StyleFactory.createStyle(context, transStyle));
    }

    @Override
    public void onAsrResults(List<AsrDataBean> list, List<SaveAsrBean.AsrContentBean> textList) {
        VoiceLogger.logInfo(TAG, "onAsrResults called," + CollectionUtils.size(list) + "," + CollectionUtils.size(textList));
        MainHandler.runOnMainThread(() -> {
            sendAsrResultsWithPause(this, list, textList);
        });
    }

    @Override
    public void getAsrMapReduced(boolean fromVoiceLayout, String asrMapReduced, ValueCallback<String> callback) {
        // The callback still gets null, so callers waiting on it are not left hanging when there
        // is no bridge.
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) callback.onReceiveValue(null);
            return;
        }
        MainHandler.runOnMainThread(() -> {
            queryAsrMapReducedWithCallback(this, fromVoiceLayout, asrMapReduced, callback);
        });
    }

    private void restartVoiceToText(AsrStatus status) {
        // The new ASR state goes to the page, and translation is closed there, before offline
        // recognition restarts in the chosen language.
        syncAsrState(JsonUtils2.toJsonString(status));
        closeTransToJs();
        startTorveNix(status.getLanguageString());
        if (mFunctionClickListener != null) mFunctionClickListener.onRestartAsr();
    }


    @Override
    public void getAsrMapReduced(boolean fromVoiceLayout, String asrMapReduced, boolean compress, ValueCallback<String> callback) {
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) callback.onReceiveValue(null);
            return;
        }
        MainHandler.runOnMainThread(() -> {
            queryAsrMapReducedWithTime(this, fromVoiceLayout, asrMapReduced, compress, callback);
        });
    }

    @Override
    public void syncSpeakerInfo(String speakerInfo) {
        if (TextUtils.isEmpty(speakerInfo)) {
            VoiceLogger.logWarning(TAG, "syncSpeakerInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncSpeakerInfo2(speakerInfo);
        });
    }

    public class TransChangeListener implements TransStatusListener {

        private boolean finalUseOfflineLanguageList;
        private SaveAsrBean saveAsrBean;

        public TransChangeListener() {
            super();
            finalUseOfflineLanguageList = true;
        }

        public TransChangeListener(boolean finalUseOfflineLanguageList, SaveAsrBean saveAsrBean) {
            super();
            this.finalUseOfflineLanguageList = finalUseOfflineLanguageList;
            this.saveAsrBean  = saveAsrBean;
        }

        @Override
        public void clickSwitchTransItem(TransStatus view) {
            // The user's allow-open choice is stored on the render state before any handling, so
            // it is kept even when the listener takes over.
            if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
                ((AsrResultBean) mRenderConfig.getAsrState()).setIsTranslatorUserAllowOpen(view.isOn());
            }
            mFunctionClickListener.onTransItemBtnClk();
            updateRenderConfigAsrState(view);
            AsrResultBean startBean = transToAsrResultBean(view);
            updateAsrAndTranslatorLanguage(startBean);
            // When the listener handles the language change itself, the default translation flow
            // below is skipped. The render state and languages have already been updated at this
            // point.
            boolean isUserHandle = mFunctionClickListener.onChangeAsrLanguage(startBean);
            if (isUserHandle) {
                VoiceLogger.logWarning(TAG, "clickSwitchTransItem user handled");
                return;
            }
            TranslateStateManager.InstanceHolder.INSTANCE.transStatus = view;
            if (view.isOn()) {
                mPopWindowControl.hideTranslatePopup();
                // A language value that does not parse as an integer is saved as item id 1.
                PelriVexPreferenceUtils.saveTransStartItemId(NumberUtils.parseIntOrDefault(view.getFrom(), 1));
                PelriVexPreferenceUtils.saveTransEndItemId(NumberUtils.parseIntOrDefault(view.getTo(), 1));
            }
            // In offline mode, translation runs on the audio file; otherwise the live translation
            // language is pushed to the callback.
            if (isTorveNixState()) {
                if (view.isOn() && checkTorveNixNetWorkConditions(
                    view.getSrcLanguageString(), view.getDstLanguageString())) {
                    syncTranslatorState(view);
                    // The flag is false only through the two-argument constructor. With existing
                    // text, the flag false and a saved bean present, only translation is queued;
                    // otherwise offline recognition and translation start after a dialog.
                    if (!finalUseOfflineLanguageList && saveAsrBean != null) {
                        // Already transcribed text: only translate it
                        addRecognizeTask(new File(mAudioFilePath),
                            VoiceKitInitializer.mapLanguage(view.getSrcLanguage()).toString(),
                            VoiceKitInitializer.mapLanguage(view.getDstLanguage()).toString(), saveAsrBean);
                    VoiceLogger.logInfo(TAG, "clickSwitchTransItem has text, translate");
                    } else if (checkTorveNixConditions(view.getSrcLanguageString(), view.getDstLanguageString())) {
                        startTorveNixTranslateWithDialog(view);
                    }
                }
            } else {
                // Turning translation on closes ASR on the page first, so only one of the two
                // modes is shown.
                if (view.isOn()) {
                    closeAsrToJs();
                    EventReporter.reportVoiceLayout(getContext(), 6, view.getSrcLanguageString() + "_to_" + view.getDstLanguageString());
                    // Set before the network check, so the start time is recorded even when
                    // translation aborts for lack of network.
                    mTranStartTime = System.currentTimeMillis();
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        Toast.makeText(getContext(), R.string.notepad_translate_tips_no_network, Toast.LENGTH_SHORT).show();
                        VoiceLogger.logWarning(TAG, "clickSwitchTransItem net work is not connected");
                        EventReporter.reportTranslateError(ContextUtils.appContext, 1, view.getSrcLanguageString(), view.getDstLanguageString());
                        return;
                    }
                    mVoiceLayoutCallback.updateTransLanguage(view.getSrcLanguage(), view.getDstLanguage());
                    syncTranslatorState(view);

                }
            }
        }

        @Override
        public void closeTrans(TransStatus view) {
            if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
                ((AsrResultBean) mRenderConfig.getAsrState()).setIsTranslatorUserAllowOpen(view.isOn());
            }
            boolean isUserHandle = mFunctionClickListener.onChangeAsrLanguage(transToAsrResultBean(view));
            if (isUserHandle) {
                VoiceLogger.logWarning(TAG, "closeTrans user handled");
                return;
            }
            // Recognition services stop before the page is told translation is off and the end is
            // recorded.
            mVoiceLayoutCallback.stopAsrServices();
            syncTranslatorState(view);
            recordTranslateEnd();
            TranslateStateManager.InstanceHolder.INSTANCE.transStatus = view;
            if (!isTorveNixState()) {
                // Only online mode reports the closing of translation, with the label "false".
                EventReporter.reportVoiceLayout(getContext(), 6, "false" );
            }
        }

        @Override
        public void dismissPopWindow() {

        }
    }

    public class AsrChangeListener implements AsrCallback {

        private AsrChangeListener() {
        }

        @Override
        public void clickAsrItem(AsrStatus view) {
            startAsrInner(view);
        }

        @Override
        public void closeAsr(AsrStatus view) {
            closeAsrInner(view);
        }

        @Override
        public void dismissPopWindow() {

        }
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebview(context);
    }

    public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebview(context);
    }


    /**
     * This field starts as OFFLINE_RECOGNIZE_STATUS_UNKNOWN until a task starts. It is set to
     * OFFLINE_RECOGNIZE_STATUS_START_ASR or OFFLINE_RECOGNIZE_STATUS_START_TRANSLATE only after
     * the callback accepts the task.
     */
    private int mOfflineRecognizeStatus = OFFLINE_RECOGNIZE_STATUS_UNKNOWN;
    private boolean mNetworkError = false;

    // States of the offline recognition task
    public static final int OFFLINE_RECOGNIZE_STATUS_UNKNOWN = -1;
    public static final int OFFLINE_RECOGNIZE_STATUS_START_ASR = 1;
    public static final int OFFLINE_RECOGNIZE_STATUS_START_TRANSLATE = 2;

}
