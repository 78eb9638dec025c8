/*
 * Binds the error message dialog layout: a FrameLayout root and a required description text view.
 * inflate always delegates to bind, which fails if the description is absent, so a returned
 * binding always holds both views.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import helper.ChangedPageHelper;

public final class LayoutErrorMessageDialogBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwTextView dialogDesc;

    private LayoutErrorMessageDialogBinding(@NonNull FrameLayout frameLayout, @NonNull HwTextView hwTextView) {
        this.rootView = frameLayout;
        this.dialogDesc = hwTextView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutErrorMessageDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutErrorMessageDialogBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so that bind gets the inflated root. The manual addView means z
        // true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.layout_error_message_dialog, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutErrorMessageDialogBinding bind(@NonNull View view) {
        // A null result is treated as a missing view. The message names dialog_desc by its
        // resource name.
        HwTextView hwTextView = (HwTextView) ChangedPageHelper.findChildViewById(view, R.id.dialog_desc);
        if (hwTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.dialog_desc)));
        }
        // The root cast happens only after the lookup succeeds, so a wrong root type shows up as
        // ClassCastException here.
        return new LayoutErrorMessageDialogBinding((FrameLayout) view, hwTextView);
    }
}
