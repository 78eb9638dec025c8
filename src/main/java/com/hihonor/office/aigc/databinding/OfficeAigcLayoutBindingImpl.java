/*
 * Concrete binding for office_aigc_layout: the constructor maps the inflated tree into four slots,
 * passes them to the parent's fields, then marks the binding dirty. The layout has no variables or
 * observed fields, so a binding pass only clears mDirtyFlags. The flag records whether that pass
 * is still owed, and hasPendingBindings reads it.
 */
package com.hihonor.office.aigc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.GradientBorderView;
import com.hihonor.office.aigc.ui.PanelFrameLayout;

public class OfficeAigcLayoutBindingImpl extends OfficeAigcLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the views that have ids; slot 0, not listed here, holds the root, so four
     * slots are mapped and webContainer is read from index 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gradientBorderView, 1);
        sViewsWithIds.put(R.id.webViewContainer, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }
    /**
     * Starts non-zero so a pending bind is reported even before invalidateAll runs;
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public OfficeAigcLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OfficeAigcLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (GradientBorderView) bindings[1], (PanelFrameLayout) bindings[0]
            , (BaseWebView) bindings[3], (FrameLayout) bindings[2]
        );
        this.webContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
