package com.hihonor.notes.pdfviewer.impl;

/**
 * Import of pages into the PDF editor; the fragment keeps one, and no member of it is called yet.
 */
public class PageImportManager {
}
