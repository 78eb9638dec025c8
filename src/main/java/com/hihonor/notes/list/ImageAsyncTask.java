/*
 * Loads a thumbnail bitmap for one note attachment off the main thread and hands it, with a status
 * code, to a callback on the main thread. doInBackground builds a thumbnail file name from the
 * attachment name and grid flag. If that cached file exists it is reused; otherwise the file is
 * generated from the note's original image and then decoded. Thumbnail size comes from screen
 * density and orientation, while grid handwriting or "draw.jpg" items use an index-based decode
 * path instead. onPostExecute passes the LoadResult and the constructor's list position back to
 * the callback so the caller can match it to its row.
 */
package com.hihonor.notes.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.IntelligentDataManager;
import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

/**
 * AsyncTask for get thumbnail file.
 */
public class ImageAsyncTask extends AsyncTask<Void, File, ImageAsyncTask.LoadResult> {
    private static final String TAG = "ImageAsyncTask";

    /**
     * Base grid thumbnail width in dp, multiplied by screen density and swapped with the height
     * when not vertical. For example, density 3.0 gives 369 x 492 px vertical and 492 x 369 px
     * otherwise.
     */
    public static final int GRID_THUMB_BASE_WIDTH = 123;

    public static final int GRID_THUMB_BASE_HEIGHT = 164;

    /**
     * normal.
     */
    public static final int RESULT_NORMAL = 1000;

    /**
     * origin file does not exists.
     */
    public static final int RESULT_FILE_DOESNT_EXIST = 1001;

    /**
     * invalid path.
     */
    public static final int RESULT_INVALID_PATHNAME = 1002;

    private Context mContext;

    /**
     * Derived in doInBackground from the origin name; null until the task runs.
     */
    private String mTargetFileName = null;

    private String mOriginFileName;

    private String mOriginFileId = null;

    private ImageAsyncTaskCallback mCallback;

    private boolean mIsVertical;

    private String mNoteId;

    private boolean mIsGrid;

    /**
     * Not used to load anything; it is returned unchanged to the callback so the caller knows
     * which item the result belongs to.
     */
    private int mPosition;
    
    private boolean mIsHandWriting;

    /**
     * ImageAsyncTask constructor.
     *
     * @param context  context
     * @param isVertical isVertical
     * @param originFileName originFileName
     * @param noteId noteId
     * @param isGrid  isGrid
     * @param isHandWriting isHandWriting
     * @param callback  callback
     * @param position  position
     */
    public ImageAsyncTask(Context context, boolean isVertical, String originFileName, String noteId,
                          boolean isGrid, boolean isHandWriting, ImageAsyncTaskCallback callback, int position) {
        mContext = context;
        mOriginFileName = originFileName;
        mCallback = callback;
        mIsVertical = isVertical;
        mIsGrid = isGrid;
        mIsHandWriting = isHandWriting;
        mNoteId = noteId;
        mPosition = position;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected LoadResult doInBackground(Void... voids) {
        Bitmap bitmap = null;
        float dipMultiplier;
        int width;
        int height;
        File file = null;
        // With no attachment name no thumbnail name can be formed, so the result is the
        // invalid-path code with a null bitmap.
        if (mOriginFileName == null) {
            return new LoadResult(bitmap, RESULT_INVALID_PATHNAME);
        }

        // For example "a.jpg" becomes "listitem_grid_a.jpg" in grid mode and "listitem_a.jpg" in
        // list mode, so grid and list thumbnails are cached as separate files.
        mTargetFileName = "listitem_" + (mIsGrid ? "grid_" : "") + mOriginFileName;
        String path = NotesUtils.getThumbFilePath(mContext, mTargetFileName);
        NotePadLog.info(TAG, "path: " + path);
        if (path == null) {
            NotePadLog.error(TAG, "target file path is null");
            return new LoadResult(bitmap, RESULT_INVALID_PATHNAME);
        }

        boolean isLargeImageFlag = false;
        int startPos = -1;
        int cutInterval = -1;
        File destFile = null;
        file = NotesUtils.getCurAttachFile(mContext, mNoteId, mOriginFileName);
        // The full attachment is decoded only to measure it. The flag becomes true when that
        // bitmap is under 8,388,608 bytes, and the bitmap is recycled at once. A missing file, a
        // failed decode or an IOException leaves the flag false.
        try {
            Bitmap imgBitmap = file != null ? BitmapFactory.decodeFile(file.getCanonicalPath()) : null;
            if (imgBitmap != null && imgBitmap.getByteCount() < 8388608) {
                isLargeImageFlag = true;
                if (!imgBitmap.isRecycled()) {
                    imgBitmap.recycle();
                }
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "ImageAsyncTask, getCanonicalPath IOException.");
        }

        // When either flag is true, both decoding and generation use startPos, cutInterval and the
        // size flag instead of the width x height scaling below.
        boolean specialDraw = mIsGrid && mIsHandWriting;
        boolean activityPage = mIsGrid && mOriginFileName.contains("draw.jpg");

        startPos = NotesUtils.parseImageIndex(mOriginFileName);
        cutInterval = NotesUtils.getPictureIndex(mOriginFileName);
        dipMultiplier = NotesUtils.getApplication(mContext).getDensity();
        NotePadLog.info(TAG, "doInBackground mIsGrid = " + mIsGrid);
        // default thumbnail size for the list mode
        width = (int) (181.0F * dipMultiplier);
        height = (int) (181.0F * dipMultiplier);
        if (mIsGrid) {
            if (mIsVertical) {
                width = (int) (GRID_THUMB_BASE_WIDTH * dipMultiplier);
                height = (int) (GRID_THUMB_BASE_HEIGHT * dipMultiplier);
            } else {
                width = (int) (GRID_THUMB_BASE_HEIGHT * dipMultiplier);
                height = (int) (GRID_THUMB_BASE_WIDTH * dipMultiplier);
            }
        }

        destFile = new File(path);
        // check whether the destination file is generated.
        if (destFile.exists()) {
            NotePadLog.info(TAG, "destFile is exists in thumbFile");
            bitmap = specialDraw || activityPage
                    ? IntelligentDataManager.decodeBitmapFromFileWithBounds(path, startPos, cutInterval, isLargeImageFlag)
                    : BitmapUtil.decodeScaledBitmap(path, width, height);
            return new LoadResult(bitmap, RESULT_NORMAL);
        } else {
            // checking whether the original attachment file exists.
            File imageFile = NotesUtils.getImageFile(mContext, mNoteId);
            File originalFile = new File(imageFile, mOriginFileName);
            if (originalFile.exists()) {
                NotePadLog.info(TAG, "originalFile exists");
                // need to generate the thumb file.
                try {
                    boolean isSuccess = specialDraw || activityPage
                            ? NotesUtils.generateThumbnailWithOption(mContext, originalFile.getCanonicalPath(),
                            mTargetFileName, startPos, cutInterval, isLargeImageFlag)
                            : NotesUtils.generateThumbnail(mContext, originalFile.getCanonicalPath(),
                            mTargetFileName, width, height);
                    NotePadLog.info(TAG, "genResult = " + isSuccess);
                    // If generation fails the result is still RESULT_NORMAL, but the bitmap stays
                    // null.
                    if (isSuccess) {
                        bitmap = specialDraw || activityPage
                                ? IntelligentDataManager.decodeBitmapFromFileWithBounds(path, startPos, cutInterval, isLargeImageFlag)
                                : BitmapUtil.decodeScaledBitmap(path, width, height);
                    }
                    return new LoadResult(bitmap, RESULT_NORMAL);
                } catch (IOException e) {
                    NotePadLog.error(TAG, "doInBackground, getCanonicalPath IOException.");
                }

                // Reached only when getCanonicalPath threw inside the try above.
                return new LoadResult(bitmap, RESULT_INVALID_PATHNAME);
            } else {
                NotePadLog.warn(TAG, "invalid status! the original image not exists now.");
                return new LoadResult(bitmap, RESULT_FILE_DOESNT_EXIST);
            }
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        // Without a callback the result is dropped.
        if (mCallback != null) {
            mCallback.onFinished(result, mPosition);
        }
    }

    /**
     * bind info and result together.
     */
    public static class LoadResult {
        /**
         * This is the code kept by the no-argument constructor until setResultCode is called.
         */
        int resultCode = RESULT_FILE_DOESNT_EXIST;

        Bitmap bitmap;

        public LoadResult() {

        }

        /**
         * LoadResult.
         *
         * @param bitmap bitmap
         * @param resultCode result code
         */
        public LoadResult(Bitmap bitmap, int resultCode) {
            this.bitmap = bitmap;
            this.resultCode = resultCode;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }
}
