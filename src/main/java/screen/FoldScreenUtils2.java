package screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen shape helpers for notch (display cutout) devices: the rotation the display is in, whether
 * the built-in display has a cutout, whether a window lays out around it, and the padding that keeps
 * a view's content clear of it.
 */
public final class FoldScreenUtils2 {
    private static final int TAG_BASE_PADDING = 0x7f0b7e01;

    private FoldScreenUtils2() {
    }

    /**
     * The rotation of the display the context shows on: Surface.ROTATION_0 (0), ROTATION_90 (1),
     * ROTATION_180 (2) or ROTATION_270 (3). 0 and 2 are the portrait rotations.
     */
    public static int getFoldState(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        Display display = null;
        if (context instanceof Activity) {
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        } else {
            try {
                display = context.getDisplay();
            } catch (UnsupportedOperationException e) {
                display = null;
            }
        }
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    /**
     * Whether the device's built-in display has a cutout (notch), as the system configures it.
     */
    public static boolean isNotchSupported() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id != 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /**
     * Whether the activity's window lays out around the cutout now (the notch area is not hidden
     * by the user and the window's insets carry it).
     */
    public static boolean isNotchEnabled(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * Pads the view on its left and/or right side by the cutout's safe inset on that side, on top of
     * the padding the view had before the first call, so that repeated calls do not add up.
     */
    public static void adaptViewPadding(View view, Activity activity, boolean isLeft, boolean isRight) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(TAG_BASE_PADDING);
        int[] base;
        if (tag instanceof int[]) {
            base = (int[]) tag;
        } else {
            base = new int[] {view.getPaddingLeft(), view.getPaddingRight()};
            view.setTag(TAG_BASE_PADDING, base);
        }
        DisplayCutout cutout = getCutout(activity);
        int left = base[0] + (isLeft && cutout != null ? cutout.getSafeInsetLeft() : 0);
        int right = base[1] + (isRight && cutout != null ? cutout.getSafeInsetRight() : 0);
        view.setPadding(left, view.getPaddingTop(), right, view.getPaddingBottom());
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
