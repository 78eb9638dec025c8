package com.hihonor.penkit.impl.hnpaint.handwriting;

/**
 * Description: the path change listener.
 *
 */
public interface IPathChangeListener {
    /**
     * Call back the method if the path is changed.
     */
    void onPathChange();

}
