/*
 * Holds the single HwImageView of the pager_image layout, with static factories that inflate that
 * layout or bind to a view already inflated from it. The overloads without a component fill in
 * DataBindingUtil's default component and forward to the deprecated overloads, which call the
 * ViewDataBinding helpers with the layout id.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public abstract class PagerImageBinding extends ViewDataBinding {

  public final HwImageView ivImage;

  protected PagerImageBinding(Object _bindingComponent, View _root, int _localFieldCount, HwImageView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImage = ivImage;
  }

  public static PagerImageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerImageBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.pager_image, null, false, component);
  }

  public static PagerImageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerImageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // When attachToRoot is true the inflated tree is added to root; either way, root's layout
    // params apply.
    return ViewDataBinding.inflateInternal(inflater, R.layout.pager_image, root, attachToRoot, component);
  }

  public static PagerImageBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PagerImageBinding bind(View view, Object component) {
    // Pass only views inflated from pager_image, since the result is cast to this type.
    return (PagerImageBinding) bind(component, view, R.layout.pager_image);
  }
}
