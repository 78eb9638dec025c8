package pdfcallback;

/**
 * The buttons of the PDF note's top toolbar, handed on to the screen that shows the note.
 */
public interface PdfToolBarListener {
    void onUndo();

    void onRedo();

    void onBack();

    void onSave();

    void onEdit();

    void onTitleClick();

    void onShare();

    void onMore();
}
