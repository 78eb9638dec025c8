/*
 * Hosts a handwriting canvas inside a scroll view and splits touch input between scrolling and
 * drawing by tool type. The handwriting layout is looked up lazily and cached. It receives the
 * visible top and height on every scroll and size change so it can redraw the visible part. Each
 * measure pass dismisses a stroke popup if the width changed and resizes the tool panel for narrow
 * phone screens. bindViews wires the panel's open and close controls.
 */
package com.example.android.notepad.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.android.notepad.handwriting.views.callback.HandWritingListener;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.handwriting.views.HandWritingLayout;
import com.hihonor.android.notepad.handwriting.views.HandWritingView;
import com.hihonor.notepad.R;

public class SketchScrollView extends ScrollView implements HandWritingListener {

    private static final String TAG = "SketchScrollView";

    private Context mContext;

    private HandWritingLayout handWritingLayout;

    RelativeLayout toolContainer;

    private View mClose;

    private View colorSelectView;

    View openContainer;

    private View openView;

    private PopupWindow popupWindow;

    private int lastMeasuredWidth;

    public SketchScrollView(Context context) {
        super(context);
    }

    public SketchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks the layout up only until it is found, then reuses the cached reference.
     */
    private void initHandWritingLayout() {
        if (handWritingLayout == null) {
            handWritingLayout = findViewById(R.id.sketch_paintview);
        }
    }

    /**
     * Does nothing unless both views are given. Each child view is looked up once and kept on
     * later calls.
     */
    public void bindViews(View parentView, RelativeLayout toolContainer) {
        if (toolContainer == null || parentView == null) {
            return;
        }
        this.toolContainer = toolContainer;
        if (colorSelectView == null) {
            colorSelectView = toolContainer.findViewById(R.id.color_select);
        }
        if (mClose == null) {
            mClose = this.toolContainer.findViewById(R.id.guide_close);
        }
        if (this.openContainer == null) {
            this.openContainer = parentView.findViewById(R.id.open_container);
        }
        if (this.openView == null) {
            this.openView = parentView.findViewById(R.id.open_view);
        }
        if (this.openView != null) {
            this.openView.setOnClickListener(view -> {
                if (this.openContainer != null) {
                    this.openContainer.setVisibility(View.GONE);
                }
                // The panel starts 92dp below its place and slides up to zero translation over 400
                // ms as the fraction goes from 0 to 1.
                final int translationDis = DeviceUtils.dp2px(getContext(), 92.0f);
                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, translationDis);
                valueAnimator.setInterpolator(
                    new com.hihonor.uikit.hwcommon.anim.a_2(0.3f, 0.15f, 0.1f, 0.85f));
                valueAnimator.setDuration(400);
                valueAnimator.addUpdateListener(animation -> {
                    final float animatedFraction = animation.getAnimatedFraction();
                    RelativeLayout container = this.toolContainer;
                    if (container != null) {
                        container.setTranslationY((1 - animatedFraction) * translationDis);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(valueAnimator);
                animatorSet.start();
            });
        }
        if (this.mClose != null) {
            this.mClose.setOnClickListener(new GuideCloseListener(this));
        }
    }

    /**
     * Keeps the first non-null context; later calls never replace it.
     */
    public void initContext(Context context) {
        if (context == null) {
            return;
        }
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        initHandWritingLayout();
        // Events from an unknown tool are always taken by the scroll view.
        if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return true;
        }
        // While the canvas is shown, a finger scrolls instead of drawing. A single non-finger
        // pointer, such as a stylus, goes to the canvas. A multi-pointer non-finger gesture is fed
        // to onTouchEvent and intercepted.
        if (null != handWritingLayout && handWritingLayout.getVisibility() == View.VISIBLE) {
            if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                return true;
            }
            if (ev.getPointerCount() == 1) {
                return false;
            }
            onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currnetWidth = getMeasuredWidth();
        // dismiss the popup window when the measured width changes
        if (popupWindow != null && lastMeasuredWidth != currnetWidth) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        // Dynamic adjustment control panel
        if (toolContainer != null && getContext() != null) {
            ViewGroup.LayoutParams layoutParams = toolContainer.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                // On a phone up to 424dp wide, the panel fills the width with the phone
                // background. Otherwise it wraps its content with 28dp side padding.
                if (getMeasuredWidth() <= DeviceUtils.dp2px(getContext(), 424f)
                    && HandWritingView.isPhone()) {
                    RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) layoutParams;
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    toolContainer.setLayoutParams(params);
                    toolContainer.setBackground(getContext().
                        getDrawable(R.drawable.graffiti_tool_phone_bg));
                } else {
                    RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) layoutParams;
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int padding = DeviceUtils.dp2px(getContext(), 28f);
                    toolContainer.setPadding(padding, 0, padding, 0);
                    toolContainer.setLayoutParams(params);
                    toolContainer.setBackground(getContext().
                        getDrawable(R.drawable.graffiti_tool_bg));
                }
            }
        }

        awakenScrollBars();
        // Stored last so the next pass compares against this width.
        lastMeasuredWidth = currnetWidth;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AppLogger.d(TAG, "onScrollChanged");
        // Negative offsets are skipped, and false is passed where the size-change path passes
        // true.
        if (handWritingLayout != null && t >= 0) {
            handWritingLayout.invalidateVisibleTop(t, getHeight(), false);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        AppLogger.d(TAG, "onSizeChanged start");
        if (handWritingLayout == null) {
            initHandWritingLayout();
        }
        // A size change passes the current scroll offset and true.
        if (handWritingLayout != null && handWritingLayout != null) {
            AppLogger.d(TAG, "invalidateVisibleTop called invalidateDraw()");
            handWritingLayout.invalidateVisibleTop(getScrollY(), getHeight(), true);
        }

        AppLogger.d(TAG, "onSizeChanged end ");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        initHandWritingLayout();
        float x = event.getX();
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return super.onTouchEvent(event);
        }
        if (null != handWritingLayout && event.getPointerCount() == 1) {
            // A single pointer outside the handwriting layout's horizontal span is left
            // unconsumed.
            if (x < handWritingLayout.getLeft() || x > handWritingLayout.getRight()) {
                return false;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * A null popup is ignored, so this cannot clear the stored popup; only a width change in
     * onMeasure does.
     */
    public void setStrokePopupWindow(PopupWindow popup) {
        if (popup != null) {
            popupWindow = popup;
        }
    }
}
