package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.MinutesTask;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.PolishTask;
import com.hihonor.notes.aigc.PolishTask2;
import com.hihonor.notes.aigc.RewriteTask;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.TypesettingTask;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.AbstractTask;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.office.aigc.AigcApplication;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.ui.YoYoFragment;
import logging2.NotePadLog;
import network.stream.StreamingJsonParser2;
import notes.voice.AgentFinishListener;
import notes.voice.AgentHost;
import notes.voice.NoteDataBridge;
import ui.text.TextPair;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.function.Supplier;
import org.json.JSONException;
import org.json.JSONObject;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "YoYoAssistantManager";

    private AgentWebViewWrapper mAgentWebView;
    private FrameLayout mBottomSheetLayout;
    public YoYoFragment mYoYoFragment;
    private ViewGroup container;
    private View mView;
    private SweepDownAnimManager animController;
    private final Handler mHandler;

    // --- 核心数据 ---
    private WebShareManagerForText recordHelper;
    private ChapterOverviewData overviewData;
    private TextPair mindMapData;
    private String mNoteUuid;
    private OptionItem coherenceData;
    private CoherenceProcessor coherenceController;

    // --- 状态控制 ---
    private int agentMode;
    private boolean isFinished;

    private int pageIndex = 0;
    private final AgentHost animationController;
    private Supplier<RecordSession> dataSupplier;
    private AppendNoteManager appendNoteManager;
    private NoteDataBridge aiTaskListener;
    private final EditWebFragment editFragment;
    private MessageStation mMessageStation;
    private final AgentCallback agentCallback = new AgentCallbackImpl(this);
    private String mContentDigest;
    private String mNoteContent;
    private String mNoteFullText;
    private TextAttachBean mAttachBean;
    private TextAttachBean mAttachBean2;
    private String mDialogInput;
    private TextAttachBean mPageAttachBean;
    private final Activity activity;
    private int mCardType = -1;
    private Map<String, String> likeStatusMap = new HashMap<>();
    private String mQuestionType = "";
    // 消息中的问题类型来源
    private int mQaCount = 0;

    private String mVoiceUuid = "";
    private boolean isStop = false;
    private static final String[] SUMMARY_TYPES = {"note-summary-general-report", "note-summary-brainstorming",
            "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting",
            "agi-record-summary", "note-summary-call", "learn-class-notes"};
    private String mLastVoiceUUid = "";
    private String mPendingText;
    private String mLastCardUUid = "";
    private int mSelectedIndex = -1;
    private boolean hasStarted;
    private int textCount;
    private boolean mCoherenceHasResult = false;
    private boolean mCoherenceHasError = false;
    // 追踪屏障是否已被提前突破
    private volatile boolean isBarrierBypassed;

    // --- 编辑器视图 ---
    private View rootView;

    // 两方屏障，每次请求前重置
    private final CyclicBarrier keywordsBarrier = new CyclicBarrier(2);
    /**
     * Forwards each parsed JSON chunk as an intermediate ("mid") message.
     */
    StreamingJsonParser2 chunkParser = new StreamingJsonParser2(new StreamingJsonParser2.Listener() {
        @Override
        public void onJsonObject(String json) {
            // Each complete JSON object from the stream is sent as a "mid" message tagged with the
            // current question type.
            postChunkMessage(0, json, mQuestionType, "mid");
        }
    });
    public void fetchHtmlContent(final ValueCallback<String> callback) {
        AgentWebViewWrapper agentWebViewWrapper = mAgentWebView;
        if (agentWebViewWrapper == null) {
            return;
        }
        agentWebViewWrapper.queryNoteText(callback);
    }

    public void updateYoYoStatus(boolean showYoYoIcon, boolean needSyncStatus) {
        if (editFragment != null) {
            if (needSyncStatus) {
                editFragment.updateYoYoSideOrSheetStatus(showYoYoIcon);
            }
            editFragment.updateYoYoButtonStatus(showYoYoIcon);
        }
    }

    //通知动画执行
    public void runAnimation(AgentFinishListener finishAction, boolean needFinishNow) {
        if (animationController != null) {
            animationController.bindAgent(finishAction, needFinishNow);
        }
    }


    //开始新问题
    public void startNewQuestion(String questionType, String uuid, boolean isFromQa, String style) {
        // A null question type ends the call before any state changes.
        if (questionType == null) {
            return;
        }
        refreshYoYoData(questionType);
        this.mVoiceUuid = uuid;
        if (mMessageStation != null) {
            mMessageStation.setMarkdownState(uuid);
        }
        this.mQuestionType = questionType;
        // The panel is hidden when the request reports completion.
        Runnable onFinish = this::notifyHide;
        updateConfirmAction();
        startRequestLLM(isFromQa, style, onFinish);
        postOnMainHandler();
        scheduleMainUpdate();
        // Like state is keyed by note, question type and style, e.g.
        // "n1_note-abstract-simple_brief"; a new question clears the like state of that exact
        // combination.
        String key = mNoteUuid + "_" + mQuestionType + "_" + style;
        likeStatusMap.remove(key);
    }


    /**
     * 检查文本字数是否达到最小要求，不足时提示用户
     */
    public boolean checkTextCountMin(String questionType) {
        if (getActiveAttachBean() == null) {
            NotePadLog.error(TAG, "checkTextCountMinForParagraph: mParagraphAttachBean null");
            return false;
        }
        TextAttachBean attachBean = getActiveAttachBean();
        int textCount = attachBean.getTextCount();
        boolean isOverTextNum = attachBean.isOverTextNum();
        // Format templates need at least 20 characters, every other type at least 2; e.g. a
        // 15-character note passes a rewrite but is refused for formatting.
        int limit = isFormatTemplate(questionType) ? 20 : 2;
        NotePadLog.info(TAG,"checkTextCountMin for" + this.mQuestionType + " textCount:" + textCount + " overTextNum:" + isOverTextNum);
        // With no activity no toast can be shown, so a short text is then accepted.
        if (textCount < limit && this.activity != null) {
            // When an audio layout is showing, a type-specific message is shown instead of the
            // generic minimum-words toast.
            if (isAudioLayoutVisible()){
                NotePadLog.debug(TAG, "checkTextCountMinForParagraph audio layout is visible.");
                String text = isFormatTemplate(questionType)
                        ? this.activity.getResources().getString(R.string.toast_format_only_asr)
                        : isPolishTemplate(questionType)
                        ? this.activity.getResources().getString(R.string.toast_polish_only_asr)
                        : isNoteCorrection(questionType)
                        ? this.activity.getResources().getString(R.string.toast_correction_only_asr)
                        : this.activity.getResources().getString(R.string.toast_length_rewrite_only_asr);
                showToast(text);
            } else {
                String text = this.activity.getString(R.string.generate_format_min_words, limit);
                NotePadLog.debug(TAG, "generate less min words for " + this.mQuestionType + " textCount is:" + textCount);
                showToast(text);
            }
            return false;
        }
        return true;
    }

    /**
     * 音频布局是否已出现
     * */
    public boolean isAudioLayoutVisible(){
        // Visible means the meeting summary list is non-empty; null or empty counts as hidden.
        return CollectionUtils.isNotEmpty(getMeetingSummaryList());
    }

    public void processActionConfirm(final String data, final String messageType) {
        NotePadLog.debug(TAG, "processActionConfirm");
        // In screen mode 2 the host animation runs instead of the bottom sheet hide; in both paths
        // the confirm runs only after the animation finishes.
        if (getScreenMode() == 2) {
            runAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return false;
                }

                @Override
                public void onAnimationFinish() {
                    handleConfirmAction(data, messageType, false);
                }
            }, false);
            return;
        }
        startHiddenBottomSheetAnimation(new AgentFinishListener() {
            @Override
            public boolean needFinishAgentNow() {
                return false;
            }

            @Override
            public void onAnimationFinish() {
                handleConfirmAction(data, messageType, false);
            }
        });
    }

    /**
     * 是否选中内容
     */
    public boolean hasSelection() {
        if (mAttachBean2 != null) {
            return mAttachBean2.isHasSelection();
        }
        return false;
    }

    public void processCancelLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processCancelLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + mNoteUuid +
                " mQuestionType: " + mQuestionType);
        // Like, dislike and cancel are run on the worker pool; the message id is only logged, the
        // key comes from the current note and question type.
        ThreadManager.getInstance().submit(() -> doCancelLikeItem(themeType));
    }

    public void hideBottomSheetImmediate(boolean needDestroyAgent) {
        NotePadLog.debug(TAG, "hideBottomSheetImmediate needDestroy: " + needDestroyAgent);
        if (mYoYoFragment != null) {
            // Order matters: the fragment is told about the state change before the panel height
            // and translation are reset and the panel hidden.
            mYoYoFragment.notifyWebViewState(5);
        }
        adjustPanelHeight(0);
        if (needDestroyAgent) {
            // The show state is cleared only when the agent itself is to be destroyed; a plain
            // hide keeps it.
            setShowState(0);
        }
        if (mBottomSheetLayout != null) {
            mBottomSheetLayout.setTranslationY(0);
        }
        setPanelVisible(false);
    }

    public void processClickLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processClickLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + mNoteUuid +
                " mQuestionType: " + mQuestionType);
        ThreadManager.getInstance().submit(() -> doClickLikeItem(themeType));

    }

    public void startAgent(int rootId) {
        NotePadLog.debug(TAG, "startAgent init");
        // Without a note id no fragment is created, because the id is its file path argument.
        if (TextUtils.isEmpty(mNoteUuid)) {
            NotePadLog.debug(TAG, "initAgentView mNoteUuid empty return");
            return;
        }
        AigcApplication.attachBaseContext(activity);
        // The fragment and its view are built only once; later calls only reapply the layout and
        // lite-mode guide.
        if (mYoYoFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_FILE_PATH", mNoteUuid);
            bundle.putString("businessTag", "agi-note");
            mYoYoFragment = YoYoFragment.init(bundle);
            container = rootView.findViewById(rootId);
            // An early return here leaves the fragment created but without a view; the next call
            // will skip creation because the fragment is no longer null.
            if (container == null) {
                NotePadLog.debug(TAG, "initAgentView mParent null return");
                return;
            }
            mYoYoFragment.setBusinessType("note");
            mYoYoFragment.setAgentCallback(agentCallback);
            mYoYoFragment.setIsNotePhoneState(getStyleFlag(agentMode));
            mYoYoFragment.setNeedHideWebShadow(isLargeScreenEditor() && agentMode == 1);

            if (editFragment != null) {
                mYoYoFragment.setIsFromCollectCenter(editFragment.isFromCollectCenter());
            }
            // Card types 12 and 13 use the audio path, 20 and 14 the coherence key, 21 the
            // overview task id and 22 the mind map first value to tag the clicked card.
            if (mCardType == 13 || mCardType == 12) {
                if (dataSupplier != null) {
                    String voiceUuid = buildVoiceUuid("", dataSupplier.get().getAudioPath());
                    mYoYoFragment.setClickCardVoiceUuid(voiceUuid);
                }
                // The summary generator is closed only when no sweep animation exists, nothing has
                // started yet and the voice id is not the "0" placeholder.
                if (!hasAnimManager() && !hasStarted && !"0".equals(mVoiceUuid)) {
                    mYoYoFragment.setNoteSummaryGenAction("close");
                }
            } else if (mCardType == 20 || mCardType == 14) {
                // These branches require the task listener to be set; when the card's bean is
                // missing, the view is never created.
                OptionItem coherenceDataBean = aiTaskListener.getCoherenceDataBean(false);
                if (coherenceDataBean == null) {
                    return;
                }
                mYoYoFragment.setClickCardVoiceUuid("coherence" + coherenceDataBean.getKey());
            } else if (mCardType == 21) {
                ChapterOverviewData overviewData = aiTaskListener.getOverviewDataBean(false);
                if (overviewData == null) {
                    return;
                }
                String voiceUuid = buildVoiceUuid("overview", overviewData.getTaskId());
                mYoYoFragment.setClickCardVoiceUuid(voiceUuid);
            } else if (mCardType == 22) {
                TextPair mindMapDataBean = aiTaskListener.getMindMapDataBean(false);
                if (mindMapDataBean == null) {
                    return;
                }
                String voiceUuid = buildVoiceUuid("mindmap", mindMapDataBean.getFirst());
                mYoYoFragment.setClickCardVoiceUuid(voiceUuid);
            }

            changeLayout(agentMode);
            mView = mYoYoFragment.onCreateView(activity, LayoutInflater.from(activity), container);
            container.addView(mView);
            // In bottom sheet mode the sheet starts pushed down by the full panel height so it can
            // slide into view.
            if (agentMode == 1) {
                int heightPx = CommonUtils2.dp2px(activity, mYoYoFragment.getPanelHeight(1));
                mBottomSheetLayout.setTranslationY(heightPx);
            }
        }
        changeLayout(agentMode);
        if (CommonUtils2.isLiteMode()) {
            postQaGuideTask();
        }
    }

    public void processDisLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processDisLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + mNoteUuid +
                " mQuestionType: " + mQuestionType);
        ThreadManager.getInstance().submit(() -> toggleDislikeItem(themeType));
    }

    public void startRequestLLM(boolean isFromQA, String style, Runnable onFinish) {
        NotePadLog.debug(TAG, "startRequestLLM");
        // Every new request starts unfinished; the flag is only set back by the completion path of
        // the task started below.
        isFinished = false;
        // Cleared together with the barrier reset so a bypass recorded for the previous request
        // cannot leak into this one.
        isBarrierBypassed = false;
        // Re-arm the two-party barrier before every request; a barrier left broken by an earlier
        // request would otherwise make the next wait fail at once instead of pairing up.
        keywordsBarrier.reset();
        // Reset the buffered text so a chunk held over from the last request is never merged into
        // this answer.
        mPendingText = "";
        String toastRequest = activity.getString(R.string.toast_network_error);
        if (isAbstractNote(mQuestionType)) {
            AigcTask task;
            if (TextUtils.equals(mQuestionType, "note-abstract-simple")) {
                task = new AbstractTask(mNoteUuid, "note-abstract-simple", "simple", mNoteContent,
                        0, countPendingTabs());
            } else {
                task = new AbstractTask(mNoteUuid, "note-abstract-detail", "detail", mNoteContent,
                        1, countPendingTabs());
            }
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(mNoteContent);
            }
            // The digest is taken over the full note text, not the content sent to the task, so
            // the same note yields the same digest whatever part was attached.
            mContentDigest = CommonUtils2.digest("SHA-256", mNoteFullText);

            AigcTask finalTask = task;
            runWithBarrier(isFromQA, () -> runTextTask(onFinish, finalTask, toastRequest), style, onFinish);
            return;
        }

        if (isSummaryTemplate(mQuestionType)) {
            // The chosen summary template is persisted before the request starts, so it is
            // remembered even if this request fails.
            PreferenceUtil2.setRecordingTranscriptTemplateId(mQuestionType);
            showPageDelayUpdate();
            isStop = false;
            // Cleared so that the first voice card of this run is treated as new rather than
            // matched against the previous run.
            mLastVoiceUUid = "";

             if (TemplateManager.getInstance().isNoteTemplateId(mQuestionType)) {
                 runWithBarrier(isFromQA, () -> startSummaryTask(toastRequest, onFinish), style, onFinish);
             } else {
                 // A null voice id falls back to the literal "0"; an empty string is passed
                 // through as is.
                 String id = mVoiceUuid != null ? mVoiceUuid : "0";
                 AigcTask task = new MinutesTask(mNoteUuid, resolveSummaryTemplate(), id, this.mDialogInput.trim(), countPendingTabs());
                 if (!CommonUtils2.isLiteMode()) {
                     task.setMimeType(this.mDialogInput.trim());
                 }

                 // Here the digest covers the trimmed dialog input, the same string passed to the
                 // minutes task, so it changes only when the transcript text changes.
                 mContentDigest = CommonUtils2.digest("SHA-256", this.mDialogInput.trim());
                 runWithBarrier(isFromQA, () -> runSummaryTask(onFinish, task, toastRequest), style, onFinish);
             }

        } else if (isFormatTemplate(mQuestionType)) {
            String text = "";
            if (mAttachBean != null) {
                text = mAttachBean.getNoteText();
            }
            TypesettingTask task = new TypesettingTask(mNoteUuid, mQuestionType, text, countPendingTabs());
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(mNoteContent);
            }

            mContentDigest = CommonUtils2.digest("SHA-256", mNoteFullText);
            runWithBarrier(isFromQA, () -> runCardTask(onFinish, task, style, toastRequest), style, onFinish);

        } else if (isRewriteTemplate(mQuestionType)) {
            String text;
            if (isShortenTemplate(this.mQuestionType)) {
                // Shorten works on the page-level attach bean, every other rewrite on the
                // selection bean; both beans must be set before a rewrite question reaches here.
                text = mPageAttachBean.getNoteText();
            } else {
                text = mAttachBean2.getNoteText();
            }

            AigcTask task;
            // Polish is checked before correction, and anything else falls through to a plain
            // rewrite task.
            if (isPolishTemplate(this.mQuestionType)) {
                task = new PolishTask(mNoteUuid, mQuestionType, text, countPendingTabs());
            } else if(isNoteCorrection(this.mQuestionType)) {
                task = new PolishTask2(mNoteUuid, mQuestionType, text, countPendingTabs());
            }else {
                task = new RewriteTask(mNoteUuid, mQuestionType, text, countPendingTabs());
            }
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(mNoteContent);
            }
            mContentDigest = CommonUtils2.digest("SHA-256", mNoteFullText);
            AigcTask finalTask2 = task;
            runWithBarrier(isFromQA, () -> runSimpleTask(onFinish, finalTask2, toastRequest), style, onFinish);
        } else if (isCoherenceNote(this.mQuestionType)) {
            NotePadLog.debug(TAG, "isCoherenceResponse start.");
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                OptionItem bean = dataListener.getCoherenceDataBean(false);
                if (bean != null) {
                    coherenceData = bean;
                }
            }
            updateDigest();
            // The processor is reset and both outcome flags cleared before the new data bean and
            // callback are attached, so no result from an earlier run is counted.
            coherenceController.reset();
            mCoherenceHasResult = false;
            mCoherenceHasError = false;

            coherenceController.setCurrentVoiceCoherenceDataBean(coherenceData);
            coherenceController.setPushMessageCallback(coherenceListener);
            runWithBarrier(isFromQA, () -> startCoherenceTask(onFinish, toastRequest), style, onFinish);
        } else if (isChapterOverviewRecall(mQuestionType)) {
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                ChapterOverviewData bean = dataListener.getOverviewDataBean(false);
                if (bean != null) {
                    overviewData = bean;
                }
                // Checked against the field, not the fresh bean, so a previously cached overview
                // is reused when the bridge returns null; nothing starts if neither exists.
                if (overviewData != null) {
                    loadAsrData();
                    OutlineTask task = new OutlineTask(mNoteUuid, overviewData.getTaskId(), overviewData.getLlmJson(), countPendingTabs());
                    runWithBarrier(isFromQA, () -> startRequest(onFinish, task, toastRequest), style, onFinish);
                }
            }
        } else if (isMindMapPrompt(mQuestionType)) {
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                TextPair bean = dataListener.getMindMapDataBean(false);
                if (bean != null) {
                    mindMapData = bean;
                }
            }
            // The mind map question goes straight to the fragment's voice ask and bypasses the
            // barrier and task path used by the other types.
            if (mYoYoFragment != null && mindMapData != null) {
                mYoYoFragment.startVoiceAsk(mQuestionType, mindMapData.getSecond());
            }
        }
    }

    /**
     * Writes the card result back into the note through the web bridge on the main thread.
     *
     * @param markdownValue formatted markdown to insert into the note.
     */
    public void insertToNoteWithCard(final String markdownValue) {
        if (editFragment == null) {
            return;
        }
        NotePadLog.debug(TAG, "insertToNoteWithCard value: "
                + ((TextUtils.isEmpty(markdownValue)) ? "empty" : markdownValue.length()));
        final JsWebBridge webBridge = editFragment.getWebBridge();
        // Insertion into the web view is posted to the handler because bridge calls must run on
        // the main thread.
        if (webBridge != null && mHandler != null) {
            mHandler.post(() -> insertCardContent(webBridge, markdownValue));
        } else {
            NotePadLog.error(TAG, "insertToNoteWithCard webBridge or mHandler is null");
        }
    }

    /**
     * 处理消息数据
     *
     * @param value       消息json数据
     * @param questionType 消息类型
     * @param action      操作
     */
    public void processMessageNoteAction(String value, String questionType, String action) {
        NotePadLog.info(TAG, "processMessageNoteAction messageType:" + questionType + " action:" + action);
        switch (action) {
            case "inserttext":
                NotePadLog.debug(TAG, "processMessageNoteAction inserttext");
                if (editFragment != null) {
                    // 切换之前关闭音频浮层
                    editFragment.closeWavAudioLayout(true);
                    JsWebBridge webBridge = editFragment.getWebBridge();
                    mHandler.post(() -> fetchNoteElementInfo(questionType, webBridge, value));
                }
                break;
            case "sender":
                LogUtils.info(TAG, "processMessageNoteAction handle copy content");
                getDataForClipboard(this::copyToClipboard);
                break;
            case "share":
                NotePadLog.info(TAG, "processMessageNoteAction share");
                String style = "";
                try {
                    JSONObject obj = new JSONObject(value);
                    // A missing style leaves it empty, which takes the non-button share path.
                    style = obj.getString("style");
                } catch (JSONException e) {
                    LogUtils.error(TAG, "JSONException");
                }
                NotePadLog.info(TAG, "processMessageNoteAction share style：" + style);
                if ("button".equals(style)) {
                    createRecordController(questionType);
                } else {
                    runShare(style);
                }
                break;

            case "createNewNote":
                NotePadLog.info(TAG, "processMessageNoteAction createNewNote");
                // An empty JSON or one carrying only an empty voice id counts as no content, so
                // the note is rebuilt from the editor HTML instead.
                if ((!isEmptyJson(value)) && (!TextUtils.equals(value, "{\"voiceUuid\":\"\"}"))) {
                    NotePadLog.debug(TAG, "processMessageNoteAction createNewNote createNewNoteFromQa");
                    String markdownValue = getMarkdownValue(value, questionType);
                    if (TextUtils.isEmpty(markdownValue)) {
                        LogUtils.error(TAG, "createNewNoteFromQa markdownValue is empty return");
                        return;
                    }
                    stopVoiceCardAndSave(markdownValue, true);
                } else {
                    NotePadLog.debug(TAG, "processMessageNoteAction createNewNote toHtmlContent");
                    getHtmlContent(this::reloadSummary);
                }
                break;
            case "regenerate":
                regenerateOrChangeStyle(value, questionType, true);
                break;
            case "changeStyle":
                regenerateOrChangeStyle(value, questionType, false);
                break;
            case "replace":
                NotePadLog.info(TAG, "processMessageNoteAction replace action:" + action);
                mHandler.post(this::dispatchByTaskType);
                break;
            case "confirm":
                mHandler.post(() -> sendInput(value, questionType));
                break;
            case "startTask":
                String voiceUuid = "";
                boolean isFromQa = false;
                try {
                    JSONObject obj = new JSONObject(value);
                    if (isSummaryTemplate(questionType) || isCoherenceNote(questionType)
                            || isChapterOverviewRecall(questionType) || isMindMapPrompt(questionType)) {
                        voiceUuid = obj.getString("voiceUuid");
                        if (isSummaryTemplate(questionType) && obj.has("questionTypeSource")) {
                           // A question type source of exactly 1 marks the task as coming from QA;
                           // any other value clears the flag.
                           mQaCount = obj.getInt("questionTypeSource");
                           isFromQa = mQaCount == 1;
                        }
                    }
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "action start task message get JSONException");
                }
                String finalVoiceUuid = voiceUuid;
                boolean finalIsFromQa = isFromQa;
                mHandler.post(() -> handleStartTask(questionType, finalVoiceUuid, finalIsFromQa));
                break;
            case "likeStatus":
                try {
                    JSONObject obj = new JSONObject(value);
                    String likeStatus = obj.getString("likeStatus");
                    String mHistoryMsgId = obj.getString("historyMsgId");
                    String themeType = "";
                    // The style is read only for format templates, and the check uses the current
                    // question type, not the one passed in.
                    if (isFormatTemplate(mQuestionType)) {
                        themeType = obj.getString("style");
                    }
                    NotePadLog.debug(TAG, "processMessageNoteAction likeStatus likeStatus:" + likeStatus +
                            " historyMsgId: " + mHistoryMsgId + " themeType: " + themeType);
                    // "1" means like, "2" dislike and "0" cancel; any other value is only logged.
                    if ("1".equals(likeStatus)) {
                        processClickLikeItem(mHistoryMsgId, themeType);
                    } else if ("2".equals(likeStatus)) {
                        processDisLikeItem(mHistoryMsgId, themeType);
                    } else if ("0".equals(likeStatus)) {
                        processCancelLikeItem(mHistoryMsgId, themeType);
                    } else {
                        NotePadLog.error(TAG, "processMessageNoteAction likeStatus error.");
                    }
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "processMessageNoteAction likeStatus JSONException");
                }
                break;
            case "report":
                try {
                    JSONObject obj = new JSONObject(value);
                    String mHistoryMsgId = obj.getString("historyMsgId");
                    NotePadLog.debug(TAG, "processMessageNoteAction report historyMsgId: " + mHistoryMsgId);
                    onClickComplain(questionType, mHistoryMsgId);
                } catch (JSONException e) {
                    LogUtils.error(TAG, "processMessageNoteAction report JSONException");
                }
                break;
            case "dislike":
                showDialogLater(value, questionType, null, null, true, isDislikeFromNote(value));
                break;
            default:
                NotePadLog.info(TAG, "processMessageNoteAction default:" + action);
                break;

        }

    }

    public void startSession() {
        // The stream session and chunk parser are both reset before the start message is posted,
        // so chunks from a previous answer are not parsed into this one.
        streamSession.start();
        chunkParser.reset();
        // With no active attach bean the start message carries an empty paragraph map.
        String paragraphMap = getActiveAttachBean() != null ? getActiveAttachBean().getParagraphMap() : "";
        postSummaryMessage(0, "", mQuestionType, "start", paragraphMap, "");
    }
}
