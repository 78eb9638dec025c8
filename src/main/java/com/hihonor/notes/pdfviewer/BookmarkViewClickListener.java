/*
 * Handles the snackbar's view action by asking the fragment held in the callback to refresh its
 * preview, passing 3.
 */
package com.hihonor.notes.pdfviewer;

import android.view.View;

/**
 * Inner class to handle view button click
 */
class BookmarkViewClickListener implements View.OnClickListener {

    final BookmarkSuccessCallback callback;
    BookmarkViewClickListener(BookmarkSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        PdfFragment.invokeRefreshPreview(callback.fragment, 3);
    }
}
