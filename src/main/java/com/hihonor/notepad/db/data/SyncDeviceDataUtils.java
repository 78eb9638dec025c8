/*
 * Moves notes and attachments from the device-protected database into the app database, then
 * copies a set of preferences across. syncDeviceData runs all of this on a ThreadPoolManager
 * thread. It reads every device note and attachment first. Only if isNotesDirSynced returns true
 * does it insert them into AppDatabase.getDatabase, delete the device rows, repoint each
 * attachment URI through FileProvider and refresh the search index for the moved notes.
 * migratePreferences runs afterwards in every case, reading from device-protected storage and
 * writing to the app's storage.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncDeviceDataUtils {
    /**
     * Used to resolve attachment directories and to build FileProvider URIs during the move.
     */
    private Context context;

    public SyncDeviceDataUtils(Context context) {
        this.context = context;
    }

    /**
     * Collects the uuid of every non-null note and passes them to the search index manager in one
     * update call. An empty or null list returns before the index manager is reached.
     */
    private void updateSearchIndex(List<EntityNote> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<String> uuids = new ArrayList<>();
        for (EntityNote entityNote : list) {
            if (entityNote == null) {
                continue;
            }
            uuids.add(entityNote.uuid);
        }

        MagicSearchDispatcher.getInstance().getIndexManager().update(uuids);
    }

    /**
     * Reads an int from the com.android.notepad preferences in device-protected storage, returning
     * defaultValue when the key is absent.
     */
    private int getDevicePrefInt(String key, int defaultValue) {
        Context deviceContext = RichTextUtils.getAppContext().createDeviceProtectedStorageContext();
        return deviceContext.getSharedPreferences(
            "com.android.notepad", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * The source is the notes folder under the directory from getDatabaseParentPath, and the
     * target is the notes folder under the app data dir. When that path is null, the source string
     * becomes "null/notes/". The boolean result decides whether syncDeviceData moves any rows.
     */
    private boolean isNotesDirSynced() {
        return CommonUtils2.cutGeneralFile(getDatabaseParentPath() + "/notes/",
            RichTextUtils.getAppContext().getApplicationInfo().dataDir + "/notes/");
    }

    /**
     * The local context shadows the field. Every read below comes from device-protected storage,
     * while the writes go to the app context or to CommonUtils2's storage context.
     */
    private void migratePreferences() {
        Context context = RichTextUtils.getAppContext().createDeviceProtectedStorageContext();
        SharedPreferences defaultSp = context
            .getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        // When readStroke is false or absent, the stored paintStroke is not copied at all, rather
        // than being written with its default.
        boolean readStroke = defaultSp.getBoolean("readStroke", false);
        // Defaults used when the device copy lacks a key: paintColor 4, paintStroke 2, eraseStroke
        // 0, showLine 0.
        int paintColorValue = getDevicePrefInt("paintColor", 4);
        int paintStrokeValue = getDevicePrefInt("paintStroke", 2);
        int eraseStrokeValue = getDevicePrefInt("eraseStroke", 0);
        int shouldShowLineEx = getDevicePrefInt("showLine", 0);
        // color
        putNotepadPrefInt("paintColor", paintColorValue);
        // width
        if (readStroke) {
            putNotepadPrefInt("paintStroke", paintStrokeValue);
        }
        putNotepadPrefInt("eraseStroke", eraseStrokeValue);
        // show line
        putNotepadPrefInt("showLine", shouldShowLineEx);

        //分栏展开状态
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_split_rate",
            Context.MODE_PRIVATE);
        boolean isExpand = sharedPreferences.getBoolean("display_expand_state", false);
        SharedPreferences shared2 = RichTextUtils.getAppContext()
            .getSharedPreferences("sp_split_rate", Context.MODE_PRIVATE);
        // apply writes asynchronously, so a read straight after may still see the old value in
        // another process.
        shared2.edit().putBoolean("display_expand_state", isExpand).apply();

        //笔记页调色板最近使用列表
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("palette_colors",
            Context.MODE_PRIVATE);
        // When no list is stored, the copy receives the string form of -16777216.
        String recentUseColors = sharedPreferences2.getString("recent_colors",
            String.valueOf(-16777216));
        SharedPreferences shared3 = RichTextUtils.getAppContext()
            .getSharedPreferences("palette_colors", Context.MODE_PRIVATE);
        shared3.edit().putString("recent_colors", recentUseColors).apply();

        // 编辑页背景
        SharedPreferences sharedPreferences3 = context.getSharedPreferences("hinote_main_common",
            Context.MODE_PRIVATE);
        // A missing background id is carried over as 1.
        int bgId = sharedPreferences3.getInt("EDITOR_BACKGROUND_ID", 1);
        SharedPreferences shared4 = RichTextUtils.getAppContext().getSharedPreferences(
            "hinote_main_common", Context.MODE_PRIVATE);
        shared4.edit().putInt("EDITOR_BACKGROUND_ID", bgId).apply();
    }

    private void putNotepadPrefInt(String key, int value) {
        CommonUtils2.getStorageContext(RichTextUtils.getAppContext()).getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE).
            edit().putInt(key, value).apply();
    }

    /**
     * Returns the directory two levels above the database file. For example,
     * /x/y/databases/note.db gives /x/y. It returns null when the path is null, when it has no
     * parent or grandparent, or when opening the database throws SQLException.
     */
    public String getDatabaseParentPath() {
        String parentPath = null;
        try {
            // getReadableDatabase may open or create the device database as a side effect.
            String dbPath = AppDatabase.getAppDeviceDatabase().getOpenHelper().getReadableDatabase().getPath();
            File dbPathParentFile = dbPath != null ? new File(dbPath).getParentFile() : null;
            if (dbPathParentFile != null) {
                parentPath = dbPathParentFile.getParent();
            }
            return parentPath;
        } catch (SQLException e) {
            NotePadLog.error("SyncDeviceDataUtils", "getDEPath, SQLException e ");
            return null;
        }
    }

    /**
     * 将设备存储中的便签与附件数据同步到应用数据库
     */
    public void syncDeviceData() {
        // The whole move runs off the calling thread, so syncDeviceData returns before any row is
        // moved.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase noteDevice = AppDatabase.getAppDeviceDatabase();
                // Both lists are read before the directory check, so they reflect the device
                // database as it stood at that moment.
                List<EntityNote> preNotes = noteDevice.noteDao().getAllNotes();
                List<EntityAttach> preAttachs = noteDevice.attachDao().getAll();
                if (isNotesDirSynced()) {
                    // Notes and attachments are inserted into the app database before their device
                    // rows are deleted, so a failure part way leaves copies rather than losing data.
                    long[] insertNotes = AppDatabase.getDatabase().noteDao().insertNotes(preNotes);
                    int delete = noteDevice.noteDao().deleteNotes(preNotes);
                    // Reports event 500 with the number of device note rows actually deleted.
                    NotePadReporter.reportEvent(500, "", "", "", delete);
                    AppLogger.getInstance().log("SyncDeviceDataUtils", "warning",
                        "insert size : " + (insertNotes != null ? insertNotes.length : 0) + " , delete size: " + delete);

                    for (EntityAttach attach : preAttachs) {
                        String fileName = attach.fileName;
                        // Each attachment file is expected in the notes subdirectory of its parent
                        // note, which is keyed by parentUuid.
                        File file = new File(NotesUtils.getNotesSubDir(context, attach.parentUuid), fileName);
                        // FileProvider.getUriForFile throws IllegalArgumentException for a file
                        // outside the provider's configured paths. That would end this run before
                        // the attachment insert and before migratePreferences.
                        attach.contentUri = FileProvider.getUriForFile(context,
                            "com.hihonor.notepad", file).toString();
                    }
                    AppDatabase.getDatabase().attachDao().insertAll(preAttachs);
                    noteDevice.attachDao().deleteMoreEntityAttach(preAttachs);
                    // Runs only after the rows are in the app database, so the index update sees
                    // the moved notes.
                    updateSearchIndex(preNotes);
                }

                // Outside the if block, so preferences are copied even when no notes were moved.
                migratePreferences();
            }
        });
    }
}
