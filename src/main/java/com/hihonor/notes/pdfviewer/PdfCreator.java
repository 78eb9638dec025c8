/*
 * Writes one page of an imported PDF into a file of its own. createOnePagePdf first requires the
 * page state, its entity page and a non-empty import UUID. createPdfDocument then opens a new
 * document on the target file. It imports the page numbered by importFilePage from the source
 * document held in the page state.
 */
package com.hihonor.notes.pdfviewer;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfCreator {
    /**
     * Target path; when it is null, nothing is written.
     */
    private File file;

    public PdfCreator(File file) {
        this.file = file;
    }

    private void createPdfDocument(PdfPageState pageState) {
        PdfcoreSDK pdfcoreSDK = pageState.getPdfSdk();
        if (pdfcoreSDK == null) {
            NotePadLog.error("PdfCreator", "createPdfDocument: srcPdfcoreSDK can not be null");
            return;
        }
        PdfcoreSDK pdfcoreSdkDest = new PdfcoreSDK();
        File file2 = this.file;
        if (file2 != null) {
            try {
                // Returns false without error if the file already exists. That existing file is
                // then opened read-write as the new document's target.
                file2.createNewFile();
                pdfcoreSdkDest.createDocument(ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_WRITE));
                // The page number is passed as a string page range, so page 5 becomes "5".
                pdfcoreSdkDest.importPages(pdfcoreSDK.getDocPtr(), String.valueOf(pageState.getEntityPage().importFilePage), 0);
                pdfcoreSdkDest.saveDocument();
            } catch (IOException e) {
                NotePadLog.error("PdfCreator", "createPdfDocument: error: " + e.getMessage());
            } finally {
                // Runs whether or not an IOException was thrown. Other exceptions are not caught
                // here, but the close still runs before they propagate.
                pdfcoreSdkDest.closeDocument();
            }
        }
    }

    public void createOnePagePdf(PdfPageState pageState) {
        if (pageState == null) {
            NotePadLog.error("PdfCreator", "createOnePagePdf: entityPageBean can not be null");
            return;
        }

        EntityPage entityPage = pageState.getEntityPage();
        if (entityPage == null) {
            NotePadLog.error("PdfCreator", "createOnePagePdf: entityPage can not be null");
            return;
        }
        if (TextUtils.isEmpty(entityPage.importFileUuid)) {
            NotePadLog.error("PdfCreator", "createOnePagePdf: importUuid is null");
            return;
        }

        createPdfDocument(pageState);
    }
}
