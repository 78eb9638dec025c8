/*
 * Base activity for screens that adapt to curved display edges. It attaches a window-insets
 * listener to the decor view on create and detaches it on destroy. Subclasses receive the side
 * widths through onCurvedSideWidthsChanged. On destroy it also dismisses whatever dialog
 * DialogManager holds.
 */
package com.hihonor.android.notepad;

import android.os.Bundle;

import com.example.android.notepad.BaseActionbarActivity;
import com.example.android.notepad.logging.AppLogger;
import com.hihonor.android.notepad.dialog.DialogManager;
import com.hihonor.android.view.DisplaySideRegionEx;

public abstract class BaseCurvedScreenActivity extends BaseActionbarActivity {
    /**
     * A null region means the display has no curved sides, and subclasses are not notified.
     * Otherwise the widths for sides 0 and 2 are passed in that order.
     */
    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            AppLogger.i("BaseCurvedScreenActivity", "is not Curved Screen ");
            return;
        }
        AppLogger.i("BaseCurvedScreenActivity", "is Curved Screen ");
        onCurvedSideWidthsChanged(displaySideRegionEx.getSideWidth(0), displaySideRegionEx.getSideWidth(2));
    }

    @Override // com.example.android.notepad.BaseActionbarActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new b_2(this));
    }

    @Override // com.example.android.notepad.BaseActionbarActivity, android.app.Activity
    protected void onDestroy() {
        // The listener is cleared before teardown so no inset callback arrives while the activity
        // is being destroyed.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
        DialogManager.getInstance().dismiss();
    }

    protected abstract void onCurvedSideWidthsChanged(int i, int i2);
}
