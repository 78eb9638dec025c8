package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

/**
 * The blur pattern's record of one fragment page (kit code missing from this copy): the page's position, its content
 * header (the area the top bar blurs, if any) and whether its header was last blurred.
 */
class HnBlurFragmentInfo {
    private final int position;

    private final View blurArea;

    private boolean isBlur;

    HnBlurFragmentInfo(int position, View blurArea) {
        this.position = position;
        this.blurArea = blurArea;
    }

    int getPosition() {
        return position;
    }

    View getBlurArea() {
        return blurArea;
    }

    /** Whether the page has a content header of its own. */
    boolean isFragmentHeadView() {
        return blurArea != null;
    }

    boolean isBlur() {
        return isBlur;
    }

    void setBlur(boolean isBlur) {
        this.isBlur = isBlur;
    }
}
