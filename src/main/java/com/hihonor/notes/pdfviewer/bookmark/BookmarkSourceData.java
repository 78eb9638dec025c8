/*
 * Pairs an integer source type with a list of bookmark entities, for Gson serialisation under the
 * keys sourceType and bookmarkEntities.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 书签数据类
 */
public class BookmarkSourceData {
    @SerializedName("sourceType")
    private int sourceType;
    @SerializedName("bookmarkEntities")
    private List<BookmarkEntity> bookmarkEntities;

    /**
     * The list is stored as passed, not copied, so the caller's later changes show through the
     * getter.
     */
    public BookmarkSourceData(int sourceType, List<BookmarkEntity> bookmarkEntities) {
        this.sourceType = sourceType;
        this.bookmarkEntities = bookmarkEntities;
    }

    public List<BookmarkEntity> getBookmarkEntities() {
        return bookmarkEntities;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setBookmarkEntities(List<BookmarkEntity> bookmarkEntities) {
        this.bookmarkEntities = bookmarkEntities;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
