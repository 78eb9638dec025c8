/*
 * Declares an empty final class with no members.
 */
package com.hihonor.notes.pdfviewer.bookmark;

public final class BookmarkStub {
}
