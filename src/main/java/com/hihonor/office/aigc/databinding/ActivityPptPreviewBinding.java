/*
 * Wraps the activity_ppt_preview layout. inflate builds the tree and bind resolves the toolbar,
 * the submit text view, the recycler view and the top RelativeLayout by id, throwing
 * NullPointerException for the first one it cannot find. The root FrameLayout is exposed both
 * through getRoot and as fragmentContainer.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import viewutil.ChangedPageHelper;

public final class ActivityPptPreviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Alias of rootView rather than a separate child view.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final HwToolbar hwToolBar;

    @NonNull
    public final HwTextView pptSubmit;

    @NonNull
    public final HwRecyclerView recyclerView;

    @NonNull
    public final RelativeLayout topRel;

    private ActivityPptPreviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer,
                                      @NonNull HwToolbar hwToolBar, @NonNull HwTextView pptSubmit,
                                      @NonNull HwRecyclerView recyclerView, @NonNull RelativeLayout topRel) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.hwToolBar = hwToolBar;
        this.pptSubmit = pptSubmit;
        this.recyclerView = recyclerView;
        this.topRel = topRel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPptPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPptPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // parent supplies layout params only; with attachToParent true it must be non-null, since
        // addView is called on it directly.
        View root = inflater.inflate(R.layout.activity_ppt_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPptPreviewBinding bind(@NonNull View rootView) {

        final FrameLayout fragmentContainer;
        // Casting the root here means bind throws ClassCastException before any lookup if the root
        // is not a FrameLayout.
        fragmentContainer = (FrameLayout) rootView;

        // Lookups run in field order and the first missing id stops bind with its resource name in
        // the message; ids after it are not checked.
        HwToolbar hwToolBar = ChangedPageHelper.findChildViewById(rootView, R.id.hw_tool_bar);
        if (hwToolBar == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.hw_tool_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        HwTextView pptSubmit = ChangedPageHelper.findChildViewById(rootView, R.id.ppt_submit);
        if (pptSubmit == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.ppt_submit);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The id is recyclerView in camelCase, unlike the snake_case ids around it; R.id names
        // follow the layout's ids exactly.
        HwRecyclerView recyclerView = ChangedPageHelper.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RelativeLayout topRel = ChangedPageHelper.findChildViewById(rootView, R.id.top_rel);
        if (topRel == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.top_rel);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Reached only when all four children were found, matching the @NonNull fields.
        return new ActivityPptPreviewBinding((FrameLayout) rootView, fragmentContainer, hwToolBar, pptSubmit,
                recyclerView, topRel);
    }
}
