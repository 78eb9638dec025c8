/*
 * Resolves the "appbar_layout" id from the androidhnext package at runtime and searches the
 * window's root view for it; returns null when the id or the view is absent.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.res.Resources;
import android.view.View;

/**
 * 从根视图中获取标题栏布局
 */
public class ExpandableViewImpl extends AbstractExpandableView {
    @Override
    public View getExpandableView(View receiverView) {
        View rootView = null;
        Resources res = receiverView.getResources();
        int id = res.getIdentifier("appbar_layout", "id", "androidhnext");
        // getIdentifier returns 0 when the resource does not exist
        if (id != 0) {
            rootView = receiverView.getRootView().findViewById(id);
        }
        return rootView;
    }



}
