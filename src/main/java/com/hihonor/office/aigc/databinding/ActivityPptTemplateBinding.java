/*
 * Wraps the activity_ppt_template layout with a RelativeLayout root and nine children resolved by
 * id: a toolbar, three LinearLayout sections, the submit and update text views, a progress bar, a
 * recycler view and a view pager. bind checks each id in turn and throws NullPointerException
 * naming the first one not found, so a returned binding has every field set. Unlike the preview
 * and landscape bindings, the root is not also exposed as a fragment container.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager;

import viewutil.ChangedPageHelper;

public final class ActivityPptTemplateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HwToolbar hwToolBar;

    @NonNull
    public final LinearLayout layRecyler;

    @NonNull
    public final LinearLayout layText;

    @NonNull
    public final LinearLayout layViewpager;

    @NonNull
    public final HwTextView pptSubmit;

    @NonNull
    public final HwProgressBar progressBar;

    @NonNull
    public final HwRecyclerView recyclerView;

    @NonNull
    public final HwTextView tvUpdate;

    @NonNull
    public final HwViewPager viewPager;

    /**
     * Private, so instances come only from bind after every lookup has passed.
     */
    private ActivityPptTemplateBinding(@NonNull RelativeLayout rootView, @NonNull HwToolbar hwToolBar,
                                       @NonNull LinearLayout layRecyler, @NonNull LinearLayout layText,
                                       @NonNull LinearLayout layViewpager, @NonNull HwTextView pptSubmit,
                                       @NonNull HwProgressBar progressBar, @NonNull HwRecyclerView recyclerView,
                                       @NonNull HwTextView tvUpdate, @NonNull HwViewPager viewPager) {
        this.rootView = rootView;
        this.hwToolBar = hwToolBar;
        this.layRecyler = layRecyler;
        this.layText = layText;
        this.layViewpager = layViewpager;
        this.pptSubmit = pptSubmit;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.tvUpdate = tvUpdate;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPptTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPptTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // Inflated unattached so parent only contributes layout params; with attachToParent true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_ppt_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPptTemplateBinding bind(@NonNull View rootView) {

        // No cast of the root comes before the lookups here; the RelativeLayout cast happens only
        // at construction, so a root of the wrong type fails after all children were found.
        HwToolbar hwToolBar = ChangedPageHelper.findChildViewById(rootView, R.id.hw_tool_bar);
        if (hwToolBar == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.hw_tool_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Each block follows one pattern: look up the id, and on null resolve the id's resource
        // name for the exception message.
        LinearLayout layRecyler = ChangedPageHelper.findChildViewById(rootView, R.id.lay_recyler);
        if (layRecyler == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_recyler);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout layText = ChangedPageHelper.findChildViewById(rootView, R.id.lay_text);
        if (layText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout layViewpager = ChangedPageHelper.findChildViewById(rootView, R.id.lay_viewpager);
        if (layViewpager == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_viewpager);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        HwTextView pptSubmit = ChangedPageHelper.findChildViewById(rootView, R.id.ppt_submit);
        if (pptSubmit == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.ppt_submit);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // A missing progress bar aborts bind just like a missing container; no child is optional
        // in this layout.
        HwProgressBar progressBar = ChangedPageHelper.findChildViewById(rootView, R.id.progress_bar);
        if (progressBar == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.progress_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        HwRecyclerView recyclerView = ChangedPageHelper.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.recyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        HwTextView tvUpdate = ChangedPageHelper.findChildViewById(rootView, R.id.tv_update);
        if (tvUpdate == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.tv_update);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Last lookup; viewPager and recyclerView are camelCase ids while the rest are snake_case.
        HwViewPager viewPager = ChangedPageHelper.findChildViewById(rootView, R.id.viewPager);
        if (viewPager == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.viewPager);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Throws ClassCastException here if the root is not a RelativeLayout.
        return new ActivityPptTemplateBinding((RelativeLayout) rootView, hwToolBar, layRecyler, layText, layViewpager,
                pptSubmit, progressBar, recyclerView, tvUpdate, viewPager);
    }
}
