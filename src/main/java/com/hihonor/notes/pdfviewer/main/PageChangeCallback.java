package com.hihonor.notes.pdfviewer.main;

/**
 * Told when the PDF editor's page changes; the fragment keeps a list of them, and no method of it is called yet.
 */
public interface PageChangeCallback {
}
