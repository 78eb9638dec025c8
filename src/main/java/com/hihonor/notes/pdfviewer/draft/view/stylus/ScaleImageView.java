/*
 * Wraps an HwImageView in an HwScrollView inside a ZoomLayout, so the image can be zoomed by the
 * layout and scrolled by the inner view. After the view is attached, the constructor walks up to
 * the nearest HwBottomSheet ancestor, if there is one, and registers the scroll view with it.
 * getView returns the layout itself for callers that take a ViewProvider.
 */
package com.hihonor.notes.pdfviewer.draft.view.stylus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.notes.pdfviewer.zoom.ZoomLayout;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

public class ScaleImageView extends ZoomLayout implements ViewProvider {
    private final HwImageView imageView;

    public void setIsSwitching(boolean switching) {

    }

    public ScaleImageView(Context context) {
        super(context);
        HwScrollView scrollView = new HwScrollView(context);
        imageView = new HwImageView(context);
        scrollView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The search is posted rather than run here because the new view has no parents yet in the
        // constructor; the post waits until the view is attached.
        scrollView.post(() -> {
            ViewParent parent;
            // The loop has an empty body and climbs parents until it reaches null or the first
            // HwBottomSheet. parent is null afterwards when no sheet encloses this view.
            for (parent = scrollView.getParent();
                 parent != null && !(parent instanceof HwBottomSheet);
                 parent = parent.getParent()) {
            }
            if (parent != null) {
                ((HwBottomSheet) parent).setScrollableView(scrollView);
            }
        });
    }

    public HwImageView getImageView() {
        return imageView;
    }

    @Override
    public View getView() {
        return this;
    }
}
