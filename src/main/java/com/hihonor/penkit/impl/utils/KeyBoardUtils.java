/*
 * Static helpers that hide or show the soft keyboard through InputMethodManager, and estimate
 * whether it is on screen. The hide variants differ in which window token they pass (the focused
 * view's or a given view's), in the hide flag, and in whether focus is cleared first.
 * showKeyBoardDelayAndFocus makes one delayed retry when the first show request is refused.
 * isSoftShowing compares the visible display frame with two thirds of the decor height plus the
 * navigation bar height from getSoftButtonsBarHeight. onEvaluateInputViewShown only reads the
 * hardware keyboard fields of the current Configuration.
 */
package com.hihonor.penkit.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * KeyBoardUtils
 *
 */
public class KeyBoardUtils {
    public static final int KEYBOARD_DELAY_TIME = 100;
    private static final float FINAL_TWO = 2.0f;
    private static final float FINAL_THREE = 3.0f;
    private static final int SHOW_SOFT_DELAY_MILL = 60;
    private static final int SHOW_SOFT_FLAG_ZERO = 0;
    private static final int SOFT_BUTTON_BAR_HEIGHT = 0;

    /**
     * Returns the real display height minus the usable display height, which is the navigation bar
     * height, or 0 when the two are equal. Example: real 2400 px and usable 2260 px give 140.
     */
    private static int getSoftButtonsBarHeight(Activity activity) {
        // 获取导航栏高度
        int realHeight = 0;
        int origHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        // 获取缩放后的屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Saved now because getRealMetrics below overwrites the same metrics object.
        int heightPixels = metrics.heightPixels;
        // 获取无缩放真实屏幕分辨率
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realHeight = metrics.heightPixels;
        origHeight = realHeight - heightPixels;
        // The result is never negative; when the real height is not larger, the bar is taken as
        // absent.
        if (realHeight > heightPixels) {
            return origHeight;
        } else {
            return 0;
        }
    }

    /**
     * Hide keyboard
     *
     * @param activity activity
     */
    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide from, so nothing happens.
        View currentFocusView = activity.getWindow().getCurrentFocus();
        if (currentFocusView != null) {
            // Flags 0 request a plain hide, unlike the HIDE_NOT_ALWAYS flag used in
            // hideKeyBoardNotAlways.
            imManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Hide keyboard and clear focus
     *
     * @param activity activity
     */
    public static void hideKeyBoardClearFocus(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusView = activity.getWindow().getCurrentFocus();
        if (currentFocusView != null) {
            // Focus is cleared before the hide so the view does not stay focused after the
            // keyboard closes.
            currentFocusView.clearFocus();
            imManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Hide keyboard.
     *
     * @param activity activity
     */
    public static void hideKeyBoardNotAlways(Activity activity) {
        if (activity == null) {
            return;
        }
        // HIDE_NOT_ALWAYS is used below, so a keyboard that was shown with SHOW_FORCED stays
        // visible.
        if (activity.getCurrentFocus() == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hide keyboard
     *
     * @param baseActivity baseActivity
     * @param editText editText
     */
    public static void hideKeyboard(Activity baseActivity, View editText) {
        if (baseActivity == null) {
            return;
        }
        // The given view's window token is used; a null view falls back to the current focus path
        // of hideKeyBoard.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } else {
            hideKeyBoard(baseActivity);
        }
    }

    /**
     * Summary:判断软键盘是否显示
     *
     * @param baseActivity baseActivity
     * @return boolean
     */

    public static boolean isSoftShowing(Activity baseActivity) {
        if (null == baseActivity) {
            return false;
        }
        // 获取当前屏幕内容的高度
        int screenHeight = baseActivity.getWindow().getDecorView().getHeight();

        // 获取View可见区域的bottom
        Rect rect = new Rect();

        baseActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The threshold is in float. Example: decor height 2260 and bar 140 give (2400) * 2 / 3 =
        // 1600, so a visible frame bottom below 1600 counts as the keyboard showing.
        return (screenHeight + getSoftButtonsBarHeight(baseActivity)) * FINAL_TWO / FINAL_THREE > rect.bottom;
    }

    /**
     * boolean Summary:can I show InputMethod
     *
     *
     * @param context
     * @return boolean
     */
    public static boolean onEvaluateInputViewShown(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getResources() == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        if (null == config) {
            return false;
        }
        // The result is true when the configuration reports no keys or a hidden hardware keyboard.
        // Those are the cases in which an on-screen input view is needed.
        boolean isKeyBoardOpen = false;
        if (config.keyboard == Configuration.KEYBOARD_NOKEYS
                || config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            isKeyBoardOpen = true;
        }
        return isKeyBoardOpen;
    }

    /**
     * show keyboard
     *
     * @param view View
     */
    public static void showKeyBoard(View view) {
        if (null == view) {
            return;
        }
        InputMethodManager imManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imManager != null) {
            // Flag 0 sets neither SHOW_IMPLICIT nor SHOW_FORCED.
            imManager.showSoftInput(view, SHOW_SOFT_FLAG_ZERO);
        }
    }

    /**
     * Show keyboard and set focus.
     *
     * @param target target
     */
    public static void showKeyBoardDelayAndFocus(final View target) {
        if (target == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) target.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput returns false when the request is not accepted, for example while the view
        // is not yet the input target. In that case, after SHOW_SOFT_DELAY_MILL (60 ms), the view
        // requests focus and the show is retried once. The retry's result is not checked.
        if (!imm.showSoftInput(target, SHOW_SOFT_FLAG_ZERO)) {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    target.requestFocus();
                    imm.showSoftInput(target, SHOW_SOFT_FLAG_ZERO);
                }
            }, SHOW_SOFT_DELAY_MILL);
        }
    }
}
