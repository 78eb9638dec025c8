/*
 * Wraps the activity_mind_map layout: inflate builds the view tree and bind checks it, then
 * exposes the root FrameLayout, which also serves as fragmentContainer, and the BaseWebView with
 * id webview_mind_map.
 */
package com.hihonor.office.aigc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.ui.BaseWebView;

import viewutil.ChangedPageHelper;

public final class ActivityMindMapBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView, cast in bind; both fields refer to one view.
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final BaseWebView webviewMindMap;

    private ActivityMindMapBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer,
                                   @NonNull BaseWebView webviewMindMap) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.webviewMindMap = webviewMindMap;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMindMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMindMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params; the attach below is
        // done by hand and needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_mind_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMindMapBinding bind(@NonNull View rootView) {

        final FrameLayout fragmentContainer;
        // The root itself is taken as the container, so bind throws ClassCastException if the root
        // is not a FrameLayout.
        fragmentContainer = (FrameLayout) rootView;

        BaseWebView webviewMindMap = ChangedPageHelper.findChildViewById(rootView, R.id.webview_mind_map);
        // A required child that cannot be found stops bind with a NullPointerException naming its
        // resource, rather than leaving a null field.
        if (webviewMindMap == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.webview_mind_map);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ActivityMindMapBinding((FrameLayout) rootView, fragmentContainer, webviewMindMap);
    }
}
