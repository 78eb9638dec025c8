package com.hihonor.featurelayer.sharedfeature.note.editor.expand;

import android.graphics.RectF;

import com.hihonor.featurelayer.sharedfeature.note.editor.ILassoEditListener;

/**
 * 套索回调接口的扩展
 *
 */
public abstract class ILassoEditListenerEx implements ILassoEditListener {
    /**
     * 显示套索弹出菜单回调接口
     *
     * @param text 文本
     * @param rectF 套索范围
     */
    public void onLassoTextPopupWindowShow(String text, RectF rectF) {
    }

    /**
     * 字体调整完毕
     */
    public void onFontAdjustFinished() {
    }

    /**
     * 显示套索弹出菜单回调接口，非扩展监听器只接收文本
     *
     * @param listener 监听
     * @param text 文本
     * @param rectF 范围
     */
    public static void onLassoTextPopupWindowShow(ILassoEditListener listener, String text, RectF rectF) {
        // Plain listeners only have the text-only callback, so the range is dropped for them.
        if (!(listener instanceof ILassoEditListenerEx)) {
            // Called without a null check, so listener must not be null here.
            listener.onLassoTextPopupWindowShow(text);
            return;
        }
        ((ILassoEditListenerEx) listener).onLassoTextPopupWindowShow(text, rectF);
    }

    /**
     * 字体调整完毕
     *
     * @param listener 监听
     */
    public static void onFontAdjustFinished(ILassoEditListener listener) {
        // Plain listeners have no font-finished callback, so nothing is sent to them; a null
        // listener is skipped the same way.
        if (!(listener instanceof ILassoEditListenerEx)) {
            return;
        }
        ((ILassoEditListenerEx) listener).onFontAdjustFinished();
    }

    /**
     * 显示手写调整弹出窗口回调接口
     *
     * @param rectF 套索范围
     */
    public void onHandWritingAdjustmentPopupWindowShow(RectF rectF) {
    }

    /**
     * 显示手写调整弹出窗口
     *
     * @param listener 监听
     * @param rectF    范围
     */
    public static void onHandWritingAdjustmentPopupWindowShow(ILassoEditListener listener, RectF rectF) {
        // Only extended listeners receive the handwriting popup; plain or null listeners are
        // skipped with no call made.
        if (!(listener instanceof ILassoEditListenerEx)) {
            return;
        }
        ((ILassoEditListenerEx) listener).onHandWritingAdjustmentPopupWindowShow(rectF);
    }
}
