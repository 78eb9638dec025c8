/*
 * Writes small PDFs with PDFBox into a note's file directory, reads them through the app's
 * bookmark code, and then counts the process's open descriptors on the file to show that the reads
 * released it. One test reads the outline of a PDF that has a single chapter. The other stores an
 * attachment row for a PDF with no outline and runs the heading preprocessor, waiting on its
 * callback. The helper lists /proc/self/fd, so the count works only where that directory exists,
 * as on Linux.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import static com.hihonor.notes.list.NotePadNewFragmentTest.onWorker;
import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.beltalia.androidpdfium.util.PdfBookmark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PdfBookmarkManagerTest {
    @Test
    public void readingThePdfsBookmarksLeavesItsFileClosed() throws Exception {
        // The note id given here and the attachment's file name must match what the manager is
        // built with, so that it resolves to the same file.
        File pdf = new File(NotesUtils.getNoteFileDir(RuntimeEnvironment.getApplication(), "note-1"), "doc.pdf");
        // Try-with-resources closes the PDFBox document after saving, so the test's own writer
        // leaves no descriptor that would spoil the count.
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter 1");
            chapter.setDestination(page);
            // The catalog gets an empty outline first, because the next line adds the chapter to
            // the outline the catalog returns.
            document.getDocumentCatalog().setDocumentOutline(new PDDocumentOutline());
            document.getDocumentCatalog().getDocumentOutline().addLast(chapter);
            document.save(pdf);
        }
        EntityAttach attach = new EntityAttach();
        attach.fileName = "doc.pdf";

        List<PdfBookmark> bookmarks = new PdfBookmarkManager("note-1").getPdfBookmarks(attach);

        assertEquals("Chapter 1", bookmarks.get(0).getTitle());
        // Zero means the manager closed every handle it opened while reading the bookmarks.
        assertEquals(0, openDescriptors(pdf));
    }

    @Test
    public void findingTheHeadingsOfAPdfWithoutBookmarksLeavesItsFileClosed() throws Exception {
        File pdf = new File(NotesUtils.getNoteFileDir(RuntimeEnvironment.getApplication(), "note-2"), "doc.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        EntityAttach attach = new EntityAttach();
        // The attachment row carries the parent note id, type, MIME type and file name, so that
        // the preprocessor for note-2 can find this PDF among the note's attachments.
        attach.uuid = "attach-2";
        attach.parentUuid = "note-2";
        attach.attachType = 2;
        attach.mimetype = "application/pdf";
        attach.fileName = "doc.pdf";
        onWorker(() -> AppDatabase.getDatabase().attachDao().insert(attach));
        // An AtomicInteger holds the callback's value, because the callback may run on a thread
        // other than the one that polls it.
        AtomicInteger source = new AtomicInteger();

        new BookmarkTextPreprocessor(RuntimeEnvironment.getApplication(), "note-2")
                .preprocess((text, from) -> source.set(from));

        // The check waits for the callback to report 2; without a bookmark outline, that is the
        // reported value the file is expected to give.
        waitFor(() -> source.get() == 2);
        assertEquals(0, openDescriptors(pdf));
    }

    /** How many descriptors of the process are open on the file. */
    private static long openDescriptors(File file) throws IOException {
        // The canonical path is used because each descriptor's link points at the resolved file,
        // so a path through a symbolic link would never match.
        Path path = file.getCanonicalFile().toPath();
        return Files.list(Paths.get("/proc/self/fd")).filter(fd -> {
            try {
                return Files.readSymbolicLink(fd).equals(path);
            } catch (IOException e) {
                // A descriptor that closes between the listing and the read makes readSymbolicLink
                // throw, and it is counted as no match.
                return false;
            }
        }).count();
    }
}
