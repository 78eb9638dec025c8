/*
 * Callbacks that supply a bitmap of a given width and height, report a draw, toggle the redo and
 * clear-all states, hide the keyboard and read the control state. scrollToSearchResult does
 * nothing unless it is overridden.
 */
package ui.graffiti;

import android.graphics.Bitmap;

public interface GraffitiCallback {
    Bitmap getListGraffitiBitmap(float width, float height);
    void onPaintViewDraw();

    void setRedoEnable(boolean enable, boolean isRecover);

    void hideKeyBoard();

    void setClearAllEnable(boolean enable);

    boolean getControlViewState();

    default void scrollToSearchResult(int highLightViewHeight, int viewHeight) {
    }
}
