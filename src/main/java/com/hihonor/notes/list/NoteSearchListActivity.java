/*
 * Runs the notes search screen on top of the main notes activity. onStart moves the list fragment
 * into search page state and onDestroy takes it out, when that fragment is a NotePadNewFragment.
 * onCreate registers a listener that blocks global gestures for the activity's lifetime, and
 * onDestroy removes it. The back key and dealBackPress both go through doBackPress, which undoes
 * one level per press: editor search mode, then batch delete, then an opened swiped item, and
 * otherwise finishes.
 */
package com.hihonor.notes.list;

import android.os.Bundle;
import android.view.ViewGroup;

import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.widget.HwNoteFragmentLayout;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.search.MagicSearchDispatcher;

import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import base.BaseListView;

public class NoteSearchListActivity extends NotePadActivity {
    private HwNoteFragmentLayout.ForbidGlobalGestureListener mForbidGlobalGestureListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MagicSearchDispatcher.getInstance().getQueryManager().preGallaTec();
        HwNoteFragmentLayout fragmentLayout = getmNoteFragmentLayout();
        if (fragmentLayout != null) {
            // The listener always answers true, so while it is registered the layout is told to
            // forbid global gestures. The instance is kept in a field so onDestroy can remove
            // exactly this one.
            mForbidGlobalGestureListener = new HwNoteFragmentLayout.ForbidGlobalGestureListener() {
                @Override
                public boolean isForbidGlobalGesture() {
                    return true;
                }
            };
            fragmentLayout.addForbidListener(mForbidGlobalGestureListener);
        }
    }

    @Override
    protected void onDestroy() {
        HwNoteFragmentLayout fragmentLayout = getmNoteFragmentLayout();
        if (fragmentLayout != null) {
            fragmentLayout.removeForbidListener(mForbidGlobalGestureListener);
        }
        NoteListHost noteListHost = getNotePadFragment();
        if(noteListHost instanceof NotePadNewFragment){
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) noteListHost;
            notePadNewFragment.exitSearchPage();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks up the platform's split action bar by name in the "android" package and clears its
        // children on every resume, because content may be re-added while the activity is paused.
        ViewGroup viewGroup = findViewById(getResources().getIdentifier("split_action_bar", "id", "android"));
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        doBackPress();
    }

    @Override
    public void dealBackPress(boolean flag) {
        doBackPress();
    }

    private void doBackPress() {
        BaseListView fragment = getNotePadFragment();
        // With no list fragment there is nothing to unwind, so the press is ignored.
        if (fragment == null) {
            return;
        }
        // Returns true only when there is no fragment or when editor search mode was just quit.
        // Otherwise the fragment's own back handling has already run and the steps below continue.
        if (dealWithNoteFragmentBackPressEvent()) {
            return;
        }
        if (fragment.isBatchDelete()) {
            fragment.setBatchDelete(false);
        } else if (isNotesItemOpened(fragment)) {
            fragment.closeAndResetSwipeList();
        } else {
            finish();
        }

    }

    /**
     * Checks the adapters of both fragment types. It returns false for any other type or when the
     * adapter is null.
     */
    private boolean isNotesItemOpened(BaseListView fragment) {
        if (fragment instanceof NotePadNewFragment) {
            NotePadNewFragment newFragment = (NotePadNewFragment) fragment;
            if (newFragment.getRecyclerAdapter() != null) {
                boolean isExpanded = newFragment.getRecyclerAdapter().getIsItemOpened();
                if (isExpanded) {
                    return true;
                }
            }
        }
        if (fragment instanceof OldNotePadNewFragment) {
            OldNotePadNewFragment newFragment = (OldNotePadNewFragment) fragment;
            if (newFragment.getRecyclerAdapter() != null) {
                boolean isExpanded = newFragment.getRecyclerAdapter().getIsItemOpened();
                if (isExpanded) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean dealWithNoteFragmentBackPressEvent() {
        BaseListView fragment = getNotePadFragment();
        if (fragment == null) {
            // A missing list fragment is reported as handled so that doBackPress stops.
            return true;
        }
        NoteFragmentHost editFragment = getEditorFragment();
        if (editFragment instanceof EditWebFragment && ((EditWebFragment)editFragment).isSearchMode()) {
            ((EditWebFragment)editFragment).quitSearchMode();
            return true;
        } else fragment.dealWithFragmentBackEvent();

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        NoteListHost noteListHost = getNotePadFragment();
        // Enters the search page and then the show state; exitSearchPage in onDestroy is the
        // matching exit.
        if(noteListHost instanceof NotePadNewFragment){
            NotePadNewFragment notePadNewFragment = (NotePadNewFragment) noteListHost;
            notePadNewFragment.enterSearchPage();
            notePadNewFragment.enterSearchShowState();
        }
    }
}
