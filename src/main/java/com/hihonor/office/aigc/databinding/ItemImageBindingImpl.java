/*
 * Concrete binding for the image item layout with no bound variables. The constructor maps tagged
 * views into an array, stores the root and iv_image in the inherited fields, and schedules one
 * rebind. The dirty flag is the only state: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, each under the object's lock.
 */
package com.hihonor.office.aigc.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.ui.GradientFrameLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ItemImageBindingImpl extends ItemImageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // iv_image is mapped to slot 1. Slot 0 is left for the root, which is why mapBindings
        // below asks for 2 slots.
        sparseIntArray.put(R.id.iv_image, 1);
    }

    public ItemImageBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // mapBindings fills an array of 2, with the root at index 0 and iv_image at index 1,
        // matching the casts in the private constructor.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes,
                sViewsWithIds));
    }

    private ItemImageBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Passes 0 observed local fields. The root in slot 0 becomes itemSelectBg, so item_image's
        // root must be a GradientFrameLayout or the cast fails.
        super(dataBindingComponent, view, 0, (GradientFrameLayout)objArr[0], (HwImageView)objArr[1]);
        this.mDirtyFlags = -1;
        // Clears the root's plain tag, which mapBindings used to locate it. setRootTag then
        // records this binding on the view.
        this.itemSelectBg.setTag(null);
        setRootTag(view);
        // The -1 set above is replaced with 1 here, so a fresh binding reports pending bindings
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Stores nothing and reports every variable ID as accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No fields are observed, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views, so clearing the flag is the whole rebind.
            // Afterwards hasPendingBindings returns false until invalidateAll runs again.
            this.mDirtyFlags = 0;
        }
    }
}
