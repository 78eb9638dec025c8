/*
 * Maps Exchange sync requests, given as ContentValues and plain arguments, onto the local Room
 * tables of accounts, folders, notes and tasks, and answers queries with MatrixCursor results.
 * Many calls first resolve the account by name and type, then a folder by account uuid, category
 * and the server's collection id, and then act on that folder's notes or tasks. Note inserts,
 * updates and deletes by folder or id also update the search index through MagicSearchDispatcher,
 * and folder removals clear the saved folder selection in shared preferences through
 * updateTitleAndType. Note bodies are stored as HTML paragraphs built by getTextTemplate and read
 * back into plain lines in queryDirtyNoteData. Accounts must exist before their folders, and
 * folders before their notes, since each insert looks up its parent and returns -1 when it is
 * missing.
 */
package com.hihonor.notes.folder.exchange;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.folder.EmunIndex;
import com.hihonor.notepad.folder.FolderMgmtUtil;
import com.hihonor.notepad.migration.MigrateExchangeManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jsoup.select.Elements;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Element;

/**
 * Helper for exchange account, folder and note data
 *
 */
public class ExchangeDataHelper {
    private static final String TAG = "exchange";

    /**
     * Longest title, in chars, taken from the first non-blank content line; a 60-char line yields
     * its first 50 chars.
     */
    private static final int AUTO_TITLE_LENGTH = 50;

    /**
     * Opening and closing wrappers around each non-empty body line in getTextTemplate; the class
     * value holds "Nb", which queryDirtyNoteData looks for when reading bodies back.
     */
    private static final String HTML_CONTENT_PART_START = "<p class=\"Nb h_n\"><h-text><font>";

    private static final String HTML_CONTENT_PART_END = "</font></h-text></p>";

    /**
     * Paragraph written for an empty body line; its font element holds only a br, so reading it
     * back gives an empty line.
     */
    private static final String HTML_CONTENT_BR = "<p class=\"Nb h_n\"><h-text><font><br></font></h-text></p>";

    private static final String NOTE_BOOK_NAME = "displayName";

    /**
     * The preference keys below live in the task_sp and notepad_sp files; updateTitleAndType
     * removes them when the folder saved under foldUUId is among the deleted folders.
     */
    private static final String PREFERENCE_NOTES_FOLDER = "notesFolderUuid";

    private static final String PREFERENCE_TODO_FOLDER = "todosFolderUuid";

    private static final String PREFERENCE_FOCUS_ID = "currentFocusItemId2";

    private static final String PREFERENCE_TAG_COLOR = "tagColor";

    private static final String PREFERENCE_TAG_UUID = "tagUuid";

    private static final String PREFERENCE_CURRENT_TYPE = "currentContentType";

    /**
     * Set to true by updateTitleAndType when the saved folder is among those removed.
     */
    public static final String PREFERENCE_FOLDER_DELETE = "folderDelete";

    /**
     * Holds the uuid of the saved folder; updateTitleAndType compares removed folders against it.
     */
    private static final String PREFERENCE_FOLDER_UUID = "foldUUId";

    private static final String ACCOUNT_NAME_TYPE_ERROR =
        "createAccountByContentValues fail, account name or type invalid";

    private static final String[] SEND_EXCHANGE_DATA = new String[]{
        "_id",
        "body",
        "description",
        "importance",
        "reminder_time",
        "reminder_type",
        "complete",
        "date_completed",
        "delete_flag",
        "dirty",
        "guid",
        "notes_id",
        "data2"
    };

    private static final String COLUMN_NAME_ASSOCIATION_COLLECTION_ID = "collectionId";

    private static final String COLUMN_NAME_TYPE = "type";

    private static final String COLUMN_NAME_FOLDER_NAME = "name";

    private static final int ARRAY_INDEX_TWO = 2;

    private static final int EXCHANGE_IMPORTANCE = 1;

    private static final int EXCHANGE_UNIMPORTANT = 0;

    /**
     * Returned by several methods on bad input or missing rows; other early exits return the
     * literal -1, the same value.
     */
    private static final int RET_INVALID = -1;

    private static final int IMPORTANT = 2;

    private static final int UNIMPORTANT = 1;

    /**
     * add an exchange account in database sync exchange server</br>
     *
     * @param value value
     * @return uri long
     */
    public static long createAccountData(ContentValues value) {
        // A null values object is rejected before any key is read.
        if (value == null) {
            NotePadLog.error(TAG, "createFolderByContentValues fail");
            return RET_INVALID;
        }
        String name = value.getAsString("name");
        String type = value.getAsString("type");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            NotePadLog.error(TAG, ACCOUNT_NAME_TYPE_ERROR);
            return RET_INVALID;
        }
        // An account with the same name and type already present is not added again; the caller
        // gets -1 just as for bad input, so the result alone can't tell a duplicate from a
        // failure.
        EntityAccount existOfAccountName =
            AppDatabase.getDatabase().accountDao().findByNameAndType(name, type);
        if (existOfAccountName != null) {
            return -1;
        }
        // A fresh uuid becomes the key that folders and notes use to point at this account.
        EntityAccount account = new EntityAccount();
        account.uuid = NotesUtils.generateNoteUuid();
        account.accountName = name;
        account.type = type;
        // Whatever insertAccount returns is passed back to the caller unchanged.
        long uri = AppDatabase.getDatabase().accountDao().insertAccount(account);
        NotePadLog.info(TAG, "uri = " + uri);
        NotePadReporter.reportExchangeAccount(HnNotePadApplication.getAppContext(), 1, 0);
        return uri;
    }

    /**
     * add an exchange tag in database sync exchange server</br>
     * if the tag already exists, it returns -1
     *
     * @param value    value
     * @param context  context
     * @param category category
     * @return 1 on success, -1 otherwise
     */
    public static long createFolderData(ContentValues value, Context context, int category) {
        NotePadLog.info(TAG, "insertExchangeTag category: " + category);
        if (value == null || context == null) {
            NotePadLog.error(TAG, "insertExchangeTag parameter invalid");
            return RET_INVALID;
        }
        // collectionId is the server's folder id and is stored as the folder's guid; displayName
        // becomes the shown name.
        String collectionId = value.getAsString(COLUMN_NAME_ASSOCIATION_COLLECTION_ID);
        String tagName = value.getAsString(NOTE_BOOK_NAME);
        if (TextUtils.isEmpty(collectionId) || TextUtils.isEmpty(tagName)) {
            NotePadLog.error(TAG, "insertExchangeTag invalid collectionId or tagName");
            return RET_INVALID;
        }
        // name and type here belong to the owning account, which must already exist, so
        // createAccountData has to run first.
        String accountName = value.getAsString("name");
        String accountType = value.getAsString("type");
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
            NotePadLog.error(TAG, ACCOUNT_NAME_TYPE_ERROR);
            return RET_INVALID;
        }
        EntityAccount account =
            AppDatabase.getDatabase().accountDao().findByNameAndType(accountName, accountType);
        if (account == null) {
            return RET_INVALID;
        }
        // A folder is unique per account, category and collection id; a repeat insert returns -1
        // without changing anything.
        EntityFolder existOfCollectionId =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(account.uuid, category, collectionId);
        if (existOfCollectionId != null) {
            return RET_INVALID;
        }
        // The color comes from the shared tag color list at an index from getRandomInt(8).
        String tagColor = FolderMgmtUtil.ALL_TAG_COLOR.get(NotesUtils.getRandomInt(8));
        EntityFolder folder = new EntityFolder();
        folder.displayName = tagName;
        folder.color = tagColor;
        folder.type = category;
        folder.guid = collectionId;
        folder.accountUuid = account.uuid;
        String uri = FolderDataController.insertFolder(folder, "presetFolder");
        // The report argument is 0 for category 1 and 1 for any other category; it is sent before
        // the insert result is checked, so failed inserts are reported as well.
        NotePadReporter.reportExchangeFolderOperate(HnNotePadApplication.getAppContext(),
            (category == 1 ? 0 : 1),
            0);
        // An empty uri from insertFolder counts as failure; otherwise 1 is returned, not a row id.
        if (TextUtils.isEmpty(uri)) {
            return RET_INVALID;
        }
        return 1;
    }

    /**
     * delete all exchange folder
     *
     * @param context     context
     * @param accountName accountName
     * @param accountType accountType
     * @param category    category
     */
    public static int deleteAllFolder(Context context, String accountName,
                                      String accountType, int category) {
        // Only the Exchange account type is accepted, compared ignoring case.
        if (!"com.android.email.exchange".equalsIgnoreCase(accountType)) {
            return -1;
        }
        EntityAccount account =
            AppDatabase.getDatabase().accountDao().findByNameAndType(accountName, accountType);
        if (account == null) {
            return -1;
        }
        // Every folder of this category under the account is collected; their uuids drive the bulk
        // deletes below.
        List<EntityFolder> folderList =
            AppDatabase.getDatabase().folderDao().getFoldersByType(category, account.uuid);
        List<String> folderUuid = new ArrayList<>();
        for (EntityFolder folderId : folderList) {
            folderUuid.add(folderId.uuid);
        }
        // Category 2 is handled as to-do folders, any other value as note folders.
        boolean isToDo = category == 2;
        if (isToDo) {
            // Task uuids are read before the tasks are marked deleted, so the search index can
            // drop them afterwards.
            List<String> exchangeToDoUuids =
                AppDatabase.getDatabase().taskDao()
                    .getTaskUuidsByUuids(folderUuid.toArray(new String[folderUuid.size()]));
            AppDatabase.getDatabase().taskDao()
                .markTasksDeleted(folderUuid.toArray(new String[folderUuid.size()]));
            MagicSearchDispatcher.getInstance().getIndexManager().delete(exchangeToDoUuids);
        } else {
            // Same order for notes: uuids first, then the delete, then removal from the search
            // index and a report with the count.
            List<String> exchangeNoteUuids =
                AppDatabase.getDatabase().noteDao()
                    .queryNoteUuidsByFolderUuids(folderUuid);
            AppDatabase.getDatabase().noteDao()
                .deleteNotesByFolders(folderUuid.toArray(new String[folderUuid.size()]));
            MagicSearchDispatcher.getInstance().getIndexManager().delete(exchangeNoteUuids);
            NotePadLog.warn(TAG, "delete all exchange folder: " + folderUuid.size());
            NotePadReporter.reportDeleteNotes(200,
                    exchangeNoteUuids, exchangeNoteUuids.size());
        }
        // Folders go last, after their contents, and then the saved folder selection is cleared if
        // it pointed at one of them.
        AppDatabase.getDatabase().folderDao()
            .deleteFolders(folderList.toArray(new EntityFolder[folderList.size()]));
        SharedPreferences preferences = getSharedPreferences(isToDo);
        updateTitleAndType(preferences, folderList, isToDo);
        NotePadReporter.reportExchangeAccount(HnNotePadApplication.getAppContext(), 0, 0);
        // Returns 1 once done, even when the account had no folders of this category.
        return 1;
    }

    /**
     * delete the folder whose category and collectionId match
     *
     * @param context      context
     * @param accountName  accountName
     * @param accountType  accountType
     * @param category     category
     * @param collectionId collectionId
     * @return return value
     */
    public static int deleteFolder(Context context, String accountName, String accountType,
                                   int category, String collectionId) {
        if (!"com.android.email.exchange".equalsIgnoreCase(accountType)) {
            return -1;
        }
        EntityAccount account =
            AppDatabase.getDatabase().accountDao().findByNameAndType(accountName, accountType);
        if (account == null) {
            return -1;
        }
        // The single folder matched by account, category and collection id; none found gives -1.
        EntityFolder folder =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(account.uuid, category, collectionId);
        if (folder == null) {
            return -1;
        }
        // Notes are always removed, taken from noteDao. When category is 2 the folder's tasks are
        // removed too.
        boolean isToDo = (category == 2);
        if (isToDo) {
            List<String> exchangeToDoUuids = AppDatabase.getDatabase().taskDao()
                .getTaskUuidsByUuids(new String[]{folder.uuid});
            AppDatabase.getDatabase().taskDao().markTasksDeleted(new String[]{folder.uuid});
            MagicSearchDispatcher.getInstance().getIndexManager().delete(exchangeToDoUuids);
        }
        // Note uuids are read before the delete so their search index entries can still be removed
        // afterwards.
        List<String> exchangeNoteUuids =
            AppDatabase.getDatabase().noteDao().getNoteUuidsByFolder(folder.uuid);
        AppDatabase.getDatabase().noteDao().deleteNotesByFolder(folder.uuid);
        NotePadLog.warn(TAG, "delete note by folder, folder id: " + folder.uuid);
        MagicSearchDispatcher.getInstance().getIndexManager().delete(exchangeNoteUuids);
        NotePadReporter.reportDeleteNotes(201,
                exchangeNoteUuids, exchangeNoteUuids.size());
        // The count returned by deleteFolders becomes the method's result.
        int deleteReturn = AppDatabase.getDatabase().folderDao().deleteFolders(folder);
        SharedPreferences preferences = getSharedPreferences(isToDo);
        // Arrays.asList wraps the one folder so the preference cleanup runs as it does for a list.
        updateTitleAndType(preferences, Arrays.asList(folder), isToDo);
        NotePadReporter.reportExchangeFolderOperate(HnNotePadApplication.getAppContext(),
            isToDo ? 1 : 0, 1);
        return deleteReturn;
    }

    /**
     * delete note by id</br>
     *
     * @param context     context
     * @param accountName accountName
     * @param accountType accountType
     * @param noteId      noteId
     * @return delete result
     */
    public static int deleteNoteById(Context context, String accountName,
                                     String accountType, String noteId) {
        if (!"com.android.email.exchange".equalsIgnoreCase(accountType)) {
            return -1;
        }
        EntityAccount account = AppDatabase.getDatabase().accountDao()
            .findByNameAndType(accountName, accountType);
        if (account == null) {
            return -1;
        }
        // noteId is the numeric row id as text; a parsed value of zero or below is rejected before
        // any lookup.
        int id = CommonUtils2.parseIntSafe(noteId);
        if (id <= 0) {
            NotePadLog.error(TAG, "_id is invalid: " + noteId);
            return -1;
        }
        EntityNote note = AppDatabase.getDatabase().noteDao().getNoteById(id);
        if (note == null) {
            NotePadLog.error(TAG, "note is null: " + noteId);
            return -1;
        }
        // The note must belong to the account found above; any note whose account uuid differs is
        // left alone.
        if (!TextUtils.equals(account.uuid, note.accountUuid)) {
            NotePadLog.error(TAG, "note is not exchange: " + noteId + " , account :" + note.accountUuid);
            return -1;
        }
        // Index removal and reports run before the delete, and the delete's count is returned.
        MagicSearchDispatcher.getInstance().getIndexManager().delete(note.uuid);
        NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getAppContext(),
             0, 0, 0);
        NotePadLog.warn(TAG, "delete note by uuid: " + note.uuid);
        NotePadReporter.reportDeleteNote(402, note.uuid,
                String.valueOf(note.createTime), String.valueOf(note.modifyTime), 1);
        return AppDatabase.getDatabase().noteDao().deleteNote(note);
    }

    /**
     * exchange account uuid
     *
     * @param value value
     * @return account id
     */
    private static String getAccountUuid(ContentValues value) {
        // Returns the account's uuid, or an empty string when a key is missing, no account
        // matches, or the lookup throws SQLException; callers test for empty, not null.
        try {
            String name = value.getAsString("name");
            String type = value.getAsString("type");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
                NotePadLog.error(TAG, ACCOUNT_NAME_TYPE_ERROR);
                return "";
            }
            EntityAccount account =
                AppDatabase.getDatabase().accountDao().findByNameAndType(name, type);
            if (account != null) {
                return account.uuid;
            }
        } catch (SQLException e) {
            NotePadLog.error(TAG, "get account uuid fail.");
        }
        NotePadLog.error(TAG, "account not exist.");
        return "";
    }

    /**
     * get sharedPreferences value
     *
     * @param isToDo isToDo
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(boolean isToDo) {
        // To-do state lives in task_sp and note state in notepad_sp, both opened from the storage
        // context.
        SharedPreferences preferences;
        if (isToDo) {
            preferences = CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext())
                .getSharedPreferences("task_sp", Context.MODE_PRIVATE);
        } else {
            preferences = CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext())
                .getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * format the newContent to the note html template
     *
     * @param newContent newContent
     * @return content template
     */
    private static String getTextTemplate(String newContent) {
        // Each line becomes one paragraph: text lines are HTML-escaped inside the font wrapper,
        // empty lines become the br paragraph. For "a\n\nb<c" the result is three paragraphs: a, a
        // br, and b&lt;c. Trailing empty lines are dropped by split, and null or empty input gives
        // an empty string.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(newContent)) {
            String[] dataArray = newContent.split("\n");
            for (String data : dataArray) {
                if (!TextUtils.isEmpty(data)) {
                    buffer.append(HTML_CONTENT_PART_START);
                    buffer.append(TextUtils.htmlEncode(data));
                    buffer.append(HTML_CONTENT_PART_END);
                } else {
                    buffer.append(HTML_CONTENT_BR);
                }
            }
        }
        return buffer.toString();
    }

    /**
     * get the Titile by the newContent
     *
     * @param newContent newContent
     * @return title
     */
    private static String getTitleByContent(String newContent) {
        // Returns the first line that is non-blank after trimming, cut to 50 chars. For "\n
        // Shopping list  \nmilk" the title is "Shopping list". If every line is blank the input is
        // returned unchanged.
        String[] dataArray = newContent.split("\n");
        for (String data : dataArray) {
            data = data.trim();
            if (!TextUtils.isEmpty(data)) {
                if (data.length() > AUTO_TITLE_LENGTH) {
                    return data.substring(0, AUTO_TITLE_LENGTH);
                } else {
                    return data;
                }
            }
        }
        return newContent;
    }

    /**
     * Depth-first walk that appends the text of each font element in document order, then still
     * visits that element's children.
     */
    public static void handleNomalPchildElement(Element element, StringBuffer buffer) {
        if ("font".equals(element.tagName())) {
            buffer.append(element.text());
        }
        Elements childrens = element.children();
        if (childrens != null && childrens.size() > 0) {
            for (Element ele : childrens) {
                handleNomalPchildElement(ele, buffer);
            }
        }
    }

    /**
     * Turns one body paragraph back into a plain line: the font text found beneath it, then a
     * newline. A br paragraph has empty font text, so it yields only the newline.
     */
    public static void handlerNomalP(Element element, StringBuffer buffer) {
        Elements childrens = element.children();
        if (childrens != null && childrens.size() > 0) {
            for (Element ele : childrens) {
                handleNomalPchildElement(ele, buffer);
            }
        }
        buffer.append("\n");
    }

    /**
     * Insert an exchange note into database
     *
     * @param context  context
     * @param value    value
     * @param category category
     * @return insert result
     */
    public static int insertExchangeNote(Context context, ContentValues value, int category) {
        NotePadLog.info(TAG, "insert exchange note.");
        // guid is the server's note id and identifies the note within its folder.
        String guid = value.getAsString("guid");
        if (TextUtils.isEmpty(guid)) {
            NotePadLog.error(TAG, "insertExchangeTask guid invalid");
            return -1;
        }
        // The account is resolved from the name and type in the same values object.
        String accountUuid = getAccountUuid(value);
        if (TextUtils.isEmpty(accountUuid)) {
            NotePadLog.error(TAG, "get account uuid fail");
            return -1;
        }
        String collectionId = value.getAsString(COLUMN_NAME_ASSOCIATION_COLLECTION_ID);
        if (TextUtils.isEmpty(collectionId)) {
            NotePadLog.error(TAG, "insertExchangeTag invalid collectionId");
            return -1;
        }
        // The target folder must already exist for this account, category and collection id.
        EntityFolder entityFolder =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(accountUuid, category, collectionId);
        if (entityFolder == null || TextUtils.isEmpty(entityFolder.uuid)) {
            NotePadLog.error(TAG, "folder not found");
            return -1;
        }
        // An existing note with this guid in the folder is rewritten through the same entity, so
        // fields the values don't set, such as uuid and creation time, carry over.
        EntityNote exchangeNote =
            AppDatabase.getDatabase().noteDao().queryNoteByGuid(entityFolder.uuid, guid);
        if (exchangeNote != null) {
            // "modified" is optional, as in insertNote. A local copy modified at the same time or
            // later is kept, and 0 tells the caller nothing was written.
            Long modifyTime = value.getAsLong("modified");
            if (modifyTime != null && exchangeNote.modifyTime >= modifyTime) {
                NotePadLog.info(TAG, "note exist, no need insert");
                return 0;
            }
            return insertNote(context, value, accountUuid, entityFolder.uuid, exchangeNote);
        } else {
            // A new note gets a fresh uuid; its guid is still empty, which insertNote reads as a
            // new note.
            EntityNote exchangeNoteNew = new EntityNote();
            exchangeNoteNew.uuid = NotesUtils.generateNoteUuid();
            NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getAppContext(),
                 0, 0, 0);
            return insertNote(context, value, accountUuid, entityFolder.uuid, exchangeNoteNew);
        }
    }

    /**
     * Fills the entity from the values and writes it. A missing "title" or "content" counts as
     * empty.
     */
    private static int insertNote(Context context, ContentValues value, String accountUuid, String folderUuid,
                                  EntityNote entityNote) {
        // Both title and content empty or blank ends here with -1; a missing title is read as
        // empty text.
        String title = value.getAsString("title");
        title = title == null ? "" : title;
        String content = value.getAsString("content");
        if (TextUtils.isEmpty(title.trim()) && (content == null || TextUtils.isEmpty(content.trim()))) {
            NotePadLog.error(TAG, "title and content is all empty, no need insert.");
            return -1;
        }
        // A blank title is replaced by one taken from content; this branch only runs when content
        // is non-blank, as the check above guarantees.
        entityNote.setTitle(TextUtils.isEmpty(title.trim()) ? getTitleByContent(content) : title.trim());
        // Must be read before setGuid below, which fills the guid from the values, so the new-note
        // check could not be made afterwards.
        boolean isNewNote = TextUtils.isEmpty(entityNote.getGuid());
        Optional.ofNullable(value.getAsString("guid")).ifPresent(entityNote::setGuid);
        // Content feeds both the plain search text and the HTML body; a missing content key leaves
        // both fields as they were.
        Optional.ofNullable(content).ifPresent(entityNote::setSearchContent);
        Optional.ofNullable(content)
            .ifPresent(noteContent -> entityNote.setHtmlContent(getTextTemplate(noteContent)));
        // dirty arrives as text and must parse as an int, or parseInt throws
        // NumberFormatException.
        Optional.ofNullable(value.getAsString("dirty"))
            .ifPresent(dirag -> entityNote.setDirty(Integer.parseInt(dirag)));
        entityNote.setAccountUuid(accountUuid);
        entityNote.setFolderUuid(folderUuid);
        // The current time is only a default that a supplied "modified" value replaces.
        entityNote.setModifyTime(System.currentTimeMillis());
        Optional.ofNullable(value.getAsLong("modified"))
            .ifPresent(entityNote::setModifyTime);
        // A new note gets a creation time equal to the modify time; a replaced note keeps its own.
        if (isNewNote) {
            entityNote.setCreateTime(entityNote.getModifyTime());
        }
        // The search index is updated before the database write, and the value from
        // insertOrReplace, narrowed to int, is the result.
        MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, null, null);
        return AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote).intValue();
    }

    /**
     * query account
     *
     * @param accountName accountName
     * @param accountType accountType
     * @return return value
     */
    public static Cursor queryAccount(String accountName, String accountType) {
        EntityAccount account =
            AppDatabase.getDatabase().accountDao().findByNameAndType(accountName, accountType);
        // No match gives a cursor with one empty-named column and no rows, so callers get an empty
        // result rather than null.
        if (account == null) {
            return new MatrixCursor(new String[]{""});
        }
        // A match gives a single _id row with the account's numeric id.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new String[]{String.valueOf(account.id)});
        return cursor;
    }

    /**
     * query exchange note data by dirty flag </br>
     *
     * @param accountUuid  accountId
     * @param type         type
     * @param collectionId collectionId
     * @param dirty        dirty
     * @return return value
     */
    public static Cursor queryDirtyNoteData(String accountUuid, int type, String collectionId, String dirty) {
        // The folder is found by the same account, type and collection id keys used on insert; an
        // unknown folder or no dirty notes give the empty one-column cursor.
        EntityFolder folder =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(accountUuid, type, collectionId);
        if (folder == null) {
            return new MatrixCursor(new String[]{""});
        }
        List<EntityNote> noteList =
            AppDatabase.getDatabase().noteDao().getDirtyNotes(folder.uuid, Integer.parseInt(dirty));
        if (noteList == null || noteList.size() == 0) {
            return new MatrixCursor(new String[]{""});
        }
        // Column order here must match the index constants used for columnValues below, ZERO
        // through SEVEN.
        MatrixCursor cursor =
            new MatrixCursor(new String[]{
                "_id",
                "modified",
                "prefix_uuid",
                "dirty",
                "delete_flag",
                "guid",
                "title",
                "content"});
        for (EntityNote exchangeNote : noteList) {
            String[] columnValues = new String[EmunIndex.EIGHT.getValue()];
            columnValues[EmunIndex.ZERO.getValue()] = String.valueOf(exchangeNote.getId());
            columnValues[EmunIndex.ONE.getValue()] = String.valueOf(exchangeNote.getModifyTime());
            columnValues[EmunIndex.TWO.getValue()] = exchangeNote.getUuid();
            columnValues[EmunIndex.THREE.getValue()] = String.valueOf(exchangeNote.getDirty());
            columnValues[EmunIndex.FOUR.getValue()] = String.valueOf(exchangeNote.getDeleteFlag());
            columnValues[EmunIndex.FIVE.getValue()] = exchangeNote.getGuid();
            columnValues[EmunIndex.SIX.getValue()] = exchangeNote.getTitle();
            // convert the html paragraphs back to plain text lines
            ArrayList<Element> elements =
                Jsoup.parse(exchangeNote.getHtmlContent()).body().children();
            StringBuffer buffer = new StringBuffer();
            for (Element element : elements) {
                if (element.attributes().get("class").contains("Nb") && !"\uFEFF".equals(element.text())) {
                    handlerNomalP(element, buffer);
                }
            }
            columnValues[EmunIndex.SEVEN.getValue()] = buffer.toString();
            cursor.addRow(columnValues);
        }
        return cursor;
    }

    /**
     * Looks up one note by uuid and returns its row id in a single _id row, or the empty
     * one-column cursor when none matches.
     */
    public static Cursor queryDirtyNoteuuid(String uuid) {
        EntityNote note =
            AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
        if (note == null) {
            return new MatrixCursor(new String[]{""});
        }
        MatrixCursor cursor =
            new MatrixCursor(new String[]{"_id"});
        String[] columnValues = new String[]{String.valueOf(note.getId())};
        columnValues[EmunIndex.ZERO.getValue()] = String.valueOf(note.getId());
        cursor.addRow(columnValues);
        return cursor;
    }

    /**
     * query exchange note data by account uuid, type, collection id and guid
     *
     * @param accountUuid  accountId
     * @param type         type
     * @param collectionId id
     * @param id           guid
     * @return return value
     */
    public static Cursor queryNoteDataByGuid(String accountUuid, int type,
                                             String collectionId, String id) {
        // Resolves the folder, then the note with guid id inside it; either miss gives the empty
        // one-column cursor.
        EntityFolder folder =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(accountUuid, type, collectionId);
        if (folder == null) {
            return new MatrixCursor(new String[]{""});
        }
        EntityNote exchangeNote =
            AppDatabase.getDatabase().noteDao().queryNoteByGuid(folder.uuid, id);
        if (exchangeNote == null) {
            return new MatrixCursor(new String[]{""});
        }
        // Only the local row id is returned, in one _id row.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        String[] columnValues = new String[]{String.valueOf(exchangeNote.getId())};
        columnValues[EmunIndex.ZERO.getValue()] = String.valueOf(exchangeNote.getId());
        cursor.addRow(columnValues);
        return cursor;
    }

    /**
     * query exchange note data by account uuid
     *
     * @param accountUuid    account uuid
     * @param folderCategory folder category
     * @return return value
     */
    public static Cursor queryNotesByAccountId(String accountUuid, int folderCategory) {
        // All folders of the category under the account; none gives the empty one-column cursor.
        List<EntityFolder> entityFolders =
            AppDatabase.getDatabase().folderDao().getFoldersByType(folderCategory, accountUuid);
        if (entityFolders == null || entityFolders.size() == 0) {
            return new MatrixCursor(new String[]{""});
        }
        String[] folderUuids = new String[entityFolders.size()];
        for (int i = 0; i < entityFolders.size(); i++) {
            folderUuids[i] = entityFolders.get(i).uuid;
        }
        // Notes of all those folders come back from one query; each adds one _id row, and no notes
        // give a cursor with the _id column but no rows.
        List<EntityNote> entityNotes =
            AppDatabase.getDatabase().noteDao().getNotesByFolderUuids(folderUuids);
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        Iterator<EntityNote> iterator = entityNotes.iterator();
        while (iterator.hasNext()) {
            EntityNote exchangeNote = iterator.next();
            String[] columnValues = new String[]{String.valueOf(exchangeNote.id)};
            cursor.addRow(columnValues);
        }
        return cursor;
    }

    /**
     * update account data</br>
     * delete the data of exchange accounts that no longer exist on the device<br>
     * with their folders, tasks, alerts and notes
     *
     * @param accounts accounts
     * @param context  context
     */
    public static void updateExchangeAccountData(Account[] accounts, Context context) {
        // Migration runs first, before stored accounts are compared against the device list.
        MigrateExchangeManager.getInstance().migrateExchangeData();
        // Names of device accounts whose type equals the Exchange type exactly; other accounts are
        // ignored.
        Set<String> accountName = new HashSet<>();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.android.email.exchange")) {
                NotePadLog.info(TAG, "valid exchange Accounts add");
                accountName.add(account.name);
            }
        }
        List<EntityAccount> exchangeAccounts =
            AppDatabase.getDatabase().accountDao().getAccountsByType("com.android.email.exchange");
        // Both preference files are opened once and reused for every removed account.
        SharedPreferences mPrefsForTask = CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext())
            .getSharedPreferences("task_sp", Context.MODE_PRIVATE);
        SharedPreferences mPrefsForNote = CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext())
            .getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        List<String> accountList = new ArrayList<>();
        for (EntityAccount exchangeAccount : exchangeAccounts) {
            // A stored account counts as removed when no device Exchange account has its name;
            // both sides hold only Exchange accounts, so the type is not compared again.
            if (!accountName.contains(exchangeAccount.accountName)) {
                // Preference cleanup must run before removeFolder, because it reads this account's
                // folders from the database to find the saved selection.
                updateSharePrefsAndTag(mPrefsForTask, mPrefsForNote, exchangeAccount.uuid);
                AppDatabase.getDatabase().accountDao().deleteAccount(exchangeAccount);
                AppDatabase.getDatabase().folderDao().removeFolder(exchangeAccount.uuid);
                // Each task's alert is deleted by its alertUuid before the account's tasks are
                // marked deleted.
                List<EntityTask> entityTasks =
                    AppDatabase.getDatabase().taskDao().getTasksByParent(exchangeAccount.uuid);
                if (entityTasks != null && entityTasks.size() > 0) {
                    for (EntityTask entityTask : entityTasks) {
                        AppDatabase.getDatabase().alertsDao().deleteAlertByKey(entityTask.alertUuid);
                    }
                    AppDatabase.getDatabase().taskDao().markTaskDeleted(exchangeAccount.uuid);
                }
                AppDatabase.getDatabase().noteDao().deleteNotesByAccount(exchangeAccount.uuid);
                // Uuids of removed accounts are collected for the single report after the loop.
                accountList.add(exchangeAccount.uuid);
                NotePadLog.warn(TAG, "delete exchange account, id : " + exchangeAccount.uuid);
                NotePadReporter.reportExchangeAccount(context, 0, 1);
            }
        }
        // The report gets the removed uuids and the count of all stored Exchange accounts, removed
        // or not; it runs even when nothing was removed.
        NotePadReporter.reportDeleteNotes(600,
                accountList, exchangeAccounts.size());
    }

    /**
     * update exchange note by ID
     *
     * @param context context
     * @param values  values
     * @param id      id
     * @return return value
     */
    public static int updateExchangeNote(Context context, ContentValues values, String id) {
        if (values == null || TextUtils.isEmpty(id)) {
            NotePadLog.error(TAG, "update note fail: " + id);
            return RET_INVALID;
        }
        // id is the local row id as text; zero or below after parsing is rejected.
        int noteId = CommonUtils2.parseIntSafe(id);
        if (noteId <= 0) {
            NotePadLog.error(TAG, "update note, id is invalid: " + noteId);
            return RET_INVALID;
        }
        // The guid in the values must equal the stored note's guid, so the row id and the server
        // id have to name the same note.
        String newGuid = values.getAsString("guid");
        if (TextUtils.isEmpty(newGuid)) {
            NotePadLog.error(TAG, "exchange guid is null: " + noteId);
            return RET_INVALID;
        }

        EntityNote exchangeNote = AppDatabase.getDatabase().noteDao().getNoteById(noteId);
        if (exchangeNote == null) {
            NotePadLog.error(TAG, "update note, note is null: " + noteId);
            return RET_INVALID;
        }
        if (!TextUtils.equals(newGuid, exchangeNote.guid)) {
            NotePadLog.error(TAG, "note is not exchange: " + noteId +
                " , guid :" + exchangeNote.guid + " , " + newGuid);
            return RET_INVALID;
        }
        // Only keys present in values change the note; content updates the HTML body alone, as
        // setSearchContent is not called here.
        Optional.ofNullable(values.getAsString("guid"))
            .ifPresent(exchangeNote::setGuid);
        // dirty must parse as an int, or NumberFormatException is thrown.
        Optional.ofNullable(values.getAsString("dirty"))
            .ifPresent(dirty -> exchangeNote.setDirty(Integer.parseInt(dirty)));
        Optional.ofNullable(values.getAsString("title"))
            .ifPresent(exchangeNote::setTitle);
        Optional.ofNullable(values.getAsString("content"))
            .ifPresent(text -> exchangeNote.setHtmlContent(getTextTemplate(text)));
        // The modify time is always set to now; a "modified" value is not read here.
        exchangeNote.setModifyTime(System.currentTimeMillis());
        // A note marked deleted that is no longer dirty loses its guid before it is written.
        if (exchangeNote.deleteFlag == 1 && exchangeNote.dirty == 0) {
            exchangeNote.guid = null;
        }
        // The old index entry is removed and re-added unless the note is marked deleted.
        MagicSearchDispatcher.getInstance().getIndexManager().delete(exchangeNote.uuid);
        if (exchangeNote.deleteFlag != 1) {
            MagicSearchDispatcher.getInstance().getIndexManager().insert(exchangeNote, null, null);
        }
        NotePadReporter.reportExchangeNoteTodoOperate(HnNotePadApplication.getAppContext(),
             0, 2, 0);
        NotePadLog.warn(TAG, "update exchange note : " + id);
        // The result of replaceNoteEntity is returned.
        return AppDatabase.getDatabase().noteDao().replaceNoteEntity(exchangeNote);
    }

    /**
     * rename the folder
     *
     * @param accountName  accountName
     * @param accountType  accountType
     * @param category     category
     * @param collectionId collectionId
     * @param displayName  displayName
     * @return return value
     */
    public static int updateFolder(String accountName, String accountType, int category,
                                   String collectionId, String displayName) {
        if (!"com.android.email.exchange".equalsIgnoreCase(accountType)) {
            return -1;
        }
        // Collection id and account name are required; the display name is not checked and is
        // written as given, null included.
        if (TextUtils.isEmpty(collectionId) || TextUtils.isEmpty(accountName)) {
            return -1;
        }
        EntityAccount account =
            AppDatabase.getDatabase().accountDao().findByNameAndType(accountName, accountType);
        if (account == null) {
            return -1;
        }
        EntityFolder folder =
            AppDatabase.getDatabase().folderDao().getFolderByParentAndType(account.uuid, category, collectionId);
        if (folder == null) {
            return -1;
        }
        // Only the name and modify time change; the rest of the folder row is kept.
        folder.displayName = displayName;
        folder.modifyTime = System.currentTimeMillis();
        long updateReturn = AppDatabase.getDatabase().folderDao().update(folder);
        // The report argument is 0 for category 1 and 1 otherwise, as in createFolderData.
        NotePadReporter.reportExchangeFolderOperate(HnNotePadApplication.getAppContext(),
            (category == 1 ? 0 : 1),
            2);
        // The long from update is narrowed to int.
        return (int) updateReturn;
    }

    /**
     * Clears the saved folder selection in both preference files if it belongs to this account:
     * type 2 folders are checked against the task file and type 1 folders against the note file.
     */
    private static void updateSharePrefsAndTag(SharedPreferences mPrefsForTask,
                                               SharedPreferences spForNoteAndTag, String accountId) {
        List<EntityFolder> foldersTask =
            AppDatabase.getDatabase().folderDao().getFoldersByType(2, accountId);
        updateTitleAndType(mPrefsForTask, foldersTask, true);
        List<EntityFolder> foldersNote =
            AppDatabase.getDatabase().folderDao().getFoldersByType(1, accountId);
        updateTitleAndType(spForNoteAndTag, foldersNote, false);
    }

    private static void updateTitleAndType(SharedPreferences share,
                                           List<EntityFolder> folders, boolean todo) {
        // A null preference file or folder list leaves everything untouched.
        if (share == null || folders == null) {
            return;
        }
        // Only one folder uuid is saved per file, so at most one match matters; with no match the
        // editor is never applied and nothing changes.
        String uuid = share.getString(PREFERENCE_FOLDER_UUID, "");
        SharedPreferences.Editor editor = share.edit();
        for (EntityFolder folder : folders) {
            if (TextUtils.equals(folder.uuid, uuid)) {
                editor.remove(PREFERENCE_CURRENT_TYPE);
                editor.remove(PREFERENCE_TAG_COLOR);
                editor.remove(PREFERENCE_FOCUS_ID);
                editor.remove(PREFERENCE_TAG_UUID);
                editor.remove(PREFERENCE_FOLDER_UUID);
                editor.putBoolean(PREFERENCE_FOLDER_DELETE, true);
                NotePadLog.info(TAG, "delete exchange folder.");
                if (todo) {
                    editor.remove(PREFERENCE_TODO_FOLDER);
                } else {
                    editor.remove(PREFERENCE_NOTES_FOLDER);
                }
                // apply updates memory at once and writes to disk in the background; the break
                // stops at the first match.
                editor.apply();
                break;
            }
        }
    }
}
