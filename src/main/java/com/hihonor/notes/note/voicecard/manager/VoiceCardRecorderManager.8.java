package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.callback.VoiceCardRecorderManagerCallback;
import com.hihonor.notes.note.voicecard.dispatcher.RecordStateDispatcher;
import com.hihonor.notes.note.voicecard.entity.AsrBaseBean;
import com.hihonor.notes.note.voicecard.entity.JsAsrResult;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.JsTransResult;
import com.hihonor.notes.note.voicecard.entity.RecordState;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import app.torvenix.OfflineTranslationPresenter;
import app.asr.agent.AsrAgent;

import asrlang.AsrDisplayNameUtils;
import asrlang.AsrLanguageHelper;

public class VoiceCardRecorderManager implements OfflineTranslationPresenter.AsrHost{

    private static final String TAG = "VoiceCardRecorderManager";

    /**
     * 存放ASR结果的队列（Asr结果，平移结果）
     **/
    private final Deque<AsrBaseBean> asrResultQueue = new LinkedList<>();

    private String currentRecordUuid;

    private long mAsrStartTime = -1L;

    private long mAsrStartTimeWithCts = -1L;

    private volatile boolean isRecordStopping = false;

    private static boolean HAS_TOAST_MSG_POPPED_UP = false;

    private static boolean LAST_MOBILE_CONNECTED_STATE = false;

    private long mAsrServeErrorTimeMs = 0L;

    // 当前时间间隔的时间
    private int lastIntervalData = -1;

    private RecordStateDispatcher mRecordStateDispatcher = new RecordStateDispatcher();

    private volatile int mAudioTime = 0;

    // 是否已经开始发送Asr
    private AtomicBoolean isAsrSendStart = new AtomicBoolean(false);

    // 是否正在录音
    private boolean mIsRecording = false;

    private BroadcastReceiver mActionReceiver = null;

    // 广播监听者是否注册
    private volatile boolean isReceiverRegistered = false;

    // 记录当前录音期间是否有异语种切换提示弹窗
    private volatile boolean isTransStateChangePopWindowShow = false;

    private final Map<String, Runnable> mAsrProgressRunnables =
            new HashMap<>();

    private VoiceCardFileManager mVoiceCardFileManager;

    private VoiceCardRecorderManagerCallback mManagerCallback;

    private JsVoiceWebBridge mVoiceWebBridge;

    private android.os.Handler mMainHandler;

    private Activity mActivity;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Handler sendAsrContentHandler;

    public boolean checkOriginalRecording() {
        if (mManagerCallback == null) return false;
        return mManagerCallback.checkOriginalRecording();
    }

    private void showWebViewHintTipsIfNeed() {
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The preference is written before the tip is posted, so it is marked as shown even if the
        // post never runs.
        boolean isWebHintCanShow = isWebHintCanShow(sp.getBoolean("key_show_webview_hint_tips", false));
        if (isWebHintCanShow && mVoiceWebBridge != null && mMainHandler != null) {
            sp.edit().putBoolean("key_show_webview_hint_tips", true).apply();
            mMainHandler.post(this::showWebViewHintTipsOnMain);
        }
    }

    private void startAsrProgressTimer(String voiceId, String tabKey, long estimatedTime) {
        // Any earlier runnable for this voiceId is stopped first, so two loops never tick for the
        // same id.
        stopAsrProgressTimer(voiceId); // 先停止任何已有的定时器
        AsrStateRepository.AsrProgressState currentState = AsrStateRepository.getInstance().getAsrState(voiceId);
        // A new state records the start time. An existing state keeps its original startTime, so
        // progress resumes from the real elapsed time instead of restarting at 0.
        if (currentState == null) {
            long startTime = System.currentTimeMillis();
            currentState = new AsrStateRepository.AsrProgressState(startTime, estimatedTime, tabKey);
            AsrStateRepository.getInstance().putAsrState(voiceId, currentState);
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.startVoiceAiLoading(voiceId, tabKey, null, null);
            }
            NotePadLog.debug(TAG, "ASR timer started for voiceId: " + voiceId);
        } else {
            currentState.estimatedTime = estimatedTime;
            currentState.tabKey = tabKey;

            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.startVoiceAiLoading(voiceId, tabKey, null, null);
            }
            NotePadLog.debug(TAG, "ASR timer resumed for voiceId: " + voiceId);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The state is read again on every tick, so a later call that changes
                // estimatedTime or tabKey takes effect on the next post without a new runnable.
                AsrStateRepository.AsrProgressState state = AsrStateRepository.getInstance().getAsrState(voiceId);

                if (state != null && state.estimatedTime > 0) {
                    // Progress is whole elapsed seconds over estimatedTime, so estimatedTime is in
                    // seconds. For example, 30 s elapsed with estimatedTime 60 gives 50; 45 s with
                    // 40 gives 112, which is capped to 99.
                    long elapsedSeconds = (System.currentTimeMillis() - state.startTime) / 1000;

                    int progress = (int) (elapsedSeconds * 100 / state.estimatedTime);
                    // The bar is held at 99 and never shows 100 here. Reaching the end is left to
                    // whatever ends the timer.
                    if (progress >= 100) {
                        progress = 99;
                    }
                    if (getVoiceWebBridge(VoiceCardRecorderManager.this) != null) {
                        String msg = getActivity(VoiceCardRecorderManager.this).getString(R.string.voice_ai_loading_generating, String.valueOf(progress)) + "%";
                        getVoiceWebBridge(VoiceCardRecorderManager.this).onAILoadingProcess(voiceId, state.tabKey, progress, msg);
                    } else {
                        stopAsrProgressTimer(voiceId);
                        NotePadLog.debug(TAG,"ASR timer for " + voiceId + " stopped because mVoiceWebBridge is null.");
                        return;
                    }
                    // Both branches repost every 1000 ms, but only while voiceId is still a key in
                    // mAsrProgressRunnables. Removing the entry is what ends the loop, even at 99.
                    if (progress < 99) {
                        if (getAsrProgressRunnables(VoiceCardRecorderManager.this).containsKey(voiceId)) {
                            getHandler(VoiceCardRecorderManager.this).postDelayed(this, 1000);
                        }
                    } else {
                        NotePadLog.debug(TAG,"ASR progress for " + voiceId + " reached 99%. Waiting for completion signal.");
                        if (getAsrProgressRunnables(VoiceCardRecorderManager.this).containsKey(voiceId)) {
                            getHandler(VoiceCardRecorderManager.this).postDelayed(this, 1000);
                        }
                    }
                } else {
                    stopAsrProgressTimer(voiceId);
                    NotePadLog.debug(TAG,"ASR timer for " + voiceId + " stopped due to invalid state.");

                }
            }
        };
        // The runnable is stored before it is posted, so the first tick already finds its key and
        // keeps rescheduling.
        mAsrProgressRunnables.put(voiceId, runnable);
        mHandler.post(runnable);
    }

    private void startRecordPrepare() {
        if (mActivity == null) {
            return;
        }
        // The UI preparation is posted, while the steps below run right away on the calling
        // thread.
        if (mMainHandler != null && mVoiceWebBridge != null) {
            mMainHandler.post(this::startRecordPrepareOnMain);
        }

        setScreenAutoPower(true);
        //流量提示，每次最弹出一次
        try {
            // This is checked again before any Toast or Resources use, because a finishing
            // Activity cannot show a Toast.
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) return;
            Resources resources = getAppResources();
            if (resources == null) {
                return;
            }
            boolean mobileConnectedFlag = NetWorkUtils.isMobileConnected(mActivity);
            // These flags are static, so they are shared by every instance. The toast is allowed
            // again only when mobile data goes from off to on between two prepares.
            if (mobileConnectedFlag && !LAST_MOBILE_CONNECTED_STATE) {//开启流量
                //再次弹出Toast
                HAS_TOAST_MSG_POPPED_UP = false;
            }
            LAST_MOBILE_CONNECTED_STATE = mobileConnectedFlag;

            //半场流量提示
            if (!HAS_TOAST_MSG_POPPED_UP) {
                if (mobileConnectedFlag) {//开启流量
                    HAS_TOAST_MSG_POPPED_UP = true;
                    Toast.makeText(mActivity, resources.getString(R.string.mobile_traffic_notification), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            NotePadLog.error(TAG,"startRecordPrepare: getString(text_quick_record_voice_tips)");
        }
    }

    /**
     * 启动ASR发送数据任务，只启动一次
     */
    private void startSendAsrRunnable() {
        if (sendAsrContentHandler == null) {
            NotePadLog.error(TAG,"startSendAsrRunnable error, sendAsrContentHandler is null");
            return;
        }
        // The flag keeps the send runnable from being posted twice. It is set after the post, so
        // this method must not race with itself from another thread.
        if (!isAsrSendStart.get()) {
            NotePadLog.info(TAG,"startSendAsrRunnable");
            sendAsrContentHandler.post(sendAsrRunnable);
            isAsrSendStart.set(true);
        }
    }

    private void stopAsrDelayed() {
        if (mMainHandler == null) {
            return;
        }
        // This returns early without a main handler, even though the ASR calls below do not use
        // it.
        AsrAgent.getInstance().stopAsr();
        AsrAgent.getInstance().resetBytesCount();
    }

    /**
     * 录音停止或暂停后更新录音状态
     **/
    private void stopRecordState() {
        //更新录音状态
        RecordState recordState = getRecordState();
        // A pause only moves PAUSING to PAUSED and returns early. mIsRecording and
        // currentRecordUuid are kept so recording can resume.
        if (recordState == RecordState.PAUSING) {
            setRecordState(RecordState.PAUSED);
            return;
        } else if (recordState == RecordState.STOPPING) {
            setRecordState(RecordState.STOPED);
        }
        // This is reached for STOPPING and for any other state, not only STOPPING. Recording is
        // marked over and the uuid is cleared.
        mIsRecording = false;
        currentRecordUuid = null;
    }

    private void stopRecordToUpdateAsrState(String voiceUuid) {
        if (mVoiceCardFileManager == null || mVoiceWebBridge == null) {
            return;
        }
        JsAsrTransResult translator = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (translator == null) {
            translator = new JsAsrTransResult();
        }
        // The entry is forced to the plain voice-to-text label and switched off. The web view is
        // updated before the value is persisted.
        translator.setDisplayName(mActivity.getResources().getString(R.string.voice_to_text));
        translator.setOn(false);
        mVoiceWebBridge.switchAsrState(voiceUuid, JsonUtils2.toJson(translator));
        mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, translator);
    }

    private void stopRecordingForJs(String voiceUuid, Consumer<Boolean> recordFileSaveFinishedFlagNotify) {
        NotePadLog.error(TAG,"stopRecordingForJs called!");
        // On invalid input, the callback gets false, so the caller can tell a rejected stop from a
        // completed save.
        if (mMainHandler == null || TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error(TAG,"stopRecordingForJs invalid input, voiceUuid：" + voiceUuid);
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(false);
            }
            return;
        }

        // The recording UI is dismissed first. The finish step runs 100 ms later on the same
        // handler, so it always comes after the dismiss.
        mMainHandler.post(() -> dismissRecordingUiForJs(voiceUuid));

        mMainHandler.postDelayed(() -> stopRecordingForJsFinish(recordFileSaveFinishedFlagNotify, voiceUuid), 100);
        // The receiver is unregistered at once, not after the delayed finish.
        unregisterActionBroadcastReceiver();
    }

    private void switchJsAsr(String voiceUuid, JsAsrTransResult asrResult) {
        if (asrResult == null) {
            return;
        }
        if (!asrResult.isTranslator()) {
            // 根据用户选择的输入语种确定展示名称
            AsrItem asrItem = AsrItem.getChildItem(Integer.parseInt(asrResult.getAsrLanguage()));
            if (asrItem != null) {
                // Item id 1 keeps whatever display name it already has. The other ids get their
                // resource title.
                if (asrItem.mId != 1 && mActivity != null) {
                    boolean enabledChinese = OfflineCollectConfig.getInstance().isChineseEnabled();
                    boolean enabledMandarin = OfflineCollectConfig.getInstance().isMandarinEnabled();
                    String selectedTitle = mActivity.getResources().getString(asrItem.mTitle);
                    // For item id 2, in China and while recording, the label comes from config:
                    // Mandarin first, then Chinese, then the default Mandarin string.
                    if (asrItem.mId == 2) {
                        boolean isMainlandSupported = com.hihonor.baselib.util.CommonUtils2.isChinaRegion();
                        // 中国 且 正在录音时再进行语种提示
                        if (isMainlandSupported && isRecording()) {
                            // 中文控制
                            if (enabledMandarin) {
                                selectedTitle = mActivity.getResources().getString(R.string.asr_language_Chinese_Mandarin);
                            } else if (enabledChinese) {
                                selectedTitle = mActivity.getResources().getString(R.string.asr_language_Chinese);
                            } else {
                                selectedTitle = mActivity.getResources().getString(R.string.hvc_chinese_mandarin);
                            }
                        }
                    }
                    asrResult.setDisplayName(selectedTitle);
                }
            }
        }

        // The result is saved before the UI update is posted, so the main thread applies an entry
        // that is already stored.
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAsrLanguage(voiceUuid, asrResult);
        }
        NotePadLog.info(TAG,"switchJsAsr voiceUuid is " + voiceUuid);
        if (mMainHandler != null) {
            mMainHandler.post(() -> applyJsAsrResultOnMain(asrResult, voiceUuid));
        }
    }

    private void unregisterActionBroadcastReceiver() {
        NotePadLog.info(TAG," unregisterActionBroadcastReceiver.");
        if (mActionReceiver != null && mActivity != null && isReceiverRegistered) {
            // The flag is cleared before unregisterReceiver, so this block runs at most once per
            // registration.
            isReceiverRegistered = false;
            mActivity.unregisterReceiver(mActionReceiver);
            mActionReceiver = null;
        }
    }

    private void updateAsrAndTranslatorNormalLanguage(JsAsrTransResult result) {
        // -1 means no language. Every non-empty field here must be numeric, or parseInt throws.
        int asrLanguage = !TextUtils.isEmpty(result.getAsrToTextLanguage())
                ? Integer.parseInt(result.getAsrToTextLanguage()) : -1;
        // For plain ASR that is not closed, the current asrLanguage overrides the saved
        // speech-to-text language.
        if (!TextUtils.isEmpty(result.getAsrLanguage()) && !result.isTranslator() && !result.isClosed()) {
            asrLanguage = Integer.parseInt(result.getAsrLanguage());
        }
        int transSrcLanguage = !TextUtils.isEmpty(result.getTransSrcLanguage())
                ? Integer.parseInt(result.getTransSrcLanguage()) : -1;
        // In translator mode, asrLanguage is the source and translateLanguage is the destination.
        // Each overrides its saved counterpart when present.
        if (!TextUtils.isEmpty(result.getAsrLanguage()) && result.isTranslator()) {
            transSrcLanguage = Integer.parseInt(result.getAsrLanguage());
        }
        int transDstLanguage = -1;
        if (!TextUtils.isEmpty(result.getTransDstLanguage())) {
            transDstLanguage = Integer.parseInt(result.getTransDstLanguage());
        }
        if (!TextUtils.isEmpty(result.getTranslateLanguage()) && result.isTranslator()) {
            transDstLanguage = Integer.parseInt(result.getTranslateLanguage());
        }
        if (result.isTranslator()) {
            AsrItem srcItem = AsrLanguageHelper.getTranslatorSrcItem(mActivity, asrLanguage, transSrcLanguage,
                    result.isTranslated(), result.isAsrToTexted());
            AsrItem dstItem = AsrLanguageHelper.getTranslatorDstItem(mActivity, srcItem, transDstLanguage,
                    result.isTranslated());
            // The result is changed only when both items resolve. Otherwise the caller's values
            // are left as they are.
            if (dstItem != null && srcItem != null) {
                result.setTranslateLanguage(String.valueOf(dstItem.mId));
                result.setAsrLanguage(String.valueOf(srcItem.mId));
                result.setDisplayName(AsrDisplayNameUtils.getTranslatorDisplayName(mActivity, srcItem.mId, dstItem.mId, true));
            }
        } else {
            AsrItem asrItem = AsrLanguageHelper.getAsrItem(mActivity, asrLanguage, result.isAsrToTexted());
            if (asrItem != null) {
                result.setAsrLanguage(String.valueOf(asrItem.mId));
                // Plain ASR sets the translate language to the same id as the ASR language.
                result.setTranslateLanguage(String.valueOf(asrItem.mId));
                result.setDisplayName(mActivity.getResources().getString(asrItem.mTitle));
            }
        }
    }

    private void updateAsrAndTranslatorStatus(String voiceUuid, JsAsrTransResult result) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        JsAsrTransResult savedResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (savedResult == null || result == null) {
            return;
        }
        // The saved translation is copied only when both source and destination exist, so a
        // half-set pair never marks the result translated.
        if (!TextUtils.isEmpty(savedResult.getTransSrcLanguage())
                && !TextUtils.isEmpty(savedResult.getTransDstLanguage())) {
            result.setTransDstLanguage(savedResult.getTransDstLanguage());
            result.setTranslated(true);
            result.setTransSrcLanguage(savedResult.getTransSrcLanguage());
        }
        if (!TextUtils.isEmpty(savedResult.getAsrToTextLanguage())) {
            result.setAsrToTexted(true);
            result.setAsrToTextLanguage(savedResult.getAsrToTextLanguage());
        }
    }

    private void updateAsrResultBean(AsrResultBean bean, String voiceUuid) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        JsAsrTransResult savedResult = mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid);
        if (savedResult == null) {
            return;
        }
        // This overwrites the bean's translate and speech-to-text fields with the saved entry and
        // adds the current user permission flags. If nothing is saved, the bean is left unchanged.
        bean.setAsrToTexted(savedResult.isAsrToTexted());
        bean.setAsrToTextLanguage(savedResult.getAsrToTextLanguage());
        bean.setTranslated(savedResult.isTranslated());
        bean.setTransSrcLanguage(savedResult.getTransSrcLanguage());
        bean.setTransDstLanguage(savedResult.getTransDstLanguage());
        bean.setIsTranslatorUserAllowOpen(PreferenceUtil2.isTranslatorUserAllowOpen());
        bean.setIsAsrUserAllowOpen(PreferenceUtil2.isAsrUserAllowOpen());
    }

    private void updateDirtyStatus(String voiceUuid) {
        if (voiceUuid == null || mMainHandler == null) {
            return;
        }
        mMainHandler.post(() -> markDirtyStatusOnMain(voiceUuid));
    }


    private void waitSendOverAndStop(final String voiceUuid, final Consumer<Boolean> recordFileSaveFinishedFlagNotify) {
        // With a null voiceUuid, nothing is drained, and the caller is still told the save
        // finished.
        if (voiceUuid == null) {
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
            return;
        }
        // With an empty queue, the callback reports true at once without taking the lock.
        if (asrResultQueue.isEmpty()) {
            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
            return;
        }
        synchronized (asrResultQueue) {
            // This drains the whole queue under its lock. Beans that belong to another voice are
            // dropped, not requeued. Beans with no voice id are still sent.
            while (!asrResultQueue.isEmpty()) {
                AsrBaseBean asrBaseBean = asrResultQueue.pollFirst();
                if (asrBaseBean == null) {
                    continue;
                }
                String tmpVoiceUuid = null;
                if (asrBaseBean instanceof JsAsrResult) {
                    JsAsrResult jsAsrResult = (JsAsrResult) asrBaseBean;
                    tmpVoiceUuid = jsAsrResult.getVoiceUuid();
                } else if (asrBaseBean instanceof JsTransResult) {
                    JsTransResult jsTransResult = (JsTransResult) asrBaseBean;
                    tmpVoiceUuid = jsTransResult.getVoiceId();
                }
                if (tmpVoiceUuid != null && !tmpVoiceUuid.equals(voiceUuid)) {
                    continue;
                }
                final AsrBaseBean tempAsrBaseBean = asrBaseBean;
                // Each bean is sent 50 ms later on the main handler, keeping queue order. The
                // callback below therefore runs before these sends are delivered.
                mMainHandler.postDelayed(() -> sendQueuedAsrBean(tempAsrBaseBean, voiceUuid), 50);
            }

            if (recordFileSaveFinishedFlagNotify != null) {
                recordFileSaveFinishedFlagNotify.accept(true);
            }
        }
    }

    public void addRecordStateListener(RecordStateListener listener) {
        if (null == listener) return;
        mRecordStateDispatcher.add(listener);
    }

    public void callJsStartRecordVoice(final String uuid, JsAudioMethodData recorderDTOModel) {
        if (null != mMainHandler && null != uuid) {
            mMainHandler.post(() -> startRecordVoiceOnMain(uuid, recorderDTOModel));
        }
    }

    /**
     * These static setters let other classes in this package write private state on a given
     * instance.
     */
    static void setRecordStopping2(VoiceCardRecorderManager voiceCardRecorderManager, boolean isRecordStopping) {
        voiceCardRecorderManager.isRecordStopping = isRecordStopping;
    }

    static void setTransStateChangePopWindowShow(VoiceCardRecorderManager voiceCardRecorderManager, boolean isShow) {
        voiceCardRecorderManager.isTransStateChangePopWindowShow = isShow;
    }

    static void setLastIntervalData(VoiceCardRecorderManager voiceCardRecorderManager, int lastIntervalData) {
        voiceCardRecorderManager.lastIntervalData = lastIntervalData;
    }

    static void setAsrServeErrorTimeMs(VoiceCardRecorderManager voiceCardRecorderManager, long errorTimeMs) {
        voiceCardRecorderManager.mAsrServeErrorTimeMs = errorTimeMs;
    }

    static void setAsrStartTime(VoiceCardRecorderManager voiceCardRecorderManager, long startTime) {
        voiceCardRecorderManager.mAsrStartTime = startTime;
    }

    static void setAsrStartTimeWithCts(VoiceCardRecorderManager voiceCardRecorderManager, long startTimeWithCts) {
        voiceCardRecorderManager.mAsrStartTimeWithCts = startTimeWithCts;
    }

    static void setAudioTime(VoiceCardRecorderManager voiceCardRecorderManager, int audioTime) {
        voiceCardRecorderManager.mAudioTime = audioTime;
    }
}
