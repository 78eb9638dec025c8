/* Stand-in for the device's InputMethodManagerEx (outside code, not served): hands each call on to the framework's InputMethodManager. */
package com.hihonor.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager manager) {
        return manager.getInputMethodWindowVisibleHeight();
    }

    public static void toggleSoftInput(InputMethodManager manager, int showFlags, int hideFlags) {
        manager.toggleSoftInput(showFlags, hideFlags);
    }
}
