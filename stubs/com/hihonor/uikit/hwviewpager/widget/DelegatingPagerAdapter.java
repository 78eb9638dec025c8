/* Stand-in for the device UI kit's DelegatingPagerAdapter (outside code, not served): the kit's pager wraps an app's
 * adapter in it (for right-to-left pages) and follows the wrapped adapter's changes until unregisterDataSetObserver.
 * The stand-in HwViewPager wraps nothing, so the app's adapters stay its own. */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class DelegatingPagerAdapter extends HwPagerAdapter {
    private final PagerAdapter delegate;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public DelegatingPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
        delegate.registerDataSetObserver(observer);
    }

    /** Stops following the wrapped adapter's changes. */
    public void unregisterDataSetObserver() {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }
}
