package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import app.asr.agent.AsrAgent;
import voice.AsrController;

public class VoiceCardRecorderManager implements AsrController.AsrHost {
    private Activity mActivity;

    private JsWebBridge mWebBridge;

    private JsVoiceWebBridge mVoiceWebBridge;

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardInfoManager mVoiceCardInfoManager;

    private Handler mMainHandler;

    private String currentRecordUuid;

    private String mNotSaveRecordUuid;

    private SimpleCallback onSaveCompleteListener;

    private long mAsrStartTime = -1;

    private long mAsrStartTimeWithCts = -1;

    private boolean mIsInitAsrOk;

    public interface SimpleCallback {
        void onComplete();
    }

    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener = new VoiceCardWaveManagerListener() {};

    /**
     * 当前录音遭遇网络问题的asr
     */
    private String mNetErrorAsrVoiceUuid = "";

    private Consumer<Boolean> mWaitForRestartCallback = null;

    private volatile boolean isAsrStateChangePopWindowShow = false;

    private volatile boolean isTransStateChangePopWindowShow = false;

    private void syncAudioMethodToJs(String voiceUuid, JsAudioMethodData jsAudioMethodData) {
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncAudioMethod(voiceUuid, JsonUtils2.toJson2(jsAudioMethodData));
        }
    }

    private void syncStartRecordingToJs(String voiceUuid) {
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardStartRecording(voiceUuid);
        }
        if (mWebBridge != null) {
            mWebBridge.setRecordStatus(true);
        }
    }

    private void updateRecordNotificationOnMain() {
        // The notification is built from the activity, so it is skipped once the activity is
        // finishing or destroyed.
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
            RecordNotificationHelper.getInstance()
                .updateRecordNotification(mActivity, getCurrentRecordingBeforeTotalTime(), true, false);
        }
    }

    private void stopRecordingAfterSave(String voiceUuid, Consumer<Boolean> asrSaveFinishCallback, Boolean saved) {
        stopRecordingForJs(voiceUuid, asrSaveFinishCallback);
        // Clears the pending-unsaved record marker once stopping has been handed off, whatever the
        // save outcome.
        mNotSaveRecordUuid = "";
    }

    private void saveAsrInfoAfterStop(Consumer<Boolean> asrSaveFinishCallback, String voiceUuid) {
        if (mVoiceCardInfoManager == null) {
            NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs mVoiceCardInfoManager is null!");
            // Without an info manager nothing is saved, but the caller is still told it failed so
            // it is not left waiting.
            if (asrSaveFinishCallback != null) {
                asrSaveFinishCallback.accept(false);
            }
            return;
        }
        // 异步存储语音卡片信息和转译信息
        MultiBooleanConsumer multiFinishCallback = new MultiBooleanConsumer(2) {
            @Override
            public void accept(boolean isSuccess) {
                NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs multiFinishCallback is called!");
                if (asrSaveFinishCallback != null) {
                    asrSaveFinishCallback.accept(isSuccess);
                }
                // AI title and AI tasks are started only after both saves have reported, so they
                // read the stored voice card entity after it has been written; they run even if a
                // save failed.
                if (getVoiceCardFileManager(VoiceCardRecorderManager.this) != null) {
                    NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs tryPostAiTitleTask called!");
                    SummaryUtils.tryPostAiTitleTask(getManagerNoteUuid(VoiceCardRecorderManager.this), voiceUuid,
                        getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardEntity(voiceUuid));
                    getRecorderHelper(VoiceCardRecorderManager.this).tryStartAiTask(
                        getManagerNoteUuid(VoiceCardRecorderManager.this), voiceUuid,
                        getVoiceCardFileManager(VoiceCardRecorderManager.this).getVoiceCardEntity(voiceUuid));
                } else {
                    NotePadLog.error("VoiceCardRecorderManager", "stopRecordingForJs mVoiceCardFileManager is null!");
                }
            }
        };
        mVoiceCardInfoManager.notifySaveAsrMap(voiceUuid, (isSuccess) -> multiFinishCallback.onPartAccept(isSuccess));
        mVoiceCardInfoManager.notifySaveSpeakerInfo(voiceUuid, null, (isSuccess) -> multiFinishCallback.onPartAccept(isSuccess));
    }

    private void syncStopRecordingToJs(String voiceUuid) {
        setVoiceRecordButtonCanUse();
        // 通知 js 停止录音
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.syncVoiceCardStopRecording(voiceUuid);
        }
        stopRecordToUpdateAsrState(voiceUuid);
        // 通知 js 更新设置语音按钮的状态
        if (mWebBridge != null) {
            mWebBridge.setRecordStatus(false);
        }
        // 更新通知状态
        RecordNotificationHelper.getInstance()
            .cancelRecordNotification();
    }

    private void switchAsrStateToJs(JsAsrTransResult asrViewModel, String uuid) {
        // Sets the on flag to its own value; the object is then serialised for the web side.
        asrViewModel.setOn(asrViewModel.isOn());
        mVoiceWebBridge.switchAsrState(uuid, JsonUtils2.toJson2(asrViewModel));
    }

    private void updateDirtyStatusToJs(String voiceUuid) {
        if (mVoiceWebBridge == null) {
            return;
        }
        mVoiceWebBridge.updateDirtyStatus(voiceUuid);
    }

    private void sendAsrResultToJs(AsrBaseBean bean, String voiceCardUuid) {
        if (mVoiceWebBridge != null) {
            // An ASR result goes to the web bridge, the manager callback and the wave listener; a
            // translate result goes through onShowTranslatorResult. Nothing is sent when the voice
            // bridge is null.
            if (bean instanceof JsAsrResult) {
                mVoiceWebBridge.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                mManagerCallback.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                mVoiceCardWaveManagerListener.onAsrResult(voiceCardUuid, (JsAsrResult) bean);
                return;
            }
            if (bean instanceof JsTransResult) {
                onShowTranslatorResult((JsTransResult) bean);
            }
        }
    }

    static VoiceCardWaveManagerListener getWaveManagerListener(VoiceCardRecorderManager manager) {
        return manager.mVoiceCardWaveManagerListener;
    }

    static JsVoiceWebBridge getVoiceWebBridge(VoiceCardRecorderManager manager) {
        return manager.mVoiceWebBridge;
    }

    static Consumer<Boolean> getWaitForRestartCallback(VoiceCardRecorderManager manager) {
        return manager.mWaitForRestartCallback;
    }

    static SimpleCallback getOnSaveCompleteListener(VoiceCardRecorderManager manager) {
        return manager.onSaveCompleteListener;
    }

    private void pauseAsrHandle() {
        if (mManagerCallback != null) {
            // The state queue is paused only when the callback reports a paused recording.
            if (mManagerCallback.isPause()) {
                NotePadLog.info("VoiceCardRecorderManager", "pause asr handle start. ");
                pauseStateQueueHandle(true);
                NotePadLog.info("VoiceCardRecorderManager", "pause asr handle end.");
            }
        }
    }

    private void onShowTranslatorResult(JsTransResult transResult) {
        if (transResult == null || transResult.getVoiceId() == null) {
            return;
        }
        // Translate results without a voice id or ASR uuid are dropped. The result is sent under
        // the currently recording card's uuid, not the one inside the result.
        String asrUuid = transResult.asrUuid;
        if (asrUuid == null || asrUuid.isEmpty()) {
            return;
        }
        NotePadLog.info("VoiceCardRecorderManager", "onShowTranslatorResult  asrUuid: " + transResult.getAsrUuid());
        String voiceCardTransResult = JsonUtils2.toJson2(transResult);
        if (mVoiceWebBridge != null) {
            mVoiceWebBridge.onTranslateResult(currentRecordUuid, voiceCardTransResult);
        }
        if (mVoiceCardWaveManagerListener != null) {
            mVoiceCardWaveManagerListener.onTranslatorResult(voiceCardTransResult);
        }
    }

    private void onAsrStateChange(String voiceUuid, JsAsrTransResult jsAsrTransResult) {
        if (voiceUuid == null || jsAsrTransResult == null) {
            return;
        }
        boolean isCurrentVoiceCard = false;
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        String currentRecordUuid = getCurrentRecordUuid();
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        jsAsrTransResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
        jsAsrTransResult.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        // With offline collection enabled, no pop window is shown; the state is toggled directly
        // instead.
        if (OfflineCollectConfig.getInstance().isOfflineCollectEnabled()) {
            onAsrStateChangeByOnlyStatusChange(voiceUuid, jsAsrTransResult);
            return;
        }
        // The flag stops repeated taps from opening the pop window several times; it is only set
        // here and released by the delayed task posted below after 500 ms, so without a main
        // handler it stays set and later taps are ignored.
        if (!isAsrStateChangePopWindowShow) {
            isAsrStateChangePopWindowShow = true;
            if (mMainHandler != null) {
                mMainHandler.postDelayed(() -> onAsrStateChangeDelayed(), 500L);
            }
            if (mManagerCallback != null) {
                mManagerCallback.onAsrStateChange();
            }
            // Note the argument order differs from the same constructor call in
            // onTransStateChange, where translate language and display name are swapped.
            AsrResultBean beforeResult = new AsrResultBean(jsAsrTransResult.isOn(), jsAsrTransResult.getAsrLanguage(),
                jsAsrTransResult.getDisplayName(), jsAsrTransResult.getTranslateLanguage());
            updateAsrResultBean(beforeResult, voiceUuid);
            CardAsrChangeListener listener =
                new CardAsrChangeListener(isCurrentVoiceCard, jsAsrTransResult, false, voiceUuid);
            CardTransChangeListener transListener =
                new CardTransChangeListener(jsAsrTransResult, isCurrentVoiceCard, voiceUuid);
            showAsrAndTranslatePopWindow(isCurrentVoiceCard, isVoiceCardRecording(voiceUuid), beforeResult,
                listener, transListener);
        }
    }

    private void onAsrStateChangeByOnlyStatusChange(String voiceUuid, JsAsrTransResult jsAsrTransResult) {
        if (voiceUuid == null || jsAsrTransResult == null) {
            return;
        }
        String currentRecordUuid = getCurrentRecordUuid();
        boolean isCurrentVoiceCard = false;
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        // Only the card that is currently recording can be toggled this way; other cards are left
        // as they are.
        if (!isCurrentVoiceCard) {
            return;
        }
        String asrLanguage = jsAsrTransResult.getAsrLanguage();
        if (asrLanguage == null) {
            return;
        }
        Context context = HnNotePadApplication.getContext();
        String voiceToText = "";
        if (context != null && context.getResources() != null) {
            voiceToText = context.getResources().getString(R.string.voice_to_text);
        }
        // Language "1" together with a working network turns recognition on using child item 2;
        // any other language, or no network, turns it off.
        if (asrLanguage.equals(String.valueOf(1))
            && NetWorkUtils.isNetworkAvailable(context)) {
            AsrItem asrChildItem = AsrItem.getChildItem(2);
            if (asrChildItem != null) {
                jsAsrTransResult.setDisplayName(context.getResources()
                    .getString(!AsrItem.isOverSea() && isRecording()
                        ? R.string.asr_language_Chinese_Mandarin : asrChildItem.mTitle));
                jsAsrTransResult.setAsrLanguage(String.valueOf(asrChildItem.mId));
                jsAsrTransResult.setTranslateLanguage(String.valueOf(asrChildItem.mId));
                // Recognition counts as on unless the chosen item's id is 1.
                jsAsrTransResult.setOn(1 != asrChildItem.mId);
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, jsAsrTransResult);
                }
                // The engine language and CTS flag must be set before recognition resumes or
                // restarts, so the new session uses them.
                AsrAgent.getInstance().setLanguageSafe(asrChildItem.language, asrChildItem.translateLan);
                boolean openCtsStatus;
                if (mVoiceCardFileManager != null) {
                    openCtsStatus = mVoiceCardFileManager.getOpenCtsStatus(voiceUuid);
                } else {
                    openCtsStatus = SettingsUtils.isAsrOpenCtsDefault();
                }
                AsrAgent.getInstance().setOpenCtsFlag(openCtsStatus);
                // An engine that initialised earlier only needs resuming; otherwise a fresh start
                // is made and its start times are recorded, the CTS one only when CTS is on.
                if (mIsInitAsrOk) {
                    AsrAgent.getInstance().resumeRecognition();
                } else {
                    mIsInitAsrOk = false;
                    mAsrStartTime = System.currentTimeMillis();
                    if (openCtsStatus) {
                        mAsrStartTimeWithCts = System.currentTimeMillis();
                    }
                    startAsr(voiceUuid, false, false, jsAsrTransResult);
                }
                if (mMainHandler != null) {
                    // The web side is updated on the main thread after the engine state has
                    // changed.
                    mMainHandler.post(() -> syncAsrOpenedByStatusChange(voiceUuid, jsAsrTransResult));
                }
            }
        } else {
            if (!NetWorkUtils.isNetworkAvailable(context)) {
                NotesUtils.showAsrErrorToast(context, 1);
            }
            JsAsrTransResult afterViewModel =
                new JsAsrTransResult(false, voiceToText, String.valueOf(1), String.valueOf(1));
            if (mVoiceCardFileManager != null) {
                // The stored language for the current card replaces the default, keeping its
                // languages but marked off with the plain voice-to-text label.
                afterViewModel = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
                afterViewModel.setOn(false);
                afterViewModel.setDisplayName(voiceToText);
            }
            // Recognition end is recorded before the off state is saved and the engine is paused.
            recordAsrEnd(currentRecordUuid);
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, afterViewModel);
            }
            pauseAsr(voiceUuid, voiceToText);
            // Copied to a separate local so the posted lambda can capture it.
            JsAsrTransResult beforeViewModel = afterViewModel;
            if (mMainHandler != null) {
                mMainHandler.post(() -> syncAsrClosedByStatusChange(jsAsrTransResult,
                    voiceUuid, beforeViewModel));
            }
        }
    }

    private void onTransStateChange(String voiceUuid, VoiceCardPositionEntity positionEntity,
        JsAsrTransResult jsAsrTransResult) {
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        // Same 500 ms debounce as the ASR pop window, kept by a separate flag so the two can be
        // shown independently.
        if (isTransStateChangePopWindowShow) {
            return;
        }
        isTransStateChangePopWindowShow = true;
        if (mMainHandler != null) {
            mMainHandler.postDelayed(() -> onTransStateChangeDelayed(), 500L);
        }
        NotePadLog.warn("VoiceCardRecorderManager", "showAsrAndTranslateSelection");
        boolean isCurrentVoiceCard = false;
        String currentRecordUuid = getCurrentRecordUuid();
        if (currentRecordUuid != null) {
            isCurrentVoiceCard = currentRecordUuid.equals(voiceUuid);
        }
        AsrResultBean beforeResult = new AsrResultBean(jsAsrTransResult.isOn(), jsAsrTransResult.getAsrLanguage(),
            jsAsrTransResult.getTranslateLanguage(), jsAsrTransResult.getDisplayName());
        updateAsrResultBean(beforeResult, voiceUuid);
        CardAsrChangeListener listener =
            new CardAsrChangeListener(isCurrentVoiceCard, jsAsrTransResult, false, voiceUuid);
        CardTransChangeListener transListener =
            new CardTransChangeListener(jsAsrTransResult, isCurrentVoiceCard, voiceUuid);
        showAsrAndTranslatePopWindow(isCurrentVoiceCard, isVoiceCardRecording(voiceUuid), beforeResult,
            listener, transListener);
    }

    private void onAsrNerError() {
        NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError");
        JsAsrTransResult jsAsrTransResult = null;
        if (mVoiceCardFileManager != null) {
            jsAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }
        if (jsAsrTransResult != null) {
            jsAsrTransResult.setIsAsrUserAllowOpen(SettingsUtils.getAsrUserOpenStatus());
            jsAsrTransResult.setIsTranslatorUserAllowOpen(SettingsUtils.getTranslatorUserOpenStatus());
        }
        // Only when recognition was on is the card remembered and a network listener added, so
        // recognition can be brought back once the network returns.
        if (jsAsrTransResult != null && jsAsrTransResult.isOn()) {
            // 网络错误
            NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError asr is on, listen network");
            mNetErrorAsrVoiceUuid = currentRecordUuid;
            addNetChangeListener();
            showAsrErrorToast(mActivity, R.string.asr_network_error_tips);
        } else {
            NotePadLog.warn("VoiceCardRecorderManager", "onAsrNerError asr is close");
            showAsrErrorToast(mActivity, R.string.notepad_translate_tips_no_network);
        }
        //文件语种是默认的，都设置成关闭状态
        JsAsrTransResult fileAsrTransResult = VoiceCardUtils.getDefaultAsrLanguage();
        if (mVoiceCardFileManager != null) {
            fileAsrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(currentRecordUuid);
        }
        if (fileAsrTransResult != null) {
            fileAsrTransResult.setOn(false);
        }
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAsrLanguage(currentRecordUuid, fileAsrTransResult);
        }
        pauseAsr(currentRecordUuid, null);
    }

    /**
     * 解析 WordOffset 的文本形式：三个逗号分隔的 name=value，第一个是带引号的词，后两个是偏移量
     *
     * @param wordOffset 识别结果中的词偏移
     * @return 解析出的词偏移，格式不符时返回 null
     */
    private AsrBaseBean.WordOffsetItem parseWordOffset(SpeechRecognizerResult.WordOffset wordOffset) {
        // Relies on the text form of WordOffset, not on its accessors: it must begin with
        // "WordOffset" and hold exactly three comma-separated name=value fields, otherwise null is
        // returned.
        String offsetText = wordOffset.toString();
        if (!offsetText.startsWith("WordOffset")) {
            return null;
        }
        String[] offsetFields = offsetText.split(",");
        if (offsetFields.length != 3) {
            return null;
        }
        // The first field's value is the word wrapped in quotes, so anything shorter than three
        // characters cannot hold a word between them and is rejected.
        String quotedWord = offsetFields[0].split("=")[1];
        if (quotedWord.length() < 3) {
            return null;
        }
        // Strips the surrounding quotes, e.g. "\"hi\"" becomes "hi"; a word that itself contains a
        // comma splits into more than three fields and is rejected above.
        String word = quotedWord.substring(1, quotedWord.length() - 1);
        int startOffset = Integer.valueOf(offsetFields[1].split("=")[1]);
        String endText = offsetFields[2].split("=")[1];
        // The last value ends with the closing character of the text form, so it is cut off before
        // parsing, e.g. "12}" gives 12. A non-numeric value throws NumberFormatException rather
        // than returning null.
        int endOffset = Integer.valueOf(endText.substring(0, endText.length() - 1));
        return new AsrBaseBean.WordOffsetItem(word, startOffset, endOffset);
    }

    /**
     * Fans several asynchronous boolean results into one accept call, made once the expected
     * number of parts has arrived; the combined result is true only if every part reported true.
     */
    private abstract static class MultiBooleanConsumer {
        private int totalCallbacks = 0;

        private AtomicInteger counter = new AtomicInteger(0);

        private boolean acceptResult = true;

        public MultiBooleanConsumer(int totalCallbacks) {
            this.totalCallbacks = totalCallbacks;
        }

        public void onPartAccept(Boolean acceptStatus) {
            // A null part counts as failure. The and-combination is not atomic, only the counter
            // is, so parts arriving at the same moment on different threads can race on
            // acceptResult.
            acceptResult = acceptResult && acceptStatus != null && acceptStatus.booleanValue();
            // Fires exactly once, on the call that brings the count to totalCallbacks; any further
            // parts push the count past the total and are ignored. With a total of zero it never
            // fires.
            if (counter.incrementAndGet() == totalCallbacks) {
                accept(acceptResult);
            }
        }

        /**
         * accept
         *
         * @param aBoolean aBoolean
         */
        public abstract void accept(boolean aBoolean);
    }

    private void notifyUserStopForTimeLimit(int overTime, int perTime) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> notifyUserStopForTimeLimitOnMain());
        }
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("reason", 0);
        // The reported time is the sum of the two parts, e.g. 3600 overtime plus 60 gives 3661...
        // rather, 3600 plus 60 gives 3660, sent with reason 0 under event 632.
        int time = overTime + perTime;
        dataMap.put("time", time);
        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getContext()
            .getApplicationContext(), 632, dataMap);
    }

}
