/*
 * Declares the data binding type for the image item layout, holding its two views as fields and
 * offering static inflate and bind entry points. Each non-deprecated overload supplies
 * DataBindingUtil's default component and delegates to a deprecated overload. That overload hands
 * R.layout.item_image to the ViewDataBinding helpers and casts the result to this type.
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
import com.hihonor.office.aigc.ui.GradientFrameLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public abstract class ItemImageBinding extends ViewDataBinding {

    public final GradientFrameLayout itemSelectBg;

    public final HwImageView ivImage;

    /**
     * i2 is forwarded to ViewDataBinding as its count of observed local fields, and the component
     * and root view pass through unchanged. Subclasses provide the two view references.
     */
    @SuppressWarnings("deprecation")
    protected ItemImageBinding(Object obj, View view, int i2, GradientFrameLayout gradientFrameLayout,
            HwImageView hwImageView) {
        super(obj, view, i2);
        this.itemSelectBg = gradientFrameLayout;
        this.ivImage = hwImageView;
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z, @Nullable Object obj) {
        // z is passed straight to inflateInternal, so unlike the plain view-binding classes here,
        // attaching to viewGroup is left to the library's inflation.
        return (ItemImageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_image, viewGroup, z,
                obj);
    }

    @NonNull
    @Deprecated
    public static ItemImageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object obj) {
        return (ItemImageBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.item_image, null, false,
                obj);
    }

    @Deprecated
    public static ItemImageBinding bind(@NonNull View view, @Nullable Object obj) {
        // The layout ID lets the library choose the binding for this view. The cast assumes the
        // result is an ItemImageBinding.
        return (ItemImageBinding) ViewDataBinding.bind(obj, view, R.layout.item_image);
    }
}
