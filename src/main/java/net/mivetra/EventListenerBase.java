package net.mivetra;

import okhttp3.EventListener;

/**
 * 网络日志的事件监听.
 */
public class EventListenerBase extends EventListener {

    /**
     * 日志的事件监听工厂类,在okhttp的事件请求流程中调用.
     */
    public interface SwitchableFactory extends Factory {

        /**
         * 设置请求是否启用.
         *
         * @param enabled true启用,false不启用
         */
        void setEnabled(boolean enabled);
    }
}
