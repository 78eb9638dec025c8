/*
 * Two number pickers show source and destination language lists by title, with a switch control
 * that swaps the two selections. The caller first sets each list, which fills its picker, then
 * picks a default item located by mId. Each default selection and each picker change compares the
 * two selections by title and reports the result to the LanguageSameListener; a picker change also
 * enables the switch only when the destination language is the translateLan of some source item. A
 * swap maps each side's selection into the other list through language and translateLan, keeping a
 * fallback position when no match exists.
 */
package com.hihonor.pelrivex.asr.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import java.util.List;

import app.qualanex.VoiceLogger;
import app.voice.util.CommonUtils2;

/**
 * @Description: view for picker language
 */
public class TranslatorPickerView extends FrameLayout implements View.OnClickListener,
        HwAdvancedNumberPicker.OnValueChangeListener {

    private HwAdvancedNumberPicker startPicker;
    private HwAdvancedNumberPicker endPicker;
    private View switchView;
    private LanguageSameListener languageSameListener;
    /**
     * -1 means no theme color was set; updateSelectorColor then uses magic_accent.
     */
    private int themeColor = -1;

    /**
     * Position i of a picker shows the item at index i of its list; null until the list setter
     * runs, in which case selected-item lookups return null.
     */
    private List<AsrItem> startList;
    private List<AsrItem> endList;

    /**
     * init constructor
     *
     * @param context  context
     */
    public TranslatorPickerView(Context context) {
        super(context);
        initView(context);
    }

    public TranslatorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TranslatorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Maps the picker's value to an item; returns null for a null picker, an empty list or a value
     * past the end, e.g. value 4 with a 3-item list.
     */
    private AsrItem getSelectedItem(HwAdvancedNumberPicker picker, List<AsrItem> list) {
        if (CommonUtils2.isEmpty(list) || picker == null) {
            return null;
        }
        if (list.size() <= picker.getValue()) {
            return null;
        }
        return list.get(picker.getValue());
    }

    /**
     * Linear search by mId, returning the first match or -1; asrItem must be non-null.
     */
    private int indexOfItem(List<AsrItem> list, AsrItem asrItem) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mId == asrItem.mId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resolves each item's mTitle as a string resource; null for an empty list.
     */
    private String[] getTitles(List<AsrItem> list) {
        if (CommonUtils2.isEmpty(list)) {
            return null;
        }
        String[] titles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            AsrItem item = list.get(i);
            titles[i] = getResources().getString(item.mTitle);
        }
        return titles;
    }

    /**
     * True when any source item's translateLan equals the given item's language; false for a null
     * item or an empty source list.
     */
    private boolean canTranslate(AsrItem asrItem) {
        if (asrItem != null && !CommonUtils2.isEmpty(startList)) {
            for (AsrItem item : startList) {
                if (item.translateLan == asrItem.language) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips reporting when either side has no selection, so the listener is not told anything.
     * Sameness is judged by equal mTitle, not by mId or language.
     */
    private void checkLanguageSame() {
        AsrItem start = getStartSelected();
        AsrItem end = getEndSelected();
        if (start == null || end == null) {
            return;
        }
        boolean isSame = start.mTitle == end.mTitle;
        if (languageSameListener != null) {
            languageSameListener.onLanguageSame(isSame);
        }
    }

    private void setDefaultLanguage(HwAdvancedNumberPicker picker, AsrItem asrItem, List<AsrItem> list) {
        if (picker == null || CommonUtils2.isEmpty(list) || asrItem == null) {
            return;
        }
        // An item absent from the list leaves the picker where it was.
        int value = indexOfItem(list, asrItem);
        if (value != -1) {
            VoiceLogger.logInfo("TranslatorPickerView", "setDefaultLanguage value = " + value);
            picker.setValue(value);
        }
    }

    /**
     * New start position for a swap: the first source index whose translateLan equals the current
     * destination's language. With no destination selection, an empty source list or no match it
     * returns endPicker's current value as it stands, and 0 without an end picker.
     */
    private int getEndForStartLanguageValue() {
        if (endPicker == null) {
            return 0;
        }
        int newEndPickerValue = endPicker.getValue();
        AsrItem endSelected = getEndSelected();
        if (endSelected == null) {
            return newEndPickerValue;
        }
        if (CommonUtils2.isEmpty(startList)) {
            return newEndPickerValue;
        }

        for (int i = 0; i < startList.size(); i++) {
            AsrItem asrItem = startList.get(i);
            if (asrItem == null) {
                continue;
            }
            if (endSelected.language == asrItem.translateLan) {
                newEndPickerValue = i;
                break;
            }
        }
        return newEndPickerValue;
    }

    /**
     * New end position for a swap: the first destination index whose language equals the current
     * source's translateLan; the fallback is startPicker's current value, or 0 without a start
     * picker.
     */
    private int getStartForEndLanguageValue() {
        if (startPicker == null) {
            return 0;
        }
        int newStartPickerValue = startPicker.getValue();
        AsrItem startSelected = getStartSelected();
        if (startSelected == null) {
            return newStartPickerValue;
        }
        if (CommonUtils2.isEmpty(endList)) {
            return newStartPickerValue;
        }

        for (int i = 0; i < endList.size(); i++) {
            //获取左边选中项相对应的target项经过index转换得到在右边设置的对应的index
            AsrItem asrItem = endList.get(i);
            if (asrItem != null && startSelected.translateLan == asrItem.language) {
                newStartPickerValue = i;
                break;
            }
        }
        return newStartPickerValue;
    }

    /**
     * Titles are set before the range 0..length-1; a null or empty list leaves the picker's
     * previous entries in place.
     */
    private void setPickerItems(HwAdvancedNumberPicker picker, List<AsrItem> list) {
        String[] titles = getTitles(list);
        if (picker != null && titles != null && titles.length > 0) {
            picker.setDisplayedValues(getTitles(list));
            picker.setMinValue(0);
            picker.setMaxValue(titles.length - 1);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.asr_translator_picker_view_layout, this);
        startPicker = view.findViewById(R.id.start_language);
        endPicker = view.findViewById(R.id.end_language);
        switchView = view.findViewById(R.id.switch_language);
        if (switchView != null) {
            switchView.setOnClickListener(this);
        }
        // The view listens to both pickers itself, so any value change runs onValueChange below.
        startPicker.setOnValueChangedListener(this);
        endPicker.setOnValueChangedListener(this);
        setStartPickerColor(getResources().getColor(R.color.magic_accent));
        setEndPickerColor(getResources().getColor(R.color.magic_accent));
    }

    /**
     * Both selectors are drawn at full alpha when hasSelected is true, otherwise at 38% of the
     * theme or magic_accent color.
     */
    private void updateSelectorColor(boolean hasSelected) {
        final int color;
        if (themeColor == -1) {
            color = getResources().getColor(R.color.magic_accent);
        } else {
            color = themeColor;
        }
        if (endPicker != null) {
            endPicker.setSelectorPaintColor(alphaColor(hasSelected ? 1.0F : 0.38F, color));
        }
        if (startPicker != null) {
            startPicker.setSelectorPaintColor(alphaColor(hasSelected ? 1.0F : 0.38F, color));
        }
    }

    private void swapLanguages() {
        if (startPicker == null || endPicker == null) {
            return;
        }
        // Both targets are computed before either setValue because each lookup reads the other
        // picker's selection; setting start first would make the second lookup use the new source.
        // Example: a destination with language L and source index 2 whose translateLan is L moves
        // start to 2.
        int newStartPickerValue = getEndForStartLanguageValue();
        int newEndPickerValue = getStartForEndLanguageValue();
        startPicker.setValue(newStartPickerValue);
        endPicker.setValue(newEndPickerValue);
    }

    private void setEndPickerColor(int color) {
        if (endPicker != null) {
            endPicker.setSelectorPaintColor(color);
            endPicker.setSecondaryPaintColor(getResources().getColor(R.color.magic_color_text_secondary));
        }
    }

    private void setStartPickerColor(int color) {
        if (startPicker != null) {
            startPicker.setSelectorPaintColor(color);
            startPicker.setSecondaryPaintColor(getResources().getColor(R.color.magic_color_text_secondary));
        }
    }

    /**
     * Returns the color with the given alpha (0..1) applied
     */
    public int alphaColor(float alpha, int color) {
        // Discards the color's own alpha: 0.38 gives round(96.9) = 97, 1.0 gives 255.
        return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Getter for end select item
     *
     * @return end select item
     */
    public AsrItem getEndSelected() {
        return getSelectedItem(endPicker, endList);
    }

    /**
     * Getter for start select item
     *
     * @return start select item
     */
    public AsrItem getStartSelected() {
        return getSelectedItem(startPicker, startList);
    }

    /**
     * set end language and select
     *
     * @param asrItem asr recognition item
     */
    public void setEndLanguage(AsrItem asrItem, List<AsrItem> items) {
        // The index is looked up in items, not endList, and applied to endPicker directly, so
        // items must be in the same order as the displayed list.
        setDefaultLanguage(endPicker, asrItem, items);
        checkLanguageSame();
    }

    /**
     * set start language and select
     *
     * @param asrItem asr recognition item
     */
    public void setStartLanguage(AsrItem asrItem, List<AsrItem> items) {
        // Same rule as setEndLanguage: the index comes from items and is applied to startPicker as
        // is.
        setDefaultLanguage(startPicker, asrItem, items);
        checkLanguageSame();
    }

    /**
     * set picker view enabled
     *
     * @param enabled enabled
     */
    public void setPickersEnabled(boolean enabled) {
        // Only recolors the selectors; nothing here stops the pickers from responding to input.
        updateSelectorColor(enabled);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        /*
         * 切换语言
         */
        if (id == R.id.switch_language) {
            swapLanguages();
        }
    }

    @Override
    public void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
        // Runs on every change of either picker; the switch is enabled and opaque only when
        // canTranslate holds for the destination selection, otherwise disabled at 38% alpha.
        checkLanguageSame();
        boolean canTranslate = canTranslate(getEndSelected());
        if (switchView != null) {
            switchView.setEnabled(canTranslate);
            switchView.setAlpha(canTranslate ? 1.0f : 0.38f);
        }
    }

    /**
     * setEndLanguageList
     *
     * @param endList end language list
     */
    public void setEndLanguageList(List<AsrItem> endList) {
        // List and picker entries change together because picker positions index into this list.
        this.endList = endList;
        setPickerItems(endPicker, endList);
    }

    /**
     * 对srcList和dstList中的内容实现语言一致性的即时响应
     *
     * @param listener listener
     */
    public void setLanguageSameChangeListener(LanguageSameListener listener) {
        languageSameListener = listener;
    }

    /**
     * setStartLanguageList
     *
     * @param startList start language list
     */
    public void setStartLanguageList(List<AsrItem> startList) {
        this.startList = startList;
        setPickerItems(startPicker, startList);
    }

    public void setThemeColor(int color) {
        // Applied to both pickers at once and remembered for updateSelectorColor.
        themeColor = color;
        setStartPickerColor(color);
        setEndPickerColor(color);
    }

    public interface LanguageSameListener {
        /**
         * Receives true when both selected items share the same mTitle.
         */
        void onLanguageSame(boolean isSame);
    }
}
