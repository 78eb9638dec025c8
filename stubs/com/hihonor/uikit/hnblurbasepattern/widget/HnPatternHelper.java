/* Stand-in for the device UI kit's HnPatternHelper (outside code, not served): screen rotation, system bar heights and
 * padding helpers for the blur pattern; binding a scrollable view hands on to the pattern's own setScrollableView(View). */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class HnPatternHelper {
    private static final String TAG = "HnPatternHelper";
    private static final int ORIGIN_PADDING_KEY = 0x7f7f0001;

    private HnPatternHelper() {
    }

    /** The display's rotation, one of Surface.ROTATION_0/90/180/270. */
    public static int getScreenRotate(Context context) {
        if (context == null) {
            return Surface.ROTATION_0;
        }
        Display display = null;
        try {
            display = context.getDisplay();
        } catch (UnsupportedOperationException e) {
            display = null;
        }
        return display == null ? Surface.ROTATION_0 : display.getRotation();
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the view's padding differs from the given one, so it has to be set. */
    public static boolean checkPaddingChanged(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return false;
        }
        return view.getPaddingLeft() != left || view.getPaddingTop() != top
                || view.getPaddingRight() != right || view.getPaddingBottom() != bottom;
    }

    /** Remembers the view's first padding (left, top, right, bottom) in a tag, once. */
    public static void saveViewOriginPadding(View view) {
        if (view == null || view.getTag(ORIGIN_PADDING_KEY) != null) {
            return;
        }
        view.setTag(ORIGIN_PADDING_KEY, new int[] {view.getPaddingLeft(), view.getPaddingTop(),
            view.getPaddingRight(), view.getPaddingBottom()});
    }

    /** Scrolls the view's content by {@code delta} pixels, so what was shown stays in place after a padding change. */
    public static void adjustScrollableViewPosition(View view, int delta) {
        if (view == null || delta == 0) {
            return;
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, delta);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(delta);
        } else {
            view.scrollBy(0, delta);
        }
    }

    public static void bindRecyclerView(View recyclerView, ViewGroup blurPattern) {
        bind(recyclerView, blurPattern);
    }

    public static void bindListView(ListView listView, ViewGroup blurPattern) {
        bind(listView, blurPattern);
    }

    public static void bindScrollView(ScrollView scrollView, ViewGroup blurPattern) {
        bind(scrollView, blurPattern);
    }

    private static void bind(View scrollableView, ViewGroup blurPattern) {
        if (scrollableView == null || blurPattern == null) {
            return;
        }
        try {
            Method method = blurPattern.getClass().getMethod("setScrollableView", View.class);
            method.invoke(blurPattern, scrollableView);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w(TAG, "bind scrollable view failed: " + e.getClass().getSimpleName());
        }
    }

    public static void printDebugLog(String tag, String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }
}
