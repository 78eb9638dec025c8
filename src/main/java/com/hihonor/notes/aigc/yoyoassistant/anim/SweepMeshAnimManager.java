/*
 * Drives a two-phase sweep overlay across a target view while its text is replaced or confirmed,
 * leaving panel-specific work to subclass hooks. init adds a hidden, round-clipped
 * SweepDownAnimView to the parent. startSweepUpAnimation positions the overlay, snapshots the
 * target into bitmaps, and after a panel-dependent delay applies the change through
 * onSideFrameReplace, onBottomSheetReplace or onConfirm. It then runs the sweep up followed by the
 * sweep down, while a transparent guard view follows the sweep offset. onAnimationEnd hides both
 * overlays and calls onFinishAgent unless the status is cancelled, and mAnimStatus records the
 * current stage between these asynchronous steps.
 */
package com.hihonor.notes.aigc.yoyoassistant.anim;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.NoteEditorActivity;

import logging2.NotePadLog;

public abstract class SweepMeshAnimManager {
    private static final String TAG = "SweepMeshAnimManager";

    private Context mContext;
    private View mAnimTargetView;//View1在View2上绘制，就是View2
    private ViewGroup mParentView;//View1在View2上绘制，就是View1

    private SweepDownAnimView mSweepDownAnimView;
    /**
     * Stages progress 1, 2, 4, 5; value 6 is checked in the delayed start callback and before the
     * sweep down.
     */
    private int mAnimStatus = SWEEP_ANIM_STAUS_INIT;
    private static final int SWEEP_ANIM_STAUS_INIT = 1;
    private static final int SWEEP_ANIM_STAUS_SWEEPUP_STSRT = 2;
    private static final int SWEEP_ANIM_STAUS_SWEEPDOWN_START = 4;
    private static final int SWEEP_ANIM_STAUS_SWEEPDOWN_END = 5;
    private static final int SWEEP_ANIM_CANCLED = 6;

    public static final int CANCEL_REASON_DEFAULE = 0;
    public static final int CANCEL_REASON_CONFIG_CHANGE = 1;
    /**
     * Only CANCEL_REASON_CONFIG_CHANGE makes a cancelled start still apply the replace or confirm
     * action.
     */
    private int mCancelReason = CANCEL_REASON_DEFAULE;
    private String mReplaceValue;
    private String mSelection;
    private String messageValue;
    private String messageType;

    public static final String YOYO_PANEL_NAME_SLIDE_FRAME = "slideframe";
    public static final String TEXT_REPLACE_BACKGROUND_IMG = "file:///android_asset/aianim/text_replace_bg.jpg";
    private String mYoyoPanelName;
    private View mAnimGuardView;

    /**
     * Must run before any start call; without it startUpScanAnimation finds no overlay and ends
     * immediately.
     */
    public void init(View animView, ViewGroup parentView) {
        mAnimStatus = SWEEP_ANIM_STAUS_INIT;
        mContext = RichTextUtils.getAppContext();
        mAnimTargetView = animView;
        this.mParentView = parentView;

        addSweepAnimView();
    }
    /**
     * Detaches the overlay and guard view from the parent; onAnimationEnd only hides them.
     */
    public void release() {
        removeSweepAnimView();
    }

    /**
     * With no parent, the overlay is still created but never attached; it stays hidden until a
     * sweep starts.
     */
    private void addSweepAnimView() {
        if (mContext == null) {
            return;
        }
        mSweepDownAnimView = new SweepDownAnimView(mContext);

        ViewGroup.MarginLayoutParams layoutLp =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.hwcardview_margin_m_12);
        layoutLp.setMarginStart(sideMargin);
        layoutLp.setMarginEnd(sideMargin);

        if (mParentView != null) {
            mParentView.addView(mSweepDownAnimView, layoutLp);
        }

        mSweepDownAnimView.setVisibility(View.GONE);

        clipSweepDownAnimView();
    }

    private void clipSweepDownAnimView() {
        if (mContext == null || mSweepDownAnimView == null) {
            return;
        }
        final float cornerRadius = mContext.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_card);
        // The outline is rebuilt from the view's current size, so the rounded corners follow later
        // margin and layout changes.
        mSweepDownAnimView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int top = 0;
                int left = 0;
                int right = left + view.getWidth();
                int bottom = top + view.getHeight();
                outline.setRoundRect(left, top, right, bottom, cornerRadius);
            }
        });
        mSweepDownAnimView.setClipToOutline(true);
    }

    /**
     * hope to clip bitmap if anim target view has some part scrolled above the parent view.
     */
    private int getClipYLocation() {
        // Returns 0 or a negative offset, e.g. parent top 300 and target top 250 give -50, which
        // shifts the snapshot up so the part scrolled above the parent is left out.
        if (mParentView == null || mAnimTargetView == null) {
            return 0;
        }
        int[] parentLocation = new int[2];
        mParentView.getLocationOnScreen(parentLocation);
        int[] targetViewLocation = new int[2];
        mAnimTargetView.getLocationOnScreen(targetViewLocation);
        int spaceY = targetViewLocation[1] - parentLocation[1];
        return Math.min(0, spaceY);
    }

    private Activity getCurentActivity() {
        return CommonUtils2.getActivity(mAnimTargetView);
    }

    //start the sweep up and down animation.
    public void startSweepUpAnimation(String yoyoPanelName, boolean replace) {
        mYoyoPanelName = yoyoPanelName;
        startUpScanAnimation(replace);
    }

    /**
     * Forces the slide-frame panel name, which selects the 100 ms start delay and the
     * onSideFrameReplace path.
     */
    public void startPadSweepUpAnimation(final boolean replace) {
        ThreadManager.getInstance().postDelayedToMain(() -> {
            startSweepUpAnimation("slideframe", replace);
        }, 100);
    }


    private void startUpScanAnimation(boolean replace) {
        // Ending here still calls onFinishAgent, since the status is not cancelled.
        if (mSweepDownAnimView == null || mAnimTargetView == null) {
            onAnimationEnd();
            NotePadLog.error(TAG, "isInitSuccess failed");
            return;
        }
        NotePadLog.info(TAG, "startUpScanAnimation");
        mAnimStatus = SWEEP_ANIM_STAUS_SWEEPUP_STSRT;
        // The margins are set before the snapshot is taken, so the overlay lands on top of the
        // target when it becomes visible.
        updateAnimViewMargin();
        mSweepDownAnimView.reset();
        int initTopStartY = getClipYLocation();
        // This first snapshot holds the content before any change and is shown while the sweep
        // waits to start.
        Bitmap initTopBitmap = convertViewToBitmap(mAnimTargetView, initTopStartY);
        mSweepDownAnimView.setDownBitmap(initTopBitmap);
        mSweepDownAnimView.prepareBackground(Color.WHITE, mAnimTargetView.getWidth());
        mSweepDownAnimView.setVisibility(View.VISIBLE);
        mSweepDownAnimView.bringToFront();
        showAiAnimTextBg(true, TEXT_REPLACE_BACKGROUND_IMG);

        int delay;
        // The slide-frame panel waits 100 ms before sweeping, and any other panel waits 500 ms.
        if ("slideframe".equals(mYoyoPanelName)) {
            delay = 100;
        } else {
            delay = 500;
        }
        initGuardView();
        mSweepDownAnimView.postDelayed(() -> {
            // A cancelled start hides the text background and reports the end without sweeping.
            if (mAnimStatus == SWEEP_ANIM_CANCLED) {
                NotePadLog.info(TAG, "startUpScanAnimation cancled");
                showAiAnimTextBg(false, TEXT_REPLACE_BACKGROUND_IMG);
                if (mCancelReason == CANCEL_REASON_CONFIG_CHANGE) {
                    if (replace) {
                        replaceOriginalNote();
                    } else {
                        onConfirm(messageValue, messageType);
                    }
                }
                onAnimationEnd();
                return;
            }
            // This snapshot is taken after the text background is shown but before the change is
            // applied, so it still shows the old content.
            Bitmap upScanBitmap = convertViewToBitmap(mAnimTargetView, initTopStartY);
            mSweepDownAnimView.setUpScanColorBitmap(upScanBitmap);
            // Replace goes through replaceOriginalNote, and otherwise the stored confirm message
            // goes to onConfirm; both read values set before the start.
            if (replace) {
                replaceOriginalNote();
            } else {
                onConfirm(messageValue, messageType);
            }

            // One second after the change, the new content is captured for the sweep down and the
            // text background is hidden.
            mSweepDownAnimView.postDelayed(() -> {
                Bitmap initBottomBitmap1 = convertViewToBitmap(mAnimTargetView, getClipYLocation());
                mSweepDownAnimView.setReplaceBitmap(initBottomBitmap1);
                showAiAnimTextBg(false, TEXT_REPLACE_BACKGROUND_IMG);

            }, 1000);

            mSweepDownAnimView.startSweepUpAnimation(new SweepDownAnimView.SweepAnimListener() {
                @Override
                public void onFinish() {
                    startSweepDownAnimation();
                }

                @Override
                public void onUpdate(int value) {
                    // The guard view follows the sweep only while it is attached.
                    if (mAnimGuardView != null && mAnimGuardView.getParent() != null) {
                        mAnimGuardView.setTranslationY(value);
                    }
                }
            });
        }, delay);
    }

    private void startSweepDownAnimation() {
        NotePadLog.info(TAG, "startSweepDownAnimation");
        if (mAnimStatus == SWEEP_ANIM_CANCLED) {
            onAnimationEnd();
            return;
        }
        // If the sweep up finishes before the 1000 ms capture has run, the new content is captured
        // here instead.
        if (mSweepDownAnimView.getmReplaceBitmap() == null) {
            Bitmap initBottomBitmap = convertViewToBitmap(mAnimTargetView, getClipYLocation());
            showAiAnimTextBg(false, TEXT_REPLACE_BACKGROUND_IMG);
            mSweepDownAnimView.setReplaceBitmap(initBottomBitmap);
        }
        mAnimStatus = SWEEP_ANIM_STAUS_SWEEPDOWN_START;
        NotePadLog.info(TAG, "startSweepDownAnimation，startAnimation");
        mSweepDownAnimView.startSweepDownAnimation(new SweepDownAnimView.SweepAnimListener() {
            @Override
            public void onFinish() {
                // Setting the end status first ensures onAnimationEnd calls onFinishAgent.
                mAnimStatus = SWEEP_ANIM_STAUS_SWEEPDOWN_END;
                NotePadLog.error(TAG, "onAnimationFinish");
                onAnimationEnd();
            }

            @Override
            public void onUpdate(int value) {
                if (mAnimGuardView != null && mAnimGuardView.getParent() != null) {
                    mAnimGuardView.setTranslationY(value);
                }
            }
        });
    }

    private void replaceOriginalNote(){
        NotePadLog.info(TAG, "replaceOriginalNote," + getYoyoPanelName());
        String yoyoPannelName = getYoyoPanelName();
        // Any other panel name, including null, takes the bottom-sheet path.
        if (YOYO_PANEL_NAME_SLIDE_FRAME.equals(yoyoPannelName)) {
            onSideFrameReplace(mReplaceValue, mSelection);
        } else {
            onBottomSheetReplace();
        }
    }

    private void onAnimationEnd() {
        NotePadLog.info(TAG, "onAnimationEnd");
        if (mSweepDownAnimView != null) {
            mSweepDownAnimView.setVisibility(View.GONE);
        }
        if (mAnimGuardView != null) {
            mAnimGuardView.setVisibility(View.GONE);
        }
        // A cancelled run hides its views but does not call onFinishAgent.
        if (mAnimStatus != SWEEP_ANIM_CANCLED) {
            onFinishAgent();
        }
    }

    private void removeSweepAnimView() {
        if (mParentView != null) {
            if (mSweepDownAnimView != null) {
                mParentView.removeView(mSweepDownAnimView);
            }
            if (mAnimGuardView != null) {
                mParentView.removeView(mAnimGuardView);
            }
        }
    }

    /**
     * compute the margin of SweepDownAnimView
     */
    private void updateAnimViewMargin() {
        if (mSweepDownAnimView == null || mAnimTargetView == null || mParentView == null) {
            return;
        }
        // marginTop uses window-global visible tops, e.g. parent 200, target 350 and tabs 40 give
        // 190.
        int marginTabs = getMarginTabs();

        int parentTopY = getViewVisibleTopY(mParentView);
        int targetViewTopY = getViewVisibleTopY(mAnimTargetView);
        int startX = getViewVisibleX(mAnimTargetView);

        int marginTop = targetViewTopY - parentTopY + marginTabs;

        NotePadLog.info(TAG, "marginTop:" + marginTop + ",parentTopY:" + parentTopY + ",targetViewTopY:" + targetViewTopY);

        ViewGroup.LayoutParams lp = mSweepDownAnimView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            if (isFullScreen()) {//全屏模式需要调整左右边距
                ((ViewGroup.MarginLayoutParams) lp).setMarginStart(startX);
                ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(startX);
            }
            ((ViewGroup.MarginLayoutParams) lp).topMargin = marginTop;
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = getMarginBottom();

            mSweepDownAnimView.setLayoutParams(lp);
        }
    }

    /**
     * The note editor always counts as full screen, the note list only when its window is full
     * screen, and any other activity never does.
     */
    private boolean isFullScreen() {
        Activity curentActivity = getCurentActivity();
        if (curentActivity instanceof NoteEditorActivity) {
            return true;
        }
        if (curentActivity instanceof NotePadActivity) {
            return CommonUtils2.isFullScreenWindow(curentActivity);
        }
        return false;
    }

    protected abstract int getMarginBottom();

    protected abstract int getMarginTabs();

    public static int getViewVisibleX(View view) {
        if (view == null) {
            return 0;
        }
        Rect viewRect = new Rect();
        // Uses window-global visible bounds; a null view gives 0.
        view.getGlobalVisibleRect(viewRect);
        return viewRect.left;
    }

    public static int getViewVisibleTopY(View view) {
        if (view == null) {
            return 0;
        }
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        return viewRect.top;
    }

    /**
     * Draw a view to a bitmap.
     * If the view is clipped by the parent view, the bitmap will be clipped too.
     * @param view: the view will be converted to a bitmap.
     */
    public Bitmap convertViewToBitmap(View view, int startHeight) {
        if (view == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        // RGB_565 has no alpha, so the canvas is first filled black in dark mode or white
        // otherwise, giving the snapshot an opaque backdrop.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(CommonUtils2.isDarkMode(view.getContext()) ? Color.BLACK : Color.WHITE);
        // startHeight comes from getClipYLocation and is 0 or negative, so the drawing shifts up.
        canvas.translate(0, startHeight);
        view.draw(canvas);
        Log.e(TAG, "convertViewToBitmap cost:" + (System.currentTimeMillis() - startTime) + ",startY:" + startHeight);
        int deltaBottom = getMarginBottom();
        int deltaStart = getMarginTabs();
        // Crops off getMarginTabs() from the top and getMarginBottom() from the bottom only when
        // together fit in the view height and the bottom margin is nonzero; otherwise the full bitmap
        // is returned.
        if (deltaBottom != 0 && deltaBottom < view.getHeight() && deltaStart >= 0 && deltaStart < view.getHeight()
                && deltaStart + deltaBottom < view.getHeight()) {
            Bitmap cropBitmap = cropBitmap(bitmap, new Rect(0, deltaStart, view.getWidth(), view.getHeight() - deltaBottom));
            // Only the cropped copy is returned, so the full-size bitmap is recycled here.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return cropBitmap;
        } else {
            return bitmap;
        }
    }

    public Bitmap cropBitmap(final Bitmap source, final Rect rect) {
        if (source == null || rect == null) {
            return null;
        }
        // The copy is as large as rect, e.g. a view of height h cropped by 40 px at the top and 60
        // px at the bottom yields height h - 100.
        final Bitmap destination =
                Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(destination);
        canvas.drawBitmap(source, rect, new Rect(0, 0, rect.width(), rect.height()), null);
        return destination;
    }

    protected abstract void onSideFrameReplace(String value, String selection);

    protected abstract void onBottomSheetReplace();

    protected abstract void showAiAnimTextBg(boolean show, String backgroundUri);

    protected abstract void onConfirm(String value, String messageType);

    protected abstract void onFinishAgent();

    public String getYoyoPanelName() {
        return mYoyoPanelName;
    }

    private void initGuardView() {
        if (mParentView == null) {
            return;
        }
        if (mContext == null) {
            return;
        }

        // The guard view is created once and only shown again on later runs.
        if (mAnimGuardView != null) {
            mAnimGuardView.setVisibility(View.VISIBLE);
            return;
        }

        mAnimGuardView = new View(mContext);

        // The guard is 600 px tall, full width and transparent, and is added as the parent's last
        // child so it sits above the other children.
        int guardHeight = 600;
        ViewGroup.LayoutParams lp =
                mAnimGuardView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, guardHeight);
        }
        lp.height = guardHeight;
        mAnimGuardView.setLayoutParams(lp);
        mAnimGuardView.setBackgroundColor(Color.TRANSPARENT);
        mParentView.addView(mAnimGuardView);
    }

    /**
     * Must be called before a replace start, because the delayed callback reads these values when
     * onSideFrameReplace runs.
     */
    public void setReplaceInfo(String value, String selection) {
        mReplaceValue = value;
        mSelection = selection;
    }

    /**
     * Must be called before a non-replace start, since onConfirm receives these values from the
     * delayed callback.
     */
    public void setConfrimInfo(String value, String messageType) {
        messageValue = value;
        this.messageType = messageType;
    }

}
