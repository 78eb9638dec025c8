/*
 * Dispatches a list share to the presenter's share handler, based on the type that countShareable
 * computed. ShareListRunnable posts it through postToMain.
 */
package com.hihonor.notes.hishare;

import android.view.View;

import com.hihonor.notes.list.bean.SelectNoteBean;

import logging2.NotePadLog;

import java.util.ArrayList;

class ShareActionRunnable implements Runnable {
    final ShareListRunnable listRunnable;

    final int shareType;

    final View anchorView;

    final ArrayList uuids;

    ShareActionRunnable(ShareListRunnable listRunnable, int shareType, View anchorView,
                        ArrayList uuids) {
        this.listRunnable = listRunnable;
        this.shareType = shareType;
        this.anchorView = anchorView;
        this.uuids = uuids;
    }

    @Override
    public void run() {
        // Type 1 prints, type 0 shares either one note or the whole selection, and type 2 shares
        // by ids. Any other value is only logged.
        if (shareType == 1) {
            listRunnable.presenter.getShareHandler().printNotes(
                    listRunnable.activity, anchorView, uuids);
            return;
        }
        if (shareType == 0) {
            // For a single uuid, the note's SelectNoteBean is looked up in the raw selection map
            // and cast. Otherwise the whole map goes to the handler.
            if (uuids.size() == 1) {
                listRunnable.presenter.getShareHandler().shareSingleNote(listRunnable.activity,
                        anchorView, (SelectNoteBean) listRunnable.selectedNotes
                                .get(uuids.get(0)));
            } else {
                listRunnable.presenter.getShareHandler().shareSelectedNotes(listRunnable.activity,
                        anchorView, listRunnable.selectedNotes);
            }
        } else if (shareType == 2) {
            listRunnable.presenter.getShareHandler().shareNoteIds(listRunnable.activity,
                    anchorView, uuids);
        } else {
            NotePadLog.error("NoteSharePresenter", "illegal note ingredient type");
        }
    }
}
