/*
 * An abstract base type with no members.
 */
package com.hihonor.notes.pdfviewer.main;

public abstract class PdfViewerBase {

}
