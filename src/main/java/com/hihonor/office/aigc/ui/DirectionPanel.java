/*
 * Positions and animates a floating tool panel with a directional arrow so that it sits beside a
 * content rectangle inside a window. It works in dp and converts to pixels only when writing
 * layout params and pivots. calculateLayoutParams runs once to pick the side with the most room,
 * place the panel at default height and clamp it inside the window. updatePanelHeight then moves
 * the panel and arrow for each numeric panel state and caches the resulting x, y, arrow offset and
 * height per state. adjustWritingToolsDirectionalPanel applies that geometry to the container with
 * an entrance or a height animation and pushes the arrow position to the fragment, while finish
 * plays a shrink-and-fade before closing the fragment and its activity.
 */
package com.hihonor.office.aigc.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.office.aigc.util.CommonUtils;
import com.hihonor.office.aigc.util.Dimensions;
import com.hihonor.office.aigc.util.LogUtils;
import com.hihonor.office.aigc.util.Windows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holds one panel's mutable layout state; x, y, width, height and arrow offset are in dp and reach
 * the view only through Dimensions.dp2px in the FrameLayout params, the pivots and the animation
 * targets.
 */
public class DirectionPanel {
    private static final String TAG = "DirectionPanel";

    /**
     * Panel width on window.
     */
    public static final int WRITING_TOOLS_WIDTH = 408;

    /**
     * Reserved width (dp) for window shadow.
     */
    private static final int WRITING_TOOLS_SHADOW_WIDTH = 24;

    /**
     * Panel corner radius on window (dp).
     */
    private static final int WRITING_TOOLS_CORNER_RADIUS = 12;

    /**
     * Height of the directional arrow (dp).
     */
    private static final int POINTER_HEIGHT = 7;

    /**
     * Width of the directional arrow (dp).
     */
    private static final int POINTER_WIDTH = 20;

    private static final int POINTER_POSITION = 17;

    /**
     * Distance (dp) of the scale pivot from the panel edge next to the directional arrow.
     */
    private static final int POINTER_PIVOT = 17;

    /**
     * Default height of the WritingTools panel (dp).
     */
    private static final int WRITING_TOOLS_HEIGHT_DEFAULT = 328;

    /**
     * Height in dp used for panel state 7.
     */
    private static final int WRITING_TOOLS_SELECT_HEIGHT = 190;

    /**
     * Base height in dp for the creation states, picked once at class initialization: 390 when
     * CommonUtils.isChinaVersion() returns true, else 180.
     */
    private static final int WRITING_TOOLS_HEIGHT_CREATION =
            CommonUtils.isChinaVersion() ? 390 : 180;

    /**
     * The two-, three- and four-line variants add 21, 42 and 63 dp to the base height, and the
     * five-line variant adds 78 dp.
     */
    private static final int WRITING_TOOLS_HEIGHT_CREATION_TWO_LINE =
            WRITING_TOOLS_HEIGHT_CREATION + 21;

    private static final int WRITING_TOOLS_HEIGHT_CREATION_THREE_LINE =
            WRITING_TOOLS_HEIGHT_CREATION + 42;

    private static final int WRITING_TOOLS_HEIGHT_CREATION_FOUR_LINE =
            WRITING_TOOLS_HEIGHT_CREATION + 63;

    private static final int WRITING_TOOLS_HEIGHT_CREATION_FIVE_LINE =
            WRITING_TOOLS_HEIGHT_CREATION + 78;

    /**
     * Height in dp for state 14; on the fallback path it also caps mPanelMaxHeight when the
     * fragment reports AI screen write.
     */
    private static final int WRITING_TOOLS_HEIGHT_SCREEN_WRITE = 534;

    /**
     * Milliseconds for the height animation in playExpandAnimation.
     */
    private static final int HEIGHT_ANIMATION_DURATION = 300;

    /**
     * Codes follow the index order of the sides list in calculateLayoutParams (left, above, right,
     * below), so indexOf there yields a direction directly; TOP places the panel above the content
     * and BOTTOM below it.
     */
    private static final int DIRECTION_BOTTOM = 3;
    private static final int DIRECTION_TOP = 1;
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 2;


    /**
     * Supplies the activity, the content and viewport rects and the screen-write flag, and draws
     * the arrow through adjustDirectionalArrow.
     */
    private final YoYoFragment mFragment;

    /**
     * View whose margins, size, scale, pivot and alpha carry the panel on screen.
     */
    private final PanelFrameLayout mWebContainer;

    /**
     * Left and top of the panel in dp, written as the container's left and top margins.
     */
    private int mPanelXOnWindow;

    private int mPanelYOnWindow;

    private int mPanelWidth = WRITING_TOOLS_WIDTH;

    private int mPanelHeight = WRITING_TOOLS_HEIGHT_DEFAULT;

    /**
     * Distance in dp from the panel's inner, shadow-excluded edge to the arrow center along the
     * edge the arrow sits on; pivots and centerY add WRITING_TOOLS_SHADOW_WIDTH to reach the view
     * edge.
     */
    private int mPointerOffset;

    /**
     * One of the DIRECTION_* codes, set by calculateLayoutParams and read by every later step.
     */
    private int mDirection;

    private int shadowWidth = WRITING_TOOLS_SHADOW_WIDTH;

    /**
     * Usable window size in dp, used as the clamp bounds for the panel.
     */
    private int mWindowWidth;

    private int mWindowHeight;

    /**
     * Tallest height in dp any state may take; the viewport path and the non-screen-write fallback
     * never set it below WRITING_TOOLS_HEIGHT_DEFAULT.
     */
    private int mPanelMaxHeight;

    /**
     * Each has* flag marks its matching mPosition* array as filled; none is ever cleared, so each
     * state's geometry is computed once per instance and replayed afterwards.
     */
    private boolean hasDefaultPosition = false;

    private boolean hasSelectPosition = false;

    private boolean hasExpandPosition = false;

    private boolean hasCreationPosition = false;

    private boolean hasCreationPositionTwoLine = false;

    private boolean hasCreationPositionThreeLine = false;

    private boolean hasCreationPositionFourLine = false;

    private boolean hasCreationPositionFiveLine = false;

    private boolean hasScreenWrite = false;

    /**
     * Each array holds {x, y, pointerOffset, height} in dp.
     */
    private int[] mPositionDefault = new int[4];

    private int[] mPositionSelect = new int[4];

    private int[] mPositionExpand = new int[4];

    private int[] mPositionCreation = new int[4];

    private int[] mPositionCreationTwoLine = new int[4];

    private int[] mPositionCreationThreeLine = new int[4];

    private int[] mPositionCreationFourLine = new int[4];

    private int[] mPositionCreationFiveLine = new int[4];
 
    private int[] mPositionScreenWrite = new int[4];

    /**
     * Last state drawn by adjustWritingToolsDirectionalPanel; it starts at -1 so a first call with
     * any other state draws.
     */
    private int lastPanelState = -1;

    public DirectionPanel(YoYoFragment fragment, PanelFrameLayout writingToolsContainer) {
        this.mFragment = fragment;
        this.mWebContainer = writingToolsContainer;
    }

    /**
     * Centers the arrow on the panel side facing the content, then moves the panel back inside the
     * window and shifts the arrow by the same amount so it keeps pointing at the content. Example
     * for TOP/BOTTOM: the offset is (408 - 48) / 2 = 180, and with x = -30 it becomes 150 while x
     * becomes 0.
     */
    private void adjustPanelHeightAndOffset() {

        if (mDirection == DIRECTION_TOP || mDirection == DIRECTION_BOTTOM) {
            mPointerOffset = (mPanelWidth - 2 * shadowWidth) / 2;

            if (mPanelXOnWindow < 0) {
                mPointerOffset = mPointerOffset + mPanelXOnWindow;
                mPanelXOnWindow = 0;
            } else if (mPanelXOnWindow + mPanelWidth > mWindowWidth) {
                // Example: x 100, width 408 and window 480 overflow by 28, so the offset becomes
                // 208 and x becomes 72.
                mPointerOffset = mPointerOffset + (mPanelXOnWindow + mPanelWidth - mWindowWidth);
                mPanelXOnWindow =  mWindowWidth - mPanelWidth;
            }

        } else {
            // For LEFT/RIGHT the arrow runs along the vertical edge, so the same shift is done on
            // y instead.
            mPointerOffset = (mPanelHeight - 2 * shadowWidth) / 2;

            if (mPanelYOnWindow < 0) {
                mPointerOffset = mPointerOffset + mPanelYOnWindow;
                mPanelYOnWindow = 0;
            } else if (mPanelYOnWindow + mPanelHeight > mWindowHeight) {
                mPointerOffset =
                        mPointerOffset + (mPanelYOnWindow + mPanelHeight - mWindowHeight);
                mPanelYOnWindow =  mWindowHeight - mPanelHeight;
            }

            // x is clamped only, because the arrow on a vertical edge does not depend on x.
            if (mPanelXOnWindow < 0) {
                mPanelXOnWindow = 0;
            } else if (mPanelXOnWindow + mPanelWidth > mWindowWidth) {
                mPanelXOnWindow = mWindowWidth - mPanelWidth;
            }
        }

        // Keeps the arrow off the rounded corners by holding the offset between 12 + 10 = 22 and
        // 408 - 48 - 10 - 12 = 338 dp; these bounds come from the width constants whatever the
        // direction.
        if (mPointerOffset < WRITING_TOOLS_CORNER_RADIUS + POINTER_WIDTH / 2) {
            mPointerOffset = WRITING_TOOLS_CORNER_RADIUS + POINTER_WIDTH / 2;
        } else if (mPointerOffset > WRITING_TOOLS_WIDTH - 2 * WRITING_TOOLS_SHADOW_WIDTH
                - POINTER_WIDTH / 2 - WRITING_TOOLS_CORNER_RADIUS) {
            mPointerOffset = WRITING_TOOLS_WIDTH - 2 * WRITING_TOOLS_SHADOW_WIDTH
                    - POINTER_WIDTH / 2 - WRITING_TOOLS_CORNER_RADIUS;
        }
    }

    /**
     * Returns the requested height capped at mPanelMaxHeight and moves the panel so the arrow side
     * holds still. It reads the old mPanelHeight, so callers must assign the returned value only
     * afterwards. TOP grows upward by the whole delta, LEFT/RIGHT grow half up and half down with
     * the offset following, and BOTTOM grows downward from an unchanged top. Example LEFT: going
     * from 328 to 400 dp gives a delta of 36, y 100 becomes 64 and the offset rises by 36.
     */
    private int calculateCreationPanelHeight(int panelState, int heightTmp) {
        int panelHeight = Math.min(heightTmp, mPanelMaxHeight);
        int delta;
        switch (mDirection) {
            case DIRECTION_TOP: {
                delta = panelHeight - mPanelHeight;
                this.mPanelYOnWindow = this.mPanelYOnWindow - delta;
                break;
            }
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT: {
                delta = (panelHeight - mPanelHeight) / 2;
                // If the half-shift would reach the window top, the panel is pinned at y 0 and the
                // offset grows by the old y instead, so the arrow's absolute position y + offset
                // stays the same.
                if (mPanelYOnWindow - delta > 0) {
                    this.mPanelYOnWindow = this.mPanelYOnWindow - delta;
                    mPointerOffset = mPointerOffset + delta;
                } else {
                    mPointerOffset = mPointerOffset + mPanelYOnWindow;
                    this.mPanelYOnWindow = 0;
                }
                break;
            }
            case DIRECTION_BOTTOM:
            default: {
                break;
            }
        }
        return panelHeight;
    }

    /**
     * Animates the container height from its current pixel height to mPanelHeight in px and
     * recomputes the top margin each frame so the edge carrying the arrow holds still.
     */
    private void playExpandAnimation() {
        ValueAnimator anim = ValueAnimator.ofFloat(mWebContainer.getHeight(),
                Dimensions.dp2px(mPanelHeight));

        // Captured before the animation starts, so TOP panels keep this bottom edge fixed while
        // their top margin moves.
        int bottom = mWebContainer.getBottom();

        // Absolute pixel y of the arrow; LEFT/RIGHT panels stay centered on it as they grow.
        int centerY = Dimensions.dp2px(mPointerOffset + WRITING_TOOLS_SHADOW_WIDTH + mPanelYOnWindow);

        anim.setDuration(HEIGHT_ANIMATION_DURATION);
        anim.setInterpolator(new DecelerateInterpolator(2f));
        anim.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            FrameLayout.LayoutParams mWebContainerParams =
                    (FrameLayout.LayoutParams) mWebContainer.getLayoutParams();
            // BOTTOM panels leave topMargin unchanged and grow downward.
            if (mDirection == DIRECTION_TOP) {
                mWebContainerParams.topMargin = bottom - (int) v;
            } else if (mDirection == DIRECTION_LEFT || mDirection == DIRECTION_RIGHT) {
                // Centered on the arrow, then clamped to 0 at the top and to the window height
                // converted to px at the bottom.
                mWebContainerParams.topMargin = centerY - (int) v / 2;
                if (mWebContainerParams.topMargin < 0) {
                    mWebContainerParams.topMargin = 0;
                } else if (mWebContainerParams.topMargin + (int) v
                        > Dimensions.dp2px(mWindowHeight)) {
                    mWebContainerParams.topMargin = Dimensions.dp2px(mWindowHeight) - (int) v;
                }
            }
            mWebContainerParams.height = (int) v;
            mWebContainer.setLayoutParams(mWebContainerParams);
        });
        // Re-sends the arrow position each frame so the arrow follows the panel while it resizes.
        anim.addUpdateListener(animation -> mFragment.adjustDirectionalArrow(mDirection,
                    mPointerOffset));
        anim.start();
    }

    /**
     * Applies the final geometry at once, then grows the container from 60% scale and zero alpha
     * about a pivot at the arrow, so the panel seems to open out of it.
     */
    private void playShowAnimation() {
        FrameLayout.LayoutParams mWebContainerParams =
                (FrameLayout.LayoutParams) mWebContainer.getLayoutParams();
        mWebContainerParams.setMargins(Dimensions.dp2px(mPanelXOnWindow),
                Dimensions.dp2px(mPanelYOnWindow), 0, 0);
        mWebContainerParams.width = Dimensions.dp2px(mPanelWidth);
        mWebContainerParams.height = Dimensions.dp2px(mPanelHeight);
        mWebContainer.setLayoutParams(mWebContainerParams);

        mWebContainer.setScaleX(0.6f);
        mWebContainer.setScaleY(0.6f);
        mWebContainer.setAlpha(0f);

        // The pivot sits on the arrow's axis, POINTER_PIVOT dp in from the edge that carries the
        // arrow: the bottom for TOP, the top for BOTTOM, the right for LEFT and the left for
        // RIGHT.
        if (mDirection == DIRECTION_TOP) {
            mWebContainer.setPivotX(Dimensions.dp2px(mPointerOffset + WRITING_TOOLS_SHADOW_WIDTH));
            mWebContainer.setPivotY(Dimensions.dp2px(mPanelHeight - POINTER_PIVOT));
        } else if (mDirection == DIRECTION_BOTTOM) {
            mWebContainer.setPivotX(Dimensions.dp2px(mPointerOffset + WRITING_TOOLS_SHADOW_WIDTH));
            mWebContainer.setPivotY(Dimensions.dp2px(POINTER_PIVOT));
        } else if (mDirection == DIRECTION_LEFT) {
            mWebContainer.setPivotX(Dimensions.dp2px(mPanelWidth - POINTER_PIVOT));
            mWebContainer.setPivotY(Dimensions.dp2px(mPointerOffset + WRITING_TOOLS_SHADOW_WIDTH));
        } else {
            mWebContainer.setPivotX(Dimensions.dp2px(POINTER_PIVOT));
            mWebContainer.setPivotY(Dimensions.dp2px(mPointerOffset + WRITING_TOOLS_SHADOW_WIDTH));
        }

        AnimatorSet showAnim = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mWebContainer, "scaleX", 0.6f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mWebContainer, "scaleY", 0.6f, 1f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mWebContainer, "alpha", 0f, 1f);
        showAnim.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        // One spring interpolator drives scale and alpha together.
        showAnim.setInterpolator(new SpringInterpolator(600f, 36f, 1f, 0f, 0.001f));
        showAnim.start();
    }

    /**
     * Draws the panel for a new state. It skips the call when the state equals the last one drawn,
     * uses the entrance animation for state 0 and the height animation for any other state. It
     * reads the geometry fields as they stand, so calculateLayoutParams or updatePanelHeight must
     * run first.
     */
    public void adjustWritingToolsDirectionalPanel(int lastPanelState) {
        if (this.lastPanelState == lastPanelState) {
            return;
        }
        if (lastPanelState == 0) {
            playShowAnimation();
        } else {
            playExpandAnimation();
        }

        // Places the arrow at once; during the height animation it is also refreshed every frame.
        mFragment.adjustDirectionalArrow(mDirection, mPointerOffset);
        LogUtils.info(TAG, "adjustWritingToolsDirectionalPanel leftMargin: " + mPanelXOnWindow
                + ", topMargin: " + mPanelYOnWindow + ", pointerOffset: " + mPointerOffset
                + ", panelHeight: " + mPanelHeight);
        // Recorded only after drawing, so a repeat of the same state is skipped next time.
        this.lastPanelState = lastPanelState;
    }

    /**
     * Runs once per instance, guarded by hasDefaultPosition, to choose the panel's side and
     * default place. With both rects it works from the free space around the content inside the
     * viewport; without them it docks the panel at the bottom center of the window. It ends by
     * clamping through adjustPanelHeightAndOffset and caching the result as the state-6 position.
     */
    public void calculateLayoutParams() {
        if (hasDefaultPosition) {
            return;
        }
        final FragmentActivity mActivity = mFragment.getActivity();
        // Screen height in dp, used only to cap mPanelMaxHeight at half the screen.
        int screenHeight = (int) Dimensions.px2dp(Windows.getScreenHeight(mActivity));

        // requireNonNull throws if the fragment has no activity.
        WindowMetrics metrics = Objects.requireNonNull(mActivity).getWindowManager()
                .getCurrentWindowMetrics();

        Rect contentRectOnWindow = mFragment.getContentRectOnWindow();

        Rect viewPortOnWindow = mFragment.getViewPortOnWindow();

        if (viewPortOnWindow != null) {
            // Max height is the smaller of half the screen and half the viewport, but never below
            // 328 dp; a screen of 800 dp and a viewport of 700 dp give min(400, 350) = 350.
            mPanelMaxHeight = Math.max(Math.min(screenHeight / 2,
                    (int) Dimensions.px2dp(viewPortOnWindow.height() * 0.5f)), WRITING_TOOLS_HEIGHT_DEFAULT);
            mWindowHeight = (int) Dimensions.px2dp(viewPortOnWindow.height());
            mWindowWidth = (int) Dimensions.px2dp(viewPortOnWindow.width());
        } else {
            Log.e(TAG, "calculateLayoutParams mViewPortOnScreen == null");
        }

        if (contentRectOnWindow != null && viewPortOnWindow != null) {
            int statusBarHeight = Windows.getStatusBarHeight();
            // Raises the viewport top to the status bar height in px, so space under the status
            // bar does not count as room above the content.
            if (viewPortOnWindow.top < statusBarHeight) {
                viewPortOnWindow.top = statusBarHeight;
            }
            int availableAbove = (int) Dimensions.px2dp(contentRectOnWindow.top - viewPortOnWindow.top);

            int availableBelow = (int) Dimensions.px2dp(viewPortOnWindow.bottom -
                    contentRectOnWindow.bottom);

            int availableLeft = (int) Dimensions.px2dp(contentRectOnWindow.left - viewPortOnWindow.left);

            int availableRight = (int) Dimensions.px2dp(viewPortOnWindow.right -
                    contentRectOnWindow.right);
            LogUtils.debug(TAG, "calculateLayoutParams: available Above: " +
                    availableAbove + ", Below: " + availableBelow + ", Left:" +
                    availableLeft + ", Right: " + availableRight);
            // Below is preferred, then above, when either side can hold the panel at max height;
            // otherwise the side with the most room wins.
            if (availableBelow >= mPanelMaxHeight) {
                mDirection = DIRECTION_BOTTOM;
            } else if (availableAbove >= mPanelMaxHeight) {
                mDirection = DIRECTION_TOP;
            } else {
                // The list order matches the DIRECTION_* values, so the index of the max is the
                // direction; indexOf finds the first equal value, so ties go to left, then above,
                // then right. Example: left 100, above 150, right 300 and below 200 with max 328
                // give index 2, RIGHT.
                List<Integer> sides = new ArrayList<>(Arrays.asList(availableLeft, availableAbove,
                        availableRight, availableBelow));
                Integer maxValue = Collections.max(sides);
                maxValue.intValue();
                mDirection = sides.indexOf(maxValue);
            }

            switch (mDirection) {
                case DIRECTION_TOP: {
                    // Centered horizontally on the content, with the bottom edge at content top +
                    // POINTER_HEIGHT, since y + 328 = top + 7.
                    mPanelXOnWindow = (int) Dimensions.px2dp(contentRectOnWindow
                            .centerX()) - WRITING_TOOLS_WIDTH / 2;
                    mPanelYOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.top) -
                            WRITING_TOOLS_HEIGHT_DEFAULT + POINTER_HEIGHT;

                    // Keeps the panel bottom at or below mPanelMaxHeight so a later upward growth
                    // to max height leaves y non-negative; with max 350 and height 328, y is
                    // forced to at least 22.
                    if (mPanelYOnWindow + mPanelHeight < mPanelMaxHeight) {
                        mPanelYOnWindow = mPanelMaxHeight - mPanelHeight;
                    }
                    break;
                }
                case DIRECTION_LEFT: {
                    // Solved so that x + (408 - 24) = left - 7, putting the visible right edge
                    // POINTER_HEIGHT dp left of the content.
                    mPanelXOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.left) -
                            (WRITING_TOOLS_WIDTH - shadowWidth) - POINTER_HEIGHT;
                    mPanelYOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.centerY())
                            - (WRITING_TOOLS_HEIGHT_DEFAULT / 2);
                    if (mPanelXOnWindow < 0) {
                        mPanelXOnWindow = 0;
                    }
                    break;
                }
                case DIRECTION_RIGHT: {
                    // Solved so that x + 24 = right + 7, putting the visible left edge
                    // POINTER_HEIGHT dp right of the content.
                    mPanelXOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.right)
                            - shadowWidth + POINTER_HEIGHT;
                    mPanelYOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.centerY()) -
                            (WRITING_TOOLS_HEIGHT_DEFAULT / 2);
                    if (mPanelXOnWindow + mPanelWidth > mWindowWidth) {
                        mPanelXOnWindow = mWindowWidth - mPanelWidth;
                    }
                    break;
                }
                case DIRECTION_BOTTOM: {
                    mPanelXOnWindow = (int) Dimensions.px2dp(contentRectOnWindow
                            .centerX()) - WRITING_TOOLS_WIDTH / 2;
                    // Solved so that y + 24 = bottom + 7, putting the visible top edge
                    // POINTER_HEIGHT dp below the content.
                    mPanelYOnWindow = (int) Dimensions.px2dp(contentRectOnWindow.bottom)
                            - shadowWidth + POINTER_HEIGHT;

                    // Leaves room below for the max height, so a later downward expansion stays
                    // inside the window.
                    if (mPanelYOnWindow + mPanelMaxHeight > mWindowHeight) {
                        mPanelYOnWindow = mWindowHeight - mPanelMaxHeight;
                    }
                    break;
                }
            }
        } else {
            // Fallback when a rect is missing: the window size comes from the WindowMetrics
            // bounds, and the panel is centered horizontally with its top mPanelMaxHeight above
            // the window bottom.
            mDirection = DIRECTION_BOTTOM;
            mWindowHeight = (int) Dimensions.px2dp(metrics.getBounds().height());
            mWindowWidth = (int) Dimensions.px2dp(metrics.getBounds().width());
            mPanelXOnWindow = mWindowWidth / 2 - mPanelWidth / 2;
            // Screen-write mode caps at 534 dp or the window height; otherwise the cap is
            // max(min(screen / 2, 60% of window), 328).
            if (mFragment.isAiScreenWrite()) {
                mPanelMaxHeight = Math.min(WRITING_TOOLS_HEIGHT_SCREEN_WRITE, mWindowHeight);
            } else {
                mPanelMaxHeight = Math.max(Math.min(screenHeight / 2,
                        (int) (mWindowHeight * 0.6f)), WRITING_TOOLS_HEIGHT_DEFAULT);
            }
            mPanelYOnWindow = mWindowHeight - mPanelMaxHeight;
        }

        // Clamping runs before caching, so the stored state-6 geometry already lies inside the
        // window.
        adjustPanelHeightAndOffset();
        mFragment.adjustDirectionalArrow(mDirection, mPointerOffset);
        hasDefaultPosition = true;
        // Cached as state 6, so updatePanelHeight(6) restores this exact geometry from now on.
        mPositionDefault = new int[] {mPanelXOnWindow, mPanelYOnWindow, mPointerOffset,
                mPanelHeight};
        LogUtils.info(TAG, "calculateLayoutParams mPanelXOnWindow: " + mPanelXOnWindow
                + ", mPanelYOnWindow: " + mPanelYOnWindow + ", pointerOffset: " + mPointerOffset
                + ", panelHeight: " + mPanelHeight + " ,mDirection: " + mDirection);
    }

    /**
     * Plays the exit by taking scale from 1 to 0.6 and alpha from 1 to 0 together on separate
     * curves; at the end it exits the fragment and finishes the activity, but only if the fragment
     * is still added and has an activity.
     */
    public void finish() {

        final PathInterpolator shrinkInterpolator = new PathInterpolator(
                0.215f, 0.610f, 0.355f, 1.000f);
        ObjectAnimator scaleXExitAnim = ObjectAnimator.ofFloat(mWebContainer,
                "scaleX", 1f, 0.6f);
        scaleXExitAnim.setInterpolator(shrinkInterpolator);
        ObjectAnimator scaleYExitAnim = ObjectAnimator.ofFloat(mWebContainer,
                "scaleY", 1f, 0.6f);
        scaleYExitAnim.setInterpolator(shrinkInterpolator);

        PathInterpolator alphaInterpolator = new PathInterpolator(
                0.23f, 1f, 0.32f, 1f);
        ObjectAnimator alphaExitAnim = ObjectAnimator.ofFloat(mWebContainer,
                "alpha", 1f, 0f);
        alphaExitAnim.setInterpolator(alphaInterpolator);

        AnimatorSet exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.playTogether(scaleXExitAnim, scaleYExitAnim, alphaExitAnim);
        exitAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Guards against the animation ending after the fragment was detached, when
                // getActivity() returns null.
                if (mFragment != null && mFragment.getActivity() != null
                        && mFragment.isAdded()) {
                    mFragment.exitFragment();
                    mFragment.getActivity().finish();
                }
            }
        });
        exitAnimatorSet.start();
    }

    public int getDirection() {
        return mDirection;
    }

    /**
     * Moves the panel and arrow for a numeric panel state and sets mPanelHeight; it draws nothing,
     * so adjustWritingToolsDirectionalPanel must follow. It handles only states 4, 6, 7 and 9 to
     * 14 and returns untouched on any other. The first visit to a state derives its geometry from
     * the current one and caches it, so the order of first visits fixes where each state is
     * stored; later visits restore the cache.
     */
    public void updatePanelHeight(int panelState) {
        if (panelState != 7 && panelState != 6 && panelState != 4 && panelState != 9
                && panelState != 10 && panelState != 11 && panelState != 12 && panelState != 13
                && panelState != 14) {
            return;
        }
        switch (panelState) {
            // default panel
            case 6: {
                if (hasDefaultPosition) {
                    mPanelXOnWindow = mPositionDefault[0];
                    mPanelYOnWindow = mPositionDefault[1];
                    mPointerOffset = mPositionDefault[2];
                    mPanelHeight = mPositionDefault[3];
                    return;
                }
                // Reached only if calculateLayoutParams has not cached a default yet; it resizes
                // to 328 dp relative to the current state, with LEFT/RIGHT shifting half the
                // change and moving the arrow to match.
                int delta;
                switch (mDirection) {
                    case DIRECTION_TOP: {
                        delta = WRITING_TOOLS_HEIGHT_DEFAULT - mPanelHeight;
                        break;
                    }
                    case DIRECTION_LEFT:
                    case DIRECTION_RIGHT: {
                        delta = (WRITING_TOOLS_HEIGHT_DEFAULT - mPanelHeight) / 2;
                        mPointerOffset = mPointerOffset + delta;
                        break;
                    }
                    case DIRECTION_BOTTOM:
                    default: {
                        delta = 0;
                        break;
                    }
                }
                mPanelYOnWindow = mPanelYOnWindow - delta;
                mPanelHeight = WRITING_TOOLS_HEIGHT_DEFAULT;
                hasDefaultPosition = true;
                mPositionDefault = new int[]{mPanelXOnWindow, mPanelYOnWindow, mPointerOffset,
                        WRITING_TOOLS_HEIGHT_DEFAULT};
                break;
            }
            // select panel
            case 7: {
                if (hasSelectPosition) {
                    mPanelXOnWindow = mPositionSelect[0];
                    mPanelYOnWindow = mPositionSelect[1];
                    mPointerOffset = mPositionSelect[2];
                    mPanelHeight = mPositionSelect[3];
                    return;
                }
                int delta;
                switch (mDirection) {
                    case DIRECTION_TOP: {
                        delta = WRITING_TOOLS_SELECT_HEIGHT - mPanelHeight;
                        break;
                    }
                    case DIRECTION_RIGHT:
                    case DIRECTION_LEFT: {
                        delta = (WRITING_TOOLS_SELECT_HEIGHT - mPanelHeight) / 2;
                        // Example with y 0 and offset 100: the limit is 190 / 2 - 24 = 71, so
                        // delta is -29, the offset becomes 71 and y becomes 29, keeping the
                        // arrow's absolute position y + offset at 100.
                        if (mPanelYOnWindow == 0) {
                            // Panel already at the top: only pull the arrow back inside the panel
                            delta = 0;
                            if (mPointerOffset > WRITING_TOOLS_SELECT_HEIGHT / 2 - WRITING_TOOLS_SHADOW_WIDTH) {
                                delta = WRITING_TOOLS_SELECT_HEIGHT / 2 - WRITING_TOOLS_SHADOW_WIDTH
                                        - mPointerOffset;
                            }
                        }
                        mPointerOffset = mPointerOffset + delta;
                        break;
                    }
                    case DIRECTION_BOTTOM:
                    default: {
                        delta = 0;
                        break;
                    }
                }
                // A negative delta (shrinking) moves the panel down; BOTTOM keeps y because its
                // top edge carries the arrow.
                mPanelYOnWindow = mPanelYOnWindow - delta;
                mPanelHeight = WRITING_TOOLS_SELECT_HEIGHT;
                hasSelectPosition = true;
                mPositionSelect = new int[]{mPanelXOnWindow, mPanelYOnWindow, mPointerOffset,
                        WRITING_TOOLS_SELECT_HEIGHT};
                break;
            }
            // expanded panel
            case 4: {
                if (hasExpandPosition) {
                    mPanelXOnWindow = mPositionExpand[0];
                    mPanelYOnWindow = mPositionExpand[1];
                    mPointerOffset = mPositionExpand[2];
                    mPanelHeight = mPositionExpand[3];
                    return;
                }
                int delta;
                switch (mDirection) {
                    case DIRECTION_TOP: {
                        // Mirrors calculateCreationPanelHeight with the target fixed at
                        // mPanelMaxHeight.
                        delta = mPanelMaxHeight - mPanelHeight;
                        mPanelYOnWindow = mPanelYOnWindow - delta;
                        break;
                    }
                    case DIRECTION_RIGHT:
                    case DIRECTION_LEFT: {
                        delta = (mPanelMaxHeight  - mPanelHeight) / 2;
                        if (mPanelYOnWindow - delta > 0) {
                            mPanelYOnWindow = mPanelYOnWindow - delta;
                            mPointerOffset = mPointerOffset + delta;
                        } else {
                            mPointerOffset = mPointerOffset + mPanelYOnWindow;
                            mPanelYOnWindow = 0;
                        }
                        break;
                    }
                    case DIRECTION_BOTTOM:
                    default: {
                        break;
                    }
                }
                mPanelHeight = mPanelMaxHeight;
                hasExpandPosition = true;
                mPositionExpand = new int[]{mPanelXOnWindow, mPanelYOnWindow, mPointerOffset,
                        mPanelHeight};
                break;
            }
            // creation panel
            case 9: {
                if (hasCreationPosition) {
                    mPanelXOnWindow = mPositionCreation[0];
                    mPanelYOnWindow = mPositionCreation[1];
                    mPointerOffset = mPositionCreation[2];
                    mPanelHeight = mPositionCreation[3];
                    return;
                }
                // The height is capped at mPanelMaxHeight before the panel moves, and the cache
                // stores the capped value.
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_CREATION);
                hasCreationPosition = true;
                mPositionCreation = new int[]{mPanelXOnWindow, mPanelYOnWindow, mPointerOffset,
                        mPanelHeight};
                break;
            }
            // creation panel, two lines
            case 10: {
                if (hasCreationPositionTwoLine) {
                    mPanelXOnWindow = mPositionCreationTwoLine[0];
                    mPanelYOnWindow = mPositionCreationTwoLine[1];
                    mPointerOffset = mPositionCreationTwoLine[2];
                    mPanelHeight = mPositionCreationTwoLine[3];
                    return;
                }
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_CREATION_TWO_LINE);
                hasCreationPositionTwoLine = true;
                mPositionCreationTwoLine = new int[]{mPanelXOnWindow, mPanelYOnWindow,
                        mPointerOffset, mPanelHeight};
                break;
            }
            // creation panel, three lines
            case 11: {
                if (hasCreationPositionThreeLine) {
                    mPanelXOnWindow = mPositionCreationThreeLine[0];
                    mPanelYOnWindow = mPositionCreationThreeLine[1];
                    mPointerOffset = mPositionCreationThreeLine[2];
                    mPanelHeight = mPositionCreationThreeLine[3];
                    return;
                }
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_CREATION_THREE_LINE);
                hasCreationPositionThreeLine = true;
                mPositionCreationThreeLine = new int[]{mPanelXOnWindow, mPanelYOnWindow,
                        mPointerOffset, mPanelHeight};
                break;
            }
            // creation panel, four lines
            case 12: {
                if (hasCreationPositionFourLine) {
                    mPanelXOnWindow = mPositionCreationFourLine[0];
                    mPanelYOnWindow = mPositionCreationFourLine[1];
                    mPointerOffset = mPositionCreationFourLine[2];
                    mPanelHeight = mPositionCreationFourLine[3];
                    return;
                }
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_CREATION_FOUR_LINE);
                hasCreationPositionFourLine = true;
                mPositionCreationFourLine = new int[]{mPanelXOnWindow, mPanelYOnWindow,
                        mPointerOffset, mPanelHeight};
                break;
            }
            // screen write panel
            case 14: {
                if (hasScreenWrite) {
                    mPanelXOnWindow = mPositionScreenWrite[0];
                    mPanelYOnWindow = mPositionScreenWrite[1];
                    mPointerOffset = mPositionScreenWrite[2];
                    mPanelHeight = mPositionScreenWrite[3];
                    return;
                }
                // Goes through the creation path with 534 dp, so the result is still no taller
                // than mPanelMaxHeight.
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_SCREEN_WRITE);
                hasScreenWrite = true;
                mPositionScreenWrite = new int[]{mPanelXOnWindow, mPanelYOnWindow,
                        mPointerOffset, mPanelHeight};
                break;
            }
            // creation panel, five lines
            default: {
                if (hasCreationPositionFiveLine) {
                    mPanelXOnWindow = mPositionCreationFiveLine[0];
                    mPanelYOnWindow = mPositionCreationFiveLine[1];
                    mPointerOffset = mPositionCreationFiveLine[2];
                    mPanelHeight = mPositionCreationFiveLine[3];
                    return;
                }
                mPanelHeight = calculateCreationPanelHeight(panelState,
                        WRITING_TOOLS_HEIGHT_CREATION_FIVE_LINE);
                hasCreationPositionFiveLine = true;
                mPositionCreationFiveLine = new int[]{mPanelXOnWindow, mPanelYOnWindow,
                        mPointerOffset, mPanelHeight};
                break;
            }
        }
    }

}
