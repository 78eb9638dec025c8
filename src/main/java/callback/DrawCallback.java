package callback;

/**
 * Told by a handwriting bitmap manager when its bitmaps have changed, so the view shows them again.
 */
public interface DrawCallback {
    /**
     * The bitmaps were changed.
     */
    void onNotify();

    /**
     * A full redraw of the bitmaps has finished.
     */
    void onRedrawDone();
}
