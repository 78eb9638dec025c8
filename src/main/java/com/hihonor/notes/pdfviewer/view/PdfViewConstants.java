package com.hihonor.notes.pdfviewer.view;

/**
 * constants
 */
public final class PdfViewConstants {
}
