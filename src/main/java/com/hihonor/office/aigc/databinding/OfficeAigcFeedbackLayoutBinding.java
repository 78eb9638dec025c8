/*
 * Binds the AIGC feedback layout, whose root is a ScrollView holding ten required children. These
 * are a cancel and a submit text view, two RadioGroups and six HwRadioButtons. Both inflate
 * overloads end in bind, which looks the children up one by one in a fixed order and stops at the
 * first missing one. The exception names that view's resource. The binding is built only when all
 * ten lookups return non-null, and it exposes each child as a final field.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import helper.ChangedPageHelper;

public final class OfficeAigcFeedbackLayoutBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView officeAigcCancle;

    @NonNull
    public final RadioGroup officeAigcContentGroup;

    @NonNull
    public final HwRadioButton officeAigcItemContent;

    @NonNull
    public final HwRadioButton officeAigcItemExists;

    @NonNull
    public final HwRadioButton officeAigcItemFormat;

    @NonNull
    public final HwRadioButton officeAigcItemLogic;

    @NonNull
    public final HwRadioButton officeAigcItemMiss;

    @NonNull
    public final HwRadioButton officeAigcItemSlow;

    @NonNull
    public final RadioGroup officeAigcSlowGroup;

    @NonNull
    public final TextView officeAigcSubmit;

    /**
     * Parameters follow the lookup order in bind: cancel, content group, six radio buttons, slow
     * group, submit. The six buttons map in sequence to content, exists, format, logic, miss and
     * slow, so swapping two arguments of the same type would compile but wire the wrong views.
     */
    private OfficeAigcFeedbackLayoutBinding(@NonNull ScrollView scrollView, @NonNull TextView textView,
            @NonNull RadioGroup radioGroup, @NonNull HwRadioButton hwRadioButton, @NonNull HwRadioButton hwRadioButton2,
            @NonNull HwRadioButton hwRadioButton3, @NonNull HwRadioButton hwRadioButton4,
            @NonNull HwRadioButton hwRadioButton5, @NonNull HwRadioButton hwRadioButton6,
            @NonNull RadioGroup radioGroup2, @NonNull TextView textView2) {
        this.rootView = scrollView;
        this.officeAigcCancle = textView;
        this.officeAigcContentGroup = radioGroup;
        this.officeAigcItemContent = hwRadioButton;
        this.officeAigcItemExists = hwRadioButton2;
        this.officeAigcItemFormat = hwRadioButton3;
        this.officeAigcItemLogic = hwRadioButton4;
        this.officeAigcItemMiss = hwRadioButton5;
        this.officeAigcItemSlow = hwRadioButton6;
        this.officeAigcSlowGroup = radioGroup2;
        this.officeAigcSubmit = textView2;
    }

    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static OfficeAigcFeedbackLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static OfficeAigcFeedbackLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false so that bind receives the ScrollView root rather than the parent.
        // With z true, viewGroup must be non-null because addView is called on it.
        View inflate = layoutInflater.inflate(R.layout.office_aigc_feedback_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static OfficeAigcFeedbackLayoutBinding bind(@NonNull View view) {
        // i always holds the ID of the view being looked up. When a lookup returns null, control
        // falls through every closing brace to the throw with that ID still in i. For example, if
        // the cancel view and both groups' lookups up to office_aigc_item_format succeed but
        // office_aigc_item_logic returns null, i is R.id.office_aigc_item_logic at the throw.
        int i = R.id.office_aigc_cancle;
        TextView textView = (TextView) ChangedPageHelper.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.office_aigc_content_group;
            RadioGroup radioGroup = (RadioGroup) ChangedPageHelper.findChildViewById(view, i);
            if (radioGroup != null) {
                i = R.id.office_aigc_item_content;
                HwRadioButton hwRadioButton = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                if (hwRadioButton != null) {
                    i = R.id.office_aigc_item_exists;
                    HwRadioButton hwRadioButton2 = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                    if (hwRadioButton2 != null) {
                        i = R.id.office_aigc_item_format;
                        HwRadioButton hwRadioButton3 = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                        if (hwRadioButton3 != null) {
                            i = R.id.office_aigc_item_logic;
                            HwRadioButton hwRadioButton4 = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                            if (hwRadioButton4 != null) {
                                i = R.id.office_aigc_item_miss;
                                HwRadioButton hwRadioButton5 = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                                if (hwRadioButton5 != null) {
                                    i = R.id.office_aigc_item_slow;
                                    HwRadioButton hwRadioButton6 = (HwRadioButton) ChangedPageHelper.findChildViewById(view, i);
                                    if (hwRadioButton6 != null) {
                                        i = R.id.office_aigc_slow_group;
                                        RadioGroup radioGroup2 = (RadioGroup) ChangedPageHelper.findChildViewById(view, i);
                                        if (radioGroup2 != null) {
                                            i = R.id.office_aigc_submit;
                                            TextView textView2 = (TextView) ChangedPageHelper.findChildViewById(view, i);
                                            if (textView2 != null) {
                                                // Reached only after all ten lookups succeed. The
                                                // root cast to ScrollView happens here, so a root of
                                                // another type passes every lookup and then fails
                                                // with ClassCastException.
                                                return new OfficeAigcFeedbackLayoutBinding((ScrollView) view, textView, radioGroup, hwRadioButton,
                                                        hwRadioButton2, hwRadioButton3, hwRadioButton4, hwRadioButton5,
                                                        hwRadioButton6, radioGroup2, textView2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the ID left in i into package:type/name form, so the message
        // identifies the first missing view. The exception is a NullPointerException even though
        // nothing was dereferenced.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
