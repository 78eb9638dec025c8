package com.hihonor.notes.note.voicecard.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.hihonor.baselib.util.NetworkMonitorManager;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.SpeechRecognizerResultWrapper;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.VoiceRecordJsInitConfig;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;

import logging2.NotePadLog;

import asrstate.AsrStateHolder;
import app.notes.util.NoteLog;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import app.torvenix.OfflineTranslationPresenter;

import app.ellipsize.PermissionHost;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost {
    private int mAsrTimeOffset;

    private int mLastAsrTimeOffset;

    private long mLastOffsetOfFinal;

    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();

    private Handler sendAsrContentHandler;

    private boolean mIsInitAsrOk;

    private final Map<String, String> mSpeakerChangedMap = new ConcurrentHashMap<>();

    private List<Integer> currentRecordingBeforeTimeList = null;

    private String currentRecordUuid;

    private VoiceCardFileManager mVoiceCardFileManager;

    private JsVoiceWebBridge mVoiceWebBridge;

    private volatile boolean mForceStopSave = false;

    private String mNoteId = "";

    private Activity mActivity;

    private String mForceStopVoiceId = "";

    private volatile boolean mIsTipsShown = false;

    private volatile boolean mIsSetAsrContents = false;

    private String mNetErrorAsrVoiceUuid = "";

    private long mAsrServeErrorTimeMs = 0;

    private RecordState mRecordState = RecordState.UNKNOWN;

    private final ReentrantReadWriteLock mStateLock = new ReentrantReadWriteLock();

    private int lastIntervalData = -1;

    private volatile int mAudioTime = 0;

    private long indexAsrResultSecond = 0L;

    private Runnable mNotificationPermissionGrantedCallback = null;

    private final Map<String, Runnable> mAsrProgressRunnables = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private Handler mMainHandler;

    private String changeSpeakerStr(String speaker) {
        // Without application resources an empty name is returned and is not cached.
        Resources res = getAppResources();
        if (res == null) {
            return "";
        }
        if (speaker == null) {
            // With no speaker the label falls back to speaker 1. Chinese locales join the number
            // with no space and others use a space.
            if (getLanguage().endsWith("zh")) {
                return res.getString(R.string.speaker_man) + "1";
            } else {
                return res.getString(R.string.speaker_man) + " 1";
            }
        }
        // Display names are cached per raw speaker id. A name is fixed at first sight and does not
        // follow later locale changes.
        if (!mSpeakerChangedMap.containsKey(speaker)) {
            mSpeakerChangedMap.put(speaker, getOriginSpeakerName(speaker));
        }
        return mSpeakerChangedMap.get(speaker);
    }

    private String getOriginSpeakerName(String speaker) {
        Resources res = getAppResources();
        if (res == null) {
            return "";
        }
        if (getLanguage().endsWith("zh")) {
            // The first three characters of the speaker id are dropped and the rest is appended as
            // the number. Ids shorter than three characters throw StringIndexOutOfBoundsException.
            return res.getString(R.string.speaker_man) + speaker.substring(3);
        }
        return res.getString(R.string.speaker_man) + " " + speaker.substring(3);
    }

    private Resources getAppResources() {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        return resources;
    }

    private String getLanguage() {
        if (mActivity != null && mActivity.getResources() != null
                && mActivity.getResources().getConfiguration() != null) {
            Locale locale = mActivity.getResources().getConfiguration().locale;
            if (locale == null) {
                return "";
            }
            return locale.getLanguage();
        }
        return "";
    }

    private String getNoteUuid() {
        if (mManagerCallback == null) {
            return "";
        }
        return mManagerCallback.getNoteUuid();
    }

    private RecordState getRecordState() {
        mStateLock.readLock().lock();
        try {
            return mRecordState;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    private void clearCurrentRecordingBeforeTimeList() {
        currentRecordingBeforeTimeList = null;
    }

    private void clearAsrResultQueue() {
        // Clearing an empty queue only logs an error and changes nothing.
        if (asrResultQueue.isEmpty()) {
            NotePadLog.error("VoiceCardRecorderManager", "clearAsrResultQueue fail, asrResultQueue is empty");
            return;
        }
        asrResultQueue.clear();
    }

    private void addToQueue(String voiceUuid, AsrBaseBean item) {
        if (item == null || voiceUuid == null) {
            return;
        }
        // 添加VoiceUuid
        if (item instanceof JsAsrResult) {
            ((JsAsrResult) item).setVoiceUuid(voiceUuid);
        } else if (item instanceof JsTransResult) {
            ((JsTransResult) item).setVoiceId(voiceUuid);
        }

        // The send runnable is started before the item is queued, so it may first run on a queue
        // that does not yet hold this item.
        startSendAsrRunnable();

        // Queue access is synchronized here, but clearAsrResultQueue and the isEmpty check in
        // flushAsrQueueAndSave read it without this lock.
        synchronized (asrResultQueue) {
            if (asrResultQueue.isEmpty()) {
                asrResultQueue.add(item);
                return;
            }
            AsrBaseBean last = asrResultQueue.getLast();
            if (last == null) {
                asrResultQueue.add(item);
                return;
            }

            String voiceIdByItem = null;
            if (item instanceof JsAsrResult) {
                voiceIdByItem = ((JsAsrResult)item).getVoiceUuid();
            } else if (item instanceof JsTransResult) {
                voiceIdByItem = ((JsTransResult)item).getVoiceId();
            }
            // The item's id was just set to voiceUuid above, so for JsAsrResult and JsTransResult
            // this branch is taken only if the setter stores something else.
            if (voiceIdByItem != null && !voiceIdByItem.equals(voiceUuid)) {
                asrResultQueue.add(item);
                return;
            }

            // A non-final recognition or partial translation overwrites the queue tail, so only
            // the newest interim text waits to be sent. Final results and complete translations
            // are appended so none is lost. Other bean types count as replaceable.
            boolean canReplaceInsteadOfAdd = true;
            if (item instanceof JsAsrResult) {
                boolean isFinal = ((JsAsrResult) item).isFinal();
                // 最终结果不替换
                if (isFinal) {
                    canReplaceInsteadOfAdd = false;
                } else {
                    canReplaceInsteadOfAdd = true;
                }
            } else if (item instanceof JsTransResult) {
                boolean isPartial = ((JsTransResult) item).isPartial();
                if (isPartial) {
                    canReplaceInsteadOfAdd = true;
                } else {
                    canReplaceInsteadOfAdd = false;
                }
            }

            // The tail is replaced whatever its type or voice id, so a partial item can overwrite
            // a final result already waiting at the tail.
            if (canReplaceInsteadOfAdd) {
                asrResultQueue.removeLast();
                asrResultQueue.addLast(item);
            } else {
                asrResultQueue.add(item);
            }
        }
    }

    private void flushAsrQueueAndSave(String voiceId) {
        Runnable saveTask = () -> onAsrQueueFlushed(voiceId);
        // While results are still pending, the periodic sender is cancelled and the save waits
        // until waitSendOverAndStop reports the queue drained. Otherwise onAsrQueueFlushed runs at
        // once.
        if (!asrResultQueue.isEmpty()) {
            NotePadLog.warn("VoiceCardRecorderManager", "stop for asrResultQueuenot empty, waitSendOverAndStop");
            if (sendAsrContentHandler != null) {
                sendAsrContentHandler.removeCallbacks(sendAsrRunnable);
            }
            waitSendOverAndStop(voiceId, isSendOver -> saveTask.run());
            return;
        }
        saveTask.run();
    }

    private void addNetChangeListener() {
        NotePadLog.info("VoiceCardRecorderManager", "addNetChangeListener");
        NetworkMonitorManager.getInstance(
                HnNotePadApplication.getInstance().getApplicationContext()).addListener(mNetworkStateListener);
    }

    /*
     * 申请通知权限
     */
    private void checkNotificationPermission(Runnable callback) {
        // The old callback is cleared first so a result arriving during the request cannot run a
        // stale callback. The new callback is stored even when permission is already granted and
        // it has run, so a later permission result can run it again.
        mNotificationPermissionGrantedCallback = null;
        if (PermissionUtils.requestPermissionIfNeeded(mActivity,
                Manifest.permission.POST_NOTIFICATIONS,
                121)) {
            callback.run();
        }
        mNotificationPermissionGrantedCallback = callback;
        // Removing before adding keeps a single registration of the listener on the activity
        // across repeated calls.
        removePermissionCallback();
        addPermissionCallback();
    }

    private void addPermissionCallback() {
        if (mActivity instanceof PermissionHost) {
            ((PermissionHost) mActivity).addPermissionCallback(mPermissionResultCallback);
        }
    }

    private void closeTorveNixToUpdateAsrState(String voiceId) {
        if (mVoiceCardFileManager == null || mVoiceWebBridge == null) {
            return;
        }
        RecordVoiceCardShowState voiceCardShowState = mVoiceCardFileManager.getVoiceCardShowState(voiceId);
        if (voiceCardShowState == null || voiceCardShowState.getJsAsrSelection() == null) {
            return;
        }
        // A deep clone is edited so the cached selection in the show state is not switched off in
        // place before it is saved.
        JsAsrTransResult transResult = voiceCardShowState.getJsAsrSelection().deepClone();
        transResult.setDisplayName(HnNotePadApplication.getInstance().getString(R.string.asr_record_to_text));
        transResult.setOn(false);
        mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceId, transResult);
        mVoiceWebBridge.switchAsrState(voiceId, JsonUtils2.toJson(transResult));
    }

    private String createTranslateResult(String asrUuid, SpeechRecognizerResult result, boolean isTargetLanguage) {
        return JsonUtils2.toJson(createTranslateResultObject(asrUuid, result, isTargetLanguage));
    }

    private JsonObject createTranslateResultObject(String asrUuid, SpeechRecognizerResult result,
            boolean isTargetLanguage) {
        JsonObject object = new JsonObject();
        object.addProperty("asrUuid", asrUuid);
        object.addProperty("translateContent", result.getText());
        object.addProperty("offset", result.getOffset());
        // The second index is the field value at build time, not derived from this result.
        object.addProperty("second", indexAsrResultSecond);
        if (result instanceof SpeechRecognizerResultWrapper) {
            SpeechRecognizerResultWrapper wrapper = (SpeechRecognizerResultWrapper) result;
            NotePadLog.info("VoiceCardRecorderManager",
                    "createTranslateResultObject  paragraph: " + wrapper.getParagraph());
            object.addProperty("paragraph", wrapper.getParagraph());
            object.addProperty("isPartial", wrapper.isPartial());
        }
        // The language is added only when both source and target are known. It reports the target
        // for translated text and the source otherwise.
        if (AsrStateHolder.getInstance().getSourceLanguage() != null
                && AsrStateHolder.getInstance().getTargetLanguage() != null) {
            object.addProperty("lang", isTargetLanguage
                    ? AsrStateHolder.getInstance().getTargetLanguage().toString()
                    : AsrStateHolder.getInstance().getSourceLanguage().toString());
        }
        object.addProperty("isTranslation", Boolean.TRUE);
        object.addProperty("duration", result.getDuration());
        return object;
    }

    /**
     * The pairing key doubles as the speaker source, so it has to follow the speaker id format
     * that getOriginSpeakerName expects.
     */
    private JsTransResult dealSplitSentenceResultInDualShow(SpeechRecognizerResult result) {
        NotePadLog.info("VoiceCardRecorderManager", "dealSplitSentenceResultInDualShow:");
        String pairedKey = getAsrResultTransPairedKey(result);
        String translateResult = createTranslateResult(pairedKey, result, false);
        String speakerName = getOriginSpeakerName(pairedKey);
        JsTransResult transResult = JsonUtils2.fromJson(translateResult, JsTransResult.class);
        if (transResult != null) {
            transResult.setVoiceId(currentRecordUuid);
            transResult.setSpeaker(speakerName);
        }
        return transResult;
    }

    /**
     * The ASR disconnect time is read and then reset to null, so a second call without a new
     * disconnect passes null to ChronoUnit.between and throws.
     */
    private static long disconnectASRDuration() {
        Instant now = Instant.now();
        Instant disconnectTime = AsrStateHolder.getInstance().getDisconnectTime();
        long duration = ChronoUnit.SECONDS.between(disconnectTime, now);
        AsrStateHolder.getInstance().setDisconnectTime(null);
        return duration;
    }

    // 偏移（秒）不回退，且不超过已录制时长
    private int getOffsetTimeOfAsrResult(long offsetOfFinal) {
        int offsetTime = (int) ((mAsrTimeOffset - AsrStateHolder.getInstance().getAsrTimeBase() + offsetOfFinal)
                / 1000L);
        int lastAsrTimeOffset = mLastAsrTimeOffset;
        if (lastAsrTimeOffset > offsetTime) {
            offsetTime = Math.max((int) ((offsetOfFinal - mLastOffsetOfFinal) / 1000L), 0) + lastAsrTimeOffset;
        }
        // Clamped to the recorded audio length in seconds (mAudioTime is in ms). The clamped value
        // is what the next call compares against, so a clamp can pull later results back too.
        mLastAsrTimeOffset = Math.min(offsetTime, mAudioTime / 1000);
        mLastOffsetOfFinal = offsetOfFinal;
        return mLastAsrTimeOffset;
    }

    private VoiceRecordJsInitConfig getVoiceCardInitConfig(JsAudioMethodData jsAudioMethodData) {
        Resources res = getAppResources();
        boolean isAsrEnable = isEnableAsr();
        // 1：录音转文字，2：双语实时识别
        int asrLanguage =  isAsrEnable ? 2 : 1;
        String defaultName = res == null ? "" : res.getString(R.string.voice_to_text);
        String masterTitle = AsrItem.getChildItem(asrLanguage) == null || res == null
                ? defaultName : res.getString(AsrItem.isOverSea()
                ? AsrItem.getChildItem(asrLanguage).mTitle : R.string.hvc_chinese_mandarin);
        // 判断是否为仅中文，或仅录音转文字权益
        boolean isChineseOnly = OfflineCollectConfig.getInstance().isAsrChineseOnly();
        boolean isDisabled = OfflineCollectConfig.getInstance().isAsrDisabled();
        if (isChineseOnly) {
            masterTitle = res == null ? defaultName : res.getString(R.string.asr_language_Chinese);
        }
        // Disabled ASR overrides the Chinese-only title, since it is checked later.
        if (isDisabled) {
            masterTitle = defaultName;
        }

        if (asrLanguage == 1) {
            // 录音转文字
            masterTitle = defaultName;
        }
        NoteLog.info("VoiceCardRecorderManager", "getVoiceCardInitConfig  displayName = " + masterTitle);
        // 是否打开了asr
        JsAsrTransResult jsAsrSelection = new JsAsrTransResult();
        jsAsrSelection.setOn(false);
        jsAsrSelection.setDisplayName(masterTitle);
        jsAsrSelection.setAsrLanguage(String.valueOf(asrLanguage));

        // The selection always starts switched off, even when ASR is enabled.
        return new VoiceRecordJsInitConfig(true, isAsrEnable, false, jsAsrSelection, jsAudioMethodData);
    }

}
