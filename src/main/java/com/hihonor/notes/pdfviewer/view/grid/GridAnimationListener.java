/*
 * Callbacks for when the grid-to-page transition animation starts and ends.
 */
package com.hihonor.notes.pdfviewer.view.grid;

/**
 * animation listener
 *
 */
public interface GridAnimationListener {
    void onAnimationEnd();

    void onAnimationStart();
}
