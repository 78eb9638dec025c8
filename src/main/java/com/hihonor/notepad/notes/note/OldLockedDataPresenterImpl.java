/*
 * Locks and unlocks a note's data through LockedDataManager and reports the outcome to a
 * LockedResultCallback. The manager gets its context from the callback only when the callback is
 * an android.app.Fragment; otherwise it receives null. lockData builds a LockedData record from
 * the note's title and HTML, stores it, then tells the view and the widget provider. unLockData
 * first looks up the existing record and performs the unlock only when a context is available.
 */
package com.hihonor.notepad.notes.note;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.fusionauth.LockStatus;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.locked.presenter.LockedDataPresenter;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.locked.view.LockedResultCallback;

import locked.LockedDataManager;

public class OldLockedDataPresenterImpl implements LockedDataPresenter {
    private static final String TAG = "LockedDataPresenterImpl";

    LockedResultCallback iLockedDataView;

    public OldLockedDataPresenterImpl(LockedResultCallback view) {
        iLockedDataView = view;
    }

    /**
     * Null when the view is not a Fragment or the fragment is not attached to a host.
     */
    private Context getViewContext() {
        if (iLockedDataView instanceof Fragment) {
            return ((Fragment) iLockedDataView).getContext();
        }
        return null;
    }

    @Override
    public boolean checkLockStatus(String uuid) {
        return LockedDataManager.getInstance(getViewContext()).isLocked(uuid);
    }

    public LockedData getLockedDataByDataUuid(String uuid) {
        return LockedDataManager.getInstance(getViewContext()).getLockedData(uuid);
    }

    @Override
    public void lockData(String dataUuid, Object noteable) {
        if (noteable == null || TextUtils.isEmpty(dataUuid)) {
            Log.i(TAG, "lockData noteable == null  || TextUtils.isEmpty(uuid) return ");
            return;
        }
        // Objects that are not Noteable are ignored without any callback.
        if (!(noteable instanceof Noteable)) {
            return;
        }
        Noteable mNote = (Noteable) noteable;
        NotePadReporter.reportOnceEventCount(getViewContext(), 530);
        LockedData lockedData = new LockedData();
        // The record gets its own random key; dataUuid is what links it to the note.
        lockedData.setUuid(NotesUtils.generateRandomKey());
        lockedData.setDataUuid(dataUuid);
        //设置锁定状态
        lockedData.setDataType(0);
        lockedData.setLockedStatus(LockStatus.LOCK_STATUS_LOCK.ordinal());

        //检查title , 保存原始内容和html
        if (!TextUtils.isEmpty(mNote.getTitle())) {
            lockedData.setOriginContent(mNote.getTitle().toString());
        } else {
            Log.e(TAG, "  lockData noteable.getTitle() is empty");
        }
        lockedData.setOriginHtml(mNote.getHtmlContent());
        lockedData.setLockedDataVersion(1);

        LockedDataManager.getInstance(getViewContext()).lockData(lockedData);
        // Success is reported right after the manager call, whose result is not checked.
        iLockedDataView.lockedResult(true, LockStatus.LOCK_STATUS_LOCK);
        CardUtils.notifyNotesProvider(getViewContext());
    }

    public void unLockData(String dataUuid) {
        if (TextUtils.isEmpty(dataUuid)) {
            Log.e(TAG, "unLockData TextUtils.isEmpty(uuid) return ");
            return;
        }
        LockedData lockedData = LockedDataManager.getInstance(getViewContext()).getLockedData(dataUuid);
        // With no stored record, the method returns without a callback or a provider notification.
        if (lockedData == null) {
            Log.e(TAG, "lockedData == null return");
            return;
        }
        // Without a context the unlock and callback are skipped, but the provider is still
        // notified.
        if (getViewContext() != null) {
            LockedDataManager.getInstance(getViewContext()).unlockData(dataUuid);
            iLockedDataView.lockedResult(true, LockStatus.LOCK_STATUS_UNLOCK);
        }
        CardUtils.notifyNotesProvider(getViewContext());
    }
}
