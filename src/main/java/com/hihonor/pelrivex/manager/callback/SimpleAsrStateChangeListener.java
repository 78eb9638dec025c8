package com.hihonor.pelrivex.manager.callback;

/**
 * simple asr state change listener
 * <p>
 * description: 简单asr监听
 *
 */
public class SimpleAsrStateChangeListener implements AsrStateChangeListener {
    /**
     * Empty default so subclasses override only what they need.
     */
    @Override
    public void onStateChange(int state) {
        // 子类可以按需重写
    }
}
