/*
 * Clears the fragment's recorded start time to 0 and then cancels its wait dialog.
 */
package com.hihonor.notes.pdfviewer;

class PdfFragmentResetTask2 implements Runnable {
    final PdfFragment fragment;
    PdfFragmentResetTask2(PdfFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        PdfFragment.setLastStartTime(this.fragment, 0L);
        PdfFragment.accessCancelWaitDialog(this.fragment);
    }
}
