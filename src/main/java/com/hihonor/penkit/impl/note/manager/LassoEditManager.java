/*
 * Routes lasso events for each note id to two listeners kept in separate maps. A LassoEditListener
 * shows the color picker and the recognized-text popup and handles the end of lasso editing. A
 * LassoEditEndListener applies panel actions such as recoloring, converting to a text element and
 * finishing. Every dispatch method looks up the note's listener and does nothing when none is
 * registered, so events sent before registration or after removal are dropped. Adding a listener
 * for a note replaces the earlier one.
 */
package com.hihonor.penkit.impl.note.manager;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * 套索控制按钮管理类
 *
 */
public class LassoEditManager {
    private final Map<String, LassoEditListener> mEditListenerMap = new HashMap<>();
    private final Map<String, LassoEditEndListener> mEditEndListenerMap = new HashMap<>();

    private static final class Singleton {
        private static final LassoEditManager INSTANCE = new LassoEditManager();
    }

    private LassoEditManager() {
    }

    public static LassoEditManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void addLassoEditListener(String noteId, LassoEditListener lassoEditListener) {
        mEditListenerMap.put(noteId, lassoEditListener);
    }

    public void removeLassoEditListener(String noteId) {
        mEditListenerMap.remove(noteId);
    }

    public void addLassoEditEndListener(String noteId, LassoEditEndListener lassoEditEndListener) {
        mEditEndListenerMap.put(noteId, lassoEditEndListener);
    }

    public void removeLassoEditEndListener(String noteId) {
        mEditEndListenerMap.remove(noteId);
    }

    /**
     * Goes to the end listener, while onFinishLassoEdit below goes to the edit listener. The two
     * finish calls reach different objects, and neither triggers the other here.
     */
    public void setFinishLassoEdit(String noteId) {
        LassoEditEndListener lassoEditEndListener = mEditEndListenerMap.get(noteId);
        if (lassoEditEndListener != null) {
            lassoEditEndListener.setFinishLassoEdit();
        }
    }

    public void onFinishLassoEdit(String noteId) {
        LassoEditListener lassoLongPressListener = mEditListenerMap.get(noteId);
        if (lassoLongPressListener != null) {
            lassoLongPressListener.onFinishLassoEdit();
        }
    }

    public void onColorPickPopupWindowShow(String noteId, int primaryColor, RectF rectF) {
        LassoEditListener lassoLongPressListener = mEditListenerMap.get(noteId);
        if (lassoLongPressListener != null) {
            lassoLongPressListener.onColorPickPopupWindowShow(primaryColor, rectF);
        }
    }

    /**
     * Both values are forwarded unchanged to the end listener; this class does no range check on
     * colorAlternativePosition.
     */
    public void setLassoObjectColor(String noteId, int secondaryColor, int colorAlternativePosition) {
        LassoEditEndListener lassoEditEndListener = mEditEndListenerMap.get(noteId);
        if (lassoEditEndListener != null) {
            lassoEditEndListener.onSetLassoObjectColor(secondaryColor, colorAlternativePosition);
        }
    }

    public void onLassoTextPopupWindowShow(String noteId, String recognizeText) {
        LassoEditListener lassoLongPressListener = mEditListenerMap.get(noteId);
        if (lassoLongPressListener != null) {
            lassoLongPressListener.onLassoTextPopupWindowShow(recognizeText);
        }
    }

    /**
     * The recognized text reaches the end listener unchanged. onLassoTextPopupWindowShow carries
     * the same kind of string to the edit listener instead.
     */
    public void convertToTextElement(String noteId, String recognizeText) {
        LassoEditEndListener lassoEditEndListener = mEditEndListenerMap.get(noteId);
        if (lassoEditEndListener != null) {
            lassoEditEndListener.onConvertToTextElement(recognizeText);
        }
    }

    /**
     *  用来控制面板按钮
     */
    public interface LassoEditEndListener {
        void onSetLassoObjectColor(int secondaryColor, int colorAlternativePosition);

        void onConvertToTextElement(String recognizedText);

        void setFinishLassoEdit();
    }

    /**
     * 操作面板套索
     */
    public interface LassoEditListener {
        /**
         * 套索结束编辑
         */
        void onFinishLassoEdit();

        /**
         * 颜色板显示
         * @param primaryColor 主色
         * @param rectF 套索框
         */
        void onColorPickPopupWindowShow(int primaryColor, RectF rectF);


        /**
         * 套索文字显示
         * @param recognizeText 识别出的文字
         */
        void onLassoTextPopupWindowShow(String recognizeText);
    }
}
