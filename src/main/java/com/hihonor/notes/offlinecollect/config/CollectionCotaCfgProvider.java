/*
 * Content provider registered under AUTHORITY that holds no data: every query or change returns
 * null or 0. Its one use is notifyConfig, which tells observers of the collection-config URI that
 * the config changed.
 */
package com.hihonor.notes.offlinecollect.config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.hihonor.notes.HnNotePadApplication;

public class CollectionCotaCfgProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.provider.notepad.cfgupdate";

    /**
     * Written out in full rather than built from SCHEME, AUTHORITY, SEPARATOR and PATH_TASKS, so
     * changing those constants does not change this URI.
     */
    public static final Uri CONTENT_FAVORITE_NOTE_CONFIG_URI = Uri.parse("content://com.hihonor.provider.notepad.cfgupdate/collectionnotesconfig");

    public static final String PATH_TASKS = "collectionnotesconfig";

    public static final String SCHEME = "content://";

    public static final String SEPARATOR = "/";

    private static final String TAG = "CollectionCotaCfgProvider";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public void notifyConfig() {
        Log.i(TAG, "notifyConfig.");
        // Uses the application's resolver rather than getContext(), which is null on an instance
        // created with new, as CollectionCotaCfgReceiver does.
        HnNotePadApplication.getInstance().getContentResolver().notifyChange(CONTENT_FAVORITE_NOTE_CONFIG_URI, null);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
