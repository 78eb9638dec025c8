/*
 * Shows a bottom-sheet or centered dialog where the user picks a source and target language on two
 * number pickers, then starts a translation or swaps the two choices. newInstance hands it the
 * host YoYoFragment and BaseWebView, and onStart sizes and places the window from their
 * measurements and from the Windows fold and screen checks. onViewCreated binds the pickers to
 * DialogUtils and maps picker indexes into the source and target language lists. Any configuration
 * change dismisses the dialog, so the layout computed in onStart never outlives a rotation or a
 * fold.
 */
package com.hihonor.office.aigc.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.constant.Constants;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.List;
import java.util.Objects;

public class LanguageSelectDialogFragment extends DialogFragment {

    public static final String TAG = "YoYoFragment";

    public static final String AUTO = "auto";

    private static final float PAD_DIALOG_W_H = 408;

    private BaseWebView mWebView;

    private String mSrcLanguage;

    private String mDstLanguage;

    private YoYoFragment mYoyoFragment;

    /**
     * Returns 0 when no activity is attached; otherwise returns the display rotation constant,
     * where 1 is ROTATION_90 and 3 is ROTATION_270.
     */
    private int getScreenRotation(Activity mActivity){
        if (mActivity == null){
            return 0;
        }
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
    }

    /**
     * Returns false without a host fragment. Otherwise returns true when the device is not
     * foldable, is a vertical inward fold that is open, is a foldable that is closed, or when the
     * host's getPosition() returns 1.
     */
    private boolean isPhone() {
        if (mYoyoFragment == null) {
            return false;
        }
        return !Windows.isFoldable()|| ((Windows.isVerticalInwardFoldDevice() && Windows.isFoldableOpenMode())
                || (Windows.isFoldable() && !Windows.isFoldableOpenMode())
                || mYoyoFragment.getPosition() == 1);
    }

    private boolean isSame(String src, String dst) {
        return Objects.equals(src, dst);
    }

    /**
     * Returns true only on an open big-screen folder whose activity is in split or floating mode.
     */
    private boolean isScreenFolderSplitOrFloat() {
        if (!(Windows.isBigScreenFolder() && Windows.isFoldableOpenMode())) {
            return false;
        }
        return Windows.isFolderScreenSplit(getActivity())
                || Windows.isFolderScreenFloat(getActivity());
    }

    /**
     * The collaborators are stored in plain fields rather than arguments, so the fragment must be
     * built here before it is shown; onStart and isPhone return early when mYoyoFragment is null.
     */
    public static LanguageSelectDialogFragment newInstance(YoYoFragment fragment, BaseWebView webView, String src, String dst) {

        LanguageSelectDialogFragment dialogFragment = new LanguageSelectDialogFragment();
        dialogFragment.mWebView = webView;
        dialogFragment.mSrcLanguage = src;
        dialogFragment.mDstLanguage = dst;
        dialogFragment.mYoyoFragment = fragment;
        dialogFragment.setStyle(STYLE_NO_TITLE, R.style.baseDialog);
        return dialogFragment;
    }

    /**
     * Enables the start button and draws it black only when the two languages differ. For example,
     * "en" to "en" disables it and greys its text.
     */
    private void setButtonEnable(HwButton hwButton, String src, String dst) {

        if (hwButton == null) {
            return;
        }

        // setEnable true is clickable
        // the src is the same as dst,setStartButtonEnable False,no clickable
        if (!isSame(src, dst)) {
            hwButton.setEnabled(true);
            hwButton.setTextColor(getResources().getColor(R.color.magic_color_black, null));
        } else {
            hwButton.setEnabled(false);
            hwButton.setTextColor(getResources().getColor(R.color.magic_mask_thin_dark, null));
        }
    }

    /**
     * Dismisses on every configuration change while the dialog is showing, rather than recomputing
     * the window size; the user has to reopen it.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_select_translanguage_language, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || mYoyoFragment == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        float scale = Objects.requireNonNull(getActivity())
                .getResources().getDisplayMetrics().density;
        // Constants are in dp and are scaled by density; for example, with a density of 3 each dp
        // value becomes three pixels before truncation to int.
        int dialogMarginPadding = (int) (Constants.AI_PANEL_MARGIN * scale);
        float maxAlpha = Constants.EXTEND_COLOR_BORDER_WIDTH * scale;
        int extendHeightMaxMultiRow = (int) maxAlpha;
        int navHeight = mYoyoFragment.getNavHeight();
        // With no navigation height reported, the margin stands in, so the dialog is still
        // shortened and lifted by some amount.
        if (navHeight == 0){
            navHeight = dialogMarginPadding;
        }
        int panelHeight = mYoyoFragment.getPanelHeight(4);
        // Height is the host panel height less the border width and the navigation height; width
        // follows the web view, so the dialog spans it.
        window.setLayout(mWebView.getWidth(), Dimensions
                .dp2px(panelHeight) - extendHeightMaxMultiRow - navHeight);
        // Phones that are not tablets anchor at the bottom. In landscape the dialog is shifted
        // sideways by one margin, right for rotation 1 and left for rotation 3, unless it was
        // opened from the writing tools.
        if (isPhone() && !CommonUtils.isTablets()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (!mYoyoFragment.isFromWritingTools()) {
                    if (getScreenRotation(getActivity()) == 1) {
                        params.x = dialogMarginPadding;
                    } else if (getScreenRotation(getActivity()) == 3) {
                        params.x = -dialogMarginPadding;
                    }
                }
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                window.setAttributes(params);
            } else {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        } else {
            if (mYoyoFragment.isPhoneMode() || isScreenFolderSplitOrFloat()) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Lifts the dialog above the navigation area, except on an open big-screen folder
                // that is split but not floating.
                if (!Windows.isBigScreenFolder() || Windows.isFolderScreenFloat(getActivity())) {
                    params.y = navHeight;
                }
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                window.setAttributes(params);
            } else {
                // Otherwise the dialog becomes a fixed 408 by 408 square in the middle, replacing
                // the size set above.
                window.setLayout(Dimensions.dp2px(PAD_DIALOG_W_H), Dimensions.dp2px(PAD_DIALOG_W_H));
                window.setGravity(Gravity.CENTER);
            }
        }
        window.setBackgroundDrawableResource(R.drawable.dialog_rounded_bg);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HwAdvancedNumberPicker srcPicker = view.findViewById(R.id.src_language);
        HwAdvancedNumberPicker dstPicker = view.findViewById(R.id.dst_language);
        HwButton startButton = view.findViewById(R.id.start_translator_btn);
        HwImageView closeButton = view.findViewById(R.id.close_btn);
        HwImageView switchButton = view.findViewById(R.id.switch_language_img);
        Activity activity = getActivity();
        // Any missing view leaves the dialog without listeners, so only the system back gesture
        // can close it.
        if (activity == null || startButton == null
                || closeButton == null
                || switchButton == null
                || srcPicker == null
                || dstPicker == null) {
            return;
        }
        // The button starts enabled and is only re-evaluated when a picker value changes.
        startButton.setEnabled(true);
        // picker selection color
        DialogUtils.initNumberPickerSelectColor(activity, srcPicker, dstPicker);
        DialogUtils.setLanguageSelectPicker(activity, srcPicker, dstPicker, mSrcLanguage,
            mDstLanguage);
        closeButton.setOnClickListener(v -> {
            dismiss();
        });
        startButton.setOnClickListener(v -> {
            DialogUtils.clickStartTranslation(activity, srcPicker, dstPicker, mWebView);
            dismiss();
        });

        List<String> srcLanguageList = DialogUtils.getSrcLanguageList(activity);
        List<String> dstLanguageList = DialogUtils.getDtsLanguageList(activity);

        // Picker values are used as indexes into the lists below, so DialogUtils must fill each
        // picker in the same order as its list.
        srcPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            String src = srcLanguageList.get(newVal);
            String dst = dstLanguageList.get(dstPicker.getValue());
            setButtonEnable(startButton, src, dst);
        });
        dstPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            String src = srcLanguageList.get(srcPicker.getValue());
            String dst = dstLanguageList.get(newVal);
            setButtonEnable(startButton, src, dst);
        });

        // Swaps languages by looking up each choice in the other list. For example, with source
        // list [auto, en, zh] at "en" and target list [en, zh] at "zh", the source picker moves to
        // 2 and the target picker to 0. Nothing happens when the source is AUTO.
        switchButton.setOnClickListener(v -> {
            int srcPos = srcPicker.getValue();
            int dstPos = dstPicker.getValue();
            String src = srcLanguageList.get(srcPos);
            if (AUTO.equals(src)) {
                return;
            }
            String dst = dstLanguageList.get(dstPos);
            int srcDst = dstLanguageList.indexOf(src);
            int dstSrc = srcLanguageList.indexOf(dst);
            srcPicker.setValue(dstSrc);
            dstPicker.setValue(srcDst);
        });
    }
}
