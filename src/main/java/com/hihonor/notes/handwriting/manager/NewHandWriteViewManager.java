package com.hihonor.notes.handwriting.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.view.HnStylusView;
import com.hihonor.notepad.R;
import com.hihonor.notes.annotation.AnnotationManager;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.handwriting.graffititool.FloatToolManager;
import com.hihonor.notes.handwriting.graffititool.PaintToolListener;
import com.hihonor.notes.handwriting.graffititool.StylusClickManager;
import com.hihonor.notes.handwriting.presentor.GraffitiPresentor;
import com.hihonor.notes.handwriting.views.GraffitiController;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.handwriting.views.HandWritingView;
import com.hihonor.notes.handwriting.views.HnGraffitiView;
import com.hihonor.notes.handwriting.views.LoadedListener;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoUIPresenter;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.recognize.InputWriteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import logging2.NotePadLog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: Handwrite manager class, control handwrite & scroll view & toolbar
 **/
public class NewHandWriteViewManager {

    private static final String TAG = "NewHandWriteViewManager";

    /** Static lock object, used for synchronization */
    private static final Object SAVE_LOCK = new Object();
    /**
     * The queue is bounded at 2000 events, so put() blocks the calling thread once it is full.
     * Events collect here while the new handwriting view is still loading, and are replayed once
     * it can draw.
     */
    private final BlockingQueue<MotionEvent> touchEventQueue = new LinkedBlockingDeque<>(2000);

    public boolean pendingSave = false;
    // uuid: position
    private final Map<String, HandWriteImgPosition> uuidPositions = new ConcurrentHashMap<>();
    private final List<String> uuidOrder = new CopyOnWriteArrayList<>();
    private SwitchSmoothViewManager smoothSwitchPresenter;
    private boolean touchEnded = false;
    private boolean needScrollToTop = false;
    private boolean smoothSwitching;
    private boolean contentChanged = false;
    private String noteUuid, currentUuid, pendingUuid = null;
    private final Context context;
    private NoteWebViewManager noteWebViewManager;
    private int handWritingMode = 0;
    private GraffitiPresentor graffitiPresentor;
    private HandWritingLayout<GraffitiController> handWritingLayout;
    private final Activity activity;
    private HiNoteScrollView hiNoteScrollView;
    /**
     * Handwriting toolbar manager for floating tool bar
     */
    private final FloatToolManager floatManager;
    /**
     * Graffiti tool manager for control graffiti tools
     */
    private StylusClickManager graffitiTool;
    private final StylusBroadcastReceiver stylusReceiver = new StylusBroadcastReceiver();
    private boolean receiverRegistered = false;
    private int dragMinHeight;
    private boolean hasRestrictedRange = false;
    private boolean isFirstMove = true;
    private boolean doneOnDragEnd = false;
    private HandWriteCallback handWriteManagerCallback;
    private JsUndoRedoUIPresenter undoRedoUIPresenter;
    private int lastMarginTop = 0;
    private ProgressDialog progressDialog;
    private FrameLayout.LayoutParams handWritingParams = null;
    private HwImageView annotationBackground;
    private View tempHeightView;
    private boolean notifyOnSaveComplete = false;
    private EditWebFragment.SaveCallBack saveCallBack;
    private int dragStartHeight;
    private final AtomicInteger graffitiSaveCount = new AtomicInteger(0);
    private int lastLayoutY;
    private boolean realNeedSavePic;
    private boolean transferMode = false;
    /**
     * Main thread handler instance
     */
    private final Handler mainHandler;
    private final Runnable audioResetRunnable = new Runnable() {
        @Override
        public void run() {
            if (handWriteManagerCallback != null) {
                NotePadLog.info(TAG, "Set audioLayout not change to false");
                handWriteManagerCallback.setAudioLayoutNoChange(false);
            }
        }
    };
    /**
     * Graffiti tool click listener
     */
    private final PaintToolListener paintToolListener = new PaintToolListener() {
        @Override
        public void onStyleClick(View advanceView, View promptView, int width) {
        }

        @Override
        public void onWriteClick(int index) {
            // index 5 is the lasso tool
            if (index == 5
                    && handWritingLayout != null) {
                handWritingLayout.finishLasso();
            }
        }

        @Override
        public void onKeyBoardClick() {
            // This uses the same class lock as exitHandwritingMode, so keyboard exits and normal
            // exits run one at a time.
            synchronized (NewHandWriteViewManager.class) {
                saveAndExit(currentUuid, true, true, false, false);
            }
        }

        @Override
        public void onKeyClick(int index) {

        }

        @Override
        public void initMorePopWindow(View popView, int width) {
            if (hiNoteScrollView == null) {
                return;
            }
            hiNoteScrollView.initPopWindow(popView, width, floatManager, activity);

        }
    };
    private final Runnable refreshRunnable = this::updateTmpHandWriteView;

    /**
     * Constructor to initialize handwriting layout manager
     *
     * @param activity Activity instance
     * @param context  Context object
     */
    public NewHandWriteViewManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.floatManager = new FloatToolManager(true);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Asynchronously execute graffiti saving task
     *
     * @param txtAttachUuid   Text attachment UUID
     * @param targetView      Target handwriting view
     * @param background      Annotation background image view
     * @param uuid            Original UUID
     * @param needHandGesture Whether to handle gestures
     * @param destroy         Whether to destroy
     * @param needClose       Whether to close
     */
    private void asyncSaveGraffiti(String txtAttachUuid, HandWritingLayout targetView,
            HwImageView background, String uuid,
            boolean needHandGesture, boolean destroy, boolean needClose) {
        commonHandWriteSave(txtAttachUuid, targetView, background, uuid, needHandGesture, false,
                destroy, needClose);
    }

    /**
     * @description: 更新手写图片的上边距
     * @param marginTop 表示更新后的手写图片的上边界
     * @param jsWebBridge js通信桥
     */
    public void updateImageMarginTop(float marginTop, JsWebBridge jsWebBridge) {
        NotePadLog.debug(TAG, "updateHandWriteImageMarginTop:" + marginTop);
        if (hiNoteScrollView != null) {
            refreshHandWriteArea(hiNoteScrollView.getHeight());
        }
        HandWritingLayout<GraffitiController> layout = this.handWritingLayout;
        if (layout == null) {
            return;
        }
        int marginTopInPx = CommonUtils2.dpToPx(context, marginTop);
        // The drag reports an absolute margin, so only the change since the last call is applied.
        // For example, lastMarginTop 0 and a new margin of 10dp at density 3 gives deltaTop 30,
        // and the height grows by 30px.
        int deltaTop = marginTopInPx - lastMarginTop;
        // The first move of a drag closes any lasso and switches the canvas into move mode once.
        // isFirstMove is set back to true by startDragging and addHandWritingLayout.
        if (isFirstMove) {
            layout.finishLasso();
            HnStylusView stylusView = layout.hnView;
            if (stylusView != null) {
                stylusView.startMoveGraffiti();
            } else {
                HnGraffitiView nativeView = layout.graffitiView;
                if (nativeView != null) {
                    nativeView.startMove();
                }
            }
            isFirstMove = false;
        }
        // This relies on handWritingParams being set by startDragging or by the bottom-margin
        // path. If neither ran first, this line throws.
        handWritingParams.height += deltaTop;
        // The range is sent to the web side only once per drag. If dragMinHeight is 0, it is
        // retried on the next update.
        if (!this.hasRestrictedRange) {
            dragMinHeight = CommonUtils2.pxToDp(this.context,
                    this.handWritingLayout.getHeight() - this.handWritingLayout.getCurrentHandWriteTop());
            int webMinimumHeight = HandWriteUtils.getMaxHandWriteHeight(context);
            if (dragMinHeight != 0 && jsWebBridge != null) {
                // The lower bound is the content height in dp plus 15dp of slack. This is the same
                // margin startDragging uses.
                jsWebBridge.restrictHandWriteRange(this.currentUuid, this.dragMinHeight + 15, webMinimumHeight);
                this.hasRestrictedRange = true;
            }
        }
        HnStylusView stylusView = layout.hnView;
        if (stylusView != null) {
            // Both canvas variants get the same absolute margin in px. The stylus view takes
            // precedence when both exist.
            stylusView.executeAutoMoveGraffiti(CommonUtils2.dpToPx(context, marginTop));
        } else {
            HnGraffitiView nativeView = layout.graffitiView;
            if (nativeView != null) {
                nativeView.moveDown(CommonUtils2.dpToPx(context, marginTop));
            }
        }
        // This stores the absolute value, so the next call's delta is measured from here.
        this.lastMarginTop = marginTopInPx;
        updateTmpHandWriteView();
    }

    /**
     * Adjusts the top margin of the handwriting layout
     *
     * @param topMarginDp Top margin
     */
    public void adjustTopMargin(int topMarginDp) {
        // Check if handwriting layout is valid(attached to window and ready)
        if (this.handWritingLayout == null || !this.handWritingLayout.isAttachedToWindow()
                || this.handWritingLayout.getParent() == null
                || !((ViewGroup) this.handWritingLayout.getParent()).isAttachedToWindow()
                || !this.handWritingLayout.isLoaded() || currentUuid != null) {
            return;
        }
        updateTopMargin(topMarginDp, (FrameLayout) this.handWritingLayout.getParent(),
                this.handWritingLayout);
    }

    /**
     * Apply the temporary layout params to the handwriting view
     */
    public void updateTmpHandWriteView() {
        if (this.handWritingLayout != null && this.handWritingLayout.getParent() != null) {
            ((ViewGroup) this.handWritingLayout.getParent()).updateViewLayout(this.handWritingLayout,
                    handWritingParams);
            return;
        }
        NotePadLog.error(TAG, "updateTmpHandWriteView: mHandWritingView is null");
    }

    /**
     * Silently save handwriting data
     *
     * @param mHandWritingView Handwriting layout to save
     * @param mAnnotationBackground Background annotation view
     * @param uuidBackup UUID for cursor positioning
     */

    private void saveGraffitiSilently(HandWritingLayout<GraffitiController> mHandWritingView,
            final HwImageView mAnnotationBackground, String uuidBackup) {
        // Each silent save creates a new attachment uuid. uuidBackup is the old image the new one
        // replaces.
        String txtAttachUuid = NotesUtils.generateNoteUuid();
        commonHandWriteSave(txtAttachUuid, mHandWritingView, mAnnotationBackground, uuidBackup, false,
                true, true, false);
        // The view is removed 300ms later without transferring events. By then the background save
        // may still be reading it.
        scheduleRemoveGraffitiView(mHandWritingView, mAnnotationBackground, false);
    }

    /**
     * @description: Hide smooth handwriting view
     */
    private void exitSmoothSwitchPresenter() {
        if (smoothSwitchPresenter != null) {
            smoothSwitchPresenter.setSmoothViewInvisible();
        }
    }

    /**
     * @description: Calculate handwriting view layout, the real adjustment of handwriting view y
     * position
     * @param confirmTopMargin -top top margin set by js
     * @param handWriteParentView -handw handwriting parent layout
     * @param mHandWritingView -handw handwriting view
     */
    private void updateTopMargin(int confirmTopMargin, FrameLayout handWriteParentView,
            HandWritingLayout<GraffitiController> mHandWritingView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHandWritingView.getLayoutParams();
        int currentTopMargin = layoutParams.topMargin;
        // An unchanged margin skips the posted relayout.
        if (currentTopMargin == confirmTopMargin) {
            return;
        }

        layoutParams.topMargin = confirmTopMargin;
        // The params object is modified now but applied on the main loop, together with the
        // background view.
        postOnHandler(() -> updateViewLayoutParams(handWriteParentView, mHandWritingView, layoutParams));
    }

    /**
     * Restore image focus
     *
     * @param webBridge JS Web Bridge
     * @param currentUuid UUID of the image to focus
     * @param originalUuid Annotation background path, or null
     * @param position Handwriting invisible area position
     */
    private void restoreImageFocus(JsWebBridge webBridge, String currentUuid, String originalUuid,
            HandWriteImgPosition position) {
        if (smoothSwitchPresenter != null) {
            webBridge.focusImageById(currentUuid);
            webBridge.setImageResizing(currentUuid, true, originalUuid != null);
            smoothSwitchPresenter.setSwitchSmoothHandWritingViewPosition(position);
        }
    }

    /**
     * Schedule layout update task to ensure it runs once on the UI thread Used to update handwriting
     * view position, temp height, etc.
     */
    private void scheduleLayoutUpdate() {
        // Removing before posting keeps at most one refresh queued per loop turn.
        if (mainHandler.hasCallbacks(refreshRunnable)) {
            mainHandler.removeCallbacks(refreshRunnable);
        }
        mainHandler.post(refreshRunnable);
    }


    /**
     * Check and attach handwriting image
     *
     * @param webBridge JsWebBridge instance
     * @param currentUuid Current UUID
     * @param attach Attachment information entity
     * @param parentLayout Parent layout
     * @param attachFile Attachment file
     * @param originalUuid Annotation background path, or null
     * @param mainHandler Main thread handler instance
     */
    private void checkAndAttachHandWriteImage(JsWebBridge webBridge, String currentUuid,
            EntityAttach attach, FrameLayout parentLayout, File attachFile,
            String originalUuid, Handler mainHandler) {
        webBridge.checkIfLastHandWriteImg(currentUuid, (isLast) -> onLastImageChecked(currentUuid, attach,
                parentLayout, attachFile, originalUuid, mainHandler, webBridge, isLast));
    }

    /**
     * Callback after checking if it's the last handwriting image
     *
     * @param currentUuid Current UUID
     * @param attach Attachment information entity
     * @param parentLayout Parent layout
     * @param attachFile Attachment file
     * @param originalUuid Annotation background path, or null
     * @param mainHandler Main thread handler instance
     * @param webBridge JS Web Bridge
     * @param isLastResult Whether it is the last image result
     */
    private void onLastImageChecked(String currentUuid, EntityAttach attach,
            FrameLayout parentLayout, File attachFile, String originalUuid,
            Handler mainHandler, JsWebBridge webBridge, String isLastResult) {
        // The web side may answer with the literal string "null", which is treated like no answer.
        if (isLastResult == null || "null".equals(isLastResult)) {
            finishSmoothSwitchSafely();
            return;
        }
        HandWriteImgPosition targetPosition = this.getPosition(currentUuid);
        boolean isLastImage = Boolean.parseBoolean(isLastResult);
        if (targetPosition == null) {
            this.finishSmoothSwitchSafely();
            return;
        }
        int defaultTopMargin = CommonUtils2.dpToPx(activity, targetPosition.getTop());
        int bottomMargin = CommonUtils2.dpToPx(activity, targetPosition.getHeight()) + defaultTopMargin;
        int handWritingWidth = CommonUtils2.dpToPx(activity, targetPosition.getWidth());
        pendingUuid = currentUuid;
        lastLayoutY = defaultTopMargin;
        // Mode 1 marks a switch in progress. addHandWritingLayout later sets mode 2, and
        // isHandWritingMode accepts either.
        handWritingMode = 1;
        boolean isEmpty = HandWriteUtils.hasNoVersion(attach);
        // The view opens in place here (isSwitch true). Its alpha stays 0 until
        // endSmoothSwitchLayer runs.
        setTransferMode(false);
        addHandWritingLayout(parentLayout, defaultTopMargin, bottomMargin,
                handWritingWidth, isLastImage, attachFile.getPath(), true, originalUuid, isEmpty, false);
        setCurrentUuid(currentUuid);
        // The web image is hidden 100ms later, after the native view has been added over it.
        mainHandler.postDelayed(() -> webBridge.hideHandWriteImage(currentUuid), 100);
    }

    /**
     * Update view layout parameters
     *
     * @param parentLayout Parent layout
     * @param mHandWritingView Handwriting view
     * @param layoutParams Layout parameters
     */
    private void updateViewLayoutParams(FrameLayout parentLayout,
            HandWritingLayout<GraffitiController> mHandWritingView,
            FrameLayout.LayoutParams layoutParams) {
        if (parentLayout == null) {
            return;
        }
        parentLayout.updateViewLayout(mHandWritingView, layoutParams);
        if (annotationBackground != null && annotationBackground.isAttachedToWindow()) {
            parentLayout.updateViewLayout(annotationBackground, layoutParams);
        }
    }

    /**
     * @param mHandWritingView Handwriting view
     * @param mAnnotationBackground Background annotation view
     * @param txtAttachUuid Text attachment UUID
     * @param needQuiteGraffitiMode Whether to quit graffiti mode
     * @param emptyUuid Empty UUID
     * @param needSaveToDetailedMode Whether to save to detailed mode
     * @param isNoteToSave Whether to save to note
     */
    private void exitHandWritingMode(HandWritingLayout<GraffitiController> mHandWritingView, HwImageView mAnnotationBackground,
            String txtAttachUuid, boolean needQuiteGraffitiMode, boolean emptyUuid,
            boolean needSaveToDetailedMode, boolean isNoteToSave) {
        dismissProgressDialogDelayed();
        if (handWriteManagerCallback == null) {
            return;
        }
        if (txtAttachUuid != null) {
            NotePadLog.info(TAG, "not empty image, only exit handwriting:,uuid:" + txtAttachUuid);
            handWriteManagerCallback.showHandWriteImg(txtAttachUuid, true);
            handWriteManagerCallback.hideHandWriteLine(txtAttachUuid);
        }
        if (needQuiteGraffitiMode && emptyUuid && !needSaveToDetailedMode
                && !isNoteToSave) {
            if (txtAttachUuid != null) {
                handWriteManagerCallback.setCursorAfterInsert(txtAttachUuid);
            } else {
                handWriteManagerCallback.setCursorAtLast();
            }
        }
        scheduleRemoveGraffitiView(mHandWritingView, mAnnotationBackground, needQuiteGraffitiMode);
        if (isNoteToSave) {
            return;
        }
        resetModeAfterExit(needQuiteGraffitiMode, needSaveToDetailedMode);
        if (needSaveToDetailedMode) {
            handWriteManagerCallback.onlyExitHandWriting(saveCallBack, emptyUuid, txtAttachUuid);
        }
    }

    /**
     * @description: Refresh handwriting view area
     * @param desHeight -height Temporary height param
     */
    private void refreshHandWriteArea(int desHeight) {
        if (handWritingLayout == null) {
            return;
        }
        NotePadLog.info(TAG, "refreshHandWriteArea:" + desHeight);
        Rect hwRect = new Rect();
        handWritingLayout.getLocalVisibleRect(hwRect);
        handWritingLayout.moveGraffiti(hwRect.top, desHeight, false);
    }

    /**
     * Calculate the parameters of handwriting view layout
     *
     * @param desHeight Bottom position, height
     * @param desTopMargin Top margin
     * @param desWidth Width
     * @param isLast Whether it is the last handwriting image
     * @return Calculated layout parameters
     */
    private FrameLayout.LayoutParams calculateLayoutParams(int desHeight, int desTopMargin,
            int desWidth, boolean isLast) {
        int graffitiHeight = desHeight - desTopMargin;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(desWidth, graffitiHeight);

        if (!isLast && handWritingLayout != null) {
            handWritingLayout.setNeedHeight(graffitiHeight);
        }

        layoutParams.topMargin = desTopMargin;
        layoutParams.rightMargin = CommonUtils2.dpToPx(activity, 24.0F);
        layoutParams.leftMargin = CommonUtils2.dpToPx(activity, 24.0F);
        NotePadLog.info(TAG, "calculate layout params, bottom:" + desHeight + ",top:"
                + desTopMargin + ",width:" + desWidth + ",islast:" + isLast);
        return layoutParams;
    }

    /**
     * @description: The broadcast receiver is registered to listen for the stylus
     */
    private void registerStylusReceiver() {
        if (context != null && !receiverRegistered) {
            NotePadLog.info(TAG, "registerBroadCastStylus");
            receiverRegistered = true;
            IntentFilter stylusFilter = new IntentFilter();
            stylusFilter.addAction("com.hihonor.stylus.action.STYLUS_DOUBLE_CLICK");
            // The flag is set before registering, so repeated mode changes register at most once.
            context.registerReceiver(stylusReceiver, stylusFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Brush click to change brush
     */
    private void changeBrushByDoubleClick() {
        // A missing setting counts as 1 (enabled). Only an explicit 0 turns the double-click
        // switch off.
        int isOpened = SettingsUtils.getGlobalInt(context, "key_double_tap_to_switch", 1);
        NotePadLog.info(TAG, "changeBrushByDoubleClick:" + isOpened);
        if (activity == null || isOpened == 0 || !activity.hasWindowFocus()) {
            return;
        }
        if (handWritingLayout == null || graffitiTool == null || !isGraffitiToolReady()) {
            NotePadLog.error(TAG, "onBrushDoubleClick false.");
            return;
        }

        NotePadReporter.reportDoubleClickSwitch(context);
        int typePaint = handWritingLayout.getPaintType();
        NotePadLog.info(TAG, "onBrushDoubleClick Start:" + typePaint);
        // Type 0 switches back to the last saved brush. The default depends on which pen is the
        // default. Any other type switches to 0 and is saved as the last brush.
        if (typePaint == 0) {
            int paintBrush;
            if (HandWritingView.isStylusFeatureExist()) {
                paintBrush = handWritingLayout.findGraffitiIndex("lastPaintBrushIncludeLasso", 2);
            } else {
                paintBrush = handWritingLayout.findGraffitiIndex("lastPaintBrushIncludeLasso", 1);
            }
            floatManager.refreshTools(graffitiTool, paintBrush);
        } else {
            floatManager.refreshTools(graffitiTool, 0);
            CommonUtils2.putIntSetting(context, "lastPaintBrushIncludeLasso", typePaint);
        }
    }

    /**
     * @description: Reset mode after exiting handwriting
     */
    private void resetModeAfterExit(boolean needQuiteGraffitiMode, boolean needSaveToDetailedMode) {
        if (hiNoteScrollView == null || noteWebViewManager == null) {
            return;
        }
        NotePadLog.info(TAG, "remove and reset data:" + needQuiteGraffitiMode
                + ",isNoteToSave" + needSaveToDetailedMode);
        if (needQuiteGraffitiMode && !needSaveToDetailedMode) {
            noteWebViewManager.changeCurrentMode(1);
            hiNoteScrollView.setMode(1);
        }
        if (needSaveToDetailedMode) {
            hiNoteScrollView.setMode(2);
        }
        if (needQuiteGraffitiMode) {
            hiNoteScrollView.setAllowScroll(true);
            if (2 == handWritingMode) {
                handWritingMode = 0;
            }
        }
    }

    /**
     * Change default pen type
     */
    private void changeDefaultPen() {
        NotePadLog.info(TAG, "changeDefaultPen: ");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isWriteSupported = InputWriteUtils.isGlobalWriteSupported(activity);
                    floatManager.hideWritePenView(!isWriteSupported);
                    if (!isWriteSupported) {
                        floatManager.setDefaultBallPen();
                    }
                }
            });
        }
    }

    /**
     * Removes the float tool view if it is attached.
     */
    private void dismissFloatPopup() {
        if (floatManager != null && floatManager.isAttached()) {
            floatManager.removeView();
        }
    }

    /**
     * 更新临时高度视图的显示状态
     *
     * @param isVisible 是否显示
     */
    private void updateTempHeightView(boolean isVisible) {
        if (this.handWritingLayout == null || tempHeightView == null) {
            return;
        }

        // 获取父布局
        ViewGroup parent = (ViewGroup) handWritingLayout.getParent();
        if (parent == null) {
            return;
        }

        // 计算目标高度
        int targetHeight = isVisible ? parent.getHeight() : 0;

        // 获取当前布局参数
        ViewGroup.LayoutParams layoutParams = tempHeightView.getLayoutParams();

        // 仅在高度变化时更新
        if (layoutParams.height != targetHeight) {
            layoutParams.height = targetHeight;
            tempHeightView.setLayoutParams(layoutParams);
            tempHeightView.requestLayout();
            tempHeightView.invalidate();
        }
    }

    /**
     * Deferred view removal: Perform removal operations after a specified delay
     */
    private void scheduleRemoveGraffitiView(HandWritingLayout<GraffitiController> handWritingView,
            final HwImageView backView, boolean needTransferEvents) {
        // Removal waits 300ms, so save or switch work queued before it still finds the view
        // attached.
        postDelayedOnHandler(() -> removeGraffitiView(handWritingView, needTransferEvents, backView), 300);
    }

    /**
     * Check if layout is empty
     *
     * @param layout The layout to check
     * @return True if layout is empty
     */
    private boolean isLayoutEmpty(HandWritingLayout<GraffitiController> layout) {
        return layout != null && layout.isEmpty();
    }

    /**
     * Check if there is unsaved content
     *
     * @return True if there is unsaved undo history or empty layout
     */
    private boolean hasUnsavedContent() {
        return hasUndoHistory() || isLayoutEmpty(handWritingLayout);
    }

    /**
     * Reset all smooth switch data
     *
     * @param handWritingView Handwriting view
     * @param needTransferEvents Whether to transfer remaining events
     */
    private void resetSmoothSwitchData(HandWritingLayout<GraffitiController> handWritingView, boolean needTransferEvents) {
        NotePadLog.info(TAG, "resetSmoothSwitchData");
        if (handWritingView != null) {
            handWritingView.resetTransferState();
        }
        if (needTransferEvents) {
            if (smoothSwitchPresenter != null) {
                smoothSwitchPresenter.hideSmoothHandWritingView();
                smoothSwitchPresenter.setStartedTransferred(false);
            }
            clearTouchEventQueue();
        }
    }

    /**
     * Check if handwriting view state is not ready
     *
     * @param layout The layout to check
     * @return True if view is not properly initialized or attached
     */
    private boolean isHandWriteViewUnready(HandWritingLayout<GraffitiController> layout) {
        return layout == null
                || !layout.isAttachedToWindow()
                || !layout.isLoaded();
    }

    /**
     * Post a Runnable task to the main thread
     *
     * @param r Task to execute
     */
    private void postOnHandler(Runnable r) {
        postDelayedOnHandler(r, 0);
    }

    /**
     * Post a Runnable task with delay to the main thread
     *
     * @param r Task to execute
     * @param delay Delay time (milliseconds)
     */
    private void postDelayedOnHandler(Runnable r, int delay) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(r, delay);
    }

    /**
     * Save and then clear blank handwriting
     *
     * @param mHandWritingView The handwriting layout
     * @param mAnnotationBackground The annotation background
     * @param txtAttachUuid UUID of the text attachment
     * @param needQuiteGraffitiMode Whether to quit graffiti mode
     * @param emptyUuid UUID to use when empty
     * @param needSaveToDetailedMode Whether to save to detailed mode
     * @param isNoteToSave Whether to save to notes
     */
    private void saveAndClearEmptyGraffiti(HandWritingLayout<GraffitiController> mHandWritingView,
            HwImageView mAnnotationBackground, String txtAttachUuid,
            boolean needQuiteGraffitiMode, boolean emptyUuid,
            boolean needSaveToDetailedMode, boolean isNoteToSave) {
        NotePadLog.info(TAG, "saveAndClearEmptyGraffiti:" + isNoteToSave);
        dismissProgressDialogDelayed();
        if (handWriteManagerCallback == null) {
            return;
        }
        // A layout with content is left alone here. Only an empty layout is cleared.
        if (!isLayoutEmpty(mHandWritingView)) {
            return;
        }
        if (txtAttachUuid != null) {
            NotePadLog.info(TAG, "delete empty image");
            // Deleting an empty image counts as a pending save. onSaveFinished decrements it when
            // the delete completes.
            graffitiSaveCount.incrementAndGet();
            handWriteManagerCallback.deleteEmptyImage(txtAttachUuid, false, this::onSaveFinished);
        }
        if (needQuiteGraffitiMode && emptyUuid && !needSaveToDetailedMode
                && !isNoteToSave) {
            if (txtAttachUuid != null) {
                handWriteManagerCallback.setCursorAfterInsert(txtAttachUuid);
            } else {
                handWriteManagerCallback.setCursorAtLast();
            }
        }
        scheduleRemoveGraffitiView(mHandWritingView, mAnnotationBackground, needQuiteGraffitiMode);
        if (!isNoteToSave) {
            resetModeAfterExit(needQuiteGraffitiMode, needSaveToDetailedMode);
            if (needSaveToDetailedMode) {
                handWriteManagerCallback.onlyExitHandWriting(saveCallBack, emptyUuid, txtAttachUuid);
            }
        }
        // This runs even when txtAttachUuid is null.
        handWriteManagerCallback.hideHandWriteLine(txtAttachUuid);
    }

    /**
     * Clear state with exit
     */
    private void clearStateWithExit() {
        NotePadLog.info(TAG, "clearStateWithExit: ");
        currentUuid = null;
        handWritingLayout = null;
        annotationBackground = null;
        handWritingMode = 0;
    }

    /**
     * Save and exit handwriting mode with extended options
     *
     * @param txtAttachUuid The text attachment UUID
     * @param needQuiteGraffitiMode Whether to quit graffiti mode
     * @param emptyUuid UUID to use when empty
     * @param isNoteToSave Whether to save to notes
     * @param needSaveToDetailedMode Whether to save to detailed mode
     */
    private void saveAndExit(String txtAttachUuid, boolean needQuiteGraffitiMode,
            boolean emptyUuid, boolean isNoteToSave, boolean needSaveToDetailedMode) {
        NotePadLog.warn(TAG, "saveAndExit: save graffiti data start, "
                + "isNoteToSave : " + isNoteToSave + ",isNeedQuitGraffitiMode:"
                + needQuiteGraffitiMode + ",isNeedDoneToDetailedMode:" + needSaveToDetailedMode);

        if (needQuiteGraffitiMode || isNoteToSave) {
            dismissFloatPopup();
        }
        if (activity == null || handWritingLayout == null
                || noteUuid == null || hiNoteScrollView == null) {
            NotePadLog.error(TAG, "save wrongly, dismiss quick");
            dismissProgressDialogDelayed();
            handWritingMode = 0;
            if (handWriteManagerCallback != null) {
                handWriteManagerCallback.handleExceptionAndExit();
            }
            return;
        }

        // Close the user selection area
        handWritingLayout.finishLasso();
        // This must be computed before contentChanged is overwritten below. showSaveProgressDialog
        // reads it later to decide whether to show a dialog.
        realNeedSavePic = hasUnsavedContent() || contentChanged;

        if (needQuiteGraffitiMode) {
            // The scroll view drops the canvas only on a full quit. A save that keeps the mode
            // open leaves it attached.
            hiNoteScrollView.setHandWritingView(null);
        }
        NotePadLog.warn(TAG, "saveAndExit realNeedSavePic = " + realNeedSavePic + ","
                + contentChanged);
        if (undoRedoUIPresenter != null && needQuiteGraffitiMode) {
            undoRedoUIPresenter.close();
        }
        // If the mode is not being quit, contentChanged stays true so the next exit still saves.
        contentChanged = !needQuiteGraffitiMode;

        // A view that is not attached or not loaded is never saved. It is only torn down, and only
        // when quitting.
        if (isHandWriteViewUnready(this.handWritingLayout)) {
            NotePadLog.error(TAG, "check need save sync error: "
                    + "handwriting view null or not loaded yet");
            if (needQuiteGraffitiMode) {
                exitHandWritingMode(this.handWritingLayout, annotationBackground,
                        txtAttachUuid, needQuiteGraffitiMode,
                        emptyUuid, isNoteToSave, false);
            }
        } else if (isLayoutEmpty(this.handWritingLayout)) {
            // If the layout is empty, clear it
            if (needQuiteGraffitiMode) {
                saveAndClearEmptyGraffiti(this.handWritingLayout, annotationBackground,
                        txtAttachUuid, needQuiteGraffitiMode,
                        emptyUuid, isNoteToSave, false);
            }
        } else {
            // The layout has content. Save it
            if (realNeedSavePic) {
                // The arguments map as quit, emptyUuid, isNoteToSave and needSaveToDetailedMode
                // onto the parameter order of asyncSaveAndCommit.
                asyncSaveAndCommit(needQuiteGraffitiMode, emptyUuid, isNoteToSave, needSaveToDetailedMode);
            } else {
                if (needQuiteGraffitiMode) {
                    exitHandWritingMode(this.handWritingLayout, annotationBackground,
                            txtAttachUuid, needQuiteGraffitiMode,
                            emptyUuid, isNoteToSave, false);
                }
            }
        }
    }

    /**
     * Asynchronously save handwriting data
     */
    private void saveAndExitAsync() {
        // The view and background are captured first, because switchHandWritingView clears the
        // fields right after this returns.
        HandWritingLayout<GraffitiController> currentHandLayout = this.handWritingLayout;
        HwImageView currentAnnotationBackground = this.annotationBackground;
        if (currentHandLayout != null) {
            currentHandLayout.finishLasso();
        }
        boolean needFinishAsync = hasUnsavedContent() || contentChanged;
        NotePadLog.warn(TAG, "saveAndExitAsync:" + needFinishAsync);
        if (undoRedoUIPresenter != null) {
            undoRedoUIPresenter.close();
        }
        contentChanged = false;
        // The uuid of the image being left is captured now. The background save completes after
        // currentUuid has moved on.
        String currentTxtAttachUuid = this.currentUuid;
        if (isHandWriteViewUnready(currentHandLayout)) {
            NotePadLog.error(TAG, "check need save async error: "
                    + "handwriting view null or not loaded yet");
            exitHandWritingMode(currentHandLayout, currentAnnotationBackground, currentTxtAttachUuid,
                    false, false, false, true);
        } else {
            if (isLayoutEmpty(currentHandLayout)) {
                saveAndClearEmptyGraffiti(currentHandLayout, currentAnnotationBackground, currentTxtAttachUuid,
                        false, false, false, true);
            } else {
                if (needFinishAsync) {
                    // The old canvas is saved silently under a new attachment uuid, while the new
                    // one opens.
                    saveGraffitiInBackground(currentHandLayout, currentAnnotationBackground, currentTxtAttachUuid);
                } else {
                    exitHandWritingMode(currentHandLayout, currentAnnotationBackground, currentTxtAttachUuid,
                            false, false, false, true);
                }
            }
        }
    }

    /**
     * Common handwriting save method
     *
     * @param txtAttachUuid The text attachment UUID
     * @param handWritingView The handwriting layout
     * @param mAnnotationBackground The annotation background
     * @param uuidBackup Backup UUID
     * @param needHandGesture Whether to handle gesture
     * @param needMoveCursor Whether to move cursor
     * @param isSilentSave Whether this is a silent save
     * @param closeGraffitiMode Whether to close graffiti mode
     */
    private void commonHandWriteSave(String txtAttachUuid, HandWritingLayout<GraffitiController> handWritingView,
            HwImageView mAnnotationBackground, String uuidBackup, boolean needHandGesture,
            boolean needMoveCursor, boolean isSilentSave, boolean closeGraffitiMode) {
        NotePadLog.warn(TAG, "commonHandWriteSave:" + uuidBackup);
        if (handWritingView == null) {
            dismissProgressDialogDelayed();
            decrementGraffitiSaveCount();
            NotePadLog.error(TAG, "commonHandWriteSave: mHandWritingView == null");
            return;
        }
        int desWidth = handWritingView.getMeasuredWidth();
        int desHeight;
        // A silent save uses the explicit height (set by a drag) if there is one, and otherwise
        // the bottom of the content.
        if (handWritingView.getNeedHeight() > 0) {
            desHeight = handWritingView.getNeedHeight();
        } else {
            desHeight = handWritingView.getCurrentHandWriteBottom();
        }
        // A non-silent save always uses the full view height and ignores the two values above.
        if (!isSilentSave) {
            desHeight = handWritingView.getHeight();
        }
        // A width of 0 or a height of 0 or 1 is treated as empty and routed to the empty clean-up.
        // The counter is still decremented once.
        if (desWidth > 0 && desHeight > 1) {
            File txtAttachFile = HandWriteUtils.getHandWriteFile(activity, txtAttachUuid, this.noteUuid,
                    desWidth, desHeight);
            if (txtAttachFile == null) {
                dismissProgressDialogDelayed();
                decrementGraffitiSaveCount();
                NotePadLog.error(TAG, "commonHandWriteSaveNew: txtAttachFile is null");
                return;
            }
            // save graffiti data file
            boolean saveResult = handWritingView.saveGraffiti(txtAttachFile.getPath());
            NotePadLog.info(TAG, "commonHandWriteSave: saveResult is " + saveResult);
            if (!saveResult) {
                dismissProgressDialogDelayed();
                decrementGraffitiSaveCount();
                return;
            }
            if (handWriteManagerCallback != null && isSilentSave) {
                handWriteManagerCallback.hideHandWriteLine(uuidBackup);
            }
            // A silent save passes 0 as the bitmap height. Other saves pass the full view height.
            Bitmap bitmap = handWritingView.getPageBitmap(true, isSilentSave ? 0 : handWritingView.getHeight());
            // save image file, used to display bitmap
            File realImageFile = HandWriteUtils.createBitmapFile(activity, this.noteUuid, txtAttachUuid,
                    bitmap);
            if (realImageFile == null) {
                NotePadLog.error(TAG, "commonHandWriteSave: realImageFile is null");
                dismissProgressDialogDelayed();
                decrementGraffitiSaveCount();
                return;
            }
            if (handWriteManagerCallback != null) {
                handWriteManagerCallback.insertGraffitti(realImageFile, txtAttachFile,
                        uuidBackup, txtAttachUuid, true, needHandGesture, isSilentSave, closeGraffitiMode);
                // pendingSave is cleared only when the insert callback was reached.
                pendingSave = false;
            } else {
                decrementGraffitiSaveCount();
            }
            // The bitmap is recycled after the insert, so the image file written above must
            // already hold its pixels.
            if (bitmap != null) {
                bitmap.recycle();
            }
        } else {
            dismissProgressDialogDelayed();
            saveAndClearEmptyGraffiti(handWritingView, mAnnotationBackground, uuidBackup, false,
                    false, false, needMoveCursor);
            decrementGraffitiSaveCount();
        }
    }

    /**
     * Asynchronous saving and commit of handwriting data
     *
     * @param exitHandMode Whether to exit handwriting mode
     * @param hasContent Whether it has content
     * @param closeGraffitiMode Whether to close graffiti mode
     * @param isUndoOrRedo Whether it's an undo or redo operation
     */
    private void asyncSaveAndCommit(boolean exitHandMode, boolean hasContent, boolean closeGraffitiMode,
            boolean isUndoOrRedo) {
        synchronized (this) {
            if (this.handWritingLayout == null || handWriteManagerCallback == null) {
                dismissProgressDialogDelayed();
                return;
            }
            // The increment happens before the background post. Every failure exit in
            // commonHandWriteSave decrements once. On success the decrement is left to the insert
            // callback path.
            graffitiSaveCount.incrementAndGet();
            final String txtAttachUuid = NotesUtils.generateNoteUuid();
            final HandWritingLayout targetView = this.handWritingLayout;
            final HwImageView backView = annotationBackground;
            final String uuidBackup = currentUuid;
            boolean needHandleGesture = exitHandMode && hasContent && !closeGraffitiMode;
            NewHandWriteViewManager self = this;
            ThreadManager.getInstance().postToBackground(
                    () -> self.asyncSaveGraffiti(txtAttachUuid, targetView, backView, uuidBackup, isUndoOrRedo,
                            exitHandMode, needHandleGesture));
            // This runs on the calling thread right after posting, so the mode is reset before the
            // background save has finished.
            resetModeAfterExit(exitHandMode, closeGraffitiMode);
        }
    }

    /**
     * Create save progress dialog
     *
     * @return Created progress dialog
     */
    private ProgressDialog createSaveProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.setMessage(activity.getText(R.string.Dialog_EditNote_SaveNote));
        return dialog;
    }

    /**
     * Save graffiti data in background thread
     *
     * @param handWritingView Handwriting view containing graffiti
     * @param annotationBackground Background image for annotations
     * @param backgroundUuid Unique identifier of the background image
     */
    private void saveGraffitiInBackground(HandWritingLayout<GraffitiController> handWritingView,
            HwImageView annotationBackground, String backgroundUuid) {
        if (activity == null || handWritingView == null || noteUuid == null) {
            return;
        }
        // This is incremented before posting. saveGraffitiSilently goes through
        // commonHandWriteSave, whose failure exits decrement it.
        graffitiSaveCount.incrementAndGet();
        // The lock guards only the post, not the save, which runs later on the background thread.
        synchronized (SAVE_LOCK) {
            NewHandWriteViewManager self = this;
            ThreadManager.getInstance().postToBackground(
                    () -> self.saveGraffitiSilently(handWritingView, annotationBackground, backgroundUuid));
        }
    }

    /**
     * Add annotation background image to layout
     *
     * @param parentLayout Parent layout container.
     * @param params Layout parameters for the background image
     * @param backgroundPath File path of the background image.
     */
    private void addAnnotationBackground(FrameLayout parentLayout,
            FrameLayout.LayoutParams params, String backgroundPath) {
        if (handWritingLayout == null) {
            return;
        }
        // If there is no background image, set the background color directly
        if (backgroundPath == null) {
            handWritingLayout.setBackgroundColor(activity.getColor(R.color.white));
            return;
        } else {
            annotationBackground = new HwImageView(activity);
            annotationBackground.setBackgroundColor(activity.getColor(R.color.white));
            parentLayout.addView(annotationBackground,
                    parentLayout.indexOfChild(handWritingLayout), params);
        }

        Bitmap bitmap = AnnotationManager.loadBackgroundBitmap(new File(backgroundPath), activity);
        annotationBackground.setImageBitmap(bitmap);
        annotationBackground.setScaleType(ImageView.ScaleType.FIT_START);
    }

    /**
     * Delayed removal of the graffiti selection popup window.
     */
    private void dismissMorePopupDelayed() {
        NewHandWriteViewManager self = this;
        postOnHandler(() -> self.dismissMorePopup());
    }

    /**
     * Setup touch listener on the graffiti view
     */
    private void setupTouchListener() {
        if (this.handWritingLayout == null || this.handWritingLayout.getView() == null) {
            return;
        }
        attachTouchListener((View) this.handWritingLayout.getView());
    }

    /**
     * Remove graffiti view from layout
     *
     * @param handWritingView Handwriting view to remove
     * @param needTransferEvents Whether to transfer remaining events
     * @param backView Background image view
     */
    private void removeGraffitiView(HandWritingLayout<GraffitiController> handWritingView,
            boolean needTransferEvents, HwImageView backView) {
        // The transfer state is reset before the views go away. When needTransferEvents is set,
        // the queued events are dropped as well.
        resetSmoothSwitchData(handWritingView, needTransferEvents);
        if (backView != null && backView.getParent() != null) {
            ((ViewGroup) backView.getParent()).removeView(backView);
            NotePadLog.info(TAG, "removeGraffitiViewDelayed annotation background view.");
        }
        if (handWritingView != null && handWritingView.getParent() != null) {
            NotePadLog.info(TAG, "removeGraffitiViewDelayed handwriting view.");
            ((ViewGroup) handWritingView.getParent()).removeView(handWritingView);
        }
    }

    /**
     * When save finished
     *
     * @param finishedUuid finished uuid
     */
    private void onSaveFinished(String finishedUuid) {
        decrementGraffitiSaveCount();
    }

    /**
     * Keep the audio layout unchanged while the graffiti view is touched
     */
    private void attachTouchListener(View viewToAttach) {
        if (viewToAttach == null) {
            return;
        }

        viewToAttach.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // A touch down freezes the audio layout at once. Any other non-move action thaws
                // it 1s later, and the next down cancels that.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mainHandler.hasCallbacks(audioResetRunnable)) {
                        mainHandler.removeCallbacks(audioResetRunnable);
                    }
                    if (handWriteManagerCallback != null && isHandWritingMode()) {
                        handWriteManagerCallback.setAudioLayoutNoChange(true);
                        NotePadLog.debug(TAG, "Set audioLayout not change to true");
                    }
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (mainHandler.hasCallbacks(audioResetRunnable)) {
                        mainHandler.removeCallbacks(audioResetRunnable);
                    }
                    postDelayedOnHandler(audioResetRunnable, 1000);
                }
                // Returning false lets the canvas still receive and handle the event.
                return false;
            }
        });
    }

    /**
     * Initialize the graffiti presentor and bind it to the scroll view
     */
    private void initGraffitiPresentor(boolean isRemoveSmooth) {
        if (hiNoteScrollView == null || handWritingLayout == null || noteWebViewManager == null) {
            return;
        }
        graffitiPresentor = new GraffitiPresentor();
        handWritingLayout.setGraffitiPresentor(graffitiPresentor);
        graffitiPresentor.setGraffitiView(handWritingLayout);

        if (undoRedoUIPresenter != null) {
            JsUndoRedoTaskManager undoRedoTaskManager = undoRedoUIPresenter.getUndoRedoTaskManager();
            graffitiPresentor.setUndoRedoTaskManager(undoRedoTaskManager);
            handWritingLayout.setUndoRedoTaskManager(undoRedoTaskManager);
        }
        hiNoteScrollView.setHandWritingView(handWritingLayout);
        if (!isRemoveSmooth) {
            hiNoteScrollView.setAllowScroll(false);
            hiNoteScrollView.setScrolling(false);
            hiNoteScrollView.setNoteWebViewManager(noteWebViewManager);
            hiNoteScrollView.setIsSupportPen(activity.getPackageManager().
                    hasSystemFeature("hihonor.android.hardware.stylus"));
            noteWebViewManager.changeCurrentMode(3);
        }
        hiNoteScrollView.upDateOnlyPenState(activity);
    }

    /**
     * Initialize graffiti drawing tool
     */
    private void initGraffitiTool() {
        if (graffitiTool == null) {
            graffitiTool = new StylusClickManager();
        }
        graffitiTool.setNewHandWriteView(true);
        graffitiTool.init(handWritingLayout, floatManager, hiNoteScrollView, paintToolListener);
    }

    /**
     * @description: Check floatManager and add the floating tool window
     */
    private void setupFloatManagerInternal() {
        if (floatManager == null) {
            return;
        }
        dismissFloatPopup();
        floatManager.setNewHandWriteView(true);
        floatManager.addView(activity);
        initGraffitiTool();
        if (handWritingLayout != null) {
            handWritingLayout.setFloatManager(floatManager);
        }
        changeDefaultPen();
    }

    /**
     * Add temp height view
     */
    private void addTempHeightView(FrameLayout handWriteParentView) {
        if (activity == null
                || handWriteParentView == null
                || !handWriteParentView.isAttachedToWindow()) {
            return;
        }
        // A temp view that is already attached is detached and replaced, so the parent holds at
        // most one.
        if (tempHeightView != null && tempHeightView.isAttachedToWindow()) {
            NotePadLog.error(TAG, "tempHeightView already exist !!!");
            ViewGroup parent = (ViewGroup) tempHeightView.getParent();
            if (parent != null) {
                parent.removeView(tempHeightView);
            }
        }
        tempHeightView = new FrameLayout(context);
        tempHeightView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        handWriteParentView.addView(tempHeightView, lp);
    }

    /**
     * Add image to layout
     *
     * @param mHandWritingView Target handwriting view
     * @param handWriteParentView Parent layout container
     * @param imgSrc Image source
     * @param destLP Destination layout parameters
     * @param realHeight Actual height of the image
     */
    private void addImageViewToLayout(HandWritingLayout<GraffitiController> mHandWritingView,
            FrameLayout handWriteParentView, String imgSrc, FrameLayout.LayoutParams destLP,
            int realHeight) {
        // This shares the class-wide lock with exitHandwritingMode and the keyboard button, so the
        // overlay add and an exit cannot interleave.
        synchronized (NewHandWriteViewManager.class) {
            if (handWriteParentView == null || !handWriteParentView.isAttachedToWindow()) {
                return;
            }
            if (imgSrc == null || imgSrc.isEmpty() || destLP == null|| mHandWritingView == null) {
                return;
            }
            // Only one overlay image is added per handwriting view.
            if (mHandWritingView.hasOcclusionView()) {
                return;
            }
            // The image is limited by the layout width, passed as its max height.
            int maxHeight =  destLP.width;
            HwImageView imageView = HandWriteUtils.loadImageView(noteWebViewManager,
                    activity, imgSrc, maxHeight, realHeight, noteUuid);
            if (imageView == null) {
                return;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(destLP);
            lp.height = realHeight;
            lp.rightMargin = destLP.rightMargin;
            lp.leftMargin = destLP.leftMargin;
            // While the smooth layer shows, the overlay goes below it, as with the canvas.
            if (smoothSwitchPresenter != null && smoothSwitchPresenter.isSmoothViewVisible()) {
                mHandWritingView.addOcclusionView(imageView, handWriteParentView,
                        handWriteParentView.indexOfChild(smoothSwitchPresenter.getHandWritingView()), lp);
            } else {
                mHandWritingView.addOcclusionView(imageView, handWriteParentView, -1, lp);
            }
        }
    }

    /**
     * Update handwriting view layout parameters
     *
     * @param position Handwriting invisible area position
     * @param handWriteParentView Parent layout container
     * @param mHandWritingView Handwriting view to update
     */
    private void updateHandViewLayout(HandWriteImgPosition position,
            FrameLayout handWriteParentView,
            HandWritingLayout<GraffitiController> mHandWritingView) {
        int desHeight = CommonUtils2.dpToPx(activity, position.getHeight());
        int desTopMargin = CommonUtils2.dpToPx(activity, position.getTop());
        int desWidth = CommonUtils2.dpToPx(activity, position.getWidth());
        if (hiNoteScrollView != null && needScrollToTop) {
            hiNoteScrollView.smoothScrollTo(0, desTopMargin);
            needScrollToTop = false;
        }
        NotePadLog.info(TAG, "updateCurrentHandViewLayoutNotLast begins");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHandWritingView.getLayoutParams();
        boolean needUpdate = layoutParams.height != desHeight
                || layoutParams.topMargin != desTopMargin
                || layoutParams.width != desWidth;
        if (!needUpdate) {
            return;
        }
        NotePadLog.info(TAG, "updateCurrentHandViewLayoutNotLast");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(desWidth, desHeight);
        lp.topMargin = desTopMargin;
        lp.rightMargin = CommonUtils2.dpToPx(activity, 24.0F);
        lp.leftMargin = CommonUtils2.dpToPx(activity, 24.0F);
        mHandWritingView.setCurrentPage(CommonUtils2.dpToPx(activity, position.getHeight()));
        if (handWriteParentView != null) {
            handWriteParentView.updateViewLayout(mHandWritingView, lp);
            if (annotationBackground != null && annotationBackground.isAttachedToWindow()) {
                handWriteParentView.updateViewLayout(annotationBackground,lp);
            }
        }
    }

    private void clearSmoothSwitchState() {
        if (smoothSwitchPresenter != null) {
            smoothSwitchPresenter.hideSmoothHandWritingView();
        }
    }

    /**
     * Set current handwriting uuid
     *
     * @param uuid The uuid to be set.
     */
    public void setCurrentUuid(String uuid) {
        NotePadLog.info(TAG, "set current uuid:" + uuid);
        this.currentUuid = uuid;
    }

    /**
     * Move cursor to an image
     *
     * @param attachUuid UUID of the attachment to move cursor to
     * @param needMove Whether to actually move the cursor
     */
    public void moveCursorToImage(String attachUuid, boolean needMove) {
        if (handWriteManagerCallback == null || !needMove) {
            return;
        }
        if (attachUuid == null) {
            handWriteManagerCallback.setCursorAtLast();
        } else {
            handWriteManagerCallback.setCursorAfterInsert(attachUuid);
        }
    }

    /**
     * @description: Exit handwriting mode
     * @param needQuitGraffitiMode Whether to exit handwriting mode
     * @param hasEmptyUuid True to take the empty uuid
     * @param noSavePhoto Whether no photo is saved
     * @param isNoteToSave for note to save
     */
    public void exitHandwritingMode(boolean needQuitGraffitiMode, boolean hasEmptyUuid,
            boolean noSavePhoto, boolean isNoteToSave) {
        NotePadLog.info(TAG, "exitHandwritingMode:" + isHandWritingMode());
        if (!isHandWritingMode()) {
            return;
        }
        // The class-wide lock serializes exits across all instances, not just this one.
        synchronized (NewHandWriteViewManager.class) {
            dismissMorePopupDelayed();
            saveAndExit(this.currentUuid, needQuitGraffitiMode,
                    hasEmptyUuid, noSavePhoto, isNoteToSave);
        }
    }

    /**
     * @description: Exit handwriting mode without saving data
     */
    public void exitHandwritingModeWithoutSaving() {
        if (!isHandWritingMode()) {
            return;
        }
        NotePadLog.info(TAG, "exitHandwritingModeWithoutSaving");
        dismissFloatPopup();
        dismissMorePopupDelayed();
        if (activity == null || handWritingLayout == null
                || noteUuid == null || hiNoteScrollView == null) {
            NotePadLog.error(TAG, "save wrongly, dismiss quick");
            dismissProgressDialogDelayed();
            handWritingMode = 0;
            if (handWriteManagerCallback != null) {
                handWriteManagerCallback.handleExceptionAndExit();
            }
            return;
        }

        // Close the user selection area
        handWritingLayout.finishLasso();

        hiNoteScrollView.setHandWritingView(null);

        if (undoRedoUIPresenter != null) {
            undoRedoUIPresenter.close();
        }
        contentChanged = false;
        dismissProgressDialogDelayed();

        if (currentUuid != null && handWriteManagerCallback != null) {
            NotePadLog.info(TAG, "exitHandwritingModeWithoutSaving, only exit handwriting:,"
                    + "uuid:" + currentUuid);
            handWriteManagerCallback.showHandWriteImg(currentUuid, true);
            handWriteManagerCallback.hideHandWriteLine(currentUuid);
        }
        // Events are transferred on removal. Unlike the save path, no file is written and no
        // cursor is moved.
        removeGraffitiViewDelayed(true);
        hiNoteScrollView.setAllowScroll(true);
        if (2 == handWritingMode) {
            handWritingMode = 0;
        }
    }

    /**
     * Set touch ended flag
     *
     * @param touchUp Touch ended state
     */
    public void setTouchEnded(boolean touchUp) {
        this.touchEnded = touchUp;
    }

    /**
     * Get current handwriting image index
     *
     * @return Current image index
     */
    public String getCurrentIndex() {
        // An unknown uuid gives "-1".
        return String.valueOf(uuidOrder.indexOf(currentUuid));
    }

    /**
     * Set smooth switch state
     *
     * @param smoothSwitching Smooth switch state
     */
    public void setSmoothSwitching(boolean smoothSwitching) {
        this.smoothSwitching = smoothSwitching;
    }

    /**
     * Draw one transferred touch event on the smooth handwriting view
     */
    public void drawOneTransferredEvent(MotionEvent event) {
        if (smoothSwitchPresenter != null) {
            smoothSwitchPresenter.drawOneTransferredEvent(event);
        }
    }

    /**
     * @description: Get the uuid of the current handwriting image
     *
     * @return -current uuid, image id
     */
    public String getCurrentUuid() {
        return currentUuid;
    }

    /**
     * @description: Set whether the content is changed to trigger save
     *
     * @param changed -if content is changed
     */
    public void setContentChanged(boolean changed) {
        this.contentChanged = changed;
    }

    /**
     * @description: Get graffiti save count
     *
     * @return -graffitiSaveCount
     */
    public int getGraffitiSaveCount() {
        return graffitiSaveCount.get();
    }

    /**
     * @description: Set whether to start saving data when the save count drops to 0
     *
     * @param notify -true to start saving when the count reaches 0
     */
    public void setSaveNotifyOnZero(boolean notify) {
        notifyOnSaveComplete = notify;
    }

    /**
     * @description: If the drawing is empty
     *
     * @return -If handwriting is empty
     */
    public boolean isGraffitiEmpty() {
        return handWritingLayout == null || handWritingLayout.isEmpty();
    }

    /**
     * Set need scroll to top.
     */
    public void setNeedScrollToTop(boolean needScrollToTop) {
        this.needScrollToTop = needScrollToTop;
    }

    public HandWriteImgPosition getPosition(String uuid) {
        return uuidPositions.get(uuid);
    }

    /**
     * @description: -- for smooth transfer
     *
     * @param pendingSave -pendingSave
     */
    public void setPendingSave(boolean pendingSave) {
        this.pendingSave = pendingSave;
    }

    /**
     * @description: Get current handwriting view
     * @return handWritingLayout
     */
    public HandWritingLayout<GraffitiController> getHandWritingView() {
        return handWritingLayout;
    }

    /**
     * @description: Set current note UUID. Note UUID is noteUuid.
     *
     * @param noteUuid -current noteUuid
     */
    public void setNoteUuid(String noteUuid) {
        NotePadLog.info(TAG, "set note uuid:" + noteUuid);
        this.noteUuid = noteUuid;
    }


    /**
     * @description: Get the uuid of the invisible handwriting area according to the index
     *
     * @param index -index Position in the uuidOrder
     *
     * @return -the uuid, or null if the index is invalid
     */
    public String getUuidByIndex(String index) {
        if (index == null) {

            return null;
        }
        int i;
        try {
            i = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            NotePadLog.error(TAG, "getUuidByIndex, index wrong:" + index);
            return null;
        }
        String res = null;
        // Out-of-range or unparsable indexes give null and do not throw.
        if (i >= 0 && i < uuidOrder.size()) {
            res = uuidOrder.get(i);
        }

        return res;
    }

    /**
     * Restore image focus asynchronously
     *
     * @param mainHandler Main thread handler instance
     * @param webBridge JS Web Bridge
     * @param currentUuid UUID of the image to focus
     * @param originalUuid Annotation background path, or null
     */
    public void restoreImageFocusAsync(Handler mainHandler, JsWebBridge webBridge, String currentUuid, String originalUuid) {
        HandWriteImgPosition targetPosition = uuidPositions.get(currentUuid);
        if (targetPosition == null || mainHandler == null || webBridge == null) {
            return;
        }
        NewHandWriteViewManager self = this;
        mainHandler.post(() -> self.restoreImageFocus(webBridge, currentUuid, originalUuid, targetPosition));
    }

    /**
     * Sets up the pen of the given layout from the brush saved for this manager's layout
     *
     * @param handWritingView Handwriting view whose pen is set up
     * @param isLast Whether it is the last one (a lasso or eraser brush is then kept)
     * @return The colour of the pen that was set up
     */
    public int computeLayoutMargin(HandWritingLayout<GraffitiController> handWritingView, boolean isLast) {
        return HandWriteUtils.initPenForStylus(handWritingView, this.handWritingLayout, activity, isLast);
    }

    /**
     * Start smooth switch
     */
    public void startSmoothSwitch() {
        if (smoothSwitchPresenter != null) {
            if (smoothSwitchPresenter.isSmoothViewVisible()) {
                return;
            }
            smoothSwitchPresenter.showSmoothHandWritingView();
        }
    }

    public void onModeChanged(int newMode) {
        // Mode 3 is the handwriting mode set in addHandWritingLayout. Any other mode hides the
        // smooth layer and stops listening for double-clicks.
        if (newMode == 3) {
            registerStylusReceiver();
        } else {
            clearSmoothSwitchState();
            unregisterStylusReceiver();
        }
    }

    /**
     * @description: 设置当前手写画布为中转模式
     * @param isTransfer 是否设置成中转模式
     */
    public void setTransferMode(boolean isTransfer) {
        this.transferMode = isTransfer;
    }
    /**
     * @description:返回当前手写画布是否为中转模式
     */
    public boolean isTransferMode() {
        return transferMode;
    }

    /**
     * Show save progress dialog if the picture needs saving or isNoteToSave is true.
     */
    public void showSaveProgressDialog(boolean isNoteToSave) {
        // realNeedSavePic comes from the last saveAndExit, so a call before any save shows the
        // dialog only for note saves.
        if (!realNeedSavePic && !isNoteToSave) {
            NotePadLog.info(TAG, "do not need show SaveProgressDialog.");
            return;
        }

        if (progressDialog == null) {
            progressDialog = createSaveProgressDialog();
        }

        // The dialog is reused and is never shown for a finishing activity.
        if (activity != null && !activity.isFinishing() && !progressDialog.isShowing()) {
            NotePadLog.info(TAG, "showSaveProgressDialog.");
            progressDialog.show();
        }
    }

    /**
     * Check if the float tool is attached
     *
     * @return True if tool is ready
     */
    public boolean isGraffitiToolReady() {
        return floatManager != null && floatManager.isAttached();
    }

    /**
     * Called when dragging of the handwriting view starts
     *
     * @param isFromRight identify the editor slide direction
     */
    public void startDragging(boolean isFromRight, JsWebBridge webBridge) {
        NotePadLog.warn(TAG, "startDragging:" + isFromRight);
        if (this.handWritingLayout == null || webBridge == null) {
            return;
        }
        if (tempHeightView != null) {
            tempHeightView.setVisibility(View.INVISIBLE);
        }
        // The drag starts from the current laid-out height, and all later deltas are added to this
        // base.
        dragStartHeight = this.handWritingLayout
                .getLayoutParams().height;
        // Resetting these per drag makes the first update send a fresh range and make a fresh
        // startMove call.
        lastMarginTop = 0;
        hasRestrictedRange = false;
        isFirstMove = true;
        // Only a right-anchor drag (doneOnDragEnd false) skips the endMove in
        // reportLineMoveFinish. A left-anchor drag sets it true.
        doneOnDragEnd = !isFromRight;
        // This is the live LayoutParams object of the view. Changes to it take effect through
        // updateTmpHandWriteView.
        handWritingParams = (FrameLayout.LayoutParams) handWritingLayout.getLayoutParams();
        handWritingParams.height = dragStartHeight;
        if (isFromRight) {
            updateTempHeightView(true);
        }
        int maxHeight = HandWriteUtils.getMaxHandWriteHeight(context);
        if (!isFromRight) {
            // For a left-anchor drag, the minimum is the space from the top of the content to the
            // view's bottom, in dp.
            dragMinHeight = CommonUtils2.pxToDp(this.context,
                    this.handWritingLayout.getHeight() - this.handWritingLayout.getCurrentHandWriteTop());
        } else {
            // For a right-anchor drag, the minimum is the bottom of the content. With an
            // annotation background, it is raised to the scaled background height.
            dragMinHeight = CommonUtils2.pxToDp(this.context, this.handWritingLayout.getCurrentHandWriteBottom());
            if (annotationBackground != null && annotationBackground.isAttachedToWindow()
                    && annotationBackground.getDrawable() != null
                    && annotationBackground.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable drawable = (BitmapDrawable)annotationBackground.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                // FIT_START scales by the smaller ratio. For example, a 1000x2000 view with a
                // 500x500 bitmap gives min(2, 4) = 2, so the bitmap spans 1000px of height.
                float scale = Math.min((float) annotationBackground.getWidth() / bitmap.getWidth(),
                        (float) annotationBackground.getHeight() / bitmap.getHeight());
                int bitmapHeightWithScale = (int) (bitmap.getHeight() * scale);
                NotePadLog.info(TAG, "set annotation min height when dragging:" + dragMinHeight
                        + ",annotation height:" + CommonUtils2.pxToDp(context, (float) bitmapHeightWithScale));
                dragMinHeight = Math.max(dragMinHeight, CommonUtils2.pxToDp(context, (float) bitmapHeightWithScale));
            }
        }
        NotePadLog.info(TAG, "start dragging maxheight:" + maxHeight
                + ",minHeight:" + (dragMinHeight + 15) + "current uuid:"
                + this.currentUuid);
        // Ensure minimum height is not negative
        this.dragMinHeight = Math.max(this.dragMinHeight, 0);
        // The range is always sent here and hasRestrictedRange is set, so the first move update
        // does not send it again.
        webBridge.restrictHandWriteRange(this.currentUuid, dragMinHeight + 15, maxHeight);
        hasRestrictedRange = true;
    }

    /**
     * Check if in handwriting mode
     *
     * @return True if in handwriting mode
     */
    public boolean isHandWritingMode() {
        // Mode 1 (switching) and mode 2 (open) both count. Mode 0 is closed.
        return 2 == this.handWritingMode || 1 == this.handWritingMode;
    }

    /**
     * Switch handwriting view
     *
     * @param imageAttach Image attachment entity
     * @param mainHandler Main thread handler instance
     * @param webBridge JS Web Bridge
     * @param handWritingParentLayout Parent layout
     * @param originalUuid Annotation background path, or null
     */
    public void switchHandWritingView(ImageAttach imageAttach, Handler mainHandler, JsWebBridge webBridge,
                                       FrameLayout handWritingParentLayout, String originalUuid) {
        if (imageAttach == null) {
            // A null attachment means nothing to switch to, so handwriting mode is quit and the
            // smooth layer is hidden.
            exitHandwritingMode(true, false, false,
                    false);
            finishSmoothSwitchSafely();
            return;
        }
        NotePadLog.info(TAG, "switchHandWritingView" + imageAttach.getUuid() + ",cur uuid:"
                + currentUuid);
        final String currentUuid = imageAttach.getUuid();
        // Switching to the image already open only hides the smooth layer.
        if (isHandWritingMode() && isCurrentUuid(currentUuid)) {
            finishSmoothSwitchSafely();
            return;
        }
        if (imageAttach.getType() == null || activity == null || noteUuid == null) {
            finishSmoothSwitchSafely();
            return;
        }
        if (!imageAttach.getType().equals("draw")) {
            finishSmoothSwitchSafely();
            return;
        }
        // The old canvas is saved before the state is cleared. The save uses references captured
        // inside saveAndExitAsync.
        saveAndExitAsync();
        clearStateWithExit();
        if (this.noteWebViewManager == null) {
            finishSmoothSwitchSafely();
            return;
        }
        List<EntityAttach> attachList = this.noteWebViewManager.getGraffitiNoteAttachInfos();
        if (attachList == null || attachList.isEmpty()) {
            finishSmoothSwitchSafely();
            return;
        }
        for (EntityAttach entityAttach : attachList) {
            // attachGroup is matched by substring. The first attachment whose group contains the
            // uuid is used.
            if (!entityAttach.attachGroup.contains(currentUuid)) {
                continue;
            }
            File attachFile = NotesUtils.createAttachFile(activity, noteUuid,
                    entityAttach.fileName);
            if (attachFile == null) {
                finishSmoothSwitchSafely();
                return;
            }
            KeyBoardUtils.hideKeyboard(activity);
            if (mainHandler != null && webBridge != null) {
                NewHandWriteViewManager self = this;
                // The check for a last image is posted to the main thread. The result then drives
                // onLastImageChecked.
                mainHandler.post(() -> self.checkAndAttachHandWriteImage(webBridge, currentUuid, entityAttach,
                        handWritingParentLayout, attachFile, originalUuid, mainHandler));
            }
            // Only the first match is handled. Falling out of the loop means no attachment
            // matched, so the switch is ended.
            return;
        }
        finishSmoothSwitchSafely();
    }

    /**
     * Set scroll view
     *
     * @param scrollView Scroll view to be set
     */
    public void setHiNoteScrollView(HiNoteScrollView scrollView) {
        this.hiNoteScrollView = scrollView;
        this.hiNoteScrollView.setStylusStatusChangeCallback(new HiNoteScrollView.OnScrollViewStatusChangeListener() {
            @Override
            public void onScrollViewStatusChange() {
                dismissMorePopupDelayed();
                if (graffitiTool != null) {
                    graffitiTool.dismissAllPopups();
                }
            }
        });
    }

    /**
     * @description: set the JsUndoRedoUIPresenter object for future use
     * @param undoRedoUIPresenter -the JsUndoRedoUIPresenter for future work
     */
    public void setJsUndoRedoUIPresenter(JsUndoRedoUIPresenter undoRedoUIPresenter) {
        this.undoRedoUIPresenter = undoRedoUIPresenter;
    }

    /**
     * @description: set the NewHandWriteManagerCallback
     * @param callback -the NewHandWriteManagerCallback
     */
    public void setNewHandWriteManagerCallback(HandWriteCallback callback) {
        this.handWriteManagerCallback = callback;
    }

    /**
     * @description: set the NoteWebViewManager to the Manager
     * @param noteWebView -the NoteWebViewManager
     */
    public void setNoteWebViewManager(NoteWebViewManager noteWebView) {
        this.noteWebViewManager = noteWebView;
    }

    /**
     * @description: set the saveCallBack to the manager
     * @param callBack -the saveCallBack
     */
    public void setSaveCallBack(EditWebFragment.SaveCallBack callBack) {
        this.saveCallBack = callBack;
    }

    /**
     * @desc: 返回当前currentUuid是否为空
     * @return boolean true-如果当前currentUuid为空，false-如果当前currentUuid不为空
     */
    public boolean isUuidEmpty() {
        return currentUuid == null;
    }

    /**
     * Transfer handwriting image to the handwriting view
     *
     * @param handWriteParentLayout Parent layout container
     * @param mainHandler Main thread handler instance
     * @param webBridge JS Web Bridge
     * @param position Handwriting invisible area position
     * @param attachFile Attachment file
     * @param currentUuid UUID of the handwriting image
     * @param isLast Whether it is the last one
     * @param ifPosEditorWhite Whether it is old graffiti data
     * @param originalUuid Annotation background path, or null
     */
    public void transferImgToView(FrameLayout handWriteParentLayout, Handler mainHandler, JsWebBridge webBridge,
            HandWriteImgPosition position, File attachFile,
            String currentUuid, boolean isLast, boolean ifPosEditorWhite,
            String originalUuid, boolean bottomHandWriteView) {
        // attachFile is dereferenced below without a null check.
        if (position == null || noteWebViewManager == null || mainHandler == null || webBridge == null) {
            return;
        }
        NotePadLog.info(TAG, "transferImgToView");
        int defaultTopMargin = CommonUtils2.dpToPx(activity, position.getTop());
        int bottomMargin = CommonUtils2.dpToPx(activity, position.getHeight()) + defaultTopMargin;
        int handWritingWidth = CommonUtils2.dpToPx(activity, position.getWidth());
        pendingUuid = currentUuid;
        // Focusing and resizing on the web side are posted. The native view is added synchronously
        // below, before they run.
        mainHandler.post(() -> {
            webBridge.focusImageById(currentUuid);
            webBridge.setImageResizing(currentUuid, true, originalUuid != null);
        });
        setTransferMode(false);
        addHandWritingLayout(handWriteParentLayout, defaultTopMargin, bottomMargin,
                handWritingWidth, isLast, attachFile.getPath(), false, originalUuid, ifPosEditorWhite, bottomHandWriteView);
        // currentUuid is set only after addHandWritingLayout. Inside it, the annotation-path
        // parameter shadows this name.
        setCurrentUuid(currentUuid);
        mainHandler.postDelayed(() -> webBridge.hideHandWriteImage(currentUuid), 100);
    }


    /**
     * @description: Transferring touching events to the handwriting view, the coordinate conversion
     * is performed by dispatchEventToHandView
     * @param ev -the touch events
     */
    public void transferTouchEventsToHandWritingView(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        if (smoothSwitchPresenter == null) {
            return;
        }
        if (touchEnded) {
            return;
        }
        // This is a copy, so the queued event stays valid after the caller recycles the original.
        // The copy is what gets queued and replayed.
        MotionEvent ME = MotionEvent.obtain(ev);
        if (ME == null) {
            return;
        }

        // After UP or CANCEL, every later event is dropped at the check above. This lasts until
        // setTouchEnded(false) is called, so each transfer carries one gesture at most.
        if (ME.getAction() == MotionEvent.ACTION_UP
                || ME.getAction() == MotionEvent.ACTION_CANCEL) {
            touchEnded = true;
        }
        try {
            touchEventQueue.put(ME);
        } catch (InterruptedException e) {
            NotePadLog.error(TAG, "touch event queue is blocked");
        }
        // Queued events are replayed only once the new layout has loaded and is visible. Until
        // then they stay queued, and endSmoothSwitchLayer replays them later.
        if (smoothSwitching && (handWritingLayout != null) && (handWritingLayout.getVisibility()
                == View.VISIBLE)) {
            // The iteration and the clear() below are not atomic. An event put between them is
            // cleared without being dispatched.
            for (final MotionEvent event : touchEventQueue) {
                dispatchEventToHandView(event, lastLayoutY);
            }
            touchEventQueue.clear();
            // This ends the switch only if the copied event was the final UP or CANCEL of the
            // gesture.
            endSmoothSwitchLayerWithTransferEventsIfNeeded(ME);
        }
    }

    /**
     * @description: Whether the given uuid is the current handwriting uuid
     * @return -True if it equals the current uuid
     */
    public boolean isCurrentUuid(String uuid) {
        return this.currentUuid != null && this.currentUuid.equals(uuid);
    }

    public void unregisterStylusReceiver() {
        if (context != null && receiverRegistered) {
            // The flag is cleared before the call, so a second call does not unregister again.
            receiverRegistered = false;
            NotePadLog.info(TAG, "unRegisterBroadCastStylus");
            context.unregisterReceiver(stylusReceiver);
        }
    }

    /**
     * @description: According to the uuid to contact the handwriting view, update the layout
     * @param uuid :For identifying handwriting data, handwriting image Id uuid
     * @param position :Location and scope data of the invisible handwriting area that needs to be
     * updated
     */
    public void updateCurrentHandViewLayout(String uuid, HandWriteImgPosition position) {
        NotePadLog.info(TAG, "updateCurrentHandViewLayout begins");
        // Objects.equals lets a null uuid match a null current uuid. The loaded check below then
        // rejects a missing layout.
        if (!Objects.equals(uuid, currentUuid)) {
            return;
        }
        if (this.handWritingLayout == null || !this.handWritingLayout.isAttachedToWindow()
                || !this.handWritingLayout.isLoaded()) {
            return;
        }
        ThreadManager.getInstance().postToMain(() -> {
            // This is rechecked because the layout may be cleared before the posted task runs.
            if (this.handWritingLayout == null) {
                return;
            }
            updateHandViewLayout(position, (FrameLayout) this.handWritingLayout.getParent(), this.handWritingLayout);
        });
    }

    /**
     * Update the current handwriting UUID
     *
     * @param uuid : The new handwriting Id uuid to be updated
     */
    public void updateCurrentUuid(String uuid) {
        NotePadLog.info(TAG, "updateCurrentUuid:" + uuid);
        this.pendingUuid = uuid;
        this.currentUuid = uuid;
    }

    /**
     * @description: With the help of js, if the handwriting bottom is restricted, update the margin
     * bottom of the newly added handwriting view
     * @param mBottomMargin refers to the updated margin bottom of the handwriting currently is the
     * handwriting view bottom
     * @param jsWebBridge the js information communication bridge between Android and Web
     */
    public void updateHandWriteImageMarginBottom(float mBottomMargin,
            JsWebBridge jsWebBridge) {
        NotePadLog.debug(TAG, "updateHandWriteImageMarginBottom:" + mBottomMargin);
        if (handWritingLayout == null) {
            return;
        }
        if (jsWebBridge == null) {
            return;
        }
        if (hiNoteScrollView != null) {
            refreshHandWriteArea(hiNoteScrollView.getHeight());
        }
        if (!this.hasRestrictedRange) {
            this.dragMinHeight = CommonUtils2.pxToDp(this.context,
                    this.handWritingLayout.getCurrentHandWriteBottom());
            int webMinimumHeight = HandWriteUtils.getMaxHandWriteHeight(context);
            if (this.dragMinHeight != 0) {
                jsWebBridge.restrictHandWriteRange(this.currentUuid,
                        this.dragMinHeight + 15, webMinimumHeight);
                this.hasRestrictedRange = true;
            }
        }
        // Here the bottom margin is treated like the top margin in updateImageMarginTop: only the
        // change from lastMarginTop is applied to the height.
        int deltaTop = CommonUtils2.dpToPx(context, mBottomMargin)
                - lastMarginTop;
        // On the first update, the params are taken from the view and reset to the height captured
        // at drag start, so the deltas add to that base.
        if (isFirstMove) {
            this.handWritingParams = (FrameLayout.LayoutParams) this.handWritingLayout.getLayoutParams();
            this.handWritingParams.height = dragStartHeight;
            isFirstMove = false;
        }
        this.handWritingParams.height += deltaTop;
        // The layout update is posted, and repeated posts collapse into one.
        scheduleLayoutUpdate();
        lastMarginTop = CommonUtils2.dpToPx(context, mBottomMargin);
    }

    /**
     * Dismiss progress dialog delayed
     */
    private void dismissProgressDialogDelayed() {
        NewHandWriteViewManager self = this;
        postOnHandler(() -> self.dismissProgressDialog());
    }

    /**
     * Dismiss progress dialog
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            NotePadLog.info(TAG, "dismissProgressDialog.");
            progressDialog.dismiss();
        }
    }

    /**
     * Dismiss more popup window
     */
    private void dismissMorePopup() {
        if (hiNoteScrollView == null) {
            return;
        }
        Optional.ofNullable(hiNoteScrollView).ifPresent(HiNoteScrollView::dismissNewGraffitiMorePopupWindow);
    }

    /**
     * Decrement graffiti save count and trigger callback if needed
     */
    public void decrementGraffitiSaveCount() {
        NotePadLog.warn(TAG, "decrementGraffitiSaveCount:" + graffitiSaveCount.get());
        // The counter never goes negative. An extra decrement is logged and ignored.
        int previousGraffitiSaveCount = graffitiSaveCount.getAndUpdate(count -> count > 0 ? count - 1 : count);
        if (previousGraffitiSaveCount <= 0) {
            NotePadLog.error(TAG, "graffitisavecount is below 0:" + previousGraffitiSaveCount);
            return;
        }
        // Pending saves use this counter. When it reaches 0 with notify on, the callback starts
        // the note data save, so each increment needs exactly one decrement.
        int newGraffitiSaveCount = previousGraffitiSaveCount - 1;
        if (notifyOnSaveComplete && newGraffitiSaveCount <= 0 && handWriteManagerCallback != null) {
            handWriteManagerCallback.startSaveData();
        }
    }

    /**
     * @description: Clear all handwriting positions from the array
     */
    public void clearAllHandWritePositions() {
        NotePadLog.info(TAG, "clearAllHanWritePosition");
        uuidPositions.clear();
        uuidOrder.clear();
    }

    /**
     * Clear graffiti save count
     */

    public void clearGraffitiSaveCount() {
        NotePadLog.warn(TAG, "clearGraffitiSaveCount");
        graffitiSaveCount.set(0);
    }

    /**
     * Clear touch event queue
     */
    public void clearTouchEventQueue() {
        if (smoothSwitchPresenter != null) {
            smoothSwitchPresenter.clearPendingEvents();
        }
        touchEventQueue.clear();
    }

    /**
     * @description: records the handwriting view index and position
     * @param txtAttachUuid -UUID of the attachments
     * @param position -the position of the handwriting view
     */
    public void recordHandWriteId(String txtAttachUuid, HandWriteImgPosition position) {
        NotePadLog.info(TAG, "record hand write id, uuid:" + txtAttachUuid + ",position:"
                + position);
        // A repeated uuid overwrites its position but is appended to the order again, so indexOf
        // returns the first slot.
        uuidPositions.put(txtAttachUuid, position);
        uuidOrder.add(txtAttachUuid);
    }

    /**
     * @description : Create the handwriting layout view and add it to the parent layout
     *
     * @param handWriteParentView -Tentatively add a layout for the Hand-write View
     * @param desTopMargin -top top margin set by js
     * @param desHeight -bottom position of the handwriting layout
     * @param desWidth -width handwriting layout width
     * @param isLast -True if it is the last handwriting image
     * @param backGroundPath -The file path of the graffiti data
     * @param isSwitch -is smooth switch event
     * @param currentUuid -The file path of the annotation background, or null
     * @param ifPosEditorWhite -is old graffiti data
     * @param bottomHandWriteView -is bottomHandWriteView editor
     */
    public void addHandWritingLayout(FrameLayout handWriteParentView, int desTopMargin,
            int desHeight, int desWidth, boolean isLast, String backGroundPath,
            boolean isSwitch, String currentUuid, boolean ifPosEditorWhite, boolean bottomHandWriteView) {
        NotePadLog.warn(TAG, "addHandWritingLayout isHandwriting = "
                + isHandWritingMode() + ", isSwitch = " + isSwitch);
        // A fresh canvas is not loaded yet. onLoaded and setGraffitiData set smoothSwitching to
        // true.
        this.smoothSwitching = false;
        this.isFirstMove = true;
        // Adding while already in handwriting mode is only logged. The old view is replaced below.
        if (isHandWritingMode() && !isSwitch) {
            NotePadLog.error(TAG, "add handwrite layout in hand writing mode");
        }
        if (handWriteManagerCallback != null && !isSwitch && !isLast) {
            handWriteManagerCallback.unsetEditorCursor();
        }
        // The smooth layer is created once per parent and reused while its layout exists.
        if (smoothSwitchPresenter == null || smoothSwitchPresenter.getHandWritingView() == null) {
            smoothSwitchPresenter = new SwitchSmoothViewManager(activity, hiNoteScrollView, this);
            smoothSwitchPresenter.addSmoothHandWritingLayout(handWriteParentView);
        }
        if (tempHeightView == null) {
            addTempHeightView(handWriteParentView);
        }
        // The smooth layer and the temp view above are attempted before this attach check.
        if (activity == null || handWriteParentView == null || !handWriteParentView.isAttachedToWindow()) {
            NotePadLog.error(TAG, "parentLayout not attached to window !!!");
            return;
        }
        if (handWritingLayout != null && handWritingLayout.isAttachedToWindow()) {
            handWriteParentView.removeView(handWritingLayout);
            NotePadLog.info(TAG, "handWritingView is already attach to window !!!");
        }
        if (annotationBackground != null && annotationBackground.isAttachedToWindow()) {
            handWriteParentView.removeView(annotationBackground);
            NotePadLog.info(TAG, "mAnnotationBackGround is already attach to window !!!");
        }
        // The old references are dropped here. Views that are not attached are left to any pending
        // delayed removal.
        if (handWritingLayout != null) {
            handWritingLayout = null;
            annotationBackground = null;
        }
        handWritingLayout = new HandWritingLayout<>(activity);
        handWritingLayout.setIsNewHandWriteView(true);
        HandWritingLayout<GraffitiController> newLayout = handWritingLayout;
        // Setup Callback when canvas finished.
        newLayout.setLoadedListener(new LoadedListener() {
            @Override
            public void onLoaded() {
                NotePadLog.info(TAG, "add handwrite onCanvasFinished, mIsHandViewLoaded : "
                        + smoothSwitching + ",is canvas finished:" + touchEnded);
                smoothSwitching = true;
                refreshHandWriteArea(desHeight - desTopMargin);
                if (bottomHandWriteView) {
                    updateHandViewLayout(getPosition(getCurrentUuid()), handWriteParentView,
                            handWritingLayout);
                }
                // During a switch, the layer ends here only if the gesture already ended.
                // Otherwise the final UP in transferTouchEventsToHandWritingView ends it.
                if (isSwitch) {
                    if (touchEnded) {
                        endSmoothSwitchLayer(newLayout);
                    }
                } else {
                    newLayout.resetTransferState();
                }
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
            }
        });
        graffitiPresentor = null;
        initGraffitiPresentor(isSwitch);
        if (hiNoteScrollView != null && !isSwitch) {
            hiNoteScrollView.smoothScrollTo(0, desTopMargin);
        }
        // Here currentUuid is the annotation path parameter. The height-needed hint is skipped
        // only for the last image without an annotation.
        boolean isAllowChangeMargin = currentUuid == null && isLast;
        FrameLayout.LayoutParams layoutParams =
                calculateLayoutParams(desHeight, desTopMargin, desWidth, isAllowChangeMargin);
        setupTouchListener();
        if (isSwitch) {
            // The layer is kept invisible so the smooth layer stays on screen until transferred
            // events are replayed.
            handWritingLayout.setAlpha(0);
        }
        // While the smooth layer shows, the new view is inserted below it, at its index, so the
        // smooth layer remains on top.
        if (smoothSwitchPresenter != null && smoothSwitchPresenter.isSmoothViewVisible()) {
            NotePadLog.info(TAG, "add view when smooth");
            handWriteParentView.addView(handWritingLayout,
                    handWriteParentView.indexOfChild(smoothSwitchPresenter.getHandWritingView()), layoutParams);
        } else {
            NotePadLog.info(TAG, "normal add view");
            handWriteParentView.addView(handWritingLayout, layoutParams);
        }
        if (!isSwitch && hiNoteScrollView != null) {
            hiNoteScrollView.setMode(3);
        }
        handWritingLayout.setMode(3);
        // Data is loaded on a later main-loop turn, after the view has been added and measured.
        postOnHandler(() -> setGraffitiData(backGroundPath, ifPosEditorWhite, currentUuid,
                desHeight, desTopMargin));
        int penColor =
                computeLayoutMargin(handWritingLayout, bottomHandWriteView);
        setupFloatManagerInternal();

        if (floatManager != null) {
            floatManager.setColorSelectBackground(penColor);
            floatManager.refreshPhoneLayout();
        }
        // The background is inserted at the canvas index, so it sits below the canvas with the
        // same params.
        addAnnotationBackground(handWriteParentView, layoutParams, currentUuid);
        handWritingLayout.setAnnotationBackground(currentUuid);
        // pendingUuid, set by the caller, is used once for the image overlay and then cleared
        // below.
        addImageViewToLayout(handWritingLayout, handWriteParentView, pendingUuid,
                layoutParams, desHeight - desTopMargin);
        // Mode 2 is set last, so isHandWritingMode stays false for the checks made during setup.
        handWritingMode = 2;
        this.pendingUuid = null;
    }

    public void removeGraffitiViewDelayed(boolean needTransferEvents) {
        NotePadLog.info(TAG, "removeGraffitiViewDelayed");
        // The fields are cleared at once but the views are removed after a delay. A new layout can
        // be added in between.
        HandWritingLayout<GraffitiController> handWritingView = this.handWritingLayout;
        final HwImageView backView = this.annotationBackground;
        annotationBackground = null;
        handWritingLayout = null;
        scheduleRemoveGraffitiView(handWritingView, backView, needTransferEvents);
        currentUuid = null;
    }

    public boolean hasUndoHistory() {
        return graffitiPresentor != null && graffitiPresentor.getUndoRedoTaskManager() != null
                && graffitiPresentor.getUndoRedoTaskManager().getmUndoHandList() != null
                && !graffitiPresentor.getUndoRedoTaskManager().getmUndoHandList().isEmpty();
    }

    /**
     * Called after the handwritten line is finished drawing
     *
     * @param isFromRight True if starts from the right anchor point
     */
    public void reportLineMoveFinish(boolean isFromRight) {
        NotePadLog.warn(TAG, "reportLineMoveFinish:" + isFromRight);
        // Clearing these means the next drag recomputes and resends its range. Marking content
        // changed makes the next exit save the resize.
        dragMinHeight = 0;
        hasRestrictedRange = false;
        contentChanged = true;
        if (handWritingLayout != null) {
            // The dragged height is kept as the save height only if at least one move was applied.
            if (!isFirstMove && handWritingParams != null) {
                handWritingLayout.setNeedHeight(handWritingParams.height);
            }
            updateTempHeightView(false);
            // endMoveGraffiti runs only for a left-anchor call after a left-anchor drag
            // (doneOnDragEnd) that actually moved.
            if (!isFromRight && !isFirstMove && doneOnDragEnd) {
                HnStylusView stylusView = handWritingLayout.hnView;
                if (stylusView != null) {
                    stylusView.endMoveGraffiti();
                } else {
                    HnGraffitiView hnGraffitiView = handWritingLayout.graffitiView;
                    if (hnGraffitiView != null) {
                        hnGraffitiView.endMove();
                    }
                }
                if (tempHeightView != null) {
                    tempHeightView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finish the task of smoothing the layer switch
     */
    private void endSmoothSwitchLayer(HandWritingLayout<GraffitiController> handWritingView) {
        NotePadLog.warn(TAG, "endSmoothSwitchLayer");
        if (handWritingView != null && handWritingView.isAttachedToWindow()) {
            handWritingView.setAlpha(1);
        }
        if (annotationBackground != null && annotationBackground.isAttachedToWindow()) {
            annotationBackground.setAlpha(1);
        }
        if (!touchEventQueue.isEmpty()) {
            for (final MotionEvent event : touchEventQueue) {
                dispatchEventToHandView(event, lastLayoutY);
            }
            touchEventQueue.clear();
        }
        // Replayed strokes count as edits, so the canvas is saved on exit.
        contentChanged = true;
        if (handWritingView != null) {
            handWritingView.resetTransferState();
        }
        if (smoothSwitchPresenter != null) {
            smoothSwitchPresenter.setSmoothViewInvisible();
            smoothSwitchPresenter.setStartedTransferred(false);
        }
        // This also clears transferred events held by the smooth layer, so they are not replayed
        // on the next switch.
        clearTouchEventQueue(); // remove old transferred events
    }

    /**
     * Finish the smooth layer switch when the gesture has ended
     */
    private void endSmoothSwitchLayerWithTransferEventsIfNeeded(MotionEvent motionEvent) {
        if ((motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && smoothSwitching) {
            NotePadLog.info(TAG, "end smooth with transfer events");
            endSmoothSwitchLayer(handWritingLayout);
        }
    }

    private void finishSmoothSwitchSafely() {
        NewHandWriteViewManager self = this;
        Runnable runnable = () -> self.exitSmoothSwitchPresenter();
        // The smooth layer is touched only on the main thread. Other threads post to it.
        if (ThreadManager.getInstance().isMainThread()) {
            runnable.run();
        } else {
            postOnHandler(runnable);
        }
    }

    /**
     * Load graffiti data into the handwriting view
     *
     * @param filePath Graffiti data file path
     * @param eraseAll Whether it is old graffiti data
     * @param background Annotation background path, or null
     * @param desHeight Bottom position
     * @param uuidBackup Top margin
     */
    private void setGraffitiData(String filePath, boolean eraseAll, String background,
            int desHeight, int uuidBackup) {
        if (hiNoteScrollView == null || handWritingLayout == null) {
            return;
        }
        // A null path starts an empty canvas that is ready at once. A real file loads
        // asynchronously.
        if (filePath == null) {
            NotePadLog.info(TAG, "set graffiti data with null ent path");
            this.handWritingLayout.insertText(null, hiNoteScrollView.getHeight(), false);
            this.smoothSwitching = true;
        } else {
            NotePadLog.info(TAG, "set graffiti data with available ent path, "
                    + "is old garffiti:" + eraseAll + ", have annotation:" + (background != null));
            this.handWritingLayout.addText(filePath, hiNoteScrollView.getHeight(),
                    false, eraseAll && background == null);
            if (eraseAll) {
                contentChanged = true;
            }
        }
        refreshHandWriteArea(desHeight - uuidBackup);
    }

    /**
     * @description: Distribute the touch events to the handwriting view after fixing the
     * coordinates of the events
     * @param event -touch event
     * @param currentLayoutTop -the current layout top
     */
    private void dispatchEventToHandView(MotionEvent event, int currentLayoutTop) {
        // The event is rebased from parent coordinates to the view's own coordinates. X drops the
        // 24dp left margin and Y drops the layout top. For example, at density 3 with a top of
        // 600px, a parent point (300, 900) becomes (228, 300).
        MotionEvent ev = MotionEvent.obtain(event);
        int left = CommonUtils2.dpToPx(activity, 24.0F);
        ev.setLocation(ev.getX() - left, ev.getY() - currentLayoutTop);
        // The obtained copy is never recycled on this path or after dispatch.
        if (this.handWritingLayout == null) {
            return;
        }
        GraffitiController handGraffitiView = this.handWritingLayout.getView();
        if (handGraffitiView == null) {
            return;
        }
        if (handGraffitiView instanceof HnGraffitiView) {
            ((HnGraffitiView) handGraffitiView).onTouchEvent(ev);
        }
        if (handGraffitiView instanceof HandWritingView) {
            ((HandWritingView) handGraffitiView).onTouchEvent(ev);
        }
    }

    private class StylusBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeBrushByDoubleClick();
        }
    }
}
