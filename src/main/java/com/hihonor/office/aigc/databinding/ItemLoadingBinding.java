/*
 * Binds the loading item layout: a FrameLayout root and one required progress bar. Both inflate
 * overloads end in bind, which looks the bar up by ID and throws if it is absent.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import helper.ChangedPageHelper;

public final class ItemLoadingBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwProgressBar progressBar;

    private ItemLoadingBinding(@NonNull FrameLayout frameLayout, @NonNull HwProgressBar hwProgressBar) {
        this.rootView = frameLayout;
        this.progressBar = hwProgressBar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLoadingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemLoadingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // attachToRoot stays false so that bind receives the new root. Attaching is manual, so z
        // true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_loading, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ItemLoadingBinding bind(@NonNull View view) {
        // The lookup runs before the root is cast, so a missing bar is reported as
        // NullPointerException even when the root is not a FrameLayout.
        HwProgressBar hwProgressBar = (HwProgressBar) ChangedPageHelper.findChildViewById(view, R.id.progress_bar);
        if (hwProgressBar == null) {
            // The message carries progress_bar's resource name in package:type/name form.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.progress_bar)));
        }
        return new ItemLoadingBinding((FrameLayout) view, hwProgressBar);
    }
}
