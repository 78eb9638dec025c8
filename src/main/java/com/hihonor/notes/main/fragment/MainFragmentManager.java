/*
 * Tracks four list fragments, a new and an old variant for notes and for to-dos, and decides which
 * ones are revealed. FragmentStore keeps the lists in a set with at most one per class, plus a map
 * from each list's simple class name to its detail fragment. getFragmentManager must run first
 * because it fills the store; lookups find nothing until then. Shared preferences persist which
 * variant of each kind is revealed, and refreshRevealed applies that to all four lists. The switch
 * methods create or replace the detail of whichever list is revealed.
 */
package com.hihonor.notes.main.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;
import com.hihonor.notepad.todo.OldToDoEditorFragment;
import com.hihonor.notes.NotePadActivity;
import notes.database.DatabaseConstants;
import com.hihonor.notes.list.NotePadNewFragment;
import base.BaseFragmentView;
import base.BaseListView;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import com.hihonor.notes.main.fragment.detail.base.FragmentCallback;
import app.notes.view.FolderView;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.todo.NotePadTodoFragment;
import com.hihonor.notes.todo.ToDoEditorFragment;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 展开收起状态管理
 */
public class MainFragmentManager {
    private final NotePadActivity activity;

    private final FragmentStore store;

    public MainFragmentManager(NotePadActivity activity) {
        this.activity = activity;
        this.store = new FragmentStore(activity);
    }

    /**
     * The key equals NotePadNewFragment's simple class name, which is the key findDetailByClass
     * uses, so this fragment becomes the new note list's detail. Anything that is not an
     * EditWebFragment is ignored, and a later addFragment of that list resets the entry to null.
     */
    public void cacheEditWebFragment(Fragment editWebFragment) {
        if (editWebFragment instanceof EditWebFragment) {
            store.detailMap.put("NotePadNewFragment",
                    (EditWebFragment) editWebFragment);
        }
    }

    /**
     * isNote picks the note key or the to-do key, and a key that was never written reads as false.
     * True means the old list of that kind is the revealed one (see refreshRevealed).
     */
    public boolean getSharedBoolean(boolean isNote) {
        String key = isNote ? DatabaseConstants.NOTE_IS_OLD_KEY : DatabaseConstants.TODO_IS_OLD_KEY;
        return activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }

    private void applyNoteBacks(BaseFragmentView detailFragment) {
        detailFragment.setBacks(activity);
    }

    /**
     * Swaps the lists of one kind: the hidden one becomes revealed and the revealed one hidden.
     * Both are looked up before either flag changes, otherwise the second lookup would already see
     * the first change. If either is null, only the other is updated.
     */
    public void updateRevealed(boolean isNote) {
        BaseListView hiddenFragment;
        BaseListView revealedFragment;
        if (isNote) {
            hiddenFragment = getHiddenNoteDetail();
            revealedFragment = getRevealedNoteDetail();
        } else {
            hiddenFragment = getHiddenTaskDetail();
            revealedFragment = getRevealedTaskDetail();
        }
        Optional.ofNullable(hiddenFragment).ifPresent(f -> f.setRevealed(true));
        Optional.ofNullable(revealedFragment).ifPresent(f -> f.setRevealed(false));
    }

    /**
     * Applies the stored flags to the lists by simple class name: a true flag reveals the old list
     * and hides the new one. For example, a note flag of true and a to-do flag of false reveal
     * OldNotePadNewFragment and NotePadTodoFragment. Classes with any other name are left
     * unchanged.
     */
    public void refreshRevealed() {
        boolean noteExpanded = getSharedBoolean(true);
        boolean todoExpanded = getSharedBoolean(false);
        store.fragments.forEach(fragment ->
                Optional.ofNullable(fragment)
                        .map(Object::getClass)
                        .map(Class::getSimpleName)
                        .ifPresent(className -> {
                                    switch (className) {
                                        case "NotePadNewFragment":
                                            fragment.setRevealed(!noteExpanded);
                                            break;
                                        case "NotePadTodoFragment":
                                            fragment.setRevealed(!todoExpanded);
                                            break;
                                        case "OldNotePadNewFragment":
                                            fragment.setRevealed(noteExpanded);
                                            break;
                                        case "OldNotePadTodoFragment":
                                            fragment.setRevealed(todoExpanded);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                        ));
    }

    private void applyTaskBacks(BaseFragmentView detailFragment) {
        detailFragment.setBacks(activity);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getSharedBoolean sees the new value straight away. This only stores the flag;
     * refreshRevealed or updateRevealed must run to change the fragments.
     */
    public void putSharedBoolean(boolean isNote, boolean isRevealed) {
        String key = isNote ? DatabaseConstants.NOTE_IS_OLD_KEY : DatabaseConstants.TODO_IS_OLD_KEY;
        activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                .edit().putBoolean(key, isRevealed).apply();
    }

    public void clearFragments() {
        store.clear();
    }

    /**
     * Every call runs initFragments, which re-adds all four lists and so resets each cached detail
     * in detailMap to null.
     */
    public FragmentManager getFragmentManager() {
        return store.initFragments();
    }

    /**
     * If more than one list reports isCurrentShow, which one comes back depends on HashSet order;
     * if none does, the result is null.
     */
    public BaseListView getCurrentFragment() {
        return store.fragments.stream()
                .filter(BaseListView::isCurrentShow)
                .findAny().orElse(null);
    }

    /**
     * Always present, because the store never holds a null set. A set obtained earlier is not
     * updated later, since addFragment replaces the set with a new one.
     */
    public Optional<Set<BaseListView>> getFragments() {
        return Optional.ofNullable(store.fragments);
    }

    /**
     * Null unless a note list is revealed, a detail exists for it (from switchNoteDetail or
     * cacheEditWebFragment) and that detail implements NoteFragmentHost.
     */
    public NoteFragmentHost getNoteDetailEditor() {
        return store.getRevealedNoteDetail()
                .filter(f -> f instanceof NoteFragmentHost)
                .map(f -> (NoteFragmentHost) f)
                .orElse(null);
    }

    /**
     * Returns the revealed note list itself, not a detail fragment.
     */
    public NoteListHost getRevealedNoteDetail() {
        return store.findRevealedNote()
                .filter(f -> f instanceof NoteListHost)
                .map(f -> (NoteListHost) f)
                .orElse(null);
    }

    public NoteListHost getHiddenNoteDetail() {
        return store.findHiddenNote()
                .filter(f -> f instanceof NoteListHost)
                .map(f -> (NoteListHost) f)
                .orElse(null);
    }

    public FolderView getHiddenTaskDetail() {
        return store.findHiddenTask()
                .filter(f -> f instanceof FolderView)
                .map(f -> (FolderView) f)
                .orElse(null);
    }


    /**
     * Same pattern for to-dos: null unless switchTaskDetail created a FragmentCallback detail for
     * the revealed to-do list.
     */
    public FragmentCallback getTaskDetailEditor() {
        return store.findRevealedTaskDetail()
                .filter(f -> f instanceof FragmentCallback)
                .map(f -> (FragmentCallback) f)
                .orElse(null);
    }

    public FolderView getRevealedTaskDetail() {
        return store.findRevealedTask()
                .filter(f -> f instanceof FolderView)
                .map(f -> (FolderView) f)
                .orElse(null);
    }

    /**
     * The store creates or replaces the detail first. setBacks is then called on whichever detail
     * is revealed, even when it was not replaced.
     */
    public void switchNoteDetail(boolean isClose, NoteFragmentRouter.NoteType type) {
        store.switchNoteDetail(isClose, type);
        store.getRevealedNoteDetail()
                .ifPresent(this::applyNoteBacks);
    }

    public void switchTaskDetail(boolean isClose, TaskDetailType type) {
        store.switchTaskDetail(isClose, type);
        store.findRevealedTaskDetail()
                .ifPresent(this::applyTaskBacks);
    }

    /**
     * True only when exactly two lists are revealed, for example one note list and one to-do list;
     * one or three revealed lists give false.
     */
    public boolean isDualPaneShown() {
        return store.getRevealedFragments().stream()
                .filter(Objects::nonNull)
                .count() == 2;
    }

    public enum NoteDetailType {
        NEW_WEB_NOTE,
        NEW_PDF_NOTE,
        OLD_NOTE
    }

    public enum TaskDetailType {
        NEW_TASK, OLD_TASK
    }

    /**
     * 缓存列表Fragment及其对应的详情Fragment
     */
    private static class FragmentStore {
        /**
         * Holds at most one fragment per class, which addFragment enforces. Being a HashSet, its
         * iteration order is unspecified.
         */
        private Set<BaseListView> fragments;
        /**
         * Keyed by the list fragment's simple class name; a null value means no detail yet. It is
         * declared as HashMap but built as LinkedHashMap, so keys keep insertion order.
         */
        private final HashMap<String, BaseFragmentView> detailMap;
        private final NotePadActivity activity;

        public FragmentStore(NotePadActivity activity) {
            this.activity = activity;
            fragments = new HashSet<>();
            detailMap = new LinkedHashMap<>();
        }

        /**
         * Rebuilds the set without any fragment that is an instance of the new one's class
         * (subclasses included), adds the new one and sets its detail entry to null. For example,
         * adding a second NotePadNewFragment replaces the first and drops its detail. A null
         * argument changes nothing.
         */
        public void addFragment(BaseListView revealedFragment) {
            if (revealedFragment == null) {
                return;
            }
            fragments = Optional.ofNullable(fragments)
                    .map(list ->
                            list.stream()
                                    .filter(Objects::nonNull)
                                    .filter(s -> !revealedFragment.getClass().isInstance(s))
                                    .collect(Collectors.toSet())
                    ).orElse(new HashSet<>());
            Optional.of(fragments).ifPresent(list -> list.add(revealedFragment));
            Optional.of(detailMap)
                    .ifPresent(map ->
                            map.put(revealedFragment.getClass().getSimpleName(), null)
                    );
        }

        public void clear() {
            Optional.ofNullable(fragments).ifPresent(Set::clear);
            Optional.of(detailMap).ifPresent(HashMap::clear);
        }

        /**
         * Always returns a fresh list, which is empty when nothing is revealed.
         */
        public List<BaseListView> getRevealedFragments() {
            return Optional.ofNullable(fragments)
                    .map(list -> list.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .collect(Collectors.toList())
                    ).orElse(new LinkedList<>());
        }

        /**
         * findDetailFor and findDetailOf do the same lookup by the list's simple class name.
         */
        private Optional<BaseFragmentView> findDetailFor(BaseListView fragment) {
            return findDetailByClass(fragment.getClass());
        }

        private Optional<BaseFragmentView> findDetailOf(BaseListView fragment) {
            return findDetailByClass(fragment.getClass());
        }

        public Optional<BaseFragmentView> getRevealedNoteDetail() {
            return findRevealedNote().flatMap(this::findDetailFor);
        }

        /**
         * If several note lists are revealed, findFirst returns one chosen by HashSet order; the
         * three finders below behave the same way.
         */
        public Optional<BaseListView> findRevealedNote() {
            return Optional.ofNullable(fragments).flatMap(f ->
                    f.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .filter(BaseListView::isNote)
                            .findFirst()
            );
        }

        public Optional<BaseListView> findHiddenNote() {
            return Optional.ofNullable(fragments).flatMap(f ->
                    f.stream()
                            .filter(Objects::nonNull)
                            .filter(fr -> !fr.isRevealed())
                            .filter(BaseListView::isNote)
                            .findFirst()
            );
        }

        public Optional<BaseListView> findHiddenTask() {
            return Optional.ofNullable(fragments).flatMap(f ->
                    f.stream()
                            .filter(Objects::nonNull)
                            .filter(fr -> !fr.isRevealed())
                            .filter(fr -> !fr.isNote())
                            .findFirst()
            );
        }

        public Optional<BaseFragmentView> findRevealedTaskDetail() {
            return findRevealedTask().flatMap(this::findDetailOf);
        }

        public Optional<BaseListView> findRevealedTask() {
            return Optional.ofNullable(fragments).flatMap(f ->
                    f.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .filter(fr -> !fr.isNote())
                            .findFirst()
            );
        }

        /**
         * When not closing and a detail already exists, the detail is replaced only if its type
         * differs from the requested one. When closing, or when there is no detail yet, a new one
         * is created for the revealed note list. Nothing happens if no note list is revealed.
         */
        public void switchNoteDetail(boolean isClose, NoteFragmentRouter.NoteType type) {
            if (!isClose && getRevealedNoteDetail().isPresent()) {
                if (getRevealedNoteDetail().isPresent()) {
                    findRevealedNote().ifPresent(fragment -> updateNoteDetail(type, fragment));
                } else {
                    NotePadLog.info("MainFragmentManager", "no need init.");
                }
            } else {
                findRevealedNote().ifPresent(fragment -> createNoteDetail(type, fragment));
            }
        }

        /**
         * NotePadNewFragment gets a detail chosen by type and OldNotePadNewFragment always gets an
         * EditorFragment. Any other list stores null, which hides its detail from lookups.
         */
        private void createNoteDetail(NoteFragmentRouter.NoteType type, BaseListView fragment) {
            Optional.of(detailMap)
                    .ifPresent(map -> {
                        String name = fragment.getClass().getSimpleName();
                        BaseFragmentView detail = null;
                        switch (name) {
                            case "NotePadNewFragment":
                                detail = mapToNewDetail(type);
                                break;
                            case "OldNotePadNewFragment":
                                detail = new EditorFragment();
                                break;
                            default:
                                break;
                        }
                        map.put(name, detail);
                    });
        }

        /**
         * OLD_NOTE gives EditorFragment and NEW_PDF_NOTE gives PdfFragment; any other value, null
         * included, gives EditWebFragment.
         */
        private BaseFragmentView mapToNewDetail(NoteFragmentRouter.NoteType type) {
            return NoteFragmentRouter.NoteType.OLD_NOTE == type
                    ? new EditorFragment()
                    : (NoteFragmentRouter.NoteType.NEW_PDF_NOTE == type
                    ? new PdfFragment()
                    : new EditWebFragment());
        }

        private void updateNoteDetail(NoteFragmentRouter.NoteType type, BaseListView fragment) {
            Optional.of(detailMap)
                    .ifPresent(map ->
                            switchNoteDetailIfChanged(type, map));
        }

        /**
         * get() relies on the caller having just checked that a detail is present. When the types
         * differ, recursing with isClose true takes the create branch: for example, a detail
         * reporting NEW_WEB_NOTE asked for NEW_PDF_NOTE is replaced by a PdfFragment. Equal types
         * keep the existing instance.
         */
        private void switchNoteDetailIfChanged(NoteFragmentRouter.NoteType type, HashMap map) {
            // Assumes the revealed detail is a NoteFragmentHost. Any other type throws
            // ClassCastException.
            NoteFragmentHost revealedNoteDetail = (NoteFragmentHost) getRevealedNoteDetail().get();
            if (revealedNoteDetail.getDetailsType() != type) {
                switchNoteDetail(true, type);
            }
        }

        /**
         * Same flow as switchNoteDetail, applied to the revealed to-do list.
         */
        public void switchTaskDetail(boolean isClose, TaskDetailType type) {
            if (!isClose && findRevealedTaskDetail().isPresent()) {
                if (findRevealedTaskDetail().isPresent()) {
                    findRevealedTask().ifPresent(fragment -> updateTaskDetail(type, fragment));
                } else {
                    NotePadLog.info("MainFragmentManager", "no need init.");
                }
            } else {
                findRevealedTask()
                        .map(f -> f.getClass())
                        .map(Class::getSimpleName)
                        .ifPresent(name -> createTaskDetail(type, name));
            }
        }

        /**
         * NotePadTodoFragment gets a detail chosen by type and OldNotePadTodoFragment always gets
         * an OldToDoEditorFragment; any other name stores null.
         */
        private void createTaskDetail(TaskDetailType type, String s) {
            Optional.of(detailMap)
                    .ifPresent(map -> {
                        BaseFragmentView fragment = null;
                        switch (s) {
                            case "NotePadTodoFragment":
                                fragment = mapToNewDetail(type);
                                break;
                            case "OldNotePadTodoFragment":
                                fragment = new OldToDoEditorFragment();
                                break;
                            default:
                                break;
                        }
                        map.put(s, fragment);
                    });
        }

        private BaseFragmentView mapToNewDetail(TaskDetailType type) {
            return TaskDetailType.OLD_TASK == type
                    ? new OldToDoEditorFragment()
                    : new ToDoEditorFragment();
        }

        private void updateTaskDetail(TaskDetailType type, BaseListView f) {
            Optional.of(detailMap)
                    .ifPresent(map -> switchTaskDetailIfChanged(type, map));
        }

        /**
         * A detail that is not a FragmentCallback throws ClassCastException here. A differing type
         * recreates the detail through the create branch.
         */
        private void switchTaskDetailIfChanged(TaskDetailType type, HashMap map) {
            FragmentCallback revealedTaskDetail = (FragmentCallback)
                    findRevealedTaskDetail().get();
            if (revealedTaskDetail.getDetailsType() != type) {
                switchTaskDetail(true, type);
            }
        }

        /**
         * Empty both when the key is missing and when it maps to null.
         */
        private <T extends BaseListView> Optional<BaseFragmentView>
        findDetailByClass(Class<T> clz) {
            return Optional.ofNullable(detailMap.get(clz.getSimpleName()));
        }

        /**
         * For each of the four lists, reuses a fragment already registered in the activity's
         * FragmentManager under its fully qualified class name as the tag, or else makes a new
         * one, then adds it to the store. The tags use getName while detailMap uses getSimpleName.
         */
        public FragmentManager initFragments() {
            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment fragment;
            fragment = fragmentManager.findFragmentByTag(NotePadNewFragment.class.getName());
            NotePadNewFragment newFragment = fragment instanceof NotePadNewFragment ? (NotePadNewFragment) fragment : new NotePadNewFragment();
            addFragment(newFragment);
            fragment = fragmentManager.findFragmentByTag(NotePadTodoFragment.class.getName());
            NotePadTodoFragment todoFragment = fragment instanceof NotePadTodoFragment ? (NotePadTodoFragment) fragment : new NotePadTodoFragment();
            addFragment(todoFragment);
            fragment = fragmentManager.findFragmentByTag(OldNotePadNewFragment.class.getName());
            OldNotePadNewFragment oldNewFragment = fragment instanceof OldNotePadNewFragment ? (OldNotePadNewFragment) fragment : new OldNotePadNewFragment();
            addFragment(oldNewFragment);
            fragment = fragmentManager.findFragmentByTag(OldNotePadTodoFragment.class.getName());
            OldNotePadTodoFragment oldTodoFragment = fragment instanceof OldNotePadTodoFragment ? (OldNotePadTodoFragment) fragment : new OldNotePadTodoFragment();
            addFragment(oldTodoFragment);
            return fragmentManager;
        }
    }
}
