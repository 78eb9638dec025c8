/*
 * Shows a bottom sheet by adding a prepared view straight into the activity's decor view and
 * expanding it. The constructor records the view and the decor view, and pads the sheet content
 * above a visible navigation bar. showBottomSheet attaches and expands the sheet, and dismiss
 * detaches it. With TalkBack on, showing changes the accessibility importance of the views around
 * the background list and queues focus for that list once the sheet expands; dismiss restores
 * them. If the constructor gets a null argument, the fields stay null and the other methods return
 * early.
 */
package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;

import logging2.NotePadLog;

import notes.background.BackgroundAdapter;

public class BottomSheetManager extends HwPopupWindow {
    private static final String TAG = "BottomSheetManager";

    /**
     * Set to null by dismiss, after which isShowing reports false and showBottomSheet returns
     * early.
     */
    private HwBottomSheet mHwBottomSheet; // 底部弹窗

    private View mTarget; // 弹窗内容视图

    private ViewGroup mRootView;

    private HwBottomSheet.SheetSlideListener mSheetListener;

    public BottomSheetManager(Activity mActivity, View view) {
        if (mActivity == null || view == null) {
            NotePadLog.error(TAG, "BottomSheetManager: mActivity or view is null");
            return;
        }
        mTarget = view;
        mRootView = (ViewGroup) mActivity.getWindow().getDecorView();

        mHwBottomSheet = view.findViewById(R.id.hw_bottom_sheet);

        View contentLayout = view.findViewById(R.id.background_src);
        // Example: with a 120 px navigation bar showing, the content gets 120 px of bottom padding
        // so its last row clears the bar; with no bar the padding is 0. The left, top and right
        // padding are also reset to 0.
        int bottomMargin = 0;
        if (CommonUtils2.isNavigationBarShowing(mActivity)) {
            bottomMargin = NavigationBarUtils.getNavigationBarHeight(mActivity);
        }
        contentLayout.setPadding(0, 0, 0, bottomMargin);
    }

    /**
     * 将视图添加到mRootView中
     */
    public void showBottomSheet() {
        if (mHwBottomSheet == null || mRootView == null) {
            NotePadLog.error(TAG, "showBottomSheet: mBottomSheet or mRootView is null");
            return;
        }

        // The view becomes a direct child of the decor view, drawn over the whole activity
        // content.
        mRootView.addView(mTarget);

        // 展开弹窗
        mHwBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);

        // Without TalkBack the sheet is only expanded; the rest of the method adjusts
        // accessibility alone.
        if (!AccessibilityUtils.isTalkBackEnabled(mRootView.getContext())) {
            return;
        }
        View windowBackgroundRecyclerView = mHwBottomSheet.findViewById(R.id.background_src_recycler);
        ViewGroup bottomSheetRealView = (ViewGroup) mHwBottomSheet.getRootView();
        // Calls the sibling helper with NO for the views around the background list; dismiss
        // repeats the same call with YES to undo it.
        AccessibilityUtils.setSiblingsImportantForAccessibility(bottomSheetRealView, windowBackgroundRecyclerView,
            View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (mHwBottomSheet.getIndicateView() != null) {
            mHwBottomSheet.getIndicateView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // One-shot listener: on the first change to EXPANDED it asks the BackgroundAdapter to take
        // accessibility focus and then unregisters itself, so later state changes are ignored.
        mSheetListener = new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View bottomSheet, HwBottomSheet.SheetState oldSheetState, HwBottomSheet.SheetState newSheetState) {
                if (newSheetState == HwBottomSheet.SheetState.EXPANDED) {
                    // Acts only when the view found under background_src holds a
                    // BackgroundAdapter; any other adapter or a missing view is skipped.
                    RecyclerView bg = mHwBottomSheet.findViewById(R.id.background_src);
                    if (bg != null && bg.getAdapter() instanceof BackgroundAdapter) {
                        BackgroundAdapter mAdapter = (BackgroundAdapter) bg.getAdapter();
                        mAdapter.setPendingAccessibilityFocus(true);
                    }
                    mHwBottomSheet.removeSheetSlideListener(mSheetListener);
                }
            }

            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {

            }
        };
        mHwBottomSheet.addSheetSlideListener(mSheetListener);
    }

    /**
     * 关闭底部弹窗，将视图从mRootView中移除
     */
    @Override
    public void dismiss() {
        // A null root means the constructor returned early, so there is nothing to detach.
        if (mRootView == null) {
            return;
        }
        // 开启无障碍时恢复兄弟节点的无障碍属性
        if (mHwBottomSheet != null && AccessibilityUtils.isTalkBackEnabled(mRootView.getContext())) {
            View windowBackgroundRecyclerView = mHwBottomSheet.findViewById(R.id.background_src_recycler);
            ViewGroup bottomSheetRealView = (ViewGroup) mHwBottomSheet.getRootView();
            AccessibilityUtils.setSiblingsImportantForAccessibility(bottomSheetRealView, windowBackgroundRecyclerView,
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        mRootView.removeView(mTarget);
        // Dropping the sheet reference means this instance cannot be shown again.
        mHwBottomSheet = null;
    }

    @Override
    public boolean isShowing() {
        // True only while the view is attached and the sheet is expanded; a sheet in any other
        // state reports false.
        return mHwBottomSheet != null && mHwBottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED;
    }
}
