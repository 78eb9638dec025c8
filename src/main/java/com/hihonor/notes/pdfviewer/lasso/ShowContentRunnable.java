/*
 * Delayed step posted by layoutDialog that makes the handwriting dialog visible and then notifies
 * the tips listener, reading both through the container's static accessors; it does nothing if the
 * dialog view was never found.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.view.View;

class ShowContentRunnable implements Runnable {

    final LassoHandWritingAdjustmentContainer container;

    ShowContentRunnable(LassoHandWritingAdjustmentContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        if (LassoHandWritingAdjustmentContainer.getDialogView(container) != null) {
            LassoHandWritingAdjustmentContainer.getDialogView(container).setVisibility(View.VISIBLE);
            if (LassoHandWritingAdjustmentContainer.getTipsShowListener(container) != null) {
                LassoHandWritingAdjustmentContainer.getTipsShowListener(container).onTipsShow();
            }
        }
    }
}
