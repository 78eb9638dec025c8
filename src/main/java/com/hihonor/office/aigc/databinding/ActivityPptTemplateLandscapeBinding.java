/*
 * Wraps the activity_ppt_template_landscape layout, whose FrameLayout root doubles as
 * fragmentContainer. bind casts the root first, then resolves thirteen children by id in field
 * order, throwing NullPointerException for the first missing id. Because the cast comes before any
 * lookup, a root of the wrong type fails first with ClassCastException.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import viewutil.ChangedPageHelper;

public final class ActivityPptTemplateLandscapeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same view as rootView; there is no separate lookup for it.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final HwToolbar hwToolBar;

    @NonNull
    public final LinearLayout layContent;

    @NonNull
    public final RelativeLayout layLeft;

    /**
     * layRecyclerView (id lay_recyclerView) and layRecyler (id lay_recyler) are two distinct views
     * with separate ids.
     */
    @NonNull
    public final LinearLayout layRecyclerView;

    @NonNull
    public final LinearLayout layRecyler;

    @NonNull
    public final RelativeLayout layRight;

    @NonNull
    public final LinearLayout layText;

    @NonNull
    public final HwTextView pptSubmit;

    @NonNull
    public final HwProgressBar progressBar;

    @NonNull
    public final HwRecyclerView recyclerView;

    /**
     * A second recycler with its own id, recyclerView_preview, separate from recyclerView.
     */
    @NonNull
    public final HwRecyclerView recyclerViewPreview;

    @NonNull
    public final RelativeLayout topRel;

    @NonNull
    public final HwTextView tvUpdate;

    /**
     * Private; only bind constructs it, and only after all thirteen lookups succeed, so no field
     * is null.
     */
    private ActivityPptTemplateLandscapeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer,
                                                @NonNull HwToolbar hwToolBar, @NonNull LinearLayout layContent,
                                                @NonNull RelativeLayout layLeft, @NonNull LinearLayout layRecyclerView,
                                                @NonNull LinearLayout layRecyler, @NonNull RelativeLayout layRight,
                                                @NonNull LinearLayout layText, @NonNull HwTextView pptSubmit,
                                                @NonNull HwProgressBar progressBar,
                                                @NonNull HwRecyclerView recyclerView,
                                                @NonNull HwRecyclerView recyclerViewPreview,
                                                @NonNull RelativeLayout topRel, @NonNull HwTextView tvUpdate) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.hwToolBar = hwToolBar;
        this.layContent = layContent;
        this.layLeft = layLeft;
        this.layRecyclerView = layRecyclerView;
        this.layRecyler = layRecyler;
        this.layRight = layRight;
        this.layText = layText;
        this.pptSubmit = pptSubmit;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.recyclerViewPreview = recyclerViewPreview;
        this.topRel = topRel;
        this.tvUpdate = tvUpdate;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPptTemplateLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPptTemplateLandscapeBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Unattached inflation lets parent provide layout params; the addView below requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_ppt_template_landscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPptTemplateLandscapeBinding bind(@NonNull View rootView) {

        final FrameLayout fragmentContainer;
        // The cast runs before the lookups, so a non-FrameLayout root throws ClassCastException
        // before any id is checked.
        fragmentContainer = (FrameLayout) rootView;

        // Lookups proceed in field order; the first null stops bind with that id's resource name
        // in the message.
        HwToolbar hwToolBar = ChangedPageHelper.findChildViewById(rootView, R.id.hw_tool_bar);
        if (hwToolBar == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.hw_tool_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout layContent = ChangedPageHelper.findChildViewById(rootView, R.id.lay_content);
        if (layContent == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RelativeLayout layLeft = ChangedPageHelper.findChildViewById(rootView, R.id.lay_left);
        if (layLeft == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_left);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Id lay_recyclerView, a different view from lay_recyler, which is looked up next.
        LinearLayout layRecyclerView = ChangedPageHelper.findChildViewById(rootView, R.id.lay_recyclerView);
        if (layRecyclerView == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_recyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout layRecyler = ChangedPageHelper.findChildViewById(rootView, R.id.lay_recyler);
        if (layRecyler == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_recyler);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The left and right panes are both RelativeLayouts and both required; a layout variant
        // lacking either one fails here.
        RelativeLayout layRight = ChangedPageHelper.findChildViewById(rootView, R.id.lay_right);
        if (layRight == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_right);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        LinearLayout layText = ChangedPageHelper.findChildViewById(rootView, R.id.lay_text);
        if (layText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.lay_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        HwTextView pptSubmit = ChangedPageHelper.findChildViewById(rootView, R.id.ppt_submit);
        if (pptSubmit == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.ppt_submit);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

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

        // Mixed-case id recyclerView_preview; R.id names follow the layout exactly.
        HwRecyclerView recyclerViewPreview = ChangedPageHelper.findChildViewById(rootView, R.id.recyclerView_preview);
        if (recyclerViewPreview == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.recyclerView_preview);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        RelativeLayout topRel = ChangedPageHelper.findChildViewById(rootView, R.id.top_rel);
        if (topRel == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.top_rel);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Last check; passing it means all thirteen children were found.
        HwTextView tvUpdate = ChangedPageHelper.findChildViewById(rootView, R.id.tv_update);
        if (tvUpdate == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.tv_update);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is passed twice in effect: once as rootView and once, through
        // fragmentContainer, as the container.
        return new ActivityPptTemplateLandscapeBinding((FrameLayout) rootView, fragmentContainer, hwToolBar,
                layContent, layLeft, layRecyclerView, layRecyler, layRight, layText, pptSubmit, progressBar,
                recyclerView, recyclerViewPreview, topRel, tvUpdate);
    }
}
