package com.hihonor.notes.pdfviewer.undoredo;

/**
 * 空的标记接口。
 */
public interface PdfUndoRedoMarker {
}
