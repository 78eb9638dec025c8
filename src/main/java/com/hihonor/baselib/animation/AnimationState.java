package com.hihonor.baselib.animation;

/**
 * Whether the closing editor hands back to its list card through the shared card transition;
 * the editor sets it on each finish.
 */
public class AnimationState {
    private static final AnimationState INSTANCE = new AnimationState();

    private volatile boolean mIsEnabled;

    public static AnimationState getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
