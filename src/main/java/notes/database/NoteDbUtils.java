/*
 * Reads and writes note, folder and task rows through the Room DAOs from
 * AppDatabase.getDatabase(), and guards note reads against SQLiteBlobTooBigException. When a full
 * note row is too large to read, getNote falls back to getPartNote and then fetches the asr,
 * search and html content one column at a time, so one oversized column leaves only that field as
 * syncFrom set it instead of losing the whole note. The insertOrReplace methods first copy id and
 * guid (plus unstructGuid for notes and tasks) from any stored row with the same uuid, so the
 * replacing write keeps them. getRootPathDir maps an attachment's content URI to its storage
 * directory.
 */
package notes.database;

import android.content.Context;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.cloudsync.honor.SyncKeys;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.db.entity.EntityTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logging2.NotePadLog;

public class NoteDbUtils {

    // Loads the note without its large columns first, then reads each large column separately
    private static EntityNote loadFullNote(String uuid, String tag) {
        // Returns null when getPartNote does, so the fill steps never receive a null note. Each
        // fill step catches its own exception, so a failure in one does not stop the others.
        EntityNote fullNote = getPartNote(uuid, tag);
        if (fullNote != null) {
            fillAsrContent(fullNote, tag);
            fillSearchContent(fullNote, tag);
            fillHtmlContent(fullNote, tag);
        }
        return fullNote;
    }

    /**
     * Tries one full-row query first, and only SQLiteBlobTooBigException switches to loadFullNote.
     * Other exceptions propagate, and a null from the DAO for an unknown uuid is returned
     * unchanged.
     */
    public static EntityNote getNote(String noteUuid, String tag) {
        try {
            return AppDatabase.getDatabase().noteDao().getNoteByUuid(noteUuid);
        } catch (SQLiteBlobTooBigException e) {
            NotePadLog.error(tag, noteUuid + ", getNoteByUuid SQLiteBlobTooBigException: "
                    + e.getMessage());
            EntityNote fullNote = loadFullNote(noteUuid, tag);
            if (fullNote == null) {
                NotePadLog.error(tag, "get part note fail: " + noteUuid);
            }
            return fullNote;
        }
    }

    /**
     * Returns null for a null or empty uuid, when no row matches, or when even the partial query
     * throws SQLiteBlobTooBigException. Otherwise it copies the partial row into a new EntityNote
     * through syncFrom.
     */
    public static EntityNote getPartNote(String noteUuid, String tag) {
        if (!TextUtils.isEmpty(noteUuid)) {
            try {
                EntityPartNote partNote = AppDatabase.getDatabase().noteDao()
                        .getPartNoteByUuid(noteUuid);
                if (partNote != null) {
                    EntityNote entityNote = new EntityNote();
                    entityNote.syncFrom(partNote);
                    return entityNote;
                }
            } catch (SQLiteBlobTooBigException e) {
                NotePadLog.error(tag, "get part note exception: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns null only when context is null. An empty uuid, a missing attachment row, an empty
     * contentUri or parentUuid, or a contentUri matching none of the patterns all give the temp
     * directory under the app's data dir.
     */
    public static String getRootPathDir(String attachUuid, Context context, String tag) {
        if (context == null) {
            NotePadLog.error(tag, "getRootPathDir context is null ,uuid =" + attachUuid);
            return null;
        }
        String defaultPath = context.getApplicationInfo().dataDir + File.separator
                + SyncKeys.tempDirKey;
        if (TextUtils.isEmpty(attachUuid)) {
            NotePadLog.warn(tag, "attachUuid is empty");
            return defaultPath;
        }
        EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(
                attachUuid);
        if (entityAttach != null && !TextUtils.isEmpty(entityAttach.contentUri)
                && !TextUtils.isEmpty(entityAttach.parentUuid)) {
            // The /notes/common/ test must come before /notes/ because any URI containing the
            // first also contains the second; otherwise .../notes/common/a.jpg would map to the
            // notes dir plus parentUuid. Common attachments share one directory, with no
            // parentUuid subfolder.
            if (entityAttach.contentUri.contains("/notes/common/")) {
                return NotesUtils.getCommonNotesDir(context).getPath();
            } else if (entityAttach.contentUri.contains("/notes/")) {
                return NotesUtils.getNotesDir(context) + File.separator + entityAttach.parentUuid;
            } else if (entityAttach.contentUri.contains("/tasks/")) {
                return NotesUtils.getTasksDir(context) + File.separator + entityAttach.parentUuid;
            } else {
                NotePadLog.error(tag, "can not judge current attachment is note or task");
                return defaultPath;
            }
        } else {
            NotePadLog.warn(tag, "entityAttach is null");
            return defaultPath;
        }
    }

    /**
     * The static synchronized methods share the class lock, so the lookup-then-write of one call
     * never interleaves with that of another insert method here. For folders, only guid is carried
     * over from the stored row.
     */
    public static synchronized long[] insertOrReplaceFolders(List<EntityFolder> entityFolderSet) {
        if (entityFolderSet == null) {
            return new long[0];
        }
        Iterator<EntityFolder> iterator = entityFolderSet.iterator();
        while (iterator.hasNext()) {
            EntityFolder entityFolder = iterator.next();
            if (entityFolder == null) {
                continue;
            }
            EntityFolder folder = AppDatabase.getDatabase().folderDao()
                    .getFolderByUuid(entityFolder.uuid);
            if (folder != null) {
                entityFolder.guid = folder.guid;
            }
        }
        return AppDatabase.getDatabase().folderDao().insertFolderList(entityFolderSet);
    }

    /**
     * Looks each note up through getNote, so a stored row that is too large still yields its id
     * and guids through the partial-note fallback. The set is passed on as a new ArrayList.
     */
    public static synchronized long[] insertOrReplaceNotes(Set<EntityNote> entityNoteSet) {
        if (entityNoteSet == null) {
            return new long[0];
        }
        for (EntityNote entityNote : entityNoteSet) {
            if (entityNote == null) {
                continue;
            }
            EntityNote dbNote = getNote(entityNote.uuid, "insertOrReplaceOneNote");
            if (dbNote != null) {
                entityNote.id = dbNote.id;
                entityNote.guid = dbNote.guid;
                entityNote.unstructGuid = dbNote.unstructGuid;
            }
        }
        return AppDatabase.getDatabase().noteDao().insertNotes(new ArrayList<>(entityNoteSet));
    }

    /**
     * Carries over the same fields as for notes, but the task lookup calls the DAO directly with
     * no fallback, so any exception it throws reaches the caller.
     */
    public static synchronized long[] insertOrReplaceTasks(List<EntityTask> entityTaskSet) {
        if (entityTaskSet == null) {
            return new long[0];
        }
        for (EntityTask entityTask : entityTaskSet) {
            if (entityTask == null) {
                continue;
            }
            EntityTask dbTask = AppDatabase.getDatabase().taskDao().getTaskByUuid(entityTask.uuid);
            if (dbTask != null) {
                entityTask.id = dbTask.id;
                entityTask.guid = dbTask.guid;
                entityTask.unstructGuid = dbTask.unstructGuid;
            }
        }
        return AppDatabase.getDatabase().taskDao().insertTasks(entityTaskSet);
    }

    /**
     * Returns -1 for a null folder without touching the database; otherwise it returns whatever
     * insertFolder returns.
     */
    public static synchronized long insertOrReplaceFolder(EntityFolder entityFolder) {
        if (entityFolder == null) {
            return -1;
        }
        EntityFolder folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(
                entityFolder.uuid);
        if (folder != null) {
            entityFolder.guid = folder.guid;
        }
        return AppDatabase.getDatabase().folderDao().insertFolder(entityFolder);
    }

    /**
     * Returns -1 for null; otherwise id, guid and unstructGuid come from the stored note when one
     * exists, overriding the caller's values before insertOrReplace.
     */
    public static synchronized long insertOrReplaceNote(EntityNote entityNote) {
        if (entityNote == null) {
            return -1;
        }
        EntityNote dbNote = getNote(entityNote.uuid, "insertOrReplaceOneNote");
        if (dbNote != null) {
            entityNote.id = dbNote.id;
            entityNote.guid = dbNote.guid;
            entityNote.unstructGuid = dbNote.unstructGuid;
        }

        return AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
    }

    /**
     * Each fill method logs and swallows the exception, leaving the field as syncFrom set it, so
     * loadFullNote goes on to the next column.
     */
    private static void fillAsrContent(EntityNote note, String tag) {
        try {
            note.asrContent = AppDatabase.getDatabase().noteDao().getAsrContent(note.uuid);
        } catch (SQLiteBlobTooBigException e) {
            NotePadLog.error(tag, "uuid: " + note.uuid + ", time: " + note.modifyTime
                    + ", create: " + note.createTime + " , get AsrContent fail:" + e.getMessage());
        }
    }

    private static void fillHtmlContent(EntityNote note, String tag) {
        try {
            note.htmlContent = AppDatabase.getDatabase().noteDao().getHtmlContent(note.uuid);
        } catch (SQLiteBlobTooBigException e) {
            NotePadLog.error(tag, "uuid: " + note.uuid + ", time: " + note.modifyTime
                    + ", create: " + note.createTime + " , get htmlContent fail:" + e.getMessage());
        }
    }

    private static void fillSearchContent(EntityNote note, String tag) {
        try {
            note.searchContent = AppDatabase.getDatabase().noteDao().getNoteSearchText(note.uuid);
        } catch (SQLiteBlobTooBigException e) {
            NotePadLog.error(tag, "uuid: " + note.uuid + ", time: " + note.modifyTime
                    + ", create: " + note.createTime + " , get SearchContent fail:"
                    + e.getMessage());
        }
    }
}
