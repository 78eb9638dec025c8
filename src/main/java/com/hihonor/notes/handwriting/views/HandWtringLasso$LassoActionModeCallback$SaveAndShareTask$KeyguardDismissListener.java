/*
 * Bridges a keyguard dismissal request back to the lasso share flow. Cancellation and error only
 * defer to the base class, so in those cases nothing is shared.
 */
package com.hihonor.notes.handwriting.views;

import android.app.KeyguardManager;

import app.base.common.log.AppLogger;

class HandWtringLasso$LassoActionModeCallback$SaveAndShareTask$KeyguardDismissListener extends KeyguardManager.KeyguardDismissCallback {
    final HandWtringLasso$LassoActionModeCallback$SaveAndShareTask task;

    HandWtringLasso$LassoActionModeCallback$SaveAndShareTask$KeyguardDismissListener(HandWtringLasso$LassoActionModeCallback$SaveAndShareTask saveAndShareTask) {
        super();
        this.task = saveAndShareTask;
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
        AppLogger.info("HandWtringLasso", "onDismissSucceeded");
        super.onDismissSucceeded();
		
		// Shares from the path the owning task already saved to, so sharing starts only once the
		// lock screen is gone.
		task.callback.lasso.shareLassoPicture(task.picturePath, "image/*");
    }
}
