/*
 * Exposes the four views of the office_aigc_layout layout as public final fields, with static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * overloads without a component argument fill in DataBindingUtil's default component and forward
 * to the deprecated overloads. Those pass the layout id to the ViewDataBinding helpers, and the
 * concrete subclass supplies the views.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.GradientBorderView;
import com.hihonor.office.aigc.ui.PanelFrameLayout;

public abstract class OfficeAigcLayoutBinding extends ViewDataBinding {

  public final GradientBorderView gradientBorderView;

  public final PanelFrameLayout webContainer;

  public final BaseWebView webView;

  public final FrameLayout webViewContainer;

  /**
   * The view fields are set once here and are final, so callers may keep references to them for as
   * long as the binding lives.
   */
  protected OfficeAigcLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, GradientBorderView gradientBorderView, PanelFrameLayout webContainer, BaseWebView webView,FrameLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientBorderView = gradientBorderView;
    this.webContainer = webContainer;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
  }

  public static OfficeAigcLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfficeAigcLayoutBinding inflate(LayoutInflater inflater,
      Object component) {
    // A null parent with attach set to false inflates the layout on its own, without layout params
    // from any parent.
    return ViewDataBinding.inflateInternal(inflater, R.layout.office_aigc_layout, null, false, component);
  }

  public static OfficeAigcLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfficeAigcLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.office_aigc_layout, root, attachToRoot, component);
  }

  public static OfficeAigcLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfficeAigcLayoutBinding bind(View view, Object component) {
    return (OfficeAigcLayoutBinding) bind(component, view, R.layout.office_aigc_layout);
  }
}
