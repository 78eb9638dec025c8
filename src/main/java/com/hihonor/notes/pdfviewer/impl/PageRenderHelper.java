package com.hihonor.notes.pdfviewer.impl;

/**
 * Rendering of the PDF editor's pages; the fragment keeps one, and no member of it is called yet.
 */
public class PageRenderHelper {
}
