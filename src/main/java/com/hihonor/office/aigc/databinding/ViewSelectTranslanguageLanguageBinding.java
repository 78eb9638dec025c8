/*
 * Looks up six views of the view_select_translanguage_language layout by id and holds them as
 * final fields, with the LinearLayout root kept privately and returned by both getters. The
 * inflate methods inflate without attaching, add the root to the parent only when asked, and then
 * go through bind. bind checks each lookup in a fixed order and builds the object only when all
 * six are present. Otherwise it throws, naming the first id whose lookup came back null.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import viewhelper.ChangedPageHelper;

public final class ViewSelectTranslanguageLanguageBinding {
    private final LinearLayout rootView;

    public final HwImageView closeBtn;

    public final HwAdvancedNumberPicker dstLanguage;

    public final HwCardLinearLayout pickerCard;

    public final HwAdvancedNumberPicker srcLanguage;

    public final HwButton startTranslatorBtn;

    public final HwImageView switchLanguageImg;

    private ViewSelectTranslanguageLanguageBinding(LinearLayout rootView,
                                                   HwImageView closeBtn, HwAdvancedNumberPicker dstLanguage,
                                                   HwCardLinearLayout pickerCard, HwAdvancedNumberPicker srcLanguage,
                                                   HwButton startTranslatorBtn, HwImageView switchLanguageImg) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.dstLanguage = dstLanguage;
        this.pickerCard = pickerCard;
        this.srcLanguage = srcLanguage;
        this.startTranslatorBtn = startTranslatorBtn;
        this.switchLanguageImg = switchLanguageImg;
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Returns the same object as getRootLayout, widened to View for callers that only need a plain
     * view.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public static ViewSelectTranslanguageLanguageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewSelectTranslanguageLanguageBinding inflate(LayoutInflater inflater,
                                                                 ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes the inflater return the layout's own root
        // rather than the parent, and bind must receive that root; the parent still supplies
        // layout params.
        View root = inflater.inflate(R.layout.view_select_translanguage_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, because it is cast to one when the binding is built.
     */
    public static ViewSelectTranslanguageLanguageBinding bind(View rootView) {
        // id of the view currently looked up; reported if that view is missing
        int id = R.id.close_btn;
        // Each successful lookup moves id on to the next view before searching, so on failure id
        // still names the view that was just missed.
        HwImageView closeBtn = (HwImageView) ChangedPageHelper.findChildViewById(rootView, id);
        if (closeBtn != null) {
            id = R.id.dst_language;
            HwAdvancedNumberPicker dstLanguage = (HwAdvancedNumberPicker) ChangedPageHelper.findChildViewById(rootView, id);
            if (dstLanguage != null) {
                id = R.id.picker_card;
                HwCardLinearLayout pickerCard = (HwCardLinearLayout) ChangedPageHelper.findChildViewById(rootView, id);
                if (pickerCard != null) {
                    id = R.id.src_language;
                    HwAdvancedNumberPicker srcLanguage = (HwAdvancedNumberPicker) ChangedPageHelper.findChildViewById(rootView, id);
                    if (srcLanguage != null) {
                        id = R.id.start_translator_btn;
                        HwButton startTranslatorBtn = (HwButton) ChangedPageHelper.findChildViewById(rootView, id);
                        if (startTranslatorBtn != null) {
                            id = R.id.switch_language_img;
                            HwImageView switchLanguageImg = (HwImageView) ChangedPageHelper.findChildViewById(rootView, id);
                            if (switchLanguageImg != null) {
                                return new ViewSelectTranslanguageLanguageBinding((LinearLayout) rootView, closeBtn,
                                        dstLanguage, pickerCard, srcLanguage, startTranslatorBtn, switchLanguageImg);
                            }
                        }
                    }
                }
            }
        }
        // Example: if close_btn and dst_language resolve but picker_card does not, id holds
        // R.id.picker_card and its full resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
