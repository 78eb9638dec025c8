/*
 * Shows one channel of the palette's current color as editable digits and writes typed digits back
 * into that color. mType (0, 1 or 2) picks the channel, and mIsRgb chooses between red/green/blue
 * and hue/saturation/value. updateText pushes mRgb into the text, and DigitTextWatcher turns typed
 * text into a new mRgb and reports it to mListener. Both directions read the stored hue and
 * saturation from PaletteSettings when a color is grey or black, so that the values the palette
 * last chose survive the round trip.
 */
package com.example.android.notepad.handwriting.palette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import com.example.android.notepad.StyleableAttrs;
import com.hihonor.android.widget.EditText;

public class RGBText extends AutoFocusText {
    private int maxValue = 255;
    /**
     * Channel index from the first styleable attribute, defaulting to 1: 0 = red or hue, 1 = green
     * or saturation, 2 = blue or value.
     */
    private int mType;

    public RGBText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.RGBText);
        this.mType = a.getInt(0, 1);
        a.recycle();
    }

    @Override
    public void init() {
        addTextChangedListener(new DigitTextWatcher());
    }

    @Override
    public void updateText() {
        // The watcher only changes mRgb and calls the listener while mLocked is false; lock() and
        // unlock() bracket the setText calls below.
        lock();
        if (this.mIsRgb) {
            switch (this.mType) {
                case 0:
                    setText(String.valueOf(Color.red(this.mRgb)));
                    break;
                case 1:
                    setText(String.valueOf(Color.green(this.mRgb)));
                    break;
                case 2:
                    setText(String.valueOf(Color.blue(this.mRgb)));
                    break;
            }
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(this.mRgb, hsv);
            // When hue is set to sit at the end of the ring, a hue of 0 is shown as 360, so the
            // text matches a handle placed at the end.
            if (PaletteSettings.isHueAtEnd() && hsv[0] == 0.0f) {
                hsv[0] = 360.0f;
            }
            // Hue (and saturation for black) cannot be derived from grey colors, so use the stored values
            if (hsv[1] < 1.0E-9f || hsv[2] < 1.0E-9f) {
                hsv[0] = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_HUE, 0.0f);
                if (hsv[2] < 1.0E-9f) {
                    hsv[1] = PaletteSettings.getFloat(getContext(), PaletteSettings.KEY_SATURATION, 0.0f);
                }
            }
            switch (this.mType) {
                case 0:
                    setText(String.valueOf((int) hsv[0]));
                    break;
                case 1:
                    // Saturation and value are shown as whole percents, truncated; for example
                    // 0.456 shows as 45.
                    setText(String.valueOf((int) (hsv[1] * 100.0f)));
                    break;
                case 2:
                    setText(String.valueOf((int) (hsv[2] * 100.0f)));
                    break;
            }
        }
        unlock();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == 0) {
            loadFromSettings();
        }
    }

    public void setMax(int maxValue) {
        this.maxValue = maxValue;
    }

    public class DigitTextWatcher implements TextWatcher {
        public DigitTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // -1 marks empty text; only a value of 0 or more changes the color and notifies.
            int value = -1;
            String str = s.toString().trim();
            if (str.length() == 0) {
                value = -1;
                // Each branch puts the caret at the end of the digits it accepted.
                RGBText.this.setSelection(0);
            } else if (str.length() == 1) {
                value = Integer.valueOf(str).intValue();
                RGBText.this.setSelection(1);
            } else if (str.length() == 2) {
                String firstStr = str.substring(0, 1);
                String secondStr = str.substring(1, 2);
                // Drop a leading zero
                if (Integer.valueOf(firstStr).intValue() == 0) {
                    // setText runs this watcher again with the shorter text; for example, "07"
                    // becomes "7".
                    RGBText.this.setText(secondStr);
                    value = Integer.valueOf(secondStr).intValue();
                    RGBText.this.setSelection(1);
                } else {
                    value = Integer.valueOf(str).intValue();
                    RGBText.this.setSelection(2);
                }
            } else if (str.length() >= 3) {
                // Three or more digits are capped at maxValue; with the default of 255, typing
                // "300" leaves "255" in the field.
                if (Integer.valueOf(str).intValue() > RGBText.this.maxValue) {
                    str = String.valueOf(RGBText.this.maxValue);
                    RGBText.this.setText(str);
                }
                RGBText.this.setSelection(3);
                value = Integer.valueOf(str).intValue();
            } else {
                Log.i("RGBText", "content length is error");
            }
            if (value >= 0 && RGBText.this.mListener != null && !RGBText.this.mLocked) {
                float[] hsv = new float[3];
                Color.colorToHSV(RGBText.this.mRgb, hsv);
                // Same grey and black fallback as updateText, so that editing one HSV field keeps
                // the stored hue and saturation.
                if (hsv[1] < 1.0E-9f || hsv[2] < 1.0E-9f) {
                    hsv[0] = PaletteSettings.getFloat(RGBText.this.getContext(), PaletteSettings.KEY_HUE, 0.0f);
                    if (hsv[2] < 1.0E-9f) {
                        hsv[1] = PaletteSettings.getFloat(RGBText.this.getContext(), PaletteSettings.KEY_SATURATION, 0.0f);
                    }
                }
                if (RGBText.this.mIsRgb) {
                    switch (RGBText.this.mType) {
                        case 0:
                            // RGB mode replaces just the chosen channel and keeps alpha and the
                            // other two channels.
                            RGBText.this.mRgb = Color.argb(Color.alpha(RGBText.this.mRgb), value, Color.green(RGBText.this.mRgb), Color.blue(RGBText.this.mRgb));
                            break;
                        case 1:
                            RGBText.this.mRgb = Color.argb(Color.alpha(RGBText.this.mRgb), Color.red(RGBText.this.mRgb), value, Color.blue(RGBText.this.mRgb));
                            break;
                        case 2:
                            RGBText.this.mRgb = Color.argb(Color.alpha(RGBText.this.mRgb), Color.red(RGBText.this.mRgb), Color.green(RGBText.this.mRgb), value);
                            break;
                    }
                } else {
                    switch (RGBText.this.mType) {
                        case 0:
                            hsv[0] = (float) value;
                            break;
                        case 1:
                            // HSV mode takes hue in degrees and saturation or value in percent;
                            // for example, 50 becomes 0.5 before the color is rebuilt.
                            hsv[1] = ((float) value) / 100.0f;
                            break;
                        case 2:
                            hsv[2] = ((float) value) / 100.0f;
                            break;
                    }
                    RGBText.this.mRgb = Color.HSVToColor(hsv);
                }
                RGBText.this.mListener.onValueChanged(value);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
