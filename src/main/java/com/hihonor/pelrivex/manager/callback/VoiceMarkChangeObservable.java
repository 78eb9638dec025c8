/*
 * Holds a synchronized listener list and passes each mark change to all listeners in registration
 * order.
 */
package com.hihonor.pelrivex.manager.callback;

import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于收集截图监听器
 */
public class VoiceMarkChangeObservable {
    private final List<VoiceMarkChangeListener> listeners = new ArrayList<>();

    /**
     * 添加新的截图监听器
     *
     * @param listener 截图监听器
     */
    public synchronized void addListener(VoiceMarkChangeListener listener) {
        // The contains check stops duplicate registration, so each listener gets one callback per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除一个截图监听器
     *
     * @param listener 截图监听器
     */
    public synchronized void removeListener(VoiceMarkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 通知所有的监听器，截图发生变化
     *
     * @param type        变化的类型
     * @param screenShots 变化的截图集合
     */
    public synchronized void notifyListeners(String type, List<VoiceMarkEntity> screenShots) {
        // Listeners run on the notifying thread while the lock is held.
        for (VoiceMarkChangeListener listener : listeners) {
            listener.onChange(type, screenShots);
        }
    }
}
