package com.hihonor.notes.pdfviewer.main;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.params.EnumNoteMode;
import com.hihonor.notes.writenote.NotePreviewLayout;

import java.util.List;

/**
 * The note's pages in a popup, for a screen with no container that holds the page preview. It
 * shows a floating preview layout; the fragment tells it of the pages deleted, pasted or added as
 * it tells its preview layouts.
 */
public class PagePopup extends HwPopupWindow {
    private final NotePreviewLayout previewLayout;

    public PagePopup(Context context, NotePreviewLayout.OperateListener operateListener) {
        super(new NotePreviewLayout(context, true), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        previewLayout = (NotePreviewLayout) getContentView();
        previewLayout.setOperateListener(operateListener);
        setOutsideTouchable(true);
    }

    /**
     * Fills the preview with the note's pages, the page at activeIndex current.
     */
    public void setPreviewData(IHnNoteEngine noteEngine, List<PdfPageState> pages, String noteUuid, int activeIndex) {
        previewLayout.setPreviewData(noteEngine, pages, noteUuid, activeIndex);
    }

    /**
     * The selected pages were acted on: the selection ends and the list shows the pages left.
     */
    public void onPagesSelected(int[] indexes) {
        previewLayout.hideSelectViews();
        previewLayout.notifyAdapterChanged();
    }

    /**
     * Pages can be moved unless the note is read-only.
     */
    public void updateNoteMode(EnumNoteMode noteMode) {
        previewLayout.setPageItemCanMove(noteMode != EnumNoteMode.READ_ONLY);
    }

    /**
     * A page was inserted at position: the list is rebuilt and the new page becomes current.
     */
    public void notifyPageAdded(int position) {
        previewLayout.reloadPreviewAdapter();
        previewLayout.updateCurrentPage(position);
    }
}
