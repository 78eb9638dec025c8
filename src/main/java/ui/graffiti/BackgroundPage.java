package ui.graffiti;

/**
 * The page background drawn under the handwriting layer; it takes its height from that layer,
 * so it is measured again when the layer's bottom moves.
 */
public interface BackgroundPage {
    void requestRelayout();

    /**
     * The handwriting layer has a new bottom: the background measures itself again to match it.
     */
    default void refreshPageBottom() {
        requestRelayout();
    }
}
