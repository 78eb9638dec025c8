/*
 * Binds the phone permission check dialog layout, exposing a required description view and the
 * root under two names. inflate delegates to bind, which fails if the description view is absent.
 * The root FrameLayout is stored both as rootView and as privacyRoot.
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

public final class LayoutPhonePermissionCheckDialogBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwTextView dialogDesc;

    /**
     * Set to the same FrameLayout that getRoot returns, not to a distinct child.
     */
    @NonNull
    public final FrameLayout privacyRoot;

    private LayoutPhonePermissionCheckDialogBinding(@NonNull FrameLayout frameLayout, @NonNull HwTextView hwTextView,
            @NonNull FrameLayout frameLayout2) {
        this.rootView = frameLayout;
        this.dialogDesc = hwTextView;
        this.privacyRoot = frameLayout2;
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutPhonePermissionCheckDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutPhonePermissionCheckDialogBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so that bind sees the root itself. With z true, viewGroup must
        // be non-null for the manual addView.
        View inflate = layoutInflater.inflate(R.layout.layout_phone_permission_check_dialog, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LayoutPhonePermissionCheckDialogBinding bind(@NonNull View view) {
        // The description is the only child checked. A null lookup throws with dialog_desc's
        // resource name.
        HwTextView hwTextView = (HwTextView) ChangedPageHelper.findChildViewById(view, R.id.dialog_desc);
        if (hwTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.dialog_desc)));
        }
        // The cast runs after the lookup, and the single cast view is passed twice, filling both
        // rootView and privacyRoot.
        FrameLayout frameLayout = (FrameLayout) view;
        return new LayoutPhonePermissionCheckDialogBinding(frameLayout, hwTextView, frameLayout);
    }
}
