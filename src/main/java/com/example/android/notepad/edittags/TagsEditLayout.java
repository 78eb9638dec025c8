/*
 * Watches global layout changes to estimate how tall the soft keyboard is and exposes the result
 * through getKeyboardHeight.
 */
package com.example.android.notepad.edittags;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * 处理键盘监听
 */
public class TagsEditLayout extends RelativeLayout {
    /**
     * Stays 0 until a layout pass finds a gap larger than a quarter of the screen, and then keeps
     * the last such value even after the gap closes.
     */
    private int keyboardHeight = 0;

    public TagsEditLayout(Context context) {
        this(context, null);
    }

    public TagsEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardListener getKeyboardListener() {
        return null;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    /**
     * Both shorter constructors chain into this one, so the layout listener is registered however
     * the view is created.
     */
    public TagsEditLayout(Context context, AttributeSet attrs, int defStyledAttr) {
        super(context, attrs, defStyledAttr);

        // 监听键盘
        getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener());
    }

    private class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Read from the default display until it is positive, then reused for later layout passes.
         */
        int screenHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();

            // A context that is not an Activity skips the block.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow()
                        .getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
            }
            if (screenHeight <= 0) {
                screenHeight = ((WindowManager) getContext()
                        .getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay()
                                .getHeight();
            }

            // Display height minus the visible frame's bottom: with a 2400-pixel display and a
            // visible bottom of 1500, the result of 900 exceeds 600 and is stored. For a
            // non-Activity context the rect stays empty, so the full display height is counted.
            int keyboardHeights = screenHeight - rect.bottom;
            boolean isVisible = false;
            if (Math.abs(keyboardHeights) > screenHeight / 4) {
                isVisible = true;
                keyboardHeight = keyboardHeights;
            }
        }
    }

    public interface KeyboardListener {
    }
}
