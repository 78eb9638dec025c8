/* Stand-in for the device's UiModeManagerEx (outside code, not served): the device's transparent (see-through
 * theme) UI mode is not present here, so the mode is always off (0). */
package com.hihonor.android.app;

public class UiModeManagerEx {
    private static final UiModeManagerEx INSTANCE = new UiModeManagerEx();

    private UiModeManagerEx() {
    }

    public static UiModeManagerEx getInstance() {
        return INSTANCE;
    }

    /** 1 when the transparent UI mode is on; it never is here. */
    public int getTransparentMode() {
        return 0;
    }
}
