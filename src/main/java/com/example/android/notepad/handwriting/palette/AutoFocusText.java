/*
 * A base EditText for palette value fields: it holds the value listener, a lock flag and an RGB
 * value shared with its subclasses. The constructor calls the init hook, so it runs before any
 * subclass field initialisers; subclasses use it to attach their watchers. Losing focus calls
 * updateText, which rewrites the text from the stored value. lock and unlock bracket programmatic
 * text changes so that subclass watchers skip their listener calls.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.widget.EditText;

/** 自动对焦文本框 */
public class AutoFocusText extends EditText {
    /** 值监听 */
    public interface ValueChangeListener {
        /**
         * 值改变
         *
         * @param value 值
         */
        void onValueChanged(int value);
    }

    /**
     * While true, subclass watchers do not report text changes to mListener.
     */
    protected boolean mLocked = false;

    protected ValueChangeListener mListener;

    protected int mRgb;

    protected boolean mIsRgb = true;

    public AutoFocusText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Subclasses may override this and load a different value instead.
     */
    public void loadFromSettings() {
        mRgb = PaletteSettings.getColor();
        updateText();
    }

    public void init() {}

    public void updateText() {}

    /** 解锁 */
    public void unlock() {
        mLocked = false;
    }

    /** 锁定 */
    public void lock() {
        mLocked = true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            updateText();
        }
    }

    /** 设置是否是RGB */
    public void setIsRGB(boolean isRGB) {
        mIsRgb = isRGB;
    }

    /** 设置值改变监听器 */
    public void setOnValueChangeListener(ValueChangeListener listener) {
        mListener = listener;
    }
}
