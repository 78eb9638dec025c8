/*
 * Holds process-wide state for the note currently being edited: its id, its note type, how many
 * images and videos it has, and a remaining-space budget. Callers reach the single instance
 * through getsInstance. The static helpers compare the counts against the 100-image and 20-video
 * limits. Every static helper dereferences sInstance, so getsInstance must run before any of them.
 */
package com.hihonor.notes.note.videonote;

import android.annotation.SuppressLint;
import android.content.Context;

import logging2.NotePadLog;

public class VideoNoteManager {
    public static final int MAX_IMAGE_COUNT = 100;
    public static final int MAX_VIDEO_COUNT = 20;
    /**
     * Values stored in mNoteType. The default of 0 means TYPE_NOTE.
     */
    public static final int TYPE_ANNOTATION = 2;
    public static final int TYPE_NOTE = 0;
    public static final int TYPE_PDF = 1;
    
    /**
     * The instance keeps a Context, but the constructor stores only the application context.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static VideoNoteManager sInstance = null;
    
    private static final Object LOCK = new Object();
    
    private Context mApplicationContext;
    
    private String mCurNoteUuid;
    
    private int mNoteType = 0;
    
    private int mVideoCount = 0;
    
    private int mImageCount = 0;
    
    /**
     * The default of 524288000 bytes is 500 * 1024 * 1024, matching the 500m note.
     */
    private long mRemainingSpace = 524288000; //500m
    
    private VideoNoteManager(Context context) {
        if (context != null) {
            this.mApplicationContext = context.getApplicationContext();
        }
    }
    
    /**
     * The result is the limit minus the stored count. For example, 37 images gives 100 - 37 = 63,
     * and a count above 100 gives a negative value.
     */
    public static int getRemainingImageCount() {
        return MAX_IMAGE_COUNT - sInstance.getImageCount();
    }
    
    public static long getRemainingSpace() {
        return sInstance.mRemainingSpace;
    }
    
    public static int getRemainingVideoCount() {
        return MAX_VIDEO_COUNT - sInstance.getVideoCount();
    }
    
    /**
     * The instance is created lazily under LOCK. The context is used only on the first call; later
     * calls return the existing instance and ignore their argument.
     */
    public static VideoNoteManager getsInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new VideoNoteManager(context);
            }
            return sInstance;
        }
    }
    
    public static void setRemainingSpace(long remainingSpace) {
        sInstance.mRemainingSpace = remainingSpace;
    }
    
    public String getCurNoteUuid() {
        return mCurNoteUuid;
    }
    
    public int getImageCount() {
        return mImageCount;
    }
    
    public int getNoteType() {
        return mNoteType;
    }
    
    public int getVideoCount() {
        return mVideoCount;
    }
    
    public void setCurNoteUuid(String curNoteUuid) {
        NotePadLog.info("CollectNoteRecoding", "setCurNoteUuid");
        mCurNoteUuid = curNoteUuid;
    }
    
    /**
     * Sets the id and the type in one call and logs only the type.
     */
    public void setCurNoteUuidAndNoteType(String curNoteUuid, int noteType) {
        NotePadLog.info("CollectNoteRecoding", "setCurNoteUuidAndNoteType = " + noteType);
        mCurNoteUuid = curNoteUuid;
        mNoteType = noteType;
    }
    
    public void setImageCount(int imageCount) {
        mImageCount = imageCount;
    }
    
    public void setNoteType(int noteType) {
        NotePadLog.info("CollectNoteRecoding", "setNoteType = " + noteType);
        mNoteType = noteType;
    }
    
    public void setVideoCount(int videoCount) {
        mVideoCount = videoCount;
    }
    
    public interface VideoPlayControlCallback {
        void stopVideoPlay();
    }
    
}
