/*
 * Gives Gson the BookmarkSourceData type when loadBookmarksFromFile parses the saved bookmark
 * JSON.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.google.gson.reflect.TypeToken;

class BookmarkSourceTypeTokenAlt extends TypeToken<BookmarkSourceData> {
    final BookmarkManager bookmarkManager;

    BookmarkSourceTypeTokenAlt(BookmarkManager bookmarkManager) {
        this.bookmarkManager = bookmarkManager;
    }
}
