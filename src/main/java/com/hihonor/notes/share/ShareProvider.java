/*
 * A content provider whose only working entry point is call. It reads "key_format_type" from the
 * extras and forwards the matching ShareDocType to a static listener. The listener is registered
 * through setShareDocTypeListener, and calls that arrive with no extras, no type or no listener
 * are logged and ignored. The data methods do nothing and return null or 0.
 */
package com.hihonor.notes.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.notepad.R;

public class ShareProvider extends ContentProvider {
    private static final String TAG = "ShareProvider";

    /**
     * Static, so one listener serves the whole process; each registration replaces the previous
     * one, and passing null turns forwarding off.
     */
    private static ShareDocTypeListener sListener;

    /**
     * Set ShareDocTypeListener
     */
    public static void setShareDocTypeListener(ShareDocTypeListener listener) {
        sListener = listener;
    }

    @Override
    public Bundle call(String method, String arg,
                       String extra, Bundle extras) {
        if (extras == null) {
            Log.e(TAG, "extras null");
            return null;
        }

        String type = extras.getString("key_format_type");
        // The null check runs first, so an empty string is the only other value rejected here.
        if (type == null || TextUtils.isEmpty(type)) {
            Log.e(TAG, "type null");
            return null;
        }

        Log.i(TAG, "call type:" + type);
        if (sListener == null) {
            Log.e(TAG, "edit web fragment null");
            return null;
        }
        if (type.equals("docx")) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_DOCX);
        } else if (type.equals("pdf")) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_PDF);
        } else if (type.equals("html")) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_HTML);
        } else if (type.equals("hdoc")) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_HDOC);
        } else if (type.equals("txt")) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_TXT);
        } else if (type.equals(getContext().getString(R.string.note_share_image))) {
            sListener.onChangeShareDocType(ShareDocType.SHARE_TYPE_IMAGE);
        }

        // The caller never gets a result bundle; the effect is only the listener callback.
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "on create");
        // Returning true tells the system the provider loaded; it prepares no state.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        // Data operations are no-ops, reporting zero rows or a null result.
        return 0;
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
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * The formats that call can forward; TXT and the others each match one type string above.
     */
    public enum ShareDocType {
        SHARE_TYPE_DOCX,
        SHARE_TYPE_PDF,
        SHARE_TYPE_TXT,
        SHARE_TYPE_HTML,
        SHARE_TYPE_HDOC,
        SHARE_TYPE_IMAGE
    }

    public interface ShareDocTypeListener {
        /**
         * On change share doc type
         *
         * @param shareDocType share doc type
         */
        void onChangeShareDocType(ShareDocType shareDocType);
    }
}
