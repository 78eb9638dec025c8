/*
 * Hosts two language-picker sheets, one for speech recognition and one for translation, behind a
 * two-tab radio group. It turns a sheet's confirmed choice into an AsrStatus or TransStatus for
 * the registered ConfirmListener. Each confirm first compares the chosen pair with the last stored
 * pair. If the pair changed while the switch is on, the agreement is accepted and recording is
 * active, a SwitchAsrLanguageDialog must be agreed before the listener is told. The stored pairs
 * come from setModeFlags, setSupportLanguage, setAsrSelected and the change methods, and
 * clearLanguages empties them; the view also caps the ASR sheet's height after layout,
 * configuration and switch changes.
 */
package com.hihonor.pelrivex.asr.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;

import java.util.List;

import app.asr.ui.ItemStyle;
import app.pelrivex.util.UiUtils2;
import app.voice.util.CommonUtils2;
import app.voice.util.PreferenceUtil2;
import app.qualanex.VoiceLogger;

/**
 * AsrAndTranslatorPageView
 * Asr 语音输入以及翻译输入 主要功能模块的view
 */
public class AsrAndTranslatorPageView extends FrameLayout {
    private static final String TAG = "AsrAndTranslatorPageView";
    /**
     * Height cap for the ASR sheet, in dp; it is converted with dpToPx before being compared with
     * the sheet's measured height.
     */
    private static final double HEIGHT_STANDARD_LIMIT = 329.0;
    private AsrPageSheetView asrSheetView;
    private TranslatorPageSheetView translatorSheetView;
    private HnRadioGroup radioGroup;
    private ConfirmListener confirmListener;
    private TranslatorPageSheetView.LanguageSameListener languageSameCallBack;
    private SwitchAsrLanguageDialog dialogHelper;
    /**
     * Last stored translator pair, compared by reference: srcLanguage holds the start item's
     * translateLan and dstLanguage the end item's language; when both are null, every translator
     * choice counts as unchanged.
     */
    private Language srcLanguage;
    private Language dstLanguage;
    /**
     * Last stored ASR pair, compared by reference in isAsrNotNeedShowChangeDialog; when both are
     * null, every ASR choice counts as unchanged.
     */
    private Language asrLanguage;
    private Language asrTranslateLan;
    /**
     * Starts true and changes only in the radio group listener, so it follows the tab only once a
     * check has fired.
     */
    private boolean asrPageSelected = true;
    /**
     * Set only through setRecording; while it is false, no confirm opens the switch dialog.
     */
    private boolean isRecording = false;
    private PageChangeListener pageChangeListener;
    private boolean isSimpleMode;
    private boolean isCompatMode;
    private List<String> supportLanguages;

    public AsrAndTranslatorPageView(Context context) {
        super(context);
        initView(context);
    }

    public AsrAndTranslatorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AsrAndTranslatorPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        dialogHelper = new SwitchAsrLanguageDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.asr_and_translator_page_view_layout, this);
        translatorSheetView = view.findViewById(R.id.trans_sheet_view);
        asrSheetView = view.findViewById(R.id.asr_sheet_view);
        // Runs the mode setup with both flags off, so the sheets have language lists and the
        // stored pairs have defaults before any setter is called; it reads both sheet fields, so
        // it must stay after the findViewById calls.
        setModeFlags(false, false);
        asrSheetView.setOnConfirmChangeListener(new AsrConfirmListener(this));
        //布局变化时重新计算高度
        if (asrSheetView != null) {
            asrSheetView.setOnLayoutChangeCallBack(() -> updateAsrMaxHeight(getContext()));
        }
        radioGroup = (HnRadioGroup) view.findViewById(R.id.table_viewpager);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The page listener is notified before visibility changes, for every check change,
                // including ids that match neither tab.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged();
                }
                if (checkedId == R.id.asr_title) {
                    asrSheetView.setVisibility(VISIBLE);
                    translatorSheetView.setVisibility(GONE);
                    asrPageSelected = true;
                    // The ASR tab always reports not-same, while the translator tab reports the
                    // sheet's current state, so the callback follows whichever tab is visible.
                    if (languageSameCallBack != null) {
                        languageSameCallBack.onSameLanguageChanged(false);
                    }
                } else if (checkedId == R.id.trans_title) {
                    translatorSheetView.setVisibility(VISIBLE);
                    asrSheetView.setVisibility(GONE);
                    asrPageSelected = false;
                    if (languageSameCallBack != null) {
                        languageSameCallBack.onSameLanguageChanged(translatorSheetView.isSameLanguage());
                    }
                }
            }
        });
        translatorSheetView.setOnConfirmChangeListener(new TranslatorConfirmListener(this));
    }

    private void updateAsrSheet() {
        if (null != asrSheetView) {
            asrSheetView.setSupportLanguage(supportLanguages);
            asrSheetView.updateLanguageList(isSimpleMode, isCompatMode);
        }
    }

    private void updateTransSheet() {
        if (null == translatorSheetView) {
            return;
        }
        translatorSheetView.setSupportLanguage(supportLanguages);
        translatorSheetView.setTranslatorLanguageList(isSimpleMode);
    }

    public void clearTransState() {
        if (null == translatorSheetView) {
            return;
        }
        translatorSheetView.cancelSelection();
    }


    /**
     * setAsrSelected stores the ASR pair that the ASR dialog check compares against. The
     * setSrcLanguage and setDstLanguage calls store the translator defaults that the translator
     * dialog check compares against.
     */
    public void setModeFlags(boolean isSimpleMode, boolean isCompatMode) {
        this.isSimpleMode = isSimpleMode;
        this.isCompatMode = isCompatMode;
        updateAsrSheet();
        updateTransSheet();
        // Resets all stored pairs to defaults and discards earlier choices: ASR goes to child item
        // 2, and the translator goes to items 2 and 3 in simple mode or 201 and 203 otherwise.
        setAsrSelected(AsrItem.getChildItem(2));
        setSrcLanguage(isSimpleMode ? AsrItem.getChildItem(2) : AsrItem.getChildItem(201));
        setDstLanguage(isSimpleMode ? AsrItem.getChildItem(3) : AsrItem.getChildItem(203));
    }
    /**
     * Static class with an explicit owner reference; it forwards ASR sheet confirms and cancels to
     * the owner's ConfirmListener.
     */
    private static class AsrConfirmListener implements AsrPageSheetView.OnConfirmChangeListener {
        private final AsrAndTranslatorPageView owner;

        AsrConfirmListener(AsrAndTranslatorPageView owner) {
            this.owner = owner;
        }

        @Override
        public void onConfirm(AsrItem asrItem, boolean isOn) {
            if (asrItem == null) {
                return;
            }
            // The status is built inside the dialog callback too, so it uses the mode flags at the
            // moment of agreement, and confirmListener is read again then, so a listener swapped
            // while the dialog is open receives the call.
            if (owner.isAsrNotNeedShowChangeDialog(asrItem.language, asrItem.translateLan, isOn)) {
                //不需要切换语言显示对话框，直接回调进行切换
                if (owner.confirmListener != null) {
                    owner.confirmListener.onAsrAgree(owner.buildAsrStatus(asrItem, isOn));
                }
            } else {
                owner.dialogHelper.showDialog(() -> {
                    if (owner.confirmListener != null) {
                        owner.confirmListener.onAsrAgree(owner.buildAsrStatus(asrItem, isOn));
                    }
                });
            }
        }
        @Override
        public void onCancel() {
            if (owner.confirmListener != null) {
                owner.confirmListener.onAsrCancel();
            }
        }
    }
    /**
     * Same pattern for the translator sheet; a null start or end item makes the confirm do
     * nothing.
     */
    private static class TranslatorConfirmListener implements TranslatorPageSheetView.TranslatorConfirmListener {
        private final AsrAndTranslatorPageView owner;

        TranslatorConfirmListener(AsrAndTranslatorPageView owner) {
            this.owner = owner;
        }
        @Override
        public void onConfirm(AsrItem startItem, AsrItem endItem, boolean isOn) {
            if (startItem == null || endItem == null) {
                return;
            }
            if (owner.isNotNeedShowChangeDialog(startItem.translateLan, endItem.language, isOn)) {
                //不需要切换语言显示对话框，直接回调进行切换
                if (owner.confirmListener != null) {
                    owner.confirmListener.onTranslatorAgree(owner.buildTransStatus(startItem, endItem, isOn));
                }
            } else {
                owner.dialogHelper.showDialog(() -> {
                    if (owner.confirmListener != null) {
                        owner.confirmListener.onTranslatorAgree(owner.buildTransStatus(startItem, endItem, isOn));
                    }
                });
            }
        }
        @Override
        public void onCancel() {
            if (owner.confirmListener != null) {
                owner.confirmListener.onTranslatorCancel();
            }
        }
    }
    /**
     * Returns true, skipping the dialog, as soon as any one condition holds. Example: recording,
     * switch on, agreement accepted, stored pair (A, B) and chosen pair (A, C) make every term
     * false, so the dialog is shown; the same choice with isRecording false goes straight to the
     * listener.
     */
    private boolean isNotNeedShowChangeDialog(Language start, Language end, boolean isOn) {
        VoiceLogger.logInfo(TAG,"isNotNeedShowChangeLanguageDialog isRecording = " + isRecording);
        //语言未变 || 关闭 || 未同意授权 || 未在录音，不需要二次确认
        return isSameLanguagePair(start, end)
                || !isOn
                || !PreferenceUtil2.isAgreementAccepted(getContext())
                || !isRecording;
    }

    private boolean isAsrNotNeedShowChangeDialog(Language language, Language translateLan, boolean isOn) {
        // Uses reference comparison; if only one stored field is null, the pair matches only when
        // the chosen field is null as well.
        boolean isSameAsrPair = (asrLanguage == null && asrTranslateLan == null)
                || (asrLanguage == language && asrTranslateLan == translateLan);
        return isSameAsrPair || !isOn || !PreferenceUtil2.isAgreementAccepted(getContext()) || !isRecording;
    }

    private boolean isSameLanguagePair(Language start, Language end) {
        // Only both-null short-circuits; with a single null, the reference check below still runs.
        if (srcLanguage == null && dstLanguage == null) {
            return true;
        }
        // Callers must pass languages taken from the same fields used to store them. The
        // translator path passes start.translateLan and end.language, as setSrcLanguage and
        // setDstLanguage store them.
        return dstLanguage == end && srcLanguage == start;
    }
    private AsrStatus buildAsrStatus(AsrItem asrItem, boolean isOn) {
        // The item id becomes the status string, and the title resource is resolved to text.
        AsrStatus asrStatus = new AsrStatus(isOn, String.valueOf(asrItem.mId),
                CommonUtils2.getString2(getContext(), asrItem.mTitle));
        // For item 2 outside oversea mode, with neither simple nor compat mode, the mandarin label
        // replaces the title; the off case below runs later, so when isOn is false the
        // record-to-text label wins in every case.
        if(2 == asrItem.mId && !AsrItem.isOverSea()
                && !isSimpleMode && !isCompatMode) {
            asrStatus.setDisplayName(CommonUtils2
                    .getString2(getContext(), R.string.hvc_chinese_mandarin));
        }
        //关闭时显示录音转文字
        if (!isOn) {
            asrStatus.setDisplayName(CommonUtils2.getString2(getContext(), R.string.asr_record_to_text));
        }
        asrStatus.setSrcLanguage(asrItem.language);
        asrStatus.setAsrItem(asrItem);
        return asrStatus;
    }

    private TransStatus buildTransStatus(AsrItem startItem, AsrItem endItem, boolean isOn) {
        // Both shown callers already drop null items; any other caller gets null instead of an
        // exception.
        if (startItem == null || endItem == null) {
            return null;
        }
        TransStatus transStatus = new TransStatus();
        // from and to carry the item ids as strings, the display name comes from the id range and
        // isOn, and the merged item joins both ends.
        AsrItem mergeItem = buildMergedAsrItem(startItem, endItem);
        transStatus.setFrom(String.valueOf(startItem.mId));
        transStatus.setTo(String.valueOf(endItem.mId));
        transStatus.setDisplayName(CommonUtils2.getAsrRangeText(getContext(), startItem.mId, endItem.mId, isOn));
        transStatus.setSrcLanguage(startItem.translateLan);
        transStatus.setDstLanguage(endItem.language);
        transStatus.setAsrStartItem(startItem);
        transStatus.setAsrEndItem(endItem);
        transStatus.setResultAsrItem(mergeItem);
        transStatus.setOn(isOn);
        return transStatus;
    }

    /**
     * Builds a result item with id 100 whose first half comes from start and second half from end;
     * isOverSea picks the over-title and over-index fields instead of the title and Chinese-index
     * fields. Its pair is start.translateLan to end.language, matching the pair used by the dialog
     * check.
     */
    private AsrItem buildMergedAsrItem(AsrItem start, AsrItem end) {
        boolean isOverSea = AsrItem.isOverSea();
        return new AsrItem(100,
                isOverSea ? start.mOverTitle : start.mTitle,
                isOverSea ? end.mOverTitle : end.mTitle,
                start.translateLan,
                end.language,
                isOverSea ? start.mOverIndex : start.mChIndex,
                isOverSea ? end.mOverIndex : end.mChIndex
        );
    }

    public void setAsrSwitchInitStatus(boolean isOn) {
        applyAsrSwitchInit(isOn);
    }

    private void applyAsrSwitchInit(boolean isOn) {
        if (null == asrSheetView) {
            return;
        }
        asrSheetView.setAsrSwitchInitStatus(isOn);
        // The cap is recomputed after the switch state is applied, using the sheet's height at
        // that moment.
        updateAsrMaxHeight(getContext());
    }

    public void selectAsrTab() {
        // check fires the radio group listener, which swaps visibility and asrPageSelected; the
        // cap is then recomputed, and selectTransTab skips this because only the ASR sheet is
        // sized.
        selectTab(0);
        updateAsrMaxHeight(getContext());
    }

    public void selectTransTab() {
        selectTab(1);
    }

    private void selectTab(int index) {
        if (radioGroup != null) {
            // Any index other than 0 selects the translator tab.
            int tabId = index == 0 ? R.id.asr_title : R.id.trans_title;
            radioGroup.check(tabId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation, free-form, window mode and fold state all feed isSpecialLayout and the fold
        // check, so every configuration change recomputes the cap.
        updateAsrMaxHeight(getContext());
    }

    private void updateAsrMaxHeight(Context context) {
        //低版本折叠屏处于折叠态时不调整高度
        boolean isChangeHeight = !(CommonUtils2.getMagicSdkVersion() <= 40 && CommonUtils2.isFoldable()
                && CommonUtils2.isFoldedState());
        if (asrSheetView != null && isChangeHeight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) asrSheetView.getLayoutParams();
            if (params != null) {
                // Example: if dpToPx gives 987 px for the limit and the sheet measures 1200 px,
                // the height is set to 987 px; at 800 px, or in a special layout at any height, it
                // becomes WRAP_CONTENT.
                boolean isOverHalfHeight = asrSheetView.getMineHeight() >= CommonUtils2.dpToPx(context, HEIGHT_STANDARD_LIMIT);
                params.height = (isSpecialLayout(context) || !isOverHalfHeight)
                        ? LayoutParams.WRAP_CONTENT
                        : CommonUtils2.dpToPx(context, HEIGHT_STANDARD_LIMIT);
            }
        }
    }

    private boolean isSpecialLayout(Context context) {
        // Prefers the hosting Activity found from the view and falls back to the passed context.
        // Because && binds tighter than ||, the result is true in any of four cases: landscape on
        // a non-tablet that is not a folded foldable, free-form mode, window mode 101 in
        // multi-window, or window mode 100 in multi-window.
        Activity activity = UiUtils2.getActivityFromView(this);
        Context realContext = (activity != null) ? activity : context;
        return  (UiUtils2.isLandscape(realContext) && !CommonUtils2.isTablet()
                && (!CommonUtils2.isFoldable() || CommonUtils2.isFoldable() && !CommonUtils2.isFoldedState()))
                || UiUtils2.isInFreeFormMode(realContext)
                || UiUtils2.getActivityWindowMode(realContext) == 101
                && UiUtils2.isInMultiWindowMode2(realContext) // 自由态，分屏满足任一情况
                || UiUtils2.getActivityWindowMode(realContext) == 100
                && UiUtils2.isInMultiWindowMode2(realContext);
    }

    public void setTransSwitchInitStatus(boolean isOn) {
        applyTransSwitchInit(isOn);
    }

    private void applyTransSwitchInit(boolean isOn) {
        if (null == translatorSheetView) {
            return;
        }
        translatorSheetView.setTransSwitchInitStatus(isOn);
    }

    /**
     * A null item changes nothing; otherwise the sheet shows it, and the ASR pair used by the
     * dialog check is stored.
     */
    public void setAsrSelected(AsrItem item) {
        setAsrSelectedAsrItem(item);
        if (item != null) {
            asrLanguage = item.language;
            asrTranslateLan = item.translateLan;
        }
    }

    private void setAsrSelectedAsrItem(AsrItem item) {
        if (asrSheetView != null && item != null) {
            // Clears the expand flag on the passed item itself before the sheet selects it.
            item.isHasExpand = false;
            asrSheetView.setSelected(item);
        }
    }

    public void setOnConfirmChangeListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }


    public void setOnLanguageSameCallBack(TranslatorPageSheetView.LanguageSameListener sameListener) {
        // Also handed to the translator sheet; the tab listener calls this same instance directly
        // on tab switches.
        this.languageSameCallBack = sameListener;
        if(translatorSheetView != null) {
            translatorSheetView.setOnLanguageSameCallBack(languageSameCallBack);
        }
    }

    public void setOnPageChangeCallBack(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface ConfirmListener {
        void onAsrCancel();
        void onTranslatorCancel();
        void onAsrAgree(AsrStatus status);
        void onTranslatorAgree(TransStatus status);
    }
    public interface PageChangeListener {
        void onPageChanged();
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    /**
     * Updates the translator sheet's end default and the stored pair; nothing is stored while
     * translatorSheetView is null.
     */
    public void changeDstLanguage(AsrItem dstItem) {
        setDstLanguage(dstItem);
    }
    public void changeSrcLanguage(AsrItem srcItem) {
        setSrcLanguage(srcItem);
    }
    private void setDstLanguage(AsrItem dstItem) {
        if (null == translatorSheetView) {
            return;
        }
        // dstItem's language is read without a null check, so callers must pass a non-null item.
        translatorSheetView.setEndDefaultLanguage(dstItem);
        dstLanguage = dstItem.language;
    }

    private void setSrcLanguage(AsrItem srcItem) {
        if (null == translatorSheetView) {
            return;
        }
        translatorSheetView.setStartDefaultLanguage(srcItem);
        // Stores translateLan, not language, so it lines up with start.translateLan in the
        // translator check.
        srcLanguage = srcItem.translateLan;
    }


    /**
     * Applied to both sheets regardless of which tab is visible.
     */
    public void setShowSwitch(boolean isShow) {
        if(asrSheetView != null) {
            asrSheetView.setShowSwitch(isShow);
        }
        if(translatorSheetView != null) {
            translatorSheetView.setShowSwitch(isShow);
        }
    }

    public void setSupportLanguage(List<String> supportLanguages) {
        // Rebuilds both sheets' lists with the new languages, then resets the ASR and translator
        // selections to the same defaults setModeFlags uses, so earlier choices are dropped.
        this.supportLanguages = supportLanguages;
        updateAsrSheet();
        updateTransSheet();
        setAsrSelected(AsrItem.getChildItem(2));
        setSrcLanguage(isSimpleMode ? AsrItem.getChildItem(2) : AsrItem.getChildItem(201));
        setDstLanguage(isSimpleMode ? AsrItem.getChildItem(3) : AsrItem.getChildItem(203));
    }

    /**
     * The switch dialog is restyled along with both sheets.
     */
    public void updateColorThemeStyle(ItemStyle style) {
        if (translatorSheetView != null) {
            translatorSheetView.updateColorThemeStyle(style);
        }
        if (asrSheetView != null) {
            asrSheetView.updateColorThemeStyle(style);
        }
        if (dialogHelper != null) {
            dialogHelper.updateStyleThem(style);
        }
    }

    public boolean isAsrPageSelected() {
        return asrPageSelected;
    }

    /**
     * Delegates to the sheet's confirmSelection, while expandAsrSheet below uses cancelSelection.
     */
    public void collapseAsrSheet() {
        if (null == asrSheetView) {
            return;
        }
        asrSheetView.confirmSelection();
    }

    public void expandAsrSheet() {
        if (null == asrSheetView) {
            return;
        }
        asrSheetView.cancelSelection();
    }

    public void resetTransSheet() {
        if (null == translatorSheetView) {
            return;
        }
        translatorSheetView.confirmSelection();
    }

    public void clearLanguages() {
        // Afterwards both pair checks report an unchanged pair for any choice, so no confirm shows
        // the dialog until a setter stores a pair again.
        srcLanguage = null;
        dstLanguage = null;
        asrLanguage = null;
        asrTranslateLan = null;
    }
}
