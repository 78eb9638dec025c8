/*
 * Animates a folder layout between two arrangements. One shows the drag list, the first edit
 * layout and the setting button. The other shows the side list container and the folder side
 * toolbar, with the create card resized. startOpenSideAnimation and startCloseSideAnimation first
 * fire OnAnimatorCallBack.onAnimationStart and hand a page switch to FolderSwitchAnimationUtils.
 * The runnable they pass starts parallel width, cross-fade, setting-button and root-width
 * animators. A drag path instead calls dealDragMoveRightToLeft for each progress value and
 * dealDragUpCancelParams to settle at 0 or 1. Shared state is the mShowSide flag, the
 * isNeedAddWidth flag and one field per animator kind; isRunning checks on these fields ignore
 * overlapping requests, and releaseResource cancels them all.
 */
package com.hihonor.notes.folder.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.view.PadNoteBubble;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import interpolator.SmoothInterpolator;

/**
 * Holds one FolderSwitchAnimationUtils per instance, and the public mask, cutout, PDF and
 * note-flag methods forward to it. All view lookups go through ids inside the FolderLayout passed
 * in, so every call needs a layout that contains those ids.
 */
public class FolderSideAnimationUtils {
    private static final float ALPHA_0 = 0.0f;

    private static final float ALPHA_1 = 1.0f;

    private static final float ALPHA_POINT_05 = 0.05f;

    private static final float ALPHA_POINT_20 = 0.2f;

    private static final float ALPHA_POINT_45 = 0.45f;

    private static final float ALPHA_POINT_55 = 0.55f;

    private static final float ALPHA_POINT_60 = 0.6f;

    private static final float CONTROL_X1 = 0.33f;

    private static final float CONTROL_X2 = 0.67f;

    private static final float CONTROL_Y1 = 0.0f;

    private static final float CONTROL_Y2 = 1.0f;

    private static final long DURATION_100 = 100;

    private static final long DURATION_200 = 200;

    private static final long DURATION_250 = 250;

    private static final long DURATION_350 = 350;

    private static final long DURATION_500 = 500;

    public static final int FOLDER_SIDE_INTER = 34078893;

    public static final long FOLDER_SIDE_TIME = 400;

    private static final int FRAGMENT_LAYOUT_ID = 0xa0000;

    private static final String TAG = "FolderSideAnimationUtils";

    public static SpringInterpolator SPRING_INTERPOLATOR = new SpringInterpolator(
        250, 20, 0.0f, 1.0f, 0.001f
    );

    /**
     * Each animator field below keeps the last animator of its kind. Starter methods check it to
     * ignore a new request while one is running, and releaseResource cancels it and clears it to
     * null.
     */
    private ValueAnimator mFolderBtnAnimation;

    private ValueAnimator mFromAnimation;

    private ValueAnimator mMaskAnimation;

    private AnimatorSet mNewCreateBtnAddAnimation;

    private AnimatorSet mNewCreateBtnBasePlateAnimation;

    private ValueAnimator mSettingAnimation;

    /**
     * False only while startMoveAnimation is settling toward the hidden state (isShow false). It
     * resets to true on end or cancel, so frames applied outside that settle take the true branch
     * in dealSettingImageParams and dealEditFileTvParams.
     */
    private boolean mShowSide = true;

    private ValueAnimator mSideViewParamsAnimation;

    private ValueAnimator mToAnimation;

    private final Context mContext;

    private OnAnimatorCallBack mCallBack;

    private FolderSwitchAnimationUtils mAnimationUtils;

    /**
     * Cubic Bezier with control points (0.33, 0) and (0.67, 1), a symmetric ease-in-out shared by
     * the from and to fade animators.
     */
    private final PathInterpolator mPathInterpolator = new PathInterpolator(0.33f,
        CONTROL_Y1, 0.67f, CONTROL_Y2);

    private ValueAnimator mValueAnimator;
    /**
     * Set by both start methods from isVerticalAndSplitScreens before the page switch begins, and
     * read later by changeSideToolbarLayoutAnimation to decide whether the root view width is
     * animated.
     */
    private boolean isNeedAddWidth = false;
    /**
     * True from the start of dealFolderSideToolbarAnimation until its end or cancel callback, so
     * callers can check whether that toolbar swap is in progress.
     */
    public boolean mIsOnAnimatorFolder = false;

    /**
     * The context is kept for resources, interpolator loading and dp conversion. getRootView only
     * finds a view when this context is a NotePadActivity.
     */
    public FolderSideAnimationUtils(Context mContext, OnAnimatorCallBack onAnimatorCallBack) {
        this.mContext = mContext;
        this.mCallBack = onAnimatorCallBack;
        mAnimationUtils = new FolderSwitchAnimationUtils(mContext);
    }

    /**
     * Snapshots fromView into an ARGB_8888 bitmap, or returns null when fromView has not been laid
     * out yet.
     */
    private Bitmap createViewBitmap(View fromView, View toView) {
        int width = fromView.getWidth();
        int height = fromView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap;
        // When fromView is a recycler and toView is visible, both are stacked in one bitmap. For
        // example, heights of 600 and 200 give an 800-pixel-tall bitmap, while the width stays
        // fromView's width, so a wider toView is clipped.
        if (isFolderListViewShowing(fromView, toView)) {
            int folderListHeight = fromView.getHeight() + toView.getHeight();
            bitmap = Bitmap.createBitmap(width, folderListHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (isFolderListViewShowing(fromView, toView)) {
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            fromView.draw(canvas);
            canvas.restore();
            // Translating by fromView's height after the restore draws toView directly below
            // fromView instead of on top of it.
            canvas.translate(0, fromView.getHeight());
            toView.draw(canvas);
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        fromView.draw(canvas);
        return bitmap;
    }

    /**
     * Moves and fades the collapsing toolbar with drag progress: its start margin grows linearly
     * from the 28dp dimension by value times the difference between the 280dp and 68dp widths.
     */
    private void dealEditFileTvParams(View view, float value) {
        if (view == null) {
            return;
        }
        int startMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_28dp);
        View editFileTv = view.findViewById(R.id.collapsing_toolbar);
        // Fades at twice the drag rate, starting early. With the side shown, value 0.1 gives ratio
        // 0.6 and alpha 0.4, and value 0.3 or more caps the ratio at 1, giving alpha 0. While
        // hiding, ratios below 0.6 (value under 0.1) snap to 0, keeping full opacity.
        float ratio = (ALPHA_POINT_20 + value) * 2;
        if (!mShowSide) {
            ratio = ratio >= ALPHA_POINT_60 ? ratio : 0;
        } else {
            ratio = ratio >= ALPHA_1 ? ALPHA_1 : ratio;
        }
        editFileTv.setAlpha(getResultValueMaxToMin(ALPHA_1, 0f, ratio));
        int folderSideListLayoutWidth = CommonUtils2.dpToPx(mContext, 280);
        int minWidth = CommonUtils2.dpToPx(mContext, 68);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) editFileTv.getLayoutParams();
        marginLayoutParams.setMarginStart((int) (startMargin + (folderSideListLayoutWidth - minWidth) * value));
        editFileTv.setLayoutParams(marginLayoutParams);
    }

    private void dealExpandMoveParams(View view, float value) {
        if (view == null) {
            return;
        }
        View resetView = view.findViewById(R.id.expand_image_fl);
        resetView.setVisibility(View.VISIBLE);
    }

    /**
     * Cross-fades from fromView to view when view was found. The folderLayout argument is not read
     * here.
     */
    @SuppressLint("CutPasteId")
    private void dealFolderSideBarAnimation(View fromView, View view,
            FolderLayout folderLayout) {
        if (null != view) {
            startAnimation(fromView, view);
        }
    }

    /**
     * Fades fromView out over 200 ms. If a previous fade-out is still running, the call does
     * nothing, even if it targets a different view.
     */
    private void dealFolderSideBarFromAnimation(View fromView) {
        if (mFromAnimation != null && mFromAnimation.isRunning()) {
            return;
        }
        mFromAnimation = ObjectAnimator.ofFloat(fromView, "alpha", ALPHA_1, ALPHA_0)
                .setDuration(DURATION_200);
        mFromAnimation.setInterpolator(mPathInterpolator);
        mFromAnimation.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Both end and cancel hide the view and then reset alpha to 1. A later fade-in of the
            // same view therefore starts from a normal alpha once it is made visible.
            @Override
            public void onAnimationEnd(Animator animator) {
                fromView.setVisibility(View.GONE);
                fromView.setAlpha(ALPHA_1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                fromView.setVisibility(View.GONE);
                fromView.setAlpha(ALPHA_1);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mFromAnimation.start();
    }

    /**
     * Fades toView in over 250 ms after a 100 ms delay. The two fades overlap for their last 100
     * ms and finish together after 350 ms.
     */
    private void dealFolderSideBarToAnimation(View toView) {
        if (mToAnimation != null && mToAnimation.isRunning()) {
            return;
        }
        mToAnimation = ObjectAnimator.ofFloat(toView, "alpha", ALPHA_0, ALPHA_1)
                .setDuration(DURATION_250);
        mToAnimation.setInterpolator(mPathInterpolator);
        // The delay lets the outgoing view fade partly before the incoming one appears in its
        // place.
        mToAnimation.setStartDelay(DURATION_100);
        mToAnimation.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                toView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                toView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                toView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mToAnimation.start();
    }

    /**
     * Fades the layer view as the drag progresses: value 0 leaves it opaque, 0.5 half transparent,
     * 1 fully transparent.
     */
    private void dealLayerViewParams(View layerView, float value) {
        if (layerView == null) {
            return;
        }
        layerView.setAlpha(getResultValueMaxToMin(1f, 0f, value));
    }

    /**
     * Cross-fades the drag list and side list with drag progress and sets the side list and side
     * toolbar to their expanded geometry. Both lists are forced visible first so only alpha
     * governs what is seen mid-drag.
     */
    private void dealListContentMoveParams(View view, float value) {
        if (view == null) {
            return;
        }
        int folderSideListLayoutWidth = CommonUtils2.dpToPx(mContext, 280);
        int minWidth = CommonUtils2.dpToPx(mContext, 68);
        View dragList = view.findViewById(R.id.edittags_drag_list);
        View sideList = view.findViewById(R.id.side_list_container);
        View sideToolBar = view.findViewById(R.id.folder_side_tool_bar);
        sideList.setVisibility(View.VISIBLE);
        dragList.setVisibility(View.VISIBLE);
        // Below 0.45 only the drag list shows, and above 0.55 only the side list shows. Between
        // them both are partly visible. Example: value 0.5 gives the drag list 1 - (0.45 * 2) =
        // 0.1 and the side list (0.05 * 2) = 0.1.
        if (value < ALPHA_POINT_45 * ALPHA_1) {
            sideList.setAlpha(0);
        }
        if (value > ALPHA_POINT_55 * ALPHA_1) {
            dragList.setAlpha(0);
        }
        // Drag list alpha falls twice as fast as value, offset by 0.05. Value 0.3 gives ratio 0.5
        // and alpha 0.5, and it reaches 0 at value 0.55.
        if (value <= ALPHA_POINT_55 * ALPHA_1) {
            float dragListAlpha = getResultValueMaxToMin(1f, 0f, (value - ALPHA_POINT_05) * 2);
            dragList.setAlpha(dragListAlpha);
        }
        // Side list alpha rises twice as fast from 0.45. Value 0.8 gives ratio 0.7 and alpha 0.7.
        if (value >= ALPHA_POINT_45 * ALPHA_1) {
            float sideListAlpha = getResultValueMinToMax(1f, 0f, (value - ALPHA_POINT_45) * 2);
            sideList.setAlpha(sideListAlpha);
        }
        // The side list is shifted right by 280dp minus 68dp, and the side toolbar is widened to
        // 280dp. restoreListContentMoveParams later puts the margin back to 0 and the width back
        // to 68dp.
        MarginLayoutParams sideListMarginLayoutParams = (MarginLayoutParams) sideList.getLayoutParams();
        int oldMargin = sideListMarginLayoutParams.getMarginStart();
        int marginStart = folderSideListLayoutWidth - minWidth;
        // Layout params are reassigned only when the value differs, so repeated drag frames do not
        // request a new layout every time.
        if (oldMargin != marginStart) {
            sideListMarginLayoutParams.setMarginStart(marginStart);
            sideList.setLayoutParams(sideListMarginLayoutParams);
        }
        MarginLayoutParams sideToolBarMarginLayoutParams = (MarginLayoutParams) sideToolBar.getLayoutParams();
        // Same check for the toolbar width, which stays fixed at 280dp for every drag frame.
        if (sideToolBarMarginLayoutParams.width != folderSideListLayoutWidth) {
            sideToolBarMarginLayoutParams.width = folderSideListLayoutWidth;
            sideToolBar.setLayoutParams(sideToolBarMarginLayoutParams);
        }
    }

    /**
     * Fades the setting button. isShow true fades it from 1 to 0 and leaves it GONE, while false
     * fades it from 0 to 1 and leaves it VISIBLE. The 100 ms delay and 250 ms duration match the
     * to-fade.
     */
    private void dealSettingBtnAnimation(boolean isShow, FolderLayout folderLayout) {
        if (mSettingAnimation != null && mSettingAnimation.isRunning()) {
            return;
        }
        View settingBtn = folderLayout.findViewById(R.id.setting_image);
        // A new ObjectAnimator replaces the field, so this instance no longer keeps a reference to
        // the previous animator.
        mSettingAnimation = ObjectAnimator.ofFloat(settingBtn, "alpha", isShow ? ALPHA_1 : ALPHA_0, isShow ? ALPHA_0 : ALPHA_1);
        mSettingAnimation.setStartDelay(DURATION_100);
        mSettingAnimation.setDuration(DURATION_250);
        mSettingAnimation.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

            }
        });
        mSettingAnimation.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                settingBtn.setVisibility(View.VISIBLE);
            }

            // Only the end callback fixes the final visibility. On cancel the button keeps
            // whatever visibility and alpha it had when it stopped.
            @Override
            public void onAnimationEnd(Animator animator) {
                settingBtn.setVisibility(isShow ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mSettingAnimation.setInterpolator(new SmoothInterpolator());
        mSettingAnimation.start();
    }

    /**
     * Fades the setting button with drag progress using the same doubled, offset ratio as the
     * collapsing toolbar, so both reach alpha 0 together at value 0.3 when the side is shown.
     */
    private void dealSettingImageParams(View view, float value) {
        if (view == null) {
            return;
        }
        View resetView = view.findViewById(R.id.setting_image);
        float ratio = (ALPHA_POINT_20 + value) * 2;
        if (!mShowSide) {
            ratio = ratio >= ALPHA_POINT_60 ? ratio : 0;
        } else {
            ratio = ratio >= ALPHA_1 ? ALPHA_1 : ratio;
        }
        resetView.setAlpha(getResultValueMaxToMin(ALPHA_1, ALPHA_0, ratio));
    }

    /**
     * Fades the mask cover out over 350 ms and leaves it GONE on end or cancel. Overlapping calls
     * are ignored while it is running.
     */
    private void dealSideMaskAnimation(View midCoverView) {
        if (mMaskAnimation != null && mMaskAnimation.isRunning()) {
            return;
        }
        mMaskAnimation = ObjectAnimator.ofFloat(midCoverView, "alpha", ALPHA_1, ALPHA_0)
                .setDuration(DURATION_350);
        mMaskAnimation.setInterpolator(new SmoothInterpolator());
        mMaskAnimation.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                midCoverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                midCoverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mMaskAnimation.start();
    }

    /**
     * Drag-frame form of the create-card resize. The two-argument form passes isRestore false, and
     * the restore path passes true.
     */
    private void dealSideToolbarParams(View view, float value) {
        dealSideToolbarParams(view, value, false);
    }

    /**
     * Animates one layout width from fromView's width to toView's, applying it each frame to
     * fromView, toView and the FolderLayout's parent together. This keeps the parent exactly as
     * wide as the panel being resized.
     */
    private void dealSideToolbarParamsAnimation(
            View fromView, View toView, FolderLayout view) {
        if (mSideViewParamsAnimation != null && mSideViewParamsAnimation.isRunning()) {
            return;
        }
        int[] viewWidth = new int[2];
        MarginLayoutParams fromMarginLayoutParams = (MarginLayoutParams) fromView.getLayoutParams();
        MarginLayoutParams toMarginLayoutParams = (MarginLayoutParams) toView.getLayoutParams();
        View parentView = (View) view.getParent();
        MarginLayoutParams parentParams = (MarginLayoutParams) parentView.getLayoutParams();
        // fromView's original width is kept here because the update listener overwrites it on
        // every frame.
        int fromWidth = fromMarginLayoutParams.width;
        viewWidth[0] = fromMarginLayoutParams.width;
        viewWidth[1] = toMarginLayoutParams.width;
        mSideViewParamsAnimation = ValueAnimator.ofInt(viewWidth);
        // The values come from layout param widths, not measured widths. All three views receive
        // the same interpolated integer, and each must have MarginLayoutParams or the casts above
        // throw.
        mSideViewParamsAnimation.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fromMarginLayoutParams.width = (int) valueAnimator.getAnimatedValue();
                toMarginLayoutParams.width = (int) valueAnimator.getAnimatedValue();
                parentParams.width = (int) valueAnimator.getAnimatedValue();
                parentView.setLayoutParams(parentParams);
                fromView.setLayoutParams(fromMarginLayoutParams);
                toView.setLayoutParams(toMarginLayoutParams);
            }
        });
        mSideViewParamsAnimation.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // At the finish fromView gets back its original width for the next switch, and the
            // parent takes toView's final width. toView keeps the last animated value. Cancel does
            // the same, so an interrupted switch still lands in the target width.
            @Override
            public void onAnimationEnd(Animator animator) {
                fromMarginLayoutParams.width = fromWidth;
                parentParams.width = toMarginLayoutParams.width;
                parentView.setLayoutParams(parentParams);
                fromView.setLayoutParams(fromMarginLayoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                fromMarginLayoutParams.width = fromWidth;
                parentParams.width = toMarginLayoutParams.width;
                parentView.setLayoutParams(parentParams);
                fromView.setLayoutParams(fromMarginLayoutParams);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mSideViewParamsAnimation.setInterpolator(new SmoothInterpolator());
        mSideViewParamsAnimation.setDuration(DURATION_500);
        mSideViewParamsAnimation.start();
    }

    /**
     * Returns the context as a NotePadActivity, or null for any other context type.
     */
    private NotePadActivity getNotePadActivity() {
        if (mContext instanceof NotePadActivity) {
            return ((NotePadActivity) mContext);
        }
        return null;
    }

    // Linear interpolation from max (value = 0) to min (value = 1)
    private float getResultValueMaxToMin(float max, float min, float value) {
        return max * (1 - value) + min * value;
    }

    // Linear interpolation from min (value = 0) to max (value = 1)
    private float getResultValueMinToMax(float max, float min, float value) {
        return min * (1 - value) + max * value;
    }

    /**
     * Returns null when the context is not a NotePadActivity. The view is looked up by
     * FRAGMENT_LAYOUT_ID and can still be null if no view has that id.
     */
    private ViewGroup getRootView() {
        Activity activity = getNotePadActivity();
        if (activity != null) {
            return activity.findViewById(FRAGMENT_LAYOUT_ID);
        }
        return null;
    }

    /**
     * True only when fromView is an HwRecyclerView and toView is non-null and VISIBLE. Snapshot
     * and background sizing use this to include the list below.
     */
    private boolean isFolderListViewShowing(View fromView, View toView) {
        return ((fromView instanceof HwRecyclerView) && (toView != null) && (toView.getVisibility() == View.VISIBLE));
    }

    /**
     * Puts every drag-affected view into the final state for isShow. It runs on both end and
     * cancel of the settle animation, so the drag's alpha and margin values never remain on
     * screen.
     */
    private void restoreDragMoveParams(View folderLayout, boolean isShow) {
        restoreSettingImageParams(folderLayout);
        restoreSideToolbarParams(folderLayout, isShow);
        restoreListContentMoveParams(folderLayout, isShow);
        restoreExpandMoveParams(folderLayout);
    }

    /**
     * Puts the collapsing toolbar back to full alpha and to the 28dp start margin, its position at
     * drag progress 0.
     */
    private void restoreEditFileTvParams(View view) {
        if (view == null) {
            return;
        }
        int startMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_28dp);
        View editFileTv = view.findViewById(R.id.collapsing_toolbar);
        editFileTv.setAlpha(1f);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) editFileTv.getLayoutParams();
        marginLayoutParams.setMarginStart(startMargin);
        editFileTv.setLayoutParams(marginLayoutParams);
    }

    private void restoreExpandMoveParams(View view) {
        if (view == null) {
            return;
        }
        View resetView = view.findViewById(R.id.expand_image_fl);
        resetView.setAlpha(1f);
        resetView.setVisibility(View.VISIBLE);
    }

    /**
     * Final list state: exactly one list is shown, the side list when isShow is true and the drag
     * list otherwise. Both get full alpha, the side list margin goes back to 0, and the side
     * toolbar narrows to 68dp.
     */
    private void restoreListContentMoveParams(View view, boolean isShow) {
        if (view == null) {
            return;
        }
        int minWidth = CommonUtils2.dpToPx(mContext, 68);
        View dragList = view.findViewById(R.id.edittags_drag_list);
        View sideList = view.findViewById(R.id.side_list_container);
        View sideToolBar = view.findViewById(R.id.folder_side_tool_bar);
        sideList.setAlpha(1f);
        // INVISIBLE rather than GONE keeps the hidden list's layout space in place.
        sideList.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        dragList.setAlpha(1f);
        dragList.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        MarginLayoutParams sideListMarginLayoutParams = (MarginLayoutParams) sideList.getLayoutParams();
        sideListMarginLayoutParams.setMarginStart(0);
        sideList.setLayoutParams(sideListMarginLayoutParams);
        MarginLayoutParams sideToolBarMarginLayoutParams = (MarginLayoutParams) sideToolBar.getLayoutParams();
        sideToolBarMarginLayoutParams.width = minWidth;
        sideToolBar.setLayoutParams(sideToolBarMarginLayoutParams);
    }

    private void restoreSettingImageParams(View view) {
        if (view == null) {
            return;
        }
        View resetView = view.findViewById(R.id.setting_image);
        resetView.setAlpha(ALPHA_1);
    }

    /**
     * Snaps the create card to its end size: value 1 when shown (40dp wide, 48dp high), value 0
     * when hidden (80dp wide, 40dp high).
     */
    private void restoreSideToolbarParams(View view, boolean isShow) {
        if (view == null) {
            return;
        }
        dealSideToolbarParams(view, isShow ? ALPHA_1 : ALPHA_0, true);
    }

    /**
     * Paints a snapshot of fromView, plus the visible list below it when applicable, as toView's
     * background. A null view or a snapshot of an unlaid-out view leaves the background unchanged.
     */
    private void setFolderSideBarViewBg(View toView, View fromView, View toListView) {
        if (null == fromView || null == toView) {
            return;
        }
        Bitmap viewBitmap = createViewBitmap(fromView, toListView);
        if (null != viewBitmap) {
            Drawable drawable = new BitmapDrawable(viewBitmap);
            toView.setBackground(drawable);
        }
    }

    /**
     * Starts the fade-out and the delayed fade-in together. Each one has its own isRunning guard,
     * so one can be skipped while the other starts.
     */
    private void startAnimation(View fromView, View toView) {
        dealFolderSideBarFromAnimation(fromView);
        dealFolderSideBarToAnimation(toView);
    }

    /**
     * Opening direction: the drag list fades out and the side list container fades in.
     */
    private void startListContentCompressAnimation(FolderLayout folderLayout) {
        dealFolderSideBarAnimation(folderLayout.findViewById(R.id.edittags_drag_list),
                folderLayout.findViewById(R.id.side_list_container), folderLayout);
    }

    /**
     * Closing direction, the reverse of the compress case: the side list fades out and the drag
     * list fades in.
     */
    private void startListContentExpandAnimation(FolderLayout folderLayout) {
        View dragList = folderLayout.findViewById(R.id.edittags_drag_list);
        View sideList = folderLayout.findViewById(R.id.side_list_container);
        dealFolderSideBarAnimation(sideList, dragList, folderLayout);
    }

    /**
     * Settles a released drag from the current progress to 1 when isShow is true, or to 0
     * otherwise, over 250 ms. Each frame goes through dealDragMoveRightToLeft, so the views move
     * along the same path as the drag itself.
     */
    private void startMoveAnimation(View folderLayout, View layerView, float progress,
            boolean isShow, OnMoveAnimationCallBack animationCallBack) {
        mShowSide = isShow;
        // Starting from progress means a drag released at 0.7 animates only from 0.7 to 1, which
        // is 0.3 of the range over the full 250 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progress, isShow ? ALPHA_1 : ALPHA_0);
        valueAnimator.setDuration(DURATION_250);
        valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.cubic_bezier_interpolator_20_80));
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                dealDragMoveRightToLeft(folderLayout, layerView, value);
                if (animationCallBack != null) {
                    animationCallBack.onAnimationUpdate(value);
                }
            }
        });
        // Finishing restores the final layout before notifying the caller, so the callback sees
        // the final state.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                restoreDragMoveParams(folderLayout, isShow);
                if (animationCallBack != null) {
                    animationCallBack.onAnimationEnd();
                }
                // Reset to true so later drag frames use the shown-state ratios again.
                mShowSide = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                restoreDragMoveParams(folderLayout, isShow);
                if (animationCallBack != null) {
                    animationCallBack.onAnimationEnd();
                }
                mShowSide = true;
            }
        });
        valueAnimator.start();
    }

    private void startSettingBtnExpandAnimation(FolderLayout folderLayout) {
        dealSettingBtnAnimation(false, folderLayout);
    }

    private void startSettingCompressAnimation(FolderLayout folderLayout) {
        dealSettingBtnAnimation(true, folderLayout);
    }

    /**
     * Opening direction: the width animates from the first edit layout's width to the folder side
     * toolbar's width.
     */
    private void startSideToolbarCompressAnimation(FolderLayout view) {
        dealSideToolbarParamsAnimation(view.findViewById(R.id.first_edit_Layout),
                view.findViewById(R.id.folder_side_tool_bar), view);
    }

    /**
     * Closing direction: the width animates from the folder side toolbar's width back to the first
     * edit layout's width.
     */
    private void startSideToolbarExpandAnimation(FolderLayout view) {
        dealSideToolbarParamsAnimation(view.findViewById(R.id.folder_side_tool_bar),
                view.findViewById(R.id.first_edit_Layout), view);
    }

    /**
     * Each stop method cancels its animator if present and clears the field. Cancelling a running
     * animator fires its cancel and end listeners, so the views settle in that animator's final
     * state.
     */
    private void stopCallbackAnimation() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    private void stopFolderNewBtnAnimation() {
        if (mFolderBtnAnimation != null) {
            mFolderBtnAnimation.cancel();
            mFolderBtnAnimation = null;
        }
    }

    private void stopFromAnimation() {
        if (mFromAnimation != null) {
            mFromAnimation.cancel();
            mFromAnimation = null;
        }
    }

    private void stopNewCreateBtnAddAnimation() {
        if (mNewCreateBtnAddAnimation != null) {
            mNewCreateBtnAddAnimation.cancel();
            mNewCreateBtnAddAnimation = null;
        }
    }

    private void stopNewCreateBtnBasePlateAnimation() {
        if (mNewCreateBtnBasePlateAnimation != null) {
            mNewCreateBtnBasePlateAnimation.cancel();
            mNewCreateBtnBasePlateAnimation = null;
        }
    }

    private void stopSettingBtnAnimation() {
        if (mSettingAnimation != null) {
            mSettingAnimation.cancel();
            mSettingAnimation = null;
        }
    }

    private void stopSideMaskAnimation() {
        if (mMaskAnimation != null) {
            mMaskAnimation.cancel();
            mMaskAnimation = null;
        }
    }

    private void stopSideViewParamsAnimation() {
        if (mSideViewParamsAnimation != null) {
            mSideViewParamsAnimation.cancel();
            mSideViewParamsAnimation = null;
        }
    }

    private void stopToAnimation() {
        if (mToAnimation != null) {
            mToAnimation.cancel();
            mToAnimation = null;
        }
    }

    /**
     * Sizes fromBgView to cover fromView, plus the list below when isFolderListViewShowing is
     * true. It then places it at fromView's window y through topMargin and paints fromView's
     * snapshot on it. fromBgView must have MarginLayoutParams.
     */
    private void updateFromViewParams(View fromView, View fromBgView, View toListView) {
        int[] startLocation = new int[2];
        fromView.getLocationInWindow(startLocation);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) fromBgView.getLayoutParams();
        marginLayoutParams.width = fromView.getWidth();
        marginLayoutParams.height = fromView.getHeight();
        if (isFolderListViewShowing(fromView, toListView)) {
            marginLayoutParams.height = fromView.getHeight() + toListView.getHeight();
        }
        // Only the vertical window coordinate is used. The horizontal position comes from
        // fromBgView's existing layout.
        marginLayoutParams.topMargin = startLocation[1];
        fromBgView.setLayoutParams(marginLayoutParams);
        setFolderSideBarViewBg(fromBgView, fromView, toListView);
    }

    /**
     * Same sizing, placement and snapshot steps as updateFromViewParams, with the window location
     * read after the width is set.
     */
    private void updateToViewParams(View fromView, View fromBgView, View toListView) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) fromBgView.getLayoutParams();
        marginLayoutParams.width = fromView.getWidth();
        int[] startLocation = new int[2];
        fromView.getLocationInWindow(startLocation);
        marginLayoutParams.height = fromView.getHeight();
        if (isFolderListViewShowing(fromView, toListView)) {
            marginLayoutParams.height = fromView.getHeight() + toListView.getHeight();

        }
        marginLayoutParams.topMargin = startLocation[1];
        fromBgView.setLayoutParams(marginLayoutParams);
        setFolderSideBarViewBg(fromBgView, fromView, toListView);
    }

    /**
     * Hands the mask view to the switch helper and then asks it to add the mask to its root view.
     * The view must be set first for the add to have something to attach.
     */
    public void addMaskCoverView(View midCoverView) {
        if (mAnimationUtils != null) {
            mAnimationUtils.setMaskCoverView(midCoverView);
            mAnimationUtils.addMaskCoverViewToRootView();
        }
    }

    /**
     * Animates the root view's width by the 280dp-to-68dp difference. isShow true shrinks the root
     * and false grows it. It then reports the end through OnAnimatorCallBack. A call made while
     * the previous run is active is ignored.
     */
    public void changeSideToolbarLayoutAnimation(boolean isShow) {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        View rootView = getRootView();
        MarginLayoutParams marginLayoutParams = null;
        int rootWidth = 0;
        boolean isChangeWidth = false;
        // The width is captured once at start. Every frame is computed from this fixed base rather
        // than the current width, so the change cannot compound.
        if (rootView != null) {
            marginLayoutParams = (MarginLayoutParams) rootView.getLayoutParams();
            rootWidth = marginLayoutParams.width;
            isChangeWidth = isNeedAddWidth;
        }
        final int finalRootWidth = rootWidth;
        final boolean finalChangeWidth = isChangeWidth;
        final MarginLayoutParams finalRootViewParams = marginLayoutParams;
        // Range is 0 up to the 280dp value minus the 68dp value. For example, if those come to 840
        // and 204 pixels, the range is 0 to 636, and a 1000-pixel root ends at 364 when shown or
        // 1636 when hidden.
        mValueAnimator = ValueAnimator.ofInt(0, CommonUtils2.dpToPx(mContext, 280) - CommonUtils2.dpToPx(mContext, 68));
        mValueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Without a root view, or when isNeedAddWidth was false, no width changes. The
                // animator still runs the full 500 ms so the callback timing stays the same.
                if (finalRootViewParams != null && finalChangeWidth) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    finalRootViewParams.width = finalRootWidth + (isShow ? -value : value);
                    rootView.setLayoutParams(finalRootViewParams);
                }
            }
        });
        mValueAnimator.addListener(new AnimatorListener() {
            // Cancelling an Android animator calls onAnimationCancel and then onAnimationEnd. This
            // flag makes cancel report the end itself and the following end call skip it, so
            // onAnimationEnd fires once per run.
            private boolean mIsCancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mIsCancelled && mCallBack != null) {
                    mCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mIsCancelled = true;
                if (mCallBack != null) {
                    mCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mValueAnimator.setDuration(DURATION_500);
        mValueAnimator.setInterpolator(new SmoothInterpolator());
        mValueAnimator.start();
    }

    /**
     * Applies one drag frame at progress value, where 0 is the list layout and 1 the side layout:
     * the layer fades, the setting image fades, the expand image is shown, the create card resizes
     * and the lists cross-fade. The layer view may be null, and folderLayout must contain all the
     * looked-up ids.
     */
    public void dealDragMoveRightToLeft(View folderLayout, View layerView, float value) {
        dealLayerViewParams(layerView, value);
        dealSettingImageParams(folderLayout, value);
        dealExpandMoveParams(folderLayout, value);
        dealSideToolbarParams(folderLayout, value);
        dealListContentMoveParams(folderLayout, value);
    }

    /**
     * Entry point for a drag release; it settles the views to the isShow state starting from
     * progress.
     */
    public void dealDragUpCancelParams(View folderLayout, View layerView, float progress,
            boolean isShow, OnMoveAnimationCallBack animationCallBack) {
        startMoveAnimation(folderLayout, layerView, progress, isShow, animationCallBack);
    }

    /**
     * Swaps two groups of views with one value. isClose runs the value from 1 to 0, otherwise from
     * 0 to 1. expendView and settingImage take the value as alpha, and the other three take 1
     * minus it.
     */
    public void dealFolderSideToolbarAnimation(boolean isClose, View expendView,
            View editFileTv, View settingImage, View folderSideCloseBtn, View folderSideFinishBtn) {
        mIsOnAnimatorFolder = true;
        // Example with isClose false: at the midpoint value 0.5, both groups sit at alpha 0.5
        // while the update runs.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isClose ? ALPHA_1 : ALPHA_0, !isClose ? ALPHA_1 : ALPHA_0);
        valueAnimator.setStartDelay(100);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                expendView.setAlpha(value);
                settingImage.setAlpha(value);
                editFileTv.setAlpha(ALPHA_1 - value);
                folderSideCloseBtn.setAlpha(ALPHA_1 - value);
                folderSideFinishBtn.setAlpha(ALPHA_1 - value);
            }
        });
        // At start the first pair is made GONE and the other three VISIBLE. The first pair's alpha
        // changes are therefore unseen, and only the other three visibly fade during the
        // animation.
        valueAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                expendView.setVisibility(View.GONE);
                settingImage.setVisibility(View.GONE);
                editFileTv.setVisibility(View.VISIBLE);
                folderSideCloseBtn.setVisibility(View.VISIBLE);
                folderSideFinishBtn.setVisibility(View.VISIBLE);
            }

            // Final visibility depends only on isClose. Cancel applies the same state, so an
            // interrupted swap is never left half done. Only expendView's alpha is reset to 1.
            @Override
            public void onAnimationEnd(Animator animator) {
                expendView.setVisibility(isClose ? View.GONE : View.VISIBLE);
                settingImage.setVisibility(isClose ? View.GONE : View.VISIBLE);
                editFileTv.setVisibility(isClose ? View.VISIBLE : View.GONE);
                folderSideCloseBtn.setVisibility(isClose ? View.VISIBLE : View.GONE);
                folderSideFinishBtn.setVisibility(isClose ? View.VISIBLE : View.GONE);
                expendView.setAlpha(ALPHA_1);
                mIsOnAnimatorFolder = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                expendView.setVisibility(isClose ? View.GONE : View.VISIBLE);
                settingImage.setVisibility(isClose ? View.GONE : View.VISIBLE);
                editFileTv.setVisibility(isClose ? View.VISIBLE : View.GONE);
                folderSideCloseBtn.setVisibility(isClose ? View.VISIBLE : View.GONE);
                folderSideFinishBtn.setVisibility(isClose ? View.VISIBLE : View.GONE);
                expendView.setAlpha(ALPHA_1);
                mIsOnAnimatorFolder = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(mContext, 34078724));
        valueAnimator.start();
    }

    public void fitContentWithCutout(View keyboardView) {
        if (mAnimationUtils != null) {
            mAnimationUtils.fitContentWithCutout(keyboardView);
        }
    }

    public void hideMaskCover() {
        if (mAnimationUtils != null) {
            mAnimationUtils.hideMaskCover();
        }
    }

    /**
     * By operator precedence this is ((portrait or split window) and the setting is on) or split
     * window. A split window alone is enough, and otherwise portrait with the setting on is
     * needed. The context must be an Activity or the casts throw.
     */
    public boolean isVerticalAndSplitScreens(Context context) {
        return (!CommonUtils2.isLandscapeOrientation(context) || CommonUtils2.isInSplitWindow((Activity) context))
                && NoteSettingsManager.isSettingOn(NoteSettingsManager.getInstance(context).getSetting())
                || CommonUtils2.isInSplitWindow((Activity) context);
    }

    /**
     * Releases the helper's data and cancels every stored animator. Cancelled animators run their
     * cancel listeners, so views and callbacks see final states instead of being left
     * mid-animation.
     */
    public void releaseResource() {
        if (mAnimationUtils != null) {
            mAnimationUtils.releaseData();
        }
        stopSideMaskAnimation();
        stopToAnimation();
        stopFromAnimation();
        stopCallbackAnimation();
        stopSideViewParamsAnimation();
        stopNewCreateBtnAddAnimation();
        stopNewCreateBtnBasePlateAnimation();
        stopSettingBtnAnimation();
        stopFolderNewBtnAnimation();
    }

    public void removeMaskCover() {
        if (mAnimationUtils != null) {
            mAnimationUtils.removeMaskCover();
        }
    }

    public void setIsLockedNote(boolean isLockedNote) {
        if (mAnimationUtils != null) {
            mAnimationUtils.setIsLockedNote(isLockedNote);
        }
    }

    public void setIsOldNote(boolean isOldNote) {
        if (mAnimationUtils != null) {
            mAnimationUtils.setIsOldNote(isOldNote);
        }
    }

    public void setMaskCoverView(View midCoverView) {
        if (mAnimationUtils != null) {
            mAnimationUtils.setMaskCoverView(midCoverView);
        }
    }

    /**
     * Closing sequence: the width flag is decided and the caller notified, then the bubble status
     * is updated and the page switch starts. The runnable passed to it expands the side toolbar,
     * starts the bubble animation, cross-fades to the drag list, shows the setting button and
     * grows the root width.
     */
    public void startCloseSideAnimation(FolderLayout view) {
        // Must be set before the runnable runs, because changeSideToolbarLayoutAnimation reads it
        // to decide whether to touch the root width.
        isNeedAddWidth = isVerticalAndSplitScreens(mContext);
        if (mCallBack != null) {
            mCallBack.onAnimationStart();
        }
        PadNoteBubble padNoteBubble = view.findViewById(R.id.pad_note_bubble);
        if (padNoteBubble != null) {
            padNoteBubble.updateAnimationStatus();
        }
        // The first argument is false here and true in startOpenSideAnimation, giving the helper
        // the switch direction along with the same width flag.
        mAnimationUtils.startPageSwitchAnimation(false, isNeedAddWidth, () -> {
            startSideToolbarExpandAnimation(view);
            if (padNoteBubble != null) {
                padNoteBubble.startAnimationInfo(true);
            }
            startListContentExpandAnimation(view);
            startSettingBtnExpandAnimation(view);
            changeSideToolbarLayoutAnimation(false);
        });
    }

    /**
     * Opening sequence, the mirror of startCloseSideAnimation. The runnable compresses the side
     * toolbar width, cross-fades to the side list, fades out and hides the setting button, and
     * shrinks the root width.
     */
    public void startOpenSideAnimation(FolderLayout view) {
        isNeedAddWidth = isVerticalAndSplitScreens(mContext);
        if (mCallBack != null) {
            mCallBack.onAnimationStart();
        }
        PadNoteBubble padNoteBubble = view.findViewById(R.id.pad_note_bubble);
        if (padNoteBubble != null) {
            padNoteBubble.updateAnimationStatus();
        }
        mAnimationUtils.startPageSwitchAnimation(true, isNeedAddWidth, () -> {
            startSideToolbarCompressAnimation(view);
            if (padNoteBubble != null) {
                padNoteBubble.startAnimationInfo(false);
            }
            startListContentCompressAnimation(view);
            startSettingCompressAnimation(view);
            changeSideToolbarLayoutAnimation(true);
        });
    }

    public void updatePdfAnimationEndStatus() {
        if (mAnimationUtils != null) {
            mAnimationUtils.updatePdfAnimationEndStatus();
        }
    }

    /**
     * Interpolates the create card between 80dp wide, 40dp high at value 0 and 40dp wide, 48dp
     * high at value 1. For example, value 0.5 gives the pixel values of 60dp by 44dp, truncated to
     * int. The card must sit in a LinearLayout.
     */
    private void dealSideToolbarParams(View view, float value, boolean isRestore) {
        if (view == null) {
            return;
        }
        HwCardView resetView = (HwCardView) view.findViewById(R.id.pad_create_view);
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) resetView.getLayoutParams();
        int startWidth = CommonUtils2.dpToPx(mContext, 80);
        int endWidth = CommonUtils2.dpToPx(mContext, 40);
        int startHeight = CommonUtils2.dpToPx(mContext, 40);
        int endHeight = CommonUtils2.dpToPx(mContext, 48);
        linearLayoutParams.width = (int) getResultValueMaxToMin(startWidth, endWidth, value);
        // The helper's first argument is the value at 1: min is 40dp and max is 48dp, so height
        // rises as value grows.
        linearLayoutParams.height = (int) getResultValueMinToMax(endHeight, startHeight, value);
        resetView.setLayoutParams(linearLayoutParams);

    }

    /**
     * Start is fired by both side animations before the page switch. End is fired once per
     * changeSideToolbarLayoutAnimation run, on finish or cancel.
     */
    public interface OnAnimatorCallBack {
        void onAnimationEnd();

        void onAnimationStart();
    }

    /**
     * Receives each settle-animation progress value after the views are updated, then
     * onAnimationEnd after the final layout is restored.
     */
    public interface OnMoveAnimationCallBack {
        void onAnimationEnd();

        void onAnimationUpdate(float value);
    }
}
