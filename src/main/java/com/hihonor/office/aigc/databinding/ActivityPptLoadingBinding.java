/*
 * Wraps the activity_ppt_loading layout, whose root LinearLayout is the only view exposed; no
 * child views are looked up.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.office.aigc.R;

public final class ActivityPptLoadingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityPptLoadingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPptLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPptLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflated unattached and then added to parent by hand; attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.activity_ppt_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPptLoadingBinding bind(@NonNull View rootView) {
        // The explicit check raises a NullPointerException with the message rootView before the
        // cast below; a root of another type throws ClassCastException instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityPptLoadingBinding((LinearLayout) rootView);
    }
}
