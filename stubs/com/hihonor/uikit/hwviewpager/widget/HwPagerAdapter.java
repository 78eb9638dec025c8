/* Stand-in for the device UI kit's HwPagerAdapter (outside code, not served): androidx's PagerAdapter whose pages are
 * views; a page that leaves is taken out of the pager again. */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class HwPagerAdapter extends PagerAdapter {
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }
}
