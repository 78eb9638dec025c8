package com.hihonor.notes.main.fragment.detail.base;

import android.app.Activity;
import android.app.Fragment;
import android.view.KeyEvent;

import com.hihonor.notes.main.fragment.MainFragmentManager;

import base.BaseFragmentView;

/**
 * A to-do details fragment as the main screen drives it beside the to-do list: which kind of
 * details it shows, the activity it reports back to, its keys, action bar, cover and padding.
 */
public interface FragmentCallback extends BaseFragmentView<Fragment> {
    MainFragmentManager.TaskDetailType getDetailsType();

    Fragment getFragment();

    boolean isAdd();

    boolean onKeyDownEvent(int keyCode, KeyEvent event);

    void setBacks(Activity activity);

    void setSplitActionBarVisibility(int visibility);

    void showConver(boolean isShow);

    void setScrollPadding(int start, int top, int end, int bottom);
}
