/*
 * Lets the user pick a translation source and target in a picker, with a switch that enables or
 * disables the pickers. setTranslatorLanguageList loads the candidate lists and setSupportLanguage
 * stores the supported codes. Each call narrows the lists to those codes and hands them to the
 * picker. confirmSelection reports the two picks and the switch state to the listener, and the
 * picker's same-language callback turns the switch on and is passed on.
 */
package com.hihonor.pelrivex.asr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;

import app.asr.ui.ItemStyle;

import app.pelrivex.util.CollectionUtils;

import app.qualanex.VoiceLogger;

public class TranslatorPageSheetView extends FrameLayout {
    private TranslatorPickerView picker;
    private TranslatorConfirmListener confirmListener;
    /**
     * Source candidates, filtered by each item's translateLan.
     */
    private List<AsrItem> startLanguages = new ArrayList<>();
    /**
     * Target candidates, filtered by each item's language.
     */
    private List<AsrItem> endLanguages = new ArrayList<>();
    /**
     * Last value from the picker's same-language callback; false until it fires.
     */
    private boolean sameLanguage = false;
    private ViewGroup buttonLayout;
    private HwSwitch transSwitch;
    private LanguageSameListener languageSameListener;
    /**
     * Codes compared with toString() of the item fields; null until setSupportLanguage.
     */
    private List<String> supportLanguages;

    public TranslatorPageSheetView(Context context) {
        super(context);
        initView(context);
    }

    public TranslatorPageSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TranslatorPageSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns null for empty input, and a possibly empty list otherwise. Example: three items,
     * only one of whose field strings is in supportLanguages, give a one-item list.
     */
    private List<AsrItem> filterLanguages(List<AsrItem> allLanguages, List<String> supportLanguages,
        boolean isTranslator) {
        if (allLanguages == null || allLanguages.isEmpty()) {
            return null;
        }
        if (supportLanguages == null || supportLanguages.isEmpty()) {
            return null;
        }

        List<AsrItem> name = new ArrayList<>();
        for (AsrItem language : allLanguages) {
            if (isTranslator && supportLanguages.contains(language.translateLan.toString())) {
                name.add(language);
            }
            if (!isTranslator && supportLanguages.contains(language.language.toString())) {
                name.add(language);
            }
        }
        return name;
    }

    /**
     * The picker is updated only when both lists are non-empty, so it never gets an empty list
     * from here.
     */
    private void pushLanguageLists() {
        if (picker != null && CollectionUtils.isNotEmpty(startLanguages)
            && CollectionUtils.isNotEmpty(endLanguages)) {
            picker.setStartLanguageList(startLanguages);
            picker.setEndLanguageList(endLanguages);
        }
    }

    /**
     * Runs only when all three lists are non-empty. An empty filter result keeps the unfiltered
     * list. Example: if no source item is supported, the source list stays as loaded.
     */
    private void updateLanguageInfo() {
        if (supportLanguages == null || supportLanguages.isEmpty()) {
            VoiceLogger.logInfo("TranslatorPageSheetView", "updateLanguageInfo mSupportLanguages is null");
            return;
        }
        if (startLanguages == null || startLanguages.isEmpty()) {
            VoiceLogger.logInfo("TranslatorPageSheetView", "updateLanguageInfo mStartInfo is null");
            return;
        }
        if (endLanguages == null || endLanguages.isEmpty()) {
            VoiceLogger.logInfo("TranslatorPageSheetView", "updateLanguageInfo mEndInfo is null");
            return;
        }

        List<AsrItem> newStart = filterLanguages(startLanguages, supportLanguages, true);
        List<AsrItem> newEnd = filterLanguages(endLanguages, supportLanguages, false);
        if (newStart != null && !newStart.isEmpty()) {
            startLanguages = newStart;
        }
        if (newEnd != null && !newEnd.isEmpty()) {
            endLanguages = newEnd;
        }
    }

    public boolean isSameLanguage() {
        return sameLanguage;
    }

    public void confirmSelection() {
        if (confirmListener != null && picker != null) {
            AsrItem start = picker.getStartSelected();
            AsrItem end = picker.getEndSelected();
            // A hidden button layout, from setShowSwitch(false), forces true whatever the switch
            // state.
            boolean isShow = transSwitch != null && transSwitch.isChecked();
            if (buttonLayout != null && buttonLayout.getVisibility() == View.GONE) {
                isShow = true;
            }
            confirmListener.onConfirm(start, end, isShow);
        }
    }

    public void cancelSelection() {
        if (confirmListener != null) {
            confirmListener.onCancel();
        }
    }

    public void setEndDefaultLanguage(AsrItem asrItem) {
        if (picker != null && !CollectionUtils.isEmpty(endLanguages)) {
            picker.setEndLanguage(asrItem, endLanguages);
        }
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.asr_translator_page_sheet_view_layout, this);
        picker = container.findViewById(R.id.picker_view);
        transSwitch = container.findViewById(R.id.trans_switch);
        buttonLayout = container.findViewById(R.id.trans_button_layout);
        // The pickers are usable only while the switch is on.
        transSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VoiceLogger.logInfo("TranslatorPageSheetView", "onCheckedChanged isChecked = " + isChecked);
                if (picker != null) {
                    picker.setPickersEnabled(isChecked);
                }
            }
        });

        // Turning the switch on also enables the pickers through the listener above when the state
        // changes.
        picker.setLanguageSameChangeListener(isSame -> {
            sameLanguage = isSame;
            if (transSwitch != null) {
                transSwitch.setChecked(true);
            }
            if (languageSameListener != null) {
                languageSameListener.onSameLanguageChanged(isSame);
            }
        });
    }

    public void setOnConfirmChangeListener(TranslatorConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnLanguageSameCallBack(LanguageSameListener languageSameListener) {
        this.languageSameListener = languageSameListener;
    }

    public void setShowSwitch(boolean isShowSwitch) {
        if (buttonLayout == null) {
            return;
        }
        buttonLayout.setVisibility(isShowSwitch ? View.VISIBLE : View.GONE);
    }

    public void setStartDefaultLanguage(AsrItem asrItem) {
        if (picker != null && !CollectionUtils.isEmpty(startLanguages)) {
            picker.setStartLanguage(asrItem, startLanguages);
        }
    }

    /**
     * Called before any lists are loaded, both steps do nothing, and the codes are applied on the
     * next setTranslatorLanguageList.
     */
    public void setSupportLanguage(List<String> supportLanguages) {
        this.supportLanguages = supportLanguages;
        updateLanguageInfo();
        pushLanguageLists();
    }

    public void setTransSwitchInitStatus(boolean isTransOpen) {
        if (transSwitch == null) {
            return;
        }
        transSwitch.setChecked(isTransOpen);
    }

    /**
     * New lists replace the old ones and are filtered again with any stored codes before they
     * reach the picker.
     */
    public void setTranslatorLanguageList(boolean isHiCareAsrEnable) {
        startLanguages = AsrItem.getAsrTransStartItems(isHiCareAsrEnable);
        endLanguages = AsrItem.getOverSeaTransInfo(false);
        updateLanguageInfo();
        pushLanguageLists();
    }

    public void updateColorThemeStyle(ItemStyle itemStyle) {
        // Without a style, both the picker and the switch fall back to the magic_accent color.
        int sheetIconColor =
            itemStyle != null ? itemStyle.getIconColor() : getResources().getColor(R.color.magic_accent);
        if (picker != null) {
            picker.setThemeColor(sheetIconColor);
        }
        int checkboxTint =
            itemStyle != null ? itemStyle.getCheckboxTint() : getResources().getColor(R.color.magic_accent);
        if (transSwitch != null) {
            transSwitch.setTrackColor(checkboxTint, getResources().getColor(R.color.magic_control_normal_2));
            transSwitch.setIconColor(checkboxTint, getResources().getColor(R.color.magic_control_normal_2));
        }
    }

    public interface TranslatorConfirmListener {
        void onCancel();

        void onConfirm(AsrItem startSelected, AsrItem endSelected, boolean isOpen);
    }

    public interface LanguageSameListener {
        void onSameLanguageChanged(boolean isSame);
    }
}
