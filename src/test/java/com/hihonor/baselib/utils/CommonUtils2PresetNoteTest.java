/*
 * Checks that CommonUtils2.setPresetNoteId queries the notes provider for the handwritten preset
 * note and saves the returned uuid, which CommonUtils2.getString then reads back under
 * preset_note_uuid. A later call whose query finds no row leaves the saved value as it was. The
 * fake provider below stands in for that authority. It records the selection and arguments it was
 * queried with and answers with the uuid held in its static field, so the test sets that field
 * before each call.
 */
package com.hihonor.baselib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtils2PresetNoteTest {
    @Test
    public void savesTheHandwrittenPresetNoteUuidAndKeepsItWithoutOne() {
        Context context = RuntimeEnvironment.getApplication();
        NotesProvider.uuid = "hand-preset-uuid";
        // Routes resolver queries for this authority to NotesProvider; the provider reads uuid
        // only when queried, so the value set just above is what the first call sees.
        Robolectric.setupContentProvider(NotesProvider.class, "com.hihonor.provider.NotePad");

        CommonUtils2.setPresetNoteId(context);
        assertEquals("hand-preset-uuid", CommonUtils2.getString(context, "preset_note_uuid", ""));
        assertEquals("default_note = ?", NotesProvider.selection);
        assertArrayEquals(new String[]{"hand_preset"}, NotesProvider.selectionArgs);

        // With no uuid the provider returns an empty cursor, so this second call finds no preset
        // note and the value saved by the first call must remain.
        NotesProvider.uuid = null;
        CommonUtils2.setPresetNoteId(context);
        assertEquals("hand-preset-uuid", CommonUtils2.getString(context, "preset_note_uuid", ""));
    }

    /**
     * Static fields are shared between the test and the provider instance Robolectric creates;
     * they are not reset between tests.
     */
    public static class NotesProvider extends ContentProvider {
        static String uuid;
        static String selection;
        static String[] selectionArgs;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            NotesProvider.selection = selection;
            NotesProvider.selectionArgs = selectionArgs;
            // MatrixCursor.addRow needs one value per projection column, so the single-value row
            // fits only a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uuid != null) {
                cursor.addRow(new Object[]{uuid});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
