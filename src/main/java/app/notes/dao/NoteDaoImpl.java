/*
 * Serves every read and write of the note table, plus the few reads of the folder, account and
 * attachment tables that note queries join or look into. Most methods pass a SQL string and their
 * arguments to DaoQuery. They pick list, first, strings, count or update by the shape of the
 * result, and row results also take one of the private cursor converters that fills the matching
 * entity type. Whole-entity writes go instead through the two Room adapters built in the
 * constructor: the insert adapter writes a fixed column list, and the update adapter finds its row
 * by _id. The helpers near the end (__cardNotes, __search, __listNotes, __notes) assemble SQL
 * shapes that many methods share, and __withThumbnails adds a second pass over attachment rows.
 * Arguments are handed over in the order their "?" appear in the SQL, which is not always the
 * order of the method's parameters.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudLargeNoteBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteHistoryBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.db.entity.EntityCheckedNote;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityListNoteForSearch;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.db.entity.EntityWithContentListNote;
import com.hihonor.notes.reminder.NoteAlertRelationBean;
import com.hihonor.notes.search.magicsearch.SearchCategoryBean;
import com.hihonor.notes.search.magicsearch.SearchEntityListNote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import dbutil.CursorColumns;
import dbutil.DbUtil;

/**
 * Room data-access object for the `note` table. Queries take every value as a bound argument;
 * list arguments are expanded to one placeholder each. Every write runs in its own transaction on
 * the calling thread. "Deleted" notes are those with delete_flag = 1 (kept for the recycle bin),
 * "locked" notes those with lock_status = 1, and a note is waiting for sync while dirty = 1.
 */
public final class NoteDaoImpl implements NoteDao {
  /**
   * The database that every query and adapter here runs against; DaoQuery receives it with each
   * call and makes its transaction check on it before any statement runs.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole EntityNote rows with INSERT OR REPLACE; insertNotes and insertOrReplace use it,
   * each inside a transaction of its own.
   */
  private final EntityInsertionAdapter<EntityNote> __insertionAdapterOfEntityNote;

  /**
   * Rewrites every column of the row whose _id equals the entity's id. update, updateNotesBatch,
   * updateNoteEntityFlags and replaceNoteEntity all go through it, so each of them writes the full
   * entity, not only the fields their names mention.
   */
  private final EntityDeletionOrUpdateAdapter<EntityNote> __updateAdapterOfEntityNote;

  /**
   * Builds both adapters once per DAO. Room prepares their statements from createQuery and fills
   * them through bind, so each bind body has to follow its own column list position by position.
   */
  public NoteDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityNote = new EntityInsertionAdapter<EntityNote>(__db) {
      @Override
      public String createQuery() {
        // Lists 48 columns and 48 placeholders. The 46th, for _id, is wrapped in nullif(?, 0), so
        // an entity whose id is 0 stores NULL in _id rather than 0, while any other id is written
        // as given. OR REPLACE makes a row that clashes on a unique key be replaced instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `note` (`uuid`,`title`,`guid`,`folder_uuid`,`account_uuid`,`summary`,`favorite`,`type`,`has_attachment`,`default_note`,`unstruct_guid`,`dirty`,`delete_flag`,`create_time`,`modify_time`,`delete_time`,`first_attach_uuid`,`lock_status`,`description`,`is_top`,`html_content`,`html_content_uuid`,`search_content`,`has_todo`,`has_record`,`background`,`handwrite_background`,`title_type`,`readonly`,`max_version`,`label_uuid`,`relate_note_uuid`,`lock_security_uuid`,`lock_version`,`asr_content`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`,`_id`,`note_description`,`coordinate_y`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final EntityNote value) {
        // Each String field binds NULL when it is null and its text otherwise, so a null field
        // becomes SQL NULL in the row; the int and long fields below have no null case and are
        // bound directly.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.guid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.guid);
        }
        if (value.folderUuid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.folderUuid);
        }
        if (value.accountUuid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.accountUuid);
        }
        if (value.summary == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.summary);
        }
        // Primitive fields cannot be null, so a field that was never set reaches its column as 0;
        // favorite, type and has_attachment are stored as the plain numbers the entity holds.
        stmt.bindLong(7, value.favorite);
        stmt.bindLong(8, value.type);
        stmt.bindLong(9, value.hasAttach);
        if (value.defaultNote == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.defaultNote);
        }
        if (value.unstructGuid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unstructGuid);
        }
        // dirty and delete_flag are bound from the entity as they are, so an insert keeps whatever
        // sync and delete state the caller set; nothing here forces dirty to 1.
        stmt.bindLong(12, value.dirty);
        stmt.bindLong(13, value.deleteFlag);
        // Times are bound as longs exactly as kept in the entity; the queries below compare and
        // sort them numerically, and the SQLite-stamped overload of updateModifiedTimeAndDirty
        // writes modify_time in milliseconds.
        stmt.bindLong(14, value.createTime);
        stmt.bindLong(15, value.modifyTime);
        stmt.bindLong(16, value.deleteTime);
        if (value.firstAttachUuid == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.firstAttachUuid);
        }
        stmt.bindLong(18, value.lockStatus);
        if (value.description == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.description);
        }
        stmt.bindLong(20, value.isTop);
        if (value.htmlContent == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.htmlContent);
        }
        if (value.htmlContentUuid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.htmlContentUuid);
        }
        if (value.searchContent == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.searchContent);
        }
        stmt.bindLong(24, value.hasTodo);
        stmt.bindLong(25, value.hasRecord);
        stmt.bindLong(26, value.background);
        stmt.bindLong(27, value.handwriteBackground);
        if (value.titleType == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.titleType);
        }
        stmt.bindLong(29, value.readonly);
        stmt.bindLong(30, value.maxVersion);
        if (value.labelUuid == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.labelUuid);
        }
        if (value.relateNoteUuid == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.relateNoteUuid);
        }
        if (value.lockSecurityUuid == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.lockSecurityUuid);
        }
        stmt.bindLong(34, value.lockVersion);
        if (value.asrContent == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.asrContent);
        }
        if (value.data1 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.data1);
        }
        if (value.data2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.data2);
        }
        if (value.data3 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.data3);
        }
        if (value.data4 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.data4);
        }
        if (value.data5 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.data5);
        }
        if (value.data6 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.data6);
        }
        if (value.data7 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.data7);
        }
        if (value.data8 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.data8);
        }
        if (value.data9 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.data9);
        }
        if (value.data10 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.data10);
        }
        // Index 46 is the _id placeholder that nullif wraps, so binding an id of 0 here leaves _id
        // NULL in the inserted row, and any non-zero id is written unchanged.
        stmt.bindLong(46, value.id);
        if (value.noteDescription == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.noteDescription);
        }
        // coordinate_y is the last of the 48 columns; a column added to createQuery needs its bind
        // at the matching position in this body and in the update body.
        stmt.bindLong(48, value.coordinateY);
      }
    };
    this.__updateAdapterOfEntityNote = new EntityDeletionOrUpdateAdapter<EntityNote>(__db) {
      @Override
      public String createQuery() {
        // Sets all 48 columns and finds the row by _id through a 49th placeholder. The uuid is one
        // of the columns written, so an entity can change a row's uuid but is never matched by it.
        // OR ABORT makes a constraint clash fail this statement rather than replace another row.
        return "UPDATE OR ABORT `note` SET `uuid` = ?,`title` = ?,`guid` = ?,`folder_uuid` = ?,`account_uuid` = ?,`summary` = ?,`favorite` = ?,`type` = ?,`has_attachment` = ?,`default_note` = ?,`unstruct_guid` = ?,`dirty` = ?,`delete_flag` = ?,`create_time` = ?,`modify_time` = ?,`delete_time` = ?,`first_attach_uuid` = ?,`lock_status` = ?,`description` = ?,`is_top` = ?,`html_content` = ?,`html_content_uuid` = ?,`search_content` = ?,`has_todo` = ?,`has_record` = ?,`background` = ?,`handwrite_background` = ?,`title_type` = ?,`readonly` = ?,`max_version` = ?,`label_uuid` = ?,`relate_note_uuid` = ?,`lock_security_uuid` = ?,`lock_version` = ?,`asr_content` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ?,`_id` = ?,`note_description` = ?,`coordinate_y` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final EntityNote value) {
        // Binds the same 48 values at the same indexes as the insert adapter, so a change to one
        // bind body has to be made in the other as well.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.guid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.guid);
        }
        if (value.folderUuid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.folderUuid);
        }
        if (value.accountUuid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.accountUuid);
        }
        if (value.summary == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.summary);
        }
        stmt.bindLong(7, value.favorite);
        stmt.bindLong(8, value.type);
        stmt.bindLong(9, value.hasAttach);
        if (value.defaultNote == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.defaultNote);
        }
        if (value.unstructGuid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.unstructGuid);
        }
        stmt.bindLong(12, value.dirty);
        stmt.bindLong(13, value.deleteFlag);
        stmt.bindLong(14, value.createTime);
        stmt.bindLong(15, value.modifyTime);
        stmt.bindLong(16, value.deleteTime);
        if (value.firstAttachUuid == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.firstAttachUuid);
        }
        stmt.bindLong(18, value.lockStatus);
        if (value.description == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.description);
        }
        stmt.bindLong(20, value.isTop);
        if (value.htmlContent == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.htmlContent);
        }
        if (value.htmlContentUuid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.htmlContentUuid);
        }
        if (value.searchContent == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.searchContent);
        }
        stmt.bindLong(24, value.hasTodo);
        stmt.bindLong(25, value.hasRecord);
        stmt.bindLong(26, value.background);
        stmt.bindLong(27, value.handwriteBackground);
        if (value.titleType == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.titleType);
        }
        stmt.bindLong(29, value.readonly);
        stmt.bindLong(30, value.maxVersion);
        if (value.labelUuid == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.labelUuid);
        }
        if (value.relateNoteUuid == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.relateNoteUuid);
        }
        if (value.lockSecurityUuid == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.lockSecurityUuid);
        }
        stmt.bindLong(34, value.lockVersion);
        if (value.asrContent == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.asrContent);
        }
        if (value.data1 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.data1);
        }
        if (value.data2 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.data2);
        }
        if (value.data3 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.data3);
        }
        if (value.data4 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.data4);
        }
        if (value.data5 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.data5);
        }
        if (value.data6 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.data6);
        }
        if (value.data7 == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.data7);
        }
        if (value.data8 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.data8);
        }
        if (value.data9 == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.data9);
        }
        if (value.data10 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.data10);
        }
        // Unlike the insert, _id is bound here as given, with no nullif, so the SET part writes
        // the id back unchanged.
        stmt.bindLong(46, value.id);
        if (value.noteDescription == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.noteDescription);
        }
        stmt.bindLong(48, value.coordinateY);
        // The 49th placeholder, the WHERE _id, takes the same id. The row is found by id alone: an
        // entity whose id was never read from the database still holds 0 and matches only a row
        // whose _id is 0, and handle then reports the rows it changed.
        stmt.bindLong(49, value.id);
      }
    };
  }

  /**
   * No type converters are needed: every column maps to a String, an int or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<String> getAllNoteUuids() {
    // Every note, deleted or not; there is no ORDER BY, so callers must not rely on any order.
    return DaoQuery.strings(__db, "SELECT uuid FROM note");
  }

  @Override
  public int countNotesByPathAndUuid(final String path, final String uuid) {
    // Counts rows that match both the folder and the uuid. A null argument binds NULL, and "=
    // NULL" is never true in SQL, so a null path or uuid always gives 0.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE folder_uuid = ? AND uuid = ?", path, uuid);
  }

  @Override
  public void deleteNoteByUuid(final String uuid) {
    // Removes the row outright, unlike markNoteDeleted, which only sets delete_flag and keeps the
    // row. The row count that DaoQuery.update returns is dropped here.
    DaoQuery.update(__db, "DELETE FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByUuidAndTypes(final String noteUuid) {
    // Filters by uuid only; there is no type condition, deleted rows are included, and the rows
    // pass through the EntityListNote converter.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public CloudNoteHistoryBean getNoteHistoryBean(final String uuid) {
    // Reads only five columns, so the converter leaves every other field of the bean at its
    // default; DaoQuery.first adds LIMIT 1 and returns null when no row has this uuid.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteHistoryBean,
        "SELECT uuid, dirty, data3, guid, modify_time FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public int countAllNotes() {
    // Counts every row, including those marked deleted; countAllNotesTotal is the variant that
    // skips them.
    return DaoQuery.count(__db, "SELECT count(*) FROM note");
  }

  @Override
  public int countNotesSync() {
    // The same count as countPendingNotes and countDirtyNotes: rows with dirty = 1, whatever their
    // delete flag.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1");
  }

  @Override
  public List<EntityListNote> getListNotesModifiedAfter(final long time, final String folderUuid, final List<Integer> noteType, final int offset, final int limit) {
    // Arguments follow the placeholder order, not the parameter order: time, folderUuid, the
    // noteType list (expanded by DaoQuery.bind into one placeholder per type), then limit before
    // offset because the SQL reads LIMIT ? OFFSET ?. For example, noteType [1, 2] with limit 20
    // and offset 40 binds time, folderUuid, 1, 2, 20, 40 and returns rows 41 to 60 of the sorted
    // result.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND modify_time > ? AND folder_uuid = ? AND type IN (?) "
        + "ORDER BY is_top DESC, modify_time DESC LIMIT ? OFFSET ?",
        time, folderUuid, noteType, limit, offset);
  }

  @Override
  public int countAllNotesByTypes(final List<Integer> noteType) {
    // Counts across all delete flags. A type list of [0, 3] becomes type IN (?, ?), with 0 and 3
    // bound in list order.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE type IN (?)", noteType);
  }

  @Override
  public void updateNoteTitle(final String uuid, final String title) {
    // Changes only the title. dirty keeps its value, so unlike updateNoteTitleAndTime this edit
    // alone does not set dirty = 1.
    DaoQuery.update(__db, "UPDATE note SET title = ? WHERE uuid = ?", title, uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByTypeForCloud(final int status) {
    // The status parameter is compared with dirty, not with a type, and deleted rows are included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE dirty = ?", status);
  }

  @Override
  public String getNoteTitle(final String noteUuid) {
    // Returns null both when no row matches and when the title is NULL: first returns null on no
    // row, and string0 maps a NULL column to null.
    return DaoQuery.string(__db, "SELECT title FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public List<String> getNoteUuidsInOrder() {
    // All rows, deleted ones included, newest modification first.
    return DaoQuery.strings(__db, "SELECT uuid FROM note ORDER BY modify_time DESC");
  }

  @Override
  public List<EntityListNote> getListNotesByFolderType(final int folderType) {
    // Selects notes through the folder table: only notes whose folder row has the given type. A
    // NULL folder_uuid never matches, since NULL IN (...) is not true.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND folder_uuid IN (SELECT uuid FROM folder WHERE type "
        + "= ?) ORDER BY is_top DESC, modify_time DESC",
        folderType);
  }

  @Override
  public int countNotesByTypesSync(final List<Integer> noteType) {
    // Counts dirty notes of the listed types across all delete flags; the dirty test is fixed in
    // the SQL, so only the list is bound.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1 AND type IN (?)", noteType);
  }

  @Override
  public List<EntityCheckedNote> getCheckedNotes() {
    // Only uuid and type are selected, and the converter sets fields only for the columns it finds
    // by name.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityCheckedNote,
        "SELECT uuid, type FROM note WHERE delete_flag = 0");
  }

  @Override
  public void updateNotesStatus(final List<String> noteUuids, final int noteStatus) {
    // noteStatus goes into delete_flag and dirty is forced to 1 for every listed uuid; noteStatus
    // binds first, then the expanded uuid list.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = ?, dirty = 1 WHERE uuid IN (?)", noteStatus, noteUuids);
  }

  @Override
  public void updateNotesParent(final String parentId, final int type) {
    // Moves every note of this type, across all folders and delete flags, into parentId and marks
    // each one dirty.
    DaoQuery.update(__db, "UPDATE note SET folder_uuid = ?, dirty = 1 WHERE type = ?", parentId, type);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByParentAndTime(final int type, final String folderUuid, final String keyword) {
    // title LIKE '%' || ? || '%' builds the pattern in SQL, so the keyword is matched anywhere in
    // the title or search text. A % or _ inside the keyword still acts as a LIKE wildcard,
    // SQLite's LIKE ignores case for ASCII letters, and a null keyword makes the whole pattern
    // NULL and matches nothing. The keyword is bound twice, once for each LIKE.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public void updateNoteTitleAndTime(final String uuid, final String title, final long time) {
    // Sets title and modify_time together and marks the note dirty, all in one statement.
    DaoQuery.update(__db, "UPDATE note SET title = ?, modify_time = ?, dirty = 1 WHERE uuid = ?", title, time, uuid);
  }

  @Override
  public List<String> getDirtyNoteUuids() {
    // Uuids of notes with dirty = 1, deleted ones included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE dirty = 1");
  }

  @Override
  public List<String> getNoteUuidsByUuids(final List<String> uuids) {
    // Returns those of the given uuids that exist as rows; with no ORDER BY, the result does not
    // follow the input order.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public void updateNoteAlertRelation(final String noteUuid, final int noteType, final int status) {
    // Writes noteType into type and status into dirty for one uuid; the caller supplies the dirty
    // value, so this call can also clear it.
    DaoQuery.update(__db, "UPDATE note SET type = ?, dirty = ? WHERE uuid = ?", noteType, status, noteUuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypeAndTime(final int type, final String folderUuid, final String keyword) {
    // The same filter as getNotesWithContentByParentAndTime, but sorted by type before modify time
    // and with no pinning. Because type is fixed by the first argument, the order is in effect
    // newest first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY type, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByParentAndTimeLimit(final int type, final String folderUuid, final String keyword, final List<Integer> noteType) {
    // The note must have the exact type given and also a type in noteType, so a type outside the
    // list yields nothing. Bind order: type, folderUuid, keyword, keyword, then the expanded list.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND type IN (?) ORDER BY is_top DESC, "
        + "modify_time DESC",
        type, folderUuid, keyword, keyword, noteType);
  }

  @Override
  public List<EntityListNote> getListNotesByParentAndTime(final int noteType, final long nowTime) {
    // modify_time <= nowTime keeps notes modified up to and including that instant.
    // getListNotesAfterTime takes the strictly later ones, so the two split the notes of a type at
    // one time with no overlap.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND modify_time <= ? ORDER BY is_top DESC, "
        + "modify_time DESC",
        noteType, nowTime);
  }

  @Override
  public List<EntityNote> getNotesByFolderAndType(final String noteParentUuid, final int type) {
    // Full EntityNote rows of one folder and type, deleted ones included, in no set order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE folder_uuid = ? AND type = ?", noteParentUuid, type);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentPaged(final int type, final List<Integer> noteType, final String folderUuid, final String keyword, final int offset, final int limit) {
    // Bind order: type, the expanded noteType, folderUuid, the keyword twice, then limit and
    // offset. Offset 0 with limit 30 gives the first 30 matches, pinned first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? AND "
        + "(title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, "
        + "modify_time DESC LIMIT ? OFFSET ?",
        type, noteType, folderUuid, keyword, keyword, limit, offset);
  }

  @Override
  public int countNotesByFolder(final String folderUuid) {
    // Counts non-deleted notes in the folder; countNotesByParentUuid counts deleted ones too.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND folder_uuid = ?", folderUuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentSorted(final int type, final String folderUuid, final String keyword) {
    // The same SQL as getNotesWithContentByParentAndTime and getNotesWithContentBySort.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityListNote> getListNotesByStatus(final List<Integer> noteType, final int status) {
    // status is compared with dirty; only non-deleted notes of the listed types are returned.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND dirty = ? ORDER BY is_top DESC, "
        + "modify_time DESC",
        noteType, status);
  }

  @Override
  public int countNotesByParentUuid(final String parentUuid) {
    // Counts every row in the folder, deleted ones included.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE folder_uuid = ?", parentUuid);
  }

  @Override
  public List<String> getDeletedNoteUuids() {
    // Uuids of all rows with delete_flag = 1.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 1");
  }

  @Override
  public List<EntityListNote> getListNotesAfterTime(final int noteType, final long time) {
    // modify_time strictly greater than time; a note modified exactly at time is left to
    // getListNotesByParentAndTime.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND modify_time > ? ORDER BY is_top DESC, "
        + "modify_time DESC",
        noteType, time);
  }

  @Override
  public void updateNoteColor(final String uuid, final int color) {
    // Stores color in the background column and marks the note dirty.
    DaoQuery.update(__db, "UPDATE note SET background = ?, dirty = 1 WHERE uuid = ?", color, uuid);
  }

  @Override
  public List<SearchCategoryBean> getSearchCategories(final List<String> noteUuids) {
    // Reads six columns for the listed uuids; uuids that have no row are simply missing from the
    // result.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_search_magicsearch_SearchCategoryBean,
        "SELECT delete_flag, favorite, is_top, lock_status, modify_time, uuid FROM note WHERE uuid IN (?)", noteUuids);
  }

  @Override
  public List<EntityListNote> getListNotesByUuidsAndFolder(final List<String> uuids, final String folderUuid) {
    // The listed notes that sit in the folder, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE uuid IN (?) AND folder_uuid = ?", uuids, folderUuid);
  }

  @Override
  public List<EntityListNote> getListNotesForCloud(final List<Integer> noteType, final int status) {
    // Filters on type and dirty only, so deleted notes are returned as well.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE type IN (?) AND dirty = ?", noteType, status);
  }

  @Override
  public int countNotesByUuid(final String uuid) {
    // Counts rows with this uuid across all delete flags.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public EntityNote getNoteByFolderAndUuid(final String folderUuid, final String uuid) {
    // The same SQL as getNoteByParentAndUuid; first returns the first row, or null when none
    // matches.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE folder_uuid = ? AND uuid = ?", folderUuid, uuid);
  }

  @Override
  public List<EntityListNote> getListNotesPaged(final List<Integer> noteType, final int limit) {
    // A first page only: limit with no offset, pinned first, then newest modification.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) ORDER BY is_top DESC, modify_time DESC "
        + "LIMIT ?",
        noteType, limit);
  }

  @Override
  public List<String> getNoteParentUuids(final List<String> uuids) {
    // DISTINCT collapses notes sharing a folder into one entry; a NULL folder_uuid appears as one
    // null element, since string0 returns null for NULL.
    return DaoQuery.strings(__db, "SELECT DISTINCT folder_uuid FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public List<String> getNoteUuidsByParentUuid(final String parentUuid) {
    // Every note in the folder, whatever its delete flag.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE folder_uuid = ?", parentUuid);
  }

  @Override
  public void markNotesDeleted(final List<String> uuids) {
    // Leaves delete_time untouched, unlike markDeleted and updateNotesStatusAndTime, which also
    // stamp it.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = 1, dirty = 1 WHERE uuid IN (?)", uuids);
  }

  @Override
  public int updateNotesBatch(final List<EntityNote> notes) {
    // Room's check that this blocking write is not being made from inside a suspending
    // transaction; every entity write here runs it before opening a transaction of its own.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the _id-keyed update once for each entity and sums the rows changed;
      // an entity whose id matches no row adds 0.
      _total += __updateAdapterOfEntityNote.handleMultiple(notes);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // endTransaction commits only when setTransactionSuccessful has run, so an exception on any
      // entity rolls back the updates already made for the ones before it.
      __db.endTransaction();
    }
  }

  @Override
  public List<CloudNoteTagBean> getNoteTagBeansByUuids(final List<String> uuids) {
    // Four columns of the listed notes, for sync comparison; deleted notes are included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean,
        "SELECT uuid, dirty, has_attachment, modify_time FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public int countNotesByType(final String noteUuid, final List<Integer> noteType) {
    // Counts rows with this uuid whose type is in the list; the uuid binds before the expanded
    // list.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid = ? AND type IN (?)", noteUuid, noteType);
  }

  @Override
  public List<String> getAllNoteFolderUuids(final List<Integer> noteType) {
    // Distinct folders that hold a note of the listed types; a null entry stands for notes with a
    // NULL folder.
    return DaoQuery.strings(__db, "SELECT DISTINCT folder_uuid FROM note WHERE type IN (?)", noteType);
  }

  @Override
  public List<String> getLockedNoteUuids() {
    // Locked notes, deleted ones included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE lock_status = 1");
  }

  @Override
  public int countNotesByFolderAndTitle(final String folderUuid, final String title) {
    // Counts non-deleted notes in the folder whose title equals the given one; a null title gives
    // 0.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND folder_uuid = ? AND title = ?", folderUuid, title);
  }

  @Override
  public List<EntityListNote> getListNotesByTypesSorted(final List<Integer> noteType, final int sortOrder) {
    // sortOrder 1 orders by create time and any other value by modify time, both after pinned
    // notes. The list placeholders come first, then sortOrder, as in the SQL.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) ORDER BY is_top DESC, CASE WHEN ? = 1 "
        + "THEN create_time ELSE modify_time END DESC",
        noteType, sortOrder);
  }

  @Override
  public List<String> getAlertNoteUuids() {
    // A note counts as having an alert when data3 holds a non-empty string, so NULL and '' both
    // mean none; deleted notes are included here.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE data3 IS NOT NULL AND data3 != ''");
  }

  @Override
  public int countPendingNotes() {
    // The same count as countNotesSync and countDirtyNotes.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1");
  }

  @Override
  public EntityNote getNoteByParentAndUuid(final String parentUuid, final String uuid) {
    // The same SQL as getNoteByFolderAndUuid.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE folder_uuid = ? AND uuid = ?", parentUuid, uuid);
  }

  @Override
  public int countNotesByTitle(final String title) {
    // Counts non-deleted notes whose title equals the given one exactly.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND title = ?", title);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypesPaged(final int type, final List<Integer> noteType, final String folderUuid, final String keyword, final int offset, final int limit) {
    // Like getNotesWithContentPaged but ordered by create time after pinned notes.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? AND "
        + "(title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, "
        + "create_time DESC LIMIT ? OFFSET ?",
        type, noteType, folderUuid, keyword, keyword, limit, offset);
  }

  @Override
  public List<String> getNoteUuidsByTypeList(final List<String> uuids) {
    // Keeps the listed uuids whose notes are not deleted; no type is tested.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE uuid IN (?) AND delete_flag = 0", uuids);
  }

  @Override
  public NoteAlertRelationBean getNoteAlertRelation(final String noteUuid) {
    // Three columns of one note; null when no row has this uuid.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_reminder_NoteAlertRelationBean,
        "SELECT uuid, data3, modify_time FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public void markNoteDeleted(final String uuid) {
    // Sets delete_flag and dirty for one uuid; delete_time is not changed.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = 1, dirty = 1 WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByTypesAll(final List<Integer> noteTypes) {
    // All rows of the listed types, deleted ones included, in no set order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE type IN (?)", noteTypes);
  }

  @Override
  public int countNotesByTypes(final List<Integer> noteType) {
    // Counts non-deleted notes of the listed types.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND type IN (?)", noteType);
  }

  @Override
  public void clearNoteAlerts(final List<String> uuids, final int status) {
    // Clears data3, the alert marker, for the listed notes and writes status into dirty; status
    // binds first, before the expanded uuids.
    DaoQuery.update(__db, "UPDATE note SET data3 = NULL, dirty = ? WHERE uuid IN (?)", status, uuids);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByParentAndTypes(final int type, final String folderUuid, final String keyword, final List<Integer> noteType) {
    // The same SQL and argument order as getNotesWithContentByParentAndTimeLimit.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND type IN (?) ORDER BY is_top DESC, "
        + "modify_time DESC",
        type, folderUuid, keyword, keyword, noteType);
  }

  @Override
  public List<EntityListNote> getListNotesByStatusAndTypes(final int status, final List<Integer> noteType) {
    // status is compared with delete_flag here, so 1 lists deleted notes and 0 the others.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND type IN (?) ORDER BY is_top DESC, modify_time DESC",
        status, noteType);
  }

  @Override
  public List<String> getTopNoteUuids() {
    // Pinned notes, deleted ones included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE is_top = 1");
  }

  @Override
  public String getNoteFolderUuid(final String uuid) {
    // null when the uuid has no row or its folder_uuid is NULL.
    return DaoQuery.string(__db, "SELECT folder_uuid FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityNote> getAllNotes() {
    // Every row as a full entity, html content included, so the result can be large.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note");
  }

  @Override
  public List<EntityListNote> getListNotesByTypeAndTime(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Non-deleted notes of the listed types modified strictly after time, pinned first, paged by
    // limit and offset in that order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time > ? ORDER BY is_top "
        + "DESC, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public int countDirtyNotes() {
    // Rows with dirty = 1 across all delete flags.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1");
  }

  @Override
  public List<EntityNote> getNotesByUuids(final String[] uuids) {
    // The (Object) cast keeps the String[] as a single argument. Without it Java would pass the
    // array itself as the varargs array, each uuid would become its own argument, and the single
    // IN (?) would take only the first uuid. With the cast, DaoQuery.bind sees an Object[] and
    // expands it, for example three uuids into IN (?, ?, ?).
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid IN (?)", (Object) uuids);
  }

  @Override
  public LiveData<List<CloudNoteTagBean>> getNoteTagBeansLiveData() {
    // The statement is acquired once, with no arguments, and reused on every run of the callable;
    // it is released in the callable's finalize, when the garbage collector reclaims it, not when
    // the LiveData loses its observers.
    final String _sql = "SELECT uuid, dirty, has_attachment, modify_time FROM note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs call whenever the note table is reported changed while the LiveData is
    // observed; false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"note"}, false, new Callable<List<CloudNoteTagBean>>() {
      @Override
      public List<CloudNoteTagBean> call() {
        // Queries the shared statement directly rather than through DaoQuery, because
        // DaoQuery.list releases its query after one use.
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
          final List<CloudNoteTagBean> _result = new ArrayList<CloudNoteTagBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean(_cursor));
          }
          return _result;
        } finally {
          // Only the cursor is closed; the statement must survive for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentAfterTime(final int type, final String folderUuid, final String keyword, final long time) {
    // Keyword search in one folder and type, limited to notes modified strictly after time.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND modify_time > ? ORDER BY is_top DESC, "
        + "modify_time DESC",
        type, folderUuid, keyword, keyword, time);
  }

  @Override
  public void updateNotesBatchTime(final String uuid, final int status, final long time) {
    // Writes status into dirty and time into modify_time for one uuid; the same SQL as
    // updateSyncStatusAndModifyTime.
    DaoQuery.update(__db, "UPDATE note SET dirty = ?, modify_time = ? WHERE uuid = ?", status, time, uuid);
  }

  @Override
  public List<SearchCategoryBean> getAllSearchCategories() {
    // Six columns of every row, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_search_magicsearch_SearchCategoryBean,
        "SELECT delete_flag, favorite, is_top, lock_status, modify_time, uuid FROM note");
  }

  @Override
  public List<EntityListNote> getListNotesByParentAndTimeLimit(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Non-deleted notes of the listed types modified up to and including time, pinned first,
    // paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time <= ? ORDER BY is_top "
        + "DESC, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypes(final int type, final String folderUuid, final String keyword) {
    // Sorted by type alone; with type fixed by the first argument, rows come back in no defined
    // order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY type",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentBySort(final int type, final String folderUuid, final String keyword) {
    // The same SQL as getNotesWithContentByParentAndTime.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByUuids(final int noteType, final String parentUuid, final List<String> uuids, final String noteUuid) {
    // Restricts the result to the listed uuids and leaves out noteUuid itself. If noteUuid is
    // null, uuid != NULL is never true and no row is returned.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND uuid IN (?) AND "
        + "uuid != ? ORDER BY is_top DESC, modify_time DESC",
        noteType, parentUuid, uuids, noteUuid);
  }

  @Override
  public List<EntityListNote> getListNotesForType(final List<Integer> noteType) {
    // The same SQL as getListNotesByType.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) ORDER BY is_top DESC, modify_time DESC", noteType);
  }

  @Override
  public void updateNotesStatusAndTime(final List<String> uuids, final int status, final long time) {
    // status goes into delete_flag and time into delete_time, bound in that order before the
    // expanded uuids.
    DaoQuery.update(__db,
        "UPDATE note SET delete_flag = ?, delete_time = ?, dirty = 1 WHERE uuid IN (?)", status, time, uuids);
  }

  @Override
  public int countDirtyNotesByTypes(final List<Integer> noteType) {
    // The same count as countNotesByTypesSync.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1 AND type IN (?)", noteType);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByUuidsAsc(final int noteType, final String parentUuid, final List<String> uuids, final String noteUuid) {
    // The same filter as getNotesWithContentByUuids, oldest modification first and with no
    // pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND uuid IN (?) AND "
        + "uuid != ? ORDER BY modify_time ASC",
        noteType, parentUuid, uuids, noteUuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypesAndUuids(final int type, final List<Integer> noteType, final String folderUuid, final String keyword, final List<String> uuids) {
    // The keyword binds twice between folderUuid and the uuid list, following the SQL.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? AND "
        + "(title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') AND uuid IN (?) ORDER BY "
        + "is_top DESC, modify_time DESC",
        type, noteType, folderUuid, keyword, keyword, uuids);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypeList(final int type, final String folderUuid, final String keyword) {
    // Sorted by type, then pinned first; with type fixed, only the pinning decides the order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY type, is_top DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByCreatedAsc(final int type, final String folderUuid, final String keyword) {
    // Oldest created first, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY create_time ASC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityListNote> getListNotesByType(final List<Integer> noteType) {
    // Non-deleted notes of the listed types, pinned first, then newest modification.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) ORDER BY is_top DESC, modify_time DESC", noteType);
  }

  @Override
  public int countDeletedNotes() {
    // The same count as countAllDeletedNotes.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 1");
  }

  @Override
  public List<EntityListNote> getListNotesByColor(final List<Integer> noteType, final int color) {
    // Notes whose background equals color; noteType binds before color.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND background = ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        noteType, color);
  }

  @Override
  public List<EntityListNote> getListNotesByTypeList(final List<Integer> noteType, final long nowTimestamp) {
    // Notes modified up to and including nowTimestamp, pinned first; there is no paging.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time <= ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        noteType, nowTimestamp);
  }

  @Override
  public SearchCategoryBean getSearchCategory(final String uuid) {
    // Six columns of one note; null when the uuid has no row.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_search_magicsearch_SearchCategoryBean,
        "SELECT delete_flag, favorite, is_top, lock_status, modify_time, uuid FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByParentAndTypes(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Filters on modify_time <= time yet sorts by create time, so a page holds notes modified up
    // to that time, newest created first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time <= ? ORDER BY is_top "
        + "DESC, create_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByCreatedDesc(final int type, final String folderUuid, final String keyword) {
    // Newest created first, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY create_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public String getNoteTitleByUuid(final String noteUuid) {
    // The same query as getNoteTitle.
    return DaoQuery.string(__db, "SELECT title FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public List<String> getAllFolderUuids() {
    // Distinct folder uuids over all rows, deleted ones included; a null element stands for notes
    // with no folder.
    return DaoQuery.strings(__db, "SELECT DISTINCT folder_uuid FROM note");
  }

  @Override
  public void updateNoteModifiedTime(final String uuid, final long time) {
    // Sets modify_time without touching dirty.
    DaoQuery.update(__db, "UPDATE note SET modify_time = ? WHERE uuid = ?", time, uuid);
  }

  @Override
  public EntityNote getNoteById(final long id) {
    // Finds a note by _id, the key the update adapter also matches; null when no row has it.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE _id = ?", id);
  }

  @Override
  public List<EntityListNote> getListNotesByIdRange(final long noteId, final int offset, final int limit) {
    // Pages over rows after noteId in _id order. With noteId 100, limit 50 and offset 0 it returns
    // up to 50 notes with _id 101 and up, and the last _id returned can start the next call.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE _id > ? ORDER BY _id LIMIT ? OFFSET ?", noteId, limit, offset);
  }

  @Override
  public int countNotesByTypesAll(final List<String> uuids) {
    // Counts the listed uuids that have a row, deleted ones included.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public List<EntityListNote> getListNotesByRelatedAlert(final String uuid) {
    // Notes whose relate_note_uuid equals the given uuid.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE relate_note_uuid = ?", uuid);
  }

  @Override
  public String getNoteContentSnippet(final String noteUuid) {
    // Reads the summary column of one note; null when no row or a NULL summary.
    return DaoQuery.string(__db, "SELECT summary FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public void updateNotesFlag(final List<String> uuid, final int modified) {
    // Writes the modified argument into dirty for every listed uuid.
    DaoQuery.update(__db, "UPDATE note SET dirty = ? WHERE uuid IN (?)", modified, uuid);
  }

  @Override
  public long[] insertNotes(final List<EntityNote> notes) {
    // Inserts the whole list in one transaction and returns the new row ids in list order; an
    // exception rolls back every insert in the list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfEntityNote.insertAndReturnIdsArray(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByUuidsDesc(final int noteType, final String parentUuid, final List<String> uuids, final String noteUuid) {
    // The same filter as getNotesWithContentByUuids, newest modification first with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND uuid IN (?) AND "
        + "uuid != ? ORDER BY modify_time DESC",
        noteType, parentUuid, uuids, noteUuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypesAndFolder(final int type, final List<Integer> noteType, final String folderUuid, final String keyword) {
    // Keyword search within the listed types, pinned first, then newest modification.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? AND "
        + "(title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY is_top DESC, "
        + "modify_time DESC",
        type, noteType, folderUuid, keyword, keyword);
  }

  @Override
  public List<SearchEntityListNote> getSearchEntityNotes(final int offset, final int limit) {
    // Non-deleted notes in _id order, paged; ordering by _id gives every row a fixed place between
    // calls.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_search_magicsearch_SearchEntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 ORDER BY _id LIMIT ? OFFSET ?", limit, offset);
  }

  @Override
  public int updateNoteContent(final String status, final String uuid, final String parentUuid, final int modifyTime) {
    // Writes status into data4, parentUuid into folder_uuid and the int modifyTime into
    // modify_time; the placeholder order, not the parameter order, decides which argument goes
    // where. Returns the rows changed, 0 when the uuid has no row.
    return DaoQuery.update(__db,
        "UPDATE note SET data4 = ?, folder_uuid = ?, modify_time = ? WHERE uuid = ?",
        status, parentUuid, modifyTime, uuid);
  }

  @Override
  public int countDeletedNotesByTypes(final List<Integer> noteType) {
    // Counts deleted notes of the listed types.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 1 AND type IN (?)", noteType);
  }

  @Override
  public List<EntityNote> getAllNoteEntities() {
    // Non-deleted notes as full entities.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE delete_flag = 0");
  }

  @Override
  public void updateNoteSyncState(final String uuid, final String status, final long time) {
    // Writes data4 and modify_time; dirty is not set.
    DaoQuery.update(__db, "UPDATE note SET data4 = ?, modify_time = ? WHERE uuid = ?", status, time, uuid);
  }

  @Override
  public int countLockedNotes() {
    // Locked notes that are not deleted.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status = 1");
  }

  @Override
  public void updateNotesFolder(final ArrayList<String> folderUuidUpdate, final String uuid) {
    // Moves the notes whose uuids are in folderUuidUpdate into the folder named by the uuid
    // parameter; uuid binds first because folder_uuid = ? comes before the IN list.
    DaoQuery.update(__db, "UPDATE note SET folder_uuid = ?, dirty = 1 WHERE uuid IN (?)", uuid, folderUuidUpdate);
  }

  @Override
  public String getNoteTextByUuid(final String noteUuid) {
    // Reads search_content of one note; null when no row or a NULL value.
    return DaoQuery.string(__db, "SELECT search_content FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public List<EntityListNote> getAllListNotes() {
    // Every row through the EntityListNote converter.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note");
  }

  @Override
  public List<String> getNoteUuidsByFolder(final String folderUuid) {
    // The same query as getNoteUuidsByParentUuid.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE folder_uuid = ?", folderUuid);
  }

  @Override
  public List<EntityListNote> getListNotesByTime(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Notes modified strictly before time, pinned first, paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time < ? ORDER BY is_top "
        + "DESC, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<CloudLargeNoteBean> getLargeNoteBeans(final List<String> uuids, final List<String> fileTypes) {
    // Keeps only the listed notes that own at least one attachment whose mimetype is in fileTypes;
    // the two lists expand separately, uuids first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudLargeNoteBean,
        "SELECT uuid, guid, type, create_time, modify_time, dirty FROM note WHERE uuid IN (?) AND uuid IN "
        + "(SELECT parent_uuid FROM attachment WHERE mimetype IN (?))",
        uuids, fileTypes);
  }

  @Override
  public List<EntityListNote> getListNotesByParent(final String folderUuid, final List<Integer> noteType, final int limit) {
    // Up to limit non-deleted notes of one folder and the listed types.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND folder_uuid = ? AND type IN (?) ORDER BY is_top "
        + "DESC, modify_time DESC LIMIT ?",
        folderUuid, noteType, limit);
  }

  @Override
  public void deleteAllNotesByUuID(final String... uuidList) {
    // A String... parameter arrives as a String[] even when the caller passes separate strings, so
    // the cast is needed for the same reason as in getNotesByUuids.
    DaoQuery.update(__db, "DELETE FROM note WHERE uuid IN (?)", (Object) uuidList);
  }

  @Override
  public int updateNoteByUuid(final String status, final String uuid, final String parentUuid, final int modifyTime, final long time) {
    // create_time takes the int modifyTime argument and modify_time the long time, by placeholder
    // order; data4 and folder_uuid take status and parentUuid.
    return DaoQuery.update(__db,
        "UPDATE note SET data4 = ?, folder_uuid = ?, create_time = ?, modify_time = ? WHERE uuid = ?",
        status, parentUuid, modifyTime, time, uuid);
  }

  @Override
  public void updateNotesTypeByUuids(final String status, final String uuid, final String noteUuid) {
    // status goes into data4 and noteUuid into relate_note_uuid of the note found by uuid; the
    // arguments are passed as status, noteUuid, uuid to match the SQL, not the parameter order.
    DaoQuery.update(__db, "UPDATE note SET data4 = ?, relate_note_uuid = ? WHERE uuid = ?", status, noteUuid, uuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByModifiedAsc(final int type, final String folderUuid, final String keyword) {
    // Oldest modification first, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY modify_time ASC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public void updateNoteFlags(final String uuid, final String isRemoteEncrypt, final String color, final String type) {
    // isRemoteEncrypt goes into data5, color into data6 and type into title_type; dirty is not
    // touched.
    DaoQuery.update(__db,
        "UPDATE note SET data5 = ?, data6 = ?, title_type = ? WHERE uuid = ?", isRemoteEncrypt, color, type, uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByParentAndType(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Filters and sorts on create_time, pinned first, paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND create_time <= ? ORDER BY is_top "
        + "DESC, create_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<String> getNoteTitlesByUuids(final String... uuids) {
    // The cast keeps the String[] as one argument, as in getNotesByUuids.
    return DaoQuery.strings(__db, "SELECT title FROM note WHERE uuid IN (?)", (Object) uuids);
  }

  @Override
  public List<EntityListNote> getListNotesByRange(final long startTime, final long endTime, final int offset, final int limit) {
    // BETWEEN includes both ends, so a note modified exactly at startTime or endTime is kept.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND modify_time BETWEEN ? AND ? ORDER BY is_top DESC, "
        + "modify_time DESC LIMIT ? OFFSET ?",
        startTime, endTime, limit, offset);
  }

  @Override
  public int countLockedNotesByTypes(final List<Integer> noteType) {
    // Locked, non-deleted notes of the listed types.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status = 1 AND type IN (?)", noteType);
  }

  @Override
  public List<EntityNote> getNotesByUuidList(final String[] uuids, final int noteType) {
    // Here the array is one of two arguments, so varargs already wraps both in a new array and no
    // cast is needed; bind expands the uuids and then binds noteType.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid IN (?) AND type = ?", uuids, noteType);
  }

  @Override
  public int countNotesModifiedAfter(final long time) {
    // Counts all rows modified strictly after time, deleted ones included.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE modify_time > ?", time);
  }

  @Override
  public List<EntityListNote> getListNotesByLockAndTypes(final int isLocked, final List<Integer> noteType) {
    // noteType binds before isLocked, matching the SQL; the same query as getListNotesByLock.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND lock_status = ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        noteType, isLocked);
  }

  @Override
  public int countAlertNotesByTypes(final List<Integer> noteType) {
    // Non-deleted notes of the listed types whose data3 is neither NULL nor empty.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND data3 IS NOT NULL AND data3 != '' AND type "
        + "IN (?)",
        noteType);
  }

  @Override
  public LiveData<List<EntityListNote>> getAll() {
    // Non-deleted notes, pinned first, newest first, re-queried whenever the note table changes;
    // the statement lives as long as the callable, as in getNoteTagBeansLiveData.
    final String _sql = "SELECT * FROM note WHERE delete_flag = 0 ORDER BY is_top DESC, modify_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"note"}, false, new Callable<List<EntityListNote>>() {
      @Override
      public List<EntityListNote> call() {
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
          final List<EntityListNote> _result = new ArrayList<EntityListNote>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<EntityPartNote> getAllNoteByUuids(final List<String> uuids) {
    // Full-column rows of the listed notes, through the EntityPartNote converter.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityPartNote,
        "SELECT * FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public EntityNote getNoteByUuid(final String uuid) {
    // The full note with this uuid, or null.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public EntityPartNote getPartNoteByUuid(final String uuid) {
    // The same row as getNoteByUuid, read into EntityPartNote.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityPartNote,
        "SELECT * FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityListNote> getListNotesForSync(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Oldest changes first (modify_time ascending), so paging from offset 0 walks the dirty notes
    // from the earliest one after time.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE dirty = 1 AND type IN (?) AND modify_time > ? ORDER BY modify_time "
        + "LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<EntityNote> getNoteEntitiesByUuids(final List<String> uuids) {
    // Full entities of the listed notes, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public int countNotesByTag(final String tag) {
    // The tag is compared with label_uuid among non-deleted notes.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND label_uuid = ?", tag);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByModifiedDesc(final int type, final String folderUuid, final String keyword) {
    // Newest modification first, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypesAndTag(final int type, final List<Integer> noteType, final String folderUuid, final String keyword) {
    // Only notes that carry a label (label_uuid IS NOT NULL).
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? AND "
        + "(title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') AND label_uuid IS NOT NULL "
        + "ORDER BY is_top DESC, modify_time DESC",
        type, noteType, folderUuid, keyword, keyword);
  }

  @Override
  public void updateNoteSearchText(final String uuid, final String searchText) {
    // Writes search_content only; dirty is not set.
    DaoQuery.update(__db, "UPDATE note SET search_content = ? WHERE uuid = ?", searchText, uuid);
  }

  @Override
  public EntityNote getNoteByType(final int noteType) {
    // The first row of this type in whatever order SQLite returns, deleted ones included; null
    // when none.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE type = ?", noteType);
  }

  @Override
  public int countNotesByUuids(final List<String> uuids) {
    // Counts the listed uuids that have a row.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public Long insertOrReplace(final EntityNote entityNote) {
    // Returns the row id of the inserted row. With OR REPLACE, a row clashing on a unique key is
    // removed before the insert, so the id belongs to the new row.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfEntityNote.insertAndReturnId(entityNote);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityListNote> getListNotesByFolderAndStatus(final String folderUuid, final List<Integer> noteType, final int status) {
    // status is compared with delete_flag; folderUuid binds first, then the type list.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE folder_uuid = ? AND type IN (?) AND delete_flag = ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        folderUuid, noteType, status);
  }

  @Override
  public void updateNoteDetails(final String uuid, final long time, final String type, final String issearch, final int isLocked, final int isAudioarricon) {
    // Sets modify_time, title_type (type), search_content (issearch), lock_status, has_record
    // (isAudioarricon) and dirty = 1 in one statement.
    DaoQuery.update(__db,
        "UPDATE note SET modify_time = ?, title_type = ?, search_content = ?, lock_status = ?, has_record "
        + "= ?, dirty = 1 WHERE uuid = ?",
        time, type, issearch, isLocked, isAudioarricon, uuid);
  }

  @Override
  public List<CloudDownloadFileBean> getDownloadFiles() {
    // Reads the attachment table, not note: attachments whose downloaded_size is still below size.
    // filename is renamed file_name so the converter finds it under that name.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudDownloadFileBean,
        "SELECT parent_uuid, filename AS file_name, uuid, hash FROM attachment WHERE downloaded_size < size");
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTitleAsc(final int type, final String folderUuid, final String keyword) {
    // Sorted by title, ascending.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY title ASC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<CloudNoteHistoryBean> getNoteHistoryBeans(final List<String> uuids) {
    // Five columns of each listed note; missing uuids are absent from the result.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteHistoryBean,
        "SELECT uuid, dirty, data3, guid, modify_time FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public void updateNotesType(final List<String> uuids, final int type) {
    // Writes type and sets dirty for every listed note.
    DaoQuery.update(__db, "UPDATE note SET type = ?, dirty = 1 WHERE uuid IN (?)", type, uuids);
  }

  @Override
  public EntityNote getNoteByUuidAndTitle(final String uuid, final String title) {
    // Matches uuid and exact title; a null title matches nothing.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid = ? AND title = ?", uuid, title);
  }

  @Override
  public void clearNotesContent(final List<String> uuids) {
    // Nulls the three content columns; title, attachments and dirty keep their values.
    DaoQuery.update(__db,
        "UPDATE note SET html_content = NULL, search_content = NULL, summary = NULL WHERE uuid IN (?)", uuids);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTitleDesc(final int type, final String folderUuid, final String keyword) {
    // Sorted by title, descending.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY title DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public int countAlertNotes() {
    // Non-deleted notes whose data3 is neither NULL nor empty.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND data3 IS NOT NULL AND data3 != ''");
  }

  @Override
  public List<CloudNoteTagBean> getNoteTagBeans() {
    // Four columns of every row, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean,
        "SELECT uuid, dirty, has_attachment, modify_time FROM note");
  }

  @Override
  public List<String> getAllCloudIds() {
    // Cloud ids of notes that have one; NULL and '' are both left out.
    return DaoQuery.strings(__db, "SELECT guid FROM note WHERE guid IS NOT NULL AND guid != ''");
  }

  @Override
  public List<EntityListNote> getListNotesForSearch(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // No pinning: notes modified strictly after time, newest first, paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time > ? ORDER BY "
        + "modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public int countTopNotes() {
    // Pinned, non-deleted notes.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND is_top = 1");
  }

  @Override
  public void clearNoteAlert(final String uuid) {
    // Clears data3 without changing dirty or modify_time.
    DaoQuery.update(__db, "UPDATE note SET data3 = NULL WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByFolder(final int type, final String folderUuid, final String keyword) {
    // Sorted by folder_uuid first; since folder_uuid is fixed by the argument, the order is newest
    // first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY folder_uuid, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityListNote> getListNotesByUuidsAndTypes(final List<String> uuids, final List<Integer> noteType) {
    // Notes in the uuid list with a type in the type list; the two lists expand in that order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE uuid IN (?) AND type IN (?)", uuids, noteType);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTag(final int type, final String folderUuid, final String keyword) {
    // Keyword search limited to notes that carry a label.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND label_uuid IS NOT NULL ORDER BY is_top "
        + "DESC, modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public void updateNoteLockStatus(final String uuid, final int isLocked) {
    // Sets lock_status and marks the note dirty.
    DaoQuery.update(__db, "UPDATE note SET lock_status = ?, dirty = 1 WHERE uuid = ?", isLocked, uuid);
  }

  @Override
  public int countTopNotesByTypes(final List<Integer> noteType) {
    // Pinned, non-deleted notes of the listed types.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND is_top = 1 AND type IN (?)", noteType);
  }

  @Override
  public int countEncryptedNotes() {
    // A note counts as encrypted when lock_security_uuid is not NULL; an empty string still
    // counts.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_security_uuid IS NOT NULL");
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByKeyword(final int type, final String folderUuid, final String keyword) {
    // Sorted by title alone, ascending.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY title",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityListNote> getListNotesByTimeAndFolder(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Sorted by folder, then newest, so each folder's notes form one block; paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time < ? ORDER BY "
        + "folder_uuid, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public int countNotesWithAttach() {
    // Non-deleted notes with has_attachment = 1.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND has_attachment = 1");
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByTypesAndFolders(final int type, final List<Integer> noteType, final String folderUuid, final String keyword, final List<String> folderUuids) {
    // A note matches if it is in folderUuid or in any of folderUuids. Bind order follows the SQL:
    // type, the noteType list, folderUuid, the folderUuids list, then the keyword twice.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND (folder_uuid = ? OR "
        + "folder_uuid IN (?)) AND (title LIKE '%' || ? || '%' OR search_content LIKE '%' || ? || '%') "
        + "ORDER BY is_top DESC, modify_time DESC",
        type, noteType, folderUuid, folderUuids, keyword, keyword);
  }

  @Override
  public List<String> getUuidsByFilter(final List<Integer> noteType) {
    // Uuids of non-deleted notes of the listed types.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 0 AND type IN (?)", noteType);
  }

  @Override
  public EntityListNoteForSearch getListNoteForSearch(final String uuid) {
    // One note for search display; null when the uuid has no row.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNoteForSearch,
        "SELECT * FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<SearchEntityListNote> getSearchEntityNotesByUuids(final Set<String> uuids) {
    // A Set is a Collection, so bind expands it as it does a List; the placeholders take the set's
    // iteration order, which does not matter inside IN.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_search_magicsearch_SearchEntityListNote,
        "SELECT * FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public void updateNoteType(final String uuid, final String type) {
    // type goes into title_type, not the type column.
    DaoQuery.update(__db, "UPDATE note SET title_type = ? WHERE uuid = ?", type, uuid);
  }

  @Override
  public List<String> getNoteUuidsForSearch(final String title) {
    // Matches the title only, ignoring ASCII case as SQLite LIKE does.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 0 AND title LIKE '%' || ? || '%'", title);
  }

  @Override
  public void updateNoteDescription(final String uuid, final String description) {
    // Writes the description column; dirty is not set.
    DaoQuery.update(__db, "UPDATE note SET description = ? WHERE uuid = ?", description, uuid);
  }

  @Override
  public int countEncryptedNotesByTypes(final List<Integer> noteType) {
    // Non-deleted notes of the listed types that have a lock_security_uuid.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_security_uuid IS NOT NULL AND type IN (?)", noteType);
  }

  @Override
  public List<String> getPendingNoteUuids(final long startTime) {
    // >= startTime includes a dirty note modified at exactly that time.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE dirty = 1 AND modify_time >= ?", startTime);
  }

  @Override
  public List<EntityListNote> getListNotesByTag(final List<Integer> noteType, final int tag) {
    // tag is compared with label_uuid; noteType binds first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND label_uuid = ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        noteType, tag);
  }

  @Override
  public List<String> getAllNoteTitles() {
    // Every title, deleted notes included; null elements stand for NULL titles.
    return DaoQuery.strings(__db, "SELECT title FROM note");
  }

  @Override
  public List<EntityListNote> getListNotesByLock(final List<Integer> noteType, final int isLocked) {
    // The same query as getListNotesByLockAndTypes.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND lock_status = ? ORDER BY is_top "
        + "DESC, modify_time DESC",
        noteType, isLocked);
  }

  @Override
  public List<EntityListNote> getListNotesByFolderAndTypes(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Sorted by folder first, then pinned, then newest, so each folder's notes form one block.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time > ? ORDER BY "
        + "folder_uuid, is_top DESC, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public int updateNoteEntityFlags(final EntityNote entityNote) {
    // Writes the whole entity through the _id-keyed adapter and returns the rows changed, 0 if no
    // row has that _id; the same body as replaceNoteEntity.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfEntityNote.handle(entityNote);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByRange(final int type, final String folderUuid, final String keyword, final int offset, final int limit, final List<Integer> noteType) {
    // The keyword binds twice, then the noteType list, then limit and offset.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND type IN (?) ORDER BY is_top DESC, "
        + "modify_time DESC LIMIT ? OFFSET ?",
        type, folderUuid, keyword, keyword, noteType, limit, offset);
  }

  @Override
  public List<EntityListNote> getDirtyListNotes() {
    // Dirty notes as list entities, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE dirty = 1");
  }

  @Override
  public List<EntityListNote> getListNotesByAlert(final List<Integer> noteType, final int alert) {
    // alert 1 selects notes whose data3 is set and 0 those where it is NULL or empty. For example,
    // a note with data3 = '' gives CASE 0 and is listed only for alert 0.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND (CASE WHEN data3 IS NULL OR data3 = "
        + "'' THEN 0 ELSE 1 END) = ? ORDER BY is_top DESC, modify_time DESC",
        noteType, alert);
  }

  @Override
  public void updateNotesSyncAndTime(final int status, final long time, final int type, final String noteUuid, final List<String> uuids) {
    // Updates noteUuid and every uuid in the list in one statement; noteUuid binds before the
    // expanded list because uuid = ? comes first in the WHERE.
    DaoQuery.update(__db,
        "UPDATE note SET dirty = ?, modify_time = ?, type = ? WHERE uuid = ? OR uuid IN (?)",
        status, time, type, noteUuid, uuids);
  }

  @Override
  public List<EntityListNote> getTopListNotes() {
    // Pinned, non-deleted notes, newest modification first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND is_top = 1 ORDER BY modify_time DESC");
  }

  @Override
  public int replaceNoteEntity(final EntityNote entityNote) {
    // Same body as updateNoteEntityFlags: the full row is rewritten by _id and the changed-row
    // count returned.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfEntityNote.handle(entityNote);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByRangeAndTypes(final int type, final String folderUuid, final String keyword, final int offset, final int limit, final List<Integer> noteType) {
    // Like getNotesWithContentByRange but sorted by create time after pinned notes.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND type IN (?) ORDER BY is_top DESC, "
        + "create_time DESC LIMIT ? OFFSET ?",
        type, folderUuid, keyword, keyword, noteType, limit, offset);
  }

  @Override
  public int countNotesWithAttachByTypes(final List<Integer> noteType) {
    // Non-deleted notes of the listed types with an attachment.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND has_attachment = 1 AND type IN (?)", noteType);
  }

  @Override
  public List<CloudNoteTagBean> getTagBeansByNoteUuids(final List<String> uuids) {
    // The same query as getNoteTagBeansByUuids.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean,
        "SELECT uuid, dirty, has_attachment, modify_time FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public List<EntityListNote> getListNotesByFolderTypes(final int type, final List<Integer> noteType, final String folderUuid) {
    // Non-deleted notes of one exact type that is also in the list, in one folder.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND folder_uuid = ? ORDER "
        + "BY is_top DESC, modify_time DESC",
        type, noteType, folderUuid);
  }

  @Override
  public void update(final EntityNote entityNote) {
    // Like updateNoteEntityFlags but drops the changed-row count, so a caller cannot tell whether
    // any row had the entity's _id.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityNote.handle(entityNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAsrContent(final int asrType, final int asrStatus, final long modifiedTime, final String uuid, final String asrContent, final String asrPath) {
    // asrType goes into data7, asrStatus into data8, then modifiedTime, asrContent, and asrPath
    // into data9, with dirty = 1; the argument list follows that SQL order, with uuid last.
    DaoQuery.update(__db,
        "UPDATE note SET data7 = ?, data8 = ?, modify_time = ?, asr_content = ?, data9 = ?, dirty = 1 "
        + "WHERE uuid = ?",
        asrType, asrStatus, modifiedTime, asrContent, asrPath, uuid);
  }

  @Override
  public void updateBackgroundByUuid(final String uuid, final int background) {
    // Stores background and marks the note dirty.
    DaoQuery.update(__db, "UPDATE note SET background = ?, dirty = 1 WHERE uuid = ?", background, uuid);
  }

  /**
   * Stamps the current time (milliseconds) as computed by SQLite.
   */
  @Override
  public void updateModifiedTimeAndDirty(final String uuid) {
    // strftime('%s', 'now') yields whole seconds, so the stored value is a multiple of 1000: a
    // call at 12.345 seconds past a minute stores the time at 12.000 seconds and loses the 345 ms.
    // SQLite takes the time when the statement runs, not from an argument as in the overload
    // below.
    DaoQuery.update(__db,
        "UPDATE note SET modify_time = CAST(strftime('%s', 'now') AS INTEGER) * 1000, dirty = 1 WHERE uuid = ?", uuid);
  }

  @Override
  public void updateModifiedTimeAndDirty(final String uuid, final long modifiedTime) {
    // Stores the caller's modifiedTime and marks the note dirty.
    DaoQuery.update(__db, "UPDATE note SET modify_time = ?, dirty = 1 WHERE uuid = ?", modifiedTime, uuid);
  }

  @Override
  public void updateSearchByUuid(final String uuid, final String search) {
    // The same SQL as updateNoteSearchText.
    DaoQuery.update(__db, "UPDATE note SET search_content = ? WHERE uuid = ?", search, uuid);
  }

  @Override
  public List<String> getNoteUuidsNotInList(final List<String> uuids) {
    // NOT IN over the expanded list returns every other uuid, deleted notes included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE uuid NOT IN (?)", uuids);
  }

  @Override
  public void updateNoteTopStatus(final String uuid, final int isTop) {
    // Sets is_top for one note and marks it dirty.
    DaoQuery.update(__db, "UPDATE note SET is_top = ?, dirty = 1 WHERE uuid = ?", isTop, uuid);
  }

  @Override
  public String getNoteFolderUuidByParent(final String folderUuid) {
    // Returns folderUuid itself when at least one note sits in that folder and null otherwise, so
    // the result only tells whether the folder holds notes.
    return DaoQuery.string(__db, "SELECT folder_uuid FROM note WHERE folder_uuid = ?", folderUuid);
  }

  @Override
  public void updateNoteFieldsByUuid(final int position, final String uuid, final String content) {
    // position goes into coordinate_y and content into note_description; dirty is not changed.
    DaoQuery.update(__db,
        "UPDATE note SET coordinate_y = ?, note_description = ? WHERE uuid = ?", position, content, uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByTypesPaged(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Non-deleted notes of the listed types modified strictly after time, pinned first, paged.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time > ? ORDER BY is_top "
        + "DESC, modify_time DESC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public void markNotesDeletedByUuid(final String... uuids) {
    // The cast keeps the String[] as one argument, as in getNotesByUuids.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = 1, dirty = 1 WHERE uuid IN (?)", (Object) uuids);
  }

  @Override
  public void updateNoteFieldsAll(final String title, final String content, final String noteUuid, final int type) {
    // Writes title, html_content and type with dirty = 1; search_content and summary keep their
    // old values.
    DaoQuery.update(__db,
        "UPDATE note SET title = ?, html_content = ?, type = ?, dirty = 1 WHERE uuid = ?",
        title, content, type, noteUuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentBeforeTime(final int type, final String folderUuid, final String keyword, final long time) {
    // Keyword search limited to notes modified strictly before time.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') AND modify_time < ? ORDER BY is_top DESC, "
        + "modify_time DESC",
        type, folderUuid, keyword, keyword, time);
  }

  @Override
  public String getNoteSearchText(final String uuid) {
    // The same query as getNoteTextByUuid.
    return DaoQuery.string(__db, "SELECT search_content FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentByUuidsForSearch(final int noteType, final String parentUuid, final List<String> uuids, final String noteUuid) {
    // Sorted by title alone.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND uuid IN (?) AND "
        + "uuid != ? ORDER BY title",
        noteType, parentUuid, uuids, noteUuid);
  }

  @Override
  public void clearNoteParents(final List<String> uuids) {
    // Sets folder_uuid to NULL. Such notes then fail every folder_uuid IN (...) filter here and
    // are counted by countErrorFolderNotes.
    DaoQuery.update(__db, "UPDATE note SET folder_uuid = NULL WHERE uuid IN (?)", uuids);
  }

  @Override
  public List<EntityListNote> getListNotesByTagAndTypes(final int type, final List<Integer> noteType, final String tag) {
    // The tag is compared with label_uuid; type, the list, then the tag bind in that order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND type IN (?) AND label_uuid = ? ORDER "
        + "BY is_top DESC, modify_time DESC",
        type, noteType, tag);
  }

  @Override
  public List<EntityListNote> getListNotesBySortOrder(final List<Integer> noteType) {
    // Non-deleted notes of the listed types, pinned first, newest created first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) ORDER BY is_top DESC, create_time DESC", noteType);
  }

  @Override
  public List<String> getEmptyNoteUuids() {
    // Notes with no title text, no search text and no attachment, whatever their delete flag; NULL
    // and '' both count as empty.
    return DaoQuery.strings(__db,
        "SELECT uuid FROM note WHERE (title IS NULL OR title = '') AND (search_content IS NULL OR "
        + "search_content = '') AND has_attachment = 0");
  }

  @Override
  public void updateNoteStatus(final String uuid, final String status) {
    // Writes data4 only.
    DaoQuery.update(__db, "UPDATE note SET data4 = ? WHERE uuid = ?", status, uuid);
  }

  @Override
  public List<EntityListNote> getListNotesByFoldersAndTypes(final List<String> folderUuids, final List<Integer> noteType) {
    // Notes in any of the listed folders with a listed type; the folder list expands before the
    // type list.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND folder_uuid IN (?) AND type IN (?) ORDER BY is_top "
        + "DESC, modify_time DESC",
        folderUuids, noteType);
  }

  @Override
  public List<EntityListNote> getListNotesByTypesOnly(final List<Integer> noteType) {
    // All rows of the listed types, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE type IN (?)", noteType);
  }

  @Override
  public List<EntityWithContentListNote> getNotesWithContentForSearch(final int type, final String folderUuid, final String keyword) {
    // Newest modification first, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type = ? AND folder_uuid = ? AND (title LIKE '%' || "
        + "? || '%' OR search_content LIKE '%' || ? || '%') ORDER BY modify_time DESC",
        type, folderUuid, keyword, keyword);
  }

  @Override
  public List<EntityListNote> getListNotesAfterModified(final List<Integer> noteType, final long time, final int offset, final int limit) {
    // Oldest modification first after time, paged, with no pinning.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND type IN (?) AND modify_time > ? ORDER BY "
        + "modify_time ASC LIMIT ? OFFSET ?",
        noteType, time, limit, offset);
  }

  @Override
  public List<EntityListNote> getListNotesByUuidSet(final Set<String> uuids) {
    // Rows for each uuid in the set, deleted ones included.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public int countAllNotesTotal() {
    // Non-deleted notes.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0");
  }

  @Override
  public int countAllNotesIncludeHidden(final List<Integer> lockStatus) {
    // The lock_status list lets a caller count unlocked notes only ([0]) or locked and unlocked
    // together ([0, 1]).
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?)", lockStatus);
  }

  /**
   * Text notes are those of any type but the handwriting types 5 and 6. This count and the
   * other counts without "IncludeHidden" leave out notes whose folder is gone or deleted.
   */
  @Override
  public int countTextNotes(final List<Integer> lockStatus) {
    // The types 5 and 6 are literal in the SQL, so only the lock list is bound.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND type NOT IN (5, 6) "
        + "AND folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 0)",
        lockStatus);
  }

  @Override
  public int countTextNotesIncludeHidden(final List<Integer> lockStatus) {
    // The same as countTextNotes without the folder test.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND type NOT IN (5, 6)", lockStatus);
  }

  @Override
  public int countDefaultHandwriteNotes(final List<Integer> lockStatus) {
    // Notes of types 5 and 6 whose folder row exists and is not deleted.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND type IN (5, 6) AND "
        + "folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 0)",
        lockStatus);
  }

  @Override
  public int countDefaultHandwriteNotesIncludeHidden(final List<Integer> lockStatus) {
    // The same as countDefaultHandwriteNotes without the folder test.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND type IN (5, 6)", lockStatus);
  }

  @Override
  public int countFavoriteNotes(final List<Integer> lockStatus) {
    // Favorites in visible folders.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND favorite = 1 AND "
        + "folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 0)",
        lockStatus);
  }

  @Override
  public int countFavoriteNotesIncludeHidden(final List<Integer> lockStatus) {
    // The same as countFavoriteNotes without the folder test.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND favorite = 1", lockStatus);
  }

  @Override
  public int countRecordingNotes(final List<Integer> lockStatus) {
    // Notes with has_record = 1; this count has no folder condition.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND has_record = 1", lockStatus);
  }

  /**
   * Card scans are the notes of the preset card scan folder (FolderConst.DEFAULT_FOLDER_CARD_SCAN_UUID).
   */
  @Override
  public int countCardScanNotes(final List<Integer> lockStatus) {
    // The folder uuid is written into the SQL, so only the lock status list is bound.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND folder_uuid = "
        + "'794640dd$c097$4645$883f$dfa244a38dbe'",
        lockStatus);
  }

  @Override
  public int countNotesInFolder(final String folderUuid, final List<Integer> lockStatus) {
    // folderUuid binds before the lock list, as in the SQL.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE delete_flag = 0 AND folder_uuid = ? AND lock_status IN (?)",
        folderUuid, lockStatus);
  }

  @Override
  public int countAllDeletedNotes() {
    // Every row with delete_flag = 1.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 1");
  }

  @Override
  public int countDeletedNotesSince(final long time) {
    // Deleted notes whose delete_time is at or after time.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 1 AND delete_time >= ?", time);
  }

  /**
   * Notes whose folder uuid names no folder row.
   */
  @Override
  public int countErrorFolderNotes() {
    // A NULL folder_uuid is tested separately because NULL NOT IN (...) is never true.
    return DaoQuery.count(__db,
        "SELECT count(*) FROM note WHERE folder_uuid IS NULL OR folder_uuid NOT IN (SELECT uuid FROM folder)");
  }

  /**
   * Moves the notes whose folder uuid names no folder row into the given folder and account.
   */
  @Override
  public void resetErrorFolderNotes(final String folderUuid, final String errorFolderUuid) {
    // folderUuid binds to folder_uuid and errorFolderUuid to account_uuid, in the order of the SET
    // list.
    DaoQuery.update(__db,
        "UPDATE note SET folder_uuid = ?, account_uuid = ?, dirty = 1 WHERE folder_uuid IS NULL OR "
        + "folder_uuid NOT IN (SELECT uuid FROM folder)",
        folderUuid, errorFolderUuid);
  }

  /**
   * Every note's uuid, the name its cache files are kept under.
   */
  @Override
  public List<String> getAllNoteNames() {
    return DaoQuery.strings(__db, "SELECT uuid FROM note");
  }

  @Override
  public List<String> getExchangeNoteUuids() {
    // Notes whose account row has the type string written in the SQL; no delete flag is tested.
    return DaoQuery.strings(__db,
        "SELECT uuid FROM note WHERE account_uuid IN (SELECT uuid FROM account WHERE type = "
        + "'com.android.email.exchange')");
  }

  /**
   * Deleted notes (recycle bin) deleted before the given time.
   */
  @Override
  public List<String> getUuidsBeforeTime(final long time) {
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 1 AND delete_time < ?", time);
  }

  @Override
  public List<EntityNote> getNotesByFolderUuids(final String[] folderUuids) {
    // The cast keeps the String[] as one argument, so IN expands to one placeholder per folder
    // uuid.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND folder_uuid IN (?)", (Object) folderUuids);
  }

  @Override
  public List<EntityListNote> getNotesByModifyTime(final int deleteFlag, final List<Integer> lockStatus) {
    // deleteFlag binds first, then the lock list; pinned first, then newest modification.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND lock_status IN (?) ORDER BY is_top DESC, "
        + "modify_time DESC",
        deleteFlag, lockStatus);
  }

  @Override
  public List<EntityListNote> getNotesByCreateTime(final int deleteFlag, final List<Integer> lockStatus) {
    // deleteFlag and the lock list as in getNotesByModifyTime, sorted by create time.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND lock_status IN (?) ORDER BY is_top DESC, "
        + "create_time DESC",
        deleteFlag, lockStatus);
  }

  @Override
  public List<EntityListNote> getFolderNotesByModifyTime(final int deleteFlag, final List<Integer> lockStatus, final String folderUuid) {
    // deleteFlag, the lock list, then folderUuid, following the SQL.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND lock_status IN (?) AND folder_uuid = ? ORDER BY "
        + "is_top DESC, modify_time DESC",
        deleteFlag, lockStatus, folderUuid);
  }

  @Override
  public List<EntityListNote> getFolderNotesByCreateTime(final int deleteFlag, final List<Integer> lockStatus, final String folderUuid) {
    // The same filter as getFolderNotesByModifyTime, sorted by create time.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND lock_status IN (?) AND folder_uuid = ? ORDER BY "
        + "is_top DESC, create_time DESC",
        deleteFlag, lockStatus, folderUuid);
  }

  @Override
  public List<EntityListNote> getDeletedNotesByModifyTime(final int deleteFlag, final long deleteTime) {
    // deleteFlag is bound, so 1 with a deleteTime threshold lists notes deleted since then, newest
    // modified first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND delete_time >= ? ORDER BY modify_time DESC",
        deleteFlag, deleteTime);
  }

  @Override
  public List<EntityListNote> getDeletedNotesByCreateTime(final int deleteFlag, final long deleteTime) {
    // The same filter as getDeletedNotesByModifyTime, newest created first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND delete_time >= ? ORDER BY create_time DESC",
        deleteFlag, deleteTime);
  }

  /**
   * The card scan folder's notes; order 0 sorts by modify time, any other value by create time.
   */
  @Override
  public List<EntityListNote> getNotesByLockStatus(final List<Integer> lockStatus, final long order) {
    // The lock list binds first, then order for the CASE.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND lock_status IN (?) AND folder_uuid = "
        + "'794640dd$c097$4645$883f$dfa244a38dbe' ORDER BY is_top DESC, CASE WHEN ? = 0 THEN modify_time "
        + "ELSE create_time END DESC",
        lockStatus, order);
  }

  @Override
  public void updateDeleteFlag(final List<String> uuids, final int deleteFlag, final long modifyTime) {
    // modifyTime is bound twice, into both delete_time and modify_time, so the two end up equal;
    // deleteFlag 0 also stamps delete_time.
    DaoQuery.update(__db,
        "UPDATE note SET delete_flag = ?, delete_time = ?, modify_time = ?, dirty = 1 WHERE uuid IN (?)",
        deleteFlag, modifyTime, modifyTime, uuids);
  }

  @Override
  public void updateFavorite(final String uuid, final int favorite, final int dirty) {
    // The caller picks dirty, so favorite can be set without marking the note for sync.
    DaoQuery.update(__db, "UPDATE note SET favorite = ?, dirty = ? WHERE uuid = ?", favorite, dirty, uuid);
  }

  @Override
  public void updateFavoriteStatus(final List<String> uuids, final int favorite) {
    // Sets favorite for every listed note and marks each one dirty.
    DaoQuery.update(__db, "UPDATE note SET favorite = ?, dirty = 1 WHERE uuid IN (?)", favorite, uuids);
  }

  @Override
  public void updateIsTop(final List<String> uuids, final int isTop) {
    // Sets is_top for every listed note and marks each one dirty.
    DaoQuery.update(__db, "UPDATE note SET is_top = ?, dirty = 1 WHERE uuid IN (?)", isTop, uuids);
  }

  @Override
  public String getHtmlContent(final String uuid) {
    // The stored html_content; null when no row or NULL.
    return DaoQuery.string(__db, "SELECT html_content FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public String getAsrContent(final String uuid) {
    // The stored asr_content; null when no row or NULL.
    return DaoQuery.string(__db, "SELECT asr_content FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public int getNoteType(final String uuid) {
    // Read through DaoQuery.count, which takes column 0 of the first row as an int: a missing uuid
    // and a NULL type both give 0, the same as a stored type 0.
    return DaoQuery.count(__db, "SELECT type FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public String getGuidByUuid(final String uuid) {
    // The cloud guid; null when no row or NULL.
    return DaoQuery.string(__db, "SELECT guid FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public int getLockStatus(final String uuid) {
    // Read as in getNoteType, so a missing note gives 0, the same as unlocked.
    return DaoQuery.count(__db, "SELECT lock_status FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public List<String> getNoteUuidsByAccount(final String accountUuid) {
    // Every note of the account, deleted ones included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE account_uuid = ?", accountUuid);
  }

  @Override
  public int countNoteByUuidAndGuid(final String uuid, final String guid) {
    // Counts rows matching both uuid and guid; a null guid gives 0.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid = ? AND guid = ?", uuid, guid);
  }

  @Override
  public EntityNote getNoteByUuidAndGuid(final String uuid, final String guid) {
    // The note matching both uuid and guid, or null.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid = ? AND guid = ?", uuid, guid);
  }

  @Override
  public EntityNote queryNoteByGuid(final String folderUuid, final String guid) {
    // Finds a note by folder and cloud guid; the first match when several share them.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE folder_uuid = ? AND guid = ?", folderUuid, guid);
  }

  @Override
  public void markDeleted(final String uuid, final long deleteTime) {
    // Sets delete_flag, delete_time and dirty together for one note.
    DaoQuery.update(__db,
        "UPDATE note SET delete_flag = 1, delete_time = ?, dirty = 1 WHERE uuid = ?", deleteTime, uuid);
  }

  @Override
  public void markRestored(final String uuid) {
    // Sets delete_time back to 0 as well as delete_flag, so the restored note no longer meets a
    // delete_time >= ? filter with a positive time.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = 0, delete_time = 0, dirty = 1 WHERE uuid = ?", uuid);
  }

  @Override
  public void updateData3(final String uuid, final String data3) {
    // No dirty change; the overload below also stamps modify_time and sets dirty = 1.
    DaoQuery.update(__db, "UPDATE note SET data3 = ? WHERE uuid = ?", data3, uuid);
  }

  @Override
  public void updateData3(final String uuid, final String data3, final long modifyTime) {
    // data3, modifyTime and uuid bind in that order.
    DaoQuery.update(__db,
        "UPDATE note SET data3 = ?, modify_time = ?, dirty = 1 WHERE uuid = ?", data3, modifyTime, uuid);
  }

  @Override
  public int resetNoteGuid(final String uuid) {
    // Returns the rows changed; the cleared guid comes with dirty = 1.
    return DaoQuery.update(__db, "UPDATE note SET guid = NULL, dirty = 1 WHERE uuid = ?", uuid);
  }

  @Override
  public void updateNoteDirty(final String uuid, final int dirty) {
    // Writes the caller's dirty value for one note.
    DaoQuery.update(__db, "UPDATE note SET dirty = ? WHERE uuid = ?", dirty, uuid);
  }

  @Override
  public void updateNoteFolder(final String uuid, final String folderUuid) {
    // Moves one note and marks it dirty.
    DaoQuery.update(__db, "UPDATE note SET folder_uuid = ?, dirty = 1 WHERE uuid = ?", folderUuid, uuid);
  }

  @Override
  public void updateRelateNote(final String uuid, final String relateNote) {
    // Writes relate_note_uuid without touching dirty.
    DaoQuery.update(__db, "UPDATE note SET relate_note_uuid = ? WHERE uuid = ?", relateNote, uuid);
  }

  @Override
  public int updateGuidAndDirty(final String uuid, final String guid, final String unstructGuid, final int dirty) {
    // Writes guid, unstruct_guid and the caller's dirty value; returns 0 when no row has that
    // uuid.
    return DaoQuery.update(__db,
        "UPDATE note SET guid = ?, unstruct_guid = ?, dirty = ? WHERE uuid = ?", guid, unstructGuid, dirty, uuid);
  }

  @Override
  public int updateGuidDirtyAndModifyTime(final String uuid, final String guid, final String unstructGuid, final int dirty, final long modifyTime) {
    // As updateGuidAndDirty, with modifyTime stored as well.
    return DaoQuery.update(__db,
        "UPDATE note SET guid = ?, unstruct_guid = ?, dirty = ?, modify_time = ? WHERE uuid = ?",
        guid, unstructGuid, dirty, modifyTime, uuid);
  }

  @Override
  public List<EntityListNote> queryNotesByFolder(final String folderUuid) {
    // Non-deleted notes of one folder, pinned first, then newest.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND folder_uuid = ? ORDER BY is_top DESC, modify_time "
        + "DESC",
        folderUuid);
  }

  @Override
  public List<String> queryNoteUuidsByFolderUuids(final List<String> folderUuids) {
    // Uuids of notes in any listed folder, deleted ones included.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE folder_uuid IN (?)", folderUuids);
  }

  @Override
  public void updateTitle(final String uuid, final String title, final String titleType) {
    // Sets title and title_type together and marks the note dirty.
    DaoQuery.update(__db,
        "UPDATE note SET title = ?, title_type = ?, dirty = 1 WHERE uuid = ?", title, titleType, uuid);
  }

  @Override
  public void updateSyncStatusAndModifyTime(final String uuid, final int status, final long modifyTime) {
    // The caller's status goes into dirty with the given modifyTime.
    DaoQuery.update(__db, "UPDATE note SET dirty = ?, modify_time = ? WHERE uuid = ?", status, modifyTime, uuid);
  }

  /**
   * Each converter looks every column up by name and sets a field only when the column is in the
   * result, so it works with SELECT * and with a narrower projection; a field whose column is
   * absent keeps the value the new object starts with.
   */
  private CloudDownloadFileBean __entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudDownloadFileBean(final Cursor cursor) {
    final CloudDownloadFileBean _entity = new CloudDownloadFileBean();
    final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(cursor, "parent_uuid");
    if (_cursorIndexOfParentUuid != -1) {
      if (cursor.isNull(_cursorIndexOfParentUuid)) {
        _entity.parentUuid = null;
      } else {
        _entity.parentUuid = cursor.getString(_cursorIndexOfParentUuid);
      }
    }
    final int _cursorIndexOfFileName = CursorColumns.getColumnIndex(cursor, "file_name");
    if (_cursorIndexOfFileName != -1) {
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _entity.fileName = null;
      } else {
        _entity.fileName = cursor.getString(_cursorIndexOfFileName);
      }
    }
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfUud = CursorColumns.getColumnIndex(cursor, "uud");
    if (_cursorIndexOfUud != -1) {
      if (cursor.isNull(_cursorIndexOfUud)) {
        _entity.uud = null;
      } else {
        _entity.uud = cursor.getString(_cursorIndexOfUud);
      }
    }
    final int _cursorIndexOfHash = CursorColumns.getColumnIndex(cursor, "hash");
    if (_cursorIndexOfHash != -1) {
      if (cursor.isNull(_cursorIndexOfHash)) {
        _entity.hash = null;
      } else {
        _entity.hash = cursor.getString(_cursorIndexOfHash);
      }
    }
    return _entity;
  }

  private CloudLargeNoteBean __entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudLargeNoteBean(final Cursor cursor) {
    final CloudLargeNoteBean _entity = new CloudLargeNoteBean();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    // type, times and dirty are primitives, read without a NULL check.
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    return _entity;
  }

  private CloudNoteHistoryBean __entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteHistoryBean(final Cursor cursor) {
    final CloudNoteHistoryBean _entity = new CloudNoteHistoryBean();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    return _entity;
  }

  private CloudNoteTagBean __entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean(final Cursor cursor) {
    final CloudNoteTagBean _entity = new CloudNoteTagBean();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    return _entity;
  }

  private EntityCheckedNote __entityCursorConverter_comHihonor_notes_db_entity_EntityCheckedNote(final Cursor cursor) {
    final EntityCheckedNote _entity = new EntityCheckedNote();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    return _entity;
  }

  /**
   * Reads a subset of the note columns: SELECT * also supplies html_content, unstruct_guid and the
   * others, but those are skipped and stay unset.
   */
  private EntityListNote __entityCursorConverter_comHihonor_notes_db_entity_EntityListNote(final Cursor cursor) {
    final EntityListNote _entity = new EntityListNote();
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    return _entity;
  }

  /**
   * The same fields as the EntityListNote converter except data3.
   */
  private EntityListNoteForSearch __entityCursorConverter_comHihonor_notes_db_entity_EntityListNoteForSearch(final Cursor cursor) {
    final EntityListNoteForSearch _entity = new EntityListNoteForSearch();
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    return _entity;
  }

  /**
   * Reads all 48 columns the adapters write, so an entity read through it and passed back to
   * update rewrites the row with the same values plus the caller's changes.
   */
  private EntityNote __entityCursorConverter_comHihonor_notes_db_entity_EntityNote(final Cursor cursor) {
    final EntityNote _entity = new EntityNote();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
    if (_cursorIndexOfUnstructGuid != -1) {
      if (cursor.isNull(_cursorIndexOfUnstructGuid)) {
        _entity.unstructGuid = null;
      } else {
        _entity.unstructGuid = cursor.getString(_cursorIndexOfUnstructGuid);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHtmlContent = CursorColumns.getColumnIndex(cursor, "html_content");
    if (_cursorIndexOfHtmlContent != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContent)) {
        _entity.htmlContent = null;
      } else {
        _entity.htmlContent = cursor.getString(_cursorIndexOfHtmlContent);
      }
    }
    final int _cursorIndexOfHtmlContentUuid = CursorColumns.getColumnIndex(cursor, "html_content_uuid");
    if (_cursorIndexOfHtmlContentUuid != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContentUuid)) {
        _entity.htmlContentUuid = null;
      } else {
        _entity.htmlContentUuid = cursor.getString(_cursorIndexOfHtmlContentUuid);
      }
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    final int _cursorIndexOfHandwriteBackground = CursorColumns.getColumnIndex(cursor, "handwrite_background");
    if (_cursorIndexOfHandwriteBackground != -1) {
      _entity.handwriteBackground = cursor.getInt(_cursorIndexOfHandwriteBackground);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfReadonly = CursorColumns.getColumnIndex(cursor, "readonly");
    if (_cursorIndexOfReadonly != -1) {
      _entity.readonly = cursor.getInt(_cursorIndexOfReadonly);
    }
    final int _cursorIndexOfMaxVersion = CursorColumns.getColumnIndex(cursor, "max_version");
    if (_cursorIndexOfMaxVersion != -1) {
      _entity.maxVersion = cursor.getInt(_cursorIndexOfMaxVersion);
    }
    final int _cursorIndexOfLabelUuid = CursorColumns.getColumnIndex(cursor, "label_uuid");
    if (_cursorIndexOfLabelUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLabelUuid)) {
        _entity.labelUuid = null;
      } else {
        _entity.labelUuid = cursor.getString(_cursorIndexOfLabelUuid);
      }
    }
    final int _cursorIndexOfRelateNoteUuid = CursorColumns.getColumnIndex(cursor, "relate_note_uuid");
    if (_cursorIndexOfRelateNoteUuid != -1) {
      if (cursor.isNull(_cursorIndexOfRelateNoteUuid)) {
        _entity.relateNoteUuid = null;
      } else {
        _entity.relateNoteUuid = cursor.getString(_cursorIndexOfRelateNoteUuid);
      }
    }
    final int _cursorIndexOfLockSecurityUuid = CursorColumns.getColumnIndex(cursor, "lock_security_uuid");
    if (_cursorIndexOfLockSecurityUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLockSecurityUuid)) {
        _entity.lockSecurityUuid = null;
      } else {
        _entity.lockSecurityUuid = cursor.getString(_cursorIndexOfLockSecurityUuid);
      }
    }
    final int _cursorIndexOfLockVersion = CursorColumns.getColumnIndex(cursor, "lock_version");
    if (_cursorIndexOfLockVersion != -1) {
      _entity.lockVersion = cursor.getInt(_cursorIndexOfLockVersion);
    }
    final int _cursorIndexOfAsrContent = CursorColumns.getColumnIndex(cursor, "asr_content");
    if (_cursorIndexOfAsrContent != -1) {
      if (cursor.isNull(_cursorIndexOfAsrContent)) {
        _entity.asrContent = null;
      } else {
        _entity.asrContent = cursor.getString(_cursorIndexOfAsrContent);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
    if (_cursorIndexOfData4 != -1) {
      if (cursor.isNull(_cursorIndexOfData4)) {
        _entity.data4 = null;
      } else {
        _entity.data4 = cursor.getString(_cursorIndexOfData4);
      }
    }
    final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
    if (_cursorIndexOfData5 != -1) {
      if (cursor.isNull(_cursorIndexOfData5)) {
        _entity.data5 = null;
      } else {
        _entity.data5 = cursor.getString(_cursorIndexOfData5);
      }
    }
    final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
    if (_cursorIndexOfData6 != -1) {
      if (cursor.isNull(_cursorIndexOfData6)) {
        _entity.data6 = null;
      } else {
        _entity.data6 = cursor.getString(_cursorIndexOfData6);
      }
    }
    final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
    if (_cursorIndexOfData7 != -1) {
      if (cursor.isNull(_cursorIndexOfData7)) {
        _entity.data7 = null;
      } else {
        _entity.data7 = cursor.getString(_cursorIndexOfData7);
      }
    }
    final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
    if (_cursorIndexOfData8 != -1) {
      if (cursor.isNull(_cursorIndexOfData8)) {
        _entity.data8 = null;
      } else {
        _entity.data8 = cursor.getString(_cursorIndexOfData8);
      }
    }
    final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
    if (_cursorIndexOfData9 != -1) {
      if (cursor.isNull(_cursorIndexOfData9)) {
        _entity.data9 = null;
      } else {
        _entity.data9 = cursor.getString(_cursorIndexOfData9);
      }
    }
    final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
    if (_cursorIndexOfData10 != -1) {
      if (cursor.isNull(_cursorIndexOfData10)) {
        _entity.data10 = null;
      } else {
        _entity.data10 = cursor.getString(_cursorIndexOfData10);
      }
    }
    // _id is looked up after the data columns, in the order of the adapters' column lists; the
    // order does not matter, since each column is found by name.
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfNoteDescription = CursorColumns.getColumnIndex(cursor, "note_description");
    if (_cursorIndexOfNoteDescription != -1) {
      if (cursor.isNull(_cursorIndexOfNoteDescription)) {
        _entity.noteDescription = null;
      } else {
        _entity.noteDescription = cursor.getString(_cursorIndexOfNoteDescription);
      }
    }
    final int _cursorIndexOfCoordinateY = CursorColumns.getColumnIndex(cursor, "coordinate_y");
    if (_cursorIndexOfCoordinateY != -1) {
      _entity.coordinateY = cursor.getInt(_cursorIndexOfCoordinateY);
    }
    return _entity;
  }

  /**
   * Reads the same 48 columns as the EntityNote converter into EntityPartNote.
   */
  private EntityPartNote __entityCursorConverter_comHihonor_notes_db_entity_EntityPartNote(final Cursor cursor) {
    final EntityPartNote _entity = new EntityPartNote();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
    if (_cursorIndexOfUnstructGuid != -1) {
      if (cursor.isNull(_cursorIndexOfUnstructGuid)) {
        _entity.unstructGuid = null;
      } else {
        _entity.unstructGuid = cursor.getString(_cursorIndexOfUnstructGuid);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHtmlContent = CursorColumns.getColumnIndex(cursor, "html_content");
    if (_cursorIndexOfHtmlContent != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContent)) {
        _entity.htmlContent = null;
      } else {
        _entity.htmlContent = cursor.getString(_cursorIndexOfHtmlContent);
      }
    }
    final int _cursorIndexOfHtmlContentUuid = CursorColumns.getColumnIndex(cursor, "html_content_uuid");
    if (_cursorIndexOfHtmlContentUuid != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContentUuid)) {
        _entity.htmlContentUuid = null;
      } else {
        _entity.htmlContentUuid = cursor.getString(_cursorIndexOfHtmlContentUuid);
      }
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    final int _cursorIndexOfHandwriteBackground = CursorColumns.getColumnIndex(cursor, "handwrite_background");
    if (_cursorIndexOfHandwriteBackground != -1) {
      _entity.handwriteBackground = cursor.getInt(_cursorIndexOfHandwriteBackground);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfReadonly = CursorColumns.getColumnIndex(cursor, "readonly");
    if (_cursorIndexOfReadonly != -1) {
      _entity.readonly = cursor.getInt(_cursorIndexOfReadonly);
    }
    final int _cursorIndexOfMaxVersion = CursorColumns.getColumnIndex(cursor, "max_version");
    if (_cursorIndexOfMaxVersion != -1) {
      _entity.maxVersion = cursor.getInt(_cursorIndexOfMaxVersion);
    }
    final int _cursorIndexOfLabelUuid = CursorColumns.getColumnIndex(cursor, "label_uuid");
    if (_cursorIndexOfLabelUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLabelUuid)) {
        _entity.labelUuid = null;
      } else {
        _entity.labelUuid = cursor.getString(_cursorIndexOfLabelUuid);
      }
    }
    final int _cursorIndexOfRelateNoteUuid = CursorColumns.getColumnIndex(cursor, "relate_note_uuid");
    if (_cursorIndexOfRelateNoteUuid != -1) {
      if (cursor.isNull(_cursorIndexOfRelateNoteUuid)) {
        _entity.relateNoteUuid = null;
      } else {
        _entity.relateNoteUuid = cursor.getString(_cursorIndexOfRelateNoteUuid);
      }
    }
    final int _cursorIndexOfLockSecurityUuid = CursorColumns.getColumnIndex(cursor, "lock_security_uuid");
    if (_cursorIndexOfLockSecurityUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLockSecurityUuid)) {
        _entity.lockSecurityUuid = null;
      } else {
        _entity.lockSecurityUuid = cursor.getString(_cursorIndexOfLockSecurityUuid);
      }
    }
    final int _cursorIndexOfLockVersion = CursorColumns.getColumnIndex(cursor, "lock_version");
    if (_cursorIndexOfLockVersion != -1) {
      _entity.lockVersion = cursor.getInt(_cursorIndexOfLockVersion);
    }
    final int _cursorIndexOfAsrContent = CursorColumns.getColumnIndex(cursor, "asr_content");
    if (_cursorIndexOfAsrContent != -1) {
      if (cursor.isNull(_cursorIndexOfAsrContent)) {
        _entity.asrContent = null;
      } else {
        _entity.asrContent = cursor.getString(_cursorIndexOfAsrContent);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
    if (_cursorIndexOfData4 != -1) {
      if (cursor.isNull(_cursorIndexOfData4)) {
        _entity.data4 = null;
      } else {
        _entity.data4 = cursor.getString(_cursorIndexOfData4);
      }
    }
    final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
    if (_cursorIndexOfData5 != -1) {
      if (cursor.isNull(_cursorIndexOfData5)) {
        _entity.data5 = null;
      } else {
        _entity.data5 = cursor.getString(_cursorIndexOfData5);
      }
    }
    final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
    if (_cursorIndexOfData6 != -1) {
      if (cursor.isNull(_cursorIndexOfData6)) {
        _entity.data6 = null;
      } else {
        _entity.data6 = cursor.getString(_cursorIndexOfData6);
      }
    }
    final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
    if (_cursorIndexOfData7 != -1) {
      if (cursor.isNull(_cursorIndexOfData7)) {
        _entity.data7 = null;
      } else {
        _entity.data7 = cursor.getString(_cursorIndexOfData7);
      }
    }
    final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
    if (_cursorIndexOfData8 != -1) {
      if (cursor.isNull(_cursorIndexOfData8)) {
        _entity.data8 = null;
      } else {
        _entity.data8 = cursor.getString(_cursorIndexOfData8);
      }
    }
    final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
    if (_cursorIndexOfData9 != -1) {
      if (cursor.isNull(_cursorIndexOfData9)) {
        _entity.data9 = null;
      } else {
        _entity.data9 = cursor.getString(_cursorIndexOfData9);
      }
    }
    final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
    if (_cursorIndexOfData10 != -1) {
      if (cursor.isNull(_cursorIndexOfData10)) {
        _entity.data10 = null;
      } else {
        _entity.data10 = cursor.getString(_cursorIndexOfData10);
      }
    }
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfNoteDescription = CursorColumns.getColumnIndex(cursor, "note_description");
    if (_cursorIndexOfNoteDescription != -1) {
      if (cursor.isNull(_cursorIndexOfNoteDescription)) {
        _entity.noteDescription = null;
      } else {
        _entity.noteDescription = cursor.getString(_cursorIndexOfNoteDescription);
      }
    }
    final int _cursorIndexOfCoordinateY = CursorColumns.getColumnIndex(cursor, "coordinate_y");
    if (_cursorIndexOfCoordinateY != -1) {
      _entity.coordinateY = cursor.getInt(_cursorIndexOfCoordinateY);
    }
    return _entity;
  }

  /**
   * Reads search_content but not html_content, and none of data3 to data10.
   */
  private EntityWithContentListNote __entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote(final Cursor cursor) {
    final EntityWithContentListNote _entity = new EntityWithContentListNote();
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    return _entity;
  }

  /**
   * Three columns only: uuid, data3 and modify_time.
   */
  private NoteAlertRelationBean __entityCursorConverter_comHihonor_notes_reminder_NoteAlertRelationBean(final Cursor cursor) {
    final NoteAlertRelationBean _entity = new NoteAlertRelationBean();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    return _entity;
  }

  /**
   * The six columns that the search-category queries select.
   */
  private SearchCategoryBean __entityCursorConverter_comHihonor_notes_search_magicsearch_SearchCategoryBean(final Cursor cursor) {
    final SearchCategoryBean _entity = new SearchCategoryBean();
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    return _entity;
  }

  /**
   * Reads all 48 note columns, like the EntityNote converter.
   */
  private SearchEntityListNote __entityCursorConverter_comHihonor_notes_search_magicsearch_SearchEntityListNote(final Cursor cursor) {
    final SearchEntityListNote _entity = new SearchEntityListNote();
    final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    final int _cursorIndexOfTitle = CursorColumns.getColumnIndex(cursor, "title");
    if (_cursorIndexOfTitle != -1) {
      if (cursor.isNull(_cursorIndexOfTitle)) {
        _entity.title = null;
      } else {
        _entity.title = cursor.getString(_cursorIndexOfTitle);
      }
    }
    final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(cursor, "guid");
    if (_cursorIndexOfGuid != -1) {
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _entity.guid = null;
      } else {
        _entity.guid = cursor.getString(_cursorIndexOfGuid);
      }
    }
    final int _cursorIndexOfFolderUuid = CursorColumns.getColumnIndex(cursor, "folder_uuid");
    if (_cursorIndexOfFolderUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFolderUuid)) {
        _entity.folderUuid = null;
      } else {
        _entity.folderUuid = cursor.getString(_cursorIndexOfFolderUuid);
      }
    }
    final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(cursor, "account_uuid");
    if (_cursorIndexOfAccountUuid != -1) {
      if (cursor.isNull(_cursorIndexOfAccountUuid)) {
        _entity.accountUuid = null;
      } else {
        _entity.accountUuid = cursor.getString(_cursorIndexOfAccountUuid);
      }
    }
    final int _cursorIndexOfSummary = CursorColumns.getColumnIndex(cursor, "summary");
    if (_cursorIndexOfSummary != -1) {
      if (cursor.isNull(_cursorIndexOfSummary)) {
        _entity.summary = null;
      } else {
        _entity.summary = cursor.getString(_cursorIndexOfSummary);
      }
    }
    final int _cursorIndexOfFavorite = CursorColumns.getColumnIndex(cursor, "favorite");
    if (_cursorIndexOfFavorite != -1) {
      _entity.favorite = cursor.getInt(_cursorIndexOfFavorite);
    }
    final int _cursorIndexOfType = CursorColumns.getColumnIndex(cursor, "type");
    if (_cursorIndexOfType != -1) {
      _entity.type = cursor.getInt(_cursorIndexOfType);
    }
    final int _cursorIndexOfHasAttach = CursorColumns.getColumnIndex(cursor, "has_attachment");
    if (_cursorIndexOfHasAttach != -1) {
      _entity.hasAttach = cursor.getInt(_cursorIndexOfHasAttach);
    }
    final int _cursorIndexOfDefaultNote = CursorColumns.getColumnIndex(cursor, "default_note");
    if (_cursorIndexOfDefaultNote != -1) {
      if (cursor.isNull(_cursorIndexOfDefaultNote)) {
        _entity.defaultNote = null;
      } else {
        _entity.defaultNote = cursor.getString(_cursorIndexOfDefaultNote);
      }
    }
    final int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(cursor, "unstruct_guid");
    if (_cursorIndexOfUnstructGuid != -1) {
      if (cursor.isNull(_cursorIndexOfUnstructGuid)) {
        _entity.unstructGuid = null;
      } else {
        _entity.unstructGuid = cursor.getString(_cursorIndexOfUnstructGuid);
      }
    }
    final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(cursor, "dirty");
    if (_cursorIndexOfDirty != -1) {
      _entity.dirty = cursor.getInt(_cursorIndexOfDirty);
    }
    final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(cursor, "delete_flag");
    if (_cursorIndexOfDeleteFlag != -1) {
      _entity.deleteFlag = cursor.getInt(_cursorIndexOfDeleteFlag);
    }
    final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
    if (_cursorIndexOfCreateTime != -1) {
      _entity.createTime = cursor.getLong(_cursorIndexOfCreateTime);
    }
    final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(cursor, "modify_time");
    if (_cursorIndexOfModifyTime != -1) {
      _entity.modifyTime = cursor.getLong(_cursorIndexOfModifyTime);
    }
    final int _cursorIndexOfDeleteTime = CursorColumns.getColumnIndex(cursor, "delete_time");
    if (_cursorIndexOfDeleteTime != -1) {
      _entity.deleteTime = cursor.getLong(_cursorIndexOfDeleteTime);
    }
    final int _cursorIndexOfFirstAttachUuid = CursorColumns.getColumnIndex(cursor, "first_attach_uuid");
    if (_cursorIndexOfFirstAttachUuid != -1) {
      if (cursor.isNull(_cursorIndexOfFirstAttachUuid)) {
        _entity.firstAttachUuid = null;
      } else {
        _entity.firstAttachUuid = cursor.getString(_cursorIndexOfFirstAttachUuid);
      }
    }
    final int _cursorIndexOfLockStatus = CursorColumns.getColumnIndex(cursor, "lock_status");
    if (_cursorIndexOfLockStatus != -1) {
      _entity.lockStatus = cursor.getInt(_cursorIndexOfLockStatus);
    }
    final int _cursorIndexOfDescription = CursorColumns.getColumnIndex(cursor, "description");
    if (_cursorIndexOfDescription != -1) {
      if (cursor.isNull(_cursorIndexOfDescription)) {
        _entity.description = null;
      } else {
        _entity.description = cursor.getString(_cursorIndexOfDescription);
      }
    }
    final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(cursor, "is_top");
    if (_cursorIndexOfIsTop != -1) {
      _entity.isTop = cursor.getInt(_cursorIndexOfIsTop);
    }
    final int _cursorIndexOfHtmlContent = CursorColumns.getColumnIndex(cursor, "html_content");
    if (_cursorIndexOfHtmlContent != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContent)) {
        _entity.htmlContent = null;
      } else {
        _entity.htmlContent = cursor.getString(_cursorIndexOfHtmlContent);
      }
    }
    final int _cursorIndexOfHtmlContentUuid = CursorColumns.getColumnIndex(cursor, "html_content_uuid");
    if (_cursorIndexOfHtmlContentUuid != -1) {
      if (cursor.isNull(_cursorIndexOfHtmlContentUuid)) {
        _entity.htmlContentUuid = null;
      } else {
        _entity.htmlContentUuid = cursor.getString(_cursorIndexOfHtmlContentUuid);
      }
    }
    final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(cursor, "search_content");
    if (_cursorIndexOfSearchContent != -1) {
      if (cursor.isNull(_cursorIndexOfSearchContent)) {
        _entity.searchContent = null;
      } else {
        _entity.searchContent = cursor.getString(_cursorIndexOfSearchContent);
      }
    }
    final int _cursorIndexOfHasTodo = CursorColumns.getColumnIndex(cursor, "has_todo");
    if (_cursorIndexOfHasTodo != -1) {
      _entity.hasTodo = cursor.getInt(_cursorIndexOfHasTodo);
    }
    final int _cursorIndexOfHasRecord = CursorColumns.getColumnIndex(cursor, "has_record");
    if (_cursorIndexOfHasRecord != -1) {
      _entity.hasRecord = cursor.getInt(_cursorIndexOfHasRecord);
    }
    final int _cursorIndexOfBackground = CursorColumns.getColumnIndex(cursor, "background");
    if (_cursorIndexOfBackground != -1) {
      _entity.background = cursor.getInt(_cursorIndexOfBackground);
    }
    final int _cursorIndexOfHandwriteBackground = CursorColumns.getColumnIndex(cursor, "handwrite_background");
    if (_cursorIndexOfHandwriteBackground != -1) {
      _entity.handwriteBackground = cursor.getInt(_cursorIndexOfHandwriteBackground);
    }
    final int _cursorIndexOfTitleType = CursorColumns.getColumnIndex(cursor, "title_type");
    if (_cursorIndexOfTitleType != -1) {
      if (cursor.isNull(_cursorIndexOfTitleType)) {
        _entity.titleType = null;
      } else {
        _entity.titleType = cursor.getString(_cursorIndexOfTitleType);
      }
    }
    final int _cursorIndexOfReadonly = CursorColumns.getColumnIndex(cursor, "readonly");
    if (_cursorIndexOfReadonly != -1) {
      _entity.readonly = cursor.getInt(_cursorIndexOfReadonly);
    }
    final int _cursorIndexOfMaxVersion = CursorColumns.getColumnIndex(cursor, "max_version");
    if (_cursorIndexOfMaxVersion != -1) {
      _entity.maxVersion = cursor.getInt(_cursorIndexOfMaxVersion);
    }
    final int _cursorIndexOfLabelUuid = CursorColumns.getColumnIndex(cursor, "label_uuid");
    if (_cursorIndexOfLabelUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLabelUuid)) {
        _entity.labelUuid = null;
      } else {
        _entity.labelUuid = cursor.getString(_cursorIndexOfLabelUuid);
      }
    }
    final int _cursorIndexOfRelateNoteUuid = CursorColumns.getColumnIndex(cursor, "relate_note_uuid");
    if (_cursorIndexOfRelateNoteUuid != -1) {
      if (cursor.isNull(_cursorIndexOfRelateNoteUuid)) {
        _entity.relateNoteUuid = null;
      } else {
        _entity.relateNoteUuid = cursor.getString(_cursorIndexOfRelateNoteUuid);
      }
    }
    final int _cursorIndexOfLockSecurityUuid = CursorColumns.getColumnIndex(cursor, "lock_security_uuid");
    if (_cursorIndexOfLockSecurityUuid != -1) {
      if (cursor.isNull(_cursorIndexOfLockSecurityUuid)) {
        _entity.lockSecurityUuid = null;
      } else {
        _entity.lockSecurityUuid = cursor.getString(_cursorIndexOfLockSecurityUuid);
      }
    }
    final int _cursorIndexOfLockVersion = CursorColumns.getColumnIndex(cursor, "lock_version");
    if (_cursorIndexOfLockVersion != -1) {
      _entity.lockVersion = cursor.getInt(_cursorIndexOfLockVersion);
    }
    final int _cursorIndexOfAsrContent = CursorColumns.getColumnIndex(cursor, "asr_content");
    if (_cursorIndexOfAsrContent != -1) {
      if (cursor.isNull(_cursorIndexOfAsrContent)) {
        _entity.asrContent = null;
      } else {
        _entity.asrContent = cursor.getString(_cursorIndexOfAsrContent);
      }
    }
    final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
    if (_cursorIndexOfData1 != -1) {
      if (cursor.isNull(_cursorIndexOfData1)) {
        _entity.data1 = null;
      } else {
        _entity.data1 = cursor.getString(_cursorIndexOfData1);
      }
    }
    final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
    if (_cursorIndexOfData2 != -1) {
      if (cursor.isNull(_cursorIndexOfData2)) {
        _entity.data2 = null;
      } else {
        _entity.data2 = cursor.getString(_cursorIndexOfData2);
      }
    }
    final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
    if (_cursorIndexOfData3 != -1) {
      if (cursor.isNull(_cursorIndexOfData3)) {
        _entity.data3 = null;
      } else {
        _entity.data3 = cursor.getString(_cursorIndexOfData3);
      }
    }
    final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
    if (_cursorIndexOfData4 != -1) {
      if (cursor.isNull(_cursorIndexOfData4)) {
        _entity.data4 = null;
      } else {
        _entity.data4 = cursor.getString(_cursorIndexOfData4);
      }
    }
    final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
    if (_cursorIndexOfData5 != -1) {
      if (cursor.isNull(_cursorIndexOfData5)) {
        _entity.data5 = null;
      } else {
        _entity.data5 = cursor.getString(_cursorIndexOfData5);
      }
    }
    final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
    if (_cursorIndexOfData6 != -1) {
      if (cursor.isNull(_cursorIndexOfData6)) {
        _entity.data6 = null;
      } else {
        _entity.data6 = cursor.getString(_cursorIndexOfData6);
      }
    }
    final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
    if (_cursorIndexOfData7 != -1) {
      if (cursor.isNull(_cursorIndexOfData7)) {
        _entity.data7 = null;
      } else {
        _entity.data7 = cursor.getString(_cursorIndexOfData7);
      }
    }
    final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
    if (_cursorIndexOfData8 != -1) {
      if (cursor.isNull(_cursorIndexOfData8)) {
        _entity.data8 = null;
      } else {
        _entity.data8 = cursor.getString(_cursorIndexOfData8);
      }
    }
    final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
    if (_cursorIndexOfData9 != -1) {
      if (cursor.isNull(_cursorIndexOfData9)) {
        _entity.data9 = null;
      } else {
        _entity.data9 = cursor.getString(_cursorIndexOfData9);
      }
    }
    final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
    if (_cursorIndexOfData10 != -1) {
      if (cursor.isNull(_cursorIndexOfData10)) {
        _entity.data10 = null;
      } else {
        _entity.data10 = cursor.getString(_cursorIndexOfData10);
      }
    }
    final int _cursorIndexOfId = CursorColumns.getColumnIndex(cursor, "_id");
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getInt(_cursorIndexOfId);
    }
    final int _cursorIndexOfNoteDescription = CursorColumns.getColumnIndex(cursor, "note_description");
    if (_cursorIndexOfNoteDescription != -1) {
      if (cursor.isNull(_cursorIndexOfNoteDescription)) {
        _entity.noteDescription = null;
      } else {
        _entity.noteDescription = cursor.getString(_cursorIndexOfNoteDescription);
      }
    }
    final int _cursorIndexOfCoordinateY = CursorColumns.getColumnIndex(cursor, "coordinate_y");
    if (_cursorIndexOfCoordinateY != -1) {
      _entity.coordinateY = cursor.getInt(_cursorIndexOfCoordinateY);
    }
    return _entity;
  }


  /**
   * A note is in a visible folder when its folder row exists with delete_flag = 0; a NULL or
   * unknown folder_uuid fails the IN test.
   */
  private static final String __VISIBLE_FOLDER = "folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 0)";

  /**
   * The two types that queryGraffitiNotes, searchDocNotes and the handwriting counts select.
   */
  private static final String __HANDWRITTEN = "type IN (5, 6)";

  /**
   * Every type except 5 and 6; a NULL type matches neither this nor __HANDWRITTEN.
   */
  private static final String __TEXT = "type NOT IN (5, 6)";

  /**
   * Two placeholders, both for the same LIKE pattern; a caller must pass the pattern twice, as
   * searchListNotes does, or let __search do it.
   */
  private static final String __TITLE_OR_TEXT = "(title LIKE ? OR search_content LIKE ?)";

  /**
   * 0 picks modify_time and any other value create_time, 2 included. getListNotesByTypesSorted
   * tests = 1 for create_time instead, so the two agree on 0 and 1 only.
   */
  private static final String __BY_ORDER = "CASE WHEN ? = 0 THEN modify_time ELSE create_time END";

  /**
   * Runs SQL whose rows map to EntityListNote, with the arguments in placeholder order.
   */
  private List<EntityListNote> __listNotes(final String sql, final Object... args) {
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityListNote, sql, args);
  }

  /**
   * Runs SQL whose rows map to full EntityNote entities.
   */
  private List<EntityNote> __notes(final String sql, final Object... args) {
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote, sql, args);
  }

  /** Non-deleted notes meeting where, pinned first, then the newest by the time column, at most limit rows. */
  private List<EntityListNote> __cardNotes(final String where, final String time, final Object... args) {
    // The caller's args fill where's placeholders in order, and the last one fills LIMIT.
    // queryFolderNotesByModifyTime passes folderUuid, lockStatus and limit, while
    // queryLockedNotesByModifyTime passes only limit because its where has no placeholder. There
    // is no OFFSET, so only a first page can be fetched.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND " + where + " ORDER BY is_top DESC, " + time
        + " DESC LIMIT ?", args);
  }

  private List<EntityWithContentListNote> __search(final String match, final String where, final String time,
      final int deleteFlag, final String likeKeyword, final String keyword, final Object... whereArgs) {
    // Delegates with an empty tail, so no LIMIT or OFFSET is added and every matching row is
    // returned.
    return __search(match, where, time, "", deleteFlag, likeKeyword, keyword, whereArgs);
  }

  /**
   * Notes with the delete flag whose match column(s) contain likeKeyword ("%keyword%") and that meet
   * where; those whose title holds the keyword come first, then the newest by the time column. args
   * fill the "?" of where, then those of tail (LIMIT/OFFSET).
   */
  private List<EntityWithContentListNote> __search(final String match, final String where, final String time,
      final String tail, final int deleteFlag, final String likeKeyword, final String keyword, final Object... args) {
    final List<Object> values = new ArrayList<Object>();
    // The first placeholder of the SQL is delete_flag = ?, so deleteFlag leads the values.
    values.add(deleteFlag);
    // One likeKeyword per '?' in match: two for __TITLE_OR_TEXT, one for "title LIKE ?" or
    // "search_content LIKE ?".
    for (int i = match.indexOf('?'); i >= 0; i = match.indexOf('?', i + 1)) {
      values.add(likeKeyword);
    }
    // Counts the '?' in where by how many characters their removal takes away. For "lock_status IN
    // (?) AND uuid IN (?)" that is 2, so the first two args belong to where; every '?' in where is
    // counted as a placeholder.
    final int whereCount = where.length() - where.replace("?", "").length();
    values.addAll(Arrays.asList(args).subList(0, whereCount));
    // keyword fills instr(title, ?) in the ORDER BY, which comes after where in the SQL and before
    // any tail.
    values.add(keyword);
    // What is left of args fills the tail. For searchNoteTitlePageByModifyTime, the args
    // lockStatus, limit and offset give the values deleteFlag, likeKeyword, lockStatus, keyword,
    // limit, offset.
    values.addAll(Arrays.asList(args).subList(whereCount, args.length));
    // instr is case-sensitive while LIKE ignores ASCII case, so a title that matches only in
    // another case is not ranked first. A NULL title gives NULL, which SQLite sorts after both
    // true and false in descending order.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityWithContentListNote,
        "SELECT * FROM note WHERE delete_flag = ? AND " + match + " AND " + where
        + " ORDER BY instr(title, ?) > 0 DESC, " + time + " DESC" + tail, values.toArray());
  }

  @Override
  public List<EntityListNote> queryAllNotesByModifyTime(final List<Integer> lockStatus, final int limit) {
    // lockStatus, then limit, filling lock_status IN (?) and LIMIT ?.
    return __cardNotes("lock_status IN (?)", "modify_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryAllNotesByCreateTime(final List<Integer> lockStatus, final int limit) {
    // The same filter as queryAllNotesByModifyTime, newest created first.
    return __cardNotes("lock_status IN (?)", "create_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryFavoriteNotesByModifyTime(final List<Integer> lockStatus, final int limit) {
    // Favorites with a listed lock status, pinned first, newest modification, up to limit.
    return __cardNotes("lock_status IN (?) AND favorite = 1", "modify_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryFavoriteNotesByCreateTime(final List<Integer> lockStatus, final int limit) {
    // Favorites as above, ordered by create time.
    return __cardNotes("lock_status IN (?) AND favorite = 1", "create_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryFolderNotesByModifyTime(
      final String folderUuid, final List<Integer> lockStatus, final int limit) {
    // folderUuid, then the lock list, then limit, following the where and LIMIT order.
    return __cardNotes("folder_uuid = ? AND lock_status IN (?)", "modify_time", folderUuid, lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryFolderNotesByCreateTime(
      final String folderUuid, final List<Integer> lockStatus, final int limit) {
    // The folder query above, ordered by create time.
    return __cardNotes("folder_uuid = ? AND lock_status IN (?)", "create_time", folderUuid, lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryDefaultHandwritingNotesByModifyTime(
      final List<Integer> lockStatus, final int limit) {
    // Types 5 and 6 through __HANDWRITTEN.
    return __cardNotes("lock_status IN (?) AND " + __HANDWRITTEN, "modify_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryDefaultHandwritingNotesByCreateTime(
      final List<Integer> lockStatus, final int limit) {
    // Types 5 and 6, ordered by create time.
    return __cardNotes("lock_status IN (?) AND " + __HANDWRITTEN, "create_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryTextHandwritingNotesByModifyTime(final List<Integer> lockStatus, final int limit) {
    // Uses __TEXT: every type except 5 and 6.
    return __cardNotes("lock_status IN (?) AND " + __TEXT, "modify_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryTextHandwritingNotesByCreateTime(final List<Integer> lockStatus, final int limit) {
    // __TEXT types, ordered by create time.
    return __cardNotes("lock_status IN (?) AND " + __TEXT, "create_time", lockStatus, limit);
  }

  @Override
  public List<EntityListNote> queryLockedNotesByModifyTime(final int limit) {
    // lock_status = 1 is literal, so limit is the only argument.
    return __cardNotes("lock_status = 1", "modify_time", limit);
  }

  @Override
  public List<EntityListNote> queryLockedNotesByCreateTime(final int limit) {
    // Locked notes up to limit, newest created first.
    return __cardNotes("lock_status = 1", "create_time", limit);
  }

  @Override
  public EntityNote queryTopNote(final long sortOrder) {
    // Only unlocked, non-deleted notes, pinned first, then by the time __BY_ORDER picks from
    // sortOrder. DaoQuery.first adds LIMIT 1, and the result is null when every note is locked or
    // deleted.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE delete_flag = 0 AND lock_status = 0 ORDER BY is_top DESC, " + __BY_ORDER + " DESC",
        sortOrder);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesByModifyTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword) {
    // The values become deleteFlag, the pattern twice, the expanded lockStatus, then keyword.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?)", "modify_time", deleteFlag, likeKeyword, keyword, lockStatus);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesByCreateTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword) {
    // As searchNotesByModifyTime, ordered by create time after the title matches.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?)", "create_time", deleteFlag, likeKeyword, keyword, lockStatus);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesInUuidsByModifyTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword, final List<String> uuids) {
    // Two where arguments, so the values run deleteFlag, pattern, pattern, lockStatus, uuids,
    // keyword.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?) AND uuid IN (?)", "modify_time", deleteFlag, likeKeyword,
        keyword, lockStatus, uuids);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesInUuidsByCreateTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword, final List<String> uuids) {
    // As the uuid search above, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?) AND uuid IN (?)", "create_time", deleteFlag, likeKeyword,
        keyword, lockStatus, uuids);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesInFoldersByModifyTime(
      final int deleteFlag, final String likeKeyword, final List<String> folderUuids, final String keyword) {
    // lock_status = 0 is fixed here, so locked notes are never found; the All variants below drop
    // that condition.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND folder_uuid IN (?)", "modify_time", deleteFlag,
        likeKeyword, keyword, folderUuids);
  }

  @Override
  public List<EntityWithContentListNote> searchNotesInFoldersByCreateTime(
      final int deleteFlag, final String likeKeyword, final List<String> folderUuids, final String keyword) {
    // Unlocked notes in the listed folders, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND folder_uuid IN (?)", "create_time", deleteFlag,
        likeKeyword, keyword, folderUuids);
  }

  @Override
  public List<EntityWithContentListNote> searchAllNotesInFoldersByModifyTime(
      final int deleteFlag, final String likeKeyword, final List<String> folderUuids, final String keyword) {
    // Any lock status, within the listed folders.
    return __search(__TITLE_OR_TEXT, "folder_uuid IN (?)", "modify_time", deleteFlag, likeKeyword, keyword,
        folderUuids);
  }

  @Override
  public List<EntityWithContentListNote> searchAllNotesInFoldersByCreateTime(
      final int deleteFlag, final String likeKeyword, final List<String> folderUuids, final String keyword) {
    // Any lock status within the folders, ordered by create time.
    return __search(__TITLE_OR_TEXT, "folder_uuid IN (?)", "create_time", deleteFlag, likeKeyword, keyword,
        folderUuids);
  }

  @Override
  public List<EntityWithContentListNote> searchFolderNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword, final List<Integer> lockStatus) {
    // Limits the search to notes in visible folders; lockStatus is the only where argument, since
    // the folder test has no placeholder.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?) AND " + __VISIBLE_FOLDER, "modify_time", deleteFlag,
        likeKeyword, keyword, lockStatus);
  }

  @Override
  public List<EntityWithContentListNote> searchFolderNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword, final List<Integer> lockStatus) {
    // The visible-folder search, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status IN (?) AND " + __VISIBLE_FOLDER, "create_time", deleteFlag,
        likeKeyword, keyword, lockStatus);
  }

  @Override
  public List<EntityWithContentListNote> searchHandwritingNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // The where is __TEXT: types other than 5 and 6, unlocked only.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND " + __TEXT, "modify_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchHandwritingNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // __TEXT types, unlocked, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND " + __TEXT, "create_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllHandwritingNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // __TEXT types at any lock status.
    return __search(__TITLE_OR_TEXT, __TEXT, "modify_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllHandwritingNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // __TEXT types at any lock status, ordered by create time.
    return __search(__TITLE_OR_TEXT, __TEXT, "create_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchDocNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // The where is __HANDWRITTEN: types 5 and 6, unlocked only.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND " + __HANDWRITTEN, "modify_time", deleteFlag, likeKeyword,
        keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchDocNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Types 5 and 6, unlocked, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND " + __HANDWRITTEN, "create_time", deleteFlag, likeKeyword,
        keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllDocNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Types 5 and 6 at any lock status.
    return __search(__TITLE_OR_TEXT, __HANDWRITTEN, "modify_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllDocNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Types 5 and 6 at any lock status, ordered by create time.
    return __search(__TITLE_OR_TEXT, __HANDWRITTEN, "create_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchCardNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Selects favorites (favorite = 1) that are unlocked.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND favorite = 1", "modify_time", deleteFlag, likeKeyword,
        keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchCardNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Unlocked favorites, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND favorite = 1", "create_time", deleteFlag, likeKeyword,
        keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllCardNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Favorites at any lock status.
    return __search(__TITLE_OR_TEXT, "favorite = 1", "modify_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchAllCardNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Favorites at any lock status, ordered by create time.
    return __search(__TITLE_OR_TEXT, "favorite = 1", "create_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchLockedNotesByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Only locked notes; no lock list is bound.
    return __search(__TITLE_OR_TEXT, "lock_status = 1", "modify_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchLockedNotesByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword) {
    // Locked notes, ordered by create time.
    return __search(__TITLE_OR_TEXT, "lock_status = 1", "create_time", deleteFlag, likeKeyword, keyword);
  }

  @Override
  public List<EntityWithContentListNote> searchRecentlyDeletedNotes(
      final int deleteFlag, final String likeKeyword, final String keyword, final long since) {
    // since binds to delete_time >= ?, and the result is sorted by delete_time, so the most
    // recently deleted come first after the title matches; the delete flag still comes from the
    // caller.
    return __search(__TITLE_OR_TEXT, "lock_status = 0 AND delete_time >= ?", "delete_time", deleteFlag, likeKeyword,
        keyword, since);
  }

  @Override
  public List<EntityWithContentListNote> searchAllRecentlyDeletedNotes(
      final int deleteFlag, final String likeKeyword, final String keyword, final long since) {
    // The same as searchRecentlyDeletedNotes without the lock condition.
    return __search(__TITLE_OR_TEXT, "delete_time >= ?", "delete_time", deleteFlag, likeKeyword, keyword, since);
  }

  @Override
  public List<EntityWithContentListNote> searchNoteContentPageByModifyTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword, final int limit, final int offset) {
    // Matches search_content only and pages the result; the args lockStatus, limit and offset
    // split into one where argument and two tail arguments.
    return __search("search_content LIKE ?", "lock_status IN (?)", "modify_time", " LIMIT ? OFFSET ?", deleteFlag,
        likeKeyword, keyword, lockStatus, limit, offset);
  }

  @Override
  public List<EntityWithContentListNote> searchNoteContentPageByCreateTime(
      final int deleteFlag, final List<Integer> lockStatus, final String likeKeyword, final String keyword, final int limit, final int offset) {
    // The content page above, ordered by create time.
    return __search("search_content LIKE ?", "lock_status IN (?)", "create_time", " LIMIT ? OFFSET ?", deleteFlag,
        likeKeyword, keyword, lockStatus, limit, offset);
  }

  @Override
  public List<EntityWithContentListNote> searchNoteTitlePageByModifyTime(
      final int deleteFlag, final String likeKeyword, final String keyword, final int limit, final int offset, final List<Integer> lockStatus) {
    // Matches the title only, paged; the parameters arrive in a different order but are passed in
    // SQL order.
    return __search("title LIKE ?", "lock_status IN (?)", "modify_time", " LIMIT ? OFFSET ?", deleteFlag,
        likeKeyword, keyword, lockStatus, limit, offset);
  }

  @Override
  public List<EntityWithContentListNote> searchNoteTitlePageByCreateTime(
      final int deleteFlag, final String likeKeyword, final String keyword, final int limit, final int offset, final List<Integer> lockStatus) {
    // The title page above, ordered by create time.
    return __search("title LIKE ?", "lock_status IN (?)", "create_time", " LIMIT ? OFFSET ?", deleteFlag,
        likeKeyword, keyword, lockStatus, limit, offset);
  }

  @Override
  public List<String> queryExcludedNoteUuids() {
    // Notes in deleted folders, whatever their own delete flag.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 1)");
  }

  @Override
  public List<String> queryRecordNoteUuids(final List<Integer> lockStatus) {
    // Non-deleted recording notes with a listed lock status.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 0 AND has_record = 1 AND lock_status IN (?)", lockStatus);
  }

  @Override
  public List<String> queryTableNoteUuids(final List<Integer> lockStatus) {
    // Finds table markup by the literal '<table' in html_content; LIKE ignores ASCII case, so
    // '<TABLE' matches too.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 0 AND html_content LIKE '%<table%' AND lock_status IN (?)", lockStatus);
  }

  @Override
  public List<EntityListNote> queryRecordNotesByModifyTime(final List<Integer> lockStatus) {
    // Recording notes, pinned first, newest modification.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND has_record = 1 AND lock_status IN (?) ORDER BY is_top DESC, modify_time DESC", lockStatus);
  }

  @Override
  public List<EntityListNote> queryRecordNotesByCreateTime(final List<Integer> lockStatus) {
    // Recording notes, pinned first, newest created.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND has_record = 1 AND lock_status IN (?) ORDER BY is_top DESC, create_time DESC", lockStatus);
  }

  @Override
  public List<EntityListNote> queryTableNotesByModifyTime(final List<Integer> lockStatus) {
    // Notes whose html contains '<table', pinned first, newest modification.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND html_content LIKE '%<table%' AND lock_status IN (?) ORDER BY is_top DESC, modify_time DESC", lockStatus);
  }

  @Override
  public List<EntityListNote> queryTableNotesByCreateTime(final List<Integer> lockStatus) {
    // Table notes, ordered by create time.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND html_content LIKE '%<table%' AND lock_status IN (?) ORDER BY is_top DESC, create_time DESC", lockStatus);
  }

  @Override
  public List<EntityListNote> queryTodoNotesByModifyTime() {
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND has_todo = 1 ORDER BY is_top DESC, modify_time DESC");
  }

  @Override
  public List<EntityListNote> queryTodoNotesByCreateTime() {
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND has_todo = 1 ORDER BY is_top DESC, create_time DESC");
  }

  @Override
  public List<EntityListNote> queryNotesInUuidsByModifyTime(
      final List<String> uuids, final List<Integer> lockStatus) {
    // uuids expand before lockStatus, following the SQL.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND uuid IN (?) AND lock_status IN (?) ORDER BY is_top DESC, modify_time DESC", uuids, lockStatus);
  }

  @Override
  public List<EntityListNote> queryNotesInUuidsByCreateTime(
      final List<String> uuids, final List<Integer> lockStatus) {
    // The uuid query above, ordered by create time.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND uuid IN (?) AND lock_status IN (?) ORDER BY is_top DESC, create_time DESC", uuids, lockStatus);
  }

  @Override
  public List<EntityListNote> queryNotesPage(
      final List<Integer> lockStatus, final long sortOrder, final int limit, final int offset) {
    // lockStatus, then sortOrder for __BY_ORDER, then limit and offset.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND lock_status IN (?) ORDER BY is_top DESC, " + __BY_ORDER + " DESC LIMIT ? OFFSET ?", lockStatus, sortOrder, limit, offset);
  }

  @Override
  public List<EntityListNote> queryNotes(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // lockStatus first, deleteFlag second, then limit and offset; there is no pinning, and only
    // notes in visible folders are listed.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? AND " + __VISIBLE_FOLDER + " ORDER BY modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public List<EntityListNote> queryAllNotes(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryNotes without the folder test, so notes in deleted or missing folders are included.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? ORDER BY modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public List<EntityListNote> queryTextNotes(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryNotes restricted to __TEXT types.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? AND " + __TEXT + " AND " + __VISIBLE_FOLDER + " ORDER BY modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public List<EntityListNote> queryGraffitiNotes(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryNotes restricted to types 5 and 6.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? AND " + __HANDWRITTEN + " AND " + __VISIBLE_FOLDER + " ORDER BY modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public List<EntityListNote> queryNotesWithPin(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryNotes with pinned notes first.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? AND " + __VISIBLE_FOLDER + " ORDER BY is_top DESC, modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public List<EntityListNote> queryTextNotesWithPin(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // __TEXT types with pinned notes first.
    return __listNotes("SELECT * FROM note WHERE lock_status IN (?) AND delete_flag = ? AND " + __TEXT + " AND " + __VISIBLE_FOLDER + " ORDER BY is_top DESC, modify_time DESC LIMIT ? OFFSET ?", lockStatus, deleteFlag, limit, offset);
  }

  @Override
  public int deleteNote(final EntityNote note) {
    // Deletes by the entity's uuid, not its _id; returns the rows removed, 0 when the uuid has no
    // row.
    return DaoQuery.update(__db, "DELETE FROM note WHERE uuid = ?", note.uuid);
  }

  @Override
  public int deleteNotes(final List<EntityNote> notes) {
    // Collects the uuids in list order so one DELETE ... IN covers the whole list; two entities
    // with the same uuid add two entries, which IN accepts.
    final List<String> uuids = new ArrayList<String>(notes.size());
    for (EntityNote note : notes) {
      uuids.add(note.uuid);
    }
    return DaoQuery.update(__db, "DELETE FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public void deleteNotesByAccount(final String accountUuid) {
    // Hard delete of every note of the account.
    DaoQuery.update(__db, "DELETE FROM note WHERE account_uuid = ?", accountUuid);
  }

  @Override
  public void deleteNotesByFolder(final String folderUuid) {
    // Hard delete of every note in the folder.
    DaoQuery.update(__db, "DELETE FROM note WHERE folder_uuid = ?", folderUuid);
  }

  @Override
  public void deleteNotesByFolders(final String[] folderUuids) {
    // The cast keeps the String[] as one argument for the IN list.
    DaoQuery.update(__db, "DELETE FROM note WHERE folder_uuid IN (?)", (Object) folderUuids);
  }

  @Override
  public List<EntityNote> getDirtyNotes(final String folderUuid, final int dirty) {
    // Full entities of one folder with the given dirty value, deleted ones included.
    return __notes("SELECT * FROM note WHERE folder_uuid = ? AND dirty = ?", folderUuid, dirty);
  }

  @Override
  public EntityNote getNoteByUuidAndDefaultNote(final String uuid, final String defaultNote) {
    // The note matching both uuid and default_note, or null.
    return DaoQuery.first(__db, this::__entityCursorConverter_comHihonor_notes_db_entity_EntityNote,
        "SELECT * FROM note WHERE uuid = ? AND default_note = ?", uuid, defaultNote);
  }

  @Override
  public List<CloudNoteHistoryBean> queryHistoryByGuids(final List<String> guids) {
    // Looks notes up by cloud guid rather than uuid.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteHistoryBean, "SELECT uuid, dirty, data3, guid, modify_time FROM note WHERE guid IN (?)", guids);
  }

  @Override
  public List<CloudLargeNoteBean> queryLargeNotes(final List<String> accountUuids, final List<String> uuids) {
    // Notes in both lists, the accounts expanded first.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudLargeNoteBean, "SELECT uuid, guid, type, create_time, modify_time, dirty FROM note WHERE account_uuid IN (?) AND uuid IN (?)", accountUuids, uuids);
  }

  @Override
  public List<CloudNoteTagBean> queryCloudNoteTags(final List<String> accountUuids) {
    // Tag beans of every note of the listed accounts.
    return DaoQuery.list(__db, this::__entityCursorConverter_comHihonor_notes_cloudsync_honor_bean_CloudNoteTagBean,
        "SELECT uuid, dirty, has_attachment, modify_time FROM note WHERE account_uuid IN (?)", accountUuids);
  }

  @Override
  public int countNotes(final List<String> accountUuids) {
    // Non-deleted notes of the listed accounts.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND account_uuid IN (?)",
        accountUuids);
  }

  @Override
  public int countDirtyNotes(final List<String> accountUuids) {
    // Dirty notes of the listed accounts, deleted ones included.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE dirty = 1 AND account_uuid IN (?)", accountUuids);
  }

  @Override
  public List<EntityListNote> queryNotesNeedRename(final List<String> uuids, final String folderUuid) {
    // The same SQL as getListNotesByUuidsAndFolder.
    return __listNotes("SELECT * FROM note WHERE uuid IN (?) AND folder_uuid = ?", uuids, folderUuid);
  }

  @Override
  public void markNotesDeleteByFolderUuids(
      final int deleteFlag, final long deleteTime, final int dirty, final String folderUuid, final List<String> folderUuids) {
    // Marks every note in the listed folders with the given flag, time and dirty value and moves
    // them all to folderUuid in the same statement; the SET values bind in order before the
    // expanded folder list.
    DaoQuery.update(__db, "UPDATE note SET delete_flag = ?, delete_time = ?, dirty = ?, folder_uuid = ? WHERE folder_uuid IN (?)", deleteFlag, deleteTime, dirty, folderUuid, folderUuids);
  }

  @Override
  public List<String> getRelateNoteUuids(final List<String> uuids) {
    // One entry per listed note that exists, null where relate_note_uuid is NULL.
    return DaoQuery.strings(__db, "SELECT relate_note_uuid FROM note WHERE uuid IN (?)", uuids);
  }

  @Override
  public int getHandwriteNoteCount() {
    // Non-deleted notes of types 5 and 6, with nothing bound.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND " + __HANDWRITTEN);
  }

  @Override
  public List<String> getInvisibleNoteUuids() {
    // A note is invisible when it is deleted, locked or in a deleted folder; a note with a NULL or
    // missing folder is not caught by the third test.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 1 OR lock_status = 1 OR folder_uuid IN (SELECT uuid FROM folder WHERE delete_flag = 1)");
  }

  @Override
  public int queryNoteState(final String uuid) {
    // Returns 1 or more when a non-deleted row has this uuid and 0 otherwise, whether the note is
    // missing or deleted.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE uuid = ? AND delete_flag = 0", uuid);
  }

  @Override
  public void updateImageInfo(final int hasAttachment, final String firstAttachUuid, final String uuid) {
    // Writes has_attachment and first_attach_uuid; dirty is not set.
    DaoQuery.update(__db, "UPDATE note SET has_attachment = ?, first_attach_uuid = ? WHERE uuid = ?", hasAttachment,
        firstAttachUuid, uuid);
  }

  @Override
  public String getAigcSyncInfo(final String uuid) {
    // Reads data3, the column the alert queries test; null when no row or NULL.
    return DaoQuery.string(__db, "SELECT data3 FROM note WHERE uuid = ?", uuid);
  }

  @Override
  public String getThumbnailPath(final String noteUuid) {
    // Reads the note's type-15 attachment from the attachment table; with several, the LIMIT 1
    // that DaoQuery.string adds picks whichever comes first.
    return DaoQuery.string(__db, "SELECT filename FROM attachment WHERE parent_uuid = ? AND attachment_type = ?",
        noteUuid, 15);
  }

  @Override
  public int getMultiVoiceNoteCount() {
    // Counts non-deleted notes whose attachments of types 19, 25 or 26 span more than one
    // attachment_group; a note whose such attachments all share one group is not counted.
    return DaoQuery.count(__db, "SELECT count(*) FROM note WHERE delete_flag = 0 AND uuid IN (SELECT parent_uuid"
        + " FROM attachment WHERE attachment_type IN (19, 25, 26) GROUP BY parent_uuid"
        + " HAVING count(DISTINCT attachment_group) > 1)");
  }

  @Override
  public void updateReadPosition(final String noteUuid, final String readPosition) {
    // Stores readPosition in the description column, the same column updateNoteDescription writes.
    DaoQuery.update(__db, "UPDATE note SET description = ? WHERE uuid = ?", readPosition, noteUuid);
  }

  @Override
  public int queryUpdateFlag(final String noteUuid) {
    // Returns dirty as an int through count's column-0 read, and 0 also when the uuid has no row.
    return DaoQuery.count(__db, "SELECT dirty FROM note WHERE uuid = ?", noteUuid);
  }

  @Override
  public List<String> queryTotalCounts() {
    // One folder uuid per non-deleted note, repeated for each note in the same folder, so a caller
    // can tally the notes of each folder.
    return DaoQuery.strings(__db, "SELECT folder_uuid FROM note WHERE delete_flag = 0");
  }

  @Override
  public List<String> getErrorThumbnailNoteIds() {
    // Non-deleted notes with a type-19 attachment but no type-15 attachment; the two types bind in
    // that order.
    return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE delete_flag = 0"
        + " AND uuid IN (SELECT parent_uuid FROM attachment WHERE attachment_type = ?)"
        + " AND uuid NOT IN (SELECT parent_uuid FROM attachment WHERE attachment_type = ?)", 19, 15);
  }

  @Override
  public List<EntityListNote> queryNotesForThumbnail(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // Runs queryNotes, then one attachment lookup for each returned note.
    return __withThumbnails(queryNotes(lockStatus, deleteFlag, limit, offset));
  }

  @Override
  public List<EntityListNote> queryNotesWithPinForThumbnail(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryNotesWithPin with thumbnails added.
    return __withThumbnails(queryNotesWithPin(lockStatus, deleteFlag, limit, offset));
  }

  @Override
  public List<EntityListNote> queryGraffitiNotesForThumbnail(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryGraffitiNotes with thumbnails added.
    return __withThumbnails(queryGraffitiNotes(lockStatus, deleteFlag, limit, offset));
  }

  @Override
  public List<EntityListNote> queryTextNotesForThumbnail(
      final List<Integer> lockStatus, final int deleteFlag, final int limit, final int offset) {
    // queryTextNotes with thumbnails added.
    return __withThumbnails(queryTextNotes(lockStatus, deleteFlag, limit, offset));
  }

  /** Puts each note's thumbnail attachment (type 15), where it has one, into its attList. */
  private List<EntityListNote> __withThumbnails(final List<EntityListNote> notes) {
    // Builds an attachment DAO over the same database for the lookups; each note costs one
    // getByParentId call, so a page of 50 notes makes 50 calls after the list query.
    final AttachmentDaoImpl attachDao = new AttachmentDaoImpl(__db);
    for (EntityListNote note : notes) {
      final com.hihonor.notes.db.entity.EntityAttach thumbnail = attachDao.getByParentId(note.uuid, 15);
      if (thumbnail != null) {
        // Adds only the one attachment found; a note without a type-15 attachment keeps its
        // attList as it was.
        note.attList.add(thumbnail);
      }
    }
    return notes;
  }

  @Override
  public List<EntityListNote> searchListNotes(final String likePattern) {
    // The caller gives the full pattern, bound twice for the two LIKE placeholders; '%plan%', for
    // example, finds "Planning" in a title, since LIKE ignores ASCII case.
    return __listNotes("SELECT * FROM note WHERE delete_flag = 0 AND " + __TITLE_OR_TEXT + " ORDER BY is_top DESC, modify_time DESC", likePattern, likePattern);
  }

    @Override
    public void clearDirtyGuids(final List<String> accountUuids) {
        // Clears the guid only of dirty notes of the listed accounts; clean notes keep theirs.
        DaoQuery.update(__db, "UPDATE note SET guid = NULL WHERE dirty = 1 AND account_uuid IN (?)", accountUuids);
    }

    @Override
    public void clearGuids(final List<String> accountUuids) {
        // Clears the guid of every note of the listed accounts, leaving dirty as it was.
        DaoQuery.update(__db, "UPDATE note SET guid = NULL WHERE account_uuid IN (?)", accountUuids);
    }

    @Override
    public List<String> queryDeletableUuids(final List<String> accountUuids) {
        // Notes of the accounts that are clean (dirty = 0) and have a guid.
        return DaoQuery.strings(__db, "SELECT uuid FROM note WHERE dirty = 0 AND guid IS NOT NULL AND account_uuid IN (?)",
            accountUuids);
    }

    @Override
    public void deleteByUuids(final List<String> uuids) {
        // Hard delete by uuid list, the same SQL as deleteNotes without building the list.
        DaoQuery.update(__db, "DELETE FROM note WHERE uuid IN (?)", uuids);
    }

    @Override
    public int moveToFolder(final String folderUuid, final String accountUuid) {
        // Moves every note of the account, deleted ones included, and returns how many rows moved;
        // dirty is not set.
        return DaoQuery.update(__db, "UPDATE note SET folder_uuid = ? WHERE account_uuid = ?", folderUuid, accountUuid);
    }
}
