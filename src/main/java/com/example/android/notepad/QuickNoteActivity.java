/*
 * Activity that holds the quick note screen. It makes the system bars nearly transparent before
 * the base class builds the UI, then listens for window insets. On a curved-edge display,
 * dealWithCurvedScreen stores the side widths in ActivityHelper and adjusts the blank area of the
 * quick note view to match.
 */
package com.example.android.notepad;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.example.android.notepad.util.ActivityHelper;
import com.hihonor.android.notepad.BaseQuickNoteActivity;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.notepad.R;

/**
 * 快捷笔记界面容器
 */
public class QuickNoteActivity extends BaseQuickNoteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bar flags are set before super.onCreate, so they are already in place when the base
        // class creates the content.
        setTransparentBars(getWindow());
        ActivityHelper.initActivity(this);
        super.onCreate(savedInstanceState);
        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }
        // The inset listener gets this activity; it can call dealWithCurvedScreen because that
        // method is package-private.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new CurvedScreenInsetsListener(this));
    }

    final void dealWithCurvedScreen(DisplaySideRegionEx region) {
        if (region == null) {
            return;
        }
        // The width read for side 0 is stored as the left width and also as the curved side width;
        // the width for side 2 is stored as the right width.
        int leftSideWidth = region.getSideWidth(0);
        int rightSideWidth = region.getSideWidth(2);
        ActivityHelper.setLeftSideWidth(leftSideWidth);
        ActivityHelper.setRightSideWidth(rightSideWidth);
        ActivityHelper.setCurvedSideWidth(leftSideWidth);
        // Applied only to the quick_note_blank view, after all three widths are stored.
        ActivityHelper.adjustViewForCurve(findViewById(R.id.quick_note_blank), true);
    }

    private void setTransparentBars(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without resources the bar flags stay changed but the bar colours are not set.
        if (getResources() == null) {
            return;
        }
        window.setStatusBarColor(getResources().getColor(R.color.black_5_percent));
        window.setNavigationBarColor(getResources().getColor(R.color.black_5_percent));
    }
}
