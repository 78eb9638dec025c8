/*
 * Sets up the quick note screen on top of BaseQuickNoteActivity. It records its class name on the
 * launch intent, fits the window to curved displays, and pads the content below the status bar. A
 * window insets listener reads the display side regions each time insets are applied and passes
 * their widths to CurvedScreenUtils, which then adjusts the quick_note_blank view.
 */
package com.hihonor.notes.quicknote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.baselib.ui.BaseQuickNoteActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.R;

public class QuickNoteActivity extends BaseQuickNoteActivity {

    private void setClassName() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("key_activity_name", QuickNoteActivity.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the class name extra is already on the launch intent when
        // the base class's onCreate runs.
        setClassName();
        CurvedScreenUtils.fitCurvedScreen(this);
        super.onCreate(savedInstanceState);
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // This listener replaces the decor view's default inset handling, so it ends by
            // calling v.onApplyWindowInsets to keep that handling.
            getWindow().getDecorView()
                .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // Side regions are read only when the view has root insets.
                        if (v != null && v.getRootWindowInsets() != null) {
                            DisplaySideRegionEx mDisplaySideRegionEx = WindowManagerEx
                                .LayoutParamsEx.getDisplaySideRegion(insets);
                            dealWithCurvedScreen(mDisplaySideRegionEx);
                        }
                        if (v != null && insets != null) {
                            return v.onApplyWindowInsets(insets);
                        }
                        return insets;
                    }
                });
        }

        View root = findViewById(R.id.hn_blur_content_view);
        if (root != null) {
            // Only the top padding changes, and it is set to the status bar height. The other
            // sides keep their current padding.
            root.setPadding(root.getPaddingLeft(), CommonUtils2.getStatusBarHeight(this),
                root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /**
     * The side widths at indices 0 and 2 become the start and end sides. The start width is also
     * used as the side margin before the blank view is adapted. A null region leaves
     * CurvedScreenUtils untouched.
     */
    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (null != displaySideRegionEx) {
            int startSide = displaySideRegionEx
                .getSideWidth(0);
            int endSide = displaySideRegionEx.getSideWidth(2);
            CurvedScreenUtils.setStartSide(startSide);
            CurvedScreenUtils.setEndSide(endSide);
            CurvedScreenUtils.setSideMargin(startSide);
            CurvedScreenUtils
                .adaptCurvedSide(findViewById(R.id.quick_note_blank),
                    true);
        }
    }
}
