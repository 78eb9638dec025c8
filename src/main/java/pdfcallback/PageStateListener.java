package pdfcallback;

import android.app.Activity;

/**
 * State changes of a PDF editor page, as the PDF fragment takes them: edit mode, preview and search
 * results, undo/redo, the top bar and its menus. The PDF fragment is the one that implements it.
 */
public interface PageStateListener {
    void onSingleTapUp2(boolean editStylus);

    void onRedoClick();

    void onScrollIdle();

    void onClickBack(boolean flag);

    void onBackKeyPressed();

    void onUndoClick();

    void updateTopBarVisibility();

    void setBacks(Activity activity);

    void exitEditMode();

    void enterEditMode();

    void showMoreMenu();

    void showShareMenu();
}
