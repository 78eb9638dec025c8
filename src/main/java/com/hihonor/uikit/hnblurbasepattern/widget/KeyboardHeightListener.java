/*
 * Measures the keyboard height on each global layout from the window's visible frame, after
 * subtracting the navigation bar, and passes it and the total bottom height to the pattern's
 * callback only when the keyboard height changes.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HnBlurBasePattern pattern;
    final View view;
    private int previousKeyboardHeight;

    KeyboardHeightListener(HnBlurBasePattern pattern, View view) {
        this.pattern = pattern;
        this.view = view;
        // Starting at -1 makes the first reading, even 0, get reported.
        previousKeyboardHeight = -1;
    }

    @Override
    public void onGlobalLayout() {
        Rect windowVisibleRect = new Rect();
        view.getWindowVisibleDisplayFrame(windowVisibleRect);

        //keyboardHeight：键盘高度=（无键盘弹出时的可视区域高度 - 键盘弹出时的可视区域高度）
        int totalBottomHeight = view.getRootView().getHeight() - windowVisibleRect.bottom;
        int navBarHeight = pattern.legacyNavMode ? 0 : pattern.navigationBarHeight;
        // For example, a root height of 2400 with the visible frame ending at 1500 gives 900; with
        // a 120 navigation bar the keyboard height is 780, and any total up to 120 gives 0.
        int keyboardHeight = totalBottomHeight > navBarHeight ? totalBottomHeight - navBarHeight : 0;
        if (pattern.bottomInsetsHeightCallback != null
                && keyboardHeight != previousKeyboardHeight) {
            HnLogger.debug("HnBlurBasePattern", "keyboardHeight: " + keyboardHeight
                    + " totalBottomHeight: " + totalBottomHeight + " navBarHeight: " + navBarHeight);
            pattern.bottomInsetsHeightCallback.onKeyboardHeightReceived(keyboardHeight);
            pattern.bottomInsetsHeightCallback.onTotalBottomHeightReceived(totalBottomHeight);
        }
        previousKeyboardHeight = keyboardHeight;
    }
}
