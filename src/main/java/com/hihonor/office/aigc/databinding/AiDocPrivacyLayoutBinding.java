/*
 * Wraps the privacy layout, whose only exposed part is its LinearLayout root. inflate builds the
 * view tree, and bind wraps it without looking up any children.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.office.aigc.R;

public final class AiDocPrivacyLayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    private AiDocPrivacyLayoutBinding(@NonNull LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiDocPrivacyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static AiDocPrivacyLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            boolean z) {
        // attachToRoot stays false so that bind gets the inflated root itself. Attaching is done
        // by hand, so z true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.ai_doc_privacy_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static AiDocPrivacyLayoutBinding bind(@NonNull View view) {
        // Null is the only failure checked here. A non-null root that is not a LinearLayout fails
        // on the cast with ClassCastException instead.
        if (view != null) {
            return new AiDocPrivacyLayoutBinding((LinearLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
