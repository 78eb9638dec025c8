/*
 * Hosts a language-selection sheet (AsrPageSheetView) and forwards most calls to it, while keeping
 * its own mode flags, the current language and the recording flag. When the sheet confirms an
 * item, SheetCallback asks checkLanguageAllowed whether the change may go through. If it may not,
 * the dialog is shown and the listener gets an AsrStatus only when the dialog runs its callback;
 * otherwise the listener gets one at once. The sheet's height is reworked on switch init,
 * configuration changes and sheet layout changes. Construction selects item 2 through
 * setModeFlags(false, false).
 */
package com.hihonor.pelrivex.asr.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;

import java.util.List;

import app.voice.util.CommonUtils2;
import app.voice.util.PreferenceUtil2;

import app.asr.ui.ItemStyle;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.UiUtils2;

/**
 * 语音识别设置页视图
 */
public class AsrSettingsPageView extends FrameLayout {
    /**
     * Found in initView; every public entry point null-checks it before use.
     */
    private AsrPageSheetView sheetView;

    /**
     * Set only through setModeFlags; createAsrStatus reads both flags and applySheetFlags passes
     * them to the sheet.
     */
    private boolean isSettingsMode;
    private boolean isPreviewMode;
    /**
     * Language of the last item passed to setAsrSelected, or null after clearLanguage; compared
     * with == in checkLanguageAllowed.
     */
    private Language language;
    /**
     * Read only by checkLanguageAllowed, so it matters only while the switch is shown and the
     * agreement is accepted.
     */
    private boolean recording;
    private ConfirmListener confirmListener;
    /**
     * Created in initView, so it is non-null when SheetCallback uses it.
     */
    private SwitchAsrLanguageDialog styleHelper;

    public AsrSettingsPageView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The id becomes the status id as a string, and the resolved title becomes the name. Item 2
     * gets the Mandarin name only outside overseas builds and outside both modes. The no-switch
     * override comes after it, so with isShowSwitch false even item 2 shows the record-to-text
     * name.
     */
    private AsrStatus createAsrStatus(AsrItem asrItem, boolean isShowSwitch) {
        AsrStatus asr = new AsrStatus(isShowSwitch, String.valueOf(asrItem.mId),
            CommonUtils2.getString2(getContext(), asrItem.mTitle));
        if (asrItem.mId == 2 && !AsrItem.isOverSea() && !isSettingsMode
            && !isPreviewMode) {
            asr.setDisplayName(CommonUtils2.getString2(getContext(), R.string.hvc_chinese_mandarin));
        }
        if (!isShowSwitch) {
            asr.setDisplayName(CommonUtils2.getString2(getContext(), R.string.asr_record_to_text));
        }
        asr.setSrcLanguage(asrItem.language);
        asr.setAsrItem(asrItem);
        return asr;
    }

    /**
     * Returns false, which triggers the dialog, only when all four hold: the language differs from
     * the stored one, the switch is shown, recording is on and the agreement is accepted. Example:
     * stored A, item B, switch shown, recording, accepted gives false; the same with recording off
     * gives true.
     */
    private boolean checkLanguageAllowed(Language language, boolean isShowSwitch) {
        return this.language == language || !isShowSwitch || !recording
            || !PreferenceUtil2.isAgreementAccepted(getContext());
    }

    /**
     * Uses the hosting activity as context when one is found. Because && binds tighter than ||,
     * the first three checks form one case: landscape, not a tablet, and either not foldable or
     * foldable but unfolded. Free-form mode, or window mode 101 or 100 while in multi-window, also
     * counts.
     */
    private boolean isLargeScreenLayout(Context context) {
        Activity activity = UiUtils2.getActivityFromView(this);
        if (activity != null) {
            context = activity;
        }

        return UiUtils2.isLandscape(context) && !CommonUtils2.isTablet()
            && (!CommonUtils2.isFoldable() || (CommonUtils2.isFoldable() && !CommonUtils2.isFoldedState()))
            || UiUtils2.isInFreeFormMode(context)
            || (UiUtils2.getActivityWindowMode(context) == 101
            && UiUtils2.isInMultiWindowMode2(context))
            || (UiUtils2.getActivityWindowMode(context) == 100
            && UiUtils2.isInMultiWindowMode2(context));
    }

    public void setSwitchInitStatus(boolean isAsrOpen) {
        applySwitchInit(isAsrOpen);
    }

    /**
     * Asks the sheet for confirmSelection.
     */
    public void clearSheetState() {
        if (sheetView == null) {
            return;
        }
        sheetView.confirmSelection();
    }

    /**
     * Asks the sheet for cancelSelection.
     */
    public void refreshSheet() {
        if (sheetView == null) {
            return;
        }
        sheetView.cancelSelection();
    }

    /**
     * Any change of flags also resets the selection to item 2 through applyDefaultSelection.
     */
    public void setModeFlags(boolean isSettingsMode, boolean isPreviewMode) {
        this.isSettingsMode = isSettingsMode;
        this.isPreviewMode = isPreviewMode;
        applyDefaultSelection();
    }

    private void applySheetFlags() {
        if (sheetView != null) {
            sheetView.updateLanguageList(isSettingsMode, isPreviewMode);
        }
    }

    private void applySwitchInit(boolean isAsrOpen) {
        if (sheetView == null) {
            return;
        }
        sheetView.setAsrSwitchInitStatus(isAsrOpen);
        // The height is reworked right after the switch state is set.
        updateAsrMaxHeight(getContext());
    }

    private void applyDefaultSelection() {
        applySheetFlags();
        setAsrSelected(AsrItem.getChildItem(2));
    }

    /**
     * Clears the item's expand flag, and marks item 10001 expanded when the item is a Chinese
     * child. An item with children is marked expanded and its first child is selected instead.
     * Example: a parent with children [a, b] makes the sheet select a. An empty child list keeps
     * the parent selected.
     */
    private void setAsrSelectedAsrItem(AsrItem asrItem) {
        if (sheetView != null && asrItem != null) {
            List<AsrItem> asrItemDataList;

            asrItem.isHasExpand = false;
            if (AsrItem.isChineseChild(asrItem.mId)) {
                AsrItem.getChildItem(10001).isHasExpand = true;
            }

            if (AsrItem.isHasChild(asrItem.mId)) {
                asrItem.isHasExpand = true;
                asrItemDataList = AsrItem.getAllChildAsrItemData(asrItem.mId);
                if (CollectionUtils.isNotEmpty(asrItemDataList)) {
                    asrItem = asrItemDataList.get(0);
                }
            }
            sheetView.setSelected(asrItem);
        }
    }

    /**
     * update sheet AsrItem list maxHeight
     *
     * @param context context
     */
    private void updateAsrMaxHeight(Context context) {
        // SDK version 40 or lower on a folded foldable: the layout params are left as they are.
        if (CommonUtils2.getMagicSdkVersion() <= 40
            && CommonUtils2.isFoldable() && CommonUtils2.isFoldedState()) {
            return;
        }
        if (sheetView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = sheetView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The sheet's own height is compared with 329dp. Example: a sheet 300dp tall, or any
        // large-screen layout, gets WRAP_CONTENT; a sheet 400dp tall on a phone gets a fixed
        // 329dp.
        boolean isFullScreen = sheetView.getMineHeight() >= CommonUtils2.dpToPx(context,
            329.0);
        if (isLargeScreenLayout(context) || !isFullScreen) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = CommonUtils2.dpToPx(context, 329.0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation and window changes can flip isLargeScreenLayout, so the height is reworked.
        updateAsrMaxHeight(getContext());
    }

    public void clearLanguage() {
        this.language = null;
    }

    /**
     * The sheet may select a child, but the language stored is that of the item passed in, because
     * the reassignment inside setAsrSelectedAsrItem is local. A null item leaves the language
     * unchanged.
     */
    public void setAsrSelected(AsrItem asrItem) {
        setAsrSelectedAsrItem(asrItem);

        if (asrItem != null) {
            language = asrItem.language;
        }
    }

    public void setOnConfirmChangeListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setShowSwitch(boolean isShowSwitch) {
        if (sheetView == null) {
            return;
        }
        sheetView.setShowSwitch(isShowSwitch);
    }

    public void updateColorThemeStyle(ItemStyle itemStyle) {
        if (sheetView != null) {
            sheetView.updateColorThemeStyle(itemStyle);
        }
        if (styleHelper != null) {
            styleHelper.updateStyleThem(itemStyle);
        }
    }

    /**
     * Receives the sheet result; onAsrAgree may be delayed until the dialog calls back.
     */
    public interface ConfirmListener {
        void onAsrAgree(AsrStatus asrStatus);

        void onCancel();
    }

    /**
     * 底部弹窗回调实现
     */
    public static class SheetCallback implements AsrPageSheetView.OnConfirmChangeListener {
        private final AsrSettingsPageView owner;

        public SheetCallback(AsrSettingsPageView owner) {
            this.owner = owner;
        }

        @Override
        public void onConfirm(AsrItem asrItem, boolean isShowSwitch) {
            if (asrItem != null) {
                if (!owner.checkLanguageAllowed(asrItem.language, isShowSwitch)) {
                    owner.styleHelper.showDialog(() -> {
                        if (owner.confirmListener != null) {
                            owner.confirmListener.onAsrAgree(owner.createAsrStatus(asrItem, isShowSwitch));
                        }
                    });
                } else if (owner.confirmListener != null) {
                    owner.confirmListener.onAsrAgree(owner.createAsrStatus(asrItem, isShowSwitch));
                }
            }
        }

        @Override
        public void onCancel() {
            if (owner.confirmListener != null) {
                owner.confirmListener.onCancel();
            }
        }
    }

    public AsrSettingsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AsrSettingsPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The dialog exists before any callback can need it. setModeFlags makes the default selection
     * before SheetCallback is attached, and the layout callback keeps the height in step with
     * sheet changes.
     */
    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.asr_settings_page_view, this);
        styleHelper = new SwitchAsrLanguageDialog(context);
        sheetView = container.findViewById(R.id.asr_sheet_view);
        sheetView.setComeSettings(true);
        setModeFlags(false, false);
        sheetView.setOnConfirmChangeListener(new SheetCallback(this));
        if (sheetView != null) {
            sheetView.setOnLayoutChangeCallBack(() -> updateAsrMaxHeight(getContext()));
        }
    }
}
