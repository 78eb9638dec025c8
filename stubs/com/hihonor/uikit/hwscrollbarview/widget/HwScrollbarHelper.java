/* Stand-in for the device UI kit's HwScrollbarHelper (outside code, not served): binds an HwScrollbarView to a
 * RecyclerView so the bar redraws as the list scrolls. */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }

    /**
     * Binds the bar to the list. With {@code isNativeScrollbarEnabled} false the list's own vertical scrollbar is turned
     * off, so only the bound bar shows. Returns false when either view is missing.
     */
    public static boolean bindRecyclerView(RecyclerView recyclerView, final HwScrollbarView scrollbarView,
            boolean isNativeScrollbarEnabled) {
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        recyclerView.setVerticalScrollBarEnabled(isNativeScrollbarEnabled);
        scrollbarView.setScrollableView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrollbarView.invalidate();
            }
        });
        return true;
    }

    /** Called with the touch events of the bound list: the bar redraws to follow the gesture. */
    public static boolean onScrollableViewTouchEvent(View scrollableView, HwScrollbarView scrollbarView,
            MotionEvent event) {
        if (scrollableView == null || scrollbarView == null || event == null) {
            return false;
        }
        scrollbarView.invalidate();
        return false;
    }
}
