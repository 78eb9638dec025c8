package com.hihonor.penkit.impl.hnpaint.handwriting;

/**
 * Description: Redraw callback interface of graffiti.
 *
 */
public interface RefreshCallBack {
    /**
     * Refresh the view.
     */
    void refreshView();
}
