/*
 * Base EditText for the palette's value fields. Subclasses attach watchers in initListeners,
 * render state in updateText, and check isUpdating to tell their own setText calls from user
 * typing. Losing focus re-renders the text from state.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.hihonor.android.widget.EditText;

public class AutoFocusText extends EditText {
    protected int value;
    protected OnValueChangeListener valueChangeListener;
    protected boolean isUpdating = false;
    protected boolean rgbMode = true;

    public AutoFocusText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before subclass field initializers, so overrides must not rely on the subclass's
        // own fields here.
        initListeners();
    }

    // Called from the constructor; subclasses register their listeners here
    public void initListeners() {
    }

    public void beginProgrammaticEdit() {
        isUpdating = true;
    }

    public void refresh() {
        // Stores the palette's current color, then lets the subclass render it.
        value = PaletteCommonUtils.getCurrentColor();
        updateText();
    }

    public void updateText() {
    }

    public void endProgrammaticEdit() {
        isUpdating = false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Unfocusing replaces any partial input with text built from the current state.
        if (!focused) {
            updateText();
        }
    }

    public void setIsRGB(boolean isRGB) {
        this.rgbMode = isRGB;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.valueChangeListener = onValueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }
}
