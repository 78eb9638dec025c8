/*
 * Stand-in for the UI kit's number picker (outside code, not served): a frame holding an android.widget.NumberPicker
 * that does the picking, with the kit's listener types (so a listener given as a lambda is the kit's). The selected value's colour is the picker's text colour; the kit's wheel bending,
 * secondary colour and spoken announcements belong to its own renderer and are only kept here, except that the
 * end description and announced suffix follow the value in the content description.
 */
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

public class HwAdvancedNumberPicker extends FrameLayout {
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

    private final NumberPicker picker;

    public HwAdvancedNumberPicker(Context context) {
        this(context, null);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwAdvancedNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        picker = new NumberPicker(context);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getValue() {
        return picker.getValue();
    }

    public int getMinValue() {
        return picker.getMinValue();
    }

    public void setMinValue(int minValue) {
        picker.setMinValue(minValue);
    }

    public int getMaxValue() {
        return picker.getMaxValue();
    }

    public void setMaxValue(int maxValue) {
        picker.setMaxValue(maxValue);
    }

    public String[] getDisplayedValues() {
        return picker.getDisplayedValues();
    }

    public void setDisplayedValues(String[] displayedValues) {
        picker.setDisplayedValues(displayedValues);
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        picker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        picker.setOnLongPressUpdateInterval(intervalMillis);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        picker.setEnabled(enabled);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        if (listener == null) {
            picker.setOnValueChangedListener(null);
            return;
        }
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            updateDescription();
            listener.onValueChange(this, oldVal, newVal);
        });
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setSelectorPaintColor(int color) {
        picker.setTextColor(color);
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

    public void setValue(int value) {
        picker.setValue(value);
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
