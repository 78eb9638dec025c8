/*
 * Concrete binding for pager_image: two slots are mapped, with the root FrameLayout in slot 0 kept
 * privately and the image view in slot 1 handed to the parent. There are no variables or observed
 * fields. The dirty flag set by invalidateAll is cleared only by executeBindings, and
 * hasPendingBindings reports whether that has happened yet.
 */
package com.hihonor.office.aigc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class PagerImageBindingImpl extends PagerImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_image, 1);
    }
    // views
    private final FrameLayout containerView;
    private long mDirtyFlags = -1L;

    public PagerImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PagerImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (HwImageView) bindings[1]
        );
        this.containerView = (FrameLayout) bindings[0];
        // Clears the layout tag the root carried from inflation; setRootTag then stores this
        // binding on the root so it can be found from the view later.
        this.containerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps writes here and in executeBindings from interleaving with the read in
        // hasPendingBindings.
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
