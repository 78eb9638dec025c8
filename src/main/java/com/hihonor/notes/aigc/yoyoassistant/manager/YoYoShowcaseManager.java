/*
 * Decides where the assistant panel appears beside a note editor: as a side pane that slides in
 * next to the editor, or as a bottom sheet handled by YoYoAssistantManager. adjustYoYoDisplayWay
 * and handleConfigChange feed showYoYoPanelOrBottomSheet, which uses screen type, window width,
 * orientation and content width to reach either tryShowSideYoYo or closeSideAndShowSheet; each of
 * these closes the other presentation before showing its own. The assistant manager is created
 * only by attachSheetView, and most public methods do nothing until then. isSideClosed and
 * isSheetClosed combine view state with the manager's screen mode (2 for side, 1 for sheet). A
 * local broadcast keyed by task id plus a window suffix lets a bottom sheet hand over to this
 * window's side pane.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.MultiWindowHelper;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioAdjustSizeEditText;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.manager.VoiceSweepMeshAnimManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.function.Supplier;

import notes.voice.AgentFinishListener;
import notes.voice.AgentHost;
import notes.voice.NoteDataBridge;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import broadcast.LocalBroadcastHelper;
import logging2.NotePadLog;
import notes.voice.summary.MeetingSummaryBean;
import app.webbridge.VoiceCardJsInterface2;

public class YoYoShowcaseManager {

    private static final String TAG = "YoYoShowcaseManager";

    /**
     * Delay in milliseconds for the what=1 message in scheduleYoYoShow; while that message is
     * pending, repeated calls neither post it again nor call onWebViewReady again.
     */
    private static final int DELAY_SWITCH_YOYO = 500;

    /**
     * Trigger id that reportYoYoEvent treats as having no source, so no switch event is reported
     * for it.
     */
    private static final int TRIGGER_SOURCE_VOID = -1;

    /**
     * Duration in milliseconds of the side pane's slide-in; the slide-out uses
     * SIDE_CLOSE_DURATION.
     */
    private static final int SIDE_SHOW_DURATION = 500;

    private static final int SIDE_CLOSE_DURATION = 400;

    /**
     * Action of the only intent this manager registers for; it acts on it only when the intent's
     * fragment id equals its own.
     */
    private static final String PANEL_TO_SIDE = "android.hihonor.intent.action.bottom_sheet_to_side";

    /**
     * Action this manager broadcasts, with its fragment id, just before it shows the side pane in
     * response to PANEL_TO_SIDE.
     */
    private static final String SIDE_TO_PANEL = "android.hihonor.intent.action.side_to_bottom_sheet";

    /**
     * Extra key for the fragment id. Both sending and matching use buildFragmentId, which is never
     * null, so an intent without this extra never matches.
     */
    private static final String FRAGMENT_ID = "mFragmentId";

    private final EditWebFragment webFragment;

    private final Activity activity;

    /**
     * Main-looper handler. Agent close callbacks are posted to it so that view and animator work
     * runs on the UI thread, and scheduleYoYoShow uses its what=1 message as a pending flag.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalBroadcastManager broadcastManager;

    /**
     * 小艺长图抽屉宽度
     */
    private int widthOfSide;

    /**
     * 小艺长图抽屉最宽距离
     */
    private int marginMax;

    /**
     * Holds a bitmap snapshot of the editor container. It is added to the grandparent layout for
     * the side animation, fades from 1 to 0, and is removed when the animation ends.
     */
    private FrameLayout maskView;

    /**
     * Inflated on demand from a ViewStub in showYoYoBySide. While it is null, isSideClosed reports
     * true and isSideVisible reports false.
     */
    private View sideView;

    /**
     * Found again in each initMaskView call; the animation-end handler removes the mask from it.
     */
    private ConstraintLayout grandparentLayout;

    /**
     * Looked up in attachSheetView and passed to the assistant manager when the bottom sheet is
     * initialised.
     */
    private View bottomShield;

    /**
     * Created only in attachSheetView, with a fresh instance on each successful attach; null
     * before that, which makes most public methods no-ops.
     */
    private YoYoAssistantManager assistantManager;

    private Supplier<RecordSession> bottomSheetSupplier;

    private Supplier<RewriteResultBean> agentSupplier;

    /**
     * Passed as the isSmallWindow argument by handleConfigChange; this class does not assign it,
     * so it keeps Java's default of false.
     */
    private boolean forceLayout;

    /**
     * Despite the name, holds the value returned by screenInfo.getActivityWindowMode.
     * handleConfigChange compares it with 1 to decide whether to skip relayout.
     */
    private int currentScreenWidth;

    /**
     * The window-mode value from the previous configuration change. Values of 100 or more,
     * followed by a current value of 1, make handleConfigChange skip the side or sheet relayout.
     */
    private int lastScreenWidth;

    /**
     * Thin view handed to the assistant manager as its root. Its touch listener consumes every
     * event.
     */
    private View wisdomThinView;

    private View rootView;

    /**
     * Editor container. Its end margin opens room for the side pane: marginMax while the pane is
     * open and 0 once it is closed.
     */
    private View noteEditorParent;

    /**
     * Assigned only in showYoYoByBottomSheet; isSheetClosed reads its visibility.
     */
    private FrameLayout bottomSheetContainer;

    /**
     * Read by changeWidthIfNeeded; set through setMultiWindowMode and onMultiWindowChanged.
     */
    private boolean isMultiWindow = false;

    /**
     * The only animator for the side pane's translationX. Callers check isRunning so that two open
     * or close animations never overlap.
     */
    private ObjectAnimator translationAnimator;

    /**
     * Appended to the hex task id in buildFragmentId so several editors in one task get distinct
     * ids; set in attachSheetView.
     */
    private String fragmentSuffix;

    private final MultiWindowHelper screenInfo;

    /**
     * Shared with the assistant manager; the constructor initialises it, and releaseYoYo,
     * clearYoYoState and setYoYoPanelMode cancel it.
     */
    private SweepDownAnimManager yoyoPanelManager = new SweepDownAnimManager();

    private NoteDataBridge assistantCallback;

    private VoiceSweepMeshAnimManager voiceSweepMeshAnimManager;

    private VoiceCardJsInterface2 voiceCardListener;

    /**
     * Passed to the assistant manager when it is built; replacing it through the setter affects
     * only managers created after that.
     */
    private VoiceCardInfoManager2 agentVoiceCardInfoManager;

    /**
     * Registered in the constructor and unregistered in releaseYoYo. The fragment-id match means a
     * broadcast meant for another task or window is ignored.
     */
    private final BroadcastReceiver sheetToSideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String fragmentId = intent.getStringExtra(FRAGMENT_ID);
                NotePadLog.info(TAG, "mSheetToSideReceiver receive fragmentId = " + fragmentId);
                if (TextUtils.equals(fragmentId, buildFragmentId())) {
                    showSideYoYoWhenSheetClose();
                }
            }
        }
    };

    /**
     * Handed to each assistant manager as its host; the agent calls bindAgent to ask this manager
     * to close the side pane.
     */
    private final AgentHost completeCallback = new AgentHost() {

        @Override
        public void bindAgent(AgentFinishListener listener, boolean restoreEdit) {
            // Posted instead of run inline so that closeSlideViewWithAnimation touches views and
            // starts its animator on the main looper, whatever thread the agent calls from.
            mainHandler.post(() -> {
                onAgentClose(listener, restoreEdit);
            });
        }

        private void onAgentClose(AgentFinishListener listener, boolean restoreEdit) {
            // restoreEdit becomes the animate argument of closeSlideViewWithAnimation, which
            // decides only whether user editing is restored.
            closeSlideViewWithAnimation(listener, restoreEdit);
            NotePadLog.error(TAG, "YoyoAssistantCompleteCallBack  onClose ");
        }
    };

    /**
     * 长图展收Panel机制构造函数
     *
     * @param webFragment   webFragment
     * @param activity      activity
     * @param bottomSheetSp bottomSheetSp
     * @param agentSp       agentSp
     * @param callback      callback
     */
    public YoYoShowcaseManager(EditWebFragment webFragment, Activity activity,
                               Supplier<RecordSession> bottomSheetSp,
                               Supplier<RewriteResultBean> agentSp,
                               NoteDataBridge callback,
                               VoiceCardJsInterface2 voiceCardListener,
                               VoiceCardInfoManager2 mVoiceCardInfoManager) {
        this.webFragment = webFragment;
        this.activity = activity;
        bottomSheetSupplier = bottomSheetSp;
        agentSupplier = agentSp;
        assistantCallback = callback;
        // Side width and margin are computed before any view is shown, so the first side animation
        // already has its distances.
        changeWidthIfNeeded();
        broadcastManager = LocalBroadcastHelper.getInstance(activity);
        // The receiver is live from construction, before attachSheetView; an early broadcast is
        // dropped by showSideYoYoWhenSheetClose because rootView is still null.
        registerSheetReceiver();
        // screenInfo must be assigned before initWindowMode, which dereferences it.
        screenInfo = MultiWindowHelper.getInstance();
        initWindowMode();
        initYoyoManager();
        this.voiceCardListener = voiceCardListener;
        agentVoiceCardInfoManager = mVoiceCardInfoManager;
    }

    /**
     * 小艺panel展示
     *
     * @param contentViewWidth contentViewWidth
     * @param clickLocation    clickLocation
     * @param clickId          clickId
     * @param animate          animate
     */
    public void adjustYoYoDisplayWay(
        int contentViewWidth, int clickLocation, boolean animate,
        int clickId, boolean isSmallWindow) {
        NotePadLog.info(TAG, "adjustYoYoDisplayWay " + animate + " ,click location:" + clickId);
        // A running side animation would make animateViewWidth return early, so it is cancelled
        // before a new display mode is chosen.
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        if (assistantManager != null) {
            // The isSmallWindow flag is forwarded as the manager's selection-active state.
            assistantManager.setSelectionActive(isSmallWindow);
        }
        showYoYoPanelOrBottomSheet(contentViewWidth, clickLocation, animate, clickId);
    }

    /**
     * 处理返回键
     */
    public void onBackPressedYoYo() {
        NotePadLog.info(TAG, "onBackPressed");

        // Mode 0 means neither the side nor the sheet is in use, so the back key is not consumed
        // here.
        if (assistantManager == null || assistantManager.getScreenMode() == 0) {
            NotePadLog.info(TAG, "onBackPressed mYoYoAssistantManager null return");
            return;
        }
        // A streaming response is cancelled before any close, whichever mode is active.
        if (assistantManager.isMarkdownFlowing()) {
            assistantManager.cancelRequest();
        }
        // In side mode, back closes the side pane with animation and finishes the agent; the sheet
        // rules below do not apply.
        if (assistantManager.getScreenMode() == 2) {
            closeSideFromAgent(true);
            return;
        }
        // In sheet mode, the home page closes the sheet. In an active session the sheet closes
        // only when nothing is streaming; otherwise, and outside a session, the web view is
        // notified of the state.
        if (assistantManager.isAiHomePage()) {
            closeBottomSheetWithAnimation(true);
        } else if (assistantManager.isInActiveSession()) {
            if (assistantManager.isMarkdownFlowing()) {
                assistantManager.notifyWebViewState();
            } else {
                closeBottomSheetWithAnimation(true);
            }
        } else {
            assistantManager.notifyWebViewState();
        }
    }

    /**
     * 横竖屏切换
     *
     * @param editTextLeft 内容区宽度
     * @param editTextTop  点击位置
     * @param newConfig    config
     * @param bottomInset  触发来源
     */
    public void handleConfigChange(int editTextLeft, int editTextTop, Configuration newConfig,
                                   int bottomInset) {
        NotePadLog.info(TAG, "onConfigChange");
        if (screenInfo != null) {
            // Refreshes the window mode before comparing it with lastScreenWidth below.
            currentScreenWidth = screenInfo.getActivityWindowMode(activity);
        }
        // Resizes the sheet container before the early return, so the sheet follows the new
        // configuration even when relayout is skipped.
        updatePanelWidth();
        // Example: last value 120 and current value 1 take this branch; only the mode is recorded
        // and the configuration is forwarded, and the shown side or sheet is left as it is.
        if (currentScreenWidth == 1
            && lastScreenWidth >= 100) {
            lastScreenWidth = currentScreenWidth;
            if (assistantManager != null) {
                assistantManager.onConfigurationChanged(newConfig);
            }
            return;
        }
        // Recomputes widths, reapplies an open side's margin, then reruns display selection with
        // animate false. editTextTop and bottomInset become the click location and trigger id.
        changeWidthIfNeeded();
        restoreSideLayout();
        // With animate false, tryShowSideYoYo and closeSideAndShowSheet return when their target
        // is already open, so a configuration change does not restart a visible panel.
        adjustYoYoDisplayWay(editTextLeft, editTextTop, false, bottomInset,
            forceLayout);
        // Updated only after relayout, so the check above compares against the mode of the
        // previous configuration.
        lastScreenWidth = currentScreenWidth;

        if (assistantManager != null) {
            assistantManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 释放小艺长图的资源
     */
    public void releaseYoYo() {
        // Stops listening for PANEL_TO_SIDE, cancels the shared panel animation, and resets the
        // show state to 0.
        unregisterSheetReceiver();
        yoyoPanelManager.cancel();
        if (assistantManager != null) {
            assistantManager.setShowState(0);
        }
    }

    private void changeWidthIfNeeded() {
        if (activity == null) {
            NotePadLog.error(TAG, "changeWidthIfNeed with mActivity is null");
            return;
        }
        // Both branches compute side width and end margin from 340dp, so the opened margin exactly
        // matches the width of the pane that slides into it.
        if (!isMultiWindow && CommonUtils2.isThreeColumnLayout(activity)) {
            widthOfSide = CommonUtils2.dpToPx(activity, 340F);
            marginMax = CommonUtils2.dpToPx(activity, 340F);
        } else {
            widthOfSide = CommonUtils2.dpToPx(activity, 340F);
            marginMax = CommonUtils2.dpToPx(activity, 340F);
        }
        NotePadLog.info(TAG, "changeWidth mWidthOfSide = " + widthOfSide);
    }

    private void restoreSideLayout() {
        if (noteEditorParent != null && sideView != null) {
            MarginLayoutParams resetLayoutParams = (MarginLayoutParams) noteEditorParent
                .getLayoutParams();
            // A non-zero end margin marks the side as open. Only then are margin and width
            // reapplied with the recomputed values; a closed side keeps its margin of 0.
            if (resetLayoutParams != null && resetLayoutParams.getMarginEnd() != 0) {
                resetLayoutParams.setMarginEnd(marginMax);
                noteEditorParent.setLayoutParams(resetLayoutParams);
                ViewGroup.LayoutParams sideViewLayoutParams = sideView.getLayoutParams();
                if (sideViewLayoutParams != null) {
                    sideViewLayoutParams.width = widthOfSide;
                    sideView.setLayoutParams(sideViewLayoutParams);
                }
            }
        }
    }

    /**
     * 获取长图动画
     */
    private void animateSideView(int from, int to, long duration, boolean isOpenAnimate) {
        animateViewWidth(from, to, duration, isOpenAnimate, null);
    }

    /**
     * Slides the side pane between startX and endX. Opening runs from widthOfSide to 0 and closing
     * from 0 to widthOfSide, while a snapshot mask crossfades with the relaid editor.
     */
    private void animateViewWidth(final int startX, final int endX, long duration, final boolean isOpenAnimate,
                                  AgentFinishListener listener) {
        if (noteEditorParent == null || sideView == null || activity == null) {
            return;
        }
        // An animation already running wins: the new request is dropped and its listener is not
        // invoked.
        if (translationAnimator != null && translationAnimator.isRunning()) {
            return;
        }
        NotePadLog.info(TAG, "animateViewWidth startX = " + startX + ", endX = " + endX
            + ", duration = " + duration + ", isOpenAnimate = " + isOpenAnimate);
        // Sets the editor's final margin before animating and captures the mask of its previous
        // appearance.
        resetSideMargin(isOpenAnimate);

        // In RTL both ends are negated, so the pane moves in from the end edge; for example,
        // widthOfSide 900 animates from -900 to 0 when opening.
        translationAnimator = ObjectAnimator.ofFloat(sideView, "translationX",
            CommonUtils2.isRtlLayout() ? startX * -1 : startX,
            CommonUtils2.isRtlLayout() ? endX * -1 : endX);
        translationAnimator.setDuration(duration);
        // 系统动效插值器资源
        translationAnimator.setInterpolator(
            AnimationUtils.loadInterpolator(activity, 34078893));
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The editor fades in and the mask fades out in both directions, covering the jump
                // caused by the margin change.
                float progress = valueAnimator.getAnimatedFraction();

                if (noteEditorParent != null && maskView != null) {
                    // 渐变 0 -> 1
                    noteEditorParent.setAlpha(progress);
                    // 渐变 1 -> 0
                    maskView.setAlpha(1 - progress);
                }

                // Only the divider depends on direction: when closing, a fraction of 0.25 becomes
                // divider alpha 0.75, so it fades out.
                if (!isOpenAnimate) {
                    progress = 1 - progress;
                }
                setDividerAlpha(true, progress);
            }
        });

        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After opening, the fragment may re-enter editing; the listener is then notified,
                // the divider is set to its final visibility, and the mask is removed.
                if (isOpenAnimate) {
                    webFragment.enterEditStatusIfNeeded();
                }

                if (listener != null) {
                    listener.onAnimationFinish();
                }

                setDividerAlpha(isOpenAnimate, 1f);

                if (grandparentLayout != null && maskView != null) {
                    grandparentLayout.removeView(maskView);
                }

                // After closing, the fragment is told the close animation ended. The show state
                // returns to 0 only when the listener asks for the agent to finish now.
                if (!isOpenAnimate) {
                    if (webFragment != null) {
                        webFragment.onSideToolCloseAnimationEnd();
                    }

                    if (listener != null && listener.needFinishAgentNow()) {
                        assistantManager.setShowState(0);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation still notifies the listener, so anyone waiting on
                // onAnimationFinish is released.
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onAnimationFinish();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Only opening animations report their start to the assistant manager.
                if (assistantManager != null && isOpenAnimate) {
                    assistantManager.onSideAnimStart();
                }
            }
        });

        translationAnimator.start();
    }

    /**
     * 重置长图展开收起时marginend位置
     *
     * @param animateOpen animateOpen
     */
    private void resetSideMargin(boolean animateOpen) {
        if (noteEditorParent == null) {
            return;
        }
        MarginLayoutParams noteEditorParamsParams = (MarginLayoutParams) noteEditorParent
            .getLayoutParams();
        // The mask must be captured before the margin changes so that it shows the editor at its
        // old width.
        initMaskView();
        noteEditorParamsParams.setMarginEnd(animateOpen ? marginMax : 0);
        noteEditorParent.setLayoutParams(noteEditorParamsParams);
        // The editor stays hidden after its new layout until the update listener fades it in.
        noteEditorParent.setAlpha(0f);
    }

    /**
     * 将长图大小恢复原定位默认值
     */
    private void resetSideViewWidth() {
        if (sideView != null) {
            ViewGroup.LayoutParams sideViewLayoutParams = sideView.getLayoutParams();
            if (sideViewLayoutParams != null) {
                sideViewLayoutParams.width = widthOfSide;
                sideView.setLayoutParams(sideViewLayoutParams);
            }
        }
    }


    private void updatePanelWidth() {
        if (bottomSheetContainer != null) {
            ViewGroup.LayoutParams params = bottomSheetContainer.getLayoutParams();
            // On large-screen layouts the sheet takes the column system's suggested width for the
            // configured column type; otherwise it fills its parent.
            HwColumnSystem columnSystem = new HwColumnSystem(activity);
            columnSystem.setColumnType(12);
            params.width = isLargeScreenLayout()
                ? columnSystem.getSuggestWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheetContainer.setLayoutParams(params);
        }
    }

    /**
     * 登记长图展开收起广播
     */
    private void registerSheetReceiver() {
        if (broadcastManager == null) {
            return;
        }

        // Only PANEL_TO_SIDE is received here; SIDE_TO_PANEL is only sent by this class.
        broadcastManager.registerReceiver(
            sheetToSideReceiver, new IntentFilter(PANEL_TO_SIDE));
    }

    private void unregisterSheetReceiver() {
        if (broadcastManager == null) {
            return;
        }
        broadcastManager.unregisterReceiver(sheetToSideReceiver);
    }

    private int getTaskId() {
        // With no activity the task id counts as 0, so buildFragmentId yields "0" plus any suffix.
        return (activity == null) ? 0 : activity.getTaskId();
    }

    private boolean isAgentEnabled() {
        return NoteSettingsManager.isEnabled(
            NoteSettingsManager.getInstance(activity).getAssistantSetting());
    }

    private boolean isSideModeAllowed() {
        // Side mode from a broadcast requires a screen type of at least 2 and the assistant
        // setting to be enabled.
        return CommonUtils2.getScreenType(activity)
            >= 2
            && isAgentEnabled();
    }

    private boolean isDisplayWideEnough() {
        Context context = activity;
        if (context == null) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return false;
        }

        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return false;
        }
        // Integer threshold: for a screen width of 2000 the display must be at least 995 pixels
        // wide.
        return display.getWidth() >= (CommonUtils2.getScreenWidth(activity) / 2 - 5);
    }

    private int getSideMinWidth() {
        return activity.getResources().getDimensionPixelSize(R.dimen.dimen_280dp);
    }

    private int getWidePanelWidth() {
        return activity.getResources().getDimensionPixelSize(R.dimen.dimen_360dp);
    }

    private int getNarrowPanelWidth() {
        return activity.getResources().getDimensionPixelSize(R.dimen.dimen_280dp);
    }

    private void initMaskView() {
        NotePadLog.info(TAG, "initMaskView");
        // A new mask is made on each call. If the editor has no size or rootView is null, it is
        // not added anywhere, and the later removeView leaves the layout unchanged.
        maskView = new FrameLayout(activity);

        Bitmap bitmap = createViewMaskBitmap(noteEditorParent);
        if (bitmap == null) {
            return;
        }

        if (rootView == null) {
            return;
        }

        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        maskView.setBackground(drawable);
        // 获取 noteEditorParent 的父布局并添加遮罩
        grandparentLayout = rootView.findViewById(R.id.note_editor_grandparent);
        if (grandparentLayout != null) {
            ConstraintLayout.LayoutParams maskViewParams =
                new ConstraintLayout.LayoutParams(noteEditorParent.getWidth(),
                    noteEditorParent.getHeight());
            NotePadLog.info(TAG, "mConstraintLayout add mToContainerCoverView");
            // Inserted at child index 1 with the editor's current size, so it covers the editor
            // while the editor's alpha is 0.
            grandparentLayout.addView(maskView, 1, maskViewParams);
        }
    }

    private void initWindowMode() {
        if (activity != null) {
            currentScreenWidth = screenInfo.getActivityWindowMode(activity);
            // Both start equal, so the first configuration change compares against a real mode
            // rather than 0.
            lastScreenWidth = currentScreenWidth;
        }
    }

    private void initYoyoManager() {
        yoyoPanelManager.init(webFragment, this);
    }

    private boolean isLargeScreenLayout() {
        // True when the device is a large, non-narrow screen or has an active fold state, and the
        // window is either full screen or an editor activity.
        return ((CommonUtils2.isLargeScreen()
            && !CommonUtils2.isNarrowScreen(activity))
            || CommonUtils2.isFoldStateActive())
            && (CommonUtils2.isFullScreenWindow(activity)
            || activity instanceof NoteEditorActivity);
    }

    /**
     * 显示小艺
     *
     * @param contentViewWidth 内容区宽度
     * @param clickLocation    点击位置
     * @param animate          是否动画切换
     * @param triggerYoYoId    触发来源
     */
    private void showYoYoPanelOrBottomSheet(final int contentViewWidth,
                                            final int clickLocation,
                                            boolean animate, int triggerYoYoId) {
        NotePadLog.info(TAG, "showYoYoPanelOrBottomSheet  "
            + isLargeScreenLayout() + "  "
            + triggerYoYoId + "  " + clickLocation);
        // Trigger 5 marks the bottom sheet as hidden; any other trigger clears that flag.
        setSheetExpanded(triggerYoYoId);

        // On large-screen layouts, trigger 5 always goes to the sheet, whatever the widths.
        if ((isLargeScreenLayout() && triggerYoYoId == 5)) {
            closeSideAndShowSheet(clickLocation, animate, triggerYoYoId);
            return;
        }
        // Narrow screens use only the sheet and act only when it is closed; an open sheet is left
        // untouched.
        if (CommonUtils2.isNarrowScreen(activity)) {
            if (isSheetClosed()) {
                reportYoYoEvent(triggerYoYoId, false);
                closeSideAndShowSheet(clickLocation, animate, triggerYoYoId);
            }
            return;
        }

        changeWidthIfNeeded();
        // A list activity with screen type 2 outside split windows is sized by content width
        // alone.
        if (activity instanceof NotePadActivity
            && CommonUtils2.getScreenType(activity) == 2
            && !CommonUtils2.isInSplitWindow(activity)) {
            showYoYoForSuspensionFrame(contentViewWidth, clickLocation,
                animate, triggerYoYoId);
            return;
        }
        // The three calls below each check their own conditions and return otherwise. They run in
        // sequence without an early exit, so later ones see the state earlier ones left.
        showYoYoForLargeScreen(contentViewWidth, clickLocation,
            animate, triggerYoYoId);

        showYoYoForNarrowScreen(contentViewWidth, clickLocation,
            animate, triggerYoYoId);

        showYoYoForEditor(clickLocation, animate, triggerYoYoId);
    }

    public void setSheetExpanded(int triggerYoYoId) {
        if (assistantManager != null) {
            assistantManager.setBottomSheetHidden(triggerYoYoId
                == 5);
        }
    }

    private void showYoYoForEditor(int clickLocation,
                                   boolean animate, int triggerYoYoId) {
        if (activity instanceof NoteEditorActivity
            && !CommonUtils2.isWideScreen(activity)
            && !CommonUtils2.isInSplitWindow(activity)) {
            tryShowSideYoYo(rootView, clickLocation, animate, triggerYoYoId);
        }
    }

    private void showYoYoForNarrowScreen(int contentViewWidth,
                                         int clickLocation,
                                         boolean animate, int triggerYoYoId) {
        NotePadLog.info(TAG, "showYoYoForSuspensionFrame ");
        if (!CommonUtils2.isInSplitWindow(activity)) {
            return;
        }

        // Integer halving: with a screen width of 2000, an activity of 997 pixels or more counts
        // as half the screen and uses the content-width rule; narrower ones get the sheet.
        if (CommonUtils2.getActivityWidth(activity) >= ((CommonUtils2.getScreenWidth(activity) - 5) / 2)) {
            showYoYoForSuspensionFrame(contentViewWidth, clickLocation,
                animate, triggerYoYoId);
            return;
        }

        closeSideAndShowSheet(clickLocation, animate, triggerYoYoId);
    }

    private void showYoYoForLargeScreen(int contentViewWidth,
                                        int clickLocation,
                                        boolean animate, int triggerYoYoId) {
        // Skips non-wide screens and the list-activity type-2 case already handled by the caller.
        if (!CommonUtils2.isWideScreen(activity) || (activity instanceof NotePadActivity
            && CommonUtils2.getScreenType(activity)
            == 2)) {
            return;
        }
        // Landscape picks directly between sheet and side by activity width; portrait falls
        // through to the content-width rule.
        if (CommonUtils2.isLandscapeOrientation(activity)) {
            if (CommonUtils2.getActivityWidth(activity) < ((CommonUtils2.getScreenWidth(activity) - 5) / 2)) {
                closeSideAndShowSheet(clickLocation, animate, triggerYoYoId);
                return;
            }
            tryShowSideYoYo(rootView, clickLocation, animate, triggerYoYoId);
            return;
        }

        showYoYoForSuspensionFrame(contentViewWidth, clickLocation,
            animate, triggerYoYoId);
    }

    private void showYoYoForSuspensionFrame(int contentViewWidth,
                                            int clickLocation,
                                            boolean animate, int triggerYoYoId) {
        int largeWidth;
        if (CommonUtils2.isLandscapeOrientation(activity)) {
            largeWidth = getWidePanelWidth();
        } else {
            largeWidth = getNarrowPanelWidth();
        }
        NotePadLog.info(TAG, "showYoYoForSuspensionFrame  detailWidth = "
            + contentViewWidth + "  "
            + largeWidth + "   " + getSideMinWidth());
        // The side is shown only if the content fits both panels. For example, with wide and
        // minimum widths of 1080 and 840 pixels, content of 1900 gets the sheet and content of
        // 1920 gets the side.
        if (contentViewWidth >= largeWidth + getSideMinWidth()) {
            tryShowSideYoYo(rootView, clickLocation, animate, triggerYoYoId);
        } else {
            closeSideAndShowSheet(clickLocation, animate, triggerYoYoId);
        }
    }

    private boolean canShowSideYoYo(View rootView) {
        if (!CommonUtils2.isLargeScreen() || rootView == null) {
            return false;
        }

        View editorView = rootView.findViewById(R.id.note_editor);
        if (editorView == null) {
            return false;
        }

        View dividerView = rootView.findViewById(R.id.yoyo_divider);
        if (dividerView == null) {
            return false;
        }

        // The pane may take at most half of the divider view's current width.
        if (widthOfSide > dividerView.getWidth() / 2) {
            return false;
        }
        int width = editorView.getWidth();
        // The editor must be at least 790 pixels plus the side width; with a side of 900 it needs
        // 1690 pixels. Both branches below apply the same test.
        int leastWidth = 790;
        leastWidth = leastWidth + widthOfSide;
        if (isDisplayWideEnough()) {
            return width >= leastWidth;
        }

        return width >= leastWidth;
    }

    private void tryShowSideYoYo(View rootView, int clickLocation,
                                 boolean animate, int triggerYoYoId) {
        // Non-animated requests, such as those from configuration changes, leave an already open
        // side as it is.
        if (!animate && !isSideClosed()) {
            return;
        }
        // The switch is reported before the manager null check, so it is logged even if nothing is
        // shown.
        reportYoYoEvent(triggerYoYoId, true);

        // When animating or while the sheet is open, the sheet and any side are closed immediately
        // first, and the side opens only if it is then reported closed.
        if (animate || !isSheetClosed()) {
            if (assistantManager == null) {
                return;
            }
            closeBottomSheetImmediateWhenSideOpen();
            closeSideViewImmediate();
            if (isSideClosed()) {
                showYoYoBySide(rootView, clickLocation);
            }
        } else {
            showYoYoBySide(rootView, clickLocation);
        }
    }

    /**
     * 点击切换小艺显示方式统计事件
     *
     * @param triggerYoYoId triggerYoYoId
     * @param showSide      showSide
     */
    private void reportYoYoEvent(int triggerYoYoId, boolean showSide) {
        if (triggerYoYoId != TRIGGER_SOURCE_VOID && assistantManager != null) {
            // The second argument is 1 for a switch to the side and 2 for a switch to the sheet,
            // along with whether text is selected.
            NotePadReporter.reportAssistantSwitch(triggerYoYoId,
                showSide ? 1 : 2, assistantManager.hasSelection());
        }
    }

    private void setDividerAlpha(boolean visible, float alpha) {
        webFragment.setYoYoDividerAlpha(visible, alpha);
    }

    private void closeFragmentViewMargin() {
        if (noteEditorParent != null) {
            MarginLayoutParams freshLayoutParams =
                (MarginLayoutParams) noteEditorParent.getLayoutParams();
            if (freshLayoutParams != null) {
                NotePadLog.info(TAG, "closeFragmentViewMargin");
                // A zero end margin gives the editor its full width again once the side is gone.
                freshLayoutParams.setMarginEnd(0);
                noteEditorParent.setLayoutParams(freshLayoutParams);
            }
        }
    }

    /**
     * 显示bottomSheet
     *
     * @param editorRootView editorRootView
     */
    private void showYoYoByBottomSheet(View editorRootView, int triggerYoYoId) {
        NotePadLog.info(TAG, "show YoYo By BottomSheet");
        if (editorRootView == null) {
            return;
        }
        assistantManager.setAgentShowing(true);

        // The container and thin view are looked up from rootView on every show, not from
        // editorRootView.
        bottomSheetContainer = rootView.findViewById(R.id.wisdom_note_bottomsheet_container);
        wisdomThinView = rootView.findViewById(R.id.wisdom_thin);
        // Raised above sibling views so the sheet draws over the editor.
        bottomSheetContainer.bringToFront();
        if (assistantManager != null) {
            assistantManager.setBottomSheetLayout(bottomSheetContainer);
            assistantManager.setRootView(wisdomThinView);
            // Returning true consumes every touch on the thin view, so nothing underneath receives
            // it.
            wisdomThinView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Width is set before initBottomSheet sets show state 1, which makes isSheetClosed start
        // checking the container's visibility.
        updatePanelWidth();
        initBottomSheet(editorRootView, triggerYoYoId);
    }

    /**
     * 长图收起并展开bottomsheet
     *
     * @param clickLocation    clickLocation
     * @param animate          animate
     * @param showFromYoYoBtrn showFromYoYoBtrn
     */
    private void closeSideAndShowSheet(int clickLocation,
                                       boolean animate, int showFromYoYoBtrn) {
        NotePadLog.info(TAG, "closeSideAndShowSheet");

        // Non-animated requests leave an already shown sheet as it is.
        if (!animate && !isSheetClosed()) {
            return;
        }
        reportYoYoEvent(showFromYoYoBtrn, false);
        if (assistantManager == null) {
            NotePadLog.warn(TAG, "can not closeSideAndShowSheet with null");
            return;
        }
        // If the side is already closed, the sheet opens only when it is not already shown;
        // otherwise the side is closed immediately and the sheet shown.
        if (isSideClosed()) {
            if (isSheetClosed()) {
                showYoYoByBottomSheet(webFragment.geNoteContentView(), clickLocation);
            }
            return;
        }
        closeSideViewImmediate();
        showYoYoByBottomSheet(webFragment.geNoteContentView(), clickLocation);
    }

    private void showYoYoBySide(View editorRootView, int triggerYoYoId) {
        if (editorRootView == null) {
            return;
        }
        // ViewStub.inflate replaces the stub, so it succeeds only once. Later lookups return null
        // and the previously inflated sideView is kept.
        if (sideView == null || noteEditorParent == null) {
            ViewStub viewStub = editorRootView.findViewById(R.id.view_aigc_frame);
            if (viewStub != null) {
                sideView = viewStub.inflate();
            }
            noteEditorParent = editorRootView.findViewById(R.id.note_editor_parent);
        }

        if (sideView == null || noteEditorParent == null) {
            return;
        }

        // Show state 2 is set before the animation, so isSideClosed's mode test already treats the
        // side as active.
        assistantManager.setShowState(2);
        sideView.findViewById(R.id.side_left_line);
        AudioAdjustSizeEditText titleET =
            noteEditorParent.findViewById(com.airbnb.lottie.R.id.title);
        if (titleET != null) {
            // The title field is told to animate its width, since the editor narrows by the side
            // margin.
            titleET.setNeedAnimateViewWidth(true);
        }
        NotePadLog.info(TAG, "show YOYO By Side mWidthOfSide = " + widthOfSide
            + " , marginMax = " + marginMax);
        sideView.setVisibility(View.VISIBLE);

        // The pane is given its full width before it slides from widthOfSide, fully off-screen, to
        // 0.
        resetSideViewWidth();
        assistantManager.setAgentShowing(true);
        animateSideView(widthOfSide, 0, SIDE_SHOW_DURATION, true);

        if (webFragment != null) {
            // The folder side view is closed so it does not show alongside the assistant pane.
            webFragment.closeFolderSideView();
        }
    }


    /**
     * 立即隐藏长图
     */
    public void closeSideViewImmediate() {
        if (sideView == null || noteEditorParent == null || isSideClosed()) {
            return;
        }
        NotePadLog.info(TAG, "closeSideViewImmediate");
        if (translationAnimator != null && translationAnimator.isRunning()) {
            // end() jumps to the final values and runs the end callbacks, including mask removal,
            // before the state below overwrites them.
            translationAnimator.end();
        }

        webFragment.restoreUserEdit();
        if (assistantManager != null) {
            assistantManager.setAgentShowing(false);
            assistantManager.setSummaryButton(false);
        }
        sideView.setVisibility(View.GONE);
        // The pane is parked one width off-screen, negative in RTL, so the translation test in
        // isSideClosed also holds.
        int multiply = 1;
        if (sideView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            multiply = -1;
        }
        sideView.setTranslationX(multiply * sideView.getWidth());
        closeFragmentViewMargin();
        setDividerAlpha(false, 1f);
        webFragment.restoreAudioPerformToolBarStatus();
    }

    /**
     * 长图收起
     *
     * @param finishListener agent 动画结束回调
     * @param animate        收起时是否恢复编辑焦点
     */
    public void closeSlideViewWithAnimation(AgentFinishListener finishListener,
                                            boolean animate) {
        // Returns without invoking finishListener when the side is already closed or an animation
        // is running.
        if (sideView == null
            || isSideClosed()
            || (translationAnimator != null && translationAnimator.isRunning())) {
            return;
        }
        NotePadLog.info(TAG, "closeSlideViewWithAnimation");
        // The animate flag controls only restoreUserEdit; the close itself is animated either way.
        if (webFragment != null && animate) {
            webFragment.restoreUserEdit();
        }
        if (assistantManager != null) {
            assistantManager.setAgentShowing(false);
            assistantManager.setSummaryButton(false);
        }
        animateViewWidth(0, widthOfSide, SIDE_CLOSE_DURATION, false, finishListener);
    }

    /**
     * 带动画收起长图
     */
    public void closeSideFromAgent(boolean isFinishAgent) {
        if (isSideClosed()) {
            return;
        }

        if (assistantManager != null && assistantManager.getScreenMode() == 0) {
            return;
        }

        // The end handler calls needFinishAgentNow; returning the flag means true resets the show
        // state to 0 after the slide-out.
        AgentFinishListener listener = new AgentFinishListener() {
            @Override
            public void onAnimationFinish() {
                return;
            }

            @Override
            public boolean needFinishAgentNow() {
                return isFinishAgent;
            }
        };
        closeSlideViewWithAnimation(listener, true);
    }

    public void dismissYoYo() {
        // Ends any running side animation first; otherwise closeSlideViewWithAnimation would
        // return on its isRunning guard.
        cancelSideAnimation();
        closeSideFromAgent(true);
        closeBottomSheetWithAnimation(true);
    }

    /**
     * 更新agent
     *
     * @param title   title
     * @param content content
     */
    public void updateSheetContent(String title, String content) {
        if (assistantManager != null) {
            assistantManager.replaceContent(title, content);
        }
    }

    public void resetBottomSheetState() {
        if (assistantManager != null) {
            assistantManager.setShowState(0);
        }
    }

    public void refreshBottomSheet() {
        if (assistantManager != null) {
            assistantManager.refreshMindMessage();
        }
    }

    public void onSheetResumed() {
        if (assistantManager != null) {
            assistantManager.quoteSelectedContent();
        }
    }

    /**
     * return YoyoVoiceSweepMeshAnimManager
     *
     * @return voiceSweepMeshAnimManager
     */
    public VoiceSweepMeshAnimManager getVoiceSweepManager() {
        return voiceSweepMeshAnimManager;
    }

    public void setMultiWindowMode(boolean multiWindowMode) {
        isMultiWindow = multiWindowMode;
    }

    public void onNoteClosed(boolean cancelRequest) {
        NotePadLog.info(TAG, "onNoteClosed");
        // Destroys this window's message station before the views are closed.
        MessageStation.destroyStation(buildFragmentId());
        if (assistantManager != null) {
            assistantManager.stopVoiceRecording();
            if (cancelRequest) {
                assistantManager.cancelRequest();
            }
        }
        closeSideViewImmediate();
        closeBottomSheetImmediate(true);
    }

    public void clearYoYoState() {
        yoyoPanelManager.cancel();
    }

    public void refreshSheet() {
        if (assistantManager != null) {
            assistantManager.fetchAndShowContent();
        }
    }

    public void syncAssistantState() {
        if (assistantManager != null) {
            assistantManager.notifyWebViewState();
        }
    }

    public void onMultiWindowChanged(boolean multiWindowMode) {
        NotePadLog.info(TAG, "setIsInMultiWindowMode = " + multiWindowMode);

        setMultiWindowMode(multiWindowMode);
        changeWidthIfNeeded();
        // Mode 1 is passed to the shared panel animation as the cancel reason.
        setYoYoPanelMode(1);
    }

    public void onEditorModeChange(int newEditorMode) {
        // Mode 1 is ignored. Any other mode stops recording, cancels the request and closes both
        // the side and the sheet immediately.
        if (newEditorMode == 1) {
            return;
        }
        NotePadLog.info(TAG, "onEditorModeChange newMode:" + newEditorMode);
        if (assistantManager != null) {
            assistantManager.stopVoiceRecording();
            assistantManager.setSummaryButton(false);
            assistantManager.cancelRequest();
        }
        closeSideViewImmediate();
        closeBottomSheetImmediate(true);
    }

    public void onBinderVoiceSweepManager(VoiceSweepMeshAnimManager voiceSweepManager) {
        voiceSweepMeshAnimManager = voiceSweepManager;
    }

    public void setYoYoPanelMode(int mode) {
        yoyoPanelManager.cancelWithReason(mode);
    }

    public void scheduleYoYoShow() {
        if (!mainHandler.hasMessages(1)) {
            mainHandler.sendEmptyMessageDelayed(1, DELAY_SWITCH_YOYO);
            if (assistantManager != null) {
                assistantManager.onWebViewReady();
            }
        }
    }

    public void updateSheetState(int newState) {
        if (assistantManager != null) {
            assistantManager.changeShowPage(newState);
        }
    }

    public void updateSheetText(String text, String voice) {
        if (assistantManager != null) {
            assistantManager.sendMessage(text, voice);
        }
    }

    public void dismissYoYoPanel() {
        MessageStation.destroyStation(buildFragmentId());
        if (assistantManager != null) {
            assistantManager.stopVoiceRecording();
        }
    }

    public boolean hasOverviewContent(ChapterOverviewData overviewData) {
        if (assistantManager != null && overviewData != null) {
            return assistantManager.checkOverviewValidAsr(overviewData);
        }
        return false;
    }

    public void setAgentVoiceCardInfoManager(VoiceCardInfoManager2 voiceCardInfoManager) {
        agentVoiceCardInfoManager = voiceCardInfoManager;
    }

    public boolean hasAgentContent(MeetingSummaryBean summary) {
        if (assistantManager != null && summary != null) {
            return assistantManager.checkSummaryValidAsr(summary.getAsrContent());
        }
        return false;
    }

    /**
     * 初始化小艺底部面板
     *
     * @param editorRootView editorRootView
     */
    private void initBottomSheet(View editorRootView, int source) {
        NotePadLog.info(TAG, "init bottom sheet view:" + source);
        if (editorRootView != null
            && webFragment != null) {
            // The shield view is handed over and show state 1 marks the sheet as shown.
            assistantManager.setBottomSheetView(bottomShield);
            assistantManager.setShowState(1);
        }
    }

    /**
     * 设置面板聚焦状态
     *
     * @param focusable focusable
     */
    public void setSheetFocusable(boolean focusable) {
        if (assistantManager != null) {
            assistantManager.setScreenWakeLock(focusable);
        }
    }


    public void closeBottomSheetImmediate(boolean isSmoothPanel) {
        // isSheetClosed returns true when the manager is null, so the manager is non-null past
        // this check; the same holds in the two close methods below.
        if (isSheetClosed()) {
            return;
        }
        NotePadLog.info(TAG, "closeBottomSheetImmediate");
        assistantManager.hideBottomSheetImmediate(isSmoothPanel);

        webFragment.restoreAudioPerformToolBarStatus();
    }

    public void closeBottomSheetImmediateWhenSideOpen() {
        if (isSheetClosed()) {
            return;
        }
        NotePadLog.info(TAG,
            "closeBottomSheetImmediateWhenSideOpen");
        // Unlike closeBottomSheetImmediate, this asks the manager to move the sheet to hidden
        // because the side is taking over.
        assistantManager.changeBottomSheetExpandStateToHiddenWhenSideOpen();
        webFragment.restoreAudioPerformToolBarStatus();
    }

    public void hideSheetContent() {
        if (assistantManager != null) {
            assistantManager.cancelRequest();
        }
    }

    /**
     * 关闭BottomSheet
     */
    public void closeBottomSheetWithAnimation(final boolean isFinishAgent) {
        if (isSheetClosed()) {
            return;
        }
        if (assistantManager != null
            && assistantManager.getScreenMode()
            == 0) {
            return;
        }

        NotePadLog.info(TAG, "closeBottomSheetWithAnimation");
        AgentFinishListener listener = new AgentFinishListener() {
            @Override
            public void onAnimationFinish() {
                return;
            }

            @Override
            public boolean needFinishAgentNow() {
                return isFinishAgent;
            }
        };
        // The listener's flag tells the manager whether to finish the agent when the hide
        // animation completes.
        assistantManager.startHiddenBottomSheetAnimation(listener);
    }

    /**
     * 收到底部面板转侧边广播时展示侧边小艺
     */
    public void showSideYoYoWhenSheetClose() {
        // Needs a successful attach (rootView) and an editor wide enough for the side.
        if (rootView == null || !canShowSideYoYo(rootView)) {
            NotePadLog.warn(TAG, "can not showSideYoYoWhenSheetClose");
            return;
        }
        // The side is shown from a broadcast only when side mode is allowed.
        if (activity == null || !isSideModeAllowed()) {
            NotePadLog.warn(TAG, "can not showSideYoYoWhenSheetClose");
            return;
        }
        NotePadLog.info(TAG, "showSideYoYoWhenSheetClose");
        // Announces the handover with the same fragment id before the side is shown with trigger
        // 8.
        Intent intent = new Intent(SIDE_TO_PANEL);
        intent.putExtra(FRAGMENT_ID, buildFragmentId());
        broadcastManager.sendBroadcast(intent);
        showYoYoBySide(rootView, 8);
    }

    private void cancelSideAnimation() {
        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.end();
        }
    }

    /**
     * 生成包含taskId的窗口标识
     *
     * @return 包含taskId的windowId
     */
    private String buildFragmentId() {
        return Integer.toHexString(getTaskId())
            + (fragmentSuffix == null ? "" : fragmentSuffix);
    }

    /**
     * 绑定小艺面板视图
     *
     * @param parent        parent
     * @param windowSuffix  windowSuffix
     * @param sideShowing   sideShowing
     */
    public void attachSheetView(View parent, String windowSuffix,
                                boolean sideShowing, int totalTimeSpent) {
        // 侧边或底部面板已展示时先关闭
        if (!isSideClosed() || !isSheetClosed()) {
            // In this case nothing is attached; a later call, made once both presentations are
            // closed, performs the attach.
            if (assistantManager != null) {
                assistantManager.stopVoiceRecording();
            }
            if (!isSideClosed()) {
                // sideShowing decides whether closing the side also finishes the agent, and
                // whether the sheet closes smoothly.
                closeSideFromAgent(sideShowing);
            }
            if (!isSheetClosed()) {
                closeBottomSheetImmediate(sideShowing);
            }
            return;
        }

        if (parent == null) {
            return;
        }

        // The suffix must be set before buildFragmentId is passed to the new manager.
        fragmentSuffix = windowSuffix;
        rootView = parent;
        bottomShield = rootView.findViewById(R.id.note_assistant_bottom_shield);

        assistantManager = new YoYoAssistantManager(activity, completeCallback,
            yoyoPanelManager,
            bottomSheetSupplier,
            agentSupplier,
            webFragment,
            buildFragmentId(), assistantCallback,
            this,
            rootView,
            totalTimeSpent,
            voiceCardListener, agentVoiceCardInfoManager);
    }

    public boolean isSheetShowing() {
        if (assistantManager == null) {
            return false;
        }
        // Shown means sheet mode with a visible container, plus the manager reporting the panel
        // expanded.
        return !isSheetClosed() && assistantManager.isPanelExpanded2();
    }

    public boolean isSheetExpanded() {
        if (assistantManager == null) {
            return false;
        }
        return assistantManager.isSelectContentShown();
    }

    public boolean isSheetInteracting() {
        if (assistantManager != null) {
            return assistantManager.isPanelLocked();
        }
        return false;
    }

    public boolean isSheetClosed() {
        if (assistantManager == null) {
            return true;
        }
        // The sheet counts as closed unless the screen mode is 1 and the container is visible.
        return assistantManager.getScreenMode() != 1
            || bottomSheetContainer.getVisibility() != View.VISIBLE;
    }

    public boolean isFromVoiceCardSummary() {
        if (assistantManager == null) {
            return false;
        }
        int status = assistantManager.getTaskStatus();
        NotePadLog.info(TAG, "isFromVoiceCardSummary, target:" + status);
        // The manager's task status must be 12 or 13.
        return status == 13
                || status == 12;
    }

    public boolean isYoyoPanelShowing() {
        return yoyoPanelManager.isAnimating();
    }

    public boolean isSideClosed() {
        if (sideView == null) {
            return true;
        }
        // Closed if the pane is hidden, slid out by at least its width, or the screen mode is not
        // 2. For example, width 900 with translation 900 counts as closed.
        return sideView.getVisibility() == View.GONE
            || sideView.getVisibility() == View.INVISIBLE
            || Math.abs(sideView.getTranslationX()) >= sideView.getWidth()
            || assistantManager.getScreenMode()
            != 2;
    }

    public boolean isSideVisible() {
        if (sideView == null) {
            return false;
        }
        // Unlike isSideClosed, only translation counts here: mid-animation at 450 of 900 the pane
        // is visible whatever its visibility flag or mode.
        return !(Math.abs(sideView.getTranslationX()) >= sideView.getWidth());
    }

    public boolean isSheetActive() {
        return assistantManager != null
            && assistantManager.isMarkdownFlowing();
    }

    private Bitmap createViewMaskBitmap(View view) {
        if (view == null) {
            return null;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // A view not yet laid out has no size, and then no mask is produced.
        if (width <= 0 || height <= 0) {
            NotePadLog.warn(TAG, "createViewMaskBitmap invalid:" + width + "," + height);
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view's current content into the bitmap, giving a still snapshot that does not
        // follow later layout changes.
        view.draw(canvas);
        return bitmap;
    }
}
