/*
 * Forwards two dialog options, an anchor view and following the hand, to static methods of the
 * platform's DialogEx class, found by reflection. Both calls do nothing unless the fold screen
 * manager reports a foldable device; that check is made once and cached. A missing class or
 * method, or an error inside the call, is logged and otherwise ignored.
 */
package com.hihonor.baselib.utils;

import android.app.Dialog;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * DialogUtil.
 */

public class DialogUtils2 {
    /**
     * Null until the first call. isExcludedDevice always returns false, so the cached value
     * follows the fold check alone.
     */
    private static Boolean cachedSupported;

    private static boolean isSupported() {
        if (cachedSupported == null) {
            cachedSupported = CommonUtils2.isFoldStateActive() && !CommonUtils2.isExcludedDevice();
        }
        return cachedSupported;
    }

    /**
     * setAnchorView.
     * @param dialog dialog
     * @param anchorView anchorView
     */
    public static void setAnchorView(Dialog dialog, View anchorView) {
        if (dialog == null || anchorView == null) {
            return;
        }
        if (isSupported()) {
            try {
                Class clsDialogEx = Class.forName("com.hihonor.android.widget.DialogEx");
                Method mtdSetAnchorView = clsDialogEx.getDeclaredMethod("setAnchorView", Dialog.class, View.class);
                // The class object is passed as the receiver, which reflection ignores for a
                // static method.
                mtdSetAnchorView.invoke(clsDialogEx, dialog, anchorView);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException ex) {
                NotePadLog.warn("DialogUtils", "setAnchorView not support");
            }
        }
    }

    /**
     * setFollowHandEnabled.
     * @param dialog dialog
     * @param enable enable
     */
    public static void setFollowHand(Dialog dialog, boolean enable) {
        if (dialog == null) {
            return;
        }
        if (isSupported()) {
            try {
                Class clsDialogEx = Class.forName("com.hihonor.android.widget.DialogEx");
                Method mtdSetFollowHandEnabled = clsDialogEx.
                    getDeclaredMethod("setFollowHandEnabled", Dialog.class, boolean.class);
                mtdSetFollowHandEnabled.invoke(clsDialogEx, dialog, enable);
            } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                IllegalAccessException ex) {
                NotePadLog.warn("DialogUtils", "setFollowHandEnabled not support");
            }
        }
    }
}
