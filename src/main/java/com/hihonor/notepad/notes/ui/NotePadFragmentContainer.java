/*
 * Switches fragments in the left pane and opens fragments in the right pane. Each right-pane open
 * first pops the back stack entries named for the right container. Both switchFragment overloads
 * mark container 0 as selected and commit a transaction allowing state loss. They run pending
 * transactions at once if the new fragment already has a view, and then refresh the layout unless
 * the caller turns that off.
 */
package com.hihonor.notepad.notes.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.hihonor.notepad.widget.BaseFragmentContainer;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;

import logging2.NotePadLog;

public class NotePadFragmentContainer extends BaseFragmentContainer {
    private static final String TAG = "NotePadFragmentContainer";

    private static final String TAG_LEFT_CONTAINER = "left_container";

    private static final String TAG_RIGHT_CONTAINER = "right_container";

    /**
     * The value 1 equals FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry and every
     * entry above it are popped.
     */
    private static final int FLAG_CLEAR_ALL = 1;

    /**
     * Id of the container into which every left-pane fragment is added or replaced.
     */
    private static final int LEFT_CONTENT_ID = 0x000A0001;

    private FragmentManager mFragmentManager;

    /**
     *  NotePadFragmentContainer
     *
     * @param context context instance
     * @param fragmentLayout fragmentLayout view in fragment layout
     * @param fm fragment manager
     */
    public NotePadFragmentContainer(Context context,
        HwNoteFragmentLayout fragmentLayout, FragmentManager fm) {
        super(context, fragmentLayout, fm);
        this.mFragmentManager = fm;
        setCanMove(true);
    }

    @Override
    public void initRightContainer(Fragment fragment) {
        // Pop the right container back stack first;
        clearHisRef();
        super.initRightContainer(fragment);
    }

    @Override
    public void openRightClearStack(Fragment fragment) {
        // Pop the right container back stack first;
        clearHisRef();
        super.openRightClearStack(fragment);
    }

    public void padModeRefrashLayout() {
        refreshFragmentLayout();
    }

    /**
     * pop the back stack entries of the right container.
     */
    private void clearHisRef() {
        if (mFragmentManager == null) {
            return;
        }
        // popBackStackImmediate runs synchronously, so the entries are gone before super adds the
        // new fragment. If no entry has that name, nothing is popped.
        mFragmentManager.popBackStackImmediate(TAG_RIGHT_CONTAINER, FLAG_CLEAR_ALL);
    }

    /**
     * switchFragment
     *
     * @param newFragment newFragment
     * @param oldFragment oldFragment
     */
    public void switchFragment(Fragment newFragment, Fragment oldFragment, boolean shouldDisableRefresh) {
        if ((mFragmentManager == null) || (newFragment == null)) {
            return;
        }
        setSelectedContainer(0);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The class name is used as the tag, so findFragmentByTag can find an earlier instance of
        // the same class.
        String fragmentName = newFragment.getClass().getName();
        if (oldFragment != null) {
            // An already-added fragment is only shown, and the old one hidden, without adding
            // anything.
            if (newFragment.isAdded()) {
                ft.hide(oldFragment);
                ft.show(newFragment);
            } else {
                NotePadLog.info(TAG, "switchFragment fragment has add");
                // A fragment of the same class found by tag is removed before the new one is
                // added, so two fragments never share the tag. If that fragment is the old one, it
                // is removed rather than hidden.
                Fragment existing = mFragmentManager.findFragmentByTag(fragmentName);
                if (existing != null) {
                    ft.remove(existing);
                }
                if (oldFragment.isAdded() && oldFragment != existing) {
                    ft.hide(oldFragment);
                }
                ft.add(LEFT_CONTENT_ID, newFragment, fragmentName).show(newFragment);
            }
        } else {
            // Without an old fragment, replace removes whatever the left container holds.
            ft.replace(LEFT_CONTENT_ID, newFragment,
                (newFragment.getClass()).getName());
        }
        // Committing allowing state loss avoids the exception a commit after the state is saved
        // would throw; such a transaction can be lost when the state is restored.
        ft.commitAllowingStateLoss();
        // Pending transactions run synchronously only when the new fragment already has a view. An
        // IllegalStateException from this is logged and swallowed.
        if (newFragment.getView() != null) {
            try {
                mFragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                NotePadLog.error("container", "switchFragment  is  error");
            }
        }
        // Passing true lets a caller make several switches and refresh the layout once.
        if (!shouldDisableRefresh) {
            refreshFragmentLayout();
        }
    }

    /**
     * switchFragment
     *
     * @param newFragment newFragment
     */
    public void switchFragment(Fragment newFragment, boolean shouldDisableRefresh) {
        // Always replaces the left container's content. Here an IllegalStateException from
        // executePendingTransactions is not caught and reaches the caller.
        if ((mFragmentManager == null) || (newFragment == null)) {
            return;
        }
        setSelectedContainer(0);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(LEFT_CONTENT_ID, newFragment,
            (newFragment.getClass()).getName());
        ft.commitAllowingStateLoss();
        if (newFragment.getView() != null) {
            mFragmentManager.executePendingTransactions();
        }
        if (!shouldDisableRefresh) {
            refreshFragmentLayout();
        }
    }
}
