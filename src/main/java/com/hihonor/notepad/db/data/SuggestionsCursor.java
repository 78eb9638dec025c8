/*
 * Wraps a notes query cursor as a search-suggestion cursor whose columns are the wrapped cursor's
 * columns followed by six SearchManager suggestion columns. The constructor scans the wrapped
 * cursor once in computeRows and keeps a SuggestionEntry for each row that has a prefix_uuid
 * column, is not locked and has non-empty text; getCount and every move method work on this
 * filtered list. Moving to a filtered position also moves the wrapped cursor to the matching
 * source row, so base columns are read from the wrapped cursor while suggestion columns come from
 * the entry. fillWindow copies rows into a CursorWindow as strings for delivery to another
 * process.
 */
package com.hihonor.notepad.db.data;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hihonor.baselib.util.DateFormatUtils;
import logging2.NotePadLog;
import locked.LockedDataManager;

import java.util.ArrayList;

public class SuggestionsCursor implements CrossProcessCursor {
    /**
     * 数据库游标
     */
    Cursor cursor;
    /**
     * Filtered rows in wrapped-cursor order; position indexes this list, and each entry records
     * its source row index.
     */
    ArrayList<SuggestionEntry> suggestionRows = new ArrayList<>();

    /**
     * 列名
     */
    private String[] SUGGEST_COLUMNS = new String[]{
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            "suggest_text_3"
    };

    /**
     * 原始 Cursor 列数
     */
    int baseColumnCount;

    /**
     * 当前位置
     */
    int position = -1;
    /**
     * Used for the lock check and for date formatting.
     */
    Context context;

    /**
     * 构造函数
     */
    public SuggestionsCursor(Context context, Cursor cursor, String query) {
        this.cursor = cursor;
        this.context = context;
        // Captured once. Suggestion column indices start right after the base columns: with 8 base
        // columns, intent data is column 8 and suggest_text_3 is column 13.
        baseColumnCount = cursor.getColumnCount();
        try {
            computeRows();
        } catch (SQLiteException e) {
            suggestionRows.clear();
            NotePadLog.debug("SuggestionsCursor", "computeRows exception: " + e.getMessage());
        }
    }

    private void computeRows() {
        int indexTitle = cursor.getColumnIndex("title");
        int indexText = cursor.getColumnIndex("content_text");
        int indexId = cursor.getColumnIndex("_id");
        int indexTime = cursor.getColumnIndex("modified");
        int count = cursor.getCount();
        int indexPreUuid = cursor.getColumnIndex("prefix_uuid");
        int indexImagePath = cursor.getColumnIndex("first_attach_name");

        for (int i = 0; i < count; i++) {
            cursor.moveToPosition(i);
            // The text comes from content_text when that column exists, otherwise from title.
            String content = cursor.getString(indexText >= 0 ? indexText : indexTitle);
            // Without a prefix_uuid column no row can be lock-checked, so every row is skipped.
            if (indexPreUuid == -1) {
                NotePadLog.error("SuggestionsCursor", "preUuid may cause IllegalStateException");
                continue;
            }
            String preUuid = cursor.getString(indexPreUuid);
            // Rows under a locked prefix uuid, or with empty text, are not offered as suggestions.
            if (LockedDataManager.getInstance(context).isLocked(preUuid) || TextUtils.isEmpty(content)) {
                continue;
            }

            // Stores i, the wrapped cursor's row, so moveToPosition can map back to it.
            suggestionRows.add(new SuggestionEntry(i, content, cursor.getLong(indexId), cursor.getString(indexImagePath), formatDate(cursor.getLong(indexTime))));
        }

    }

    private String formatDate(long time) {
        // Timestamps from today and older timestamps are formatted with different DateFormatUtils
        // styles.
        if (DateUtils.isToday(time)) {
            return DateFormatUtils.formatDateTime(context, time, 1);
        }
        return DateFormatUtils.formatDateTime(context, time, 8);
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public void copyStringToBuffer(int column, CharArrayBuffer charArrayBuffer) {
        cursor.copyStringToBuffer(column, charArrayBuffer);
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        // A negative start or one beyond getCount() + 1 is ignored; a start at getCount() or
        // getCount() + 1 ends at once, because moveToPosition fails.
        if (position < 0 || position > getCount() + 1) {
            return;
        }
        if (window == null) {
            return;
        }
        // The window reference is held for the whole fill and released in finally.
        window.acquireReference();
        try {
            window.clear();
            window.setStartPosition(position);
            int columnNum = getColumnCount();
            window.setNumColumns(columnNum);
            int oldPosition = getPosition();
            // Fills rows until the cursor runs out or the window is full. When a single column
            // does not fit, the row is dropped and filling stops.
            fillRows: while (moveToPosition(position) && window.allocRow()) {
                for (int i = 0; i < columnNum; i++) {
                    // Every column, base or suggestion, is written as a string taken from
                    // getString, so the window holds no numeric or blob values.
                    String field = getString(i);
                    if (field != null) {
                        if (!window.putString(field, position, i)) {
                            window.freeLastRow();
                            break fillRows;
                        }
                    } else {
                        if (!window.putNull(position, i)) {
                            window.freeLastRow();
                            break fillRows;
                        }
                    }
                }
                position++;
            }
            // Puts this cursor and the wrapped cursor back at the row they were on before filling,
            // because moveToPosition above moved them.
            if (!moveToPosition(oldPosition)) {
                this.position = oldPosition;
            }
        } catch (IllegalStateException e) {
            NotePadLog.error("SuggestionsCursor", "fill windows wrong");
        } finally {
            window.releaseReference();
        }
    }

    @Override
    public byte[] getBlob(int column) {
        return new byte[0];
    }

    @Override
    public int getColumnCount() {
        // The base columns plus the six suggestion columns.
        return baseColumnCount + SUGGEST_COLUMNS.length;
    }

    @Override
    public int getColumnIndex(String name) {
        // Suggestion names are checked first, so a base column with the same name is hidden behind
        // the suggestion index.
        for (int i = 0; i < SUGGEST_COLUMNS.length; i++) {
            if (SUGGEST_COLUMNS[i].equals(name)) {
                return baseColumnCount + i;
            }
        }
        return cursor.getColumnIndex(name);
    }

    @Override
    public int getColumnIndexOrThrow(String s) {
        return 0;
    }

    @Override
    public String getColumnName(int column) {
        return null;
    }

    @Override
    public String[] getColumnNames() {
        // Names follow the same order as the indices from getColumnIndex: base names first, then
        // SUGGEST_COLUMNS.
        String[] columnNames = cursor.getColumnNames();
        String[] newArray = new String[columnNames.length
                + SUGGEST_COLUMNS.length];
        // 拷贝第一个数组的内容到新数组
        System.arraycopy(columnNames, 0, newArray, 0, columnNames.length);
        // 拷贝第二个数组的内容到新数组
        System.arraycopy(SUGGEST_COLUMNS, 0, newArray, columnNames.length,
                SUGGEST_COLUMNS.length);
        return newArray;
    }

    @Override
    public int getCount() {
        return suggestionRows.size();
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public Bundle getExtras() {
        return Bundle.EMPTY;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public Uri getNotificationUri() {
        return cursor.getNotificationUri();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
        // Base columns read the wrapped cursor at the row where moveToPosition last placed it.
        if (column < baseColumnCount) {
            return cursor.getString(column);
        }
        // An out-of-range position gives an empty string for suggestion columns.
        if (position < 0 || position >= suggestionRows.size()) {
            return "";
        }
        SuggestionEntry entry = suggestionRows.get(position);
        switch (column - baseColumnCount) {
            case 0:
                // The intent data is a search URI that carries the note id; for id 42 it adds the
                // query parameters NoteEditor=search and id=42.
                String noteId = String.valueOf(entry.getId());
                return Uri.parse("content://com.google.provider.NotePad/search/")
                        .buildUpon()
                        .appendQueryParameter("NoteEditor", "search")
                        .appendQueryParameter("id", noteId).build().toString();
            case 1:
                return Intent.ACTION_VIEW;
            // Extra data and text 1 both carry the trimmed note text.
            case 2:
            case 3:
                return entry.getText();
            case 4:
                // The icon is a thumbs content URI built from the first attachment name, or empty
                // when the note has none.
                String attachName = entry.getAttachName();
                if (TextUtils.isEmpty(attachName)) {
                    return "";
                }
                return "content://com.google.provider.NotePad/thumbs/" + attachName;
            // suggest_text_3 holds the date formatted in computeRows.
            case 5:
                return entry.getDate();
            default:
                return null;
        }
    }

    @Override
    public int getType(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public CursorWindow getWindow() {
        return null;
    }

    @Override
    public boolean isAfterLast() {
        // Positions at or past the list size count as after last; the initial position -1 is
        // before first but not after last.
        return position >= suggestionRows.size();
    }

    @Override
    public boolean isBeforeFirst() {
        return position < 0;
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public boolean isFirst() {
        return position == 0;
    }

    @Override
    public boolean isLast() {
        return position == suggestionRows.size() - 1;
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(suggestionRows.size() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPosition(int me) {
        // Only positions inside the filtered list are accepted; a failed move leaves both position
        // and the wrapped cursor where they were.
        if (me >= 0 && me < suggestionRows.size()) {
            position = me;
            // 移动游标
            cursor.moveToPosition(SuggestionEntry.getIndex(suggestionRows.get(position)));
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // Delegates only when the wrapped cursor is itself a CrossProcessCursor; otherwise it
        // returns false.
        if (cursor instanceof CrossProcessCursor) {
            return ((CrossProcessCursor) cursor).onMove(oldPosition, newPosition);
        }
        return false;
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {
        cursor.registerContentObserver(contentObserver);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public boolean requery() {
        return false;
    }

    @Override
    public Bundle respond(Bundle bundle) {
        return cursor.respond(bundle);
    }

    @Override
    public void setExtras(Bundle bundle) {
    }

    @Override
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {
        cursor.setNotificationUri(contentResolver, uri);
    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {
        cursor.unregisterContentObserver(contentObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        cursor.unregisterDataSetObserver(dataSetObserver);
    }

    private static class SuggestionEntry {
        private long id;
        private String text;
        private int index;
        private String attachName;
        private String date;

        SuggestionEntry(int index, String text, long id, String image, String date) {
            // Text is trimmed once here; computeRows has already excluded null and empty text, so
            // trim never receives null.
            this.text = text.trim();
            this.index = index;
            this.id = id;
            this.attachName = image;
            this.date = date;
        }

        /**
         * Static accessor for the source row index that moveToPosition uses.
         */
        static int getIndex(SuggestionEntry entry) {
            return entry.index;
        }

        public String getAttachName() {
            return attachName;
        }

        public long getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getText() {
            return text;
        }
    }
}
