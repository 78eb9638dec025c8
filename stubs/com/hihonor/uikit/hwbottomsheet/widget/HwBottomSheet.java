/*
 * Stand-in for the UI kit's bottom sheet (outside code, not served): a FrameLayout whose last child is the
 * sheet and whose other children lie beneath it. The sheet slides between HIDDEN (nothing shows),
 * COLLAPSED (a minibar shows, when enabled), ANCHORED (half of the expanded height) and EXPANDED (the whole
 * sheet, below the height gap), opens EXPANDED unless its owner sets another state, follows vertical drags
 * while touch is enabled and settles to the nearest state; collapse() closes it to HIDDEN; the listeners hear
 * each slide offset (shown part of the expanded height, 0..1) and state change.
 * The kit's IndicateView, when present, rides on top of the sheet and draws the drag handle.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HwBottomSheet extends FrameLayout {
    private static final String TAG = "HwBottomSheet";

    private static final String INDICATE_VIEW_CLASS = "com.hihonor.uikit.hwbottomsheet.widget.IndicateView";

    private static final float ANCHOR = 0.5f;

    private static final int MINIBAR_HEIGHT_DP = 56;

    private static final int INDICATOR_HEIGHT_DP = 24;

    public enum SheetState {
        HIDDEN,
        COLLAPSED,
        ANCHORED,
        EXPANDED,
        DRAGGING
    }

    public interface SheetSlideListener {
        void onSheetSlide(View sheet, float slideOffset);

        void onSheetStateChanged(View sheet, SheetState oldState, SheetState newState);
    }

    public interface CloseTempListener {
        void onCloseTemp();
    }

    private final List<SheetSlideListener> slideListeners = new ArrayList<>();

    private final int touchSlop;

    private SheetState sheetState = SheetState.EXPANDED;

    private float slideOffset;

    private boolean touchEnabled = true;

    private boolean enableMinibar = true;

    private boolean enableSlideClose = true;

    private boolean enableColumn;

    private boolean enableKeyboardListen = true;

    private boolean adjustNavigationHeight;

    private int heightGap;

    private int coverAlphaColor = Color.argb(0x33, 0, 0, 0);

    private View scrollableView;

    private View indicateView;

    private CloseTempListener closeTempListener;

    private float downY;

    private float downOffset;

    private boolean dragging;

    private int insetBottom;

    private float anchorPoint = ANCHOR;

    private boolean enableAnchor = true;

    private boolean enableSafeBottom;

    private boolean enableTouchOutside;

    private boolean animateWhenCreate;

    private boolean animateWhenExit;

    public HwBottomSheet(Context context) {
        this(context, null);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Stands for the dimming cover over the content; hiding it stops the cover being drawn.
     */
    private View coverAlphaView;

    public View getCoverAlphaView() {
        if (coverAlphaView == null) {
            coverAlphaView = new View(getContext());
        }
        return coverAlphaView;
    }

    private View getSheet() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != indicateView) {
                return child;
            }
        }
        return null;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private int expandedHeight() {
        View sheet = getSheet();
        int available = Math.max(getHeight() - heightGap - insetBottom, 0);
        return sheet == null ? 0 : Math.min(sheet.getMeasuredHeight(), available);
    }

    private float offsetOf(SheetState state) {
        int expanded = expandedHeight();
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            case COLLAPSED:
                return enableMinibar && expanded > 0 ? Math.min(dp(MINIBAR_HEIGHT_DP) / (float) expanded, 1f) : 0f;
            default:
                return 0f;
        }
    }

    public SheetState getSheetState() {
        return sheetState;
    }

    public void setSheetState(SheetState state) {
        if (state == null || state == SheetState.DRAGGING) {
            return;
        }
        moveTo(offsetOf(state));
        changeState(state);
    }

    public void collapseByForce() {
        setSheetState(SheetState.COLLAPSED);
    }

    private void changeState(SheetState newState) {
        SheetState oldState = sheetState;
        if (oldState == newState) {
            return;
        }
        sheetState = newState;
        View sheet = getSheet();
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetStateChanged(sheet, oldState, newState);
        }
        if (newState == SheetState.HIDDEN && closeTempListener != null) {
            closeTempListener.onCloseTemp();
        }
    }

    private void moveTo(float offset) {
        slideOffset = Math.max(0f, Math.min(offset, 1f));
        layoutSheet();
        View sheet = getSheet();
        for (SheetSlideListener listener : new ArrayList<>(slideListeners)) {
            listener.onSheetSlide(sheet, slideOffset);
        }
        invalidate();
    }

    private void layoutSheet() {
        View sheet = getSheet();
        if (sheet == null) {
            return;
        }
        int shown = Math.round(expandedHeight() * slideOffset);
        float top = getHeight() - insetBottom - shown;
        sheet.setTranslationY(top - sheet.getTop());
        if (indicateView != null) {
            indicateView.setTranslationY(top - indicateView.getTop());
            callIndicate("setOffset", slideOffset);
        }
    }

    private void callIndicate(String name, float value) {
        try {
            Method method = indicateView.getClass().getMethod(name, float.class);
            method.invoke(indicateView, value);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "indicator has no " + name);
        }
    }

    public View getIndicateView() {
        if (indicateView == null) {
            try {
                indicateView = (View) Class.forName(INDICATE_VIEW_CLASS).getConstructor(Context.class)
                        .newInstance(getContext());
                Method setSheet = indicateView.getClass().getDeclaredMethod("setBottomSheet", HwBottomSheet.class);
                setSheet.setAccessible(true);
                setSheet.invoke(indicateView, this);
                callIndicate("setAnchor", anchorPoint);
            } catch (ReflectiveOperationException | ClassCastException e) {
                indicateView = new View(getContext());
            }
            addView(indicateView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(INDICATOR_HEIGHT_DP)));
        }
        return indicateView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (indicateView != null && child != indicateView) {
            indicateView.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View sheet = getSheet();
        if (enableColumn && sheet != null) {
            HwColumnSystem columnSystem = new HwColumnSystem(getContext());
            columnSystem.updateConfigation(getContext(), MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec), getResources().getDisplayMetrics().density);
            LayoutParams params = (LayoutParams) sheet.getLayoutParams();
            params.width = columnSystem.getSuggestWidth();
            params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredHeight() - heightGap - insetBottom;
        if (sheet != null && available > 0 && sheet.getMeasuredHeight() > available) {
            // The whole sheet shows below the gap: a taller sheet is given the height there is.
            sheet.measure(MeasureSpec.makeMeasureSpec(sheet.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetState != SheetState.DRAGGING) {
            slideOffset = offsetOf(sheetState);
        }
        layoutSheet();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int bottom = 0;
        if (adjustNavigationHeight || enableSafeBottom) {
            bottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        }
        if (enableKeyboardListen) {
            bottom = Math.max(bottom, insets.getInsets(WindowInsets.Type.ime()).bottom);
        }
        if (bottom != insetBottom) {
            insetBottom = bottom;
            requestLayout();
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child != getSheet() && child != indicateView && Color.alpha(coverAlphaColor) != 0 && slideOffset > 0f
                && (coverAlphaView == null || coverAlphaView.getVisibility() == View.VISIBLE)) {
            int alpha = Math.round(Color.alpha(coverAlphaColor) * slideOffset);
            canvas.drawColor(Color.argb(alpha, Color.red(coverAlphaColor), Color.green(coverAlphaColor),
                    Color.blue(coverAlphaColor)));
        }
        return result;
    }

    private boolean isOnSheet(MotionEvent event) {
        View sheet = getSheet();
        if (sheet == null) {
            return false;
        }
        float top = sheet.getTop() + sheet.getTranslationY();
        return event.getY() >= top && event.getY() <= top + sheet.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (enableTouchOutside && !isOnSheet(event) && sheetState != SheetState.HIDDEN) {
                    collapse();
                    return true;
                }
                downY = event.getY();
                downOffset = slideOffset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop && isOnSheet(event)) {
                    boolean innerScrolls = scrollableView != null && sheetState == SheetState.EXPANDED
                            && (dy > 0 ? scrollableView.canScrollVertically(-1) : true);
                    if (!innerScrolls) {
                        dragging = true;
                        downY = event.getY();
                        changeState(SheetState.DRAGGING);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !dragging) {
            return super.onTouchEvent(event);
        }
        int expanded = expandedHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (expanded > 0) {
                    moveTo(downOffset + (downY - event.getY()) / expanded);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        SheetState nearest = null;
        float best = Float.MAX_VALUE;
        for (SheetState state : new SheetState[] {SheetState.HIDDEN, SheetState.COLLAPSED, SheetState.ANCHORED,
                SheetState.EXPANDED}) {
            if (state == SheetState.HIDDEN && !enableSlideClose) {
                continue;
            }
            if (state == SheetState.COLLAPSED && !enableMinibar) {
                continue;
            }
            if (state == SheetState.ANCHORED && !enableAnchor) {
                continue;
            }
            float distance = Math.abs(offsetOf(state) - slideOffset);
            if (distance < best) {
                best = distance;
                nearest = state;
            }
        }
        setSheetState(nearest == null ? SheetState.EXPANDED : nearest);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !slideListeners.contains(listener)) {
            slideListeners.add(listener);
        }
    }

    public void removeSheetSlideListener(SheetSlideListener listener) {
        slideListeners.remove(listener);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setEnableMinibar(boolean enableMinibar) {
        this.enableMinibar = enableMinibar;
        requestLayout();
    }

    public void setEnableSlideClose(boolean enableSlideClose) {
        this.enableSlideClose = enableSlideClose;
    }

    public void setEnableColumn(boolean enableColumn) {
        this.enableColumn = enableColumn;
        requestLayout();
    }

    public void setEnableKeyboardListen(boolean enableKeyboardListen) {
        this.enableKeyboardListen = enableKeyboardListen;
        requestApplyInsets();
    }

    public void setAdjustNavigationHeight(boolean adjustNavigationHeight) {
        this.adjustNavigationHeight = adjustNavigationHeight;
        requestApplyInsets();
    }

    public void setHeightGap(int heightGap) {
        this.heightGap = heightGap;
        requestLayout();
    }

    public void setCoverAlphaColor(int coverAlphaColor) {
        this.coverAlphaColor = coverAlphaColor;
        invalidate();
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setCloseTempListener(CloseTempListener closeTempListener) {
        this.closeTempListener = closeTempListener;
    }

    public void notifyConfigurationChanged() {
        requestLayout();
    }

    public void notifyConfigurationChanged(Configuration configuration) {
        requestLayout();
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    /** Share of the expanded height (0..1) that the sheet shows when ANCHORED. */
    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = Math.max(0f, Math.min(anchorPoint, 1f));
        if (indicateView != null) {
            callIndicate("setAnchor", this.anchorPoint);
        }
        requestLayout();
    }

    /** Without the anchor a released drag settles only to the other states. */
    public void setEnableAnchor(boolean enableAnchor) {
        this.enableAnchor = enableAnchor;
    }

    /** Keeps the sheet above the navigation bar. */
    public void setEnableSafeBottom(boolean enableSafeBottom) {
        this.enableSafeBottom = enableSafeBottom;
        requestApplyInsets();
    }

    /** A touch outside the sheet then closes it (see collapse()). */
    public void setEnableTouchOutside(boolean enableTouchOutside) {
        this.enableTouchOutside = enableTouchOutside;
    }

    /** Kept for the kit's API; the stand-in closes the sheet to the bottom without animating. */
    public void setIsShrinkToBottom(boolean isShrinkToBottom) {
    }

    /** Closes the sheet (HIDDEN), as its owners' close buttons expect. */
    public void collapse() {
        setSheetState(SheetState.HIDDEN);
    }

    /** Kept for the kit's API; the stand-in moves the sheet to its first state without animating. */
    public void setAnimateWhenCreate(boolean animateWhenCreate) {
        this.animateWhenCreate = animateWhenCreate;
    }

    /** Kept for the kit's API; the stand-in moves the sheet away without animating. */
    public void setAnimateWhenExit(boolean animateWhenExit) {
        this.animateWhenExit = animateWhenExit;
    }

    public void setIndicateEnable(boolean isEnabled) {
        if (isEnabled) {
            getIndicateView().setVisibility(VISIBLE);
        } else if (indicateView != null) {
            indicateView.setVisibility(GONE);
        }
    }

    /** The view that is dragged: the sheet. */
    public View getDragOuterLayoutView() {
        return getSheet();
    }

    public void setDragViewBackgroundColor(int color) {
        View sheet = getSheet();
        if (sheet != null) {
            sheet.setBackgroundColor(color);
        }
    }
}
