/*
 * Tracks the four list fragments (new and old notes, new and old to-dos) and the editor fragment
 * shown beside the revealed note list. Two booleans in the "com.android.notepad" preferences pick
 * which list of each note or to-do pair is revealed. getFragmentManager registers the lists,
 * reusing any the FragmentManager already holds by tag, and then applies the stored flags.
 * showFirstFragment marks the revealed note list as current. setNoteType creates or swaps the
 * editor stored under that list's simple name and hands it the activity.
 */
package com.hihonor.notes.main.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.notepad.notes.EditorFragment;
import com.hihonor.notepad.notes.note.OldNotePadNewFragment;
import com.hihonor.notepad.todo.OldNotePadTodoFragment;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.pdfviewer.PdfFragment;
import com.hihonor.notes.todo.NotePadTodoFragment;

import base.BaseListView;
import base.BaseFragmentView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import notes.database.DatabaseConstants;
import notes.host.NoteFragmentHost;
import notes.host.NoteListHost;
import logging2.NotePadLog;
import app.notes.view.FolderView;

public class NoteFragmentRouter {

    private final NotePadActivity activity;
    private final FragmentRegistry registry;

    public NoteFragmentRouter(NotePadActivity activity) {
        this.activity = activity;
        this.registry = new FragmentRegistry(activity);
    }

    /**
     * Both editor kinds go under the "NotePadNewFragment" key, the slot that
     * findRevealedNoteHolder reads while the new-note list is revealed. A later call replaces an
     * earlier one, and any other fragment type is ignored.
     */
    public void cacheFragment(Fragment fragment) {
        if (fragment instanceof EditWebFragment) {
            EditWebFragment editWebFragment = (EditWebFragment) fragment;
            registry.fragmentsByName.put("NotePadNewFragment", editWebFragment);
        }
        if (fragment instanceof PdfFragment) {
            PdfFragment pdfFragment = (PdfFragment) fragment;
            registry.fragmentsByName.put("NotePadNewFragment", pdfFragment);
        }
    }

    /**
     * true reads the note flag and false reads the to-do flag. A key that was never written reads
     * as false.
     */
    public boolean readRevealState(boolean old) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(old ? DatabaseConstants.NOTE_IS_OLD_KEY : DatabaseConstants.TODO_IS_OLD_KEY, false);
    }

    /**
     * Swaps the revealed list within one pair: the note lists when old is true, the non-note lists
     * otherwise. Both lookups run before either setRevealed call, because revealing the hidden
     * list first would change what the visible lookup finds. A missing side is skipped.
     */
    public void applyRevealState(boolean old) {
        BaseListView hiddenNote;
        BaseListView visibleNote;
        if (old) {
            hiddenNote = (BaseListView) getHiddenNote();
            visibleNote = (BaseListView) getVisibleNote();
        } else {
            hiddenNote = (BaseListView) getHiddenNonNote();
            visibleNote = (BaseListView) getVisibleNonNote();
        }
        Optional.ofNullable(hiddenNote).ifPresent(view -> view.setRevealed(true));
        Optional.ofNullable(visibleNote).ifPresent(view -> view.setRevealed(false));
    }

    /**
     * The stored note flag reveals OldNotePadNewFragment and the to-do flag OldNotePadTodoFragment
     * (as MainFragmentManager.refreshRevealed does); NotePadTodoFragment gets the opposite of the
     * to-do flag, every other fragment, including a null entry mapped to an empty name, the
     * opposite of the note flag.
     */
    public void refreshRevealState() {
        boolean type = readRevealState(true);
        boolean todoType = readRevealState(false);
        registry.fragments.forEach(view -> {
            String className = Optional.ofNullable(view).map(Object::getClass).map(Class::getSimpleName).orElse("");
            switch (className) {
                case "OldNotePadNewFragment":
                    view.setRevealed(type);
                    break;
                case "NotePadTodoFragment":
                    view.setRevealed(!todoType);
                    break;
                case "OldNotePadTodoFragment":
                    view.setRevealed(todoType);
                    break;
                case "NotePadNewFragment":
                default:
                    view.setRevealed(!type);
                    break;
            }
        });
    }

    public void saveRevealState(boolean state, boolean todo) {
        SharedPreferences prefs = activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(state ? DatabaseConstants.NOTE_IS_OLD_KEY : DatabaseConstants.TODO_IS_OLD_KEY, todo).apply();
    }

    public void clear() {
        registry.clearAll();
    }

    public enum NoteType {NEW_WEB_NOTE, NEW_PDF_NOTE, OLD_NOTE}

    public FragmentManager getFragmentManager() {
        // The lists must be registered before refreshRevealState, which only touches fragments
        // already in the registry.
        FragmentManager fragmentManager = registry.prepareFragmentManager();
        refreshRevealState();
        return fragmentManager;
    }

    /**
     * On the screen's first show, the revealed note list becomes the current list and every other
     * list stops being the current one.
     */
    public void showFirstFragment() {
        // When no note list is revealed, first is null and every list is marked as not current.
        BaseListView first = registry.findRevealedNoteFragment().orElse(null);
        getFragments().ifPresent(set -> set.forEach(view -> view.setCurrentShow(view == first)));
    }

    /**
     * Returns null when no list is marked current. If several are marked, findAny may return any
     * one of them.
     */
    public BaseListView getCurrentFragment() {
        return registry.fragments
                .stream()
                .filter(BaseListView::isCurrentShow)
                .findAny()
                .orElse(null);
    }

    public Optional<Set<BaseListView>> getFragments() {
        return Optional.ofNullable(registry.fragments);
    }

    /**
     * Null when no note list is revealed, when its editor slot holds null, or when that entry is
     * not a NoteFragmentHost.
     */
    public NoteFragmentHost getEditFragment() {
        return registry.findRevealedNoteHolder()
                .filter(view -> view instanceof NoteFragmentHost).map(view -> (NoteFragmentHost) view)
                .orElse(null);
    }

    public NoteListHost getVisibleNote() {
        return registry.findRevealedNoteFragment()
                .filter(view -> view instanceof NoteListHost)
                .map(view -> (NoteListHost) view)
                .orElse(null);
    }

    /**
     * The first unrevealed note list in set order, or null.
     */
    public NoteListHost getHiddenNote() {
        return registry.findHiddenNoteFragment()
                .filter(view -> view instanceof NoteListHost)
                .map(view -> (NoteListHost) view)
                .orElse(null);
    }

    /**
     * The first unrevealed non-note list that is a FolderView, or null.
     */
    public FolderView getHiddenNonNote() {
        return registry.findHiddenNonNote()
                .filter(view -> view instanceof FolderView)
                .map(view -> (FolderView) view)
                .orElse(null);
    }

    public FolderView getVisibleNonNote() {
        return registry.findRevealedNonNote()
                .filter(view -> view instanceof FolderView)
                .map(view -> (FolderView) view)
                .orElse(null);
    }

    public void setNoteType(boolean revealed, NoteType noteType) {
        // The registry creates or keeps the editor first, so setBacks reaches whichever editor is
        // current afterwards.
        registry.setNoteType(revealed, noteType);
        registry.findRevealedNoteHolder().ifPresent(view -> view.setBacks(activity));
    }

    /**
     * 是否两个视图都存在
     *
     * @return 是否两个视图都存在
     */
    public boolean hasTwoVisible() {
        // True only when exactly two lists are revealed, for example one note list and one to-do
        // list; three revealed lists give false.
        return registry.getRevealedFragments().stream()
                .filter(Objects::nonNull)
                .count() == 2;
    }


    /**
     * fragments holds the list views, with addFragment keeping at most one instance per class.
     * fragmentsByName maps each list's simple name to its editor, or to null until setNoteType or
     * cacheFragment fills it.
     */
    private static class FragmentRegistry {
        private final NotePadActivity activity;
        /**
         * Not final because addFragment replaces the whole set with a filtered copy. A
         * CopyOnWriteArraySet keeps insertion order, and its iterators work on a snapshot.
         */
        private Set<BaseListView> fragments;
        private final HashMap<String, BaseFragmentView> fragmentsByName;

        public FragmentRegistry(NotePadActivity activity) {
            this.activity = activity;
            this.fragments = new CopyOnWriteArraySet<>();
            this.fragmentsByName = new LinkedHashMap<>();
        }

        private Optional findByFragment(BaseListView byFragment) {
            return findBySimpleName(byFragment.getClass());
        }

        /**
         * The key is the list's simple name. For "NotePadNewFragment", OLD_NOTE gives an
         * EditorFragment, NEW_PDF_NOTE a PdfFragment, and NEW_WEB_NOTE an EditWebFragment.
         * "OldNotePadNewFragment" always gets an EditorFragment, and any other name stores null.
         * Every call replaces the previous editor with a fresh one.
         */
        private void createFragment(NoteType type, BaseListView byFragment) {
            Optional.of(fragmentsByName).ifPresent(m -> {
                String name = byFragment.getClass().getSimpleName();
                m.put(name, Optional.of(name)
                        .map(n -> {
                            switch (n) {
                                case "NotePadNewFragment": {
                                    switch (type) {
                                        case OLD_NOTE:
                                            return new EditorFragment();
                                        case NEW_PDF_NOTE:
                                            return new PdfFragment();
                                        default:
                                            return new EditWebFragment();
                                    }
                                }
                                case "OldNotePadNewFragment":
                                    return new EditorFragment();
                                default:
                                    return null;
                            }
                        })
                        .orElse(null));
            });
        }

        private void switchIfNeeded(NoteType type, HashMap map) {
            // Recreates the editor through setNoteType(true, ...) only when the current editor
            // reports a different details type.
            NoteType detailsType = ((NoteFragmentHost) findRevealedNoteHolder().get()).getDetailsType();
            if (detailsType != type) {
                setNoteType(true, type);
            }
        }

        private void ensureType(NoteType noteType, BaseListView byFragment) {
            Optional.of(fragmentsByName).ifPresent(m -> {
                switchIfNeeded(noteType, m);
            });
        }

        private <T extends BaseListView> Optional<BaseFragmentView> findBySimpleName(Class<T> authority) {
            return Optional.ofNullable(fragmentsByName.get(authority.getSimpleName()));
        }

        public Optional<BaseListView> findHiddenNonNote() {
            return Optional.ofNullable(fragments)
                    .flatMap(fs -> fs.stream()
                            .filter(Objects::nonNull)
                            .filter(view -> !view.isRevealed())
                            .filter(view -> !view.isNote())
                            .findFirst());
        }

        public Optional<BaseListView> findRevealedNonNote() {
            return Optional.ofNullable(fragments)
                    .flatMap(fs -> fs.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .filter(view -> !view.isNote())
                            .findFirst());
        }

        /**
         * When case1 is true or no editor exists yet, a fresh editor is always created. Otherwise
         * it is recreated only if its type changed: setNoteType(false, NEW_PDF_NOTE) while an
         * editor reports NEW_WEB_NOTE goes through ensureType and switchIfNeeded, and ends up
         * storing a PdfFragment. With no revealed note list, nothing happens.
         */
        public void setNoteType(boolean case1, NoteType type) {
            if (case1 || !findRevealedNoteHolder().isPresent()) {
                findRevealedNoteFragment().ifPresent(view -> createFragment(type, view));
                return;
            }
            if (findRevealedNoteHolder().isPresent()) {
                findRevealedNoteFragment().ifPresent(view -> ensureType(type, view));
            } else {
                NotePadLog.debug("MainFragmentManager", "no need init.");
            }
        }

        public FragmentManager prepareFragmentManager(){
            // Each class is looked up by its full class name as the tag, so a fragment the manager
            // already holds is reused instead of a second one being made.
            FragmentManager svc = activity.getFragmentManager();
            Fragment old = svc.findFragmentByTag(NotePadNewFragment.class.getName());
            addFragment(old instanceof NotePadNewFragment ? (NotePadNewFragment) old : new NotePadNewFragment());
            old = svc.findFragmentByTag(NotePadTodoFragment.class.getName());
            addFragment(old instanceof NotePadTodoFragment ? (NotePadTodoFragment) old : new NotePadTodoFragment());
            old = svc.findFragmentByTag(OldNotePadNewFragment.class.getName());
            addFragment(old instanceof OldNotePadNewFragment ? (OldNotePadNewFragment) old : new OldNotePadNewFragment());
            old = svc.findFragmentByTag(OldNotePadTodoFragment.class.getName());
            addFragment(old instanceof OldNotePadTodoFragment ? (OldNotePadTodoFragment) old : new OldNotePadTodoFragment());
            return svc;
        }

        public void addFragment(BaseListView byFragment) {
            if (Objects.isNull(byFragment)) {
                return;
            }
            // Replace any fragment of the same class before adding the new one
            Optional.of(fragments = Optional.ofNullable(fragments)
                    .map(set -> set.stream()
                            .filter(Objects::nonNull)
                            .filter(existing -> !byFragment.getClass().isInstance(existing))
                            .collect(Collectors.toCollection(CopyOnWriteArraySet::new)))
                    .orElse(new CopyOnWriteArraySet<>())).ifPresent(fs -> {
                fs.add(byFragment);
            });
            Optional.of(fragmentsByName).ifPresent(m -> {
                // Resets this class's editor slot to null, which drops any editor cached for the
                // previous list of the same class.
                m.put(byFragment.getClass().getSimpleName(), null);
            });
        }

        public void clearAll() {
            // fragmentsByName is never null, but fragments is checked, since it is reassigned
            // elsewhere.
            Optional.ofNullable(fragments).ifPresent(Set::clear);
            Optional.of(fragmentsByName).ifPresent(HashMap::clear);
        }

        public List<BaseListView> getRevealedFragments() {
            // Builds a new list on each call, and an empty LinkedList when there is no set.
            return Optional.ofNullable(fragments)
                    .map(set -> set.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .collect(Collectors.toList()))
                    .orElse(new LinkedList<>());
        }

        public Optional<BaseFragmentView> findRevealedNoteHolder() {
            // Empty when no note list is revealed or when that list's editor slot holds null.
            return findRevealedNoteFragment().flatMap(fragment -> findByFragment(fragment));
        }

        public Optional<BaseListView> findRevealedNoteFragment() {
            // Picks the first match in the set's insertion order, which for prepareFragmentManager
            // is NotePadNewFragment before OldNotePadNewFragment.
            return Optional.ofNullable(fragments)
                    .flatMap(fs -> fs.stream()
                            .filter(Objects::nonNull)
                            .filter(BaseListView::isRevealed)
                            .filter(BaseListView::isNote)
                            .findFirst());
        }

        public Optional<BaseListView> findHiddenNoteFragment() {
            return Optional.ofNullable(fragments)
                    .flatMap(fs -> fs.stream()
                            .filter(Objects::nonNull)
                            .filter(view -> !view.isRevealed())
                            .filter(BaseListView::isNote)
                            .findFirst());
        }

    }
}
