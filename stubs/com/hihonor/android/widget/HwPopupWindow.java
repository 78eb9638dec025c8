/* Stand-in for the device's HwPopupWindow (outside code, not served): a plain android.widget.PopupWindow with the kit's constructors; blur behind the popup hands on to the window's background blur (API 31). */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class HwPopupWindow extends android.widget.PopupWindow {
    private static final int BLUR_RADIUS_PX = 60;

    private boolean blurEnabled;

    public HwPopupWindow() {
        super();
    }

    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HwPopupWindow(View contentView) {
        super(contentView);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /** The popup's window blurs what lies behind it, where the framework allows cross-window blur. */
    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        applyBlur();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        applyBlur();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        applyBlur();
    }

    private void applyBlur() {
        View content = getContentView();
        if (!isShowing() || content == null) {
            return;
        }
        View root = content.getRootView();
        if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        params.setBlurBehindRadius(blurEnabled ? BLUR_RADIUS_PX : 0);
        if (blurEnabled) {
            params.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        }
        WindowManager windowManager = root.getContext().getSystemService(WindowManager.class);
        if (windowManager != null) {
            windowManager.updateViewLayout(root, params);
        }
    }
}
