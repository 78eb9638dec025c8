/*
 * Completes a share deferred by a locked keyguard. Only a successful dismissal shares the saved
 * file through the task's presenter; after a cancel or an error the file stays saved but is not
 * shared.
 */
package com.hihonor.notes.pdfviewer.draft.presenter;

import android.app.KeyguardManager;

import logging2.NotePadLog;

class ShareKeyguardCallback extends KeyguardManager.KeyguardDismissCallback {


    final ShareBitmapTask shareTask;

    ShareKeyguardCallback(ShareBitmapTask task) {
        super();
        this.shareTask = task;
    }

    @Override
    public void onDismissCancelled() {
        super.onDismissCancelled();
    }

    @Override
    public void onDismissError() {
        super.onDismissError();
    }

    @Override
    public void onDismissSucceeded() {
        NotePadLog.info("SharePresenter", "onDismissSucceeded");
        super.onDismissSucceeded();
        DraftPresenter.shareFile(shareTask.presenter, shareTask.sharePath, "image/*");
    }
}
