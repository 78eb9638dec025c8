/*
 * Runs a two-phase scan animation over the note editor while the note text is rewritten. start
 * needs init to have bound the views first. It blocks touch and editing, snapshots the target view
 * into the animation view, shows a scan background through the JS interface and adds a transparent
 * guard view under the content. After a 100 or 500 ms delay, runUpScan writes the note text and
 * plays an upward sweep whose end starts a downward sweep. cancelWithReason sets animStatus to
 * cancelled, stops the sweeps and runs any still-queued up-scan at once, while onAnimationEnd
 * hides the views and restores editing.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoShowcaseManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.edit.ui.HiNoteScrollView;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoUIPresenter;
import com.hihonor.notes.note.edit.webview.JsInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;

import logging2.NotePadLog;

/**
 * Manage AI module for sweep down animation
 */
public class SweepDownAnimManager {
    /**
     * Height in pixels of the transparent guard view appended to the content container.
     */
    private static final int DEFAULT_TOP_MARGIN = 600;
    private static final String TAG = "SweepDownAnimManager";
    /**
     * Asset image passed to showAiAnimTextBg each time the scan background is shown or hidden.
     */
    private static final String JPG = "file:///android_asset/aianim/text_replace_bg.jpg";
    private static final String SLIDE_FRAME = "slideframe";
    /**
     * Phase values. isAnimating treats 2 up to but not including 5 as running, so UP_SCAN and
     * DOWN_SCAN count as running while INIT, FINISH and CANCELED do not.
     */
    private static final int ANIM_STATE_INIT = 1;
    private static final int ANIM_STATE_UP_SCAN = 2;
    private static final int ANIM_STATE_DOWN_SCAN = 4;
    private static final int ANIM_STATE_FINISH = 5;
    private static final int ANIM_STATE_CANCELED = 6;

    private JsInterface jsInterface;
    private EditWebFragment editFragment;
    private YoYoShowcaseManager noteEditor;
    private View targetView;
    private HiNoteScrollView scrollView;
    private SweepDownAnimView sweepDownAnimView;
    private View guardView;
    private ViewGroup contentContainer;
    private int animStatus = ANIM_STATE_INIT;
    private Context context;
    private String originalTitle;
    private String originalContent;
    private String replaceTitle;
    private String replaceContent;
    private String animType;
    /**
     * Set by cancelWithReason. A value of 1 makes the cancel branch of runUpScan still write the
     * note text.
     */
    private int cancelStatus = 0;
    /**
     * The delayed up-scan task. It clears itself when it runs, so a non-null value means it is
     * still queued.
     */
    private Runnable pendingUpScan;
    /**
     * Kept as one instance so cancelWithReason can remove the exact task that runUpScan posted.
     */
    private final Runnable replaceBitmapTask = this::setReplaceBitmapAndBg;

    /**
     * Second phase, started when the upward sweep finishes. If a cancel landed during the up
     * sweep, this only ends the animation.
     */
    private void startSweepDownAnimation() {
        NotePadLog.info(TAG, "startSweepDownAnimation");
        if (animStatus == ANIM_STATE_CANCELED) {
            onAnimationEnd();
            return;
        }
        // The replace bitmap is normally set by replaceBitmapTask one second after the text write.
        // If the up sweep ends first, the updated content is captured here and the scan background
        // is hidden.
        if (sweepDownAnimView.getmReplaceBitmap() == null) {
            Bitmap bitmap = AnimUtils.convertViewToBitmap(targetView, getTopOffset(), editFragment);
            if (jsInterface != null) {
                jsInterface.showAiAnimTextBg(false, JPG);
            }
            sweepDownAnimView.setReplaceBitmap(bitmap);
        }
        animStatus = ANIM_STATE_DOWN_SCAN;
        NotePadLog.info(TAG, "startSweepDownAnimation，startAnimation");
        sweepDownAnimView.startSweepDownAnimation(new SweepDownAnimView.SweepAnimListener() {
            @Override
            public void onFinish() {
                animStatus = ANIM_STATE_FINISH;
                NotePadLog.error(TAG, "onAnimationFinish");
                onAnimationEnd();
            }

            @Override
            public void onUpdate(int translationY) {
                // The guard view moves with the sweep. Once it is detached from its parent, the
                // offset is skipped.
                if (guardView == null || guardView.getParent() == null) {
                    return;
                }
                guardView.setTranslationY(translationY);
            }
        });
    }

    /**
     * Places the animation view over the target view by setting its top margin to the gap between
     * the visible tops of the content container and the target view. For example, a container top
     * of 200 and a target top of 350 give a margin of 150.
     */
    private void updateTopMargin() {
        if (!isReadyToAnimate()) {
            return;
        }
        int parentTopY = AnimUtils.getVisibleTop(contentContainer);
        int targetViewTopY = AnimUtils.getVisibleTop(targetView);
        int marginTop = targetViewTopY - parentTopY;
        NotePadLog.info(TAG, "marginTop:" + marginTop
            + ",parentTopY:" + parentTopY + ",targetViewTopY:" + targetViewTopY);
        ViewGroup.LayoutParams params = sweepDownAnimView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = marginTop;
            sweepDownAnimView.setLayoutParams(params);
        }
    }

    /**
     * First phase. If any view or the note editor is missing, the animation ends at once instead
     * of starting.
     */
    private void startUpScanAnimation(boolean isReplace) {
        if (!isReadyToAnimate() || noteEditor == null) {
            onAnimationEnd();
            NotePadLog.error(TAG, "isInitSuccess failed");
            return;
        }
        NotePadLog.info(TAG, "startUpScanAnimation");
        animStatus = ANIM_STATE_UP_SCAN;
        updateTopMargin();
        sweepDownAnimView.reset();
        int topOffset = getTopOffset();
        // Captures the content as it is before the text change and hands it to the view as its
        // down bitmap.
        Bitmap bitmap = AnimUtils.convertViewToBitmap(targetView, topOffset, editFragment);
        sweepDownAnimView.setDownBitmap(bitmap);
        sweepDownAnimView.prepareBackground(getEditBackgroundId(), targetView.getWidth());
        sweepDownAnimView.setVisibility(View.VISIBLE);
        if (jsInterface != null) {
            jsInterface.showAiAnimTextBg(true, JPG);
        }
        // Slide frame animations wait 100 ms before the up-scan; other types wait 500 ms.
        int delayed = SLIDE_FRAME.equals(animType) ? 100 : 500;
        // 开始动画时，增加一个占位view，让正文编辑区域延长一段
        initGuardView(context);
        // The task nulls pendingUpScan before running, so cancelWithReason no longer finds it
        // queued.
        pendingUpScan = () -> {
            pendingUpScan = null;
            runUpScan(isReplace, topOffset);
        };
        sweepDownAnimView.postDelayed(pendingUpScan, delayed);
    }

    /**
     * Removing before adding keeps the observer registered only once, even when this is called
     * again.
     */
    private void bindUndoRedoObserver() {
        if (editFragment != null) {
            JsUndoRedoUIPresenter undoRedoUIPresenter = editFragment.getJsUndoRedoUIPresenter();
            if (undoRedoUIPresenter != null) {
                undoRedoUIPresenter.removeJsUndoRedoTaskObserver(undoRedoObserver);
                undoRedoUIPresenter.addJsUndoRedoTaskObserver(undoRedoObserver);
            }
        }
    }

    /**
     * Creates the guard view on first use, with full width and DEFAULT_TOP_MARGIN height, and adds
     * it to contentContainer. Later calls only make the existing view visible again.
     */
    private void initGuardView(Context context) {
        if (contentContainer == null || context == null) {
            return;
        }
        if (guardView != null) {
            guardView.setVisibility(View.VISIBLE);
            return;
        }
        guardView = new View(context);
        // A new View has no layout params yet, so the fallback below supplies its size on
        // creation.
        ViewGroup.LayoutParams layoutParams = guardView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DEFAULT_TOP_MARGIN);
        }
        layoutParams.height = DEFAULT_TOP_MARGIN;
        guardView.setLayoutParams(layoutParams);
        guardView.setBackgroundColor(Color.TRANSPARENT);
        contentContainer.addView(guardView);
    }

    /**
     * Returns -1 when there is no fragment, otherwise the fragment's current background id.
     */
    private int getEditBackgroundId() {
        if (editFragment == null) {
            return -1;
        }
        return editFragment.getBackgroundId();
    }

    /**
     * Distance from the scroll view's top to the target view's top on screen, clamped to at most
     * 0. A scroll top of 300 and a target top of 100 give -200, while a target top of 400 gives 0.
     * A negative value means the target starts above the visible area.
     */
    private int getTopOffset() {
        if (scrollView == null || targetView == null) {
            return 0;
        }
        int[] scrollLocation = new int[2];
        scrollView.getLocationOnScreen(scrollLocation);
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        return Math.min(0, targetLocation[1] - scrollLocation[1]);
    }

    /**
     * All five come from init. The animation view and content container are looked up by id and
     * stay null when the layout lacks them.
     */
    private boolean isReadyToAnimate() {
        return context != null && sweepDownAnimView != null && targetView != null
            && contentContainer != null && scrollView != null;
    }

    /**
     * Sets the default font colour for the current background before starting the slide frame
     * animation.
     */
    private void applySlideFrame(boolean isReplace) {
        if (editFragment != null) {
            editFragment.getJsWebBridge().setDefaultFontColor(
                ColorSelectController.getWebViewContentColor(editFragment.getBackgroundId()),
                editFragment.getBackgroundId());
        }

        start(SLIDE_FRAME, isReplace);
    }

    /**
     * Posted one second after the text write. It snapshots the updated content as the replace
     * bitmap and hides the scan background.
     */
    private void setReplaceBitmapAndBg() {
        Bitmap bitmap = AnimUtils.convertViewToBitmap(targetView, getTopOffset(), editFragment);
        sweepDownAnimView.setReplaceBitmap(bitmap);
        if (jsInterface != null) {
            jsInterface.showAiAnimTextBg(false, JPG);
        }
    }

    /**
     * Runs after the start delay, or at once when cancelled before it. On cancel, the scan
     * background is hidden, and with cancelStatus
     * 1 the pending text is still written so the note ends in its final state.
     */
    private void runUpScan(boolean isReplace, int topOffset) {
        if (animStatus == ANIM_STATE_CANCELED || noteEditor == null) {
            NotePadLog.info(TAG, "startUpScanAnimation cancled");
            if (jsInterface != null) {
                jsInterface.showAiAnimTextBg(false, JPG);
            }
            if (cancelStatus == 1) {
                if (!isReplace) {
                    noteEditor.updateSheetText(originalTitle, originalContent);
                } else {
                    replaceOriginalNote();
                }
            }
            onAnimationEnd();
            return;
        }
        // Captured before the text is written, so this colour bitmap shows the old content.
        Bitmap bitmap = AnimUtils.convertViewToBitmap(targetView, topOffset, editFragment);
        sweepDownAnimView.setUpScanColorBitmap(bitmap);
        // Bound before the write, so undo/redo changes caused by the write are disabled during the
        // animation.
        bindUndoRedoObserver();
        if (!isReplace) {
            noteEditor.updateSheetText(originalTitle, originalContent);
        } else {
            replaceOriginalNote();
        }

        // After one second the updated content is captured for the downward sweep.
        // cancelWithReason removes this task if it has not run yet.
        sweepDownAnimView.postDelayed(replaceBitmapTask, 1000L);
        sweepDownAnimView.startSweepUpAnimation(new SweepDownAnimView.SweepAnimListener() {
            @Override
            public void onFinish() {
                // Chains the downward sweep when the upward sweep ends.
                startSweepDownAnimation();
            }

            @Override
            public void onUpdate(int translationY) {
                if (guardView == null || guardView.getParent() == null) {
                    return;
                }
                guardView.setTranslationY(translationY);
            }
        });
    }

    /**
     * Hides the animation and guard views, gives back touch and editing while the fragment is
     * attached, and drops the undo/redo observer. On cancel it can run twice: once from
     * cancelWithReason and once from the pending up-scan.
     */
    private void onAnimationEnd() {
        NotePadLog.info(TAG, "onAnimationEnd");
        if (sweepDownAnimView != null) {
            sweepDownAnimView.setVisibility(View.GONE);
        }
        if (guardView != null) {
            guardView.setVisibility(View.GONE);
        }
        if (editFragment != null && editFragment.isAdd()) {
            editFragment.restoreUserEdit();
            scrollView.disableOnTouchEvent(false);
        }

        unbindUndoRedoObserver();
        // The bottom sheet is reset only when the animation was not cancelled.
        if (noteEditor != null && animStatus != ANIM_STATE_CANCELED) {
            noteEditor.resetBottomSheetState();
        }
    }

    private void unbindUndoRedoObserver() {
        if (editFragment != null) {
            JsUndoRedoUIPresenter undoRedoUIPresenter = editFragment.getJsUndoRedoUIPresenter();
            if (undoRedoUIPresenter != null) {
                undoRedoUIPresenter.removeJsUndoRedoTaskObserver(undoRedoObserver);
            }
        }
    }

    /**
     * Re-disables every undo and redo control whenever the redo stack changes or button state is
     * forced during the animation. Undo count changes are ignored.
     */
    private JsUndoRedoTaskManager.JsUndoRedoTaskObserver undoRedoObserver = new JsUndoRedoTaskManager.JsUndoRedoTaskObserver() {
        @Override
        public void onUndoTaskChanged(int count) {
        }

        @Override
        public void onRedoTaskChanged(int count) {
            disableUndoRedoDuringAnim();
        }

        @Override
        public void prohibitButtonStatus() {
            disableUndoRedoDuringAnim();
        }
    };

    /**
     * Slide frame animations write the stored replace title and content; any other type only
     * refreshes the sheet.
     */
    private void replaceOriginalNote() {
        NotePadLog.info(TAG, "replaceOriginalNote," + getAnimType());
        if (SLIDE_FRAME.equals(getAnimType())) {
            noteEditor.updateSheetContent(replaceTitle, replaceContent);
        } else {
            noteEditor.refreshSheet();
        }
    }

    private void disableUndoRedoDuringAnim() {
        if (editFragment != null) {
            JsUndoRedoUIPresenter uiPresenter = editFragment.getJsUndoRedoUIPresenter();
            if (uiPresenter != null) {
                uiPresenter.saveStatusAndDisableAll(true);
            }
        }
    }

    /**
     * Apply the content color, then start the slide frame animation
     *
     * @param isReplace isReplace
     */
    public void startWithColor(boolean isReplace) {
        if (editFragment != null) {
            ChangeTextColorController.changeWebViewContentColor(editFragment.getJsWebBridge(),
                editFragment.getBackgroundId());
        }
        // The slide frame starts 100 ms later on the main thread, where applySlideFrame also sets
        // the default font colour before calling start.
        ThreadManager.getInstance().postDelayedToMain(() -> applySlideFrame(isReplace), 100);
    }

    /**
     * Start action
     *
     * @param animType animType
     * @param isReplace isReplace
     */
    public void start(String animType, boolean isReplace) {
        // Returns without changing anything when init has not bound all views. Otherwise touch and
        // editing stay blocked until onAnimationEnd.
        if (!isReadyToAnimate()) {
            NotePadLog.error(TAG, "start isInitSuccess failed");
            return;
        }
        this.animType = animType;
        scrollView.disableOnTouchEvent(true);
        if (editFragment != null) {
            editFragment.forbidUserEdit(true);
        }
        startUpScanAnimation(isReplace);
    }

    /**
     * Cancel action
     */
    public void cancel() {
        cancelWithReason(0);
    }

    /**
     * Cancel action
     *
     * @param type cancel type; 1 still applies the pending text update
     */
    public void cancelWithReason(int type) {
        // Acts only during the up or down scan. Before start, after finish or after an earlier
        // cancel, it does nothing.
        if (sweepDownAnimView == null) {
            return;
        }
        NotePadLog.info(TAG, "cancelSweepDownAnim,mAnimStatus" + animStatus);
        if (isAnimating()) {
            if (jsInterface != null) {
                jsInterface.showAiAnimTextBg(false, JPG);
            }
            // The status becomes cancelled before the sweeps are stopped, so
            // startSweepDownAnimation and runUpScan take their cancel branches if they are still
            // reached.
            animStatus = ANIM_STATE_CANCELED;
            cancelStatus = type;
            sweepDownAnimView.cancelAnimations();
            sweepDownAnimView.removeCallbacks(replaceBitmapTask);
            onAnimationEnd();
            // An up-scan still waiting on its delay is dequeued and run at once. Seeing the
            // cancelled status, it hides the background, writes the text when type is 1 and ends
            // the animation.
            if (pendingUpScan != null) {
                Runnable task = pendingUpScan;
                sweepDownAnimView.removeCallbacks(task);
                task.run();
            }
        }
    }

    /**
     * Get anim type
     *
     * @return animType
     */
    public String getAnimType() {
        return animType;
    }

    /**
     * Initialize the animation views from the edit fragment
     *
     * @param editFragment EditWebFragment
     * @param iYoYoAssistantAction assistant manager
     */
    public void init(EditWebFragment editFragment, YoYoShowcaseManager iYoYoAssistantAction) {
        // A null fragment leaves whatever state an earlier init set.
        if (editFragment == null) {
            return;
        }
        this.editFragment = editFragment;
        this.noteEditor = iYoYoAssistantAction;
        // Resets the phase so a reused manager does not stay cancelled or finished.
        animStatus = ANIM_STATE_INIT;
        targetView = editFragment.getContainerView();
        jsInterface = editFragment.getJsWebBridge();
        context = RichTextUtils.getAppContext();
        scrollView = editFragment.getScrollView();
        View layoutContainer = editFragment.geNoteContentView();
        if (layoutContainer != null) {
            // The animation view stays hidden until startUpScanAnimation shows it.
            sweepDownAnimView = layoutContainer.findViewById(R.id.sweepDownAnimView);
            if (sweepDownAnimView != null) {
                sweepDownAnimView.setVisibility(View.GONE);
            }
            contentContainer = layoutContainer.findViewById(R.id.richContent);
        }
    }

    /**
     * @return true: animating false: no animating
     */
    public boolean isAnimating() {
        return animStatus >= ANIM_STATE_UP_SCAN
            && animStatus < ANIM_STATE_FINISH;
    }

    /**
     * Set replace text
     *
     * @param title replaceTitle
     * @param content replaceContent
     */
    public void setReplaceText(String title, String content) {
        // Read by replaceOriginalNote when a slide frame animation writes the new text.
        this.replaceTitle = title;
        this.replaceContent = content;
    }

    /**
     * Set original text
     *
     * @param title title
     * @param content content
     */
    public void setOriginalText(String title, String content) {
        // Written back by runUpScan when isReplace is false, both on the normal path and on a
        // cancel with reason 1.
        this.originalTitle = title;
        this.originalContent = content;
    }
}
