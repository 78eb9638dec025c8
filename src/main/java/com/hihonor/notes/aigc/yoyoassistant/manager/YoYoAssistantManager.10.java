package com.hihonor.notes.aigc.yoyoassistant.manager;

import notes.voice.AgentFinishListener;
import notes.voice.NoteDataBridge;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.SummaryData;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.office.aigc.util.Windows;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
import logging2.NotePadLog;
import ui.text.TextPair;
import org.json.JSONException;
import org.json.JSONObject;
import notes.voice.summary.MeetingSummaryBean;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "YoYoAssistantManager";

    private static final String TYPE_ABSTRACT_NOTE_SIMPLE = "note-abstract-simple";

    private static final String[] SUMMARY_TYPES = new String[] {
            "note-summary-general-report", // 一般汇报模版会议小结
            "note-summary-brainstorming", // 头脑风暴模版会议小结
            "note-summary-interview", // 面试模版会议小结
            "note-summary-training-improvement", // 培训改进模版会议小结
            "note-summary-presentation-meeting", // 发布会模版会议小结
            "agi-record-summary", // 通话总结
            "note-summary-call", // 通话笔记
            "learn-class-notes" // 学习笔记模版会议小结
    };

    public static final List<String> SUMMARY_TEMPLATE_LIST = Arrays
            .asList(SUMMARY_TYPES);

    private static final String SUMMARY_TEMPLATE_STYLE_FLAG_HALF = "0";

    private static final String SUMMARY_TEMPLATE_STYLE_FLAG_FULL = "1";

    private final EditWebFragment editFragment;

    public YoYoFragment yoYoFragment;

    private final Activity activity;

    private AgentWebViewWrapper agentWebView;

    private final Handler handler;

    private Supplier<SummaryData> dataSupplier;

    private ValueAnimator animator;

    private SweepDownAnimManager animationHelper;

    private boolean isBottomSheetHidden;

    private PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;

    private CoherenceProcessor coherenceController;

    private MessageStation messageStation;

    private YoYoShowcaseManager chatHelper;

    private int cardType = -1;

    private TextAttachBean editSelectionAttach;

    private Map<String, String> likeStatusMap = new HashMap<>();

    private int agentMode = 0;

    private int textCount;

    private final List<String> qaGuideWriting = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_writing));

    private final List<String> qaGuideGeneral = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_1));

    private final List<String> qaGuideBasic = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_2));

    private final List<String> guideItems = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_100));

    private final List<String> qaGuide200 = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_200));

    private final List<String> qaGuideMeeting = Arrays.asList(HnNotePadApplication.getInstance()
            .getResources().getStringArray(R.array.qa_guide_array_meeting));

    private String pendingText2 = "";
    private RandomQaSelector qaGuideSelector = new RandomQaSelector();

    private boolean hasStarted;

    private volatile boolean barrierBypassed;

    private String asrContent;

    private boolean coherenceHasError = false;

    // 当前问答询问类型
    private String questionType = "";

    private String voiceUuid = "";

    private StringBuilder accumulatedText = new StringBuilder();

    private String noteId;

    private FrameLayout bottomSheetLayout;

    private View bottomPanel;

    private NoteDataBridge aiTaskListener;

    public void getJsonContent(boolean isComplete, ValueCallback<String> resultCallback) {
        if (agentWebView == null) {
            NotePadLog.error(TAG, "getJSONContent mAgentWebView is null");
            return;
        }
        if (isRevisionTipsPrompt(questionType)) {
            NotePadLog.info(TAG, "getJSONContents isHasAiGenerateRevisionTipsResponse");
            agentWebView.queryAnswer(isComplete, resultCallback);
            return;
        }
        if (isNoteCorrection(questionType)) {
            NotePadLog.info(TAG, "getJSONContents isCorrectionResponse");
            agentWebView.queryOrigin(false, resultCallback);
            return;
        }
        // For coherence notes in an active session the origin is queried from the web view;
        // otherwise the locally built coherence content is returned, unless an earlier coherence
        // error forces reading the status back from the note.
        if (isCoherenceNote(questionType)) {
            if (isInActiveSession()) {
                NotePadLog.info(TAG, "getJSONContents isHasAiGenerateRevisionTipsResponse");
                agentWebView.queryOrigin(true, resultCallback);
            } else {
                NotePadLog.info(TAG, "getJSONContent for isCoherenceClickStop: " + coherenceHasError);
                if (!coherenceHasError) {
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(coherenceController.getAsrCoherenceContent(asrContent));
                    } else {
                        NotePadLog.error(TAG, "resultCallback is null.");
                    }
                } else {
                    agentWebView.queryStatusFromNote(resultCallback);
                }
                return;
            }
            return;
        }

        // Mind map results carry no JSON content; the callback still receives null, posted to the
        // handler so it runs asynchronously like the web view queries.
        if (isMindMapPrompt(questionType)) {
            if (resultCallback != null) {
                handler.post(() -> resultCallback.onReceiveValue(null));
            }
            return;
        }

        NotePadLog.info(TAG, "getJSONContent for isCoherenceClickStop: " + coherenceHasError);
        agentWebView.queryTextSelection(isComplete, resultCallback);
    }

    public void onClickRetry(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        loadHistoryAndSave(promptType, promptName, 3, "NA", chat, styleFlag);
    }

    public void onClickInsertToOriginal(String resultContent) {
        if (editFragment == null || activity == null) {
            NotePadLog.error(TAG, "onClickInsertToOriginalButton mFragment null return");
            return;
        }
        editFragment.showBottomDiv();
        JsWebBridge webBridge = editFragment.getWebBridge();
        NotePadLog.info(TAG, "onClickInsertToOriginalButton");
        if (webBridge == null) {
            NotePadLog.error(TAG, "onClickInsertToOriginalButton webBridge is null");
            return;
        }
        // Title and type stay null for question types that are neither abstract nor summary
        // template, and are passed to insertAiBlock as null.
        String title = null;
        String type = null;
        if (isAbstractNote(questionType)) {
            title = activity.getString(R.string.text_abstract);
            type = TextUtils.equals(questionType, TYPE_ABSTRACT_NOTE_SIMPLE)
                    ? "noteSummary_simple"
                    : "noteSummary_detailed";
        } else if (isSummaryTemplate(questionType)) {
            title = activity.getString(R.string.note_temp_paper_meeting);
            // Summary-template results get a title prepended before insertion, in both the plain
            // insert and the sync branch.
            resultContent = prependSummaryTitle(resultContent);
            type = "meetingSummary";
        }

        sendStatusMessage(0);

        // Both values come from the same call; the first is only used as the block id when there
        // is no voice uuid, otherwise it is rebuilt from the uuid suffix.
        String soundRecordID = MeetSummaryUtils.getCurrentTimestamp();
        String currentTimestamp = MeetSummaryUtils.getCurrentTimestamp();

        if (TextUtils.isEmpty(voiceUuid)) {
            webBridge.insertAiBlock(type, soundRecordID, title, resultContent);
        } else {
            // 检查 id 中是否包含 "_"
            if (voiceUuid.contains("_")) {
                // 取 id 中最后一个 "_" 之后的部分
                String[] parts = voiceUuid.split("_");
                soundRecordID = parts[parts.length - 1] + "_" + currentTimestamp;
                webBridge.insertAiBlock(type, soundRecordID, title, resultContent);
            } else {
                String template = SummaryUtils.getTemplateName(questionType);
                editFragment.syncSummaryContent(voiceUuid, resultContent, questionType, template);
            }
        }
    }

    public void setSummaryEnabled(boolean isStart, Consumer<Boolean> done) {
        if (messageStation == null) {
            return;
        }
        messageStation.prepareWebView(isStart, done);
    }

    /**
     * Returns "0" unless a stored or cached status is found. Format templates keep a JSON map
     * keyed by style, so the status for the current style is extracted; other types store the
     * status string directly.
     */
    public String getLikeStatus(String data) {
        String likeStatus = "0";
        String promptType = "";
        String themeType = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            themeType = jsonObject.getString("promptType");
            if (isFormatTemplate(questionType)) {
                promptType = jsonObject.getString("style");
            }
            NotePadLog.info(TAG, "getLikeStatus promptType:" + themeType + " themeType: " + promptType);
        } catch (JSONException exception) {
            LogUtils.error(TAG, "getLikeStatus JSONException");
        }
        // If parsing failed, themeType stays empty and the history lookup uses an empty prompt
        // type.
        EntityChatHistory query = queryChatHistory(noteId, themeType);
        if (query != null && !TextUtils.isEmpty(query.message)) {
            if (isFormatTemplate(questionType)) {
                Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(query.data2);
                if (jsonMap != null && jsonMap.get(promptType) instanceof String) {
                    likeStatus = (String) jsonMap.get(promptType);
                }
            } else {
                likeStatus = query.data2;
            }
            NotePadLog.info(TAG, "getLikeStatus likeStatus:" + likeStatus);
        } else {
            // Cache key is noteId_questionType_style, used only when there is no persisted chat
            // history with a message.
            String likeStatusKey = noteId + "_" + questionType + "_" + promptType;
            if (likeStatusMap.containsKey(likeStatusKey)) {
                likeStatus = likeStatusMap.get(likeStatusKey);
                NotePadLog.info(TAG, "getLikeStatus likeStatusTemp has likeStatusKey: " + likeStatusKey + " likeStatus:" + likeStatus);
                if (isFormatTemplate(questionType)) {
                    Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(likeStatus);
                    if (jsonMap != null && jsonMap.get(promptType) instanceof String) {
                        likeStatus = (String) jsonMap.get(promptType);
                        NotePadLog.info(TAG, "getLikeStatus likeStatusTemp format likeStatus:" + likeStatus);
                    }
                }
            }
        }
        NotePadLog.info(TAG, "getLikeStatus last likeStatus:" + likeStatus);

        return likeStatus;
    }

    public void onClickPrimary(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        loadHistoryAndSave(promptType, promptName, 0, "NA", chat, styleFlag);
    }

    public void cancelSummary() {
        if (messageStation == null) {
            return;
        }
        messageStation.saveWebViewState();
    }

    @Override
    public void onBuildLinkNoteFinish(int noteCount, List<LinkNoteCardConfig> config) {
        NotePadLog.info(TAG, "link note finish: " + noteCount);
        if(agentWebView != null) {
            String linkInfo = JsonUtil2.toJson(config);
            agentWebView.setLanguage(linkInfo);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        if (yoYoFragment != null) {
            // Web shadow is hidden only in mode 1 on a large-screen editor.
            boolean needHideWebShadow = isLargeScreenEditor() && agentMode == 1;
            yoYoFragment.setNeedHideWebShadow(needHideWebShadow);
            yoYoFragment.onConfigurationChanged(newConfig);
        }
        // Only phones and folded devices re-apply the current sheet height; tablets and unfolded
        // screens keep their layout.
        if (bottomSheetLayout != null && !CommonUtils2.isTabletDevice() && !CommonUtils2.isFoldExpanded()) {
            // 手机或者折叠屏折叠态：使用当前高度
            adjustPanelHeight(bottomSheetLayout.getHeight());
        }
        restoreSelectionIfNeeded();
    }

    public void copyToClipboard(String resultJson) {
        NotePadLog.info(TAG, "addDataToClipboard");
        Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(resultJson);
        if (jsonMap == null) {
            return;
        }
        String html = (String) jsonMap.get("html");
        String clipPlain = (String) jsonMap.get("plain");
        // Copying proceeds if either field is present; the missing one is passed as null to the
        // HTML clip.
        if (html == null && clipPlain == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newHtmlText("html", clipPlain, html));
            ToastUtil.showToast(RichTextUtils.getAppContext(), R.string.copy_success_tips, Toast.LENGTH_SHORT);
            sendStatusMessage(1);
        } catch (RuntimeException e) {
            ToastUtil.showToast(activity, R.string.copy_error_empty_path, Toast.LENGTH_SHORT);
            NotePadLog.error(TAG, "addDataToClipboard failed.");
        }
    }

    public void onTapItem(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        NotePadLog.info(TAG, "onClickTapItem");
        if (handler == null) {
            return;
        }
        showDialogLater(promptType, promptName, chat, styleFlag, false, true);
    }

    public List<MeetingSummaryBean> getMeetingSummaryList() {
        return aiTaskListener.getMeetingSummaryBeanDataList();
    }

    public void onLoaded() {
        // 页面初始化完成通知
        NotePadLog.info(TAG, "onLoaded ShowState:"
                + getScreenMode() + "mQuestionType :" + questionType);
        String type = questionType;
        Consumer<Boolean> done = null;
        // Only meeting-list question types get the voice state callback; other types are posted
        // with a null callback.
        if (isInMeetingList(type)) {
            done = this::onVoiceStateChanged;
        }
        postDeferredCallback(type, done);
    }

    public List<MeetingSummaryBean> getMeetingSummaries() {
        return aiTaskListener.getMeetingSummaryBeans();
    }

    public void onVoiceBannedClicked() {
        NotePadLog.info(TAG, "onLocalVoiceBannedButtonClicked");
        if (handler != null) {
            handler.post(this::showOfflineMeetingToast);
        }
    }

    public void setDefaultSummaryTemplate(String promptType) {
        NotePadLog.info(TAG, "setDefaultSummaryTemplate," + promptType);
        if (isSummaryTemplate(promptType)) {
            //保存缺省的录音总结样式的type
            PreferenceUtil2.setVoiceSummaryTemplateId(promptType);
        }
    }

    public void startHiddenBottomSheetAnimation(AgentFinishListener listener) {
        // A running hide animation is not restarted, so overlapping calls are ignored and the
        // listener of the second call is never notified.
        if (animator != null && animator.isRunning()) {
            return;
        }

        adjustPanelHeight(0);
        // Animates from 1 to 0, so translationY goes from 0 to the full height and slides the
        // sheet down out of view.
        animator = ValueAnimator.ofFloat(1f, 0f);
        // Height is captured once at start; a layout change during the 300 ms run does not affect
        // the target offset.
        int height = bottomSheetLayout.getHeight();
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float translationY = height * (1 - value);
                getBottomSheetLayout(YoYoAssistantManager.this).setTranslationY(translationY);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setSaving(YoYoAssistantManager.this, false);
                if (listener != null) {
                    listener.onAnimationFinish();
                    // The agent is closed right away only when the listener asks for it after
                    // being told the animation finished.
                    if (listener.needFinishAgentNow()) {
                        setShowState(0);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setSaving(YoYoAssistantManager.this, false);
                if (getBottomSheetLayout(YoYoAssistantManager.this) != null) {
                    getBottomSheetLayout(YoYoAssistantManager.this).setTranslationY(height);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setPanelVisible(false);
                setSaving(YoYoAssistantManager.this, true);
            }

        });
        animator.start();
    }

    public void fetchAndShowContent() {
        getJsonContent(false, result -> {
            YoYoAssistantManager.this.sendWithSelection(result);
        });
    }

    /**
     * Mode 2 maps to the half style flag; every other mode, including 0, maps to full.
     */
    public String getStyleFlag(int agentMode) {
        if (agentMode == 2) {
            return SUMMARY_TEMPLATE_STYLE_FLAG_HALF;
        }
        return SUMMARY_TEMPLATE_STYLE_FLAG_FULL;
    }

    public void onWebViewReady() {
        // Web view state 6 is reported only after the barrier has been bypassed; calls before then
        // are ignored.
        if (yoYoFragment != null && barrierBypassed) {
            yoYoFragment.notifyWebViewState(6);
        }
    }

    public void setAgentLayout(float volume, boolean isVoiceType, boolean isFromWeb) {
        if (agentWebView != null) {
            agentWebView.setVoiceVolume(volume, isVoiceType, isFromWeb);
        }
    }

    public void setAgentVisible(boolean isVisible) {
        if (agentWebView != null && barrierBypassed) {
            agentWebView.setPlaying(isVisible);
        }
    }

    public void updateMeetingSummaryData(MeetingSummaryBean meetingSummaryBean) {
        aiTaskListener.updateMeetingSummaryData(meetingSummaryBean);
    }

    /**
     * Guide candidates accumulate by text count: 0 gives writing prompts; 1 or more adds general
     * ones, 2 or more basic, 100 or more the next set and 200 or more the last. Selected text
     * count overrides the note count, and meeting prompts are added only when nothing is selected
     * and meeting summaries exist.
     */
    public String getQaGuideList() {
        List<String> qaGuideList = new ArrayList<>();
        int count = 0;
        boolean hasSelection = false;
        if (editSelectionAttach != null && editSelectionAttach.isHasSelection()) {
            count = editSelectionAttach.getTextCount();
            hasSelection = true;
        } else {
            count = textCount;
        }
        List<String> tempList = new ArrayList<>();
        List<MeetingSummaryBean> summaryList = getMeetingSummaryList();
        if (!hasSelection && summaryList != null && !summaryList.isEmpty()) {
            tempList.addAll(qaGuideMeeting);
        }
        NotePadLog.info(TAG, "getQaGuideList" + " count: " + count + " hasSelection: " + hasSelection);
        if (count == 0) {
            tempList.addAll(new ArrayList<>(qaGuideWriting));
            NotePadLog.warn(TAG, "getQaGuideList empty tempList:" + tempList);
        }
        if (count >= 1) {
            tempList.addAll(new ArrayList<>(qaGuideGeneral));
            NotePadLog.warn(TAG, "getQaGuideList over 1 tempList:" + tempList);
        }
        if (count >= 2) {
            tempList.addAll(new ArrayList<>(qaGuideBasic));
            NotePadLog.warn(TAG, "getQaGuideList over 2 tempList:" + tempList);
        }
        if (count >= 100) {
            tempList.addAll(new ArrayList<>(guideItems));
            NotePadLog.warn(TAG, "getQaGuideList over 100 tempList:" + tempList);
        }
        if (count >= 200) {
            tempList.addAll(new ArrayList<>(qaGuide200));
            NotePadLog.warn(TAG, "getQaGuideList over 200 tempList:" + tempList);
        }
        int maxItems = 3;
        // With text present and a pending prompt, two random items are picked and the pending
        // prompt is appended as the third, keeping the list at three entries.
        if (count != 0 && !TextUtils.isEmpty(pendingText2)) {
            qaGuideList.addAll(qaGuideSelector.getQaGuideList(2, tempList));
            qaGuideList.add(pendingText2);
            NotePadLog.info(TAG, "getQaGuideList add mQaGuideData");
        } else {
            qaGuideList.addAll(qaGuideSelector.getQaGuideList(maxItems, tempList));
        }
        NotePadLog.info(TAG, "getQaGuideList qaGuideList size:" + qaGuideList.size());

        return JsonUtil2.toJson(qaGuideList);
    }

    public void onSideAnimStart() {
        NotePadLog.info(TAG, "onSideAnimStart");
        prepareSideAnimation();
    }

    public void setSelectionActive(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    /**
     * Resets the sheet offset and collapses the panel height to 0 while reporting state 5, so the
     * side panel can take over.
     */
    public void changeBottomSheetExpandStateToHiddenWhenSideOpen() {
        NotePadLog.info(TAG,"changeBottomSheetExpandStateToHiddenWhenSideOpen");
        if (yoYoFragment != null && bottomSheetLayout != null) {
            yoYoFragment.notifyWebViewState(5);
            bottomSheetLayout.setTranslationY(0);
            adjustPanelHeight(0);
        }
    }

    public String getQuestionType() {
        NotePadLog.info(TAG,questionType);
        return questionType;
    }

    public void setSummaryButton(boolean enable) {
        if (editFragment != null) {
            editFragment.changeSummaryButton(enable);
        }
    }

    public void setBottomSheetHidden(boolean isHidden) {
        this.isBottomSheetHidden = isHidden;
    }

    public void handleTaskError() {
        cancelRequest();
        // Coherence errors close the loading state and the assistant; other types only report
        // state 10 to the fragment.
        if (isCoherenceNote(questionType)) {
            NotePadLog.info(TAG, "coherence task error.");
            dismissLoading();
            chatHelper.dismissYoYo();
        } else if (yoYoFragment != null) {
            yoYoFragment.notifyWebViewState(10);
        }
    }

    public void setBottomSheetView(View view) {
        this.bottomPanel = view;
    }

    /**
     * Mode 1 uses window layout 7,1; mode 2 uses 0,3 on big-screen foldables and 0,0 otherwise.
     * Other modes change nothing, and the fragment must be set.
     */
    public void changeLayout(int mode) {
        if (mode == 1) {
            yoYoFragment.changeLayoutByWindowMode(7, 1);
        } else if(mode == 2) {
            if (Windows.isBigScreenFolder()) {
                yoYoFragment.changeLayoutByWindowMode(0, 3);
            } else {
                yoYoFragment.changeLayoutByWindowMode(0, 0);
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void setScreenWakeLock(boolean isWakeLock) {
        // The lock is created lazily on first use and dropped after a release, so every call after
        // a release builds a fresh lock; the flag is inverted relative to its name: true releases,
        // false acquires.
        if (wakeLock == null) {
            powerManager = (PowerManager) RichTextUtils.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "YoYoAssistantManager");
        }
        // Release only when already held, and acquire only when not held, so repeated calls with
        // the same flag leave the lock unchanged and fall through to the warning branch.
        if (isWakeLock && wakeLock.isHeld()) {
            NotePadLog.info(TAG, "PowerManager WakeLock release");
            wakeLock.release();
            wakeLock = null;
            powerManager = null;
        } else if(!isWakeLock && !wakeLock.isHeld()){
            NotePadLog.info(TAG, "PowerManager WakeLock acquire");
            // Acquired without a timeout, so the screen stays bright until a later call with true
            // releases it.
            wakeLock.acquire();
        } else {
            NotePadLog.warn(TAG, "WakeLock is no change");
        }
    }

    // YOYO的界面切换
    public void changeShowPage(int target) {
        if (agentWebView != null) {
            NotePadLog.info(TAG, "changeShowPage target " + target);
            cardType = target; // 这里是界面类型
            // Types 12 and 13 send the current summary key, read from the supplier each time it is
            // called; nothing is sent when the supplier or its data is null.
            if (target == 13 || target == 12) {
                if (dataSupplier != null && dataSupplier.get() != null) {
                    agentWebView.sendVoiceEvent(dataSupplier.get().getKey(),
                            getStyleFlag(agentMode));
                }
            } else if(target == 20) { // 写作润色
                if (aiTaskListener != null) {
                    OptionItem optionItem = aiTaskListener.getCoherenceDataBean(false);
                    if (optionItem != null) {
                        agentWebView.sendVoiceEvent("coherence" + optionItem.getId(),
                                getStyleFlag(agentMode));
                    }
                }
            } else if(target == 21) {
                if (aiTaskListener != null) { // 大纲
                    ChapterOverviewData chapterOverviewData = aiTaskListener.getOverviewDataBean(false);
                    if (chapterOverviewData != null) {
                        agentWebView.sendVoiceEvent("overview" + chapterOverviewData.getId(),
                                getStyleFlag(agentMode));
                    }
                }
            }  else if(target == 22) { // 思维导图
                // Unlike the writing and outline branches, this branch does not check
                // aiTaskListener for null before use.
                TextPair data = aiTaskListener.getMindMapDataBean(false);
                if (data != null) {
                    agentWebView.sendVoiceEvent("mindmap" + data.getId(),
                            getStyleFlag(agentMode));
                }
            }
        }
    }

    public int getScreenMode() {
        return agentMode;
    }

    public void setBottomSheetLayout(FrameLayout view) {
        this.bottomSheetLayout = view;
    }
}
