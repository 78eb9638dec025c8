/*
 * Shows one channel of the shared colour `value` as editable digits, and writes digits typed by
 * the user back into that colour. updateText formats `value` as red, green or blue when rgbMode is
 * set; otherwise it shows hue in degrees, or saturation or brightness in percent. ColorTextWatcher
 * parses each edit, drops a leading zero, caps input of three or more digits at maxValue, then
 * calls setChangeColor and valueChangeListener. When the colour alone cannot define the hue (or,
 * for black, the saturation), both paths read the values stored under the preference keys that
 * RainbowPalette writes.
 */
package com.hihonor.notes.handwriting.palette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import com.hihonor.notepad.R;

/**
 * 显示RGB值的文本视图
 */
public class RGBText extends AutoFocusText {

    // 颜色通道索引 (0=R, 1=G, 2=B)
    private int colorChannel;
    // 最大数字
    private int maxValue = 255;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    public RGBText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RGBText);
        // Index 0 is the first attribute of the RGBText styleable. Without it the view edits
        // channel 1, which is green in RGB mode and saturation in HSV mode. recycle returns the
        // array to the shared pool and must follow the read.
        colorChannel = styledAttrs.getInt(0, 1);
        styledAttrs.recycle();
    }

    @Override
    public void initListeners() {
        addTextChangedListener(new ColorTextWatcher());
    }

    @Override
    public void updateText() {
        // The setText calls below go through ColorTextWatcher, so they are bracketed by
        // beginProgrammaticEdit and endProgrammaticEdit.
        beginProgrammaticEdit();

        if (rgbMode) {
            // RGB模式
            switch (colorChannel) {
                case 0:
                    setText(String.valueOf(Color.red(value)));
                    break;
                case 1:
                    setText(String.valueOf(Color.green(value)));
                    break;
                case 2:
                    setText(String.valueOf(Color.blue(value)));
                    break;
                default:
                    break;
            }
        } else {
            // HSV模式
            float[] hsv = new float[3];
            Color.colorToHSV(value, hsv);

            // While PaletteCommonUtils reports a screenshot is ready, a red hue of 0 is shown as
            // 360.
            if (PaletteCommonUtils.isScreenshotReady() && hsv[0] == 0) {
                hsv[0] = 360;
            }

            // With zero saturation or brightness, colorToHSV cannot recover the hue, and with zero
            // brightness it cannot recover the saturation either. The values last stored in
            // preferences are shown instead; otherwise black would always read as hue 0 and
            // saturation 0.
            if (hsv[1] < 1.0e-9f || hsv[2] < 1.0e-9f) {
                hsv[0] = PaletteCommonUtils.getPrefFloat(getContext(),
                        PaletteCommonUtils.hueKey, 0);
                if (hsv[2] < 1.0e-9f) {
                    hsv[1] = PaletteCommonUtils.getPrefFloat(getContext(),
                            PaletteCommonUtils.saturationKey, 0);
                }
            }

            switch (colorChannel) {
                case 0:
                    setText(String.valueOf((int) hsv[0]));
                    break;
                case 1:
                    // Saturation and brightness are fractions 0..1 shown as truncated percents, so
                    // 0.456 becomes 45. Hue is shown as truncated degrees.
                    setText(String.valueOf((int) (hsv[1] * 100)));
                    break;
                case 2:
                    setText(String.valueOf((int) (hsv[2] * 100)));
                    break;
                default:
                    break;
            }
        }
        endProgrammaticEdit();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Re-reads the colour through the base class refresh each time the window becomes
            // visible.
            refresh();
        }
    }

    /**
     * 设置最大值
     *
     * @param max 最大数字
     */
    public void setMax(int max) {
        maxValue = max;
    }

    /**
     * 颜色文本变化监听器
     */
    public class ColorTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String contentStr = charSequence.toString().trim();
            // -1 means no value was parsed, so an empty field never reaches the listener or the
            // colour.
            int intValue = -1;
            if (contentStr.length() == 0) {
                setSelection(0);
            } else if (contentStr.length() == 1) {
                setSelection(1);
                intValue = Integer.valueOf(contentStr);
            } else if (contentStr.length() == 2) {
                String subStr = contentStr.substring(0, 1);
                String subStr2 = contentStr.substring(1, 2);
                // A leading zero is dropped: "07" is replaced by "7", the cursor goes after the
                // single digit, and 7 is used.
                if (Integer.valueOf(subStr) == 0) {
                    setText(subStr2);
                    intValue = Integer.valueOf(subStr2);
                    setSelection(1);
                } else {
                    intValue = Integer.valueOf(contentStr);
                    setSelection(2);
                }
            } else if (contentStr.length() >= 3) {
                intValue = Integer.valueOf(contentStr);
                // Only three or more digits are checked against maxValue. With the default 255,
                // typing "300" rewrites the text to "255" and 255 is used.
                if (intValue > maxValue) {
                    contentStr = String.valueOf(maxValue);
                    setText(contentStr);
                }
                setSelection(3);
                intValue = Integer.valueOf(contentStr);
            } else {
                Log.i("RGBText", "content length is error");
            }
            // The colour is changed and the listener is told only for a parsed value, and only
            // while isUpdating is false.
            if (intValue >= 0 && valueChangeListener != null && !isUpdating) {
                setChangeColor(intValue);
                valueChangeListener.onValueChanged(intValue);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    private void setChangeColor(int changeValue) {
        if (rgbMode) {
            switch (colorChannel) {
                case 0:
                    // RGB mode replaces one 0..255 channel and keeps the alpha and the other two
                    // channels.
                    value = Color.argb(Color.alpha(value), changeValue, Color.green(value),
                        Color.blue(value));
                    break;
                case 1:
                    value = Color.argb(Color.alpha(value), Color.red(value), changeValue,
                        Color.blue(value));
                    break;
                case 2:
                    value = Color.argb(Color.alpha(value), Color.red(value), Color.green(value),
                        changeValue);
                    break;
                default:
                    break;
            }
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(value, hsv);
            // Same fallback as updateText, so editing one HSV component of a grey or black colour
            // keeps the stored hue and saturation instead of the zeros colorToHSV returns.
            if (hsv[1] < 1.0e-9f || hsv[2] < 1.0e-9f) {
                hsv[0] = PaletteCommonUtils.getPrefFloat(getContext(),
                        PaletteCommonUtils.hueKey, 0);
                if (hsv[2] < 1.0e-9f) {
                    hsv[1] = PaletteCommonUtils.getPrefFloat(getContext(),
                            PaletteCommonUtils.saturationKey, 0);
                }
            }

            switch (colorChannel) {
                case 0:
                    hsv[0] = changeValue;
                    break;
                case 1:
                    // Typed percents become fractions, so 40 gives saturation 0.4. HSVToColor then
                    // rebuilds the colour from all three components.
                    hsv[1] = changeValue / 100f;
                    break;
                case 2:
                    hsv[2] = changeValue / 100f;
                    break;
                default:
                    break;
            }
            value = Color.HSVToColor(hsv);
        }
    }
}
