package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

/**
 * The blur pattern's controller (kit code missing from this copy). It decides when the top and bottom bars are
 * "blurred": the top one while the scrollable content runs under it (the content can scroll up), the bottom one while
 * content lies below it (the content can scroll down). The device's blur renderer is not present, so a blurred bar
 * shows its mask colour at the mask alpha instead of a blur, and an unblurred bar its original background; the
 * pattern's blur callback hears each change. A bar whose blur is disabled keeps its original background and draws no
 * divider; a state set by the user (setBlurred...) holds until updateBlurState is asked for again.
 */
public class HnBlurController {
    private static final int UNSET = -1;

    private final Context context;

    private HnBlurBasePattern pattern;

    private HnBlurTopContainer topContainer;

    private HnBlurBottomContainer bottomContainer;

    private ViewGroup scrollableView;

    private View contentHeader;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::updateBlurState;

    private int blurType;

    private boolean isBlurEnabled = true;

    private boolean isTopBlurEnabled = true;

    private boolean isBottomBlurEnabled = true;

    private boolean isTopBlurred;

    private boolean isBottomBlurred;

    private int userTopBlurred = UNSET;

    private int userBottomBlurred = UNSET;

    private int topMaskColor = Color.WHITE;

    private int bottomMaskColor = Color.WHITE;

    private float topMaskAlpha = 1f;

    private float bottomMaskAlpha = 1f;

    private int topHeight;

    private int scrollTopDistance;

    private int contentHeight;

    private final Rect blurRect = new Rect();

    /** 1 while the top bar shows its blurred state, else 0; the pattern sums these over its controllers. */
    int mTopBlurStateAsInt;

    /** 1 while the bottom bar shows its blurred state, else 0. */
    int mBottomBlurStateAsInt;

    /** Whether the top bar's background follows the current state; cleared to have it set again (e.g. after a configuration change). */
    boolean mIsTopHasUpdated;

    /** The same for the bottom bar. */
    boolean mIsBottomHasUpdated;

    public HnBlurController(Context context) {
        this.context = context;
    }

    void bindContainers(HnBlurBasePattern pattern, HnBlurTopContainer top, HnBlurBottomContainer bottom) {
        this.pattern = pattern;
        this.topContainer = top;
        this.bottomContainer = bottom;
        updateContainerBlurState();
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public boolean isDeviceBlurAbilityOn() {
        return HnBlurSwitch.isDeviceBlurAbilityOn(context);
    }

    public boolean isBlurEnabled() {
        return isBlurEnabled;
    }

    /** Turns blur on or off for both bars; with {@code isApply} the bars show the change at once. */
    public void setBlurEnabled(boolean isEnabled, boolean isApply) {
        isBlurEnabled = isEnabled;
        if (isApply) {
            updateContainerBlurState();
        }
    }

    public boolean isTopBlurEnabled() {
        return isBlurEnabled && isTopBlurEnabled;
    }

    public void setTopBlurEnabled(boolean isEnabled) {
        isTopBlurEnabled = isEnabled;
        updateContainerBlurState();
    }

    public boolean isBottomBlurEnabled() {
        return isBlurEnabled && isBottomBlurEnabled;
    }

    /** Turns the bottom bar's blur on or off; with {@code isForce} the bar is redrawn even when nothing changed. */
    public void applyBottomBlurEnabled(boolean isEnabled, boolean isForce) {
        boolean isChanged = isBottomBlurEnabled != isEnabled;
        isBottomBlurEnabled = isEnabled;
        if (isChanged || isForce) {
            updateContainerBlurState();
        }
    }

    public void setBlurMaskColor(int topColor, int bottomColor) {
        topMaskColor = topColor;
        bottomMaskColor = bottomColor;
        updateContainerBlurState();
    }

    public void setTopBlurMaskColor(int color) {
        topMaskColor = color;
        updateContainerBlurState();
    }

    public void setBottomBlurMaskColor(int color, boolean isApply) {
        bottomMaskColor = color;
        if (isApply) {
            updateContainerBlurState();
        }
    }

    public void setBlurMaskColorAlpha(float topAlpha, float bottomAlpha) {
        topMaskAlpha = topAlpha;
        bottomMaskAlpha = bottomAlpha;
        updateContainerBlurState();
    }

    public boolean isTopBlurred() {
        return isTopBlurred;
    }

    public void setTopBlurred(boolean isBlurred) {
        userTopBlurred = isBlurred ? 1 : 0;
        applyBlurred(isBlurred, isBottomBlurred);
    }

    public void setBottomBlurred(boolean isBlurred) {
        userBottomBlurred = isBlurred ? 1 : 0;
        applyBlurred(isTopBlurred, isBlurred);
    }

    public void setBlurred(boolean isBlurred) {
        userTopBlurred = isBlurred ? 1 : 0;
        userBottomBlurred = userTopBlurred;
        applyBlurred(isBlurred, isBlurred);
    }

    /** Sets each bar's blurred state: 1 blurred, 0 not, any other value leaves that bar to the scroll position. */
    public void setBlurred(int isTop, int isBottom) {
        userTopBlurred = isTop == 0 || isTop == 1 ? isTop : UNSET;
        userBottomBlurred = isBottom == 0 || isBottom == 1 ? isBottom : UNSET;
        updateBlurState();
    }

    public boolean isDrawTopDivider() {
        return isTopBlurEnabled() && isTopBlurred;
    }

    public boolean isDrawBottomDivider() {
        return isBottomBlurEnabled() && isBottomBlurred;
    }

    public void setBlurContentHeader(View header) {
        contentHeader = header;
        updateBlurState();
    }

    public void setTopHeight(int height) {
        topHeight = height;
    }

    public void setScrollTopDistance(int distance) {
        scrollTopDistance = distance;
        updateBlurState();
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    public void setBlurRect(Rect rect) {
        if (rect == null) {
            blurRect.setEmpty();
        } else {
            blurRect.set(rect);
        }
    }

    public Rect getBlurRect() {
        return new Rect(blurRect);
    }

    /** Follows {@code view}'s scrolling; null stops following. */
    public void setScrollableView(ViewGroup view) {
        if (scrollableView != null) {
            scrollableView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        scrollableView = view;
        if (view != null) {
            view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
        updateBlurState();
    }

    /** Works the blurred states out again from the scroll position, and from any state the user set. */
    public void updateBlurState() {
        boolean isTop = isTopBlurred;
        boolean isBottom = isBottomBlurred;
        if (scrollableView != null) {
            boolean isUnderHeader = contentHeader != null && contentHeader.getBottom() + scrollTopDistance < 0;
            isTop = scrollableView.canScrollVertically(-1) || isUnderHeader;
            isBottom = scrollableView.canScrollVertically(1);
        }
        if (userTopBlurred != UNSET) {
            isTop = userTopBlurred == 1;
        }
        if (userBottomBlurred != UNSET) {
            isBottom = userBottomBlurred == 1;
        }
        applyBlurred(isTop, isBottom);
    }

    public void updateControllerParams() {
        updateBlurState();
    }

    public void updateBlurArea() {
        updateContainerBlurState();
    }

    private void applyBlurred(boolean isTop, boolean isBottom) {
        boolean isTopChanged = isTop != isTopBlurred;
        boolean isBottomChanged = isBottom != isBottomBlurred;
        isTopBlurred = isTop;
        isBottomBlurred = isBottom;
        if (isTopChanged || isBottomChanged || !mIsTopHasUpdated || !mIsBottomHasUpdated) {
            updateContainerBlurState();
        }
        HnBlurCallBack callBack = pattern == null ? null : pattern.mBlurCallBack;
        if (callBack == null) {
            return;
        }
        if (isTopChanged) {
            if (isTop) {
                callBack.topBlurEnabled();
            } else {
                callBack.topBlurDisabled();
            }
        }
        if (isBottomChanged) {
            if (isBottom) {
                callBack.bottomBlurEnabled();
            } else {
                callBack.bottomBlurDisabled();
            }
        }
    }

    /** Gives each bar the background that goes with its state. */
    public void updateContainerBlurState() {
        mTopBlurStateAsInt = isTopBlurEnabled() && isTopBlurred ? 1 : 0;
        mBottomBlurStateAsInt = isBottomBlurEnabled() && isBottomBlurred ? 1 : 0;
        if (topContainer != null) {
            mIsTopHasUpdated = true;
            if (isTopBlurEnabled() && isTopBlurred) {
                topContainer.mBlurredBackground = new ColorDrawable(withAlpha(topMaskColor, topMaskAlpha));
                topContainer.setBackground(topContainer.mBlurredBackground);
            } else {
                topContainer.setBackground(topContainer.mOriginalBackground);
            }
            topContainer.invalidate();
        }
        if (bottomContainer != null) {
            mIsBottomHasUpdated = true;
            if (isBottomBlurEnabled() && isBottomBlurred) {
                bottomContainer.mBlurredBackground = new ColorDrawable(withAlpha(bottomMaskColor, bottomMaskAlpha));
                bottomContainer.setBackground(bottomContainer.mBlurredBackground);
            } else {
                bottomContainer.setBackground(bottomContainer.mOriginalBackground);
            }
            bottomContainer.invalidate();
        }
    }

    private static int withAlpha(int color, float alpha) {
        int value = Math.round(Color.alpha(color) * Math.max(0f, Math.min(alpha, 1f)));
        return Color.argb(value, Color.red(color), Color.green(color), Color.blue(color));
    }
}
