/*
 * Plays recorded voice cards in a note and keeps every view of that playback in step: the web
 * editor through two JavaScript bridges, a host callback, an optional floating edit layout, a wave
 * layout and a system notification. A start request goes through playVoice or one of the startPlay
 * entry points. These stop competing playback or recording, check the notification permission,
 * build a playlist and call startPlayback, whose callback records the playing uuid in a static
 * field shared by all instances. From then on the player's callback object routes start, pause,
 * progress and completion events into onStart, onPause, onPlayProgressUpdate and onPlayCompletion.
 * Those methods post bridge updates onto the web-view handler and refresh the notification.
 * Notification buttons, notification broadcasts, audio-focus changes and phone-call states feed
 * back into the private start, pause and stop helpers.
 */
package com.hihonor.notes.note.voicecard.manager;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import audio.settings.AudioSettingsManager;

import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.result.LLMQAResult;
import com.hihonor.fileservice.global.database.data.entity.aigc.ConversationInfoEntity;
import com.hihonor.pelrivex.notification.PlayNotificationHelper;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayingStepDataCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceEditLayoutSyncListener;
import com.hihonor.notes.note.voicecard.entity.RecordSplitMergedFileInfo;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceSegStartEndTime;
import com.hihonor.notes.note.voicecard.menu.speed.PlaySpeedChangeCallback;
import com.hihonor.notes.note.voicecard.menu.speed.PlaySpeedChangePopupWindow;
import com.hihonor.notes.note.voicecard.state.VoiceRefreshReceiver;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.office.aigc.service.bean.UserIntent;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.request.CompletionTemplateIntentRequest;
import com.dorbebex.docaikit.result.CompletionTemplateIntentResult;
import com.dorbebex.docaikit.sdk.WelreVikKit;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import event.EventListener2;

import audio.playback.AudioPlayer;
import audio.playback.EmptyPlayCallback;
import audio.playback.MixMediaPlayer;

import notes.host.NoteFragmentHost;

/**
 * voice card player manager
 *
 */

public class VoiceCardPlayerManager {


    private static final String TAG = "VoiceCardPlayerManager";

    /**
     * Delay in milliseconds used twice: before showing the speed popup, so its anchor view is laid
     * out first, and before a forced completion after seeking to the very end.
     */
    private static final int DELAY_MILLS = 20;
    /**
     * Map key under which syncPlayingForClick reports the tapped playing time.
     */
    private static final String REPORTER_PLAY_AUDIO_TIME_KEY = "time";
    /**
     * Progress-callback interval in milliseconds. It is static and rewritten by
     * setPlaySyncInterval on every start, so the last started recording sets the interval for
     * every instance.
     */
    private static int SYNC_TIME_INTERVAL = 200;
    /**
     * How long in milliseconds the text position stays under user control after syncText before
     * automatic progress sync takes over again.
     */
    private static Long DELAY_MILLS_500 = 500L;

    private Activity mActivity;

    private JsVoiceWebBridge mVoiceWebBridge;

    private boolean mIsPlaying;

    private AudioPlayer mAudioPlayer;

    private Handler mWebViewHandler;

    private AudioSettingsManager mAudioSettingsManager;

    private JsWebBridge mWebBridge;

    /**
     * Uuid, percent and speed of a start that was held back because the notification permission
     * still had to be requested. They are static so the public static getters can read them
     * without an instance.
     */
    private static String preparePlayId = null;

    /**
     * Reset to an empty string when playback completes, so a stale held-back percent is not
     * reused.
     */
    private static String preparePlayPercent = null;
    private static float preparePlaySpeed = 1.0f;
    /**
     * Uuid of the card now playing, or null. It is volatile and static because every manager
     * instance reads it, including the notification and focus callbacks. It is set only inside the
     * startPlayback callback and cleared on completion or on a full stop.
     */
    private static volatile String mCurrentPlayUuid = null;

    /**
     * Background looper whose only job here is to run resetSyncByUserRunnable after a delay.
     */
    private Handler mThreadHandler = null;
    private HandlerThread mThreadHandlerThread = null;

    /**
     * Receiver for the notification stop broadcast. Being non-null means it is registered, which
     * keeps registration to one at a time.
     */
    private BroadcastReceiver mActionReceiver = null;

    /**
     * Notification title last shown. onPlayProgressUpdate compares against it to detect a move
     * into a segment with a different name, and null forces the next update to count as a change.
     */
    private String lastPlayingDisplayName = null;

    private VoiceCardFileManager mVoiceCardFileManager = null;

    private VoiceCardPlayingStepDataCallback mVoiceCardPlayingStepDataCallback = null;

    /**
     * Set only when an off-hook call pauses playback, so that returning to idle resumes only
     * playback this class paused itself.
     */
    private boolean isPlayInterruptedByPhone = false;

    private long mLastTime = 0;

    private VoiceEditLayoutSyncListener mVoiceEditLayoutSyncListener = null;

    /**
     * True for DELAY_MILLS_500 after the user drags text sync. While it is true, progress updates
     * do not overwrite the text position the user chose.
     */
    private volatile boolean isSyncByUser = false;

    /**
     * Divisor that turns milliseconds into whole seconds. For example, 125400 ms becomes 125.
     */
    private final int MILLS_TO_SECONDS = 1000;

    /**
     * Optional listener told about start, pause and completion, each with the uuid involved.
     */
    private WaveVoiceCardCallBack mWaveVoiceCardCallBack;
    private AudioFocusManager2 mAudioFocusManager;
    private FrameLayout mWebContainer;
    private VoiceCardPlayCallback mVoiceCardPlayCallback;

    /**
     * constructor
     *
     * @param activity activity
     * @param webBridge voice web bridge
     * @param webViewHandler webViewHandler
     * @param bridge JsWebBridge
     * @param voiceCardFileManager fileManager
     * @param webContainer webContainer
     * @param callback play callback
     */
    public VoiceCardPlayerManager(Activity activity, JsVoiceWebBridge webBridge,
        Handler webViewHandler, JsWebBridge bridge, VoiceCardFileManager voiceCardFileManager,
        FrameLayout webContainer, VoiceCardPlayCallback callback) {
        // Only references are stored here. The player, the handler thread and the focus listener
        // are all created below, and release() tears them down again.
        mActivity = activity;
        mVoiceWebBridge = webBridge;
        mWebBridge = bridge;
        mWebViewHandler = webViewHandler;
        mVoiceCardFileManager = voiceCardFileManager;
        mWebContainer = webContainer;
        mVoiceCardPlayCallback = callback;
        // 以下为初始化操作
        if (mAudioPlayer == null) {
            // The player reports every event through mPlayCallback, which is where the on*
            // handlers of this class are reached from.
            mAudioPlayer = new MixMediaPlayer(activity);
            mAudioPlayer.setPlayCallback(mPlayCallback);
        }
        initThreadHandler();
        mAudioFocusManager = AudioFocusManager2.getInstance(HnNotePadApplication.getInstance());
        // Focus loss pauses playback only while it is running, and focus gain resumes it only
        // while it is stopped. Both go through the same helpers the notification buttons use.
        mAudioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
            @Override
            public void musicPause() {
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    pauseMediaPlay();
                }
            }

            @Override
            public void musicPlay() {
                if (mAudioPlayer != null && !mAudioPlayer.isPlaying()) {
                    startMediaPlay();
                }
            }
        });
    }

    private boolean checkPermissions() {
        // Runtime notification permission exists only from Android 13 on, so earlier versions pass
        // straight through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        // The request goes through the editor fragment when one can be found, so the permission
        // result arrives there; otherwise it goes through the activity. A false result means a
        // request had to be made, and the caller then postpones playback.
        EditWebFragment fragment = getFragment();
        if (fragment != null) {
            if (!PermissionUtils.requestFragmentPermissionIfNeeded(fragment, Manifest.permission.POST_NOTIFICATIONS, 123)) {
                return false;
            }
        } else {
            if (!PermissionUtils.requestPermissionIfNeeded(mActivity, Manifest.permission.POST_NOTIFICATIONS, 123)) {
                return false;
            }
        }
        return true;
    }

    private void completionTemplateIntent() {
        CompletionTemplateIntentRequest request = new CompletionTemplateIntentRequest();
        request.setQuestion("思维导图");
        request.setQuote("营运商表示，日本已暂停全球最大核电厂的运作，该核电厂在重启后仅数小时即停止。柏崎刈羽核电厂在进行“反应堆启动程序期间”响起警报，但反应堆仍维持“稳定”，东京电力公司（Tepco）发言人小林隆志表示。六号反应堆于当地时间周三重新启动，比原定计划延后一天，原因是警报故障——这是自2011年福岛灾难以来该电厂首座重新启动的反应堆。在周四暂停六号反应堆运作后，小林表示，它“处于稳定状态，外部没有放射性影响”。该反应堆预定于下个月开始商业运营。");
        request.setTemplateLang("zh-CN");
        request.setNeedFallback(true);
        request.setFallbackModel("1");
        request.setResponseMode(1);
        request.setTranslateAgreedStatus(true);
        request.setBusinessTag("agi-note");
        request.setCurrentContextId(new ConversationInfoEntity().getConversationId());
        request.setPrivateStatus(true);
        request.setCompletionType("common");
        request.setBusinessScene("improving_language");
        request.setBusinessType(1);
        request.setTryAgain(false);
        if (GlobalCallUtil.isNoteBusiness()) {
            request.setSupportIntentSet(UserIntent.NOTE_SUPPORT_INTENT_SET);
        }
        com.dorbebex.docaikit.bean.UserIntent userIntent = new com.dorbebex.docaikit.bean.UserIntent();
        // 设置用户意图
        userIntent.setIntentCode("doc_mindmap");
        request.setIntent(userIntent);
        EventListener<CompletionTemplateIntentResult> listener = createCompletionTemplateIntentEventListener();
        WelreVikKit.getInstance().init(mActivity, null, (code, msg) -> {
            LogUtils.info(TAG, "AIGCManager#initWelreVikKit(), init finish, code = " + code
                    + ", msg = " + msg);
            if (code == 0 && "AUTH_SUCCESS".equals(msg)) {
                WelreVikKit.getInstance().createDocumentLlmAbility().completionTemplateIntent(request, null, listener);
            }
        });
    }

    private EventListener<CompletionTemplateIntentResult> createCompletionTemplateIntentEventListener() {
        LLMQAResult llmqaResult = new LLMQAResult();
        StringBuilder responseBuilder = new StringBuilder();

        return new EventListener<CompletionTemplateIntentResult>() {
            private String aiResultToString(CompletionTemplateIntentResult completionTemplateIntentResult) {
                if (completionTemplateIntentResult == null) {
                    return "";
                }
                com.dorbebex.docaikit.bean.UserIntent intent = completionTemplateIntentResult.getIntent();
                StringBuilder sb = new StringBuilder();
                if (intent != null) {
                    sb.append("UserIntent:{ intentCode: ").append(intent.getIntentCode()).append(", slots: ")
                            .append(intent.getSlots()).append(" }");
                }
                return "CompletionTemplateIntentResult: { code: " + completionTemplateIntentResult.getCode() + ", message: "
                        + completionTemplateIntentResult.getMessage() + ", requestId: "
                        + completionTemplateIntentResult.getRequestId() + ", cpRequestId: "
                        + completionTemplateIntentResult.getCpRequestId() + ", promptAnswer: "
                        + LogUtils.encodeValueForPrivacyProtect(completionTemplateIntentResult.getPromptAnswer()) + ", think: "
                        + LogUtils.encodeValueForPrivacyProtect(completionTemplateIntentResult.getThink()) + ", type: "
                        + completionTemplateIntentResult.getType() + ", isCurrentEnd: "
                        + completionTemplateIntentResult.isCurrentEnd() + ", isEnd: "
                        + completionTemplateIntentResult.isEnd() + ", finishReason: "
                        + completionTemplateIntentResult.getFinishReason() + ", riskFilterResult: "
                        + completionTemplateIntentResult.getRiskFilterResult() + ", userIntent: " + sb + " }";
            }

            @Override
            public void onEvent(CompletionTemplateIntentResult event) {
                LogUtils.info(TAG, "startLLMIntentQA, onEvent(), Get Result From WelreVikKit, result: " + aiResultToString(event));
                // 拼接流式输出的结果
                responseBuilder.append(event.getPromptAnswer());
                LogUtils.info(TAG, "startLLMIntentQA responseBuilder: " + responseBuilder);
                // 回调结束返回的结果
                if (event.isEnd()) {
                    LogUtils.info(TAG, "startLLMIntentQA responseBuilder een: " + responseBuilder);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LogUtils.error(TAG, "startLLMIntentQA, onError(), Get ERROR From WelreVikKit, error: " + errorInfo.getErrorMessage());
                llmqaResult.onError(errorInfo);
            }
        };
    }

    public static String getCurrentPlayUuid(){
        return mCurrentPlayUuid;
    }

    /**
     * Finds the editor fragment from either host activity type. It returns null for any other
     * activity, and also when the note-pad host's editor is not an EditWebFragment.
     */
    private EditWebFragment getFragment() {
        if (mActivity instanceof NoteEditorActivity) {
            return ((NoteEditorActivity) mActivity).getEditWebFragment();
        } else if (mActivity instanceof NotePadActivity) {
            NoteFragmentHost fragment = ((NotePadActivity) mActivity).getEditorFragment();
            if (fragment instanceof EditWebFragment) {
                return (EditWebFragment) fragment;
            }
        }
        return null;
    }

    public static String getPreparePlayId() {
        return preparePlayId;
    }

    public static String getPreparePlayPercent() {
        return preparePlayPercent;
    }

    public static float getPreparePlaySpeed(){
        return preparePlaySpeed;
    }

    /**
     * Adapter from player events to this manager. Only the four overridden events lead anywhere.
     */
    private EmptyPlayCallback mPlayCallback = new EmptyPlayCallback() {
        @Override
        public void onStart() {
            VoiceCardPlayerManager.this.onStart();
        }

        @Override
        public void onPause() {
            VoiceCardPlayerManager.this.onPause();
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            // The uuid is captured before onPlayCompletion clears mCurrentPlayUuid, so the wave
            // listener still learns which card finished.
            String uuidTmp = mCurrentPlayUuid;
            VoiceCardPlayerManager.this.onPlayCompletion();
            if (mWaveVoiceCardCallBack != null) {
                mWaveVoiceCardCallBack.onComplete(uuidTmp);
            }
        }

        @Override
        public void onPlayProgressChanged(float progress) {
            VoiceCardPlayerManager.this.onPlayProgressUpdate(progress);
        }
    };

    /**
     * Handles the action strings from the notification buttons: "pause" and "play" also mirror the
     * change into the floating edit layout, and "close" stops playback fully with the position
     * reset to zero. Each action is first counted with its own report id.
     */
    private EventListener2 mPlayNotificationCallback = new EventListener2() {
        @Override
        public void onEvent(String intentAction) {
            try {
                if (!TextUtils.isEmpty(intentAction)) {
                    NotePadLog.info(TAG, " mActionReceiver onEvent, eventName:" + intentAction);
                    // 暂停
                    if ("pause".equals(intentAction)) {
                        NotePadReporter.reportOnceEventCount(mActivity, 628);
                        pauseMediaPlay();
                        if (mVoiceEditLayoutSyncListener != null && mCurrentPlayUuid != null) {
                            mVoiceEditLayoutSyncListener.onSyncPauseVoice(mCurrentPlayUuid);
                        }
                    } else if ("play".equals(intentAction)) {
                        NotePadReporter.reportOnceEventCount(mActivity, 629);
                        startMediaPlay();
                        if (mVoiceEditLayoutSyncListener != null && mCurrentPlayUuid != null) {
                            mVoiceEditLayoutSyncListener.onSyncPlayVoice(mCurrentPlayUuid);
                        }
                    } else if ("close".equals(intentAction)) {
                        NotePadReporter.reportOnceEventCount(mActivity, 630);
                        stopAudioPlay();
                    } else {
                        NotePadLog.info(TAG, "BroadcastReceiver other case.");
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                NotePadLog.error(TAG, "receive intent data occur error");
            }
        }
    };

    /**
     * Creates the background thread only once, so repeated calls cannot leak loopers. release()
     * quits it and clears both fields.
     */
    private void initThreadHandler() {
        if (mThreadHandler == null) {
            mThreadHandlerThread = new HandlerThread("VoiceCardPlayerManager-HandlerThread");
            mThreadHandlerThread.start();
            mThreadHandler = new Handler(mThreadHandlerThread.getLooper());
        }
    }

    /**
     * Runs when the player reports a start. Without a current uuid or a file manager there is
     * nothing to sync, so it returns before mIsPlaying is set.
     */
    private void onStart() {
        if (mCurrentPlayUuid == null) {
            return;
        }
        if (mVoiceCardFileManager == null) {
            return;
        }
        final int startPosition = mAudioPlayer.getCurrentPosition();
        final String uuid = mCurrentPlayUuid;
        final int totalTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
        // The start percent is the position divided by the card's total time. For example, 15000
        // of 60000 ms gives 0.25. A total of 0 yields 0 instead of a meaningless float division
        // result.
        final float startPercent = totalTime != 0 ? (float) startPosition / totalTime : 0;
        // Both views get the same uuid and percent in one posted task, so the web card and the
        // host callback switch to playing together.
        mWebViewHandler.post(() -> {
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.syncVoiceCardPlayState(uuid, String.valueOf(startPercent));
            }
            if (mVoiceCardPlayCallback != null) {
                mVoiceCardPlayCallback.syncVoiceCardPlayState(uuid, String.valueOf(startPercent));
            }
        });
        mIsPlaying = true;

        if (mVoiceCardPlayingStepDataCallback != null) {
            mVoiceCardPlayingStepDataCallback.playVoice(uuid);
        }
        if (mVoiceCardPlayCallback != null) {
            mVoiceCardPlayCallback.updatePlayStatus();
        }
        // Also registers the notification receivers, so the notification buttons work from the
        // first start on.
        showPlayingNotification(uuid, startPosition);
        if (mWaveVoiceCardCallBack != null) {
            mWaveVoiceCardCallBack.onStartPlay(uuid);
        }
    }

    /**
     * Stores the resolved title so progress updates can compare against it, then posts the
     * notification with state value 1. onPause later reposts it with value 2.
     */
    private void showPlayingNotification(final String uuid, int startPosition) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        lastPlayingDisplayName = Optional.ofNullable(
                getVoiceDisplayName(uuid, startPosition)).orElse("");
        final String dis = lastPlayingDisplayName;
        mWebViewHandler.post(
                () -> RecordNotificationHelper.getInstance().startPlayNotification(mActivity, dis,
                        1));
        registerActionBroadcastReceiver();
    }

    /**
     * 获取 voice 的 display name, 如果是 拼接的，返回 对应段的 display name
     *
     * @param uuid voice 的 uuid
     * @param startPosition 开始播放的位置
     * @return display name
     */
    private String getVoiceDisplayName(final String uuid, int startPosition) {
        // An empty result is the default for unknown uuids, a missing voice map and record types
        // other than the handled ones.
        String result = "";
        if (mVoiceCardFileManager == null
                || mVoiceCardFileManager.getVoiceMap() == null) {
            return result;
        }
        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceMap().get(uuid);
        if (recordVoiceCardEntity == null) {
            return result;
        }
        // For this record type the title depends on position. The segment that contains
        // startPosition supplies its own name, so the notification changes title as playback
        // crosses segments.
        if (recordVoiceCardEntity.getRecordType() == 19) {
            result = VoiceCardUtils.findMatchSegmentForDisplayName(startPosition,
                    recordVoiceCardEntity);
        }
        if (recordVoiceCardEntity.getRecordType() == 25
                || recordVoiceCardEntity.getRecordType() == 26) {
            // 合并文件
            result = mVoiceCardFileManager.getMergedRecordDisplayName(uuid);
        }
        return result;
    }

    /**
     * Updates the views only while a card is current. A pause that happens after a full stop has
     * cleared the uuid does nothing.
     */
    private void onPause() {
        if (mCurrentPlayUuid != null) {
            final String uuid = mCurrentPlayUuid;
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge.syncVoiceCardPauseState(uuid);
                }
                if(mVoiceCardPlayCallback != null){
                    mVoiceCardPlayCallback.syncVoiceCardPauseState(uuid);
                }
            });
            int position = mAudioPlayer.getCurrentPosition();
            // The title is resolved at the pause position, so a segmented recording shows the
            // segment where it stopped.
            String dis = Optional.ofNullable(getVoiceDisplayName(mCurrentPlayUuid, position))
                    .orElse("");
            // Clearing this makes the first progress update after a resume count as a title
            // change, which reposts the playing notification.
            lastPlayingDisplayName = null;
            if (mVoiceCardPlayingStepDataCallback != null) {
                mVoiceCardPlayingStepDataCallback.pauseVoice(uuid);
            }
            mIsPlaying = false;
            if(mVoiceCardPlayCallback != null) {
                mVoiceCardPlayCallback.updatePauseStatus();
                mVoiceCardPlayCallback.onPause(uuid);
            }
            mWebViewHandler.post(
                    () -> RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(mActivity,
                            dis,
                            2, false));
            if (mWaveVoiceCardCallBack != null) {
                mWaveVoiceCardCallBack.onPause(mCurrentPlayUuid);
            }
        }
    }

    /**
     * Runs on natural end of playback and on the forced completions triggered after a seek to the
     * end. Focus, notification and receivers are torn down even when no uuid is current.
     */
    private void onPlayCompletion() {
        NotePadLog.info(TAG, "on play complete");
        AudioFocusManager2.releaseAudioFocus(HnNotePadApplication.getInstance());
        // 通知栏通知撤销
        if(mWebViewHandler != null) {
            mWebViewHandler.post(() -> RecordNotificationHelper.getInstance().cancelPlayNotification());
        }
        unregisterActionBroadcastReceiver();

        if (mCurrentPlayUuid == null) {
            NotePadLog.info(TAG, "mCurrentPlayUuid is null");
            return;
        }
        final String uuidTmp = mCurrentPlayUuid;
        int playDuration = 0;
        // An empty string rather than null is left behind, so a percent held back from an earlier
        // start is not reused after a finish.
        preparePlayPercent = "";
        if (uuidTmp != null && mVoiceCardFileManager != null) {
            playDuration = mVoiceCardFileManager.getCurrentTotalTime(uuidTmp);
            final int currentTime = playDuration;
            if (mWebViewHandler != null) {
                // Posted first, this moves the web card to its full length. The later post to the
                // same handler then resets it to 0, so the card briefly shows the end before it
                // rewinds.
                mWebViewHandler.post(() -> {
                    NotePadLog.info(TAG, "syncNewVoicePlayComplete uuid is " + uuidTmp
                            + ", total time is " + currentTime);
                    mVoiceWebBridge.syncVoiceCardPlayTime(uuidTmp, currentTime);
                });
            }
        }
        voiceTextSyncStop();
        if(mVoiceCardPlayCallback != null) {
            mVoiceCardPlayCallback.updatePauseStatus();
            mVoiceCardPlayCallback.onCompletion(uuidTmp);
        }
        if (mVoiceCardPlayingStepDataCallback != null) {
            mVoiceCardPlayingStepDataCallback.pauseVoice(uuidTmp);
        }
        // Cleared only after the callbacks above have used uuidTmp, and before the queued web
        // tasks run. Those tasks rely on the captured copy, not the field.
        setCurrentPlayUuid(null);
        mWebViewHandler.post(() -> {
            if (mVoiceWebBridge != null) {
                mVoiceWebBridge.syncVoiceCardPauseState(uuidTmp);
                mVoiceWebBridge.syncVoiceCardPlayTime(uuidTmp, 0);
            }
        });
        mIsPlaying = false;
        // 关闭通知栏通知
        mWebViewHandler.post(() -> RecordNotificationHelper.getInstance().cancelPlayNotification());
        unregisterActionBroadcastReceiver();
        // 修改浮窗播放
        if (mVoiceEditLayoutSyncListener != null) {
            mVoiceEditLayoutSyncListener.onSyncPauseVoice(uuidTmp);
            mVoiceEditLayoutSyncListener.onSyncUpdateSeekBar(uuidTmp, 0);
        }
    }

    /**
     * Called at SYNC_TIME_INTERVAL while playing. Each tick runs the skip adjustment, feeds the
     * web card, the host, the floating layout, the text sync and the step listener, and refreshes
     * the notification title when it changes.
     */
    private void onPlayProgressUpdate(float progress) {
        boolean isPlaying;
        try {
            if (mAudioPlayer == null) {
                return;
            }
            // A player in a bad state may throw here. The tick is then dropped instead of crashing
            // the callback thread.
            isPlaying = mAudioPlayer.isPlaying();
        } catch (Exception e) {
            NotePadLog.error(TAG, "MSG_GET_CURRENT_PLAY_TIME OCCURS SOME WRONG");
            return;
        }
        if (isPlaying && mCurrentPlayUuid != null) {
            final String uuid = mCurrentPlayUuid;
            final int position = mAudioPlayer.getCurrentPosition();

            int position2 = position;
            // The settings manager may map the position to another value. When it differs, the
            // player is moved there and that adjusted value is what every view receives.
            if (mAudioSettingsManager != null) {
                position2 = (int) mAudioSettingsManager.getSkipAdjustedPosition(mCurrentPlayUuid,
                        position);
            }
            if (position2 != position) {
                mAudioPlayer.seekTo(position2);
            }

            final int position1 = position2;
            if (mWebViewHandler != null && mAudioPlayer.isPlaying()) {
                // Posting to the web bridge and the host happens only while the host reports its
                // fragment as shown, which avoids queuing updates for a hidden editor.
                if (mVoiceCardPlayCallback != null && mVoiceCardPlayCallback.isFragmentShow()) {
                    mWebViewHandler.post(() -> {
                        if (mVoiceWebBridge == null) {
                            return;
                        }
                        mVoiceWebBridge.syncVoiceCardPlayTime(uuid, position1);
                        mVoiceCardPlayCallback.onPlayProgressUpdate(uuid, progress);
                    });
                }
            }
            if (mVoiceEditLayoutSyncListener != null && mAudioPlayer.isPlaying()) {
                mVoiceEditLayoutSyncListener.onSyncUpdateSeekBar(uuid, position1);
            }

            // User dragging takes priority. While isSyncByUser is set, automatic text sync is
            // skipped, so the highlighted text does not jump back under the user's finger.
            if (mAudioPlayer.isPlaying() && !isSyncByUser) {
                if (mVoiceCardPlayCallback != null && mVoiceCardPlayCallback.isFragmentShow()) {
                    voiceTextSyncDuration(uuid, position1);
                }
            }

            if (mVoiceCardPlayingStepDataCallback != null && mAudioPlayer.isPlaying()) {
                mVoiceCardPlayingStepDataCallback.updateVoicePlayTime(uuid, position1);
            }

            final String dis = Optional.ofNullable(
                    getVoiceDisplayName(uuid, position1)).orElse("");
            boolean hasChange = false;
            // The first tick after a start or resume treats the title as changed. After that, a
            // repost happens only when crossing into a segment with a different name.
            if (lastPlayingDisplayName == null) {
                lastPlayingDisplayName = dis;
                hasChange = true;
            } else {
                hasChange = !lastPlayingDisplayName.equals(dis);
                lastPlayingDisplayName = dis;
            }
            if (hasChange && mAudioPlayer.isPlaying()) {
                if (mWebViewHandler != null) {
                    mWebViewHandler.post(
                            () -> RecordNotificationHelper.getInstance().startPlayNotification(mActivity,
                                    dis, 1));
                }
            }
        }
    }

    /**
     * 语音播放开始时调用，选中，显示对应的文字
     *
     */
    private void voiceTextSyncStart(String uuid, int pausePosition) {
        // Prepares text highlighting for merged or split recordings: it turns on record play mode,
        // sends the segment time ranges and sends the starting second. It stops early when the
        // feature is off or the card has no segment list.
        if (mVoiceCardFileManager == null) {
            return;
        }
        Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
        if (!CommonUtils2.isRecordPlaybackNeeded() || voiceMap == null || voiceMap.isEmpty()) {
            return;
        }
        RecordVoiceCardEntity voiceCardEntity = voiceMap.get(uuid);
        if (voiceCardEntity == null) {
            return;
        }
        // 拿到列表
        List<RecordSplitMergedFileInfo> mergedFileInfoList = voiceCardEntity.getRecordSplitMergedFileInfoList();
        if (mergedFileInfoList == null || mergedFileInfoList.isEmpty()) {
            return;
        }
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mWebBridge == null) {
                    return;
                }
                mWebBridge.setRecordIsPlay(CommonUtils2.isRecordPlaybackNeeded());
            });
        } else {
            // Without a web-view handler nothing could reach the bridge, so the rest of the setup
            // is skipped.
            return;
        }
        // 遍历计算
        List<VoiceSegStartEndTime> voiceSegStartEndTimeList = VoiceCardUtils.calculateVoiceSegStartEndTimeList(
                mergedFileInfoList);
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mWebBridge == null) {
                    return;
                }
                mWebBridge.setVoiceSegStartEndTime(voiceSegStartEndTimeList);
            });
        } else {
            return;
        }
        // pausePosition 在的时间段
        long currentAbsoluteTime = VoiceCardUtils.calculateCurrentAbsoluteTime(mergedFileInfoList,
                pausePosition);

        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mWebBridge == null) {
                    return;
                }
                mWebBridge.setPlayDuration((int) (currentAbsoluteTime / MILLS_TO_SECONDS));
            });
        }
    }

    /**
     * Moves the text highlight to the second that matches a playlist position. Progress ticks and
     * syncText both use it, and it does nothing for cards without split or merge info.
     */
    private void voiceTextSyncDuration(String uuid, int pausePosition) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity voiceCardEntity = mVoiceCardFileManager.getVoiceMap().get(uuid);
        if (voiceCardEntity == null) {
            return;
        }
        // 拿到列表
        List<RecordSplitMergedFileInfo> mergedFileInfoList =
                voiceCardEntity.getRecordSplitMergedFileInfoList();
        if (mergedFileInfoList == null || mergedFileInfoList.isEmpty()) {
            return;
        }

        // pausePosition 在的时间段
        long currentAbsoluteTime = VoiceCardUtils.calculateCurrentAbsoluteTime(mergedFileInfoList,
                pausePosition);

        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mWebBridge == null) {
                    return;
                }
                mWebBridge.setPlayDuration((int) (currentAbsoluteTime / MILLS_TO_SECONDS));
            });
        }
    }

    /**
     * stop and reset view
     */
    private void voiceTextSyncStop() {
        // Posted rather than called directly, so it stays ordered after any setRecordIsPlay(true)
        // already queued by voiceTextSyncStart.
        if (mWebViewHandler == null) {
            return;
        }
        mWebViewHandler.post(() -> {
            if (mWebBridge == null) {
                return;
            }
            mWebBridge.setRecordIsPlay(false);
        });
    }

    /**
     * 绑定多媒体界面
     *
     * @param audioSettingsManager audio settings manager
     */
    public void bindAudioSettingsManager(AudioSettingsManager audioSettingsManager) {
        // The settings manager is given the same player instance, so its actions act on what is
        // playing here. Passing null detaches it, and onPlayProgressUpdate then skips the position
        // adjustment.
        mAudioSettingsManager = audioSettingsManager;
        if (audioSettingsManager != null) {
            audioSettingsManager.setAudioPlayer(mAudioPlayer);
        }
    }

    /**
     * 修改播放速度
     *
     * @param speed speed
     * @param uuid uuid
     */
    public void changePlaySpeed(final String uuid, float speed) {
        // The player's speed changes only when this uuid is the one playing. The web card gets the
        // new speed either way, so a paused card still shows the chosen value. uuid must not be
        // null.
        if (mAudioPlayer != null && uuid.equals(mCurrentPlayUuid) && mAudioPlayer.isPlaying()) {
            mAudioPlayer.setSpeed(speed);
        }
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.setPlaySpeed(uuid, speed);
            });
        }
    }

    /**
     * 如果是当前播放的音频，停止播放
     */
    public void clearStatusForVoiceUuid(String uuid) {
        // Stops with the position reset to zero, and only when the given uuid is the current one.
        // A card that is not playing is left alone.
        if (mCurrentPlayUuid == null) {
            return;
        }
        if (!mCurrentPlayUuid.equals(uuid)) {
            return;
        }
        stopAudioPlay();
    }

    /**
     * get current play voice, if not playing, return null
     *
     * @return uuid of the playing voice or null
     */
    public String getCurrentPlayingVoice() {
        // Non-null only when the manager flag, the player itself and the current uuid all agree
        // that playback is running.
        if (!mIsPlaying) {
            return null;
        }
        if (mAudioPlayer == null || !mAudioPlayer.isPlaying()) {
            return null;
        }
        if (mCurrentPlayUuid == null) {
            return null;
        }
        return mCurrentPlayUuid;
    }

    /**
     * return media player
     *
     * @return AudioPlayer var
     */
    public AudioPlayer getPlayer() {
        return mAudioPlayer;
    }

    /**
     * 获取当前播放时间
     */
    public int getSeekTime() {
        // Returns the player position in milliseconds while a card is actively playing, and 0
        // otherwise.
        int result = 0;
        if (!mIsPlaying) {
            return result;
        }

        if (mAudioPlayer == null || !mAudioPlayer.isPlaying()) {
            return result;
        }

        if (mCurrentPlayUuid == null) {
            return result;
        }

        return mAudioPlayer.getCurrentPosition();
    }

    /**
     * is playing
     *
     * @return true or false
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * is the card of this uuid playing
     *
     * @param uuid uuid
     * @return true or false
     */
    public boolean isPlaying(String uuid) {
        // A null uuid always yields false, even when nothing is playing.
        return mIsPlaying && uuid != null && uuid.equals(mCurrentPlayUuid);
    }

    /**
     * on call state changed
     *
     * @param state state
     */
    public void onCallStateChanged(int state) {
        // Off-hook covers a call that is answered or dialled. Ringing alone does not pause
        // playback. On idle, playback resumes only if this class paused it, and the flag is
        // cleared either way.
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (isPlaying()) {
                pauseMediaPlay();
                isPlayInterruptedByPhone = true;
                NotePadLog.info(TAG, "onCallStateChanged pause media play.");
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (isPlayInterruptedByPhone) {
                startMediaPlay();
                NotePadLog.info(TAG, "onCallStateChanged restart media play.");
            }
            isPlayInterruptedByPhone = false;
        }
    }

    /**
     * 点击修改播放速度
     *
     * @param speed 音频的播放速度
     * @param uuid  uuid
     */
    public void onClickPlaySpeed(final String uuid, float speed, VoiceCardPositionEntity position) {
        // Builds an invisible anchor view at the card's position inside the web container and
        // shows the speed popup against it. position must not be null, because its dp values are
        // read on the handler thread.
        NotePadLog.warn(TAG, "onClickPlaySpeed position is " + position);
        mWebViewHandler.post(() -> {
            View anchorView = new View(mActivity);
            int width = CommonUtils2.dpToPx(mActivity, position.getWidth());
            // The anchor is 4 dp shorter than the reported card height.
            int height = CommonUtils2.dpToPx(mActivity, position.getHeight() - 4.0F);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                    width,
                    height
            );
            // The cast holds because FrameLayout.LayoutParams extends MarginLayoutParams. The dp
            // margins place the anchor at the card's top-left corner inside the container.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.topMargin = CommonUtils2.dpToPx(mActivity, position.getTop());
            marginLayoutParams.leftMargin = CommonUtils2.dpToPx(mActivity, position.getLeft());
            PlaySpeedChangePopupWindow popupWindow = new PlaySpeedChangePopupWindow(mActivity,
                    speed);
            popupWindow.setModal(true);
            popupWindow.setPlaySpeedChangeCallback(new PlaySpeedChangeCallback() {
                @Override
                public void onClickChangeSpeed(float speed) {
                    NotePadLog.info(TAG, "onClickChangeSpeed speed is " + speed);
                    // The chosen speed reaches the player only for the card now playing. The
                    // bridge is updated directly from this callback, and it is skipped once
                    // release() has cleared the handler or the bridge.
                    if (mAudioPlayer != null && uuid.equals(mCurrentPlayUuid) && mAudioPlayer.isPlaying()) {
                        mAudioPlayer.setSpeed(speed);
                    }
                    // 更新录音条播放速度
                    if (mWebViewHandler == null || mVoiceWebBridge == null) {
                        return;
                    }
                    mVoiceWebBridge.setPlaySpeed(uuid, speed);
                }

                @Override
                public void onDismissWithOutChange() {
                    NotePadLog.info(TAG, "onDismissWithOutChange");
                }
            });
            // The anchor is removed in a posted task rather than inside the dismiss callback, so
            // the view tree is not changed while the popup is still being torn down.
            popupWindow.setOnDismissListener(() -> {
                boolean isAttached = anchorView.isAttachedToWindow();
                if (isAttached && anchorView.getParent() != null) {
                    anchorView.getHandler().post(() -> {
                        ((ViewGroup) anchorView.getParent()).removeView(anchorView);
                    });
                }
            });
            // A container that is not attached gives the anchor no window to live in, so the popup
            // is not shown at all.
            if (mWebContainer != null && mWebContainer.isAttachedToWindow()) {
                mWebContainer.addView(anchorView, lp);
            } else {
                return;
            }
            // The delay lets the anchor get laid out in the container before the popup measures
            // its position against it.
            anchorView.postDelayed(() -> {
                popupWindow.setAnchorView(anchorView);
                popupWindow.show(anchorView);
            }, DELAY_MILLS);
        });
    }

    /**
     * Pushes an externally computed position to the web card. The floating layout follows only
     * while the player is actually running. A non-null mAudioPlayer is assumed.
     */
    public void onPlayProgressUpdateToJS(final String uuid, final long currentPosition) {
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncVoiceCardPlayTime(uuid, (int) currentPosition);
            });
        }

        if (mVoiceEditLayoutSyncListener != null && mAudioPlayer.isPlaying()) {
            mVoiceEditLayoutSyncListener.onSyncUpdateSeekBar(uuid, (int) currentPosition);
        }

    }

    /**
     * 打开详情弹窗
     *
     * @param uuid uuid
     */
    public void openWaveDetailLayout(String uuid) {
        mVoiceCardPlayCallback.openWaveDetailLayout(uuid);
    }

    /**
     * 暂停音频播放
     *
     * @param uuid 音频的uuid
     */
    public void pauseVoice(String uuid) {
        // Only the current card can be paused. It goes through stopPlayVoiceCard, which pauses
        // without clearing the uuid or rewinding, so a later start can resume from the same place.
        if (uuid == null) {
            NotePadLog.warn(TAG, "pauseVoice error for voiceUuid is null");
            return;
        }
        String playUuid = getCurrentPlayUuid();
        if (playUuid == null) {
            NotePadLog.warn(TAG, "pauseVoice ignore for no player running now");
            return;
        }
        if (!playUuid.equals(uuid)) {
            NotePadLog.warn(TAG, "pauseVoice ignore for not same uuid");
            return;
        }
        stopPlayVoiceCard(uuid, false);
    }

    /**
     * 音频播放
     *
     * @param uuid    音频的uuid
     * @param percent 播放进度
     * @param speed   播放速度
     */
    public void playVoice(String uuid, String percent, float speed) {
        if (uuid == null) {
            NotePadLog.warn(TAG, "playVoice error for voiceUuid is null");
            return;
        }
        // 其他卡片在播放 停止播放
        VoiceRefreshReceiver.getInstance().checkOtherVoiceCardPlayingAndStop(hashCode());
        String playUuid = getCurrentPlayUuid();
        if (playUuid != null) {
            NotePadLog.warn(TAG, "stop other voice play");
            stopPlayVoiceCard(playUuid, false);
        }
        // 其他按钮在播放，停止播放
        VoiceCardControlManager voiceCardControlManager = mVoiceCardPlayCallback.getVoiceCardControlManager();
        if (voiceCardControlManager != null) {
            NotePadLog.warn(TAG, "stop original voice play");
            voiceCardControlManager.onVoiceRecordPlay(uuid);
        }
        try {
            // This only checks that percent parses. Competing playback above has already been
            // stopped even when the check fails.
            Float.parseFloat(percent);
        } catch (NumberFormatException e) {
            NotePadLog.warn(TAG, "playVoice failed for percent not correct percent is " + percent);
            return;
        }
        // When another instance is recording, that recording is stopped and the start is handed
        // over as a callback, so this call returns without starting playback itself.
        boolean isOtherRecording = VoiceRefreshReceiver.getInstance()
                .checkOtherVoiceCardRecordingAndStop(hashCode(),
                        (v) -> startPlayVoiceCard(uuid, percent, speed, false));
        if (isOtherRecording) {
            NotePadLog.warn(TAG, "note is open for two, and another is recording");
            return;
        }
        VoiceCardRecorderManager recorderManager = mVoiceCardPlayCallback.getVoiceCardRecorderManager();
        // Recording in this instance is stopped first as well, and playback starts from the
        // recorder's callback once the stop completes.
        if (recorderManager != null && recorderManager.isRecording()
                && recorderManager.getCurrentRecordUuid() != null) {
            recorderManager.stopCurrentRecordAndWaitForStart(recorderManager.getCurrentRecordUuid(),
                    (v) -> startPlayVoiceCard(uuid, percent, speed, false));
            return;
        }
        startPlayVoiceCard(uuid, percent, speed, false);
    }

    /**
     * 真正停止播放
     */
    public void realStopPlayVoiceCard() {
        // Clears the text-sync mode, host state, notification and receivers, but leaves the
        // player, mIsPlaying and mCurrentPlayUuid as they are. Without a web-view handler, the
        // notification cancel and receiver unregistration are skipped.
        voiceTextSyncStop();
        if(mVoiceCardPlayCallback != null) {
            mVoiceCardPlayCallback.updatePauseStatus();
        }
        if(mWebViewHandler == null) {
            return;
        }
        mWebViewHandler.post(() -> RecordNotificationHelper.getInstance().cancelPlayNotification());
        unregisterActionBroadcastReceiver();
    }

    /**
     * register playing step data callback
     *
     * @param callback callback
     */
    public void registerPlayingStepDataCallback(
            VoiceCardPlayingStepDataCallback callback) {
        mVoiceCardPlayingStepDataCallback = callback;
    }

    /**
     * release VoiceCardPlayer Manager
     */
    public void release() {
        // Unregistering must come before mActivity is cleared, because the receiver is removed
        // through the activity.
        unregisterActionBroadcastReceiver();
        mActivity = null;
        mVoiceWebBridge = null;
        mWebBridge = null;
        mWebViewHandler = null;
        // Pending reset tasks are dropped before the thread quits, so none of them runs against a
        // released manager. After release() the manager cannot play again.
        mThreadHandler.removeCallbacksAndMessages(null);
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        mThreadHandlerThread.quitSafely();
        mThreadHandler = null;
        mThreadHandlerThread = null;
        mActionReceiver = null;
        mVoiceCardFileManager = null;
        mVoiceCardPlayingStepDataCallback = null;
        mVoiceEditLayoutSyncListener = null;
        mAudioFocusManager = null;
        mWebContainer = null;
        mVoiceCardPlayCallback = null;
    }

    /**
     * 重置播放状态
     *
     * @param uuid 停止的uuid
     */
    public void resetPlayingStatus(String uuid) {
        // The player is rewound only when the uuid is the one now playing. The web card for any
        // uuid is still shown as paused at zero.
        if (uuid == null) {
            return;
        }
        if (mCurrentPlayUuid != null && mCurrentPlayUuid.equals(uuid)) {
            if (mAudioPlayer != null) {
                try {
                    mAudioPlayer.seekTo(0);
                } catch (Exception e) {
                    NotePadLog.error(TAG, "resetPlayingStatus FAILED mMediaPlayer seek");
                }
            }
        }
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncVoiceCardPauseState(uuid);
                mVoiceWebBridge.syncVoiceCardPlayTime(uuid, 0);
            });
        }
    }

    /**
     * 音频播放设置进度
     *
     * @param uuid       音频的uuid
     * @param percent    播放进度
     * @param fromToolBar 是否从控制栏点击
     */
    public void setPlayVoiceCardProgress(final String uuid, String percent,
            boolean fromToolBar) {
        // Moves a card to a percentage of its length and reports the move. For example, a total of
        // 90000 ms with "0.5" gives 45000 ms. The web card and the host follow even when the card
        // is not playing. percent must parse as a float.
        if (uuid == null || percent == null || mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "setPlayNewVoiceRecordingProgress error for voiceUuid or percent is null");
            return;
        }
        NotePadLog.warn(TAG, "setPlayNewVoiceRecordingProgress for voiceUuid is " + uuid
                + ", percent is " + percent);
        float seekPercent;
        int totalTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
        seekPercent = Float.parseFloat(percent);
        // The position before the seek is kept only to report the start progress.
        int lastCurrentTime = 0;
        if (mAudioPlayer != null) {
            lastCurrentTime = mAudioPlayer.getCurrentPosition();
        }

        final int currentTime = (int) (totalTime * seekPercent);
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncVoiceCardPlayTime(uuid, currentTime);
                mVoiceCardPlayCallback.onPlayProgressUpdate(uuid, seekPercent);
            });
        }
        // The player seeks only when this uuid is the one playing, so a drag on another card moves
        // only that card's view.
        if (mWebViewHandler != null && mAudioPlayer != null && getCurrentPlayUuid() != null
                && uuid.equals(getCurrentPlayUuid())) {
            mWebViewHandler.post(() -> {
                try {
                    mAudioPlayer.seekTo(currentTime);
                } catch (Exception e) {
                    NotePadLog.error(TAG, "setPlayVoiceCardProgress seekTo error");
                }
                // A drag to exactly the end fires the completion path manually after DELAY_MILLS.
                // This resets the card the same way as a natural finish.
                if (Float.compare(seekPercent, 1.0f) == 0) {
                    mWebViewHandler.postDelayed(() -> {
                        NotePadLog.warn(TAG, "setPlayVoiceCardProgress recovery");
                        if (mPlayCallback != null) {
                            mPlayCallback.onCompletion();
                        }
                    }, DELAY_MILLS);
                }
            });
        }
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        // A zero total would make both progress ratios divide by zero, so nothing is reported
        // then.
        if(totalTime != 0) {
            reportMap.put("type", fromToolBar ? 1 : 0);
            reportMap.put("start_progress", (float) lastCurrentTime / totalTime);
            reportMap.put("end_progress", (float) currentTime / totalTime);
            reportMap.put("total_time", totalTime);
            NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext(), 610, reportMap);
        }
    }

    /**
     * set Edit layout callback
     *
     * @param voiceEditLayoutSyncListener 编辑浮窗同步回调
     */
    public void setVoiceEditLayoutSyncListener(
            VoiceEditLayoutSyncListener voiceEditLayoutSyncListener) {
        this.mVoiceEditLayoutSyncListener = voiceEditLayoutSyncListener;
    }

    /**
     * Only one wave listener is kept. A later call replaces the earlier one, and null disables it.
     */
    public void setWaveLayoutCallBack(WaveVoiceCardCallBack callback) {
        mWaveVoiceCardCallBack = callback;
    }

    /**
     * 点击语音标签或者语音播放语音
     *
     * @param uuid    音频的uuid
     * @param seekTime 起始时间
     */
    public void startPlayByClickTagOrAudioItem(String uuid, final int seekTime) {
        // Converts a millisecond seek time into a percent of the card's total. For example, 30000
        // of 120000 ms becomes "0.25". Playback then starts at normal speed once the web bridge
        // answers the status query, whose answer is ignored. Nothing happens without a handler and
        // a bridge.
        if (uuid == null) {
            NotePadLog.warn(TAG, "startPlayByClickTagOrAudioItem error for voiceUuid is null");
            return;
        }
        if (mVoiceCardFileManager == null) {
            return;
        }
        int totalTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
        if (totalTime == 0) {
            return;
        }
        final float percent = (float) seekTime / totalTime;
        if (mWebViewHandler != null && mVoiceWebBridge != null) {
            mVoiceWebBridge.getVoiceCardStatus(uuid, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    VoiceCardPlayerManager.this.startPlayVoiceCard(uuid, String.valueOf(percent), 1.0f,
                            false);
                }
            });
        }
    }

    /**
     * 点击语音标签或者语音播放语音
     *
     * @param uuid   音频的uuid
     * @param position 起始时间
     */
    public void startPlayByClickTagOrAudioItem(String uuid, final int position, long totalTime, float playSpeed) {
        // Same as the overload above, except that the caller supplies the total time and the
        // speed, and the start is reported as coming from a tag or item click.
        if (uuid == null) {
            NotePadLog.warn(TAG, "startPlayByClickTagOrAudioItem error for voiceUuid is null");
            return;
        }
        if (totalTime == 0) {
            return;
        }
        final float percent = (float) position / totalTime;
        if (mWebViewHandler != null && mVoiceWebBridge != null) {
            mVoiceWebBridge.getVoiceCardStatus(uuid, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    VoiceCardPlayerManager.this.startPlayVoiceCard(uuid, String.valueOf(percent), playSpeed,
                            true);
                }
            });
        }
    }

    /**
     * Starts an edited recording from one given file. The percent is the entry time over the given
     * duration, and the actual start waits for the bridge's status answer. A zero duration returns
     * early, which avoids dividing by zero.
     */
    public void startPlayByEditTagOrAudioItem(String uuid, final long intoItemTime,
                                          float speed, final String playUrl,
                                          int duration) {
        if (uuid == null) {
            NotePadLog.warn(TAG,
                    "startPlayByClickTagOrAudioItem error for voiceUuid is null");
            return;
        }
        if (duration == 0) {
            return;
        }
        final float percent = (float) intoItemTime / duration;
        if (mWebViewHandler != null && mVoiceWebBridge != null) {
            mVoiceWebBridge.getVoiceCardStatus(uuid, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    VoiceCardPlayerManager.this.startPlayEditVoiceCard(uuid,
                            String.valueOf(percent), speed, playUrl, duration);
                }
            });
        }
    }

    /**
     * 录音结束后，开始播放
     *
     * @param uuid       音频的uuid
     * @param percent    播放进度
     * @param speed      播放速度
     * @param latestRecordingFile 录音文件
     * @param duration   时长
     */
    public void startPlayEditVoiceCard(String uuid, String percent, float speed,
                                       String latestRecordingFile, int duration) {
        startPlayEditVoiceCard(uuid, percent, speed, latestRecordingFile, duration, null);
    }

    /**
     * Convenience form with no action to run before playback begins.
     */
    public void startPlayVoiceCard(final String uuidTmp, String percentTmp, float speedTmp, boolean isClickTagOrAudioItem) {
        startPlayVoiceCard(uuidTmp, percentTmp, speedTmp, isClickTagOrAudioItem, null);
    }

    /**
     * stop original playing if need
     */
    public void stopOriginalPlayingIfNeed() {
        // Passed on to the host, which decides what counts as original playback.
        if (mVoiceCardPlayCallback != null) {
            mVoiceCardPlayCallback.stopOriginalPlayingIfNeed();
        }
    }

    /**
     * 常规状态下停止播放，不重置播放进度
     */
    public void stopPlayVoice() {
        // Unlike stopAudioPlay, this keeps the player position, so the card can later resume where
        // it stopped.
        if (mCurrentPlayUuid == null) {
            return;
        }
        stopAudioPlayWithOutsetProgress();
    }

    /**
     * 停止音频播放
     *
     * @param uuid         uuid
     * @param isClickStop 是否点击停止按钮进行的停止
     */
    public void stopPlayVoiceCard(String uuid, boolean isClickStop) {
        //播放器为空，返回日志
        if (mAudioPlayer == null || uuid == null || mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "stopPlayNewRecording error for mMediaPlayer is null");
            return;
        }
        String playUuid = getCurrentPlayUuid();
        if (playUuid == null || !playUuid.equals(uuid)) {
            NotePadLog.error(TAG, "stopPlayNewRecording error for playUuid " +
                    "is not equals param " + uuid);
            return;
        }
        NotePadLog.warn(TAG, "stopPlayNewRecording for voiceUuid is " + uuid);
        if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
            AudioFocusManager2.releaseAudioFocus(HnNotePadApplication.getInstance());
        }
        voiceTextSyncStop();
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        reportMap.put("type", isClickStop ? 1 : 0);
        reportMap.put("source", !CommonUtils2.isLargeScreen() ? 1 : 0);
        NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext(), 609, reportMap);
    }

    /**
     * 点击卡片展示控制条或者滚动展示定位条的情况，用于播放时同步
     *
     * @param type        类型
     * @param reason      原因
     * @param playingTime 时间
     */
    public void syncPlayingForClick(int type, int reason, long playingTime) {
        // Maps a time tapped on the card or its locator bar to a position in the playlist and
        // seeks there. It works only while a card is actually playing.
        NotePadLog.warn(TAG, "syncPlayingForClick currentTime is " + playingTime);
        if (mCurrentPlayUuid == null || mAudioPlayer == null || !mAudioPlayer.isPlaying()
                || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "syncPlayingForClick failed for there is no "
                    + "playing voice record");
            return;
        }
        String uuid = mCurrentPlayUuid;
        long currentTime = VoiceCardUtils.calculateCurrentRelativeTime(uuid, playingTime,
                mVoiceCardFileManager);
        // A non-positive relative time means the tap did not map to this recording. The failure is
        // reported with its reason and type, and no seek happens.
        if (currentTime <= 0) {
            // 此处进行埋点上报
            if (mActivity != null) {
                LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
                reportMap.put("reason", reason);
                reportMap.put("type", type);
                NotePadReporter.reportOnceEventWithMap(mActivity, 633, reportMap);
            }
            return;
        }
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()
                && getCurrentPlayUuid() != null && uuid.equals(getCurrentPlayUuid())) {
            mAudioPlayer.seekTo((int) currentTime);
        }
        if (mWebViewHandler != null) {
            mWebViewHandler.post(() -> {
                if (mVoiceWebBridge == null) {
                    return;
                }
                mVoiceWebBridge.syncVoiceCardPlayTime(uuid, (int) currentTime);
                int totalTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
                // A zero total sends progress 0, not a division result. A non-null
                // mVoiceCardPlayCallback is assumed.
                mVoiceCardPlayCallback.onPlayProgressUpdate(uuid, totalTime > 0 ? ((float) currentTime) / totalTime : 0);
            });
        }
        if (mActivity != null) {
            LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
            reportMap.put("type", type);
            reportMap.put(REPORTER_PLAY_AUDIO_TIME_KEY, playingTime);
            NotePadReporter.reportOnceEventWithMap(mActivity, 626, reportMap);
        }
    }

    /**
     * sync text from voice record
     *
     * @param uuid    uuid
     * @param percent percent
     */
    public void syncText(String uuid, String percent) {
        // Used while the user drags within a playing card: the text highlight follows the drag
        // without moving the player. mAudioPlayer must be non-null.
        if (uuid == null || percent == null || !mAudioPlayer.isPlaying() || mCurrentPlayUuid == null
                || !mCurrentPlayUuid.equals(uuid)) {
            return;
        }
        int totalTime = mVoiceCardFileManager.getCurrentTotalTime(uuid);
        if (totalTime == 0) {
            return;
        }
        // Any pending reset is removed first, so each drag event extends the window. For example,
        // calls at 0 ms and 300 ms keep isSyncByUser set until 800 ms.
        mThreadHandler.removeCallbacks(resetSyncByUserRunnable);
        isSyncByUser = true;
        mThreadHandler.postDelayed(resetSyncByUserRunnable, DELAY_MILLS_500);
        int currentTime;

        try {
            float seekPercent = Float.parseFloat(percent);
            currentTime = (int) (totalTime * seekPercent);
            voiceTextSyncDuration(uuid, currentTime);
        } catch (Exception e) {
            NotePadLog.error(TAG, "syncText FAILED percent not correct percent is " + percent);
        }
    }

    private final Runnable resetSyncByUserRunnable = () -> isSyncByUser = false;

    /**
     * unregister playing step data callback
     */
    public void unRegisterPlayingStepDataCallback() {
        mVoiceCardPlayingStepDataCallback = null;
    }

    /**
     * Rewinds the player. The web card and the host are always told 0, which matches the only
     * call, stopAudioPlay's seekTo(0).
     */
    private void seekTo(int time) {
        if (mAudioPlayer == null) {
            return;
        }
        mAudioPlayer.seekTo(time);

        if (mWebViewHandler != null && mCurrentPlayUuid != null) {
            final String uuid = mCurrentPlayUuid;
            mWebViewHandler.post(() -> {
                NotePadLog.info(TAG, "syncNewVoicePlayTime uuid is " + uuid + ", currentPosition is 0");
                if (mVoiceWebBridge != null) {
                    mVoiceWebBridge.syncVoiceCardPlayTime(uuid, 0);
                }
                if(mVoiceCardPlayCallback != null) {
                    mVoiceCardPlayCallback.onPlayProgressUpdate(uuid, 0.0f);
                }
            });
        }
    }

    /**
     * Public and static, so any code can change which card every instance considers current.
     */
    public static void setCurrentPlayUuid(String uuid) {
        mCurrentPlayUuid = uuid;
    }

    /**
     * 根据语音时长设置播放时的同步间隔
     *
     * @param duration 时长
     */
    private void setPlaySyncInterval(int duration) {
        // Longer recordings get sparser progress callbacks. For example, a 12-minute card of
        // 720000 ms is 720 s, which is at least 600 s, so the interval becomes 500 ms. At 30
        // minutes or more it is 1000 ms, at 4 minutes or more 100 ms, and below that 50 ms.
        int durationInSeconds = duration / MILLS_TO_SECONDS;
        if (durationInSeconds >= 30 * 60) {
            SYNC_TIME_INTERVAL = MILLS_TO_SECONDS;
        } else if (durationInSeconds >= 10 * 60) {
            SYNC_TIME_INTERVAL = 500;
        } else if (durationInSeconds >= 4 * 60) {
            SYNC_TIME_INTERVAL = 100;
        } else {
            SYNC_TIME_INTERVAL = 50;
        }
        if (mAudioPlayer != null) {
            // The callback is reinstalled together with the new interval.
            mAudioPlayer.setPlayCallbackAndSpeed(mPlayCallback, SYNC_TIME_INTERVAL);
        }
    }

    private boolean prepareStartPlay(String uuid, String percent, float speed) {
        // A denied check stores the request in the static fields so it can be read back later, and
        // the start is abandoned.
        if (!checkPermissions()) {
            preparePlayId = uuid;
            preparePlayPercent = percent;
            preparePlaySpeed = speed;
            return false;
        }
        // Receivers from a previous start are removed, so the coming onStart registers them once
        // again.
        unregisterActionBroadcastReceiver();
        //暂停其它界面的播放提示音
        PlayNotificationHelper.getInstance().sendPauseAudioBroadcast();
        return true;
    }

    /**
     * Resumes the current card in place: the position is read before prepare and restored right
     * after, then playback starts. If any step throws, start is still attempted.
     */
    private void startMediaPlay() {
        if (mAudioPlayer == null || mVoiceCardFileManager == null){
            NotePadLog.error(TAG, "startMediaPlay mMediaPlayer is null. ");
            return;
        }
        if (mCurrentPlayUuid == null){
            NotePadLog.error(TAG, "startMediaPlay voice uuid is null. ");
            return;
        }
        AudioFocusManager2.setAudioFocus(HnNotePadApplication.getInstance());
        //从播放状态手动点击暂停再重播在传入暂停的duration
        int pausePosition = mAudioPlayer.getCurrentPosition();
        try {
            mAudioPlayer.prepare();
            mAudioPlayer.seekTo(pausePosition);
            mAudioPlayer.start();
        } catch (Exception e) {
            NotePadLog.error(TAG, "start for error is "  + e.getMessage());
            mAudioPlayer.start();
        }
    }
    /**
     * Pauses and drops focus and text-sync mode, but leaves mIsPlaying and mCurrentPlayUuid
     * unchanged. Callers that stop fully clear those afterwards.
     */
    private void pauseMediaPlay() {
        if (mAudioPlayer != null && mVoiceCardFileManager != null) {
            mAudioPlayer.pause();
            AudioFocusManager2.releaseAudioFocus(HnNotePadApplication.getInstance());
            voiceTextSyncStop();
        }
    }

    /**
     * Full stop used by the notification close button, by the stop broadcast and by
     * clearStatusForVoiceUuid. It pauses, rewinds to zero, clears the current uuid and cancels the
     * notification. Receivers are unregistered even when nothing was playing.
     */
    private void stopAudioPlay() {
        NotePadLog.info(TAG,
                "stopAudioRecordAndPlay getIsPlaying:" + (mCurrentPlayUuid != null));
        if (mCurrentPlayUuid != null) {
            final String uuid = mCurrentPlayUuid;
            pauseMediaPlay();
            seekTo(0);
            if (mVoiceCardPlayingStepDataCallback != null) {
                mVoiceCardPlayingStepDataCallback.pauseVoice(uuid);
            }
            // 更新浮窗同步状态
            if (mVoiceEditLayoutSyncListener != null && uuid != null) {
                if (mWebViewHandler != null) {
                    mWebViewHandler.post(() -> {
                        mVoiceEditLayoutSyncListener.onSyncPauseVoice(uuid);
                        mVoiceEditLayoutSyncListener.onSyncUpdateSeekBar(uuid, 0);
                    });
                }
            }
            setCurrentPlayUuid(null);
            mIsPlaying = false;
            if (mWebViewHandler != null) {
                mWebViewHandler.post(
                        () -> RecordNotificationHelper.getInstance().cancelPlayNotification());
            }
        }
        unregisterActionBroadcastReceiver();
    }

    /**
     * Same stop as stopAudioPlay, but without the rewind, so the floating layout is told only
     * about the pause and not given a reset seek bar.
     */
    private void stopAudioPlayWithOutsetProgress() {
        if (mCurrentPlayUuid != null) {
            final String uuid = mCurrentPlayUuid;
            pauseMediaPlay();
            if (mVoiceCardPlayingStepDataCallback != null) {
                mVoiceCardPlayingStepDataCallback.pauseVoice(uuid);
            }
            // 更新浮窗同步状态
            if (mVoiceEditLayoutSyncListener != null && uuid != null) {
                if (mWebViewHandler != null) {
                    mWebViewHandler.post(() -> {
                        mVoiceEditLayoutSyncListener.onSyncPauseVoice(uuid);
                    });
                }
            }
            setCurrentPlayUuid(null);
            mIsPlaying = false;
            if (mWebViewHandler != null) {
                mWebViewHandler.post(
                        () -> RecordNotificationHelper.getInstance().cancelPlayNotification());
            }
        }
        unregisterActionBroadcastReceiver();
    }

    /**
     * 注册接收action 语音通知播放栏的播放停止控制播放状态
     */
    private void registerActionBroadcastReceiver() {
        // The notification button callback is registered on every call, while the broadcast
        // receiver below is created only once until it is unregistered.
        PlayNotificationHelper.getInstance().registerNotificationCallbacks(mPlayNotificationCallback);

        if (mActionReceiver != null) {
            return;
        }
        NotePadLog.info(TAG, " registerActionBroadcastReceiver.");
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) {
                    return;
                }
                try {
                    final String action = intent.getAction();
                    NotePadLog.info(TAG, " BroadcastReceiver onReceive action:" + action);

                    if (TextUtils.equals("notification_record_stop", action)) {
                        stopAudioPlay();
                    } else {
                        NotePadLog.info(TAG, "BroadcastReceiver other case.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    NotePadLog.error(TAG, "receive intent data occur error");
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_record_stop");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app. mActivity must
        // be non-null.
        mActivity.registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 解注册action 通知栏消息通知广播
     */
    private void unregisterActionBroadcastReceiver() {
        NotePadLog.info(TAG, " unregisterActionBroadcastReceiver.");
        // Unregistering a receiver Android does not know about throws, so errors are logged rather
        // than passed on. This lets callers unregister without tracking state.
        try {
            if (mActionReceiver != null && mActivity != null) {
                mActivity.unregisterReceiver(mActionReceiver);
                mActionReceiver = null;
            }
            PlayNotificationHelper.getInstance()
                    .unregisterNotificationCallbacks(mPlayNotificationCallback);
        } catch (Exception e) {
            NotePadLog.error(TAG, "unregisterActionBroadcastReceiver error:" + e.getMessage());
        }
    }

    /**
     * Main start path for a saved card. The refusal checks come first, then the playlist is built,
     * and the player is prepared and positioned before startPlayback. Exceptions from player setup
     * are logged and the start is dropped.
     */
    public void startPlayVoiceCard(final String uuidTmp, String percentTmp, float speedTmp,
                               boolean isClickTagOrAudioItem, Runnable actionBeforeStart) {
        if (mActivity == null || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "startPlayVoiceCard");
        // If other audio is active while this app holds focus, the app's own recording is taken to
        // be the active audio. A toast is shown and playback is refused.
        if (AudioFocusManager2.isOtherAudioActive()) {
            if (mActivity != null &&
                    AudioFocusManager2.getInstance(mActivity).isAudioFocused()){
                NotePadLog.warn(TAG, "startMediaPlay but self is recording.");
                ToastUtil.getInstance().showToastById(mActivity, R.string.audio_not_support_play_recording_toast);
                return;
            }
        }
        if (!prepareStartPlay(uuidTmp, percentTmp, speedTmp)) {
            return;
        }
        if (mAudioPlayer == null || uuidTmp == null) {
            NotePadLog.error(TAG, "startPlayNewRecording error for mMediaPlayer is null");
            return;
        }
        // 根据合并文件或分段文件加入 audioPlayList
        List<String> audioPlayList = new ArrayList<>();
        // A single merged file is preferred. Otherwise the card's file list is played, and with
        // neither there is nothing to play.
        String mergedRecordFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuidTmp);
        if (mergedRecordFilePath == null) {
            NotePadLog.error(TAG, "startPlayNewRecording error for mergedRecordFilePath is null");
            List<String> playFileList = mVoiceCardFileManager.getAudioPlayFileList(uuidTmp);
            if (!CollectionUtils.isEmpty(playFileList)) {
                audioPlayList.addAll(playFileList);
            } else {
                NotePadLog.error(TAG, "startPlayNewRecording error for getAudioPlayFileList is null");
                return;
            }
        } else {
            audioPlayList.add(mergedRecordFilePath);
        }
        final String uuid = uuidTmp;
        NotePadLog.warn(TAG, "startPlayNewRecording for voiceUuid is " + uuid + ", percent is " + percentTmp);
        int duration = mVoiceCardFileManager.getCurrentTotalTime(uuid);
        setPlaySyncInterval(duration);
        float seekPercent;
        // percentTmp must parse as a float. The start position is duration times percent, so 60000
        // ms at 0.5 starts at 30000 ms.
        seekPercent = Float.parseFloat(percentTmp);
        final float percent = seekPercent;
        final int startTime = (int) (duration * percent);
        try {
            // The caller's action runs before the player is loaded with the new playlist.
            if (actionBeforeStart != null) {
                actionBeforeStart.run();
            }
            mAudioPlayer.setPlaylist(audioPlayList);
            mAudioPlayer.prepare();
            mAudioPlayer.seekTo(startTime);
            AudioFocusManager2.setAudioFocus(HnNotePadApplication.getInstance());
            // The focus listener is set again right after focus is requested, with the same pause
            // and resume behaviour as in the constructor.
            mAudioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
                @Override
                public void musicPause() {
                    if (mAudioPlayer != null && mAudioPlayer.isPlaying()){
                        pauseMediaPlay();
                    }
                }
                @Override
                public void musicPlay() {
                    if (mAudioPlayer != null && !mAudioPlayer.isPlaying()) {
                        startMediaPlay();
                    }
                }
            });
            mAudioPlayer.setSpeed(speedTmp);
            // The state fields are set only inside this callback, so mCurrentPlayUuid and
            // mIsPlaying change only once the player has actually begun.
            mAudioPlayer.startPlayback(() -> {
                setCurrentPlayUuid(uuid);
                mIsPlaying = true;
                voiceTextSyncStart(uuid, startTime);
                /* 已在末尾或剩余不足1秒时，直接按播放完成处理 */
                if (Float.compare(percent, 1.0f) == 0 || (duration - startTime < 1000)) {
                    if (mPlayCallback != null) {
                        mPlayCallback.onCompletion();
                    }
                }
                LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
                reportMap.put("type", isClickTagOrAudioItem ? 1 : 0);
                reportMap.put("time", duration);
                reportMap.put("source", !CommonUtils2.isLargeScreen() ? 1 : 0);
                NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext()
                        , 608, reportMap);
            });
        } catch (Exception e) {
            NotePadLog.error(TAG, "startPlayNewRecording error for setDataSource exception");
        }
    }

    /**
     * Same flow as startPlayVoiceCard, but it plays one caller-given file and uses the caller's
     * duration instead of the file manager's total. The usage report always uses type 1.
     */
    public void startPlayEditVoiceCard(final String uuid, String percent, float speed,
                                   final String latestRecordingFile,
                                   int duration, Runnable actionBeforeStart) {
        if (mActivity == null || mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.warn(TAG, "startPlayEditVoiceCard: "
                + duration + ", percent: " + percent);
        if (AudioFocusManager2.isOtherAudioActive()) {
            if (mActivity != null &&
                    AudioFocusManager2.getInstance(mActivity).isAudioFocused()){
                NotePadLog.warn(TAG, "startPlayEditVoiceCard but self is recording.");
                ToastUtil.getInstance().showToastById(mActivity, R.string.audio_not_support_play_recording_toast);
                return;
            }
        }
        if (!prepareStartPlay(uuid, percent, speed)) {
            return;
        }

        if (mAudioPlayer == null || uuid == null) {
            NotePadLog.error(TAG, "startPlayEditVoiceCard error for mMediaPlayer is null");
            return;
        }

        List<String> list = new ArrayList<>();
        list.add(latestRecordingFile);

        NotePadLog.warn(TAG, "startPlayNewRecording for voiceUuid is " + uuid + ", percent is " + percent);

        setPlaySyncInterval(duration);

        // percent must parse as a float. With duration 45000 and "0.2", playback starts at 9000
        // ms.
        float playPercent = Float.parseFloat(percent);
        final float percentTmp = playPercent;
        final int startTime = (int) (duration * playPercent);

        try {
            if (actionBeforeStart != null) {
                actionBeforeStart.run();
            }
            mAudioPlayer.setPlaylist(list);
            mAudioPlayer.prepare();
            mAudioPlayer.seekTo(startTime);
            AudioFocusManager2.setAudioFocus(HnNotePadApplication.getInstance());
            mAudioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
                @Override
                public void musicPause() {
                    if (mAudioPlayer != null && mAudioPlayer.isPlaying()){
                        pauseMediaPlay();
                    }
                }

                @Override
                public void musicPlay() {
                    if (mAudioPlayer != null && !mAudioPlayer.isPlaying()) {
                        startMediaPlay();
                    }
                }
            });
            mAudioPlayer.setSpeed(speed);
            // As in startPlayVoiceCard, the current uuid becomes visible to other code only once
            // the player has started.
            mAudioPlayer.startPlayback(() -> {
                setCurrentPlayUuid(uuid);
                mIsPlaying = true;
                voiceTextSyncStart(uuid, startTime);
                /* 已在末尾或剩余不足1秒时，直接按播放完成处理 */
                if (Float.compare(percentTmp, 1.0f) == 0
                        || (duration - startTime < 1000)) {
                    if (mPlayCallback != null) {
                        mPlayCallback.onCompletion();
                    }
                }
                LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
                reportMap.put("type", 1);
                reportMap.put("time", duration);
                reportMap.put("source", !CommonUtils2.isLargeScreen() ? 1 : 0);
                NotePadReporter.reportOnceEventWithMap(HnNotePadApplication.getInstance().getApplicationContext()
                        , 608, reportMap);
            });
        } catch (Exception e) {
            NotePadLog.error(TAG, "startPlayNewRecording error for setDataSource exception");
        }
    }

    /**
     * onStartPlay is called from onStart, onPause from onPause, and onComplete from the player
     * completion callback with the uuid that was playing.
     */
    public interface WaveVoiceCardCallBack {
        void onStartPlay(String uuid);

        void onPause(String uuid);

        void onComplete(String uuid);
    }
}
