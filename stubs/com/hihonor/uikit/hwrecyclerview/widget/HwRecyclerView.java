/* Stand-in for the device UI kit's HwRecyclerView (outside code, not served): a plain androidx.recyclerview.widget.RecyclerView with the kit's constructors,
 * its delete-with-animation entry (the rows are removed through the caller's callback, then the adapter is told) and
 * its accessibility item delegate. The stand-in draws no blur behind rows, so it has no blur grade. */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import java.util.ArrayList;
import java.util.List;

public class HwRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /** Blur grade of a list that blurs nothing. */
    public static final int BLUR_GRADE_NONE = -1;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Told which row ranges to remove while a delete runs, and when it has finished. */
    public interface DeleteAnimatorCallback {
        void notifyResult(boolean isSuccess);

        void remove(Object range);

        int getItemPosition(Object range);

        int getPositionByView(View itemView);
    }

    /** The kit's accessibility delegate for rows. */
    public static class HwItemDelegate extends RecyclerViewAccessibilityDelegate.ItemDelegate {
        public HwItemDelegate(RecyclerViewAccessibilityDelegate recyclerViewDelegate) {
            super(recyclerViewDelegate);
        }
    }

    /**
     * Removes the given ranges, last position first so earlier positions stay valid, through {@code callback.remove};
     * then the adapter is told and {@code callback.notifyResult(true)} ends the delete.
     */
    public void deleteItemsWithAnimator(List<Object> ranges, DeleteAnimatorCallback callback) {
        if (callback == null) {
            return;
        }
        if (ranges == null || ranges.isEmpty()) {
            callback.notifyResult(false);
            return;
        }
        List<Object> ordered = new ArrayList<>(ranges);
        ordered.sort((a, b) -> Integer.compare(callback.getItemPosition(b), callback.getItemPosition(a)));
        for (Object range : ordered) {
            callback.remove(range);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        callback.notifyResult(true);
    }

    private HwLinkedViewCallBack linkedViewCallBack;

    /** The view that moves with this list (e.g. an expanding title bar), or null for none. */
    public void setLinkedViewCallBack(HwLinkedViewCallBack callBack) {
        linkedViewCallBack = callBack;
    }

    public HwLinkedViewCallBack getLinkedViewCallBack() {
        return linkedViewCallBack;
    }

    /** Whether the list may be pulled past its ends (the framework's over-scroll effect). */
    public void enableOverScroll(boolean isEnabled) {
        setOverScrollMode(isEnabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    private boolean isPhysicalFlingEnabled = true;

    /** Kept for the kit's API: the stand-in flings with RecyclerView's own fling either way. */
    public void enablePhysicalFling(boolean isEnabled) {
        isPhysicalFlingEnabled = isEnabled;
    }

    public int getViewBlurGrade() {
        return BLUR_GRADE_NONE;
    }

    /** Told when the list goes back to its top, so that the page can expand its app bar again. */
    public interface HwExpandedAppbarListener {
        void onExpandedAppbar();
    }

    private HwExpandedAppbarListener expandedAppbarListener;

    public void setExpandedAppbarListener(HwExpandedAppbarListener listener) {
        expandedAppbarListener = listener;
    }

    /** Scrolls the list back to its first item and tells the expanded-app-bar listener. */
    public void scrollToTop() {
        smoothScrollToPosition(0);
        if (expandedAppbarListener != null) {
            expandedAppbarListener.onExpandedAppbar();
        }
    }

    /** Kept for the kit's API: the stand-in draws no selector over pressed items, so there is nothing to switch. */
    public void setSelectorEnable(boolean isEnabled) {
    }

    /** Kept for the kit's API: scrollToTop here always scrolls smoothly, with or without the kit's spring. */
    public void enableSpringScrollToTop(boolean isEnabled) {
    }
}
