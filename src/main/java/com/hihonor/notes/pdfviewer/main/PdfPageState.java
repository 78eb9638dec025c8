/*
 * A mutable holder that pairs a PdfcoreSDK handle with an EntityPage. It has plain setters and
 * getters with no validation, and fields stay null until set.
 */
package com.hihonor.notes.pdfviewer.main;

import com.hihonor.notes.db.entity.EntityPage;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfPageState {
    private PdfcoreSDK pdfSdk;
    private EntityPage entityPage;

    public void setPdfSdk(PdfcoreSDK pdfSdk) {
        this.pdfSdk = pdfSdk;
    }

    public PdfcoreSDK getPdfSdk() {
        return pdfSdk;
    }

    public void setEntityPage(EntityPage entityPage) {
        this.entityPage = entityPage;
    }

    public EntityPage getEntityPage() {
        return entityPage;
    }
}
