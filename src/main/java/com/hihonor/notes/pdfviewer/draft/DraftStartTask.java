/*
 * Background step that saves the current draft, switches the manager's ids to the requested draft,
 * and loads that draft's entry and image files into the presenter. Either path may be null when
 * nothing is found.
 */
package com.hihonor.notes.pdfviewer.draft;

class DraftStartTask implements Runnable {
    final DraftManager manager;
    final String imageId, entryId;
    final String draftId;

    DraftStartTask(DraftManager manager, String imageId, String entryId, String draftId) {
        this.manager = manager;
        this.imageId = imageId;
        this.entryId = entryId;
        this.draftId = draftId;
    }

    @Override
    public void run() {
        // Saving first stores the prior draft under its old ids before they are replaced.
        DraftManager.saveStylusDraft(manager, DraftManager.getStylusPresenter(manager));

        DraftManager.setImageId(manager, imageId);
        DraftManager.setEntryId(manager, entryId);
        DraftManager.setDraftId(manager, draftId);

        String imagePath = DraftManager.resolveDraftFileOf(manager, DraftManager.getImageId(manager));
        String entryPath = DraftManager.resolveDraftFileOf(manager, DraftManager.getEntryId(manager));

        DraftManager.getStylusPresenter(manager).loadPicture(entryPath, imagePath);

    }
}
