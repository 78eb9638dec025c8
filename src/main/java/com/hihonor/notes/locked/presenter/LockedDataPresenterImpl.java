/*
 * Locks and unlocks notes on a background executor. Each task loads the note by uuid, changes
 * fields on the loaded object, writes the new lock status through the note DAO and refreshes the
 * note's search index entry. The note is then returned to onPostExecute. A non-null result is
 * reported to the LockedResultCallback view, the notes provider is notified through CardUtils, and
 * the optional LockStateListener set by setCallBack is invoked.
 */
package com.hihonor.notes.locked.presenter;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.fusionauth.LockStatus;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.view.LockedResultCallback;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.widget.CardUtils;

import notes.database.NoteDbUtils;
import logging2.NotePadLog;

/**
 * Locks and unlocks notes
 */
public class LockedDataPresenterImpl implements LockedDataPresenter {

    /**
     * Receives lockedResult. When it is an android.app.Fragment it also supplies the Context used
     * by the completion step.
     */
    LockedResultCallback view;
    /**
     * Optional listener, null until setCallBack is called, in which case completion skips it.
     */
    LockStateListener callback;

    public LockedDataPresenterImpl(LockedResultCallback view) {
        this.view = view;
    }

    /**
     * Runs the DAO query on the calling thread. Any stored value other than 1 counts as unlocked.
     */
    @Override
    public boolean checkLockStatus(String uuid) {
        // 0 no lock
        // 1 lock
        return AppDatabase.getDatabase().noteDao().getLockStatus(uuid) == 1;
    }

    /**
     * unlock note
     *
     * @param uuid uuid
     */
    public void unLockData(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("LockedDataPresenterImpl", "unLockData TextUtils.isEmpty(uuid) return ");
            return;
        }
        // A null or empty uuid returns before any task is submitted, so no callback fires.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void[] params) {
                EntityNote note = NoteDbUtils.getNote(uuid, "unLockData");
                if (note != null) {
                    note.lockStatus = 0;
                    // These field changes apply to the loaded object returned to onPostExecute.
                    // The DAO update is given only the uuid and the status value 0.
                    note.modifyTime = note.modifyTime + 1;
                    note.dirty = 1;
                    AppDatabase.getDatabase().noteDao().updateNoteLockStatus(uuid, 0);
                    MagicSearchDispatcher.getInstance().getIndexManager().update(uuid);
                }
                return note;
            }

            @Override
            protected void onPostExecute(EntityNote compressNote) {
                super.onPostExecute(compressNote);
                if (compressNote != null) {
                    // The view is told only when it is a Fragment with a context.
                    // notifyNotesProvider still runs and may receive null.
                    if (getViewContext() != null) {
                        view.lockedResult(true, LockStatus.LOCK_STATUS_UNLOCK);
                    }
                    CardUtils.notifyNotesProvider(getViewContext());
                    if (callback != null) {
                        callback.onUnLocked();
                    }
                }
            }
        });
    }

    @Override
    public void lockData(String uuid, Object password) {
        // Unlike unLockData, there is no empty-uuid check. A missing note just yields null, and
        // the completion step then does nothing.
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void[] params) {
                EntityNote note = NoteDbUtils.getNote(uuid, "lockData");
                if (note != null) {
                    note.lockStatus = 1;
                    note.lockVersion = 1;
                    note.modifyTime = note.modifyTime + 1;
                    note.dirty = 1;
                    // lock Note
                    AppDatabase.getDatabase().noteDao().updateNoteLockStatus(uuid, 1);
                    MagicSearchDispatcher.getInstance().getIndexManager().update(uuid);
                }
                return note;
            }

            @Override
            protected void onPostExecute(EntityNote compressNote) {
                super.onPostExecute(compressNote);
                if (compressNote != null) {
                    // Reports to the view without the context check that unLockData makes.
                    view.lockedResult(true, LockStatus.LOCK_STATUS_LOCK);
                    CardUtils.notifyNotesProvider(getViewContext());
                    if (callback != null) {
                        callback.onLocked();
                    }
                }
            }
        });
    }

    /**
     * Returns a Context only for android.app.Fragment views. Any other view type gives null.
     */
    private Context getViewContext() {
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return null;
    }

    /**
     * Replaces any earlier listener. Passing null turns the onLocked and onUnLocked callbacks off.
     */
    public void setCallBack(LockStateListener callback) {
        this.callback = callback;
    }

    /**
     * lock state listener
     */
    public interface LockStateListener {

        /**
         * lock success
         */
        void onLocked();

        /**
         * unlock success
         */
        void onUnLocked();
    }
}
