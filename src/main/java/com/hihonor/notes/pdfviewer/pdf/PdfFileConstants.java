/*
 * Declares an empty final class with no constants or methods.
 */
package com.hihonor.notes.pdfviewer.pdf;

public final class PdfFileConstants {
}
