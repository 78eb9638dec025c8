/*
 * Saves the supplied bitmap in doInBackground and handles the result in onPostExecute. A failure
 * releases the presenter's share lock. On success the file is shared at once or, when the keyguard
 * is locked, the system is asked to dismiss it and sharing is left to ShareKeyguardCallback.
 */
package com.hihonor.notes.pdfviewer.draft.presenter;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.baselib.thread.BaseAsyncTask;

import dialogs.SaveProgressDialog;

class ShareBitmapTask extends BaseAsyncTask<Void, Void, Boolean> {

    final DraftPresenter presenter;
    final DraftPresenter.BitmapSupplier supplier;
    final String sharePath;
    final SaveProgressDialog progress;

    ShareBitmapTask(DraftPresenter presenter, Void[] voids, DraftPresenter.BitmapSupplier supplier, String sharePath, SaveProgressDialog progress) {
        super(voids);
        this.presenter = presenter;
        this.supplier = supplier;
        this.sharePath = sharePath;
        this.progress = progress;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The supplier runs here, so a thumbnail requested by StylusDraftController is produced
        // inside this step rather than on the caller.
        Bitmap bitmap = supplier.getBitmap();
        if (bitmap == null) {
            return false;
        }
        return DraftPresenter.saveBitmap(presenter, bitmap, sharePath);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The dialog is hidden first so it closes on every path.
        progress.hideProgress();
        if (!aBoolean) {
            DraftPresenter.setSharing(presenter, false);
            return;
        }
        KeyguardManager km = (KeyguardManager) DraftPresenter.getActivity(presenter).getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            boolean mIsKeyguardLocked = km.isKeyguardLocked();
            if (mIsKeyguardLocked) {
                // The lock is released before dismissal is requested, so a new share can start
                // even if unlocking is cancelled.
                DraftPresenter.setSharing(presenter, false);
                km.requestDismissKeyguard(DraftPresenter.getActivity(presenter), new ShareKeyguardCallback(this));
            } else {
                DraftPresenter.setSharing(presenter, false);
                DraftPresenter.shareFile(presenter, sharePath, "image/*");
            }
        }
    }
}
