package com.hihonor.notes.main.fragment.base;

/**
 * A list of the main screen that scrolls back to its top, e.g. when the status bar is tapped.
 */
public interface ScrollableList {
    void rollBackToTop();
}
