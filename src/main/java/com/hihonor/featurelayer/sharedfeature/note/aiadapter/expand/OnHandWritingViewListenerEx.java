/*
 * Lets handwriting-view listeners report whether they already handled the view. Subclasses
 * override the instance check, which defaults to false.
 */
package com.hihonor.featurelayer.sharedfeature.note.aiadapter.expand;

import com.hihonor.featurelayer.sharedfeature.note.aiadapter.OnHandWritingViewListener;

/**
 * 小白手写板悬浮窗相关监听的扩展
 *
 */
public abstract class OnHandWritingViewListenerEx implements OnHandWritingViewListener {
    /**
     * 判断手写板是否已处理
     *
     * @return 手写板是否已处理
     */
    public boolean isHandWritingViewHandled() {
        return false;
    }

    /**
     * 判断手写板是否已处理，非扩展监听器返回false
     *
     * @param listener 监听器
     * @return 手写板是否已处理
     */
    public static boolean isHandWritingViewHandled(OnHandWritingViewListener listener) {
        // Listeners that are not this extension cannot answer the query, so they count as
        // unhandled.
        if (!(listener instanceof OnHandWritingViewListenerEx)) {
            return false;
        }
        return ((OnHandWritingViewListenerEx) listener).isHandWritingViewHandled();
    }
}
