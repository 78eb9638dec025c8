package pdfcallback;

import android.app.Activity;
import android.view.View;

/**
 * State changes of a PDF editor page, as the PDF fragment takes them: edit mode, preview and search
 * results, undo/redo, the top bar and its menus. The PDF fragment is the one that implements it.
 */
public interface PageStateListener {
    void onPreviewClosed();

    void onSingleTapUp2(boolean editStylus);

    void onRedoClick();

    void onScrollIdle();

    void onDocumentReady();

    void onClickBack(boolean flag);

    void onBackKeyPressed();

    void onUndoClick();

    boolean isEditable();

    void updateTopBarVisibility();

    void hideViews(View view, int... viewIds);

    void setViewsHidden(View view, int... viewIds);

    void setBacks(Activity activity);

    void exitEditMode();

    void enterEditMode();

    void showMoreMenu();

    void showShareMenu();
}
