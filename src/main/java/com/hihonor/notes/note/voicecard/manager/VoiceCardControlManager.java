package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import audio.settings.AudioSettingsManager;
import cardinfo.VoiceCardInfoSupplier;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.share.VoiceAIShareHelper;
import com.hihonor.notes.settings.services.ServicePrivacyManager;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;
import aitask.AiTask;
import language.LanguageUtils;
import logging2.NotePadLog;
import app.task.event.ErrorInfo2;
import app.task.event.ProgressEvent;
import app.task.event.SummaryResult;
import app.task.event.TaskListener;
import app.asr.ui.TagListPopWindow;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类统一对声音卡片进行控制
 *
 * @see EditWebFragment
 */
public class VoiceCardControlManager {
    public static final String ACTION_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING _WEB";
    public static final String ACTION_CLICK_AUDIO = "spinner.ACTION_CLICK_AUDIO _WEB";
    public static final String ACTION_CLICK_TAG = "spinner.ACTION_CLICK_TAG _WEB";
    public static final String ACTION_EDIT_FINISH = "spinner.ACTION_EDIT_FINISH _WEB";
    private static final int DEFAULT_MARK_COUNT = 0;
    private static final String KEY_VOICE_FILE_CUT_TIPS = "is_remind_cut_voice_wav";
    private static final int LOCATION_REC = 2;
    private static final int NAME_LIMIT = 10;
    private final static String TAG = "VoiceCardControlManager";
    /**
     * Shared across all instances and thread-safe; it holds the collapsed state per voice card
     * key, so the state outlives a single fragment.
     */
    private final static ConcurrentHashMap<String, Boolean> mVoiceCardCollapseMap = new ConcurrentHashMap<>();
    private static final int DELAY_TIME = 20;
    private static final int MILLS_DELAY_FOR_RECOVERY = 500;
    private static final int MILLS_PER_SECOND = 1000;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardPlayerManager mPlayVoiceManager;
    /**
     * Held weakly so this manager does not keep a finished activity alive.
     */
    private final WeakReference<Activity> mActivityRef;
    private final EditWebFragment mFragment;

    /**
     * Notified when offline speech recognition changes the transcript of a card.
     */
    interface ITorveNixChangeListener {
        void onAsrChange();
    }

    private ServicePrivacyManager mPrivacyBaseDialog;
    private WaveCardCallBack mWaveViewCallback;
    private VoiceCardShareCallback mVoiceCardShareCallback;
    /**
     * Static and filled once in the static initializer; it maps menu item ids to the numeric
     * operation ids used when reporting menu actions.
     */
    private static Map<String, Integer> mAudioMenuIdToOperateId = new HashMap<>();

    private OnVoiceStepChangeListener mOnVoiceStepChangeListener;
    private BaseWebView mWebView;
    private FrameLayout mWebContainer;
    private AudioSettingsLayout mAudioSettingsView;
    private NoteWebViewManager mNoteWebViewManager;
    private AudioSettingsManager mAudioSettingsManager;
    private final VoiceCardControlOpt mVoiceCardControlCallBack;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private JsVoiceInterface mJsVoiceInterface;
    private String mLongPressVoiceUuid;
    private final VoiceEditBroadCastReceiver mVoiceEditReceiver = new VoiceEditBroadCastReceiver(this);
    private TagListPopWindow mAudioInfoPopWindow;
    private HwPopupWindow voiceEditPopupWindow;
    /**
     * These flags are volatile because they can be read from other threads than the one that sets
     * them. They guard against showing the same dialog or popup twice.
     */
    private volatile boolean isDeleteDialogShowing = false;
    private volatile boolean isMorePopupWindowShowing = false;
    private volatile boolean selectSpeakersDialogShowing = false;
    private volatile boolean isSpeakerEditDialogShowing = false;
    /**
     * All web and UI updates from task callbacks are posted through this main-looper handler,
     * because the JS interface must be called on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;
    /**
     * Time of the last edit-button tap, used to drop repeated taps that come too close together.
     */
    private volatile long editBtnLastTime = 0;
    private AlertDialog mSpeakerDialog;
    private Map<String, String> mLikeStatusMap = new HashMap<>();
    private int mTouchSlop;
    private boolean isNeedShowNewTemplateContentStyle = false;
    private AsrPopupWindowControl mPopWindowControl;
    private VoiceAIShareHelper mVoiceAIShareHelper;
    /**
     * When offline ASR text changes, the web manager is marked changed and switched to mode 1.
     * Nothing happens before the web manager is set.
     */
    private ITorveNixChangeListener mTorveNixChangeListener = new ITorveNixChangeListener() {
        @Override
        public void onAsrChange() {
            // The web manager may not exist yet, so the change is skipped until it is set.
            if (mNoteWebViewManager != null) {
                mNoteWebViewManager.setIsAsrContentChange(true);
                mNoteWebViewManager.changeCurrentMode(1);
            }
        }
    };
    private final HiNoteScrollView mNoteScrollView;
    private HnBubblePop mVoiceCardTips;

    public HiNoteScrollView.TouchEventListener mTouchEventListener = new HiNoteScrollView.TouchEventListener() {
        private float mDownX;
        private float mDownY;
        private boolean isDragging = false;

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // The DOWN position is the origin for the slop test on later MOVE events. It is
                // recorded even when no long press is active.
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // With no card under long press, every MOVE returns false without measuring
                    // distance, so plain scrolling never reaches the drag check.
                    if (TextUtils.isEmpty(mLongPressVoiceUuid)) {
                        return false;
                    }
                    float deltaX = Math.abs(event.getX() - mDownX);
                    float deltaY = Math.abs(event.getY() - mDownY);
                    // 长按后手指移动超过阈值，视为拖动，取消长按状态
                    if (!isDragging && (deltaX > mTouchSlop || deltaY > mTouchSlop)) {
                        isDragging = true;
                        cancelVoiceLongPress(mLongPressVoiceUuid);
                        mLongPressVoiceUuid = null;
                    }
                    break;
                // UP and CANCEL both end the gesture: they clear the long-press uuid and the drag
                // flag so the next DOWN starts clean.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLongPressVoiceUuid = null;
                    isDragging = false;
                    break;
                default:
                    break;
            }
            // The listener always returns false, so it only observes touches and never consumes
            // them; the scroll view still handles every event.
            return false;
        }
    };

    /**
     * Receives AI task events (summary, overview, mind map, coherence) and forwards them to the
     * web voice card.
     */
    private TaskListener mSummaryEventListener = new TaskListener() {
        @Override
        public void onComplete(SummaryResult result) {
            NotePadLog.debug(TAG, "mSummaryEventListener onComplete");
            // Only tasks whose source is "js_voice_card" belong to this manager; any other result
            // is logged and ignored.
            if (result != null && result.getTask() != null && "js_voice_card".equals(result.getTask().getSource())) {
                AiTask task = result.getTask();
                if (mFragment != null && mFragment.getJsWebBridge() != null && mMainHandler != null) {
                    NotePadLog.debug(TAG, "mSummaryEventListener onComplete, result:" + result);
                    // Coherence results are passed through as they arrive and skip the
                    // markdown-to-slate conversion. The early return keeps them out of the summary
                    // and overview branches below.
                    if (YoYoAssistantManager.isCoherence(task.getTaskType())) {
                        mMainHandler.post(() -> mJsVoiceInterface.syncCoherence(task.getVoiceUuid(),
                                result.getResult(), task.getTaskType()));
                        return;
                    }
                    // The markdown is converted to a slate value first, and the callback then
                    // moves back to the main thread before touching the JS interface. A task type
                    // that is neither summary nor overview is converted but then dropped.
                    mFragment.getJsWebBridge().getSlateValueFromMarkdownV2(result.getResult(), true, true, false,
                            slateValue -> mMainHandler.post(() -> {
                                NotePadLog.debug(TAG, "mSummaryEventListener onComplete, insert to voiceCard!");
                                String taskType = task.getTaskType();
                                String typeName = SummaryUtils.getTaskTypeName(taskType);
                                if (YoYoAssistantManager.isSummary(task.getTaskType())) {
                                    // The memo-study flag is false when the file manager is null,
                                    // so a missing manager still lets the summary sync go through.
                                    boolean isFromMemoStudy = mVoiceCardFileManager != null
                                            && mVoiceCardFileManager.isFromMemoStudy(task.getVoiceUuid());
                                    mJsVoiceInterface.syncSummary(task.getVoiceUuid(),
                                            JsonUtils2.toJsonString(JsonUtils2.parseJson(slateValue)), taskType,
                                            typeName, isFromMemoStudy);
                                    return;
                                }
                                if (YoYoAssistantManager.isOverview(task.getTaskType())) {
                                    mJsVoiceInterface.syncOverview(task.getVoiceUuid(),
                                            JsonUtils2.toJsonString(JsonUtils2.parseJson(slateValue)), taskType);
                                }
                            }));
                }
                return;
            }
            NotePadLog.warn(TAG, "mSummaryEventListener onComplete, not js voice card!");
        }

        @Override
        public void onError(ErrorInfo2 error) {
            NotePadLog.error(TAG, "mSummaryEventListener onError," + error);
            // Error routing checks the task types in order: summary (by TemplateManager),
            // overview, mind map, coherence. The first match wins, and a type matching none of
            // them gets no UI notification.
            if (error != null && error.getTask() != null && "js_voice_card".equals(error.getTask().getSource())) {
                AiTask task = error.getTask();
                if (task != null) {
                    if (TemplateManager.getInstance().isSummaryType(task.getTaskType())) {
                        notifySummaryError(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isOverview(task.getTaskType())) {
                        notifyOverviewError(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isMindMap(task.getTaskType())) {
                        notifyMindError(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isCoherence(task.getTaskType())) {
                        notifyCoherenceError(task.getVoiceUuid());
                    }
                }
            }
        }

        @Override
        public void onProcess(ProgressEvent event) {
            NotePadLog.debug(TAG, "mSummaryEventListener onProcess:" + event);
            if (event != null && event.getTask() != null && "js_voice_card".equals(event.getTask().getSource())) {
                AiTask task = event.getTask();
                if (task != null && mMainHandler != null) {
                    mMainHandler.post(() -> {
                        // The web container may already be gone by the time this posted block
                        // runs, so both references are checked again on the main thread.
                        if (mJsVoiceInterface != null && mWebContainer != null) {
                            Context context = mWebContainer.getContext();
                            if (context != null) {
                                // Maps the task type to the web tab key in the same order as
                                // onStart; an unknown type gives an empty key.
                                String tabKey = YoYoAssistantManager.isSummary(task.getTaskType())
                                        ? RenderConfig.ETabKey.SUMMARY.getValue()
                                        : YoYoAssistantManager.isOverview(task.getTaskType())
                                        ? RenderConfig.ETabKey.OVERVIEW.getValue()
                                        : YoYoAssistantManager.isMindMap(task.getTaskType())
                                        ? RenderConfig.ETabKey.MIND.getValue()
                                        : YoYoAssistantManager.isCoherence(task.getTaskType())
                                        ? RenderConfig.ETabKey.COHERENCE.getValue() : "";
                                // Progress is treated as a fraction from 0 to 1; for example, 0.42
                                // becomes 42 and the text shows "42%". The cast truncates, so
                                // 0.999 shows 99.
                                int percent = (int) (event.getProgress() * 100.0F);
                                String loadingText = context.getString(R.string.voice_ai_loading_generating,
                                        percent + "%");
                                mJsVoiceInterface.onAILoadingProcess(task.getVoiceUuid(), tabKey, percent,
                                        loadingText);
                            }
                        }
                    });
                }
                return;
            }
            NotePadLog.warn(TAG, "mSummaryEventListener onProcess, not js voice card!");
        }

        @Override
        public void onStart(AiTask task) {
            NotePadLog.debug(TAG, "mSummaryEventListener onStart:" + task);
            if (task != null && "js_voice_card".equals(task.getSource())) {
                if (mMainHandler == null) {
                    return;
                }
                mMainHandler.post(() -> {
                    // This check runs inside the posted block because the JS interface may be
                    // cleared between posting and running.
                    if (mJsVoiceInterface == null) {
                        return;
                    }
                    String tabKey;
                    if (YoYoAssistantManager.isSummary(task.getTaskType())) {
                        tabKey = RenderConfig.ETabKey.SUMMARY.getValue();
                    } else if (YoYoAssistantManager.isOverview(task.getTaskType())) {
                        tabKey = RenderConfig.ETabKey.OVERVIEW.getValue();
                    } else if (YoYoAssistantManager.isMindMap(task.getTaskType())) {
                        tabKey = RenderConfig.ETabKey.MIND.getValue();
                    } else if (YoYoAssistantManager.isCoherence(task.getTaskType())) {
                        tabKey = RenderConfig.ETabKey.COHERENCE.getValue();
                    } else {
                        tabKey = "";
                    }
                    mJsVoiceInterface.startVoiceAiLoading(task.getVoiceUuid(), tabKey, task.getTaskType(),
                            SummaryUtils.getTaskTypeName(task.getTaskType()));
                    // 稍后再刷新加载进度为 0%
                    mMainHandler.postDelayed(() -> {
                        String loadingText = HnNotePadApplication.getAppContext()
                                .getString(R.string.voice_ai_loading_generating, "0%");
                        mJsVoiceInterface.onAILoadingProcess(task.getVoiceUuid(), tabKey, 0, loadingText);
                    }, 50L);
                });
                return;
            }
            NotePadLog.warn(TAG, "mSummaryEventListener onStart, not js voice card!");
        }
    };

    /**
     * Gives outside callers the card entities and UI updates for the note this fragment shows.
     */
    private VoiceCardInfoSupplier mVoiceCardInfoSupplier = new VoiceCardInfoSupplier() {
        @Override
        public RecordVoiceCardEntity getVoiceCardEntity(String noteUuid, String voiceUuid) {
            // Returns null for an empty uuid, for a note other than the one this fragment shows,
            // or when the managers are not set up.
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid)) {
                if (mFragment == null) {
                    return null;
                }
                // A request for another note's card is refused, so a shared supplier never returns
                // cards from a different note.
                if (!noteUuid.equals(mFragment.getNoteUuid())) {
                    return null;
                }
                if (mVoiceCardInfoManager != null) {
                    return mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                }
            }
            return null;
        }

        @Override
        public void onTaskResultSaved(AiTask task) {
            NotePadLog.debug(TAG, "onTaskResultSaved called," + task);
            // Only mind-map results for the note currently shown are handled here; other task
            // types are synced through the summary listener.
            if (task != null && !TextUtils.isEmpty(task.getNoteUuid()) && !TextUtils.isEmpty(task.getVoiceUuid())
                    && mFragment != null
                    && task.getNoteUuid().equals(mFragment.getNoteUuid())
                    && YoYoAssistantManager.isMindMap(task.getTaskType())) {
                String mindMapImageUri = mVoiceCardFileManager.getMindMapImageUri(task.getVoiceUuid());
                NotePadLog.debug(TAG, "onTaskResultSaved mindmap," + mindMapImageUri);
                // An empty image uri means nothing was saved, so no sync is posted.
                if (!TextUtils.isEmpty(mindMapImageUri)) {
                    mMainHandler.post(() -> mJsVoiceInterface.syncMind(task.getVoiceUuid(), mindMapImageUri,
                            task.getTaskType()));
                }
            }
        }

        @Override
        public void updateNoteTitleUI(String noteUuid, String voiceUuid, String title) {
            NotePadLog.debug(TAG, "updateNoteTitleUI called!" + noteUuid + "," + voiceUuid + ","
                    + LanguageUtils.toLogString(title));
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(title)
                    && mFragment != null) {
                // Title updates for a note other than the current fragment's are logged and
                // dropped rather than applied to the wrong note.
                if (!TextUtils.equals(noteUuid, mFragment.getNoteUuid())) {
                    NotePadLog.error(TAG, "updateNoteTitleUI not current fragment!" + noteUuid + ","
                            + mFragment.getNoteUuid());
                    return;
                }
                // Unlike the card rename below, this call is not posted to the main handler, so it
                // runs on whatever thread invokes the supplier.
                mFragment.setContentTitle(title, true);
                return;
            }
            NotePadLog.error(TAG, "updateNoteTitleUI error input!");
        }

        @Override
        public void updateVoiceCardNameUi(String noteUuid, String voiceUuid, String name) {
            NotePadLog.debug(TAG, "updateVoiceCardNameUi called!" + noteUuid + "," + voiceUuid + ","
                    + LanguageUtils.toLogString(name));
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(name)
                    && mFragment != null) {
                if (!TextUtils.equals(noteUuid, mFragment.getNoteUuid())) {
                    NotePadLog.error(TAG, "updateVoiceCardNameUi not current fragment!" + noteUuid + ","
                            + mFragment.getNoteUuid());
                    return;
                }
                // The rename is posted to the main thread because the supplier may be called from
                // a background thread.
                if (mMainHandler != null) {
                    mMainHandler.post(() -> mFragment.renameVoiceCard(voiceUuid, name, false));
                }
                return;
            }
            NotePadLog.error(TAG, "updateVoiceCardNameUi error input!");
        }
    };

    /**
     * 波形卡片的回调
     */
    public interface WaveCardCallBack {
        /**
         * 音频删除,是否确定删除时的回调
         *
         * @param voiceUuid   音频任务id
         * @param subRecord   删除的子录音
         * @param isSubRecord 是否删除子录音
         * @param callback    回调
         */
        void onAudioDeleteClick(String voiceUuid, VoiceStopSubRecord subRecord, boolean isSubRecord,
                                Runnable callback);

        /**
         * 音视频卡片删除回调
         */
        void onVoiceCardDeleted(String voiceUuid);

        /**
         * 音频卡片删除回调
         */
        void onSubVoiceDeleted(String voiceUuid);

        /**
         * 音频卡片标记变更回调
         */
        void updateMarkChange(int position, VoiceMarkEntity voiceMarkEntity);

        /**
         * 重命名标题的回调
         *
         * @param voiceUuid 音频任务ID
         * @param newName   新名称
         */
        void onRenameTitle(String voiceUuid, String newName);

        /**
         * 到 main 组件更新该音频的 标记信息
         *
         * @param voiceUuid 音频任务ID
         */
        void syncBigVoiceCardMarkInfo(String voiceUuid);

        /**
         * 到 main 组件更新录音来源信息
         *
         * @param fromId    来源id
         * @param fromVoice 来源音频
         * @param voiceUuid 音频任务ID
         */
        void updateRecordSource(String fromId, String fromVoice, String voiceUuid);
    }

    /**
     * Notified with the sub-record that becomes current when playback steps to another segment.
     */
    private interface OnVoiceStepChangeListener {
        void onPlay(VoiceStopSubRecord item);
    }

    /**
     * 声音卡片点击事件回调
     */
    public interface VoiceCardControlOpt {

        String getNoteUuid();

        void onVoiceRecordPlay(String msg);

        void onShareAsrText(String voiceTaskUuid);

        void saveVoiceAsrMapEntity(String noteUuid, String voiceUuid);

        void syncVoiceCardDelete(String deletedUUID);

        void showVoiceSpinnerEditView(String voiceUuid, List<VoiceStopSubRecord> voiceTab,
                                      int currentStep, int maxStep, float speed, boolean isLatest);

        void savePerformMapData(String voiceUuid, String targetTab, boolean populateUnExist);

        void disableScrollViewTouch(boolean disableTouch);

        void syncEditStatus();

    }

    /**
     * 声音卡片分享回调
     */
    public interface VoiceCardShareCallback {
        void onDeleteVoiceCard(String voiceUuid);
    }

    static {
        // The ids are fixed 1 to 9; changing one changes the operation id the menu id maps to for
        // every caller.
        mAudioMenuIdToOperateId.put("id_share", 1);
        mAudioMenuIdToOperateId.put("id_share_asr_text", 2);
        mAudioMenuIdToOperateId.put("id_share_audio", 3);
        mAudioMenuIdToOperateId.put("id_audio_rename", 4);
        mAudioMenuIdToOperateId.put("id_asr_record_to_text", 5);
        mAudioMenuIdToOperateId.put("id_asr_show_speakers", 6);
        mAudioMenuIdToOperateId.put("id_asr_hide_speakers", 7);
        mAudioMenuIdToOperateId.put("id_voice_enhancement_open", 8);
        mAudioMenuIdToOperateId.put("id_voice_enhancement_close", 9);
    }

}
