/*
 * Moves bookmarks between a note and its PDF, for the note id given at construction. findPdfAttach
 * picks the earliest-created PDF attachment, and getPdfBookmarks opens a given attachment
 * read-only and returns its embedded bookmarks. applyBookmarks reads the note's saved bookmark
 * JSON and maps each bookmark's page uuid to a PDF page index through the given page list. It then
 * writes the resulting tree into an already open PdfcoreSDK, leaving out bookmarks whose page is
 * not in that list.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.PdfBookmark;

/**
 * PDF书签管理类
 */
public class PdfBookmarkManager {
    private static final String TAG = "PdfBookmarkManager";
    private String noteId;

    public PdfBookmarkManager(String noteId) {
        this.noteId = noteId;
    }

    /**
     * The bookmark's page uuid is mapped to a 1-based position and converted to the 0-based PDF
     * page index. A uuid missing from the map yields null, and the bookmark is skipped.
     */
    private PdfBookmark toPdfBookmark(BookmarkEntity bookmark, Map<String, Integer> pageMap) {
        PdfBookmark pdfBookmark = new PdfBookmark();
        pdfBookmark.setTitle(bookmark.getTitle());
        Integer pageNum = pageMap.get(bookmark.getPageUuid());
        // Returning before the children are visited drops the whole subtree under an unmapped
        // bookmark, including children whose pages exist.
        if (pageNum == null) {
            return null;
        }
        pdfBookmark.setPdfPageNum(pageNum - 1);
        pdfBookmark.setLevel(bookmark.getPageLevel());
        List<PdfBookmark> pdfBookmarks = new ArrayList<>();
        for (BookmarkEntity child : bookmark.getChildren()) {
            PdfBookmark childBookmark = toPdfBookmark(child, pageMap);
            if (childBookmark != null) {
                pdfBookmarks.add(childBookmark);
            }
        }
        pdfBookmark.setChildren(pdfBookmarks);
        return pdfBookmark;
    }

    private List<PdfBookmark> toPdfBookmarks(List<BookmarkEntity> bookmarks, Map<String, Integer> pageMap) {
        List<PdfBookmark> pdfBookmarks = new ArrayList<>();
        for (BookmarkEntity bookmark : bookmarks) {
            PdfBookmark pdfBookmark = toPdfBookmark(bookmark, pageMap);
            if (pdfBookmark != null) {
                pdfBookmarks.add(pdfBookmark);
            }
        }
        return pdfBookmarks;
    }

    private PdfcoreSDK openPdfSdk(EntityAttach pdfAttach) {
        PdfcoreSDK pdfSdk = null;
        if (pdfAttach == null) {
            Log.e(TAG, "getPdfSdkFromAttach: pdfAttach is null");
            return pdfSdk;
        }
        // The PDF is looked for in the note's file directory under the attachment's file name; the
        // path is made canonical before it is opened read-only.
        File sourceDir = NotesUtils.getNoteFileDir(HnNotePadApplication.getAppContext(), noteId);
        String pdfPath = sourceDir.getPath() + "/" + pdfAttach.fileName;
        File pdfFileTmp = new File(pdfPath);
        ParcelFileDescriptor fileDescriptor;
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(
                    pdfFileTmp.getCanonicalPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfSdk = new PdfcoreSDK();
            pdfSdk.openDocument(fileDescriptor);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getPdfSdkFromAttach: pdf file not found.");
        } catch (IOException e) {
            Log.e(TAG, "getPdfSdkFromAttach: IOException.");
        }
        // Null when the attachment is null or the file could not be opened.
        return pdfSdk;
    }

    public EntityAttach findPdfAttach() {
        List<EntityAttach> pdfAttaches = AppDatabase.getDatabase().attachDao()
                .getAttachesByParentTypePath(
            noteId, 2, "application/pdf");
        if (CollectionUtils.isEmpty(pdfAttaches)) {
            return null;
        }
        EntityAttach selectedAttach = pdfAttaches.get(0);
        // Keeps the smallest createTime; on a tie the earlier list entry wins.
        for (EntityAttach attach : pdfAttaches) {
            if (attach.createTime < selectedAttach.createTime) {
                selectedAttach = attach;
            }
        }
        return selectedAttach;
    }

    /**
     * 获取Pdf书签
     */
    public List<PdfBookmark> getPdfBookmarks(EntityAttach pdfAttach) {
        PdfcoreSDK pdfSdk = openPdfSdk(pdfAttach);
        if (pdfSdk == null) {
            return null;
        }
        List<PdfBookmark> pdfBookmarks = pdfSdk.getBookmarks();
        // The document is closed right after reading, so this SDK instance is not reused.
        pdfSdk.closeDocument();
        return pdfBookmarks;
    }

    /**
     * 应用书签
     */
    public void applyBookmarks(PdfcoreSDK pdfSdk, List<EntityPage> pages) {
        // An unreadable or empty bookmark file leaves the SDK's bookmarks unchanged.
        String bookmarkJson = "";
        try {
            bookmarkJson = BookmarkFileUtils.readBookmarkFile(noteId);
        } catch (IOException e) {
            Log.e(TAG, "initBookMark fail: " + e.getMessage());
        }
        if (TextUtils.isEmpty(bookmarkJson)) {
            return;
        }
        Type type = new TypeToken<BookmarkSourceData>() {
        }.getType();
        Gson gson = new Gson();
        BookmarkSourceData bookmarkSourceData = gson.fromJson(bookmarkJson, type);
        List<BookmarkEntity> bookmarks = bookmarkSourceData.getBookmarkEntities();

        if (CollectionUtils.isEmpty(pages)) {
            return;
        }
        // Maps each page uuid to its 1-based position in pages. For example, pages [u1, u2, u3]
        // map u2 to 2, which toPdfBookmark turns into PDF page index 1. A duplicate uuid keeps the
        // later position.
        Map<String, Integer> pageMap = new HashMap<>();
        for (int i = 0; i < pages.size(); i++) {
            pageMap.put(pages.get(i).uuid, i + 1);
        }
        List<PdfBookmark> pdfBookmarks = toPdfBookmarks(bookmarks, pageMap);
        // An empty result skips setBookmarks, so bookmarks already in the PDF are not cleared;
        // this method does not close pdfSdk.
        if (CollectionUtils.isNotEmpty(pdfBookmarks)) {
            pdfSdk.setBookmarks(pdfBookmarks);
        }
    }
}
