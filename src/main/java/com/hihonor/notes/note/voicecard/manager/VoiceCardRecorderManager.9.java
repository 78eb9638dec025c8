package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import app.asr.agent.AsrAgent;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardWaveManagerListener;
import com.hihonor.notes.note.voicecard.dispatcher.RecordStateDispatcher;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;
import com.hihonor.notes.note.voicecard.utils.RecorderHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import logging2.NotePadLog;
import app.notes.util.NoteLog;
import app.torvenix.AsrListener;
import app.torvenix.OfflineTransHelper;
import app.torvenix.OfflineTranslationPresenter;
import quicknote.recording.RecordingPresenter;

/*
 * Manages voice card recording in the notes editor: click handling, pause,
 * ASR and translation switching, call-state reactions and release.
 */
public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private static final Object LOCK = new Object();
    private JsVoiceWebBridge mVoiceWebBridge;
    private JsWebBridge mWebBridge;
    private Activity mActivity;
    private volatile String noteId;
    private String currentRecordUuid;
    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();
    private int mPauseRecordingTime;
    private List<Integer> currentRecordingBeforeTimeList = null;
    private final RecorderHelper mRecorderHelper;
    private Handler mMainHandler;
    private Handler sendAsrContentHandler;
    private HandlerThread sendAsrContentHandlerThread;
    private VoiceCardRecorderManagerCallback mManagerCallback;
    private long mAsrStartTimeWithCts = -1;
    private boolean isStartNewVoiceCardRecording = false;
    private VoiceCardFileManager mVoiceCardFileManager;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private RecordingPresenter mRecordingViewPresentor = null;
    private AsrPopupWindowControl mPopWindowControl = null;
    private VoiceCardWaveManagerListener mVoiceCardWaveManagerListener =
        new VoiceCardWaveManagerListener() {
        };
    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();
    private volatile boolean isRecordStopping = false;
    private volatile boolean mIsSetAsrContents = false;
    private String mNetErrorAsrVoiceUuid = "";
    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();
    private volatile int mAudioTime = 0;
    private AtomicBoolean isAsrSendStart = new AtomicBoolean(false);
    private boolean mIsRecording = false;
    private BroadcastReceiver mActionReceiver = null;
    private volatile int currentRecordSegment = 1;
    private volatile int currentRecordingBeforeTotalTime = 0;
    private int maxTextAreaHeight = 230;
    private boolean isRecordInterruptedByPhone = false;
    private String lastRecordInterruptedByPhoneVoiceUuid = null;
    public VoiceRecordJsInitConfig getImportVoiceCardInitConfig() {
        return new VoiceRecordJsInitConfig(false, false, false, null, null);
    }

    public boolean isVoiceCardRecording(String uuid) {
        return !TextUtils.isEmpty(uuid) && isRecording() && uuid.equals(getCurrentRecordUuid());
    }

    public int getCurrentRecordingBeforeTotalTime() {
        return currentRecordingBeforeTotalTime;
    }

    /**
     * 当前正在录制的语音卡片的uuid
     *
     * @return 录制的语音卡片id
     */
    public String getCurrentRecordUuid() {
        return currentRecordUuid;
    }

    /**
     * A translation is active only when both languages are set, they differ, and the target is not
     * the value "1".
     */
    public boolean isTranslator(JsAsrTransResult asrTransResult) {
        return !TextUtils.isEmpty(asrTransResult.getAsrLanguage())
            && !TextUtils.isEmpty(asrTransResult.getTranslateLanguage())
            && !TextUtils.equals(asrTransResult.getAsrLanguage(), asrTransResult.getTranslateLanguage())
            && !TextUtils.equals(asrTransResult.getTranslateLanguage(), String.valueOf(1));
    }

    @Override
    public AsrListener getVoiceWebBridge() {
        return mOfflineTranslation;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 是否开启新的语音卡片录音
     *
     * @return 是否开启
     */
    public boolean getIsStartNewVoiceCardRecording() {
        return isStartNewVoiceCardRecording;
    }

    /**
     * 暂停录音时的录音总时长
     *
     * @return 录音总时长
     */
    public long getRecordTotalTime() {
        synchronized (LOCK) {
            return mPauseRecordingTime;
        }
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * 获取最大文本输入框高度值
     *
     * @return int
     */
    public int getMaxTextAreaHeight() {
        return maxTextAreaHeight;
    }

    /**
     * 获取暂停时的转写内容列表
     *
     * @return 转写内容列表
     */
    public List<RecordJsAsrContent> getAsrContentsWhenPause() {
        synchronized (LOCK) {
            return asrContentsWhenPause;
        }
    }

    /**
     * 暂停录音
     *
     * @param voiceUuid 录音的语音卡片Uuid
     */
    public void pauseRecording(final String voiceUuid) {
        NotePadLog.warn("VoiceCardRecorderManager", "pauseRecording uuid is " + voiceUuid);
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error("VoiceCardRecorderManager", "pauseRecording empty uuid!");
            return;
        }
        // Only the card that is currently recording can be paused; a pause request for any other
        // uuid is logged and ignored.
        if (getCurrentRecordUuid() != null && getCurrentRecordUuid().equals(voiceUuid)) {
            // ASR is stopped and its byte count reset before the state becomes PAUSING, so no
            // recognizer output arrives after the pause is recorded.
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().setNoteMode(false);
            setRecordStopping(true);
            setRecordState(RecordState.PAUSING);
            if (mRecordingViewPresentor != null) {
                mRecordingViewPresentor.stopAsrRecording();
            }
            if (mVoiceCardFileManager != null) {
                // The total time is sampled here so getRecordTotalTime reports the length at the
                // moment of the pause.
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
            }
            // UI work is posted only while the activity is alive; after release() the handler is
            // null and this step is skipped.
            if (mActivity != null
                && !mActivity.isDestroyed()
                && !mActivity.isFinishing()
                && mMainHandler != null) {
                mMainHandler.post(this::handlePauseRecordingUi);
            }
            resetAsrErrorFlag();
            // Pending ASR results for this card are flushed and saved last, after the recognizer
            // is stopped, so no new items can enter the queue behind the flush.
            flushAsrQueueAndSave(voiceUuid);
        } else {
            NotePadLog.warn("VoiceCardRecorderManager", "pauseRecording error for recording id not match");
        }
    }

    /**
     * 长语音控制按钮的点击事件处理
     *
     * @param voiceUuid 音频文件uuid
     * @param asrTransResult 转写引擎类
     */
    public void clickControlAsrBtn(final String voiceUuid, JsAsrTransResult asrTransResult) {
        NotePadLog.warn("VoiceCardRecorderManager", "clickControlAsrBtn uuid is " + voiceUuid);
        // Clicks are ignored after release() has cleared the handler, or when any argument is
        // missing.
        boolean nullHandler = mMainHandler == null;
        boolean emptyParams = voiceUuid == null || asrTransResult == null;
        if (nullHandler || emptyParams) {
            return;
        }
        mMainHandler.post(() -> handleClickControlAsrBtn(voiceUuid, asrTransResult));
    }

    /**
     * 翻译控制按钮的点击事件处理
     *
     * @param voiceUuid 音频文件uuid
     * @param size 语音卡片位置
     * @param transBean 转写引擎类
     */
    public void clickControlTransBtn(final String voiceUuid, final VoiceCardPositionEntity size, final JsAsrTransResult transBean) {
        NotePadLog.warn("VoiceCardRecorderManager", "clickControlAsrBtn uuid is " + voiceUuid);
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> handleClickControlTransBtn(voiceUuid, size, transBean));
    }

    /**
     * 取消加载中的离线转写任务
     *
     * @param voiceUuid 音频文件uuid
     */
    public void clickLoadingCancel(final String voiceUuid) {
        // The offline task is cancelled at once on the calling thread; only the UI follow-up waits
        // for the main handler.
        OfflineTransHelper.getInstance().cancelTask(
            NoteVoiceDataFileStorage.Companion.getNoteVoiceIdHash(getNoteUuid(), voiceUuid));
        if (mMainHandler != null) {
            mMainHandler.post(() -> handleClickLoadingCancel(voiceUuid));
        }
    }

    /**
     * 转写语言发生变化
     *
     * @param voiceUuid 音频文件uuid
     * @param transBean 转写引擎类
     */
    public void onChangeAsrLanguage(final String voiceUuid, final JsAsrTransResult transBean) {
        // Language codes are numeric strings; a value that is not numeric makes parseInt throw
        // NumberFormatException.
        if (transBean == null) {
            return;
        }
        Language asrLanguage = null;
        Language transLanguage = null;
        if (!TextUtils.isEmpty(transBean.getAsrLanguage())) {
            int languageValue = Integer.parseInt(transBean.getAsrLanguage());
            AsrItem childItem = AsrItem.getChildItem(languageValue);
            if (childItem != null) {
                // In translator mode the source language comes from the item's translateLan field,
                // otherwise from its language field.
                asrLanguage = transBean.isTranslator() ? childItem.translateLan : childItem.language;
            }
        }
        if (!TextUtils.isEmpty(transBean.getTranslateLanguage())) {
            int languageValue = Integer.parseInt(transBean.getTranslateLanguage());
            AsrItem childItem = AsrItem.getChildItem(languageValue);
            transLanguage = childItem != null ? childItem.language : null;
        }
        NoteLog.info("VoiceCardRecorderManager", "onChangeAsrLanguage: srcLanguage: " + asrLanguage + ",destLanguage: "
            + transLanguage);
        if (transBean.isTranslator()) {
            AsrAgent.getInstance().setLanguageSafe(asrLanguage, transLanguage);
        } else {
            AsrAgent.getInstance().setLanguageSafe(asrLanguage, null);
        }
        switchJsAsr(voiceUuid, transBean);
        if (!transBean.isOn()) {
            AsrAgent.getInstance().stopAsr();
        } else if (transBean.isTranslator()) {
            TransStatus transStatus = new TransStatus(
                transBean.isOn(),
                transBean.getAsrLanguage(),
                transBean.getTranslateLanguage(),
                transBean.getDisplayName()
            );
            transStatus.setSrcLanguage(asrLanguage);
            transStatus.setDstLanguage(transLanguage);
            // The offline path with a dialog is used only when this card is not recording and
            // offline mode is enabled but not ready; every other case resumes recognition
            // directly.
            if (!isVoiceCardRecording(voiceUuid)
                && OfflineCollectConfig.getInstance().getOfflineMode() != 0
                && !OfflineCollectConfig.getInstance().isOfflineReady()) {
                startOfflineTransWithDialog(transStatus, voiceUuid);
            } else {
                AsrAgent.getInstance().resumeRecognition();
            }
        } else {
            if (!isVoiceCardRecording(voiceUuid)
                && OfflineCollectConfig.getInstance().getOfflineMode() != 0
                && !OfflineCollectConfig.getInstance().isOfflineReady()) {
                startTorveNixWithDialog(
                    new AsrStatus(transBean.isOn(), transBean.getAsrLanguage(), transBean.getDisplayName()), voiceUuid);
            } else {
                AsrAgent.getInstance().resumeRecognition();
            }
        }
    }

    /**
     * 配置变化时关闭弹窗
     */
    public void onConfigChanged() {
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    /**
     * 暂停语音识别
     *
     * @param voiceUuid 录音的语音卡片uuid
     * @param curUuid 转写状态的显示名称，为空时使用默认文案
     */
    public void pauseAsr(String voiceUuid, String curUuid) {
        JsAsrTransResult asrTransResult = null;
        if (mVoiceCardFileManager != null) {
            asrTransResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        }
        if (asrTransResult != null) {
            // The engine is stopped only when this card's ASR is already off; the card is always
            // switched to off afterwards.
            if (!asrTransResult.isOn()) {
                AsrAgent.getInstance().stopAsr();
                AsrAgent.getInstance().resetBytesCount();
            }
            if (mVoiceCardFileManager != null) {
                mPauseRecordingTime = mVoiceCardFileManager.getCurrentTotalTime(voiceUuid);
                String displayName = curUuid;
                // Only a null display name falls back to the voice_to_text string; an empty string
                // is kept as it is. With no resources the fallback is "".
                if (displayName == null) {
                    Resources appResources = getAppResources();
                    displayName = appResources == null ? "" : appResources.getString(R.string.voice_to_text);
                }

                JsAsrTransResult switchTro = new JsAsrTransResult(
                    displayName,
                    asrTransResult.getAsrLanguage(),
                    asrTransResult.getTranslateLanguage());
                switchTro.setOn(false);
                switchJsAsr(voiceUuid, switchTro);
                if (mVoiceCardWaveManagerListener != null) {
                    mVoiceCardWaveManagerListener.onAsrClose();
                }
            }
        }
    }

    /**
     * 是否为竖屏显示模式
     */
    public boolean isPortraitMode() {
        // A finishing or destroyed activity counts as not portrait.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return false;
        }
        // Portrait also covers fold and split layouts that are not landscape, and non-tablet,
        // non-fold devices that are not landscape.
        return CommonUtils2.isPortraitScreen(mActivity)
            || (CommonUtils2.isFoldStateActive() && CommonUtils2.isHorizontalSplitCapable()
                && CommonUtils2.isInMultiWindow(mActivity) && !CommonUtils2.isLandscapeScreen(mActivity))
            || (CommonUtils2.isFoldStateActive() && !CommonUtils2.isHorizontalSplitCapable()
                && !CommonUtils2.isLandscapeScreen(mActivity))
            || (!CommonUtils2.isTabletDevice() && !CommonUtils2.isFoldStateActive()
                && !CommonUtils2.isLandscapeScreen(mActivity));
    }

    public boolean isRecordPausingOrPaused() {
        RecordState recordState = getRecordState();
        return recordState == RecordState.PAUSING || recordState == RecordState.PAUSED;
    }

    public boolean isRecordStopping() {
        return isRecordStopping;
    }

    /**
     * A paused recording still counts as recording, so the current card keeps its ownership while
     * paused.
     */
    public boolean isRecording() {
        return RecordState.PAUSED == getRecordState() || mIsRecording;
    }

    public long getAudioTime() {
        return mAudioTime;
    }

    public int getCurrentRecordSegment() {
        return currentRecordSegment;
    }

    public List<Integer> getCurrentRecordingBeforeTimeList() {
        return currentRecordingBeforeTimeList;
    }

    public String getAsrResultTransPairedKey(SpeechRecognizerResult result) {
        String msgID = result.getMessage();
        // Wrapped results are paired by their own result uuid instead of the message text.
        if (result instanceof SpeechRecognizerResultWrapper) {
            msgID = ((SpeechRecognizerResultWrapper) result).getResultUuid();
        }
        return msgID;
    }

    public void clearAsrContentsList() {
        synchronized (asrResultQueue) {
            // The paused contents are kept while the callback reports a pause. With no callback,
            // for example after release(), nothing is cleared.
            if (mManagerCallback != null && !mManagerCallback.isPause()) {
                NotePadLog.info("VoiceCardRecorderManager", "clear asrContentsWhenPause");
                asrContentsWhenPause.clear();
                mIsSetAsrContents = false;
                return;
            }
            NotePadLog.error("VoiceCardRecorderManager", "clearAsrContentsList error, is in pause state");
        }
    }

    /**
     * 获取未发送给编辑页面的ASR数据
     *
     * @param voiceUuid 录音的id
     */
    public List<AsrBaseBean> getUnSendAsrData(String voiceUuid) {
        // Drains the whole shared queue under its own monitor, so the queue is always empty after
        // this call.
        List<AsrBaseBean> jsAsrList;
        synchronized (asrResultQueue) {
            jsAsrList = new ArrayList<>();
            while (!asrResultQueue.isEmpty()) {
                AsrBaseBean asrResult = asrResultQueue.pollFirst();
                if (asrResult != null) {
                    String itemVoiceUuid = null;
                    if (asrResult instanceof JsAsrResult) {
                        JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                        itemVoiceUuid = jsAsrResult.getVoiceUuid();
                    } else if (asrResult instanceof JsTransResult) {
                        JsTransResult jsTransResult = (JsTransResult) asrResult;
                        itemVoiceUuid = jsTransResult.getVoiceId();
                    }
                    // Items with no voice id are kept as matching; items for another card are
                    // dropped from the queue, not put back.
                    if (itemVoiceUuid == null || itemVoiceUuid.equals(voiceUuid)) {
                        boolean firstFlag = false;
                        if (asrResult instanceof JsAsrResult) {
                            JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                            firstFlag = jsAsrResult.isFinal();
                        } else if (asrResult instanceof JsTransResult) {
                            JsTransResult jsTransResult = (JsTransResult) asrResult;
                            firstFlag = jsTransResult.isPartial();
                        }
                        // For ASR items the flag is isFinal; for translation items it is
                        // isPartial, so the two types are filtered on opposite-looking flags.
                        if (firstFlag) {
                            jsAsrList.add(asrResult);
                        }
                        // 当队列为空，且最后一个内容状态为false，则将其标记为最终结果后加入列表
                        if (asrResultQueue.isEmpty() && !firstFlag) {
                            if (asrResult instanceof JsAsrResult) {
                                JsAsrResult jsAsrResult = (JsAsrResult) asrResult;
                                jsAsrResult.setIsFinal(true);
                            } else if (asrResult instanceof JsTransResult) {
                                JsTransResult jsTransResult = (JsTransResult) asrResult;
                                jsTransResult.setPartial(false);
                            }
                            jsAsrList.add(asrResult);
                        }
                    }
                }
            }
        }
        return jsAsrList;
    }

    public void openRecordingCts(final String voiceUuid) {
        // 录音转写中打开CTS时，停止当前识别并以CTS模式重新开始
        if (mIsRecording && currentRecordUuid != null && currentRecordUuid.equals(voiceUuid)
            && AsrAgent.getInstance().isRecognizerRunning() && !AsrAgent.getInstance().isRecognitionPaused()) {
            // The CTS start time is taken before the restart, so durations measured from it
            // include the restart.
            mAsrStartTimeWithCts = System.currentTimeMillis();
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().setOpenCtsFlag(true);
            AsrAgent.getInstance().resumeRecognition();
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.asrTailing(voiceUuid);
            }
        }
    }

    boolean isNetErrorRestore(final String voiceUuid) {
        // A network error is restored only for the same card and only while recording or paused.
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(mNetErrorAsrVoiceUuid)) {
            return false;
        }
        if (!isRecording()) {
            return false;
        }
        return voiceUuid.equals(mNetErrorAsrVoiceUuid);
    }

    public void openRecordingWaveLayout(final String voiceUuid) {
        // Throws NullPointerException if called after release(), because release() clears the
        // callback.
        mManagerCallback.openRecordingWaveLayout(voiceUuid);
    }

    /**
     * 电话状态变化时暂停或恢复音频录制
     *
     * @param state 电话状态
     */
    public void onCallStateChanged(int state) {
        NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged state:" + state);
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mIsRecording) {
                String voiceUuid = getCurrentRecordUuid();
                if (voiceUuid == null || voiceUuid.isEmpty()) {
                    return;
                }
                // Only a card that is actively recording is paused; a card that is already pausing
                // or paused keeps its state, and it is not auto-resumed after the call.
                if (getRecordState() == RecordState.RECORDING) {
                    // Remember which card the call interrupted, so that reaching the idle state
                    // resumes that card and not whatever becomes current later.
                    lastRecordInterruptedByPhoneVoiceUuid = voiceUuid;
                    pauseRecording(voiceUuid);
                    // Set after pauseRecording returns, so the flag marks only a pause that was
                    // actually attempted for this call.
                    isRecordInterruptedByPhone = true;
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        ToastUtil.getInstance().showRecordingBusyToast(mActivity);
                    }
                    NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged stop recording.");
                } else {
                    NotePadLog.warn("VoiceCardRecorderManager", "offhook state, but not recording");
                }
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Resume only after a call that this manager itself paused; an idle state with no
            // earlier interruption only clears the flag below.
            if (isRecordInterruptedByPhone && lastRecordInterruptedByPhoneVoiceUuid != null) {
                NotePadLog.info("VoiceCardRecorderManager", "onCallStateChanged restart record.");
                String voiceUuid = getCurrentRecordUuid();
                if (voiceUuid == null || voiceUuid.isEmpty()) {
                    return;
                }
                VoiceCardUtils.getDefaultAsrLanguage();
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
                }
                if (mVoiceCardFileManager != null) {
                    mVoiceCardFileManager.getVoiceCardAudioMethod(lastRecordInterruptedByPhoneVoiceUuid);
                }
                // The user may have resumed or stopped during the call, so resume only if the card
                // is still pausing or paused.
                if (isRecordPausingOrPaused()) {
                    resumeRecording(lastRecordInterruptedByPhoneVoiceUuid);
                }
                // Cleared after the attempt so a later idle event cannot resume the same card
                // twice.
                lastRecordInterruptedByPhoneVoiceUuid = null;
            }
            isRecordInterruptedByPhone = false;
        }
    }

    /**
     * 释放录音相关资源，重置录音数据
     */
    public synchronized void release() {
        // Fields are cleared first so that posted lambdas and click entry points that check for
        // null stop acting on the old activity.
        removePermissionCallback();
        mActivity = null;
        mVoiceWebBridge = null;
        mWebBridge = null;
        mMainHandler = null;
        mRecordingViewPresentor = null;
        mActionReceiver = null;
        mManagerCallback = null;
        mVoiceCardFileManager = null;
        mVoiceCardInfoManager = null;
        setRecordState(RecordState.UNKNOWN);
        if (sendAsrContentHandler != null) {
            // Pending ASR sends are dropped before the thread quits, so no queued content runs
            // after release.
            sendAsrContentHandler.removeCallbacksAndMessages(null);
            sendAsrContentHandlerThread.quitSafely();
            sendAsrContentHandlerThread = null;
            sendAsrContentHandler = null;
        }
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        isAsrSendStart.set(false);
        // The shared AsrAgent is torn down only when it is not in note mode. The stop-recording
        // report is sent only when a pause time exists.
        if (!AsrAgent.getInstance().isNoteMode()) {
            if (AsrAgent.getInstance().getPauseTime() != null) {
                long disconnectASRDuration = disconnectASRDuration();
                NotePadReporter.reportStopRecordingData(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    disconnectASRDuration, 2);
            }
            AsrAgent.getInstance().stopAsr();
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().releaseAsr();
        }
        OfflineTransHelper.getInstance().clearAll();
        resetAsrErrorFlag();
        mRecordStateDispatcher.removeAll();
        // The recorder helper is released last, after the ASR engine and offline tasks are
        // stopped.
        mRecorderHelper.release();
    }
}
