/*
 * Declares callbacks for empty, first and later list loads, and for footer visibility.
 */
package com.hihonor.notes.list;

public interface QueryNoteLoadCallBack {

    void onLoadEmpty();

    void onLoadFirst(QueryNotesBean queryNotesBean);

    void onLoadMore(QueryNotesBean queryNotesBean);

    void showFooter();

    void hideFooter();

}
