/*
 * Declares the data binding type for the image preview item, exposing its single image view and
 * offering static inflate and bind entry points. The non-deprecated overloads add
 * DataBindingUtil's default component and delegate to deprecated ones. Those pass
 * R.layout.item_image_preview to the ViewDataBinding helpers and cast the result.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public abstract class ItemImagePreviewBinding extends ViewDataBinding {

    public final HwImageView ivImage;

    @SuppressWarnings("deprecation")
    protected ItemImagePreviewBinding(Object obj, View view, int i2, HwImageView hwImageView) {
        super(obj, view, i2);
        this.ivImage = hwImageView;
    }

    @NonNull
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemImagePreviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z, @Nullable Object obj) {
        // z goes to inflateInternal unchanged, so attaching to viewGroup happens inside the
        // library's inflate call.
        return (ItemImagePreviewBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.item_image_preview, viewGroup, z, obj);
    }

    @NonNull
    @Deprecated
    public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (ItemImagePreviewBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.item_image_preview, null, false, obj);
    }

    @Deprecated
    public static ItemImagePreviewBinding bind(@NonNull View view, @Nullable Object obj) {
        // The layout ID lets the library choose the binding for this view. The cast assumes the
        // result is an ItemImagePreviewBinding.
        return (ItemImagePreviewBinding) ViewDataBinding.bind(obj, view, R.layout.item_image_preview);
    }
}
