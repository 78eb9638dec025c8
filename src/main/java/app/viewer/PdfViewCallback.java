package app.viewer;

import android.graphics.Bitmap;

/**
 * Callbacks from the PDF view back to its host, covering undo/redo state, control view state,
 * search scrolling and drawing.
 */
public interface PdfViewCallback {

    /**
     * The first argument is the redo state and the second the undo state, which is the reverse of
     * the method name's order.
     */
    void setRedoEnable(boolean redoEnable, boolean undoEnable);

    boolean getControlViewState();

    /**
     * Set the Clear All button enable and disable state
     * @param enable is enable
     */
    void setClearAllEnable(boolean enable);

    /**
     * Does nothing by default, so hosts without search support need not override it.
     */
    default void scrollToSearchResult(int position, int pdfViewPageCount) {
    }

    /**
     * 获取涂鸦图片
     *
     * @param dstWidth width
     * @param dstHeight height
     * @return bitmap
     */
    Bitmap getListGraffitiBitmap(float dstWidth, float dstHeight);

    void onPaintViewDraw();

    void hideKeyBoard();

}
