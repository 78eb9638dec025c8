/*
 * Keeps one process-wide instance that reads and writes note lock records through NotesDataHelper,
 * mostly keyed by a note's data uuid. Each call builds a fresh helper from the stored application
 * context. Locking and unlocking also re-save the matching note as dirty with a current
 * modification time, and unlocking also clears its data7 value. Security records skip the helper
 * and go straight into the LockedDatabase DAO.
 */
package locked;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.locked.databases.LockedDatabase;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.locked.modle.SecurityData;

import logging2.NotePadLog;

public class LockedDataManager {
    private static LockedDataManager instance;

    private Context context;

    private LockedDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With a null context no instance can be built, so the current one is returned, which is still
     * null if no earlier call succeeded.
     */
    public static synchronized LockedDataManager getInstance(Context context) {
        if (context == null) {
            NotePadLog.error("LockedDataBaseManager","LockedDataBaseManager getInstance: context is null");
            return instance;
        }
        if (null == instance) {
            instance = new LockedDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public void deleteLockedDataByUuid(String dataUuid) {
        if (dataUuid != null) {
            NotesDataHelper notesDataHelper = new NotesDataHelper(context);
            LockedData lockedData = notesDataHelper.getLockedDataByDataUUId(dataUuid);
            if (lockedData != null) {
                notesDataHelper.deleteLockedData(lockedData);
            }
        }
    }

    public void addSecurityInfo(SecurityData securityData) {
        NotePadLog.info("LockedDataBaseManager", "addSecurityInfo ");
        LockedDatabase lockedDatabase = LockedDatabase.getInstance(context);
        lockedDatabase.getLockedDataDao().insert(securityData);
    }

    /**
     * Null or empty uuids count as unlocked; otherwise a note is locked exactly when a lock record
     * exists for its data uuid.
     */
    public boolean isLocked(String dataUuid) {
        if (TextUtils.isEmpty(dataUuid)) {
            return false;
        }
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        LockedData lockedData = notesDataHelper.getLockedDataByDataUUId(dataUuid);
        return null != lockedData;
    }


    /**
     * Empty input yields a blank LockedData instead of null, but for other uuids the helper's
     * result is returned as is, which isLocked treats as null when no record matches.
     */
    public LockedData getLockedData(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return new LockedData();
        }
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        return notesDataHelper.getLockedDataByDataUUId(uuid);

    }

    public void unlockData(String uuid) {
        NotePadLog.info("LockedDataBaseManager", " unLockData uuid " + uuid);
        if (!TextUtils.isEmpty(uuid) ) {
            NotesDataHelper notesDataHelper = new NotesDataHelper(context);
            LockedData lockedData = notesDataHelper.getLockedDataByDataUUId(uuid);
            if (lockedData != null) {
                notesDataHelper.deleteLockedData(lockedData);
            }
            // The note is re-saved even when no lock record existed, so a repeated unlock still
            // marks it dirty with a new timestamp.
            Noteable note = notesDataHelper.queryNoteByUuid(uuid, true);
            if (note != null) {
                note.setDirty(true);
                note.setData7("");
                note.setLastModifiedTime(System.currentTimeMillis());
                notesDataHelper.insertOrUpdateNote(note);
            }
        }
    }

    /**
     * Unlike the other lookups this one matches the record's own uuid, not the note's data uuid;
     * the id is forced to 0 before the record is inserted or updated.
     */
    public void insertOrUpdateLockData(LockedData pLockedData) {
        if (pLockedData == null || TextUtils.isEmpty(pLockedData.getUuid())) {
            return;
        }
        pLockedData.setId(0L);
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        LockedData lockedData = notesDataHelper.getLockedDataByLockedUUId(pLockedData.getUuid());
        if (lockedData == null) {
            notesDataHelper.insertLockedData(pLockedData);
        } else {
            notesDataHelper.updateLockedData(pLockedData);
        }
    }

    public void lockData(LockedData lockedData) {
        if (lockedData == null) {
            NotePadLog.error("LockedDataBaseManager", "lockedData is null");
            return;
        }
        NotesDataHelper notesDataHelper = new NotesDataHelper(context);
        // isLocked returns false for an empty data uuid, so such records always take the insert
        // path.
        if (isLocked(lockedData.getDataUuid())) {
            notesDataHelper.updateLockedData(lockedData);
        } else {
            notesDataHelper.insertLockedData(lockedData);
        }
        Noteable note = notesDataHelper.queryNoteByUuid(lockedData.getDataUuid(), true);
        if (note != null) {
            note.setDirty(true);
            note.setLastModifiedTime(System.currentTimeMillis());
            notesDataHelper.insertOrUpdateNote(note);
        }
    }
}
