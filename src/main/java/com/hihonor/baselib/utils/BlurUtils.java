/*
 * Turns on the platform's background blur for popup windows, spinner dropdowns, toolbar menus and
 * floating action buttons, but only on devices that report they can blur. Two platform checks are
 * read once each and cached in fields of a lazily created single instance. isBlurEnabled needs
 * both checks, while the spinner, toolbar and button paths need only the device ability. Every
 * popup path ends in applyBlurPaddingMeasured, which moves a themed background from the content
 * view onto the window and can widen the window to fit the content.
 */
package com.hihonor.baselib.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwspinner.widget.HwSpinner;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;

import logging2.NotePadLog;

public class BlurUtils {

    /**
     * Null until the first read. After that the cached answer is returned for the life of the
     * process, so a later change in the platform setting is not seen.
     */
    private Boolean deviceBlurAbilityOn;
    private Boolean blurFeatureEnabled;

    /**
     * Same as applyBlurPaddingMeasured with the width adjustment switched on.
     */
    public static void applyBlurPadding(HwPopupWindow hwPopupWindow, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        applyBlurPaddingMeasured(hwPopupWindow, paddingLeft, paddingTop, paddingRight, paddingBottom, true);
    }

    /**
     * 单例持有类
     */
    private static final class BlurUtilsHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance and its cache
         * fields are created only when a blur check first runs.
         */
        private static final BlurUtils INSTANCE = new BlurUtils();

        static BlurUtils getInstance() {
            return INSTANCE;
        }
    }

    public static void blurFloatingActionButton(HwFloatingActionButton fab) {
        if (fab == null || !isDeviceBlurAbilityOn()) {
            return;
        }
        // Posting waits until the button has been laid out. Blur is turned on only if the button
        // then has a non-zero size; otherwise the call does nothing.
        fab.post(() -> {
            if (fab.getWidth() > 0 && fab.getHeight() > 0) {
                fab.setViewBlurEnable(true);
            }
        });
    }

    public static void blurHwPopupWindow(final HwPopupWindow hwPopupWindow) {
        if (hwPopupWindow == null || hwPopupWindow.getContentView() == null) {
            return;
        }

        // Passes the content view's current padding, so that padding is kept while the background
        // moves to the window.
        applyBlurPaddingMeasured(hwPopupWindow,
                hwPopupWindow.getContentView().getPaddingLeft(),
                hwPopupWindow.getContentView().getPaddingTop(),
                hwPopupWindow.getContentView().getPaddingRight(),
                hwPopupWindow.getContentView().getPaddingBottom(),
                true);
    }

    public static void blurHwSpinner(final HwSpinner spinner) {
        if (spinner == null || !isDeviceBlurAbilityOn()) {
            return;
        }

        spinner.setDropdownBlurEnabled(true);
    }

    public static void blurHwToolbarMenu(HwToolbar toolbar) {
        if (toolbar == null || !isDeviceBlurAbilityOn()) {
            return;
        }

        try {
            ActionBarEx.setDropdownBlurEnabled(toolbar, true);
        } catch (Throwable t) {
            NotePadLog.error("BlurAbility", "blurHwToolbarMenu: error");
        }
    }

    private BlurUtils() {
    }

    public static void applyBlurContentPadding(HwPopupWindow popupWindow, boolean doWrapWidth) {
        if (popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }

        // doWrapWidth decides whether the window is resized to the measured content.
        applyBlurPaddingMeasured(popupWindow,
                popupWindow.getContentView().getPaddingLeft(),
                popupWindow.getContentView().getPaddingTop(),
                popupWindow.getContentView().getPaddingRight(),
                popupWindow.getContentView().getPaddingBottom(),
                doWrapWidth);
    }

    public static void applyBlurPaddingMeasured(HwPopupWindow popupWindow,
                                                int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean measure) {
        if (popupWindow == null || popupWindow.getContentView() == null) {
            return;
        }

        View content = popupWindow.getContentView();
        Drawable background = ResourcesCompat.getDrawable(content.getResources(),
                33751603, content.getContext().getTheme());
        // Without this drawable nothing is changed, not even the window's blur flag.
        if (background == null) {
            NotePadLog.warn("BlurAbility", "blurHwPopupWindow: spinner_menu not found");
            return;
        }

        if (isBlurEnabled()) {
            popupWindow.setBlurEnabled(true);
            popupWindow.setBackgroundDrawable(background);
            // The content loses its own background, so only the window's blurred background shows.
            content.setBackground(null);
            content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            if (measure) {
                // Zero specs are UNSPECIFIED, so the content reports its natural size. Example: a
                // measured width of 300 with background padding of 24 left and 24 right gives a
                // window width of 348.
                content.measure(0, 0);

                Rect pad = new Rect();
                // getBackground returns the drawable set above, so its padding is the padding
                // added to the width.
                popupWindow.getBackground().getPadding(pad);
                popupWindow.setWidth(content.getMeasuredWidth() + pad.left + pad.right);
            }
        }
    }

    public static boolean isBlurEnabled() {
        return isDeviceBlurAbilityOn() && isBlurFeatureEnabled();
    }

    public static boolean isDeviceBlurAbilityOn() {
        if (BlurUtilsHolder.getInstance().deviceBlurAbilityOn == null) {
            BlurUtilsHolder.getInstance().deviceBlurAbilityOn =
                    HnBlurSwitch.isDeviceBlurAbilityOn(HnNotePadApplication.getAppContext());
        }
        return BlurUtilsHolder.getInstance().deviceBlurAbilityOn;
    }

    public static boolean isBlurFeatureEnabled() {
        if (BlurUtilsHolder.getInstance().blurFeatureEnabled == null) {
            BlurUtilsHolder.getInstance().blurFeatureEnabled = WindowManagerEx.getBlurFeatureEnabled();
        }
        return BlurUtilsHolder.getInstance().blurFeatureEnabled;
    }

}
