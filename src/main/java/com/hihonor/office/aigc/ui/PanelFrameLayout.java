/*
 * Lays out a panel that turns vertical flings starting near its top edge into full-screen or
 * half-screen requests to its host fragment, and otherwise passes touches to its children. When
 * the note-business check holds, it installs an insets animation callback for system bars and the
 * keyboard. It installs the callback after inflation and again on every configuration change. When
 * the animation ends, it reports whether the keyboard is showing from the final bottom inset.
 * Gestures act only after setContainer has supplied the host; until then every touch goes straight
 * to the children.
 */
package com.hihonor.office.aigc.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.util.CommonUtils;

public class PanelFrameLayout extends FrameLayout implements TranslateDeferringInsetsAnimationCallback.InsetsAnimationListener {
    private TranslateDeferringInsetsAnimationCallback mInsetsAnimationCallback;
    private YoYoFragment mContainer;
    private GestureDetector mGestureDetector;
    private int mTop;
    private int mBottom;
    private static final int HEAHER_HEIGHT = 55;
    private static final int FOOTER_HEIGHT = 84;

    public PanelFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Sizes convert from dp with the system display metrics, so 55 dp at density 3.0 gives 165
        // px. This two-argument constructor, which is the one used when inflating from XML, also
        // builds the gesture detector.
        mTop = dp2px(HEAHER_HEIGHT);
        mBottom = dp2px(FOOTER_HEIGHT);
        PanelGestureListener listener = new PanelGestureListener() {
            @Override
            public void onSwipeUp() {
                // Swiping up asks for full screen and then has the host readjust its margins;
                // swiping down below only changes the state.
                if (isPanelActive()) {
                    // 3: full screen
                    mContainer.notifyWebViewState(3);
                    mContainer.adapterMargin();
                }
            }

            @Override
            public void onSwipeDown() {
                if (isPanelActive()) {
                    // 2: half screen
                    mContainer.notifyWebViewState(2);
                }
            }
        };
        mGestureDetector = new GestureDetector(context, listener);
    }

    /**
     * The panel responds to gestures only when a host is set. On tablets the host must be in phone
     * mode; on other devices it must not be showing the big-screen folder sidebar.
     */
    private boolean isPanelActive() {
        if (mContainer == null) {
            return false;
        }
        if (CommonUtils.isTablets()) {
            return mContainer.isPhoneMode();
        } else {
            return !mContainer.isBigScreenFolderSidebar();
        }
    }

    /**
     * Always returns true, so this view claims every event. An event reaches the children unless
     * the detector reports it handled, as a qualifying fling does; that final event is then
     * withheld from them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isPanelActive()) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        if (!mGestureDetector.onTouchEvent(ev)) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        return true;
    }

    @Override
    public void onAnimationPrePare() {
    }

    @Override
    public void onAnimationEnd(int bottom) {
        if (GlobalCallUtil.isNoteBusiness()) {
            YoYoFragment container = mContainer;
            if (container != null) {
                container.setKeyboardVisibility(bottom > 0);
            }
        }
    }

    private int dp2px(float dp) {
        // The float result is truncated by the int cast, so 2.5 px becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (GlobalCallUtil.isNoteBusiness()) {
            mInsetsAnimationCallback = new TranslateDeferringInsetsAnimationCallback(this, WindowInsets.Type.systemBars(), WindowInsets.Type.ime(), 0, this);
            setWindowInsetsAnimationCallback(mInsetsAnimationCallback);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (GlobalCallUtil.isNoteBusiness()) {
            mInsetsAnimationCallback = new TranslateDeferringInsetsAnimationCallback(this, WindowInsets.Type.systemBars(), WindowInsets.Type.ime(), 0, this);
            setWindowInsetsAnimationCallback(mInsetsAnimationCallback);
        }
    }

    public PanelFrameLayout(Context context) {
        super(context);
    }

    public PanelFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setContainer(YoYoFragment containerPanel) {
        mContainer = containerPanel;
    }
}
