/*
 * Listens for bookmark data events and reacts only to a successful AI bookmark generation. It
 * shows a snackbar whose action opens the bookmark view through BookmarkViewClickListener. The
 * other three events are ignored.
 */
package com.hihonor.notes.pdfviewer;

import android.app.Activity;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkManager;
import com.hihonor.uikit.hnsnackbar.widget.HnSnackBar;

/**
 * Simple callback to show bookmark generation success snackbar
 */
class BookmarkSuccessCallback implements BookmarkManager.BookmarkDataStateCallback {

    /**
     * Package-visible so BookmarkViewClickListener can reach the fragment through this callback.
     */
    final PdfFragment fragment;
    BookmarkSuccessCallback(PdfFragment fragment) {
        this.fragment = fragment;
    }

    private void showBookmarkSuccessSnackBar() {
        Activity activity = fragment.getActivity();
        // The posted task can run after the fragment is detached or while its activity is
        // finishing. In those cases no snackbar is shown.
        if (fragment.isAdded() && activity != null && !activity.isFinishing()) {
            HnSnackBar bookmarkSuccessSnackBar = HnSnackBar.make(PdfFragment.getCustomViewContainer(fragment),
                    fragment.getString(R.string.ai_bookmark_generate_success), -1);

            // Bottom margin when not in landscape
            if (PdfFragment.getHostActivity(fragment) != null
                    && !CommonUtils2.isLandscapeOrientation(PdfFragment.getHostActivity(fragment))) {
                // In portrait the snackbar is lifted 72 dp from the bottom. In landscape the
                // margin is left unchanged.
                bookmarkSuccessSnackBar.setMarginBottom(
                        CommonUtils2.dpToPx(PdfFragment.getHostActivity(fragment), 72.0F));
            }

            // Action button
            bookmarkSuccessSnackBar.setFirstAction(fragment.getResources().getString(R.string.to_view), new BookmarkViewClickListener(this));
            bookmarkSuccessSnackBar.show();
        }
    }

    @Override
    public void onPrivacyAccepted() {
        // Not needed
    }

    @Override
    public void onAigcFailed(int errorCode) {
        // Not needed
    }

    @Override
    public void onAigcSuccess() {
        // Posting to the main thread lets this event come from any thread. The fragment checks run
        // when the task is delivered, not when the event fires.
        ThreadManager.getInstance().postToMain(() -> this.showBookmarkSuccessSnackBar());
    }

    @Override
    public void onBookmarksLoaded() {
        // Not needed
    }
}
