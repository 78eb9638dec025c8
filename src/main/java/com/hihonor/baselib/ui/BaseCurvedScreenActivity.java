/*
 * Reads the display's side region on each window-insets pass and, on curved screens, hands two
 * side widths to the subclass's fitCurvedScreen. The insets listener is set in onCreate and
 * removed in onDestroy. onDestroy also dismisses the version dialog that onCreate shows when the
 * feature check fails.
 */
package com.hihonor.baselib.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.VersionDialogUtils;

import logging2.NotePadLog;

public abstract class BaseCurvedScreenActivity extends BaseActionbarActivity {
    public static final String TAG = "BaseCurvedScreenActivity";

    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegion) {
        if (displaySideRegion == null) {
            NotePadLog.info(TAG, "is not Curved Screen ");
            return;
        }
        NotePadLog.info(TAG, "is Curved Screen ");
        // Passes the widths of sides 0 and 2 as topWidth and bottomWidth. This can run on every
        // insets pass, so overrides see repeated calls.
        fitCurvedScreen(displaySideRegion.getSideWidth(0), displaySideRegion.getSideWidth(2));
    }

    protected abstract void fitCurvedScreen(final int topWidth, final int bottomWidth);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // The region is read only when the view has root insets, which it has once
                // attached to a window.
                if (view != null && view.getRootWindowInsets() != null) {
                    DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx
                            .getDisplaySideRegion(insets);
                    dealWithCurvedScreen(displaySideRegion);
                }

                if (view != null && insets != null) {
                    // Delegating keeps the view's default insets handling, so the listener only
                    // observes the insets.
                    return view.onApplyWindowInsets(insets);
                }
                return insets;
            }
        });

        // When PackageUtils.supportsFeature is false, the dialog is shown over this activity right
        // after creation.
        if (!PackageUtils.supportsFeature(this)) {
            VersionDialogUtils.getInstance().show(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so the decor view stops calling the anonymous listener, which
        // refers to this activity.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
        VersionDialogUtils.getInstance().dismissDialog();
    }

}
