/*
 * Builds temporary bitmap "cover" views over the note list and detail layout and animates them
 * while a side panel opens or closes, so the real views can be hidden and resized underneath.
 * startPageSwitchAnimation records the direction and mode flags, decides whether the list or
 * detail has reached a size limit, and builds a "to" cover (a snapshot of the destination content
 * in the root layout) and a "from" container (snapshots of list, detail, split line and split
 * button). Slide and fade animators then run, and their end and cancel listeners remove the covers
 * and make the real views visible again. The cover views and animator sets live in fields shared
 * by these steps, and releaseData cancels and detaches them. Views are found by fixed ids through
 * getNotePadActivity, so every lookup yields null when the context is not a NotePadActivity. The
 * class also fades a mask view, toggles a PDF editor scale flag and sets cutout padding on a view.
 */
package com.hihonor.notes.folder.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

import notes.host.NoteFragmentHost;

import interpolator.SmoothInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of one switch in mutable fields with no synchronization; every method touches
 * views, so calls belong on the UI thread.
 */
public class FolderSwitchAnimationUtils {
    private static final float ALPHA_0 = 0.0f;
    private static final float ALPHA_1 = 1.0f;
    /**
     * These ids are passed to findViewById on the activity, so each must equal the id given to the
     * matching layout view; a mismatch only makes the lookup return null and the related step is
     * skipped.
     */
    private static final int FRAGMENT_LAYOUT_ID = 655360;
    private static final int LEFT_LAYOUT_ID = 655361;
    private static final int RIGHT_LAYOUT_ID = 655362;
    private static final int SPLIT_BTN_ID = 655364;
    private static final int SPLIT_LINE_ID = 655363;
    /**
     * Widths in dp; MIN_WIDTH and MIN_DETAIL_WIDTH go through CommonUtils2.dpToPx wherever the
     * shown code uses them.
     */
    public static final int MAX_WIDTH = 280;
    public static final int MIN_WIDTH = 68;
    public static final int MIN_DETAIL_WIDTH = 280;
    /**
     * Animation timings in milliseconds; DURATION_100 is the delay before the landscape snapshot
     * and DURATION_500 is the length of every cover and mask animator.
     */
    private static final long DURATION_100 = 100;
    private static final long DURATION_200 = 200;
    private static final long DURATION_500 = 500;
    private final Context mContext;
    /**
     * Recomputed by isDetailReachedMinWidth at the start of each switch; when true, the list is
     * widened and the detail is pinned to MIN_DETAIL_WIDTH.
     */
    private boolean mIsReachedMinWidth;
    /**
     * Recomputed by isListReachedMinRate each switch; true when the list takes less than 30% of
     * the width left beside the panel.
     */
    private boolean mIsReachedListMinRate;
    /**
     * Holds the isVertical argument of startPageSwitchAnimation; when true, the vertical path
     * runs, the 212 dp slide of the to-cover is skipped and the detail is not resized.
     */
    private boolean isNeedAndWidth = false;
    private boolean mIsLockedNotes;
    private boolean mIsOldNote;
    private View mMaskCoverView;
    private FrameLayout mToContainerCoverView;
    private FrameLayout mNoteListCoverView;
    private View mSplitView;
    private View mSplitButton;
    private FrameLayout mNoteDetailCoverView;
    private FrameLayout mFromContainerCoverView;
    /**
     * Direction of the current switch and the sign of every margin and width shift; true adds the
     * shift to end margins and widths, false subtracts it.
     */
    private boolean mIsSideOpen = false;
    /**
     * Kept so that a running set blocks a second start and can be cancelled by releaseData.
     */
    private AnimatorSet mFromCoverAnimation;
    private AnimatorSet mToCoverAnimation;

    public FolderSwitchAnimationUtils(Context context) {
        mContext = context;
    }

    /**
     * Landscape path: it resizes the real list or detail first, then waits DURATION_100 so those
     * new layout params get a layout pass before updateToContainerCoverView snapshots the result.
     */
    private void startLandToAnimation(OnMaskShadeCallBack callBack) {
        if (isNeedAndWidth) {
            return;
        }
        View rootView = mIsReachedMinWidth ? getLeftRootView() : getFirstChildView();
        if (rootView == null) {
            return;
        }
        // In the min-width case the detail is pinned to MIN_DETAIL_WIDTH and the list gets the
        // remaining width. Otherwise the PDF editor is told to reset its scale and the detail
        // grows or shrinks by the 212 dp shift.
        if (mIsReachedMinWidth) {
            changeRightToMinWidth();
            changeLeftListWidth();
        } else {
            updatePdfAnimationStartStatus();
            changeNoteDetailParams();
        }
        // Inside the delayed block the detail is snapshotted before resetNoteDetailParams sets it
        // back to MATCH_PARENT, so the cover shows the resized layout while the real view returns
        // to full width under it.
        rootView.postDelayed(() -> {
            updateToContainerCoverView();
            resetNoteDetailParams();
            dealFromContainerAnimation();
            dealToContainerAnimation();
            if (callBack != null) {
                callBack.onStart();
            }
        }, DURATION_100);
    }

    /**
     * Runs only on wide screens and with a mask set. The mask is re-attached to the root and kept
     * GONE until onAnimationStart sets its starting alpha, so no frame shows it at a stale alpha.
     */
    private void startMaskCoverAnimation() {
        if (!CommonUtils2.isWideScreen((Activity) mContext) || mMaskCoverView == null) {
            return;
        }
        addMaskCoverViewToRootView();
        mMaskCoverView.setVisibility(View.GONE);
        if (CommonUtils2.isWideScreen((Activity) mContext)) {
            // When opening, the mask fades from 1 to 0; when closing, it fades from 0 to 1, over
            // 500 ms.
            ObjectAnimator maskCoverAnimation = ObjectAnimator.ofFloat(
                    mMaskCoverView,
                    "alpha",
                    mIsSideOpen ? ALPHA_1 : ALPHA_0,
                    mIsSideOpen ? ALPHA_0 : ALPHA_1
            ).setDuration(DURATION_500);
            if (mIsSideOpen) {
                // interpolator resource id
                maskCoverAnimation.setInterpolator(
                        AnimationUtils.loadInterpolator(mContext, 34078724));
            } else {
                maskCoverAnimation.setInterpolator(new SmoothInterpolator());
            }
            maskCoverAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mMaskCoverView != null) {
                        mMaskCoverView.setVisibility(View.VISIBLE);
                        // Sets the start alpha again, since the mask was GONE and may still hold
                        // the alpha of an earlier run.
                        mMaskCoverView.setAlpha(mIsSideOpen ? ALPHA_1 : ALPHA_0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mMaskCoverView != null) {
                        // At the end the final alpha is set explicitly. After opening, the fully
                        // transparent mask is also set GONE; after closing, it stays visible at
                        // full alpha.
                        mMaskCoverView.setAlpha(mIsSideOpen ? ALPHA_0 : ALPHA_1);
                        if (mIsSideOpen) {
                            mMaskCoverView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (mMaskCoverView != null) {
                        // Cancel does the same as end, so a cancelled fade never leaves the mask
                        // half transparent.
                        mMaskCoverView.setAlpha(mIsSideOpen ? ALPHA_0 : ALPHA_1);
                        if (mIsSideOpen) {
                            mMaskCoverView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            maskCoverAnimation.start();
        }
    }

    /**
     * Detaches both covers but does not cancel their animators; releaseData cancels them first.
     */
    private void removeRootCoverContainerView() {
        removeFromContainerCover();
        removeToContainerCover();
    }

    /**
     * Slides the from-container's margins and fades endView together. If a previous from-animation
     * is still running, this call does nothing.
     */
    private void startSwitchFromAnimation(View endView, View fromContainer) {
        if (fromContainer == null || endView == null) {
            return;
        }
        if (mFromCoverAnimation != null
                && mFromCoverAnimation.isRunning()) {
            return;
        }
        List<Animator> animators = new ArrayList<>();
        ValueAnimator translationAnimator = getFromTranslationAnimation(fromContainer);
        ValueAnimator alphaAnimator = getFromAlphaAnimation(endView);
        animators.add(translationAnimator);
        animators.add(alphaAnimator);
        mFromCoverAnimation = new AnimatorSet();
        mFromCoverAnimation.playTogether(animators);
        // Both end and cancel detach the whole from-container, so its snapshots are removed
        // however the set stops.
        mFromCoverAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromContainerCover();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeFromContainerCover();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mFromCoverAnimation.start();
    }

    private void stopToCoverAnimation() {
        if (mToCoverAnimation != null) {
            // cancel() fires onAnimationCancel, which removes the to-cover and makes the real
            // views visible again before the field is cleared.
            mToCoverAnimation.cancel();
            mToCoverAnimation = null;
        }
    }

    /**
     * Fades the to-cover in from 0 to 1. On the landscape path it also slides it by the same 212
     * dp margin shift as the from-container.
     */
    private void startSwitchToAnimation(View coverView) {
        if (coverView == null) {
            return;
        }
        if (mToCoverAnimation != null && mToCoverAnimation.isRunning()) {
            return;
        }
        ValueAnimator toCoverAlphaAnimation = ObjectAnimator
                .ofFloat(coverView, "alpha", 0f, 1f)
                .setDuration(DURATION_500);
        toCoverAlphaAnimation.setInterpolator(new SmoothInterpolator());
        List<Animator> toCoverAnimatorSet = new ArrayList<>();
        toCoverAnimatorSet.add(toCoverAlphaAnimation);
        if (!isNeedAndWidth) {
            ValueAnimator valueAnimator = getFromTranslationAnimation(coverView);
            toCoverAnimatorSet.add(valueAnimator);
        }
        mToCoverAnimation = new AnimatorSet();
        mToCoverAnimation.playTogether(toCoverAnimatorSet);
        mToCoverAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While the cover plays, the real detail view is hidden, except when it is a
                // visible locked-notes view in gide mode, which stays shown.
                View view = getFirstChildView();
                boolean shouldHide = mIsLockedNotes
                        && isGideModel()
                        && isShowCurrentWindow(getLockNotesRootView());
                if (view != null && !shouldHide) {
                    view.setVisibility(View.GONE);
                }
                ViewGroup leftRootView = getLeftRootView();
                // Outside gide mode the list's first child and the real split line and button are
                // hidden too, since the from-container carries snapshots of them.
                if (!isGideModel() && leftRootView != null && leftRootView.getChildCount() > 0) {
                    CommonUtils2.setViewVisibility(leftRootView.getChildAt(0), View.GONE);
                }
                CommonUtils2.setViewVisibility(getSplitLine(), View.GONE);
                CommonUtils2.setViewVisibility(getSplitBtn(), View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation sets all of these views back to VISIBLE, whatever their
                // visibility was before the animation started.
                removeToContainerCover();
                View view = getFirstChildView();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ViewGroup leftRootView = getLeftRootView();
                if (!isGideModel() && leftRootView != null && leftRootView.getChildCount() > 0) {
                    CommonUtils2.setViewVisibility(leftRootView.getChildAt(0), View.VISIBLE);
                }
                CommonUtils2.setViewVisibility(getSplitLine(), View.VISIBLE);
                CommonUtils2.setViewVisibility(getSplitBtn(), View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel restores exactly what end restores, so releaseData leaves the real views
                // visible.
                removeToContainerCover();
                View view = getFirstChildView();
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                ViewGroup leftRootView = getLeftRootView();
                if (!isGideModel() && leftRootView != null && leftRootView.getChildCount() > 0) {
                    CommonUtils2.setViewVisibility(leftRootView.getChildAt(0), View.VISIBLE);
                }
                CommonUtils2.setViewVisibility(getSplitLine(), View.VISIBLE);
                CommonUtils2.setViewVisibility(getSplitBtn(), View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mToCoverAnimation.start();
    }

    /**
     * The fixed horizontal shift used by every slide and width change, 212 dp converted by
     * CommonUtils2.dpToPx.
     */
    private int getNeedAddWidthSize() {
        return CommonUtils2.dpToPx(mContext, 212);
    }

    /**
     * The margins are read once, so each frame sets absolute values from that baseline and does
     * not add to earlier frames. Opening adds progress to the end margin and takes it from the
     * start margin; closing does the opposite. For example, closing from margins 0 and 0 at
     * progress 100 gives start 100 and end -100, which shifts the view 100 px toward the end
     * without changing its width. The cast throws ClassCastException if the params are not
     * MarginLayoutParams.
     */
    private ValueAnimator getFromTranslationAnimation(View fromContainer) {
        ViewGroup.MarginLayoutParams maskCoverParams = (ViewGroup.MarginLayoutParams) fromContainer
                .getLayoutParams();
        int coverLeftMargin = maskCoverParams.getMarginStart();
        int coverRightMargin = maskCoverParams.getMarginEnd();
        ValueAnimator animatorValue = ValueAnimator.ofInt(0, getNeedAddWidthSize());
        animatorValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressValue = (Integer) animation.getAnimatedValue();
                if (mIsSideOpen) {
                    maskCoverParams.setMarginEnd(coverRightMargin + progressValue);
                    maskCoverParams.setMarginStart(coverLeftMargin - progressValue);
                } else {
                    maskCoverParams.setMarginEnd(coverRightMargin - progressValue);
                    maskCoverParams.setMarginStart(coverLeftMargin + progressValue);
                }
                // The same params object is set again each frame so the new margins trigger a
                // layout.
                fromContainer.setLayoutParams(maskCoverParams);
            }
        });
        animatorValue.setDuration(DURATION_500);
        animatorValue.setInterpolator(new SmoothInterpolator());
        return animatorValue;
    }

    /**
     * Fades endView from fully opaque to transparent over 500 ms with the smooth interpolator.
     */
    private ValueAnimator getFromAlphaAnimation(View endView) {
        ValueAnimator maskCoverAlphaAnimation = ObjectAnimator
                .ofFloat(endView, "alpha", ALPHA_1, ALPHA_0)
                .setDuration(DURATION_500);
        maskCoverAlphaAnimation.setInterpolator(new SmoothInterpolator());
        return maskCoverAlphaAnimation;
    }

    /**
     * Reads the layout mode from NoteSettingsManager; in gide mode the list root is the target
     * root and the split line and button covers are skipped.
     */
    private boolean isGideModel() {
        return NoteSettingsManager.isGideMode(NoteSettingsManager.getInstance(mContext).getLayoutMode());
    }

    /**
     * Resolution order: a visible locked-notes view in gide mode, then the single child of the
     * target root, then the old-note container when mIsOldNote is set, then the child with the
     * fragment-container id. Returns null if all of these are missing.
     */
    private View getFirstChildView() {
        if (mIsLockedNotes && isGideModel()) {
            View lockNotesView = getLockNotesRootView();
            if (isShowCurrentWindow(lockNotesView)) {
                return lockNotesView;
            }
        }
        View defaultNotesView = getDefaultNotesRootView();
        if (defaultNotesView != null) {
            return defaultNotesView;
        }
        View oldNoteView = getOldNoteRootView();
        if (mIsOldNote && oldNoteView != null) {
            return getOldNoteRootView();
        }
        return getGeneralNotesRootView();
    }

    private ViewGroup getLeftRootView() {
        Activity notePadActivity = getNotePadActivity();
        if (notePadActivity != null) {
            return (ViewGroup) notePadActivity.findViewById(LEFT_LAYOUT_ID);
        }
        return null;
    }

    /**
     * In gide mode, or when a size limit was reached, the whole from-container fades. Otherwise
     * only the detail snapshot fades, while the container as a whole still slides.
     */
    private void dealFromContainerAnimation() {
        View coverView;
        if (isGideModel()) {
            coverView = mFromContainerCoverView;
        } else {
            coverView = mNoteDetailCoverView;
        }
        if (mIsReachedMinWidth || mIsReachedListMinRate) {
            coverView = mFromContainerCoverView;
        }
        startSwitchFromAnimation(coverView, mFromContainerCoverView);
    }

    /**
     * Sets the real detail back to MATCH_PARENT after its snapshot was taken, then passes the
     * display rate to the root. Skipped on the vertical path, which never resized it.
     */
    private void resetNoteDetailParams() {
        View firstChildView = getFirstChildView();
        if (isNeedAndWidth || firstChildView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) firstChildView
                .getLayoutParams();
        if (cParams != null) {
            cParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            firstChildView.setLayoutParams(cParams);
            updateDisplayRate(firstChildView);
        }
    }

    private void changeRightToMinWidth() {
        View firstChildView = getFirstChildView();
        if (firstChildView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) firstChildView
                .getLayoutParams();
        // Fixed at MIN_DETAIL_WIDTH dp so the narrowed detail matches the width assumed by
        // updateToContainerCoverView's composite snapshot.
        cParams.width = CommonUtils2.dpToPx(mContext, MIN_DETAIL_WIDTH);
        firstChildView.setLayoutParams(cParams);
    }

    private void changeLeftListWidth() {
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return;
        }
        ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) leftRootView
                .getLayoutParams();
        cParams.width = getLeftListWidth();
        leftRootView.setLayoutParams(cParams);
    }

    /**
     * Screen width minus twice MIN_DETAIL_WIDTH in pixels. For example, a 2000 px screen where 560
     * dp converts to 1120 px gives 880. On narrow screens the result can be zero or negative.
     */
    private int getLeftListWidth() {
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        int rightMaxWidth = CommonUtils2.dpToPx(mContext, 2 * MIN_DETAIL_WIDTH);
        return screenWidth - rightMaxWidth;
    }

    /**
     * Snapshots the split line into the from-container. It sits at its window y and at a start
     * margin of the list width plus MIN_DETAIL_WIDTH dp when opening, or MIN_WIDTH dp when
     * closing.
     */
    private void addSplitLineCoverView() {
        View splitLineView = getSplitLine();
        if (splitLineView == null || isGideModel()) {
            return;
        }
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return;
        }
        mSplitView = new View(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                splitLineView.getWidth(),
                splitLineView.getHeight()
        );
        int[] location = new int[2];
        splitLineView.getLocationInWindow(location);
        // The window-relative y from getLocationInWindow is used directly as the top margin inside
        // the from-container.
        layoutParams.topMargin = location[1];
        layoutParams.setMarginStart(leftRootView.getWidth()
                + CommonUtils2.dpToPx(mContext,
                mIsSideOpen ? MIN_DETAIL_WIDTH : MIN_WIDTH));
        layoutParams.gravity = Gravity.START;
        Bitmap splitBitmap = createViewMaskBitmap(splitLineView);
        Drawable splitDrawable = bitmapToDrawable(splitBitmap);
        if (splitDrawable != null) {
            mSplitView.setBackground(splitDrawable);
        }
        if (mFromContainerCoverView != null) {
            // The from-container is created at the start of updateFromContainerCoverView, so it
            // exists whenever this runs from there.
            mFromContainerCoverView.addView(mSplitView, layoutParams);
        }
    }

    private View getSplitLine() {
        Activity notePadActivity = getNotePadActivity();
        if (notePadActivity != null) {
            return notePadActivity.findViewById(SPLIT_LINE_ID);
        }
        return null;
    }

    /**
     * Returns the first direct child with the fragment-container id; deeper descendants are not
     * searched.
     */
    private View getGeneralNotesRootView() {
        ViewGroup targetRootView = getTargetRootView();
        if (targetRootView == null) {
            return null;
        }
        int indexNum = targetRootView.getChildCount();
        for (int index = 0; index < indexNum; index++) {
            View childView = targetRootView.getChildAt(index);
            int id = childView.getId();
            if (id == R.id.notepad_fragment_container) {
                return childView;
            }
        }
        return null;
    }

    private View getDefaultNotesRootView() {
        ViewGroup targetRootView = getTargetRootView();
        if (targetRootView == null) {
            return null;
        }
        // Counts as the default layout only when the target root has exactly one child; with two
        // or more children this returns null and the other lookups are tried.
        if (targetRootView.getChildCount() == 1) {
            return targetRootView.getChildAt(0);
        }
        return null;
    }

    private View getOldNoteRootView() {
        View rightRootView = getTargetRootView();
        if (rightRootView != null) {
            // findViewById searches the whole subtree under the target root.
            return rightRootView.findViewById(R.id.old_root_container);
        }
        return null;
    }

    private View getLockNotesRootView() {
        View rightRootView = getTargetRootView();
        if (rightRootView != null) {
            return rightRootView.findViewById(R.id.locked_list_mask_main_layout);
        }
        return null;
    }

    /**
     * Reference view for the to-cover: the list root when a size limit was reached, the target
     * root on the vertical path, otherwise the detail view.
     */
    private void addToContainerCoverView() {
        HwNoteFragmentLayout fragmentLayout = getRootView();
        boolean hasResetList = mIsReachedMinWidth || mIsReachedListMinRate;
        View layoutView;
        if (hasResetList) {
            layoutView = getLeftRootView();
        } else if (isNeedAndWidth) {
            layoutView = getTargetRootView();
        } else {
            layoutView = getFirstChildView();
        }
        if (fragmentLayout == null || layoutView == null) {
            return;
        }
        int containerWidth;
        // When a limit was reached, the width is the screen width minus the panel width, with
        // getPanelWidth queried for !mIsSideOpen. Otherwise it is the reference view's current
        // width.
        if (hasResetList) {
            int screenWidth = CommonUtils2.getScreenWidth(mContext);
            int panelWidth = CommonUtils2.getPanelWidth(mContext, !mIsSideOpen);
            containerWidth = screenWidth - panelWidth;
        } else {
            containerWidth = layoutView.getWidth();
        }
        int needAddWidthSize = getNeedAddWidthSize();
        // On the plain landscape path the cover is 212 dp wider when opening and narrower when
        // closing. For example, a 1000 px detail with a 424 px shift gives 1424 or 576.
        if (!isNeedAndWidth && !hasResetList) {
            containerWidth = mIsSideOpen
                    ? containerWidth + needAddWidthSize : containerWidth - needAddWidthSize;
        }
        int[] location = new int[2];
        layoutView.getLocationInWindow(location);
        mToContainerCoverView = new FrameLayout(mContext);
        // Starts with a copy of the target root's background so the cover is opaque before
        // updateToContainerCoverView gives it the snapshot bitmap.
        mToContainerCoverView.setBackground(getBackgroundDrawable());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                containerWidth,
                layoutView.getHeight()
        );
        // Plain landscape margins: when opening, the start margin is the shift and the end margin
        // is minus the shift; when closing, the start is 0 and the end is the shift. In RTL the
        // reference view's window x is added to the end margin.
        if (!isNeedAndWidth && !hasResetList) {
            if (CommonUtils2.isRtlLayout()) {
                layoutParams.setMarginEnd(location[0] + (mIsSideOpen ? -needAddWidthSize : needAddWidthSize));
                layoutParams.setMarginStart(mIsSideOpen ? needAddWidthSize : 0);
            } else {
                layoutParams.setMarginStart(mIsSideOpen ? needAddWidthSize : 0);
                layoutParams.setMarginEnd(mIsSideOpen ? -needAddWidthSize : needAddWidthSize);
            }
        }
        // In the size-limit case the cover is aligned to the parent start at the list's window x;
        // in every other case it is aligned to the parent end.
        if (hasResetList) {
            layoutParams.setMarginStart(location[0]);
        }
        layoutParams.topMargin = location[1];
        layoutParams.addRule(
                hasResetList ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        fragmentLayout.addView(mToContainerCoverView, layoutParams);
    }

    /**
     * A new from-container is made on each call. Children added later draw above earlier ones:
     * list, then detail, then split line, then button. The container is attached to the root only
     * by addFromContainerCoverView.
     */
    private void updateFromContainerCoverView() {
        mFromContainerCoverView = new FrameLayout(mContext);
        addNoteListCoverView();
        addNoteDetailCoverView();
        addSplitLineCoverView();
        addSplitBtnCoverView();
    }

    /**
     * Snapshots the list at its current size, placed at MIN_DETAIL_WIDTH dp from the start when
     * opening or MIN_WIDTH dp when closing, at the list's window y.
     */
    private void addNoteListCoverView() {
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return;
        }
        mNoteListCoverView = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                leftRootView.getWidth(),
                leftRootView.getHeight()
        );
        int[] location = new int[2];
        leftRootView.getLocationInWindow(location);
        layoutParams.setMarginStart(CommonUtils2.dpToPx(mContext, mIsSideOpen ? MIN_DETAIL_WIDTH : MIN_WIDTH));
        layoutParams.topMargin = location[1];
        layoutParams.gravity = Gravity.START;
        Bitmap splitBitmap = createViewMaskBitmap(leftRootView);
        Drawable splitDrawable = bitmapToDrawable(splitBitmap);
        if (splitDrawable != null) {
            mNoteListCoverView.setBackground(splitDrawable);
        }
        if (mFromContainerCoverView != null) {
            mFromContainerCoverView.addView(mNoteListCoverView, layoutParams);
        }
    }

    /**
     * Same placement rule as the split line cover, applied to the split button snapshot; skipped
     * in gide mode or when the button or list root is missing.
     */
    private void addSplitBtnCoverView() {
        View splitBtnView = getSplitBtn();
        if (splitBtnView == null || isGideModel()) {
            return;
        }
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return;
        }
        mSplitButton = new View(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                splitBtnView.getWidth(),
                splitBtnView.getHeight()
        );
        int[] location = new int[2];
        splitBtnView.getLocationInWindow(location);
        layoutParams.topMargin = location[1];
        layoutParams.setMarginStart(leftRootView.getWidth()
                + CommonUtils2.dpToPx(mContext, mIsSideOpen ? MIN_DETAIL_WIDTH : MIN_WIDTH));

        layoutParams.gravity = Gravity.START;
        Bitmap btnBitmap = createViewMaskBitmap(splitBtnView);
        Drawable btnDrawable = bitmapToDrawable(btnBitmap);
        if (btnDrawable != null) {
            mSplitButton.setBackground(btnDrawable);
        }
        if (mFromContainerCoverView != null) {
            mFromContainerCoverView.addView(mSplitButton, layoutParams);
        }
    }

    private View getSplitBtn() {
        Activity notePadActivity = getNotePadActivity();
        if (notePadActivity != null) {
            return notePadActivity.findViewById(SPLIT_BTN_ID);
        }
        return null;
    }

    /**
     * When the list is below its minimum rate, the list root is set to 30% of the screen width
     * minus the panel width, and the detail is left unchanged. For example, a 2000 px screen with
     * a 400 px panel gives 480.
     */
    private void changeNoteDetailParams() {
        View leftRootView = getLeftRootView();
        if (mIsReachedListMinRate && leftRootView != null) {
            ViewGroup.LayoutParams rightParams = leftRootView.getLayoutParams();
            int oldScreenWidth = CommonUtils2.getScreenWidth(mContext);
            int oldPanelWidth = CommonUtils2.getPanelWidth(mContext, !mIsSideOpen);
            rightParams.width = (int) ((oldScreenWidth - oldPanelWidth) * 0.3f);
            leftRootView.setLayoutParams(rightParams);
            return;
        }
        View firstChildView = getFirstChildView();
        if (isNeedAndWidth || firstChildView == null) {
            return;
        }
        // Otherwise the detail gets an explicit width of its current width plus the shift when
        // opening, or minus it when closing.
        int needAddWidthSize = getNeedAddWidthSize();
        ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) firstChildView
                .getLayoutParams();
        cParams.width = firstChildView
                .getWidth() + (mIsSideOpen ? needAddWidthSize : -needAddWidthSize);
        firstChildView.setLayoutParams(cParams);
    }

    /**
     * The list root in gide mode and the right root otherwise; the right root is looked up either
     * way.
     */
    private ViewGroup getTargetRootView() {
        ViewGroup rightRootView = getRightRootView();
        if (isGideModel()) {
            return getLeftRootView();
        }
        return rightRootView;
    }

    private ViewGroup getRightRootView() {
        Activity notePadActivity = getNotePadActivity();
        if (notePadActivity != null) {
            return (ViewGroup) notePadActivity.findViewById(RIGHT_LAYOUT_ID);
        }
        return null;
    }

    /**
     * Attaches the from-container at the root's current size and sets the root background to the
     * card color. Does nothing unless updateFromContainerCoverView has run since the last removal.
     */
    public void addFromContainerCoverView() {
        HwNoteFragmentLayout root = getRootView();
        if (root == null || mFromContainerCoverView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                root.getWidth(),
                root.getHeight()
        );
        root.addView(mFromContainerCoverView, layoutParams);
        root.setBackgroundColor(mContext.getColor(R.color.magic_color_bg_cardview));
    }

    private HwNoteFragmentLayout getRootView() {
        Activity notePadActivity = getNotePadActivity();
        if (notePadActivity != null) {
            return (HwNoteFragmentLayout) notePadActivity.findViewById(FRAGMENT_LAYOUT_ID);
        }
        return null;
    }

    /**
     * A null bitmap, such as from a zero-sized view, gives null, and callers then keep the
     * background the cover already has.
     */
    private Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * Returns a mutated copy made from the target root's ConstantState, so changes to the copy do
     * not reach the shared original. Returns null when the target root has no background. Falls
     * back to the card color when there is no target root or no constant state.
     */
    private Drawable getBackgroundDrawable() {
        View targetRootView = getTargetRootView();
        if (targetRootView != null) {
            Drawable background = targetRootView.getBackground();
            if (background == null) {
                return null;
            }
            Drawable.ConstantState state = background.getConstantState();
            if (state != null) {
                Drawable copy = state.newDrawable().mutate();
                // Copies the original bounds, because a drawable with empty bounds draws nothing
                // into the snapshot canvas.
                copy.setBounds(background.getBounds());
                return copy;
            }
        }
        return new ColorDrawable(mContext.getColor(R.color.magic_color_bg_cardview));
    }

    /**
     * set the mask cover view.
     *
     * @param maskCoverView mask cover view
     */
    public void setMaskCoverView(View maskCoverView) {
        // Does nothing on narrow screens. Otherwise any previous mask is detached from the root
        // first, then the new view gets the thin mask color.
        if (!CommonUtils2.isWideScreen((Activity) mContext)) {
            return;
        }
        removeMaskCover();
        maskCoverView.setBackgroundColor(mContext.getResources().getColor(R.color.magic_mask_thin));
        mMaskCoverView = maskCoverView;
    }

    /**
     * Starts the cover animations shown while the side panel opens or closes.
     *
     * @param isSideOpen    whether the side panel is open
     * @param isVertical    whether the vertical switch animation is used
     * @param callBack      called when the cover animation starts
     */
    public void startPageSwitchAnimation(boolean isSideOpen, boolean isVertical, OnMaskShadeCallBack callBack) {
        // Old covers are removed first. The flags are set before the min checks because
        // isDetailReachedMinWidth and isListReachedMinRate read mIsSideOpen and isNeedAndWidth.
        // The to-cover is added before the from-container, so the from-container draws above it.
        // All snapshots are taken before startLandToAnimation resizes anything.
        removeRootCoverContainerView();
        isNeedAndWidth = isVertical;
        mIsSideOpen = isSideOpen;
        mIsReachedMinWidth = isDetailReachedMinWidth();
        mIsReachedListMinRate = isListReachedMinRate();
        addToContainerCoverView();
        updateFromContainerCoverView();
        addFromContainerCoverView();
        startToAnimation(callBack);
        startMaskCoverAnimation();
    }

    /**
     * Disables the forced scale reset of the pdf editor.
     */
    public void updatePdfAnimationEndStatus() {
        // Counterpart of updatePdfAnimationStartStatus, which the landscape path calls before
        // resizing the detail; does nothing on wide screens.
        updatePdfAnimationStatus(false);
    }

    /**
     * Both are called, but only one acts: the vertical one when isNeedAndWidth is true, the
     * landscape one otherwise.
     */
    private void startToAnimation(OnMaskShadeCallBack callBack) {
        startVerticalToAnimation(callBack);
        startLandToAnimation(callBack);
    }

    /**
     * The vertical path resizes nothing, so it snapshots and starts both animations at once with
     * no delay.
     */
    private void startVerticalToAnimation(OnMaskShadeCallBack callBack) {
        if (isNeedAndWidth) {
            updateToContainerCoverView();
            dealFromContainerAnimation();
            dealToContainerAnimation();
            if (callBack != null) {
                callBack.onStart();
            }
        }
    }

    private void dealToContainerAnimation() {
        startSwitchToAnimation(mToContainerCoverView);
    }

    /**
     * Sets the horizontal padding of the view for the cutout and system bars of the current rotation.
     *
     * @param view view
     */
    public void fitContentWithCutout(View view) {
        // Only left and right padding are applied; top and bottom padding are set to 0 even though
        // a top and bottom value is computed. Returns early when the view's context is not an
        // Activity or the window insets are not available yet.
        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;

        int rotate = HnPatternHelper.getScreenRotate(activity);
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }

        Insets statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
        Insets navigationBarsInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        Insets displayCutoutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
        Insets systemWindowInsets = windowInsets.getSystemWindowInsets();

        boolean isHideLeftInset = CommonUtils2.isHideNotchEnabled(activity);
        boolean isImmersiveMode = CommonUtils2.isImmersiveMode(activity);

        Rect paddingRect = new Rect();
        // Upright rotations keep left and right at 0. At 90 degrees the left side gets the
        // cutout's left inset unless notch hiding is on. At 270 degrees the right side gets the
        // cutout's right inset only in RTL with notch hiding off. For example, ROTATION_90 with an
        // 80 px cutout, in LTR with notch hiding off, gives padding left 80 and right 0.
        switch (rotate) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                paddingRect.left = 0;
                paddingRect.right = 0;
                paddingRect.bottom = navigationBarsInsets.bottom;
                paddingRect.top = Math.max(systemWindowInsets.top,
                        Math.max(statusBarInsets.top, displayCutoutInsets.top));
                break;
            case Surface.ROTATION_90:
                if (isImmersiveMode) {
                    paddingRect.top = Math.max(systemWindowInsets.top, statusBarInsets.top);
                } else {
                    paddingRect.top = systemWindowInsets.top;
                }
                paddingRect.right = 0;
                paddingRect.bottom = navigationBarsInsets.bottom;
                paddingRect.left = isHideLeftInset ? 0 : displayCutoutInsets.left;
                break;
            case Surface.ROTATION_270:
                paddingRect.left = 0;
                if (isImmersiveMode) {
                    paddingRect.top = Math.max(systemWindowInsets.top, statusBarInsets.top);
                } else {
                    paddingRect.top = systemWindowInsets.top;
                }
                paddingRect.bottom = navigationBarsInsets.bottom;
                paddingRect.right = CommonUtils2.isRtlLayout() && !isHideLeftInset
                        ? displayCutoutInsets.right : 0;
                break;
            default:
        }

        // In RTL the left padding is always 0, overriding the ROTATION_90 cutout value.
        if (CommonUtils2.isRtlLayout()) {
            paddingRect.left = 0;
        }
        view.setPadding(paddingRect.left, 0, paddingRect.right, 0);
    }

    /**
     * Passes the root a left value equal to the panel width and a right value equal to the width
     * not covered by the panel or the view. For example, screen 2000, panel 400 and view 1000 give
     * 400 and 600. view.getWidth() still reports the width from the last layout pass, because
     * setLayoutParams only requests a new layout.
     */
    private void updateDisplayRate(View view) {
        if (isGideModel()) {
            return;
        }
        HwNoteFragmentLayout root = getRootView();
        if (root == null) {
            return;
        }
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        int panelWidth = CommonUtils2.getPanelWidth(mContext, !mIsSideOpen);
        int left = panelWidth;
        int oldVisualWidth = screenWidth - panelWidth - view.getWidth();
        int right = oldVisualWidth;
        // When the list is below its minimum rate, right becomes 30% of the screen width minus the
        // panel width, matching the list width set in changeNoteDetailParams.
        if (mIsReachedListMinRate) {
            right = (int) ((screenWidth - panelWidth) * 0.3f);
        }
        root.updateDisplayRate(left, right);
    }

    /**
     * Returns null for a zero-sized view, such as one not yet laid out. An ARGB_8888 bitmap uses 4
     * bytes per pixel, so a 1000 by 2000 view allocates 8 MB per snapshot.
     */
    private Bitmap createViewMaskBitmap(View view) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        // The background is drawn with the bounds copied from the target root, not from this view,
        // and the view is drawn over it.
        Drawable targetBackground = getBackgroundDrawable();
        if (targetBackground != null) {
            targetBackground.draw(canvas);
        } else {
            Rect bitmapRectF = new Rect(0, 0, viewWidth, viewHeight);
            Paint paint = new Paint();
            paint.setColor(mContext.getColor(R.color.magic_color_bg_cardview));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bitmapRectF, paint);
        }
        canvas.restore();
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds one snapshot of the narrowed layout: background, then the list drawn at x 0, then the
     * split line and the detail shifted right by getTranslateOffset. Returns null for a
     * non-positive size or a null detail.
     */
    private Bitmap createViewMaskBitmap(View baseRootView, View targetRootView,
                                        int targetViewWidth, int targetViewHeight) {
        int viewWidth = targetViewWidth;
        int viewHeight = targetViewHeight;
        if (viewWidth <= 0 || viewHeight <= 0 || targetRootView == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        // The list layer has a fixed width of getLeftListWidth(), and is skipped when that width
        // is not positive.
        int leftListWidth = getLeftListWidth();
        Bitmap leftBitmap = leftListWidth > 0 ? Bitmap.createBitmap(leftListWidth, viewHeight,
                Bitmap.Config.ARGB_8888) : null;
        Canvas canvas = new Canvas(bitmap);
        canvas.save();

        Drawable targetBackground = getBackgroundDrawable();
        if (targetBackground != null) {
            targetBackground.draw(canvas);
        } else {
            Rect bitmapRectF = new Rect(0, 0, viewWidth, viewHeight);
            Paint paint = new Paint();
            paint.setColor(mContext.getColor(R.color.magic_color_bg_cardview));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bitmapRectF, paint);
        }
        canvas.restore();

        if (leftBitmap != null) {
            baseRootView.draw(new Canvas(leftBitmap));
            canvas.drawBitmap(leftBitmap, 0.0f, 0.0f, new Paint());
        }
        canvas.save();

        View splitLineView = getSplitLine();
        // split line
        if (splitLineView != null) {
            // The split line is shifted by the list's width for the active limit case.
            int translateX = getTranslateOffset(baseRootView);
            canvas.translate(translateX, 0);
            splitLineView.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        View splitBtnView = getSplitBtn();
        // split btnView
        int translateY = splitBtnView != null ? splitBtnView.getWidth() / 2 : 0;
        int startPaddingWidth = getTranslateOffset(baseRootView);
        int translateX = startPaddingWidth + translateY;
        canvas.translate(translateX, 0);
        targetRootView.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * getLeftListWidth in the min-width case, the base view's current width in the min-rate case,
     * otherwise 0.
     */
    private int getTranslateOffset(View baseView) {
        if (mIsReachedMinWidth) {
            return getLeftListWidth();
        }
        // list reached min rate
        if (mIsReachedListMinRate && baseView != null) {
            return baseView.getWidth();
        }
        return 0;
    }

    /**
     * Hides the mask cover view.
     */
    public void hideMaskCover() {
        // Only sets the mask GONE; it stays attached to the root, and the root must still be found
        // for this to act.
        HwNoteFragmentLayout root = getRootView();
        if (root == null || mMaskCoverView == null) {
            return;
        }
        mMaskCoverView.setVisibility(View.GONE);
    }

    /**
     * Adds the mask cover view to the root layout in pad mode.
     */
    public void addMaskCoverViewToRootView() {
        // The mask is detached from any parent first, because a View with a parent cannot be added
        // again. It then spans from the list layout's start to the parent's end and bottom.
        if (!CommonUtils2.isWideScreen((Activity) mContext)) {
            return;
        }
        ViewGroup rootView = getRootView();
        if (mMaskCoverView == null || rootView == null) {
            return;
        }
        if (mMaskCoverView.getParent() != null) {
            ((ViewGroup) mMaskCoverView.getParent()).removeView(mMaskCoverView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_START, LEFT_LAYOUT_ID);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(mMaskCoverView, layoutParams);
    }

    /**
     * Cancels the running cover animations and removes the cover views.
     */
    public void releaseData() {
        // Each cancel fires its listener, which removes that cover. removeRootCoverContainerView
        // then detaches covers whose animation never started. The mask view is left in place.
        stopToCoverAnimation();
        stopFromCoverAnimation();
        removeRootCoverContainerView();
    }

    private void stopFromCoverAnimation() {
        if (mFromCoverAnimation != null) {
            mFromCoverAnimation.cancel();
            mFromCoverAnimation = null;
        }
    }

    private void removeSplitLine() {
        // Each remove helper detaches one snapshot from the from-container and clears its field;
        // it does nothing if either is already null.
        if (mFromContainerCoverView != null && mSplitView != null) {
            mFromContainerCoverView.removeView(mSplitView);
            mSplitView = null;
        }
    }

    private void removeSplitButton() {
        if (mFromContainerCoverView != null && mSplitButton != null) {
            mFromContainerCoverView.removeView(mSplitButton);
            mSplitButton = null;
        }
    }

    private void removeNoteDetailCover() {
        if (mFromContainerCoverView != null && mNoteDetailCoverView != null) {
            mFromContainerCoverView.removeView(mNoteDetailCoverView);
            mNoteDetailCoverView = null;
        }
    }

    private void removeNoteListCover() {
        if (mFromContainerCoverView != null && mNoteListCoverView != null) {
            mFromContainerCoverView.removeView(mNoteListCoverView);
            mNoteListCoverView = null;
        }
    }

    /**
     * The snapshots are removed before the container. If the root cannot be found,
     * mFromContainerCoverView keeps its value.
     */
    private void removeFromContainerCover() {
        removeNoteDetailCover();
        removeNoteListCover();
        removeSplitLine();
        removeSplitButton();
        ViewGroup root = getRootView();
        if (root != null && mFromContainerCoverView != null) {
            root.removeView(mFromContainerCoverView);
            mFromContainerCoverView = null;
        }
    }

    /**
     * Snapshots the right root into the from-container, outside gide mode. Margins are measured
     * from the root's left padding because the container sits inside the padded root.
     */
    private void addNoteDetailCoverView() {
        View rightRootView = getRightRootView();
        if (rightRootView == null || isGideModel()) {
            return;
        }
        mNoteDetailCoverView = new FrameLayout(mContext);
        mNoteDetailCoverView.setBackground(getBackgroundDrawable());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                rightRootView.getWidth(),
                rightRootView.getHeight()
        );
        int[] location = new int[2];
        rightRootView.getLocationInWindow(location);
        // RTL swaps which margin carries the window x. On the vertical path the opposite margin
        // also gets minus the 212 dp shift.
        if (CommonUtils2.isRtlLayout()) {
            layoutParams.setMarginEnd(location[0] - getRootLeftPadding());
            layoutParams.setMarginStart((isNeedAndWidth ? -getNeedAddWidthSize() : 0) + getRootLeftPadding());
        } else {
            layoutParams.setMarginStart(location[0] - getRootLeftPadding());
            layoutParams.setMarginEnd((isNeedAndWidth ? -getNeedAddWidthSize() : 0) + getRootLeftPadding());
        }
        layoutParams.topMargin = location[1];
        layoutParams.gravity = CommonUtils2.isRtlLayout() ? Gravity.END : Gravity.START;
        Bitmap detailBitmap = createViewMaskBitmap(rightRootView);
        Drawable detailDrawable = bitmapToDrawable(detailBitmap);
        if (detailDrawable != null) {
            mNoteDetailCoverView.setBackground(detailDrawable);
        }
        if (mFromContainerCoverView != null) {
            mFromContainerCoverView.addView(mNoteDetailCoverView, layoutParams);
        }
    }

    private int getRootLeftPadding() {
        HwNoteFragmentLayout root = getRootView();
        if (root != null) {
            return root.getPaddingLeft();
        }
        return 0;
    }

    /**
     * Returns false on wide screens, when opening, on the vertical path, in gide mode, or without
     * a list root. Otherwise the visible detail is the screen width minus MIN_DETAIL_WIDTH minus
     * the list width, and the result is true only when that is above 0 and below MIN_DETAIL_WIDTH.
     * For example, 2000 - 560 - 1000 = 440, which is below 560, so true; a 1500 px list gives -60,
     * so false.
     */
    private boolean isDetailReachedMinWidth() {
        if (CommonUtils2.isWideScreen((Activity) mContext)) {
            return false;
        }
        if (mIsSideOpen) {
            return false;
        }
        if (isNeedAndWidth) {
            return false;
        }
        if (isGideModel()) {
            return false;
        }
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        int detailUseReachMinSize = CommonUtils2.dpToPx(mContext, MIN_DETAIL_WIDTH);
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return false;
        }
        int listVisualWidth = leftRootView.getWidth();
        int detailVisibleWidth = screenWidth - detailUseReachMinSize - listVisualWidth;
        if (detailVisibleWidth >= CommonUtils2.dpToPx(mContext, MIN_DETAIL_WIDTH) || detailVisibleWidth <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns true when the list takes less than 30% of the screen width minus the panel width.
     * For example, 400 / (2000 - 400) = 0.25, so true. This check ignores mIsSideOpen. A zero
     * denominator gives a float Infinity or NaN, neither below 0.3, so false.
     */
    private boolean isListReachedMinRate() {
        if (CommonUtils2.isWideScreen((Activity) mContext)) {
            return false;
        }
        if (isNeedAndWidth) {
            return false;
        }
        if (isGideModel()) {
            return false;
        }
        int screenWidth = CommonUtils2.getScreenWidth(mContext);
        int panelWidth = CommonUtils2.getPanelWidth(mContext, !mIsSideOpen);
        View leftRootView = getLeftRootView();
        if (leftRootView == null) {
            return false;
        }
        int listVisualWidth = leftRootView.getWidth();
        float oldRate = listVisualWidth * 1.0f / (screenWidth - panelWidth);
        if (oldRate < 0.3f) {
            return true;
        }
        return false;
    }

    /**
     * Any other context type gives null, which makes every id lookup in this class return null.
     */
    private NotePadActivity getNotePadActivity() {
        Context context = mContext;
        if (context instanceof NotePadActivity) {
            return (NotePadActivity) context;
        }
        return null;
    }

    private boolean isShowCurrentWindow(View view) {
        // isShown additionally requires the view to be attached and every ancestor to be visible.
        return view != null && view.getVisibility() == View.VISIBLE && view.isShown();
    }

    private void removeToContainerCover() {
        ViewGroup root = getRootView();
        if (root != null && mToContainerCoverView != null) {
            root.removeView(mToContainerCoverView);
            mToContainerCoverView = null;
        }
    }

    /**
     * Also called by setMaskCoverView before a new mask is stored. The field is cleared only when
     * the root is found.
     */
    public void removeMaskCover() {
        ViewGroup root = getRootView();
        if (root != null && mMaskCoverView != null) {
            root.removeView(mMaskCoverView);
            mMaskCoverView = null;
        }
    }

    /**
     * Read by getFirstChildView, so set it before startPageSwitchAnimation.
     */
    public void setIsOldNote(boolean isOldNote) {
        mIsOldNote = isOldNote;
    }

    /**
     * Read by getFirstChildView and the to-cover start listener; set it before
     * startPageSwitchAnimation.
     */
    public void setIsLockedNote(boolean isLockedNote) {
        mIsLockedNotes = isLockedNote;
    }

    private void updatePdfAnimationStartStatus() {
        updatePdfAnimationStatus(true);
    }

    /**
     * Does nothing on wide screens or when the editor fragment is not a PdfFragment; true enables
     * the PDF editor's forced scale reset and false disables it.
     */
    private void updatePdfAnimationStatus(boolean isShow) {
        Context context = mContext;
        if (context instanceof NotePadActivity) {
            NotePadActivity activity = (NotePadActivity) context;
            if (CommonUtils2.isWideScreen(activity)) {
                return;
            }
            NoteFragmentHost fragment = activity.getEditorFragment();
            if (fragment instanceof PdfFragment) {
                PdfFragment pdfFragment = (PdfFragment) fragment;
                if (isShow) {
                    pdfFragment.enableForceResetScale();
                } else {
                    pdfFragment.disableForceResetScale();
                }
            }
        }
    }

    /**
     * Callback for the cover animation.
     */
    public interface OnMaskShadeCallBack {
        /**
         * when mask cover start animation
         */
        void onStart();
    }

    /**
     * Draws the current content into the target cover view.
     */
    public void updateToContainerCoverView() {
        // Condition: no size limit was reached, or the list root or detail is missing. Since &&
        // binds before ||, for example a reached limit with both views present takes the composite
        // branch. The plain branch snapshots the target root on the vertical path and the detail
        // otherwise.
        if (mToContainerCoverView == null) {
            return;
        }
        if (!mIsReachedMinWidth && !mIsReachedListMinRate || getLeftRootView() == null
                || getFirstChildView() == null) {
            View endRootView = isNeedAndWidth ? getTargetRootView() : getFirstChildView();
            if (endRootView == null) {
                return;
            }
            Bitmap viewMaskBitmap = createViewMaskBitmap(endRootView);
            final Drawable drawable = bitmapToDrawable(viewMaskBitmap);
            if (drawable != null) {
                mToContainerCoverView.setBackground(drawable);
            }
        } else {
            ViewGroup leftRootView = getLeftRootView();
            View firstChildView = getFirstChildView();
            // The composite width subtracts only one MIN_DETAIL_WIDTH from the screen width. For
            // example, 2000 - 560 gives 1440 px, with the height taken from the detail, which the
            // condition above guarantees is not null here.
            int screenWidth = CommonUtils2.getScreenWidth(mContext);
            int rightMaxWidth = CommonUtils2.dpToPx(mContext, MIN_DETAIL_WIDTH);
            int listWidth = screenWidth - rightMaxWidth;
            int detailHeight = firstChildView == null ? 0 : firstChildView.getHeight();
            Bitmap splitBitmap = createViewMaskBitmap(leftRootView, firstChildView, listWidth, detailHeight);
            final Drawable drawable = bitmapToDrawable(splitBitmap);
            if (drawable != null) {
                mToContainerCoverView.setBackground(drawable);
            }
        }
    }
}
