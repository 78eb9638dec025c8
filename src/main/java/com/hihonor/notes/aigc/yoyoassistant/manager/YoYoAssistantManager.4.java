package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.material.chip.ChipGroup;
import com.hihonor.aipluginengine.pdk.utils.terminal.NetworkUtil;
import com.hihonor.android.os.BackgroundThreadEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.JsonUtils;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.KeywordsTask;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.overview.ChapterOverviewLlmRequester;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.YoyoAssistantUtils;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.ShareUtils;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import notes.voice.AgentHost;
import notes.voice.NoteDataBridge;
import content.ContentEscaper;
import logging2.NotePadLog;
import ui.text.TextPair;
import task.MeetingTask;
import task.PlaudTaskState;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String[] SUMMARY_TYPES = {"note-summary-general-report", "note-summary-brainstorming", "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting", "agi-record-summary", "note-summary-call", "learn-class-notes"};
    private boolean mIsPanelShowing;
    private View mBottomSpaceView;
    private int mBottomSpaceHeight;
    private ValueAnimator mPanelAnimator;
    private boolean mIsFinished;
    private KeywordsTask mKeywordsTask;
    private String mContentHash;
    private ChapterOverviewData mOverviewDataBean;
    private WebShareManagerForText mWebShareManager;
    private OptionItem mCoherenceDataBean;
    private TextPair mMindMapDataBean;
    private volatile boolean mIsRequestStarted;
    private String mNoteId;
    private String mMeetingContent;
    private long mLastUpdateTime;
    private String mNoteContent;
    public YoYoFragment yoYoFragment;
    private FrameLayout mBottomSheetLayout;
    private AgentWebViewWrapper mAgentWebViewWrapper;
    private Map<String, String> mLikeStatusMap = new HashMap<>();
    private List<RecordJsAsrMapData> mAsrMapDataList = new ArrayList<>();
    private int mSelectedIndex = 0;
    private int mRetryCount = 0;
    private long mStartTime = -1L;
    private String mPromptType = "";
    private String mVoiceUuid = "";
    private boolean mIsLoading = false;
    private boolean mIsNewNote = false;
    private boolean mIsSharePage = false;
    private String mMarkdownState = "";
    private String mRequestStatus = "";
    private final CyclicBarrier mBarrier = new CyclicBarrier(2);
    private final CyclicBarrier mSaveBarrier = new CyclicBarrier(2);
    private StringBuilder mResultBuilder = new StringBuilder();
    private final Activity mActivity;
    private final AgentHost mAgentHost;
    private SweepDownAnimManager mSweepDownAnimManager;
    private final Handler mHandler;
    private NoteDataBridge mNoteDataBridge;
    private final EditWebFragment mEditWebFragment;
    private AppendNoteManager mAppendNoteManager;
    private MessageStation mMessageStation;
    private LlmChapterOverviewManager mLlmChapterOverviewManager;

    /**
     * With no network, only the hint toast and the error handling run; no request, recall or start
     * message is sent. Otherwise, the optional runnable is posted to the handler and the task goes
     * to the streaming overview requester in the China region, or to AigcAgent elsewhere. Chapter
     * recall then begins, and a "start" message with code 0 is posted.
     */
    private void startRequest(Runnable runnable, OutlineTask task, String hint) {
        if (!NetworkUtil.isNetworkConnected(this.mActivity)) {
            showToast(hint);
            handleTaskError();
            return;
        }
        if (runnable != null) {
            this.mHandler.post(runnable);
        }
        if (CommonUtils2.isChinaRegion()) {
            ChapterOverviewLlmRequester.startOverviewStream(task, this.mOverviewDataBean, this.mAigcCallback);
        } else {
            AigcAgent.getInstance().postTask(task, this.mAigcCallback);
        }
        this.mLlmChapterOverviewManager.beginRecall(this.mOverviewCallback, this.mOverviewDataBean.getAsrIdTimeMap());
        postQaMessage(0, "", this.mPromptType, "start");
    }

    /**
     * Only "picture", "document" and "hdoc" are shared; any other style is just logged. "document"
     * uses DOCX when supported and PDF otherwise.
     */
    private void runShare(String style) {
        if ("picture".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style picture");
            this.mWebShareManager.shareByType(ShareProvider.ShareType.SHARE_TYPE_IMAGE, true);
            return;
        }
        if ("document".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style document");
            if (ShareUtils.isDocxSupported()) {
                this.mWebShareManager.shareByType(ShareProvider.ShareType.SHARE_TYPE_DOCX, true);
                return;
            }
            this.mWebShareManager.shareByType(ShareProvider.ShareType.SHARE_TYPE_PDF, true);
            return;
        }
        if ("hdoc".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style hdoc");
            this.mWebShareManager.shareByType(ShareProvider.ShareType.SHARE_TYPE_HDOC, true);
            return;
        }
        NotePadLog.error("YoYoAssistantManager", "startShareRun style error");
    }

    static long getStartTime(YoYoAssistantManager manager) {
        return manager.mStartTime;
    }

    static int accessSelectedTabIndex(YoYoAssistantManager manager) {
        return manager.getSelectedTabIndex();
    }

    private AlertDialog createSummaryFeedbackDialog(String prompt, String answer, boolean isChoice) {
        return createFeedbackDialog(prompt, answer, null, null, true, isChoice);
    }

    /**
     * Missing keys default to empty strings before the times are converted. Metrics are reported
     * on the handler, and only when one exists.
     */
    private void reportInfo(String query, Map<String, String> info) {
        String conversationId = info.getOrDefault("conversationId", "");
        String modelName = info.getOrDefault("modelName", "");
        long start = CommonUtils2.issueReportpoint(info.getOrDefault("startTime", ""));
        long end = CommonUtils2.issueReportpoint(info.getOrDefault("endTime", ""));
        NotePadLog.debug("YoYoAssistantManager", "report info:" + conversationId + "," + modelName + "," + start + "," + end);
        NotePadReporter.reportInformationComplainAigc(getPromptCategory(this.mPromptType), 1, conversationId, modelName, start, end, query);
        if (this.mHandler != null) {
            this.mHandler.post(() -> reportMetrics(modelName, conversationId, query, start, end));
        }
    }

    /**
     * When needClearContent is true, a new edit activity opens with the content. Otherwise, a
     * wisdom note is created with the current question type. Nothing happens when the manager is
     * null.
     */
    private void createNoteAfterSave(NoteWebViewManager noteWebViewManager, boolean needClearContent, String showContent) {
        NotePadLog.info("YoYoAssistantManager", "stopAndCreateWisdomNewNote saveEnd called");
        if (noteWebViewManager != null) {
            if (needClearContent) {
                noteWebViewManager.startToNewEditActivityFromQa(showContent);
            } else {
                noteWebViewManager.createWisdomNewNote(showContent, getQuestionType());
            }
        }
    }

    /**
     * Nothing loads when the background handler is unavailable.
     */
    private void startBackgroundLoad() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> loadInBackground(handler));
    }

    /**
     * Runs only in screen mode 1 with both the layout and the fragment present. The panel slides
     * up from its full height to zero. For example, with a height of 600 px, the translation is
     * 450 px at fraction 0.25 and 0 at the end.
     */
    private void startShowPanelAnimation() {
        if (this.mBottomSheetLayout == null || this.yoYoFragment == null || getScreenMode() != 1) {
            return;
        }
        int pixelValue = CommonUtils2.toPixels(this.mActivity, this.yoYoFragment.getPanelHeight(1));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.addUpdateListener((animation) -> {
            // Eased with DecelerateInterpolator(2.0), so most of the movement happens early in the
            // 300 ms.
            float translationY = pixelValue * (1.0f - ((Float) animation.getAnimatedValue()).floatValue());
            getBottomSheetLayout(YoYoAssistantManager.this).setTranslationY(translationY);
        });
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // The saving flag is cleared on both cancel and end, so it never stays set after
                // the animation stops.
                setSaving(YoYoAssistantManager.this, false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setSaving(YoYoAssistantManager.this, false);
                if (getEditFragment(YoYoAssistantManager.this) != null) {
                    getEditFragment(YoYoAssistantManager.this).enterEditStatusIfNeeded();
                    getEditFragment(YoYoAssistantManager.this).setAccessibilityForAIPanel(true, false);
                }
                if (yoYoFragment != null) {
                    int pixelValue2 = CommonUtils2.toPixels(getActivity(YoYoAssistantManager.this), yoYoFragment.getPanelHeight(1));
                    if (getBottomPanel(YoYoAssistantManager.this) != null) {
                        if (getBottomPanel(YoYoAssistantManager.this).getVisibility() != View.VISIBLE) {
                            getBottomPanel(YoYoAssistantManager.this).setVisibility(View.VISIBLE);
                        }
                        // The final height is recomputed from the fragment at the end, so a height
                        // change made during the animation is picked up.
                        setPanelHeight(pixelValue2);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                NotePadLog.info("YoYoAssistantManager", "startShowPanelAnimation onAnimationStart");
                // The saving flag is set for the whole animation, and the session is resumed as
                // soon as it starts.
                setSaving(YoYoAssistantManager.this, true);
                resumeSession(YoYoAssistantManager.this);
            }
        });
        animator.start();
    }

    static EditWebFragment getEditFragment(YoYoAssistantManager manager) {
        return manager.mEditWebFragment;
    }

    static void accessUpdateSummaryData(YoYoAssistantManager manager, String summary, String id) {
        manager.updateSummaryData(summary, id);
    }

    /**
     * Returns null when there is no activity or the layout fails to inflate. isBlock is true for
     * summary feedback and false for history feedback. The same selectedItems set is filled by the
     * chip listeners and read when the dialog is submitted.
     */
    private AlertDialog createFeedbackDialog(String prompt, String answer, EntityChatHistory chatHistory, String firstHistoryContent, boolean isBlock, boolean isChoice) {
        if (this.mActivity == null) {
            return null;
        }
        View contentView = View.inflate(this.mActivity, com.hihonor.notepad.R.layout.layout_summary_feedback_dialog, null);
        if (contentView == null) {
            return null;
        }
        ChipGroup feedbackGroup = (ChipGroup) contentView.findViewById(com.hihonor.notepad.R.id.feedback_chip_group);
        ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(-2, -2);
        HashSet<Integer> selectedItems = new HashSet<>();
        for (int id : FEEDBACK_ITEM_IDS) {
            View view = View.inflate(this.mActivity, com.hihonor.notepad.R.layout.layout_summary_feedback_chip, null);
            // Inflated views that are not HwButton are dropped without adding a chip.
            if (view instanceof HwButton) {
                HwButton hwButton = (HwButton) view;
                hwButton.setText(id);
                hwButton.setTextSize(this.mActivity.getResources().getDimension(com.hihonor.notepad.R.dimen.magic_text_size_body3));
                // Each chip gets a freshly generated id so the chips in the group never share an
                // id.
                hwButton.setId(View.generateViewId());
                feedbackGroup.addView(hwButton, -1, layoutParams);
                bindButtonSelection(hwButton, selectedItems, isChoice);
            }
        }
        return new AlertDialog.Builder(this.mActivity, 33948078).setTitle(com.hihonor.notepad.R.string.opinion_and_feedback).setView(contentView).setPositiveButton(com.hihonor.notepad.R.string.submit_content, (dialog, which) -> onFeedbackChoice(selectedItems, isBlock, prompt, answer, chatHistory, firstHistoryContent, dialog, which)).setNegativeButton(com.hihonor.notepad.R.string.cancel_feedback, (dialog, which) -> onDialogDismissed(isBlock, prompt, answer, chatHistory, firstHistoryContent, dialog, which)).create();
    }

    /**
     * Covers only the simple and detail abstract templates.
     */
    public static boolean isAbstractNote(String templateId) {
        return TextUtils.equals(templateId, "note-abstract-simple") || TextUtils.equals(templateId, "note-abstract-detail");
    }

    private void reportChatInfo(String query) {
        loadChatInfo(queryLatestChatHistory(this.mNoteId, this.mPromptType), map -> reportInfo(query, map));
    }

    private void updateLoadingTips() {
        AgentWebViewWrapper wrapper = this.mAgentWebViewWrapper;
        if (wrapper == null) {
            return;
        }
        wrapper.updateLoadingProgress(SummaryUtils.getGeneratingTips(this.mActivity, 0), SummaryUtils.getLoadingTips(this.mActivity));
    }

    /**
     * Recovered requests run inline on the calling thread and skip the barrier. Coherence requests
     * are submitted without waiting. All other types block this thread for up to one second on
     * mBarrier. Any exception, including a timeout, is only logged, and onRequestDispatched still
     * runs.
     */
    private void runWithBarrier(boolean isRecovered, Runnable task, String action, Runnable onFinally) {
        if (isRecovered) {
            this.mIsRequestStarted = true;
            task.run();
        } else if (isCoherenceNote(this.mPromptType)) {
            runAsync(this.mPromptType, task, action);
        } else {
            runAsyncWithCallbacks(this.mPromptType, task, action, onFinally);
            try {
                // mBarrier has two parties, so this await returns only once one other thread also
                // reaches it, or when the one-second limit expires.
                this.mBarrier.await(1L, TimeUnit.SECONDS);
            } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                NotePadLog.error("YoYoAssistantManager", "mBarrier await Exception");
            }
        }
        onRequestDispatched();
    }

    /**
     * The content is escaped and formatted before saving. Any active recording is stopped first,
     * with the original-recording flag prepared. The new note is created only inside the save
     * callback, after the current note has been saved.
     */
    private void stopAndCreateWisdomNewNote(String content, boolean needClearContent) {
        String showContent = YoyoAssistantUtils.formatShowContent(ContentEscaper.escape(content));
        EditWebFragment fragment = this.mEditWebFragment;
        if (fragment != null && fragment.getIsRecoding()) {
            VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(true);
            this.mEditWebFragment.stopRecording();
        }
        NotePadLog.info("YoYoAssistantManager", "stopAndCreateWisdomNewNote called");
        EditWebFragment editFragment = this.mEditWebFragment;
        if (editFragment != null) {
            NoteWebViewManager noteWebViewManager = editFragment.getNoteWebViewManager();
            if (noteWebViewManager != null) {
                noteWebViewManager.setIsNewAiSummaryNote(true);
            }
            this.mEditWebFragment.saveAndExitEditingStatus(() -> createNoteAfterSave(noteWebViewManager, needClearContent, showContent));
        }
        // The show state is set to 2 right away, without waiting for the save callback.
        setShowState(2);
    }

    static Handler getHandler(YoYoAssistantManager manager) {
        return manager.mHandler;
    }

    static boolean accessPanelExpanded(YoYoAssistantManager manager) {
        return manager.isPanelExpanded();
    }

    private AlertDialog createHistoryFeedbackDialog(String prompt, String answer, EntityChatHistory chatHistory, String firstHistoryContent, boolean isChoice) {
        return createFeedbackDialog(prompt, answer, chatHistory, firstHistoryContent, false, isChoice);
    }

    /**
     * Screen mode 2 uses the full-mode panel; every other mode uses the half-mode layout.
     */
    private void updatePanelByScreenMode(boolean isShow) {
        if (getScreenMode() == 2) {
            updateFullModePanel(isShow);
            return;
        }
        updateHalfModePanel(isShow);
    }

    /**
     * Resets the loading state and marks the prompt as started. The loading tips are refreshed 200
     * ms later, and only when the web view wrapper exists.
     */
    private void onPlaudTaskRunning(String prompt) {
        setLoadingFinished(false);
        AgentWebViewWrapper wrapper = this.mAgentWebViewWrapper;
        if (wrapper != null) {
            wrapper.notifyStatus(prompt, "start");
            this.mHandler.postDelayed(() -> updateLoadingTips(), 200L);
        }
    }

    /**
     * The tab defaults to ASR when the prompt type matches none of the listed note kinds. The
     * checks run in order, so the first match wins.
     */
    private void switchToCurrentTab() {
        String tabKey = RenderConfig.ETabKey.ASR.getValue();
        if (isOverviewNote(this.mPromptType)) {
            tabKey = RenderConfig.ETabKey.OVERVIEW.getValue();
        } else if (isMeetingSummaryNote(this.mPromptType)) {
            tabKey = RenderConfig.ETabKey.SUMMARY.getValue();
        } else if (isCoherenceNote(this.mPromptType)) {
            tabKey = RenderConfig.ETabKey.COHERENCE.getValue();
        } else if (isMindMapNote(this.mPromptType)) {
            tabKey = RenderConfig.ETabKey.MIND.getValue();
        }
        NoteDataBridge bridge = this.mNoteDataBridge;
        if (bridge != null) {
            bridge.switchTab(tabKey, true);
        }
    }

    static int getRetryCount(YoYoAssistantManager manager) {
        return manager.mRetryCount;
    }

    static boolean accessSummaryTaskRunning(YoYoAssistantManager manager) {
        return manager.isSummaryTaskRunning();
    }

    /**
     * A request is started only after the message station reports a saved state. That saved
     * markdown state becomes the voice id used by the ASR loading.
     */
    private void onStateChanged(Boolean changed) {
        MessageStation station = this.mMessageStation;
        if (station != null && station.isStateSaved()) {
            this.mVoiceUuid = this.mMessageStation.getMarkdownState();
            NotePadLog.info("YoYoAssistantManager", "messageStation mVoiceUuid:" + this.mVoiceUuid);
            startRequestLLM(false, "", null);
        }
    }

    /**
     * When a chat history with a message exists, the new status is written to the database under
     * its messageId. Otherwise, it is kept only in mLikeStatusMap under likeStatusKey. An empty
     * status or key is ignored in both cases.
     */
    private void updateLikeStatus(EntityChatHistory history, String likeInfo) {
        if (history == null) {
            // A null history is replaced by the latest stored history for this note and prompt
            // type.
            history = queryLatestChatHistory(this.mNoteId, this.mPromptType);
        }
        if (history != null && !TextUtils.isEmpty(history.message)) {
            String messageId = history.messageId;
            Map map = JsonUtils.toMap(likeInfo);
            if (map != null && messageId != null) {
                String likeStatus = (String) map.get("likeStatus");
                NotePadLog.debug("YoYoAssistantManager", "original like status: " + history.data2 + ", update like status to: " + likeStatus + ", for msg: " + messageId);
                if (!TextUtils.isEmpty(likeStatus)) {
                    AppDatabase.getDatabase().aigcHistoryDao().updateLikeStatus(messageId, likeStatus);
                }
            }
        } else {
            Map map = JsonUtils.toMap(likeInfo);
            if (map != null) {
                String likeStatus = (String) map.get("likeStatus");
                String likeStatusKey = (String) map.get("likeStatusKey");
                NotePadLog.debug("YoYoAssistantManager", "original like likeStatusKey: " + likeStatusKey + ", update like status to: " + likeStatus);
                if (!TextUtils.isEmpty(likeStatusKey) && !TextUtils.isEmpty(likeStatus)) {
                    this.mLikeStatusMap.put(likeStatusKey, likeStatus);
                }
            }
        }
    }

    /**
     * The current bean is replaced only by a non-null value from the bridge, so an earlier value
     * survives a null result.
     */
    private void loadCoherenceData() {
        if (this.mNoteDataBridge == null) {
            return;
        }
        OptionItem optionItem = this.mNoteDataBridge.getCoherenceDataBean(true);
        if (optionItem != null) {
            this.mCoherenceDataBean = optionItem;
        }
    }

    static boolean isLoading(YoYoAssistantManager manager) {
        return manager.mIsLoading;
    }

    static void accessHandleQaResult(YoYoAssistantManager manager, String result, String status, boolean isEnd) {
        manager.handleQaResult(result, status, isEnd);
    }

    private void dismissLoading() {
        AgentWebViewWrapper wrapper = this.mAgentWebViewWrapper;
        if (wrapper == null) {
            NotePadLog.error("YoYoAssistantManager", "dismissLoading mAgentWebViewWrapper not found.");
            return;
        }
        wrapper.sendText(false, getStyleFlag(this.mSelectedIndex), false);
    }

    /**
     * Treats null, "" and "{}" as empty; whitespace or other empty JSON forms are not.
     */
    public static boolean isEmptyJson(String json) {
        return TextUtils.isEmpty(json) || TextUtils.equals(json, "{}");
    }

    private void showOfflineMeetingToast() {
        Context context = this.mActivity;
        if (context != null) {
            String tips = context.getResources().getString(com.hihonor.notepad.R.string.offline_meeting_not_support_toast);
            Toast.makeText(this.mActivity, tips, 0).show();
        }
    }

    /**
     * The spacer is VISIBLE only for a nonzero height outside full-screen mode; otherwise it is
     * GONE. The height is still stored and applied either way.
     */
    private void setBottomSpaceHeight(int height) {
        this.mBottomSpaceView.setVisibility(height != 0 && !isPanelFullScreen() ? 0 : 8);
        ViewGroup.LayoutParams layoutParams = this.mBottomSpaceView.getLayoutParams();
        layoutParams.height = height;
        this.mBottomSpaceHeight = height;
        this.mBottomSpaceView.setLayoutParams(layoutParams);
    }

    /**
     * Abstract and note-based templates hash the raw note content. Meeting summaries hash the
     * trimmed meeting content. Text notes hash the untrimmed note content. Coherence and overview
     * use their own hashes. Any other type leaves mContentHash unchanged.
     */
    private void computeContentHash() {
        if (!isAbstractNote(this.mPromptType) && !isNoteBasedTemplate(this.mPromptType)) {
            if (isMeetingSummaryNote(this.mPromptType)) {
                this.mContentHash = CommonUtils2.digest("SHA-256", this.mMeetingContent.trim());
                return;
            }
            if (isTextNote(this.mPromptType)) {
                this.mContentHash = CommonUtils2.digest("SHA-256", this.mNoteContent);
                return;
            }
            if (isCoherenceNote(this.mPromptType)) {
                computeCoherenceHash();
                return;
            }
            if (isOverviewNote(this.mPromptType)) {
                computeOverviewHash();
            }
            return;
        }
        this.mContentHash = CommonUtils2.digest("SHA-256", this.mNoteContent);
    }

    /**
     * Returns true only while the task is RUNNING, so the caller must not start a new request. A
     * finished task with a result is applied on the handler, but this still returns false.
     */
    private boolean tryAttachRunningPlaudTask(String noteId, String prompt) {
        MeetingTask task = MeetingSummaryManager.getInstance().getTask(SummaryUtils.buildTaskKey(noteId, prompt));
        if (task == null) {
            return false;
        }
        NotePadLog.info("YoYoAssistantManager", "tryAttachRunningPlaudTask\uff1a" + task.getState());
        if (PlaudTaskState.RUNNING == task.getState()) {
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.post(() -> onPlaudTaskRunning(prompt));
            }
            return true;
        }
        if (PlaudTaskState.SUCCESS == task.getState() && !TextUtils.isEmpty(task.getResult())) {
            Handler handler = this.mHandler;
            if (handler != null) {
                handler.post(() -> applyFinishedPlaudTask(task));
            }
        }
        return false;
    }

    static boolean isFinished(YoYoAssistantManager manager) {
        return manager.mIsFinished;
    }

    static void accessPostErrorRemind(YoYoAssistantManager manager, TaskResult2 result) {
        manager.postErrorRemind(result);
    }

    /**
     * mVoiceUuid selects the ASR source. An underscore-joined list concatenates each id's meeting
     * text in order and adds one ASR entry per id. "0" wraps the current mMeetingContent as a
     * single speaker1 entry. Any other value is looked up as a single id.
     */
    private void loadAsrData() {
        if (this.mNoteDataBridge == null) {
            return;
        }
        // The list is rebuilt on every call, so entries from an earlier voice selection never
        // remain.
        this.mAsrMapDataList.clear();

        if (this.mVoiceUuid.contains("_")) {
            String[] ids = this.mVoiceUuid.split("_");
            StringBuilder text = new StringBuilder();
            for (String id : ids) {
                String speaker = this.mNoteDataBridge.getMeetingSummaryBeanData(id);
                if (speaker != null) {
                    // A null text for an id is skipped, but that id's ASR map data is still added,
                    // so the two may differ in count.
                    text.append(speaker);
                }
                this.mAsrMapDataList.add(this.mNoteDataBridge.getAsrMapData(id));
            }
            this.mMeetingContent = text.toString();
        } else if ("0".equals(this.mVoiceUuid)) {
            RecordJsAsrMapData data = new RecordJsAsrMapData();
            data.setVersion("2.0");
            ArrayList<RecordJsAsrContent> list = new ArrayList<>();
            RecordJsAsrContent rawList = new RecordJsAsrContent(0, 1, "speaker1", this.mMeetingContent);
            list.add(rawList);
            data.setList(list);
            this.mAsrMapDataList.add(data);
        } else {
            this.mMeetingContent = this.mNoteDataBridge.getMeetingSummaryBeanData(this.mVoiceUuid);
            this.mAsrMapDataList.add(this.mNoteDataBridge.getAsrMapData(this.mVoiceUuid));
        }
        // The hash is taken over trimmed text, so leading or trailing whitespace alone does not
        // change it.
        this.mContentHash = CommonUtils2.digest("SHA-256", this.mMeetingContent.trim());
    }

    private static boolean isAbstractSimple(String templateId) {
        return TextUtils.equals(templateId, "note-abstract-simple");
    }

    private void onTabChanged(Boolean changed) {
        updateSelectedTab(0);
    }

    private void loadChatInfoByMessage(String messageId, Consumer consumer) {
        loadChatInfoFrom(getChatHistoryByMessage(messageId), consumer);
    }

    /**
     * A null mind map bean from the bridge keeps the earlier one.
     */
    private void loadMindMapData() {
        if (this.mNoteDataBridge == null) {
            return;
        }
        TextPair textPair = this.mNoteDataBridge.getMindMapDataBean(true);
        if (textPair != null) {
            this.mMindMapDataBean = textPair;
        }
    }

    /**
     * Loading is shown only for the "start" status; other statuses do nothing here.
     */
    private void tryShowLoading(String status) {
        if (this.mAgentWebViewWrapper == null) {
            NotePadLog.error("YoYoAssistantManager", "tryShowLoading mAgentWebViewWrapper not found.");
            return;
        }
        if ("start".equals(status)) {
            this.mAgentWebViewWrapper.sendText(true, getStyleFlag(this.mSelectedIndex), false);
        }
    }

    static boolean isNewNote(YoYoAssistantManager manager) {
        return manager.mIsNewNote;
    }

    static void accessPostQaMessageDetail(YoYoAssistantManager manager, int code, String content, String promptType, String status, String conversationId, String modelName) {
        manager.postQaMessageDetail(code, content, promptType, status, conversationId, modelName);
    }

    private String mapYoYoKey(String key) {
        return MeetSummaryUtils.ensureNonEmptyId(key);
    }

    public static boolean isCoherenceNote(String templateId) {
        return TextUtils.equals(templateId, "note-coherence");
    }

    private void onSummaryUpdated(String summary, String id, Boolean isUpdate) {
        updateSummaryData(summary, id);
    }

    private void runAsync(String content, Runnable task, String action) {
        ThreadManager.getInstance().submit(() -> runTask(content, task, action));
    }

    /**
     * A null overview from the bridge keeps the earlier overview data.
     */
    private void loadOverviewData() {
        if (this.mNoteDataBridge == null) {
            return;
        }
        ChapterOverviewData data = this.mNoteDataBridge.getOverviewDataBean(true);
        if (data != null) {
            this.mOverviewDataBean = data;
        }
    }

    static boolean isPanelShowing(YoYoAssistantManager manager) {
        return manager.mIsPanelShowing;
    }

    static void accessPostQaMessage(YoYoAssistantManager manager, int code, String content, String promptType, String status) {
        manager.postQaMessage(code, content, promptType, status);
    }
}
