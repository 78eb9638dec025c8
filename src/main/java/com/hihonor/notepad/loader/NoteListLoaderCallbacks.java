package com.hihonor.notepad.loader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.task.NotePadContract;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.todo.NoteCursorLoader;

/**
 * Loader callbacks of the main note and to-do lists. The list sets the type, the selection, the
 * sort mode and whether it shows to-dos before it restarts the loader; the subclass takes the
 * loaded cursor.
 */
public abstract class NoteListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The list type of the recently deleted to-dos.
     */
    private static final int TYPE_DELETED_TODOS = 11;

    /**
     * The list type of the recently deleted notes.
     */
    private static final int TYPE_DELETED_NOTES = 12;

    private final Context context;

    private int type = -1;

    private String selection = null;

    private String[] selectionArgs = null;

    private int sortMode = 0;

    private boolean isTodo = false;

    protected NoteListLoaderCallbacks(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs == null ? null : selectionArgs.clone();
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setTodo(boolean isTodo) {
        this.isTodo = isTodo;
    }

    /**
     * To-dos come from the task table, notes from the notes table; the recently deleted types read
     * the tables of deleted rows. Only live rows are shown, pinned notes first, then by the sort
     * mode (0 by modification, else by creation time).
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        String sortOrder = null;
        StringBuilder where = new StringBuilder();
        if (isTodo) {
            uri = type == TYPE_DELETED_TODOS ? NotePadContract.TASKS_DELETE_URI : NotePadContract.TASKS_URI;
            where.append("delete_flag = 0 AND subject IS NOT 'exchange'");
        } else if (type == TYPE_DELETED_NOTES) {
            uri = NotePadContract.NOTES_DELETE_URI;
        } else {
            uri = DataContract.NOTES_URI;
            where.append("delete_flag = 0 AND extend_fields IS NOT 'exchange'");
            sortOrder = sortMode == 0 ? "ifnull(data6, '0') DESC , modified DESC"
                    : "ifnull(data6, '0') DESC , created DESC";
        }
        if (!TextUtils.isEmpty(selection)) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(selection);
        }
        return new NoteCursorLoader(context, uri, null, where.length() > 0 ? where.toString() : null,
                selectionArgs, sortOrder, !isTodo);
    }
}
