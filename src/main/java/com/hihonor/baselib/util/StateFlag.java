package com.hihonor.baselib.util;

/**
 * The app-wide exit flag: set when the main screen is asked to exit (or the privacy agreement is
 * refused), so that screens started afterwards finish at once; cleared when the main screen is
 * destroyed.
 */
public class StateFlag {
    private static final StateFlag INSTANCE = new StateFlag();

    private volatile boolean mIsEnabled;

    private StateFlag() {
    }

    public static StateFlag getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public void setExitFlag(boolean isExit) {
        setEnabled(isExit);
    }
}
