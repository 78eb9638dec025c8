/*
 * Gives Gson the BookmarkSourceData type so initBookmarks can parse the saved bookmark JSON into
 * it.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.google.gson.reflect.TypeToken;

class BookmarkSourceTypeToken extends TypeToken<BookmarkSourceData> {
    final BookmarkManager bookmarkManager;

    BookmarkSourceTypeToken(BookmarkManager bookmarkManager) {
        this.bookmarkManager = bookmarkManager;
    }
}
