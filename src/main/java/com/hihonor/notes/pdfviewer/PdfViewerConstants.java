package com.hihonor.notes.pdfviewer;

/**
 * PdfViewerConstants class
 *
 */
public final class PdfViewerConstants {
}
