/*
 * Resets the fragment's last start time to 0, then cancels its wait dialog, in that order.
 */
package com.hihonor.notes.pdfviewer;

class PdfFragmentResetTask1 implements Runnable {
    final PdfFragment fragment;
    PdfFragmentResetTask1(PdfFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        PdfFragment.setLastStartTime(this.fragment, 0L);
        PdfFragment.accessCancelWaitDialog(this.fragment);
    }
}
