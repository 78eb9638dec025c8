/*
 * Supplies note lists for the note-select pages by reading the current lock-visibility preference
 * and calling a matching query on the app database's note DAO. Each public query first builds the
 * list of lock-status values to include, then chooses among the thumbnail, text-only, pinned or
 * plain DAO variants from its flags. Every query passes the same trailing arguments 0, -1, 0. No
 * state is kept between calls beyond the context given at construction.
 */
package com.hihonor.notes.noteselect;

import android.content.Context;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityListNote;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class NoteSelectDataHelper {
    /**
     * Used only to read the lock-visibility preference in getLockStatus.
     */
    private Context context;

    public NoteSelectDataHelper(Context context) {
        this.context = context;
    }

    /**
     * Lock status 0 is always included; 1 is added only when scene is not 1 and the preference
     * returns 1. For example, scene 0 with preference 1 gives [0, 1], while scene 1 gives [0]
     * whatever the preference.
     */
    private List<Integer> getLockStatus(int scene) {
        List<Integer> lockStatusList = new ArrayList<>();
        int isShowLocked = LockedPreferenceUtils.getDataShowType(context);
        NotePadLog.info("NoteSelectDataHelper", "getLockStatus isShowLocked:" + isShowLocked);
        lockStatusList.add(0);
        if (scene != 1 && isShowLocked == 1) {
            lockStatusList.add(1);
        }
        return lockStatusList;
    }

    public List<EntityListNote> queryNotes(int scene, boolean isThumbnail) {
        List<Integer> lockStatusList = getLockStatus(scene);
        // The thumbnail flag is checked before scene, so a thumbnail request with scene 1 still
        // gets the thumbnail query, not the text-only one.
        if (isThumbnail) {
            return AppDatabase.getDatabase().noteDao().queryNotesForThumbnail(lockStatusList, 0,-1,0);
        }
        if (scene == 1) {
            return AppDatabase.getDatabase().noteDao().queryTextNotes(lockStatusList, 0,-1,0);
        }
        return AppDatabase.getDatabase().noteDao().queryNotes(lockStatusList, 0,-1,0);
    }

    /**
     * Uses the same lock filter but has no thumbnail or scene branch.
     */
    public List<EntityListNote> queryAllNotes(int scene) {
        List<Integer> lockStatusList = getLockStatus(scene);
        return AppDatabase.getDatabase().noteDao().queryAllNotes(lockStatusList, 0,-1,0);
    }

    public List<EntityListNote> queryNotesWithPin(int scene, boolean isThumbnail) {
        List<Integer> lockStatusList = getLockStatus(scene);
        // Same precedence as queryNotes: thumbnail first, then scene 1 for text notes, otherwise
        // all pinned-aware notes.
        if (isThumbnail) {
            return AppDatabase.getDatabase().noteDao().queryNotesWithPinForThumbnail(lockStatusList, 0,-1,0);
        }
        if (scene == 1) {
            return AppDatabase.getDatabase().noteDao().queryTextNotesWithPin(lockStatusList, 0,-1,0);
        }
        return AppDatabase.getDatabase().noteDao().queryNotesWithPin(lockStatusList, 0,-1,0);
    }

    public List<EntityListNote> queryRecycleNotes(int scene, boolean isThumbnail) {
        List<Integer> lockStatusList = getLockStatus(scene);
        // Both branches call the graffiti-note queries of the DAO, with or without thumbnail data.
        if (isThumbnail) {
            return AppDatabase.getDatabase().noteDao().queryGraffitiNotesForThumbnail(lockStatusList, 0,-1,0);
        }
        return AppDatabase.getDatabase().noteDao().queryGraffitiNotes(lockStatusList, 0,-1,0);
    }

    public List<EntityListNote> queryFilteredNotes(int scene, boolean isThumbnail) {
        List<Integer> lockStatusList = getLockStatus(scene);
        // Both branches call the text-note queries; scene only affects the lock filter here.
        if (isThumbnail) {
            return AppDatabase.getDatabase().noteDao().queryTextNotesForThumbnail(lockStatusList, 0,-1,0);
        }
        return AppDatabase.getDatabase().noteDao().queryTextNotes(lockStatusList, 0,-1,0);
    }
}
