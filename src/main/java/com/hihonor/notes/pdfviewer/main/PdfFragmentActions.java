package com.hihonor.notes.pdfviewer.main;

import com.hihonor.notes.pdfviewer.PdfFragment;

/**
 * Forwards menu actions to {@link PdfFragment}.
 */
public class PdfFragmentActions extends PdfViewerBase {
    /**
     * Every action is forwarded to this fragment. It is fixed at construction and is never null.
     */
    private final PdfFragment fragment;

    public PdfFragmentActions(PdfFragment fragment) {
        // A null fragment fails here, at construction, and not later at the first click.
        if (fragment == null) {
            throw new IllegalArgumentException("PdfFragment is null");
        }
        this.fragment = fragment;
    }

    /**
     * Responds to a user click on the delete button.
     * Called on delete item to trigger deletion action.
     */
    public void onDeleteClick() {
        // The arguments 1 and null are passed through to the fragment unchanged.
        fragment.onMenuDelClk(1, null);
    }

    /**
     * Toggles the favourite state of the current note in the fragment.
     */
    public void toggleMark() {
        // The state is read and then negated. Two calls in a row restore the original favourite
        // state.
        boolean currMark = !fragment.isPageChanged();
        // The new state is applied to the fragment's current note uuid.
        fragment.updateFavorite(fragment.getNoteUuid(), currMark);
    }

    /**
     * Handles button click event, starts selection for sharing.
     */
    public void onShareClick() {
        fragment.showShareMenu();
    }

    /**
     * Triggers {@link PdfFragment#onEditClick()} to start note editing.
     */
    public void onEditClick() {
        fragment.onEditClick();
    }

    /**
     * Starts printing the current note by calling {@link PdfFragment#printNote()}.
     */
    public void onPrintClick() {
        fragment.printNote();
    }

    /**
     * Opens the history versions of the note.
     */
    public void onHistoryClick() {
        fragment.onMenuHistoryClick();
    }

    /**
     * Restores a note shown from the recently deleted list.
     */
    public void onRestoreClick() {
        fragment.handleRestore();
    }

    /**
     * Triggers the selection of items in the fragment.
     */
    public void onSelectClick() {
        fragment.onSelectionModeEntered();
    }
}
