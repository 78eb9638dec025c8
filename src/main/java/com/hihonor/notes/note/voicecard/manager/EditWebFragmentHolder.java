package com.hihonor.notes.note.voicecard.manager;

import com.hihonor.notes.note.fragment.EditWebFragment;

import java.lang.ref.WeakReference;

/**
 * The note editor that is open now, held weakly, so that receivers outside the editor (such as
 * the voice notification actions) can reach it while it lives.
 */
public final class EditWebFragmentHolder {
    private static WeakReference<EditWebFragment> sFragment = new WeakReference<>(null);

    private EditWebFragmentHolder() {
    }

    /**
     * The editor that is open now, or null when none is.
     */
    public static EditWebFragment getFragment() {
        return sFragment.get();
    }

    /**
     * Set when an editor opens.
     */
    public static void setFragment(EditWebFragment fragment) {
        sFragment = new WeakReference<>(fragment);
    }

    /**
     * Cleared when that editor closes; a later editor that is already set stays.
     */
    public static void clearFragment(EditWebFragment fragment) {
        if (sFragment.get() == fragment) {
            sFragment = new WeakReference<>(null);
        }
    }
}
