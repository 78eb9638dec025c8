/*
 * Keeps a note's bookmark tree in memory, fills it from a saved JSON file, from the outline of an
 * imported PDF attachment or from AI-generated results, and writes it back as JSON after changes.
 * Page numbers in bookmarks are 1-based positions in the page list given by setPageItems, which
 * must be set before loading or saving: both map page uuids to positions through it and stop when
 * it is empty. Page insert, move and delete events renumber the whole tree, children included. AI
 * results first go into a backup list and replace the live list only when restoreBackup is called.
 * Registered callbacks are told when data loads, privacy is accepted or generation ends.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.SystemUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.report.NotePadReporter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.beltalia.androidpdfium.util.PdfBookmark;

public class BookmarkManager {

    private static final String TAG = "BookMarkManger";
    /**
     * Top-level bookmarks; children hang off each Bookmark. Several methods run on ThreadManager,
     * and this list has no locking of its own.
     */
    private final List<Bookmark> bookmarks = new ArrayList<>();
    /**
     * Holds converted AIGC results until restoreBackup copies them into bookmarks; both
     * restoreBackup and reset empty it afterwards.
     */
    private final List<Bookmark> backupBookmarks = new ArrayList<>();
    /**
     * Listeners are called in registration order. Some notifications come from the ThreadManager
     * worker that runs initBookmarks or refreshAfterPrivacy, not from the main thread.
     */
    private List<BookmarkDataStateCallback> dataStateCallbacks = new ArrayList<>();
    /**
     * Note uuid that names the bookmark file; release sets it to null, after which initBookmarks
     * returns at its first check.
     */
    private String uuid;
    /**
     * Ordered pages of the note: the entry at index i is page number i + 1 in every uuid-to-page
     * mapping used by load, save and PDF import.
     */
    private List<PdfPageState> mEntityPageListOrder = new ArrayList<>();
    private Context context;
    /**
     * Becomes true after a successful file write, or at once when an empty list schedules the file
     * for deletion; setSaved lets callers reset it.
     */
    private boolean saved = false;
    /**
     * Source type written with the bookmarks: -1 until loaded or set, 0 after restoring AIGC
     * results, 1 after a PDF outline import, 2 after any manual edit.
     */
    private int type = -1;
    private int mBackDisplayMode = -1;
    private BookmarkAigcManager aigcManager;

    /**
     * The AIGC listener is registered here, so results can arrive after any later call; it works
     * on this manager's lists and callbacks directly.
     */
    public BookmarkManager(Context context, String uuid) {
        Log.i(TAG, "BookMarkManger start note uuid：" + uuid);
        this.context = context;
        this.uuid = uuid;
        aigcManager = new BookmarkAigcManager(context, uuid);
        aigcManager.setOnAIGCFinishListener(new AigcFinishListener() {
            @Override
            public void onCancel() {
                for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                    dataStateCallback.onBookmarksLoaded();
                }
            }

            @Override
            public void onFailed(final int errorCode) {
                // Every registered callback gets the error code, and the AIGC state is marked FAIL
                // inside the same loop.
                for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                    dataStateCallback.onAigcFailed(errorCode);
                    if (aigcManager != null) {
                        aigcManager.setAIGCState(BookmarkAigcManager.AigcState.FAIL);
                    }
                }
            }

            @Override
            public void onSuccess(final List<AIGCBookmark> result) {
                Log.i(TAG, "OnAIGCFinishListener onSuccess result.size=" + result.size());
                // Results become a tree whose top items are level 0, each deeper child one level
                // more.
                List<Bookmark> newBookmarks = convertAigcBookmarks(result, 0);
                // Non-empty results are kept only in the backup list; the live list stays as it
                // was until restoreBackup.
                if(!newBookmarks.isEmpty()){
                    backupBookmarks.clear();
                    backupBookmarks.addAll(newBookmarks);
                    for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                        dataStateCallback.onAigcSuccess();
                    }
                }else{
                    // An empty conversion goes through the same onFailed path with code 2, then
                    // the state is set to FAIL once more.
                    onFailed(2);
                    if (aigcManager != null) {
                        aigcManager.setAIGCState(BookmarkAigcManager.AigcState.FAIL);
                    }
                }
            }
        });
    }

    private void loadBookmarksFromFileAsync() {
        // Runs the file read and JSON parsing on the ThreadManager pool instead of the caller's
        // thread.
        ThreadManager.getInstance().submit(this::loadBookmarksFromFile);
    }

    /**
     * Loads in order of preference: a non-empty list already in memory, then the saved file, then
     * the outline of the note's PDF attachment. Every branch ends by notifying callbacks except
     * one: a file exists but the page list is empty.
     */
    private void initBookmarks() {
        Log.i(TAG, "initBookMark start");
        if (uuid == null) {
            Log.e(TAG, "initBookMark fail->mUuid is null");
            return;
        }
        // A list already in memory wins over the file, so callbacks are told at once without
        // reading anything.
        if (!bookmarks.isEmpty()) {
            Log.i(TAG, "bookmarkList not empty , onBookmarkDataLoaded");
            for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                dataStateCallback.onBookmarksLoaded();
            }
        } else {
            String jsonData;
            try {
                jsonData = BookmarkFileUtils.readBookmarkFile(uuid);
            } catch (IOException e) {
                // A read failure is treated like a missing file and falls through to the PDF
                // outline branch.
                jsonData = "";
                Log.e(TAG, "initBookMark fail: " + e.getMessage());
            }
            if (!TextUtils.isEmpty(jsonData)) {
                // The TypeToken subclass supplies the generic type Gson needs to parse the whole
                // source record.
                Type type = new BookmarkSourceTypeToken(this).getType();
                BookmarkSourceData bookmarkSourceData = new Gson().fromJson(jsonData, type);
                this.type = bookmarkSourceData.getSourceType();
                List<BookmarkEntity> bookmarkEntities = bookmarkSourceData.getBookmarkEntities();
                Log.i(TAG, "initBookMark bookmarkEntities.size=" + bookmarkEntities.size());
                // Page uuids cannot be mapped without the page order, so parsing stops here and no
                // callback fires.
                if (CollectionUtils.isEmpty(mEntityPageListOrder)) {
                    Log.e(TAG, "initBookMark bookmarkEntities.size isEmpty");
                    return;
                }
                // Maps each page uuid to its 1-based position; the third page in order maps to 3.
                Map<String, Integer> pageIndexMap = new HashMap<>();
                for (int i = 0; i < mEntityPageListOrder.size(); i++) {
                    pageIndexMap.put(mEntityPageListOrder.get(i).getEntityPage().uuid, i + 1);
                }
                List<Bookmark> loadedBookmarks = new ArrayList<>();
                for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
                    Bookmark bookmark = bookmarkEntity.convertToBookmark(pageIndexMap);
                    if (bookmark == null) {
                        // Entities that cannot be converted are skipped.
                        continue;
                    }
                    loadedBookmarks.add(bookmark);
                }
                // The live list is swapped on the main thread, so UI code sees it change only
                // there, and callbacks run after the swap.
                new Handler(Looper.getMainLooper()).post(() -> {
                    bookmarks.clear();
                    bookmarks.addAll(loadedBookmarks);
                    Log.i(TAG, "saveBookMark bookmarkList.size=" + bookmarks.size());
                    for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                        dataStateCallback.onBookmarksLoaded();
                    }
                });
                Log.i(TAG, "initBookMark end");
            } else {
                // No saved data: fall back to the outline embedded in the note's PDF attachment.
                PdfBookmarkManager pdfBookmarkManager = new PdfBookmarkManager(uuid);
                EntityAttach entityAttach = pdfBookmarkManager.findPdfAttach();
                if (entityAttach == null) {
                    for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                        dataStateCallback.onBookmarksLoaded();
                    }
                } else {
                    List<PdfBookmark> pdfBookmarks = pdfBookmarkManager.getPdfBookmarks(entityAttach);
                    if (CollectionUtils.isEmpty(pdfBookmarks)) {
                        for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                            dataStateCallback.onBookmarksLoaded();
                        }
                    } else {
                        // Entries are added from the worker thread; type 1 and the save that
                        // follows store the outline as a bookmark file, so a later load takes the
                        // file branch.
                        bookmarks.addAll(convertPdfBookmarks(pdfBookmarks, entityAttach.uuid));
                        for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
                            dataStateCallback.onBookmarksLoaded();
                        }
                        type = 1;
                        saveBookmarks();
                        // The PDF outline import is reported with 1 here, while importPdfBookmarks
                        // reports 0.
                        NotePadReporter.reportPdfOutlineExtractDone(1);
                    }
                }
            }
        }
    }

    private void deleteBookmarkFile() {
        // Runs when a saved file yields no convertible bookmarks.
        BookmarkFileUtils.deleteBookmarkFile(uuid);
    }

    /**
     * Reloads from the saved file only: unlike initBookmarks it has no PDF fallback and notifies
     * no callbacks. A file whose entities all fail to convert is deleted.
     */
    private void loadBookmarksFromFile() {
        String jsonData;
        try {
            jsonData = BookmarkFileUtils.readBookmarkFile(uuid);
        } catch (IOException e) {
            jsonData = "";
            Log.e(TAG, "initBookMark fail: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(jsonData)) {
            Type type = new BookmarkSourceTypeTokenAlt(this).getType();
            BookmarkSourceData bookmarkSourceData = new Gson().fromJson(jsonData, type);
            // The stored source type is restored even when the page list is empty and nothing else
            // loads.
            this.type = bookmarkSourceData.getSourceType();
            List<BookmarkEntity> bookmarkEntities = bookmarkSourceData.getBookmarkEntities();
            if (!CollectionUtils.isEmpty(mEntityPageListOrder)) {
                Map<String, Integer> pageIndexMap = new HashMap<>();
                for (int i = 0; i < mEntityPageListOrder.size(); i++) {
                    pageIndexMap.put(mEntityPageListOrder.get(i).getEntityPage().uuid, i + 1);
                }
                List<Bookmark> loadedBookmarks = new ArrayList<>();
                for (BookmarkEntity bookmarkEntity : bookmarkEntities) {
                    Bookmark bookmark = bookmarkEntity.convertToBookmark(pageIndexMap);
                    if (bookmark == null) {
                        // Entities that cannot be converted are skipped.
                        continue;
                    }
                    loadedBookmarks.add(bookmark);
                }
                // The swap is posted to the main thread; the emptiness check below reads the local
                // list, so it does not wait for the post.
                new Handler(Looper.getMainLooper()).post(() -> {
                    bookmarks.clear();
                    bookmarks.addAll(loadedBookmarks);
                });
                if (CollectionUtils.isEmpty(loadedBookmarks)) {
                    ThreadManager.getInstance().submit(this::deleteBookmarkFile);
                }
            }
        }
    }

    private void clearBookmarkFile() {
        // Used when saveBookmarks finds the list empty, so an emptied tree leaves no file behind.
        BookmarkFileUtils.deleteBookmarkFile(uuid);
    }

    /**
     * Runs on the worker; saved becomes true only when the write succeeds, and an IOException
     * leaves it as it was.
     */
    private void saveBookmarkData(String jsonString) {
        try {
            BookmarkFileUtils.saveBookmarkFile(context, uuid, jsonString);
            saved = true;
        } catch (IOException e) {
            Log.e(TAG, "saveData: " + e.getMessage());
        }
    }

    public List<Bookmark> getBookmarks() {
        // Returns the live list itself, so changes made by callers are what the next save writes.
        return bookmarks;
    }

    public void scheduleInitBookmarks() {
        // Entry point for the first load; setPageItems should come first, since the file branch
        // needs the page order.
        ThreadManager.getInstance().submit(this::initBookmarks);
    }

    /**
     * Reparents a bookmark under newParent unless it is already a direct child. It is removed from
     * wherever it sits in the tree, given a level one below the parent (parent level 1 gives 2),
     * appended, and the parent is expanded. Nothing is saved here.
     */
    public void attachAsChild(Bookmark bookmark, Bookmark newParent) {
        List<Bookmark> children = newParent.getChildren();
        if (CollectionUtils.isEmpty(children) || !children.contains(bookmark)) {
            removeBookmarkRecursive(bookmark, bookmarks);
            int parentPageLevel = newParent.getPageLevel();

            bookmark.updatePageLevel(parentPageLevel + 1);
            newParent.addChild(bookmark);
            newParent.setExpand(true);
        }
    }

    /**
     * Removes the target from the tree, then inserts it beside destination in destination's own
     * sibling list, which is the top-level list when destination has no parent. Nothing is saved
     * here.
     */
    public void moveBookmark(Bookmark targetBookmark, Bookmark destinationBookmark, boolean insertBefore) {

        removeBookmarkRecursive(targetBookmark, bookmarks);

        List<Bookmark> parentList = findParentChildren(destinationBookmark, bookmarks);
        if (parentList == null) {
            parentList = bookmarks;
        }
        // The index is read after removal, so it already counts without the target: siblings [A,
        // T, B] moving T after B become [A, B] with B at 1, and T goes in at 2.
        int destinationIndex = parentList.indexOf(destinationBookmark);

        if (insertBefore) {
            parentList.add(destinationIndex, targetBookmark);
            targetBookmark.updatePageLevel(destinationBookmark.getPageLevel());
        } else {
            // Dropping after an expanded parent makes the target its first child, one level
            // deeper, instead of a sibling.
            if (destinationBookmark.hasChildren() && destinationBookmark.isExpand()) {
                destinationBookmark.getChildren().add(0, targetBookmark);
                targetBookmark.updatePageLevel(destinationBookmark.getPageLevel() + 1);
            } else {
                parentList.add(destinationIndex + 1, targetBookmark);
                targetBookmark.updatePageLevel(destinationBookmark.getPageLevel());
            }
        }
    }

    /**
     * Releases and drops the AIGC manager and clears the live list and uuid; the backup list and
     * callbacks stay as they are.
     */
    public void release() {
        Log.i(TAG, "release");
        if (aigcManager != null) {
            aigcManager.release();
            aigcManager = null;
        }
        bookmarks.clear();
        uuid = null;
    }

    /**
     * Builds the JSON on the calling thread and writes it on the worker. An empty list deletes the
     * file and counts as saved at once; an empty page list skips saving altogether.
     */
    public void saveBookmarks() {
        if (CollectionUtils.isEmpty(bookmarks)) {
            ThreadManager.getInstance().submit(this::clearBookmarkFile);
            saved = true;
            return;
        }
        if (CollectionUtils.isEmpty(mEntityPageListOrder)) {
            return;
        }
        // Inverse of the load map: position 1 goes to the first page's uuid.
        Map<Integer, String> pageIndexMap = new HashMap<>();
        for (int i = 0; i < mEntityPageListOrder.size(); i++) {
            pageIndexMap.put(i + 1, mEntityPageListOrder.get(i).getEntityPage().uuid);
        }
        List<BookmarkEntity> bookmarkEntities = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            // A bookmark whose conversion throws IllegalArgumentException is logged and left out
            // of the file, while the others are still written.
            try {
                bookmarkEntities.add(bookmark.convertToEntity(pageIndexMap));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "convertToEntity error: " + e.getMessage());
            }
        }
        BookmarkSourceData bookmarkSourceData = new BookmarkSourceData(this.type, bookmarkEntities);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        String jsonString = gson.toJson(bookmarkSourceData);
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = "";
        }
        final String finalJsonString = jsonString;
        ThreadManager.getInstance().submit(() -> {
            saveBookmarkData(finalJsonString);
        });
    }

    /**
     * Hands the video, text, volume and cover views to the AIGC manager; after release this does
     * nothing.
     */
    public void bindPlayerViews(VideoView videoView, AIGCTextStreamingView textStreamingView,
        View volumeButton, ImageView coverView) {
        if (aigcManager != null) {
            aigcManager.bindViews(videoView, textStreamingView, volumeButton, coverView);
        }
    }

    public void setDisplayMode(int displayMode) {
        mBackDisplayMode = displayMode;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void addDataStateCallback(BookmarkDataStateCallback dataStateCallback) {
        dataStateCallbacks.add(dataStateCallback);
    }

    /**
     * Restarts streaming on the current AIGC manager; after release this does nothing.
     */
    public void resumeAigc() {
        if (aigcManager != null) {
            aigcManager.startStreaming();
        }
    }

    /**
     * Sets the source type that the next save writes.
     */
    public void setSourceType(int sourceType) {
        type = sourceType;
    }

    /**
     * Stores the given list itself as the page order for every page-number mapping and passes it
     * on to the AIGC manager.
     */
    public void setPageItems(List<PdfPageState> pageItems) {
        mEntityPageListOrder = pageItems;
        if (aigcManager != null) {
            aigcManager.setPages(pageItems);
        }
    }

    /**
     * Reloads from the file only when the live list is empty; the list fills later, on the main
     * thread.
     */
    public void loadIfEmpty() {
        if (CollectionUtils.isEmpty(bookmarks)) {
            loadBookmarksFromFileAsync();
        }
    }

    /**
     * Makes the AIGC results the live list, marks type 0 and saves, then notifies callbacks and
     * empties the backup. The copy is made before the clear, so the live list keeps its entries.
     */
    public void restoreBackup() {
        if (aigcManager != null) {
            aigcManager.setAIGCState(BookmarkAigcManager.AigcState.IDLE);
        }
        bookmarks.clear();
        bookmarks.addAll(backupBookmarks);
        type = 0;
        saveBookmarks();
        for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
            dataStateCallback.onBookmarksLoaded();
        }
        backupBookmarks.clear();
    }

    /**
     * Starts AI generation on the worker only when the mainland build check passes, the user
     * agreement is granted and OS whiteboard support is absent; otherwise it only logs.
     */
    public void checkPrivacyAndInit() {
        boolean isAcceptPrivacyAgreement = SettingsUtils.isUserAgreementGranted(context);
        boolean isOSWhiteboardSupport = SystemUtils.isOSWhiteboardSupport(context);
        if (RemindUtils.isMainlandBuildVersion() && isAcceptPrivacyAgreement && !isOSWhiteboardSupport) {
            ThreadManager.getInstance().submit(() -> {
                refreshAfterPrivacy();
            });
        } else {
            Log.e(TAG, "initToken not accept privacy return.");
        }
    }

    /**
     * Runs on the worker thread: callbacks are told first, then generation starts.
     */
    private void refreshAfterPrivacy() {
        for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
            dataStateCallback.onPrivacyAccepted();
        }
        if (aigcManager != null) {
            aigcManager.startAigc();
        }
    }

    /**
     * position is 0-based and +1 makes it a page number. Bookmarks on that page or later move down
     * one: inserting at position 2 turns page 3 into 4 and leaves page 2.
     */
    public void onPageInserted(int position) {
        shiftPageNumsForInsert(bookmarks, position + 1);
        saveBookmarks();
    }

    /**
     * Positions are 0-based and become page numbers before movePageNum renumbers the tree.
     */
    public void onPageMoved(int from, int to) {
        if (CollectionUtils.isEmpty(bookmarks)) {
            return;
        }
        movePageNum(bookmarks, from + 1, to + 1);
        saveBookmarks();
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Appends to the end of the parent's children, expands the parent and saves as a manual edit;
     * a null argument does nothing.
     */
    public void addChildBookmark(Bookmark parent, Bookmark bookmark) {
        if (parent != null && bookmark != null) {
            parent.addChild(bookmark);
            parent.setExpand(true);
            type = 2;
            saveBookmarks();
        }
    }

    /**
     * Deletion takes two passes: each position removes its bookmarks and records pending offsets,
     * and the offsets are applied once at the end. Page numbers do not change between passes, so
     * all positions refer to the order before deletion: deleting positions 0 and 2 moves a page-4
     * bookmark to 2.
     */
    public void onPagesDeleted(int... positions) {
        for (int position : positions) {
            removePageBookmarks(bookmarks, position + 1);
        }
        applyPageNumOffsets(bookmarks);
        saveBookmarks();
    }

    /**
     * Inserts right after the anchor in whichever list holds it; a null anchor appends at the top
     * level. Type becomes 2 before any insert, and the tree is saved either way.
     */
    public void addSiblingBookmark(Bookmark anchorBookmark, Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        type = 2;
        if (anchorBookmark == null) {
            bookmarks.add(bookmark);
            saveBookmarks();
            return;
        }
        int index = bookmarks.indexOf(anchorBookmark);
        if (index != -1) {
            bookmarks.add(index + 1, bookmark);
        } else {
            Log.e(TAG, "addSiblingBookmark: index = -1");
            // The anchor is nested: children lists are searched depth-first and the bookmark goes
            // after it there; if the anchor is nowhere in the tree, nothing is added.
            insertSiblingRecursive(bookmarks, anchorBookmark, bookmark);
        }
        saveBookmarks();
    }

    /**
     * Adds offset to every bookmark on a page after pageCount, at any depth: with pageCount 5 and
     * offset 2, page 6 becomes 8 and page 5 stays. Unlike the other page events it does not save.
     */
    public void onPageOffset(int pageCount, int offset) {
        if (bookmarks.isEmpty()) {
            return;
        }
        shiftPageNumsByOffset(bookmarks, pageCount, offset);
    }

    public void removeDataStateCallback(BookmarkDataStateCallback dataStateCallback) {
        dataStateCallbacks.remove(dataStateCallback);
    }

    public boolean isOfflineCollectEnabled() {
        return OfflineCollectConfig.getInstance().isEnabled();
    }

    public void clearBookmarks() {
        bookmarks.clear();
    }

    public void setAigcState(BookmarkAigcManager.AigcState state) {
        if (aigcManager != null) {
            aigcManager.setAIGCState(state);
        }
    }

    public BookmarkAigcManager.AigcState getAigcState() {
        // Reports IDLE once release has dropped the AIGC manager.
        if (aigcManager != null) {
            return aigcManager.getState();
        }
        return BookmarkAigcManager.AigcState.IDLE;
    }

    public List<Bookmark> getBackupBookmarks() {
        return backupBookmarks;
    }

    /**
     * Discards pending AIGC results and sets the state to IDLE without touching the live list,
     * then notifies callbacks.
     */
    public void reset() {
        if (aigcManager != null) {
            aigcManager.setAIGCState(BookmarkAigcManager.AigcState.IDLE);
        }
        backupBookmarks.clear();
        for (BookmarkDataStateCallback dataStateCallback : dataStateCallbacks) {
            dataStateCallback.onBookmarksLoaded();
        }
    }

    /**
     * typeToAdd 0 adds a sibling after the anchor, 1 adds a child under it, and any other value
     * edits the anchor in place. These report operation codes 2, 3 and 1 and return the bookmark
     * affected.
     */
    public Bookmark addBookmarkOfType(Bookmark anchorBookmark, int typeToAdd, String title, int page) {
        if (typeToAdd == 0) {
            Bookmark siblingBookmark = createSiblingBookmark(anchorBookmark, title, page);
            addSiblingBookmark(anchorBookmark, siblingBookmark);
            NotePadReporter.reportBookmarkOperation(2);
            return siblingBookmark;
        } else if (typeToAdd == 1) {
            Bookmark childBookmark = createChildBookmark(anchorBookmark, title, page);
            addChildBookmark(anchorBookmark, childBookmark);
            NotePadReporter.reportBookmarkOperation(3);
            return childBookmark;
        } else {
            editBookmark(anchorBookmark, title, page);
            NotePadReporter.reportBookmarkOperation(1);
            return anchorBookmark;
        }
    }

    /**
     * Toggles expansion, then saves the tree.
     */
    public void openOrFoldItem(Bookmark mFocusedBookmark) {
        if (mFocusedBookmark.isExpand()) {
            mFocusedBookmark.setExpand(false);
        } else {
            mFocusedBookmark.setExpand(true);
        }
        saveBookmarks();
    }

    /**
     * Converts a newly imported PDF's outline, adding priorPageCount to each page: with
     * priorPageCount 4, PDF page number 1 becomes 5. The new items go after the last top-level
     * bookmark whose page is at or before priorPageCount. Nothing is saved here.
     */
    public void importPdfBookmarks(List<PdfBookmark> pdfBookmarks, int priorPageCount) {
        if (pdfBookmarks == null || pdfBookmarks.isEmpty()) {
            Log.i(TAG, "convertPdfBookmarkToBookmark pdfbookmarks is null or empty");
            return;
        }
        List<Bookmark> newBookmarks = new ArrayList<>();
        for (PdfBookmark pdfBookmark : pdfBookmarks) {
            newBookmarks.add(convertPdfBookmark(pdfBookmark, priorPageCount));
        }
        // Scans from the end: pages [2, 5, 9] with priorPageCount 6 stop at 5 and insert at index
        // 2, before 9. An empty list inserts at 0; when none qualifies, the index stays at size -
        // 1, just before the last item.
        int insertIndex = 0;
        if (!bookmarks.isEmpty()) {
            insertIndex = bookmarks.size() - 1;
            for (int i = bookmarks.size() - 1; i >= 0; i--) {
                if (bookmarks.get(i).getPageNum() <= priorPageCount) {
                    insertIndex = i + 1;
                    break;
                }
            }
        }
        type = 1;
        bookmarks.addAll(insertIndex, newBookmarks);
        NotePadReporter.reportPdfOutlineExtractDone(0);
    }

    /**
     * Recurses over all children with the same page shift; the level is copied from the PDF
     * outline, and titles are not filtered as in convertPdfBookmarks.
     */
    private Bookmark convertPdfBookmark(PdfBookmark pdfBookmark, int priorPageCount) {
        Bookmark bookmark = new Bookmark();
        bookmark.setUuid(NotesUtils.generateRandomKey());
        bookmark.setTitle(pdfBookmark.getTitle());
        bookmark.setPageNum(pdfBookmark.getPdfPageNum() + priorPageCount);
        bookmark.setPageLevel(pdfBookmark.getLevel());
        bookmark.setExpand(false);
        List<Bookmark> children = new ArrayList<>();
        List<PdfBookmark> pdfChildren = pdfBookmark.getChildren();
        for (PdfBookmark pdfChild : pdfChildren) {
            Bookmark childBookmark = convertPdfBookmark(pdfChild, priorPageCount);
            children.add(childBookmark);
        }
        bookmark.setChildren(children);
        return bookmark;
    }

    /**
     * Maps outline entries to note pages by attachment uuid and PDF page. Entries with empty or
     * literal "null" titles, or whose page is not in the note, are dropped together with their
     * children.
     */
    public List<Bookmark> convertPdfBookmarks(List<PdfBookmark> pdfBookmarks, String attachUuid) {
        List<Bookmark> bookmarks = new ArrayList<>();
        if (pdfBookmarks == null || pdfBookmarks.isEmpty()) {
            return bookmarks;
        }
        for (PdfBookmark pdfBookmark : pdfBookmarks) {
            String title = pdfBookmark.getTitle();
            if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
                int pageNum = mapNotePageNum(attachUuid, pdfBookmark.getPdfPageNum());
                if (pageNum == 0) {
                    continue;
                }
                Bookmark bookmark = new Bookmark();
                bookmark.setUuid(NotesUtils.generateRandomKey());
                bookmark.setTitle(pdfBookmark.getTitle());
                bookmark.setPageLevel(pdfBookmark.getLevel());
                bookmark.setPageNum(pageNum);
                bookmark.setExpand(false);
                if (!pdfBookmark.getChildren().isEmpty()) {
                    bookmark.setChildren(convertPdfBookmarks(pdfBookmark.getChildren(), attachUuid));
                }
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    /**
     * Builds an expanded level-0 bookmark with a fresh key; it is not added to any list.
     */
    public Bookmark createTopLevelBookmark(String name, int pageNum) {
        Bookmark bookmark = new Bookmark();
        bookmark.setUuid(NotesUtils.generateRandomKey());
        bookmark.setTitle(name);
        bookmark.setPageNum(pageNum);
        bookmark.setPageLevel(0);
        bookmark.setExpand(true);
        return bookmark;
    }

    /**
     * Returns the 1-based position of the note page imported from page pdfPageNum of file
     * fileUuid, or 0 when the page list is empty or nothing matches; callers test for 0 as not
     * found.
     */
    private int mapNotePageNum(String fileUuid, int pdfPageNum) {
        if (mEntityPageListOrder.isEmpty()) {
            Log.e(TAG, "mappingNotePageNum: mEntityPageListOrder isEmpty");
            return 0;
        }
        for (PdfPageState pageItem : mEntityPageListOrder) {
            EntityPage entityPage = pageItem.getEntityPage();
            String importFileUuid = entityPage.importFileUuid;
            if (!TextUtils.isEmpty(importFileUuid) && importFileUuid.equals(fileUuid)
                && pdfPageNum == entityPage.importFilePage) {
                return mEntityPageListOrder.indexOf(pageItem) + 1;
            }
        }
        return 0;
    }

    /**
     * Null bookmarks, empty names and pages below 1 are ignored without notice; the page is not
     * checked against the page count.
     */
    public void editBookmark(Bookmark bookmark, String newName, int newPage) {
        if (bookmark == null || TextUtils.isEmpty(newName) || newPage < 1) {
            return;
        }
        bookmark.setTitle(newName);
        bookmark.setPageNum(newPage);
        type = 2;
        saveBookmarks();
    }

    /**
     * Returns the top-level bookmark on the given page, or else the one on the highest earlier
     * page, or null. Level is read from getPageLevel, not list position. Top-level pages [1, 4, 7]
     * give 4 for page 6 and 7 for page 7. Scanning from the end, the later item wins ties, and
     * page 0 is never picked.
     */
    public Bookmark findPrecedingTopLevel(Bookmark current) {
        int currentPage = current.getPageNum();
        Bookmark best = null;
        int bestPage = 0;
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            Bookmark bm = bookmarks.get(i);
            if (bm.getPageLevel() == 0) {
                int bmPage = bm.getPageNum();
                if (bmPage <= currentPage) {
                    if (bmPage == currentPage) return bm;
                    if (bmPage > bestPage) {
                        bestPage = bmPage;
                        best = bm;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Searches only the given list, not children, and returns the first item on that page.
     */
    public Bookmark findBookmarkByPage(List<Bookmark> items, int page) {
        if (items == null || items.isEmpty()) return null;
        for (Bookmark b : items) {
            if (b.getPageNum() == page) return b;
        }
        return null;
    }

    public int getDisplayMode() {
        return mBackDisplayMode;
    }

    /**
     * Removes from the top level if present, else from the first children list holding it; its own
     * children go with it. The save runs even when nothing was found.
     */
    public void deleteBookmark(Bookmark bookmark) {
        if (bookmark == null) {
            return;
        }
        int index = bookmarks.indexOf(bookmark);
        if (index != -1) {
            bookmarks.remove(index);
        } else {
            removeChildRecursive(bookmarks, bookmark);
        }
        type = 2;
        saveBookmarks();
    }

    private Bookmark createChildBookmark(Bookmark parent, String name, int page) {
        Bookmark child = new Bookmark();
        child.setUuid(NotesUtils.generateRandomKey());
        child.setTitle(name);
        child.setPageNum(page);
        // One level below the parent; the child is not attached here.
        child.setPageLevel(parent.getPageLevel() + 1);
        child.setExpand(true);
        return child;
    }

    private Bookmark createSiblingBookmark(Bookmark anchor, String name, int page) {
        Bookmark b = new Bookmark();
        b.setUuid(NotesUtils.generateRandomKey());
        b.setTitle(name);
        b.setPageNum(page);
        // Copies the anchor's level, so anchor must not be null; nothing is attached here.
        b.setPageLevel(anchor.getPageLevel());
        b.setExpand(true);
        return b;
    }

    /**
     * Tries the given list first, then searches children depth-first, stopping at the first
     * removal; returns whether anything was removed.
     */
    private static boolean removeBookmarkRecursive(Bookmark bookmark, List<Bookmark> bookmarkList) {
        if (bookmarkList.remove(bookmark)) {
            return true;
        }
        for (Bookmark listBookmark : bookmarkList) {
            if (removeBookmarkRecursive(bookmark, listBookmark.getChildren())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the children list that directly holds target, searched depth-first, or null for a
     * top-level or absent target, which the caller replaces with the top-level list.
     */
    private List<Bookmark> findParentChildren(Bookmark target, List<Bookmark> bookmarkList) {
        for (Bookmark mBookmark : bookmarkList) {
            if (mBookmark.getChildren().contains(target)) {
                return mBookmark.getChildren();
            }
            List<Bookmark> parentChildren = findParentChildren(target, mBookmark.getChildren());
            if (parentChildren != null) {
                return parentChildren;
            }
        }
        return null;
    }

    /**
     * Looks only inside children lists, so a top-level target must be removed by the caller, as
     * deleteBookmark does.
     */
    private void removeChildRecursive(List<Bookmark> items, Bookmark target) {
        if (items == null || target == null) return;
        for (Bookmark bookmark : items) {
            List<Bookmark> children = bookmark.getChildren();
            if (children != null) {
                int index = children.indexOf(target);
                if (index != -1) {
                    children.remove(index);
                    return;
                }
                removeChildRecursive(children, target);
            }
        }
    }

    /**
     * Like removeChildRecursive, only children lists are searched; the caller handles a top-level
     * anchor.
     */
    private void insertSiblingRecursive(List<Bookmark> items, Bookmark anchor, Bookmark b) {
        if (items == null || anchor == null || b == null) return;
        for (Bookmark bookmark : items) {
            List<Bookmark> children = bookmark.getChildren();
            if (children != null) {
                int index = children.indexOf(anchor);
                if (index != -1) {
                    children.add(index + 1, b);
                    return;
                }
                insertSiblingRecursive(children, anchor, b);
            }
        }
    }

    /**
     * Levels start at the given value and grow by one per depth; a null children list becomes
     * empty, so every converted node gets a non-null list.
     */
    private List<Bookmark> convertAigcBookmarks(List<AIGCBookmark> result, int level) {
        List<Bookmark> bookmarks = new ArrayList<>();
        for (AIGCBookmark aigcBookmark : result) {
            Bookmark rawBookmark = new Bookmark();
            rawBookmark.setTitle(aigcBookmark.getTitle());
            rawBookmark.setPageNum(aigcBookmark.getPageNum());
            rawBookmark.setUuid(NotesUtils.generateRandomKey());
            rawBookmark.setPageLevel(level);
            rawBookmark.setExpand(false);
            List<AIGCBookmark> aigcChildren = aigcBookmark.getChildren();
            if (aigcChildren == null) {
                aigcChildren = Collections.emptyList();
            }
            rawBookmark.setChildren(convertAigcBookmarks(aigcChildren, level + 1));
            bookmarks.add(rawBookmark);
        }
        return bookmarks;
    }

    /**
     * Renumbers for one page moved from oldIndex to newIndex (both 1-based), children first.
     * Moving 2 to 5 sets 2 to 5 and 3, 4, 5 to 2, 3, 4; moving 5 to 2 sets 5 to 2 and 2, 3, 4 to
     * 3, 4, 5.
     */
    private static void movePageNum(List<Bookmark> items, int oldIndex, int newIndex) {
        if (items == null) return;
        for (Bookmark bookmark : items) {
            movePageNum(bookmark.getChildren(), oldIndex, newIndex);
            int pageNum = bookmark.getPageNum();
            if (pageNum == oldIndex) {
                bookmark.setPageNum(newIndex);
            } else if (oldIndex < newIndex) {
                if (pageNum > oldIndex && pageNum <= newIndex) {
                    bookmark.setPageNum(pageNum - 1);
                }
            } else if (pageNum >= newIndex && pageNum < oldIndex) {
                bookmark.setPageNum(pageNum + 1);
            }
        }
    }

    /**
     * Children are shifted before their parent, with the same threshold.
     */
    private static void shiftPageNumsForInsert(List<Bookmark> items, int pageNum) {
        if (items == null || items.isEmpty()) return;
        for (Bookmark bookmark : items) {
            shiftPageNumsForInsert(bookmark.getChildren(), pageNum);
            if (bookmark.getPageNum() >= pageNum) {
                bookmark.setPageNum(bookmark.getPageNum() + 1);
            }
        }
    }

    /**
     * Removes every bookmark on pageNum with its whole subtree. Later pages only get their pending
     * offset lowered by one, so page numbers stay as they were and repeated calls compare against
     * the original numbering.
     */
    private static void removePageBookmarks(List<Bookmark> items, int pageNum) {
        if (items == null || items.isEmpty()) return;
        Iterator<Bookmark> iterator = items.iterator();
        while (iterator.hasNext()) {
            Bookmark bookmark = iterator.next();
            if (bookmark.getPageNum() == pageNum) {
                iterator.remove();
            } else {
                if (bookmark.getPageNum() > pageNum) {
                    bookmark.setPageNumOffSet(bookmark.getPageNumOffSet() - 1);
                }
                List<Bookmark> children = bookmark.getChildren();
                if (children != null && !children.isEmpty()) {
                    removePageBookmarks(children, pageNum);
                }
            }
        }
    }

    /**
     * Applies and clears pending offsets, children first: a page-6 bookmark with offset -2 becomes
     * page 4 with offset 0.
     */
    private static void applyPageNumOffsets(List<Bookmark> items) {
        if (items == null || items.isEmpty()) return;
        for (Bookmark bookmark : items) {
            List<Bookmark> children = bookmark.getChildren();
            if (children != null && !children.isEmpty()) {
                applyPageNumOffsets(children);
            }
            int offset = bookmark.getPageNumOffSet();
            if (offset != 0) {
                bookmark.setPageNum(bookmark.getPageNum() + offset);
                bookmark.setPageNumOffSet(0);
            }
        }
    }

    /**
     * Only pages strictly after pageNum move, children before their parent.
     */
    private static void shiftPageNumsByOffset(List<Bookmark> items, int pageNum, int offset) {
        if (items == null || items.isEmpty()) return;
        for (Bookmark bookmark : items) {
            shiftPageNumsByOffset(bookmark.getChildren(), pageNum, offset);
            if (bookmark.getPageNum() > pageNum) {
                bookmark.setPageNum(bookmark.getPageNum() + offset);
            }
        }
    }

    /**
     * Outcome of AI generation; onSuccess receives a tree of AIGCBookmark items.
     */
    public interface AigcFinishListener {
        void onSuccess(List<AIGCBookmark> aigcBookmarks);

        void onFailed(int errorCode);

        void onCancel();
    }

    /**
     * Notifications to the UI; some of them are called on a worker thread.
     */
    public interface BookmarkDataStateCallback {
        void onBookmarksLoaded();

        void onPrivacyAccepted();

        void onAigcSuccess();

        void onAigcFailed(int code);
    }

}
