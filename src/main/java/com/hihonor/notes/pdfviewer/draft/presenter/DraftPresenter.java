/*
 * Shares the draft as an image file. shareBitmap blocks re-entry with isShare, picks a file path
 * under the app data draft/share directory, shows a progress dialog and submits a ShareBitmapTask.
 * That task obtains the bitmap, writes it through saveBitmap and then shares it through shareFile.
 * The static package-private helpers give the task and its keyguard callback access to this
 * class's private state and methods.
 */
package com.hihonor.notes.pdfviewer.draft.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.notes.note.share.ShareUtils;

import dialogs.SaveProgressDialog;
import logging2.NotePadLog;

import java.io.File;

/**
 * 草稿本分享管理
 */
public class DraftPresenter {
    private static final String TAG = "SharePresenter";
    private final Activity activity;
    /**
     * Set by shareBitmap and cleared by ShareBitmapTask once saving has ended.
     */
    private boolean isShare = false;

    public DraftPresenter(Activity activity) {
        this.activity = activity;
    }

    public interface BitmapSupplier {
        Bitmap getBitmap();
    }

    static Activity getActivity(DraftPresenter presenter) {
        return presenter.activity;
    }

    static void setSharing(DraftPresenter presenter, boolean sharing) {
        presenter.isShare = sharing;
    }

    static boolean saveBitmap(DraftPresenter presenter, Bitmap bitmap, String path) {
        return presenter.saveBitmapIfValid(bitmap, path);
    }

    static void shareFile(DraftPresenter presenter, String picPath, String mimeTypes) {
        presenter.shareImage(picPath, mimeTypes);
    }

    /**
     * With no activity the path is empty; saveBitmapIfValid then refuses it and the task reports
     * failure. Otherwise the share directory is passed to deleteDirContents before a generated
     * file name is appended.
     */
    private String getSharePicturePath() {
        if (activity == null) {
            return "";
        }
        NotesUtils.ensureLassoSharePicDirExists(activity);
        String shareDir = CommonUtils2.getAppDataPath(activity) + "/draft/share/";
        File shareDirFile = new File(shareDir);
        FileUtils2.deleteDirContents(shareDirFile);

        String pngFileName = NotesUtils.getPngFileName("DraftPicture");
        return shareDir + pngFileName;
    }

    private boolean saveBitmapToFile(Bitmap bitmap, String path) {
        // Missing parent directories are created before the bitmap is written.
        File file = new File(path).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean isSaveSuccess = NotesUtils.saveBitmapToPath(path, bitmap);
        NotePadLog.info(TAG, "Save Picture to Lasso Cache isSaveSuccess" + isSaveSuccess);
        return isSaveSuccess;
    }

    private boolean saveBitmapIfValid(Bitmap bitmap, String path) {
        // A null bitmap or an empty path returns false without touching the file system.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        return saveBitmapToFile(bitmap, path);
    }

    private void shareImage(String picPath, String mimeTypes) {
        if (activity == null) {
            NotePadLog.error(TAG, "share picture mContext is null.");
            return;
        }

        if (TextUtils.isEmpty(picPath) || TextUtils.isEmpty(mimeTypes)) {
            NotePadLog.error(TAG, "share picture picpath is null or empty.");
            return;
        }

        File storeFile = new File(picPath);
        String pkgName = "com.hihonor.notepad";
        // The file is exposed as a content URI through FileProvider with a fixed authority, and
        // permission is granted on that URI before the share starts.
        Uri contentUri = FileProvider.getUriForFile(activity, pkgName, storeFile);
        if (contentUri != null) {
            ShareUtils.setSpecialUriPermission(contentUri, activity);
            ShareUtils.startHnShareByType(activity, mimeTypes, contentUri);
        }
    }

    /**
     * 分享图片
     */
    public void shareBitmapDirect(Bitmap bitmap) {
        // The bitmap is captured now but read in the task's background step.
        shareBitmap(() -> bitmap);
    }

    /**
     * 分享图片
     */
    public void shareBitmap(BitmapSupplier bitmapSupplier) {
        // A call made while a share is in progress is dropped, not queued.
        if (isShare) {
            return;
        }
        isShare = true;
        // The path is chosen on the calling thread, before the bitmap exists.
        String path = getSharePicturePath();
        SaveProgressDialog saveProgressDialog = new SaveProgressDialog(activity);
        // The dialog is shown here and hidden in ShareBitmapTask.onPostExecute on every outcome.
        saveProgressDialog.showProgress();
        ShareBitmapTask task = new ShareBitmapTask(this, new Void[]{}, bitmapSupplier, path, saveProgressDialog);
        ThreadManager.getInstance().submitWithExecutor(task);
    }
}
