package com.hihonor.notes.note.voicecard.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.NetworkMonitorManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.manager.AsrParagraphHelper;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.dispatcher.RecordStateDispatcher;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import app.torvenix.OfflineTranslationPresenter;

import textutils.LanguageUtils;
import app.asr.agent.AsrAgent;

import app.ellipsize.PermissionHost;
import waveform.WaveformCache;
import app.cloud.codec.FileHmacUtils;

/**
 * 语音卡片录音管理类
 */
public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private static final String TAG = "VoiceCardRecorderManager";

    private static final long TOAST_WAIT_TIME = 5000L;

    private static final float AMPLIFIER_GAIN = 1.2f;

    private Activity mActivity;

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private PowerManager mPowerManager;

    private PowerManager.WakeLock mWakeLock;

    private Handler mMainHandler;

    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();

    private final Deque<AsrBaseBean> asrResultQueueForPause = new LinkedList<>();

    private List<Integer> currentRecordingBeforeTimeList = null;

    private long mTranStartTime = -1L;

    private long mAsrStartTime = -1L;

    private long mAsrStartTimeWithCts = -1L;

    private final IDatabaseStrategy mDatabaseStrategy = new DefaultDatabaseStrategy();

    private volatile List<RecordJsAsrContent> asrContentsWhenPause = new CopyOnWriteArrayList<>();

    private volatile boolean mLastPauseState = false;

    /**
     * 上次ASR Error Toast 弹出的时间
     */
    private long mAsrErrorToastTime = 0;

    private String mNetErrorAsrVoiceUuid = "";

    /**
     * 标志ASR服务异常的开始时刻
     */
    private long mAsrServeErrorTimeMs = 0;

    private Handler sendAsrContentHandler;

    private RecordState mRecordState = RecordState.UNKNOWN;

    private final ReentrantReadWriteLock mStateLock = new ReentrantReadWriteLock();

    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();

    private int mAudioSource = 3;

    private BroadcastReceiver mActionReceiver = null;

    private volatile boolean isReceiverRegistered = false;

    private volatile boolean isAsrStateChangePopWindowShow = false;

    private AsrParagraphHelper mAsrParagraphHelper = null;


    private int processTextSegment(SpeechRecognizerResult result, String recordUuid, boolean isRecording) {
        // The paragraph helper is created lazily on first use. When not recording, nothing is
        // processed and -1 is returned.
        if (mAsrParagraphHelper == null) {
            mAsrParagraphHelper = new AsrParagraphHelper(AsrAgent.getInstance());
        }
        if (isRecording) {
            return mAsrParagraphHelper.processTextSegment(result, recordUuid, true);
        }
        return -1;
    }

    private void promptCurrentAudioSource() {
        // Prompt the current audio source with a toast.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // The prompt appears only in the China region and only when system recording is supported.
        if (!CommonUtils2.isChinaRegion() || !QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported()) {
            return;
        }
        int audioSourceResId = 0;
        switch (mAudioSource) {
            case 1:
                audioSourceResId = R.string.audio_source_mic;
                break;
            case 2:
                audioSourceResId = R.string.audio_source_sys;
                break;
            case 3:
                audioSourceResId = R.string.audio_source_all;
                break;
            // An unknown source is logged and leaves the resource id at 0, so no toast is shown.
            default:
                NotePadLog.error(TAG, "Unknown audio source :" + mAudioSource);

        }

        if (audioSourceResId != 0) {
            final String prompt;
            Resources resources = getAppResources();
            if (resources != null) {
                String audioSource = resources.getString(audioSourceResId);
                prompt = resources.getString(R.string.prompt_audio_source, audioSource);
                ToastUtil.getInstance().showToastText(mActivity, prompt);
            }
        }
    }

    private void removeNetChangeListener() {
        NotePadLog.info(TAG, "removeNetChangeListener");
        NetworkMonitorManager.getInstance(HnNotePadApplication.getContext().getApplicationContext())
                .removeListener(mNetworkStateListener);
    }

    private void removePermissionCallback() {
        if (mActivity instanceof PermissionHost) {
            PermissionHost host = (PermissionHost) mActivity;
            host.removePermissionCallback(mPermissionResultCallback);
        }
    }

    private void removeSampleDataConsumer() {
        WaveformCache.getInstance().setTimelySampleDataConsumer(null);
    }

    /**
     * Clearing the error state also drops the network listener, because it is only needed while an
     * error is pending.
     */
    private void resetAsrErrorFlag() {
        mAsrServeErrorTimeMs = 0;
        mNetErrorAsrVoiceUuid = "";
        removeNetChangeListener();
    }

    private void saveWavFileAttachToDataBase(Context context, String wavFilePath, String recordUuid,
                                             int recordDuration, String displayName, String parentUuid) {
        File file = new File(wavFilePath);
        EntityAttach attach = new EntityAttach();
        // A path that is missing or is not a regular file is skipped silently, and nothing is
        // inserted.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        String fileName = file.getName();
        NotePadLog.info(TAG, "saveWavFileAttachToDataBase: file: " + file + ",wavFile: " + wavFilePath);
        // The part of the file name before the first underscore is used as the attachment uuid. A
        // name without an underscore uses the whole name.
        String[] words = fileName.split("_");
        boolean isCall = false;
        String audioFileUuid = words[0];
        int audioSource = QuickNoteSoundRecorder.getInstance().getAudioSource();
        // Bit 2 of the recorder's audio source marks call-style capture. Only then are the wave
        // attach details written, and they are empty when there is no file manager.
        if ((audioSource & 2) != 0) {
            isCall = true;
        }
        attach.fileName = fileName;
        attach.uuid = audioFileUuid;
        attach.parentUuid = parentUuid;
        attach.attachType = 19;
        attach.mimetype = "audio/x-wav";
        attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
        // The file length is cast to int, so sizes above Integer.MAX_VALUE do not fit.
        attach.size = (int) file.length();
        attach.downloadedSize = (int) file.length();
        attach.hash = FileHmacUtils.hmacSha256File(file);
        long timeStamp = VoiceCardUtils.getWavFileGenerateTime(wavFilePath);
        long duration = VoiceCardUtils.getMediaDuration(file);
        // The creation time is the file's generation time minus its media duration, which gives
        // the moment recording began.
        attach.createTime = timeStamp - duration;
        if (isCall) {
            attach.attachDetails = mVoiceCardFileManager == null
                    ? "" : mVoiceCardFileManager.createNewWaveEntityAttachDetail(recordUuid, isCall);
        }
        // The attachment group joins the record uuid and the duration, for example "abc_12000".
        attach.attachGroup = (recordUuid + "_" + recordDuration);
        attach.displayName = displayName;
        if (mDatabaseStrategy != null) {
            mDatabaseStrategy.attachDao().insert(attach);
        }
    }

    private void setCurrentRecordingBeforeTimeList(List<Integer> timeList) {
        // The time list is copied, so later changes by the caller do not affect it.
        currentRecordingBeforeTimeList = new ArrayList<>(timeList);
    }

    private void setRecordState(RecordState recordState) {
        // The write lock keeps the state comparison, both dispatcher notifications and the
        // assignment together as one step, so listeners see each transition in the order it
        // happened.
        mStateLock.writeLock().lock();
        try {
            NotePadLog.info(TAG, "setRecordState:" + mRecordState + "," + recordState);
            if (recordState != mRecordState) {
                // The first notification carries the record uuid with both the old and the new
                // state, and is sent before the field changes. The second is sent after the field
                // changes. Both are skipped when the state does not change.
                mRecordStateDispatcher.onChange(getCurrentRecordUuid(), mRecordState, recordState);
                mRecordState = recordState;
                mRecordStateDispatcher.onChange(recordState);
            }
        } finally {
            mStateLock.writeLock().unlock();
        }
    }

    private void setSampleDataConsumer(String voiceUuid) {
        // Sample data is delivered every 100 ms. removeSampleDataConsumer detaches the consumer
        // again.
        WaveformCache.getInstance().setSamplingInterval(100);
        WaveformCache.getInstance().setTimelySampleDataConsumer(new Consumer<Integer>() {
            @Override
            public void accept(Integer volume) {
                // Samples arrive off the UI thread, so the bridge update is posted to it. The
                // bridge is checked again there because it may be gone by the time the post runs.
                ThreadManager.getInstance().postOnUiThread(() -> {
                    if (getVoiceWebBridge2(VoiceCardRecorderManager.this) == null) {
                        return;
                    }
                    // Scale the sample against the maximum amplitude, capped at 1.
                    float ratio = Math.min(volume.intValue() * 1.0F / WaveformCache.getInstance().getMaxAmplitude()
                            * AMPLIFIER_GAIN, 1.0F);
                    getVoiceWebBridge2(VoiceCardRecorderManager.this).updateVolume(voiceUuid, ratio);
                });
            }
        });
    }

    @SuppressLint("InvalidWakeLockTag")
    private void setScreenAutoPower(boolean isAutoPower) {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // The wake lock is created lazily. After a release it is set to null, so the next call
        // that keeps the screen on creates a new one.
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AudioLayout");
        }
        // Passing true releases a held lock so the screen can turn off. Passing false acquires the
        // lock if it is not already held. Any other combination leaves the lock unchanged.
        if (isAutoPower && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
            return;
        }
        if (!isAutoPower && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
            return;
        }
        NotePadLog.warn(TAG, "WakeLock is no change");
    }

    private void setVoiceRecordButtonCanNotUse() {
        if (mManagerCallback == null) {
            return;
        }
        mManagerCallback.setVoiceRecordButtonCanNotUse();
    }

    private void setVoiceRecordButtonCanUse() {
        if (mManagerCallback == null) {
            return;
        }
        mManagerCallback.setVoiceRecordButtonCanUse();
    }

    private void showAsrAndTranslatePopWindow(boolean isStartListening, boolean isAsr, AsrResultBean data,
                                              CardAsrChangeListener asrChangeListener,
                                              CardTransChangeListener transChangeListener) {
        // The popup must be shown on the UI thread, so this method can be called from any thread.
        ThreadManager.getInstance().runOnUiThread(() -> doShowAsrAndTranslatePopWindow(isStartListening,
                asrChangeListener, transChangeListener, data, isAsr));
    }

    private void pauseSaveAsrToDb(String recordUuid) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity voiceCard = mVoiceCardFileManager.getVoiceCardEntity(recordUuid);
        if (voiceCard == null) {
            NotePadLog.error(TAG, "on pause, recordVoiceCard asrMapJson: " + " is null");
            return;
        }
        RecordJsAsrMapData asrMapData = voiceCard.getAsrMapData();
        if (asrMapData == null) {
            NotePadLog.error(TAG, "on pause, asrMapData asrMapJson: " + " is null");
            return;
        }
        List<RecordJsAsrContent> saveContent = asrMapData.getList();
        if (saveContent == null) {
            saveContent = new ArrayList<>();
        }
        if (asrContentsWhenPause != null) {
            List<RecordJsAsrContent> currentAsr = new ArrayList<>(asrContentsWhenPause);
            saveContent.addAll(currentAsr);
        }
        NotePadLog.info(TAG, "onPause, save asr to db, save size: " + saveContent.size() + ", asrResultQueueForPause size: "
                + asrResultQueueForPause.size() + ", asrResultQueue size: " + asrResultQueue.size());
        mVoiceCardFileManager.saveAsrMap(recordUuid, asrMapData);
    }

    private void pauseStateQueueHandle(boolean isFinish) {
        // Both result queues are guarded by the asrResultQueue monitor. Code that adds to either
        // queue has to hold the same monitor, or results could be drained while they are still
        // arriving.
        synchronized (asrResultQueue) {
            // This only proceeds when the last state was pause and results are waiting from that
            // pause. A pause that produced no results throws away the pause-time contents and the
            // live queue, so nothing stale is saved later.
            if (!mLastPauseState || asrResultQueueForPause.isEmpty()) {
                if (mLastPauseState && asrResultQueueForPause.isEmpty()) {
                    NotePadLog.info(TAG, "clear asrContentsWhenPause because there is not "
                            + "ASR results in pause state");
                    clearAsrContentsList();
                    clearAsrResultQueue();
                }
                return;
            }
            NotePadLog.info(TAG, "last is pause and asrResultQueueForPause is not empty");
            // The first queued result decides which recording is being saved. Later results with a
            // different or null uuid are dropped while the queue drains.
            AsrBaseBean current = asrResultQueueForPause.getFirst();
            String recordUuid = null;
            if (current != null) {
                if (current instanceof JsAsrResult) {
                    recordUuid = ((JsAsrResult) current).getVoiceUuid();
                } else {
                    recordUuid = ((JsTransResult) current).getVoiceId();
                }
            }
            if (mMainHandler == null || recordUuid == null) {
                return;
            }
            List<JsAsrResult> asrList = new ArrayList<>();
            List<JsTransResult> transList = new ArrayList<>();
            List<JsTransResult> transResultList = new ArrayList<>();
            while (!asrResultQueueForPause.isEmpty()) {
                AsrBaseBean bean = asrResultQueueForPause.getFirst();
                if (bean instanceof JsAsrResult) {
                    String uuid = ((JsAsrResult) bean).getVoiceUuid();
                    if (uuid != null && uuid.equals(recordUuid)) {
                        asrList.add(((JsAsrResult) bean));
                    }
                } else if (bean instanceof JsTransResult) {
                    String uuid = ((JsTransResult) bean).getVoiceId();
                    if (uuid != null && uuid.equals(recordUuid)) {
                        JsTransResult transResult = (JsTransResult) bean;
                        // A translation equal to one already kept as final is not added again.
                        // Partial translations go into transList, and only non-partial ones become
                        // saved results.
                        if (!transResultList.contains(transResult)) {
                            transList.add(transResult);
                        }
                        if (!transResult.isPartial() && !transResultList.contains(transResult)) {
                            transResultList.add(transResult);
                        }
                    }
                }
                asrResultQueueForPause.removeFirst();
            }
            // On finish, the last recognition result is marked final so the saved text ends with a
            // complete segment.
            if (isFinish && !asrList.isEmpty()) {
                asrList.get(asrList.size() - 1).setIsFinal(true);
            }
            // On finish, the last translation is kept as a result only if it is already
            // non-partial.
            if (isFinish && !transList.isEmpty()) {
                JsTransResult jsTransResult = transList.get(transList.size() - 1);
                if (!jsTransResult.isPartial()) {
                    transResultList.add(jsTransResult);
                }
            }
            List<RecordJsAsrContent> saveContent = new ArrayList<>();
            // Only the pause-time contents that are not translations are carried into the save.
            // Translations are rebuilt from transResultList.
            for (RecordJsAsrContent data : asrContentsWhenPause) {
                if (!data.isTranslation()) {
                    saveContent.add(data);
                }
            }
            // The live queue is cleared while still under the monitor. The save itself is posted
            // to the main handler, and the lambda captures only local lists.
            clearAsrResultQueue();
            String finalRecordUuid = recordUuid;
            mMainHandler.post(() -> savePauseQueueResult(saveContent, asrList, finalRecordUuid, transResultList,
                    isFinish));
        }
    }

    private void registerActionBroadcastReceiver() {
        if (mActionReceiver == null) {
            NotePadLog.info(TAG, " registerActionBroadcastReceiver.");
            mActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }
                    try {
                        String action = intent.getAction();
                        NotePadLog.info(TAG, " BroadcastReceiver onReceive action:" + action);
                        // For the disappear action, the event is reported and the notification
                        // cancel is posted to the main handler. The callback runs only when a main
                        // handler exists.
                        if (TextUtils.equals("com.hihonor.notepad.record.audio.disappear_notification", action)) {
                            NotePadReporter.reportOnceEventCount(
                                    HnNotePadApplication.getContext().getApplicationContext(), 630);
                            if (getMainHandler(VoiceCardRecorderManager.this) != null) {
                                getMainHandler(VoiceCardRecorderManager.this).post(() ->
                                        RecordNotificationHelper.getInstance().cancelRecordNotification());
                                onDisappearNotification(VoiceCardRecorderManager.this);
                            }
                        } else {
                            // The stop action ends recording straight away. Pause and play actions
                            // are registered but fall through to the log here.
                            if (TextUtils.equals("notification_record_stop", action)) {
                                stopAudioRecord();
                                return;
                            }
                            NotePadLog.info(TAG, "BroadcastReceiver other case.");
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        NotePadLog.error(TAG, "receive intent data occur error");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.notepad.record.audio.action.pause");
            filter.addAction("com.hihonor.notepad.record.audio.action.play");
            filter.addAction("com.hihonor.notepad.record.audio.disappear_notification");
            filter.addAction("notification_record_stop");
            // The receiver and filter are built first, but registration is skipped for a finishing
            // or destroyed activity. The isReceiverRegistered flag stops a second registration.
            if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                return;
            }
            if (!isReceiverRegistered) {
                // The receiver is not exported, so only broadcasts from within the app reach it.
                mActivity.registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                isReceiverRegistered = true;
            }
        }
    }

    private void recordAsrEnd(String recordId) {
        // A value of -1 means no recognition session is running. Nothing is reported, and the
        // start times are left as they are.
        if (mAsrStartTime == -1 || LanguageUtils.isEmpty(recordId)) {
            return;
        }
        long duration = System.currentTimeMillis() - mAsrStartTime;
        Context context = HnNotePadApplication.getContext();
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return;
            }
            // When the two start times are equal, the whole session is reported with the flag set.
            // A later start time with the flag means only the time since it counts. Otherwise the
            // flag comes from the file manager, or from the stored default when there is no file
            // manager.
            if (mAsrStartTimeWithCts == mAsrStartTime) {
                NotePadReporter.reportAsrUsageDuration(appContext, duration, 1, true);
            } else if (mAsrStartTimeWithCts > mAsrStartTime) {
                NotePadReporter.reportAsrUsageDuration(appContext,
                        System.currentTimeMillis() - mAsrStartTimeWithCts, 1, true);
            } else {
                boolean isOpenCts = mVoiceCardFileManager == null
                        ? PreferenceUtil2.isAsrOpenCtsDefault() : mVoiceCardFileManager.getOpenCtsStatus(recordId);
                NotePadReporter.reportAsrUsageDuration(appContext, duration, 1, isOpenCts);
            }
            if (mVoiceCardFileManager != null) {
                RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceCardShowState(recordId);
                if (showState != null) {
                    NotePadReporter.reportAsrIdentifyPeople(appContext, showState.getAll().size());
                }
            }
        }
        // Both start times go back to -1, so a second call without a new start reports nothing.
        mAsrStartTime = -1;
        mAsrStartTimeWithCts = -1;
        NotePadLog.info(TAG, "Report asr2.0 usage duration : " + duration);
    }

    private void recordTranslateEnd() {
        Language source = AsrAgent.getInstance().getTranslateLanguage();
        Language target = AsrAgent.getInstance().getLanguage();
        // mTranStartTime of -1 means no translation is in progress. The report pairs the translate
        // language as the source with the recognition language as the target.
        if (mTranStartTime == -1 || source == null) {
            return;
        }
        long duration = System.currentTimeMillis() - mTranStartTime;
        NotePadReporter.reportTranslateUsageDuration(source.toString(), target.toString(), String.valueOf(duration));
        mTranStartTime = -1L;
        NotePadLog.info(TAG, "Report translate usage duration : " + duration);
    }

    private void showAsrErrorToast(Context context, int textResId) {
        NotePadLog.info(TAG, "showAsrErrorToast called ");
        if (context == null) {
            NotePadLog.error(TAG, "showAsrErrorToast context is null");
            return;
        }
        long now = System.currentTimeMillis();
        // Error toasts are throttled to at most one every TOAST_WAIT_TIME ms. For example, an
        // error 3000 ms after the last toast is only logged. The timestamp moves only when a toast
        // is actually shown.
        long elapsedTime = now - mAsrErrorToastTime;
        if (elapsedTime <= TOAST_WAIT_TIME) {
            NotePadLog.error(TAG, "showAsrErrorToast error too many, not toast");
            return;
        }
        mAsrErrorToastTime = now;
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show();
    }

    static Handler getSendAsrContentHandler(VoiceCardRecorderManager that) {
        return that.sendAsrContentHandler;
    }

    static Runnable getSendAsrRunnable(VoiceCardRecorderManager that) {
        return that.sendAsrRunnable;
    }

    static void setAsrStateChangePopWindowShow(VoiceCardRecorderManager that, boolean value) {
        that.isAsrStateChangePopWindowShow = value;
    }
}
