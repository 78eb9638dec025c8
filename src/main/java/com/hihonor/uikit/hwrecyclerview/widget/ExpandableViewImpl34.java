package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.res.Resources;
import android.view.View;

/**
 * 从根视图中获取标题栏布局，优先使用模糊标题栏背景布局
 */
public class ExpandableViewImpl34 extends AbstractExpandableView {
    @Override
    public View getExpandableView(View receiverView) {
        View rootView = null;
        Resources res = receiverView.getResources();
        int mAppBarId = res.getIdentifier("hnblurappbar_background_layout", "id", "androidhnext");
        // getIdentifier returns 0 when the resource does not exist
        if (mAppBarId != 0) {
            rootView = receiverView.getRootView().findViewById(mAppBarId);
        }
        // When the blur id exists but no view in the hierarchy has it, the plain id is tried as
        // well.
        if (rootView == null) {
            mAppBarId = res.getIdentifier("appbar_layout", "id", "androidhnext");
            if (mAppBarId != 0) {
                rootView = receiverView.getRootView().findViewById(mAppBarId);
            }
        }
        return rootView;
    }



}
