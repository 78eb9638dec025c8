package com.hihonor.notes.pdfviewer.ink;

/**
 * Ink of the PDF editor's pages; the fragment keeps one, and no member of it is called yet.
 */
public class InkHelper {
}
