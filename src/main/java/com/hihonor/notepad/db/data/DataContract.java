package com.hihonor.notepad.db.data;

import android.net.Uri;

/**
 * 备忘录数据库地址
 */
public interface DataContract {
    /**
     * All URIs here share one provider authority, so changing it means changing every line.
     */
    Uri NOTES_LIST_URI = Uri.parse("content://com.google.provider.NotePad/notes_list");

    Uri CONTENT_URI = Uri.parse("content://com.google.provider.NotePad/content");

    Uri INNER_SEARCH_URI = Uri.parse("content://com.google.provider.NotePad/inner_search");

    Uri NEED_SYNC_URI = Uri.parse("content://com.google.provider.NotePad/is_need_sync");

    /**
     * The trailing slash makes this a different Uri from NOTES_LIST_URI under equals().
     */
    Uri NOTES_LIST_SLASH_URI = Uri.parse("content://com.google.provider.NotePad/notes_list/");

    Uri FOLD_VIEWS_URI = Uri.parse("content://com.google.provider.NotePad/fold_views");

    Uri FOLDS_URI = Uri.parse("content://com.google.provider.NotePad/folds");

    /**
     * Same string as FOLDS_URI, so the two compare equal.
     */
    Uri FOLDS_ALT_URI = Uri.parse("content://com.google.provider.NotePad/folds");

    Uri FOLDS_SLASH_URI = Uri.parse("content://com.google.provider.NotePad/folds/");
}
