package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.os.BackgroundThreadEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.CoherenceTaskQueue;
import com.hihonor.notes.aigc.KeywordsTask;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.ui.YoYoFragment;
import app.welrevik.helper.WelreVikKitHelper;
import logging2.NotePadLog;
import ui.text.TextPair;
import notes.voice.AgentFinishListener;
import notes.voice.NoteDataBridge;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "YoYoAssistantManager";
    private static final String ABSTRACT_ZONE_TITLE = "note-abstract-detail";
    private static final String MARKDOWN_FORMAT = "note-format";
    private static final String MARKDOWN_FORMAT_NO_ASR = "note-format-no-summary";
    private static final String REWRITE_SHORTEN = "note-rewrite-shorten-style-default";
    private static final String REWRITE_EXPANSION = "note-rewrite-expansion-style-default";
    private static final String INTENT_GENERAL_DIALOG_ABSTRACT = "note-summary-general-report";
    private static final String INTENT_POLISH = "note-polish-style-default";
    private static final String TEXT_MIND = "textmind";
    private static final String BOTTOM_SHEET_NAME = "bottmsheet";
    private static final String AUTO_QUOTE = "autoQuote";
    private static final String START_REASON = "start";
    private static final String END_REASON = "end";
    private static final String PICTURE_REASON = "picture";

    private String agentId;
    private final Activity activity;
    private final EditWebFragment editFragment;
    private AgentWebViewWrapper agentWebView;
    private int cardType = -1;
    private Supplier<RewriteResultBean> contextSupplier;
    private NoteDataBridge aiTaskListener;
    private AppendNoteManager appendNoteManager;
    private String asrContent;
    private MessageStation messageStation;
    private TextAttachBean attachBean;
    private TextAttachBean attachBean2;
    private TextAttachBean pageAttachBean;
    private String noteContent;
    public YoYoFragment yoYoFragment;
    private boolean isFinished;
    private boolean asrAborted = false;
    private ValueAnimator animator;
    private boolean isBottomSheetHidden;
    private SweepDownAnimManager animationHelper;
    private WebShareManagerForText recordHelper;
    private FrameLayout bottomSheetLayout;
    private View bottomPanel;
    private int panelHeight;
    private CoherenceProcessor coherenceController;
    private final Handler handler;
    private Map<String, String> likeStatusMap = new HashMap<>();
    private String noteId;
    private String lastParagraph = "";
    private String coherenceLoadTag = "";
    private boolean coherenceHasResult = false;
    private boolean coherenceHasError = false;
    private String currentModule;
    private KeywordsTask currentTask;
    private boolean dataReady;
    private int textCount;
    private int retryCount;
    public static final List<String> formatTemplateIds = Arrays.asList(MARKDOWN_FORMAT, MARKDOWN_FORMAT_NO_ASR);
    private OptionItem coherenceData;
    private TextAttachBean editSelectionAttach;
    private String noteFullText;
    private String voiceUuid = "";
    private String pendingText = "";
    private TextPair mindMapData;
    private LlmChapterOverviewManager overviewController;
    private ChapterOverviewData overviewData;
    private String questionType = "";
    private ChatHelper chatHelper;
    private static final String[] strArrs = new String[] {"note-summary-general-report", "note-summary-brainstorming",
        "note-summary-interview", "note-summary-training-improvement",
        "note-summary-presentation-meeting", "agi-record-summary", "note-summary-call", "learn-class-notes"};
    private volatile boolean isMarkdownFlow;

    public void insertMarkdownToNote(String officeMarkdownValue, String pasteResult) {
        if (editFragment == null) {
            return;
        }

        NotePadLog.info(TAG, "insertToNoteWithMarkdown officeMarkdownValue: " + (TextUtils.isEmpty(officeMarkdownValue) ? "empty" : officeMarkdownValue.length()));
        JsWebBridge webBridge = editFragment.getWebBridge();

        if ((webBridge == null) || (handler == null)) {
            NotePadLog.error(TAG, "insertToNoteWithMarkdown webBridge or mHandler is null");
            return;
        }

        // Insertion is posted to the handler, so the caller's thread never touches the web bridge
        // directly.
        handler.post(() -> insertMarkdownContent(webBridge, pasteResult, officeMarkdownValue));
    }

    public void onCorrectionFinished(boolean withoutDifference) {
        // 检测状态回调方法
        if (isCoherenceNote(questionType)) {
            if (coherenceController != null
                    && !coherenceController.hasDiffText()
                    && withoutDifference) {
                showToast(activity.getResources().getString(R.string.correction_no_errors_found));
            }
        } else {
            NotePadLog.info(TAG, "correctionFinishedNoError:" + withoutDifference);
            if (withoutDifference) {
                showToast(activity.getResources().getString(R.string.correction_no_errors_found));
            }
        }
    }

    public void stopVoiceRecording() {
        if (messageStation != null) {
            messageStation.resetAsync();
        }
    }

    public boolean isPanelExpanded2() {
        return yoYoFragment != null && yoYoFragment.getCurPanelState() == 2;
    }

    public boolean isSelectContentShown() {
        return asrAborted;
    }

    /**
     * Copies every field from one fresh RewriteResultBean snapshot. It returns early when there is
     * no supplier or the supplier gives null, and the previous values then stay in place.
     */
    public void refreshAbstractFormatData() {
        if (contextSupplier == null) {
            return;
        }
        NotePadLog.info(TAG, "refreshAbstractFormatData ");
        RewriteResultBean bean = contextSupplier.get();

        if (bean == null) {
            return;
        }
        noteId = bean.getNoteId();
        textCount = bean.getLengthLimit();
        retryCount = bean.getSentenceCount();
        noteContent = bean.getShortenText();
        noteFullText = bean.getParagraphText();
        attachBean = bean.getTextAttachBean();
        attachBean2 = bean.getParagraphAttachBean();
        pageAttachBean = bean.getShortenRewriteBean();
        editSelectionAttach = bean.getNoLimitAttachBean();
        currentModule = bean.getRewriteType();
        // Only the shortened note text is cut, to its first 10000 characters, and only when the
        // length limit from the bean is above 10000. The full paragraph text and the attach beans
        // are kept whole.
        if (textCount > 10000) {
            NotePadLog.info(TAG, "mAgentWebViewTextContent exceeded GENERATE_ABSTRACT_MAX_WORDS sbuString");
            noteContent = noteContent.substring(0, 10000);
        }
    }

    /**
     * 页面切换回调
     */
    public void onCurrentPageChanged(String type) {
        if (editFragment == null) {
            return;
        }
        NotePadLog.info(TAG, "currentPageChange:" + type + "," + agentId);
        agentId = type;
        // When the card type is 13 (started from the editor voice card), the permission change is
        // applied only if an animation manager exists. Otherwise the page change is logged and
        // ignored.
        boolean inPanelState = cardType != 13 || hasAnimManager();
        if (inPanelState) {
            // Posted to the handler so the edit permission is applied on the handler's thread,
            // after the current callback returns.
            handler.post(() -> applyEditPermission(type));

        } else {
            NotePadLog.warn(TAG, "currentPageChange, from editor voice card, return!");
        }
    }

    /**
     * 页面是否为AI助手页面
     */
    public boolean isAiHomePage() {
        if (yoYoFragment != null) {
            return yoYoFragment.isAiHomePage();
        }
        return false;
    }

    public void getHtmlContent(ValueCallback<String> callback) {
        if (agentWebView == null) {
            NotePadLog.error(TAG, "toHtmlContent mAgentWebView is null");
            return;
        }
        boolean isCoherence = isCoherenceNote(questionType);
        // The coherence text is used only when a coherence result exists and a callback was given.
        // An empty coherence text falls through to querying the web view.
        if (isCoherence && callback != null && coherenceHasResult) {
            coherenceController.getAsrCoherenceContent(asrContent);
            String asrTextAfterCoherence = coherenceController.getAsrText();
            if (!TextUtils.isEmpty(asrTextAfterCoherence)) {
                callback.onReceiveValue(asrTextAfterCoherence);
                return;
            }
        }
        if (isNoteCorrection(questionType) || isCoherenceNote(questionType)) {
            agentWebView.queryDocument(callback);
        } else if (isChapterOverviewRecall(questionType)) {
            agentWebView.queryOrigin(true, callback);
        } else {
            agentWebView.queryVoiceStatus(callback);
        }
    }

    /**
     * 思维图刷新提示词
     */
    public void refreshMindMessage() {
        if (yoYoFragment == null) {
            return;
        }
        if (TextUtils.equals(agentId, "textmind") || TextUtils.equals(agentId, "text")) {
            yoYoFragment.tryToRefreshMindMessage();
        }
    }

    public void runAsyncWithCallbacks(String url, Runnable callback1, String callback2, Runnable callback3) {
        ThreadManager.getInstance().submit(() -> restoreOrGenerate(url, callback2, callback1, callback3));
    }

    /**
     * 恢复Markdown流式展示状态
     */
    public void restoreMarkdownFlowingState() {
        // Restoring needs both the last paragraph and its load tag. Both are cleared after use, so
        // a second call does nothing until a new paragraph is stored.
        if (TextUtils.isEmpty(lastParagraph) || TextUtils.isEmpty(coherenceLoadTag)) {
            return;
        }
        NotePadLog.info(TAG, "coherenceLoadingCallback for restoreMarkdownFlowingShownState");

        // The result flag is set before the card is rebuilt so getHtmlContent and
        // getDataForClipboard take the coherence branch afterwards.
        coherenceHasResult = true;
        setAgentVisible(false);
        agentWebView.setVoiceCardVisible(true);
        createRecordController(questionType);
        agentWebView.updateAnswer(lastParagraph, coherenceLoadTag, false);

        dismissLoading();
        lastParagraph = "";
        coherenceLoadTag = "";

        agentWebView.setVoiceCardExpanded(true);
        JsonArray params = new JsonArray();
        params.add(PICTURE_REASON);
        agentWebView.notifyNoteEvent(params.toString());
    }

    /**
     * 响应Markdown渲染结束通知
     */
    public void onMarkdownFlowingFinished(String parameterName, String result, boolean isClickStopFinished) {
        NotePadLog.info(TAG, "markdownFlowingShowFinished:" + parameterName + " isClickStopFinished:" + isClickStopFinished
                + " mIsMarkdownFlow: " + isMarkdownFlow);
        setScreenWakeLock(true);

        if (isCoherenceNote(questionType)) {
            agentWebView.notifyNoteEvent("");
            coherenceHasError = isClickStopFinished;
        }

        boolean isPolish = CommonUtils2.isChinaRegion()
                && (isPolishTemplate(questionType) || isCoherenceNote(questionType));
        // Result handling runs when a markdown render was in flight or the user pressed stop. In
        // either case the element info JSON is parsed for the character count shown in the tip.
        if (isMarkdownFlow || isClickStopFinished) {
            try {
                ElementInfoBean elementInfo = new Gson().fromJson(result, ElementInfoBean.class);
                if (isCoherenceNote(questionType)) {
                    // The coherence result is dropped once the session is finished or the
                    // controller is gone. The card still gets its end state unless the polish flow
                    // will set it later.
                    if (coherenceController == null || isFinished) {
                        if (isClickStopFinished || !isPolish) {
                            agentWebView.setVoiceText(questionType, END_REASON);
                        }
                        return;
                    }
                    String notifyTip = activity.getString(R.string.coherence_detail);
                    int num = elementInfo.getTextNum();
                    String jumpTip = getCharNumberTips(num);
                    if (coherenceController.isNeedRevisionLogFlag() && coherenceController.hasDiffText() && !isClickStopFinished) {
                        notifyResult(jumpTip, notifyTip);
                    } else {
                        notifyResult(jumpTip, "");
                    }
                    NotePadLog.info(TAG, "coherence push Paragraph, appendRevision: " + num);
                    coherenceController.handleRevision(isClickStopFinished);
                } else {
                    String notifyTip = "";
                    if (CommonUtils2.isChinaRegion() && isPolishTemplate(questionType)
                            && !isClickStopFinished) {
                        notifyTip = activity.getString(R.string.polish_detail);
                    }
                    String jumpTip = getCharNumberTips(elementInfo.getTextNum());
                    notifyResult(jumpTip, notifyTip);
                }
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo failure");
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo NumberFormatException");
            }
            // Polish-style results in the China region skip the end text here unless stopped by
            // the user, leaving the card in its current state.
            if (isClickStopFinished || !isPolish) {
                agentWebView.setVoiceText(questionType, END_REASON);
            }
            if (!isClickStopFinished) {
                fetchSelectedText(isClickStopFinished);
            }
        }
        // A finish that arrives with no markdown flow still ends the voice card. The flag is
        // cleared last so every branch above sees the value it had on entry.
        if (!isMarkdownFlow) {
            agentWebView.setVoiceText(questionType, END_REASON);
        }
        if (editFragment != null) {
            editFragment.updateVoiceCardButton(false);
        }
        isMarkdownFlow = false;
    }

    public void adjustPanelHeight(int height) {
        // The panel height is left alone while the panel was last closed (state 0), while the side
        // view is open, or while the data lock is set.
        if (bottomSheetLayout == null || bottomPanel == null || chatHelper == null
                || yoYoFragment == null || yoYoFragment.getLastPanelState() == 0
                || !chatHelper.isSideClosed()
                || dataReady) {
            return;
        }
        // A nonzero height is reduced by the border and shadow width when isFeatureUnavailable()
        // is true, and forced to 0 otherwise. A height of 0 stays 0.
        if (height != 0) {
            if (isFeatureUnavailable()) {
                height -= CommonUtils2.getPixelOffset(activity,
                        Constants.EXTEND_COLOR_BORDER_WIDTH + Constants.PANEL_SHADOW_WIDTH);
            } else {
                height = 0;
            }
        }
        // If the height is the same as the stored one, nothing is posted. This avoids relayouts
        // for repeated identical height reports.
        if (this.panelHeight == height) {
            return;
        }
        int finalHeight = height;
        Runnable runnable = () -> setPanelHeight(finalHeight);
        // Runs at once on the main thread and posts from any other thread, because the panel views
        // may only be touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            bottomSheetLayout.post(runnable);
        }
    }

    public boolean isIdle() {
        // -1 is the card type used when no card is open.
        return cardType == -1;
    }

    /**
     * js方法标记markdown开始
     */
    public void onMarkdownFlowingStarted() {
        NotePadLog.info(TAG, "markdownFlowingShowStarted");
        setScreenWakeLock(false);
        if (agentWebView != null) {
            agentWebView.setVoiceText(questionType, START_REASON);
            dismissLoading();
        }
    }

    public void quoteSelectedContent() {
        // Fields are refreshed first so the quoted text reflects the current selection, even if
        // the method then returns early.
        refreshAbstractFormatData();
        if (yoYoFragment == null || !asrAborted) {
            return;
        }

        String selContent;
        if (cardType == 22) {
            TextPair mindMapDataBean = aiTaskListener.getMindMapDataBean(true);
            selContent = mindMapDataBean != null ? mindMapDataBean.getSecond() : "";
        } else {
            // With no selection, the whole (possibly truncated) note content is quoted. With a
            // selection, currentModule is quoted.
            selContent = editSelectionAttach == null || !editSelectionAttach.isHasSelection()
                    ? noteContent
                    : currentModule;
        }
        yoYoFragment.showSelectContent(selContent, "text", AUTO_QUOTE);
    }

    public boolean isInActiveSession() {
        // Card types 14 and 12 never count as an active session, and neither does the idle value
        // -1. An animation manager is also required.
        return cardType != -1
                && cardType != 14
                && cardType != 12 && hasAnimManager();
    }

    public void onMarkdownRevisionFinished(String parameterName, boolean isClickStopFinished) {
        NotePadLog.info(TAG, "markdownRevisionFinished:" + parameterName + " isClickStopFinished:" + isClickStopFinished);
        setScreenWakeLock(true);
        agentWebView.setVoiceText(questionType, END_REASON);
        fetchSelectedText(isClickStopFinished);
    }

    public void showNoteLinkSheet() {
        getJsonContent(false, this::stopAsrRecognition);
    }

    public void postDeferredCallback(String url, Consumer<Boolean> callback) {
        if (handler != null) {
            handler.post(() -> queryNoteAsync(url, callback));
        }
    }

    public boolean isMarkdownFlowing() {
        return isMarkdownFlow;
    }

    public void replaceOriginalContent() {
        NotePadLog.info(TAG, "replaceOriginalContent");
        // Screen mode 2 runs the colour replace animation. Other modes hide the bottom sheet first
        // and then run the replace animation.
        if (getScreenMode() == 2) {
            runAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return isCoherenceNote(getQuestionType(YoYoAssistantManager.this))
                            && !isTaskRunning(YoYoAssistantManager.this);
                }

                @Override
                public void onAnimationFinish() {
                    // While a task is still running, the animation state is reset and finishing is
                    // retried 100 ms later on the main handler instead of replacing now.
                    if (isTaskRunning(YoYoAssistantManager.this)) {
                        resetAnimState(YoYoAssistantManager.this);
                        Handler mainHandler = getMainHandler(YoYoAssistantManager.this);
                        mainHandler.postDelayed(() -> finishAnimation(true), 100);
                    } else if (getCardType(YoYoAssistantManager.this) == 14) {
                        showNoteLinkSheet();
                    } else {
                        if (getAnimationHelper(YoYoAssistantManager.this) != null) {
                            getJsonContent(false, this::applyReplaceResult);
                        }
                    }
                    setSummaryButton(false);
                }

                private void finishAnimation(boolean nowFinish) {
                    finishReplaceAnim(YoYoAssistantManager.this, nowFinish);
                }

                private void applyReplaceResult(String json) {
                    TextAttachBean textAttachBean = getActiveAttachBean();
                    String typesetInfoJson = textAttachBean == null
                            ? ""
                            : textAttachBean.getSelectionInfo();

                    getAnimationHelper(YoYoAssistantManager.this).setReplaceText(json, typesetInfoJson);
                    getAnimationHelper(YoYoAssistantManager.this).startWithColor(true);
                }
            }, false);
        } else {
            startHiddenBottomSheetAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return isCoherenceNote(getQuestionType(YoYoAssistantManager.this))
                            && !isTaskRunning(YoYoAssistantManager.this);
                }

                @Override
                public void onAnimationFinish() {
                    if (isTaskRunning(YoYoAssistantManager.this)) {
                        resetAnimState(YoYoAssistantManager.this);
                        Handler mainHandler = getMainHandler(YoYoAssistantManager.this);
                        mainHandler.postDelayed(() -> finishAnimation(true), 100);
                    } else {
                        if (getAnimationHelper(YoYoAssistantManager.this) != null) {
                            getAnimationHelper(YoYoAssistantManager.this)
                                    .start(BOTTOM_SHEET_NAME, true);
                        }
                    }
                    setSummaryButton(false);
                }

                private void finishAnimation(boolean nowFinish) {
                    finishHideAnim(YoYoAssistantManager.this, nowFinish);
                }
            });
        }
    }

    public String getBottomGuideList() {
        List<String> guideList = new ArrayList<>();
        // A selection's own count takes priority over the whole-note count. For example, 150
        // selected characters give polish, expand, shorten, translate and mind map, but no
        // abstract, which needs at least 200.
        int curCnt = editSelectionAttach != null && editSelectionAttach.isHasSelection()
                ? editSelectionAttach.getTextCount()
                : textCount;
        NotePadLog.info(TAG, "getBottomGuideList count:" + curCnt);
        if (curCnt >= 2) {
            // 引导词：润色、扩写、缩写
            guideList.add(INTENT_POLISH);
            guideList.add(REWRITE_EXPANSION);
            guideList.add(REWRITE_SHORTEN);
        }
        if (curCnt >= 200) {
            // 引导词： 摘要生成
            guideList.add(ABSTRACT_ZONE_TITLE);
        }
        if (checkAiMeetingSummaryValid(false)) {
            // 引导词： AI会议室摘要
            guideList.add(INTENT_GENERAL_DIALOG_ABSTRACT);
        }
        if (curCnt >= 1) {
            // 引导词： 翻译
            guideList.add("translate");
        }
        if (curCnt >= 100) {
            // 引导词： 思维图
            guideList.add(TEXT_MIND);
        }
        String qaGuideList = JsonUtil2.toJson(guideList);
        NotePadLog.info(TAG, "getBottomGuideList qaGuideList:" + qaGuideList);
        return qaGuideList;
    }

    public void clearState() {
        clearAllState();
    }

    public void replaceContent(String typesetInfoJson, String pasteResult) {
        if (editFragment == null) {
            return;
        }

        NotePadLog.info(TAG, "replace:" + (TextUtils.isEmpty(typesetInfoJson)
                ? "empty"
                : typesetInfoJson.length()));

        // Routing uses the first matching type. Coherence, summary, overview and mind map results
        // go to their own tab by key, and everything else is written into the editor through the
        // bridge.
        if (isCoherenceNote(questionType)) {
            aiTaskListener.confirmOrReplaceTabJson(31, coherenceData.getKey(), typesetInfoJson);
        } else if (isSummaryTemplate(questionType) && hasAnimManager()) {
            if (aiTaskListener != null) {
                String contentWithTitle = prependSummaryTitle(typesetInfoJson);
                aiTaskListener.confirmOrReplaceTabJson(30, voiceUuid, contentWithTitle);
            }
        } else if (isChapterOverviewRecall(questionType) && hasAnimManager()) {
            if (aiTaskListener != null) {
                aiTaskListener.confirmOrReplaceTabJson(29, overviewData.getTaskId(), typesetInfoJson);
            }
        } else if (isMindMapPrompt(questionType)) {
            if (aiTaskListener != null) {
                aiTaskListener.confirmOrReplaceTabJson(32, mindMapData.getFirst(), typesetInfoJson);
            }
        } else {
            JsWebBridge webBridge = editFragment.getWebBridge();
            if (webBridge == null) {
                NotePadLog.error(TAG, "replace format params error");
                return;
            }
            if (aiTaskListener != null) {
                // The voice card recording is stopped before the bridge call, and the call gets
                // the stop result.
                aiTaskListener.stopVoiceCardRecording(
                        stopped -> postBridgeCall(webBridge, typesetInfoJson, pasteResult, stopped));
            }
        }
    }

    /**
     * 返回格式化处理类型
     */
    public int getFormatType(String guidType) {
        // Summary templates not listed here fall back to 6, the same code as training-improvement.
        if (isSummaryTemplate(guidType)) {
            if (TextUtils.equals(guidType, INTENT_GENERAL_DIALOG_ABSTRACT)) {
                return 5;
            } else if (TextUtils.equals(guidType, "note-summary-training-improvement")) {
                return 6;
            } else if (TextUtils.equals(guidType, "note-summary-presentation-meeting")) {
                return 9;
            } else if (TextUtils.equals(guidType, "note-summary-interview")) {
                return 7;
            }
            return 6;
        }
        // Checks run in order, so a type matching several predicates gets the first code. Anything
        // unmatched returns 2.
        if (isAbstractNote(guidType)) {
            if (isAbstractSimple(guidType)) {
                return 0;
            }
            return 1;
        }
        if (isFormatTemplate(guidType)) {
            return 3;
        }
        if (isPolishTemplate(guidType)) {
            return 11;
        }
        if (isNoteCorrection(guidType)) {
            return 12;
        }
        if (isRewriteStyleTemplate(guidType)) {
            return 13;
        }
        if (isCoherenceNote(guidType)) {
            return 14;
        }
        return 2;
    }

    public void sendStatusMessage(int state) {
        // When the background handler is null, the state report is silently skipped.
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(h -> postReportShowState(state, h));
    }

    public void notifyWebViewState() {
        // The meeting state (11) is shown only when the type is in the meeting list and a stored
        // summary exists. Otherwise state 6 is shown.
        boolean hasSummary = WorkflowSummaryManager.getInstance().querySummary(voiceUuid, questionType) != null;
        if (isInMeetingList(questionType) && hasSummary) {
            if (yoYoFragment != null) {
                yoYoFragment.notifyWebViewState(11);
            }
        } else if (yoYoFragment != null) {
            yoYoFragment.notifyWebViewState(6);
        }
    }

    /**
     * 获取当前数据结果
     */
    public TextAttachBean getActiveAttachBean() {
        TextAttachBean textBean;
        // Format and plain types use the selection bean. Rewrite types use the shortened-page bean
        // when shortening and the paragraph bean otherwise.
        if (isFormatTemplate(questionType)) {
            textBean = attachBean;
        } else if (isRewriteTemplate(questionType)) {
            textBean = isShortenTemplate(questionType)
                    ? pageAttachBean
                    : attachBean2;
        } else {
            textBean = attachBean;
        }
        return textBean;
    }

    public boolean isPanelLocked() {
        return dataReady;
    }

    public void cancelRequest() {
        handleCancel(false);
    }

    public void handleCancel(boolean callback) {
        NotePadLog.info(TAG, "onCancelRequest");
        if (editFragment != null) {
            editFragment.updateVoiceCardButton(false);
        }
        setScreenWakeLock(true);
        isFinished = true;

        // The markdown flag is read before it is cleared. The reset decision below must see
        // whether a markdown render was actually running; reading the field after clearing it
        // would always give false.
        boolean tmpMarkdown = isMarkdownFlow;
        isMarkdownFlow = false;

        // Coherence cards are reset only while markdown was still rendering. Otherwise the
        // coherence result already shown would be wiped.
        if (agentWebView != null && (!isCoherenceNote(questionType) || tmpMarkdown)) {
            // 不是coherence 或者（是coherence且markdown渲染流程）
            agentWebView.resetState();
        }
        // Coherence work goes through its own queue. Every other type is cancelled on AigcAgent,
        // plus WelreVikKit in the China region, so each request is cancelled only in the queue that
        // started it.
        if (isCoherenceNote(questionType)) {
            CoherenceTaskQueue.getInstance().cancelTask("");
        } else {
            AigcAgent.getInstance().cancelTask("", countPendingTabs());
            if (CommonUtils2.isChinaRegion()) {
                WelreVikKitHelper.getInstance().cancelRequestsByType(countPendingTabs());
            }
            if (isAbstractNote(questionType) && currentTask != null) {
                AigcAgent.getInstance().cancelTask(
                        currentTask.getTaskKey(), currentTask.getPriority()
                );
            }
            // The meeting summary task is cancelled only when the caller asks for the callback.
            // cancelRequest() passes false, so that path leaves the summary task running.
            if (isInMeetingList(questionType)) {
                if (callback) {
                    MeetingSummaryManager.getInstance().cancelTask(
                            SummaryUtils.buildTaskKey(voiceUuid, questionType)
                    );
                    dismissLoading();
                    notifyWebViewState();
                }
            }
        }
    }

    public void getDataForClipboard(ValueCallback<String> callback) {
        if (agentWebView == null) {
            LogUtils.error(TAG, "getDataForClipBoard mAgentWebView is null");
            return;
        }
        LogUtils.info(TAG, "getDataForClipBoard mAgentWebView getDataForClipboard");
        boolean isCoherence = isCoherenceNote(questionType);
        if (isCoherence && callback != null && coherenceHasResult) {
            Map<String, String> contentMap = collectPageContent();
            if (!contentMap.isEmpty()) {
                callback.onReceiveValue(JsonUtils2.toJson2(contentMap));
                return;
            }
        }
        if (isNoteCorrection(questionType) || isCoherenceNote(questionType)) {
            agentWebView.queryNoteContent(callback);
        } else {
            agentWebView.queryAiState(callback);
        }
    }

    /**
     * 点击回答投诉按钮
     */
    public void onClickComplain(String chatId, String answerId) {
        NotePadLog.info(TAG, "onClickComplain");
        ThreadManager.getInstance().submit(() -> queryChatHistory(chatId));
    }

    public boolean isEditableFormatActive() {
        return isRewriteTemplate(questionType) && isTextOverLimit(questionType);
    }

    public void stopVoiceCardAndSave(String content, boolean canUndo) {
        // Without a listener, a note is created directly. Otherwise the replace waits until the
        // recording has stopped, whatever the stop result.
        if (aiTaskListener == null) {
            stopAndCreateNote(content, canUndo);
            return;
        }
        aiTaskListener.stopVoiceCardRecordingAndSave(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                applyReplaceText(YoYoAssistantManager.this, content, canUndo);
            }
        });
    }

    public void sendQuestion(String chatId, String answerId, EntityChatHistory guideItem, String text) {
        loadHistoryAndSave(chatId, answerId, 1, "NA", guideItem, text);
    }

    /**
     * 去关联笔记
     */
    public void requestNoteLinkData(String reqNoteId) {
        NotePadLog.info(TAG, "request note link data :" + reqNoteId);
        if (appendNoteManager != null) {
            appendNoteManager.requestNoteLinkData(reqNoteId);
        }
    }
}
