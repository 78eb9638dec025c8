/*
 * Sets up a background handler thread and a main-thread handler for thumbnail work, and tracks the
 * callbacks waiting on each page id. It also maps page uuids to their list positions and decodes
 * stored page images from the note's images folder. The thread starts in the constructor, so
 * stopThread must be called to end it.
 */
package pdf.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.pdfviewer.main.PageBitmapCache;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThumbnailLoader {
    private static final String TAG = "a";
    private final HandlerThread thread;
    private final Handler workHandler;
    private final Handler mainHandler;
    private final Map<String, Set<ThumbnailCallback>> waiters;
    private PageBitmapCache owner;
    private HashMap<String, Integer> pagePositions;
    private Context context;
    private String folder;

    public ThumbnailLoader(Context context, PageBitmapCache ownerThis, String folder) {
        this.waiters = new HashMap<>();
        this.pagePositions = new HashMap<>();
        this.context = context;
        thread = new HandlerThread("all_pdf_loaded_thread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        this.owner = ownerThis;
        this.folder = folder;
    }

    public void cancelWaiting(String pageId, ThumbnailCallback callback) {
        if (TextUtils.isEmpty(pageId)) {
            NotePadLog.error(TAG, "cancelWaiting: pageId is empty");
            return;
        }
        // An id with no entry is ignored, as is a callback not in its set.
        Set<ThumbnailCallback> set = waiters.get(pageId);
        if (set != null) {
            set.remove(callback);
        }
    }

    public String getFolder() {
        return folder;
    }

    public void initPositionList(List<PdfPageState> entityPageListOrder) {
        // Iterates a copy, so changes made to the caller's list during the loop do not affect it.
        ArrayList pageStatesCopy = new ArrayList<PdfPageState>(entityPageListOrder);
        NotePadLog.info(TAG, "initPositionList mEntityPageListOrder size" + pageStatesCopy.size());
        int count = 0;
        for (PdfPageState entityPage : (ArrayList<PdfPageState>) pageStatesCopy) {
            // Null states and states without a page are skipped without taking a position, so [A,
            // null, B] maps A to 0 and B to 1. Entries from earlier calls stay, and a repeated
            // uuid takes the later position.
            if (entityPage != null && entityPage.getEntityPage() != null) {
                pagePositions.put(entityPage.getEntityPage().uuid, count);
                count++;
            }
        }
        NotePadLog.info(TAG, "positionList size" + pagePositions.size());
    }

    public Bitmap loadBitmap(String imageInfoId) {
        // Locks this instance so decodes run one at a time. The file is the id plus .jpg inside
        // the notes subdirectory folder + /images, and a missing file gives null.
        synchronized (this) {
            String fileName = imageInfoId + ".jpg";
            File imageFolder = NotesUtils.getNotesSubDir(context, folder + "/images");
            File imageFile = new File(imageFolder.getPath(), fileName);
            if (!imageFile.exists()) {
                NotePadLog.error(TAG, "file does not exist");
                return null;
            }
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }
    }

    public void stopThread() {
        NotePadLog.info(TAG, "stopThread.");
        if (workHandler != null) {
            workHandler.removeCallbacks(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(null);
        }
        if (thread != null) {
            // quitSafely lets messages already due run before the looper stops.
            thread.quitSafely();
        }
    }

    /**
     * Declares no methods and serves only as the element type of the waiter sets.
     */
    public interface ThumbnailCallback {
    }
}
