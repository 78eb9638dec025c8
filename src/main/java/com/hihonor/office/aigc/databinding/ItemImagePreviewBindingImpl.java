/*
 * Concrete binding for the image preview item with no bound variables. The constructor maps tagged
 * views into an array, passes iv_image to the parent, keeps the root FrameLayout privately and
 * schedules one rebind. A single dirty flag, guarded by the object's lock, is set by
 * invalidateAll, read by hasPendingBindings and cleared by executeBindings.
 */
package com.hihonor.office.aigc.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class ItemImagePreviewBindingImpl extends ItemImagePreviewBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;

    /**
     * Keeps the root privately, since the parent type exposes only ivImage.
     */
    private final FrameLayout mboundView0;

    static {
        sIncludes = null;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.iv_image, 1);
    }

    public ItemImagePreviewBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Requests 2 slots: index 0 for the root and index 1 for iv_image, as registered in
        // sViewsWithIds.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes,
                sViewsWithIds));
    }

    private ItemImagePreviewBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
        // Slot 1 feeds ivImage. Slot 0 is cast below as the root, so item_image_preview's root
        // must be a FrameLayout.
        super(dataBindingComponent, view, 0, (HwImageView)objArr[1]);
        this.mDirtyFlags = -1;
        FrameLayout frameLayout = (FrameLayout) objArr[0];
        this.mboundView0 = frameLayout;
        // Clears the tag that mapBindings used, before setRootTag records this binding on the
        // view.
        frameLayout.setTag(null);
        setRootTag(view);
        // Replaces the -1 with 1, so the new binding reports pending work until executeBindings
        // clears it.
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
        // Stores nothing and accepts any variable ID.
        return true;
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no views to update, the rebind only resets the flag to 0.
            this.mDirtyFlags = 0;
        }
    }
}
