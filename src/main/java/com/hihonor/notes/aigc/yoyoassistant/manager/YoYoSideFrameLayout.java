package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import log.Logger;

import com.hihonor.aipluginengine.pdk.utils.terminal.DeviceUtil;
import com.hihonor.baselib.thread.TaskExecutor;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.AssistantPopupFactory;
import com.hihonor.notes.aigc.yoyoassistant.NoteAssistantScrollView;
import com.hihonor.notes.aigc.yoyoassistant.NoteAssistantWebView;
import com.hihonor.notes.aigc.yoyoassistant.VoiceDataListAdapter;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.aigc.yoyoassistant.runnable.FlowScrollRunnable;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.EventReporter;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.watermark.WaterMarkView;

import bean.MeetingSummaryBean;
import callback.ResultActionCallback;
import config.FeatureConfig;
import watermark.WaterParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Father view for LiveYoYo views.
 */
public class YoYoSideFrameLayout extends LinearLayout {

    private static final String TAG = "YoYoSideFrameLayout";
    /**
     * Duration of the alpha fade (0 to 1) that showIntroPage plays each time the intro page
     * appears.
     */
    private static final int ALPHA_ANIM_DURATION_MS = 500;
    /**
     * Horizontal gap between watermark repeats in dp, converted to pixels by CommonUtils.dp2px in
     * initWaterMark.
     */
    private static final int WATER_MARK_SPACE = 110;
    /**
     * Vertical gap between watermark rows in dp, converted to pixels the same way as
     * WATER_MARK_SPACE.
     */
    private static final int WATER_MARK_LINE_SPACE = 64;
    /**
     * Toolbar view holding go_back, close_side and tool_bar_title; those ids are looked up on
     * every page switch, so the toolbar layout must contain them.
     */
    final View toolBar;
    /**
     * Single result view shared by pages 9, 11, 12 and 14; the page-specific show methods and
     * restorePageState pick its action-bar layout through showActionBar.
     */
    private final YoYoResultDisplayLayout resultPage;
    private final View introPage;
    private final View audioListPage;
    private final View promptPage;
    private AssistantManager assistantManager;
    final FrameLayout contentFrame;
    /**
     * Page id most recently passed to showPage. It stays 0 until the first showPage runs, and
     * restorePageState treats 0 the same as 8.
     */
    private int curPageState;
    /**
     * Page that goBack and the stop-flow callbacks return to. showPage sets it for each target
     * page before calling the show method, because showHistoryPage and getPopMenuStateForPage read
     * it.
     */
    private int lastPageState;
    /**
     * Edit fragment whose user editing is locked or unlocked by setMainContentForbiddenState;
     * while it is null, page switches leave editing unchanged.
     */
    private EditWebFragment fragment;
    private SweepDownAnimManager sweepDownAnimManager;
    /**
     * Recordings offered on the audio list page. Only showMeetingSummarySelect sets it, and
     * showAudioListPage shows nothing while it is null or empty.
     */
    private List<MeetingSummaryBean> meetingSummaryList;
    /**
     * Selected abstract style index (0 for the detailed id, 1 for the simple id), returned for
     * page 9 and for history opened from 9.
     */
    private int absStyleChangePopMenuState;
    /**
     * Selected meeting-summary template index from 0 to 4, in the order of the summary ids in
     * setAbsAndSumPopMenuStateWithMeetType; returned for page 11.
     */
    private int aiSumPopMenuState;
    /**
     * Format choice index: 0 for the no-summary variant, 3 to 6 for the summary styles.
     * getFormatStyleByPopMenuState turns 4, 5 and 6 into style names and every other value into
     * "default".
     */
    private int sumFmtPopMenuState;
    /**
     * Whether the prompt page's template preview is expanded. It is reset to false whenever the
     * prompt page is entered through showSummaryPage, showMeetingSummarySelect or
     * resetToSummaryPage.
     */
    private boolean previewExpanded = false;
    /**
     * Holds the last value passed to setStreamLoadingStatus.
     */
    private boolean streamLoading = false;
    /**
     * 1 while a result is being produced, 0 otherwise. While it is 1, navigation away goes through
     * a stop-flow dialog and the result action bar is disabled.
     */
    private int flowingState;
    /**
     * The four pages in the order they were added. showPage hides each one before the target page
     * is shown.
     */
    final List<View> pageViews = new ArrayList<>();
    final List<String> pageNames = new ArrayList<>();
    /**
     * Scroll animation for the streaming result. setState binds it to the scroll container and web
     * view when flowing starts, and resetWebViewAnim stops and resets it.
     */
    private FlowScrollRunnable webViewAnim;

    /**
     * Constructor context, used for strings, dialogs and the watermark. Listeners only read it
     * when they run, which is after construction, so assigning it last is enough.
     */
    private final Context context;

    /**
     * Builds the toolbar, the content frame and the four pages. The two constructors below repeat
     * the same steps and differ only in what they pass to the superclass.
     */
    public YoYoSideFrameLayout(Context context) {
        super(context);
        // Vertical orientation places the toolbar above the content frame in the order the two are
        // added.
        setOrientation(VERTICAL);

        // The toolBar of LiveYoYoSide.
        toolBar = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_tool_bar_layout, this, false);
        // The toolbar gets a fixed 56dp height, and the content frame below fills whatever height
        // remains.
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
        LinearLayout.LayoutParams toolBarLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight);
        addView(toolBar, toolBarLayoutParams);
        // Binds the back and close buttons right away. findViewById results are used without null
        // checks here, so the toolbar layout must define both ids.
        setToolBarListener(toolBar);

        // Ready for LiveYoYoSide content views.
        contentFrame = new FrameLayout(getContext());
        // A height of 0 with weight 1 makes the content frame take all of the vertical space left
        // under the toolbar.
        LinearLayout.LayoutParams contentLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        addView(contentFrame, contentLayout);

        // The homepage of LiveYoYoSide.
        introPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_intro_layout, this, false);
        // The intro layout must contain the abstract, format and summary items, because
        // setHomePageListener sets their listeners without null checks.
        setHomePageListener(introPage);
        setHomePageImageAutoMirrored(introPage);
        // Order in pageViews matches the order the pages are added to contentFrame below.
        pageViews.add(introPage);

        // The audio list page of LiveYoYoSide.
        audioListPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_audio_list_layout, this, false);
        pageViews.add(audioListPage);

        // The prompt page of LiveYoYoSide.
        promptPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_prompt_list_layout, this, false);
        setPromptPageListener(promptPage);
        setPromptPageImageAutoMirrored(promptPage);
        pageViews.add(promptPage);

        // The result display page of LiveYoYoSide.
        resultPage = (YoYoResultDisplayLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_result_layout, this, false);
        // resultCallback is declared at the end of the class, but instance field initializers run
        // before the constructor body, so it is already non-null here.
        resultPage.setResultCallback(resultCallback);
        setResultPageImageAutoMirrored(resultPage);
        pageViews.add(resultPage);

        // Add pages to the above frame.
        LinearLayout.LayoutParams contentFrameLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // All four pages share the full-size frame and overlap; which one shows depends only on
        // visibility. The first page is selected when onFinishInflate posts page 8.
        contentFrame.addView(introPage, contentFrameLayout);
        contentFrame.addView(audioListPage, contentFrameLayout);
        contentFrame.addView(promptPage, contentFrameLayout);
        contentFrame.addView(resultPage, contentFrameLayout);

        // Other initializations.
        meetingSummaryList = null;
        // Created once per view and reused; setState rebinds it to the web view each time flowing
        // starts.
        webViewAnim = new FlowScrollRunnable();

        this.context = context;
    }

    /**
     * Same construction sequence as the one-argument constructor; attrs only go to the superclass.
     */
    public YoYoSideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The toolBar of LiveYoYoSide.
        toolBar = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_tool_bar_layout, this, false);
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
        LinearLayout.LayoutParams toolBarLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight);
        addView(toolBar, toolBarLayoutParams);
        setToolBarListener(toolBar);

        // Ready for LiveYoYoSide content views.
        contentFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams contentLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        addView(contentFrame, contentLayout);

        // The homepage of LiveYoYoSide.
        introPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_intro_layout, this, false);
        setHomePageListener(introPage);
        setHomePageImageAutoMirrored(introPage);
        pageViews.add(introPage);

        // The audio list page of LiveYoYoSide.
        audioListPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_audio_list_layout, this, false);
        pageViews.add(audioListPage);

        // The prompt page of LiveYoYoSide.
        promptPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_prompt_list_layout, this, false);
        setPromptPageListener(promptPage);
        setPromptPageImageAutoMirrored(promptPage);
        pageViews.add(promptPage);

        // The result display page of LiveYoYoSide.
        resultPage = (YoYoResultDisplayLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_result_layout, this, false);
        resultPage.setResultCallback(resultCallback);
        setResultPageImageAutoMirrored(resultPage);
        pageViews.add(resultPage);

        // Add pages to the above frame.
        LinearLayout.LayoutParams contentFrameLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentFrame.addView(introPage, contentFrameLayout);
        contentFrame.addView(audioListPage, contentFrameLayout);
        contentFrame.addView(promptPage, contentFrameLayout);
        contentFrame.addView(resultPage, contentFrameLayout);

        // Other initializations.
        meetingSummaryList = null;
        webViewAnim = new FlowScrollRunnable();

        this.context = context;
    }

    /**
     * Same construction sequence as the one-argument constructor; attrs and defStyle only go to
     * the superclass.
     */
    public YoYoSideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);

        // The toolBar of LiveYoYoSide.
        toolBar = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_tool_bar_layout, this, false);
        int toolBarHeight = getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
        LinearLayout.LayoutParams toolBarLayoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight);
        addView(toolBar, toolBarLayoutParams);
        setToolBarListener(toolBar);

        // Ready for LiveYoYoSide content views.
        contentFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams contentLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        addView(contentFrame, contentLayout);

        // The homepage of LiveYoYoSide.
        introPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_intro_layout, this, false);
        setHomePageListener(introPage);
        setHomePageImageAutoMirrored(introPage);
        pageViews.add(introPage);

        // The audio list page of LiveYoYoSide.
        audioListPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_audio_list_layout, this, false);
        pageViews.add(audioListPage);

        // The prompt page of LiveYoYoSide.
        promptPage = LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_prompt_list_layout, this, false);
        setPromptPageListener(promptPage);
        setPromptPageImageAutoMirrored(promptPage);
        pageViews.add(promptPage);

        // The result display page of LiveYoYoSide.
        resultPage = (YoYoResultDisplayLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.aigc_side_result_layout, this, false);
        resultPage.setResultCallback(resultCallback);
        setResultPageImageAutoMirrored(resultPage);
        pageViews.add(resultPage);

        // Add pages to the above frame.
        LinearLayout.LayoutParams contentFrameLayout =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentFrame.addView(introPage, contentFrameLayout);
        contentFrame.addView(audioListPage, contentFrameLayout);
        contentFrame.addView(promptPage, contentFrameLayout);
        contentFrame.addView(resultPage, contentFrameLayout);

        // Other initializations.
        meetingSummaryList = null;
        webViewAnim = new FlowScrollRunnable();

        this.context = context;
    }

    /**
     * Takes a string resource id, not text; the toolbar layout must define tool_bar_title.
     */
    private void setToolBarTitle(int string_id) {
        HwTextView title = toolBar.findViewById(R.id.tool_bar_title);
        title.setText(string_id);
    }

    /**
     * Used when more than one recording is available. It stores the list for showAudioListPage,
     * collapses the prompt preview ahead of the later prompt page, and posts page 10.
     */
    private void showMeetingSummarySelect(List<MeetingSummaryBean> meetingSummaryList) {
        this.meetingSummaryList = meetingSummaryList;
        previewExpanded = false;
        updatePreviewUi();
        postShowPage(10, null, 0);
    }

    /**
     * isAllContent is true for the intro page's format popup and false for type changes made from
     * the result page. Only in the first case is the format menu state reset: 3 for "note-format",
     * 0 otherwise. That state is written before requestNoteAction, so the style name read there
     * reflects it. If the request is refused, the method returns before touching the result page.
     * Example: "note-format-no-summary" from the intro page sets state 0, requests with back page
     * 12 and shows action-bar layout 4.
     */
    private void selectSide(String selectedId, boolean isAllContent) {
        Logger.d(TAG, "side select : " + selectedId);
        if (isAllContent) {
            setSumFmtPopMenuState(TextUtils.equals("note-format", selectedId) ? 3 : 0);
        }

        if (assistantManager != null) {
            if (!requestNoteAction(selectedId, 12, false)) {
                return;
            }
            if (resultPage != null) {
                int layout = TextUtils.equals("note-format", selectedId) ? 3 : 4;
                resultPage.showActionBar(layout, null, 0);
            }
            if (assistantManager.isFlowAnimSupported()) {
                assistantManager.resetFlowAnim();
            }
        }
    }

    /**
     * Marks the share icon in each of the three result action bars for RTL mirroring; a bar
     * missing from the layout is skipped.
     */
    private void setResultPageImageAutoMirrored(View resultView) {
        View absView = resultView.findViewById(R.id.action_bar_abstract);
        if (absView != null) {
            View absImageView = absView.findViewById(R.id.share_image);
            CommonUtils.setAutoMirrored(absImageView);
        }

        View sumView = resultView.findViewById(R.id.action_bar_summary);
        if (sumView != null) {
            View sumImageView = sumView.findViewById(R.id.share_image);
            CommonUtils.setAutoMirrored(sumImageView);
        }

        View sumFmtView = resultView.findViewById(R.id.action_bar_format);
        if (sumFmtView != null) {
            View sumFmtImageView = sumFmtView.findViewById(R.id.share_image);
            CommonUtils.setAutoMirrored(sumFmtImageView);
        }
    }

    /**
     * When a result is flowing, closing needs confirmation: the dialog's confirm path calls
     * onCloseSideFinished(true), which stops the request first. Otherwise the panel closes at once
     * with false.
     */
    private void closeSide() {
        Consumer<Boolean> callback = isAnimation -> onCloseSideFinished(isAnimation);
        if (flowingState == 1) {
            AssistantPopupFactory.showStopFlowDialog(context,
                    () -> {
                        callback.accept(true);
                    });
        } else {
            callback.accept(false);
        }
    }

    /**
     * Besides hiding every page, sets the back arrow to the next-style icon in RTL and the
     * previous-style icon otherwise, so the arrow always points toward the start edge.
     */
    private void hideAllPages() {
        introPage.setVisibility(GONE);
        audioListPage.setVisibility(GONE);
        resultPage.setVisibility(GONE);
        promptPage.setVisibility(GONE);
        Optional.ofNullable((HwImageView) toolBar.findViewById(R.id.go_back))
                .ifPresent(view -> view.setImageResource(
                        CommonUtils.isRtl() ? R.drawable.icsvg_public_next_bold
                                : R.drawable.icsvg_public_previous_bold));
    }

    /**
     * isAnimation is true only when the close came through the stop-flow dialog. In that case the
     * running request is stopped and flowingState cleared before the assistant closes and the
     * summary-shown flag is dropped.
     */
    private void onCloseSideFinished(Boolean isAnimation) {
        if (assistantManager != null) {
            if (isAnimation) {
                assistantManager.stopRequest(null);
                flowingState = 0;
            }
            assistantManager.closeAssistant(null, true);
            assistantManager.setSummaryPageShown(false);
        }
    }

    /**
     * Confirm action of the stop-flow dialog shown by goBack: it stops the request, clears the
     * result and flowing state, then returns to lastPageState.
     */
    private void goBackFromFlowing() {
        if (assistantManager != null) {
            assistantManager.stopRequest(null);
            assistantManager.clearResult(3);
        }
        flowingState = 0;
        postShowPage(lastPageState, null, 0);
    }

    /**
     * Completion callback of the re-request that goBack issues when leaving the history page. It
     * posts a return to page 9 or 11 and then marks flowing 1, which starts the scroll animation
     * when supported.
     */
    private void returnToPreviousPage() {
        postShowPage(lastPageState, null, 0);
        setState(1);
        assistantManager.clearResult(3);
    }

    /**
     * Confirm action of the stop-flow dialog in switchToSummaryPage. Like goBackFromFlowing it
     * stops and clears, but it always lands on the collapsed prompt page 13.
     */
    private void resetToSummaryPage() {
        if (assistantManager != null) {
            assistantManager.stopRequest(null);
            assistantManager.clearResult(3);
        }
        flowingState = 0;
        previewExpanded = false;
        updatePreviewUi();
        postShowPage(13, null, 0);
    }

    /**
     * Resolves which recording to summarize. A null list shows the minimum-words toast, an empty
     * list the no-audio toast, more than one opens the audio list (page 10), and exactly one is
     * loaded directly before the prompt page. Example: a list of 3 goes to page 10; a list of 1
     * calls updateMeetingSummaryData with element 0 and then showSummaryPage.
     */
    private void onSummaryClick(final View view) {
        EventReporter.reportAiOption(2);
        if (assistantManager != null) {
            assistantManager.setSelectMode(false);
        }
        if (assistantManager == null) {
            return;
        }
        if (!assistantManager.checkSummaryAvailable()) {
            return;
        }
        List<MeetingSummaryBean> summaryList = assistantManager.getMeetingSummaryList();
        if (summaryList == null) {
            String message = context.getString(R.string.generate_minutes_min_words);
            assistantManager.showToast(message);
            return;
        }
        if (summaryList.isEmpty()) {
            String message = context.getString(R.string.toast_summary_no_audio);
            assistantManager.showToast(message);
            return;
        }
        if (summaryList.size() > 1) {
            showMeetingSummarySelect(summaryList);
            return;
        }
        assistantManager.updateMeetingSummaryData(summaryList.get(0));
        showSummaryPage();
    }

    /**
     * Always starts with the detailed abstract; back page 9 means the abstract result page is
     * posted once the request completes.
     */
    private void onAbstractClick(View view) {
        if (assistantManager != null) {
            assistantManager.setSelectMode(false);
        }
        requestNoteAction("note-abstract-detail", 9, false);
    }

    /**
     * Callback of the format-type popup; forwards the chosen id as a whole-note selection.
     */
    private void onContentSelected(String contentType) {
        selectSide(contentType, true);
    }

    /**
     * Restores the normal item background after the format popup that highlighted the item is
     * dismissed.
     */
    private static void resetItemBackground(View view) {
        view.setBackgroundResource(R.drawable.yoyo_item_background);
    }

    /**
     * prepareFormat runs before checkFormatAvailable so the check sees prepared data. The item
     * keeps its selected background while the popup is open, and the dismiss listener restores it.
     */
    private void onFormatClick(final View view) {
        EventReporter.reportAiOption(3);
        if (assistantManager == null) {
            return;
        }
        assistantManager.setSelectMode(false);
        assistantManager.prepareFormat();
        if (!assistantManager.checkFormatAvailable()) {
            return;
        }
        view.setBackgroundResource(R.drawable.wisdom_assistant_content_button_selected);
        ListPopupWindow popupWindow = AssistantPopupFactory.showFormatTypePopup(view, getContext(),
                this::onContentSelected);
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(() -> resetItemBackground(view));
        }
    }

    /**
     * Receives the preview container found by updatePreviewUi.
     */
    private void updatePreviewVisibility(View previewContainer) {
        previewContainer.setVisibility(previewExpanded ? VISIBLE : GONE);
    }

    /**
     * Shared by each summary template row and its preview row; back page 11 shows the meeting
     * result page when the request completes.
     */
    private void onPromptItemClick(String type, View view) {
        if (assistantManager != null) {
            assistantManager.setSelectMode(false);
        }
        requestNoteAction(type, 11, false);
    }

    /**
     * Bound only in China region or a Chinese locale; anywhere else the toggle is hidden and this
     * never runs.
     */
    private void togglePreviewExpand(View view) {
        previewExpanded = !previewExpanded;
        updatePreviewUi();
    }

    /**
     * Stops the scroll before resetting it, so the runnable is not left running against a reset
     * position.
     */
    private void resetWebViewAnim() {
        webViewAnim.stop();
        webViewAnim.reset();
    }

    /**
     * Run through post from setState so the enabled state changes on the UI thread after the
     * flowing value is stored.
     */
    private void updateActionBarEnabled() {
        // disabled when flowing
        resultPage.setActionBarEnabled(flowingState == 0);
    }

    /**
     * Back button click; same logic as the public goBack.
     */
    private void onGoBackClick(View view) {
        goBack();
    }

    /**
     * Close button click; may ask to stop a flowing result first.
     */
    private void onCloseClick(View view) {
        closeSide();
    }

    // Pages: 8 home, 9 abstract result, 10 audio list, 11 meeting summary result,
    // 12 format result, 13 summary prompt list, 14 history.
    private void showPage(int page, List<EntityChatHistory> histories, int position) {
        // lastPageState is assigned per case before the page method runs, and curPageState is
        // updated only at the end, so cases 13 and 14 can still read the previous page. Example:
        // entering 13 from the audio list sets lastPageState to 10, so back returns there, while
        // entering from anywhere else returns to 8. Any id not listed, including 0, falls to the
        // intro page.
        Logger.d(TAG, "showPage:" + page + ",curPage:" + curPageState);
        for (View pageView : pageViews) {
            pageView.setVisibility(GONE);
        }
        // Editing is locked or unlocked before the page becomes visible.
        setMainContentForbiddenState(page);

        switch (page) {
            default:
                showIntroPage();
                break;
            case 9:
                lastPageState = 8;
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    assistantManager.setPromptType(1);
                }
                showSmartSummaryPage();
                break;
            case 10:
                lastPageState = 8;
                showAudioListPage();
                break;
            case 11:
                lastPageState = 13;
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                }
                showMeetingResultPage();
                break;
            case 12:
                lastPageState = 8;
                if (assistantManager != null) {
                    assistantManager.setPromptType(2);
                }
                showFormatResultPage();
                break;
            case 13:
                if (curPageState == 10) {
                    lastPageState = 10;
                } else {
                    lastPageState = 8;
                }
                if (assistantManager != null) {
                    assistantManager.setPromptType(3);
                }
                showPromptPage();
                break;
            case 14:
                if (curPageState == 9) {
                    if (assistantManager != null) {
                        assistantManager.clearResult(3);
                    }
                }
                // History returns to whatever page opened it; leaving the abstract page 9 clears
                // its result first.
                lastPageState = curPageState;
                showHistoryPage(histories, position);
                break;
        }
        curPageState = page;
        if (assistantManager != null) {
            // The summary-shown flag stays true on history only when that history was opened from
            // the meeting result page 11.
            assistantManager.setSummaryPageShown(page == 11
                    || (page == 14 && lastPageState == 11));
        }
    }

    /**
     * Completion callback for requestNoteAction. A page of -1 keeps the current page, which the
     * result page's own type changes and re-requests use. The request then counts as flowing and
     * the result is cleared.
     */
    private void onSideActionDone(int page) {
        if (page != -1) {
            postShowPage(page, null, 0);
        }
        setState(1);
        assistantManager.clearResult(3);
    }

    /**
     * The null check guards calls during construction, when promptPage may not be assigned yet.
     * Each target view is optional, so a layout lacking any of them still works.
     */
    private void updatePreviewUi() {
        if (promptPage == null) {
            return;
        }

        // Update promptList preview area state according to previewExpanded
        Optional.ofNullable(promptPage.findViewById(R.id.prompt_preview_container))
                .ifPresent(this::updatePreviewVisibility);
        Optional.ofNullable((HwImageView) promptPage.findViewById(R.id.prompt_preview_indicate_view))
                .ifPresent(view -> view.setImageResource(previewExpanded
                        ? R.drawable.icsvg_public_arrowup12 : R.drawable.icsvg_public_arrowdown12));
        Optional.ofNullable((HwTextView) promptPage.findViewById(R.id.prompt_preview_indicate_text))
                .ifPresent(view -> view.setText(previewExpanded
                        ? R.string.collapse_less : R.string.preview_prompt));
    }

    /**
     * Inverse of onStyleSelected for the three named styles: 4, 5 and 6 map to business, lively
     * and classical. States 0 and 3 both yield "default".
     */
    private String getFormatStyleByPopMenuState() {
        return switch (sumFmtPopMenuState) {
            case 4 -> "business";
            case 5 -> "lively";
            case 6 -> "classical";
            default -> "default";
        };
    }

    /**
     * Scroll container that webViewAnim scrolls while the result flows.
     */
    private NoteAssistantScrollView getWebViewContainer() {
        return resultPage.findViewById(R.id.webview_scroll_container);
    }

    /**
     * Skips null views, so a layout without a given row or preview row just leaves it unbound.
     */
    private void bindPromptClick(View promptView, String type) {
        if (promptView == null) {
            return;
        }
        promptView.setOnClickListener(view -> onPromptItemClick(type, view));
    }

    /**
     * Null-safe visibility setter used with toolbar lookups that may return null.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Page 9 uses action-bar layout 1 on the shared result view.
     */
    private void showSmartSummaryPage() {
        hideAllPages();
        resultPage.setVisibility(View.VISIBLE);
        resultPage.showActionBar(1, null, 0);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
        setToolBarTitle(R.string.smart_summary);
    }

    /**
     * With no recordings it returns after logging. Because showPage has already hidden every page
     * and will still record page 10, no page is visible in that case. A new layout manager and
     * adapter are created on each entry, and a row tap goes to onMeetingSummarySelected.
     */
    private void showAudioListPage() {
        if (meetingSummaryList == null || meetingSummaryList.isEmpty()) {
            Logger.w(TAG, "showAudioListPage: mJsMeetingSummaryBeanList is null or empty");
            return;
        }
        hideAllPages();
        Logger.d(TAG, "mJsMeetingSummaryBeanList is " + meetingSummaryList.size());
        HwRecyclerView audioList = audioListPage.findViewById(R.id.voice_data_list);
        audioList.setLayoutManager(new LinearLayoutManager(getContext()));
        VoiceDataListAdapter voiceDataListAdapter =
                new VoiceDataListAdapter(meetingSummaryList, this::onMeetingSummarySelected);
        audioList.setAdapter(voiceDataListAdapter);
        audioListPage.setVisibility(View.VISIBLE);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
        setToolBarTitle(R.string.ai_meeting_summary);
        flowingState = 0;
    }

    /**
     * The title reflects whether the current request includes a summary. setStopButtonStatus later
     * compares this title text to choose the action bar, so the two must stay in step. Without a
     * manager the previous title remains.
     */
    private void showFormatResultPage() {
        hideAllPages();
        resultPage.setVisibility(View.VISIBLE);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
        if (assistantManager != null) {
            if (TextUtils.equals("note-format", assistantManager.getCurrentType())) {
                setToolBarTitle(R.string.aigc_format_with_summary);
            } else {
                setToolBarTitle(R.string.aigc_format_source);
            }
        }
    }

    /**
     * Only runs when history was opened from page 9 or 11 and the list is not empty; otherwise it
     * does nothing and every page stays hidden. Side action bar margins are zeroed, then layout 5
     * is used for abstract history and 6 for summary history, starting at position.
     */
    private void showHistoryPage(List<EntityChatHistory> histories, int position) {
        if ((lastPageState == 9 || lastPageState == 11) && !histories.isEmpty()) {
            hideAllPages();
            FrameLayout sideActionBar = resultPage.findViewById(R.id.side_action_bar);
            if (sideActionBar != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    sideActionBar.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                sideActionBar.setLayoutParams(layoutParams);
            }
            resultPage.setVisibility(View.VISIBLE);
            if (lastPageState == 9) {
                resultPage.showActionBar(5, histories, position);
            } else if (lastPageState == 11) {
                resultPage.showActionBar(6, histories, position);
            }
            setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
            setToolBarTitle(R.string.aigc_history);
        }
    }

    /**
     * The intro page is the root, so the back button is hidden here and goBack on page 8 closes
     * the panel.
     */
    private void showIntroPage() {
        hideAllPages();
        introPage.setVisibility(View.VISIBLE);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.GONE);
        setToolBarTitle(R.string.ai_note);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(introPage, "alpha", 0f, 1f);
        alphaAnimator.setDuration(ALPHA_ANIM_DURATION_MS);
        alphaAnimator.start();
    }

    /**
     * Clears flowingState because no request runs on the prompt page.
     */
    private void showPromptPage() {
        hideAllPages();
        promptPage.setVisibility(View.VISIBLE);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
        setToolBarTitle(R.string.ai_meeting_summary);
        flowingState = 0;
    }

    /**
     * Page 11 uses action-bar layout 2 on the shared result view.
     */
    private void showMeetingResultPage() {
        hideAllPages();
        resultPage.setVisibility(View.VISIBLE);
        resultPage.showActionBar(2, null, 0);
        setViewVisibility(toolBar.findViewById(R.id.go_back), View.VISIBLE);
        setToolBarTitle(R.string.ai_meeting_summary);
    }

    /**
     * Runs from onFinishInflate, after child views exist. The watermark's first line comes from
     * DeviceUtil.getUdid and its second from a string resource; text size and spacing are given in
     * dp and converted to pixels. If the context is null or the view is missing, nothing is set.
     */
    private void initWaterMark() {
        if (context == null) {
            return;
        }
        WaterMarkView waterMarkView = findViewById(R.id.water_mark_view);
        if (waterMarkView != null) {
            String firstLine = DeviceUtil.getUdid();
            String secondLine = context.getString(R.string.water_mark_second_row);
            Typeface typeface = Typeface.createFromFile("/system/fonts/HONORSansVFNormal.ttf");
            int textSize = CommonUtils.dp2px(context, 8);
            int textColor = context.getColor(R.color.magic_primary);
            int horizontalSpace = CommonUtils.dp2px(context, WATER_MARK_SPACE);
            int verticalSpace = CommonUtils.dp2px(context, WATER_MARK_LINE_SPACE);
            WaterParams mWaterParams = new WaterParams(firstLine, secondLine, 5,
                    typeface, textSize, textColor, 30, horizontalSpace, verticalSpace, 2, Paint.Align.CENTER);
            waterMarkView.setWaterMarkParams(mWaterParams);
        }
    }

    /**
     * Row tap from the audio list adapter. It loads the chosen recording and then runs the same
     * availability check as the single-recording path.
     */
    private void onMeetingSummarySelected(MeetingSummaryBean bean) {
        assistantManager.updateMeetingSummaryData(bean);
        showSummaryPage();
    }

    /**
     * Maps an action id to an event-report code and to the matching pop-menu index, so the result
     * page's menu preselects the requested variant. Abstract ids set the abstract state to 0 or 1,
     * and summary ids set the summary state from 0 to 4. Any other id, such as a format type,
     * reports nothing and changes no state.
     */
    private void setAbsAndSumPopMenuStateWithMeetType(String selectedId) {
        switch (selectedId) {
            case "note-abstract-detail":
                EventReporter.reportAiOption(1);
                setAbsStyleChangePopMenuState(0);
                break;
            case "note-abstract-simple":
                EventReporter.reportAiOption(0);
                setAbsStyleChangePopMenuState(1);
                break;
            case "note-summary-regular-report":
                EventReporter.reportAiOption(5);
                setAiSumPopMenuState(0);
                break;
            case "note-summary-brainstorming":
                EventReporter.reportAiOption(6);
                setAiSumPopMenuState(1);
                break;
            case "note-summary-interview":
                EventReporter.reportAiOption(7);
                setAiSumPopMenuState(2);
                break;
            case "note-summary-training-improvement":
                EventReporter.reportAiOption(8);
                setAiSumPopMenuState(3);
                break;
            case "note-summary-presentation-meeting":
                EventReporter.reportAiOption(9);
                setAiSumPopMenuState(4);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the intro page's arrow indicators and the colored entry image for RTL mirroring.
     */
    private void setHomePageImageAutoMirrored(View view) {
        View absImageView = view.findViewById(R.id.intro_abstract_indicator);
        CommonUtils.setAutoMirrored(absImageView);
        View sumFmtImageView = view.findViewById(R.id.intro_format_indicator);
        CommonUtils.setAutoMirrored(sumFmtImageView);
        View sumImageView = view.findViewById(R.id.intro_summary_indicator);
        CommonUtils.setAutoMirrored(sumImageView);
        View coloredImageView = view.findViewById(R.id.image_yoyo_entry_colored);
        CommonUtils.setAutoMirrored(coloredImageView);
    }

    /**
     * The abstract and format items are required ids, since they are used without null checks. The
     * summary item is hidden entirely when the summary feature is disabled, so onSummaryClick can
     * only run when it is enabled.
     */
    private void setHomePageListener(View introPage) {
        View abstractView = introPage.findViewById(R.id.aigc_function_abstract_item);
        abstractView.setOnClickListener(view -> onAbstractClick(view));
        View formatView = introPage.findViewById(R.id.aigc_function_reformat_item);
        formatView.setOnClickListener(view -> onFormatClick(view));
        LinearLayout summaryLayout = introPage.findViewById(R.id.aigc_function_summary_item);
        if (FeatureConfig.isSummaryEnabled()) {
            summaryLayout.setOnClickListener(this::onSummaryClick);
        } else {
            summaryLayout.setVisibility(GONE);
        }
    }

    /**
     * Result and prompt pages lock note editing, while the intro and audio list pages unlock it.
     * Any other value leaves the current lock as it is.
     */
    private void setMainContentForbiddenState(int curPage) {
        EditWebFragment fragment = this.fragment;
        if (fragment == null) {
            return;
        }
        switch (curPage) {
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
                fragment.forbidUserEdit();
                break;
            case 8:
            case 10:
                fragment.restoreUserEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the five summary template indicators for RTL mirroring.
     */
    private void setPromptPageImageAutoMirrored(View view) {
        View regImageView = view.findViewById(R.id.summary_prompt_regular_indicator);
        CommonUtils.setAutoMirrored(regImageView);
        View brainImageView = view.findViewById(R.id.summary_prompt_brain_indicator);
        CommonUtils.setAutoMirrored(brainImageView);
        View intImageView = view.findViewById(R.id.summary_prompt_interview_indicator);
        CommonUtils.setAutoMirrored(intImageView);
        View traImageView = view.findViewById(R.id.summary_prompt_training_indicator);
        CommonUtils.setAutoMirrored(traImageView);
        View preImageView = view.findViewById(R.id.summary_prompt_presentation_indicator);
        CommonUtils.setAutoMirrored(preImageView);
    }

    /**
     * Each template has two click targets, the row and its preview, and both send the same summary
     * id. The preview toggle is offered only in China region or when the default language is "zh";
     * elsewhere it is hidden.
     */
    private void setPromptPageListener(View promptPage) {
        bindPromptClick(promptPage.findViewById(R.id.aigc_summary_prompt_regular),
                "note-summary-regular-report");
        bindPromptClick(promptPage.findViewById(R.id.layout_preview_regular),
                "note-summary-regular-report");
        bindPromptClick(promptPage.findViewById(R.id.aigc_summary_prompt_brain),
                "note-summary-brainstorming");
        bindPromptClick(promptPage.findViewById(R.id.layout_preview_brain),
                "note-summary-brainstorming");
        bindPromptClick(promptPage.findViewById(R.id.aigc_summary_prompt_interview),
                "note-summary-interview");
        bindPromptClick(promptPage.findViewById(R.id.layout_preview_interview),
                "note-summary-interview");
        bindPromptClick(promptPage.findViewById(R.id.aigc_summary_prompt_training),
                "note-summary-training-improvement");
        bindPromptClick(promptPage.findViewById(R.id.layout_preview_training),
                "note-summary-training-improvement");
        bindPromptClick(promptPage.findViewById(R.id.aigc_summary_prompt_presentation),
                "note-summary-presentation-meeting");
        bindPromptClick(promptPage.findViewById(R.id.layout_preview_presentation),
                "note-summary-presentation-meeting");
        View previewIndicate = promptPage.findViewById(R.id.prompt_preview_indicate);
        if (previewIndicate != null) {
            if (CommonUtils.isChinaRegion() || TextUtils.equals("zh", Locale.getDefault().getLanguage())) {
                previewIndicate.setOnClickListener(this::togglePreviewExpand);
            } else {
                previewIndicate.setVisibility(GONE);
            }
        }
    }

    /**
     * Both ids must exist in the toolbar layout, because their listeners are set without null
     * checks.
     */
    private void setToolBarListener(View toolBar) {
        View goBack = toolBar.findViewById(R.id.go_back);
        goBack.setOnClickListener(this::onGoBackClick);
        View closeSide = toolBar.findViewById(R.id.close_side);
        closeSide.setOnClickListener(this::onCloseClick);
    }

    /**
     * Requires assistantManager to be set. The availability check runs first, so a refusal leaves
     * the page and preview state unchanged. The preview is collapsed before page 13 appears.
     */
    public void showSummaryPage() {
        if (!assistantManager.checkActionAvailable("note-summary-regular-report", true)) {
            return;
        }
        previewExpanded = false;
        updatePreviewUi();

        int targetPage = 13;
        postShowPage(targetPage, null, 0);
    }

    /**
     * Answers the result page's getPreference. For history it returns the state of the page that
     * opened it (9 or 11), and it returns 0 for any other page or history origin.
     */
    public int getPopMenuStateForPage(int page) {
        switch (page) {
            case 14:
                if (lastPageState == 9) {
                    return absStyleChangePopMenuState;
                } else if (lastPageState == 11) {
                    return aiSumPopMenuState;
                }
                break;
            case 9:
                return absStyleChangePopMenuState;
            case 11:
                return aiSumPopMenuState;
            case 12:
                return sumFmtPopMenuState;
            default:
                break;
        }
        return 0;
    }

    /**
     * With a flowing result, the stop-flow dialog decides. Otherwise the result is cleared and,
     * for history opened from 9 or 11, the current type is re-requested with the "default" style
     * and returnToPreviousPage shows that page once the request completes. On the intro page, back
     * closes the panel; on any other page it posts lastPageState.
     */
    public void goBack() {
        if (assistantManager == null) {
            return;
        }

        if (flowingState == 1) {
            AssistantPopupFactory.showStopFlowDialog(context, this::goBackFromFlowing);
        } else {
            assistantManager.clearResult(3);

            // from history to summary detail
            if (curPageState == 14
                    && (lastPageState == 9 || lastPageState == 11)) {
                String meetType = assistantManager.getCurrentType();
                setAbsAndSumPopMenuStateWithMeetType(meetType);
                assistantManager.prepareRequest(3);
                assistantManager.requestAction(meetType, 0, false, "default", this::returnToPreviousPage);
            } else if (curPageState == 8) {
                closeSide();
            } else {
                postShowPage(lastPageState, null, 0);
            }
        }
    }

    /**
     * Package-private hook for configuration changes; only the web view height is refreshed.
     */
    void onConfigChanged() {
        Logger.d(TAG, "onConfigChange");
        refreshResultPage();
    }

    /**
     * Acts only from the intro, abstract and format pages, or from history not opened from the
     * meeting page; from 10, 11 and 13 it does nothing. A flowing result needs the stop-flow
     * dialog. Unlike showSummaryPage, this path does not reset the preview.
     */
    public void switchToSummaryPage() {
        if (assistantManager == null) {
            return;
        }
        if (curPageState == 8
                || curPageState == 9
                || curPageState == 12
                || (curPageState == 14 && lastPageState != 11)) {
            if (!assistantManager.checkActionAvailable("note-summary-regular-report", false)) {
                return;
            }
            if (flowingState == 1) {
                AssistantPopupFactory.showStopFlowDialog(context, this::resetToSummaryPage);
            } else {
                assistantManager.clearResult(3);
                postShowPage(13, null, 0);
            }
        }
    }

    /**
     * Forwarded to the result page's format popup.
     */
    public void setResultSelectable(boolean selectable) {
        if (resultPage != null) {
            resultPage.showFormatPopup(selectable);
        }
    }

    /**
     * Posted to the result view so the height reset runs on the UI thread after pending work.
     */
    public void refreshResultPage() {
        if (resultPage == null) {
            return;
        }
        resultPage.post(resultPage::resetWebviewHeight);
    }

    /**
     * state accepts both page ids (0, 8, 9, 11 to 14) and other codes: 1 and 2 restore page 12
     * with layout 3 or 4, 3 and 4 restore pages 9 and 11, 5 goes to the prompt page, and 6 and 7
     * restore abstract or summary history. isSideActionBar true restores flowing 0, false restores
     * 1, and formatItem is written back into that page's pop-menu state. The page switch is
     * posted, but showActionBar is applied directly.
     */
    public void restorePageState(int state, int formatItem, boolean isSideActionBar, int position) {
        Logger.d(TAG, "restorePageState to side:" + state);
        switch (state) {
            case 0:
            case 8:
                postShowPage(8, null, position);
                break;
            case 1:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(12, null, position);
                    int actionPage = 3;
                    if (resultPage != null) {
                        resultPage.showActionBar(actionPage, null, position);
                    }
                    setState(isSideActionBar ? 0 : 1);
                    setSumFmtPopMenuState(formatItem);
                }
                break;
            case 2:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(12, null, position);
                    int actionPage = 4;
                    if (resultPage != null) {
                        resultPage.showActionBar(actionPage, null, position);
                    }
                    setState(isSideActionBar ? 0 : 1);
                    setSumFmtPopMenuState(formatItem);
                }
                break;
            case 3:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(9, null, position);
                    setState(isSideActionBar ? 0 : 1);
                    setAbsStyleChangePopMenuState(formatItem);
                }
                break;
            case 9:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(9, null, position);
                    setState(isSideActionBar ? 0 : 1);
                    setAbsStyleChangePopMenuState(formatItem);
                }
                break;
            case 4:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(11, null, position);
                    setState(isSideActionBar ? 0 : 1);
                    setAiSumPopMenuState(formatItem);
                }
                break;
            case 11:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(11, null, position);
                    setState(isSideActionBar ? 0 : 1);
                    setAiSumPopMenuState(formatItem);
                }
                break;
            case 5:
                showSummaryPage();
                break;
            case 6:
                setAbsStyleChangePopMenuState(formatItem);
                postShowPage(9, null, position);
                // Cases 6 and 7 call the manager directly, so it must already be set.
                assistantManager.showHistory(3, position);
                break;
            case 7:
                setAiSumPopMenuState(formatItem);
                postShowPage(11, null, position);
                assistantManager.showHistory(3, position);
                break;
            case 12:
                if (assistantManager != null) {
                    assistantManager.prepareRequest(3);
                    postShowPage(12, null, position);
                    if (resultPage != null) {
                        // The action bar matches the current type: 3 for "note-format", 4
                        // otherwise, the same rule selectSide uses.
                        int actionBar = Objects.equals(assistantManager.getCurrentType(), "note-format")
                            ? 3
                            : 4;
                        resultPage.showActionBar(actionBar, null, position);
                    }
                    setState(isSideActionBar ? 0 : 1);
                    setSumFmtPopMenuState(formatItem);
                }
                break;
            case 13:
                showSummaryPage();
                break;
            case 14:
                if (assistantManager != null) {
                    // History is restored onto page 9 or 11 depending on whether the current type
                    // is an abstract or a summary type. A type that is neither does nothing.
                    if (AssistantManager.isAbstractType(assistantManager.getCurrentType())) {
                        setAbsStyleChangePopMenuState(formatItem);
                        postShowPage(9, null, position);
                        assistantManager.showHistory(3, position);
                    } else if (AssistantManager.isSummaryType(assistantManager.getCurrentType())) {
                        setAiSumPopMenuState(formatItem);
                        postShowPage(11, null, position);
                        assistantManager.showHistory(3, position);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Treats a missing toolbar or back button as hidden. True means the back button is not
     * currently visible.
     */
    public boolean getBackButtonHiddenState() {
        return toolBar == null || toolBar.findViewById(R.id.go_back) == null
                || toolBar.findViewById(R.id.go_back).getVisibility() != VISIBLE;
    }

    /**
     * Returns 0 when there is no result page; otherwise the result page's current history
     * position.
     */
    public int getCurHistoryPos() {
        if (resultPage == null) {
            return 0;
        }
        return resultPage.getCurHistoryPos();
    }

    public int getCurPageState() {
        return curPageState;
    }

    public int getFlowingState() {
        return flowingState;
    }

    public EditWebFragment getFragment() {
        return fragment;
    }

    public int getLastPageState() {
        return lastPageState;
    }

    /**
     * Web view inside the shared result page; it is bound to webViewAnim together with
     * getWebViewContainer.
     */
    public NoteAssistantWebView getWebView() {
        return resultPage.findViewById(R.id.aigc_webview);
    }

    /**
     * Every page change goes through here so showPage runs on the UI thread. Callers should not
     * rely on the page being switched when this returns.
     */
    public void postShowPage(int page, List<EntityChatHistory> list, int position) {
        TaskExecutor.getInstance().runOnUiThread(
                () -> showPage(page, list, position)
        );
    }

    /**
     * The watermark is set up first, then the intro page is posted as the initial page.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initWaterMark();
        postShowPage(8, null, 0);
    }

    /**
     * Returns false with nothing changed when there is no manager or the action is unavailable.
     * Otherwise it updates the pop-menu state, prepares the request, reads the style name from the
     * format state and starts the request. The true result means the request was issued, not that
     * it finished; backToPage goes to onSideActionDone, where -1 keeps the current page.
     */
    public boolean requestNoteAction(String selectedId, final int backToPage, final boolean summaryStyle) {
        if (assistantManager == null) {
            return false;
        }
        if (!assistantManager.checkActionAvailable(selectedId, true)) {
            return false;
        }
        setAbsAndSumPopMenuStateWithMeetType(selectedId);
        assistantManager.prepareRequest(3);
        String summaryStyleName = getFormatStyleByPopMenuState();
        assistantManager.requestAction(selectedId, 0, summaryStyle, summaryStyleName,
            () -> onSideActionDone(backToPage));
        return true;
    }

    /**
     * Read back through getPopMenuStateForPage for pages 9 and 14.
     */
    public void setAbsStyleChangePopMenuState(int absStyleChangePopMenuState) {
        this.absStyleChangePopMenuState = absStyleChangePopMenuState;
    }

    /**
     * Read back through getPopMenuStateForPage for pages 11 and 14.
     */
    public void setAiSumPopMenuState(int aiSumPopMenuState) {
        this.aiSumPopMenuState = aiSumPopMenuState;
    }

    /**
     * Shared with the result page so both use the same fragment.
     */
    public void setFragment(EditWebFragment fragment) {
        this.fragment = fragment;
        resultPage.setFragment(fragment);
    }

    /**
     * With state 1, the scroll animation starts only if the manager supports flow animation. With
     * 0, the reset is delayed 100 ms on the result view. Any other value only stores the state.
     * The action-bar enable update is always posted.
     */
    public void setState(int state) {
        this.flowingState = state;
        if (resultPage == null) {
            return;
        }
        if (flowingState == 1 && assistantManager != null && assistantManager.isFlowAnimSupported()) {
            webViewAnim.bind(getWebViewContainer(), getWebView(), 3);
            webViewAnim.start();
        } else if (this.flowingState == 0) {
            resultPage.postDelayed(this::resetWebViewAnim, 100);
        }
        post(this::updateActionBarEnabled);
    }

    /**
     * true switches to action-bar layout 7 and ends stream loading. false restores the bar for the
     * current page: 1 for page 9, 2 for page 11, and for page 12 layout 3 or 4 depending on
     * whether the toolbar title equals the with-summary string. On any other page it shows the
     * intro page.
     */
    public void setStopButtonStatus(boolean status) {
        if (resultPage == null) {
            return;
        }
        if (status) {
            resultPage.showActionBar(7, null, 0);
            setStreamLoadingStatus(false);
        } else {
            switch (curPageState) {
                case 9:
                    resultPage.showActionBar(1, null, 0);
                    break;
                case 11:
                    resultPage.showActionBar(2, null, 0);
                    break;
                case 12:
                    TextView titleTextView = toolBar.findViewById(R.id.tool_bar_title);
                    if (titleTextView != null) {
                        if (TextUtils.equals(titleTextView.getText(),
                                context.getResources().getString(R.string.aigc_format_with_summary))) {
                            resultPage.showActionBar(3, null, 0);
                        } else {
                            resultPage.showActionBar(4, null, 0);
                        }
                    }
                    break;
                default:
                    showIntroPage();
                    break;
            }
        }
    }

    /**
     * true posts a web view height update, and false posts a height reset.
     */
    public void setStreamLoadingStatus(boolean loadingStatus) {
        Logger.d(TAG, "setStreamLoadingStatus,loading:" + loadingStatus);
        streamLoading = loadingStatus;
        if (loadingStatus) {
            startResultLoading();
        } else {
            refreshResultPage();
        }
    }

    /**
     * Read by getFormatStyleByPopMenuState when the next request is built and by
     * getPopMenuStateForPage for page 12.
     */
    public void setSumFmtPopMenuState(int sumFmtPopMenuState) {
        this.sumFmtPopMenuState = sumFmtPopMenuState;
    }

    /**
     * When this is null, replacing note text skips the sweep animation and uses
     * replaceWithoutAnim.
     */
    public void setSweepDownAnimManager(SweepDownAnimManager sweepDownAnimManager) {
        this.sweepDownAnimManager = sweepDownAnimManager;
    }

    /**
     * Also passed to the result page; most actions in this class return early until this has been
     * called.
     */
    public void setYoYoAssistantManager(AssistantManager assistantManager) {
        this.assistantManager = assistantManager;
        resultPage.setYoYoAssistantManager(assistantManager);
    }

    /**
     * Posted to the result view so the height update runs on the UI thread.
     */
    public void startResultLoading() {
        if (resultPage == null) {
            return;
        }
        resultPage.post(resultPage::updateWebviewHeight);
    }

    /**
     * Receives every user action from the result page and turns it into AssistantManager calls.
     * Each entry point logs and returns while the manager is unset.
     */
    private final YoYoResultDisplayLayout.ResultCallback resultCallback =
            new YoYoResultDisplayLayout.ResultCallback() {
                // Format types go through selectSide as partial selections, so the saved format
                // state is kept. Any other type is requested with -1, which keeps the current
                // page.
                @Override
                public void onTypeSelected(String contentType) {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.setSelectMode(false);
                    if (TextUtils.equals("note-format", contentType)
                        || TextUtils.equals("note-format-no-summary", contentType)) {
                        selectSide(contentType, false);
                    } else {
                        requestNoteAction(contentType, -1, false);
                    }
                }

                // Dispatches on the action string. "content-reshow" repeats the current type with
                // summaryStyle true, "history-generated" opens history at position 0, and unknown
                // actions are only logged.
                @Override
                public void onHistoryAction(String action, String history) {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    switch (action) {
                        case "create new note":
                            assistantManager.fetchResultForNewNote(this::sendResultToNote);
                            break;
                        case "content-reshow":
                            requestNoteAction(assistantManager.getCurrentType(), -1, true);
                            break;
                        case "content-report":
                            assistantManager.reportContent(assistantManager.getCurrentType(), history);
                            break;
                        case "content-like":
                            assistantManager.likeContent(history);
                            break;
                        case "content-dislike":
                            assistantManager.dislikeContent(history);
                            break;
                        case "history-generated":
                            assistantManager.showHistory(3, 0);
                            break;
                        default:
                            Logger.w(TAG, "processContentAction with unKnown action");
                            break;
                    }
                }

                // The assistant closes first, and its onAction callback then fetches the result
                // and inserts it into the note.
                @Override
                public void onInsertToNote() {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.closeAssistant(new ResultActionCallback() {
                        @Override
                        public void onAction() {
                            assistantManager.fetchResultContent(false, this::insertContent);
                        }

                        private void insertContent(String content) {
                            assistantManager.insertToNote(content);
                        }
                    }, true);
                    assistantManager.setSummaryPageShown(false);
                }

                // retryResultAction runs as the close callback and chooses between the animated
                // and the direct replace.
                @Override
                public void onReplaceNote() {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.closeAssistant(this::retryResultAction, false);
                    assistantManager.setSummaryPageShown(false);
                }

                // The copy happens asynchronously through the fetch callback, which also shows the
                // toast.
                @Override
                public void onCopy() {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.fetchResultForCopy(this::copyResultText);
                }

                // Forwards to the manager, adding true as the third argument.
                @Override
                public void showHistoryMenu(View anchor, Context context, boolean shouldShow, int pos,
                                            Consumer<String> onSelected, HnListPopupWindow popupWindow) {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.showHistoryPopup(anchor, context, true, shouldShow, pos, onSelected,
                            popupWindow);
                }

                // The more menu is anchored on the result page's get_more view.
                @Override
                public void onShare() {
                    if (assistantManager == null) {
                        Logger.e(TAG, "mYoYoAssistantManager not init.");
                        return;
                    }
                    assistantManager.showMoreMenu(resultPage.findViewById(R.id.get_more));
                }

                // Stores the style the user picked as a format state: default becomes 3, business
                // 4, lively 5, classical 6 and the no-summary variant 0. Unknown styles leave the
                // state as it is. Example: "lively" stores 5, which getFormatStyleByPopMenuState
                // turns back into "lively" on the next request.
                @Override
                public void onStyleSelected(String style) {
                    switch (style) {
                        case "business":
                            setSumFmtPopMenuState(4);
                            break;
                        case "default":
                            setSumFmtPopMenuState(3);
                            break;
                        case "lively":
                            setSumFmtPopMenuState(5);
                            break;
                        case "classical":
                            setSumFmtPopMenuState(6);
                            break;
                        case "note-format-no-summary":
                            setSumFmtPopMenuState(0);
                            break;
                        default:
                            break;
                    }
                }

                // Lets the result page read the saved pop-menu state for a page.
                @Override
                public int getPreference(int page) {
                    return getPopMenuStateForPage(page);
                }

                // Fetch callback for the "create new note" history action.
                private void sendResultToNote(String content) {
                    assistantManager.createNoteWithContent(content);
                }

                // The success toast is shown even when no manager is set to copy the text.
                private void copyResultText(String content) {
                    if (assistantManager != null) {
                        assistantManager.copyToClipboard(content);
                    }
                    Toast.makeText(getContext(), R.string.copy_success_tips, Toast.LENGTH_SHORT).show();
                }

                // Uses an empty selection description when there is no attach bean. Only the
                // result length is logged, never its text. Requires sweepDownAnimManager to be
                // set, which retryResultAction checks before this callback is registered.
                private void replaceSelectedText(String result) {
                    TextAttachBean webInfoBean = assistantManager.getTextAttachBean();
                    String selectInfo = webInfoBean == null ? "" : webInfoBean.getSelectionInfo();
                    Logger.d(TAG, "replace:" + (TextUtils.isEmpty(result) ? "empty" : result.length()));
                    sweepDownAnimManager.setReplaceText(result, selectInfo);
                    sweepDownAnimManager.startAnim();
                }

                // With a sweep animation manager, flow animation on the assistant web view is
                // turned off and the result comes back through replaceSelectedText; if that web
                // view is null, nothing is replaced. Without the manager, the assistant replaces
                // directly.
                private void retryResultAction() {
                    if (sweepDownAnimManager != null) {
                        final NoteAssistantWebView webView = assistantManager.getAssistantWebView();
                        if (webView != null) {
                            webView.setFlowAnimationEnabled(false, this::replaceSelectedText);
                        }
                    } else {
                        assistantManager.replaceWithoutAnim();
                    }
                }
            };
}
