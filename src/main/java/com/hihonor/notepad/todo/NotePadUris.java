/*
 * Content URIs of the notes provider, all under one authority with different paths. foldsUri and
 * foldsAltUri are the same string. The Dir variants end in a slash, so an id can be joined as
 * text: foldsDirUri followed by 5 gives .../folds/5.
 */
package com.hihonor.notepad.todo;

import android.net.Uri;

public interface NotePadUris {
    public static final Uri contentUri = Uri.parse("content://com.google.provider.NotePad/content");
    public static final Uri foldViewsUri = Uri.parse("content://com.google.provider.NotePad/fold_views");
    public static final Uri foldsAltUri = Uri.parse("content://com.google.provider.NotePad/folds");
    public static final Uri foldsDirUri = Uri.parse("content://com.google.provider.NotePad/folds/");
    public static final Uri foldsUri = Uri.parse("content://com.google.provider.NotePad/folds");
    public static final Uri innerSearchUri = Uri.parse("content://com.google.provider.NotePad/inner_search");
    public static final Uri needSyncUri = Uri.parse("content://com.google.provider.NotePad/is_need_sync");
    public static final Uri notesListDirUri = Uri.parse("content://com.google.provider.NotePad/notes_list/");
    public static final Uri notesListUri = Uri.parse("content://com.google.provider.NotePad/notes_list");
}
