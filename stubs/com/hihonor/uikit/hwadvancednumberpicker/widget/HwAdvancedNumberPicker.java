/*
 * Stand-in for the UI kit's number picker (outside code, not served): an android.widget.NumberPicker with the
 * kit's listener types. The selected value's colour is the picker's text colour; the kit's wheel bending,
 * secondary colour and spoken announcements belong to its own renderer and are only kept here, except that the
 * end description and announced suffix follow the value in the content description.
 */
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class HwAdvancedNumberPicker extends NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal);
    }

    public interface OnColorChangeListener {
        void onColorChange(HwAdvancedNumberPicker picker);
    }

    private OnColorChangeListener colorChangeListener;

    private int secondaryPaintColor;

    private String announcedSuffix = "";

    private String endDescription = "";

    private int bendDirection;

    private int flingAnnounceType;

    private boolean accessibilityOptimizationEnabled;

    public HwAdvancedNumberPicker(Context context) {
        super(context);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateDescription();
            listener.onValueChange(this, oldVal, newVal);
        });
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setSelectorPaintColor(int color) {
        setTextColor(color);
        notifyColorChange();
    }

    public void setSecondaryPaintColor(int color) {
        secondaryPaintColor = color;
        notifyColorChange();
    }

    private void notifyColorChange() {
        if (colorChangeListener != null) {
            colorChangeListener.onColorChange(this);
        }
    }

    public void setAnnouncedSuffix(String suffix) {
        announcedSuffix = suffix == null ? "" : suffix;
        updateDescription();
    }

    public void addEndDescription(String description) {
        endDescription = description == null ? "" : description;
        updateDescription();
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        updateDescription();
    }

    private void updateDescription() {
        String[] displayed = getDisplayedValues();
        int index = getValue() - getMinValue();
        String text = displayed != null && index >= 0 && index < displayed.length
                ? displayed[index] : String.valueOf(getValue());
        setContentDescription(text + announcedSuffix + endDescription);
    }

    public void setBendDirection(int direction) {
        bendDirection = direction;
    }

    public void setFlingAnnounceType(int type) {
        flingAnnounceType = type;
    }

    public void setAccessibilityOptimizationEnabled(boolean enabled) {
        accessibilityOptimizationEnabled = enabled;
    }
}
