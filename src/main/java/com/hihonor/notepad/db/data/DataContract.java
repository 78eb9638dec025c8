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

    Uri NOTES_URI = Uri.parse("content://com.google.provider.NotePad/notes");

    /**
     * Single-note uris: callers append the note id (notes/#).
     */
    Uri NOTE_URI = NOTES_URI;

    Uri NOTE_ID_URI = NOTES_URI;

    Uri NOTES_ID_URI = NOTES_URI;

    Uri NOTE_BY_ID_URI = NOTES_URI;

    Uri NOTES_CONTENT_URI = NOTES_URI;

    Uri CONTENTS_URI = CONTENT_URI;

    Uri NOTE_CONTENT_URI = CONTENT_URI;

    /**
     * Tags (folders) live in the folds table; TAG_ID_URI takes an appended id (folds/#).
     */
    Uri TAGS_URI = FOLDS_URI;

    Uri TAG_URI = FOLDS_URI;

    Uri TAG_ID_URI = FOLDS_URI;

    Uri FOLDER_URI = FOLDS_URI;

    Uri FOLDERS_URI = FOLDS_URI;

    /**
     * The tag view adds the "number" column (notes per tag).
     */
    Uri TAG_VIEW_URI = FOLD_VIEWS_URI;

    /**
     * Every note and tag row waiting for sync.
     */
    Uri RECORDS_URI = NEED_SYNC_URI;

    /**
     * The trash: the provider keeps the recently deleted notes in the notes_table_delete table.
     */
    Uri NOTES_TRASH_URI = Uri.parse("content://com.google.provider.NotePad/notes_table_delete");
}
