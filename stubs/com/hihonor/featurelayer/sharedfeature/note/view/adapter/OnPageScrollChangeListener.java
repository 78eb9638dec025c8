/*
 * Stand-in for the stylus feature layer's page scroll callback (outside code, not served): the page at position
 * became the current one. The form with the scroll flag, which the pen kit calls, hands on to the plain one that
 * the app implements.
 */
package com.hihonor.featurelayer.sharedfeature.note.view.adapter;

public interface OnPageScrollChangeListener {
    void onPageScrollChange(int position);

    default void onPageScrollChange(int position, boolean isScroll) {
        onPageScrollChange(position);
    }
}
