/*
 * Final class with no members; it holds no constants and cannot be extended.
 */
package com.hihonor.notes.pdfviewer.impl;

public final class PdfImplConstants {
}
