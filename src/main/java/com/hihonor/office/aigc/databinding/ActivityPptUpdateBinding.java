/*
 * Binds the PPT update screen's layout. It inflates the layout resource, looks up eleven required
 * child views by ID and exposes them as final fields, with the FrameLayout root returned by
 * getRoot. Both inflate overloads end in bind, so all lookups and their failure handling live in
 * one place. bind checks the views in a fixed order and stops at the first absent one, throwing
 * with that view's resource name. A binding object is built only after every lookup has returned
 * non-null.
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

import com.hihonor.android.widget.HwTextView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import helper.ChangedPageHelper;

public final class ActivityPptUpdateBinding {
    @NonNull
    private final FrameLayout rootView;

    @Nullable
    public final FrameLayout fragmentContainer;

    @NonNull
    public final ImageView hwImage;

    @NonNull
    public final HwTextView hwTextFilename;

    @NonNull
    public final HwToolbar hwToolBar;

    @NonNull
    public final LinearLayout layBottom;

    @NonNull
    public final LinearLayout layText;

    @NonNull
    public final HwTextView pptCancel;

    @NonNull
    public final HwTextView pptRetry;

    @NonNull
    public final HwTextView textFileSize;

    @NonNull
    public final HwTextView textProgress;

    @NonNull
    public final RelativeLayout topRel;

    @NonNull
    public final HwProgressBar updateProgress;

    /**
     * Arguments arrive in the same order bind looks them up. The constructor only stores them, so
     * every presence check must already have happened in bind.
     */
    private ActivityPptUpdateBinding(@NonNull FrameLayout frameLayout, @Nullable FrameLayout frameLayout2,
            @NonNull ImageView imageView, @NonNull HwTextView hwTextView, @NonNull HwToolbar hwToolbar,
            @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull HwTextView hwTextView2,
            @NonNull HwTextView hwTextView3, @NonNull HwTextView hwTextView4, @NonNull HwTextView hwTextView5,
            @NonNull RelativeLayout relativeLayout, @NonNull HwProgressBar hwProgressBar) {
        this.rootView = frameLayout;
        this.fragmentContainer = frameLayout2;
        this.hwImage = imageView;
        this.hwTextFilename = hwTextView;
        this.hwToolBar = hwToolbar;
        this.layBottom = linearLayout;
        this.layText = linearLayout2;
        this.pptCancel = hwTextView2;
        this.pptRetry = hwTextView3;
        this.textFileSize = hwTextView4;
        this.textProgress = hwTextView5;
        this.topRel = relativeLayout;
        this.updateProgress = hwProgressBar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityPptUpdateBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching, so the root receives no layout params
        // from a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityPptUpdateBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // attachToRoot is always false here, because with true the inflater would return the
        // parent rather than the new root, and bind needs the root. The parent still supplies
        // layout params, and attaching is done by hand below, so z true requires a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.activity_ppt_update, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityPptUpdateBinding bind(@NonNull View view) {
        // This cast runs before any lookup, so a root that is not a FrameLayout fails with
        // ClassCastException rather than the missing-view exception.
        FrameLayout frameLayout = (FrameLayout) view;
        // i2 always holds the ID of the view currently being looked up, so the throw at the end
        // names exactly the first missing view. For example, if hw_image and hw_text_filename are
        // found but hw_tool_bar is not, i2 is R.id.hw_tool_bar when the exception is built.
        int i2 = R.id.hw_image;
        ImageView imageView = (ImageView) ChangedPageHelper.findChildViewById(view, i2);
        if (imageView != null) {
            i2 = R.id.hw_text_filename;
            HwTextView hwTextView = (HwTextView) ChangedPageHelper.findChildViewById(view, i2);
            if (hwTextView != null) {
                i2 = R.id.hw_tool_bar;
                HwToolbar hwToolbar = (HwToolbar) ChangedPageHelper.findChildViewById(view, i2);
                if (hwToolbar != null) {
                    i2 = R.id.lay_bottom;
                    LinearLayout linearLayout = (LinearLayout) ChangedPageHelper.findChildViewById(view, i2);
                    if (linearLayout != null) {
                        i2 = R.id.lay_text;
                        LinearLayout linearLayout2 = (LinearLayout) ChangedPageHelper.findChildViewById(view, i2);
                        if (linearLayout2 != null) {
                            i2 = R.id.ppt_cancel;
                            HwTextView hwTextView2 = (HwTextView) ChangedPageHelper.findChildViewById(view, i2);
                            if (hwTextView2 != null) {
                                i2 = R.id.ppt_retry;
                                HwTextView hwTextView3 = (HwTextView) ChangedPageHelper.findChildViewById(view, i2);
                                if (hwTextView3 != null) {
                                    i2 = R.id.text_file_size;
                                    HwTextView hwTextView4 = (HwTextView) ChangedPageHelper.findChildViewById(view, i2);
                                    if (hwTextView4 != null) {
                                        i2 = R.id.text_progress;
                                        HwTextView hwTextView5 = (HwTextView) ChangedPageHelper.findChildViewById(view, i2);
                                        if (hwTextView5 != null) {
                                            i2 = R.id.top_rel;
                                            RelativeLayout relativeLayout = (RelativeLayout) ChangedPageHelper.findChildViewById(view, i2);
                                            if (relativeLayout != null) {
                                                i2 = R.id.update_progress;
                                                HwProgressBar hwProgressBar = (HwProgressBar) ChangedPageHelper.findChildViewById(view, i2);
                                                if (hwProgressBar != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null. view and frameLayout are the same
                                                    // object, which becomes both rootView and
                                                    // fragmentContainer.
                                                    return new ActivityPptUpdateBinding((FrameLayout) view, frameLayout, imageView,
                                                            hwTextView, hwToolbar, linearLayout, linearLayout2, hwTextView2, hwTextView3, hwTextView4, hwTextView5,
                                                            relativeLayout, hwProgressBar);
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
        }
        // getResourceName turns the numeric ID held in i2 into its package:type/name form for the
        // message. The failure is reported as a NullPointerException even though nothing was
        // dereferenced.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));
    }
}
