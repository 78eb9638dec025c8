/*
 * Closes a list popup once a drag over its window moves farther than the touch slop.
 * dismissWhenDragging clears the stored start point and installs a drag listener on the root view
 * of the popup's list. The first ACTION_DRAG_LOCATION event records the start point, and later
 * events are measured against it. The start point is kept in static fields, so every popup using
 * this helper shares it.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hihonor.uikit.hnlistpopupwindow.widget.HnListPopupWindow;

import logging2.NotePadLog;

/**
 * Popup window related methods.
 *
 */
public class PopWindowUtils {
    private static final String TAG = "PopWindowUtils";

    /**
     * A value of -1 on both axes marks that no start point has been recorded for the current
     * listener.
     */
    private static float dragStartX = -1;

    private static float dragStartY = -1;

    /**
     * Get dragStartX.
     *
     * @return float dragStartX
     */
    static float getDragStartX() {
        return dragStartX;
    }

    /**
     * Get dragStartY.
     *
     * @return float dragStartY
     */
    static float getDragStartY() {
        return dragStartY;
    }

    /**
     * Set dragStartX.
     *
     * @param dragStartX dragStartX
     */
    static void setDragStartX(float dragStartX) {
        PopWindowUtils.dragStartX = dragStartX;
    }

    /**
     * Set dragStartY.
     *
     * @param dragStartY dragStartY
     */
    static void setDragStartY(float dragStartY) {
        PopWindowUtils.dragStartY = dragStartY;
    }

    /**
     * Dismiss popup window when dragging start.
     *
     * @param context the context.
     * @param popupWindow the POP up content window.
     */
    public static void dismissWhenDragging(Context context, HnListPopupWindow popupWindow) {
        NotePadLog.info(TAG, "dismissWhenDragging called");
        // Nothing is installed unless the popup is currently showing.
        if (context == null || popupWindow == null || !popupWindow.isShowing()) {
            NotePadLog.info(TAG, "dismissWhenDragging invalid input");
            return;
        }
        View listViewRoot = popupWindow.getListView();
        if (listViewRoot == null || listViewRoot.getRootView() == null) {
            NotePadLog.info(TAG, "dismissWhenDragging view is null");
            return;
        }
        // Resetting here keeps a previous drag's start point from being reused by the new
        // listener.
        dragStartX = -1;
        dragStartY = -1;
        // The slop is in pixels, scaled for screen density. For a slop of 24 and a start of (100,
        // 100), an event at (130, 105) has dx = 30 > 24, so the popup closes; an event at (110,
        // 110) does not close it.
        int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Installing this replaces any drag listener the root view already had.
        listViewRoot.getRootView().setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                if (dragEvent.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
                    if (getDragStartX() == -1 && getDragStartY() == -1) {
                        setDragStartX(dragEvent.getX());
                        setDragStartY(dragEvent.getY());
                    } else if ((Math.abs(dragEvent.getX() - getDragStartX()) > scaledTouchSlop
                            || Math.abs(dragEvent.getY() - getDragStartY()) > scaledTouchSlop)
                            && popupWindow.isShowing()) {
                        NotePadLog.info(TAG, "dismissWhenDragging dismiss window");
                        popupWindow.dismiss();
                    }
                }
                // Returning true for every event keeps the root view receiving the rest of the
                // drag's events, including the location updates checked above.
                return true;
            }
        });
    }

}
