/*
 * Decodes attachment images off the main thread with AsyncTask and hands each result to a callback
 * on the main thread. A decoded bitmap is also put into the application image cache under
 * IMAGE_CACHE_PREFIX plus the file name, the key Attachment checks before starting a task. Each
 * task holds its attachment through a weak reference and skips decoding and the callback when the
 * attachment is gone or has no context. Started tasks are kept in a list so release can cancel
 * them.
 */
package com.hihonor.notepad.notes.note;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.NotesUtils;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttachmentHelper {
    private static final String TAG = "AttachmentHelper";

    private static class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
        private final WeakReference<Attachment> mRef;

        private final PostCallback mCallback;

        private final String mNewPath;

        private final long[] mOrigin;

        private final String mFileName;

        BitmapTask(Attachment attachment, String newPath, long[] origin, String fileName, PostCallback callback) {
            mRef = new WeakReference<>(attachment);
            mNewPath = newPath;
            mOrigin = origin;
            mFileName = fileName;
            mCallback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // With no attachment or context the task returns null instead of decoding.
            final Attachment attachment = mRef.get();
            if (attachment == null || attachment.mContext == null) {
                NotePadLog.warn(TAG, "doInBackground attachment or context is null");
                return null;
            }
            // Runs on the worker thread; the cache is filled only when decoding succeeds.
            Bitmap bitmap = BitmapUtil.decodeScaledBitmap(mNewPath, (int) mOrigin[0], (int) mOrigin[1]);
            if (bitmap != null) {
                NotesUtils.getApplication(attachment.mContext)
                    .getImageCache()
                    .putBitmap(Attachment.IMAGE_CACHE_PREFIX + mFileName, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            final Attachment attachment = mRef.get();
            if (attachment == null || attachment.mContext == null) {
                NotePadLog.warn(TAG, "onPostExecute attachment or context is null");
                return;
            }
            // Runs on the main thread; a null result still reaches the callback, which then shows
            // the failure picture.
            if (mCallback != null) {
                mCallback.onCallback(result, mOrigin);
            }
        }
    }

    public interface PostCallback {
        void onCallback(Bitmap result, long[] origin);
    }

    private final List<Object> mList = new ArrayList<>();

    public void add(Object task) {
        mList.add(task);
    }

    public void createNewTask(Attachment attachment, String newPath, long[] origin, String fileName,
        PostCallback callback) {
        BitmapTask task = new BitmapTask(attachment, newPath, origin, fileName, callback);
        // execute() uses AsyncTask's default executor, so decodes run one after another.
        task.execute();
        mList.add(task);
    }

    /**
     * Cancels all pending bitmap tasks.
     */
    public void release() {
        for (Object task : mList) {
            // Only BitmapTask entries are cancelled; other objects added through add are just
            // dropped by clear.
            if (task instanceof BitmapTask) {
                ((BitmapTask) task).cancel(true);
            }
        }
        mList.clear();
    }
}
