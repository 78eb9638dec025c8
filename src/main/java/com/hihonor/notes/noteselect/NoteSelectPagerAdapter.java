/*
 * Feeds a ViewPager2 from a fixed list of NoteSelectFragment pages, so page position N shows the
 * fragment at index N.
 */
package com.hihonor.notes.noteselect;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * 支持左右切换的adapter，根据位置返回对应的fragment
 */
public class NoteSelectPagerAdapter extends FragmentStateAdapter {
    /**
     * Instances are handed back by createFragment rather than created there, so the caller's list
     * decides page order and count.
     */
    private final List<NoteSelectFragment> fragments;

    public NoteSelectPagerAdapter(FragmentActivity activity, List<NoteSelectFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
