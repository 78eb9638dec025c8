/*
 * Creates, shows, replaces and dismisses the recognition and translation popups, their two
 * settings dialogs, the "more" popup, the speaker pickers and the rename dialogs, all for one
 * Context. The object keeps one reference per kind of window, and each show method dismisses or
 * drops the earlier window of that kind before it builds a new one. The "InGroup" and location
 * variants can build an invisible anchor View from a PopLocation, add it to a caller's ViewGroup,
 * and remove it again when the popup is dismissed. Boolean flags stop a second rename or speaker
 * dialog from opening until the dismiss listener clears them. Both rename dialogs use
 * setupEditText, which turns line breaks into spaces and limits the text to 18 characters.
 */
package com.hihonor.pelrivex.asr.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArraySet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.chip.ChipGroup;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import fenvabex.DialogUtils2;

import app.asr.agent.AsrCallback;
import app.asr.agent.NameChangeListener;
import app.asr.agent.PopupSpeakListener;
import app.asr.agent.SpeakerSelectListener;
import app.asr.agent.TransStatusListener;

import app.asr.ui.AsrAndTranslatePopWindow;
import app.asr.ui.IconPopupClickForwarder;
import app.asr.ui.IconPopupClickForwarderDup;
import app.asr.ui.ItemStyle;
import app.asr.ui.MagicItemStyle;
import app.asr.ui.SpeakerSelectAdapter;
import app.asr.ui.StyleFactory;
import app.asr.ui.TranslatorPopupWindow;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.PopupWindowUtils;
import app.pelrivex.util.ToastUtil;
import app.pelrivex.util.UiUtils2;

import app.threading.MainHandler;

import app.voice.util.AsrItemResolver;
import app.voice.util.CommonUtils2;

import app.qualanex.VoiceLogger;

/**
 * Shows and manages the ASR, translation and speaker popups and dialogs.
 */
public class AsrPopupWindowControl {

    private static final String TAG = "AsrPopupWindowControl";

    /**
     * Used for all inflation, resources and windows. The popup methods return early unless it is
     * an Activity, but the settings dialogs and the rename and speaker dialogs only require it to
     * be non-null.
     */
    private final Context context;

    /**
     * Set again by each showAsrPopupWindow call. The previous instance is dismissed first only if
     * it is still showing, and it is never cleared when the user closes it.
     */
    private AsrAndTranslatePopWindow asrPopupWindow;

    /**
     * The previous instance is closed with dismissDropDown when it is showing. hideTranslatePopup
     * closes it but keeps the reference.
     */
    private TranslatorPopupWindow translatePopupWindow;

    /**
     * Dismissed and set to null before each rebuild, whether or not it is showing. The dialog
     * listeners read this field when the user clicks, not the instance that was current when the
     * listener was set.
     */
    private AsrSettingsDialog asrSettingsWindow;

    /**
     * Works like asrSettingsWindow but for the combined recognition and translation dialog.
     * dismissAllPopups dismisses it without checking whether it is showing.
     */
    private AsrAndTranslatorDialog translatorSettingsWindow;

    /**
     * Holds the window returned by PopupWindowUtils.showListPopupWindow in showSpeakerPopupWindow.
     * refreshPopupWindow redraws its rows. Only a replacement or dismissAllPopups sets it back to
     * null.
     */
    private HnListPopupWindow speakerPopupWindow;

    /**
     * Written only by the static showSpeakerListPopupWindow. A new showSpeakerListPopupAtLocation
     * call dismisses it if showing and drops it.
     */
    private HnListPopupWindow speakerListPopupWindow;

    /**
     * Replaced on each showMoreWindow or showMoreWindowInGroup call. The old window is dismissed
     * without checking whether it is showing.
     */
    private AsrMorePopupWindow moreWindow;

    /**
     * Kept so that dismissSpeakerEditDialog and the show listener can reach the dialog after
     * showSpeakerEditDialog returns.
     */
    private AlertDialog speakerEditDialog;

    private AlertDialog markEditDialog;

    /**
     * Set to true just before the speakers dialog is built and back to false in its dismiss
     * listener. While it is true, showSpeakersDialog returns at once.
     */
    private boolean speakersDialogShowing;

    /**
     * Stops showSpeakerEditDialog from running again while its dialog is open. The dialog's
     * dismiss listener sets it back to false.
     */
    private boolean speakerEditDialogShowing;

    /**
     * The same guard for showRenameMarkDialog. It is set before inflation, so it stays true if a
     * later step returns early.
     */
    private boolean markEditDialogShowing;

    /**
     * True when transOn or transManual was true at construction. Both settings dialogs receive it
     * through updatePageState.
     */
    private boolean showTips;

    /**
     * Supplies icon, text and checkbox colours. Most places fall back to colorAccent when it is
     * null. A style type of 2 sends showSpeakersPopupSelector to the popup instead of the dialog.
     */
    private ItemStyle themeStyle;

    /**
     * When true, the rename and speaker edit dialogs use the dark layouts and the dark theme, and
     * setupEditText uses the dark text colours.
     */
    private boolean darkMode = false;

    /**
     * Looked up by full resource name in the constructor. Resources.getIdentifier returns 0 when
     * no such style exists.
     */
    private final int darkDialogThemeId;

    /**
     * The light alert-dialog theme, looked up the same way as the dark one.
     */
    private final int dialogThemeId;

    /**
     * Wraps context in the dark dialog theme. The dark branches inflate from it or build their
     * AlertDialogs on it.
     */
    private final Context darkContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts with all four switches off, without useLocalSwitch, and with
     * StyleFactory.SECOND_STYLE as the theme style.
     */
    public AsrPopupWindowControl(Activity context, boolean cooperateRingtone) {
        this(context, cooperateRingtone, false, false, false,
            StyleFactory.createStyle(context, StyleFactory.SECOND_STYLE));
    }

    /**
     * Passes the given switch states on with the default second style and no local switch.
     */
    public AsrPopupWindowControl(Activity context, boolean cooperateRingtone, boolean asrOn, boolean transOn,
        boolean transManual) {
        this(
            context, cooperateRingtone, asrOn, transOn, transManual,
            StyleFactory.createStyle(context, StyleFactory.SECOND_STYLE)
        );
    }

    /**
     * Same as the full constructor with useLocalSwitch set to false.
     */
    public AsrPopupWindowControl(Context context, boolean cooperateRingtone, boolean asrOn, boolean transOn,
        boolean transManual, ItemStyle style) {
        this(context, cooperateRingtone, asrOn, transOn, transManual, style, false);
    }

    public AsrPopupWindowControl(Context context, boolean cooperateRingtone, boolean asrOn, boolean transOn,
        boolean transManual, ItemStyle style, boolean useLocalSwitch) {
        this.context = context;
        // Translation tips show when either translation switch starts on. For example, transOn
        // false and transManual true gives true.
        showTips = transOn || transManual;
        // Passes all five flags to the static AsrItem.addData during construction, before any show
        // call.
        AsrItem.addData(cooperateRingtone, asrOn, transOn, transManual, useLocalSwitch);
        themeStyle = style;
        // Both theme ids are looked up once, so later dialog builds reuse the stored values.
        darkDialogThemeId = context.getResources().getIdentifier(
            "androidhnext:style/Theme.Magic.Dark.Emphasize.Dialog.Alert", null, null
        );
        dialogThemeId = context.getResources().getIdentifier(
            "androidhnext:style/Theme.Magic.Dialog.Alert", null, null
        );
        // The wrapper is built even when the dark theme id is 0, so it always exists for the dark
        // branches.
        darkContext = new ContextThemeWrapper(context, darkDialogThemeId);
    }

    public void setDarkMode(boolean darkMode) {
        // Applies to dialogs built after this call. The rename dialogs also read the field again
        // in their show listeners.
        this.darkMode = darkMode;
    }

    /**
     * Builds a fresh modal more-window from asrMoreStatus, which must be non-null because it is
     * read at once. It is stored even when anchor is null, but it is only shown when there is an
     * anchor.
     */
    public void showMoreWindow(View anchor, AsrMoreStatus asrMoreStatus, boolean layoutVertical,
        AsrMorePopupWindow.AudioLayoutCallback callback) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        // Whatever more-window exists is dismissed and dropped here, even if it is already hidden.
        if (moreWindow != null) {
            moreWindow.dismiss();
            moreWindow = null;
        }
        moreWindow =
            new AsrMorePopupWindow(context, asrMoreStatus.isSupportSys(), asrMoreStatus.isExportable(),
                asrMoreStatus.isRecording(), asrMoreStatus.getAudioSource(), 2, true,
                asrMoreStatus.isAddFlagBtnEnable(), asrMoreStatus.isSupportAsr(), themeStyle, layoutVertical,
                asrMoreStatus
            );
        moreWindow.setAudioLayoutCallBack(callback);
        // Modal is set before showing, so touches go to the popup while it is open.
        moreWindow.setModal(true);
        // With a null anchor the new window stays in moreWindow but is never shown.
        if (anchor != null) {
            moreWindow.setAnchorView(anchor);
            moreWindow.show();
        }
    }

    /**
     * When parent is non-null and no anchor is passed, the anchor is built from popLocation and
     * added to parent. A caller-supplied anchor is used as it is and is never removed here.
     */
    public void showMoreWindowInGroup(ViewGroup parent, AsrMoreStatus asrMoreStatus, PopLocation popLocation,
        View anchor, boolean layoutVertical, AsrMorePopupWindow.AudioLayoutCallback callback) {
        View showAnchor = anchor;
        boolean addViewToParent = false;
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        if (moreWindow != null) {
            moreWindow.dismiss();
            moreWindow = null;
        }
        moreWindow =
            new AsrMorePopupWindow(context, asrMoreStatus.isSupportSys(), asrMoreStatus.isExportable(),
                asrMoreStatus.isRecording(), asrMoreStatus.getAudioSource(), 2, true,
                asrMoreStatus.isAddFlagBtnEnable(), asrMoreStatus.isSupportAsr(), themeStyle, layoutVertical,
                asrMoreStatus
            );
        moreWindow.setAudioLayoutCallBack(callback);
        moreWindow.setModal(true);
        // If parent and anchor are both null, showAnchor stays null and the method returns after
        // the window has already been created.
        if (parent != null && anchor == null) {
            showAnchor = createAnchorView(popLocation);
            attachViewToGroup(parent, showAnchor);
            addViewToParent = true;
        }
        if (showAnchor == null) {
            return;
        }
        // These copies are final so the dismiss lambda can capture them. They record whether this
        // call added the anchor.
        boolean finalAddViewToParent = addViewToParent;
        final View finalAnchor = showAnchor;
        // Only an anchor this method added is removed from its parent when the popup closes.
        moreWindow.setOnDismissListener(() -> {
            if (finalAddViewToParent) {
                detachView(finalAnchor);
            }
        });
        moreWindow.setAnchorView(showAnchor);
        // Showing is posted to the anchor's queue so that a newly added anchor is attached before
        // the popup positions itself on it.
        finalAnchor.post(moreWindow::show);
    }

    /**
     * Shows the recognition popup on a caller-owned anchor. When it closes,
     * callback.dismissPopWindow is called if callback is non-null.
     */
    public void showAsrPopupWindow(View anchor, boolean cooperateRingtone, AsrStatus asrNormalStatus,
        AsrCallback callback) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        // The old popup is cleared of selection and dismissed before being replaced.
        if (asrPopupWindow != null && asrPopupWindow.isShowing()) {
            asrPopupWindow.clearPageSelection();
            asrPopupWindow.dismiss();
            asrPopupWindow = null;
        }

        asrPopupWindow = new AsrAndTranslatePopWindow((Activity)context, cooperateRingtone,
            asrNormalStatus, callback, themeStyle
        );
        // The anchor is left alone on dismiss because the caller owns it.
        asrPopupWindow.setOnDismissListener(() -> {
            if (callback != null) {
                callback.dismissPopWindow();
            }
        });
        // Outside-touchable together with focusable lets a tap outside the popup close it, and the
        // popup takes key focus.
        asrPopupWindow.setOutsideTouchable(true);
        asrPopupWindow.setFocusable(true);
        // showAt runs at once, so the anchor must already be laid out.
        asrPopupWindow.showAt(anchor);

    }

    /**
     * Builds and adds the anchor before the old popup is replaced. If createAnchorView returns
     * null, nothing changes, including the existing popup.
     */
    public void showAsrPopupWindowInGroup(ViewGroup parent, boolean cooperateRingtone,
        PopLocation popLocation, AsrStatus asrNormalStatus, AsrCallback callback, boolean layoutVertical) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        final View anchor = createAnchorView(popLocation);
        if (anchor == null) {
            return;
        }
        // With a null parent, attachViewToGroup does nothing and the anchor stays detached.
        attachViewToGroup(parent, anchor);

        if (asrPopupWindow != null && asrPopupWindow.isShowing()) {
            asrPopupWindow.clearPageSelection();
            asrPopupWindow.dismiss();
            asrPopupWindow = null;
        }

        // This constructor also takes layoutVertical, which the anchored variant does not pass.
        asrPopupWindow = new AsrAndTranslatePopWindow((Activity)context, cooperateRingtone,
            asrNormalStatus, callback, themeStyle, layoutVertical
        );
        asrPopupWindow.setOnDismissListener(() -> {
            // The temporary anchor is removed before the caller hears of the dismissal.
            detachView(anchor);
            if (callback != null) {
                callback.dismissPopWindow();
            }
        });
        asrPopupWindow.setOutsideTouchable(true);
        asrPopupWindow.setFocusable(true);
        // The lambda reads the field when it runs, not the instance created above.
        anchor.post(() -> {
            asrPopupWindow.showAt(anchor);
        });
    }

    /**
     * Translation counterpart of showAsrPopupWindow. A showing predecessor is closed with
     * dismissDropDown, and the new sheet is opened with showSheetAsync.
     */
    public void showTranslatePopup(View anchor, boolean layoutVertical, TransStatus transNormalStatus,
        TransStatusListener callback) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        // Only a popup that is still showing is dismissed here, but the reference is replaced in
        // both cases.
        if (translatePopupWindow != null && translatePopupWindow.isShowing()) {
            translatePopupWindow.dismissDropDown();
            translatePopupWindow = null;
        }

        // The anchored form uses the shorter constructor, without cooperateRingtone or
        // statusBarHeight.
        translatePopupWindow = new TranslatorPopupWindow((Activity)context, layoutVertical,
            transNormalStatus, callback, themeStyle
        );
        translatePopupWindow.setOnDismissListener(() -> {
            // Here the anchor belongs to the caller, so it stays in its parent.
            if (callback != null) {
                callback.dismissPopWindow();
            }
        });
        translatePopupWindow.setOutsideTouchable(true);
        translatePopupWindow.setFocusable(true);
        translatePopupWindow.showSheetAsync(anchor);
    }

    /**
     * Builds a temporary anchor from popLocation and passes cooperateRingtone and statusBarHeight
     * to the longer TranslatorPopupWindow constructor.
     */
    public void showTranslatePopupInGroup(ViewGroup parent, boolean layoutVertical,
        PopLocation popLocation, TransStatus transNormalStatus, TransStatusListener callback,
        boolean cooperateRingtone, int statusBarHeight) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        final View anchor = createAnchorView(popLocation);
        if (anchor == null) {
            return;
        }
        attachViewToGroup(parent, anchor);

        if (translatePopupWindow != null && translatePopupWindow.isShowing()) {
            translatePopupWindow.dismissDropDown();
            translatePopupWindow = null;
        }

        translatePopupWindow = new TranslatorPopupWindow((Activity)context, layoutVertical,
            transNormalStatus, callback, themeStyle, cooperateRingtone, statusBarHeight
        );
        // Removes the temporary anchor, then forwards the dismissal to callback if it is non-null.
        translatePopupWindow.setOnDismissListener(() -> {
            detachView(anchor);
            if (callback != null) {
                callback.dismissPopWindow();
            }
        });
        translatePopupWindow.setOutsideTouchable(true);
        translatePopupWindow.setFocusable(true);
        // Deferred so that the newly added anchor is attached before the sheet opens.
        anchor.post(() -> {
            translatePopupWindow.showSheetAsync(anchor);
        });
    }

    /**
     * show asr setting
     */
    public void showAsrSettings(AsrResultBean mAsrResultBean, AsrCallback callback, boolean cooperateFlag,
        boolean canEditSetting) {
        // Returns without showing anything when context or the bean is null. canEditSetting sets
        // both the page-enabled and the recording state, but fillAsrSettings then sets
        // page-enabled again from isAsrUserAllowOpen, and that later call wins.
        if (context == null) {
            return;
        }
        if (mAsrResultBean == null) {
            return;
        }
        if (asrSettingsWindow != null) {
            asrSettingsWindow.dismiss();
            asrSettingsWindow = null;
        }
        // A new dialog is built on every call, so no state carries over from the dismissed one.
        asrSettingsWindow = new AsrSettingsDialog(context);
        asrSettingsWindow.setPageEnabled(canEditSetting);
        asrSettingsWindow.setRecordingState(canEditSetting);
        // The dialog is filled before its colours are applied. Both steps happen before the
        // listener is set and the dialog is shown.
        fillAsrSettings(asrSettingsWindow, mAsrResultBean, cooperateFlag);
        asrSettingsWindow.updateColorThemeStyle(themeStyle);
        asrSettingsWindow.setOnConfirmChangeListener(new AsrSettingsDialog.AsrSettingsListener() {
            @Override
            public void onConfirm() {
                if (asrSettingsWindow != null) {
                    asrSettingsWindow.dismiss();
                }
            }

            @Override
            public void onAsrAgree(AsrStatus asrNormalStatus) {
                // With a null status or callback, this returns before dismissing, so the dialog
                // stays open.
                if (asrNormalStatus == null || (callback == null)) {
                    return;
                }
                // Forwards to clickAsrItem when the status is on, otherwise to closeAsr, and then
                // closes the dialog.
                if (asrNormalStatus.isOn()) {
                    callback.clickAsrItem(asrNormalStatus);
                } else {
                    callback.closeAsr(asrNormalStatus);
                }
                if (asrSettingsWindow != null) {
                    asrSettingsWindow.dismiss();
                }
            }
        });
        if (asrSettingsWindow != null) {
            asrSettingsWindow.show();
        }
    }

    /**
     * Shows the ASR and translator settings dialog, using canEditSetting for both page flags.
     */
    public void showTranslatorSettings(AsrResultBean mAsrResultBean, AsrCallback callback,
        TransStatusListener transStatusListener, boolean cooperateRingtone, boolean canEditSetting) {
        // Uses canEditSetting for both the page-enabled and the language-selection flags.
        showTranslatorSettingsFull(
            mAsrResultBean, callback, transStatusListener, cooperateRingtone, canEditSetting, canEditSetting
        );
    }

    /**
     * Shows the ASR and translator settings dialog.
     */
    public void showTranslatorSettingsFull(AsrResultBean mAsrResultBean, AsrCallback callback,
        TransStatusListener transStatusListener, boolean cooperateRingtone, boolean canEditSetting,
        boolean canSelectLanguage) {
        // Returns when context or the bean is null. Otherwise it replaces any earlier dialog,
        // fills it from the bean, and sets a page-change callback that reapplies the bean's
        // allow-open flags each time the page changes.
        if (context == null) {
            return;
        }
        if (mAsrResultBean == null) {
            return;
        }
        if (translatorSettingsWindow != null) {
            translatorSettingsWindow.dismiss();
            translatorSettingsWindow = null;
        }
        translatorSettingsWindow = new AsrAndTranslatorDialog(context);
        translatorSettingsWindow.setPageEnabled(canEditSetting);
        // fillTranslatorSettings below calls setPageReady again with isTranslatorUserAllowOpen, so
        // the bean's value is the one in effect when the dialog shows.
        translatorSettingsWindow.setPageReady(canSelectLanguage);
        fillTranslatorSettings(translatorSettingsWindow, mAsrResultBean, cooperateRingtone);
        translatorSettingsWindow.updateColorThemeStyle(themeStyle);
        // The lambda reads the translatorSettingsWindow field and the captured bean each time the
        // page changes.
        translatorSettingsWindow.setOnPageChangeCallBack(() -> {
            translatorSettingsWindow.setAsrAllowOpen(mAsrResultBean.isAsrUserAllowOpen());
            translatorSettingsWindow.setPageReady(mAsrResultBean.isTranslatorUserAllowOpen());
        });
        translatorSettingsWindow.setOnConfirmChangeListener(
            new AsrAndTranslatorDialog.AsrAndTranslatorListener() {
                @Override
                public void onConfirm() {
                    if (translatorSettingsWindow != null) {
                        translatorSettingsWindow.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    if (translatorSettingsWindow != null) {
                        translatorSettingsWindow.dismiss();
                    }
                }

                @Override
                public void onTranslatorAgree(TransStatus status) {
                    // As in the recognition branch, a null status or listener leaves the dialog
                    // open.
                    if (status == null || (transStatusListener == null)) {
                        return;
                    }
                    // getFrom and getTo must hold decimal integers. Otherwise parseInt throws
                    // NumberFormatException before anything is saved or the listener is called.
                    if (status.isOn()) {
                        PelriVexPreferenceUtils.saveTransStartItemId(Integer.parseInt(status.getFrom()));
                        PelriVexPreferenceUtils.saveTransEndItemId(Integer.parseInt(status.getTo()));
                        transStatusListener.clickSwitchTransItem(status);
                    } else {
                        // Turning translation off notifies the listener without saving any
                        // language ids.
                        transStatusListener.closeTrans(status);
                    }
                    if (translatorSettingsWindow != null) {
                        translatorSettingsWindow.dismiss();
                    }
                }

                @Override
                public void onAsrAgree(final AsrStatus asrNormalStatus) {
                    // Works the same way as onAsrAgree in showAsrSettings, but closes the combined
                    // dialog.
                    if (asrNormalStatus == null || callback == null) {
                        return;
                    }
                    if (asrNormalStatus.isOn()) {
                        callback.clickAsrItem(asrNormalStatus);
                    } else {
                        callback.closeAsr(asrNormalStatus);
                    }
                    if (translatorSettingsWindow != null) {
                        translatorSettingsWindow.dismiss();
                    }
                }
            }
        );
        if (translatorSettingsWindow != null) {
            translatorSettingsWindow.show();
        }
    }

    /**
     * Selects languages in the combined dialog from the bean. Each id starts at -1, and a later
     * non-empty source overrides an earlier one. For recognition, asrLanguage beats
     * asrToTextLanguage when the bean is neither a translator nor closed. For the translation
     * source and target, asrLanguage and toLanguage beat transSrcLanguage and transDstLanguage
     * when it is a translator. For example, a translator bean with asrLanguage "5" and
     * transSrcLanguage "7" gives translatorSrc 5. An id that no source fills stays -1 and is
     * passed to the resolvers as it is.
     */
    private void fillTranslatorSettings(AsrAndTranslatorDialog dialog, AsrResultBean resultBean,
        boolean cooperateRingtone) {
        // Page state is set before any selection so that the selections below land on a configured
        // page.
        dialog.updatePageState(cooperateRingtone, showTips);

        // A non-translator bean gets refreshPage, and a translator bean gets clearPageState.
        if (!resultBean.isTranslator()) {
            dialog.refreshPage();
        } else {
            dialog.clearPageState();
        }
        int asr = -1;
        int translatorSrc = -1;
        int translatorDst = -1;
        // Every non-empty language string must parse as an int, or NumberFormatException is thrown
        // here.
        if (!TextUtils.isEmpty(resultBean.getAsrToTextLanguage())) {
            asr = Integer.parseInt(resultBean.getAsrToTextLanguage());
        }
        if (!TextUtils.isEmpty(resultBean.getAsrLanguage())
            && !resultBean.isTranslator() && !resultBean.isClosed()) {
            asr = Integer.parseInt(resultBean.getAsrLanguage());
        }

        if (!TextUtils.isEmpty(resultBean.getTransSrcLanguage())) {
            translatorSrc = Integer.parseInt(resultBean.getTransSrcLanguage());
        }
        if (!TextUtils.isEmpty(resultBean.getAsrLanguage())
            && resultBean.isTranslator()) {
            translatorSrc = Integer.parseInt(resultBean.getAsrLanguage());
        }

        if (!TextUtils.isEmpty(resultBean.getTransDstLanguage())) {
            translatorDst = Integer.parseInt(resultBean.getTransDstLanguage());
        }
        if (!TextUtils.isEmpty(resultBean.getToLanguage())
            && resultBean.isTranslator()) {
            translatorDst = Integer.parseInt(resultBean.getToLanguage());
        }

        AsrItem asrItem;
        // The cooperate resolver takes only the recognition id and the isAsrToTexted flag.
        if (cooperateRingtone) {
            asrItem = AsrItemResolver.getCooperateAsrItem(context, asr, resultBean.isAsrToTexted());
        } else {
            asrItem = AsrItemResolver.getAsrItem(context, asr, resultBean.isAsrToTexted());
        }
        AsrItem transSrcItem;
        if (cooperateRingtone) {
            // The cooperate source lookup ignores the recognition id and isAsrToTexted. The other
            // branch uses both.
            transSrcItem = AsrItemResolver.getCooperateTransSrcItem(context, translatorSrc, resultBean.isTranslated());
        } else {
            transSrcItem =
                AsrItemResolver.getTransSrcItem(context, asr, translatorSrc, resultBean.isTranslated(),
                    resultBean.isAsrToTexted());
        }
        // The target is resolved relative to the chosen source item, so it depends on the branch
        // above.
        AsrItem transDstItem = AsrItemResolver.getTransDstItem(context, transSrcItem, translatorDst,
            resultBean.isTranslated());
        // Translator beans select recognition first and the language pair second. Other beans use
        // the reverse order. In both cases the pair is applied only when both items were resolved.
        if (resultBean.isTranslator()) {
            dialog.setAsrSelected(asrItem);
            if (transDstItem != null && transSrcItem != null) {
                dialog.changeSrcLanguage(transSrcItem);
                dialog.changeDstLanguage(transDstItem);
            }
        } else {
            if (transDstItem != null && transSrcItem != null) {
                dialog.changeSrcLanguage(transSrcItem);
                dialog.changeDstLanguage(transDstItem);
            }
            dialog.setAsrSelected(asrItem);
        }
        // The allow-open flags are applied after the selections, and clearPageSelection runs last,
        // so an off bean ends with nothing selected.
        dialog.setPageReady(resultBean.isTranslatorUserAllowOpen());
        dialog.setAsrAllowOpen(resultBean.isAsrUserAllowOpen());
        if (!resultBean.isOn()) {
            dialog.clearPageSelection();
        }
    }

    /**
     * Builds an empty View whose size and top and left margins come from popLocation, each passed
     * through CommonUtils2.dpToPx. popLocation must be non-null. The result is null only when
     * context is null. The margins take effect only in a parent that honours
     * FrameLayout.LayoutParams.
     */
    private View createAnchorView(PopLocation popLocation) {
        if (context == null) {
            return null;
        }
        View anchor = new View(context);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(CommonUtils2.dpToPx(context, popLocation.getWidth()),
                CommonUtils2.dpToPx(context, popLocation.getHeight()));
        layoutParams.topMargin = CommonUtils2.dpToPx(context, popLocation.getTop());
        layoutParams.leftMargin = CommonUtils2.dpToPx(context, popLocation.getLeft());
        anchor.setLayoutParams(layoutParams);
        return anchor;
    }

    private void detachView(final View anchor) {
        // Removes the view only while it is attached and its parent is a ViewGroup. A second call
        // after removal finds it detached and does nothing.
        if (anchor.isAttachedToWindow() && anchor.getParent() != null
            && anchor.getParent() instanceof ViewGroup) {
            ((ViewGroup)anchor.getParent()).removeView(anchor);
        }
    }

    private void attachViewToGroup(ViewGroup container, View anchor) {
        // A null container leaves the anchor as it is and unattached. Callers still post to that
        // anchor.
        if (container == null) {
            return;
        }
        ViewGroup tempParent = (ViewGroup)anchor.getParent();
        // The view is removed from any current parent first, because ViewGroup.addView throws
        // IllegalStateException for a view that already has one.
        if (tempParent != null) {
            tempParent.removeView(anchor);
        }
        container.addView(anchor);
    }

    public void showSpeakerPopupDelayed(ViewGroup container, List<PopupWindowUtils.PopupItem> popupItems,
        PopLocation popLocation, View anchor,
        PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> listener, boolean delayed) {
        // When delayed is true and the keyboard height is above zero, this hides the soft input
        // and shows the popup 300 ms later on the main handler. Otherwise it shows the popup at
        // once.
        if (delayed && UiUtils2.getKeyboardHeight(container) > 0) {
            UiUtils2.hideSoftInput(container.getContext(), container);
            MainHandler.postDelayed(() -> {
                showSpeakerPopup(container, popupItems, popLocation, anchor, listener);
            }, 300L);
        } else {
            showSpeakerPopup(container, popupItems, popLocation, anchor, listener);
        }
    }

    public void showSpeakerPopup(ViewGroup container, List<PopupWindowUtils.PopupItem> popupItems,
        PopLocation popLocation, View anchor,
        PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> listener) {
        // This instanceof test also rejects a null context.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "show pop window fail, activity is null");
            return;
        }
        // The old speaker popup is dismissed and dropped before the list is checked, so a null
        // list still closes it.
        if (speakerPopupWindow != null) {
            if (speakerPopupWindow.isShowing()) {
                speakerPopupWindow.dismiss();
            }
            speakerPopupWindow = null;
        }
        // An empty list is not rejected here. Only null is.
        if (popupItems == null) {
            Log.e(TAG, "show pop window fail, list is null");
            return;
        }
        boolean addViewToParent = false;
        // A temporary anchor is built only when there is a container and no caller anchor.
        // addViewToParent records that it belongs to this call, so only that anchor is removed on
        // dismiss.
        if (container != null && anchor == null) {
            anchor = createAnchorView(popLocation);
            attachViewToGroup(container, anchor);
            addViewToParent = true;
        }
        if (anchor == null) {
            Log.e(TAG, "show pop window fail, anchor view is null");
            return;
        }

        final View finalAnchor = anchor;
        boolean finalAddViewToParent = addViewToParent;
        // Posted so the anchor is attached first. The static helper stores the resulting window in
        // speakerPopupWindow.
        finalAnchor.post(() -> {
            showSpeakerPopupWindow(this, finalAnchor,
                popupItems, listener, finalAddViewToParent
            );
        });
    }

    /**
     * The context parameter is used to build the popup, while the field context is used to build
     * the anchor. The anchor is always built from popLocation, which must be non-null, and it is
     * always removed when the popup closes.
     */
    public void showSpeakerListPopupAtLocation(Context context, ViewGroup container, PopLocation popLocation,
        PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> listener,
        List<PopupWindowUtils.PopupItem> popupItems) {
        final View anchor = createAnchorView(popLocation);
        attachViewToGroup(container, anchor);
        // The previous list popup is closed if showing and dropped before the new one is posted.
        if (speakerListPopupWindow != null) {
            if (speakerListPopupWindow.isShowing()) {
                speakerListPopupWindow.dismiss();
            }
            speakerListPopupWindow = null;
        }
        // A null anchor only happens with a null field context, and attachViewToGroup has already
        // been called with it.
        if (anchor == null) {
            Log.e(TAG, "show pop window fail, anchor view is null");
            return;
        }
        anchor.post(() -> {
            showSpeakerListPopupWindow(this, context, anchor,
                popupItems, listener
            );
        });
    }

    public void dismissSpeakerEditDialog() {
        // Only dismisses. The dismiss listener set in showSpeakerEditDialog clears
        // speakerEditDialogShowing.
        if (speakerEditDialog != null && speakerEditDialog.isShowing()) {
            speakerEditDialog.dismiss();
        }
    }

    public void hideTranslatePopup() {
        // Closes the sheet but keeps the reference, so isTranslatePopupShowing then returns false,
        // and the next show call replaces the reference without dismissing it again.
        if (translatePopupWindow != null && translatePopupWindow.isShowing()) {
            translatePopupWindow.dismissDropDown();
        }
    }
    /**
     * Redraws the rows of the shown list popup, so a toggled item shows its new check state.
     */
    public void refreshPopupWindow() {
        // Acts only on speakerPopupWindow and only while it shows. ListView.invalidateViews
        // rebuilds and redraws every visible row.
        if (speakerPopupWindow != null && speakerPopupWindow.isShowing()
                && speakerPopupWindow.getListView() != null) {
            speakerPopupWindow.getListView().invalidateViews();
        }
    }


    public void dismissAllPopups() {
        // The recognition, translation and more popups are dismissed only while showing. Both
        // settings dialogs are dismissed whenever they exist.
        if (asrPopupWindow != null && asrPopupWindow.isShowing()) {
            asrPopupWindow.dismiss();
        }
        if (translatePopupWindow != null && translatePopupWindow.isShowing()) {
            translatePopupWindow.dismiss();
        }

        if (translatorSettingsWindow != null) {
            translatorSettingsWindow.dismiss();
        }

        if (asrSettingsWindow != null) {
            asrSettingsWindow.dismiss();
        }
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
        }
        // speakerPopupWindow is the only field cleared here. The speaker list popup and the two
        // edit dialogs are not touched by this method.
        if (speakerPopupWindow != null && speakerPopupWindow.isShowing()) {
            speakerPopupWindow.dismiss();
            speakerPopupWindow = null;
        }
    }

    public HnListPopupWindow getSpeakerPopupWindow() {
        // Can be a window the user has already closed, because only a replacement or
        // dismissAllPopups clears the field.
        return speakerPopupWindow;
    }

    public ItemStyle getThemeStyle() {
        return themeStyle;
    }

    public boolean isTranslatePopupShowing() {
        return translatePopupWindow != null && translatePopupWindow.isShowing();
    }

    /**
     * Static, but it writes navigator's private speakerPopupWindow field. Clicks go through an
     * IconPopupClickForwarder that holds the navigator and the listener. On dismiss, the anchor is
     * removed only when addViewToParent is true.
     */
    public static void showSpeakerPopupWindow(AsrPopupWindowControl navigator,
        View anchor, List<PopupWindowUtils.PopupItem> popupItems,
        PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> listener, boolean addViewToParent) {
        navigator.speakerPopupWindow =
            PopupWindowUtils.showListPopupWindow(navigator.context,
                anchor, popupItems, new IconPopupClickForwarder(navigator, listener),
                () -> {
                    if (addViewToParent) {
                        navigator.detachView(anchor);
                    }
                }, false, null
        );
    }

    /**
     * Stores the window in navigator.speakerListPopupWindow, uses the Dup forwarder, and always
     * removes the anchor on dismiss, because its only caller always builds one.
     */
    public static void showSpeakerListPopupWindow(AsrPopupWindowControl navigator,
        Context context, View anchor,
        List<PopupWindowUtils.PopupItem> popupItems,
        PopupWindowUtils.ItemClickListener<PopupWindowUtils.PopupItem> listener) {
        navigator.speakerListPopupWindow =
            PopupWindowUtils.showListPopupWindow(context, anchor,
                popupItems, new IconPopupClickForwarderDup(navigator, listener),
                () -> {
                    navigator.detachView(anchor);
                }, false, null
            );
    }

    public void showRenameMarkDialog(final String title,
        final NameChangeListener nameChangeListener) {
        // Also returns while a mark dialog is open, although the log text mentions only context.
        if (context == null || markEditDialogShowing) {
            Log.w(TAG, "showRenameMarkDialog context is null.");
            return;
        }
        Log.w(TAG, "showRenameMarkDialog create and show");
        // The flag is set before inflation and cleared only by the dialog's dismiss listener.
        markEditDialogShowing = true;

        View dialogView;
        // In dark mode the dark layout is inflated from darkContext. Otherwise the light layout is
        // inflated from context.
        if (darkMode) {
            dialogView = View.inflate(darkContext, R.layout.rename_file_dialog_dark_layout, null);
        } else {
            dialogView = View.inflate(context, R.layout.rename_file_dialog_layout, null);
        }

        if (dialogView == null) {
            return;
        }
        final HwEditText editText = dialogView.findViewById(R.id.change_speaker_input);
        // isDarkMode is passed as false, but setupEditText still switches to dark colours when the
        // darkMode field is set.
        setupEditText(editText, title, false);
        final HwCheckBox checkBox = dialogView.findViewById(R.id.hwcheckbox_change_speaker);
        // The checkbox and chip group come from the layout shared with the speaker edit dialog and
        // are hidden for mark renames.
        checkBox.setVisibility(View.GONE);
        final ChipGroup chipGroup = dialogView.findViewById(R.id.speaker_chip_group);
        chipGroup.setVisibility(View.GONE);
        if (darkMode) {
            // The dark branch builds on darkContext with the dark theme id. Apart from that, both
            // branches are the same.
            markEditDialog =
                new AlertDialog.Builder(darkContext, darkDialogThemeId)
                    .setTitle(CommonUtils2.getString2(darkContext, R.string.memo_rename_tag))
                    .setView(dialogView).setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            Log.w(TAG, "showMarkEditDialog rename");
                            String renameAfterFileName = editText.getText().toString();
                            // The listener must be non-null. A mark rename always reports speaker
                            // id 0 and still passes the hidden checkbox's state.
                            nameChangeListener.onNameChange(renameAfterFileName, 0,
                                checkBox.isChecked()
                            );
                        }) // user clicked OK
                    .setNegativeButton(android.R.string.cancel, null).create();
        } else {
            markEditDialog =
                new AlertDialog.Builder(context, dialogThemeId)
                    .setTitle(CommonUtils2.getString2(context, R.string.memo_rename_tag))
                    .setView(dialogView).setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            Log.w(TAG, "showMarkEditDialog rename");
                            String renameAfterFileName = editText.getText().toString();
                            nameChangeListener.onNameChange(renameAfterFileName, 0,
                                checkBox.isChecked()
                            );
                        }) // user clicked OK
                    .setNegativeButton(android.R.string.cancel, null).create();
        }

        if (markEditDialog == null) {
            Log.e(TAG, "markEditDialog is null");
            return;
        }

        final Window window = markEditDialog.getWindow();
        if (window != null) {
            // An overlay window type is used only when overlays are allowed and context is not an
            // Activity, because a dialog without an Activity window token needs a window type of
            // its own.
            if (Settings.canDrawOverlays(context) && !(context instanceof Activity)) {
                Log.w(TAG, "showRenameMarkDialog is has permission and context is not activity");
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                final WindowManager.LayoutParams attrs = window.getAttributes();
                WindowManagerEx.LayoutParamsEx paramsEx =
                    new WindowManagerEx.LayoutParamsEx(attrs);
                // The extra flags are added to a LayoutParamsEx built around the window's
                // attributes. The numbers are used as given.
                paramsEx.addHnPrivateFlags(16);
                paramsEx.addHwFlags(128);
            }
        }

        markEditDialog.setOnDismissListener(dialog -> {
            // Clearing the flag here lets the next showRenameMarkDialog call open a dialog again.
            markEditDialogShowing = false;
        });

        // Runs after show, when the dialog's buttons exist. Dark mode keeps the theme's button
        // colours. Light mode colours them with the style's icon colour, or colorAccent when there
        // is no style.
        markEditDialog.setOnShowListener(dialog -> {
            if (darkMode) {
                return;
            }
                int backgroundColor = themeStyle != null ? themeStyle.getIconColor() : CommonUtils2.getColor2(context, R.color.colorAccent);
                CommonUtils2.setDialogButtonColor(context, markEditDialog, backgroundColor, false);
            }
        );
        markEditDialog.show();
        // Called after show, so the edit text is in a visible window when it selects its text and
        // asks for the keyboard.
        selectEditTextAndShowKeyBoard(editText);
    }

    /**
     * Shows the speaker selector as a popup for style type 2, otherwise as a dialog.
     */
    public void showSpeakersPopupSelector(ViewGroup container, List<String> speakersAllList, List<String> selectedSpeaker,
        SpeakerSelectListener listener, PopLocation popLocation, PopupSpeakListener popupSpeakListener, boolean layoutVertical, boolean amsCall) {
        // A null style or any style type other than 2 uses the dialog, which ignores the
        // container, location, popup listener, layout and amsCall arguments.
        if (themeStyle != null && themeStyle.getStyleType() == 2) {
            showSpeakersPopup(container, speakersAllList, selectedSpeaker, listener, popLocation, popupSpeakListener, layoutVertical, amsCall);
        } else {
            showSpeakersDialog(speakersAllList, selectedSpeaker, listener);
        }
    }

    /**
     * showSpeakersDialog
     *
     * @param speakersAllList     speakers
     * @param selectedSpeakerList selected speakers
     * @param listener            callback
     */
    public void showSpeakersDialog(List<String> speakersAllList, List<String> selectedSpeakerList,
        SpeakerSelectListener listener) {
        // Returns without a callback when context is null, a speakers dialog is already open, or
        // the list is empty.
        if (context == null || speakersDialogShowing || com.hihonor.baselib.utils.CommonUtils2.isCollectionEmpty(speakersAllList)) {
            return;
        }
        View dialogView = View.inflate(context, R.layout.speakers_select_dialog_layout, null);
        if (dialogView == null) {
            return;
        }
        Log.w(TAG, "showSelectSpeakersDialog create and show");
        // Unlike the mark dialog, this flag is set only after inflation succeeds.
        speakersDialogShowing = true;
        // The view with this id must be a SpeakersRecyclerView, or the cast throws
        // ClassCastException.
        HwRecyclerView recyclerView =
            (SpeakersRecyclerView) dialogView.findViewById(R.id.select_speakers_show_recycler_view);
        // A copy of the selection goes to the adapter, and the OK handler reads that same set
        // object, so it reports whatever the set holds when OK is pressed.
        ArraySet<String> selectedSet = new ArraySet<>(selectedSpeakerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(new SpeakerSelectAdapter(context, speakersAllList, selectedSet, themeStyle));
        AlertDialog speakersDialog = new AlertDialog.Builder(context)
            .setTitle(CommonUtils2.getString2(context, R.string.select_speakers))
            .setView(dialogView).setPositiveButton(android.R.string.ok,
                (dialogInterface, which) -> {
                    VoiceLogger.logWarning(TAG, "update speaker show data.");
                    if (listener != null) {
                        // showSpeaker is always true. selected is set only for a non-empty set and
                        // all only for a non-empty list, so an empty selection leaves selected
                        // unset.
                        SpeakerInfo speakerInfo = new SpeakerInfo();
                        speakerInfo.setShowSpeaker(true);
                        if (com.hihonor.baselib.utils.CommonUtils2.isCollectionNotEmpty(selectedSet)) {
                            speakerInfo.setSelected(selectedSet.toArray(new String[selectedSet.size()]));
                        }
                        if (com.hihonor.baselib.utils.CommonUtils2.isCollectionNotEmpty(speakersAllList)) {
                            speakerInfo.setAll(speakersAllList.toArray(new String[speakersAllList.size()]));
                        }
                        listener.onSpeakSelect(speakerInfo);
                    }
                })
            .setNegativeButton(android.R.string.cancel, null).create();
        if (speakersDialog == null) {
            return;
        }
        final Window window = speakersDialog.getWindow();
        if (window != null) {
            // Same overlay rule as the mark dialog, but without the extra window flags.
            if (Settings.canDrawOverlays(context) && !(context instanceof Activity)) {
                Log.w(TAG, "showSpeakersDialog is has permission and context is not activity");
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }
        // Resets the guard on any dismissal, including cancel and outside taps.
        speakersDialog.setOnDismissListener(dialogInterface -> {
            speakersDialogShowing = false;
        });
        speakersDialog.setOnShowListener(dialogInterface -> {
            // Colours the dialog buttons once they exist, using the style's icon colour or
            // colorAccent.
            int backgroundColor = themeStyle != null ? themeStyle.getIconColor() : CommonUtils2.getColor2(context, R.color.colorAccent);
            CommonUtils2.setDialogButtonColor(context, speakersDialog, backgroundColor, false);
        });
        // The dialog shows once the soft keyboard is hidden (at once when none is shown). A
        // new Handler() is bound to the calling thread's looper, so this must be called from a
        // looper thread.
        CommonUtils2.hideKeyboard(context, new Handler(), ready -> speakersDialog.show());
    }

    /**
     * Shows the speaker selector as a popup anchored at the given location.
     */
    private void showSpeakersPopup(ViewGroup container, List<String> speakersAllList, List<String> selectedSpeaker,
                                   SpeakerSelectListener listener, PopLocation popLocation, PopupSpeakListener popupSpeakListener, boolean layoutVertical, boolean amsCall) {
        // Returns without showing when container or popLocation is null.
        if (container == null || popLocation == null) {
            VoiceLogger.logWarning(TAG, "showSpeakersDialogV2 container or location is null.");
            return;
        }

        // An empty list is replaced by a new empty list, so the popup still opens, but the
        // selection callback later returns without notifying the listener.
        if (CollectionUtils.isEmpty(speakersAllList)) {
            VoiceLogger.logWarning(TAG, "showSpeakersDialogV2 speakerAllList is empty.");
            speakersAllList = new ArrayList<>();
        }
        final List<String> finalSpeakersAllList = speakersAllList;
        // Each name is checked when it is in selectedSpeaker or when amsCall is true. For example,
        // all ["A","B"] with selected ["B"] and amsCall false gives A unchecked and B checked.
        // With amsCall true, both are checked.
        List<PopupWindowUtils.SpeakerItem> speakerItemList = speakersAllList.stream().map((item) -> new PopupWindowUtils.SpeakerItem(item,
                (selectedSpeaker != null && selectedSpeaker.contains(item)) || amsCall)).collect(Collectors.toList());
        final View anchor = createAnchorView(popLocation);
        if (anchor == null) {
            VoiceLogger.logWarning(TAG, "create anchor view is null.");
            return;
        }
        // The anchor is added to the container. The popup opens in a posted task once the anchor
        // is attached.
        attachViewToGroup(container, anchor);
        anchor.post(() -> {
            // The checkbox tint is computed when the popup opens, so a style change before then is
            // picked up.
            int checkBoxTint = themeStyle != null ? themeStyle.getCheckboxTint() : CommonUtils2.getColor2(context, R.color.colorAccent);
            PopupWindowUtils.showSpeakerPopupWindow(container.getContext(), anchor,
                speakerItemList, () -> {
                // The popup listener hears of the dismissal before the anchor is removed.
                if (popupSpeakListener != null) {
                    popupSpeakListener.onPopupWindowDismiss();
                }
                detachView(anchor);
            }, (selectList) -> {
                VoiceLogger.logInfo(TAG, "selected list = " + CollectionUtils.size(selectList));
                if (listener == null) {
                    VoiceLogger.logWarning(TAG, "select listener is null.");
                    return;
                }
                // Checks the list captured at the start, so an empty speaker list never reaches
                // the listener.
                if (CollectionUtils.isEmpty(finalSpeakersAllList)) {
                    return;
                }
                SpeakerInfo speakerInfo = new SpeakerInfo();
                speakerInfo.setAll(finalSpeakersAllList.toArray(new String[0]));
                // An empty selection reports only the full list. For example, all ["A","B"] and an
                // empty selection gives all set and selected unset.
                if (CollectionUtils.isEmpty(selectList)) {
                    listener.onSpeakSelect(speakerInfo);
                    return;
                }
                // Drops null items, unchecked items and items with a null name. For example, [A
                // unchecked, B checked] gives selected ["B"].
                List<String> selectNamelist = selectList.stream().filter(Objects::nonNull)
                    .filter(AsrPopupWindowControl::isSpeakerSelected)
                    .map(AsrPopupWindowControl::getSpeakerName).filter(Objects::nonNull)
                    .collect(Collectors.toList());
                if (selectNamelist != null) {
                    speakerInfo.setSelected(selectNamelist.toArray(new String[0]));
                }
                listener.onSpeakSelect(speakerInfo);
            }, checkBoxTint, popupSpeakListener, layoutVertical, amsCall);
        });
    }

    /**
     * Used as a method reference in the filter chain. Null items are filtered out before it runs.
     */
    public static String getSpeakerName(PopupWindowUtils.SpeakerItem speakerItem) {
        return speakerItem.name;
    }

    /**
     * Reads the selected flag for the same chain, after null items have been removed.
     */
    public static boolean isSpeakerSelected(PopupWindowUtils.SpeakerItem speakerItem) {
        return speakerItem.selected;
    }

    /**
     * Chooses the recognition language for the single settings dialog. The default is 3 when
     * AsrItem.isOverSea is true and 2 otherwise. asrToTextLanguage overrides the default, and
     * asrLanguage overrides both unless the bean is closed. For example, "4" and "6" give 6 when
     * the bean is open and 4 when it is closed.
     */
    private void fillAsrSettings(AsrSettingsDialog asrSettingsDialog, AsrResultBean resultBean, boolean cooperateRingtone) {
        asrSettingsDialog.updatePageState(cooperateRingtone, showTips);
        int asr = AsrItem.isOverSea() ? 3 : 2;
        // Non-empty language strings must parse as ints, or NumberFormatException is thrown.
        if (!TextUtils.isEmpty(resultBean.getAsrToTextLanguage())) {
            asr = Integer.parseInt(resultBean.getAsrToTextLanguage());
        }
        if (!TextUtils.isEmpty(resultBean.getAsrLanguage()) && !resultBean.isClosed()) {
            asr = Integer.parseInt(resultBean.getAsrLanguage());
        }
        AsrItem asrItem;
        if (cooperateRingtone) {
            asrItem = AsrItemResolver.getCooperateAsrItem(context, asr, resultBean.isAsrToTexted());
        } else {
            asrItem = AsrItemResolver.getAsrItem(context, asr, resultBean.isAsrToTexted());
        }
        asrSettingsDialog.setAsrSelected(asrItem);
        // resetPage runs after the selection, so an off bean ends with the page reset.
        if (!resultBean.isOn()) {
            asrSettingsDialog.resetPage();
        }
        // Runs last, so the bean's allow-open flag replaces the canEditSetting value set in
        // showAsrSettings.
        asrSettingsDialog.setPageEnabled(resultBean.isAsrUserAllowOpen());
    }


    /**
     * 呼出编辑对话框
     *
     * @param descSpeakerList names offered as quick-pick chips
     */
    public void showSpeakerEditDialog(final String speakName, final long speakerId,
        Deque<String> descSpeakerList, final NameChangeListener nameListener) {
        // Returns while an edit dialog is already open. Dark styling applies when either the
        // darkMode field or the system night-mode bit is set.
        if (context == null || speakerEditDialogShowing) {
            Log.w(TAG, "showSpeakerEditDialog context is null.");
            return;
        }
        Log.w(TAG, "showSpeakerEditDialog create and show");
        // Night mode is read from the context's current configuration, masked with
        // UI_MODE_NIGHT_MASK and compared with UI_MODE_NIGHT_YES.
        boolean isDarkMode = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        speakerEditDialogShowing = true;
        View dialogView;
        if (darkMode || isDarkMode) {
            // Unlike the mark dialog, the dark layout is inflated from context, not darkContext.
            dialogView =
                View.inflate(context, R.layout.rename_file_dialog_dark_layout, null);
        } else {
            dialogView = View.inflate(context, R.layout.rename_file_dialog_layout, null);
        }
        if (dialogView == null) {
            return;
        }
        final HwEditText editText = dialogView.findViewById(R.id.change_speaker_input);
        // Passes only the system night flag, but setupEditText also checks the darkMode field.
        setupEditText(editText, speakName, isDarkMode);
        final HwCheckBox checkBox = dialogView.findViewById(R.id.hwcheckbox_change_speaker);
        // The checkbox tint comes from the style, or magic_accent without a style. Dark mode
        // replaces it with the dark checkbox colour.
        int checkBoxTint = themeStyle != null ? themeStyle.getCheckboxTint() : CommonUtils2.getColor2(context, R.color.magic_accent);
        if (darkMode || isDarkMode) {
            checkBoxTint = CommonUtils2.getColor2(context, R.color.memo_dialog_checkbox_color_dark);
        }
        CommonUtils2.setCheckBoxTint(checkBox, checkBoxTint);
        String selectDialogTitle = CommonUtils2.getString2(context, R.string.change_all_speakers);
        // change_all_speakers is used as a format string with speakName as its only argument.
        checkBox.setText(String.format(selectDialogTitle, speakName));
        final ChipGroup chipGroup = dialogView.findViewById(R.id.speaker_chip_group);
        // A null or empty deque hides the chip group. Otherwise one chip is added per name, in the
        // deque's iteration order, and all chips share one LayoutParams.
        if (descSpeakerList == null || descSpeakerList.isEmpty()) {
            chipGroup.setVisibility(View.GONE);
        } else {
            final ChipGroup.LayoutParams layoutParams =
                new ChipGroup.LayoutParams(
                    ChipGroup.LayoutParams.WRAP_CONTENT,
                    ChipGroup.LayoutParams.WRAP_CONTENT);
            for (String name : descSpeakerList) {
                View button;
                if (darkMode || isDarkMode) {
                    button = View.inflate(context, R.layout.layout_dark_speaker_name_chip, null);
                } else {
                    button = View.inflate(context, R.layout.layout_speaker_name_chip, null);
                }
                // Only chip layouts whose root is an HwButton are added. Any other root is skipped
                // without a message.
                if (button instanceof HwButton) {
                    final HwButton hwButton = (HwButton) button;
                    hwButton.setText(name);
                    // generateViewId gives each chip an id different from the other chips in the
                    // group.
                    hwButton.setId(View.generateViewId());
                    chipGroup.addView(hwButton, -1, layoutParams);
                    // Clicking a chip puts its name in the edit text. The input filter and text
                    // watcher still apply, so a name longer than 18 characters is cut to 18.
                    hwButton.setOnClickListener((v) -> editText.setText(name));
                }
            }
        }


        if (darkMode || isDarkMode) {
            // In dark mode the dialog is built on darkContext with the dark theme id. Otherwise it
            // uses context and the light theme id.
            speakerEditDialog =
                new AlertDialog.Builder(darkContext, darkDialogThemeId)
                    .setTitle(CommonUtils2.getString2(darkContext, R.string.audio_perform_tool_bar_rename))
                    .setView(dialogView).setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            Log.w(TAG, "showSpeakerEditDialog rename");
                            String renameAfterFileName = editText.getText().toString();
                            // nameListener must be non-null. It receives the typed text, the
                            // speakerId given to this call and the checkbox state.
                            nameListener.onNameChange(renameAfterFileName, speakerId,
                                checkBox.isChecked()
                            );
                        }) // user clicked OK
                    .setNegativeButton(android.R.string.cancel, null).create();
        } else {
            speakerEditDialog =
                new AlertDialog.Builder(context, dialogThemeId)
                    .setTitle(CommonUtils2.getString2(context, R.string.audio_perform_tool_bar_rename))
                    .setView(dialogView).setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            Log.w(TAG, "showSpeakerEditDialog rename");
                            String renameAfterFileName = editText.getText().toString();
                            nameListener.onNameChange(renameAfterFileName, speakerId,
                                checkBox.isChecked()
                            );
                        }) // user clicked OK
                    .setNegativeButton(android.R.string.cancel, null).create();
        }

        if (speakerEditDialog == null) {
            Log.e(TAG, "speakerEditDialog is null");
            return;
        }

        final Window window = speakerEditDialog.getWindow();
        if (window != null) {
            // The Activity test here goes through ContextUtils.getActivity, while the other
            // dialogs use instanceof Activity.
            if (Settings.canDrawOverlays(context) && ContextUtils.getActivity(context) == null) {
                Log.w(TAG, "showSpeakerEditDialog is has permission and context is not activity");
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                final WindowManager.LayoutParams attrs = window.getAttributes();
                WindowManagerEx.LayoutParamsEx paramsEx =
                    new WindowManagerEx.LayoutParamsEx(attrs);
                paramsEx.addHnPrivateFlags(16);
                paramsEx.addHwFlags(128);
            }
        }

        speakerEditDialog.setOnDismissListener(dialog -> {
            speakerEditDialogShowing = false;
        });

        // The night flag is copied into a final local so the show listener can capture it.
        final boolean finalIsDarkMode = isDarkMode;
        speakerEditDialog.setOnShowListener(dialog -> {
            // Button colouring is skipped only when darkMode is set and the system is not in night
            // mode. For example, darkMode false with night mode on, or both on, still colours the
            // buttons.
            if (darkMode && !finalIsDarkMode) {
                return;
            }
                int backgroundColor = themeStyle != null ? themeStyle.getIconColor() : CommonUtils2.getColor2(context, R.color.colorAccent);
                CommonUtils2.setDialogButtonColor(context, speakerEditDialog, backgroundColor, false);
            }
        );
        // The dialog shows first, and the keyboard request is queued after that.
        speakerEditDialog.show();
        selectEditTextAndShowKeyBoard(editText);
    }

    /**
     * Shows the shared rename dialog.
     */
    public void showRenameDialog(Context context, String name, int layoutId,
        Consumer<String> callback) {
        // Uses the context argument, not the field. It passes the rename title, name, layout and
        // callback to DialogUtils2 and keeps no reference or guard flag here.
        if (context == null) {
            VoiceLogger.logWarning("DialogUtils", "showRenameEditDialog null context");
            return;
        }
        String pageTitle = context.getString(R.string.audio_perform_tool_bar_rename);
        DialogUtils2.showRenameDialog(context, pageTitle, name, layoutId, callback);
    }

    private void selectEditTextAndShowKeyBoard(HwEditText editText) {
        if (editText == null) {
            return;
        }
        // Selecting all the text means the first keystroke replaces the current name.
        editText.selectAll();
        editText.requestFocus();
        // show the keyboard after a short delay
        editText.postDelayed(() -> {
            // Runs 100 ms after the dialog shows, through the edit text's queue, and looks up the
            // input method service on the field context.
            InputMethodManager imm =
                (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * Sets the edit text's filters, colours and starting text. setText runs last, so a starting
     * text with line breaks or more than 18 characters goes through the same filter and truncation
     * as typed text.
     */
    private void setupEditText(HwEditText editText, String desc, boolean isDarkMode) {
        if (editText == null) {
            return;
        }
        InputFilter[] filters = new InputFilter[]{(charSequence, start, end, spanned, dstart, dend) -> {
            // Returning null accepts the input unchanged. Empty or out-of-range source spans pass
            // through untouched.
            if (charSequence == null || start < 0 || end > charSequence.length() || start >= end) {
                return null;
            }
            // 获取准备输入的字符串
            String inputStr = charSequence.subSequence(start, end).toString();

            // 检测并替换换行符 \n 和回车键 \r
            if (inputStr.indexOf(0xa) != -1 || inputStr.indexOf(0xd) != -1) {
                // Each run of carriage returns and line feeds becomes one space. For example,
                // pasting "ab\r\ncd" inserts "ab cd".
                return inputStr.replaceAll("[\\r\\n]+", " ");
            }
            return null;
        }};
        editText.setFilters(filters);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the limit toast on each change while the text is longer than 18
                // characters, before afterTextChanged cuts it.
                if (s != null && s.length() > 18) {
                    ToastUtil.getInstance().showToast(context, R.string.max_input_limit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a 19th character leaves the first 18, with the cursor at position 18.
                if (s != null && s.toString().length() > 18) {
                    String newStr = s.toString().substring(0, 18);
                    // The watcher is removed around setText so that the truncation does not
                    // trigger this watcher again. It is added back afterwards.
                    editText.removeTextChangedListener(this);
                    editText.setText(newStr);
                    editText.setSelection(18);
                    editText.addTextChangedListener(this);
                }
            }
        });

        // nodeColor uses the style's icon colour, and iconColor uses its secondary text colour.
        // Both fall back to colorAccent without a style. A MagicItemStyle forces iconColor to
        // white.
        int nodeColor = themeStyle != null ? themeStyle.getIconColor() : CommonUtils2.getColor2(context, R.color.colorAccent);
        int iconColor = themeStyle != null ? themeStyle.getSecondaryTextColor() : CommonUtils2.getColor2(context, R.color.colorAccent);
        if (themeStyle instanceof MagicItemStyle) {
            iconColor = Color.WHITE;
        }
        // Dark mode, from either source, replaces both colours with the dark activated dialog text
        // colour.
        if (darkMode || isDarkMode) {
            nodeColor = CommonUtils2.getColor2(context, R.color.magic_dialog_text_color_activated_dark);
            iconColor = CommonUtils2.getColor2(context, R.color.magic_dialog_text_color_activated_dark);
        }
        CommonUtils2.setTextViewTint(editText, nodeColor, iconColor);

        // Setting the text last means a starting name longer than 18 characters shows the toast
        // and is cut to 18.
        editText.setText(desc);
    }
}
