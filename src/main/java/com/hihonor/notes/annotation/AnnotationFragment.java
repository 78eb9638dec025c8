package com.hihonor.notes.annotation;

import com.hihonor.notes.pdfviewer.PdfFragment;

/**
 * The annotation note screen of NoteEditorActivity: an annotation note is handwriting over a
 * background picture, shown and edited by the handwriting page viewer it extends.
 */
public class AnnotationFragment extends PdfFragment {
}
