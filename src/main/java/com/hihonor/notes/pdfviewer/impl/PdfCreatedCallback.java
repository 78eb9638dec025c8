/*
 * Handles the result of a mixture PDF build started by NoteDataManager.saveMixturePdfAgain. On
 * success it stores the new attachment, marks the note for sync and clears the note's recorded
 * page changes.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;

import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;

import logging2.NotePadLog;

import java.io.File;

/**
 * pdf文件创建完成回调
 */
class PdfCreatedCallback implements PdfCreateTask.PdfCreatedCallback {
    /**
     * Context and note uuid are kept from creation so the success handler can reach the database
     * and the change store for that note.
     */
    final Context context;
    final String noteUuid;

    PdfCreatedCallback(Context context, String uuid) {
        this.context = context;
        this.noteUuid = uuid;
    }

    /**
     * Order matters here. Saving the info first deletes the old mixture PDF rows and temp files,
     * then the sync flag is set, and only then is the change record cleared.
     */
    @Override
    public void onSuccess(File pdfFile) {
        NotePadLog.debug("NoteDataManager", "NoteDataManager: saveMixturePdfAgain onPdfCreatedSuccess");
        NoteDataManager.saveMixturePdfDataInfo(context, noteUuid, pdfFile);
        NoteDataManager.markNoteForCloudSync(noteUuid);
        PageChangedUtils.clearPages(context, noteUuid);
    }

    /**
     * Does nothing, so the page-change record stays and a later saveMixturePdfAgain run will try
     * this note again.
     */
    @Override
    public void onFailure() {

    }
}
