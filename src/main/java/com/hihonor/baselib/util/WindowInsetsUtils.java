package com.hihonor.baselib.util;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Keeps a view's content clear of the display cutout on its sides: each time the window insets
 * reach the view, its left and right paddings are set to the cutout's side insets (the notch of a
 * landscape screen); the top and bottom paddings stay as they are.
 */
public final class WindowInsetsUtils {
    private WindowInsetsUtils() {
    }

    public static void applyWindowInsets(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                Insets cutout = insets.getInsets(WindowInsets.Type.displayCutout());
                v.setPadding(cutout.left, v.getPaddingTop(), cutout.right, v.getPaddingBottom());
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
