/*
 * Runs on the worker thread that startListShare submits to. It decides how a list selection is
 * shared, then posts the resulting action to the main thread.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.view.View;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import java.util.ArrayList;
import java.util.Map;

class ShareListRunnable implements Runnable {

    final NoteSharePresenter presenter;

    final Map selectedNotes;

    final View anchorView;

    final Activity activity;

    ShareListRunnable(NoteSharePresenter presenter, Map selectedNotes, View anchorView,
                      Activity activity) {
        this.presenter = presenter;
        this.selectedNotes = selectedNotes;
        this.anchorView = anchorView;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Copies the map keys once, so the handler and the posted action get the same id list.
        ArrayList<String> uuids = new ArrayList<>(selectedNotes.keySet());
        if (HnNotePadApplication.isNewShareDocSupported() && anchorView != null) {
            View shareMenuView = anchorView
                    .findViewById(R.id.app_bar_share_icon);
            if (shareMenuView != null) {
                // The handler is created once per presenter, around the first share icon view
                // found, and reused afterwards. reset and setNoteIds must run before
                // countShareable, which picks the action type.
                if (presenter.getShareHandler() == null) {
                    presenter.setShareHandler(new ListShareAbilityImpl(activity,
                            shareMenuView));
                }
                presenter.getShareHandler().reset();
                presenter.getShareHandler().setNoteIds(uuids);
                int shareType = presenter.getShareHandler()
                        .countShareable(uuids);

                ThreadManager.getInstance().postToMain(
                        new ShareActionRunnable(this, shareType, shareMenuView, uuids));
                return;
            }
        }
        // Used when the share menu is off or its anchor view is missing; its wait dialog needs the
        // main thread too.
        ThreadManager.getInstance().postToMain(() -> presenter.shareToOtherDevice(uuids));
    }
}
