package com.hihonor.notepad.notes.ui;

import android.app.Fragment;
import android.app.FragmentManager;

import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;

import app.notes.view.FolderView;
import app.notes.view.IntentReceiver;
import base.BaseListView;
import logging2.NotePadLog;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Holds the fragments of ConvertedActivity: the old note list and to-do list on the left, and
 * the note editor on the right. Built on MainFragmentManager's store: list fragments already
 * registered under their class-name tags are reused, others are created.
 */
public class ConvertedFragmentManager {
    private static final String TAG = "ConvertedFragmentManager";

    private final ConvertedActivity activity;

    private final boolean isNote;

    private final Set<BaseListView> fragments = new HashSet<>();

    private OldNotePadNewFragment noteListFragment;

    private OldNotePadTodoFragment todoListFragment;

    private EditorFragment noteEditorFragment;

    public ConvertedFragmentManager(ConvertedActivity activity, boolean isNote) {
        this.activity = activity;
        this.isNote = isNote;
    }

    /**
     * Creates (or finds again after recreation) the note list and the to-do list fragments and
     * returns the fragment manager the container adds them with.
     */
    public FragmentManager createNoteAndTodoFragment(int index) {
        NotePadLog.info(TAG, "createNoteAndTodoFragment " + index);
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(OldNotePadNewFragment.class.getName());
        noteListFragment = fragment instanceof OldNotePadNewFragment
                ? (OldNotePadNewFragment) fragment : new OldNotePadNewFragment();
        fragment = fragmentManager.findFragmentByTag(OldNotePadTodoFragment.class.getName());
        todoListFragment = fragment instanceof OldNotePadTodoFragment
                ? (OldNotePadTodoFragment) fragment : new OldNotePadTodoFragment();
        fragments.clear();
        fragments.add(noteListFragment);
        fragments.add(todoListFragment);
        return fragmentManager;
    }

    /**
     * Marks the list of the tab the activity started on as the one being shown.
     */
    public void setBeingFragment() {
        if (noteListFragment != null) {
            noteListFragment.setCurrentShow(isNote);
        }
        if (todoListFragment != null) {
            todoListFragment.setCurrentShow(!isNote);
        }
    }

    /**
     * Creates the note editor fragment once; with isRecreate a new one replaces it.
     */
    public void initNoteDetailsFragment(boolean isRecreate) {
        if (isRecreate || noteEditorFragment == null) {
            noteEditorFragment = new EditorFragment();
        }
    }

    public Optional<Set<BaseListView>> getFragmentList() {
        return Optional.of(fragments);
    }

    public NoteListHost getNoteListFragment() {
        return noteListFragment;
    }

    public FolderView getTodoListFragment() {
        return todoListFragment;
    }

    public NoteFragmentHost getNoteEditorFragment() {
        return noteEditorFragment;
    }

    /**
     * The to-do editor pane; no fragment of this activity takes that role yet, so it stays null
     * and the callers' Optionals skip it.
     */
    public IntentReceiver getToDoEditorFragment() {
        return null;
    }

    public void clear() {
        fragments.clear();
        noteListFragment = null;
        todoListFragment = null;
        noteEditorFragment = null;
    }
}
