/*
 * Hosts a content view under a top container, a bottom container and an optional mask container,
 * and keeps the content clear of system bars, cutouts and the containers themselves. A
 * window-insets listener feeds computeAroundPadding, which stores per-side avoidance values in
 * PageSaverManager and requests a layout only when the filtered values change. onMeasure applies
 * those values as container padding, measures the top and then the bottom container, and pads the
 * scrollable views by the container heights. onLayout places the children, refreshes one or two
 * HnBlurController instances, and can scroll the scrollable view back by the padding change, using
 * a recorded anchor item. The top and bottom containers are picked up by addView, and the
 * controllers are bound only after both are present; onMeasure reads topContainer directly.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are sorted by type in instantiateChild. Any child that is not a top, bottom or mask
 * container becomes contentView, so the most recently added plain child is the one that gets
 * measured and padded.
 */
public class HnBlurBasePattern extends ViewGroup {
    private static final String TAG = "HnBlurBasePattern";
    /**
     * Drawing positions used as keys of drawingOrders: content is drawn at position 0, bottom at
     * 1, top at 2 and the mask at 3, so the mask paints over everything and the top container
     * paints over the bottom one.
     */
    private static final int CONTENT_DRAW_ORDER = 0;
    public static final float CONTENT_HEADER_TRANSLATION_Z = 0.01f;
    private static final int BOTTOM_DRAW_ORDER = 1;
    public static final int DEFAULT_TYPE = 0;
    private static final int TOP_DRAW_ORDER = 2;
    private static final int MASK_DRAW_ORDER = 3;
    /**
     * These values serve both as screen rotations and as statusBarLandscapeMode values
     * (ROTATION_90 means the landscape status bar is shown, ROTATION_180 means it is hidden); the
     * remaining rotation is written as the literal 3 further down.
     */
    private static final int ROTATION_90 = 1;
    private static final int ROTATION_180 = 2;
    private static final int ROTATION_0 = 0;
    /**
     * Returned by getActivityWindowMode when no mode could be read, and treated as unsupported by
     * isSupportedWindowMode.
     */
    public static final int INVALID_VALUE = -1;
    private static final int DEFAULT_LAYOUT_STATE = 0;
    private static final int ALTERNATE_LAYOUT_STATE = 1;
    private static final float DEFAULT_MASK_ALPHA = 0.82f;
    public static final int LARGE_TITLE_TYPE = 1;
    /**
     * Window mode values compared against the result of getActivityWindowMode.
     */
    private static final int WINDOW_MODE_SPLIT_SCREEN = 102;
    private static final int WINDOW_MODE_FULLSCREEN = 1;
    private static final int WINDOW_MODE_FLOATING = 105;
    private static final String ACTIVITY_CLASS_NAME = "android.app.Activity";
    private static final String ACTIVITY_MANAGER_EX_CLASS_NAME = "com.hihonor.android.app.ActivityManagerEx";
    private static final String GET_ACTIVITY_WINDOW_MODE_METHOD = "getActivityWindowMode";
    /**
     * Either DEFAULT_TYPE or LARGE_TITLE_TYPE. In large-title mode the top container is measured
     * to 0x0 and scrollable views keep their own top padding instead of the top container height.
     */
    protected int mPatternType = 0;
    /**
     * These three hold a running maximum during one onMeasure pass, filled by measureChildView,
     * and are reset at the start of each pass.
     */
    private int contentMeasuredWidth;
    private int contentMeasuredHeight;
    private int contentMeasuredState;
    /**
     * Read once in initAttributes; used as the top container padding only when pageSaver is null
     * and vertical avoidance is on.
     */
    private int statusBarHeight;
    private int defaultBlurType;
    private int blurType;
    private boolean blurEnabled;
    private boolean bottomUseTransparentNav;
    private Context context;
    private float topCornerRadius;
    private float bottomCornerRadius;
    private List<HnBlurHeaderFrameLayoutListener> headerFrameLayoutListeners;
    private int topBlurMaskColor;
    /**
     * -1 means "use the measured container height": the top container height for the top padding
     * and the bottom container height for the bottom padding, both applied in
     * setViewPaddingParams.
     */
    private int scrollableViewPaddingTop = -1;
    private int scrollableViewPaddingBottom = -1;
    /**
     * The difference currentScrollPaddingTop - initialScrollPaddingTop is the scroll delta that
     * onLayout gives back to the scrollable view once its top padding has changed.
     */
    private int currentScrollPaddingTop;
    private int initialScrollPaddingTop;
    /**
     * When true, the caller has set the blur state directly, and applyBlurStateCounts skips
     * recounting container blur states on layout.
     */
    protected boolean mIsSetBlurState;
    private float topMaskColorAlpha;
    private int bottomBlurMaskColor;
    private float bottomMaskColorAlpha;
    /**
     * Read from attributes before initBlurControllers runs; when true no second controller exists
     * and setScrollableViews does nothing.
     */
    private boolean singleScrollable;
    private boolean setInsetsListenerOnPattern;
    private boolean forbidDrawTopDivider;
    /**
     * Key into fragmentInfos used by getCurContentHeader to find the header whose blur area
     * replaces the top container.
     */
    private int curFragmentPosition = 0;
    /**
     * 0 means the system-window top inset is used in landscape; setShowStatusBarLandscape switches
     * it to ROTATION_90 (bar shown) or ROTATION_180 (top forced to 0).
     */
    private int statusBarLandscapeMode = 0;
    private boolean avoidSplitBar = false;
    /**
     * The need* and avoid* flags are only combined when read, in the PageSaverManager getters: for
     * example, the top side is avoided only when both needAvoidVertical and avoidTop are true.
     */
    private boolean needAvoidHorizontal = true;
    private boolean needAvoidHorizontalWhenSplit = true;
    private boolean needAvoidVertical = true;
    private boolean avoidLeft = true;
    private boolean avoidTop = true;
    private boolean avoidRight = true;
    private boolean avoidBottom = true;
    /**
     * When true, setBottomContainerPadding keeps the bottom container's existing bottom padding
     * instead of applying the navigation-bar avoidance.
     */
    private boolean manualBottomPadding = false;
    /**
     * When true, and no search view exists, the mask is laid out below the full measured top
     * container.
     */
    private boolean maskAvoidTopContainer = false;

    /**
     * checkLayoutParams accepts only this type, so addView converts any other params through
     * generateLayoutParams before the child is added.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
    /**
     * Created by initWindowInsetsListener for an Activity context or lazily by
     * computeAroundPadding. While it is null, the padding methods fall back to each view's own
     * padding and the cached bar heights.
     */
    private PageSaverManager pageSaver;
    /**
     * Null when singleScrollable is true; code that touches it checks for null or runs only in the
     * multi-scrollable path.
     */
    private HnBlurController secondBlurController;
    private boolean maskAvoidBottomContainer = false;
    private boolean enableTopContainerOriginPadding = false;
    private boolean avoidWaterfall = true;
    private boolean scrollBarNeedAvoidRight = true;
    /**
     * Obtained from the bottom container when it is added. While it is null, the
     * transparent-navigation checks are skipped and useTransparentNav does nothing.
     */
    private NavBarBlurHelper navBarHelper;
    private View contentView;
    private HnBlurTopContainer topContainer;
    private HnBlurBottomContainer bottomContainer;
    private HnBlurMaskContainer maskContainer;
    private Drawable divider;
    private View scrollableView;
    private HwSwipeRefreshLayout swipeRefreshLayout;
    private HnBlurController blurController;
    /**
     * Package-private so KeyboardHeightListener can report keyboard heights through it.
     */
    BottomInsetsHeightCallback bottomInsetsHeightCallback;
    /**
     * The avoidance values last applied, so updatePaddingRect requests a layout only when one of
     * the four sides actually changes.
     */
    private Rect lastPaddingRect;
    private View scrollbarView;
    private View curContentHeader;
    private boolean childContrastEnhance;
    protected HnWebViewBlurCallBack mWebViewBlurCallBack;
    private HnContainerMeasuredCallBack containerMeasuredCallBack;
    protected boolean mIsSetTopBlurState;
    protected boolean mIsSetBottomBlurState;
    boolean ignoreNullScrollView;
    private Rect dividerBounds = new Rect();
    /**
     * Maps a drawing position to the child index recorded when that container was added;
     * getChildDrawingOrder falls back to the default order for positions with no entry.
     */
    private Map<Integer, Integer> drawingOrders = new HashMap<>();
    /**
     * Keyed by fragment position; cleared on detach, so headers have to be registered again after
     * reattaching.
     */
    private Map<Integer, HnBlurFragmentInfo> fragmentInfos = new HashMap<>();
    private boolean clearContentViewPaddingH = false;
    private boolean adjustsForWindowInsets = true;
    private boolean adjustScrollableViewPosition = false;
    private View scrollableView2;
    private boolean enableWindowInsetsListener = true;
    private boolean searchViewAutoHide = false;
    /**
     * Package-private: used as the bottom padding fallback when pageSaver is null, and subtracted
     * by KeyboardHeightListener unless legacyNavMode is set.
     */
    int navigationBarHeight;
    private boolean enableScrollAdjust = true;
    private int anchorPosition;
    boolean legacyNavMode;
    protected HnBlurCallBack mBlurCallBack;
    /**
     * The view whose horizontal padding follows the avoidance values; it defaults to the first
     * content view added and can be replaced with setPaddingContentView.
     */
    private View paddingContentView;
    private View paddingForView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * One shared instance, so setSearchCeilingAnim can remove it before adding it again and it is
     * never registered twice on the same search view.
     */
    private final View.OnLayoutChangeListener searchViewLayoutListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    notifySearchViewLayoutChange();
                }
            };

    private LayoutInflater layoutInflater;

    /**
     * Top position and adapter position of the first visible item, captured when the scrollable
     * padding changes; checkAnchorPosition uses them to measure how far the content has already
     * moved.
     */
    private int anchorChildTop;
    private View anchorView;

    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    /**
     * Falls through to the three-argument constructor with the pattern's default style attribute.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * Asks the widget instantiator for the class name matching the current device type and creates
     * it; returns null when the created object is not an HnBlurBasePattern.
     */
    public static HnBlurBasePattern instantiate(Context context) {
        Object object = HwWidgetInstantiator.instantiate(context, HwWidgetInstantiator
                .getDeviceClassName(context, HnBlurBasePattern.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)), HnBlurBasePattern.class);
        return (object instanceof HnBlurBasePattern) ? (HnBlurBasePattern) object : null;
    }

    /**
     * The order matters: initAttributes sets context, singleScrollable and the listener flags that
     * initWindowInsetsListener and initBlurControllers read right after it.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        initWindowInsetsListener();
        layoutInflater = LayoutInflater.from(context);

        initBlurControllers();
    }

    private boolean isSplitScreenMode(int mode) {
        return mode == WINDOW_MODE_SPLIT_SCREEN;
    }

    /**
     * True only for modes other than WINDOW_MODE_FULLSCREEN, INVALID_VALUE,
     * WINDOW_MODE_SPLIT_SCREEN and WINDOW_MODE_FLOATING; for example 102 gives false.
     */
    private boolean isSupportedWindowMode(int mode) {
        if (mode == WINDOW_MODE_FULLSCREEN) {
            return false;
        }
        return !(mode == INVALID_VALUE || mode == WINDOW_MODE_SPLIT_SCREEN
                || mode == WINDOW_MODE_FLOATING);
    }

    private boolean isSupportedWindowMode(Context context) {
        return isSupportedWindowMode(getActivityWindowMode(context, true));
    }

    private boolean isSplitScreenMode(Context context) {
        return isSplitScreenMode(getActivityWindowMode(context, true));
    }

    private int getActivityWindowMode(Context context) {
        return getActivityWindowMode(context, false);
    }

    // Queries the window mode of the activity through ActivityManagerEx; -1 when it is not available.
    private int getActivityWindowMode(Context context, boolean flag) {
        // The mode is read through a static reflective call that takes the Activity as its single
        // argument; a non-Activity context, a missing Activity class or a non-Integer result all
        // give INVALID_VALUE.
        if (!(context instanceof Activity)) {
            return INVALID_VALUE;
        }
        Object[] args = {(Activity) context};
        Object windowMode;
        try {
            windowMode = HwReflectUtil.callMethod(null, GET_ACTIVITY_WINDOW_MODE_METHOD,
                    new Class[]{Class.forName(ACTIVITY_CLASS_NAME)}, args, ACTIVITY_MANAGER_EX_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return INVALID_VALUE;
        }
        if (!(windowMode instanceof Integer)) {
            return INVALID_VALUE;
        }
        return (Integer) windowMode;
    }

    /**
     * Only when avoidSplitBar is set and the window mode is supported: raises the stored top to at
     * least the status bar height. For example, a stored top of 0 and a status bar of 80 store 80.
     * Because getTop returns 0 while top avoidance is off, the raw top is then overwritten with
     * the status bar height.
     */
    private void applyStatusBarAvoid() {
        if (!avoidSplitBar || !isSupportedWindowMode(context)) {
            return;
        }
        pageSaver.setTop(Math.max(pageSaver.getTop(), HnPatternHelper.getStatusBarHeight(context)));
    }

    /**
     * singleScrollable must already hold its attribute value here, because it decides whether the
     * second controller is created.
     */
    private void initBlurControllers() {
        blurController = new HnBlurController(context);
        if (!singleScrollable) {
            secondBlurController = new HnBlurController(context);
        }
    }

    /**
     * The listener is installed only for an Activity context, either on this view or on the
     * window's decor view depending on the attribute. In every other case pageSaver stays null
     * until computeAroundPadding creates it.
     */
    private void initWindowInsetsListener() {
        final View.OnApplyWindowInsetsListener listenerInsets = this::onApplyInsets;
        if (enableWindowInsetsListener && context instanceof Activity) {
            pageSaver = new PageSaverManager();
            if (setInsetsListenerOnPattern) {
                setOnApplyWindowInsetsListener(listenerInsets);
            } else {
                ((Activity) context).getWindow()
                        .getDecorView()
                        .setOnApplyWindowInsetsListener(listenerInsets);
            }
        }
    }

    /**
     * Called from setViewPaddingParams the first time the scrollable view's top padding changes.
     * It remembers the first child, its current top and its adapter or list position, so the later
     * scroll correction can subtract any movement the list already made by itself.
     */
    private void recordAnchor() {
        if (scrollableView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) scrollableView;
            if (viewGroup.getChildCount() > 0) {
                anchorView = viewGroup.getChildAt(0);
                anchorChildTop = anchorView.getTop();
                HnLogger.info(TAG, "anchorView: " + anchorView);
                if (scrollableView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) scrollableView;
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchorView);
                    if (holder != null) {
                        // If the holder is null, anchorPosition keeps its previous value.
                        // getAdapterPosition can return RecyclerView.NO_POSITION, which then makes
                        // checkAnchorPosition treat the binding as changed.
                        anchorPosition = holder.getAdapterPosition();
                    }
                    HnLogger.info(TAG, "recyclerView holder:" + holder + " anchorPosition:"
                            + anchorPosition);
                } else if (scrollableView instanceof ListView) {
                    ListView listView = (ListView) scrollableView;
                    anchorPosition = listView.getPositionForView(anchorView);
                    HnLogger.info(TAG, "listview anchorPosition:" + anchorPosition);
                }
            }
        }
    }

    /**
     * Compares the filtered avoidance values with the last applied ones and requests a layout only
     * on a difference, so repeated identical insets do not trigger a relayout loop.
     */
    private void updatePaddingRect() {
        if (lastPaddingRect == null) {
            lastPaddingRect = new Rect();
        }
        if (!(lastPaddingRect.left == pageSaver.getLeft()
                && lastPaddingRect.top == pageSaver.getTop()
                && lastPaddingRect.right == pageSaver.getRight()
                && lastPaddingRect.bottom == pageSaver.getBottom())) {
            lastPaddingRect.left = pageSaver.getLeft();
            lastPaddingRect.top = pageSaver.getTop();
            lastPaddingRect.right = pageSaver.getRight();
            lastPaddingRect.bottom = pageSaver.getBottom();
            requestLayout();
        }
    }

    /**
     * Vertical padding is kept from the view itself, and only the horizontal sides follow the
     * avoidance values. clearContentViewPaddingH then zeroes them, which takes priority even when
     * a cutout inset exists.
     */
    private void setContentViewPadding() {
        Rect paddingRect = new Rect();
        if (paddingContentView == null) {
            HnLogger.warning(TAG, "setContentViewPadding,mPaddingContentView is null.");
            return;
        }
        paddingRect.top = paddingContentView.getPaddingTop();
        paddingRect.bottom = paddingContentView.getPaddingBottom();
        if (pageSaver != null) {
            paddingRect.left = pageSaver.getLeft();
            paddingRect.right = pageSaver.getRight();
        } else {
            paddingRect.left = paddingContentView.getPaddingLeft();
            paddingRect.right = paddingContentView.getPaddingRight();
        }

        if (clearContentViewPaddingH) {
            paddingRect.left = 0;
            paddingRect.right = 0;
        }
        // setPadding is called only when the helper reports a difference, which avoids a needless
        // relayout from inside the measure pass.
        if (HnPatternHelper.checkPaddingChanged(paddingContentView, paddingRect.left,
                paddingRect.top, paddingRect.right, paddingRect.bottom)) {
            paddingContentView.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "ContentView:paddingLeft:" + paddingRect.left
                + "paddingTop:" + paddingRect.top
                + "paddingRight:" + paddingRect.right
                + "paddingBottom:" + paddingRect.bottom);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams defaultLayoutParams) {
        return new LayoutParams(defaultLayoutParams);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Bottom padding stays as set on the container. With pageSaver present, the top comes from the
     * avoidance value unless enableTopContainerOriginPadding keeps the container's own top.
     * Without pageSaver, the cached status bar height is used when vertical avoidance is on.
     */
    private void setTopContainerPadding() {
        Rect paddingRect = new Rect();
        if (topContainer == null) {
            HnLogger.warning(TAG, "setTopContainerPadding,mTopContainer is null.");
            return;
        }
        paddingRect.bottom = topContainer.getPaddingBottom();
        if (pageSaver != null) {
            paddingRect.left = pageSaver.getLeft();
            paddingRect.top = enableTopContainerOriginPadding
                    ? topContainer.getPaddingTop() : pageSaver.getTop();
            paddingRect.right = pageSaver.getRight();
        } else {
            paddingRect.left = topContainer.getPaddingLeft();
            if (needAvoidVertical) {
                paddingRect.top = statusBarHeight;
            } else {
                paddingRect.top = topContainer.getPaddingTop();
            }
            paddingRect.right = topContainer.getPaddingRight();
        }

        if (HnPatternHelper.checkPaddingChanged(topContainer, paddingRect.left, paddingRect.top,
                paddingRect.right, paddingRect.bottom)) {
            topContainer.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "TopContainer:paddingLeft:" + paddingRect.left
                + "paddingTop:" + paddingRect.top
                + "paddingRight:" + paddingRect.right
                + "paddingBottom:" + paddingRect.bottom);
    }

    /**
     * Mirrors setTopContainerPadding for the bottom edge. Without pageSaver the cached navigation
     * bar height is used, and manualBottomPadding finally restores the container's own bottom
     * padding whichever branch ran.
     */
    private void setBottomContainerPadding() {
        Rect paddingRect = new Rect();
        if (bottomContainer == null) {
            HnLogger.warning(TAG, "setBottomContainerPadding,mBottomContainer is null.");
            return;
        }
        paddingRect.top = bottomContainer.getPaddingTop();
        if (pageSaver != null) {
            paddingRect.left = pageSaver.getLeft();
            paddingRect.right = pageSaver.getRight();
            paddingRect.bottom = pageSaver.getBottom();
        } else {
            paddingRect.left = bottomContainer.getPaddingLeft();
            paddingRect.right = bottomContainer.getPaddingRight();
            if (needAvoidVertical) {
                paddingRect.bottom = navigationBarHeight;
            } else {
                paddingRect.bottom = bottomContainer.getPaddingBottom();
            }
        }

        if (manualBottomPadding) {
            paddingRect.bottom = bottomContainer.getPaddingBottom();
        }
        if (HnPatternHelper.checkPaddingChanged(bottomContainer, paddingRect.left, paddingRect.top,
                paddingRect.right, paddingRect.bottom)) {
            bottomContainer.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "BottomContainer:paddingLeft:" + paddingRect.left
                + "paddingTop:" + paddingRect.top
                + "paddingRight:" + paddingRect.right
                + "paddingBottom:" + paddingRect.bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (blurController != null) {
            if (secondBlurController == null) {
                if (blurController.isDrawTopDivider() && !forbidDrawTopDivider) {
                    drawBottomDivider(canvas);
                }
            } else if ((blurController.isDrawTopDivider() && !forbidDrawTopDivider)
                    || (secondBlurController.isDrawTopDivider() && !forbidDrawTopDivider)) {
                drawBottomDivider(canvas);
            }
        }
    }

    /**
     * The header may be null when no info is registered for the position; both controllers receive
     * the same header.
     */
    public void setCurFragmentPosition(int fragmentPosition) {
        this.curFragmentPosition = fragmentPosition;
        curContentHeader = getCurContentHeader();
        blurController.setBlurContentHeader(curContentHeader);
        if (secondBlurController != null) {
            secondBlurController.setBlurContentHeader(curContentHeader);
        }
        HnPatternHelper.printDebugLog(TAG, "setCurFragmentPosition: mCurFragmentPosition="
                + curFragmentPosition);
    }

    public String getHonorWidgetName() {
        return HnBlurBasePattern.class.getName();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (blurController != null) {
            blurController.mIsTopHasUpdated = false;
            blurController.mIsBottomHasUpdated = false;
        }
    }

    /**
     * Recounts blur states unless the caller fixed them. Each container counter is reset, then
     * gets the top or bottom state of each controller added to it; for example, two controllers
     * both reporting a blurred top give the top container a count of 2. Both containers must
     * already exist.
     */
    private void applyBlurStateCounts() {
        if (!mIsSetBlurState) {
            topContainer.mCountableBlurState = 0;
            bottomContainer.mCountableBlurState = 0;
            blurController.updateContainerBlurState();
            blurController.updateControllerParams();
            topContainer.mCountableBlurState += blurController.mTopBlurStateAsInt;
            bottomContainer.mCountableBlurState += blurController.mBottomBlurStateAsInt;
            if (secondBlurController != null) {
                secondBlurController.updateContainerBlurState();
                secondBlurController.updateControllerParams();
                topContainer.mCountableBlurState += secondBlurController.mTopBlurStateAsInt;
                bottomContainer.mCountableBlurState += secondBlurController.mBottomBlurStateAsInt;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        getPaddingRight();
        // For example, a height of 2000 with no bottom padding and a 200-pixel bottom container
        // with no margin places the container at top 1800.
        int contentBottom = bottom - top - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int childLeft = paddingLeft + lp.leftMargin;
                int childTop;
                if (child == bottomContainer) {
                    childTop = contentBottom - height - lp.bottomMargin;
                } else {
                    if (child == maskContainer) {
                        // A search view in the top pattern takes priority over
                        // maskAvoidTopContainer; in that case the mask starts below the search
                        // view height plus the top container's top padding.
                        if (topContainer.getTopPattern() != null
                                && topContainer.getTopPattern().getSearchView() != null) {
                            childTop = paddingTop + lp.topMargin
                                    + topContainer.getTopPattern().getSearchView()
                                    .getMeasuredHeight()
                                    + topContainer.getPaddingTop();
                        } else if (maskAvoidTopContainer) {
                            childTop = paddingTop + lp.topMargin + topContainer.getMeasuredHeight();
                        } else {
                            childTop = paddingTop + lp.topMargin;
                        }

                        // Only the laid-out height is reduced, not the measured one; for example,
                        // an 1800-pixel mask over a 200-pixel bottom container is laid out 1600
                        // pixels tall.
                        if (maskAvoidBottomContainer) {
                            height -= bottomContainer.getMeasuredHeight();
                        }
                    } else {
                        childTop = paddingTop + lp.topMargin;
                    }
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }

        // Blur areas are refreshed after the children have their final bounds, because the
        // controllers work from the container positions.
        if (bottomContainer != null && blurController != null) {
            blurController.updateBlurArea();
        }
        if (bottomContainer != null && secondBlurController != null) {
            secondBlurController.updateBlurArea();
        }
        applyBlurStateCounts();
        HnLogger.info(TAG, "mEnableScrollAdjust = "
                + enableScrollAdjust + " mIsAdjustScrollableViewPosition = "
                + adjustScrollableViewPosition);
        // adjustScrollableViewPosition is set by setViewPaddingParams when the scrollable view's
        // top padding changes, so this correction runs once per padding change and clears the flag
        // itself.
        if (enableScrollAdjust && adjustScrollableViewPosition) {
            setScrollableViewPosition(scrollableView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentMeasuredWidth = 0;
        contentMeasuredHeight = 0;
        contentMeasuredState = 0;

        // Height from the previous pass. When it changes while the top padding is automatic, the
        // scrollable views are asked to lay out again, since their padding is derived from it.
        final int top_origin_height = topContainer.getMeasuredHeight();
        if (mPatternType == LARGE_TITLE_TYPE) {
            // Large-title mode collapses the top container to 0x0; the only avoidance applied here
            // is the scrollbar's right margin.
            topContainer.measure(
                    MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            updateScrollbarMargin();
        } else {
            setTopContainerPadding();
            measureChildView(topContainer, widthMeasureSpec, heightMeasureSpec);
        }
        if (scrollableViewPaddingTop == -1
                && topContainer.getMeasuredHeight() != top_origin_height) {
            if (scrollableView != null) {
                scrollableView.requestLayout();
            }
            if (scrollableView2 != null) {
                scrollableView2.requestLayout();
            }
        }
        setBottomContainerPadding();
        measureChildView(bottomContainer, widthMeasureSpec, heightMeasureSpec);
        applyContainerPaddings(widthMeasureSpec, heightMeasureSpec);
        // In large-title mode the bottom container is measured again. If its size differs from the
        // first measurement, the paddings are applied again, because the scrollable bottom padding
        // is taken from its measured height.
        if (mPatternType == LARGE_TITLE_TYPE) {
            int bottomOriginWidth = bottomContainer.getMeasuredWidth();
            int bottomOriginHeight = bottomContainer.getMeasuredHeight();
            measureChildView(bottomContainer, widthMeasureSpec, heightMeasureSpec);
            if (bottomOriginWidth != bottomContainer.getMeasuredWidth()
                    || bottomOriginHeight != bottomContainer.getMeasuredHeight()) {
                applyContainerPaddings(widthMeasureSpec, heightMeasureSpec);
            }
        }

        // The pattern's own padding is added on top of the largest child size, and the minimum
        // suggested size is enforced before resolving against the specs.
        contentMeasuredWidth += getPaddingLeft() + getPaddingRight();
        contentMeasuredHeight += getPaddingTop() + getPaddingBottom();
        contentMeasuredHeight = Math.max(contentMeasuredHeight, getSuggestedMinimumHeight());
        contentMeasuredWidth = Math.max(contentMeasuredWidth, getSuggestedMinimumWidth());
        // The height state is shifted into the height bits, as resolveSizeAndState expects for the
        // vertical dimension.
        setMeasuredDimension(
                resolveSizeAndState(contentMeasuredWidth, widthMeasureSpec, contentMeasuredState),
                resolveSizeAndState(contentMeasuredHeight, heightMeasureSpec,
                        contentMeasuredState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Runs after both containers are measured, because the padding it applies uses their heights.
     * paddingForView is skipped when it is the scrollable view, so that view is not padded twice
     * in one pass.
     */
    private void applyContainerPaddings(int widthMeasureSpec, int heightMeasureSpec) {
        if (containerMeasuredCallBack != null) {
            containerMeasuredCallBack.onFinishMeasure();
        }
        if (paddingForView != scrollableView) {
            setViewPaddingParams(paddingForView);
        }
        setViewPaddingParams(scrollbarView);
        setViewPaddingParams(scrollableView);
        setViewPaddingParams(scrollableView2);
        if (contentView != null) {
            setContentViewPadding();
            measureChildView(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (maskContainer != null) {
            measureChildView(maskContainer, widthMeasureSpec, heightMeasureSpec);
        }
        // Records the top padding now in effect for the scroll delta that onLayout computes.
        if (scrollableView != null) {
            currentScrollPaddingTop = scrollableView.getPaddingTop();
        }
    }

    public void useTransparentNav(boolean useTran) {
        if (navBarHelper != null) {
            navBarHelper.setUseTransparentNav(this, useTran);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params instanceof LayoutParams
                ? params : generateLayoutParams(params));
        instantiateChild(child);
    }

    /**
     * Container fields are assigned by type. Once both the top and bottom containers are present,
     * every later add binds the controllers again and pushes the currently stored blur type,
     * enabled state, mask colours and alphas.
     */
    protected void instantiateChild(View child) {
        if (child instanceof HnBlurTopContainer) {
            topContainer = (HnBlurTopContainer) child;
            topContainer.setTopCornerRadius(topCornerRadius);
            // The index is recorded when the child is added and is used later as a drawing-order
            // entry.
            drawingOrders.put(TOP_DRAW_ORDER, indexOfChild(topContainer));
            setMaskLayout(maskContainer);
        } else if (child instanceof HnBlurBottomContainer) {
            bottomContainer = (HnBlurBottomContainer) child;
            navBarHelper = bottomContainer.getYoYoBysideHelper();
            bottomContainer.setDivider(divider);
            bottomContainer.setBottomCornerRadius(bottomCornerRadius);
            bottomContainer.setBlurControllers(blurController, secondBlurController);
            drawingOrders.put(BOTTOM_DRAW_ORDER, indexOfChild(bottomContainer));
        } else if (child instanceof HnBlurMaskContainer) {
            maskContainer = (HnBlurMaskContainer) child;
            drawingOrders.put(MASK_DRAW_ORDER, indexOfChild(maskContainer));
            setMaskLayout(maskContainer);
        } else {
            contentView = child;
            if (contentView != null) {
                drawingOrders.put(CONTENT_DRAW_ORDER, indexOfChild(contentView));
            }
            if (paddingContentView == null) {
                paddingContentView = contentView;
            }
        }
        // Binding needs both containers, so adds that happen before both exist stop here.
        if (topContainer == null || bottomContainer == null) {
            HnLogger.info(TAG, "TopContainer is null or BottomContainer is null");
            return;
        }
        // 将底部容器以 blur_bottom_pattern_id 标记到 DecorView 上
        if (context instanceof Activity && bottomContainer.isAddToolbarMenu()) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            int viewId = getResources().getIdentifier("blur_bottom_pattern_id", "id",
                    "androidhnext");
            HnPatternHelper.printDebugLog(TAG, "viewId:" + viewId);
            // getIdentifier returns 0 when the name is not found, so the tag is set only when the
            // resource exists.
            if (viewId > 0) {
                decorView.setTag(viewId, bottomContainer);
            }
        }
        // The second controller is bound to the same containers, so both controllers drive one
        // pair of top and bottom views.
        blurController.bindContainers(this, topContainer, bottomContainer);
        blurController.setBlurType(blurType);
        blurController.setBlurEnabled(blurEnabled, false);
        blurController.setBlurMaskColor(topBlurMaskColor, bottomBlurMaskColor);
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, bottomMaskColorAlpha);
        if (!singleScrollable) {
            secondBlurController.bindContainers(this, topContainer, bottomContainer);
            secondBlurController.setBlurType(blurType);
            secondBlurController.setBlurEnabled(blurEnabled, false);
            secondBlurController.setBlurMaskColor(topBlurMaskColor, bottomBlurMaskColor);
            secondBlurController.setBlurMaskColorAlpha(topMaskColorAlpha, bottomMaskColorAlpha);
        }
    }

    /**
     * Invalidates only the strip under the blur area that is as tall as the divider. For example,
     * a top container ending at 300 with a 2-pixel divider repaints rows 300 to 302. A header
     * registered for the scrollable view replaces the top container as the blur area.
     */
    protected void invalidateDivider() {
        View blurArea = getContentHeaderFromViewTag(scrollableView);
        if (blurArea == null) {
            blurArea = topContainer;
        }
        invalidate(blurArea.getLeft(), blurArea.getBottom(), blurArea.getRight(),
                blurArea.getBottom() + (divider == null ? 0 : divider.getIntrinsicHeight()));
        bottomContainer.invalidateDivider();
    }

    @Override
    public void removeView(View view) {
        if (view == contentView) {
            contentView = null;
        }
        super.removeView(view);
    }

    public View getTopContainer() {
        return topContainer;
    }

    /**
     * Both heights are 0 before the first measure pass.
     */
    public int getTopContainerHeight() {
        return topContainer.getMeasuredHeight();
    }

    public int getBottomContainerHeight() {
        return bottomContainer.getMeasuredHeight();
    }

    public void clearTopView() {
        if (topContainer.getChildCount() != 0) {
            topContainer.removeAllViews();
        }
    }

    public void addTopView(View view) {
        topContainer.addView(view);
    }

    public void clearBottomView() {
        if (bottomContainer.getChildCount() != 0) {
            bottomContainer.removeAllViews();
        }
    }

    /**
     * Does nothing when the top container has no top pattern.
     */
    public void setSearchView(int searchViewId) {
        if (topContainer.getTopPattern() == null) {
            return;
        }
        topContainer.getTopPattern().setSearchView(searchViewId);
    }

    public void setSearchViewAutoHide(boolean searchViewAutoHide) {
        HnLogger.info(TAG, "setSearchViewAutoHide= " + searchViewAutoHide);
        this.searchViewAutoHide = searchViewAutoHide;
    }

    public boolean getSearchViewAutoHide() {
        return this.searchViewAutoHide;
    }

    public void addBottomView(View view) {
        bottomContainer.addView(view);
    }

    /**
     * Stores the per-side switches read by PageSaverManager. They take effect at the next measure
     * or insets pass, because nothing here requests a layout.
     */
    public void setNeedAvoid(boolean avoidLeft, boolean avoidTop, boolean avoidRight,
                             boolean avoidBottom) {
        this.avoidLeft = avoidLeft;
        this.avoidTop = avoidTop;
        this.avoidRight = avoidRight;
        this.avoidBottom = avoidBottom;
    }

    /**
     * Also resets top and bottom avoidance to true. For example, setNeedAvoidTop(false) followed
     * by setNeedAvoidHorizontal(true) brings top avoidance back.
     */
    public void setNeedAvoidHorizontal(boolean needAvoid) {
        needAvoidHorizontal = needAvoid;
        setNeedAvoid(needAvoid, true, needAvoid, true);
    }

    public boolean isNeedAvoidHorizontal() {
        return needAvoidHorizontal;
    }

    public void setNeedAvoidHorizontalWhenSplit(boolean needAvoid) {
        needAvoidHorizontalWhenSplit = needAvoid;
    }

    public boolean isNeedAvoidHorizontalWhenSplit() {
        return needAvoidHorizontalWhenSplit;
    }

    /**
     * Also resets left, right and bottom avoidance to true; needAvoidVertical is left unchanged.
     */
    public void setNeedAvoidTop(boolean needAvoid) {
        setNeedAvoid(true, needAvoid, true, true);
    }

    public boolean isNeedAvoidTop() {
        return avoidTop;
    }

    /**
     * Sets the vertical master switch and both vertical sides together, and resets left and right
     * to true.
     */
    public void setNeedAvoidVertical(boolean needAvoid) {
        needAvoidVertical = needAvoid;
        setNeedAvoid(true, needAvoid, true, needAvoid);
    }

    public boolean isNeedAvoidVertical() {
        return needAvoidVertical;
    }

    public void setManualBottomPadding(boolean manual) {
        manualBottomPadding = manual;
    }

    /**
     * Invalidates right away so the divider appears or disappears without waiting for other
     * drawing.
     */
    public void setForbidDrawTopDivider(boolean forbidDrawTopDiv) {
        forbidDrawTopDivider = forbidDrawTopDiv;
        invalidateDivider();
    }
    /**
     * Runs on each insets pass. It resets the top-origin-padding option, reports bottom heights to
     * the callback, computes raw avoidance values, applies the status bar floor, requests a layout
     * if the filtered values changed, and then notifies the header listeners with the new
     * rectangle.
     */
    public void computeAroundPadding(WindowInsets windowInsets) {
        enableTopContainerOriginPadding = false;
        int screenRotate = HnPatternHelper.getScreenRotate(context);
        if (pageSaver == null) {
            pageSaver = new PageSaverManager();
        }
        // The locals hold insets by the type read here: naviBarInsets holds the status bars,
        // cutOutInsets the navigation bars and statusInsets the display cutout, and
        // computeInsetsPadding uses them in that sense.
        Insets naviBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
        Insets cutOutInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
        Insets insetsKeyboard = windowInsets.getInsets(WindowInsets.Type.ime());
        Insets insetsSysync = windowInsets.getSystemWindowInsets();
        if (bottomInsetsHeightCallback != null) {
            int navigationBarHeight = cutOutInsets.bottom;
            int insetsBottom = insetsKeyboard.bottom;
            // The keyboard height is the IME bottom inset minus the navigation bar and never less
            // than 0. For example, an IME inset of 900 with a 120 navigation bar reports 780 for
            // the keyboard and 900 in total.
            int keyboardHeight = Math.max(0, insetsBottom - navigationBarHeight);
            HnPatternHelper.printDebugLog(TAG, "navigationBarHeight = " + navigationBarHeight
                    + ", insetsBottom = " + insetsBottom + ", keyboardHeight = " + keyboardHeight);
            bottomInsetsHeightCallback.onNavigationHeightReceived(navigationBarHeight);
            bottomInsetsHeightCallback.onKeyboardHeightReceived(keyboardHeight);
            bottomInsetsHeightCallback.onTotalBottomHeightReceived(
                    keyboardHeight + navigationBarHeight);
        }
        HnPatternHelper.printDebugLog(TAG,
                "SDK version >= R, computeAroundPadding, screenRotate = "
                        + screenRotate + ", naviBarInsets = " + cutOutInsets
                        + ", cutOutInsets = " + statusInsets
                        + ", statusInsets = "
                        + windowInsets.getInsets(WindowInsets.Type.statusBars())
                        + ", SystemWindowInsets = " + insetsSysync
                        + ", windowInsets = " + windowInsets
                        + ", getStatusBarHeight = "
                        + HnPatternHelper.getStatusBarHeight(context));
        // The order matters: applyStatusBarAvoid reads the top that was just computed, and
        // updatePaddingRect must see the final values before listeners are told.
        computeInsetsPadding(screenRotate, naviBarInsets, cutOutInsets, statusInsets,
                insetsSysync, windowInsets);
        applyStatusBarAvoid();
        updatePaddingRect();
        notifyAroundPaddingChange();
    }

    /**
     * Each listener gets the filtered rectangle, built as a fresh Rect by getPaddingRect; null
     * entries in the list are skipped.
     */
    private void notifyAroundPaddingChange() {
        if (headerFrameLayoutListeners != null) {
            for (int i = 0, size = headerFrameLayoutListeners.size(); i < size; ++i) {
                HnBlurHeaderFrameLayoutListener listener = headerFrameLayoutListeners.get(i);
                if (listener != null) {
                    listener.aroundPaddingChange(pageSaver.getPaddingRect());
                }
            }
        }
    }

    public boolean isEnableScrollAdjust() {
        return enableScrollAdjust;
    }

    public void setEnableScrollAdjust(boolean enableScrollAdjust) {
        HnLogger.info(TAG, "setEnableScrollAdjust = " + enableScrollAdjust);
        this.enableScrollAdjust = enableScrollAdjust;
    }

    /**
     * Only selects how the landscape top is computed; the new mode is used at the next insets
     * pass.
     */
    public void setShowStatusBarLandscape(boolean barIsShowing) {
        if (barIsShowing) {
            statusBarLandscapeMode = ROTATION_90;
        } else {
            statusBarLandscapeMode = ROTATION_180;
        }
    }



    /**
     * Left and right start at 0 and come from the waterfall safe insets when avoidWaterfall is on.
     * In portrait the top is the largest of the system, status bar and cutout tops; for example,
     * 0, 96 and 110 give 110. In landscape the top depends on statusBarLandscapeMode, and the
     * cutout side is added only when hasDisplayCutout holds. Rotation values other than 0 to 3
     * leave the stored values unchanged.
     */
    private void computeInsetsPadding(int screenRotate, Insets naviBarInsets, Insets cutOutInsets,
                                      Insets statusInsets, Insets insetsSysync,
                                      WindowInsets windowInsets) {
        int curwindowMode = ROTATION_0;
        // True when horizontal avoidance in split screen is wanted or the window mode is
        // unsupported; it decides whether the cutout's left or right inset is avoided in
        // landscape.
        boolean hasDisplayCutout =
                needAvoidHorizontalWhenSplit || !isSupportedWindowMode(context);
        int left = curwindowMode;
        int right = curwindowMode;
        if (isAvoidWaterfall()) {
            Rect naviBarRect = getWaterFallRect(windowInsets);
            if (naviBarRect != null) {
                left = naviBarRect.left;
                right = naviBarRect.right;
            }
            HnLogger.debug(TAG, "waterfallRect = " + naviBarRect);
        }

        if (screenRotate == ROTATION_0 || screenRotate == ROTATION_180) {
            pageSaver.setLeft(left);
            pageSaver.setRight(right);
            pageSaver.setBottom(cutOutInsets.bottom);

            pageSaver.setTop(Math.max(insetsSysync.top, Math.max(naviBarInsets.top, statusInsets.top)));
        } else if (screenRotate == ROTATION_90) {
            if (statusBarLandscapeMode == ROTATION_90) {
                pageSaver.setTop(Math.max(insetsSysync.top, naviBarInsets.top));
            } else if (statusBarLandscapeMode == ROTATION_180) {
                pageSaver.setTop(curwindowMode);
            } else {
                pageSaver.setTop(insetsSysync.top);
            }
            // In rotation 90 the navigation bar is on the right; the right side uses the larger of
            // the navigation bar and the waterfall insets.
            pageSaver.setRight(Math.max(cutOutInsets.right, right));
            pageSaver.setBottom(cutOutInsets.bottom);
            pageSaver.setLeft(hasDisplayCutout ? Math.max(statusInsets.left, left) : left);
        } else if (screenRotate == 3) {
            pageSaver.setLeft(left);
            if (statusBarLandscapeMode == ROTATION_90) {
                pageSaver.setTop(Math.max(insetsSysync.top, naviBarInsets.top));
            } else if (statusBarLandscapeMode == ROTATION_180) {
                pageSaver.setTop(curwindowMode);
            } else {
                pageSaver.setTop(insetsSysync.top);
            }
            pageSaver.setBottom(cutOutInsets.bottom);
            // In rotation 3 the navigation bar and cutout take the right side, and the left side
            // keeps only the waterfall inset.
            int naviBarInsets1 = Math.max(cutOutInsets.right, right);
            pageSaver.setRight(hasDisplayCutout ?
                    Math.max(naviBarInsets1, statusInsets.right) : naviBarInsets1);
        }
        // On Android 14 and later in split screen, a filtered top of 0 is replaced with the status
        // bar height. The check uses getTop, so it also fires when top avoidance is off, although
        // the getter still returns 0 afterwards.
        if (pageSaver.getTop() == 0 && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && isSplitScreenMode(context)) {
            pageSaver.setTop(HnPatternHelper.getStatusBarHeight(context));
        }
    }
    /**
     * Looks up the display side region through two reflective steps and returns its safe insets.
     * Every failed step returns an empty Rect, which leaves left and right at 0.
     */
    private Rect getWaterFallRect(WindowInsets windowInsets) {
        if (windowInsets == null) {
            HnLogger.warning(TAG, "getWaterFallRect, windowInsets is null!");
            return new Rect();
        }
        Method methodGetSideRegion = HwReflectUtil.getMethod("getDisplaySideRegion",
                new Class[]{WindowInsets.class},
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        if (methodGetSideRegion == null) {
            HnLogger.warning(TAG, "getWaterFallRect, methodGetDisplaySideRegion is null!");
            return new Rect();
        }
        Object resultDisplaySideRegionEx = HwReflectUtil.invokeMethod(null, methodGetSideRegion,
                new Object[]{windowInsets});
        if (resultDisplaySideRegionEx == null) {
            HnLogger.warning(TAG, "getWaterFallRect, resultDisplaySideRegionEx is null!");
            return new Rect();
        }
        Method safeMode = HwReflectUtil.getMethod("getSafeInsets",
                null, "com.hihonor.android.view.DisplaySideRegionEx");
        if (safeMode == null) {
            HnLogger.warning(TAG, "getWaterFallRect, methodGetSafeInsets is null!");
            return new Rect();
        }
        Object resultRect = HwReflectUtil.invokeMethod(resultDisplaySideRegionEx, safeMode, null);
        if (resultRect instanceof Rect) {
            return (Rect) resultRect;
        }
        HnLogger.warning(TAG, "getWaterFallRect, resultRect not instanceof Rect!");
        return new Rect();
    }

    public boolean isMaskAvoidBottomContainer() {
        return maskAvoidBottomContainer;
    }

    public void setClearContentViewPaddingH(boolean clearContentViewPaddingH) {
        this.clearContentViewPaddingH = clearContentViewPaddingH;
    }

    public boolean isBottomBlurEnabled() {
        return blurController.isBottomBlurEnabled();
    }

    public boolean isTopBlurEnabled() {
        return blurController.isTopBlurEnabled();
    }

    /**
     * Sets the top and bottom colour together on the first controller. The stored fields are what
     * instantiateChild passes to both controllers when it binds them.
     */
    public void setBlurMaskColor(int topColor) {
        topBlurMaskColor = topColor;
        bottomBlurMaskColor = topColor;
        blurController.setTopBlurMaskColor(topColor);
        blurController.setBottomBlurMaskColor(topColor, true);

    }

    public void setTopBlurMaskColor(int topColor) {
        topBlurMaskColor = topColor;
        blurController.setTopBlurMaskColor(topColor);
    }

    public void setBottomBlurMaskColor(int bottomColor) {
        bottomBlurMaskColor = bottomColor;
        blurController.setBottomBlurMaskColor(bottomColor, true);
    }

    /**
     * One alpha for both edges; like the colour setters, it updates only the first controller
     * directly.
     */
    public void setMaskColorAlpha(float topMaskColorAlpha) {
        this.topMaskColorAlpha = topMaskColorAlpha;
        bottomMaskColorAlpha = topMaskColorAlpha;
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, topMaskColorAlpha);
    }

    public void setTopMaskColorAlpha(float topMaskColorAlpha) {
        this.topMaskColorAlpha = topMaskColorAlpha;
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, bottomMaskColorAlpha);
    }

    public void setBottomMaskColorAlpha(float mBottomMaskColorAlpha) {
        this.bottomMaskColorAlpha = mBottomMaskColorAlpha;
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, mBottomMaskColorAlpha);
    }

    public void setMaskAvoidTopContainer(boolean avoidTopContainer) {
        maskAvoidTopContainer = avoidTopContainer;
    }

    public void setMaskAvoidBottomContainer(boolean avoidBottomContainer) {
        maskAvoidBottomContainer = avoidBottomContainer;
    }

    protected void setMaskLayout(View view) {
        if (topContainer != null && topContainer.getTopPattern() != null && view != null) {
            topContainer.getTopPattern().setMaskLayout(view);
        }
    }

    public void setEnableTopContainerOriginPadding(boolean enable) {
        enableTopContainerOriginPadding = enable;
    }

    public void setAvoidWaterfall(boolean avoid) {
        avoidWaterfall = avoid;
    }

    public boolean isAvoidWaterfall() {
        return avoidWaterfall;
    }

    public void setScrollBarNeedAvoidRight(boolean scrollBarNeedAvoidRight) {
        this.scrollBarNeedAvoidRight = scrollBarNeedAvoidRight;
    }

    /**
     * setScrollableViewPaddingTop:设置ScrollableView的PaddingTop
     *
     * @param paddingTop 设置的padding值
     */
    public void setScrollableViewPaddingTop(int paddingTop) {
        // Passing -1 brings back the automatic value taken from the top container height; the
        // value is also given to the controller as its top height.
        scrollableViewPaddingTop = paddingTop;
        blurController.setTopHeight(paddingTop);
    }

    /**
     * setScrollableViewPaddingBottom:设置ScrollableView的PaddingBottom
     *
     * @param paddingBottom 设置的padding值
     */
    public void setScrollableViewPaddingBottom(int paddingBottom) {
        scrollableViewPaddingBottom = paddingBottom;
    }

    public void setScrollTopDistance(int distance) {
        blurController.setScrollTopDistance(distance);
    }

    /**
     * getBlurType:获取模糊效果类型
     *
     * @return 模糊效果类型
     */
    public int getBlurType() {
        return blurController.getBlurType();
    }

    /**
     * The stored value is what instantiateChild pushes to the controllers on each later bind.
     */
    public void setBlurType(int blurType) {
        this.blurType = blurType;
        blurController.setBlurType(blurType);
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        blurController.setBlurEnabled(enabled, true);
    }

    /**
     * When the navigation bar helper says transparent navigation applies, bottom blur is switched
     * off whatever the argument is.
     */
    public void setBottomBlurEnabled(boolean bottomBlurEnabled) {
        if (navBarHelper != null && navBarHelper.isSatisfyTransparentNav()) {
            applyBottomBlurEnabled(false, false);
        } else {
            applyBottomBlurEnabled(bottomBlurEnabled, false);
        }
    }

    /**
     * getChildDrawingOrder:获取子view绘制顺序
     *
     * @param childCount     子view的数量
     * @param drawingPosition 绘制顺序
     * @return 该绘制顺序上要绘制的子view索引
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // With content at index 0, top at 1, bottom at 2 and mask at 3, position 1 returns index 2
        // (bottom) and position 2 returns index 1 (top). This only takes effect because
        // initAttributes enables custom child drawing order.
        if (drawingOrders != null && drawingOrders.containsKey(drawingPosition)) {
            return drawingOrders.get(drawingPosition);
        }
        return super.getChildDrawingOrder(childCount, drawingPosition);
    }

    /**
     * Runs from a post. Marks the bottom state as user-set, and forces the bottom blur off when
     * transparent navigation applies.
     */
    private void applyBottomBlurred(boolean isBlurred) {
        HnLogger.info(TAG, "post setBottomBlurred isBlurred= " + isBlurred);
        mIsSetBottomBlurState = true;
        if (blurController != null) {
            if (navBarHelper != null && navBarHelper.isSatisfyTransparentNav()) {
                blurController.setBottomBlurred(false);
            } else {
                blurController.setBottomBlurred(isBlurred);
            }
        }
    }

    void applyBottomBlurEnabled(boolean enabled, boolean force) {
        if (blurController != null) {
            blurController.applyBottomBlurEnabled(enabled, force);
        }
    }

    public boolean isDeviceBlurAbilityOn() {
        return blurController.isDeviceBlurAbilityOn();
    }

    public void setBlurRect(Rect blurRect) {
        blurController.setBlurRect(blurRect);
    }

    public void setBlurRect(int left, int top, int right, int bottom) {
        Rect blurRect = new Rect(left, top, right, bottom);
        blurController.setBlurRect(blurRect);
    }

    /**
     * The rectangle covers the top container's measured height from x = 0 to the given right edge.
     */
    public void setBlurRectRightForTopContainer(int right) {
        int height = topContainer.getMeasuredHeight();
        Rect blurRect = new Rect(0, 0, right, height);
        blurController.setBlurRect(blurRect);
    }


    public int getScrollableViewPaddingBottom() {
        return scrollableViewPaddingBottom;
    }

    public void setIgnoreNullScrollView(boolean ignoreNullScrollView) {
        this.ignoreNullScrollView = ignoreNullScrollView;
    }

    /**
     * setApplyUserBlurState:应用用户自定义模糊状态
     *
     * @param isApply 配置的值
     */
    public void setApplyUserBlurState(boolean isApply) {
        // Setting false clears all three user-set flags and lets the controller recompute, so
        // onLayout goes back to counting blur states.
        HnLogger.info(TAG, "setApplyUserBlurState isApply = " + isApply);
        mIsSetBlurState = isApply;
        mIsSetTopBlurState = isApply;
        mIsSetBottomBlurState = isApply;
        if (!mIsSetBlurState) {
            blurController.updateBlurState();
        }
    }

    public void setBlurred(boolean isBlurred) {
        // Posted so the state is applied after pending layout work; applyBlurred sets
        // mIsSetBlurState, which stops applyBlurStateCounts from overriding it.
        post(() -> applyBlurred(isBlurred));
    }

    private void applyBlurred(boolean isBlurred) {
        mIsSetBlurState = true;
        blurController.setBlurred(isBlurred);
    }

    /**
     * Applied immediately and without setting any user-state flag, so the next layout may recount
     * over it.
     */
    public void setBlurred(int isTopBlurred, int isBottomBlurred) {
        blurController.setBlurred(isTopBlurred, isBottomBlurred);
    }

    public void setBottomBlurred(boolean isBlurred) {
        post(() -> applyBottomBlurred(isBlurred));
    }

    public void setTopBlurred(boolean isBlurred) {
        post(() -> applyTopBlurred(isBlurred));
    }

    private void applyTopBlurred(boolean isBlurred) {
        mIsSetTopBlurState = true;
        blurController.setTopBlurred(isBlurred);
    }

    public void setTopBlurEnabled(boolean topBlurEnabled) {
        blurController.setTopBlurEnabled(topBlurEnabled);
    }

    public void setContentHeight(int height) {
        blurController.setContentHeight(height);
    }

    public boolean isBlurEnabled() {
        return blurController.isBlurEnabled();
    }

    public View getScrollableView() {
        return scrollableView;
    }

    /**
     * Must run first in the constructor because it sets context. The night-mode bit in uiMode
     * chooses the default blur type used when the attribute is absent.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        int uiMode = context.getResources().getConfiguration().uiMode;
        this.context.getResources().getConfiguration();
        // 根据当前夜间模式设置默认模糊效果
        if ((uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            defaultBlurType = 104;
        } else {
            defaultBlurType = 100;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HnBlurBasePattern, defStyleAttr,
                R.style.Widget_Magic_HnBlurBasePattern);
        bottomCornerRadius = typedArray.getDimension(
                R.styleable.HnBlurBasePattern_hnBottomCornerRadius, 0);
        topCornerRadius = typedArray.getDimension(
                R.styleable.HnBlurBasePattern_hnTopCornerRadius, 0);
        divider = typedArray.getDrawable(
                R.styleable.HnBlurBasePattern_hnBlurDivider);
        topBlurMaskColor = typedArray.getColor(
                R.styleable.HnBlurBasePattern_hnTopBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        topMaskColorAlpha = typedArray.getFloat(
                R.styleable.HnBlurBasePattern_hnTopMaskColorAlpha, DEFAULT_MASK_ALPHA);
        bottomBlurMaskColor = typedArray.getColor(
                R.styleable.HnBlurBasePattern_hnBottomBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        bottomMaskColorAlpha = typedArray.getFloat(
                R.styleable.HnBlurBasePattern_hnBottomMaskColorAlpha, DEFAULT_MASK_ALPHA);
        blurType = typedArray.getInt(R.styleable.HnBlurBasePattern_hnBlurType, defaultBlurType);
        blurEnabled = typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnBlurEnabled,
                true);
        bottomUseTransparentNav = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnBottomUseTranNav, false);
        singleScrollable = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnIsSingleScrollable, true);
        ignoreNullScrollView = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnIgnoreNullScrollView, false);
        avoidSplitBar = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnAvoidSplitBar, false);
        enableWindowInsetsListener = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnEnableWindowInsetsListener,
                true);

        setInsetsListenerOnPattern = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnIsSetInsetsListenerOnPattern, false);
        avoidWaterfall = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnAvoidWaterfall, true);
        childContrastEnhance = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnChildContrastEnhance, true);
        typedArray.recycle();

        // These values are cached once here and are not re-read in onConfigurationChanged.
        statusBarHeight = HnPatternHelper.getStatusBarHeight(context);
        navigationBarHeight = HnPatternHelper.getNavigationBarHeight(context);
        legacyNavMode = NavBarBlurHelper.isLegacyNavMode(context);
        // 允许ViewGroup子类重写 getChildDrawingOrder(int, int) 方法,实现子类的绘制顺序控制
        setChildrenDrawingOrderEnabled(true);
    }

    protected void setViewPaddingParams(View view) {
        setViewPaddingParams(view, false);
    }

    /**
     * The view is padded immediately and again on every measure pass in applyContainerPaddings.
     */
    public void setPaddingForView(View view) {
        paddingForView = view;
        setViewPaddingParams(view);
    }

    /**
     * Listeners are told the new view at once; it is padded like the scrollable views and gets its
     * right margin from updateScrollbarMargin.
     */
    protected void setScrollbarView(View view) {
        scrollbarView = view;
        notifyScrollbarViewChanged();
    }

    private void notifyScrollbarViewChanged() {
        if (headerFrameLayoutListeners != null) {
            for (int i = 0, size = headerFrameLayoutListeners.size(); i < size; ++i) {
                HnBlurHeaderFrameLayoutListener listener = headerFrameLayoutListeners.get(i);
                if (listener != null) {
                    listener.setScrollbarView(scrollbarView);
                }
            }
        }
    }

    /**
     * Called only on the large-title measure path. It sets the right margin to the avoided right
     * side, or 0 when scrollBarNeedAvoidRight is off, without requesting a layout.
     */
    private void updateScrollbarMargin() {
        if (scrollbarView != null && pageSaver != null) {
            ViewGroup.LayoutParams lp = scrollbarView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = scrollBarNeedAvoidRight
                        ? pageSaver.getRight() : 0;
            }
        }
    }


    /**
     * Horizontal padding is kept. The top is the override or the top container height, except in
     * large-title mode where the view's own top is kept, and the bottom is the override or the
     * bottom container height. For example, with a 240 top container, a 160 bottom container and
     * no overrides, the padding becomes (left, 240, right, 160).
     */
    protected void setViewPaddingParams(View view, boolean forceSetViewPaddingParams) {
        if (view == null) {
            return;
        }
        HnPatternHelper.saveViewOriginPadding(view);
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();

        int top;
        if (mPatternType == LARGE_TITLE_TYPE) {
            top = view.getPaddingTop();
        } else {
            top = scrollableViewPaddingTop;
            if (scrollableViewPaddingTop == -1) {
                top = topContainer.getMeasuredHeight();
            }
        }
        int bottom = scrollableViewPaddingBottom;
        if (scrollableViewPaddingBottom == -1) {
            bottom = bottomContainer.getMeasuredHeight();
        }
        HnPatternHelper.printDebugLog(TAG, "setViewPaddingParams:paddingTop:" + top
                + "paddingBottom:" + bottom);

        if (HnPatternHelper.checkPaddingChanged(view, left, top, right, bottom)
                || forceSetViewPaddingParams) {
            int origin_top = view.getPaddingTop();
            view.setPadding(left, top, right, bottom);
            // The refresh header follows only when the scrollable view's top padding really moved.
            if (swipeRefreshLayout != null && view == scrollableView && origin_top != top) {
                swipeRefreshLayout.setHeadViewPaddingTop(top);
            }
            if (mWebViewBlurCallBack != null) {
                mWebViewBlurCallBack.setPadding(left, top, right, bottom);
            }
            // The first padding change since the last correction records the old top and the
            // anchor, and sets the flag that makes onLayout scroll the view back. For example, a
            // top going from 0 to 240 produces a delta of 240.
            if (mPatternType != LARGE_TITLE_TYPE && view == scrollableView) {
                currentScrollPaddingTop = top;
                if (!adjustScrollableViewPosition) {
                    initialScrollPaddingTop = origin_top;
                    adjustScrollableViewPosition = true;
                    recordAnchor();
                }
            }
        }
        setClipToPaddingInner(view);
    }

    /**
     * Normally padding clips only when blur is disabled and the device cannot blur, so content
     * scrolls under the blurred containers. With transparent navigation in gesture mode and a
     * package not in the theme, clipping is always off.
     */
    private void setClipToPaddingInner(View view) {
        if (view instanceof ViewGroup) {
            if (bottomUseTransparentNav && NavBarBlurHelper.isGestureNavigation(context)
                    && !HnBlurSwitch.isPackageInTheme(context.getResources(), context.getPackageName())) {
                ((ViewGroup) view).setClipToPadding(false);
            } else {
                ((ViewGroup) view).setClipToPadding(!isBlurEnabled()
                        && !HnBlurSwitch.isDeviceBlurAbilityOn(context));
            }
        }
    }

    /**
     * The flag is cleared first, so the correction runs once per recorded change. It stops when a
     * list has no adapter or the anchor's position is at or beyond the item count, and it skips
     * the scroll when the search view auto-hides.
     */
    private void setScrollableViewPosition(View curScrollableView) {
        HnLogger.info(TAG, "mIsSearchViewAutoHide = " + searchViewAutoHide);
        adjustScrollableViewPosition = false;

        if (curScrollableView instanceof ListView) {
            ListView listView = (ListView) curScrollableView;
            if (listView.getAdapter() == null) {
                return;
            }
            int tempPosition = listView.getAdapter().getCount();
            if (anchorView != null && listView.indexOfChild(anchorView) != -1) {
                int positionForView = listView.getPositionForView(anchorView);
                if (positionForView >= tempPosition) {
                    HnLogger.error(TAG, "positionForView = " + positionForView
                            + " listviewCount = " + tempPosition
                            + " The position of anchor view is greater than itemcount");
                    return;
                }
            }
        } else if (curScrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) curScrollableView;
            if (anchorView != null && recyclerView.indexOfChild(anchorView) != -1) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchorView);
                if (holder != null) {
                    int positionForHolder = holder.getAdapterPosition();
                    if (recyclerView.getAdapter() == null) {
                        return;
                    }
                    int tempPosition = recyclerView.getAdapter().getItemCount();
                    if (positionForHolder >= tempPosition) {
                        HnLogger.error(TAG, "rvPosition = " + positionForHolder
                                + " itemCount = " + tempPosition
                                + " The position of anchor view is greater than itemcount");
                        return;
                    }
                }
            }
        }
        if (!searchViewAutoHide) {
            // For example, a padding change from 0 to 240 with an anchor that has not moved
            // scrolls by 240; if the anchor already moved down by 240, the delta is 0.
            int finalScrollDelta = checkAnchorPosition(currentScrollPaddingTop - initialScrollPaddingTop);
            HnPatternHelper.adjustScrollableViewPosition(curScrollableView, finalScrollDelta);
        }
    }

    /**
     * The new view inherits the current padding of the old one before replacing it, so the switch
     * keeps the spacing in effect.
     */
    public void setPaddingContentView(View paddingContentView) {
        if (this.paddingContentView != null && paddingContentView != null) {
            paddingContentView.setPadding(this.paddingContentView.getPaddingLeft(),
                    this.paddingContentView.getPaddingTop(), this.paddingContentView.getPaddingRight(),
                    this.paddingContentView.getPaddingBottom());
        }
        this.paddingContentView = paddingContentView;
    }

    /**
     * Only while a correction is pending on a RecyclerView: replaces the anchor with the item at
     * the given adapter position if that item is currently a direct child.
     */
    public void setupAnchorPosition(int anchorPosition) {
        HnLogger.info(TAG, "setupAnchorPosition:" + anchorPosition);
        if (adjustScrollableViewPosition
                && scrollableView instanceof RecyclerView) {
            RecyclerView rv = ((RecyclerView) scrollableView);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(anchorPosition);
            if (holder != null && holder.itemView.getParent() == scrollableView) {
                anchorView = holder.itemView;
                anchorChildTop = anchorView.getTop();
                this.anchorPosition = anchorPosition;
                HnLogger.info(TAG, "Anchor holder:" + holder + " mAnchorChildTop:"
                        + anchorChildTop);
            }
        }
    }

    /**
     * Consumes the anchor. It returns 0 when none is recorded, and the full delta when the anchor
     * has detached or its bound position changed; otherwise it subtracts how far the anchor
     * already moved.
     */
    private int checkAnchorPosition(int scrollDelta) {
        HnLogger.info(TAG, "checkAnchorPosition: delta:" + scrollDelta);
        View anchor = anchorView;
        anchorView = null;
        if (anchor == null) {
            HnLogger.info(TAG, "checkAnchorPosition: anchor is null, don't scroll.");
            return 0;
        }
        if (anchor.getParent() != scrollableView) {
            HnLogger.info(TAG, "anchor has detached!");
            return scrollDelta;
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = ((RecyclerView) scrollableView);
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(anchor);
            if (holder != null) {
                int prePosition = anchorPosition;
                int curPosition = holder.getAdapterPosition();
                if (prePosition != curPosition) {
                    HnLogger.info(TAG, "Binding position has changed, prev:"
                            + anchorPosition + " now:" + curPosition);
                    return scrollDelta;
                }
            }
        } else if (scrollableView instanceof ListView) {
            ListView lv = ((ListView) scrollableView);
            final int prev = anchorPosition;
            final int cur = lv.getPositionForView(anchor);
            if (prev != cur) {
                HnLogger.info(TAG, "Binding position has changed, prev:"
                        + anchorPosition + " now:" + cur);
                return scrollDelta;
            }
        }
        final int anchorChange = anchor.getTop() - anchorChildTop;
        HnLogger.info(TAG, "anchor change:" + anchorChange);
        return scrollDelta - anchorChange;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fragmentInfos != null) {
            fragmentInfos.clear();
        }
        if (globalLayoutListener != null && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View rootContainer = window.getDecorView().findViewById(android.R.id.content);
            rootContainer.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
        }

        HnPatternHelper.printDebugLog(TAG, "onDetachedFromWindow");
    }

    public void setSwipeRefreshLayout(HwSwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setBlurCallBack(HnBlurCallBack callBack) {
        this.mBlurCallBack = callBack;
    }

    /**
     * getCurContentHeader:获取当前内容的头
     *
     * @return 当前内容的头, 没有时为 null
     */
    protected View getCurContentHeader() {
        return getContentHeader(curFragmentPosition);
    }

    public boolean isChildContrastEnhance() {
        return childContrastEnhance;
    }

    public void setAvoidSplitBar(boolean avoidSplitBar) {
        this.avoidSplitBar = avoidSplitBar;
    }

    public boolean isAvoidSplitBar() {
        return avoidSplitBar;
    }

    public void setWebViewBlurCallBack(HnWebViewBlurCallBack callBack) {
        HnPatternHelper.printDebugLog(TAG, "setWebViewBlurCallBack callBack = " + callBack);
        this.mWebViewBlurCallBack = callBack;
    }

    public HnWebViewBlurCallBack getWebViewBlurCallBack() {
        return mWebViewBlurCallBack;
    }

    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack callBack) {
        containerMeasuredCallBack = callBack;
    }

    public void setBottomInsetsHeightCallback(BottomInsetsHeightCallback callback) {
        bottomInsetsHeightCallback = callback;
    }

    public BottomInsetsHeightCallback getBottomInsetsHeightCallback() {
        return bottomInsetsHeightCallback;
    }

    /**
     * Repeats the top-pattern check so the error is logged before delegating with no listener.
     */
    public void setSearchCeilingAnim(boolean enable, View imView) {
        if (topContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        setSearchCeilingAnim(enable, imView, null);
    }

    public void setSearchCeilingAnim(boolean enable, View imView,
                                     HnSearchCeilingListener listener) {
        if (topContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        topContainer.getTopPattern().setSearchCeilingAnim(enable, imView, listener);
        View searchView = topContainer.getTopPattern().getSearchView();
        if (searchView == null) {
            HnLogger.error(TAG,
                    "setSearchCeilingAnim: mTopContainer.getTopPattern().getSearchView() is null");
            return;
        }
        // The same layout-change listener is used on each call, so repeated calls add no duplicates.
        searchView.removeOnLayoutChangeListener(searchViewLayoutListener);
        searchView.addOnLayoutChangeListener(searchViewLayoutListener);
    }

    /**
     * Forwards search view layout changes to every non-null header listener.
     */
    private void notifySearchViewLayoutChange() {
        if (headerFrameLayoutListeners != null) {
            for (int i = 0, size = headerFrameLayoutListeners.size(); i < size; ++i) {
                HnBlurHeaderFrameLayoutListener headerFrameLayoutListener
                        = headerFrameLayoutListeners.get(i);
                if (headerFrameLayoutListener != null) {
                    headerFrameLayoutListener.searchViewLayoutChange();
                }
            }
        }
    }

    /**
     * isCurHasContentHeader:当前内容是否有头
     *
     * @return 当前内容有头时为 true
     */
    protected boolean isCurHasContentHeader() {
        return getCurContentHeader() != null;
    }

    public boolean isHasContentHeader(int fragmentPosition) {
        return getContentHeader(fragmentPosition) != null;
    }

    /**
     * With a header, the divider spans the header's full width. Otherwise it is inset by the top
     * corner radius; for example, a top container from 0 to 1080 with radius 24 gives a divider
     * from 24 to 1056 at its bottom edge. dividerBounds is reused so no Rect is allocated on each
     * draw.
     */
    private void drawBottomDivider(Canvas canvas) {
        View contentHeaderForViewTag = getContentHeaderFromViewTag(scrollableView);
        boolean hasHeader = contentHeaderForViewTag != null;
        View blurArea = hasHeader ? contentHeaderForViewTag : topContainer;
        float radius = hasHeader ? 0 : topCornerRadius;
        if (divider != null && blurArea != null) {

            dividerBounds.left = (int) (blurArea.getLeft() + radius);
            dividerBounds.right = (int) (blurArea.getRight() - radius);
            dividerBounds.top = blurArea.getBottom();
            dividerBounds.bottom = blurArea.getBottom() + divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    public void setPatternType(int mPatternType) {
        this.mPatternType = mPatternType;
    }

    public int getPatternType() {
        return mPatternType;
    }

    public void setAdjustsForWindowInsets(boolean adjust) {
        adjustsForWindowInsets = adjust;
    }

    /**
     * Inflated without a parent, so the root's XML layout params are not applied and the overload
     * supplies MATCH_PARENT for both sizes.
     */
    public void setContentView(int layoutResId) {
        setContentView(contentView = layoutInflater.inflate(layoutResId, null));
    }

    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * addView sends the view through instantiateChild, which also makes it paddingContentView if
     * none is set yet.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        addView(view, params);
    }

    public void setTopOriginalBackground(Drawable background) {
        topContainer.setBackground(background);
        topContainer.mOriginalBackground = background;
    }

    public void setBottomOriginalBackground(Drawable background) {
        bottomContainer.setBackground(background);
        bottomContainer.setOriginalBackground(background);
    }

    /**
     * An existing entry for the same position is replaced by a new info object.
     */
    public void addFragmentContentHeaderInfo(int fragmentPosition, View blurArea) {
        if (fragmentInfos != null) {
            HnPatternHelper.printDebugLog(TAG, "addFragmentContentHeaderInfo position="
                    + fragmentPosition + ", blurArea=" + blurArea);
            fragmentInfos.put(fragmentPosition, new HnBlurFragmentInfo(fragmentPosition, blurArea));
        }
    }

    /**
     * Returns false when no info is registered for the position.
     */
    public boolean getHeaderBlurStatus(int fragmentPosition) {
        if (fragmentInfos != null && fragmentInfos.containsKey(fragmentPosition)) {
            HnBlurFragmentInfo hnBlurFragmentInfo = fragmentInfos.get(fragmentPosition);
            if (hnBlurFragmentInfo == null) {
                return false;
            }
            return hnBlurFragmentInfo.isBlur();
        }
        return false;
    }

    protected void recordCurHeaderBlurStatus(boolean isBlur) {
        if (fragmentInfos != null && fragmentInfos.containsKey(curFragmentPosition)) {
            HnBlurFragmentInfo hnBlurFragmentInfo = fragmentInfos.get(curFragmentPosition);
            if (hnBlurFragmentInfo != null) {
                hnBlurFragmentInfo.setBlur(isBlur);
            }
        }
    }

    /**
     * The tag under content_header_id has to be an Integer fragment position; a view without the
     * tag has no header.
     */
    public View getContentHeaderFromViewTag(View view) {
        if (view == null) {
            return null;
        }
        if (view.getTag(R.id.content_header_id) != null) {
            return getContentHeader((Integer) view.getTag(R.id.content_header_id));
        }
        return null;
    }

    /**
     * A header is returned only when the stored info is marked as a fragment head view.
     */
    public View getContentHeader(int fragmentPosition) {
        if (fragmentInfos != null && fragmentInfos.containsKey(fragmentPosition)) {
            HnBlurFragmentInfo hnBlurFragmentInfo = fragmentInfos.get(fragmentPosition);
            if (hnBlurFragmentInfo != null && hnBlurFragmentInfo.isFragmentHeadView()) {
                return hnBlurFragmentInfo.getBlurArea();
            }
        }
        return null;
    }

    HnBlurController getBlurController() {
        return blurController;
    }

    HnBlurController getSecondBlurController() {
        return secondBlurController;
    }

    /**
     * Does nothing in single-scrollable mode, where no second controller exists. It acts only when
     * either view changes, does not clear the user blur flags, and passes only ViewGroup instances
     * to the controllers.
     */
    public void setScrollableViews(View firstScrollableView, View secondaryScrollableView) {
        if (this.singleScrollable) {
            return;
        }
        if (this.scrollableView != firstScrollableView || this.scrollableView2 != secondaryScrollableView) {
            this.scrollableView = firstScrollableView;
            if (firstScrollableView != null) {
                firstScrollableView.requestLayout();
            }
            if (firstScrollableView != null && firstScrollableView.getTag(R.id.content_header_id) != null) {
                if (blurController.isTopBlurred()) {
                    blurController.setTopBlurred(false);
                }
                // Top blur is turned off before the header switches, so the new header does not
                // start in the old blurred state.
                setCurFragmentPosition((Integer) this.scrollableView.getTag(R.id.content_header_id));
            }

            this.scrollableView2 = secondaryScrollableView;
            if (secondaryScrollableView != null) {
                secondaryScrollableView.requestLayout();
            }
            if (this.scrollableView instanceof ViewGroup) {
                ViewGroup firstGroup = (ViewGroup)this.scrollableView;
                setClipToPaddingInner(firstGroup);
                this.blurController.setScrollableView(firstGroup);
            }
            if (this.scrollableView2 instanceof ViewGroup) {
                ViewGroup group2 = (ViewGroup)this.scrollableView2;
                setClipToPaddingInner(group2);
                this.secondBlurController.setScrollableView(group2);
            }
            if (this.scrollableView instanceof HwScrollView) {
                ((HwScrollView)this.scrollableView).setPaddingAreaVisibleToUser(false);
            }
            if (this.scrollableView2 instanceof HwScrollView) {
                ((HwScrollView)this.scrollableView2).setPaddingAreaVisibleToUser(false);
            }
        }
    }

    /**
     * Switching views clears all user-set blur flags, so onLayout goes back to counting blur
     * states; setting null also detaches the controller from any scrollable view.
     */
    public void setScrollableView(View view) {
        if (this.scrollableView != view) {
            this.mIsSetBlurState = false;
            this.mIsSetTopBlurState = false;
            this.mIsSetBottomBlurState = false;
            this.scrollableView = view;
            if (view != null && this.scrollableView.getTag(R.id.content_header_id) != null) {
                if (this.blurController.isTopBlurred()) {
                    this.blurController.setTopBlurred(false);
                }
                int tag = ((Integer)this.scrollableView.getTag(R.id.content_header_id)).intValue();
                this.setCurFragmentPosition(tag);
            }
            if (this.scrollableView == null) {
                this.blurController.setScrollableView(null);
            } else {
                this.scrollableView.requestLayout();
                if (this.scrollableView instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup)this.scrollableView;
                    setClipToPaddingInner(group);
                    this.blurController.setScrollableView(group);
                }
                if (this.scrollableView instanceof HwScrollView) {
                    ((HwScrollView)this.scrollableView).setPaddingAreaVisibleToUser(false);
                }
            }
        }
    }

    /**
     * Duplicates are allowed and each one is notified; removal takes out only the first matching
     * entry.
     */
    public void addBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener
                                                         hnBlurHeaderFrameLayoutListener) {
        if (headerFrameLayoutListeners == null) {
            headerFrameLayoutListeners = new ArrayList<>();
        }
        headerFrameLayoutListeners.add(hnBlurHeaderFrameLayoutListener);
    }

    public void removeBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener
                                                            hnBlurHeaderFrameLayoutListener) {
        if (headerFrameLayoutListeners != null) {
            headerFrameLayoutListeners.remove(hnBlurHeaderFrameLayoutListener);
        }
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }
    /**
     * Stores given values under the same rotation rules: portrait clears left and right, rotation
     * 90 keeps both, and rotation 3 clears only the left side. In landscape, ROTATION_180 mode
     * forces the top to 0.
     */
    private void applyInsetsValues(int screenRotate, int left, int top, int right, int bottom) {
        if (screenRotate == ROTATION_0 || screenRotate == ROTATION_180) {
            // 设置竖屏或者反向竖屏下的边距
            pageSaver.setLeft(0);
            pageSaver.setRight(0);
            pageSaver.setBottom(bottom);
            pageSaver.setTop(top);
        } else if (screenRotate == ROTATION_90) {
            // 设置横屏下的边距
            if (statusBarLandscapeMode == ROTATION_90) {
                pageSaver.setTop(top);
            } else if (statusBarLandscapeMode == ROTATION_180) {
                pageSaver.setTop(0);
            } else {
                // 默认情况下使用原始top值
                pageSaver.setTop(top);
            }
            pageSaver.setRight(right);
            pageSaver.setBottom(bottom);
            pageSaver.setLeft(left);
        } else if (screenRotate == 3) {
            // 设置横屏（反向）下的边距
            pageSaver.setLeft(0);
            if (statusBarLandscapeMode == ROTATION_90) {
                pageSaver.setTop(top);
            } else if (statusBarLandscapeMode == ROTATION_180) {
                pageSaver.setTop(0);
            } else {
                pageSaver.setTop(top);
            }
            pageSaver.setBottom(bottom);
            pageSaver.setRight(right);
        }
    }

    /**
     * measureChildView:测量子 View
     *
     * @param childView         要测量的子 View
     * @param parentWidthSpec 父容器宽度的 MeasureSpec
     * @param parentHeightSpec 父容器高度的 MeasureSpec
     */
    private void measureChildView(View childView, int parentWidthSpec, int parentHeightSpec) {
        // 处理 View 的可见性
        if (childView.getVisibility() == GONE) {
            // 对于不可见的 View，设置其大小为零
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            // 测量包含边距的子 View
            measureChildWithMargins(childView, parentWidthSpec, 0, parentHeightSpec, 0);

            // 获取子 View 的布局参数
            LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();

            // Each child adds its margins before being compared. For example, a 1080-wide child
            // with 16-pixel side margins offers 1112; GONE children are measured to 0x0 and only
            // add their measured state.
            contentMeasuredWidth = Math.max(contentMeasuredWidth, childView.getMeasuredWidth()
                    + childLayoutParams.leftMargin + childLayoutParams.rightMargin);
            contentMeasuredHeight = Math.max(contentMeasuredHeight, childView.getMeasuredHeight()
                    + childLayoutParams.topMargin + childLayoutParams.bottomMargin);
        }
        contentMeasuredState = combineMeasuredStates(contentMeasuredState,
                childView.getMeasuredState());
    }

    /**
     * The insets are returned unchanged, so views further down still receive them.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        if (adjustsForWindowInsets) {
            computeAroundPadding(windowInsets);
        }
        return windowInsets;
    }

    // 保存四周需要避让的边距, 读取时按当前的避让开关返回
    private final class PageSaverManager {
        /**
         * Holds the raw computed values; each getter returns its side only while both the master
         * switch and the per-side switch are on. For example, with needAvoidHorizontal false, left
         * and right read as 0 even with a 100-pixel cutout.
         */
        private Rect aroundPadding = new Rect();

        private int getTop() {
            if (needAvoidVertical && avoidTop) {
                return aroundPadding.top;
            }
            return 0;
        }

        private void setBottom(int bottom) {
            aroundPadding.bottom = bottom;
        }

        private void setLeft(int left) {
            aroundPadding.left = left;
        }

        private void setRight(int right) {
            aroundPadding.right = right;
        }

        private void setTop(int top) {
            aroundPadding.top = top;
        }

        private int getBottom() {
            if (needAvoidVertical && avoidBottom) {
                return aroundPadding.bottom;
            }
            return 0;
        }

        private int getLeft() {
            if (needAvoidHorizontal && avoidLeft) {
                return aroundPadding.left;
            }
            return 0;
        }

        /**
         * A new Rect on each call, so listeners cannot change the stored values through it.
         */
        private Rect getPaddingRect() {
            return new Rect(getLeft(), getTop(), getRight(), getBottom());
        }

        private int getRight() {
            if (needAvoidHorizontal && avoidRight) {
                return aroundPadding.right;
            }
            return 0;
        }
    }
}
