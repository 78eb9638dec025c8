/*
 * Connects the web-rendered voice cards of one note editor with the native recorder, player, file
 * store, popups and AI task services. Calls from the page arrive through the public methods. Most
 * are reposted to mMainHandler and end in a popup, dialog, file operation or JsVoiceInterface call
 * that pushes new state back to the page. The constructor registers mSummaryEventListener with
 * MeetingSummaryManager and mVoiceCardInfoSupplier with BackgroundAiTaskManager; release removes
 * both and drops the handler, web view and bridge. Nested and anonymous classes reach private
 * state through the static access*, call* and get* helpers.
 */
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
import note.callback.NoteEventListener;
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
import task.AiTask;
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
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.VoiceInfoEntity;
import com.hihonor.pelrivex.asr.views.AsrMorePopupWindow;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.aigc.meeting.BackgroundAiTaskManager;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceWebBridge;
import com.hihonor.notes.note.voicecard.entity.JsAsrTransResult;
import com.hihonor.notes.note.voicecard.entity.JsAudioMethodData;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceMarkEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.note.voicecard.utils.VoiceThreadManager;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.quicknote.soundrecorder.RecordSceneManager;
import com.hihonor.notes.quicknote.soundrecorder.WavCutter;
import app.asr.agent.AsrAgent;
import app.util3.MainThreadRunner;
import broadcast.LocalBroadcastHelper;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Locale;
import java.util.function.Consumer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.voicecard.entity.VoiceCardWillDeleteData;
import feature.AsrFeatureChecker;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import android.content.DialogInterface;
import android.webkit.ValueCallback;
import com.hihonor.notes.record.NetWorkUtils;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceCardStatus;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import app.asr.agent.PopupSpeakListener;
import android.util.Pair;
import android.widget.AdapterView;
import android.widget.Button;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.utils.AsrDataMerger;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import task.AigcTaskRequest;
import task.ChapterOverviewTaskRequest;
import notes.voice.summary.MeetingSummaryBean;
import android.graphics.Rect;
import app.pelrivex.util.FeedbackUtils;
import app.pelrivex.util.PopupWindowUtils;
import com.hihonor.pelrivex.aigc.view.AiSummaryContentView;
import com.hihonor.pelrivex.aigc.view.MeetListPopWindow;
import com.hihonor.pelrivex.aigc.view.PopWindowHelper;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.note.voicecard.menu.more.VoiceMorePopupWindow;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.pelrivex.manager.callback.TwoParametersConsumer;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayingStepDataCallback;
import com.hihonor.notes.share.ShareProvider;
import android.view.Gravity;
import androidx.core.content.ContextCompat;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.aigc.view.HnMeetPopAdapter;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceSpinnerListActivity;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.uikit.hnlistpopupwindow.widget.ItemData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import java.util.LinkedHashMap;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.ArraySet;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import java.util.HashSet;
import java.util.Iterator;
import com.google.gson.JsonArray;
import com.hihonor.notes.note.voicecard.entity.VoiceCardInfo;
import app.torvenix.OfflineTransHelper;
import com.hihonor.notes.note.voicecard.entity.VoiceClickSelectionTabSpeakerValue;
import app.asr.agent.SpeakerSelectListener;
import app.asr.agent.NameChangeListener;
import android.media.MediaScannerConnection;
import ui.text.TextPair;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import android.content.BroadcastReceiver;
import android.os.Environment;
import android.text.Spanned;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import com.hihonor.baselib.utils.DfxStore;
import app.util3.DocumentUtils;
import java.util.Collection;

/**
 * 该类统一对声音卡片进行控制
 *
 * @see EditWebFragment
 */
public class VoiceCardControlManager {
    /**
     * Local broadcast actions. VoiceEditBroadCastReceiver registers for the tag, audio and
     * edit-finish actions. broadcastCurrentPlayingData sends the change-playing action through
     * BROADCAST_CHANGE_PLAYING, which holds the same string. Broadcasts are matched on the exact
     * text, including the space before _WEB.
     */
    public static final String ACTION_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING _WEB";
    public static final String ACTION_CLICK_AUDIO = "spinner.ACTION_CLICK_AUDIO _WEB";
    public static final String ACTION_CLICK_TAG = "spinner.ACTION_CLICK_TAG _WEB";
    public static final String ACTION_EDIT_FINISH = "spinner.ACTION_EDIT_FINISH _WEB";
    private static final int DEFAULT_MARK_COUNT = 0;
    /**
     * Same text as the DfxStore key, in store hinote_main_common, that the share and save paths
     * read to decide whether to cut audio without asking. onCutOutAudioConfirmed sets it to true
     * when the dialog's checkbox is ticked.
     */
    private static final String KEY_VOICE_FILE_CUT_TIPS = "is_remind_cut_voice_wav";
    private static final int LOCATION_REC = 2;
    private static final int NAME_LIMIT = 10;
    private final static String TAG = "VoiceCardControlManager";
    /**
     * Static, so every instance shares it and it outlives any one editor: voice uuid to folded
     * state. updateSliderBarStatusInternal writes it on the main thread and
     * getVoiceCardCollapseStatus reads it. A uuid that was never stored counts as not collapsed.
     */
    private final static ConcurrentHashMap<String, Boolean> mVoiceCardCollapseMap = new ConcurrentHashMap<>();
    private static final int DELAY_TIME = 20;
    private static final int MILLS_DELAY_FOR_RECOVERY = 500;
    private static final int MILLS_PER_SECOND = 1000;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardPlayerManager mPlayVoiceManager;
    /**
     * Held weakly so the manager does not keep a finished activity alive; every use goes through
     * getActivity or get() and has to cope with null.
     */
    private final WeakReference<Activity> mActivityRef;
    private final EditWebFragment mFragment;

    /**
     * Installed on the recorder manager by the constructor. The recorder calls onAsrChange when
     * recognized text changes, and the implementation below marks the note's ASR content as
     * changed.
     */
    interface ITorveNixChangeListener {
        void onAsrChange();
    }

    /**
     * Consent gate for AI work. Each new request destroys the previous helper through
     * destroyPrivacyBaseDialog before creating a fresh ServicePrivacyManager, so at most one is
     * referenced at a time.
     */
    private ServicePrivacyManager mPrivacyBaseDialog;
    private WaveCardCallBack mWaveViewCallback;
    private VoiceCardShareCallback mVoiceCardShareCallback;
    /**
     * Maps a menu item id to the operate id passed to NotePadReporter.reportAudioOption. The
     * static block fills it once; onMorePopupItemClick and the voice-enhancement callback read it.
     * Ids not in the map are not reported.
     */
    private static Map<String, Integer> mAudioMenuIdToOperateId = new HashMap<>();

    /**
     * Non-null only while the audio list activity is open: showAudioTagList sets it to
     * broadcastCurrentPlayingData and finishEdit clears it, so playing-step updates are forwarded
     * only during that time.
     */
    private OnVoiceStepChangeListener mOnVoiceStepChangeListener;
    private BaseWebView mWebView;
    private FrameLayout mWebContainer;
    private AudioSettingsLayout mAudioSettingsView;
    private NoteWebViewManager mNoteWebViewManager;
    private AudioSettingsManager mAudioSettingsManager;
    private final VoiceCardControlOpt mVoiceCardControlCallBack;
    private VoiceCardInfoManager mVoiceCardInfoManager;
    private JsVoiceInterface mJsVoiceInterface;
    /**
     * Voice uuid of the card under an active long press. onVoiceCardLongPress sets it;
     * mTouchEventListener clears it when the finger lifts, the gesture is cancelled or a drag
     * starts.
     */
    private String mLongPressVoiceUuid;
    /**
     * Registered when the audio list activity is opened and unregistered by finishEdit or release;
     * it holds this manager only weakly.
     */
    private final VoiceEditBroadCastReceiver mVoiceEditReceiver = new VoiceEditBroadCastReceiver(this);
    private TagListPopWindow mAudioInfoPopWindow;
    private HwPopupWindow voiceEditPopupWindow;
    /**
     * Set when the multi-card delete confirmation is shown and cleared by its dismiss listener or
     * on a missing resource. willDeleteVoiceCard returns early while it is true, so two delete
     * dialogs cannot stack.
     */
    private volatile boolean isDeleteDialogShowing = false;
    private volatile boolean isMorePopupWindowShowing = false;
    private volatile boolean selectSpeakersDialogShowing = false;
    private volatile boolean isSpeakerEditDialogShowing = false;
    /**
     * Main-looper handler used for almost every hop to the UI thread. release empties its queue
     * and sets it to null, which is why most entry points test it before posting.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;
    /**
     * Time of the last accepted edit-button press. showAudioSpinnerListOrEditBtn ignores presses
     * within 500 ms of it; for example, a second tap 300 ms later is dropped.
     */
    private volatile long editBtnLastTime = 0;
    /**
     * The speaker multi-choice dialog last created by onSelectSpeakers; onSpeakerItemClick reads
     * its positive button to enable or disable it.
     */
    private AlertDialog mSpeakerDialog;
    /**
     * Maps an AI tab key to a like status: "0" neutral, "1" liked, "2" disliked, as
     * onAiWebViewMoreItemClick sets them. The entry is filled lazily from the card entity the
     * first time a tab's menu opens; release sets the map to null.
     */
    private Map<String, String> mLikeStatusMap = new HashMap<>();
    /**
     * System touch slop in pixels, read in the constructor. It stays 0 if there was no activity
     * then, and any movement during a long press then counts as a drag.
     */
    private int mTouchSlop;
    /**
     * When true, the AI more menu always gets the save-to-note item and uses the NO_BG_ICON_CUSTOM
     * item style; when false, the save item appears only on the summary tab.
     */
    private boolean isNeedShowNewTemplateContentStyle = false;
    private AsrPopupWindowControl mPopWindowControl;
    /**
     * Created on the first AI share handled by this manager, bound to the fragment's note uuid at
     * that moment, and destroyed by release.
     */
    private VoiceAIShareHelper mVoiceAIShareHelper;
    /**
     * Reacts to recognition changes by flagging the note's ASR content as changed and asking the
     * web view manager for mode 1. It does nothing until a NoteWebViewManager is present.
     */
    private ITorveNixChangeListener mTorveNixChangeListener = new ITorveNixChangeListener() {
        @Override
        public void onAsrChange() {
            if (mNoteWebViewManager != null) {
                mNoteWebViewManager.setIsAsrContentChange(true);
                mNoteWebViewManager.changeCurrentMode(1);
            }
        }
    };
    /**
     * Told through setPopupWindowShowing when the AI menus open and close and when the tag list
     * sheet closes.
     */
    private final HiNoteScrollView mNoteScrollView;
    /**
     * The current long-press hint bubble. showVoiceCardTips replaces it; the dismiss-on-click path
     * sets it to null.
     */
    private HnBubblePop mVoiceCardTips;

    /**
     * Watches touches that reach the note scroll view and ends a long press once it turns into a
     * drag. A drag is a move beyond mTouchSlop on either axis from the down point: with a slop of
     * 8, a 10 px sideways move cancels. The long-press popups are then dismissed and the uuid is
     * cleared.
     */
    public HiNoteScrollView.TouchEventListener mTouchEventListener = new HiNoteScrollView.TouchEventListener() {
        private float mDownX;
        private float mDownY;
        private boolean isDragging = false;

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move only matters while a long press is active; otherwise the listener
                    // does no work.
                    if (TextUtils.isEmpty(mLongPressVoiceUuid)) {
                        return false;
                    }
                    float deltaX = Math.abs(event.getX() - mDownX);
                    float deltaY = Math.abs(event.getY() - mDownY);
                    // 长按后手指移动超过阈值，视为拖动，取消长按状态
                    if (!isDragging && (deltaX > mTouchSlop || deltaY > mTouchSlop)) {
                        isDragging = true;
                        // Dismisses the long-press popups. Clearing the uuid next makes later
                        // moves of the same gesture return early.
                        cancelVoiceLongPress(mLongPressVoiceUuid);
                        mLongPressVoiceUuid = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // End of the gesture: the state is reset so the next down starts fresh.
                    mLongPressVoiceUuid = null;
                    isDragging = false;
                    break;
                default:
                    break;
            }
            // Never consumes the event, so scrolling and the web view's own touch handling carry
            // on unchanged.
            return false;
        }
    };

    private TaskListener mSummaryEventListener = new TaskListener() {
        // Receives results for every task posted to MeetingSummaryManager. Only tasks whose source
        // is js_voice_card are handled; all others are just logged. Results reach the page on the
        // main thread.
        @Override
        public void onComplete(SummaryResult result) {
            NotePadLog.debug(TAG, "mSummaryEventListener onComplete");
            // Only this source string marks work started from a voice card; events from other
            // sources fall through to the warning below.
            if (result != null && result.getTaskInfo() != null && "js_voice_card".equals(result.getTaskInfo().getSource())) {
                AiTask task = result.getTaskInfo();
                if (mFragment != null && mFragment.getJsWebBridge() != null && mMainHandler != null) {
                    NotePadLog.debug(TAG, "mSummaryEventListener onComplete, result:" + result);
                    // A coherence result goes to the page as the markdown itself; every other type
                    // is first converted to a slate value by the web bridge.
                    if (YoYoAssistantManager.isCoherenceNote(task.getType())) {
                        mMainHandler.post(() -> mJsVoiceInterface.syncCoherence(task.getVoiceUuid(),
                                result.getMarkdown(), task.getType()));
                        return;
                    }
                    // The conversion is asynchronous, and its callback posts back to the main
                    // handler before touching the JS interface.
                    mFragment.getJsWebBridge().getSlateValueFromMarkdownV2(result.getMarkdown(), true, true, false,
                            slateValue -> mMainHandler.post(() -> {
                                NotePadLog.debug(TAG, "mSummaryEventListener onComplete, insert to voiceCard!");
                                String taskType = task.getType();
                                String typeName = SummaryUtils.getTemplateName(taskType);
                                // A summary result carries the template name and whether the card
                                // came from study mode; a chapter overview result carries only its
                                // type. A mind map result matches neither branch and is not pushed
                                // here; onTaskResultSaved sends the saved image instead.
                                if (YoYoAssistantManager.isSummaryTemplate(task.getType())) {
                                    boolean isFromMemoStudy = mVoiceCardFileManager != null
                                            && mVoiceCardFileManager.isFromMemoStudy(task.getVoiceUuid());
                                    mJsVoiceInterface.syncSummary(task.getVoiceUuid(),
                                            JsonUtils2.toJson2(JsonUtils2.toJsonArray(slateValue)), taskType,
                                            typeName, isFromMemoStudy);
                                    return;
                                }
                                if (YoYoAssistantManager.isChapterOverviewRecall(task.getType())) {
                                    mJsVoiceInterface.syncOverview(task.getVoiceUuid(),
                                            JsonUtils2.toJson2(JsonUtils2.toJsonArray(slateValue)), taskType);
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
            // Error routing checks the task types in order: summary,
            // overview, mind map, coherence. The first match wins, and a type matching none of
            // them gets no UI notification.
            if (error != null && error.getTaskInfo() != null && "js_voice_card".equals(error.getTaskInfo().getSource())) {
                AiTask task = error.getTaskInfo();
                if (task != null) {
                    // Each restore method reposts to the main thread and pushes the card's last
                    // saved content for that tab back to the page.
                    if (YoYoAssistantManager.isSummaryTemplate(task.getType())) {
                        restoreLatestSummary(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isChapterOverviewRecall(task.getType())) {
                        restoreLatestOverView(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isMindMapPrompt(task.getType())) {
                        restoreLatestMindMap(task.getVoiceUuid());
                        return;
                    }
                    if (YoYoAssistantManager.isCoherenceNote(task.getType())) {
                        restoreLatestCoherence(task.getVoiceUuid());
                    }
                }
            }
        }

        // Maps a progress event to a tab and a percent and updates the loading text on the page.
        // The context comes from mWebContainer, so nothing is updated after release has cleared
        // it.
        @Override
        public void onProcess(ProgressEvent event) {
            NotePadLog.debug(TAG, "mSummaryEventListener onProcess:" + event);
            if (event != null && event.getTaskInfo() != null && "js_voice_card".equals(event.getTaskInfo().getSource())) {
                AiTask task = event.getTaskInfo();
                if (task != null && mMainHandler != null) {
                    mMainHandler.post(() -> {
                        if (mJsVoiceInterface != null && mWebContainer != null) {
                            Context context = mWebContainer.getContext();
                            if (context != null) {
                                // Same type-to-tab order as onStart; a type that matches none of
                                // the four gives an empty key.
                                String tabKey = YoYoAssistantManager.isSummaryTemplate(task.getType())
                                        ? RenderConfig.ETabKey.SUMMARY.getValue()
                                        : YoYoAssistantManager.isChapterOverviewRecall(task.getType())
                                        ? RenderConfig.ETabKey.OVERVIEW.getValue()
                                        : YoYoAssistantManager.isMindMapPrompt(task.getType())
                                        ? RenderConfig.ETabKey.MIND.getValue()
                                        : YoYoAssistantManager.isCoherenceNote(task.getType())
                                        ? RenderConfig.ETabKey.COHERENCE.getValue() : "";
                                // The progress value is scaled by 100 and truncated: 0.456 gives
                                // 45 and the text "45%".
                                int percent = (int) (event.getProcess() * 100.0F);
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

        // Opens the loading state on the card's tab with the task type and template name. It then
        // sets the progress text to 0% through a second update posted 50 ms after the start call.
        @Override
        public void onStart(AiTask task) {
            NotePadLog.debug(TAG, "mSummaryEventListener onStart:" + task);
            if (task != null && "js_voice_card".equals(task.getSource())) {
                if (mMainHandler == null) {
                    return;
                }
                mMainHandler.post(() -> {
                    if (mJsVoiceInterface == null) {
                        return;
                    }
                    String tabKey;
                    if (YoYoAssistantManager.isSummaryTemplate(task.getType())) {
                        tabKey = RenderConfig.ETabKey.SUMMARY.getValue();
                    } else if (YoYoAssistantManager.isChapterOverviewRecall(task.getType())) {
                        tabKey = RenderConfig.ETabKey.OVERVIEW.getValue();
                    } else if (YoYoAssistantManager.isMindMapPrompt(task.getType())) {
                        tabKey = RenderConfig.ETabKey.MIND.getValue();
                    } else if (YoYoAssistantManager.isCoherenceNote(task.getType())) {
                        tabKey = RenderConfig.ETabKey.COHERENCE.getValue();
                    } else {
                        tabKey = "";
                    }
                    mJsVoiceInterface.startVoiceAiLoading(task.getVoiceUuid(), tabKey, task.getType(),
                            SummaryUtils.getTemplateName(task.getType()));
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
     * Answers BackgroundAiTaskManager's questions about this note's cards and applies saved
     * results, titles and names to the UI. Every method first checks that the note uuid matches
     * the fragment's current note, so events for other notes are dropped.
     */
    private NoteEventListener mVoiceCardInfoSupplier = new NoteEventListener() {
        // Returns null for an empty id, for another note, or when mVoiceCardInfoManager is null;
        // otherwise the entity comes from the file manager.
        @Override
        public RecordVoiceCardEntity getVoiceCardEntity(String noteUuid, String voiceUuid) {
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid)) {
                if (mFragment == null) {
                    return null;
                }
                if (!noteUuid.equals(mFragment.getNoteUuid())) {
                    return null;
                }
                if (mVoiceCardInfoManager != null) {
                    return mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
                }
            }
            return null;
        }

        // Handles only mind map tasks of the current note. The image URI saved for the card is
        // pushed on the main thread; an empty URI pushes nothing.
        @Override
        public void onTaskResultSaved(AiTask task) {
            NotePadLog.debug(TAG, "onTaskResultSaved called," + task);
            if (task != null && !TextUtils.isEmpty(task.getNoteUuid()) && !TextUtils.isEmpty(task.getVoiceUuid())
                    && mFragment != null
                    && task.getNoteUuid().equals(mFragment.getNoteUuid())
                    && YoYoAssistantManager.isMindMapPrompt(task.getType())) {
                String mindMapImageUri = mVoiceCardFileManager.getMindMapImageUri(task.getVoiceUuid());
                NotePadLog.debug(TAG, "onTaskResultSaved mindmap," + mindMapImageUri);
                if (!TextUtils.isEmpty(mindMapImageUri)) {
                    mMainHandler.post(() -> mJsVoiceInterface.syncMind(task.getVoiceUuid(), mindMapImageUri,
                            task.getType()));
                }
            }
        }

        // Unlike the name update below, the title is set on the calling thread without posting to
        // the handler.
        @Override
        public void updateNoteTitleUI(String noteUuid, String voiceUuid, String title) {
            NotePadLog.debug(TAG, "updateNoteTitleUI called!" + noteUuid + "," + voiceUuid + ","
                    + LanguageUtils.format(title));
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(title)
                    && mFragment != null) {
                if (!TextUtils.equals(noteUuid, mFragment.getNoteUuid())) {
                    NotePadLog.error(TAG, "updateNoteTitleUI not current fragment!" + noteUuid + ","
                            + mFragment.getNoteUuid());
                    return;
                }
                mFragment.setContentTitle(title, true);
                return;
            }
            NotePadLog.error(TAG, "updateNoteTitleUI error input!");
        }

        // The rename runs on the main thread, with false as the third argument to
        // EditWebFragment.renameVoiceCard.
        @Override
        public void updateVoiceCardNameUi(String noteUuid, String voiceUuid, String name) {
            NotePadLog.debug(TAG, "updateVoiceCardNameUi called!" + noteUuid + "," + voiceUuid + ","
                    + LanguageUtils.format(name));
            if (!TextUtils.isEmpty(noteUuid) && !TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(name)
                    && mFragment != null) {
                if (!TextUtils.equals(noteUuid, mFragment.getNoteUuid())) {
                    NotePadLog.error(TAG, "updateVoiceCardNameUi not current fragment!" + noteUuid + ","
                            + mFragment.getNoteUuid());
                    return;
                }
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
     * Receives the sub-record that is currently playing while the audio list activity is open, or
     * null on pause.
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

        void onShareAsrText(String asrText);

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
        /**
         * Called by onAudioDelete before the confirmation opens, and again by
         * handleMediaFileDeleteConfirm when the user confirms.
         */
        void onDeleteVoiceCard(String voiceUuid);
    }

    static {
        // Keys are menu item titles and values are the operate ids sent with reportAudioOption.
        // The enhancement callback looks up the two voice-enhancement entries;
        // onMorePopupItemClick looks up the rest.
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

    /**
     * Same string as ACTION_CHANGE_PLAYING; used as the action of the playing-step broadcast.
     */
    private static final String BROADCAST_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING _WEB";

    /**
     * Extra key of the playing sub-record; VoiceEditBroadCastReceiver.onClickAudio reads the same
     * key.
     */
    private static final String BROADCAST_DATA = "audio_data";

    /**
     * Stores the collaborators, wraps the web view in a JsVoiceWebBridge and hooks the recorder's
     * ASR-change listener. The last two registrations tie this instance to process-wide
     * singletons, so release has to be called when the editor goes away.
     */
    public VoiceCardControlManager(VoiceCardRecorderManager voiceCardRecorderManager,
            VoiceCardPlayerManager playVoiceManager, VoiceCardFileManager voiceCardFileManager, Activity activity,
            BaseWebView webView, VoiceCardControlOpt voiceCardControlOpt, FrameLayout webContainer,
            EditWebFragment fragment, Handler handler, NoteWebViewManager noteWebViewManager,
            VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback, VoiceCardInfoManager voiceCardInfoManager,
            HiNoteScrollView noteScrollView) {
        // The ASR switch state passed here is the value at construction time.
        mPopWindowControl = new AsrPopupWindowControl(activity, OfflineCollectConfig.getInstance().isAsrSwitchOn());
        mPlayVoiceManager = playVoiceManager;
        mVoiceCardFileManager = voiceCardFileManager;
        mVoiceCardRecorderManager = voiceCardRecorderManager;
        mActivityRef = new WeakReference<>(activity);
        mFragment = fragment;
        mWebView = webView;
        mVoiceCardControlCallBack = voiceCardControlOpt;
        mJsVoiceInterface = new JsVoiceWebBridge(webView);
        mWebContainer = webContainer;
        mNoteWebViewManager = noteWebViewManager;
        // Lets recognition changes mark the note's ASR content as changed through
        // mTorveNixChangeListener.
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.setTorveNixChangeListener(mTorveNixChangeListener);
        }
        this.voiceCardJsInterfaceCallback = voiceCardJsInterfaceCallback;
        this.mVoiceCardInfoManager = voiceCardInfoManager;
        this.mNoteScrollView = noteScrollView;
        // Without an activity the slop stays 0.
        if (getActivity() != null) {
            mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        }
        // Both listeners registered here are removed again in release.
        MeetingSummaryManager.getInstance().addEventListener(mSummaryEventListener);
        BackgroundAiTaskManager.getInstance().addVoiceCardCallback(mVoiceCardInfoSupplier);
    }

    /**
     * Each static helper from here on (access*, call*, get*) forwards to one private member so
     * that nested and anonymous classes can reach it. None of them adds checks of its own.
     */
    static void accessAddMarkInternal(VoiceCardControlManager manager, String voiceUuid, int absoluteTime,
            List markList) {
        manager.addMarkInternal(voiceUuid, absoluteTime, markList);
    }

    static void accessDeleteVoiceData(VoiceCardControlManager manager, String voiceUuid) {
        manager.deleteVoiceData(voiceUuid);
    }

    static void accessDragVoiceCard(VoiceCardControlManager manager, String voiceUuid) {
        manager.dragVoiceCard(voiceUuid);
    }

    static void accessFinishEdit(VoiceCardControlManager manager, String voiceUuid, boolean isChanged,
            String content) {
        manager.finishEdit(voiceUuid, isChanged, content);
    }

    static Activity accessGetActivity(VoiceCardControlManager manager) {
        return manager.getActivity();
    }

    static int accessGetAddedMarkCount(VoiceCardControlManager manager, long markTime, List markList) {
        return manager.getAddedMarkCount(markTime, markList);
    }

    static List accessGetCurrentMarkList(VoiceCardControlManager manager, String voiceUuid) {
        return manager.getCurrentMarkList(voiceUuid);
    }

    static Deque accessGetRecentEditNameDeque(VoiceCardControlManager manager) {
        return manager.getRecentEditNameDeque();
    }

    static ArrayList accessGetSelectSpeakersDurations(VoiceCardControlManager manager, String voiceUuid,
            List listInfo, List showSpeakerList) {
        return manager.getSelectSpeakersDurations(voiceUuid, listInfo, showSpeakerList);
    }

    static boolean accessIsShowSpeaker(VoiceCardControlManager manager, String voiceUuid) {
        return manager.isShowSpeaker(voiceUuid);
    }

    static void accessOnAudioDelete(VoiceCardControlManager manager, String voiceUuid, int source) {
        manager.onAudioDelete(voiceUuid, source);
    }

    static void accessRestoreLatestCoherence(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestCoherence(voiceUuid);
    }

    static void accessRestoreLatestMindMap(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestMindMap(voiceUuid);
    }

    static void accessRestoreLatestOverView(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestOverView(voiceUuid);
    }

    static void accessRestoreLatestSummary(VoiceCardControlManager manager, String voiceUuid) {
        manager.restoreLatestSummary(voiceUuid);
    }

    static void accessSaveEditNameDeque(VoiceCardControlManager manager, Deque nameDeque) {
        manager.saveEditNameDeque(nameDeque);
    }

    static void accessSetAudioSource(VoiceCardControlManager manager, int audioSource, int source) {
        manager.setAudioSource(audioSource, source);
    }

    static void accessSetFilterMenuActive(VoiceCardControlManager manager, int menuIndex, String voiceUuid) {
        manager.setFilterMenuActive(menuIndex, voiceUuid);
    }

    static void accessShowAudioSpinnerListOrEditBtn(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity) {
        manager.showAudioSpinnerListOrEditBtn(voiceUuid, entity);
    }

    static void accessShowControlAudioMethodPopupWindow(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity, String methodData) {
        manager.showControlAudioMethodPopupWindow(voiceUuid, entity, methodData);
    }

    static void accessShowControlMorePopupWindow(VoiceCardControlManager manager, String voiceUuid,
            VoiceCardPositionEntity entity, VoiceJsPopData popupData) {
        manager.showControlMorePopupWindow(voiceUuid, entity, popupData);
    }

    static void accessShowMorePopupInternal(VoiceCardControlManager manager, String voiceUuid, PopLocation location,
            View anchorView, ViewGroup parent, int source, String asrText, List menuList, Consumer consumer,
            List speakerList) {
        manager.showMorePopupInternal(voiceUuid, location, anchorView, parent, source, asrText, menuList, consumer,
                speakerList);
    }

    static void accessSyncAudioMethod(VoiceCardControlManager manager, String voiceUuid,
            JsAudioMethodData methodData) {
        manager.syncAudioMethod(voiceUuid, methodData);
    }

    /**
     * Returns the live static map, not a copy.
     */
    static Map accessAudioMenuIdToOperateId() {
        return mAudioMenuIdToOperateId;
    }

    /**
     * Adds a mark at absoluteTime. getAddedMarkCount rejects times at or below 0 and times within
     * 2000 of an existing mark. Otherwise the page gets the mark first, then a new entity is
     * appended to markList and the whole list is saved. Example: with counts 1 and 3 at 10000 and
     * 40000, a mark at 20000 gets count 4 and label 004, while one at 41000 is rejected. Nothing
     * happens when markList is null or the activity is gone.
     */
    private void addMarkInternal(String voiceUuid, int absoluteTime, List<RecordVoiceMarkEntity> markList) {
        if (markList != null) {
            WeakReference<Activity> activityRef = mActivityRef;
            if (activityRef != null && activityRef.get() != null) {
                long markTime = absoluteTime;
                int markCount = getAddedMarkCount(markTime, markList);
                if (markCount == 0) {
                    NotePadLog.error(TAG, "mark is invalid.");
                    return;
                }
                JsVoiceInterface jsVoiceInterface = mJsVoiceInterface;
                if (jsVoiceInterface != null) {
                    // The page learns of the mark before the entity is built and saved.
                    jsVoiceInterface.addRecordMark(voiceUuid, markTime);
                }
                RecordVoiceMarkEntity markEntity = new RecordVoiceMarkEntity();
                // The count is one more than the highest existing count, so it never repeats an
                // existing mark.
                markEntity.setCount(markCount);
                markEntity.setAbsoluteTime(absoluteTime);
                markEntity.setGroupIndex(0);
                Context context = mActivityRef.get();
                // The mark label is the new count zero-padded to three digits, e.g. count 5 gives
                // label "005"; four or more digits are kept as is.
                String markIndex = String.format("%03d", markEntity.getCount());
                markEntity.setDisplayName(context.getString(R.string.new_default_text_tag, markIndex));
                // The caller's list is changed in place; addMarkData then saves every entry in it.
                markList.add(markEntity);
                // No extra step is needed after saving; addMarkData still re-syncs the mark list
                // to the page.
                addMarkData(voiceUuid, markList, () -> {});
            }
        }
    }

    /**
     * Adds the segment currently being recorded to subRecordList. The file manager builds it from
     * the recorder's time before the current recording. An empty list gets it as its only entry, a
     * last entry of the same group is replaced, and a new group is appended. Nothing happens when
     * either manager is missing or no temporary segment comes back.
     */
    private void addTempStopSubRecordItem(String voiceUuid, List<VoiceStopSubRecord> subRecordList) {
        if (mVoiceCardFileManager != null && mVoiceCardRecorderManager != null) {
            VoiceStopSubRecord tempRecordingSubRecord = mVoiceCardFileManager.getTempRecordingSubRecord(
                    mVoiceCardRecorderManager.getCurrentRecordingBeforeTotalTime(), voiceUuid);
            if (tempRecordingSubRecord != null) {
                if (subRecordList.isEmpty()) {
                    subRecordList.add(tempRecordingSubRecord);
                    return;
                }
                // the recording still belongs to the last group: replace its entry
                if (subRecordList.get(subRecordList.size() - 1).getGroup() == tempRecordingSubRecord.getGroup()) {
                    subRecordList.set(subRecordList.size() - 1, tempRecordingSubRecord);
                    return;
                }
                subRecordList.add(tempRecordingSubRecord);
            }
        }
    }

    /**
     * Sends the playing sub-record, or null, to the local broadcast receivers. It is installed as
     * the step listener while the audio list activity is open.
     */
    private void broadcastCurrentPlayingData(VoiceStopSubRecord voiceStopSubRecord) {
        Intent intent = new Intent(BROADCAST_CHANGE_PLAYING)
                .putExtra(BROADCAST_DATA, voiceStopSubRecord);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Switches recognition on or off for one card. It acts only when both managers exist and
     * isNeedModify is true. The card's stored ASR selection is flipped in place and the user
     * preference is saved. Turning it off pauses recognition for the card; turning it on resumes
     * the global agent and then starts ASR with the stored selection. A missing show state only
     * logs.
     */
    private void changeAsrState(boolean isOn, String uuid, boolean isNeedModify) {
        if (!(mVoiceCardFileManager == null || mVoiceCardRecorderManager == null) && isNeedModify) {
            RecordVoiceCardShowState voiceCardShowState = mVoiceCardFileManager.getVoiceCardShowState(uuid);
            if (voiceCardShowState == null) {
                NotePadLog.info(TAG, "changeAsrState show data is null");
                return;
            }
            JsAsrTransResult jsAsrSelection = voiceCardShowState.getJsAsrSelection();
            jsAsrSelection.setOn(isOn);
            SettingsUtils.setAsrUserOpenStatus(isOn);
            if (!isOn) {
                mVoiceCardRecorderManager.pauseAsr(uuid, null);
                return;
            }
            AsrAgent.getInstance().resumeRecognition();
            mVoiceCardRecorderManager.startAsr(uuid, false, false, jsAsrSelection);
            return;
        }
        NotePadLog.info(TAG, "changeAsrState save data is null");
    }

    /**
     * Converts page coordinates into a PopLocation: size and left/top go to the constructor, x and
     * y to locationX and locationY. A null entity gives null, which callers pass on unchanged.
     */
    private PopLocation convertToPopLocation(VoiceCardPositionEntity voiceCardPositionEntity) {
        if (voiceCardPositionEntity == null) {
            return null;
        }
        PopLocation popLocation = new PopLocation(
                voiceCardPositionEntity.getWidth(), voiceCardPositionEntity.getHeight(),
                voiceCardPositionEntity.getLeft(), voiceCardPositionEntity.getTop());
        popLocation.locationX = voiceCardPositionEntity.getX();
        popLocation.locationY = voiceCardPositionEntity.getY();
        return popLocation;
    }

    /**
     * Builds the more-popup callbacks for one card. source records where the popup opened (1 from
     * the control more button, 2 from the simple popup) and goes to the save, delete and
     * source-change paths. Save and share use the whole recording when speakers are hidden or
     * every speaker is selected. Otherwise they use only the time ranges of the selected speakers.
     */
    private AsrMorePopupWindow.AudioLayoutCallback createOnAsrShareCallback(String uuid,
            VoiceJsPopData voiceJsPopData, boolean isSpeakersShow, List<VoiceJsPopData.SpeakerListItem> listInfo,
            List<String> showSpeakerList, int source) {
        return new AsrMorePopupWindow.AudioLayoutCallback() {
            // Example: chart speakers A, B, A with only A selected give isAllSpeakers false. The
            // durations of A's turns are computed and passed to saveRecordToSounds, which for an
            // ordinary card then cuts the audio instead of copying the file.
            @Override
            public void onAudioSave() {
                boolean isAllSpeakers;
                NotePadLog.warn(TAG, "onAudioSave");
                if (!isSpeakersShow || VoiceCardControlManager.isAll(listInfo, showSpeakerList)) {
                    isAllSpeakers = true;
                } else {
                    isAllSpeakers = false;
                }
                ArrayList durations = isAllSpeakers ? null
                        : VoiceCardControlManager.accessGetSelectSpeakersDurations(VoiceCardControlManager.this,
                                uuid, listInfo, showSpeakerList);
                VoiceCardControlManager.this.saveRecordToSounds(uuid, isAllSpeakers, durations, source);
            }

            // Same speaker rule as onAudioSave. In shareVoiceFile the flag decides between sharing
            // the whole file and a cut of the selected speakers.
            @Override
            public void onAudioShare() {
                boolean isAllSpeakers;
                NotePadLog.warn(TAG, "onAudioShare");
                if (!isSpeakersShow || VoiceCardControlManager.isAll(listInfo, showSpeakerList)) {
                    isAllSpeakers = true;
                } else {
                    isAllSpeakers = false;
                }
                ArrayList durations = isAllSpeakers ? null
                        : VoiceCardControlManager.accessGetSelectSpeakersDurations(VoiceCardControlManager.this,
                                uuid, listInfo, showSpeakerList);
                VoiceCardControlManager.this.shareVoiceFile(uuid, isAllSpeakers, durations);
            }

            // Opens the delete confirmation through onAudioDelete with this popup's source.
            @Override
            public void onAudioDelete() {
                NotePadLog.warn(TAG, "onAudioDelete");
                VoiceCardControlManager.accessOnAudioDelete(VoiceCardControlManager.this, uuid, source);
            }

            // Forwards to the public onAudioSourceChange, which falls back to the microphone when
            // another app holds audio.
            @Override
            public void onAudioSourceChange(int audioSource) {
                NotePadLog.warn(TAG, "onAudioSourceChange");
                VoiceCardControlManager.this.onAudioSourceChange(uuid, audioSource, source);
            }

            // With speakers shown, the shared text is rebuilt from all ASR entries, limited to the
            // shown speakers; otherwise the plain ASR text is shared. Nothing happens without a
            // host callback.
            @Override
            public void onAsrTextShare() {
                NotePadLog.warn(TAG, "onAsrTextShare");
                if (VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this) != null) {
                    if (isSpeakersShow) {
                        VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this)
                                .onShareAsrText(VoiceCardUtils.generateSharedAsrText(
                                        voiceJsPopData.getAllContents(), showSpeakerList, true, true));
                    } else {
                        VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this)
                                .onShareAsrText(voiceJsPopData.getAsrContent());
                    }
                    NotePadReporter.reportTypeSwitch(
                            VoiceCardControlManager.accessGetActivity(VoiceCardControlManager.this), isSpeakersShow);
                }
            }

            // Mode 1 turns enhancement on and any other value turns it off. The setting, the
            // recording scene and a toast follow. The change is reported under source 2 with the
            // open or close operate id, whatever source the popup had.
            @Override
            public void onChangeVoiceEnhancement(int mode) {
                boolean isOpen;
                if (1 == mode) {
                    isOpen = true;
                } else {
                    isOpen = false;
                }
                SettingsUtils.setHighDefinitionRecordOn(isOpen);
                RecordSceneManager.getInstance().applyScene(isOpen);
                Context context = null;
                if (VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this) != null) {
                    context = VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this).getContext();
                }
                if (context != null) {
                    String string = context.getString(R.string.hvc_voice_enhancement);
                    ToastUtil.getInstance().showToastText(
                            VoiceCardControlManager.accessWebContainer(VoiceCardControlManager.this).getContext(),
                            isOpen
                                    ? context.getResources().getString(R.string.hvc_switch_on, string)
                                    : context.getResources().getString(R.string.hvc_switch_off, string));
                }
                Integer operEventId = (Integer) VoiceCardControlManager.accessAudioMenuIdToOperateId().get(
                        isOpen ? "id_voice_enhancement_open" : "id_voice_enhancement_close");
                if (operEventId != null) {
                    NotePadReporter.reportAudioOption(2,
                            operEventId);
                }
            }

            // Opens the coherence panel for the card. The stored ASR map entries are appended to
            // the popup's ASR text and playback stops. checkCoherenceContent then validates the
            // text captured before the append. If it passes, the map is read and parsed again, and
            // the card becomes the current coherence source before onClickCoherence starts the
            // assistant.
            @Override
            public void onCoherenceShow() {
                NotePadLog.warn(TAG, "checkCoherenceContent voiceUuid is " + uuid);
                if (uuid == null) {
                    NotePadLog.warn(TAG, "checkCoherenceContent voiceUuid is null");
                    return;
                }
                String asrContent = voiceJsPopData.getAsrContent();
                if (!TextUtils.isEmpty(asrContent)
                        && VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    String asrMap = VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this)
                            .getAsrMap(uuid);
                    if (asrMap != null) {
                        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMap, RecordJsAsrMapData.class);
                        if (asrMapData != null) {
                            ArrayList<RecordJsAsrContent> list = asrMapData.getList();
                            StringBuilder sb = new StringBuilder(asrContent);
                            // Example: ASR text "ab" with map entries "c" and "d" gives "abcd" on
                            // voiceJsPopData, while the local asrContent stays "ab".
                            for (RecordJsAsrContent recordJsAsrContent : list) {
                                sb.append(recordJsAsrContent.getContent());
                            }
                            voiceJsPopData.setAsrContent(sb.toString());
                        }
                    }
                }
                if (VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this).stopPlayVoice();
                }
                if (VoiceCardControlManager.accessVoiceCardControlCallBack(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.this.onVoiceRecordPlay(uuid);
                    // Returns false without an activity; otherwise VoiceCardUtils decides and
                    // shows its own tip through showSimpleErrorTips.
                    if (VoiceCardControlManager.this.checkCoherenceContent(uuid, asrContent)) {
                        String asrMap2 =
                                VoiceCardControlManager.accessVoiceCardFileManager(VoiceCardControlManager.this) != null
                                        ? VoiceCardControlManager.accessVoiceCardFileManager(
                                                VoiceCardControlManager.this).getAsrMap(uuid)
                                        : null;
                        if (TextUtils.isEmpty(asrMap2)) {
                            NotePadLog.warn(TAG, "onClickCoherence asrMap is null");
                            return;
                        }
                        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMap2, RecordJsAsrMapData.class);
                        if (asrMapData == null) {
                            NotePadLog.warn(TAG, "onClickCoherence asrMapData is null");
                            return;
                        }
                        if (VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this) != null) {
                            VoiceCardControlManager.accessPlayVoiceManager(VoiceCardControlManager.this)
                                    .stopPlayVoice();
                        }
                        VoiceCardControlManager.this.onVoiceRecordPlay(uuid);
                        // The raw map JSON goes in as the title argument and the short ASR text as
                        // the content.
                        VoiceCardControlManager.this.setCurrentClickCoherenceCard(uuid, asrMap2, asrContent,
                                asrMapData);
                        VoiceCardControlManager.this.onClickCoherence();
                    }
                }
            }

            @Override
            public void onGenerateSummary() {
            }

            @Override
            public void onAddFlag() {
            }
        };
    }

    /**
     * Builds the tag list sheet's audio entries from the card's sub-records and returns null when
     * there are none. While this card plays, the first entry whose file path equals the playing
     * step's path is flagged as playing.
     */
    private List<VoiceInfoEntity> createVoiceInfoList(String voiceUuid) {
        List<VoiceStopSubRecord> subRecordList = this.mVoiceCardFileManager.getSubRecordList(voiceUuid);
        if (CollectionUtils.isEmpty(subRecordList)) {
            return null;
        }
        final List<VoiceInfoEntity> voiceInfoEntityList = VoiceCardUtils.toVoiceInfoEntityList(subRecordList);
        if (CollectionUtils.isEmpty(voiceInfoEntityList)) {
            return null;
        }
        if (this.mPlayVoiceManager.isPlaying(voiceUuid)) {
            final VoiceStopSubRecord playingStepData = getPlayingStepData(true, subRecordList);
            if (playingStepData != null) {
                voiceInfoEntityList.stream()
                        .filter(voiceInfoEntity -> voiceInfoEntity != null && !TextUtils.isEmpty(
                                voiceInfoEntity.getFilePath()) && voiceInfoEntity.getFilePath()
                                .equals(playingStepData.getPath()))
                        .findFirst()
                        .ifPresent(voiceInfoEntity -> voiceInfoEntity.setPlaying(true));
            }
        }
        return voiceInfoEntityList;
    }

    /**
     * Cuts the given time ranges of a recording into a new WAV on VoiceThreadManager. An empty
     * savePath means share: the cut goes to the file NotesUtils.getDisAudioWavFile gives for uuid,
     * which is copied to the cache as fileName and handed to the share sheet. A non-empty savePath
     * means save: the cut goes there and a toast names its folder. If no path resolves, or the cut
     * leaves no file, nothing more happens.
     */
    private void cutSpecificSpeakersAudio(Context context, String uuid, String speakerAudioPath,
            ArrayList<ArrayList<Long>> usableDurations, String savePath, String fileName) {
        String path;
        try {
            if (savePath.isEmpty()) {
                File disAudioWavFile = NotesUtils.getDisAudioWavFile(context, uuid);
                path = disAudioWavFile != null ? disAudioWavFile.getCanonicalPath() : null;
            } else {
                path = savePath;
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "getUriOfSpecificSpeakersAudio IOException");
            path = null;
        }
        if (path != null && !path.isEmpty()) {
            String pathEndValue = path;
            // The cut and the copy run off the main thread; only the toast is posted back.
            VoiceThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    WavCutter.cutWav(speakerAudioPath, pathEndValue, usableDurations);
                    NotePadLog.info(TAG, "cut time = " + (System.currentTimeMillis() - currentTimeMillis));
                    File file = new File(pathEndValue);
                    if (file.exists() && file.isFile()) {
                        if (!savePath.isEmpty()) {
                            Context toastContext = CommonUtils2.getAppContext(context);
                            String succMsg = String.format(Locale.ROOT, context.getResources().getString(
                                            R.string.notepad_recording_save_success),
                                    file.getParent());
                            MainThreadRunner.runOnMainThread(
                                    () -> Toast.makeText(toastContext, succMsg, Toast.LENGTH_SHORT).show());
                        } else {
                            Uri copyFile = ShareUtils.copyFile(context, Uri.fromFile(file),
                                    context.getCacheDir(), false, fileName);
                            NotePadLog.info(TAG, "copyFile time = " + (System.currentTimeMillis() - currentTimeMillis));
                            if (copyFile != null) {
                                ShareUtils.setSpecialUriPermission(copyFile, context);
                                ShareUtils.startHnShareByType(context, "audio/*", copyFile);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Deletes the native data of the listed cards on a background executor. Then, on the main
     * thread, it tells the page under loadingKey that the delete went ahead (stop false) and
     * whether ASR text is kept. Null or empty input does nothing.
     */
    private void deleteVoiceCards(String loadingKey, List<String> voiceUuids, boolean saveAsrContent) {
        if (voiceUuids == null || loadingKey == null || voiceUuids.isEmpty()) {
            return;
        }

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>(new Void[0]) {
            // Each uuid goes through deleteVoiceData, which clears its player state and
            // notification.
            @Override
            protected Boolean doInBackground(Void... params) {
                for (String uuid : voiceUuids) {
                    VoiceCardControlManager.callDeleteVoiceData(VoiceCardControlManager.this, uuid);
                }
                return true;
            }

            // The page call is made only while the JS interface still exists, that is, before
            // release.
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this) == null) {
                    return;
                }
                VoiceCardWillDeleteData voiceCardWillDeleteData = new VoiceCardWillDeleteData();
                voiceCardWillDeleteData.setStop(false);
                voiceCardWillDeleteData.setReserveAsrText(saveAsrContent);
                if (VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this)
                        .post(() -> notifyWillDelete(loadingKey, voiceCardWillDeleteData));
                }
            }

            private void notifyWillDelete(String key, VoiceCardWillDeleteData data) {
                NotePadLog.info("VoiceCardControlManager", "delete voice card:" + key);
                VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                    .willDeleteVoiceCardCallBack(key, data);
            }
        });
    }

    /**
     * Clears per-card state after a delete: player status, a posted switch of the web view to mode
     * 1, and the card's notification. The argument is the voice uuid. In this file it runs from
     * background tasks, so the UI change is posted.
     */
    private void deleteVoiceData(String noteUUID) {
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.clearStatusForVoiceUuid(noteUUID);
        }
        if (mMainHandler != null && mNoteWebViewManager != null) {
            mMainHandler.post(this::changeModeOnDeleteDone);
        }
        if (mFragment != null) {
            NoteVoiceNotifyHelper.getInstance().cancelNotificationByNoteAndVoice(
                mFragment.getNoteUuid(), noteUUID);
        }
    }

    /**
     * Destroys the previous consent helper and drops its listener; the field is reset even when it
     * was already null.
     */
    private void destroyPrivacyBaseDialog() {
        if (mPrivacyBaseDialog != null) {
            mPrivacyBaseDialog.destroy();
            mPrivacyBaseDialog.setListener(null);
        }
        mPrivacyBaseDialog = null;
    }

    /**
     * Closes any open voice popups before EditWebFragment starts dragging the card.
     */
    private void dragVoiceCard(String textScope) {
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        if (mFragment == null) {
            return;
        }
        mFragment.dragVoiceCard(textScope);
    }

    /**
     * Asks before regenerating an AI tab. OK runs onReGenerateDialogConfirm with the tab key and
     * content id; Cancel only dismisses.
     */
    private void dealVoiceAiReGenerate(Activity activity, String voiceUUID, String command,
        String message) {
        new AlertDialog.Builder(activity)
            .setMessage(mActivityRef.get().getString(R.string.aitab_regenerate_dialog))
            .setPositiveButton(mActivityRef.get().getString(R.string.Dialog_EditNote_UnsupportedOK),
                (dialog, which) -> onReGenerateDialogConfirm(activity, voiceUUID, command, message,
                    dialog, which))
            .setNegativeButton(mActivityRef.get().getString(R.string.cancel), (dialog, which) -> {
                NotePadLog.debug("VoiceCardControlManager", "user cancel");
                dialog.dismiss();
            })
            .show();
    }

    /**
     * Lets the menu adapter built in showAiWebViewMorePopWindow read the style flag.
     */
    static boolean isNeedShowNewTemplateContentStyle(VoiceCardControlManager manager) {
        return manager.isNeedShowNewTemplateContentStyle;
    }

    /**
     * Handles ACTION_EDIT_FINISH from the audio list activity and removes the step listener,
     * receiver and playing callback that showAudioTagList installed. A non-empty third argument,
     * the receiver's audioNameWhenRecording extra, is saved as the name of the segment being
     * recorded. When the second argument is true, the edit view reopens.
     */
    private void finishEdit(String noteUUID, boolean isBatchEdit, String audioMenuId) {
        setOnAudioStepChangeListener(null);
        unregisterAudioEditReceiver();
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.unRegisterPlayingStepDataCallback();
        }
        if (mVoiceCardFileManager != null && mActivityRef.get() != null
            && !TextUtils.isEmpty(audioMenuId)) {
            mVoiceCardFileManager.setTempRecordingSubRecordName(noteUUID, audioMenuId);
        }
        if (isBatchEdit) {
            onClickEditAudioBtn(noteUUID);
        }
    }

    static WeakReference getActivityRef(VoiceCardControlManager manager) {
        return manager.mActivityRef;
    }

    private Activity getActivity() {
        return mActivityRef.get();
    }

    /**
     * Returns the count for a mark at addMarkPosition, or 0 when the mark is not allowed. A
     * position at or below 0 is rejected and an empty list gives 1. Otherwise the result is the
     * highest existing count plus 1, unless the position is too close to an existing mark.
     * Example: count 2 at 5000 and count 1 at 12000; a mark at 8000 gives 3, while one at 6500
     * gives 0 because it lies 1500 from the first.
     */
    private int getAddedMarkCount(long addMarkPosition, List<RecordVoiceMarkEntity> markList) {
        if (addMarkPosition <= 0) {
            NotePadLog.error("VoiceCardControlManager", "params is invalid: " + addMarkPosition);
            return 0;
        }

        if (CollectionUtils.isEmpty(markList)) {
            return 1;
        }

        int maxMarkCount = 0;
        for (RecordVoiceMarkEntity item : markList) {
            // 在2000ms内忽略
            if (Math.abs(item.getAbsoluteTime() - addMarkPosition) <= 2000.0F) {
                return 0;
            }
            maxMarkCount = Math.max(item.getCount(), maxMarkCount);
        }

        return maxMarkCount + 1;
    }

    /**
     * Returns the card's stored ASR entries, or null without a file manager or map.
     */
    private List<RecordJsAsrContent> getAsrContents(String noteUUID) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        RecordJsAsrMapData recordJSAsrMapData = mVoiceCardFileManager.getAsrMapData(noteUUID);
        if (recordJSAsrMapData == null) {
            return null;
        }
        return recordJSAsrMapData.getList();
    }

    /**
     * Gathers the state the more popup needs. isRecording is true only when this card is the
     * current recording, the recorder runs and it is not stopping. The title is visible only when
     * not recording and ASR text exists. The audio source comes from the popup data's audio
     * method.
     */
    private AsrMoreStatus getAsrMoreStatus(VoiceJsPopData voiceNoteData, String voiceUuid) {
        String recordUuid = mVoiceCardRecorderManager.getCurrentRecordUuid();
        boolean isTitleVisible = false;
        boolean isRecording = (recordUuid != null && recordUuid.equals(voiceUuid)
            && mVoiceCardRecorderManager.isRecording()
            && !mVoiceCardRecorderManager.isRecordStopping());
        if (!isRecording && !TextUtils.isEmpty(voiceNoteData.getAsrContent())) {
            isTitleVisible = true;
        }

        boolean isSupportSys = isSupportSys(voiceUuid);

        int audioSource = VoiceCardUtils.pickAudioSource(voiceNoteData.getAudioMethod());
        boolean isHardCode = AsrFeatureChecker.isAsrSupported();

        AsrMoreStatus asrMoreStatus = new AsrMoreStatus(isSupportSys, audioSource,
            isTitleVisible, isHardCode);
        asrMoreStatus.setRecording(isRecording);

        return asrMoreStatus;
    }

    /**
     * Returns null without a file manager.
     */
    private List<RecordVoiceMarkEntity> getCurrentMarkList(String uuid) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        // 正在录制后合并内容不会加入到正式列表，所以需要从正在录制列表云获取mark
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            return mVoiceCardFileManager.getRecordingMarkInfo(uuid);
        }

        return mVoiceCardFileManager.getMarkInfo(uuid);
    }

    /**
     * Null counts as size 0, so isAll treats a missing selection like an empty one.
     */
    private static int getListSize(List<?> list) {
        if (list == null) {
            return 0;
        }

        return list.size();
    }

    /**
     * Returns the merged file's name, or the uuid itself when the map or the card is missing.
     */
    private String getMergedFileName(String uuid) {
        if (mVoiceCardFileManager != null) {
            Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
            if (voiceMap != null && !voiceMap.isEmpty()) {
                RecordVoiceCardEntity recordVoiceCardEntity = voiceMap.get(uuid);
                if (recordVoiceCardEntity != null) {
                    File mergedFile = new File(recordVoiceCardEntity.getMergedFilePath());
                    return mergedFile.getName();
                }
            }
        }
        return uuid;
    }

    /**
     * Reads the recently used speaker names, stored as JSON in a per-note cache file. Each call
     * returns a new deque, so changes must be written back with saveEditNameDeque. No host, no
     * note uuid or no file gives an empty deque.
     */
    private Deque<String> getRecentEditNameDeque() {
        if (mVoiceCardControlCallBack == null) {
            return new LinkedList<>();
        }
        Deque<String> recentEditNameDeque = new LinkedList<>();

        if (!TextUtils.isEmpty(mVoiceCardControlCallBack.getNoteUuid())) {
            File cacheFile = NotesUtils
                .getAsrNameCacheFile(getActivity(), mVoiceCardControlCallBack.getNoteUuid());
            if (cacheFile == null || !cacheFile.exists()) {
                return recentEditNameDeque;
            }
            Deque<String> tempEditName = (Deque<String>) JsonUtils2
                .fromJsonType(FileUtils2.readStringFromFile(cacheFile.getPath()),
                    new TypeToken<Deque<String>>() {}.getType());
            if (tempEditName != null) {
                recentEditNameDeque.addAll(tempEditName);
            }
        }
        return recentEditNameDeque;
    }

    /**
     * Turns the selected speakers into time ranges to keep, walking the items in order. A run
     * starts at the first selected item and ends at the start of the next unselected one. A run
     * still open at the end closes at the card's total time divided by 1000. Example: A at 0, A at
     * 4, B at 9, A at 15, only A selected and total 30000 give [0, 9] and [15, 30]. Null lists
     * return null.
     */
    private ArrayList<ArrayList<Long>> getSelectSpeakersDurations(String noteUuid,
        List<VoiceJsPopData.SpeakerListItem>
            chartSpeakerList, List<String> selectedSpeakerList) {
        if (CollectionUtils.isEmpty(chartSpeakerList)) {
            return null;
        }
        if (selectedSpeakerList == null) {
            return null;
        }
        int noStartSize = chartSpeakerList.size();

        long startTime = 0;
        long endTime = 0;
        boolean start = true;
        ArrayList<ArrayList<Long>> durations = new ArrayList<>();

        for (int i = 0; i < noStartSize; i++) {
            VoiceJsPopData.SpeakerListItem chartSpeaker = chartSpeakerList.get(i);
            if (selectedSpeakerList.contains(chartSpeaker.getSpeakerName())) {
                if (start) {
                    startTime = (long) chartSpeaker.getStart();
                    start = false;
                }
            } else {
                if (!start) {
                    endTime = (long) chartSpeaker.getStart();
                    ArrayList<Long> duration = new ArrayList<>();
                    // A zero-length range is widened by one, so [7, 7] becomes [7, 8].
                    if (startTime == endTime) {
                        endTime++;
                    }
                    duration.add(startTime);
                    duration.add(endTime);
                    durations.add(duration);
                    NotePadLog.info("VoiceCardControlManager", "getSelectSpeakersDurations startTime = " + startTime
                        + ", endTime = " + endTime);
                }
                start = true;
            }
        }

        // The last selected segment is still open, so it ends at the total record time
        if (!start && startTime >= endTime && mVoiceCardFileManager != null) {
            Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
            if (voiceMap == null || voiceMap.isEmpty()) {
                // Without the map or the card entity, the result is an empty list rather than the
                // ranges found so far.
                return new ArrayList<>();
            }

            RecordVoiceCardEntity recordVoiceCardEntity = voiceMap.get(noteUuid);
            if (recordVoiceCardEntity == null) {
                return new ArrayList<>();
            }

            endTime = recordVoiceCardEntity.getTotalTime() / 1000L;
            ArrayList<Long> duration = new ArrayList<>();
            duration.add(startTime);
            duration.add(endTime);
            durations.add(duration);
            NotePadLog.info("VoiceCardControlManager", "getSelectSpeakersDurations startTime = " + startTime
                + ", endTime = " + endTime);
        }

        return durations;
    }

    /**
     * Returns the stored selected speakers, or null without a file manager or show state.
     */
    private List<String> getSelectedSpeaker(String noteUUID) {
        if (mVoiceCardFileManager == null) {
            return null;
        }
        RecordVoiceCardShowState recordVoiceCardShowState = mVoiceCardFileManager
            .getVoiceCardShowState(noteUUID);
        if (recordVoiceCardShowState != null) {
            return recordVoiceCardShowState.getSeleted();
        }
        return null;
    }

    /**
     * Share type per AI tab: summary 1, coherence 2, overview 3, mind map 4. An empty or any other
     * key gives 0.
     */
    private int getShareType(String selectedTabFlag) {
        if (TextUtils.isEmpty(selectedTabFlag)) {
            return 0;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.SUMMARY.getValue())) {
            return 1;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.COHERENCE.getValue())) {
            return 2;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.OVERVIEW.getValue())) {
            return 3;
        }
        if (TextUtils.equals(selectedTabFlag, RenderConfig.ETabKey.MIND.getValue())) {
            return 4;
        }

        return 0;
    }

    static TagListPopWindow getAudioInfoPopWindow(VoiceCardControlManager manager) {
        return manager.mAudioInfoPopWindow;
    }

    /**
     * Shares the files of a record type 26 card. A valid merged file is shared alone; otherwise
     * all attachment file paths are shared together. Other cards, or null, do nothing.
     */
    private void handleImportVoiceCardFileShare(RecordVoiceCardEntity cardEntity) {
        if (cardEntity == null || cardEntity.getRecordType() != 26) {
            return;
        }

        ArrayList<String> shareImportFilePath = new ArrayList<>();
        String mergedFilePath = cardEntity.getMergedFilePath();
        if (!TextUtils.isEmpty(mergedFilePath) && FileUtils2.isValidFile(new File(mergedFilePath))) {
            shareImportFilePath.add(mergedFilePath);
        } else {
            List<EntityAttach> attaches = cardEntity.getRecordList();
            List<String> importFileMergePaths = FileUtils2.getFilePaths(
                NotesUtils.getAttachFiles(cardEntity.getNoteUuid(), attaches));
            if (!CollectionUtils.isEmpty(importFileMergePaths)) {
                shareImportFilePath.addAll(importFileMergePaths);
            }
        }

        ShareUtils.startHnShareByType(getActivity(), "audio/*", shareImportFilePath);
    }

    static EditWebFragment getFragment(VoiceCardControlManager manager) {
        return manager.mFragment;
    }

    /**
     * TagListPopWindow runs its show callback when its sheet closes: the scroll view is told that
     * no popup is showing, as the other popups' dismiss handlers do.
     */
    private void onPopWindowShown() {
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(false);
        }
    }

    /**
     * Creates the tag list sheet once, then rebinds its callbacks on every call, so they act on
     * the uuid of the most recently opened card. Tag rename and delete go through syncRenameData,
     * and tapping a tag or audio entry plays from it unless recording. Deleting an audio entry
     * asks the wave card callback to confirm.
     */
    private void initAudioInfoPopWindow(String uuidString) {
        if (mAudioInfoPopWindow == null) {
            mAudioInfoPopWindow =
                new TagListPopWindow(mActivityRef.get(),
                    mActivityRef.get().findViewById(R.id.note_container_rootview));
        }
        mAudioInfoPopWindow.setShowCallback(this::onPopWindowShown);
        mAudioInfoPopWindow.setTagOperationCallback(new TagListPopWindow.TagOperationCallback() {
            private void syncMarkDeleteToWave(VoiceMarkEntity markEntity) {
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .updateMarkChange(1, markEntity);
            }

            // The wave view update is posted to the main thread, while the big card sync runs on
            // the calling thread.
            private void afterTagDeleted(VoiceMarkEntity markEntity, String uuidString) {
                ThreadManager.getInstance().runOnMainThread(() -> syncMarkDeleteToWave(markEntity));
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .syncBigVoiceCardMarkInfo(uuidString);
            }

            // Only this tag is sent as renamed; no audios or deletions go with it.
            @Override
            public void onRename(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                syncRenameData(uuidString, new ArrayList<VoiceStopSubRecord>(),
                    VoiceCardUtils.toTimeTagList(markEntity), null, false);
            }

            // Tapping a tag while recording does nothing.
            @Override
            public void onItemClick(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this)
                        .isRecording()) {
                    NotePadLog.info("VoiceCardControlManager", "tag onItemClick is recroding");
                    return;
                }
                onClickTagItem(uuidString, VoiceCardUtils.toTimeTag(markEntity));
            }

            // The deletion is saved first; the wave view is updated only from the follow-up
            // runnable, after the saved marks are re-synced.
            @Override
            public void onDelete(VoiceMarkEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "markEntity == null");
                    return;
                }
                syncRenameData(uuidString, new ArrayList<VoiceStopSubRecord>(), null,
                    VoiceCardUtils.toTimeTagList(markEntity), false,
                    () -> afterTagDeleted(markEntity, uuidString));
            }
        });

        mAudioInfoPopWindow.setAudioOperationCallback(new TagListPopWindow.AudioOperationCallback() {
            private void editAudioAfterBatch(String uuidString) {
                onClickEditAudioBtn(uuidString);
            }

            // Only this audio entry is sent as renamed.
            @Override
            public void onRename(VoiceInfoEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onRename markEntity == null");
                    return;
                }
                syncRenameData(uuidString, VoiceCardUtils.toVoiceStopSubRecordList(markEntity),
                    null, null, false);
            }

            // Matches the entry to a sub-record by file path. With no match, onClickAudioItem
            // receives null and only logs.
            @Override
            public void onItemClick(VoiceInfoEntity markEntity) {
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) == null
                    || markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "audio onItemClick invalid");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this)
                        .isRecording()) {
                    NotePadLog.info("VoiceCardControlManager", "audio onItemClick is recroding");
                    return;
                }
                List<VoiceStopSubRecord> existingSubRecordList =
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getSubRecordList(uuidString);
                VoiceStopSubRecord targetRecord =
                    Optional.ofNullable(existingSubRecordList)
                        .orElseGet(ArrayList::new)
                        .stream()
                        .filter(tempRecord -> tempRecord != null && markEntity != null && Objects.equals(tempRecord.getPath(), markEntity.getFilePath()))
                        .findFirst()
                        .orElse(null);
                onClickAudioItem(uuidString, targetRecord);
            }

            // Shares only this entry's file.
            @Override
            public void onShare(VoiceInfoEntity markEntity) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onShare markEntity == null");
                    return;
                }
                ShareUtils.startHnShareByType(mActivityRef.get(), "audio/*",
                    new ArrayList<String>(Collections.singletonList(markEntity.getFilePath())));
            }

            // Looks up the sub-record by path; an empty list or no match only logs.
            @Override
            public void onDelete(VoiceInfoEntity markEntity, Runnable finishRunnable) {
                if (markEntity == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onDelete markEntity == null");
                    return;
                }
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) == null) {
                    NotePadLog.warn("VoiceCardControlManager", "mVoiceCardFileManager == null");
                    return;
                }
                List<VoiceStopSubRecord> existingSubRecordList =
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getSubRecordList(uuidString);
                if (CollectionUtils.isEmpty(existingSubRecordList)) {
                    NotePadLog.warn("VoiceCardControlManager", "subRecordList == null");
                    return;
                }
                VoiceStopSubRecord targetRecord = existingSubRecordList.stream()
                    .filter(
                        tempRecord -> tempRecord != null && tempRecord.getPath() != null && tempRecord.getPath().equals(markEntity.getFilePath()))
                    .findFirst().orElse(null);
                if (targetRecord == null) {
                    NotePadLog.warn("VoiceCardControlManager", "targetRecord is null");
                    return;
                }
                // The third argument is true when this is the card's only sub-record, and
                // finishRunnable is handed on for the callback to run.
                VoiceCardControlManager.getWaveViewCallback(VoiceCardControlManager.this)
                    .onAudioDeleteClick(uuidString, targetRecord,
                        existingSubRecordList.size() == 1, finishRunnable);
            }

            // The sheet is dismissed first, and the edit view opens from the dismiss callback.
            @Override
            public void onBatchEdit(VoiceInfoEntity markEntity) {
                if (VoiceCardControlManager.getAudioInfoPopWindow(VoiceCardControlManager.this) == null) {
                    NotePadLog.warn("VoiceCardControlManager", "onBatchEdit");
                    return;
                }
                VoiceCardControlManager.getAudioInfoPopWindow(VoiceCardControlManager.this)
                    .dismiss(() -> editAudioAfterBatch(uuidString));
            }
        });
    }

    private void initAudioMenuIdToOperateId() {
        CollectionUtils.isMapEmpty(mAudioMenuIdToOperateId);
    }

    /**
     * Creates the settings view once; it is bound only after bindAudioSettingManager has supplied
     * a manager.
     */
    private void initAudioSettings() {
        if (mAudioSettingsView == null) {
            mAudioSettingsView = new AudioSettingsLayout(mActivityRef.get(),
                mActivityRef.get().findViewById(R.id.note_container_rootview));
        }
        if (mAudioSettingsManager == null) {
            return;
        }
        mAudioSettingsManager.bindSettingsView(mAudioSettingsView);
    }

    /**
     * True when the selection holds as many names as the chart has distinct speakers. Only counts
     * are compared: chart A, B, A has 2 speakers, so a selection [A, C] also counts as all. A null
     * selection counts as 0.
     */
    public static boolean isAll(List<VoiceJsPopData.SpeakerListItem> chartSpeakerList,
        List<String> selectedSpeakerList) {
        List<String> allSpeakerList = chartSpeakerList.stream()
            .map(VoiceJsPopData.SpeakerListItem::getSpeakerName)
            .distinct()
            .collect(Collectors.toList());
        return getListSize(selectedSpeakerList) == getListSize(allSpeakerList);
    }

    /**
     * True when speakers are shown, the stored list of all speakers is not empty and the selected
     * list has a different size, for example all [A, B] with [A] selected.
     */
    private boolean isSelectedSpeaker(String uuid) {
        if (mVoiceCardFileManager == null) {
            return false;
        }
        final RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
        return state != null && state.isShowSpeaker()
                && CollectionUtils.isNotEmpty(state.getAll())
                && CollectionUtils.size(state.getAll()) != CollectionUtils.size(state.getSeleted());
    }

    /**
     * False without a file manager or show state.
     */
    private boolean isShowSpeaker(String uuid) {
        if (mVoiceCardFileManager == null) {
            return false;
        }
        final RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
        if (state == null) {
            return false;
        }
        return state.isShowSpeaker();
    }

    /**
     * System-audio recording is offered only in the China region on devices that support it, and
     * never for imported cards.
     */
    private boolean isSupportSys(String uuid) {
        boolean isSupportSys = CommonUtils2.isChinaRegion()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // 该录音卡片为外部导入，则不支持内录
        if (mVoiceCardFileManager != null && mVoiceCardFileManager.isImportVoiceCard(uuid)) {
            isSupportSys = false;
        }
        return isSupportSys;
    }

    static JsVoiceInterface getJsVoiceInterface(VoiceCardControlManager manager) {
        return manager.mJsVoiceInterface;
    }

    static String getLongPressVoiceUuid(VoiceCardControlManager manager) {
        return manager.mLongPressVoiceUuid;
    }

    static Handler getMainHandler(VoiceCardControlManager manager) {
        return manager.mMainHandler;
    }

    /**
     * Runs after the file manager has saved new marks. It reads the recording or the saved list
     * depending on the recorder, posts a copy to the page, and then runs action on the current
     * thread.
     */
    private void loadMarkDataAndRun(String uuid, Runnable action) {
        List<RecordVoiceMarkEntity> markList;
        if (mVoiceCardRecorderManager.isRecording()) {
            markList = mVoiceCardFileManager.getRecordingMarkInfo(uuid);
        } else {
            markList = mVoiceCardFileManager.getMarkInfo(uuid);
        }
        if (mJsVoiceInterface != null && mMainHandler != null
                && markList != null) {
            mMainHandler.post(() -> mJsVoiceInterface.syncMarkList(uuid, new ArrayList<>(markList)));
        }
        if (action != null) {
            action.run();
        }
    }

    /**
     * Tells the page about a stopped delete; cancelDelete posts it.
     */
    private void notifyWillDeleteVoiceCard(String uuid, VoiceCardWillDeleteData deleteData) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.willDeleteVoiceCardCallBack(uuid, deleteData);
        }
    }

    private void requestAigcConsentAndRegenerate(
            Activity activity,
            String uuid,
            String tabKey,
            String contentId
    ) {
        NotePadLog.info(TAG, "clickVoiceAiReGenerate  requestAigcConsent");
        dealVoiceAiReGenerate(activity, uuid, tabKey, contentId);
    }

    private void showAiWebViewMoreFromReport(
            View anchor,
            String uuid,
            String aiData
    ) {
        showAiWebViewMorePopWindow(anchor, uuid, aiData);
    }

    /**
     * Reads the tab's data from the page and opens the AI share menu; empty data stops here. The
     * share helper gets the card name and the share type from getShareType and is prepared at the
     * web view's width before the menu appears.
     */
    private void fetchAiTabDataForShare(
            String uuid,
            String tabKey,
            PopLocation popLocation,
            String contentId
    ) {
        if (mJsVoiceInterface == null || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "clickVoiceAiShare error for mJsVoiceInterface or mVoiceCardFileManager is null");
            return;
        }
        mJsVoiceInterface.getAiTabData(uuid, tabKey, tabData -> {
            if (TextUtils.isEmpty(tabData)) {
                return;
            }
            String fileName = mVoiceCardFileManager.getVoiceCardDisplayName(uuid);
            int shareType = getShareType(tabKey);
            mVoiceAIShareHelper.setShareTypeAndName(fileName, shareType);
            mVoiceAIShareHelper.prepare(tabData, mWebView.getWidth());
            showVoiceCardAiSharePupUpWindow(uuid, popLocation, null, mWebContainer, shareType, contentId);
        });
    }

    /**
     * Runs when the user confirms regeneration. Without a network, a toast is shown and nothing
     * starts. The summary tab needs a content id, its template; overview, mind map and coherence
     * regenerate from the card's current ASR. Each path reports its own tab index.
     */
    private void onReGenerateDialogConfirm(
            Activity activity,
            String uuid,
            String tabKey,
            String contentId,
            DialogInterface dialogInterface,
            int which
    ) {
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.getInstance().showToastById(activity, R.string.toast_network_error);
            return;
        }
        // The slider bar is set to not folded before generation starts.
        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.updateSliderBarPosition(uuid, false);
        }
        // reGenerateSummary receives the voice uuid first and the template id second.
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            if (!TextUtils.isEmpty(contentId)) {
                reGenerateSummary(uuid, contentId);
                NotePadReporter.reportAiContentRegenerate(0, contentId);
            }
        } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            onVoiceOverViewClick(uuid);
            NotePadReporter.reportAiContentRegenerate(1, contentId);
        } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            onVoiceMindMapClick(uuid);
            NotePadReporter.reportAiContentRegenerate(3, contentId);
        } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            onVoiceCoherenceClick(uuid);
            NotePadReporter.reportAiContentRegenerate(2, contentId);
        }
        dialogInterface.dismiss();
    }

    /**
     * Runs on the delete confirm button. The share callback hears of the delete, the card is
     * deleted with the checkbox state as its isReserveText argument, and the event is reported.
     */
    private void handleMediaFileDeleteConfirm(
            String uuid,
            HwCheckBox checkBox,
            int eventCode,
            DialogInterface dialogInterface,
            int which
    ) {
        if (mVoiceCardShareCallback != null) {
            mVoiceCardShareCallback.onDeleteVoiceCard(uuid);
        }
        onPlayDelete(uuid, checkBox.isChecked());
        // Event code 613 gets its own long-press delete report; every other code goes to the
        // generic report keyed by the event code.
        if (eventCode == 613) {
            NotePadReporter.reportAudioLongDelDialog(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    0,
                    checkBox.isChecked() ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntValue(
                    HnNotePadApplication.getInstance().getApplicationContext(),
                    eventCode,
                    "type",
                    0);
        }
    }

    /**
     * Posted by deleteVoiceData after a card's data is cleared.
     */
    private void changeModeOnDeleteDone() {
        mNoteWebViewManager.changeCurrentMode(1);
    }

    private void disableScrollViewTouchAction(boolean isDisable) {
        mVoiceCardControlCallBack.disableScrollViewTouch(isDisable);
    }

    private void unRegisterPlayCallbackAction() {
        this.unRegisterPlayCallback();
    }

    /**
     * Pushes summary data restored from a cached task; the template name and the study-mode flag
     * are looked up here.
     */
    private void syncRestoredSummary(String templateId, String uuid, String data) {
        NotePadLog.info(TAG, "onAITaskRestore, insert to voiceCard!");
        String templateName = SummaryUtils.getTemplateName(templateId);
        boolean isExport = mVoiceCardFileManager != null && mVoiceCardFileManager.isFromMemoStudy(uuid);
        mJsVoiceInterface.syncSummary(uuid, data, templateId, templateName, isExport);
    }

    /**
     * Adds a mark at the current playback point. The page reports progress as a fraction of the
     * card, which is multiplied by the card's total time: progress 0.25 of 60000 gives a mark at
     * 15000. A null or "null" status adds nothing.
     */
    private void addMarkWithCurrentProgress(String uuid) {
        mJsVoiceInterface.getVoiceCardStatus(uuid, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null && !"null".equals(value)) {
                    VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                    if (voiceCardStatus != null) {
                        int position = (int) (getVoiceCardFileManager(VoiceCardControlManager.this)
                                .getCurrentTotalTime(uuid) * voiceCardStatus.getProgress());
                        List markList = callGetCurrentMarkList(VoiceCardControlManager.this, uuid);
                        addMarkInternal(uuid, position, markList);
                    }
                }
            }
        });
    }

    private void saveRecordToSoundsAction(String uuid, int position, Boolean isMic, ArrayList idList) {
        saveRecordToSounds(uuid, isMic, idList, position);
    }

    private void shareVoiceFileAction(String uuid, Boolean isMic, ArrayList idList) {
        shareVoiceFile(uuid, isMic, idList);
    }

    /**
     * Shows or hides speakers for one card. The stored show state is changed in place and pushed
     * to the page. 50 ms later the speaker info is saved and the recorder's openRecordingCts runs
     * for the returned file uuid.
     */
    private void changeShowSpeakerState(String uuid, boolean isShow) {
        if (mJsVoiceInterface != null && mVoiceCardFileManager != null) {
            RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(uuid);
            if (state != null) {
                state.setShowSpeaker(isShow);
                mJsVoiceInterface.syncSpeakerInfo(uuid, JsonUtils2.toJson2(state));
                mMainHandler.postDelayed(() -> {
                    if (mVoiceCardInfoManager != null) {
                        mVoiceCardInfoManager.notifySaveSpeakerInfo(uuid, fileUuid -> {
                            NotePadLog.warn(TAG, "notifySaveSpeakerInfo and open cts");
                            if (mVoiceCardRecorderManager == null) {
                                return;
                            }
                            mVoiceCardRecorderManager.openRecordingCts(fileUuid);
                        });
                    }
                }, 50);
            }
        }
    }

    private void startCoherenceYoyo() {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(20, true, false);
        }
    }

    private void showSimpleMorePopupAction(String uuid, View anchor, VoiceJsPopData popData) {
        showVoiceMorePopupWindowSimple(uuid, anchor, popData);
    }

    private void showEditAudioViewWithStatus(String uuid, List secondSubRecordList) {
        mJsVoiceInterface.getVoiceCardStatus(uuid, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null && !"null".equals(value)) {
                    VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                    if (voiceCardStatus != null) {
                        int totalTime = getVoiceCardFileManager(VoiceCardControlManager.this).getCurrentTotalTime(uuid);
                        int position = (int) (totalTime * voiceCardStatus.getProgress());
                        NotePadLog.info(TAG, "receive value total :" + totalTime + " , " + position);
                        getVoiceCardControlCallBack(VoiceCardControlManager.this).showVoiceSpinnerEditView(uuid, secondSubRecordList, position, totalTime, voiceCardStatus.getSpeed(), VoiceCardUtils.checkHasAsrText(uuid, getVoiceCardFileManager(VoiceCardControlManager.this)));
                    }
                }
            }
        });
    }

    private void startPlayByEditTagAction(String recordUuid, int position, float speedRatio, String audioUuid, int startTimeMs) {
        mPlayVoiceManager.startPlayByEditTagOrAudioItem(recordUuid, position, speedRatio, audioUuid, startTimeMs);
    }

    private void startMeetingSummaryYoyo(boolean isYoyo, int requestId) {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(13, true, isYoyo, requestId);
        }
    }

    private void startMindMapYoyo() {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(22, true, false);
        }
    }

    private void startOverviewYoyo() {
        if (null != mFragment) {
            mFragment.startYoyoForSummary(21, true, false);
        }
    }

    /**
     * Reorders arguments for changeAsrState: the consumer's value is the on state, and the
     * more-button flag decides whether anything changes.
     */
    private void changeAsrStateCallback(String recordUuid, boolean byUpdateWebViewTailLine, Boolean isShow) {
        changeAsrState(isShow, recordUuid, byUpdateWebViewTailLine);
    }

    /**
     * Asks the page for the ASR map, builds the text to share with the current speaker filter, and
     * opens the more popup with source 1. The callback value's toString is parsed as JSON.
     */
    private void fetchAsrMapAndShowMore(String uuid, VoiceCardPositionEntity pos, View anchor, VoiceCardShowMoreInfo showMoreInfo, Consumer finishCallback) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asrMapData -> {
            RecordJsAsrMapData asrMapList = asrMapData != null
                    ? JsonUtils2.fromJson2(asrMapData.toString(), RecordJsAsrMapData.class)
                    : null;
            ArrayList<RecordJsAsrContent> sourceList = asrMapList != null
                    ? asrMapList.getList()
                    : null;
            boolean isShowSpeaker = mVoiceCardFileManager != null
                    && mVoiceCardFileManager.getVoiceCardShowState(uuid) != null
                    && mVoiceCardFileManager.getVoiceCardShowState(uuid).isShowSpeaker();
            boolean isSelectedSpeaker = isSelectedSpeaker(uuid);
            List selectedSpeakerList = isSelectedSpeaker ? getSelectedSpeaker(uuid) : null;
            String shareText = VoiceCardUtils.generateSharedAsrText(sourceList, selectedSpeakerList, isShowSpeaker, isSelectedSpeaker);
            showVoiceCardMorePupUpWindow(uuid, convertToPopLocation(pos), anchor, mWebContainer, 1, shareText, showMoreInfo, finishCallback);
        });
    }

    /**
     * 显示说话人操作弹框
     */
    private void showSpeakerAssistantPopup(List speakerInfoList,
            List speakerSelectList,
            boolean isShowSpeak,
            SpeakerInfo speakerInfo,
            String voiceUuid,
            boolean isRecording,
            PopLocation loc) {
        // A selection copies the new selected and full lists into speakerInfo on the main thread
        // and syncs them. Closing the popup sets the filter menu back to 0, and opening it sets 1
        // below.
        mPopWindowControl.showSpeakersPopupSelector(mWebContainer, speakerInfoList, speakerSelectList,
                (newSpeakerInfo) -> {
                    newSpeakerInfo.setShowSpeaker(isShowSpeak);
                    mMainHandler.post(() -> {
                        speakerInfo.setSelected(newSpeakerInfo.getSelected());
                        speakerInfo.setAll(newSpeakerInfo.getAll());
                        syncSpeakerInfo(speakerInfo, voiceUuid, isRecording);
                    });
                }, loc, new PopupSpeakListener() {
                    @Override
                    public void onPopupWindowDismiss() {
                        setFilterMenuActive(0, voiceUuid);
                        NotePadLog.info(TAG, "setFilterMenuActive 0");
                    }

                    // Saves the choice as the preference, then re-reads the speakers from the page
                    // before syncing and answering the popup.
                    @Override
                    public void onShowSpeak(boolean isShow, Consumer<SpeakerInfo> callback) {
                        NotePadLog.info(TAG, "onShowSpeak  isShow = " + isShow);
                        //用户主动点击折叠或显示，记录偏好
                        SettingsUtils.setShowSpeakerStatus(isShow);
                        if (getJsVoiceInterface(VoiceCardControlManager.this) != null) {
                            getJsVoiceInterface(VoiceCardControlManager.this).getSpeakerList(voiceUuid, (speakerInfoList) -> {
                                NotePadLog.info(TAG, "getAllSpeakInfo  value = " + speakerInfoList);
                                if (speakerInfoList != null && !TextUtils.isEmpty(speakerInfoList) && !"null".equals(speakerInfoList)) {
                                    SpeakerInfo state = JsonUtils2.fromJson2(speakerInfoList, SpeakerInfo.class);
                                    if (state != null) {
                                        state.setShowSpeaker(isShow);
                                        // While recording, turning speakers on selects every
                                        // speaker again.
                                        if (isShow && isRecording) {
                                            state.setSelected(state.getAll());
                                        }
                                        syncSpeakerInfo(state, voiceUuid, isRecording);
                                        callback.accept(state);
                                    }
                                }
                            });
                        }
                    }
                }, isShowSpeak, isRecording);
        setFilterMenuActive(1, voiceUuid);
    }

    /**
     * Runs after AI consent. It checks the network, then starts generation for the tab's key. The
     * ASR key starts speech to text instead, and any other key does nothing.
     */
    private void startVoiceAiGenerateAfterConsent(
            Activity activity,
            String tabKey,
            String uuid
    ) {
        NotePadLog.info(TAG, "onClickStartVoiceAiGenerate  requestAigcConsent");
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            ToastUtil.getInstance().showToastById(activity, R.string.toast_network_error);
            return;
        }
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            onVoiceSummaryClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            onVoiceOverViewClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            onVoiceMindMapClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            onVoiceCoherenceClick(uuid);
            return;
        }
        if (RenderConfig.ETabKey.ASR.getValue().equals(tabKey)) {
            onAsrToTextClick(uuid);
        }
    }

    private void startPlayByClickTagAction(String recordUuid, int startTime) {
        mPlayVoiceManager.startPlayByClickTagOrAudioItem(recordUuid, startTime);
    }

    private void showTagListOnMarkClick() {
        if (mAudioInfoPopWindow != null) {
            mAudioInfoPopWindow.showTagList();
        }
    }

    private void renameVoiceCardAction(String voiceUuid, String voiceName) {
        renameVoiceCard(voiceUuid, voiceName, true);
    }

    private void changeSpeakerAndSwitch(String uuid, SpeakerInfo selectSpeakerInfo) {
        changeSelectSpeaker(uuid, selectSpeakerInfo);
        switchSpeaker(uuid, true);
    }

    /**
     * Confirm in the speaker dialog. It builds SpeakerInfo with all names and the ticked ones,
     * turns speakers on and sets the display text. Then, on the main thread, it stores the
     * selection and switches speakers on.
     */
    private void onSpeakersSelected(List<VoiceCardShowMoreInfo.Speaker> speakers, String uuid,
            DialogInterface dialog, int which) {
        SpeakerInfo info = new SpeakerInfo();
        info.setAll(speakers.stream().map(v -> v.mName).toList().toArray(new String[0]));
        info.setSelected(speakers.stream()
                .filter(v -> v.mIsSelected).map(v -> v.mName).toList().toArray(new String[0]));
        info.setShowSpeaker(true);
        info.setDisplayText(VoiceCardUtils.getSpeakDisplayText(true, info.getSelected().length, info.getAll().length));

        if (mMainHandler != null) {
            mMainHandler.post(() -> changeSpeakerAndSwitch(uuid, info));
        }
    }

    /**
     * Toggles the tapped speaker in the list shared with the adapter and the confirm handler, so
     * the confirm handler sees the change, then redraws the rows.
     */
    private void onSpeakerItemClick(List<VoiceCardShowMoreInfo.Speaker> speakers, MultiChoiceAdapter adapter,
            Context context, AdapterView parent, View view, int position, long id) {
        VoiceCardShowMoreInfo.Speaker speaker = speakers.get(position);
        speaker.mIsSelected = !speaker.mIsSelected;
        adapter.notifyDataSetChanged();
        Button button = mSpeakerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }
        // The confirm button is only enabled while at least one speaker is selected.
        boolean hasSelectedSpeaker = speakers.stream().anyMatch(check -> check.mIsSelected);
        if (hasSelectedSpeaker) {
            button.setEnabled(true);
            button.setTextColor(context.getColor(R.color.notepad_magic_functional));
        } else {
            button.setEnabled(false);
            button.setTextColor(context.getColor(R.color.magic_keyword_highlight_notepad));
        }
    }

    /**
     * The long-press ASR switch always passes true for isNeedModify, so the change is applied.
     */
    private void onLongPressAsrEnabled(String uuid, Boolean checked) {
        changeAsrState(checked, uuid, true);
    }

    /**
     * Builds and shows the long-press menu at the touch point, with the ASR switch included. The
     * share text follows the card's speaker filter. Touch coordinates are converted from pixels to
     * dp for a 10 by 10 location.
     */
    private void showLongPressMoreMenu(String uuid, MotionEvent event, String asrMapJson) {
        ArrayList<RecordJsAsrContent> asrList = null;
        if (asrMapJson != null) {
            RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(asrMapJson.toString(), RecordJsAsrMapData.class);
            if (asrMapData != null) {
                asrList = asrMapData.getList();
            }
        }
        List<String> selectedSpeaker = null;
        boolean isShowSpeaker = mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceCardShowState(uuid) != null
                ? mVoiceCardFileManager.getVoiceCardShowState(uuid).isShowSpeaker() : false;
        boolean isSelectedSpeaker = isSelectedSpeaker(uuid);
        if (isSelectedSpeaker) {
            selectedSpeaker = getSelectedSpeaker(uuid);
        }

        PopLocation pol = new PopLocation(10.0F, 10.0F,
                CommonUtils2.pxToDp(mWebContainer.getContext(), event.getX()),
                CommonUtils2.pxToDp(mWebContainer.getContext(), event.getY()));
        VoiceCardShowMoreInfo showMoreInfo = new VoiceCardShowMoreInfo();
        showMoreInfo.setShowAsr(true);
        showMoreInfo.setIsShowMark(false);
        showMoreInfo.setShowMarkClickable(true);
        showMoreInfo.setShowAsrSwitch(true);
        showVoiceCardMorePupUpWindow(uuid, pol, null, mWebContainer,
                1,
                VoiceCardUtils.generateSharedAsrText(asrList, selectedSpeaker, isShowSpeaker, isSelectedSpeaker),
                showMoreInfo, v -> onLongPressAsrEnabled(uuid, v));
    }

    /**
     * The ASR map is fetched first because the menu's share text needs it.
     */
    private void requestLongPressAsr(String uuid, MotionEvent event) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> showLongPressMoreMenu(uuid, event, asr));
    }

    /**
     * Binds the settings manager to this card before building and showing the panel.
     */
    private void onVoiceSettingClicked(String uuid) {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.setUuid(uuid);
        }
        initAudioSettings();
        showAudioSettings(uuid);
    }

    /**
     * Starts a coherence task from the page's ASR map. The entries are merged, joined into text
     * and hashed with SHA-256. The request key combines the uuid with note-coherence, and the
     * request carries the map JSON, the speaker setting, the text and a speaker-tagged text. A
     * request that fails SummaryUtils.checkAiTaskValid is dropped with a log.
     */
    private void onCoherenceAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = AsrDataMerger.mergeAsrMapData(
                JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class));
        ArrayList<RecordJsAsrContent> asrList =
                asrMapData != null ? asrMapData.getList() : null;
        String text = VoiceCardUtils.toAsrContentStr(asrList);

        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);

        NotePadLog.info("VoiceCardControlManager", "onVoiceOverViewClick textLength: "
                + LanguageUtils.format(text));
        String hash = CommonUtils2.digestHex("SHA-256", text);
        AigcTaskRequest request = new AigcTaskRequest(
                WorkflowSummaryManager.buildKey(uuid, "note-coherence"),
                "note-coherence", text, hash,
                mVoiceCardFileManager.getNoteUuid(),
                uuid,
                "js_voice_card",
                new OptionItem(
                        uuid,
                        true,
                        asrMapJson,
                        (showState != null) && showState.isShowSpeaker(),
                        text,
                        VoiceCardUtils.extractAsrWithSpeakerText(asrMapData)));

        if (!SummaryUtils.checkAiTaskValid(request, true)) {
            NotePadLog.error("VoiceCardControlManager", "checkVoiceSummaryReGenTaskValid false!");
            return;
        }

        MeetingSummaryManager.getInstance().postTask(request);
    }

    private void requestCoherenceAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onCoherenceAsrLoaded(uuid, asr));
    }

    /**
     * Posts a mind map task with the parsed map as is; no merge or validity check happens here.
     */
    private void onMindMapAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = JsonUtils2.fromJson2(
                asrMapJson, RecordJsAsrMapData.class);
        SummaryUtils.postMindMapTask(mVoiceCardFileManager.getNoteUuid(),
                uuid, asrMapData, true);
    }

    private void requestMindMapAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onMindMapAsrLoaded(uuid, asr));
    }

    /**
     * Same steps as the coherence task, but with the chapter overview type and
     * ChapterOverviewData.
     */
    private void onOverviewAsrLoaded(String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        RecordJsAsrMapData asrMapData = AsrDataMerger.mergeAsrMapData(
                JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class));
        ArrayList<RecordJsAsrContent> asrList =
                asrMapData != null ? asrMapData.getList() : null;
        String text = VoiceCardUtils.toAsrContentStr(asrList);
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
        NotePadLog.info("VoiceCardControlManager", "onVoiceOverViewClick textLength: "
                + LanguageUtils.format(text));
        String hash = CommonUtils2.digestHex("SHA-256", text);
        ChapterOverviewTaskRequest request = new ChapterOverviewTaskRequest(
                WorkflowSummaryManager.buildKey(uuid, "note-chapter-overview-recall-glm"),
                "note-chapter-overview-recall-glm", text, hash, mVoiceCardFileManager.getNoteUuid(), uuid,
                "js_voice_card",
                new ChapterOverviewData(uuid, (showState != null)
                        && showState.isShowSpeaker(), asrMapData));

        if (!SummaryUtils.checkAiTaskValid(request, true)) {
            NotePadLog.error("VoiceCardControlManager", "checkVoiceSummaryReGenTaskValid false!");
            return;
        }

        MeetingSummaryManager.getInstance().postTask(request);
    }

    private void requestOverviewAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onOverviewAsrLoaded(uuid, asr));
    }

    /**
     * Entry point after the summary button. The saved template id is used only if it is a summary
     * template, and cards from study mode always use learn-class-notes. With a template, the
     * summary task is posted, or a minimum-words toast is shown when the map does not parse.
     * Without a template, the card becomes the current summary source and the summary panel opens.
     */
    private void onSummaryAsrLoaded(String uuid, String asrMapJson) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "onVoiceSummaryClick filemanaer is null!");
            return;
        }
        RecordJsAsrMapData asrMapData
                = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
        String oralFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
        mVoiceCardFileManager.getSummaryAsrData(asrMapData, uuid, oralFilePath);
        String templateId = SettingsUtils.getVoiceSummaryTemplateId();
        if (!YoYoAssistantManager.isSummaryTemplate(templateId)) {
            templateId = "";
        }
        if (mVoiceCardFileManager.isFromMemoStudy(uuid)) {
            templateId = "learn-class-notes";
        }
        NotePadLog.info("VoiceCardControlManager", "onVoiceSummaryClick, templateId:" + templateId);
        if (!TextUtils.isEmpty(templateId)) {
            if (asrMapData == null) {
                Context context = HnNotePadApplication.getAppContext();
                SummaryUtils.showToast(context,
                        context.getString(R.string.no_ai_generate_minutes_min_words));
                return;
            }
            SummaryUtils.postSummaryTask(
                    mVoiceCardFileManager.getNoteUuid(),
                    uuid,
                    templateId, List.of(asrMapData), "js_voice_card");
            // The report always names learn-class-notes, whichever template was posted.
            int type = 1;
            NotePadReporter.reportAiTask(
                    type, "learn-class-notes", 1);
        } else if (asrMapData != null) {
            // No template: the card becomes the summary source and the panel opens with call state
            // 5.
            onVoiceRecordPlay(uuid);
            setCurrentClickMeetingSummaryCard(uuid,
                    VoiceCardUtils.toAsrContentStr(asrMapData.getList()),
                    asrMapData);
            onClickMeetingSummary(false, 5);
        }
    }

    private void requestSummaryAsr(String uuid) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onSummaryAsrLoaded(uuid, asr));
    }

    /**
     * Re-runs a summary from fresh ASR data. An empty map, empty entries or empty joined text stop
     * here, and only summary templates are posted. getSummaryAsrData returns the data to send and
     * whether the merged recording may be used; when it may not, an empty file path is sent.
     */
    private void onRegenerateAsrLoaded(String templateId, String uuid, String asrMapJson) {
        if (TextUtils.isEmpty(asrMapJson)) {
            return;
        }
        ArrayList<RecordJsAsrContent> asrList = null;
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null) {
            asrList = asrMapData.getList();
        }
        String currentContent = VoiceCardUtils.toAsrContentStr(asrList);
        if (asrMapData == null || CollectionUtils.isEmpty(asrList)
                || TextUtils.isEmpty(currentContent)) {
            NotePadLog.error("VoiceCardControlManager",
                    "reGenerateSummary asr data is empty!");
            return;
        }

        NotePadLog.info("VoiceCardControlManager", "reGenerateSummary textLength: "
                + LanguageUtils.format(currentContent));
        List<RecordJsAsrMapData> asrMapList = new ArrayList<>();
        asrMapList.add(asrMapData);
        String hash = CommonUtils2.digestHex("SHA-256", currentContent);
        if (YoYoAssistantManager.isSummaryTemplate(templateId)) {
            String oralFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
            // first: the ASR data to summarize, second: whether the merged recording file is usable
            Pair summaryAsrData = mVoiceCardFileManager.getSummaryAsrData(asrMapData, uuid, oralFilePath);
            String noteUuid = mVoiceCardFileManager.getNoteUuid();
            Object first = summaryAsrData.first;
            String finalOralFilePath = ((Boolean) summaryAsrData.second).booleanValue()
                    ? oralFilePath : "";
            SummaryUtils.postSummaryTaskWithTag(
                    noteUuid,
                    uuid,
                    templateId,
                    first != null ? List.of((RecordJsAsrMapData) first)
                            : null,
                    finalOralFilePath, "js_voice_card");
        }
    }

    private void requestRegenerateAsr(String uuid, String templateId) {
        mJsVoiceInterface.getAsrMap(uuid, asr -> onRegenerateAsrLoaded(templateId, uuid, asr));
    }

    /**
     * Only a successful save of a rename made with the flag set refreshes the note title and
     * thumbnail.
     */
    private void onRenameResult(boolean updatePerson, Boolean result) {
        if (mFragment != null && result && updatePerson) {
            mFragment.updateNoteTitleAfterChange();
            mFragment.setThumbnailForcedUpdateAction();
        }
    }

    private void updateVoiceNameInJs(String uuid, String voiceName) {
        mJsVoiceInterface.updateVoiceName(uuid, voiceName);
    }

    /**
     * Pushes the card's saved coherence result after a failure or cancel. An empty result is still
     * pushed, after an error log.
     */
    private void restoreCoherenceOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        if (voiceCardBean == null) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestCoherence error, no recordVoiceCard");
            return;
        }
        String coherenceData = voiceCardBean.getCoherenceJson();
        if (TextUtils.isEmpty(coherenceData)) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestCoherence error, no coherenceData");
        }
        mJsVoiceInterface.syncCoherence(uuid, coherenceData,
                voiceCardBean.getCoherenceTemplateId());
    }

    /**
     * Pushes the saved mind map image; a missing card pushes nothing.
     */
    private void restoreMindMapOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        if (voiceCardBean == null) {
            NotePadLog.error("VoiceCardControlManager", "restoreLatestMindMap no voiceCard found!");
            return;
        }
        String mindMapUri = mVoiceCardFileManager.getMindMapImageUri(uuid);
        mJsVoiceInterface.syncMind(uuid, mindMapUri,
                voiceCardBean.getMindMapTemplateId());
    }

    /**
     * A missing card pushes empty data and an empty template. The template id sent is the card's
     * summary template id.
     */
    private void restoreOverviewOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);

        String overviewData = "";
        String templateId = "";
        if (voiceCardBean != null) {
            overviewData = voiceCardBean.getChapterOverviewJson();
            templateId = voiceCardBean.getSummaryTemplateId();
        }
        mJsVoiceInterface.syncOverview(uuid, overviewData, templateId);
    }

    /**
     * Pushes the saved summary. An empty template id falls back to the automatic template and its
     * name; a missing card sends empty strings.
     */
    private void restoreSummaryOnError(String uuid) {
        NotePadLog.info("VoiceCardControlManager", "mSummaryEventListener onError, insert to voiceCard!");
        RecordVoiceCardEntity voiceCardBean =
                mVoiceCardFileManager.getVoiceCardEntity(uuid);
        String summaryData = "";
        String summaryTemId = "";
        String name = "";
        if (voiceCardBean != null) {
            summaryData = voiceCardBean.getAiSummaryJson();
            summaryTemId = voiceCardBean.getSummaryTemplateId();
            if (TextUtils.isEmpty(summaryTemId)) {
                summaryTemId = "note-meeting-summary-auto";
                name = HnNotePadApplication.getAppContext()
                        .getString(R.string.meeting_summary_template_auto_name);
            } else {
                name = SummaryUtils.getTemplateName(summaryTemId);
            }
        }
        boolean isFromLearnMode = mVoiceCardFileManager.isFromMemoStudy(uuid);
        mJsVoiceInterface.syncSummary(uuid, summaryData,
                summaryTemId, name, isFromLearnMode);
    }

    /**
     * Posted by setFilterMenuActive: 1 while the speaker popup is open, 0 after it closes.
     */
    private void dispatchFilterMenuActive(int type, String uuid) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.setFilterMenuActive(type, uuid);
        }
    }

    /**
     * The page answers with the text "true" for a local card; only then is the summary bean marked
     * local.
     */
    private void onLocalVoiceCardResult(String uuid, String result) {
        NotePadLog.info("VoiceCardControlManager", "getIsLocalVoiceCard result returns case 2:" + result);
        if ("true".equals(result) && mFragment != null) {
            mFragment.changeJsMeetingSummaryBeanLocalStatus(uuid, true);
        }
    }

    /**
     * Stores the page's ASR map as the current meeting summary source. When the flag is true
     * (setLatestAsrData passes isLocal here), the coherence source is also set, provided the card
     * has a show state. The page is then asked whether the card is local.
     */
    private void onAsrMapForSet(String uuid, boolean generateOverview, String asrMapJson) {
        if (asrMapJson == null) {
            return;
        }
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null && mFragment != null && asrMapData.getList() != null) {
            // Null entries are skipped and the contents are joined without separators.
            String asrText = asrMapData.getList().stream()
                    .filter(Objects::nonNull)
                    .map(RecordJsAsrContent::getContent)
                    .collect(Collectors.joining());
            mFragment.addJsMeetingSummaryBean(uuid, new MeetingSummaryBean(uuid, asrText, true, asrMapData));

            if (mVoiceCardFileManager != null && generateOverview) {
                RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
                if (showState == null) {
                    NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
                    return;
                }
                mFragment.setCurrentVoiceCoherenceDataBean(
                        new OptionItem(uuid, true, asrMapJson,
                                showState.isShowSpeaker(), asrText, VoiceCardUtils.extractAsrWithSpeakerText(asrMapData)));
            }
        }
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.getIsLocalVoiceCard(uuid, result -> onLocalVoiceCardResult(uuid, result));
        }
    }

    private void requestAsrForSet(String uuid, boolean generateOverview) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> onAsrMapForSet(uuid, generateOverview, asr));
    }

    /**
     * Stores the map as the current chapter overview source; nothing is stored without a show
     * state.
     */
    private void onOverviewAsrMapLoaded(String uuid, String asrMapJson) {
        if (asrMapJson == null) {
            return;
        }
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(uuid);
        if (showState == null) {
            NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        RecordJsAsrMapData asrMapData =
                JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
        if (asrMapData != null && mFragment != null && asrMapData.getList() != null &&
                mVoiceCardFileManager != null) {
            mFragment.setCurrentVoiceOverviewDataBean(
                    new ChapterOverviewData(uuid,
                            showState.isShowSpeaker(),
                            asrMapData));
        }
    }

    private void requestOverviewAsrForSet(String uuid) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.getAsrMap(uuid, asr -> onOverviewAsrMapLoaded(uuid, asr));
    }

    /**
     * Runs on the main thread after the copy. The share sheet opens only if a URI came back; the
     * report and the closing of the wait dialog happen either way.
     */
    private void onShareUriReady(Uri destinationUri, Context context) {
        if (destinationUri != null) {
            ShareUtils.setSpecialUriPermission(destinationUri, context);
            ShareUtils.startHnShareByType(context, "audio/*", destinationUri);
        }

        NotePadReporter.reportEvent(context.getApplicationContext(), 615);
        if (mFragment != null) {
            mFragment.cancelWaitDialogForShare(true);
        }
    }

    /**
     * Runs on a worker thread: copies the file to the cache as shareFileName, then posts the
     * result.
     */
    private void onShareFileCopied(Context context, File copiedFile, String shareFileName) {
        Uri destinationUri = ShareUtils.copyFile(context,
                Uri.fromFile(copiedFile),
                context.getCacheDir(),
                false, shareFileName);

        ThreadManager.getInstance().postToMain(() -> onShareUriReady(destinationUri, context));
    }

    /**
     * Clears the anchor's selected state, removes it, and tells the scroll view that no popup is
     * showing.
     */
    private void onAiPopupDismissed(View v) {
        v.setSelected(false);
        VoiceCardUtils.removeAnchorView(v);
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(false);
        }
    }

    /**
     * Records the folded state. The first entry into the empty static map is only stored; every
     * later call also moves the slider bar. For example, once card A is stored, a later call for A
     * or B notifies the JS callback.
     */
    private void updateSliderBarStatusInternal(String voiceCardUuid, boolean folded) {
        if (mVoiceCardCollapseMap.isEmpty()) {
            mVoiceCardCollapseMap.put(voiceCardUuid, folded);
        } else {
            mVoiceCardCollapseMap.put(voiceCardUuid, folded);
            if (voiceCardJsInterfaceCallback != null) {
                voiceCardJsInterfaceCallback.updateSliderBarPosition(voiceCardUuid, folded);
            }
        }
    }

    /**
     * Forwards the card's new position to the ASR scroll handling.
     */
    private void updateTogoElementPositionInternal(String voiceCardUuid,
                                                   VoiceCardPositionEntity entity) {
        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.updateAsrContentScrollPosition(voiceCardUuid, entity);
        }
    }

    private void willDeleteVoiceCardCallbackInternal(String voiceCardUuid, VoiceCardWillDeleteData entity) {
        mJsVoiceInterface.willDeleteVoiceCardCallBack(voiceCardUuid, entity);
    }

    /**
     * The confirmed delete runs on the whole list, with voiceUuid as the key reported back to the
     * page and the checkbox state as saveAsrContent.
     */
    private void onWillDeleteConfirmed(String voiceUuid, List<String> allVoiceFlagList,
                                       HwCheckBox checkBox, DialogInterface dialogInterface, int which) {
        NotePadLog.warn(TAG, "willDeleteVoiceCard deleteVoiceCards");
        deleteVoiceCards(voiceUuid, allVoiceFlagList, checkBox.isChecked());
    }

    /**
     * Discard: the page is told to stop the delete and not keep ASR text.
     */
    private void onWillDeleteStopConfirmed(String voiceUuid, DialogInterface dialogInterface, int i) {
        VoiceCardWillDeleteData data = new VoiceCardWillDeleteData();
        data.setStop(true);
        data.setReserveAsrText(false);
        if (mMainHandler != null) {
            mMainHandler.post(() -> willDeleteVoiceCardCallbackInternal(voiceUuid, data));
        }
    }

    private void onWillDeleteDialogDismissed(DialogInterface dialog) {
        isDeleteDialogShowing = false;
    }

    /**
     * Runs after the anchor view's posted work. The bubble is shown only while the activity is
     * alive.
     */
    private void onVoiceCardTipsReady(String voiceCardTipsContent, View voiceCardTipsArrowAnchorView) {
        if (mVoiceCardTips != null) {
            mVoiceCardTips.setMessage(voiceCardTipsContent);
            mVoiceCardTips.setAnchorView(voiceCardTipsArrowAnchorView);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                mVoiceCardTips.show();
                NotePadLog.info(TAG, "show showVoiceCardTips");
            }
        }
    }

    /**
     * Dismissing also drops the reference, so later dismiss calls do nothing.
     */
    private void onVoiceCardTipsDismissRequested(View voiceCardTipsArrowAnchorView) {
        if (mVoiceCardTips != null && mVoiceCardTips.isShowing()) {
            mVoiceCardTips.dismiss();
            mVoiceCardTips = null;
        }
    }

    /**
     * Decides whether the add-mark item is usable at the current playback point, then builds and
     * shows the more popup. The point is the card's total time times the page's progress, e.g. 0.5
     * of 40000 is 20000. The item is clickable only if a mark there would be allowed.
     */
    private void onVoiceCardMorePopupRequested(String voiceCardUuidStr, VoiceCardShowMoreInfo voiceCardShowMoreInfo,
                                               ViewGroup view,
                                               AsrMoreStatus asrMoreStatus,
                                               String asrText,
                                               PopLocation popLocation,
                                               View voiceMoreView,
                                               int resource2,
                                               Consumer<Boolean> moreSettingConsumer) {
        mJsVoiceInterface.getVoiceCardStatus(voiceCardUuidStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value == null || "null".equals(value)) {
                    NotePadLog.warn(TAG, "getVoiceCardStatus value null");
                    return;
                }
                VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                if (voiceCardStatus == null) {
                    NotePadLog.warn(TAG, "getVoiceCardStatus parse null");
                    return;
                }
                int currentMarkTime = (int) (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .getCurrentTotalTime(voiceCardUuidStr) * voiceCardStatus.getProgress());
                int validMarkCount = VoiceCardControlManager.callGetAddedMarkCount(VoiceCardControlManager.this,
                        currentMarkTime,
                        VoiceCardControlManager.callGetCurrentMarkList(VoiceCardControlManager.this, voiceCardUuidStr));
                voiceCardShowMoreInfo.setShowMarkClickable(validMarkCount > 0);

                List<PopupWindowUtils.PopupItem> arrayList = VoiceCardUtils.createMoreListDataNew(view.getContext(),
                        asrMoreStatus, asrText, voiceCardShowMoreInfo);

                VoiceCardControlManager.callShowMorePopupInternal(VoiceCardControlManager.this, voiceCardUuidStr,
                        popLocation, voiceMoreView, view, resource2, asrText, arrayList, moreSettingConsumer,
                        voiceCardShowMoreInfo.getSpeakersList());
            }
        });
    }

    /**
     * Dispatches the AI share choice by item title to picture, DOCX or HDOC sharing, then reports
     * the share with the share type and content id this file passes in.
     */
    private void onAiSharePopupItemClick(String voiceCardUuidStr, int position, String asrText, View text, PopupWindowUtils.PopupItem item) {
        if (item == null) {
            NotePadLog.error(TAG, "showVoiceCardAiMorePupUpWindow clk data null");
            return;
        }
        NotePadLog.info(TAG, "showVoiceCardAiMorePupUpWindow clk data:" + item.title);
        if ("voice_card_ai_share_picture".equals(item.title)) {
            onAiSharePictureClick(voiceCardUuidStr);
        } else if ("voice_card_ai_share_doc".equals(item.title)) {
            onAiShareDOCClick(voiceCardUuidStr);
        } else if ("voice_card_ai_share_hdoc".equals(item.title)) {
            onAiShareHDOCClick(voiceCardUuidStr);
        }
        NotePadReporter.reportAiContentShare(position, asrText);
    }

    /**
     * Makes the card the current meeting summary source and opens the summary panel with call
     * state 5; a map that does not parse stops here.
     */
    private void onSummaryTemplateAsrMapReceived(String voiceCardUuidStr, String resultInfo) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onVoiceSummaryClick filemanaer is null!");
            return;
        }
        RecordJsAsrMapData jsAsrMapData = JsonUtils2.fromJson2(resultInfo,
                RecordJsAsrMapData.class);

        if (jsAsrMapData == null) {
            return;
        }
        onVoiceRecordPlay(voiceCardUuidStr);

        String asrText = VoiceCardUtils.toAsrContentStr(jsAsrMapData.getList());
        //设置当前报告的内容
        setCurrentClickMeetingSummaryCard(voiceCardUuidStr, asrText, jsAsrMapData);
        onClickMeetingSummary(false, 5);
    }

    /**
     * The ASR map is read from the page first.
     */
    private void onSummaryTemplateAsrMapRequested(String voiceCardUuidStr) {
        if (mJsVoiceInterface == null) {
            return;
        }

        mJsVoiceInterface.getAsrMap(voiceCardUuidStr,
                resultInfo -> onSummaryTemplateAsrMapReceived(voiceCardUuidStr, resultInfo));
    }

    /**
     * Points the bubble at the anchor when the anchor is visible on screen. Otherwise the anchor
     * is moved down to the card's bottom edge and the arrow points up. Dismissal removes the
     * anchor view, and showing records that the tip was seen.
     */
    private void tryShowVoiceCardTipsInternal(View voiceCardTipsArrowAnchorView,
                                              FrameLayout.LayoutParams arrowLayoutParams,
                                              Context context,
                                              ImageAttach imageAttach,
                                              String voiceCardTipsContent) {
        HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        Rect rect = new Rect();
        boolean isArrowVisible = voiceCardTipsArrowAnchorView.getGlobalVisibleRect(rect);
        if (isArrowVisible) {
            arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
        } else {
            arrowLayoutParams.topMargin = CommonUtils2.dpToPx(context, imageAttach.getBottom());
            voiceCardTipsArrowAnchorView.setLayoutParams(arrowLayoutParams);
            arrowDirection = HnBubbleStyle.ArrowDirection.TOP;
        }

        showVoiceCardTips(context, voiceCardTipsArrowAnchorView, arrowDirection, voiceCardTipsContent,
                new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener() {
                    @Override
                    public void onDismissed() {
                        NotePadLog.info(TAG, "tryShowVoiceCardTips onDismissed");
                        if (VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this) != null
                                && VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this)
                                .indexOfChild(voiceCardTipsArrowAnchorView) != -1) {
                            VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this)
                                    .removeView(voiceCardTipsArrowAnchorView);
                        }
                    }
                }
                , new com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleShowListener() {
                    @Override
                    public void onShown() {
                        NotePadLog.info(TAG, "tryShowVoiceCardTips onShown");
                        // tryShowVoiceCardTips checks hasVoiceCardLongPressTips before showing the
                        // tip again.
                        SettingsUtils.setVoiceCardLongPressTips(context, true);
                    }
                }
        );
    }

    /**
     * Sends the audio method as JSON; syncAudioMethod posts it.
     */
    private void syncAudioMethodToJs(String voiceUuid, JsAudioMethodData data) {
        if (mJsVoiceInterface == null) {
            return;
        }
        mJsVoiceInterface.syncAudioMethod(voiceUuid, JsonUtils2.toJson2(data));
    }

    /**
     * Pushes the speaker info to the page and stores the new selection on the card.
     */
    private void syncSpeakerInfoToJs(String voiceUuidStr, SpeakerInfo speakerInfo) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.syncSpeakerInfo(voiceUuidStr, JsonUtils2.toJson2(speakerInfo));
            changeSelectSpeaker(voiceUuidStr, speakerInfo);
        }
    }

    private void syncRenamedMarkListToJs(String voiceUuidStr, List markList) {
        mJsVoiceInterface.syncMarkList(voiceUuidStr, new ArrayList<>(markList));
    }

    /**
     * Called once the file manager has saved renamed tags or sub-records. It posts the recording
     * mark list to the page and runs endTask on the current thread, for example the wave update
     * after a tag delete.
     */
    private void syncRenameDataInternal(String voiceUuidStr, Runnable endTask) {
        List voiceMarkList = mVoiceCardFileManager.getRecordingMarkInfo(voiceUuidStr);
        if (mJsVoiceInterface != null && mMainHandler != null && voiceMarkList != null) {
            mMainHandler.post(() -> syncRenamedMarkListToJs(voiceUuidStr, voiceMarkList));
        }
        if (endTask != null) {
            endTask.run();
        }
    }

    /**
     * Shows the tip as an auto-sized toast on the application context.
     */
    private void showSimpleErrorTipsToast(String tips) {
        ToastUtil.getInstance().showAutoSizedToast(getActivity().getApplication(), tips, 1);
    }

    /**
     * Adds the placeholder anchor to the container and shows the window 20 ms later with that
     * anchor; a detached container shows nothing.
     */
    private void onControlAudioMethodWindowReady(View popupAnchor, FrameLayout.LayoutParams asrTextPosInWebView, VoiceMorePopupWindow window) {
        if (mWebContainer != null && mWebContainer.isAttachedToWindow()) {
            mWebContainer.addView(popupAnchor, asrTextPosInWebView);
            popupAnchor.postDelayed(() -> {
                window.setAnchorView(popupAnchor);
                window.show();
            }, 20L);
        }
    }

    /**
     * Dismiss handler of the audio-source popup. If no source was picked, the flag is still false
     * and the method the popup opened with is synced back and stored. The placeholder is then
     * removed on its own handler.
     */
    private void onControlAudioMethodItemClick(boolean[] hasCalledMethod, String audioMethod, String voiceUuidStr, View popupAnchor) {
        if (!hasCalledMethod[0]) {
            String audioMethodDisplayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethod);
            syncAudioMethod(voiceUuidStr, new JsAudioMethodData(audioMethodDisplayName, audioMethod));
            SettingsUtils.setAudioSource(VoiceCardUtils.pickAudioSource(audioMethod));
        }
        if (popupAnchor.isAttachedToWindow() && popupAnchor.getParent() != null) {
            popupAnchor.getHandler().post(() -> {
                if (popupAnchor.getParent() instanceof ViewGroup) {
                    ((ViewGroup) popupAnchor.getParent()).removeView(popupAnchor);
                }
            });
        }
    }

    /**
     * Handles one AI menu item. Like toggles between "1" and "0". Dislike on an active dislike
     * resets to "0"; otherwise it sets "2" and asks for feedback. Report, share, regenerate and
     * save-note close the menu after their action. Whatever was chosen, the resulting status is
     * written to the database and to mLikeStatusMap: for example, a like "1" tapped again becomes
     * "0".
     */
    private void onAiWebViewMoreItemClick(List<AiSummaryContentView.ItemDataWrapper> items, String summaryId, MeetListPopWindow popupWindow, Context activity, RecordVoiceCardEntity entity, String voiceCardUuidStr, AdapterView<?> parent, View view1, int position, long id) {
        AiSummaryContentView.ItemDataWrapper itemDataSelect = items.get(position);
        if (itemDataSelect == null) {
            return;
        }
        String isLike = mLikeStatusMap.get(summaryId);
        if ("content-like".equals(itemDataSelect.getOperationId())) {
            final String like = "1";
            if (like.equals(itemDataSelect.status)) {
                isLike = "0";
            } else {
                isLike = "1";
            }
            popupWindow.dismiss();
            AiSummaryContentView.ItemDataWrapper disLikeItem = PopWindowHelper.getItemByOperation(items, "content-dislike");
            PopWindowHelper.updateLikeItem(activity, itemDataSelect, isLike);
            PopWindowHelper.updateDisLikeItem(activity, disLikeItem, isLike);
            PopWindowHelper.notifyPopWindowDataChanged(popupWindow);
        } else if ("content-dislike".equals(itemDataSelect.getOperationId())) {
            final String disLike = "2";
            if (disLike.equals(itemDataSelect.status)) {
                popupWindow.dismiss();
                isLike = "0";
            } else {
                isLike = disLike;
                // The feedback text is saved only when the user submits it; cancelling only closes
                // the menu.
                VoiceCardUtils.showFeedbackDialog(activity, new VoiceCardUtils.FeedbackCallback() {
                    @Override
                    public void onFeedbackSubmitted(String feedback) {
                        if (entity != null) {
                            VoiceCardUtils.updateVoiceCardAttachDetailsInDB(summaryId, entity.getNoteUuid(), voiceCardUuidStr, disLike, feedback, "");
                        }
                        popupWindow.dismiss();
                    }

                    @Override
                    public void onFeedbackCanceled() {
                        popupWindow.dismiss();
                    }
                });
            }

        } else if ("content-report".equals(itemDataSelect.getOperationId())) {
            FeedbackUtils.openFeedback(activity, "");
            popupWindow.dismiss();
        } else if ("content-share".equals(itemDataSelect.getOperationId())) {
            popupWindow.dismiss();
            onShareClick();
        } else if ("content-reshow".equals(itemDataSelect.getOperationId())) {
            //重新生成的
            onClickStartVoiceAiGenerate(voiceCardUuidStr, summaryId);
            popupWindow.dismiss();
        } else if ("content-save-note".equals(itemDataSelect.getOperationId())) {
            //保存纪要按钮
            onSaveNoteAction(voiceCardUuidStr);
            popupWindow.dismiss();
        }

        //更新当前点赞/点踩状态
        if (entity != null) {
            VoiceCardUtils.updateVoiceCardAttachDetailsInDB(summaryId, entity.getNoteUuid(), voiceCardUuidStr, isLike, null, "");
        }
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(false);
        }
        mLikeStatusMap.put(summaryId, isLike);
    }

    /**
     * The init result is ignored; the list opens either way.
     */
    private void onAudioSpinnerListReady(String voiceCardUuidStr, List audioList, VoiceCardPositionEntity entity,
                                         Boolean result) {
        showAudioSpinnerListOrEditBtnInner(voiceCardUuidStr, audioList, entity);
    }

    /**
     * Cuts the chosen ranges after the user confirms the warning.
     */
    private void onCutOutAudioConfirmed(Context context, String voiceCardUuidStr, String recordPath,
                                        ArrayList speakerIds, String savePath, String fileName,
                                        HwCheckBox checkBox, DialogInterface dialogInterface, int which) {
        cutSpecificSpeakersAudio(context, voiceCardUuidStr, recordPath, speakerIds, savePath, fileName);
        if (checkBox.isChecked()) {
            // Remember that the user does not want to be reminded again
            DfxStore.getInstance(context, "hinote_main_common")
                    .putBoolean("is_remind_cut_voice_wav", true);
        }
    }

    /**
     * Dispatches a more-menu item by title. A checkable speech-to-text item reports its state
     * through moreSettingConsumer; otherwise speech to text starts. The three source items map to
     * 1, 2 and 3, and a disabled add-tag item is ignored. The high-definition item changes the
     * setting and returns before the report. Every other title found in mAudioMenuIdToOperateId is
     * reported with the source.
     */
    private void onMorePopupItemClick(Consumer<Boolean> moreSettingConsumer, String voiceCardUuidStr, int source,
                                      String asrText, List speakersList, View view,
                                      PopupWindowUtils.PopupItem item) {
        if (item == null) {
            NotePadLog.error(TAG, "showAsrMorePopWindowV2 clk data null");
            return;
        }
        NotePadLog.info(TAG, "showAsrMorePopWindowV2 clk data:" + item.title);
        if ("id_asr_record_to_text".equals(item.title)) {
            if (item.checkable) {
                NotePadLog.info(TAG, "itemIconData.isChecked is " + item.checked);
                if (moreSettingConsumer != null) {
                    moreSettingConsumer.accept(item.checked);
                }
                if (mPopWindowControl != null) {
                    mPopWindowControl.refreshPopupWindow();
                }
                return;
            }
            onAsrToTextClick(voiceCardUuidStr);
        } else if ("id_audio_source_mic".equals(item.title)) {
            onAudioSourceChange(voiceCardUuidStr, 1, source);
        } else if ("id_audio_source_sys".equals(item.title)) {
            onAudioSourceChange(voiceCardUuidStr, 2, source);
        } else if ("id_audio_source_all".equals(item.title)) {
            onAudioSourceChange(voiceCardUuidStr, 3, source);
        } else if ("id_share_asr_text".equals(item.title)) {
            onAsrTextShare(voiceCardUuidStr, asrText);
        } else if ("id_share_audio".equals(item.title)) {
            onAudioShare(voiceCardUuidStr);
        } else if ("id_save_asr_audio".equals(item.title)) {
            onAudioSave(voiceCardUuidStr, source);
        } else if ("id_audio_delete".equals(item.title)) {
            onAudioDelete(voiceCardUuidStr, source);
        } else if ("id_asr_show_speakers".equals(item.title)) {
            onChangeShowSpeaker(voiceCardUuidStr, true);
        } else if ("id_asr_hide_speakers".equals(item.title)) {
            onChangeShowSpeaker(voiceCardUuidStr, false);
        } else if ("id_audio_rename".equals(item.title)) {
            onRenameVoiceCardClick(voiceCardUuidStr);
        } else if ("id_audio_add_tag".equals(item.title)) {
            if (!item.enabled) {
                return;
            }
            onAddMarkClick(voiceCardUuidStr);
        } else if ("id_mark_list".equals(item.title)) {
            onMarkListClick(voiceCardUuidStr);
        } else if ("id_voice_card_setting".equals(item.title)) {
            onVoiceCardSettingClick(voiceCardUuidStr);
        } else if ("id_voice_select_speakers".equals(item.title)) {
            onSelectSpeakers(voiceCardUuidStr, speakersList);
        } else if ("id_voice_high_definition_record".equals(item.title) && item.checkable) {
            NotePadLog.info(TAG, "VOICE_HIGH_DEFINITION is " + item.checked);
            SettingsUtils.setHighDefinitionRecordOn(item.checked);
            RecordSceneManager.getInstance().applyScene(item.checked);
            if (mPopWindowControl != null) {
                mPopWindowControl.refreshPopupWindow();
            }
            Activity activity = getActivity();
            if (activity != null) {
                String enhancement = activity.getString(R.string.hvc_voice_enhancement);
                String tips = item.checked
                        ? activity.getResources().getString(R.string.hvc_switch_on, enhancement)
                        : activity.getResources().getString(R.string.hvc_switch_off, enhancement);
                ToastUtil.getInstance().showToastText(activity, tips);
            }
            return;
        }
        Integer operateId = mAudioMenuIdToOperateId.get(item.title);
        if (operateId != null) {
            NotePadReporter.reportAudioOption(source, operateId);
        }
    }

    /**
     * Posted by switchSpeaker.
     */
    private void switchSpeakerInternal(String voiceCardUuidStr, boolean showSpeaker) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.switchSpeaker(voiceCardUuidStr, showSpeaker);
        }
    }

    /**
     * Pushes every mark stored on the card entity.
     */
    private void syncMarkListFromFile(String voiceCardUuidStr) {
        if (mJsVoiceInterface != null) {
            RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceMap().get(voiceCardUuidStr);
            if (entity != null) {
                mJsVoiceInterface.syncMarkList(voiceCardUuidStr, new ArrayList<>(entity.getAllVoiceMarkSet()));
            }
        }
    }

    private void syncMarkListToJs(String voiceCardUuidStr, List markList) {
        if (mJsVoiceInterface != null) {
            mJsVoiceInterface.syncMarkList(voiceCardUuidStr, markList);
        }
    }

    // Gives inner classes access to the web view manager
    static NoteWebViewManager getNoteWebViewManager(VoiceCardControlManager manager) {
        return manager.mNoteWebViewManager;
    }

    static OnVoiceStepChangeListener getOnVoiceStepChangeListener(VoiceCardControlManager manager) {
        return manager.mOnVoiceStepChangeListener;
    }

    static VoiceCardPlayerManager getPlayVoiceManager(VoiceCardControlManager manager) {
        return manager.mPlayVoiceManager;
    }

    static AsrPopupWindowControl getPopWindowControl(VoiceCardControlManager manager) {
        return manager.mPopWindowControl;
    }

    static int getTouchSlop(VoiceCardControlManager manager) {
        return manager.mTouchSlop;
    }

    static VoiceCardControlOpt getVoiceCardControlCallBack(VoiceCardControlManager manager) {
        return manager.mVoiceCardControlCallBack;
    }

    static VoiceCardFileManager getVoiceCardFileManager(VoiceCardControlManager manager) {
        return manager.mVoiceCardFileManager;
    }

    /**
     * Listens for every action in the receiver's map; finishEdit or release has to unregister it.
     */
    private void registerAudioEditReceiver() {
        NotePadLog.info(TAG, "registerAudioEditReceiver");
        IntentFilter filter = new IntentFilter();
        mVoiceEditReceiver.getActions().forEach(filter::addAction);
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(mVoiceEditReceiver, filter);
    }

    /**
     * 注册一个监听音频播放的接口，用于同步更新弹窗中正在播放的录音步骤
     */
    private void registerPlayCallback(String showingVoiceUuid) {
        if (mPlayVoiceManager == null) {
            return;
        }

        // 获取当前录音文件的步骤相关
        List<VoiceStopSubRecord> audioList = mVoiceCardFileManager.getSubRecordList(showingVoiceUuid);

        // The sub-record list is read once, at registration, and used by all three callbacks.
        mPlayVoiceManager.registerPlayingStepDataCallback(new VoiceCardPlayingStepDataCallback() {
            @Override
            public void updateVoicePlayTime(String voiceUuid, int progress) {
                NotePadLog.warn("VoiceCardWaveViewManager", "updateVoicePlayTime: " + progress);
                // Events for other cards are ignored.
                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    // Highlights the sub-record that contains the current progress.
                    VoiceStopSubRecord stepData = getAudioStepDataByProgress(progress, audioList);
                    if (stepData != null) {
                        getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(stepData.getPath());
                    }
                }
            }

            @Override
            public void playVoice(String voiceUuid) {

                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    VoiceStopSubRecord step = getPlayingStepData(true, audioList);
                    if (step != null) {
                        getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(step.getPath());
                    }
                }
            }

            @Override
            public void pauseVoice(String voiceUuid) {
                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    // A pause clears the highlight.
                    getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(null);
                }
            }
        });
    }

    /**
     * 保存录音到 sounds 目录
     * @param context 上下文
     * @param fileList 文件列表
     */
    private String saveMultiRecordToSounds(
            final Context context, List<String> fileList, String voiceUuid) {
        NotePadLog.info(TAG, "saveMultiRecordToSounds.");

        if (context == null || CollectionUtils.isEmpty(fileList)) {
            NotePadLog.error(TAG, "filePathList is null or empty or mContext is null.");
            return "";
        }

        String finalFileName = "";
        boolean saveResult = true;
        // Copies each file in turn and stops at the first failure, returning an empty string.
        // Otherwise the result of the last copy, the NotePad folder path, is returned.
        for (String currFile : fileList) {
            finalFileName = saveRecordToSounds(context, currFile, voiceUuid, true, null, "");

            if (TextUtils.isEmpty(finalFileName)) {
                saveResult = false;
                break;
            }
        }

        if (saveResult) {
            return finalFileName;
        }

        return "";
    }

    /**
     * Forwards the source and the caller's extra value to the recorder.
     */
    private void setAudioSource(int source, int extra) {
        if (mVoiceCardRecorderManager == null) {
            NotePadLog.warn(TAG, "setAudioSource mRecordVoiceManager is null");
            return;
        }
        mVoiceCardRecorderManager.setAudioSource(source, extra);
    }

    /**
     * Writes the recent names to the note's cache file, keeping the first 10; 12 names lose the
     * last 2. An empty deque is not written, so the file keeps its previous content.
     */
    private void saveEditNameDeque(Deque<String> deque) {
        if (deque == null || mVoiceCardControlCallBack == null) {
            NotePadLog.error(TAG, "recentUsedNames null error.");
            return;
        }

        File file = NotesUtils.getAsrNameCacheFile(getActivity(), mVoiceCardControlCallBack.getNoteUuid());
        if (file == null) {
            NotePadLog.error(TAG, "Get cache file null error.");
            return;
        }

        if (!deque.isEmpty()) {
            // 最多保留10条最近使用的名称
            while (deque.size() > 10) {
                deque.removeLast();
            }
            if (FileUtils2.saveStringToFile(JsonUtils2.toJson2(deque), file.getPath()) == null) {
                NotePadLog.error(TAG, "Save edit name data failed.");
            }
        }
    }

    /**
     * Posts the update to the page on the main thread.
     */
    private void setFilterMenuActive(final int size, final String columnWhere) {
        mMainHandler.post(() -> dispatchFilterMenuActive(size, columnWhere));
    }

    /**
     * Opens the rename dialog with the current display name and 15 as its limit. The new name goes
     * through renameVoiceCard with the flag true.
     */
    private void onRenameVoiceCardClick(String voiceUuid) {
        if (mPopWindowControl == null || mWebContainer == null || mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onRenameVoiceCardClick null params");
            return;
        }

        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (recordVoiceCardEntity == null) {
            return;
        }
        mPopWindowControl.showRenameDialog(mWebContainer.getContext(), recordVoiceCardEntity.getVoiceCardDisplayName(),
                15, newName -> renameVoiceCardAction(voiceUuid, newName));
    }

    /**
     * Each of the three AI share handlers needs the helper prepared by fetchAiTabDataForShare;
     * they differ only in the document type.
     */
    private void onAiSharePictureClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiSharePictureClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_IMAGE, true);
    }

    private void onAiShareDOCClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiShareDOCClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_DOCX, true);
    }

    private void onAiShareHDOCClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiShareHDOCClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_HDOC, true);
    }

    private void onShareClick() {
    }

    /**
     * Shares either the whole file or the selected speakers' ranges, as preProcessAudioInfo
     * decides.
     */
    private void onAudioShare(String data) {
        NotePadLog.warn(TAG, "onAudioShare called");
        preProcessAudioInfo(data, (isAudio, speakersDurations) -> shareVoiceFileAction(data, isAudio, speakersDurations));
    }

    /**
     * Same decision as sharing, then saves with saveTo as the report source.
     */
    private void onAudioSave(String data, final int saveTo) {
        NotePadLog.warn(TAG, "onAudioSave called");
        preProcessAudioInfo(data, (isAudio, speakersDuration) -> saveRecordToSoundsAction(data, saveTo, isAudio, speakersDuration));
    }

    /**
     * Shares the text handed in and reports whether a speaker filter is active.
     */
    private void onAsrTextShare(String voiceUuid, String format) {
        NotePadLog.info(TAG, "onAsrTextShare called");
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardControlCallBack == null
                || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "onAsrTextShare empty params");
            return;
        }
        List<RecordJsAsrContent> selectedAsrContent = getAsrContents(voiceUuid);
        boolean isSelectedSpeaker = isSelectedSpeaker(voiceUuid);
        List<String> selectedSpeaker = getSelectedSpeaker(voiceUuid);
        mVoiceCardControlCallBack.onShareAsrText(format);
        NotePadReporter.reportTypeSwitch(getActivity(), isSelectedSpeaker);
    }

    /**
     * The work is posted because the page's ASR map is read through the JS interface on the main
     * thread.
     */
    private void onVoiceCoherenceClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> requestCoherenceAsr(voiceUuid));
    }

    /**
     * Posted so the page update runs on the main thread.
     */
    private void restoreLatestCoherence(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> restoreCoherenceOnError(voiceUuid));
    }

    /**
     * Posted like the coherence request.
     */
    private void onVoiceOverViewClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> requestOverviewAsr(voiceUuid));
    }

    private void restoreLatestOverView(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> restoreOverviewOnError(voiceUuid));
    }

    /**
     * While recording, the mark goes at the recorder's current audio time into the recording list.
     * Otherwise it goes at the playback point read from the page.
     */
    private void onAddMarkClick(String voiceUuid) {
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            final int time = (int) mVoiceCardRecorderManager.getAudioTime();
            if (mVoiceCardFileManager != null) {
                addMarkInternal(voiceUuid, time, mVoiceCardFileManager.getRecordingMarkInfo(voiceUuid));
            }
        } else if (mJsVoiceInterface != null && mVoiceCardFileManager != null) {
            mMainHandler.post(() -> addMarkWithCurrentProgress(voiceUuid));
        }
    }

    /**
     * Posted like the coherence request.
     */
    private void onVoiceMindMapClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> requestMindMapAsr(voiceUuid));
    }

    private void restoreLatestMindMap(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> restoreMindMapOnError(voiceUuid));
    }

    /**
     * Opens the settings panel on the main thread.
     */
    private void onVoiceCardSettingClick(String voiceUuid) {
        mMainHandler.post(() -> onVoiceSettingClicked(voiceUuid));
    }

    private void renameCardName(String voiceUuid) {
    }

    private void restoreLatestSummary(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> restoreSummaryOnError(voiceUuid));
    }

    /**
     * The first argument is used as the voice uuid and the second as the template id. Nothing
     * starts while a task for that uuid is running.
     */
    private void reGenerateSummary(final String oldSummary, final String voiceUuid) {
        NotePadLog.info(TAG, "reGenerateSummary called " + oldSummary + "," + voiceUuid);
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(oldSummary) || mMainHandler == null) {
            return;
        }

        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(), oldSummary)) {
            NotePadLog.warn(TAG, "reGenerateSummary has running task!");
            return;
        }
        mMainHandler.post(() -> requestRegenerateAsr(oldSummary, voiceUuid));
    }

    /**
     * Creates a new note from the card's saved summary. The new-summary flag is set, the current
     * note is saved and editing is left, and the save callback then creates the new note with the
     * summary JSON.
     */
    private void onSaveNoteAction(String voiceUuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onSaveNoteAction mVoiceCardFileManager is null");
            return;
        }

        RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (entity == null) {
            NotePadLog.error(TAG, "onSaveNoteAction voiceCardEntity is null");
            return;
        }

        String summaryJson = entity.getAiSummaryJson();
        NoteWebViewManager noteWebViewManager = mFragment.getNoteWebViewManager();
        if (noteWebViewManager != null) {
            noteWebViewManager.setIsNewAiSummaryNote(true);
        }
        mFragment.saveAndExitEditingStatus(() -> {
            NotePadLog.info(TAG, "stopAndCreateWisdomNewNote saveEnd called");
            if (noteWebViewManager != null) {
                noteWebViewManager.createWisdomNewNote("", "", summaryJson);
            }
        });
    }

    /**
     * Opens a multi-choice dialog of speakers. The dialog edits the Speaker objects in place; OK
     * turns the current ticks into a SpeakerInfo, and Cancel closes without applying them.
     */
    private void onSelectSpeakers(String voiceUuid, List<VoiceCardShowMoreInfo.Speaker> speakerNameList) {
        Activity activity = getActivity();
        if (activity == null || speakerNameList == null || speakerNameList.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> onSpeakersSelected(speakerNameList, voiceUuid, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);

        final MultiChoiceAdapter adapter = new MultiChoiceAdapter(speakerNameList);
        @SuppressLint("InflateParams") final View view =
                View.inflate(activity, R.layout.single_listview, null);
        final ListView mListView = view.findViewById(android.R.id.list);
        if (mListView != null) {
            mListView.setOnItemClickListener((parent, view1, position, id) -> onSpeakerItemClick(speakerNameList,
                    adapter, activity, parent, view1, position, id));
            mListView.setAdapter(adapter);
        }
        builder.setView(view);

        mSpeakerDialog = builder.create();
        mSpeakerDialog.show();
        TextView positiveButton = mSpeakerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(activity.getColor(R.color.notepad_magic_functional));
        }

        TextView negativeButton = mSpeakerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(activity.getColor(R.color.notepad_magic_functional));
        }
    }

    /**
     * Saves the preference, tells the host the card changed, then applies the state on the main
     * thread.
     */
    private void onChangeShowSpeaker(String voiceUuid, boolean isShow) {
        SettingsUtils.setShowSpeakerStatus(isShow);

        if (voiceCardJsInterfaceCallback != null) {
            voiceCardJsInterfaceCallback.voiceCardChanged(false);
        }
        mMainHandler.post(() -> changeShowSpeakerState(voiceUuid, isShow));
    }

    /**
     * Starts deleting a card from the more menu. The host syncs its edit state, the share callback
     * hears of it, and the confirmation opens with the ASR checkbox when ASR entries exist. Delete
     * type 0 reports the save-audio event with source.
     */
    private void onAudioDelete(String voiceUuid, int source) {
        NotePadLog.warn(TAG, "onAudioDelete");
        if (mVoiceCardControlCallBack != null) {
            mVoiceCardControlCallBack.syncEditStatus();
        }

        if (mVoiceCardShareCallback != null) {
            mVoiceCardShareCallback.onDeleteVoiceCard(voiceUuid);
        }

        deleteMediaFile(voiceUuid, CollectionUtils.isNotEmpty(getAsrContents(voiceUuid)), 0, source);
    }

    /**
     * The second argument becomes deleteVoiceCard's isReserveText.
     */
    private void onPlayDelete(String voiceUuid, boolean isEmpty) {
        deleteVoiceCard(voiceUuid, isEmpty, null);
    }

    /**
     * Decides whether an audio action uses the whole recording. Speaker items are built from the
     * stored ASR entries. With no speaker filter, or every speaker selected, the consumer gets
     * true and null; otherwise it gets false and the selected speakers' ranges. Example: entries
     * by A and B with only A selected give false and A's ranges.
     */
    private void preProcessAudioInfo(String voiceUuid,
                                     TwoParametersConsumer<Boolean, ArrayList<ArrayList<Long>>> consu) {
        NotePadLog.warn(TAG, "preProcessAudioInfo called");
        List<VoiceJsPopData.SpeakerListItem> speakerListItems = new ArrayList<>();
        List<RecordJsAsrContent> asrContents = getAsrContents(voiceUuid);
        if (asrContents != null) {
            for (RecordJsAsrContent asrContent : asrContents) {
                if (asrContent != null) {
                    speakerListItems.add(new VoiceJsPopData.SpeakerListItem(asrContent.getSentenceIndex(),
                            asrContent.getSpeaker(), asrContent.getSecond()));
                }
            }
        }

        boolean isSelectedSpeaker = isSelectedSpeaker(voiceUuid);
        List<String> selectedSpeaker = getSelectedSpeaker(voiceUuid);
        boolean isSelectedAll = !isSelectedSpeaker || isAll(speakerListItems, selectedSpeaker);
        ArrayList<ArrayList<Long>> durations =
                isSelectedAll ? null : getSelectSpeakersDurations(voiceUuid, speakerListItems,
                        selectedSpeaker);
        if (consu != null) {
            consu.accept(isSelectedAll, durations);
        }
    }

    /**
     * Opens the AI tab menu under anchor. The like status comes from mLikeStatusMap, then from the
     * card, then "0". The first default item is removed, and the save-to-note item is placed first
     * on the summary tab or when the style flag is set. The scroll view is told a popup is showing
     * until it is dismissed.
     */
    private void showAiWebViewMorePopWindow(View anchor, String uuid, String key) {
        Context context = mActivityRef.get();
        if (context == null || mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity recordVoiceCard = mVoiceCardFileManager.getVoiceCardEntity(uuid);
        String like = mLikeStatusMap.get(key);
        if (TextUtils.isEmpty(like)) {
            like = recordVoiceCard.getVoiceCardAiTabLikedStatus(key);
            if (TextUtils.isEmpty(like)) {
                like = "0";
            }
            mLikeStatusMap.put(key, like);
        }
        MeetListPopWindow mMeetingActionPopWindow = new MeetListPopWindow(context);
        VoiceCardUtils.addAnchorView(mWebContainer, anchor);
        mMeetingActionPopWindow.setAnchorView(anchor);
        if (mNoteScrollView != null) {
            mNoteScrollView.setPopupWindowShowing(true);
        }
        mMeetingActionPopWindow.setOnDismissListener(() -> onAiPopupDismissed(anchor));
        List<AiSummaryContentView.ItemDataWrapper> menuItems = PopWindowHelper.createDefaultMorePopItems(context, like);
        if (menuItems != null) {
            menuItems.remove(0);
            // 只要是总结结果那种带标题样式，则总结tab下也展示语音笔记
            if (isNeedShowNewTemplateContentStyle
                || TextUtils.equals(RenderConfig.ETabKey.SUMMARY.getValue(), key)) {
                AiSummaryContentView.ItemDataWrapper saveVoiceNoteItem =
                    new AiSummaryContentView.ItemDataWrapper("content-save-note",
                        9, ContextCompat.getDrawable(context,
                        R.drawable.icsvg_public_add_bold), context.getString(R.string.hvc_ai_save_to_new_note));
                menuItems.add(0, saveVoiceNoteItem);
            }
            mMeetingActionPopWindow.setDataAdapter(new HnMeetPopAdapter.MeetDataAdapter() {
                @Override
                public int getItemCount() {
                    return menuItems.size();
                }

                @Override
                public ItemData getItemData(int position) {
                    return menuItems.get(position);
                }

                @Override
                public void getIconImageView(int position, HwImageView imageView) {
                    if (imageView == null || menuItems == null) {
                        return;
                    }
                    if (position < 0 || position >= menuItems.size()) {
                        return;
                    }
                    // Icons are tinted with the primary color, or with the active color for an
                    // active like or dislike.
                    int pressPrimaryColor = context.getColor(R.color.magic_color_primary);
                    AiSummaryContentView.ItemDataWrapper wrapper =
                        menuItems.get(position);
                    if (wrapper != null) {
                        switch (wrapper.getOperationId()) {
                            case "content-like" -> {
                                if ("1".equals(wrapper.status)) {
                                    pressPrimaryColor = context.getColor(R.color.pelrivex_active_color);
                                }
                            }
                            case "content-dislike" -> {
                                if ("2".equals(wrapper.status)) {
                                    pressPrimaryColor = context.getColor(R.color.pelrivex_active_color);
                                }
                            }
                            default -> {
                            }
                        }
                    }
                    imageView.getDrawable().setTint(pressPrimaryColor);
                }

                @Override
                public void getTitleTextView(int position, HwTextView titleTextView) {
                }

                @Override
                public MeetListPopWindow.ItemStyle getItemStyle() {
                    // The style flag is read each time the popup asks.
                    return VoiceCardControlManager.isNeedShowNewTemplateContentStyle(VoiceCardControlManager.this)
                        ? MeetListPopWindow.ItemStyle.NO_BG_ICON_CUSTOM : MeetListPopWindow.ItemStyle.NO_BG_ICON;
                }
            });

            mMeetingActionPopWindow.setModal(true);
            mMeetingActionPopWindow.setOnItemClickListener((parent, view, position, id) ->
                onAiWebViewMoreItemClick(menuItems, key, mMeetingActionPopWindow, context, recordVoiceCard, uuid,
                    parent, view, position, id));
            mMeetingActionPopWindow.setPostShow(false);
            mMeetingActionPopWindow.show();
        }
    }

    /**
     * Shows a small popup with an edit button at the card's right edge. The button stops playback,
     * reads the page's playback point and opens the spinner edit view for the card's sub-records.
     * It reports event 617 with type 1 after every tap.
     */
    private void showAudioOnlyEditBtnEntry(String uuid, VoiceCardPositionEntity entity) {
        View view = View.inflate(getActivity(), R.layout.layout_voice_spinner_popup_window, null);
        // Measuring with unspecified sizes gives the content width used to right-align the popup
        // below.
        view.measure(0, 0);
        // The final true makes the window focusable, so the first outside tap closes it.
        voiceEditPopupWindow = new HwPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        voiceEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        voiceEditPopupWindow.setTouchable(true);
        voiceEditPopupWindow.setOutsideTouchable(true);
        HwButton bntEdit = view.findViewById(R.id.btn_edit);
        bntEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this).dismiss();
                }
                VoiceCardControlManager.getPlayVoiceManager(VoiceCardControlManager.this).stopPlayVoice();
                if (VoiceCardControlManager.getVoiceCardControlCallBack(VoiceCardControlManager.this) != null
                    && VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    List<VoiceStopSubRecord> copySubRecordList =
                        VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                            .getSubRecordList(uuid);
                    if (copySubRecordList == null || copySubRecordList.isEmpty()) {
                        return;
                    }
                    VoiceCardControlManager.getMainHandler(VoiceCardControlManager.this).post(() ->
                        VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                        .getVoiceCardStatus(uuid, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (value == null || "null".equals(value)) {
                                    return;
                                }
                                VoiceCardStatus voiceCardStatus = JsonUtils2.fromJson2(value, VoiceCardStatus.class);
                                if (voiceCardStatus == null) {
                                    return;
                                }
                                int total = 0;
                                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                                    != null) {
                                    total = VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                                        .getCurrentTotalTime(uuid);
                                }
                                int currentTime = (int) (total * voiceCardStatus.getProgress());
                                NotePadLog.info("VoiceCardControlManager", "total :" + total + " , " + currentTime);
                                VoiceCardControlManager.getVoiceCardControlCallBack(VoiceCardControlManager.this)
                                    .showVoiceSpinnerEditView(uuid, copySubRecordList, currentTime,
                                    total, voiceCardStatus.getSpeed(),
                                    VoiceCardUtils.checkHasAsrText(uuid,
                                        VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)));
                            }
                        }));
                }
                NotePadReporter.reportOnceEventWithIntValue(
                    VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this), 617, "type", 1);
            }
        });

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (VoiceCardControlManager.getWebView(VoiceCardControlManager.this) == null) {
                    return;
                }
                if (VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this) == null) {
                    return;
                }
                int[] outLocation = new int[2];
                VoiceCardControlManager.getWebView(VoiceCardControlManager.this).getLocationInWindow(outLocation);
                if (!VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this).isFinishing()
                    && VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this) != null) {
                    // x is the web view's left edge plus the card's right offset minus the popup
                    // width, so the popup's right edge sits at the offset; y is the web view's top
                    // plus the card offset.
                    int x = entity == null ? outLocation[0] : (outLocation[0] + entity.getRightOffset(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this))
                        - VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this)
                        .getContentView().getMeasuredWidth());
                    int y = entity == null ? outLocation[1] : (outLocation[1] + entity.getYOffset(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this)));
                    VoiceCardControlManager.getVoiceEditPopupWindow(VoiceCardControlManager.this).showAtLocation(
                        VoiceCardControlManager.getWebView(VoiceCardControlManager.this), Gravity.NO_GRAVITY, x, y);
                }
            }
        });
    }

    /**
     * Loads the merged recording's waveform when the file exists, shows the panel, then sets the
     * edit callback that opens the big card's edit view.
     */
    private void showAudioSettings(String uuid) {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.setUuid(uuid);
            String audioFilePath = "";
            if (mVoiceCardFileManager != null && !TextUtils.isEmpty(mVoiceCardFileManager.getMergedRecordFilePath(uuid))) {
                audioFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
                File audioFile = new File(audioFilePath);
                if (audioFile.exists()) {
                    mAudioSettingsManager.loadWaveform(HnNotePadApplication.getAppContext(), audioFile);
                }
            }

            mAudioSettingsManager.show();
            mAudioSettingsManager.setVoiceEditListener(new AudioSettingsManager.EditCallback() {
                @Override
                public void onEditCallback() {
                    VoiceCardControlManager.getFragment(VoiceCardControlManager.this).openBigVoiceCardEditView(uuid);
                }

                public void onEditPrepared() {

                }
            });
        }
    }

    /**
     * Show control more popup window.
     *
     */
    private void showControlMorePopupWindow(
        String voiceUuid, VoiceCardPositionEntity entity, VoiceJsPopData clickData) {
        if (getActivity() == null || entity == null || clickData == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlMorePopupWindow params invalid.");
            return;
        }
        AsrMoreStatus status = getAsrMoreStatus(clickData, voiceUuid);
        boolean isShowSpeaker = clickData.isShowSpeaker();
        List<VoiceJsPopData.SpeakerListItem> speakerList = clickData.getSpeakerListInfo();
        List<String> selectSpeakerList = clickData.getSelectSpeakerList();
        PopLocation loc = new PopLocation(entity.getWidth(), entity.getHeight(), entity.getLeft(), entity.getTop());
        boolean showCoherenceItem = false;
        // Only the first Coherence item decides whether the coherence entry is shown.
        for (VoiceJsPopData.MoreItem item : clickData.getMoreItems()) {
            if ("Coherence".equals(item.getKey())) {
                showCoherenceItem = item.isShow();
                break;
            }
        }
        // Source 1 marks the control more button.
        mPopWindowControl.showMoreWindowInGroup(mWebContainer, status, loc, null, showCoherenceItem,
            createOnAsrShareCallback(voiceUuid, clickData, isShowSpeaker, speakerList, selectSpeakerList, 1));
    }

    /**
     * Opens the sub-record list for a card. Presses within 500 ms of the last accepted one are
     * dropped, and a missing list or card stops. When the card has not finished initializing, the
     * list opens from its init consumer instead.
     */
    private void showAudioSpinnerListOrEditBtn(String uuid, VoiceCardPositionEntity entity) {
        if (mVoiceCardFileManager == null || mPlayVoiceManager == null
            || System.currentTimeMillis() - editBtnLastTime < 500L) {
            return;
        }
        NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn create and show");
        editBtnLastTime = System.currentTimeMillis();
        final List<VoiceStopSubRecord> copySubRecordList = mVoiceCardFileManager.getSubRecordList(uuid);
        if (copySubRecordList == null) {
            NotePadLog.debug("VoiceCardControlManager",
                "showAudioSpinnerListOrEditBtn but copySubRecordList is empty.");
            return;
        }
        RecordVoiceCardEntity recordVoiceCard = mVoiceCardFileManager.getVoiceMap().get(uuid);
        if (recordVoiceCard == null) {
            NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn but recordVoiceCard is null.");
            return;
        }
        if (!recordVoiceCard.isInitSuccess()) {
            // wait audio card init done
            recordVoiceCard.addInitConsumer(res -> onAudioSpinnerListReady(uuid, copySubRecordList, entity, res));
            return;
        }
        showAudioSpinnerListOrEditBtnInner(uuid, copySubRecordList, entity);
    }

    /**
     * While this card is recording and not stopping, the in-progress segment is added first; an
     * empty list stops. The open is reported with the count and 1 or 0 for recording, the keyboard
     * is hidden, and the list opens knowing whether this card is playing.
     */
    private void showAudioSpinnerListOrEditBtnInner(String uuid, List<VoiceStopSubRecord> copySubRecordList,
        VoiceCardPositionEntity entity) {
        String tempRecordUUID = mVoiceCardRecorderManager.getCurrentRecordUuid();
        String currentPlayUUID = mPlayVoiceManager.getCurrentPlayingVoice();
        boolean isRecordingHideList =
            tempRecordUUID != null && tempRecordUUID.equals(uuid) && !mVoiceCardRecorderManager.isRecordStopping();
        if (isRecordingHideList) {
            addTempStopSubRecordItem(uuid, copySubRecordList);
        }
        if (copySubRecordList.isEmpty()) {
            NotePadLog.debug("VoiceCardControlManager", "showAudioSpinnerListOrEditBtn but audio list is empty.");
            return;
        }
        LinkedHashMap<String, Object> containers = new LinkedHashMap<>();
        containers.put("count", copySubRecordList.size());
        // 0是false，1表示true
        containers.put("IS_RECORDING", isRecordingHideList ? 1 : 0);
        NotePadReporter.reportOnceEventWithMap(getActivity(), 616, containers);
        KeyBoardUtils.hideKeyboard(getActivity());
        showAudioTagList(uuid, copySubRecordList, isRecordingHideList, currentPlayUUID != null && currentPlayUUID.equals(uuid));
    }

    /**
     * Opens VoiceSpinnerListActivity with a copy of the list, the playing step, the recording flag
     * and the uuid. It then registers the receiver, the step listener and a playing callback, all
     * three of which finishEdit removes.
     */
    private void showAudioTagList(String editingVoiceUuid, List<VoiceStopSubRecord> copySubRecordList,
        boolean isRecordingHideList, boolean isPlayingCurrent) {
        Intent intent = new Intent(getActivity(), VoiceSpinnerListActivity.class);
        intent.putParcelableArrayListExtra("audio_list", new ArrayList<>(copySubRecordList));
        intent.putExtra("playing_data", getPlayingStepData(isPlayingCurrent, copySubRecordList));
        intent.putExtra("is_recording", isRecordingHideList);
        intent.putExtra("editing_voice_uuid", editingVoiceUuid);
        CommonUtils2.startActivitySafely(getActivity(), intent);
        registerAudioEditReceiver();
        setOnAudioStepChangeListener(this::broadcastCurrentPlayingData);

        if (mPlayVoiceManager != null) {
            // Progress, play and pause events for this card become the current step, or null on
            // pause, and go to the step listener.
            mPlayVoiceManager.registerPlayingStepDataCallback(new VoiceCardPlayingStepDataCallback() {
                @Override
                public void updateVoicePlayTime(String currentUUid, int currentPlayingTime) {
                    if (currentUUid == null || !currentUUid.equals(editingVoiceUuid)) {
                        return;
                    }
                    if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                        VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this).onPlay(
                            getAudioStepDataByProgress(currentPlayingTime, copySubRecordList));
                    }
                }

                @Override
                public void playVoice(String currentUUid) {
                    if (currentUUid == null || !currentUUid.equals(editingVoiceUuid)) {
                        return;
                    }
                    if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                        VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this)
                            .onPlay(getPlayingStepData(true, copySubRecordList));
                    }
                }

                @Override
                public void pauseVoice(String audioPlayingUUid) {
                    if (audioPlayingUUid != null && audioPlayingUUid.equals(editingVoiceUuid)) {
                        if (VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this) != null) {
                            VoiceCardControlManager.getOnVoiceStepChangeListener(VoiceCardControlManager.this)
                                .onPlay(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the audio-source popup over a placeholder view placed at the card's button. A chosen
     * source falls back to the microphone when another app holds audio. It is then saved for the
     * card, synced to the page, set on the recorder with extra 1 and stored as the preference.
     * Without an activity, web view, entity, uuid or source, nothing is shown.
     */
    private void showControlAudioMethodPopupWindow(String uuid, VoiceCardPositionEntity entity, String audioSource) {
        if (getActivity() == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow context is null.");
            return;
        }
        if (mWebView == null) {
            NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow webview is null.");
            return;
        }
        if (entity == null || uuid == null || audioSource == null) {
            return;
        }
        NotePadLog.warn("VoiceCardControlManager", "showControlAudioMethodPopupWindow");

        // The source items appear only when switching is enabled and system recording is
        // supported.
        boolean showAudioSourceItem =
            CommonUtils2.isAudioSourceSwitchEnabled()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // One-element array so the callback can record that a source was picked; the dismiss
        // handler reads it.
        final boolean[] isSelect = new boolean[] {false};
        int currentSelect = VoiceCardUtils.pickAudioSource(audioSource);

        VoiceMorePopupWindow morePopupWindow = new VoiceMorePopupWindow(
            getActivity(), showAudioSourceItem, false, true,
            currentSelect, true, 1.0F);
        morePopupWindow.setModal(true);
        morePopupWindow.setAudioLayoutCallBack(new VoiceMorePopupWindow.OnVoiceMoreCallback() {
            @Override
            public void onAsrTextShare() {

            }

            @Override
            public void onAudioDelete() {

            }

            @Override
            public void onAudioSave() {

            }

            @Override
            public void onAudioShare() {

            }

            @Override
            public void onAudioSourceChange(int currentAudioSource) {
                NotePadLog.warn("VoiceCardControlManager", "onAudioSourceChange");
                isSelect[0] = true;
                String mAudioMethodId = VoiceCardUtils.getAudioMethodId(currentAudioSource);
                if (AudioFocusManager2.isOtherAudioActive()) {
                    NotePadLog.info("VoiceCardControlManager", "Active, not change audio source.");
                    currentAudioSource = 1; // MIC
                    mAudioMethodId = "Mic";
                    ToastUtil.getInstance().showToastById(
                        VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this),
                        R.string.toast_error_recording_device_busy);
                }
                NotePadLog.info("VoiceCardControlManager", "Recording and change audio source to " + currentAudioSource);

                String mAudioMethod = VoiceCardUtils.getAudioMethodDisplayName(mAudioMethodId);
                if (VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this) != null) {
                    VoiceCardControlManager.getVoiceCardFileManager(VoiceCardControlManager.this)
                        .saveVoiceCardAudioMethod(uuid, mAudioMethodId);
                }
                JsAudioMethodData methodData = new JsAudioMethodData(mAudioMethod, mAudioMethodId);
                VoiceCardControlManager.callSyncAudioMethod(VoiceCardControlManager.this, uuid, methodData);

                VoiceCardControlManager.callSetAudioSource(VoiceCardControlManager.this, currentAudioSource, 1);
                SettingsUtils.setAudioSource(currentAudioSource);
            }

            @Override
            public void onPlaySpeedChangeBtnClick(float currentSpeedFloat, View ancher) {

            }
        });

        // The placeholder is sized and offset in dp from the entity; in right-to-left layouts
        // gravity END is added while the left margin is still set.
        View placeHolder = new View(getActivity());

        int width = CommonUtils2.dpToPx(getActivity(), entity.getWidth());
        int height = CommonUtils2.dpToPx(getActivity(), entity.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = CommonUtils2.dpToPx(getActivity(), entity.getTop());
        if (CommonUtils2.isRtlLayout()) {
            params.gravity = Gravity.END;
            params.leftMargin = CommonUtils2.dpToPx(getActivity(), entity.getLeft());
        } else {
            params.leftMargin = CommonUtils2.dpToPx(getActivity(), entity.getLeft());
        }
        // On dismiss, the original method is restored if nothing was picked, and the placeholder
        // is removed.
        morePopupWindow.setOnDismissListener(() -> onControlAudioMethodItemClick(isSelect, audioSource, uuid, placeHolder));
        Handler mainHandler = mMainHandler;
        if (mainHandler != null) {
            mainHandler.post(() -> onControlAudioMethodWindowReady(placeHolder, params, morePopupWindow));
        }
    }

    private void unregisterAudioEditReceiver() {
        NotePadLog.info("VoiceCardControlManager", "unregisterAudioEditReceiver");
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(this.mVoiceEditReceiver);
    }

    /**
     * Saves a card's marks. The list becomes a HashSet, so entries that are equal under the
     * entity's equals are saved once. After the save, loadMarkDataAndRun re-syncs the page and
     * runs runnable. An empty uuid or list does nothing.
     */
    void addMarkData(String voiceUuid, List<RecordVoiceMarkEntity> list, Runnable runnable) {
        if (TextUtils.isEmpty(voiceUuid) || CollectionUtils.isEmpty(list)) {
            NotePadLog.warn("VoiceCardControlManager", "syncRenameData error for voiceUuid is null");
            return;
        }
        HashSet newVoiceMarks = new HashSet(list);
        VoiceCardFileManager voiceCardFileManager = this.mVoiceCardFileManager;
        if (voiceCardFileManager != null) {
            voiceCardFileManager.syncAddMarkData(voiceUuid, newVoiceMarks, () -> loadMarkDataAndRun(voiceUuid, runnable));
        }
    }

    /**
     * Until this is called, initAudioSettings creates the view but does not bind it.
     */
    public void bindAudioSettingManager(AudioSettingsManager audioSettingsManager) {
        this.mAudioSettingsManager = audioSettingsManager;
    }

    /**
     * Tells the page on the main thread that the delete for ownerId is stopped and ASR text is not
     * kept.
     */
    public void cancelDelete(String ownerId, List<String> voiceUuids) {
        VoiceCardWillDeleteData voiceCardWillDeleteData = new VoiceCardWillDeleteData();
        voiceCardWillDeleteData.setStop(true);
        voiceCardWillDeleteData.setReserveAsrText(false);
        Handler handler = this.mMainHandler;
        if (handler != null) {
            handler.post(() -> notifyWillDeleteVoiceCard(ownerId, voiceCardWillDeleteData));
        }
    }

    /**
     * Cancels a running AI task for one tab and restores its last content. All three arguments
     * must be non-empty. Summary cancels both the workflow task and the meeting task; the other
     * tabs cancel only the meeting task keyed by uuid and template id.
     */
    public void cancelVoiceAiGenerate(String voiceUuid, String tabKey, String templateId) {
        NotePadLog.info("VoiceCardControlManager", "cancelVoiceAiGenerate");
        if (!TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(tabKey) && !TextUtils.isEmpty(templateId)) {
            if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
                WorkflowSummaryManager.getInstance().cancelTask(voiceUuid, templateId);
                MeetingSummaryManager.getInstance().cancelTask(WorkflowSummaryManager.buildKey(voiceUuid, templateId));
                restoreLatestSummary(voiceUuid);
            } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
                MeetingSummaryManager.getInstance().cancelTask(WorkflowSummaryManager.buildKey(voiceUuid, templateId));
                restoreLatestOverView(voiceUuid);
            } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
                MeetingSummaryManager.getInstance().cancelTask(WorkflowSummaryManager.buildKey(voiceUuid, templateId));
                restoreLatestMindMap(voiceUuid);
            } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
                MeetingSummaryManager.getInstance().cancelTask(WorkflowSummaryManager.buildKey(voiceUuid, templateId));
                restoreLatestCoherence(voiceUuid);
            }
        }
    }

    /**
     * Applies a speaker selection: stores it on the card entity, removes duplicate names, and
     * tells the page whether every speaker is selected by comparing distinct counts. Example:
     * selected A, A, B with all A, B gives [A, B] and true. The filter use is reported when an
     * activity exists.
     */
    void changeSelectSpeaker(String voiceUuid, SpeakerInfo speakerInfo) {
        if (speakerInfo != null && voiceUuid != null) {
            VoiceCardFileManager voiceCardFileManager = this.mVoiceCardFileManager;
            if (!(voiceCardFileManager == null || voiceCardFileManager.getVoiceMap() == null)) {
                RecordVoiceCardEntity recordVoiceCardEntity = this.mVoiceCardFileManager.getVoiceMap().get(voiceUuid);
                if (recordVoiceCardEntity != null) {
                    recordVoiceCardEntity.setChangeSelectSpeakerInfo(speakerInfo);
                }
            }
            VoiceCardFileManager voiceCardFileManager2 = this.mVoiceCardFileManager;
            if (!(voiceCardFileManager2 == null || voiceCardFileManager2.getVoiceMap() == null)) {
                RecordVoiceCardEntity recordVoiceCardEntity2 = this.mVoiceCardFileManager.getVoiceMap().get(voiceUuid);
                if (recordVoiceCardEntity2 != null) {
                    recordVoiceCardEntity2.setChangeSelectSpeakerInfo(speakerInfo);
                }
            }
            ArraySet selectedSpeakers = new ArraySet<>(speakerInfo.getSelected());
            ArraySet allSpeakers = new ArraySet<>(speakerInfo.getAll());
            JsVoiceInterface jsVoiceInterface = this.mJsVoiceInterface;
            if (jsVoiceInterface != null) {
                List selectedSpeakerList = new ArrayList(selectedSpeakers);
                jsVoiceInterface.changeSelectSpeaker(voiceUuid, selectedSpeakerList, allSpeakers.size() == selectedSpeakerList.size());
            }
            if (getActivity() != null) {
                NotePadReporter.reportAsrSpeakerFilter(getActivity());
            }
        }
    }

    /**
     * False without an activity; otherwise VoiceCardUtils checks the text for this note and task
     * and shows its tip on failure.
     */
    public boolean checkCoherenceContent(String voiceUuid, String asrContent) {
        if (getActivity() == null) {
            return false;
        }
        return VoiceCardUtils.checkAsrContent(getActivity(), this.mFragment.getNoteUuid(), voiceUuid, asrContent, getActivity().getTaskId(),
                tips -> showSimpleErrorTips(tips));
    }

    /**
     * Forwards to the recorder.
     */
    public void clickLoadingCancel(String voiceUuid) {
        VoiceCardRecorderManager voiceCardRecorderManager = this.mVoiceCardRecorderManager;
        if (voiceCardRecorderManager != null) {
            voiceCardRecorderManager.clickLoadingCancel(voiceUuid);
        }
    }

    /**
     * Regenerates only after AI consent. The consent helper is recreated on each call and calls
     * back with the tab and template.
     */
    public void clickVoiceAiReGenerate(String voiceUuid, String tabKey, String templateId) {
        NotePadLog.info("VoiceCardControlManager", "clickVoiceAiReGenerate called " + voiceUuid + "," + tabKey + "," + templateId);
        if (!TextUtils.isEmpty(voiceUuid) && !TextUtils.isEmpty(tabKey)) {
            if (this.mActivityRef != null && this.mActivityRef.get() != null) {
                destroyPrivacyBaseDialog();
                Activity activity = this.mActivityRef.get();
                this.mPrivacyBaseDialog = new ServicePrivacyManager(activity);
                this.mPrivacyBaseDialog.runAfterAigcPrivacy(1, () -> requestAigcConsentAndRegenerate(activity, voiceUuid, tabKey, templateId));
            }
        }
    }

    /**
     * Parses the page's position JSON into an anchor and opens the AI menu on the main thread; bad
     * JSON only logs.
     */
    public void clickVoiceAiReport(String voiceUuid, String tabKey, String position) {
        VoiceCardPositionEntity voiceCardPositionEntity = JsonUtils2.fromJson2(position, VoiceCardPositionEntity.class);
        if (voiceCardPositionEntity == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiReport error for position is null");
            return;
        }
        View anchorView = VoiceCardUtils.createAnchorView(convertToPopLocation(voiceCardPositionEntity), this.mActivityRef.get());
        if (anchorView != null && this.mMainHandler != null) {
            this.mMainHandler.post(() -> showAiWebViewMoreFromReport(anchorView, voiceUuid, tabKey));
        }
    }

    /**
     * Parses the position, creates the share helper once for this manager, then reads the tab data
     * on the main thread.
     */
    public void clickVoiceAiShare(String voiceUuid, String tabKey, String position, String templateId) {
        VoiceCardPositionEntity voiceCardPositionEntity = JsonUtils2.fromJson2(position, VoiceCardPositionEntity.class);
        if (voiceCardPositionEntity == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiShare error for position is null");
            return;
        }
        EditWebFragment editWebFragment = this.mFragment;
        if (editWebFragment == null || this.mActivityRef == null || this.mActivityRef.get() == null) {
            NotePadLog.warn("VoiceCardControlManager", "clickVoiceAiShare error for fragment is null");
            return;
        }
        PopLocation convertToPopLocation = convertToPopLocation(voiceCardPositionEntity);
        if (this.mVoiceAIShareHelper == null) {
            this.mVoiceAIShareHelper = new VoiceAIShareHelper(this.mActivityRef.get(), editWebFragment.getNoteUuid());
        }
        this.mMainHandler.post(() -> fetchAiTabDataForShare(voiceUuid, tabKey, convertToPopLocation, templateId));
    }

    /**
     * Shows the delete confirmation for one card. Type 1 uses event 613 and any other type 479;
     * type 0 also reports a save-audio event with source, and other types count event 612. Confirm
     * runs handleMediaFileDeleteConfirm, and discard reports the cancel. A missing resource only
     * logs.
     */
    public void deleteMediaFile(String voiceUuid, boolean hasAsrContent, int deleteType, int source) {
        int eventCode;
        if (deleteType == 1) {
            eventCode = 613;
        } else {
            eventCode = 479;
        }
        if (getActivity() != null) {
            // Type 0 reports a save-audio event carrying source. Every other type counts the generic
            // event 612 once, so source is only used when deleteType is 0.
            if (deleteType == 0) {
                NotePadReporter.reportSaveAudio(HnNotePadApplication.getInstance().getApplicationContext(), source);
            } else {
                NotePadReporter.reportOnceEventCount(HnNotePadApplication.getInstance().getApplicationContext(), 612);
            }
            try {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getActivity().getString(R.string.Dialog_NoteDetail_Delete));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getColor(33882523)), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View dialogView = View.inflate(getActivity(), R.layout.delete_all_record_dialog, null);
                final HwCheckBox hwCheckBox = (HwCheckBox) dialogView.findViewById(R.id.asr_content_checkbox);
                // With ASR content, the checkbox is shown and tapping its label toggles it;
                // without content it is unchecked and a plain message is used.
                if (hasAsrContent) {
                    hwCheckBox.setContentDescription(getActivity().getResources().getString(R.string.dialog_delete_include_asr_content));
                    ((HwTextView) dialogView.findViewById(R.id.asr_content_textview)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hwCheckBox.setChecked(!hwCheckBox.isChecked());
                        }
                    });
                    ((HwTextView) dialogView.findViewById(R.id.delete_record_dialog_textview)).setText(R.string.dialog_delete_record_audio);
                    builder.setView(dialogView);
                } else {
                    hwCheckBox.setChecked(false);
                    builder.setMessage(R.string.dialog_delete_record_audio);
                }
                int finalEventCode = eventCode;
                // The lambda reads finalEventCode, a copy of eventCode, because eventCode is assigned on two branches and so
                // is not effectively final. The value 613 marks a type-1 delete; any other type
                // reports 479.
                AlertDialog dialog = builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (dialogInterface, which) -> {
                    if (finalEventCode == 613) {
                        NotePadReporter.reportAudioLongDelDialog(HnNotePadApplication.getInstance().getApplicationContext(), 1,
                                hwCheckBox.isChecked() ? 1 : 0);
                        return;
                    }
                    NotePadReporter.reportEventWithIntValue(HnNotePadApplication.getInstance().getApplicationContext(), finalEventCode, "type", 1);
                }).setPositiveButton(spannableStringBuilder,
                        (dialogInterface, which) -> handleMediaFileDeleteConfirm(voiceUuid, hwCheckBox, finalEventCode, dialogInterface, which)).create();
                // The dialog is shown only while the activity is alive, after the keyboard is
                // hidden.
                if (getActivity() != null && !getActivity().isFinishing() && dialog != null) {
                    NotesUtils.hideSoftKeyboard(getActivity());
                    dialog.show();
                    ChangeViewColorController.updateAlertDialogButtonColor(getActivity(), dialog, true);
                }
            } catch (Resources.NotFoundException unused) {
                NotePadLog.error("VoiceCardControlManager", "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
            }
        }
    }

    /**
     * The dialog's text depends on isQuitSave, choosing between the save variant and the cut-out variant.
     * Its checkbox state is handed to the confirm handler, which can honor "do not show again".
     */
    private void showCutOutAudioDialog(final Context context, final String uuid, final String speakerAudioPath, final ArrayList<ArrayList<Long>> usableDurations, final String savePath, final boolean isQuitSave, final String fileName) {
        // Nothing is shown when the context, the inflated view or either of its two children is
        // missing.
        if (context != null) {
            View dialogView = View.inflate(context, R.layout.layout_cutout_dis_speakers_audio_dialog, null);
            if (dialogView != null) {
                final HwCheckBox hwCheckBox = (HwCheckBox) dialogView.findViewById(R.id.tips_not_show);
                HwTextView hwTextView = (HwTextView) dialogView.findViewById(R.id.tips_content);
                if (hwCheckBox != null && hwTextView != null) {
                    if (isQuitSave) {
                        hwTextView.setText(context.getResources().getString(R.string.save_tips_of_not_select_all_speakers));
                    } else {
                        hwTextView.setText(context.getResources().getString(R.string.tips_of_not_select_all_speakers));
                    }
                    new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.notepad_version_note)).setView(dialogView).setPositiveButton(android.R.string.ok,
                            (dialogInterface, which) -> onCutOutAudioConfirmed(context, uuid, speakerAudioPath, usableDurations, savePath, fileName, hwCheckBox, dialogInterface, which))
                            .setNegativeButton(android.R.string.cancel, null).create().show();
                }
            }
        }
    }

    /**
     * An empty menu only logs; otherwise each click goes to onMorePopupItemClick with the source,
     * text and speakers.
     */
    private void showMorePopupInternal(final String voiceUuid, PopLocation popLocation, View view, ViewGroup viewGroup, final int source, final String asrText, List<PopupWindowUtils.PopupItem> menuList, final Consumer<Boolean> consumer, final List<VoiceCardShowMoreInfo.Speaker> speakersList) {
        if (CollectionUtils.isEmpty(menuList)) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceCardMorePupUpWindow no item!");
        } else {
            this.mPopWindowControl.showSpeakerPopupDelayed(viewGroup, menuList, popLocation, view,
                    (clickedView, item) -> onMorePopupItemClick(consumer, voiceUuid, source, asrText, speakersList, clickedView, item), true);
        }
    }

    /**
     * Opens the more popup from the simple control with source 2. While recording on a device that
     * supports high definition, the enhance status is set to 1 when the setting is on and 2 when
     * it is off.
     */
    private void showVoiceMorePopupWindowSimple(String voiceUuid, View view, VoiceJsPopData voiceJsPopData) {
        if (getActivity() == null || voiceUuid == null || view == null) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceMorePopupWindowSimple params invalid.");
            return;
        }
        AsrMoreStatus asrMoreStatus = getAsrMoreStatus(voiceJsPopData, voiceUuid);
        boolean isShowSpeaker = voiceJsPopData.isShowSpeaker();
        List<VoiceJsPopData.SpeakerListItem> speakerListInfo = voiceJsPopData.getSpeakerListInfo();
        List<String> selectSpeakerList = voiceJsPopData.getSelectSpeakerList();
        boolean isShowCoherence = false;
        Iterator<VoiceJsPopData.MoreItem> it = voiceJsPopData.getMoreItems().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            VoiceJsPopData.MoreItem next = it.next();
            if ("Coherence".equals(next.getKey())) {
                isShowCoherence = next.isShow();
                break;
            }
        }
        if (asrMoreStatus.isRecording() && RecordSceneManager.getInstance().isHighDefinitionSupported()) {
            asrMoreStatus.setVoiceEnhanceStatus(SettingsUtils.isHighDefinitionRecordOn() ? 1 : 2);
        }
        this.mPopWindowControl.showMoreWindowInGroup(this.mWebContainer, asrMoreStatus, null, view, isShowCoherence, createOnAsrShareCallback(voiceUuid, voiceJsPopData, isShowSpeaker, speakerListInfo, selectSpeakerList, 2));
    }

    /**
     * Needs a uuid, data and a handler; the page update is posted.
     */
    private void syncAudioMethod(String voiceUuid, JsAudioMethodData jsAudioMethodData) {
        if (voiceUuid != null && jsAudioMethodData != null && this.mMainHandler != null) {
            this.mMainHandler.post(() -> syncAudioMethodToJs(voiceUuid, jsAudioMethodData));
        }
    }

    /**
     * Replaces any showing bubble with a new one that is touchable but not focusable. The message
     * and anchor are set later, from work posted on view, through onVoiceCardTipsReady. Clicking
     * the bubble dismisses it.
     */
    private void showVoiceCardTips(Context context, View view, HnBubbleStyle.ArrowDirection arrowDirection, final String tipsContent,
            com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleDismissListener onBubbleDismissListener,
            com.hihonor.uikit.hnbubble.widget.HnBubblePop.OnBubbleShowListener onBubbleShowListener) {
        NotePadLog.info("VoiceCardControlManager", "showVoiceCardTips called");
        HnBubblePop hnBubblePop = this.mVoiceCardTips;
        if (hnBubblePop != null && hnBubblePop.isShowing()) {
            this.mVoiceCardTips.dismiss();
        }
        this.mVoiceCardTips = new HnBubblePop(context, 258);
        this.mVoiceCardTips.setOnClickListener(clickedView -> onVoiceCardTipsDismissRequested(clickedView));
        this.mVoiceCardTips.setBubbleFocusable(false);
        this.mVoiceCardTips.setBubbleTouchable(true);
        this.mVoiceCardTips.setOutsideTouchable(true);
        this.mVoiceCardTips.setArrowDirection(arrowDirection);
        this.mVoiceCardTips.setOnBubbleDismissListener(onBubbleDismissListener);
        this.mVoiceCardTips.setOnBubbleShowListener(onBubbleShowListener);
        view.post(() -> onVoiceCardTipsReady(tipsContent, view));
    }

    private void showSimpleErrorTips(String tips) {
        if (this.mMainHandler != null) {
            this.mMainHandler.post(() -> showSimpleErrorTipsToast(tips));
        }
    }

    /**
     * Builds the share items for the type and shows them with a new AsrPopupWindowControl instead
     * of mPopWindowControl; an empty list only logs.
     */
    private void showVoiceCardAiSharePupUpWindow(String voiceUuid, PopLocation popLocation, View view, ViewGroup viewGroup, int shareType, String contentId) {
        List<PopupWindowUtils.PopupItem> shareItems = VoiceCardUtils.createVoiceCardAiShareListDataNew(viewGroup.getContext(), shareType);
        if (CollectionUtils.isEmpty(shareItems)) {
            NotePadLog.warn("VoiceCardControlManager", "showVoiceCardAiMorePupUpWindow no item!");
            return;
        }
        new AsrPopupWindowControl(this.mActivityRef.get(), OfflineCollectConfig.getInstance().isAsrSwitchOn()).showSpeakerPopupDelayed(viewGroup, shareItems, popLocation, view,
                (clickedView, item) -> onAiSharePopupItemClick(voiceUuid, shareType, contentId, clickedView, item), true);
    }

    private void unRegisterPlayCallback() {
        VoiceCardPlayerManager voiceCardPlayerManager = this.mPlayVoiceManager;
        if (voiceCardPlayerManager != null) {
            voiceCardPlayerManager.unRegisterPlayingStepDataCallback();
        }
    }

    /**
     * When another app holds audio, the request falls back to "Mic": the saved id, the wave card,
     * the web side, setAudioSource and the stored preference all use the microphone source.
     */
    public void onAudioSourceChange(String voiceUuid, int newAudioSource, int cmd) {
        NotePadLog.warn("VoiceCardControlManager", "onAudioSourceChange called");
        String audioMethodId = VoiceCardUtils.getAudioMethodId(newAudioSource);

        // 录音设备被其他功能占用时，回退到Mic
        if(AudioFocusManager2.isOtherAudioActive()) {
            NotePadLog.info("VoiceCardControlManager", "Active, not change audio source.");
            ToastUtil.getInstance().showToastById(getActivity(), R.string.toast_error_recording_device_busy);
            audioMethodId = "Mic";
            newAudioSource = 1; // MIC
        }
        NotePadLog.info("VoiceCardControlManager", "Recording and change audio source to " + newAudioSource);

        String audioMethodDisplayName = VoiceCardUtils.getAudioMethodDisplayName(audioMethodId);

        // Save audio source.
        if(mVoiceCardFileManager != null) {
            mVoiceCardFileManager.saveVoiceCardAudioMethod(voiceUuid, audioMethodId);
        }

        // Notify the wave card of the new record source.
        if(mWaveViewCallback != null) {
            // The id here is derived again from newAudioSource, which already reflects the "Mic"
            // fallback above.
            mWaveViewCallback.updateRecordSource(audioMethodDisplayName, VoiceCardUtils.getAudioMethodId(newAudioSource),
                    voiceUuid);
        }

        // Sync the audio method to the web side.
        JsAudioMethodData data = new JsAudioMethodData(audioMethodDisplayName, audioMethodId);
        syncAudioMethod(voiceUuid, data);

        // 切换麦克风类型
        setAudioSource(newAudioSource, cmd);
        // The stored preference gets the same source as the recorder, after any fallback to the
        // microphone.
        SettingsUtils.setAudioSource(newAudioSource);
    }

    /**
     * Shows the audio method popup on the main thread; a missing handler, position or method only
     * logs.
     */
    public void onClickControlAudioMethodBtn(String voiceUuid, VoiceCardPositionEntity position, String audioMethod) {
        if(mMainHandler != null && position != null && audioMethod != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showControlAudioMethodPopupWindow(voiceUuid, position, audioMethod);
                }
            });
        } else {
            NotePadLog.warn("VoiceCardControlManager", "onClickControlAudioMethodBtn error for para is null");
        }
    }

    /**
     * Shows the simple more popup on the main thread; a missing handler or view only logs.
     */
    public void onClickControlAudioMethodBtnSimple(String voiceUuid, View popBindView, VoiceJsPopData popData) {
        if(mMainHandler != null && popBindView != null) {
            this.mMainHandler.post(() -> showSimpleMorePopupAction(voiceUuid, popBindView, popData));
        } else {
            NotePadLog.warn("VoiceCardControlManager", "onClickControlAudioMethodBtnSimple error for para is null");
        }
    }

    /**
     * Starts speech to text for a card. The network check also receives whether the card is
     * restoring from a network error, and a failed check stops here, as does a declined permission
     * check. Otherwise the ASR tab is selected and the recorder starts with the card's language.
     */
    public void onAsrToTextClick(String voiceUuid) {
        if(TextUtils.isEmpty(voiceUuid)
                || mVoiceCardRecorderManager == null
                || mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "onAsrToTextClick params is illegal," + voiceUuid);
            return;
        }

        boolean isNetErrorRestore = mVoiceCardRecorderManager.isNetErrorRestore(voiceUuid);
        final boolean isNet = VoiceCardUtils.isNetConnectedByAsrBtnClick(getActivity(), isNetErrorRestore);
        if(!isNet) {
            NotePadLog.warn("VoiceCardControlManager", "onAsrToTextClick, no network connect!");
            return;
        }

        if(voiceCardJsInterfaceCallback != null && !voiceCardJsInterfaceCallback.checkAsrSelectCanOpenPermission()) {
            return;
        }

        // 切换到语音转文字tab
        if(mFragment != null) {
            mFragment.switchTab(voiceUuid, RenderConfig.ETabKey.ASR.getValue());
        }

        // 开始语音转文字
        mVoiceCardRecorderManager.clickControlAsrBtn(voiceUuid, mVoiceCardFileManager.getVoiceCardAsrLanguage(voiceUuid));
    }

    /**
     * Cancels generation on a tab. On the ASR tab, offline recognition, the stored ASR state and
     * the progress timer are stopped. The AI tabs need actionId: summary cancels with actionId as
     * the template, the others with their fixed task ids, and each then restores its last content.
     */
    public void onClickCancelVoiceAiGenerate(String voiceUuid, String tabKey, String actionId) {
        if(TextUtils.isEmpty(tabKey) || TextUtils.isEmpty(voiceUuid)) {
            return;
        }
        // 停止语音转文字
        if (RenderConfig.ETabKey.ASR.getValue().equals(tabKey)) {
            if (mVoiceCardFileManager != null) {
                // Offline recognition is keyed by a hash of the note and voice ids.
                OfflineTransHelper.getInstance().cancelOfflineRecognize(NoteVoiceDataFileStorage.Companion
                        .getNoteVoiceIdHash(mVoiceCardFileManager.getNoteUuid(), voiceUuid));
            }

            AsrStateRepository.getInstance().removeAsrState(voiceUuid);
            if (mVoiceCardRecorderManager != null) {
                mVoiceCardRecorderManager.stopAsrProgressTimer(voiceUuid);
            }
        }

        if (TextUtils.isEmpty(actionId)) {
            return;
        }

        // 停止aigc生成，取消之后，恢复下语音卡历史的对应tab
        if (RenderConfig.ETabKey.SUMMARY.getValue().equals(tabKey)) {
            WorkflowSummaryManager.getInstance().cancelTask(voiceUuid, actionId);
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid, actionId));
            restoreLatestSummary(voiceUuid);
        } else if (RenderConfig.ETabKey.OVERVIEW.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "note-chapter-overview-recall-glm"));
            restoreLatestOverView(voiceUuid);
        } else if (RenderConfig.ETabKey.MIND.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "hnoffice-assist-mind-mapping-text"));
            restoreLatestMindMap(voiceUuid);
        } else if (RenderConfig.ETabKey.COHERENCE.getValue().equals(tabKey)) {
            MeetingSummaryManager.getInstance().cancelTask(SummaryUtils.buildTaskKey(voiceUuid,
                    "note-coherence"));
            restoreLatestCoherence(voiceUuid);
        }
    }

    /**
     * Hides the keyboard, reports, and starts the coherence assistant on the main thread.
     */
    public void onClickCoherence() {
        KeyBoardUtils.hideKeyboard(getActivity());
        NotePadReporter.reportInformationOfClickAI(14);
        mMainHandler.post(this::startCoherenceYoyo);
    }

    /**
     * Parses the target rectangle JSON and shows the given items there.
     */
    public void onClickAiContent(String targetRectStr, ViewGroup mainLayout, Context context,
            PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> itemClickListener,
            List<PopupWindowUtils.PopupItem> popupItems) {
        PopLocation targetRect = JsonUtils2.fromJson2(targetRectStr, PopLocation.class);
        mPopWindowControl.showSpeakerListPopupAtLocation(context, mainLayout,
                targetRect, itemClickListener, popupItems);
    }

    /**
     * Restores a summary cached by a background task. Only preState 13 with a known template and
     * non-empty ids is handled. The data is pushed to the page and saved as the card's tab JSON
     * with type 30.
     */
    public void onAITaskRestore(String proce, String noteUuid, String voiceUuid, int preState, JsonArray cachedDatas) {
        NotePadLog.info("VoiceCardControlManager","onAITaskRestore called，" + proce + "," + noteUuid + "," + voiceUuid + "," + preState);
        if(preState != 13
                || TextUtils.isEmpty(proce)
                || TextUtils.isEmpty(noteUuid)
                || TextUtils.isEmpty(voiceUuid)
                || cachedDatas == null
                || mMainHandler == null
                || mJsVoiceInterface == null) {
            return;
        }

        if(!TemplateManager.getInstance().getTemplateIds().contains(proce)) {
            return;
        }

        String cachedDataStr = JsonUtils2.toJson2(cachedDatas);
        mMainHandler.post(() -> syncRestoredSummary(proce, voiceUuid, cachedDataStr));

        if(mVoiceCardFileManager != null) {
            VoiceCardUtils.saveVoiceTabJson(30, noteUuid, voiceUuid,
                    mVoiceCardFileManager.getVoiceCardEntity(voiceUuid), cachedDataStr, proce, null);
        }
    }

    /**
     * Deletes sub-records of a card on a background executor and refreshes the page. In order: the
     * page's index map drops the deleted audios, playback state is cleared, files are removed, the
     * wave card and section times are updated, and marks are re-synced. The ASR map is then
     * rewritten without the deleted parts before the speaker state is merged and saved. The
     * consumer receives true on the main thread.
     */
    public void deleteSubVoiceList(String voiceUuid, List<VoiceStopSubRecord> deleteAudioList, final Consumer<Boolean> resultConsumer) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... arg0) {
                if(mVoiceCardFileManager != null && mMainHandler != null) {
                    // Indexes of the deleted audios; an empty result skips the page's map update.
                    ArrayList<int[]> audios = VoiceCardUtils.generateDeleteIntArrayList(deleteAudioList);
                    // 删除播放组件中要删除的音频索引
                    if (!audios.isEmpty()) {
                        mMainHandler.post(() -> {
                            if(mFragment.getWebBridge() == null) {
                                return;
                            }
                            mFragment.getWebBridge().dealDelAudioInMap(audios, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String audioList) {
                                    if(getVoiceCardControlCallBack(VoiceCardControlManager.this) != null) {
                                        getVoiceCardControlCallBack(VoiceCardControlManager.this).savePerformMapData(audioList, mFragment.getNoteUuid(), false);
                                    }
                                }
                            });
                        });
                    }
                }

                // 停止正在展示删除卡片的播放状态
                if(mPlayVoiceManager != null) {
                    mPlayVoiceManager.clearStatusForVoiceUuid(voiceUuid);
                }

                // 删除音频文件
                if(mVoiceCardFileManager != null && deleteAudioList != null) {
                    mVoiceCardFileManager.deleteAudioList(voiceUuid, deleteAudioList);
                }

                // 删除波形图数据
                if(mWaveViewCallback != null) {
                    mWaveViewCallback.onSubVoiceDeleted(voiceUuid);
                }

                // 更新子录音片段时长数据
                if(mVoiceCardFileManager != null) {
                    List<Integer> timeList = mVoiceCardFileManager.getSectionRecordTime(voiceUuid);
                    if(timeList != null && !timeList.isEmpty()) {
                        VoiceCardInfo voiceCardInfo = new VoiceCardInfo();
                        voiceCardInfo.setUuid(voiceUuid);
                        voiceCardInfo.setTimeList(timeList);
                        voiceCardInfo.setModel(VoiceCardInfo.MODAL_CARD);
                        voiceCardInfo.setNoAsrContents(VoiceCardInfo.REMAIN_ASR_CONTENTS);

                        if(mMainHandler != null && mJsVoiceInterface != null) {
                            mMainHandler.post(() -> {
                                if(mJsVoiceInterface == null) {
                                    return;
                                }
                                mJsVoiceInterface.syncVoiceCardInfo(voiceUuid, voiceCardInfo);
                            });
                        }
                    }

                    List<RecordVoiceMarkEntity> markInfos = mVoiceCardFileManager.getMarkInfo(voiceUuid);
                    if(mJsVoiceInterface != null && mMainHandler != null && markInfos != null) {
                        mMainHandler.post(() -> mJsVoiceInterface.syncMarkList(voiceUuid, new ArrayList<>(markInfos)));
                    }
                }

                //设置Js接口的SPeaker,ASR
                if(mMainHandler != null) {
                    mMainHandler.post(() -> {
                        if(mJsVoiceInterface == null) {
                            return;
                        }
                        mJsVoiceInterface.getAsrMap(voiceUuid, mapJsonResult -> {
                            // Rewrites the ASR map JSON without the deleted audios; a null result
                            // leaves the map untouched.
                            String asrMapJson = VoiceCardUtils.updateJsonStrContentByOriginalAndDeleteAudioList(mapJsonResult, deleteAudioList);
                            if(asrMapJson != null) {
                                mJsVoiceInterface.syncAsrMap(voiceUuid, asrMapJson);
                                if(mVoiceCardFileManager != null) {
                                    RecordJsAsrMapData asrMapBean = JsonUtils2.fromJson2(asrMapJson, RecordJsAsrMapData.class);
                                    mVoiceCardFileManager.saveAsrMap(voiceUuid, asrMapBean);
                                }
                            }
                            if(mJsVoiceInterface == null) {
                                return;
                            }
                            mJsVoiceInterface.getSpeakerList(voiceUuid, speakerResult -> {
                                RecordVoiceCardShowState newState = JsonUtils2.fromJson2(speakerResult, RecordVoiceCardShowState.class);
                                if(newState != null && mVoiceCardFileManager != null) {
                                    RecordVoiceCardShowState state = mVoiceCardFileManager.getVoiceCardShowState(voiceUuid);
                                    if(state != null) {
                                        // The stored state is cloned and merged with the page's
                                        // speaker list before saving.
                                        RecordVoiceCardShowState clone = state.deepClone();
                                        clone.compareAndSetData(newState);
                                        mVoiceCardFileManager.saveShowState(voiceUuid, clone);
                                    }
                                }
                            });
                        });
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if(mMainHandler == null) {
                    return;
                }

                // The consumer receives true regardless of the steps above.
                mMainHandler.post(() -> {
                    if (resultConsumer != null) {
                        resultConsumer.accept(true);
                    }
                });
            }
        });
    }

    /**
     * Deletes a card. The page removes it, keeping text when isReserveText, and the web view
     * regains focus. Native data and wave data are cleared on the background thread, and the
     * consumer gets true on the main thread.
     */
    public void deleteVoiceCard(String voiceUuid, boolean isReserveText, final Consumer<Boolean> resultConsumer) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... arg0) {
                if(mMainHandler != null && mJsVoiceInterface != null) {
                    mMainHandler.post(() -> {
                        mJsVoiceInterface.deleteVoiceCard(voiceUuid, isReserveText);
                        if(getWebView(VoiceCardControlManager.this) != null) {
                            getWebView(VoiceCardControlManager.this).requestFocus();
                        }
                    });
                }

                // 删除音频唯一数据
                deleteVoiceData(voiceUuid);

                // 删除波形图数据
                if(mWaveViewCallback != null) {
                    mWaveViewCallback.onVoiceCardDeleted(voiceUuid);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                if(mMainHandler == null) {
                    return;
                }

                mMainHandler.post(() -> {
                    if (resultConsumer != null) {
                        resultConsumer.accept(true);
                    }
                });
            }
        });
    }

    public void disableScrollViewTouch(boolean disableTouch) {
        mMainHandler.post(() -> disableScrollViewTouchAction(disableTouch));
    }

    public void editMind(String s) {
        if(mFragment != null) {
            mFragment.editMind(s);
        }
    }

    public HiNoteScrollView.TouchEventListener getTouchEventListener() {
        return mTouchEventListener;
    }

    /**
     * False for an empty map, an empty uuid or a card never stored.
     */
    public boolean getVoiceCardCollapseStatus(String voiceUuid) {
        synchronized (VoiceCardControlManager.this) {
            if(mVoiceCardCollapseMap.isEmpty() || TextUtils.isEmpty(voiceUuid)) {
                return false;
            }
            Boolean isCollapse = mVoiceCardCollapseMap.get(voiceUuid);
            return Boolean.TRUE.equals(isCollapse);
        }
    }

    public void dismissVoiceCardTips() {
        if(mVoiceCardTips != null && mVoiceCardTips.isShowing()) {
            mVoiceCardTips.dismiss();
        }
    }

    /**
     * Closes the edit popup and every voice popup.
     */
    public void dismissAudioOnlyEditBtnEntry() {
        if(voiceEditPopupWindow != null) {
            voiceEditPopupWindow.dismiss();
        }

        if(mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    // 播放状态下，获取播放的是哪一步
    VoiceStopSubRecord getPlayingStepData(boolean isPlay, List<VoiceStopSubRecord> audios) {
        if(mPlayVoiceManager == null) {
            return null;
        }
        // The position is the player's seek time; when isPlay is false, no step is looked up and
        // null is returned.
        int position = mPlayVoiceManager.getSeekTime();
        VoiceStopSubRecord record = null;
        if (isPlay) {
            record = getAudioStepDataByProgress(position, audios);
        }
        return record;
    }

    /**
     * Returns the last sub-record whose relative start is at or before progress, treating the list
     * as ordered by start. A progress before the first start gives null. Example: starts 0, 10000
     * and 25000 with progress 12000 give the second entry.
     */
    VoiceStopSubRecord getAudioStepDataByProgress(int progress, List<VoiceStopSubRecord> audios) {
        VoiceStopSubRecord lastRecord = null;
        for (VoiceStopSubRecord audio : audios) {
            if (progress < audio.getStartRelativeTime()) {
                break;
            }
            lastRecord = audio;
        }
        return lastRecord;
    }

    /**
     * Plays the card from the sub-record's relative start.
     */
    void onClickAudioItem(String voiceUuid, VoiceStopSubRecord audio) {
        if(voiceUuid == null || audio == null) {
            NotePadLog.warn("VoiceCardControlManager", "onClickAudioItem error for voiceUuid is null or audio is null");
            return;
        }
        int playRelativeStartTime = audio.getStartRelativeTime();
        if(mPlayVoiceManager == null) {
            return;
        }
        mPlayVoiceManager.startPlayByClickTagOrAudioItem(voiceUuid, playRelativeStartTime);
    }

    /**
     * Values of fromSource accepted by openAiLoadingIfNeed.
     */
    private static final String SOURCE_AIGC_PANEL = "ai_panel";

    private static final String SOURCE_JS_CARD = "js_voice_card";

    private static final String SOURCE_WAVE_VOICE_CARD = "wave_voice_card";

    /**
     * Each missing argument is logged separately before returning.
     */
    public void onClickControlMoreBtn(String voiceUuid, VoiceCardPositionEntity position,
        VoiceJsPopData popupData) {
        if (mMainHandler == null || position == null || popupData == null) {
            if (mMainHandler == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for mMainHandler is null");
            }
            if (position == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for position is null");
            }
            if (popupData == null) {
                NotePadLog.warn(TAG, "onClickControlMoreBtn error for popupData is null");
            }
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.callShowControlMorePopupWindow(VoiceCardControlManager.this,
                        voiceUuid, position, popupData);
            }
        });
    }

    /**
     * Playback stops first, even when the edit view then cannot open; an empty sub-record list
     * stops after that.
     */
    public void onClickEditAudioBtn(String voiceUuid) {
        mPlayVoiceManager.stopPlayVoice();
        if (mVoiceCardControlCallBack == null || mVoiceCardFileManager == null) {
            return;
        }
        List<VoiceStopSubRecord> voiceStopSubRecordList = mVoiceCardFileManager.getSubRecordList(
                voiceUuid);
        if (voiceStopSubRecordList == null || voiceStopSubRecordList.isEmpty()) {
            return;
        }
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }
        mMainHandler.post(() -> showEditAudioViewWithStatus(voiceUuid, voiceStopSubRecordList));
    }

    /**
     * Plays from a tag chosen in the edit view. The player gets uuid, relative time, position,
     * tagName and duration, in that order, on the main thread.
     */
    void onClickEditTagItem(String voiceUuid, VoiceStopSubRecord.VoiceTimeTag voiceTimeTag, float position,
            String tagName, int duration) {
        if (voiceUuid == null || voiceTimeTag == null || TextUtils.isEmpty(
                tagName)) {
            NotePadLog.warn(TAG,
                    "onClickTagItem error for voiceUuid is null or tag is null");
            return;
        }
        final int relativeTime = voiceTimeTag.getRelativeTime();
        NotePadLog.info(TAG, "click edit tag: " + relativeTime + " , duration: " + duration);
        if (mPlayVoiceManager == null) {
            return;
        }
        ThreadManager.getInstance().runOnMainThread(
                () -> startPlayByEditTagAction(voiceUuid, relativeTime, position, tagName,
                        duration));
    }

    /**
     * Hides the keyboard, reports, and starts the summary assistant with the screen flag and call
     * state.
     */
    public void onClickMeetingSummary(boolean isBigScreen, int callState) {
        KeyBoardUtils.hideSoftInput(getActivity());
        NotePadReporter.reportInformationOfClickAI(2);
        mMainHandler.post(() -> startMeetingSummaryYoyo(isBigScreen, callState));
    }

    public void onClickMindMap() {
        KeyBoardUtils.hideSoftInput(getActivity());
        mMainHandler.post(() -> startMindMapYoyo());
    }

    public void onClickOverview() {
        KeyBoardUtils.hideSoftInput(getActivity());
        NotePadReporter.reportInformationOfClickAI(16);
        mMainHandler.post(() -> startOverviewYoyo());
    }

    /**
     * Default consumer: the popup's ASR switch changes recognition only when isShowMoreBtn is
     * true.
     */
    public void onClickSimpleMoreBtn(String voiceUuid, VoiceCardPositionEntity position,
            VoiceCardShowMoreInfo popupData, View eventView, boolean isShowMoreBtn) {
        onClickSimpleMoreBtn(voiceUuid, position, popupData, eventView, isShowMoreBtn,
                isSuccess -> changeAsrStateCallback(voiceUuid, isShowMoreBtn,
                        isSuccess));
    }

    /**
     * Parses the speaker data sent by the page and opens the speaker popup on the main thread.
     * Missing name lists become empty, and arrays are set only for non-empty lists. A missing
     * button rectangle is logged and passes a null location on.
     */
    public void onClickSpeakerAssistantCard(String voiceUuid, String speakerSelectionDataJson) {
        if (mPopWindowControl == null) {
            return;
        }
        VoiceClickSelectionTabSpeakerValue result = null;
        try {
            result = JsonUtils2.fromJson2(speakerSelectionDataJson,
                    VoiceClickSelectionTabSpeakerValue.class);
        } catch (Exception exception) {
            NotePadLog.errorWithThrowable(TAG,
                    "handleSpeakerSelection exception, "
                            + "valueJson=" + speakerSelectionDataJson, exception);
        }
        if (result == null) {
            NotePadLog.warn(TAG,
                    "handleSpeakerSelection error: parse result is null, "
                            + "valueJson=" + speakerSelectionDataJson);
            return;
        }

        List<String> speakerDataList =
                result.getAll() != null ? result.getAll() : Collections.emptyList();

        List<String> selectSpeakerDataList =
                result.getSelected() != null ? result.getSelected() : Collections.emptyList();

        VoiceCardPositionEntity position = result.getBtnRect();
        if (position == null) {
            NotePadLog.warn(TAG, "handleSpeakerSelection warn: position(btnRect) is null, "
                    + "valueJson=" + speakerSelectionDataJson);
        }
        SpeakerInfo speakerInfo = new SpeakerInfo();

        if (CollectionUtils.isNotEmpty(speakerDataList)) {
            speakerInfo.setAll(speakerDataList.toArray(new String[speakerDataList.size()]));
        }
        if (CollectionUtils.isNotEmpty(selectSpeakerDataList)) {
            speakerInfo.setSelected(
                    selectSpeakerDataList.toArray(new String[selectSpeakerDataList.size()]));
        }
        boolean isShowSpeaker = result.isShowSpeaker();
        NotePadLog.info(TAG, "get isShowSpeaker " + isShowSpeaker);
        speakerInfo.setShowSpeaker(isShowSpeaker);
        boolean isVoiceBeingRecorded = mVoiceCardRecorderManager != null
                && mVoiceCardRecorderManager.isRecording();
        PopLocation pop = convertToPopLocation(position);
        mMainHandler.post(() -> showSpeakerAssistantPopup(speakerDataList,
                selectSpeakerDataList, isShowSpeaker, speakerInfo, voiceUuid,
                isVoiceBeingRecorded, pop));
    }

    /**
     * Opens the rename dialog for one speaker. On rename, the page renames the speaker and the
     * name moves to the front of the recent list, so [B, A, C] renamed to A gives [A, B, C]; the
     * list is then saved. A full speaker update also passes the old and new names to
     * setSpeakerName.
     */
    public void onClickSpeakerBtn(String voiceUuid, int voicePosition, String speakerName) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.getPopWindowControl(VoiceCardControlManager.this)
                    .showSpeakerEditDialog(speakerName, voicePosition,
                    VoiceCardControlManager.callGetRecentEditNameDeque(VoiceCardControlManager.this),
                    new NameChangeListener() {
                    @Override
                    public void onNameChange(String newName, long time,
                        boolean isSpeakerUpdate) {
                        NotePadLog.warn(TAG, "showSpeakerEditDialog rename");
                        if (VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this) != null) {
                            VoiceCardControlManager.getJsVoiceInterface(VoiceCardControlManager.this)
                                .renameSpeakers(voiceUuid, voicePosition, newName, isSpeakerUpdate);
                        }
                        Deque<String> deque =
                                VoiceCardControlManager.callGetRecentEditNameDeque(VoiceCardControlManager.this);
                        deque.remove(newName);
                        deque.addFirst(newName);
                        VoiceCardControlManager.callSaveEditNameDeque(VoiceCardControlManager.this, deque);

                        if (isSpeakerUpdate) {
                            VoiceCardControlManager.this.setSpeakerName(speakerName, newName);
                        }
                        KeyBoardUtils.hideSoftInput(
                                VoiceCardControlManager.callGetActivity(VoiceCardControlManager.this));
                        NotePadReporter.reportAsrSpeakerRename(
                                HnNotePadApplication.getInstance().getApplicationContext());
                    }
                });
            }
        });
    }

    /**
     * Opens the speaker selector for the card header; the selection is applied directly through
     * changeSelectSpeaker.
     */
    public void onClickSpeakerListHeaderBtn(String voiceUuid, List<String> speakerAllList,
        List<String> speakerSelectList, VoiceCardPositionEntity position) {
        if (mMainHandler == null) {
            return;
        }
        if (position == null) {
            NotePadLog.warn(TAG, "position is null");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                PopLocation pop = new PopLocation(position.getWidth(), position.getHeight(),
                    position.getLeft(), position.getTop());
                boolean isVoiceBeingRecorded = false;
                if (VoiceCardControlManager.getVoiceCardRecorderManager(VoiceCardControlManager.this) != null) {
                    isVoiceBeingRecorded = VoiceCardControlManager
                            .getVoiceCardRecorderManager(VoiceCardControlManager.this)
                            .isVoiceCardRecording(voiceUuid);
                }
                VoiceCardControlManager.getPopWindowControl(VoiceCardControlManager.this)
                    .showSpeakersPopupSelector(VoiceCardControlManager.getWebContainer(VoiceCardControlManager.this),
                    speakerAllList, speakerSelectList, new SpeakerSelectListener() {
                    @Override
                    public void onSpeakSelect(SpeakerInfo speakerInfo) {
                        VoiceCardControlManager.this.changeSelectSpeaker(voiceUuid, speakerInfo);
                    }
                }, pop, null, VoiceCardControlManager.callIsShowSpeaker(VoiceCardControlManager.this, voiceUuid),
                    isVoiceBeingRecorded);
            }
        });
    }

    /**
     * Starts AI generation only after consent; empty arguments or no activity do nothing.
     */
    public void onClickStartVoiceAiGenerate(String voiceUuid, String pageCode) {
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(pageCode) || mActivityRef == null
                || mActivityRef.get() == null) {
            return;
        }
        destroyPrivacyBaseDialog();
        Activity activity = mActivityRef.get();
        mPrivacyBaseDialog = new ServicePrivacyManager(activity);
        mPrivacyBaseDialog.runAfterAigcPrivacy(1,
                () -> startVoiceAiGenerateAfterConsent(activity, pageCode, voiceUuid));
    }

    /**
     * Plays from a tag's relative time on the main thread.
     */
    void onClickTagItem(String voiceUuid, VoiceStopSubRecord.VoiceTimeTag voiceTimeTag) {
        if (voiceUuid == null || voiceTimeTag == null) {
            NotePadLog.warn(TAG, "onClickTagItem error for voiceUuid is null or tag is null");
            return;
        }
        final int relativeTime = voiceTimeTag.getRelativeTime();
        if (mPlayVoiceManager == null) {
            return;
        }
        ThreadManager.getInstance().runOnMainThread(
                () -> startPlayByClickTagAction(voiceUuid, relativeTime));
    }

    public void onClickVoiceEditBtn(String voiceUuid, VoiceCardPositionEntity position) {
        if (mMainHandler == null) {
            NotePadLog.warn(TAG, "onClickVoiceEditBtn error for para is null");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                VoiceCardControlManager.callShowAudioSpinnerListOrEditBtn(VoiceCardControlManager.this,
                        voiceUuid, position);
            }
        });
    }

    /**
     * Opens the tag list sheet. It fills in the audio entries and the recording or saved marks,
     * shows the sheet on the main thread, and registers a playing callback that keeps the
     * highlight current. Without the recorder or file manager, the sheet gets only the audio
     * entries and is not shown.
     */
    public void onMarkListClick(String voiceUuid) {
        initAudioInfoPopWindow(voiceUuid);
        if (mAudioInfoPopWindow == null) {
            return;
        }
        mAudioInfoPopWindow.setAudioList(createVoiceInfoList(voiceUuid));
        if (mVoiceCardRecorderManager == null || mVoiceCardFileManager == null) {
            return;
        }
        if (mVoiceCardRecorderManager.isRecording()) {
            mAudioInfoPopWindow.setMarkList(VoiceCardUtils.toVoiceMarkEntityList(
                    mVoiceCardFileManager.getRecordingMarkInfo(voiceUuid)));
        } else {
            mAudioInfoPopWindow.setMarkList(VoiceCardUtils.toVoiceMarkEntityList(
                    mVoiceCardFileManager.getMarkInfo(voiceUuid)));
        }
        mAudioInfoPopWindow.setRecording(mVoiceCardRecorderManager.isRecording());
        ThreadManager.getInstance().runOnMainThread(() -> showTagListOnMarkClick());
        registerPlayCallback(voiceUuid);
    }

    public void onVoiceCardDelete(String voiceUuid) {
        if (mVoiceCardControlCallBack == null) {
            return;
        }
        NotePadLog.info(TAG, "delete voice card:" + voiceUuid);
        mVoiceCardControlCallBack.syncVoiceCardDelete(voiceUuid);
    }

    /**
     * Remembers the pressed card so mTouchEventListener can cancel the press on a drag, then loads
     * the ASR map and shows the menu.
     */
    public void onVoiceCardLongPress(String voiceUuid, MotionEvent motionEvent) {
        if (TextUtils.isEmpty(voiceUuid) || motionEvent == null || mWebContainer == null) {
            NotePadLog.error(TAG, "onVoiceCardLongPress error params");
            return;
        }
        mLongPressVoiceUuid = voiceUuid;
        mMainHandler.post(
                () -> requestLongPressAsr(voiceUuid, motionEvent));
    }

    /**
     * A drag after a long press ends the long press: its menu is closed.
     */
    private void cancelVoiceLongPress(String voiceUuid) {
        NotePadLog.info(TAG, "cancelVoiceLongPress:" + voiceUuid);
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    public void onVoiceRecordPlay(String voiceUuid) {
        if (mVoiceCardControlCallBack == null) {
            return;
        }
        NotePadLog.info(TAG, "on voice card record play:" + voiceUuid);
        mVoiceCardControlCallBack.onVoiceRecordPlay(voiceUuid);
    }

    /**
     * The argument is used as the voice uuid. Nothing starts while a task for it is running.
     */
    public void onVoiceSummaryClick(String smartAsrV3JsonFileContent) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(smartAsrV3JsonFileContent)
                || mMainHandler == null) {
            return;
        }
        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(),
                smartAsrV3JsonFileContent)) {
            NotePadLog.warn(TAG, "onVoiceSummaryClick has running task!");
            return;
        }
        mMainHandler.post(() -> requestSummaryAsr(smartAsrV3JsonFileContent));
    }

    /**
     * Opens the AI summary for a card that has ASR text. The text comes from the stored map, or
     * from the page's callback when that is blank. The AI panel source sets the summary source and
     * starts the assistant. The wave card source opens the big card first. The JS card source
     * scrolls to the card and resets its tab. Returns false for bad input or no text; otherwise
     * the fragment's generate source is cleared.
     */
    public boolean openAiLoadingIfNeed(String voiceUuid, VoiceCardWaveViewManager waveViewManager,
        String fromSource, EditWebFragment editWebFragment) {
        NotePadLog.info(TAG, "openAiLoadingIfNeed");
        if (TextUtils.isEmpty(voiceUuid) || waveViewManager == null ||
            TextUtils.isEmpty(fromSource) || editWebFragment == null) {
            NotePadLog.error(TAG, "openAiLoadingIfNeed error");
            return false;
        }
        String asrContent = "";
        RecordJsAsrMapData jsData = null;
        if (language.LanguageUtils.isBlank("")) {
            if (mVoiceCardFileManager != null) {
                String mapStr = mVoiceCardFileManager.getAsrMap(voiceUuid);
                if (!TextUtils.isEmpty(mapStr)) {
                    jsData = JsonUtils2.fromJson2(mapStr, RecordJsAsrMapData.class);
                    if (jsData != null) {
                        ArrayList<RecordJsAsrContent> contents = jsData.getList();
                        StringBuilder content = new StringBuilder();
                        for (RecordJsAsrContent asr : contents) {
                            content.append(asr.getContent());
                        }
                        asrContent = content.toString();
                    }
                }
            }
        }
        // Fall back to the content held by the js side when the stored asr map gave nothing
        if (language.LanguageUtils.isBlank(asrContent) && voiceCardJsInterfaceCallback != null) {
            asrContent = voiceCardJsInterfaceCallback.getAsrContent(voiceUuid);
        }
        if (TextUtils.isEmpty(asrContent)) {
            NotePadLog.info(TAG, "openAiLoadingIfNeed asrContent is empty");
            return false;
        }
        if (TextUtils.equals(SOURCE_AIGC_PANEL, fromSource)) {
            setCurrentClickMeetingSummaryCard(voiceUuid, asrContent, jsData);
            editWebFragment.startYoYoAssistant(13, true, 2, true);
        } else if (TextUtils.equals(SOURCE_WAVE_VOICE_CARD, fromSource)) {
            editWebFragment.openBigVoiceCard(voiceUuid, false);
            setCurrentClickMeetingSummaryCard(voiceUuid, asrContent, jsData);
            onClickMeetingSummary(true, 4);
        } else if (TextUtils.equals(SOURCE_JS_CARD, fromSource)) {
            editWebFragment.scrollToVoiceCardTop(voiceUuid);
            editWebFragment.switchTab(voiceUuid, "");
        }
        editWebFragment.setVoiceGenerateSource("");
        return true;
    }

    public void refreshAsrDataFromJs(String voiceUuid) {
        setLatestAsrData(voiceUuid, false);
    }

    /**
     * Tears down what the manager holds. Pending handler work is dropped first so no queued task
     * runs after the references below are cleared. Then the web view, bridge and container are
     * dropped, popups closed, the share helper destroyed and both singleton listeners removed.
     */
    public void release() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mWebView = null;
        mJsVoiceInterface = null;
        if (mPlayVoiceManager != null) {
            mPlayVoiceManager.unRegisterPlayingStepDataCallback();
        }
        if (getActivity() != null) {
            unregisterAudioEditReceiver();
        }
        mWebContainer = null;
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
        if (mVoiceAIShareHelper != null) {
            mVoiceAIShareHelper.destroy();
        }
        mLikeStatusMap = null;
        MeetingSummaryManager.getInstance()
                .removeEventListener(mSummaryEventListener);
        BackgroundAiTaskManager.getInstance()
                .removeVoiceCardCallback(mVoiceCardInfoSupplier);
    }

    /**
     * Renames a card; an empty uuid or name does nothing.
     */
    public void renameVoiceCard(String voiceUuid, String voiceName,
            boolean isSubVoiceCard) {
        if (TextUtils.isEmpty(voiceUuid) || TextUtils.isEmpty(voiceName)) {
            return;
        }
        // The wave view title is updated at once, before the save finishes. The save result is
        // reported separately through onRenameResult.
        if (mWaveViewCallback != null) {
            mWaveViewCallback.onRenameTitle(voiceUuid, voiceName);
        }
        // With isSubVoiceCard true, a successful save also refreshes the note title and thumbnail.
        mVoiceCardFileManager.saveVoiceCardName(voiceUuid, voiceName,
                isSuccess -> onRenameResult(isSubVoiceCard, isSuccess));
        ThreadManager.getInstance()
                .runOnMainThread(() -> updateVoiceNameInJs(voiceUuid, voiceName));
    }

    public void requestAsrMap(String voiceUuid) {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.requestAsrMap(voiceUuid);
        }
    }

    public void updateTogoElementPosition(String voiceUuid, VoiceCardPositionEntity entity) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> updateTogoElementPositionInternal(voiceUuid, entity));
        }
    }

    /**
     * Sets the speaker display text from the counts and pushes it. Callers in this file pass the
     * recording state as the third argument; when it is true and speakers are shown, the text
     * becomes the show-all-speakers string. The speaker switch is posted as well.
     */
    public void syncSpeakerInfo(SpeakerInfo info, String voiceUuid, boolean isClickToDelete) {
        if (info == null) {
            return;
        }
        int selectCounts = 0;
        int allCounts = 0;
        if (info.getSelected() != null) {
            selectCounts = info.getSelected().length;
        }
        if (info.getAll() != null) {
            allCounts = info.getAll().length;
        }
        boolean showSpeaker = info.isShowSpeaker();
        String displayText = VoiceCardUtils.getSpeakDisplayText(showSpeaker, selectCounts,
                allCounts);
        if (isClickToDelete && showSpeaker) {
            displayText = mWebContainer.getContext().getString(R.string.hvc_show_all_speaker);
        }

        info.setShowSpeaker(showSpeaker);
        info.setDisplayText(displayText);

        switchSpeaker(voiceUuid, showSpeaker);

        mMainHandler.post(() -> syncSpeakerInfoToJs(voiceUuid, info));
    }

    /**
     * 更新播放进度条状态
     *
     * @param voiceUuid 音频唯一标识
     * @param enabled   是否可用
     */
    public synchronized void updateSliderBarStatus(String voiceUuid, boolean enabled) {
        // Only the posting is synchronized; the map update runs later on the main thread.
        mMainHandler.post(() -> updateSliderBarStatusInternal(voiceUuid, enabled));
    }

    /**
     * Pushes the marks stored in the card entity.
     */
    public void syncMarkList(String voiceUuid) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> syncMarkListFromFile(voiceUuid));
        }
    }

    public void switchSpeaker(String voiceUuid, boolean showSpeaker) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> switchSpeakerInternal(voiceUuid, showSpeaker));
        }
    }

    /**
     * Sets the wave card callback used by rename, delete, mark and source changes.
     */
    public void seVoiceCardControlManager(WaveCardCallBack callBack) {
        mWaveViewCallback = callBack;
    }

    public void setOnAudioStepChangeListener(OnVoiceStepChangeListener listener) {
        mOnVoiceStepChangeListener = listener;
    }

    public void setVoiceCardShareCallback(VoiceCardShareCallback callback) {
        mVoiceCardShareCallback = callback;
    }

    /**
     * Forwards both values to the recorder.
     */
    void setSpeakerName(String voiceUuid, String speakerName) {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.setSpeakerName(voiceUuid, speakerName);
        }
    }

    public void setNoteWebViewManager(NoteWebViewManager noteWebViewManager) {
        mNoteWebViewManager = noteWebViewManager;
    }

    /**
     * Sets the coherence source only when the card has a show state.
     */
    public void setCurrentClickCoherenceCard(String voiceUuid, String title, String content,
            RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "setCurrentClickCoherenceCard start.");
        if (mFragment != null && mVoiceCardFileManager != null) {
            RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(voiceUuid);
            if (showState != null) {
                mFragment.setCurrentVoiceCoherenceDataBean(new OptionItem(voiceUuid, true, title,
                        showState.isShowSpeaker(), content, VoiceCardUtils.extractAsrWithSpeakerText(data)));
            }
        }
    }

    public void setCurrentClickMeetingSummaryCard(String voiceUuid, String title, RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : setCurrentClickMeetingSummaryCard");
        if (mFragment != null) {
            mFragment.setSelectJsMeetingSummaryBean(new MeetingSummaryBean(voiceUuid, title, true, data));
        }
    }

    /**
     * Sets the mind map source only when the card has a show state.
     */
    public void setCurrentClickMindMapCard(String voiceUuid, String title) {
        if (mFragment != null && mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceShowState(voiceUuid) != null) {
            mFragment.setCurrentVoiceMindMapDataBean(new TextPair(voiceUuid, title));
        }
    }

    public void setCurrentClickOverviewCard(String voiceUuid, RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "setCurrentClickCoherenceCard start.");
        if (mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(voiceUuid);
        if (showState == null) {
            NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        if (mFragment != null) {
            mFragment.setCurrentVoiceOverviewDataBean(
                    new ChapterOverviewData(voiceUuid, showState.isShowSpeaker(), data));
        }
    }

    /**
     * Reads the ASR map from the page on the main thread. isLocal is forwarded and also decides
     * whether a coherence source is set.
     */
    public void setLatestAsrData(String voiceUuid, boolean isLocal) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : refreshAsrDataFromJs");
        if (mMainHandler != null && voiceUuid != null && !TextUtils.isEmpty(voiceUuid)) {
            mMainHandler.post(() -> requestAsrForSet(voiceUuid, isLocal));
        }
    }

    public void setLatestOverviewAsrData(String voiceUuid) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : refreshAsrDataFromJs");
        if (mMainHandler != null && voiceUuid != null && !TextUtils.isEmpty(voiceUuid)) {
            mMainHandler.post(() -> requestOverviewAsrForSet(voiceUuid));
        }
    }

    /**
     * Builds the more popup's state from the recorder and the stored card settings. Without
     * showMoreInfo, the older menu builder is used. While recording, the add-mark item is enabled
     * from the recorder's time. Otherwise the page's playback point is read first, unless the
     * bridge or file manager is missing; then the menu opens with showMoreInfo as given.
     */
    public void showVoiceCardMorePupUpWindow(String voiceUuid, PopLocation popLocation, View anchor,
            ViewGroup parent, int source, final String asrText, VoiceCardShowMoreInfo showMoreInfo,
            Consumer<Boolean> hide) {
        NotePadLog.info("VoiceCardControlManager", "showVoiceCardMorePupUpWindow:location :" + popLocation);
        if (mPopWindowControl == null || parent == null) {
            NotePadLog.error("VoiceCardControlManager", "showVoiceCardMorePupUpWindow null pupControl");
            return;
        }
        AsrMoreStatus status = new AsrMoreStatus();
        // set is recording
        status.setRecording(
                mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isVoiceCardRecording(
                        voiceUuid));
        // set audio source
        String audioMethod = "Mic";
        if (mVoiceCardFileManager != null) {
            audioMethod = mVoiceCardFileManager.getVoiceCardAudioMethod(voiceUuid);
        }
        status.setAudioSource(VoiceCardUtils.pickAudioSource(audioMethod));
        // set show speaker
        status.setShowSpeaker(mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceCardShowState(voiceUuid) != null && mVoiceCardFileManager.getVoiceCardShowState(
                voiceUuid).isShowSpeaker());
        // is need support system
        status.setSupportSys(isSupportSys(voiceUuid));
        if (showMoreInfo == null) {
            showMorePopupInternal(voiceUuid, popLocation, anchor, parent, source, asrText,
                    VoiceCardUtils.createMoreListData(parent.getContext(), status, asrText), hide, null);
        } else {
            if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
                int addedMarkCount = getAddedMarkCount((int) mVoiceCardRecorderManager.getAudioTime(),
                        getCurrentMarkList(voiceUuid));
                showMoreInfo.setShowMarkClickable(addedMarkCount > 0);
                showMorePopupInternal(voiceUuid, popLocation, anchor, parent, source, asrText,
                        VoiceCardUtils.createMoreListDataNew(parent.getContext(), status, asrText, showMoreInfo),
                        hide, showMoreInfo.getSpeakersList());
            } else {
                if (mJsVoiceInterface == null || mVoiceCardFileManager == null) {
                    showMorePopupInternal(voiceUuid, popLocation, anchor, parent, source, asrText,
                            VoiceCardUtils.createMoreListDataNew(parent.getContext(), status, asrText, showMoreInfo),
                            hide, showMoreInfo.getSpeakersList());
                    return;
                }
                mMainHandler.post(() -> onVoiceCardMorePopupRequested(voiceUuid, showMoreInfo,
                        parent, status, asrText, popLocation, anchor, source, hide));
            }
        }

    }

    /**
     * Pushes a summary JSON to the page together with the study-mode flag.
     */
    public void syncSummaryContent(String uuid, String jsonStr, String title, String templateId) {
        if (mJsVoiceInterface == null) {
            NotePadLog.error("VoiceCardControlManager", "syncSummaryContent error, mJsVoiceInterface is null");
            return;
        }
        boolean isFromMemoStudy = false;
        if (mVoiceCardFileManager != null) {
            isFromMemoStudy = mVoiceCardFileManager.isFromMemoStudy(uuid);
        }

        mJsVoiceInterface.syncSummary(uuid,
                JsonUtils2.toJson2(JsonUtils2.toJsonArray(jsonStr)),
                title,
                templateId,
                isFromMemoStudy);
    }

    /**
     * Shows the long-press hint over a card. It stops on missing input, on a tip already recorded
     * as shown, or on empty text. Otherwise a 1 by 1 anchor view is added and the bubble is placed
     * from work posted on that anchor.
     */
    public void tryShowVoiceCardTips(ImageAttach attach) {
        NotePadLog.info("VoiceCardControlManager", "tryShowVoiceCardTips called");
        if (attach == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for voiceCardAttach is null");
            return;
        }
        if (mWebContainer == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for mWebContainer is null");
            return;
        }
        Context context = mWebContainer.getContext();
        if (context == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for context is null");
            return;
        }
        if (SettingsUtils.hasVoiceCardLongPressTips()) {
            return;
        }
        String tipText = context.getString(R.string.tips_for_long_press_voice);
        if (TextUtils.isEmpty(tipText)) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for displayText is null");
            return;
        }
        // 1x1 anchor view placed at the horizontal center of the voice card
        View anchorView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        params.topMargin = CommonUtils2.dpToPx(context, attach.getTop());
        // Example: a card at left 20 with width 300 gives an anchor at 170 dp.
        params.leftMargin = CommonUtils2.dpToPx(context, attach.getLeft() + attach.getWidth() / 2.0F);
        if (mWebContainer.indexOfChild(anchorView) == -1) {
            mWebContainer.addView(anchorView, params);
        }
        anchorView.post(() -> tryShowVoiceCardTipsInternal(anchorView, params, context, attach, tipText));
    }

    /**
     * Saves a card's audio to the Music/NotePad folder. For record type 26, the merged file, or
     * else the attachments, are copied and a toast always follows. Otherwise the merged file is
     * saved with isShowToast as the copy flag. True copies the whole file and toasts; false hands
     * the chosen ranges to the cut path, which toasts on its own. Either path ends with the save
     * report for reportSource.
     */
    public void saveRecordToSounds(String uuid, boolean isShowToast,
            ArrayList<ArrayList<Long>> arrayLists, int reportSource) {
        Activity activity = getActivity();
        if (activity == null) {
            NotePadLog.error("VoiceCardControlManager", "mActivity or mNoteManager is null.");
            return;
        }
        Context context = CommonUtils2.getAppContext(activity);
        String path;
        if (mVoiceCardFileManager == null) {
            return;
        }
        Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
        if (voiceMap == null || voiceMap.isEmpty()) {
            return;
        }
        RecordVoiceCardEntity entity = voiceMap.get(uuid);
        if (entity == null) {
            return;
        }
        // record type 26: card made of several imported audio files
        boolean isMulti = entity.getRecordType() == 26;
        if (isMulti) {
            List<String> filePaths = new ArrayList<>();

            // 优先使用合成文件
            String mergedRecordFilePath = entity.getMergedFilePath();
            if (!TextUtils.isEmpty(mergedRecordFilePath)) {
                filePaths.add(mergedRecordFilePath);
            } else {
                // 获取子文件路径
                List<String> subFilePaths = FileUtils2.getFilePaths(
                        NotesUtils.getAttachFiles(entity.getNoteUuid(), entity.getRecordList()));
                if (!CollectionUtils.isEmpty(subFilePaths)) {
                    filePaths.addAll(subFilePaths);
                }
            }
            path = saveMultiRecordToSounds(activity, filePaths, mVoiceCardControlCallBack.getNoteUuid());
            isShowToast = true;
        } else {
            String voiceFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
            path = saveRecordToSounds(
                    activity,
                    voiceFilePath,
                    mVoiceCardControlCallBack.getNoteUuid(),
                    isShowToast, arrayLists,
                    entity.getMergedFileName());
        }

        if (isShowToast) {
            if (!TextUtils.isEmpty(path)) {
                String displayText = String.format(Locale.ROOT,
                        activity.getString(R.string.notepad_recording_save_success),
                        path);
                Toast.makeText(context, displayText, Toast.LENGTH_SHORT).show();
                // The media scanner is told about the path so the file is indexed.
                MediaScannerConnection.scanFile(context,
                        new String[]{path}, null, null);
            } else {
                NotePadLog.error("VoiceCardControlManager", "Save record failed.");
                ToastUtil.getInstance()
                        .showToastById(context,
                                R.string.notepad_recording_save_failed);
            }
        }

        NotePadReporter.reportSaveAudioNote(activity, reportSource);
    }

    /**
     * Opens the summary template flow; bad state or a running task stops it.
     */
    public void showSummaryTemplatePage(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error("VoiceCardControlManager", "showSummaryTemplatePage no voiceUuid");
            return;
        }
        if (mVoiceCardFileManager == null || mMainHandler == null || mJsVoiceInterface == null) {
            NotePadLog.error("VoiceCardControlManager", "showSummaryTemplatePage invalid params!");
            return;
        }
        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(), voiceUuid)) {
            NotePadLog.warn("VoiceCardControlManager", "showSummaryTemplatePage has running task!");
            return;
        }
        mMainHandler.post(() -> onSummaryTemplateAsrMapRequested(voiceUuid));
    }

    /**
     * Shares a card's audio. Imported type 26 cards go through handleImportVoiceCardFileShare.
     * Otherwise the merged file must exist, and its share name is the record title plus an MM-dd
     * HH-mm-ss time stamp and .wav. With isShowWindow true, the whole file is copied on a worker
     * and shared behind a wait dialog. With false, the selected ranges are cut, after a warning
     * unless the remind flag is set.
     */
    public void shareVoiceFile(String voiceCardUuid, boolean isShowWindow,
            ArrayList<ArrayList<Long>> speakSelectRange) {
        NotePadLog.info("VoiceCardControlManager", "shareVoiceFile begin: " + isShowWindow);
        if (getActivity() == null) {
            NotePadLog.warn("VoiceCardControlManager", "shareVoiceFile context is null.");
            return;
        }
        Context context = getActivity();
        RecordVoiceCardEntity recordVoiceCardEntity =
                mVoiceCardFileManager.getVoiceCardEntity(voiceCardUuid);
        // 导入的语音卡片
        if (recordVoiceCardEntity != null
                && recordVoiceCardEntity.getRecordType() == 26) {
            handleImportVoiceCardFileShare(recordVoiceCardEntity);
            return;
        }
        String voiceFilePath = mVoiceCardFileManager.getMergedRecordFilePath(voiceCardUuid);
        if (TextUtils.isEmpty(voiceFilePath)) {
            NotePadLog.error("VoiceCardControlManager", "shareVoiceFile is null or empty.");
            return;
        }
        File file = new File(voiceFilePath);
        if (!file.exists() || !file.isFile()) {
            NotePadLog.error("VoiceCardControlManager", "shareVoiceFile fail, file not exit.");
            return;
        }
        LocalDateTime localDateTime = LocalDateTime.now();
        String timeString =
                localDateTime.format(DateTimeFormatter.ofPattern("MM-dd HH-mm-ss"));
        String fileTitle = context.getResources()
                .getString(R.string.subtab_title_record) + timeString;
        String shareFileTitle = fileTitle + ".wav";
        if (isShowWindow) {
            if (mFragment != null) {
                mFragment.showWaitDialogForShare(R.string.loading, true);
            }
            ThreadManager.getInstance()
                    .submit(() -> onShareFileCopied(context, file, shareFileTitle));
            return;
        }
        boolean isRemindCutVoice = DfxStore.getInstance(context, "hinote_main_common")
                .getBoolean("is_remind_cut_voice_wav", false);
        //是否需要截取
        if (isRemindCutVoice) {
            cutSpecificSpeakersAudio(context, mVoiceCardControlCallBack.getNoteUuid(),
                    voiceFilePath, speakSelectRange, "", shareFileTitle);
        } else {
            showCutOutAudioDialog(context, mVoiceCardControlCallBack.getNoteUuid(),
                    voiceFilePath, speakSelectRange, "", false, shareFileTitle);
        }
        NotePadReporter.reportOnceEventCount(context.getApplicationContext(), 615);
    }

    /**
     * Overload without a follow-up task.
     */
    void syncRenameData(String configuration,
            ArrayList<VoiceStopSubRecord> strings,
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> voiceTimeTags,
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> jsParam, boolean isNeedResult) {
        syncRenameData(configuration, strings, voiceTimeTags, jsParam, isNeedResult, null);
    }

    /**
     * List adapter of the speaker dialog. It copies the list but shares the Speaker objects, so
     * ticks made in the dialog are seen by the confirm handler.
     */
    private class MultiChoiceAdapter extends BaseAdapter {
        private List<VoiceCardShowMoreInfo.Speaker> mList = new ArrayList<>();

        public MultiChoiceAdapter(List<VoiceCardShowMoreInfo.Speaker> list) {
            mList.clear();
            mList.addAll(list);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused. Each shows the name and its ticked state and is not clickable itself,
         * so taps reach the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(VoiceCardControlManager.accessActivity(VoiceCardControlManager.this),
                    R.layout.select_dialog_singlechoice, null);
            }
            VoiceCardShowMoreInfo.Speaker data = mList.get(position);
            CheckedTextView textView = convertView.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setClickable(false);
                textView.setText(data.mName);
                textView.setChecked(data.mIsSelected);
            }
            return convertView;
        }
    }

    /**
     * Static and holding the manager weakly; each action maps to a handler, and intents that
     * arrive after the manager is collected do nothing.
     */
    private static class VoiceEditBroadCastReceiver extends BroadcastReceiver {
        private final WeakReference<VoiceCardControlManager> mCardControlCenterRef;

        private final Map<String, Consumer<Intent>> consumerMap = new HashMap<>();

        public VoiceEditBroadCastReceiver(VoiceCardControlManager manager) {
            consumerMap.put(ACTION_CLICK_TAG, this::onClickTag);
            consumerMap.put(ACTION_CLICK_AUDIO, this::onClickAudio);
            consumerMap.put(ACTION_EDIT_FINISH, this::finishEdit);
            mCardControlCenterRef = new WeakReference<>(manager);
        }

        /**
         * Saves renamed audios, renamed tags and deleted tags first, with the title flag set when
         * a recording name came back, then finishes the edit session.
         */
        private void finishEdit(Intent intent) {
            String asrTitle = intent.getStringExtra("audioNameWhenRecording");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            ArrayList<VoiceStopSubRecord> audioList = intent.getParcelableArrayListExtra(
                "renamed_audio_list");
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> tagList = intent.getParcelableArrayListExtra(
                "renamed_tag_list");
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTagList = intent.getParcelableArrayListExtra(
                "deleted_tag_list");
            if (getCallBack() != null) {
                getCallBack().syncRenameData(uuid, audioList, tagList, deleteTagList, !TextUtils.isEmpty(asrTitle));
                VoiceCardControlManager.accessFinishEdit(getCallBack(), uuid, isEdit, asrTitle);
            }
        }

        private VoiceCardControlManager getCallBack() {
            return mCardControlCenterRef.get();
        }

        private void onClickAudio(Intent intent) {
            VoiceStopSubRecord audioData = intent.getParcelableExtra("audio_data");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            if (getCallBack() != null) {
                getCallBack().onClickAudioItem(uuid, audioData);
            }
        }

        private void onClickTag(Intent intent) {
            VoiceStopSubRecord.VoiceTimeTag tagData = intent.getParcelableExtra("tag_data");
            String uuid = intent.getStringExtra("editing_voice_uuid");
            if (getCallBack() != null) {
                getCallBack().onClickTagItem(uuid, tagData);
            }
        }

        /**
         * Read-only view of the registered actions, used to build the intent filter.
         */
        public Collection<String> getActions() {
            return Collections.unmodifiableSet(consumerMap.keySet());
        }

        /**
         * Unknown actions and null intents are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            NotePadLog.debug(TAG, "receive intent: " + intent.getAction());

            Consumer<Intent> consumer = consumerMap.get(intent.getAction());

            Optional.ofNullable(consumer).ifPresent(it -> it.accept(intent));
        }
    }

    /**
     * Confirms deleting one or more cards. It stops while another delete dialog shows, or when the
     * voice and watch id lists are missing. The card count is voice ids minus watch ids, so 5 and
     * 1 give 4. Deleting all 4 shows the delete-all text, 1 the single text, any other number the
     * plural count. The checkbox appears only when some card has ASR text.
     */
    public void willDeleteVoiceCard(final String voiceUuid, final List<String> deleteUuidList) {
        if (getActivity() == null || voiceUuid == null || deleteUuidList == null || deleteUuidList.isEmpty() || isDeleteDialogShowing) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard return." + isDeleteDialogShowing);
            return;
        }
        if (mNoteWebViewManager == null ||
                mNoteWebViewManager.getVoiceIds() == null || mNoteWebViewManager.getWatchIds() == null) {
            NotePadLog.warn(TAG, "willDeleteVoiceCard return." + isDeleteDialogShowing);
            return;
        }
        NotePadLog.warn(TAG, "willDeleteVoiceCard create and show");
        try {
            Context context = getActivity();
            int voiceCardCount = mNoteWebViewManager.getVoiceIds().size()
                - mNoteWebViewManager.getWatchIds().size();
            int deleteNum = deleteUuidList.size();
            boolean deleteAll = deleteNum == voiceCardCount;
            SpannableStringBuilder deleteSpannString = new SpannableStringBuilder(
                getActivity().getString(R.string.Dialog_NoteDetail_Delete));
            deleteSpannString.setSpan(
                new ForegroundColorSpan(getActivity().getColor(33882523)), 0,
                deleteSpannString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(getActivity());
            View contentView = View.inflate(getActivity(), R.layout.delete_all_record_dialog, null);
            HwCheckBox asrCheckBox = contentView.findViewById(R.id.asr_content_checkbox);
            if (VoiceCardUtils.checkVoicesHasAsrText(deleteUuidList, mVoiceCardFileManager)) {
                asrCheckBox.setContentDescription(getActivity().getResources()
                    .getString(R.string.dialog_delete_include_asr_content));
                View.OnClickListener test = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asrCheckBox.setChecked(!asrCheckBox.isChecked());
                    }
                };
                contentView.findViewById(R.id.asr_content_textview).setOnClickListener(test);
                HwTextView deleteVoiceTextView = contentView.findViewById(
                    R.id.delete_record_dialog_textview);
                if (deleteAll) {
                    deleteVoiceTextView.setText(R.string.dialog_delete_all_record_audio);
                } else if (deleteNum == 1) {
                    deleteVoiceTextView.setText(R.string.dialog_delete_record_audio);
                } else {
                    deleteVoiceTextView.setText(String.format(Locale.ROOT, context.getResources().getQuantityString(
                            R.plurals.dialog_delete_selection_record_audio, deleteNum),
                            deleteNum));
                }
                deleteDialogBuilder.setView(contentView);
            } else {
                asrCheckBox.setChecked(false);
                if (deleteAll) {
                    deleteDialogBuilder.setMessage(R.string.dialog_delete_all_record_audio);
                } else if (deleteNum == 1) {
                    deleteDialogBuilder.setMessage(R.string.dialog_delete_record_audio);
                } else {
                    deleteDialogBuilder.setMessage(String.format(Locale.ROOT, context.getResources().getQuantityString(
                            R.plurals.dialog_delete_selection_record_audio, deleteNum),
                            deleteNum));
                }
            }
            // Discard tells the page to stop; delete runs deleteVoiceCards with voiceUuid as the
            // key.
            AlertDialog deleteDialog = deleteDialogBuilder
                .setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange, (dialog, which) ->
                    onWillDeleteStopConfirmed(voiceUuid, dialog, which))
                .setPositiveButton(deleteSpannString, (dialog, which) ->
                    onWillDeleteConfirmed(voiceUuid, deleteUuidList, asrCheckBox, dialog, which))
                .create();

            deleteDialog.setOnDismissListener(dialog -> onWillDeleteDialogDismissed(dialog));

            if (getActivity() != null && !getActivity().isFinishing()) {
                deleteDialog.show();
                // Set only after the dialog actually shows; the dismiss listener clears it.
                isDeleteDialogShowing = true;
                ChangeViewColorController.updateAlertDialogButtonColor(getActivity(), deleteDialog,
                    true);
            }
        } catch (Resources.NotFoundException exception) {
            isDeleteDialogShowing = false;
            NotePadLog.error(TAG,
                "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
        }

    }

    /**
     * Reads the ASR map and shows the more popup on the main thread.
     */
    public void onClickSimpleMoreBtn(String voiceUuid, VoiceCardPositionEntity positionEntity,
        VoiceCardShowMoreInfo moreInfo, View container, boolean addSpeaker,
        Consumer<Boolean> callback) {
        mMainHandler.post(() -> fetchAsrMapAndShowMore(voiceUuid, positionEntity, container, moreInfo, callback));
    }

    /**
     * Saves renamed audios, renamed tags and deleted tags for a card; afterwards
     * syncRenameDataInternal re-syncs the marks and runs deleteOldAudioFile.
     */
    void syncRenameData(
        String voiceUuid,
        ArrayList<VoiceStopSubRecord> audioList,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> tagList,
        ArrayList<VoiceStopSubRecord.VoiceTimeTag> deleteTagList,
        boolean mdfTitleFlag,
        final Runnable deleteOldAudioFile) {
        if (voiceUuid == null) {
            NotePadLog.warn(TAG, "syncRenameData error for voiceUuid is null");
            return;
        }
        if (mVoiceCardFileManager == null) {
            return;
        }
        Runnable syncChangeUi = () -> syncRenameDataInternal(voiceUuid, deleteOldAudioFile);
        mVoiceCardFileManager.syncRenameData(voiceUuid, audioList, tagList, deleteTagList,
            mdfTitleFlag, syncChangeUi);
    }

    /**
     * Stores the marks and pushes them; an empty uuid or null list does nothing.
     */
    public void syncMarkList(String voiceUuid, List<RecordVoiceMarkEntity> recordVoiceMarks) {
        if (!TextUtils.isEmpty(voiceUuid) && recordVoiceMarks != null) {
            if (mVoiceCardFileManager != null) {
                mVoiceCardFileManager.setMarkInfo(voiceUuid, recordVoiceMarks);
            }
            if (mMainHandler != null) {
                mMainHandler.post(() -> syncMarkListToJs(voiceUuid, recordVoiceMarks));
            }
        }
    }

    /**
     * Saves one recording under the public Music folder in a NotePad subfolder. A missing file,
     * full storage or a folder that cannot be made returns "". With convertRecord true, the file
     * is copied under a generated name and the folder path is returned on success. Otherwise the
     * ranges are cut into a generated path, at once when the remind flag is set or after the
     * dialog. The folder path is returned before the cut runs.
     */
    private String saveRecordToSounds(Context context, String mAudioUriString, String voiceUuid,
        boolean convertRecord, ArrayList<ArrayList<Long>> markList, String audioNameWhenRecording) {
        NotePadLog.info(TAG, "saveRecordToSounds.");
        if (context == null || TextUtils.isEmpty(mAudioUriString)) {
            NotePadLog.error(TAG, "audioUri is null or empty or mContext is null.");
            return "";
        }
        if (FileUtils2.isStorageFull(context)) {
            return "";
        }
        String audioDirPath = "";
        try {
            audioDirPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getCanonicalPath()
                + File.separator;
        } catch (IOException ioException) {
            NotePadLog.error(TAG,
                "saveRecordToSounds getExternalStoragePublicDirectory happen IOException.");
        }
        if (!DocumentUtils.makeAndCheckDirectory(audioDirPath)) {
            NotePadLog.error(TAG, "check or make sounds directory error.");
            return "";
        }
        String savePath = audioDirPath + "NotePad" + File.separator;
        if (!DocumentUtils.makeAndCheckDirectory(savePath)) {
            NotePadLog.error(TAG, "check or make notepad directory error.");
            return "";
        }
        try {
            File fromFile = new File(mAudioUriString);
            if (!fromFile.exists() || !fromFile.isFile()) {
                return "";
            }
            String fileName = FileUtils2.generateNotepadFileName(fromFile.getName());
            if (convertRecord) {
                boolean copyResult = false;
                try {
                    copyResult = FileUtils2.copyFileToDir(fromFile.getCanonicalPath(), savePath,
                        fileName);
                } catch (IOException ioException) {
                    NotePadLog.error(TAG, "saveRecordToSounds, IOException.");
                }
                return copyResult ? savePath : "";
            } else {
                // A null cut path stops with "".
                String filePath = FileUtils2.getCutAudioFilePath(fileName, savePath);
                if (filePath == null) {
                    return "";
                }
                // The stored flag decides whether to cut right away or ask first
                boolean displayDialog = DfxStore.getStore(context, "hinote_main_common")
                    .getBoolean("is_remind_cut_voice_wav", false);
                if (displayDialog) {
                    cutSpecificSpeakersAudio(context, voiceUuid, fromFile.getCanonicalPath(), markList,
                        filePath, audioNameWhenRecording);
                } else {
                    showCutOutAudioDialog(context, voiceUuid, fromFile.getCanonicalPath(), markList,
                        filePath, true, audioNameWhenRecording);
                }
                return savePath;
            }
        } catch (RuntimeException | IOException e) {
            // Runtime and IO failures return "".
            return "";
        }
    }

    static VoiceCardControlOpt accessVoiceCardControlCallBack(VoiceCardControlManager manager) {
        return manager.mVoiceCardControlCallBack;
    }

    static FrameLayout accessWebContainer(VoiceCardControlManager manager) {
        return manager.mWebContainer;
    }

    static VoiceCardFileManager accessVoiceCardFileManager(VoiceCardControlManager manager) {
        return manager.mVoiceCardFileManager;
    }

    static VoiceCardPlayerManager accessPlayVoiceManager(VoiceCardControlManager manager) {
        return manager.mPlayVoiceManager;
    }

    static void callDeleteVoiceData(VoiceCardControlManager manager, String noteUuid) {
        manager.deleteVoiceData(noteUuid);
    }

    static WaveCardCallBack getWaveViewCallback(VoiceCardControlManager manager) {
        return manager.mWaveViewCallback;
    }

    static VoiceCardRecorderManager getVoiceCardRecorderManager(VoiceCardControlManager manager) {
        return manager.mVoiceCardRecorderManager;
    }

    static int callGetAddedMarkCount(VoiceCardControlManager manager, long addMarkPosition, List<RecordVoiceMarkEntity> markList) {
        return manager.getAddedMarkCount(addMarkPosition, markList);
    }

    static List<RecordVoiceMarkEntity> callGetCurrentMarkList(VoiceCardControlManager manager, String uuid) {
        return manager.getCurrentMarkList(uuid);
    }

    static void callShowMorePopupInternal(VoiceCardControlManager manager, final String voiceUuid, PopLocation popLocation, View view, ViewGroup viewGroup, final int source, final String asrText, List<PopupWindowUtils.PopupItem> menuList, final Consumer<Boolean> consumer, final List<VoiceCardShowMoreInfo.Speaker> speakersList) {
        manager.showMorePopupInternal(voiceUuid, popLocation, view, viewGroup, source, asrText, menuList, consumer, speakersList);
    }

    static FrameLayout getWebContainer(VoiceCardControlManager manager) {
        return manager.mWebContainer;
    }

    static HwPopupWindow getVoiceEditPopupWindow(VoiceCardControlManager manager) {
        return manager.voiceEditPopupWindow;
    }

    static Activity callGetActivity(VoiceCardControlManager manager) {
        return manager.getActivity();
    }

    static BaseWebView getWebView(VoiceCardControlManager manager) {
        return manager.mWebView;
    }

    static void callSyncAudioMethod(VoiceCardControlManager manager, String voiceUuid, JsAudioMethodData jsAudioMethodData) {
        manager.syncAudioMethod(voiceUuid, jsAudioMethodData);
    }

    static void callSetAudioSource(VoiceCardControlManager manager, int source, int extra) {
        manager.setAudioSource(source, extra);
    }

    static void callShowControlMorePopupWindow(VoiceCardControlManager manager, String voiceUuid, VoiceCardPositionEntity entity, VoiceJsPopData clickData) {
        manager.showControlMorePopupWindow(voiceUuid, entity, clickData);
    }

    static Deque<String> callGetRecentEditNameDeque(VoiceCardControlManager manager) {
        return manager.getRecentEditNameDeque();
    }

    static void callSaveEditNameDeque(VoiceCardControlManager manager, Deque<String> deque) {
        manager.saveEditNameDeque(deque);
    }

    static boolean callIsShowSpeaker(VoiceCardControlManager manager, String uuid) {
        return manager.isShowSpeaker(uuid);
    }

    static void callShowAudioSpinnerListOrEditBtn(VoiceCardControlManager manager, String uuid, VoiceCardPositionEntity entity) {
        manager.showAudioSpinnerListOrEditBtn(uuid, entity);
    }

    static Activity accessActivity(VoiceCardControlManager manager) {
        return manager.getActivity();
    }
}
