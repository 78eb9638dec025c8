package dbutil;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Column index look-ups of the Room DAOs; hands on to Room's CursorUtil.
 */
public final class CursorColumns {
    private CursorColumns() {
    }

    /**
     * Returns -1 when the cursor has no such column.
     */
    public static int getColumnIndex(Cursor c, String name) {
        return CursorUtil.getColumnIndex(c, name);
    }

    /**
     * Throws IllegalArgumentException when the cursor has no such column.
     */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        return CursorUtil.getColumnIndexOrThrow(c, name);
    }

    public static int columnIndex(Cursor c, String name) {
        return getColumnIndexOrThrow(c, name);
    }

    public static int indexOrThrow(Cursor c, String name) {
        return getColumnIndexOrThrow(c, name);
    }
}
