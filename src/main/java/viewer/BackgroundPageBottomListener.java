package viewer;

/**
 * Told when the bottom of a page's handwriting background has moved, so the holder can lay
 * itself out again.
 */
public interface BackgroundPageBottomListener {
    void onBottomChanged();
}
