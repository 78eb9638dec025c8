/*
 * Loads a list thumbnail off the main thread. It first looks for a cached thumbnail named with a
 * "listitem_" prefix. If that is absent, it generates one from the original image in the image
 * directory and decodes it at a density-scaled square size. The bitmap and one of three status
 * codes go to the callback on the UI thread, together with the caller's position.
 */
package com.hihonor.notepad.notes.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.list.ImageAsyncTask.LoadResult;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

public class ImageAsyncTask extends AsyncTask<Void, File, LoadResult> {
    /**
     * Status codes carried in LoadResult. RESULT_NORMAL is reported whenever a cache path was
     * resolved and either the cached or the original file existed, even if the bitmap ends up
     * null.
     */
    public static final int RESULT_NORMAL = 1000;
    public static final int RESULT_FILE_DOESNT_EXIST = 1001;
    public static final int RESULT_INVALID_PATHNAME = 1002;
    /**
     * 任务回调对象
     */
    private ImageAsyncTaskCallback mCallback;

    private static final String TAG = "ImageAsyncTask";
    /**
     * position of the image
     */
    private int mPosition;
    /**
     * 目标文件
     */
    private String mTargetFileName = null;

    private String mOriginFileName = null;

    private Context mContext;

    private boolean mIsGrid = false;

    public ImageAsyncTask(Context context, String fileName, boolean grid, ImageAsyncTaskCallback callback,
            int position) {
        mContext = context;
        // The cache is keyed by the original name with a prefix, so "a.jpg" is cached as
        // "listitem_a.jpg" while the original is still looked up as "a.jpg".
        mTargetFileName = "listitem_" + fileName;
        mOriginFileName = fileName;
        mCallback = callback;
        mIsGrid = grid;
        mPosition = position;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected LoadResult doInBackground(Void... params) {
        String filePath = NotesUtils.getThumbFilePath(mContext, mTargetFileName);
        NotePadLog.info(TAG, "path: " + filePath);
        // A null cache location stops the task before anything is generated.
        if (filePath == null) {
            NotePadLog.error(TAG, "target file path is null");
            return new LoadResult(null, RESULT_INVALID_PATHNAME);
        }
        float density = NotesUtils.getApplication(mContext).getDensity();
        NotePadLog.info(TAG, "doInBackground mIsGrid = " + mIsGrid);
        // Square edge in pixels: density 2.0 gives 362, and 1.5 gives 271 after the int cast
        // truncates 271.5.
        int size = (int) (181 * density);
        Bitmap bitmap;
        File destFile = new File(filePath);
        // A cached thumbnail is decoded directly and the original is not checked.
        if (destFile.exists()) {
            NotePadLog.info(TAG, "destFile is exists in thumbFile");
            bitmap = BitmapUtil.decodeScaledBitmap(filePath, size, size);
            return new LoadResult(bitmap, RESULT_NORMAL);
        } else { // 生成缩略图
            String path;
            File pictureDir = NotesUtils.getImageDir(mContext);
            File originalFile = new File(pictureDir, mOriginFileName);
            boolean originalFileExist = originalFile.exists();
            if (originalFileExist) {
                NotePadLog.info(TAG, "originalFile exists");
                try {
                    // getCanonicalPath may throw IOException, which is reported as
                    // RESULT_INVALID_PATHNAME.
                    path = originalFile.getCanonicalPath();
                    boolean genResult = NotesUtils.generateThumbnail(mContext, path, mTargetFileName, size, size);
                    NotePadLog.info(TAG, "genResult = " + genResult);
                    // Decodes filePath, the cache location resolved earlier, rather than the
                    // original. A false generation result yields a null bitmap that is still
                    // reported as RESULT_NORMAL.
                    bitmap = genResult ? BitmapUtil.decodeScaledBitmap(filePath, size, size) : null;
                    return new LoadResult(bitmap, RESULT_NORMAL);
                } catch (IOException e) {
                    NotePadLog.error(TAG, "doInBackground, getCanonicalPath IOException.");
                    bitmap = null;
                    return new LoadResult(bitmap, RESULT_INVALID_PATHNAME);
                }
            } else {
                NotePadLog.warn(TAG, "invalid status! the original image not exists now.");
                bitmap = null;
                return new LoadResult(bitmap, RESULT_FILE_DOESNT_EXIST);
            }
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        // Runs on the UI thread; with no callback the result is dropped.
        if (mCallback != null) {
            mCallback.onFinished(result, mPosition);
        }
    }
}
