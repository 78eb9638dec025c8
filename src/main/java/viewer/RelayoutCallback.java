package viewer;

/**
 * A view that lays itself out again when the page bottom it draws against has moved.
 */
public interface RelayoutCallback extends BackgroundPageBottomListener {
    void requestRelayout();

    @Override
    default void onBottomChanged() {
        requestRelayout();
    }
}
