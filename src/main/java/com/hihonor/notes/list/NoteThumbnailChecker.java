/*
 * Regenerates thumbnails for notes that the database lists as having faulty thumbnails, on its own
 * background thread and only while the screen is off. init creates the handler and registers a
 * screen on/off receiver. Each screen-off broadcast posts one check run, which rebuilds thumbnails
 * note by note until the screen turns on or cloud sync work is not finished. When no such notes
 * remain, mIsGreat is set, the receiver is unregistered and the thread quits, so checking stops
 * for good. The flags are volatile because the receiver writes them on the main thread and the
 * worker reads them.
 */
package com.hihonor.notes.list;

import com.hihonor.baselib.util.IntelligentDataManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;

import notes.database.NoteDbUtils;

import java.util.List;

/**
 * NoteThumbnailChecker.
 */
public class NoteThumbnailChecker {
    private static final String TAG = "NoteThumbnailChecker";

    /**
     * Started in the constructor so its looper exists by the time init builds the handler.
     */
    private final HandlerThread mHandlerThread;

    /**
     * Stays null until init runs, or if the thread has no looper; the receiver then does nothing.
     */
    private Handler mHandler;

    private volatile boolean mIsScreenOff = false;

    /**
     * Set before posting and cleared when a run ends, so a second screen-off while a run is queued
     * or active posts nothing more.
     */
    private volatile boolean mIsRunning = false;

    private volatile boolean mIsGreat = false;

    /**
     * Reached only through the Singleton holder, so the single instance and its thread are created
     * on the first getInstance call.
     */
    private NoteThumbnailChecker() {
        mHandlerThread = new HandlerThread("thumbnail_check_thread");
        mHandlerThread.start();
    }

    public static NoteThumbnailChecker getInstance() {
        return Singleton.get();
    }

    private void initThread() {
        Looper looper = mHandlerThread.getLooper();
        if (looper == null) {
            return;
        }
        mHandler = new Handler(looper);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.i(TAG, "The Screen status :" + action);
            try {
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    mIsScreenOff = false;
                    if (mHandler != null && !mIsRunning) {
                        mHandler.removeCallbacks(null);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Set before posting because startUpdateNoteThumbnail checks it before each
                    // note.
                    mIsScreenOff = true;
                    if (mHandler != null && !mIsRunning) {
                        mIsRunning = true;
                        mHandler.post(() -> start());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onReceive Exception:" + e.getMessage());
            }
        }
    };

    private void start() {
        try {
            if (mIsGreat) {
                return;
            }
            startNoteThumbnailCheck();
            // Not reset if mIsGreat is set, so no later check is
            // posted.
            mIsRunning = false;
        } catch (Exception e) {
            Log.e(TAG, "start Exception:" + e.getMessage());
            // Clearing the flag after an exception lets the next screen-off try again.
            mIsRunning = false;
        }
    }

    private void startNoteThumbnailCheck() {
        Log.i(TAG, "startNoteThumbnailCheck start");
        Context context = HnNotePadApplication.getInstance();
        List<String> errorNids = AppDatabase.getDatabase().noteDao().getErrorThumbnailNoteIds();
        // A null or empty list means no faulty thumbnails remain, so the checker shuts itself
        // down.
        if (errorNids == null || errorNids.isEmpty()) {
            mIsGreat = true;
            HnNotePadApplication.getInstance().unregisterReceiver(mBroadcastReceiver);
            mHandlerThread.quitSafely();
            Log.i(TAG, "No abnormal notes");
            return;
        }
        Log.i(TAG, "The count of error notes :" + errorNids.size());
        // Stops at the first note that is refused. That note and the rest are left for a later
        // screen-off run.
        for (String noteId : errorNids) {
            boolean result = startUpdateNoteThumbnail(context, noteId);
            if (!result) {
                break;
            }
        }
        Log.i(TAG, "startNoteThumbnailCheck end");
    }

    private boolean startUpdateNoteThumbnail(Context context, String noteId) {
        boolean isFinished = CloudSyncWorkManager.getInstance(context).isWorkFinishedQuietly();
        // Both conditions are needed. For example, if the screen turns on mid-loop, the next note
        // returns false and the loop ends.
        if (!(mIsScreenOff && isFinished)) {
            Log.i(TAG, "mIsScreenOff=" + mIsScreenOff + "  finished=" + isFinished);
            return false;
        }
        updateNoteThumbnail(context, noteId);
        return true;
    }

    private void updateNoteThumbnail(Context context, String noteId) {
        // Builds the bitmap from the note and its status-19 attachments; a null bitmap means
        // nothing is saved.
        Bitmap thumbnailBitmap = IntelligentDataManager.createNoteThumbnail(context,
                NoteDbUtils.getNote(noteId, "updateNoteThumbnail"),
                AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(noteId, 19));
        if (thumbnailBitmap == null) {
            return;
        }
        String saveThumbnailAttachmentName = IntelligentDataManager.saveBitmapAsImage(context, noteId, thumbnailBitmap);
        // Recycled right after saving because only the stored file is used afterwards; the name is
        // then recorded along with the note's status-15 attachments.
        thumbnailBitmap.recycle();

        IntelligentDataManager.saveImageAttach(context, saveThumbnailAttachmentName,
                AppDatabase.getDatabase().attachDao().getAttachesByParentAndStatus(noteId, 15), noteId);
    }

    /**
     * init method.
     */
    public void init() {
        // The handler is created before the receiver is registered, so it exists when the first
        // broadcast arrives.
        initThread();
        Context context = HnNotePadApplication.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * The JVM creates INSTANCE when Singleton is first used, which makes creation lazy and done
     * only once even across threads.
     */
    private static final class Singleton {
        private static final NoteThumbnailChecker INSTANCE = new NoteThumbnailChecker();

        static NoteThumbnailChecker get() {
            return INSTANCE;
        }
    }
}
