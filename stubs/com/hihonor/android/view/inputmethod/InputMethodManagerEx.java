/* Stand-in for the device's InputMethodManagerEx (outside code, not served): hands on to android.view.inputmethod.InputMethodManager. */
package com.hihonor.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm.getInputMethodWindowVisibleHeight();
    }

    public static void toggleSoftInput(InputMethodManager imm, int showFlags, int hideFlags) {
        imm.toggleSoftInput(showFlags, hideFlags);
    }
}
