/*
 * Final class with no members, holding nothing and offering no methods.
 */
package com.hihonor.notes.pdfviewer.impl;

public final class PdfImplHolder {
}
