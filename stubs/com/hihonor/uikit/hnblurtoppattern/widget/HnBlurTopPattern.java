/* Stand-in for the device UI kit's HnBlurTopPattern (outside code, not served): the content of a blur pattern's top bar
 * (title area with an optional search bar). It holds the mask view laid over the content and the search view; the
 * ceiling animation of the search bar is not rebuilt, its setting is only kept. */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;

public class HnBlurTopPattern extends FrameLayout {
    private View maskLayout;
    private View searchView;
    private boolean isSearchCeilingAnim;
    private HnSearchCeilingListener searchCeilingListener;

    public HnBlurTopPattern(Context context) {
        super(context);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskLayout(View view) {
        maskLayout = view;
    }

    public View getMaskLayout() {
        return maskLayout;
    }

    /** Sets whether the search bar {@code view} sticks to the top bar, and who hears of it. */
    public void setSearchCeilingAnim(boolean isEnable, View view, HnSearchCeilingListener listener) {
        isSearchCeilingAnim = isEnable;
        searchView = view;
        searchCeilingListener = listener;
    }

    /** Takes the view with this id in the top pattern as its search bar. */
    public void setSearchView(int searchViewId) {
        searchView = findViewById(searchViewId);
    }

    public View getSearchView() {
        return searchView;
    }

    public boolean isSearchCeilingAnim() {
        return isSearchCeilingAnim;
    }
}
